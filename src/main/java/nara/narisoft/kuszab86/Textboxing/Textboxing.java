/*
 * Adds App Inventor blocks that work on other components' text boxes. SetMCode replaces a text box
 * with a CodeInput2 view, and AfterCodeInput writes its code back into that box. The password
 * blocks act on the PasswordTextBox given to RegisPasswordTextBox, which must be called before
 * NumbersOnly, HideText, ShowText or Length. That call also attaches a watcher that enforces
 * MaxLength and raises PasswordTextBoxtChanged. The code-input properties do nothing, and GetCode
 * returns null, until SetMCode has run. The other blocks are standalone helpers for colours,
 * shapes, drawables and visibility.
 */
package nara.narisoft.kuszab86.Textboxing;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesLibraries;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.Image;
import com.google.appinventor.components.runtime.PasswordTextBox;
import com.google.appinventor.components.runtime.ReplForm;
import com.google.appinventor.components.runtime.TextBoxBase;
import com.google.appinventor.components.runtime.util.YailList;

@DesignerComponent(
        version = 1,
        description = "Textboxing Extension By Sample Studio",
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        iconName = "https://icons.example/ext.png")

@UsesLibraries(libraries = "nineoldandroids.jar")
@SimpleObject(external = true)
public class Textboxing extends AndroidNonvisibleComponent implements Component {
    public static final int VERSION = 1;
    private static final String LOG_TAG = "Textboxing";
    private final Activity activity;
    public int tipColor;
    /**
     * Created once by SetMCode and null until then; the code-input properties check it before use.
     */
    private CodeInput2 codeInput;
    private boolean isRepl;
    private PasswordTextBox passwordTextBox;
    /**
     * The text box that SetMCode replaced; AfterCodeInput writes the entered code back into it.
     */
    private TextBoxBase tbb;
    private int maxlength = 0;
    /**
     * Chooses which visible input type ShowText uses.
     */
    private boolean numericInput = true;
    /**
     * Holds the last text that fit under the limit, which is restored when the box overflows.
     */
    private String tmptext = "";
    private ComponentContainer container;
    private Context context;

    public Textboxing(ComponentContainer componentContainer) {
        super(componentContainer.$form());
        container = componentContainer;
        context = container.$context();
        activity = container.$context();
        if (form instanceof ReplForm) isRepl = true;
    }

    /**
     * Casts the Image's view to an ImageView and replaces its picture with a round TextDrawable
     * built from text and color.
     */
    @SimpleFunction(description = "")
    public void SetTextDrawable(final Image component, final String text, final int color) {
        ImageView imgv = ((ImageView) component.getView());
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(text, color);
        imgv.setImageDrawable(drawable);
    }

    /**
     * Passes the box's EditText, its current Hint and the colour to
     * FloatLabeledEditText.addToView.
     */
    @SimpleFunction(description = "")
    public void SetMBox(final TextBoxBase component, final int color) {
        EditText v = (EditText) component.getView();
        FloatLabeledEditText.addToView(v, component.Hint(), color);
    }

    /**
     * Acts only while no code input exists, so later calls are ignored. It detaches the box's view
     * while noting its child index, builds a CodeInput2 from the list as strings, and inserts it
     * at that index so it takes the box's place. Items 1 and 8 of data must be integer strings, or
     * Integer.valueOf throws.
     */
    @SimpleFunction(description = "")
    public void SetMCode(TextBoxBase component, YailList data) {
        if (codeInput == null) {
            tbb = component;
            View v = component.getView();
            ViewGroup parent = (ViewGroup) v.getParent();
            int index = -1;
            if (parent != null) {
                index = parent.indexOfChild(v);
                parent.removeView(v);
            }
            codeInput = new CodeInput2(v.getContext(), data.toStringArray(), Textboxing.this);
            // With n as item 8 and g as item 1, the width in pixels is n*5 + (n-1)*g. For example,
            // n 6 and g 10 give 30 + 50 = 80.
            int width = Integer.valueOf(data.getString(8)) * 5;
            width += (Integer.valueOf(data.getString(8)) - 1) * Integer.valueOf(data.getString(1));
            codeInput.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

            // put the code input where the text box was
            if (index != -1) {
                parent.addView(codeInput, index);
            } else {
                parent.addView(codeInput);
            }
        }
    }

    /**
     * Ignored until SetMCode has built the code input.
     */
    @SimpleProperty(description = "")
    public void SetCode(String code) {
        if (codeInput != null) {
            codeInput.setText(code);
        }
    }

    /**
     * Returns null before SetMCode; otherwise it wraps codeInput.getCode() in a YailList.
     */
    @SimpleProperty(description = "")
    public YailList GetCode() {
        return codeInput == null ? null : YailList.makeList(codeInput.getCode());
    }

    /**
     * Forwards type unchanged to the code input, and is ignored before SetMCode.
     */
    @SimpleProperty(description = "")
    public void SetCodeInput(int type) {
        if (codeInput != null) {
            codeInput.setInputType(type);
        }
    }

    @SimpleProperty(description = "")
    public void SetShowPass(boolean showpass) {
        if (codeInput != null) {
            codeInput.setShowPass(showpass);
        }
    }

    /**
     * Needs SetMCode first, because tbb is only set there; it copies the text into that box and
     * then raises the block event.
     */
    @SimpleEvent
    public void AfterCodeInput(String text) {
        tbb.Text(text);
        EventDispatcher.dispatchEvent(this, "AfterCodeInput", text);
    }

    /**
     * Replaces the alpha byte of clr, so 0xFFFF0000 with alpha 128 gives 0x80FF0000.
     * setAlphaComponent throws for alpha outside 0–255, and in that case clr is returned
     * unchanged.
     */
    @SimpleFunction
    public int Fading(int clr, int alpha) {
        try {
            clr = ColorUtils.setAlphaComponent(clr, alpha);
        } catch (Exception p) {

        }
        return clr;
    }

    /**
     * Converts dp to pixels by the screen density and truncates, so 10 dp at density 2.75 gives
     * 27.
     */
    public int getPixel(int valX) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (valX * scale);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
     */
    public void Visible(AndroidViewComponent view, boolean visibility) {
        if (visibility) {
            view.getView().setVisibility(View.VISIBLE);
        } else {
            view.getView().setVisibility(View.GONE);
        }
    }

    /**
     * Uses rad only for rectangles; an oval ignores it.
     */
    public static GradientDrawable createshape(int bg, boolean isCir, float rad) {
        GradientDrawable shape = new GradientDrawable();
        if (isCir) {
            shape.setShape(GradientDrawable.OVAL);
        } else {
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(rad);
        }
        shape.setColor(bg);
        return shape;
    }

    /**
     * Switches the registered box to hidden digits and keeps the cursor at the end. It raises the
     * change event with the current length, and ShowText will then use the numeric visible type.
     */
    @SimpleFunction
    public void NumbersOnly() {
        ((EditText) passwordTextBox.getView()).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        ((EditText) passwordTextBox.getView()).setSelection(Length());
        PasswordTextBoxtChanged(Length());
        numericInput = true;
    }

    /**
     * Works like NumbersOnly but for hidden free text, so ShowText will then use the
     * visible-password text type.
     */
    @SimpleFunction
    public void HideText() {
        ((EditText) passwordTextBox.getView()).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ((EditText) passwordTextBox.getView()).setSelection(Length());
        PasswordTextBoxtChanged(Length());
        numericInput = false;
    }

    /**
     * Picks the visible type that matches the last choice, adding signed and decimal flags for
     * numbers, then moves the cursor to the end. Unlike NumbersOnly and HideText, it raises no
     * change event.
     */
    @SimpleFunction
    public void ShowText() {
        if (numericInput) {
            ((EditText) passwordTextBox.getView()).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            ((EditText) passwordTextBox.getView()).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        EditText editText = (EditText) passwordTextBox.getView();
        editText.setSelection(editText.getText().length());
    }

    @SimpleProperty
    public int Length() {
        return ((EditText) passwordTextBox.getView()).getText().length();
    }

    /**
     * Stores the box for every password block and adds a watcher to it. Registering again adds a
     * further watcher; each watcher's check reads whichever box is registered at that moment.
     */
    @SimpleFunction(
            description = "Regis passwordTextBox."
    )
    public void RegisPasswordTextBox(final PasswordTextBox passwordTextBox) {
        this.passwordTextBox = passwordTextBox;
        // ShowText keeps the kind of the box: numeric only when the box takes numbers.
        numericInput = (((EditText) passwordTextBox.getView()).getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER;
        ((EditText) passwordTextBox.getView()).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // runOnUiThread runs the check at once when already on the UI thread, and queues
                // it otherwise.
                activity.runOnUiThread(new ApplyMaxLength());
            }

            class ApplyMaxLength implements Runnable {
                public void run() {
                    // maxlength holds the user limit plus one, so reaching it means one character
                    // too many; the text then reverts to the last accepted value in tmptext. A
                    // limit of 0 (maxlength 1) sets no limit.
                    if (maxlength > 1 && Length() > 0) {
                        // For a limit of 4, maxlength is 5, so a fifth character makes Length() 5,
                        // which is not below 5, and the text reverts to the stored four
                        // characters.
                        if (Length() < maxlength) {
                            tmptext = ((EditText) Textboxing.this.passwordTextBox.getView()).getText().toString();
                        } else {
                            ((EditText) Textboxing.this.passwordTextBox.getView()).setText(tmptext);
                            EditText editText = (EditText) Textboxing.this.passwordTextBox.getView();
                            editText.setSelection(editText.getText().length());
                        }
                    }
                    // Raised on each pass, whether or not the text was reverted.
                    PasswordTextBoxtChanged(Length());
                }
            }
        });
    }

    /**
     * Undoes the +1 added by the setter, so it reports -1 before the setter has ever run.
     */
    @SimpleProperty
    public int MaxLength() {
        return maxlength - 1;
    }

    @DesignerProperty(defaultValue = "0",
            editorType = "non_negative_integer")
    @SimpleProperty
    public void MaxLength(int size) {
        // Stored one higher than requested so the check in ApplyMaxLength can use a strict
        // less-than; a size of 0 gives 1, which sets no limit.
        maxlength = size + 1;
    }

    /**
     * Raised by NumbersOnly, HideText and the length check; lenght is the box's text length at
     * that moment.
     */
    @SimpleEvent(description = "Event indicating that text has been changed.")
    public void PasswordTextBoxtChanged(int lenght) {
        EventDispatcher.dispatchEvent(this, "PasswordTextBoxtChanged", lenght);
    }
}
