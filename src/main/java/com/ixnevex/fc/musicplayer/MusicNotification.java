/*
 * Posts or removes a single status notification for the held item. show makes sure the
 * low-importance channel exists on Android 8 and later, then posts under one fixed id, so each
 * call replaces the last one; cancel removes it by the same id.
 */
package com.ixnevex.fc.musicplayer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.matrixnum.R;

/** The notification that shows the held item while the player holds one. */
final class MusicNotification {

    private static final String CHANNEL_ID = "music_player";
    /**
     * One fixed id means a repeated show updates the notification in place.
     */
    private static final int NOTIFICATION_ID = 0x4d50;

    private MusicNotification() {
    }

    static void show(Context context, Music music, boolean playing) {
        // With no item nothing is posted and any earlier notification stays.
        if (music == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists is allowed, so this runs on every show.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.music_player_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // Ongoing only while playing, so a paused item can be swiped away; only-alert-once keeps
        // updates silent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(music.getTitle())
                .setContentText(music.getSummary())
                .setOngoing(playing)
                .setOnlyAlertOnce(true);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }

    static void cancel(Context context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
    }
}
