/*
 * Builds up the string $name one list item at a time, keeping only items that pass two tests. For
 * each item, appendItem creates a new Screen1$frame3 frame holding that item and runs both of its
 * tests through the runtime's delayed and. When the result is not false, it appends text from the
 * item and a newline. lambda$Fn15, with selector 6, is how the runtime invokes appendItem through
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

public class Screen1$frame2 extends ModuleBody {
    Object $name;
    final ModuleMethod lambda$Fn15 = new ModuleMethod(this, 6, null, 4097);

    // Appends the item's text and a newline to $name when both range checks pass.
    void appendItem(Object item) throws Throwable {
        Screen1$frame2$1frame3 frame = new Screen1$frame2$1frame3();
        frame.staticLink = this;
        frame.item = item;
        // Only the frame's test procedures are handed over, so their bodies run inside the
        // runtime. The join below happens unless the combined result is Boolean.FALSE.
        if (runtime.processAndDelayed$V(new Object[]{frame.lowerBoundTest, frame.upperBoundTest}) != Boolean.FALSE) {
            // Concatenates three parts: current $name, the selected element of the item, and "\n".
            // For example, "" with element "7" becomes "7\n".
            this.$name = runtime.callYailPrimitive(kawa.lib.strings.string$Mnappend, LList.list3(this.$name instanceof Package ? runtime.signalRuntimeError(strings.stringAppend("The variable ", runtime.getDisplayRepresentation(Screen1.Lit15), " is not bound in the current context"), "Unbound Variable") : this.$name, runtime.callYailPrimitive(runtime.yail$Mnlist$Mnget$Mnitem, LList.list2(frame.item instanceof Package ? runtime.signalRuntimeError(strings.stringAppend("The variable ", runtime.getDisplayRepresentation(Screen1.Lit22), " is not bound in the current context"), "Unbound Variable") : frame.item, Screen1.Lit31), Screen1.Lit39, "select list item"), "\n"), Screen1.Lit40, "join");
        }
    }

    public int match1(ModuleMethod proc, Object arg1, CallContext ctx) {
        if (proc.selector != 6) {
            return super.match1(proc, arg1, ctx);
        }
        ctx.value1 = arg1;
        ctx.proc = proc;
        // Records a one-argument call: the argument goes into value1 and pc is set to 1.
        ctx.pc = 1;
        return 0;
    }

    public Object apply1(ModuleMethod moduleMethod, Object arg1) throws Throwable {
        if (moduleMethod.selector != 6) {
            return super.apply1(moduleMethod, arg1);
        }
        appendItem(arg1);
        // Yields an empty result, because the work is the update to $name.
        return Values.empty;
    }
}
