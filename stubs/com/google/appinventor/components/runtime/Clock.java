// Stand-in for the component runtime's Clock: a timer on the main looper that fires Timer every
// TimerInterval ms while enabled, and calendar helpers.
package com.google.appinventor.components.runtime;

import android.os.Handler;
import android.os.Looper;
import java.util.Calendar;

public class Clock extends AndroidNonvisibleComponent {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable tick = new Runnable() {
    @Override
    public void run() {
      Timer();
      handler.postDelayed(this, interval);
    }
  };
  private boolean enabled;
  private int interval = 1000;

  public Clock(ComponentContainer container) {
    super(container.$form());
    TimerEnabled(true);
  }

  /** The timer event; subclasses override it. */
  public void Timer() {
    EventDispatcher.dispatchEvent(this, "Timer");
  }

  public void TimerEnabled(boolean enabled) {
    this.enabled = enabled;
    handler.removeCallbacks(tick);
    if (enabled) {
      handler.postDelayed(tick, interval);
    }
  }

  /** Restarts a running timer with the new interval in ms. */
  public void TimerInterval(int interval) {
    this.interval = interval;
    TimerEnabled(enabled);
  }

  public static Calendar Now() {
    return Calendar.getInstance();
  }

  /** A copy of the instant moved by the given number of weeks. */
  public static Calendar AddWeeks(Calendar instant, int weeks) {
    Calendar copy = (Calendar) instant.clone();
    copy.add(Calendar.WEEK_OF_YEAR, weeks);
    return copy;
  }

  public static long GetMillis(Calendar instant) {
    return instant.getTimeInMillis();
  }
}
