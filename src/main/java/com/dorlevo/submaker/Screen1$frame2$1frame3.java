/*
 * Binds a single list item so that two zero-argument comparisons can be run on it later by the
 * runtime. Each comparison takes an element of the item by index and tests it against one shared
 * component property, with < in one and > in the other. Screen1$frame2 fills item and staticLink
 * for each item and passes lowerBoundTest and upperBoundTest onward. Calls then return through
 * match0 and apply0 on selectors 4 and 5.
 */
package com.dorlevo.submaker;

import com.google.youngandroid.runtime;

import gnu.expr.ModuleBody;
import gnu.expr.ModuleMethod;
import gnu.lists.LList;
import gnu.mapping.CallContext;

import kawa.lib.strings;
import kawa.standard.Scheme;

// Closure frame holding the current list item for the two range checks of the second filter.
public class Screen1$frame2$1frame3 extends ModuleBody {
    /**
     * Must be filled before a test is called. A java.lang.Package value here is reported as an
     * Unbound Variable error rather than used.
     */
    Object item;
    Screen1$frame2 staticLink;
    /**
     * Selectors 4 and 5 tie these procedures to the switch cases below, so any renumbering must
     * change both places.
     */
    final ModuleMethod lowerBoundTest = new ModuleMethod(this, 4, null, 0);
    final ModuleMethod upperBoundTest = new ModuleMethod(this, 5, null, 0);

    Object isLessThan() throws Throwable {
        // Reads the item's element through the runtime list-get primitive and checks whether it is
        // numerically below the property value. The runtime reports a failed primitive under the
        // label "<".
        return runtime.callYailPrimitive(Scheme.numLss, LList.list2(runtime.callYailPrimitive(runtime.yail$Mnlist$Mnget$Mnitem, LList.list2(this.item instanceof Package ? runtime.signalRuntimeError(strings.stringAppend("The variable ", runtime.getDisplayRepresentation(Screen1.Lit22), " is not bound in the current context"), "Unbound Variable") : this.item, Screen1.Lit23), Screen1.Lit35, "select list item"), runtime.getProperty$1(Screen1.Lit25, Screen1.Lit26)), Screen1.Lit36, "<");
    }

    Object isGreaterThan() throws Throwable {
        return runtime.callYailPrimitive(Scheme.numGrt, LList.list2(runtime.callYailPrimitive(runtime.yail$Mnlist$Mnget$Mnitem, LList.list2(this.item instanceof Package ? runtime.signalRuntimeError(strings.stringAppend("The variable ", runtime.getDisplayRepresentation(Screen1.Lit22), " is not bound in the current context"), "Unbound Variable") : this.item, Screen1.Lit28), Screen1.Lit37, "select list item"), runtime.getProperty$1(Screen1.Lit25, Screen1.Lit26)), Screen1.Lit38, ">");
    }

    /**
     * Approves zero-argument calls for selectors 4 and 5 by recording the procedure with pc 0 and
     * returning 0. Other selectors go to the superclass.
     */
    public int match0(ModuleMethod proc, CallContext ctx) {
        switch (proc.selector) {
            case 4:
                ctx.proc = proc;
                ctx.pc = 0;
                return 0;
            case 5:
                ctx.proc = proc;
                ctx.pc = 0;
                return 0;
            default:
                return super.match0(proc, ctx);
        }
    }

    public Object apply0(ModuleMethod moduleMethod) throws Throwable {
        switch (moduleMethod.selector) {
            case 4:
                return isLessThan();
            case 5:
                return isGreaterThan();
            default:
                return super.apply0(moduleMethod);
        }
    }
}
