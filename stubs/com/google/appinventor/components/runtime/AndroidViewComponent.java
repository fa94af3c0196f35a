// Stand-in for the component runtime's AndroidViewComponent: a component shown by one Android view
// in its container; Width and Height in the runtime's units (-1 automatic, -2 fill parent, else dp).
package com.google.appinventor.components.runtime;

import android.view.View;
import android.view.ViewGroup;

public abstract class AndroidViewComponent implements Component {
  protected final ComponentContainer container;
  private int width = LENGTH_PREFERRED;
  private int height = LENGTH_PREFERRED;

  protected AndroidViewComponent(ComponentContainer container) {
    this.container = container;
  }

  public abstract View getView();

  public int Width() {
    return width;
  }

  public void Width(int width) {
    this.width = width;
    applySize();
  }

  public int Height() {
    return height;
  }

  public void Height(int height) {
    this.height = height;
    applySize();
  }

  /** Layout params for this component's size, in pixels. */
  ViewGroup.LayoutParams layoutParams(ViewGroup.LayoutParams params) {
    params.width = toPixels(width);
    params.height = toPixels(height);
    return params;
  }

  private void applySize() {
    View view = getView();
    ViewGroup.LayoutParams params = view.getLayoutParams();
    if (params != null) {
      view.setLayoutParams(layoutParams(params));
    }
  }

  private int toPixels(int length) {
    if (length == LENGTH_PREFERRED) {
      return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    if (length == -2) {
      return ViewGroup.LayoutParams.MATCH_PARENT;
    }
    return (int) (length * getView().getResources().getDisplayMetrics().density);
  }
}
