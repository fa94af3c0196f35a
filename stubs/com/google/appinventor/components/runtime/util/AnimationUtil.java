// Stand-in for the component runtime's AnimationUtil: the scroll motions an image can take.
package com.google.appinventor.components.runtime.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public final class AnimationUtil {
  private AnimationUtil() {
  }

  /** ScrollRight or ScrollLeft, each plain, Slow or Fast, across the screen and again; Stop ends it. */
  public static void ApplyAnimation(View view, String animation) {
    if (animation.equals("Stop")) {
      view.clearAnimation();
      return;
    }
    if (!animation.startsWith("ScrollRight") && !animation.startsWith("ScrollLeft")) {
      return;
    }
    float direction = animation.startsWith("ScrollRight") ? 1 : -1;
    long duration = animation.endsWith("Slow") ? 8000 : animation.endsWith("Fast") ? 1000 : 4000;
    TranslateAnimation scroll = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, -direction, Animation.RELATIVE_TO_PARENT, direction,
        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
    scroll.setDuration(duration);
    scroll.setRepeatCount(Animation.INFINITE);
    scroll.setInterpolator(new LinearInterpolator());
    view.startAnimation(scroll);
  }
}
