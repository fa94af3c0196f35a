/*
 * Tests Screen1's filter procedures, which read items of [index, start ms, end ms, text] and
 * return the texts, one per line, of items whose range strictly contains StreamPlayer1's current
 * position. filterGlobal reads the list stored under Lit58, while filter takes the list as an
 * argument. at() seeks first and checks the seek took effect, since both procedures read that
 * position.
 */
package com.dorlevo.submaker;

import static org.junit.Assert.*;

import com.google.appinventor.components.runtime.util.YailList;
import com.google.youngandroid.runtime.YailRuntimeError;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Screen1FiltersTest {
    Screen1 s;

    @Before
    public void start() {
        s = Robolectric.buildActivity(Screen1.class).setup().get();
    }

    static YailList l(Object... items) {
        return YailList.makeList(items);
    }

    static YailList items() {
        return l(l(1, 1000, 2000, "Hello"), l(2, 1500, 3000, "World"), l(3, 2500, 4000, "Later"));
    }

    void at(int ms) {
        s.StreamPlayer1.SeekTo(ms);
        assertEquals(ms, s.StreamPlayer1.GetCurrentPosition());
    }

    @Test
    public void firstFilterTakesGlobalItemsStrictlyAroundPosition() throws Throwable {
        s.addToGlobalVarEnvironment(Screen1.Lit58, items());
        // At 1500, item 2 starts exactly at the position, so the strict test leaves only Hello. At
        // 2600, items 2 and 3 both qualify.
        at(1500);
        assertEquals("Hello\n", s.filterGlobal());
        at(2600);
        assertEquals("World\nLater\n", s.filterGlobal());
    }

    @Test
    public void secondFilterTakesGivenList() throws Throwable {
        at(2600);
        assertEquals("World\nLater\n", s.filter(items()));
        at(5000);
        assertEquals("", s.filter(items()));
    }

    @Test
    public void indexTestIsThreeOrOne() throws Throwable {
        assertEquals(true, s.indexTest(3));
        assertEquals(true, s.indexTest(1));
        assertEquals(false, s.indexTest(2));
    }

    @Test
    public void textNumbersCoerceAndEndTestRunsOnlyAfterStart() throws Throwable {
        at(1500);
        // Text "1000" and "2000" are compared as numbers. The second item starts at 9000, after
        // 1500, so its end "abc" is never compared.
        assertEquals("Hello\n", s.filter(l(l(1, "1000", "2000", "Hello"), l(4, 9000, "abc", "x"))));
        assertEquals(true, s.indexTest("3"));
    }

    @Test
    public void badStartOrShortItemRaiseRuntimeErrors() throws Throwable {
        at(1500);
        // A non-numeric start fails inside the < comparison. An item of only three elements fails
        // when its fourth is selected.
        YailRuntimeError e = assertThrows(YailRuntimeError.class, () -> s.filter(l(l(1, "abc", 2000, "x"))));
        assertTrue(e.getMessage(), e.getMessage().contains("operation <"));
        e = assertThrows(YailRuntimeError.class, () -> s.filter(l(l(1, 1000, 2000))));
        assertTrue(e.getMessage(), e.getMessage().startsWith("Select list item"));
    }
}
