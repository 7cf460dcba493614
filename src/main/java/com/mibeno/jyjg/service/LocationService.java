/*
 * Bound service that, on creation, registers a GPSServiceListener for location updates with a 2 s
 * and 10 m threshold, taking the network provider when it is enabled and GPS otherwise. It then
 * passes the provider's last known fix to that listener at once, so a precise cached fix starts
 * the listener's timer without waiting for a new one. onDestroy removes those updates and cancels
 * the listener's timer. The manager, provider and listener sit in static fields, so the most
 * recent startService call owns them.
 */
package com.mibeno.jyjg.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

/**
 * 位置定位监听服务
 */
public class LocationService extends Service {
    //指定定位服务
    private static LocationManager locationManager;
    private static String locationProvider;
    private static GPSServiceListener locationListener;
    private GPSServiceListener gpsServiceListener;
    private static final long minTime = 2000;//最短时间2s
    private static final float minDistance = 10;//最短距离10m
    String tag = toString();


    private final IBinder mBinder = new GPSServiceBinder();

    /**
     * 开启服务
     * @param context
     * @param userId
     */
    @SuppressLint("MissingPermission")
    public void startService(Context context, String userId) {
        //获取系统服务 LOCATION_SERVICE
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //获取Location Provider
        List<String> providers = locationManager.getProviders(true);
        // Network wins when both are enabled; getProviders(true) lists only enabled providers.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
            //添加定位监听
            locationListener = new GPSServiceListener();
            locationManager.requestLocationUpdates(locationProvider, minTime, minDistance, locationListener);
            gpsServiceListener = new GPSServiceListener();
            Location location = locationManager.getLastKnownLocation(locationProvider);
            // The last known fix may be null; the listener ignores null and fixes coarser than 35
            // m.
            locationListener.onLocationChanged(location);

        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
            //添加定位监听
            locationListener = new GPSServiceListener();
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, locationListener);
            gpsServiceListener = new GPSServiceListener();
            Location location = locationManager.getLastKnownLocation(locationProvider);
            locationListener.onLocationChanged(location);

        } else {
            // This call registers no listener, so there is nothing new for endService to remove.
            Toast.makeText(context, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 结束服务
     */
    public void endService() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
            // removeUpdates stops new fixes but not a timer already scheduled by the listener, so
            // the timer is cancelled separately.
            locationListener.cancelTimer();
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {

        // A client in this package that binds here reaches the running instance through
        // GPSServiceBinder.getService.
        return mBinder;
    }

    @Override
    public void onCreate() {

        // Service callbacks run on the main thread, so the listener created here gets a Handler on
        // the main Looper.
        startService(this, "");

        Log.v(tag, "GPSService Started.");
    }
    @Override
    public void onDestroy() {

        endService();

        Log.v(tag, "GPSService Ended.");
    }

    public class GPSServiceBinder extends Binder {

        LocationService getService() {
            return LocationService.this;
        }
    }
}
