// Stand-in for Kawa's gnu.expr.ModuleBody: a module (or closure frame) whose procedures are
// ModuleMethods it dispatches by selector; subclasses accept their selectors.
package gnu.expr;

import gnu.mapping.CallContext;

public abstract class ModuleBody {
  /** What match0/match1 give when they refuse the call. */
  public static final int NO_MATCH = -1;

  public int match0(ModuleMethod proc, CallContext ctx) {
    return NO_MATCH;
  }

  public int match1(ModuleMethod proc, Object arg1, CallContext ctx) {
    return NO_MATCH;
  }

  public Object apply0(ModuleMethod proc) throws Throwable {
    throw new IllegalArgumentException("procedure " + proc.selector + " takes arguments");
  }

  public Object apply1(ModuleMethod proc, Object arg1) throws Throwable {
    throw new IllegalArgumentException("procedure " + proc.selector + " does not take one argument");
  }
}
