/*
 * Tests the player component wrapped around VideoPlayer1's VideoView. The component inserts a
 * RelativeLayout in the video's place, plays local paths and URLs, and forwards transport calls to
 * the view. For full screen it moves the wrapper to an overlay on the activity's content. state()
 * reads Robolectric's shadow state, which is compared against ShadowVideoView's START, PAUSE,
 * RESUME and STOP.
 */
package com.dorlevo.submaker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowVideoView.*;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;
import com.google.appinventor.components.runtime.EventDispatcher;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import nara.narisoft.kuszab86.StreamPlayer.StreamPlayer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamPlayerTest {
    Screen1 s;
    StreamPlayer sp;
    VideoView v;
    /**
     * w is the RelativeLayout holding the video; root is where w sits outside full screen.
     */
    ViewGroup w, root;
    List<Object> ev = new ArrayList<>();

    @Before
    public void start() {
        s = Robolectric.buildActivity(Screen1.class).setup().get();
        sp = s.StreamPlayer1;
        v = (VideoView) s.VideoPlayer1.getView();
        w = (ViewGroup) v.getParent();
        root = (ViewGroup) w.getParent();
    }

    int state() {
        return shadowOf(v).getCurrentVideoState();
    }

    @Test
    public void wrapsTheVideoAndPlaysLocalAndStreamedSources() throws Exception {
        assertTrue(w instanceof RelativeLayout);
        assertEquals(0, root.indexOfChild(w));
        assertTrue(w.getLayoutParams() instanceof LinearLayout.LayoutParams);
        String path = Environment.getExternalStorageDirectory() + "/clip.mp4";
        // A leading slash is resolved under external storage, and the source starts at once.
        sp.Source("/clip.mp4");
        assertEquals(path, shadowOf(v).getVideoPath());
        assertEquals(START, state());
        assertEquals(path, sp.Source());
        sp.Stop();
        // Registered after Stop so the handler records whether the view is playing when VideoReady
        // fires.
        EventDispatcher.registerEventForDelegation(sp, "VideoReady", a -> ev.add(v.isPlaying()));
        String url = "http://127.0.0.1:8080/clip.mp4";
        sp.Source(url);
        // A URL source reaches the view asynchronously, so this polls up to 250 times, 20 ms
        // apart.
        for (int i = 0; i < 250 && !url.equals(shadowOf(v).getVideoURIString()); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Simulates preparation: the handler sees the video not yet playing, and it is started
        // afterwards.
        shadowOf(v).getOnPreparedListener().onPrepared(null);
        assertEquals(List.of(false), ev);
        assertEquals(START, state());
        assertEquals(url, sp.Source());
    }

    @Test
    public void controlsActOnTheVideoView() {
        sp.Play();
        assertEquals(START, state());
        sp.Pause();
        assertEquals(PAUSE, state());
        sp.Resume();
        assertEquals(RESUME, state());
        sp.Stop();
        assertEquals(STOP, state());
        sp.SeekTo(1500);
        assertEquals(1500, sp.GetCurrentPosition());
        shadowOf(v).setDuration(5000);
        assertEquals(5000, sp.GetDuration());
    }

    @Test
    public void fullScreenByCallTapAndLongPressAndRefresh() {
        ViewGroup content = s.findViewById(android.R.id.content);
        sp.FullScreen(true);
        ViewGroup overlay = (ViewGroup) w.getParent();
        assertSame(content, overlay.getParent());
        assertTrue(sp.IsFullscreen());
        // Full screen hides the status bar and title; leaving it restores both.
        assertFalse(s.ShowStatusBar() || s.TitleVisible());
        sp.FullScreen(false);
        assertSame(root, w.getParent());
        assertFalse(sp.IsFullscreen());
        assertTrue(s.ShowStatusBar() && s.TitleVisible());
        EventDispatcher.registerEventForDelegation(sp, "OnClick", a -> ev.add("c" + sp.IsFullscreen()));
        EventDispatcher.registerEventForDelegation(sp, "OnLongClick", a -> ev.add("l" + sp.IsFullscreen()));
        // Without the flags, a click or long click only fires its event. With ClickToFullScreen,
        // each click toggles first, so the two clicks report true then false. The long press under
        // LongClickToFullScreen reports true.
        w.performClick();
        w.performLongClick();
        sp.ClickToFullScreen(true);
        w.performClick();
        w.performClick();
        sp.LongClickToFullScreen(true);
        w.performLongClick();
        assertEquals(List.of("cfalse", "lfalse", "ctrue", "cfalse", "ltrue"), ev);
        s.addContentView(new View(s), new ViewGroup.LayoutParams(-1, -1));
        // After another view is added to the content, refresh must put the overlay back as the
        // last child.
        sp.refresh();
        assertSame(overlay, content.getChildAt(content.getChildCount() - 1));
    }

    @Test
    public void fullScreenReturnsAtItsIndexAndSeeksToTheSampledPosition() {
        sp.FullScreen(true);
        sp.SeekTo(3000);
        // 150 ms lets the player sample position 3000 while in full screen. Leaving full screen
        // seeks back to that sample despite the SeekTo(0), and returns the wrapper to index 0.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150));
        sp.SeekTo(0);
        sp.FullScreen(false);
        assertEquals(0, root.indexOfChild(w));
        assertEquals(3000, sp.GetCurrentPosition());
    }
}
