/*
 * Turns one list item into text appended to the accumulated string $name, guarded by two tests.
 * appendItem builds a fresh item frame on each call, so each item's tests see only their own item.
 * It then asks the runtime to combine the two tests with a delayed and, and only a non-false
 * result extends $name. The runtime reaches appendItem through lambda$Fn10 with selector 3, via
 * match1 and apply1.
 */
package com.dorlevo.submaker;

import com.google.youngandroid.runtime;

import gnu.expr.ModuleBody;
import gnu.expr.ModuleMethod;
import gnu.lists.LList;
import gnu.mapping.CallContext;
import gnu.mapping.Values;

import kawa.lib.strings;

public class Screen1$frame0 extends ModuleBody {
    Object $name;
    final ModuleMethod lambda$Fn10 = new ModuleMethod(this, 3, null, 4097);

    // Appends the item's text and a newline to $name when both range checks pass.
    void appendItem(Object item) throws Throwable {
        Screen1$frame0$1frame1 frame = new Screen1$frame0$1frame1();
        frame.staticLink = this;
        frame.item = item;
        // The tests are passed as procedures, not values, so the runtime runs them itself. Any
        // result other than Boolean.FALSE counts as passing.
        if (runtime.processAndDelayed$V(new Object[]{frame.lowerBoundTest, frame.upperBoundTest}) != Boolean.FALSE) {
            // The new $name is the old $name, then one element of the item, then a newline. For
            // example, an element "abc" turns "x\n" into "x\nabc\n".
            this.$name = runtime.callYailPrimitive(kawa.lib.strings.string$Mnappend, LList.list3(this.$name instanceof Package ? runtime.signalRuntimeError(strings.stringAppend("The variable ", runtime.getDisplayRepresentation(Screen1.Lit15), " is not bound in the current context"), "Unbound Variable") : this.$name, runtime.callYailPrimitive(runtime.yail$Mnlist$Mnget$Mnitem, LList.list2(frame.item instanceof Package ? runtime.signalRuntimeError(strings.stringAppend("The variable ", runtime.getDisplayRepresentation(Screen1.Lit22), " is not bound in the current context"), "Unbound Variable") : frame.item, Screen1.Lit31), Screen1.Lit32, "select list item"), "\n"), Screen1.Lit33, "join");
        }
    }

    public int match1(ModuleMethod proc, Object arg1, CallContext ctx) {
        if (proc.selector != 3) {
            return super.match1(proc, arg1, ctx);
        }
        ctx.value1 = arg1;
        ctx.proc = proc;
        // pc 1 marks a one-argument call, and value1 keeps the argument for apply1.
        ctx.pc = 1;
        return 0;
    }

    public Object apply1(ModuleMethod moduleMethod, Object arg1) throws Throwable {
        if (moduleMethod.selector != 3) {
            return super.apply1(moduleMethod, arg1);
        }
        appendItem(arg1);
        // Returns no values, since the caller relies only on the change to $name.
        return Values.empty;
    }
}
