/*
 * Tests the text-box helper on Screen1's text boxes. It replaces TextBox1 with a digit code input,
 * wraps a box with a floating hint label, drives PasswordTextBox1's input type and length rules,
 * and draws a round text picture into Image1. Views are drawn onto a shadowed canvas so tests can
 * read the text drawn. Typed input goes through key events so the component's listeners see it.
 */
package com.dorlevo.submaker;

import static android.text.InputType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.util.YailList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import nara.narisoft.kuszab86.Textboxing.CodeInput2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class TextboxingTest {
    // data[1] = gap 10, data[8] = 4 digits
    static final YailList DATA = YailList.makeList(new Object[]{0, 10, 0, 0, 0, 0, 0, 0, 4});
    /**
     * JUnit makes a new instance per test method, so this initialiser gives every test a fresh
     * screen.
     */
    final Screen1 s = Robolectric.buildActivity(Screen1.class).setup().get();
    final List<Object> events = new ArrayList<>();

    void listen(String event) {
        // Records only each event's first argument.
        EventDispatcher.registerEventForDelegation(s.Textboxing1, event, a -> events.add(a[0]));
    }

    static ShadowCanvas draw(View v) {
        Canvas c = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        v.draw(c);
        return shadowOf(c);
    }

    static String texts(View v) {
        ShadowCanvas c = draw(v);
        String t = "";
        // Joins every drawn text in draw order.
        for (int i = 0; i < c.getTextHistoryCount(); i++) t += c.getDrawnTextEvent(i).text;
        return t;
    }

    /**
     * Only digit characters map onto KEYCODE_0 to KEYCODE_9.
     */
    static void type(View v, String keys) {
        for (char k : keys.toCharArray())
            v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + k - '0'));
    }

    /** SetMCode on TextBox1; returns what took its place. */
    CodeInput2 code() {
        View e = s.TextBox1.getView();
        ViewGroup p = (ViewGroup) e.getParent();
        // The index is taken before SetMCode so the view now at that spot can be returned.
        int i = p.indexOfChild(e);
        s.Textboxing1.SetMCode(s.TextBox1, DATA);
        return (CodeInput2) p.getChildAt(i);
    }

    @Test
    public void textDrawableShowsRoundColourWithTextInMiddle() {
        s.Image1.Width(40);
        s.Image1.Height(40);
        s.Textboxing1.SetTextDrawable(s.Image1, "AB", Color.RED);
        shadowOf(Looper.getMainLooper()).idle();
        View v = s.Image1.getView();
        // Width 40 is in density units; the text must be drawn at half the pixel width, within 1
        // px.
        float w = 40 * v.getResources().getDisplayMetrics().density;
        ShapeDrawable d = (ShapeDrawable) ((ImageView) v).getDrawable();
        assertEquals(Color.RED, d.getPaint().getColor());
        assertTrue(d.getShape() instanceof OvalShape);
        ShadowCanvas c = draw(v);
        assertEquals("AB", c.getDrawnTextEvent(0).text);
        assertEquals(w / 2, c.getDrawnTextEvent(0).x, 1);
    }

    @Test
    public void floatLabelShowsHintAboveBoxWhileItHasText() {
        EditText e = (EditText) s.TextBox1.getView();
        ViewGroup p = (ViewGroup) e.getParent();
        int i = p.indexOfChild(e);
        s.TextBox1.Hint("Name");
        s.Textboxing1.SetMBox(s.TextBox1, Color.BLUE);
        // SetMBox puts a new container where the box was, with the hint label first and the box
        // second.
        ViewGroup box = (ViewGroup) e.getParent();
        assertSame(box, p.getChildAt(i));
        assertSame(e, box.getChildAt(1));
        TextView label = (TextView) box.getChildAt(0);
        assertEquals("Name", label.getText().toString());
        assertEquals(Color.BLUE, label.getCurrentTextColor());
        // The label is hidden while the box is empty and shown once it has text.
        assertEquals(View.INVISIBLE, label.getVisibility());
        s.TextBox1.Text("x");
        assertEquals(View.VISIBLE, label.getVisibility());
        s.TextBox1.Text("");
        assertEquals(View.INVISIBLE, label.getVisibility());
    }

    @Test
    public void codeInputTakesBoxPlaceAndFillsFromKeys() {
        listen("AfterCodeInput");
        View e = s.TextBox1.getView();
        CodeInput2 ci = code();
        // The original box is detached from its parent.
        assertNull(e.getParent());
        // 4 × 5 plus 3 gaps × 10 from DATA gives 50.
        assertEquals(4 * 5 + 3 * 10, ci.getLayoutParams().width);
        type(ci, "1234");
        // The fourth digit fires AfterCodeInput once with the whole code, writes it into TextBox1,
        // and makes GetCode return it as characters.
        assertEquals(Arrays.asList("1234"), events);
        assertEquals("1234", s.TextBox1.Text());
        assertEquals(Arrays.asList('1', '2', '3', '4'), s.Textboxing1.GetCode());
        s.Textboxing1.SetCodeInput(TYPE_CLASS_PHONE);
        EditorInfo ei = new EditorInfo();
        // The input type set by SetCodeInput is what the view hands to the keyboard.
        ci.onCreateInputConnection(ei);
        assertEquals(TYPE_CLASS_PHONE, ei.inputType);
    }

    @Test
    public void passwordBoxInputTypesAndLengthEvents() {
        listen("PasswordTextBoxtChanged");
        EditText e = (EditText) s.PasswordTextBox1.getView();
        s.Textboxing1.RegisPasswordTextBox(s.PasswordTextBox1);
        s.PasswordTextBox1.Text("abc");
        // Each text change reports the new length: 3 for "abc".
        assertEquals(Arrays.asList(3), events);
        assertEquals(3, s.Textboxing1.Length());
        s.Textboxing1.ShowText();
        assertEquals(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, e.getInputType());
        s.Textboxing1.NumbersOnly();
        // NumbersOnly keeps the password hidden, as digits.
        assertEquals(TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD, e.getInputType());
        type(e, "4");
        // The key is added at the end, after the existing letters.
        assertEquals("abc4", s.PasswordTextBox1.Text());
        e.setSelection(0);
        s.Textboxing1.ShowText();
        // Showing text while numbers-only gives a signed decimal number type, and the cursor moves
        // from 0 to the end, 4.
        assertEquals(TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_SIGNED | TYPE_NUMBER_FLAG_DECIMAL, e.getInputType());
        assertEquals(4, e.getSelectionStart());
        s.Textboxing1.HideText();
        // HideText returns to a text password, leaving numbers-only.
        assertEquals(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, e.getInputType());
        type(e, "5");
        assertEquals("abc45", s.PasswordTextBox1.Text());
        e.setSelection(0);
        s.Textboxing1.ShowText();
        assertEquals(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, e.getInputType());
        assertEquals(5, e.getSelectionStart());
    }

    @Test
    public void fadingSetsAlpha() {
        // The alpha byte is replaced and the colour bytes kept: 0xFF112233 with 0x80 gives
        // 0x80112233.
        assertEquals(0x80112233, s.Textboxing1.Fading(0xFF112233, 0x80));
    }

    @Test
    public void rulesMaxLengthRevertStackLimitMasking() {
        EditText e = (EditText) s.PasswordTextBox1.getView();
        s.Textboxing1.RegisPasswordTextBox(s.PasswordTextBox1);
        s.Textboxing1.MaxLength(4);
        s.PasswordTextBox1.Text("abcd");
        // A fifth character beyond MaxLength 4 is reverted, with the cursor left at 4.
        e.append("e");
        assertEquals("abcd", s.PasswordTextBox1.Text());
        assertEquals(4, e.getSelectionStart());
        // 0 lifts the limit.
        s.Textboxing1.MaxLength(0);
        e.append("e");
        assertEquals("abcde", s.PasswordTextBox1.Text());

        listen("AfterCodeInput");
        CodeInput2 ci = code();
        // Only the first four digits are taken and fire AfterCodeInput; the extra key 7 on a full
        // code changes nothing.
        s.Textboxing1.SetCode("123456");
        type(ci, "7");
        assertEquals(Arrays.asList("1234"), events);
        assertEquals(Arrays.asList('1', '2', '3', '4'), s.Textboxing1.GetCode());

        s.Textboxing1.SetShowPass(false);
        // With SetShowPass(false), each digit is drawn as an asterisk.
        assertEquals("****", texts(ci));
        s.Textboxing1.SetShowPass(true);
        assertEquals("1234", texts(ci));
    }

    @Test
    public void noCodeBeforeSetMCodeSecondSetMCodeIgnoredBadAlphaKeepsColour() {
        // Before any SetMCode there is no code, so GetCode returns null.
        assertNull(s.Textboxing1.GetCode());
        code();
        // A second SetMCode is ignored: PasswordTextBox1 stays attached.
        s.Textboxing1.SetMCode(s.PasswordTextBox1, DATA);
        assertNotNull(s.PasswordTextBox1.getView().getParent());
        // SetCode writes into the first code input's box, TextBox1.
        s.Textboxing1.SetCode("1234");
        assertEquals("1234", s.TextBox1.Text());
        // 256 is outside 0..255, so the colour comes back unchanged.
        assertEquals(0xFF112233, s.Textboxing1.Fading(0xFF112233, 256));
    }
}
