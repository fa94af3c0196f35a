/*
 * Robolectric tests for the list component on a set-up Screen1. Each test builds a row structure
 * from the Set* helpers, registers it on VerticalArrangement1 with RegisHVA, feeds rows through
 * Start, idles the main looper and then inspects the ListView's row views by id. Delegated
 * handlers added in up() turn each raised event into a string in ev, so event tests compare the
 * whole sequence at once. Image tests serve PNGs from a local HttpServer or write them to storage,
 * then poll with load() until the picture of the expected width replaces the placeholder.
 */
package com.dorlevo.submaker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.*;
import android.widget.*;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.util.YailList;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import nara.narisoft.kuszab86.OwnListview.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OwnListviewTest {
  /**
   * ARGB colours are used both as row data, passed as decimal strings, and as the expected text or
   * pixel colour. K is the text colour the four entry helpers pass.
   */
  static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff, K = 0xff000000;
  Screen1 s;
  OwnListview o;
  /**
   * Holds one entry per delegated event: its name followed by its argument list, e.g.
   * AfterClicked[1, [B, Stop, false, 30], 1].
   */
  List<String> ev = new ArrayList<>();
  /**
   * It is volatile because it is incremented on the HttpServer's handler thread and read on the
   * test thread. It counts the image requests the server answered.
   */
  volatile int hits;

  @Before public void up() {
    s = Robolectric.buildActivity(Screen1.class).setup().get();
    o = s.OwnListview1;
    s.VerticalArrangement1.Height(600);
    // Registering for delegation routes these component events to the lambda, which records the
    // name and arguments in ev in the order they fire.
    for (String e : "AfterClicked AfterLongClicked CheckBoxChanged SliderChanged SwipeRefreshing".split(" "))
      EventDispatcher.registerEventForDelegation(o, e, a -> ev.add(e + Arrays.asList(a)));
  }

  static YailList L(Object... a) { return YailList.makeList(a); }
  /**
   * The four entry helpers differ only in the component kind and the third argument. Every other
   * argument is a fixed default (the two leading -1 values, size 14, colour K), so a test states
   * only what it varies.
   */
  YailList lab(String c) { return o.SetLabel(-1, -1, c, 0, false, false, 14, 0, K, false, ""); }
  YailList btn(String c) { return o.SetButton(-1, -1, c, 0, false, false, 14, 0, K, false, ""); }
  YailList icon() { return o.SetIcon(-1, -1, "", 0, false, false, 14, 0, K, "&#65;"); }
  YailList chk() { return o.SetCheckBox(-1, -1, "", 0, false, false, 14, K, "ok"); }
  // [label, button, checkbox, slider] and two rows
  YailList abc() { return L(lab(""), btn(""), chk(), o.SetSlider(100, "", RED, BLUE, 50, 10, true)); }
  /**
   * Two rows for abc(): label text (HTML in row 1), button text, checkbox state as a string, and
   * slider value.
   */
  static final Object[] AB = {L("<b>A</b>", "Go", "true", "20"), L("B", "Stop", "false", "30")};

  /**
   * The structure is registered before Start hands over the rows. The ListView is returned only
   * after the looper has run the layout.
   */
  ListView show(YailList st, Object... rows) {
    o.RegisHVA(s.VerticalArrangement1, st);
    o.Start(L(rows));
    return lay();
  }

  ListView lay() {
    // Runs posted main-thread work so the rows the component builds exist before getLs is read.
    shadowOf(getMainLooper()).idle();
    return (ListView) o.getLs();
  }

  /**
   * Rows are 1-based. The ids these tests rely on are the entry's 1-based position in the
   * structure, plus 2000 for labels and 1000 for icons, with 0 for the row's own view. In the
   * first test the label is 2001, the button 2 and the icon 1003.
   */
  View at(int row, int id) { return lay().getChildAt(row - 1).findViewById(id); }
  String text(int row, int id) { return ((TextView) at(row, id)).getText().toString(); }

  /**
   * Id 1 is the image entry here. Returns null until the component has set a RoundedDrawable,
   * which lets load() poll.
   */
  Bitmap bmp(int row) {
    Drawable d = ((ImageView) at(row, 1)).getDrawable();
    return d instanceof RoundedDrawable ? ((RoundedDrawable) d).getSourceBitmap() : null;
  }

  /** Waits (bounded) for row's picture of w px wide. */
  Bitmap load(int row, int w) throws InterruptedException {
    // Runs up to 100 rounds, each advancing the looper 100 ms and sleeping 20 ms of real time so
    // background loading threads can finish. The width test skips the 7 px placeholder and waits
    // for the 20 px picture.
    for (int i = 0; i < 100; i++) {
      Bitmap b = bmp(row);
      if (b != null && b.getWidth() == w) return b;
      shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(20);
    }
    throw new AssertionError("no picture in row " + row);
  }

  /**
   * Image type 2 is TYPE_INT_ARGB. The picture is w wide and w/2+1 tall (40 gives 40×21), all in
   * one colour, so any pixel read later names its source.
   */
  static byte[] png(int w, int rgb) throws IOException {
    java.awt.image.BufferedImage bi = new java.awt.image.BufferedImage(w, w / 2 + 1, 2);
    for (int x = 0; x < bi.getWidth(); x++) for (int y = 0; y < bi.getHeight(); y++) bi.setRGB(x, y, rgb);
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    javax.imageio.ImageIO.write(bi, "png", b);
    return b.toByteArray();
  }

  HttpServer serve() throws IOException {
    // Port 0 lets the system choose a free port; callers read it back with getAddress().getPort().
    HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    byte[] p = png(40, BLUE);
    // Every path gets the same 40 px blue PNG, so tests tell sources apart by colour and count
    // requests through hits.
    srv.createContext("/", x -> {
      hits++;
      x.sendResponseHeaders(200, p.length);
      x.getResponseBody().write(p);
      x.close();
    });
    srv.start();
    return srv;
  }

  @Test public void rowsShowTheirDataInTheStructuresComponents() {
    // SetContainer named "c" holds the label and button, whose third argument is "c". The row
    // values fill the remaining entries in order: label, button, icon colour, checkbox, slider.
    ListView ls = show(L(o.SetContainer(-2, -1, "", "c", false, 1, 1), lab("c"), btn("c"), icon(), chk(),
        o.SetSlider(100, "", RED, BLUE, 50, 10, true)),
        L("<b>A</b>", "Go", "" + GREEN, "true", "40"), L("B", "Stop", "" + RED, "false", "20"));
    assertEquals(2, ls.getChildCount());
    // The label's parent sits inside the row's own view (id 0), and the label and button share
    // that parent, so both went into the container.
    assertSame(at(1, 0), ((View) at(1, 2001).getParent()).getParent());
    assertSame(at(1, 2001).getParent(), at(1, 2).getParent());
    // Row 1's "<b>A</b>" shows as "A" because labels render HTML.
    assertEquals("A Go B Stop", text(1, 2001) + " " + text(1, 2) + " " + text(2, 2001) + " " + text(2, 2));
    assertEquals(GREEN, ((TextView) at(1, 1003)).getCurrentTextColor());
    assertEquals(RED, ((TextView) at(2, 1003)).getCurrentTextColor());
    assertTrue(((CheckBox) at(1, 4)).isChecked());
    assertFalse(((CheckBox) at(2, 4)).isChecked());
    // Progress is 10 below each row value (40 gives 30, 20 gives 10), matching the 10 passed to
    // SetSlider.
    assertEquals(30, ((SeekBar) at(1, 5)).getProgress());
    assertEquals(10, ((SeekBar) at(2, 5)).getProgress());
  }

  @Test public void editsShowAfterRefresh() {
    show(abc(), AB);
    // AddValue changes the data only; Listcount stays 2 until Refresh rebuilds the list.
    o.AddValue(L("C", "X", "false", "10"));
    assertEquals(2, o.Listcount());
    o.Refresh();
    assertEquals(3, o.Listcount());
    // GetValue and SetValue take a 1-based row, then a 1-based column.
    assertEquals("C", o.GetValue(3, 1));
    o.SetValue("Y", 3, 2);
    assertEquals(L("C", "Y", "false", "10"), o.GetListValue(3));
    o.Refresh();
    assertEquals("Y", text(3, 2));
    // Removing row 1 shifts B up to row 1 once refreshed.
    o.Remove(1);
    o.Refresh();
    assertEquals(2, o.Listcount());
    assertEquals("B", text(1, 2001));
    // Clear needs no Refresh: after idling, the list has no rows.
    o.Clear();
    assertEquals(0, lay().getChildCount());
  }

  @Test public void rowEventsReachHandlers() {
    show(abc(), AB);
    // Each event carries the row, that row's values and the view id. A label click reports 1, not
    // 2001, while the long click below keeps 2001.
    at(1, 0).performClick();
    at(2, 2001).performClick();
    // Row 2's checkbox starts false, so the click reports true.
    at(2, 3).performClick();
    at(1, 2001).performLongClick();
    // A touch at x=1 on row 2's slider reports 20.
    at(2, 4).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    assertEquals("[AfterClicked[1, [<b>A</b>, Go, true, 20], 0], AfterClicked[2, [B, Stop, false, 30], 1], "
        + "CheckBoxChanged[2, true, 3], AfterLongClicked[1, [<b>A</b>, Go, true, 20], 2001], SliderChanged[2, 20, 4]]",
        ev.toString());
    // SelectedIndex is 2 even though a later event, the long click, was on row 1.
    assertEquals(2, o.SelectedIndex());
  }

  @Test public void imagesLoadFromEachKindOfPath() throws Exception {
    HttpServer srv = serve();
    try {
      File ext = Environment.getExternalStorageDirectory(), g = new File(s.getCacheDir(), "g.png");
      Files.write(new File(ext, "r.png").toPath(), png(40, RED));
      Files.write(new File(ext, "w.png").toPath(), png(7, K));
      Files.write(g.toPath(), png(40, GREEN));
      // The placeholder is 7 px wide; that width identifies row 3's still-loading network picture
      // in the first check.
      o.ImageLoading("/w.png");
      show(L(o.SetImage(20, 10, "", 0, 3)), L("/r.png"), L("file://" + g),
          L("http://127.0.0.1:" + srv.getAddress().getPort() + "/b.png"));
      assertEquals(7, bmp(3).getWidth());
      assertEquals(ImageView.ScaleType.FIT_XY, ((ImageView) at(1, 1)).getScaleType());
      int[] want = {RED, GREEN, BLUE};
      // Pixel (10, 5) lies inside each 20 px picture and must match the colour its source was
      // written in.
      for (int r = 1; r <= 3; r++) assertEquals(want[r - 1], load(r, 20).getPixel(10, 5));
      NaraImage n = new NaraImage(s);
      n.Picture(g.getPath());
      n.Radius(8);
      // Scaling 1 gives CENTER_INSIDE and 7 gives CENTER_CROP; ScalePictureToFit(false) then
      // switches to FIT_CENTER.
      n.Scaling(1);
      n.RotationAngle(45);
      assertEquals(8f, n.view.getCornerRadius(), 0);
      assertEquals(ImageView.ScaleType.CENTER_INSIDE, n.view.getScaleType());
      assertEquals(45f, n.view.getRotation(), 0);
      assertEquals(GREEN, ((RoundedDrawable) n.view.getDrawable()).getSourceBitmap().getPixel(1, 1));
      n.Scaling(7);
      assertEquals(ImageView.ScaleType.CENTER_CROP, n.view.getScaleType());
      n.ScalePictureToFit(false);
      assertEquals(ImageView.ScaleType.FIT_CENTER, n.view.getScaleType());
    } finally {
      // Stopped in finally so a failed assertion does not leave the port bound.
      srv.stop(0);
    }
  }

  @Test public void cachedUrlImageIsShownFromDiskUntilDropped() throws Exception {
    HttpServer srv = serve();
    try {
      String url = "http://127.0.0.1:" + srv.getAddress().getPort() + "/c.png";
      // Turned on before the first load, which is the load later iterations expect to find on
      // disk.
      o.CacheToStorage(true);
      show(L(o.SetImage(20, 10, "", 0, 0)), L(url));
      load(1, 20);
      // Iteration 0 changes nothing, 1 drops this URL's entry, and 2 clears the whole cache. Hits
      // go 1, 2, 3: the untouched entry reloads without a request, and each drop forces exactly
      // one more fetch.
      Runnable[] act = {() -> { }, () -> o.ClearSpecifiedChache(url), o::clearCache};
      for (int i = 0; i < 3; i++) {
        act[i].run();
        Picasso.with(s).invalidate(url); // as after a restart: only the disk cache remains
        o.Refresh();
        load(1, 20);
        assertEquals(i + 1, hits);
      }
      // started again after that clearCache and load: the entry is on disk until this run's clearCache
      o = Robolectric.buildActivity(Screen1.class).setup().get().OwnListview1;
      // The disk cache keys entries by the URL's hashCode as a decimal string.
      String key = String.valueOf(url.hashCode());
      assertTrue(o.picasso.mDiskCache.containsKey(key));
      o.clearCache();
      assertFalse(o.picasso.mDiskCache.containsKey(key));
    } finally {
      srv.stop(0);
    }
  }

  @Test public void pullToRefreshFiresSwipeRefreshingAndRegisteringAgainMovesTheList() throws Exception {
    // Both are set before show, so the list is wrapped in a SwipeRefreshLayout when it is
    // registered.
    o.EnableSwipeRefresh(true);
    o.SwipeBackColor(GREEN);
    ListView ls = show(abc(), AB);
    SwipeRefreshLayout srl = (SwipeRefreshLayout) ls.getParent();
    // The layout sits in a holder that must be the arrangement's first child.
    ViewGroup main = (ViewGroup) srl.getParent();
    assertSame(srl, main.getChildAt(0));
    assertSame(main, ((ViewGroup) s.VerticalArrangement1.getView()).getChildAt(0));
    // Actions 0, 2, 2, 1 are DOWN, MOVE, MOVE, UP, with event times 0 to 30 ms: a 450 px downward
    // drag from y 50 to 500.
    int[] ys = {50, 100, 500, 500}, acts = {0, 2, 2, 1};
    for (int i = 0; i < 4; i++) srl.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, acts[i], 100, ys[i], 0));
    // The spinner is the layout's second child; its background must carry the SwipeBackColor.
    View spin = srl.getChildAt(1);
    assertEquals(GREEN, ((ShapeDrawable) spin.getBackground()).getPaint().getColor());
    java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
    end.setAccessible(true);
    end.invoke(spin); // Robolectric never ends the spinner's animation
    assertEquals("[SwipeRefreshing[]]", ev.toString());
    assertTrue(srl.isRefreshing());
    o.CancelRefreshing();
    assertFalse(srl.isRefreshing());
    // Registering a second time leaves the arrangement with one child, so the holder is moved
    // rather than added again.
    ls = show(abc(), AB);
    assertEquals(1, ((ViewGroup) s.VerticalArrangement1.getView()).getChildCount());
    assertEquals(2, ls.getChildCount());
  }

  @Test public void rippleDrawsOnTouchAndClicksStillReport() {
    ShadowChoreographer.setPaused(true); // frames only as the clock moves
    o.RippleEffect(true);
    o.RippleColor(GREEN);
    o.RippleAlpha(100);
    o.RippleZoom(true);
    show(abc(), AB);
    ViewGroup item = (ViewGroup) lay().getChildAt(0);
    // With RippleEffect on, each row item wraps its content in a RippleView two levels above the
    // row's own view.
    RippleView rv = (RippleView) item.getChildAt(0);
    assertSame(rv, at(1, 0).getParent().getParent());
    boolean[] done = {false};
    rv.setOnRippleCompleteListener(r -> done[0] = true);
    int[] col = {0};
    float[] sc = {1};
    // The overriding canvas records the colour of the last circle drawn, with its alpha in the top
    // byte, and the largest horizontal scale seen while drawing.
    Canvas c = new Canvas(Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888)) {
      @Override public void drawCircle(float x, float y, float r, Paint p) {
        col[0] = p.getAlpha() << 24 | p.getColor() & 0xffffff;
        // the legacy canvas keeps its scale in its shadow
        sc[0] = Math.max(sc[0], ReflectionHelpers.getField(Shadow.extract(this), "scaleX"));
      }
    };
    // a tap at (20, 20), on row 1's button
    item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
    item.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 20, 20, 0));
    // Advances at most 60 frames of 20 ms, stopping early once the completion listener fires.
    for (int i = 0; i < 60 && !done[0]; i++) {
      shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
      rv.draw(c);
    }
    // Alpha 100 from RippleAlpha over GREEN's RGB gives 100<<24 | 0x00ff00.
    assertEquals(100 << 24 | 0xff00, col[0]);
    // A scale above 1 shows RippleZoom took effect.
    assertTrue(sc[0] > 1);
    assertTrue(done[0]);
    // The tap still reaches the row: one click on row 1, reported with the button's id 2.
    assertEquals("[AfterClicked[1, [<b>A</b>, Go, true, 20], 2]]", ev.toString());
  }

  @Test public void labelsShowHtmlUnlessTurnedOffAndIconsTakeTheIconFont() throws Exception {
    NaraFABTest.assets(s);
    // Icon entries must use this font file.
    o.FontIcon("fa.ttf");
    show(L(lab(""), icon()), L("<b>Hi</b>", "" + RED), L("<i>x</i>", "" + RED));
    Spanned t = (Spanned) ((TextView) at(1, 2001)).getText();
    assertEquals("Hi", t.toString());
    // The label's text is a Spanned whose first two characters carry a bold StyleSpan from the <b>
    // tags.
    assertEquals(Typeface.BOLD, t.getSpans(0, 2, StyleSpan.class)[0].getStyle());
    // The 1 is the label's position in the structure, not a row: both rows show raw tags
    // afterwards.
    o.setLabelHTML(1, false);
    assertEquals("<b>Hi</b> <i>x</i>", text(1, 2001) + " " + text(2, 2001));
    // The icon at position 2 has id 1002 and must use the font registered under that file name.
    assertEquals("fa.ttf", shadowOf(((TextView) at(1, 1002)).getTypeface()).getFontDescription().getFamilyName());
  }

  @Test public void labelAndButtonKeepBoldAndItalicUnderTheirFont() {
    // The fifth argument asks for bold and the sixth for italic; the plain copies must stay
    // NORMAL.
    show(L(o.SetLabel(-1, -1, "", 0, true, false, 14, 0, K, false, ""), lab(""),
        o.SetButton(-1, -1, "", 0, false, true, 14, 0, K, false, ""), btn("")), L("A", "B", "Go", "Stop"));
    assertEquals(Typeface.BOLD, ((TextView) at(1, 2001)).getTypeface().getStyle());
    assertEquals(Typeface.NORMAL, ((TextView) at(1, 2002)).getTypeface().getStyle());
    assertEquals(Typeface.ITALIC, ((TextView) at(1, 3)).getTypeface().getStyle());
    assertEquals(Typeface.NORMAL, ((TextView) at(1, 4)).getTypeface().getStyle());
  }

  @Test public void onClickStripsIconAndLabelIdOffsets() {
    // RED as a row value is the string of a signed int, so it appears as -65536 in the event.
    show(L(icon(), lab("")), L("" + RED, "A"));
    // Clicks report ids with the 1000 and 2000 offsets removed: 1 and 2.
    at(1, 1001).performClick();
    at(1, 2002).performClick();
    assertEquals("[AfterClicked[1, [-65536, A], 1], AfterClicked[1, [-65536, A], 2]]", ev.toString());
  }

  @Test public void entryTypesMatchBySubstringAndBadValuesFallBack() {
    YailList l = lab(""), b = btn(""), i = icon();
    // Kinds match by substring, so "myLabel" acts as a label and "imageButton" as a button.
    l.set(0, "myLabel");
    b.set(0, "imageButton");
    // The "Spinner" entry is of no known kind. It takes no row value and no position, so the icon
    // is 1003 and the checkbox 4.
    show(L(l, b, L("Spinner", 1, 1, ""), i, chk()), L("A", "Go", "red", "TRUE"), L("B", "Stop", "", "yes"));
    assertEquals("A", text(1, 2001));
    assertTrue(at(1, 2) instanceof Button);
    // "red" is not a colour number, so the icon's text colour falls back to 0.
    assertEquals(0, ((TextView) at(1, 1003)).getCurrentTextColor());
    // "TRUE" checks the box, while "yes" leaves it unchecked.
    assertTrue(((CheckBox) at(1, 4)).isChecked());
    assertFalse(((CheckBox) at(2, 4)).isChecked());
  }
}
