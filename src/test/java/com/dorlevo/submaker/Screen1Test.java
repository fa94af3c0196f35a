package com.dorlevo.submaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Screen1Test {
    @Test
    public void startsWithItsComponentsAndTheVideoInStreamPlayersWrapper() {
        Screen1 screen = Robolectric.buildActivity(Screen1.class).setup().get();
        assertEquals("com.dorlevo.submaker", screen.getPackageName());
        assertSame(screen.StreamPlayer1, screen.lookupInFormEnvironment("StreamPlayer1"));
        assertNotNull(screen.Utility1);
        View video = screen.VideoPlayer1.getView();
        assertNotNull(video.getParent());
    }
}
