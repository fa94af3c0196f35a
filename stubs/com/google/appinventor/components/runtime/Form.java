// Stand-in for the component runtime's Form: the screen's Activity, the container of its top-level
// components, and the environment that names its components and globals.
package com.google.appinventor.components.runtime;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Form extends Activity implements Component, ComponentContainer {
  private static Form activeForm;

  private final Map<Object, Object> formEnvironment = new HashMap<>();
  private final Map<Object, Object> globalVarEnvironment = new HashMap<>();
  private final List<OnResumeListener> onResumeListeners = new ArrayList<>();
  private final List<OnPauseListener> onPauseListeners = new ArrayList<>();
  private LinearLayout frameLayout;
  private boolean showStatusBar = true;
  private boolean titleVisible = true;

  public static Form getActiveForm() {
    return activeForm;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activeForm = this;
    frameLayout = new LinearLayout(this);
    frameLayout.setOrientation(LinearLayout.VERTICAL);
    setContentView(frameLayout);
    $define();
  }

  /** Creates the screen's components; each screen overrides it. */
  public void $define() {
  }

  @Override
  public Activity $context() {
    return this;
  }

  @Override
  public Form $form() {
    return this;
  }

  @Override
  public void $add(AndroidViewComponent component) {
    frameLayout.addView(component.getView(), component.layoutParams(new LinearLayout.LayoutParams(0, 0)));
  }

  public void addToFormEnvironment(Object name, Object value) {
    formEnvironment.put(name, value);
  }

  public Object lookupInFormEnvironment(Object name) {
    return formEnvironment.get(name);
  }

  public void addToGlobalVarEnvironment(Object name, Object value) {
    globalVarEnvironment.put(name, value);
  }

  public Object lookupGlobalVarInFormEnvironment(Object name, Object defaultValue) {
    return globalVarEnvironment.containsKey(name) ? globalVarEnvironment.get(name) : defaultValue;
  }

  public void registerForOnResume(OnResumeListener component) {
    onResumeListeners.add(component);
  }

  public void registerForOnPause(OnPauseListener component) {
    onPauseListeners.add(component);
  }

  @Override
  protected void onResume() {
    super.onResume();
    for (OnResumeListener listener : onResumeListeners) {
      listener.onResume();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    for (OnPauseListener listener : onPauseListeners) {
      listener.onPause();
    }
  }

  /** Fires the screen's ErrorOccurred event with the component, function, number and message. */
  public void dispatchErrorOccurredEvent(Component component, String functionName, int errorNumber,
      Object... messageArgs) {
    // This stub ignores messageArgs and builds a fixed text. The runtime's Form formats the
    // message for that error number from them, and shows it itself when no handler takes the
    // event.
    String message = "Error " + errorNumber + " in " + functionName;
    EventDispatcher.dispatchEvent(this, "ErrorOccurred", component, functionName, errorNumber, message);
  }

  public boolean ShowStatusBar() {
    return showStatusBar;
  }

  public void ShowStatusBar(boolean show) {
    showStatusBar = show;
    if (show) {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  public boolean TitleVisible() {
    return titleVisible;
  }

  public void TitleVisible(boolean visible) {
    titleVisible = visible;
    ActionBar actionBar = getActionBar();
    if (actionBar == null) {
      return;
    }
    if (visible) {
      actionBar.show();
    } else {
      actionBar.hide();
    }
  }
}
