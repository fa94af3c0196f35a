/*
 * Robolectric tests of the NaraFAB component on Screen1. JUnit builds a new instance for each
 * test, so each test starts with a fresh activity. The tests find each button by walking the views
 * added to the content frame after setup. They then check sizes, margins, colours and icons, click
 * events by button number, fade animations, icon swaps, what Clear does, the orientation sensor
 * listener across pause and resume, and the RealPath rules of several components. assets() puts a
 * font and an image where the asset lookup finds them.
 */
package com.dorlevo.submaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.ReplForm;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import nara.narisoft.kuszab86.FAB.NaraFAB;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class NaraFABTest {
    final ActivityController<Screen1> ac = Robolectric.buildActivity(Screen1.class).setup();
    final Screen1 s = ac.get();
    final NaraFAB f = s.NaraFAB1;
    final ViewGroup content = s.findViewById(android.R.id.content);
    /**
     * This is the index of the last child at setup, so the overlay that the n-th CreateFAB call
     * adds is at base + n.
     */
    final int base = content.getChildCount() - 1;

    /** Button n: the round view inside the n-th overlay added by the test. */
    ViewGroup fab(int n) {
        // The path goes from the overlay to its first child, a LinearLayout whose gravity is
        // checked below, and then to the round button inside it.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) content.getChildAt(base + n)).getChildAt(0)).getChildAt(0);
    }

    static TextView icon(View b) {
        // The icon TextView is reached through the button's tag, not through the child hierarchy.
        return (TextView) b.getTag();
    }

    /** Alpha at the start of the view's animation. */
    static float startAlpha(View v) {
        // The animation is given start time 0 and sampled at time 0, which gives its first alpha.
        // A fade-out gives 1, and a fade-in gives 0.
        Transformation t = new Transformation();
        v.getAnimation().setStartTime(0);
        v.getAnimation().getTransformation(0, t);
        return t.getAlpha();
    }

    static void png(java.io.OutputStream o) {
        // The image is a blank 8 by 8 ARGB bitmap encoded as PNG, the same for the asset and for
        // the file icon.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
    }

    /** Puts first (Robolectric's font lookup fails at an apk without assets) a package of fa.ttf and ic.png. */
    static void assets(Screen1 s) throws Exception {
        File apk = File.createTempFile("assets", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
            z.putNextEntry(new ZipEntry("assets/fa.ttf"));
            Files.copy(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"), z);
            z.putNextEntry(new ZipEntry("assets/ic.png"));
            png(z);
        }
        AssetManager am = s.getAssets();
        Class<?> c = Class.forName("android.content.res.ApkAssets");
        Object[] old = (Object[]) AssetManager.class.getMethod("getApkAssets").invoke(am);
        Object[] all = (Object[]) Array.newInstance(c, old.length + 1);
        // The new ApkAssets goes at index 0 and the old ones follow it, so these two names are
        // found in the new package.
        all[0] = c.getMethod("loadFromPath", String.class).invoke(null, apk.getPath());
        System.arraycopy(old, 0, all, 1, old.length);
        AssetManager.class.getMethod("setApkAssets", all.getClass(), boolean.class).invoke(am, all, true);
    }

    @Test
    public void createFabAddsRoundButtonsWithGlyphOrImage() throws Exception {
        assets(s);
        f.ColorBackground(Color.RED);
        f.ColorFont(Color.BLUE);
        f.FABSize(50);
        f.IconSize(20);
        f.IconCode("&#xf085;");
        f.FontIcon("fa.ttf");
        f.MarginRight(10);
        f.MarginBottom(20);
        f.Elevation(6);
        f.CreateFAB();
        // Sizes are set in dp and read back in pixels. For example, at density 1.5, 50 dp becomes
        // 75 px.
        float d = s.getResources().getDisplayMetrics().density;
        ViewGroup b = fab(1);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) b.getLayoutParams();
        assertEquals((int) (50 * d), lp.width);
        assertEquals((int) (50 * d), lp.height);
        assertEquals((int) (10 * d), lp.rightMargin);
        assertEquals((int) (20 * d), lp.bottomMargin);
        // The main looper is idled so layout runs before positions in the window are read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2], c = new int[2];
        b.getLocationInWindow(at);
        content.getLocationInWindow(c);
        // The content frame's right edge minus the button's right edge must equal the right
        // margin, and the next line checks the same for the bottom.
        assertEquals((int) (10 * d), c[0] + content.getWidth() - at[0] - b.getWidth());
        assertEquals((int) (20 * d), c[1] + content.getHeight() - at[1] - b.getHeight());
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, ((LinearLayout) b.getParent()).getGravity());
        GradientDrawable g = (GradientDrawable) b.getBackground();
        assertEquals(GradientDrawable.OVAL, g.getShape());
        assertEquals(Color.RED, g.getColor().getDefaultColor());
        assertEquals(6 * d, b.getElevation(), 0.01);
        TextView t = icon(b);
        assertSame(b.getChildAt(0), t.getParent().getParent());
        // The test expects the HTML entity to be turned into the single character U+F085.
        assertEquals("\uf085", t.getText().toString());
        assertEquals(Color.BLUE, t.getCurrentTextColor());
        // The icon size is given in sp, so the expected pixel size uses scaledDensity.
        assertEquals(20 * s.getResources().getDisplayMetrics().scaledDensity, t.getTextSize(), 0.01);
        assertEquals("fa.ttf", shadowOf(t.getTypeface()).getFontDescription().getFamilyName());

        // The PNG goes to the root of external storage, so the path "/i.png" below finds it under
        // the leading-slash rule tested in realPathRulesOfEveryComponent.
        try (FileOutputStream o = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "i.png"))) {
            png(o);
        }
        f.Icon("/i.png");
        f.CreateFAB();
        TextView t2 = icon(fab(2));
        assertTrue(t2.getBackground() instanceof BitmapDrawable);
        // An image icon is sized by IconSize in dp and has no text.
        assertEquals((int) (20 * d), t2.getLayoutParams().width);
        assertEquals("", t2.getText().toString());
    }

    @Test
    public void clicksReportTheButtonNumber() {
        List<Object> ids = new ArrayList<>();
        // Each ClickButtonFAB event records its first argument, the button's number.
        EventDispatcher.registerEventForDelegation(f, "ClickButtonFAB", a -> ids.add(a[0]));
        f.CreateFAB();
        f.CreateFAB();
        fab(1).performClick();
        // A click on the icon reports the same number as a click on its button.
        icon(fab(1)).performClick();
        fab(2).performClick();
        assertEquals(Arrays.asList(1, 1, 2), ids);
    }

    @Test
    public void invisibleFadesOutAndVisibleFadesIn() {
        f.CreateFAB();
        View b = fab(1);
        f.InvisibleFAB(1000, 1);
        // The view stays VISIBLE while the fade runs, but the visible flag is already false, and
        // the view turns GONE only after the full 1000 ms.
        assertEquals(View.VISIBLE, b.getVisibility());
        assertFalse(f.getVisible(1));
        assertEquals(1f, startAlpha(b), 0);
        assertEquals(1000, b.getAnimation().getDuration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, b.getVisibility());
        f.VisibleFAB(500, 1);
        assertEquals(View.VISIBLE, b.getVisibility());
        assertTrue(f.getVisible(1));
        assertEquals(0f, startAlpha(b), 0);
        assertEquals(500, b.getAnimation().getDuration());
    }

    @Test
    public void changeIconFadeSwapsTheGlyphBetweenFades() {
        f.CreateFAB();
        TextView t = icon(fab(1));
        ShadowLooper l = shadowOf(Looper.getMainLooper());
        f.ChangeIconFade("&#xf00c;", 100, 1);
        // Tasks run one at a time until the fade-out begins. The bound of 99 stops the loop if
        // alpha never changes.
        for (int i = 0; i < 99 && t.getAlpha() == 1; i++) l.runOneTask();
        assertTrue(t.getAlpha() < 1);
        // During the fade-out, the old glyph is still shown.
        assertEquals("\uf085", t.getText().toString());
        // When alpha reaches 0, the new glyph must already be set, before the fade-in brings it
        // back to 1.
        for (int i = 0; i < 99 && t.getAlpha() > 0; i++) l.runOneTask();
        assertEquals("\uf00c", t.getText().toString());
        l.idle();
        assertEquals(1f, t.getAlpha(), 0);
    }

    @Test
    public void twoIconChangesInARowEachChangeTheirOwnButton() {
        // With three buttons, two changes started back to back must each finish on their own
        // button, 1 and 3, and neither may change the other's button.
        for (int i = 0; i < 3; i++) f.CreateFAB();
        f.ChangeIconFade("&#45;", 150, 1);
        f.ChangeIconFade("&#33;", 150, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-", icon(fab(1)).getText().toString());
        assertEquals(1f, icon(fab(1)).getAlpha(), 0);
        assertEquals("!", icon(fab(3)).getText().toString());
        assertEquals(1f, icon(fab(3)).getAlpha(), 0);
    }

    void tap(int[] at) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up events go through the decor view at window coordinates, as a real tap
            // would, and the looper is idled after each one.
            s.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0], at[1], 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void clearEmptiesTheListsAndTakesTheButtonsOffTheScreen() {
        List<Object> ids = new ArrayList<>();
        EventDispatcher.registerEventForDelegation(f, "ClickButtonFAB", a -> ids.add(a[0]));
        f.CreateFAB();
        shadowOf(Looper.getMainLooper()).idle();
        View b = fab(1);
        int[] at = new int[2];
        b.getLocationInWindow(at);
        at[0] += b.getWidth() / 2;
        at[1] += b.getHeight() / 2;
        tap(at);
        assertEquals(Arrays.asList(1), ids);
        f.Clear();
        // After Clear, number 1 is out of range for both reading and fading.
        assertThrows(IndexOutOfBoundsException.class, () -> f.getVisible(1));
        assertThrows(IndexOutOfBoundsException.class, () -> f.InvisibleFAB(300, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(b.isShown());
        // A tap where the button was must add no further click.
        tap(at);
        assertEquals(Arrays.asList(1), ids);
    }

    @Test
    public void rotationFiresScreenChangedOnlyWhileResumed() {
        int[] n = {0};
        EventDispatcher.registerEventForDelegation(f, "ScreenChanged", a -> n[0]++);
        ShadowSensorManager sm = shadowOf((SensorManager) s.getSystemService(Screen1.SENSOR_SERVICE));
        // The sensor values are all zero. The test changes the display rotation rather than the
        // sensor data.
        SensorEvent e = SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION), new float[3]).build();
        assertTrue(sm.hasListener(f));
        sm.sendSensorEventToListeners(e);
        assertEquals(1, n[0]);
        // A second event with the same rotation must not fire the event again. The change to
        // ROTATION_90 then fires it once more.
        sm.sendSensorEventToListeners(e);
        assertEquals(1, n[0]);
        shadowOf(s.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        sm.sendSensorEventToListeners(e);
        assertEquals(2, n[0]);
        // Pausing removes the sensor listener and resuming adds it back, so events sent while
        // paused are not counted.
        ac.pause();
        assertFalse(sm.hasListener(f));
        sm.sendSensorEventToListeners(e);
        assertEquals(2, n[0]);
        ac.resume();
        assertTrue(sm.hasListener(f));
    }

    @Test
    public void realPathRulesOfEveryComponent() {
        String ext = Environment.getExternalStorageDirectory().getPath();
        for (UnaryOperator<String> p : Arrays.<UnaryOperator<String>>asList(f::RealPath, s.OwnListview1::RealPath,
                s.StreamPlayer1::RealPath, s.StreamingMp3Player1::RealPath, s.Utility1::RealPath)) {
            assertEquals("/x", p.apply("file:///x"));
            assertEquals("x", p.apply("//x"));
            assertEquals(ext + "/x", p.apply("/x"));
            assertEquals("x", p.apply("x"));
        }
        assertEquals(Build.VERSION.SDK_INT, f.BuildVersion());
        ReplForm r = Robolectric.buildActivity(ReplForm.class).setup().get();
        // Under ReplForm, a "//" path points into the AppInventor/assets folder on external
        // storage.
        assertEquals(ext + "/AppInventor/assets/x", new NaraFAB(r).RealPath("//x"));
    }

    @Test
    public void idsVisibleFlagsAndIconPrefixes() throws Exception {
        assets(s);
        // A name without a leading slash is loaded from the app's assets, which assets() set up.
        f.Icon("ic.png");
        f.CreateFAB();
        f.CreateFAB();
        assertTrue(icon(fab(1)).getBackground() instanceof BitmapDrawable);
        // Both the button and its icon take the button's number as their view id.
        assertEquals(2, fab(2).getId());
        assertEquals(2, icon(fab(2)).getId());
        View b = fab(1);
        f.InvisibleFAB(300, 1);
        b.clearAnimation();
        // A second InvisibleFAB on a button that is already hidden starts no animation, and the
        // same holds for VisibleFAB below.
        f.InvisibleFAB(300, 1);
        assertNull(b.getAnimation());
        assertFalse(f.getVisible(1));
        assertTrue(f.getVisible(2));
        f.VisibleFAB(300, 1);
        b.clearAnimation();
        f.VisibleFAB(300, 1);
        assertNull(b.getAnimation());
        f.Clear();
        f.Icon("none.png");
        f.CreateFAB();
        // After Clear, numbering starts again at 1. An image name that is not found leaves the
        // icon without a background.
        assertEquals(1, fab(3).getId());
        assertNull(icon(fab(3)).getBackground());
    }
}
