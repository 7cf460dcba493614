/*
 * Robolectric tests for LocationService and the one-shot AndroidJavaScript.getCurrentLocation.
 * They run with GPS enabled, network disabled and location permissions granted, unless a test
 * changes that. Fixes are pushed through the shadow LocationManager, and the main looper is idled
 * so listeners run. The tests check which provider gets a listener, that listeners are removed
 * when done, and that failures reach the callback or a toast.
 */
package com.mibeno.jyjg.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.mibeno.jyjg.utils.AndroidJavaScript;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private Context context;
    private LocationManager lm;
    private ShadowLocationManager shadowLm;

    @Before
    public void gpsOnly() {
        context = RuntimeEnvironment.getApplication();
        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowLm = shadowOf(lm);
        shadowLm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowLm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void serviceListensUntilDestroyed() throws Exception {
        // Threads alive before the service starts, so any timer thread it creates can be told
        // apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        // With only GPS enabled, the service registers exactly one GPS listener on create.
        assertEquals(1, shadowLm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        // accurate fixes start the 10 s timer, which ends with the service
        simulate(39.9);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        simulate(40.9);
        service.destroy();
        // Destroying the service removes every location listener.
        assertTrue(shadowLm.getLocationUpdateListeners().isEmpty());
        // Any new thread named like a java.util.Timer thread must finish within 1 s of destroy,
        // which shows the timer was cancelled.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && !before.contains(thread)) {
                thread.join(1000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void serviceListensToNetworkWhenEnabled() {
        // Network is enabled on top of GPS, and the service then listens on the network provider.
        shadowLm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Robolectric.buildService(LocationService.class).create();
        assertEquals(1, shadowLm.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void serviceWithNoProviderShowsToast() {
        shadowLm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // destroy after a create that found no provider must complete without error.
        Robolectric.buildService(LocationService.class).create().destroy();
        assertEquals("没有可用的位置提供器", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Collect what the one-shot location callback receives, so each test can count successes and
     * failures.
     */
    private final List<Location> fixes = new ArrayList<>();
    private final List<String> failures = new ArrayList<>();
    private final AndroidJavaScript.LocationCallBack callBack = new AndroidJavaScript.LocationCallBack() {
        @Override
        public void onSuccess(Location location) {
            fixes.add(location);
        }

        @Override
        public void onFail(String errorMsg) {
            failures.add(errorMsg);
        }
    };

    private void simulate(double lat) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(116.4);
        // Accurate to 10 m and stamped with both clocks.
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowLm.simulateLocation(location);
        // Idled so the listener, delivered on the main looper, runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oneShotLocationReportsOnceThenUnregisters() {
        AndroidJavaScript.getCurrentLocation(context, callBack);
        // Only the first fix, at 39.9, is reported; the second, 5 s later, finds no listener left.
        simulate(39.9);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        simulate(40.9);
        assertEquals(1, fixes.size());
        assertEquals(39.9, fixes.get(0).getLatitude(), 0);
        assertTrue(shadowLm.getLocationUpdateListeners().isEmpty());
        assertTrue(failures.isEmpty());
    }

    @Test
    public void oneShotLocationFailsWithoutContextOrProvider() {
        // Each failure is reported synchronously: a null context, then location switched off, then
        // fine location denied each add one message.
        AndroidJavaScript.getCurrentLocation(null, callBack);
        assertEquals(1, failures.size());
        shadowLm.setLocationEnabled(false);
        AndroidJavaScript.getCurrentLocation(context, callBack);
        assertEquals(2, failures.size());
        shadowLm.setLocationEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AndroidJavaScript.getCurrentLocation(context, callBack);
        assertEquals(3, failures.size());
        // None of the failing calls left a listener registered or reported a fix.
        assertTrue(shadowLm.getLocationUpdateListeners().isEmpty());
        assertTrue(fixes.isEmpty());
    }
}
