/*
 * Robolectric tests that build the Screen1 activity and drive its Utility1 extension. run catches
 * results that arrive as events: it keeps the dispatched arguments in got and returns them after
 * the call. The browser tests rely on the current path and back history that one Utility instance
 * keeps between calls, so their call order matters.
 */
package com.dorlevo.submaker;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.util.YailList;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import nara.narisoft.kuszab86.Utility.Utility;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
  /**
   * NOW is read once, and the cut-off test keeps two hours either side of seven days from it, so
   * setup time cannot move a row across the line.
   */
  static final long DAY = 86400000L, NOW = System.currentTimeMillis();
  final Utility u = Robolectric.buildActivity(Screen1.class).setup().get().Utility1;
  /**
   * A one-slot array lets the handler lambda write into it, and a later dispatch overwrites it.
   */
  final Object[][] got = new Object[1][];

  static YailList row(Object... f) {
    return YailList.makeList(f);
  }

  // A latest row: field 2 the type, field 4 the time.
  static YailList at(String type, long ms) {
    return row(0, "", type, "", ms);
  }

  Object[] run(String event, Runnable call) {
    EventDispatcher.registerEventForDelegation(u, event, a -> got[0] = a);
    call.run();
    return got[0];
  }

  static List<String> names(List<?> listing) {
    List<String> n = new ArrayList<>();
    for (Object r : listing) n.add(((YailList) r).getString(0));
    return n;
  }

  @Test
  public void latestGivesWeekTopTenTypesAndCategories() {
    YailList a = at("A", NOW), b = at("B", NOW), a2 = at("A", NOW);
    Object[] r = run("Result", () -> u.setLatest(row(a, b, a2)));
    assertEquals(asList(asList(a, b), asList(a, b, a2), asList("A", "B"),
        asList(asList(a, a2), asList(b))), asList(r));
  }

  @Test
  public void latestWeekCutOffTypeOrderAndTopTen() {
    // Twelve rows in all: aOld lies two hours outside the week, bIn two hours inside it, and the
    // eight extra Bs push the list past ten.
    YailList aOld = at("A", NOW - 7 * DAY - 7200000), bIn = at("B", NOW - 7 * DAY + 7200000),
        cOld = at("C", NOW - 30 * DAY), aNew = at("A", NOW);
    List<Object> rows = new ArrayList<>(asList(aOld, bIn, cOld, aNew));
    List<Object> bs = new ArrayList<>(asList(bIn));
    for (int i = 0; i < 8; i++) {
      YailList b = at("B", NOW);
      rows.add(b);
      bs.add(b);
    }
    Object[] r = run("Result", () -> u.setLatest(YailList.makeList(rows)));
    // Only rows inside the week count here, the first of each type in order, so aOld and cOld drop
    // out.
    assertEquals(asList(bIn, aNew), r[0]);
    // The top ten ignores age and takes the first ten input rows.
    assertEquals(rows.subList(0, 10), r[1]);
    assertEquals(asList("B", "A"), r[2]);
    // Groups follow the week's type order but hold every row of their type, so aOld joins aNew,
    // all nine Bs stay, and C gets no group.
    assertEquals(asList(bs, asList(aOld, aNew)), r[3]);
  }

  @Test
  public void chartSumsIncomeAndExpensePerDayOfMonth() {
    Object[] r = run("ResultChart", () -> u.setChart(row(
        row(0, "01/03/2026", 0, 0, 0, 0, "100", "Pemasukan"),
        row(0, "Sun 01/03/2026 10:00", 0, 0, 0, 0, "30", "Pengeluaran"),
        row(0, "01/03/2026", 0, 0, 0, 0, "20", "Pemasukan Gaji"),
        row(0, "15/03/2026", 0, 0, 0, 0, "5", "Belanja"),
        row(0, "15/02/2026", 0, 0, 0, 0, "999", "Pemasukan")), "03/2026"));
    List<?> chart = (List<?>) r[0];
    // March 2026 gives 31 [income, expense] pairs, indexed by day minus one. On day 1, the two
    // Pemasukan rows sum to 120 and the Pengeluaran row inside the longer date text gives 30. The
    // Belanja 5 counts as expense on day 15, and the February 999 is left out.
    assertEquals(31, chart.size());
    for (int d = 0; d < 31; d++) {
      assertEquals(d == 0 ? asList(120, 30) : d == 14 ? asList(0, 5) : asList(0, 0), chart.get(d));
    }
  }

  @Test
  public void jsonRoundTripAndBadTextGivesEmpty() {
    List<Object> v = asList("a", 1, asList("b", true));
    String s = u.JsonEncode(v);
    assertEquals("[\"a\",1,[\"b\",true]]", s);
    assertEquals(v, u.JsonDecode(s));
    // Malformed JSON decodes to an empty string instead of throwing.
    assertEquals("", u.JsonDecode("{bad"));
  }

  @Test
  public void browserListsSdCardFoldersFirstAndMainPath() throws Exception {
    File sd = Environment.getExternalStorageDirectory();
    for (String d : new String[] {"zdir", "adir"}) new File(sd, d).mkdirs();
    file(sd, "b.txt", 2048);
    file(sd, "a.txt", 10);
    // Before any listing the path is "/", and after GetToSDCARD it is the card's path plus a
    // slash.
    assertEquals("/", u.MainPath());
    List<?> l = u.GetToSDCARD();
    // Folders come first, then files, each sorted by name. A row holds the name, absolute path,
    // kind and size, so 2048 bytes read as 2KB.
    assertEquals(asList("adir", "zdir", "a.txt", "b.txt"), names(l));
    assertEquals(new File(sd, "zdir").getAbsolutePath(), ((YailList) l.get(1)).getString(1));
    assertEquals("Folder", ((YailList) l.get(1)).getString(2));
    assertEquals(asList("b.txt", new File(sd, "b.txt").getAbsolutePath(), "File", "2KB"), l.get(3));
    assertEquals(sd.getAbsolutePath() + "/", u.MainPath());
  }

  @Test
  public void sizeUnitsHistoryAndUnreadableFolder() throws Exception {
    File sd = Environment.getExternalStorageDirectory(), a = new File(sd, "a"), b = new File(a, "b");
    b.mkdirs();
    long[] sizes = {1023, 1 << 20, 1025 << 10, 1L << 30, 1025L << 20};
    for (int i = 0; i < sizes.length; i++) file(b, "f" + i, sizes[i]);
    List<?> l = u.getSort(b.getPath());
    List<String> units = new ArrayList<>();
    for (Object r : l) units.add(((YailList) r).getString(3));
    // 1023 bytes give 0KB, 2^20 still 1024KB, 1025 KiB 1MB, 2^30 1024MB and 1025 MiB 1GB. A unit
    // is used only once the size passes 1024 of it, and the figure is cut, not rounded.
    assertEquals(asList("0KB", "1024KB", "1MB", "1024MB", "1GB"), units);

    // With a single folder opened, going back leaves the path at "/".
    u.GetGoBack();
    assertEquals("/", u.MainPath());
    u.getSort(sd.getPath());
    u.getSort(a.getPath());
    u.getSort(b.getPath());
    // After three opens, back lists a, which holds only b, and sets the path to a.
    assertEquals(asList("b"), names(u.GetGoBack()));
    assertEquals(a.getPath() + "/", u.MainPath());
    assertEquals(asList("a"), names(u.GetGoBack()));
    // A folder that does not exist lists as empty.
    assertEquals(asList(), new ArrayList<>(u.getSort(new File(sd, "none").getPath())));
  }

  static void file(File dir, String name, long size) throws Exception {
    dir.mkdirs();
    try (RandomAccessFile f = new RandomAccessFile(new File(dir, name), "rw")) {
      // setLength gives the file its exact size without writing any data.
      f.setLength(size);
    }
  }
}
