/*
 * Holds one shared MediaPlayer and a vibration flag, so ring and vibration can be started together
 * by chaining the setters and stopped with one call.
 */
package com.jaldano.getfit.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.jaldano.getfit.GetFit;

import org.zenvero.library.helper.VibratorHelper;
import org.zenvero.library.utils.LogUtil;

/**
 * Rings the phone's ringtone and vibrates, until stopRemide.
 */
public class RemiderUtils {

    private static RemiderUtils instance;

    private MediaPlayer player;
    private boolean vibrating;

    private RemiderUtils() {
    }

    public static RemiderUtils getInstance() {
        if (instance == null) {
            instance = new RemiderUtils();
        }
        return instance;
    }

    /**
     * @param times -1 rings until stopped, any other value rings once
     */
    public RemiderUtils setRing(boolean on, int times) {
        // Releases any player still running, so a second call does not leave the first player
        // playing.
        stopRing();
        if (on) {
            try {
                player = new MediaPlayer();
                player.setDataSource(GetFit.getContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                player.setAudioStreamType(AudioManager.STREAM_RING);
                // -1 loops until stopRing releases the player; any other count plays the ringtone
                // through once.
                player.setLooping(times == -1);
                player.prepare();
                player.start();
            } catch (Exception e) {
                LogUtil.e("ring: " + e);
            }
        }
        return this;
    }

    public RemiderUtils setVibrator(boolean on) {
        VibratorHelper helper = VibratorHelper.get(GetFit.getContext());
        if (on) {
            helper.longVibrate();
        } else if (vibrating) {
            helper.cancel();
        }
        vibrating = on;
        return this;
    }

    public void stopRemide() {
        stopRing();
        setVibrator(false);
    }

    private void stopRing() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
