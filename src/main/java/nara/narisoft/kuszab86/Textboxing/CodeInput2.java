/*
 * A focusable view that draws a fixed number of underlined slots and fills them with digits from
 * hardware keys or from text the keyboard commits. The digits are kept in a FixedStack capped at
 * the slot count. Backspace pops the last digit. When a push fills the last slot, the joined code
 * is sent to Textboxing.AfterCodeInput. A tap focuses the view and opens the soft keyboard. With
 * showPass off, each filled slot shows "*" in place of its digit.
 */
package nara.narisoft.kuszab86.Textboxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/** A row of data[8] digit slots, data[1] px apart, filled from the keyboard. */
public class CodeInput2 extends View {
    private final FixedStack<Character> digits = new FixedStack<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Textboxing caller;
    private final int gap;
    private int inputType = InputType.TYPE_CLASS_NUMBER;
    private boolean showPass = true;

    public CodeInput2(Context context, String[] data, Textboxing caller) {
        super(context);
        this.caller = caller;
        // data must hold at least nine entries, and both entries must be decimal integers, or
        // parseInt throws NumberFormatException.
        digits.setMaxSize(Integer.parseInt(data[8]));
        gap = Integer.parseInt(data[1]);
        paint.setTextAlign(Paint.Align.CENTER);
        // 18 sp is converted to pixels, so the digits follow the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        // Without this, the requestFocus call in onTouchEvent would fail on touch screens, and
        // keys would not reach onKeyDown.
        setFocusableInTouchMode(true);
    }

    /** Replaces the digits by the characters of text; those past the count are dropped. */
    public void setText(String text) {
        // The old digits are cleared first. A text long enough to fill every slot fires
        // AfterCodeInput during the loop.
        digits.clear();
        for (char c : text.toCharArray()) add(c);
        invalidate();
    }

    public Character[] getCode() {
        return digits.toArray(new Character[0]);
    }

    public void setInputType(int type) {
        inputType = type;
        // Restarting the input makes the keyboard ask onCreateInputConnection again, so it picks
        // up the new type.
        imm().restartInput(this);
    }

    public void setShowPass(boolean show) {
        showPass = show;
        invalidate();
    }

    private InputMethodManager imm() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Pushes c; when it fills the last slot, the code goes back to Textboxing. */
    private void add(char c) {
        // The size is compared before and after the push, so the callback fires only when this
        // push grew the stack to the maximum. Pushes that leave the size unchanged do not fire it
        // again.
        int before = digits.size();
        digits.push(c);
        if (digits.size() > before && digits.size() == digits.getMaxSize()) {
            StringBuilder code = new StringBuilder();
            for (Character d : digits) code.append(d);
            caller.AfterCodeInput(code.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (!digits.isEmpty()) digits.pop();
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Android's key codes for 0 to 9 are consecutive. KEYCODE_5, for example, maps to '0'
            // + 5, which is '5'.
            add((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
        } else {
            // Other keys get the default handling and skip the redraw below.
            return super.onKeyDown(keyCode, event);
        }
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Focus and the keyboard are requested only when the finger lifts. Returning true for
        // every action keeps the whole gesture on this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            requestFocus();
            imm().showSoftInput(this, 0);
        }
        return true;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Returning true makes the input method treat this view as a text field and connect to it.
        return true;
    }

    /** Committed text fills the slots; key events (backspace) still reach onKeyDown. */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = inputType;
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                for (int i = 0; i < text.length(); i++) add(text.charAt(i));
                invalidate();
                return true;
            }
        };
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The width comes from the parent's spec, and the height asks for twice the text size. For
        // example, a 48 px text size asks for 96 px.
        setMeasuredDimension(getDefaultSize(0, widthSpec),
                resolveSize((int) (paint.getTextSize() * 2), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = digits.getMaxSize();
        // This is the slot width once all the gaps are taken out. For example, width 300, gap 10
        // and 4 slots give (300 - 30) / 4 = 67.5. The slots then start at 0, 77.5, 155 and 232.5,
        // and the last one ends at 300.
        float w = (getWidth() - gap * (n - 1f)) / n;
        // The text baseline sits half a text size above the bottom edge.
        float y = getHeight() - paint.getTextSize() / 2;
        for (int i = 0; i < n; i++) {
            float x = i * (w + gap);
            // The underline is drawn on the last pixel row so it stays inside the view's bounds.
            canvas.drawLine(x, getHeight() - 1, x + w, getHeight() - 1, paint);
            if (i < digits.size()) {
                canvas.drawText(showPass ? digits.get(i).toString() : "*", x + w / 2, y, paint);
            }
        }
    }
}
