/*
 * Holds one list item for a filtering step and offers two zero-argument tests on it. Each test
 * reads an element of the item and compares it with the same component property, one by numeric
 * less-than and one by greater-than. The enclosing frame creates one instance per item and sets
 * item and staticLink. It then hands lowerBoundTest and upperBoundTest to the runtime, which calls
 * back through match0 and apply0 using selectors 1 and 2.
 */
package com.dorlevo.submaker;

import com.google.youngandroid.runtime;

import gnu.expr.ModuleBody;
import gnu.expr.ModuleMethod;
import gnu.lists.LList;
import gnu.mapping.CallContext;

import kawa.lib.strings;
import kawa.standard.Scheme;

// Closure frame holding the current list item for the two range checks of the first filter.
public class Screen1$frame0$1frame1 extends ModuleBody {
    /**
     * Set by the caller before either test runs. If it holds a java.lang.Package value, the tests
     * raise an Unbound Variable runtime error instead of reading it.
     */
    Object item;
    Screen1$frame0 staticLink;
    /**
     * Selectors 1 and 2 must match the cases in match0 and apply0, because dispatch goes only by
     * selector number.
     */
    final ModuleMethod lowerBoundTest = new ModuleMethod(this, 1, null, 0);
    final ModuleMethod upperBoundTest = new ModuleMethod(this, 2, null, 0);

    Object isLessThan() throws Throwable {
        // Fetches an element of item by index through the runtime list-get primitive, then
        // compares it with the property value. The result is the runtime's boolean object, not a
        // Java boolean.
        return runtime.callYailPrimitive(Scheme.numLss, LList.list2(runtime.callYailPrimitive(runtime.yail$Mnlist$Mnget$Mnitem, LList.list2(this.item instanceof Package ? runtime.signalRuntimeError(strings.stringAppend("The variable ", runtime.getDisplayRepresentation(Screen1.Lit22), " is not bound in the current context"), "Unbound Variable") : this.item, Screen1.Lit23), Screen1.Lit24, "select list item"), runtime.getProperty$1(Screen1.Lit25, Screen1.Lit26)), Screen1.Lit27, "<");
    }

    Object isGreaterThan() throws Throwable {
        return runtime.callYailPrimitive(Scheme.numGrt, LList.list2(runtime.callYailPrimitive(runtime.yail$Mnlist$Mnget$Mnitem, LList.list2(this.item instanceof Package ? runtime.signalRuntimeError(strings.stringAppend("The variable ", runtime.getDisplayRepresentation(Screen1.Lit22), " is not bound in the current context"), "Unbound Variable") : this.item, Screen1.Lit28), Screen1.Lit29, "select list item"), runtime.getProperty$1(Screen1.Lit25, Screen1.Lit26)), Screen1.Lit30, ">");
    }

    /**
     * Accepts a zero-argument call for selectors 1 and 2 by storing the procedure with pc 0 and
     * returning 0. Any other selector falls through to the superclass.
     */
    public int match0(ModuleMethod proc, CallContext ctx) {
        switch (proc.selector) {
            case 1:
                ctx.proc = proc;
                ctx.pc = 0;
                return 0;
            case 2:
                ctx.proc = proc;
                ctx.pc = 0;
                return 0;
            default:
                return super.match0(proc, ctx);
        }
    }

    public Object apply0(ModuleMethod moduleMethod) throws Throwable {
        switch (moduleMethod.selector) {
            case 1:
                return isLessThan();
            case 2:
                return isGreaterThan();
            default:
                return super.apply0(moduleMethod);
        }
    }
}
