// Stand-in for the component runtime's HVArrangement: a LinearLayout that holds components in a row
// or column, with the runtime's alignment codes.
package com.google.appinventor.components.runtime;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public abstract class HVArrangement extends AndroidViewComponent implements ComponentContainer {
  private final LinearLayout layout;
  private int horizontal = Gravity.LEFT;
  private int vertical = Gravity.TOP;

  protected HVArrangement(ComponentContainer container, int orientation) {
    super(container);
    layout = new LinearLayout(container.$context());
    layout.setOrientation(orientation);
    layout.setGravity(horizontal | vertical);
    container.$add(this);
  }

  @Override
  public View getView() {
    return layout;
  }

  @Override
  public Activity $context() {
    return container.$context();
  }

  @Override
  public Form $form() {
    return container.$form();
  }

  @Override
  public void $add(AndroidViewComponent component) {
    layout.addView(component.getView(), component.layoutParams(new LinearLayout.LayoutParams(0, 0)));
  }

  /** 1 left, 2 right, 3 centre. */
  public void AlignHorizontal(int alignment) {
    // Codes outside 0 to 3 throw here, and 0 sets no gravity, where the runtime reports a bad
    // value through ErrorOccurred.
    horizontal = new int[] {0, Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL}[alignment];
    layout.setGravity(horizontal | vertical);
  }

  /** 1 top, 2 centre, 3 bottom. */
  public void AlignVertical(int alignment) {
    vertical = new int[] {0, Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM}[alignment];
    layout.setGravity(horizontal | vertical);
  }
}
