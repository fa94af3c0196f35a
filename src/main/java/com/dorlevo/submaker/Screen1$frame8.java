/*
 * Holds an index value and builds a test that passes when $index equals either of two constants.
 * firstTest and secondTest wrap the two equality checks as zero-argument procedures. lambda$Fn159
 * wraps testOrDelayed, which hands both checks to the runtime's delayed or. The runtime calls back
 * through match0 and apply0 with selectors 11, 12 and 13, so those numbers must stay in step with
 * the switch cases.
 */
package com.dorlevo.submaker;

import com.google.youngandroid.runtime;

import gnu.expr.ModuleBody;
import gnu.expr.ModuleMethod;
import gnu.lists.LList;
import gnu.mapping.CallContext;

import kawa.lib.strings;

public class Screen1$frame8 extends ModuleBody {
    /**
     * Must be set before any test runs. A java.lang.Package value here triggers an Unbound
     * Variable runtime error.
     */
    Object $index;
    final ModuleMethod firstTest = new ModuleMethod(this, 11, null, 0);
    final ModuleMethod secondTest = new ModuleMethod(this, 12, null, 0);
    final ModuleMethod lambda$Fn159 = new ModuleMethod(this, 13, null, 0);

    /**
     * Reads a global variable by name from the current form's environment, yielding the runtime's
     * null value when it is not defined.
     */
    static Object lambda163() throws Throwable {
        return runtime.lookupGlobalVarInCurrentFormEnvironment(Screen1.Lit58, runtime.$Stthe$Mnnull$Mnvalue$St);
    }

    // True when either index comparison holds.
    Object testOrDelayed() throws Throwable {
        // Both checks are passed unevaluated, so the runtime itself runs them when it combines
        // them with or.
        return runtime.processOrDelayed$V(new Object[]{this.firstTest, this.secondTest});
    }

    Object indexEqualsFirst() throws Throwable {
        // Compares through the runtime equality primitive rather than Java equals. The result is
        // the runtime's boolean object, labelled "=" if the primitive fails.
        return runtime.callYailPrimitive(runtime.yail$Mnequal$Qu, LList.list2(this.$index instanceof Package ? runtime.signalRuntimeError(strings.stringAppend("The variable ", runtime.getDisplayRepresentation(Screen1.Lit474), " is not bound in the current context"), "Unbound Variable") : this.$index, Screen1.Lit28), Screen1.Lit610, "=");
    }

    Object indexEqualsSecond() throws Throwable {
        return runtime.callYailPrimitive(runtime.yail$Mnequal$Qu, LList.list2(this.$index instanceof Package ? runtime.signalRuntimeError(strings.stringAppend("The variable ", runtime.getDisplayRepresentation(Screen1.Lit474), " is not bound in the current context"), "Unbound Variable") : this.$index, Screen1.Lit11), Screen1.Lit611, "=");
    }

    /**
     * Accepts zero-argument calls for selectors 11, 12 and 13 by storing the procedure with pc 0
     * and returning 0.
     */
    public int match0(ModuleMethod proc, CallContext ctx) {
        switch (proc.selector) {
            case 11:
                ctx.proc = proc;
                ctx.pc = 0;
                return 0;
            case 12:
                ctx.proc = proc;
                ctx.pc = 0;
                return 0;
            case 13:
                ctx.proc = proc;
                ctx.pc = 0;
                return 0;
            default:
                return super.match0(proc, ctx);
        }
    }

    /**
     * Each selector maps to exactly one method. Adding a procedure needs a new case here and in
     * match0.
     */
    public Object apply0(ModuleMethod moduleMethod) throws Throwable {
        switch (moduleMethod.selector) {
            case 11:
                return indexEqualsFirst();
            case 12:
                return indexEqualsSecond();
            case 13:
                return testOrDelayed();
            default:
                return super.apply0(moduleMethod);
        }
    }
}
