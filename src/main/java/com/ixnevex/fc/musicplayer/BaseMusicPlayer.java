/*
 * Keeps the player's five kinds of listeners and the protected notify methods a subclass calls to
 * pass events on; the MusicPlayer subclass calls them as it loads, plays, pauses and stops items.
 * Registration goes through add, which drops null and duplicate listeners. Unregistration removes
 * by equals. Each notify method calls its listeners in registration order.
 */
package com.ixnevex.fc.musicplayer;

import com.ixnevex.fc.musicplayer.bean.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's listeners and the status codes it reports. Listeners are called on the main thread.
 */
public abstract class BaseMusicPlayer {

    /** Playing: the item has started. */
    public static final int STATUS_PLAYING = 1;
    /** Paused by the user or by another player; play resumes the same item. */
    public static final int STATUS_PAUSED = 2;
    /** Preparing: the item's URL is loading and it starts by itself when ready. */
    public static final int STATUS_PREPARING = 3;
    /** Stopped: nothing is held (end of the queue, an error, a new queue, or the close button). */
    public static final int STATUS_STOPPED = 4;

    /**
     * The two calls are separate events; MusicPlayer reports a start when it begins preparing an
     * item or when playback stalls, and an end when preparation finishes or the stall clears.
     */
    public interface OnBufferingListener {
        void onBufferingStart();

        void onBufferingEnd();
    }

    public interface OnMusicChangeListener {
        /**
         * Both values are queue indexes; oldPosition is -1 when nothing was held before.
         */
        void onMusicChange(int newPosition, int oldPosition);
    }

    public interface OnMusicClickListener {
        /**
         * Called with the held item and its queue index.
         */
        void onMusicClick(Music music, int position);
    }

    public interface OnProgressListener {
        /**
         * current and duration are the MediaPlayer's position and length in milliseconds;
         * bufferedPercentage is its last reported buffering percent, from 0 to 100.
         */
        void onProgress(long current, long duration, int bufferedPercentage);
    }

    public interface OnStatusChangeListener {
        /**
         * status is one of the STATUS_ constants above.
         */
        void onStatusChange(int status);
    }

    /**
     * Each list keeps registration order, which is the order in which its listeners are called.
     */
    private final List<OnBufferingListener> bufferingListeners = new ArrayList<>();
    private final List<OnMusicChangeListener> musicChangeListeners = new ArrayList<>();
    private final List<OnMusicClickListener> musicClickListeners = new ArrayList<>();
    private final List<OnProgressListener> progressListeners = new ArrayList<>();
    private final List<OnStatusChangeListener> statusChangeListeners = new ArrayList<>();

    public void registerBuffingListener(OnBufferingListener listener) {
        add(bufferingListeners, listener);
    }

    public void unregisterBuffingListener(OnBufferingListener listener) {
        // Removing a listener that was never registered leaves the list unchanged.
        bufferingListeners.remove(listener);
    }

    public void registerMusicChangeListener(OnMusicChangeListener listener) {
        add(musicChangeListeners, listener);
    }

    public void unregisterMusicChangeListener(OnMusicChangeListener listener) {
        musicChangeListeners.remove(listener);
    }

    public void registerMusicClickListener(OnMusicClickListener listener) {
        add(musicClickListeners, listener);
    }

    public void unregisterMusicClickListener(OnMusicClickListener listener) {
        musicClickListeners.remove(listener);
    }

    public void registerProgressListener(OnProgressListener listener) {
        add(progressListeners, listener);
    }

    public void unregisterProgressListener(OnProgressListener listener) {
        progressListeners.remove(listener);
    }

    public void registerStatusChangeListener(OnStatusChangeListener listener) {
        add(statusChangeListeners, listener);
    }

    public void unregisterStatusChangeListener(OnStatusChangeListener listener) {
        statusChangeListeners.remove(listener);
    }

    /**
     * contains compares with equals, so registering the same listener twice keeps one entry, and
     * each event reaches it once rather than twice; null is ignored so dispatch never meets a null
     * entry.
     */
    private static <T> void add(List<T> listeners, T listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // Each dispatch walks a copy, so a listener may unregister itself while it is called.

    protected void notifyBufferingStart() {
        for (OnBufferingListener l : new ArrayList<>(bufferingListeners)) {
            l.onBufferingStart();
        }
    }

    protected void notifyBufferingEnd() {
        for (OnBufferingListener l : new ArrayList<>(bufferingListeners)) {
            l.onBufferingEnd();
        }
    }

    protected void notifyMusicChange(int newPosition, int oldPosition) {
        for (OnMusicChangeListener l : new ArrayList<>(musicChangeListeners)) {
            l.onMusicChange(newPosition, oldPosition);
        }
    }

    protected void notifyMusicClick(Music music, int position) {
        for (OnMusicClickListener l : new ArrayList<>(musicClickListeners)) {
            l.onMusicClick(music, position);
        }
    }

    protected void notifyProgress(long current, long duration, int bufferedPercentage) {
        for (OnProgressListener l : new ArrayList<>(progressListeners)) {
            l.onProgress(current, duration, bufferedPercentage);
        }
    }

    protected void notifyStatusChange(int status) {
        for (OnStatusChangeListener l : new ArrayList<>(statusChangeListeners)) {
            l.onStatusChange(status);
        }
    }
}
