// Stand-in for Kawa's kawa.standard.Scheme: the numeric comparisons < and >.
package kawa.standard;

import gnu.mapping.Procedure;

public final class Scheme {
  public static final Procedure numLss = args -> ordered(args, true);
  public static final Procedure numGrt = args -> ordered(args, false);

  /** True when each number is below (or above) the next. */
  private static Boolean ordered(Object[] args, boolean ascending) {
    for (int i = 1; i < args.length; i++) {
      double left = ((Number) args[i - 1]).doubleValue();
      double right = ((Number) args[i]).doubleValue();
      if (ascending ? !(left < right) : !(left > right)) {
        return false;
      }
    }
    return true;
  }
}
