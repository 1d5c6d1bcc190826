/*
 * Robolectric tests of MusicPlayer driven by ShadowMediaPlayer. Each item is prepared in 100 ms
 * and lasts a set time. The main looper's clock is moved by hand, so status codes and item changes
 * arrive at known times. The listeners write into lists, and the tests check those lists against
 * the exact sequences expected.
 */
package com.ixnevex.fc.musicplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixnevex.fc.musicplayer.bean.Music;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    private final List<Integer> statuses = new ArrayList<>();
    /**
     * Each change is stored as {new position, old position}.
     */
    private final List<int[]> changes = new ArrayList<>();
    /**
     * The listeners are fields because tearDown has to unregister the same objects that setUp
     * registered.
     */
    private final BaseMusicPlayer.OnStatusChangeListener statusListener = statuses::add;
    private final BaseMusicPlayer.OnMusicChangeListener changeListener =
            (newPosition, oldPosition) -> changes.add(new int[]{newPosition, oldPosition});
    private MusicPlayer player;

    @Before
    public void setUp() {
        // initialize runs before getInstance in every test.
        MusicPlayer.initialize(RuntimeEnvironment.getApplication());
        player = MusicPlayer.getInstance();
        player.registerStatusChangeListener(statusListener);
        player.registerMusicChangeListener(changeListener);
    }

    @After
    public void tearDown() {
        player.unregisterStatusChangeListener(statusListener);
        player.unregisterMusicChangeListener(changeListener);
    }

    /** An item whose URL the shadow media player prepares in 100 ms and plays for durationMs. */
    private static Music music(String id, int durationMs) {
        // Each id gets its own URL, and ShadowMediaPlayer looks up the media info by data source.
        String url = "http://radio.test/" + id + ".mp3";
        // MediaInfo takes the duration first and then a preparation delay of 100 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 100));
        Music music = new Music();
        music.setMusicId(id);
        music.setTitle(id);
        music.setUrl(url);
        return music;
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsPausesResumesAndGoesOnToTheNextItem() {
        player.setMusicList(Arrays.asList(music("a", 3000), music("b", 3000)));
        // Setting the list may report a status, so the list is cleared to count only what play
        // causes.
        statuses.clear();

        player.play(0);
        // play reports status 3 at once, and isPlaying is already true before preparation ends.
        assertEquals(Collections.singletonList(3), statuses);
        assertTrue(player.isPlaying());
        advance(200);
        // 200 ms covers the 100 ms preparation, so status 1 follows and the first change is {0,
        // -1}.
        assertEquals(Arrays.asList(3, 1), statuses);
        assertArrayEquals(new int[]{0, -1}, changes.get(0));

        player.pause();
        assertFalse(player.isPlaying());
        assertTrue(player.isRunningPlayService());
        // Playing the paused index resumes it: 2 from the pause, then 1, with no new 3, so nothing
        // is prepared again.
        player.play(0);
        assertEquals(Arrays.asList(3, 1, 2, 1), statuses);

        // 3500 ms runs past the end of item 0. Item 1 is then prepared and started, giving the
        // change {1, 0} and one more 3, 1.
        advance(3500);
        assertEquals(1, player.getPlayingIndex());
        assertArrayEquals(new int[]{1, 0}, changes.get(changes.size() - 1));
        assertEquals(Arrays.asList(3, 1, 2, 1, 3, 1), statuses);
    }

    @Test
    public void aNewQueueKeepsTheHeldItemOnlyIfItHasIt() {
        Music a = music("c", 60000);
        player.setMusicList(Collections.singletonList(a));
        player.play(0);
        advance(200);

        // The held item is in the new queue at index 1, so playback goes on and the index follows
        // it.
        player.setMusicList(Arrays.asList(music("d", 60000), a));
        assertTrue(player.isPlaying());
        assertEquals(1, player.getPlayingIndex());

        statuses.clear();
        // A queue without the held item reports only status 4, stops the service and sets the
        // index to -1.
        player.setMusicList(Collections.singletonList(music("e", 60000)));
        assertEquals(Collections.singletonList(4), statuses);
        assertFalse(player.isRunningPlayService());
        assertEquals(-1, player.getPlayingIndex());
    }
}
