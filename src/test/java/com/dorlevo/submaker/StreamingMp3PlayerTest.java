/*
 * Tests the audio component against Robolectric's ShadowMediaPlayer and a local HttpServer.
 * Playback sources are registered with a duration through media(), and time is advanced with
 * idle() so the component's progress updates reach the slider registered with RegisSlider and its
 * progress dialogs. Downloads run on another thread, so those tests poll with until() and read the
 * events every delegated handler adds to ev as name plus arguments.
 */
package com.dorlevo.submaker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import nara.narisoft.kuszab86.StreamPlayer.StreamingMp3Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StreamingMp3PlayerTest {
    Screen1 s;
    StreamingMp3Player mp;
    List<Object> ev = new ArrayList<>();
    HttpServer server;
    CountDownLatch go = new CountDownLatch(1);
    byte[] body = new byte[64 * 1024];

    @Before
    public void start() throws Exception {
        // EMULATE makes calls made in a wrong player state act as they would on a device.
        ShadowMediaPlayer.setCreateListener((m, sm) -> sm.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        s = Robolectric.buildActivity(Screen1.class).setup().get();
        mp = s.StreamingMp3Player1;
        for (String e : new String[] {"OnProgress", "OnBuffering", "OnCompletion", "OnDownProgress",
                "AfterDownResult", "OnDownDissmis"}) {
            EventDispatcher.registerEventForDelegation(mp, e, a -> ev.add(e + List.of(a)));
        }
        // A single non-zero byte lets the saved-file comparison catch misplaced data.
        body[5] = 7;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // /no.bin answers 404 but still sends the body. /slow.bin sends 4096 bytes, then waits
            // up to 5 s for the latch before sending the rest.
            boolean slow = x.getRequestURI().getPath().equals("/slow.bin");
            x.sendResponseHeaders(x.getRequestURI().getPath().equals("/no.bin") ? 404 : 200, body.length);
            // Write errors, such as the client closing during a cancelled download, are swallowed
            // by the catch below.
            try (OutputStream o = x.getResponseBody()) {
                o.write(body, 0, 4096);
                o.flush();
                if (slow) go.await(5, TimeUnit.SECONDS);
                o.write(body, 4096, body.length - 4096);
            } catch (Exception ignored) {
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    String url(String p) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + p;
    }

    static ShadowMediaPlayer.MediaInfo media(String name, int ms) {
        // The duration is in ms, under a path in external storage where the component resolves
        // sources. The MediaInfo is returned so a test can schedule events on it.
        ShadowMediaPlayer.MediaInfo m = new ShadowMediaPlayer.MediaInfo(ms, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Environment.getExternalStorageDirectory() + name), m);
        return m;
    }

    static void until(BooleanSupplier c) throws Exception {
        // Runs up to 250 rounds of idling and 20 ms sleeps before the final assert.
        for (int i = 0; i < 250 && !c.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(c.getAsBoolean());
    }

    static void idle(int ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void touch(int progress) {
        SeekBar bar = (SeekBar) s.Slider1.getView();
        // Sets the progress first; the DOWN touch then lets the component react to the slider, and
        // idle(0) runs what it posts.
        bar.setProgress(progress);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(0);
    }

    @Test
    public void sourcePreparesAndTransportControlsThePlayer() {
        media("/a.mp3", 10000);
        media("/a.mp3?v=2", 7000);
        mp.Source("/a.mp3");
        assertEquals(10000, mp.GetDuration());
        mp.Play();
        assertTrue(mp.IsPlaying());
        // The seek completes on the looper, hence the idle before reading.
        mp.Position(4000);
        idle(0);
        assertEquals(4000, mp.Position());
        mp.Pause();
        assertFalse(mp.IsPlaying());
        // Setting the same source again while paused keeps the 4000 ms position.
        mp.Source("/a.mp3");
        assertEquals(4000, mp.Position());
        mp.Looping(true);
        assertTrue(mp.Looping());
        mp.Play();
        mp.Stop();
        assertFalse(mp.IsPlaying());
        mp.Play();
        assertTrue(mp.IsPlaying());
        mp.Source("/a.mp3?v=2");
        assertEquals(7000, mp.GetDuration());
        // The stored source is the full path, query included.
        assertEquals(Environment.getExternalStorageDirectory() + "/a.mp3?v=2", mp.Source());
    }

    @Test
    public void aSourceThatFailsIsReportedAndLoadsWhenSetAgain() {
        List<Object> errors = new ArrayList<>();
        // a[1] is the name of the failing function as reported by the form.
        EventDispatcher.registerEventForDelegation(s, "ErrorOccurred", a -> errors.add(a[1]));
        mp.Source("/b.mp3");
        // The missing media is reported once, leaves the duration at 0 and raises no component
        // event.
        assertEquals(List.of("Source"), errors);
        assertEquals(0, mp.GetDuration());
        assertTrue(ev.isEmpty());
        media("/b.mp3", 8000);
        mp.Source("/b.mp3");
        assertEquals(8000, mp.GetDuration());
        mp.Play();
        assertTrue(mp.IsPlaying());
    }

    @Test
    public void sliderFollowsSeeksBuffersAndCompletes() {
        media("/a.mp3", 10000).scheduleEventAtOffset(500, (m, sm) ->
                ((MediaPlayer.OnBufferingUpdateListener) ReflectionHelpers.getField(m, "mOnBufferingUpdateListener"))
                        .onBufferingUpdate(m, 40));
        mp.RegisSlider(s.Slider1);
        SeekBar bar = (SeekBar) s.Slider1.getView();
        // The slider range is 0..99 once registered.
        assertEquals(99, bar.getMax());
        mp.Source("/a.mp3");
        mp.Play();
        idle(2000);
        // 2000 of 10000 ms is 20 percent. The buffering update at 500 ms sets 40 as the secondary
        // progress.
        assertEquals(20, bar.getProgress());
        assertEquals(40, bar.getSecondaryProgress());
        // Expects exactly three OnProgress events in the 2 s played.
        assertEquals(3, ev.stream().filter("OnProgress[]"::equals).count());
        assertTrue(ev.contains("OnBuffering[40]"));
        touch(50);
        // Touching at 50 seeks to 50 percent of 10000.
        assertEquals(5000, mp.Position());
        idle(6000);
        // 6000 more ms pass the 10000 ms end, so completion fires.
        assertTrue(ev.contains("OnCompletion[]"));
    }

    @Test
    public void dialogShowsPlaybackAgainstTheDuration() {
        media("/a.mp3", 10000);
        mp.Source("/a.mp3");
        mp.ShowDialog("T", "M");
        ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The dialog works in milliseconds: its max is the duration and its progress the position.
        assertEquals(10000, d.getMax());
        mp.Play();
        idle(1000);
        assertEquals(1000, d.getProgress());
        mp.DismissDialog();
        assertFalse(d.isShowing());
    }

    @Test
    public void downloadSavesTheFileAndDialogsShowAndCancel() throws Exception {
        String path = Environment.getExternalStorageDirectory() + "/file.bin";
        mp.Download(url("/file.bin"), "/file.bin");
        // On success, the result's first argument is empty and the second is the saved path.
        until(() -> ev.contains("AfterDownResult[, " + path + "]"));
        assertArrayEquals(body, Files.readAllBytes(new File(path).toPath()));
        assertEquals("OnDownProgress[100]", ev.get(ev.size() - 2));
        int last = 0;
        // Every event but the last is a progress event. Stripping non-digits leaves its
        // percentage, which must be positive and must not decrease.
        for (Object e : ev.subList(0, ev.size() - 1)) {
            int p = Integer.parseInt(e.toString().replaceAll("\\D", ""));
            assertTrue(p >= last && p > 0);
            last = p;
        }
        assertTrue(ev.size() > 3);
        ev.clear();
        mp.ShowDownDialog("T", "M");
        ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        mp.DismissDownDialog();
        assertFalse(d.isShowing());
        mp.ShowDownDialog("T", "M");
        d.cancel();
        idle(0);
        // Cancelling the dialog, rather than dismissing it, raises OnDownDissmis.
        assertEquals(List.of("OnDownDissmis[]"), ev);
    }

    @Test
    public void seekStepsTruncateAndTouchSeeksOnlyWhilePlaying() {
        // 12345 / 100 truncates to 123 ms per step, so 40 buffering percent reads 4920, not 4938.
        media("/a.mp3", 12345).scheduleEventAtOffset(500, (m, sm) ->
                ((MediaPlayer.OnBufferingUpdateListener) ReflectionHelpers.getField(m, "mOnBufferingUpdateListener"))
                        .onBufferingUpdate(m, 40));
        mp.RegisSlider(s.Slider1);
        mp.Source("/a.mp3");
        mp.ShowDialog("T", "M");
        ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
        touch(50);
        // Before Play, the touch does not seek.
        assertEquals(0, mp.Position());
        mp.Play();
        idle(1000);
        assertEquals(4920, d.getSecondaryProgress());
        // 1000 ms over 123 ms steps truncates to 8.
        assertEquals(8, s.Slider1.ThumbPosition());
        touch(50);
        // 50 steps of 123 ms give 6150.
        assertEquals(6150, mp.Position());
    }

    @Test
    public void downloadChecksTheHttpStatusAndStopsOnCancel() throws Exception {
        String path = Environment.getExternalStorageDirectory() + "/no.bin";
        mp.Download(url("/no.bin"), "/no.bin");
        // A 404 is reported in the result's first argument, and no file is created.
        until(() -> ev.contains("AfterDownResult[Download error: Server returned HTTP 404 Not Found, " + path + "]"));
        assertFalse(new File(path).exists());
        ev.clear();
        mp.Download(url("/slow.bin"), "/slow.bin");
        // Waits for the first event so the download is under way before cancelling.
        until(() -> !ev.isEmpty());
        mp.CancelDownload();
        // Releases the server's stalled write after the cancel. The sleep and idle give the
        // download thread time to post a result if it were going to.
        go.countDown();
        Thread.sleep(500);
        idle(0);
        assertFalse(ev.toString(), ev.toString().contains("AfterDownResult"));
        // The partial file stays shorter than the 64 KiB body.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "slow.bin").length() < body.length);
    }
}
