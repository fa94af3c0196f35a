/*
 * Builds the main screen's components, registers each under a name in the form environment, and
 * starts an empty global list. Its three public methods each create a compiled frame object, give
 * it a starting value, run the frame's procedure and return a value taken from the frame. Both
 * filters start the frame's $name as an empty text. They then pass each item of a list to the
 * frame's procedure and return whatever $name holds afterwards. The first filter gets its list
 * from a static call on Screen1$frame8, and the second takes the list as an argument.
 */
package com.dorlevo.submaker;

import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.Image;
import com.google.appinventor.components.runtime.PasswordTextBox;
import com.google.appinventor.components.runtime.Slider;
import com.google.appinventor.components.runtime.TextBox;
import com.google.appinventor.components.runtime.VerticalArrangement;
import com.google.appinventor.components.runtime.VideoPlayer;
import com.google.appinventor.components.runtime.util.YailList;

import gnu.expr.ModuleMethod;
import gnu.lists.LList;

import nara.narisoft.kuszab86.FAB.NaraFAB;
import nara.narisoft.kuszab86.OwnListview.OwnListview;
import nara.narisoft.kuszab86.StreamPlayer.StreamPlayer;
import nara.narisoft.kuszab86.StreamPlayer.StreamingMp3Player;
import nara.narisoft.kuszab86.Textboxing.Textboxing;
import nara.narisoft.kuszab86.Utility.Utility;

// The app's main screen: creates and names its components, holds the global item list, and runs
// the two filters and the index test through the compiled frames.
public class Screen1 extends Form {
    // Symbols (shown in "not bound" errors and used as names), the 1-based item fields and the
    // argument types of the primitive calls.
    static final String Lit15 = "name", Lit22 = "item", Lit474 = "index", Lit25 = "StreamPlayer1",
            Lit26 = "GetCurrentPosition", Lit58 = "g$items";
    /**
     * Boxed small integers used as constant arguments; they are kept as named literals so each
     * call site reuses the same objects.
     */
    static final Integer Lit11 = 1, Lit23 = 2, Lit28 = 3, Lit31 = 4;
    /**
     * Each list gives the type names of one primitive call's arguments in order; for example,
     * Lit33 describes a call with three text arguments.
     */
    static final LList Lit24 = LList.list2("list", "number"), Lit27 = LList.list2("number", "number"),
            Lit29 = LList.list2("list", "number"), Lit30 = LList.list2("number", "number"),
            Lit32 = LList.list2("list", "number"), Lit33 = LList.list3("text", "text", "text"),
            Lit35 = LList.list2("list", "number"), Lit36 = LList.list2("number", "number"),
            Lit37 = LList.list2("list", "number"), Lit38 = LList.list2("number", "number"),
            Lit39 = LList.list2("list", "number"), Lit40 = LList.list3("text", "text", "text"),
            Lit610 = LList.list2("any", "any"), Lit611 = LList.list2("any", "any");

    /**
     * Public fields are set once in $define and read by name from outside, for example by tests
     * through s.NaraFAB1.
     */
    public VideoPlayer VideoPlayer1;
    public StreamPlayer StreamPlayer1;
    public VerticalArrangement VerticalArrangement1;
    public OwnListview OwnListview1;
    public NaraFAB NaraFAB1;
    public TextBox TextBox1;
    public PasswordTextBox PasswordTextBox1;
    public Image Image1;
    public Textboxing Textboxing1;
    public Slider Slider1;
    public StreamingMp3Player StreamingMp3Player1;
    public Utility Utility1;

    /**
     * Components are created in a set order. VideoPlayer1 must exist before StreamPlayer1 so that
     * it can be passed to RegisVideoPlayer.
     */
    @Override
    public void $define() {
        // The player is 200 high. Its name is written out here, while StreamPlayer1 below uses the
        // Lit25 constant with the same text.
        VideoPlayer1 = named("VideoPlayer1", new VideoPlayer(this));
        VideoPlayer1.Height(200);
        StreamPlayer1 = named(Lit25, new StreamPlayer(this));
        StreamPlayer1.RegisVideoPlayer(VideoPlayer1);
        VerticalArrangement1 = named("VerticalArrangement1", new VerticalArrangement(this));
        OwnListview1 = named("OwnListview1", new OwnListview(this));
        NaraFAB1 = named("NaraFAB1", new NaraFAB(this));
        TextBox1 = named("TextBox1", new TextBox(this));
        PasswordTextBox1 = named("PasswordTextBox1", new PasswordTextBox(this));
        Image1 = named("Image1", new Image(this));
        Textboxing1 = named("Textboxing1", new Textboxing(this));
        Slider1 = named("Slider1", new Slider(this));
        Slider1.Width(-2);
        StreamingMp3Player1 = named("StreamingMp3Player1", new StreamingMp3Player(this));
        Utility1 = named("Utility1", new Utility(this));
        // The global list starts with zero items. It is stored under its symbol, so code that
        // looks it up by name finds it.
        addToGlobalVarEnvironment(Lit58, YailList.makeList(new Object[0]));
    }

    /**
     * Registers the component under its name and returns it unchanged, so one assignment both
     * names and stores each component.
     */
    private <T> T named(String name, T component) {
        addToFormEnvironment(name, component);
        return component;
    }

    /** First filter: the texts of the global list's items whose start < position < end. */
    public Object filterGlobal() throws Throwable {
        Screen1$frame0 frame = new Screen1$frame0();
        frame.$name = "";
        // The list comes from a static call and not from an argument. forEach casts it to
        // Iterable, so any value that is not iterable throws ClassCastException.
        forEach(frame.lambda$Fn10, Screen1$frame8.lambda163());
        return frame.$name;
    }

    /** Second filter: the same over the given list. */
    public Object filter(Object list) throws Throwable {
        Screen1$frame2 frame = new Screen1$frame2();
        // $name is reset to an empty text before each call, so results never carry over from an
        // earlier call.
        frame.$name = "";
        forEach(frame.lambda$Fn15, list);
        return frame.$name;
    }

    /** True when the index is 3 or 1. */
    public Object indexTest(Object index) throws Throwable {
        Screen1$frame8 frame = new Screen1$frame8();
        // The index is placed on a fresh frame before its procedure runs, and the result is
        // returned as an Object without conversion.
        frame.$index = index;
        return frame.lambda$Fn159.apply0();
    }

    /**
     * Items go to proc one at a time, in list order. A null list throws NullPointerException, and
     * a Throwable from proc stops the loop and reaches the caller.
     */
    private static void forEach(ModuleMethod proc, Object list) throws Throwable {
        for (Object item : (Iterable<?>) list) {
            proc.apply1(item);
        }
    }
}
