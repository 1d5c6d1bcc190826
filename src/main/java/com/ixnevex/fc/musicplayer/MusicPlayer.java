package com.ixnevex.fc.musicplayer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.matrixnum.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide audio player: a queue of {@link Music} played one after another through
 * {@link MediaPlayer}, a notification while an item is held, and a floating mini-player over the
 * activity that asked for it. Use it from the main thread.
 * <p>
 * Status codes (see {@link BaseMusicPlayer}): 1 playing, 2 paused, 3 preparing (counts as
 * playing: it starts by itself), 4 stopped.
 */
public class MusicPlayer extends BaseMusicPlayer {

    private static final int REQUEST_NOTIFICATION = 0x4d50;
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private static MusicPlayer instance;

    private Context appContext;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final List<Music> musicList = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    /** The item the media player holds; kept apart from the list, which callers may change. */
    private Music playingMusic;
    private int playingIndex = -1;
    private int status = STATUS_STOPPED;
    private boolean prepared;
    private int bufferedPercentage;

    private WeakReference<View> floatingView = new WeakReference<>(null);
    private WeakReference<Activity> floatingHost = new WeakReference<>(null);

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (status == STATUS_PLAYING && mediaPlayer != null) {
                notifyProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration(), bufferedPercentage);
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private MusicPlayer() {
    }

    /** True once {@link #initialize} has given the player a context. */
    public static boolean isInitialize() {
        return instance != null && instance.appContext != null;
    }

    /**
     * Gives the player the application context; may be called again, and an Activity passed here
     * becomes the one that asks for the notification permission.
     */
    public static void initialize(Context context) {
        if (context == null) {
            return;
        }
        MusicPlayer player = getInstance();
        if (player.appContext == null) {
            player.appContext = context.getApplicationContext();
        }
        if (context instanceof Activity) {
            player.currentActivity = new WeakReference<>((Activity) context);
        }
    }

    /** The one player. It exists before initialize too, so listeners can register early. */
    public static synchronized MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    /** The player's own queue; changes made to it are the player's. */
    public List<Music> getMusicList() {
        return musicList;
    }

    /**
     * Replaces the queue with a copy of the given one. The held item keeps playing when the new
     * queue has it (its index follows); otherwise it is stopped.
     */
    public void setMusicList(List<Music> list) {
        List<Music> copy = list == null ? new ArrayList<>() : new ArrayList<>(list);
        musicList.clear();
        musicList.addAll(copy);
        int index = playingMusic == null ? -1 : musicList.indexOf(playingMusic);
        if (index >= 0) {
            playingIndex = index;
        } else {
            playingMusic = null;
            playingIndex = -1;
            stop();
        }
    }

    /** Index of the held item in the queue, -1 when none. */
    public int getPlayingIndex() {
        return playingIndex;
    }

    /** The queue's item at index, or null when there is none. */
    public Music getMusic(int index) {
        return index >= 0 && index < musicList.size() ? musicList.get(index) : null;
    }

    /** True while an item plays or is preparing to. */
    public boolean isPlaying() {
        return status == STATUS_PLAYING || status == STATUS_PREPARING;
    }

    /** True while an item is held: playing, preparing or paused. */
    public boolean isRunningPlayService() {
        return status != STATUS_STOPPED;
    }

    /**
     * Plays the queue's item at index. The held item resumes if it was paused and is left alone if
     * it plays; any other item is loaded from its URL first.
     */
    public void play(int index) {
        Music music = getMusic(index);
        if (music == null) {
            return;
        }
        if (index == playingIndex && music.equals(playingMusic) && status != STATUS_STOPPED) {
            if (status == STATUS_PAUSED) {
                if (prepared) {
                    mediaPlayer.start();
                    setStatus(STATUS_PLAYING);
                } else {
                    setStatus(STATUS_PREPARING);
                }
            }
            return;
        }
        int oldIndex = playingIndex;
        Music oldMusic = playingMusic;
        releaseMediaPlayer();
        playingIndex = index;
        playingMusic = music;
        if (!music.equals(oldMusic) || oldIndex != index) {
            notifyMusicChange(index, oldIndex);
        }
        if (TextUtils.isEmpty(music.getUrl())) {
            stop();
            return;
        }
        MediaPlayer player = createMediaPlayer();
        try {
            player.setDataSource(music.getUrl());
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
            return;
        }
        setStatus(STATUS_PREPARING);
        notifyBufferingStart();
    }

    /** Pauses the playing item, or keeps a preparing one from starting. */
    public void pause() {
        if (!isPlaying()) {
            return;
        }
        if (status == STATUS_PLAYING && prepared) {
            mediaPlayer.pause();
        }
        setStatus(STATUS_PAUSED);
    }

    /**
     * Asks for the notification permission (Android 13+) through the current activity.
     *
     * @return true when it is missing and was requested, false when it is granted or not needed
     */
    public boolean requestNotification() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || appContext == null) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        Activity activity = currentActivity.get();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATION);
        return true;
    }

    /** Shows the mini-player over the activity's content, moving it from any other activity. */
    public void showFloatingView(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        removeFloatingView();
        View view = LayoutInflater.from(activity).inflate(R.layout.music_player_floating_view, content, false);
        view.setOnClickListener(v -> {
            Music music = getMusic(playingIndex);
            if (music != null) {
                notifyMusicClick(music, playingIndex);
            }
        });
        view.findViewById(R.id.music_float_play).setOnClickListener(v -> {
            if (isPlaying()) {
                pause();
            } else {
                play(Math.max(playingIndex, 0));
            }
        });
        view.findViewById(R.id.music_float_close).setOnClickListener(v -> {
            stop();
            removeFloatingView();
        });
        content.addView(view);
        floatingView = new WeakReference<>(view);
        floatingHost = new WeakReference<>(activity);
        refreshFloatingView(playingIndex);
    }

    /** Shows the queue's item at index in the mini-player, if it is over this activity. */
    public void updateFloatingView(Activity activity, int index) {
        if (activity != null && activity == floatingHost.get()) {
            refreshFloatingView(index);
        }
    }

    private void refreshFloatingView(int index) {
        View view = floatingView.get();
        if (view == null) {
            return;
        }
        Music music = getMusic(index);
        TextView title = view.findViewById(R.id.music_float_title);
        title.setText(music == null ? null : music.getTitle());
        ImageView play = view.findViewById(R.id.music_float_play);
        play.setImageResource(isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void removeFloatingView() {
        View view = floatingView.get();
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        floatingView = new WeakReference<>(null);
        floatingHost = new WeakReference<>(null);
    }

    private MediaPlayer createMediaPlayer() {
        MediaPlayer player = new MediaPlayer();
        // Callbacks of a player that was replaced meanwhile are ignored.
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) {
                return;
            }
            prepared = true;
            notifyBufferingEnd();
            if (status == STATUS_PREPARING) {
                mp.start();
                setStatus(STATUS_PLAYING);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (mp != mediaPlayer) {
                return;
            }
            if (playingIndex + 1 < musicList.size()) {
                play(playingIndex + 1);
            } else {
                stop();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer) {
                stop();
            }
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferedPercentage = percent);
        player.setOnInfoListener((mp, what, extra) -> {
            if (mp == mediaPlayer) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    notifyBufferingStart();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    notifyBufferingEnd();
                }
            }
            return false;
        });
        mediaPlayer = player;
        prepared = false;
        bufferedPercentage = 0;
        return player;
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    /** Lets go of the held item; the queue and the index stay. */
    private void stop() {
        releaseMediaPlayer();
        if (status != STATUS_STOPPED) {
            setStatus(STATUS_STOPPED);
        }
    }

    private void setStatus(int newStatus) {
        status = newStatus;
        handler.removeCallbacks(progressTick);
        if (newStatus == STATUS_PLAYING) {
            handler.post(progressTick);
        }
        if (appContext != null) {
            if (newStatus == STATUS_STOPPED) {
                MusicNotification.cancel(appContext);
            } else {
                MusicNotification.show(appContext, playingMusic, isPlaying());
            }
        }
        refreshFloatingView(playingIndex);
        notifyStatusChange(newStatus);
    }
}
