// Stand-in for the component runtime's ViewUtil: shows a drawable in an image view.
package com.google.appinventor.components.runtime.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class ViewUtil {
  private ViewUtil() {
  }

  public static void setImage(ImageView view, Drawable drawable) {
    view.setImageDrawable(drawable);
    view.setAdjustViewBounds(drawable != null);
    view.requestLayout();
  }
}
