/*
 * Starts Screen1 at a fixed screen size and checks three things: each named component is in the
 * form environment; the video view is wrapped in a RelativeLayout that shares a parent with
 * VerticalArrangement1; and three input views are laid out with height, inside the window.
 */
package com.dorlevo.submaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class Screen1Test {
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void startsWithItsComponentsAndStreamPlayerHoldingTheVideo() {
        Screen1 screen = Robolectric.buildActivity(Screen1.class).setup().get();
        assertEquals("com.dorlevo.submaker", screen.getPackageName());
        for (String name : new String[] {"VideoPlayer1", "StreamPlayer1", "VerticalArrangement1", "OwnListview1",
                "NaraFAB1", "TextBox1", "PasswordTextBox1", "Image1", "Textboxing1", "Slider1",
                "StreamingMp3Player1", "Utility1"}) {
            assertNotNull(name, screen.lookupInFormEnvironment(name));
        }
        // Lit25 is the name under which StreamPlayer1 is registered.
        assertSame(screen.StreamPlayer1, screen.lookupInFormEnvironment(Screen1.Lit25));
        View video = screen.VideoPlayer1.getView();
        assertTrue(video.getParent() instanceof RelativeLayout);
        assertSame(screen.VerticalArrangement1.getView().getParent(), ((View) video.getParent()).getParent());
        int[] at = new int[2];
        for (View shown : new View[] {screen.TextBox1.getView(), screen.PasswordTextBox1.getView(), screen.Slider1.getView()}) {
            shown.getLocationInWindow(at);
            // Top plus height within the root height means the view is fully on screen vertically.
            assertTrue(shown.getHeight() > 0 && at[1] + shown.getHeight() <= shown.getRootView().getHeight());
        }
    }
}
