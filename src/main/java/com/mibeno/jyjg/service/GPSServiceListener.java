/*
 * Turns incoming location fixes into a repeating tick: each non-null fix whose reported accuracy
 * is 35 m or better cancels any earlier timer and starts one that sends an empty message to a
 * Handler every 10 seconds, while other fixes leave the current timer running. The tick continues
 * until cancelTimer is called, and the latest provider status is kept in GPSCurrentStatus.
 */
package com.mibeno.jyjg.service;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 位置定位监听类
 */
public class GPSServiceListener implements LocationListener {

    /**
     * A fix reporting 20 m passes this check; one reporting 50 m, or one without an accuracy
     * value, is ignored.
     */
    private static final float minAccuracyMeters = 35;
    private static String UserId;
    public int GPSCurrentStatus;

    public static void setUserId(String userId) {
        UserId = userId;
    }

    /**
     * Created together with the listener, so it is tied to the constructing thread's Looper, and
     * that thread must have one.
     */
    Handler handler = new Handler();
    private Timer timer;
    @Override
    public void onLocationChanged(final Location location) {
        if (location != null) {
            if (location.hasAccuracy() && location.getAccuracy() <= minAccuracyMeters) {
                //定位后开启定时器获取定位信息
                cancelTimer();
                timer = new Timer();
                // Each accepted fix replaces the Timer: first run after 10 s, then every 10 s.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(291);
                    }
                };
                //每隔10秒获取一次位置信息
                timer.schedule(task, 10000, 10000);
            }
        }

    }

    /**
     * 停止定时器
     */
    public void cancelTimer() {
        // Null until the first accepted fix, so calling this before any fix does nothing.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onProviderDisabled(String provider) { }

    @Override
    public void onProviderEnabled(String provider) { }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

        GPSCurrentStatus = status;
    }
}
