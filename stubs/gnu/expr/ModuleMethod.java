// Stand-in for Kawa's gnu.expr.ModuleMethod: a procedure of a module, known by its selector.
package gnu.expr;

import gnu.mapping.CallContext;
import gnu.mapping.Procedure;

public class ModuleMethod implements Procedure {
  public final ModuleBody module;
  public final int selector;
  public final Object name;
  /** Arity as compiled: maximum << 12 | minimum. */
  public final int numArgs;

  public ModuleMethod(ModuleBody module, int selector, Object name, int numArgs) {
    this.module = module;
    this.selector = selector;
    this.name = name;
    this.numArgs = numArgs;
  }

  /** Asks the module to accept the call (match0/match1), then runs it (apply0/apply1). */
  @Override
  public Object applyN(Object[] args) throws Throwable {
    CallContext ctx = new CallContext();
    int code = args.length == 0 ? module.match0(this, ctx)
        : args.length == 1 ? module.match1(this, args[0], ctx) : ModuleBody.NO_MATCH;
    if (code < 0) {
      throw new IllegalArgumentException("procedure " + selector + " refuses " + args.length + " arguments");
    }
    return ctx.pc == 0 ? module.apply0(this) : module.apply1(this, ctx.value1);
  }
}
