/*
 * Loads a looping raw audio track when the service is created and starts playback on a new thread
 * for each start command. It returns START_STICKY, so the system may restart the service after
 * killing it. onDestroy stops and releases the player, and binding returns null. Each playback
 * helper does nothing when the player is null, which is the case when MediaPlayer.create fails or
 * after destroy.
 */
package com.soldaren.deamon.mediaPlayer;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.soldaren.duoshow.R;

public class GameResidentService extends Service  {
    private static final String TAG = "GameResidentService";
    private MediaPlayer mediaPlayer;

    private void pausePlayMusic() {
        Log.d(TAG, "GameResidentService pausePlayMusic");
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    private void startPlayMusic() {
        Log.d(TAG, "GameResidentService startPlayMusic");
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private void stopPlayMusic() {
        Log.d(TAG, "GameResidentService stopPlayMusic");
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "GameResidentService onCreate");
        // create returns null if the resource cannot be prepared, which leaves every helper as a
        // no-op.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.loop_music);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "GameResidentService onDestroy");
        super.onDestroy();
        // The player is stopped before release and then set to null, so later helper calls do
        // nothing.
        stopPlayMusic();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "GameResidentService onStartCommand");
        // Each start command spawns its own thread; calling start on a player that is already
        // playing leaves it playing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                startPlayMusic();
            }
        }).start();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
