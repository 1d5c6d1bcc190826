/*
 * Checks that a list of Music values matches entries by music id alone: an entry with a listed id
 * but another url counts as contained, and one id missing from the list makes containsAll fail.
 */
package com.ixnevex.fc.musicplayer.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MusicTest {

    private static Music music(String id, String url) {
        Music music = new Music();
        music.setMusicId(id);
        music.setUrl(url);
        return music;
    }

    @Test
    public void aQueueContainsItemsWithTheSameId() {
        List<Music> queue = Arrays.asList(music("1", "http://a"), music("2", "http://b"));
        assertTrue(queue.containsAll(Collections.singletonList(music("2", "http://other"))));
        assertFalse(queue.containsAll(Arrays.asList(music("2", "http://b"), music("3", "http://a"))));
    }
}
