/*
 * Replaces an EditText in its parent with a vertical box that holds a small coloured hint label
 * above the same EditText. The box takes the EditText's old index and layout params, so it sits
 * where the field was. A TextWatcher on the field shows the label while the field has text and
 * hides it when the field is empty.
 */
package nara.narisoft.kuszab86.Textboxing;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A vertical box of a small label over an EditText; the label shows while the box has text. */
public class FloatLabeledEditText extends LinearLayout {
    /**
     * The constructor is private, so boxes are made only through addToView.
     */
    private FloatLabeledEditText(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** Puts edit inside a new FloatLabeledEditText at edit's place (index, layout) in its parent. */
    public static void addToView(EditText edit, String hint, int color) {
        ViewGroup parent = (ViewGroup) edit.getParent();
        int index = parent.indexOfChild(edit);
        ViewGroup.LayoutParams params = edit.getLayoutParams();
        // The field is removed before it goes into the box, because a view can have only one
        // parent.
        parent.removeView(edit);
        FloatLabeledEditText box = new FloatLabeledEditText(edit.getContext());
        final TextView label = new TextView(edit.getContext());
        label.setText(hint);
        label.setTextColor(color);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The starting state is set from the text already present, because the watcher reacts only
        // to later changes. INVISIBLE keeps the label's space, so the field does not jump when the
        // label appears.
        label.setVisibility(edit.length() > 0 ? VISIBLE : INVISIBLE);
        box.addView(label);
        // The field gets new params to fill the box's width, and its old params move to the box on
        // the next line.
        box.addView(edit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        parent.addView(box, index, params);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                label.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }
}
