// Stand-in for the component runtime's HoneycombUtil: view rotation.
package com.google.appinventor.components.runtime.util;

import android.view.View;

public final class HoneycombUtil {
  private HoneycombUtil() {
  }

  public static void viewSetRotate(View view, double rotationAngle) {
    view.setRotation((float) rotationAngle);
  }
}
