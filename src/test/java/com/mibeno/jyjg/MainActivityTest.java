/*
 * Robolectric tests that build MainActivity with location already granted, fetch the bridge object
 * registered under "android" from the underlying WebView, and call its methods the way page script
 * would. Results come back as javascript: URLs that the bridge loads into the view, so page()
 * idles the main looper before reading the last loaded URL. Location, download, package and
 * settings behaviour is driven through Robolectric shadows of the system services.
 */
package com.mibeno.jyjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mibeno.jyjg.service.LocationService;
import com.mibeno.jyjg.utils.AndroidJavaScript;
import com.mibeno.jyjg.utils.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Drives the bridge that MainActivity registers, as the page would, and reads what the page is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private MainActivity activity;
    private WebView view;
    private AndroidJavaScript bridge;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the permission request made in onCreate
        // succeeds and LocationService gets started.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The X5WebView is the only child of the content root; Robolectric records loads and
        // interfaces on the system WebView, which is reached through getView.
        X5WebView x5 = (X5WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        view = (WebView) x5.getView();
        bridge = (AndroidJavaScript) shadowOf(view).getJavascriptInterface("android");
    }

    private String page() {
        // Bridge results may be posted to the main thread, so queued work has to run before the
        // URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void startShowsPageAndStartsLocationServiceOnceGranted() throws Exception {
        assertEquals("file:///android_asset/index.html", page());
        assertNotNull(bridge);
        // AndPermission answers through an AsyncTask
        Intent started = null;
        // Polls up to 250 times at 20 ms, about 5 s in all, idling the looper each round so the
        // grant callback can start the service.
        for (int i = 0; i < 250 && started == null; i++) {
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedService();
            page();
        }
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void cacheSizeAndClear() throws Exception {
        // 2048 bytes of cache, which the size formatter turns into 2048 / 1024 = 2.00KB.
        File cached = new File(activity.getCacheDir(), "page/cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        bridge.getData();
        assertEquals("javascript:saveClearData('2.00KB')", page());
        // clear deletes the nested file and then reports the new total, where 0 bytes shows as 0B.
        bridge.clear();
        assertFalse(cached.exists());
        assertEquals("javascript:saveClearData('0B')", page());
    }

    @Test
    public void privacyAgreementOnlyOnFirstRun() {
        // The first call reports 1 and a second call reports 0, so the agreement is shown only
        // once.
        bridge.showag();
        assertEquals("javascript:isProtocolState('1')", page());
        bridge.showag();
        assertEquals("javascript:isProtocolState('0')", page());
    }

    /**
     * Builds a fix at longitude 116.4 with the given accuracy, stamped with the current wall-clock
     * and elapsed time.
     */
    private static Location fix(String provider, double lat, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(116.4);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void locationToPage() throws Exception {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location cached = new Location(LocationManager.NETWORK_PROVIDER);
        cached.setLatitude(39.9);
        cached.setLongitude(116.3);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, cached);
        // With both providers on and a cached network fix, the page first gets that cached fix.
        bridge.getAppLocation();
        bridge.getAppLocation();
        assertEquals("javascript:getLocation('39.9,116.3')", page());
        // network is chosen, and asking again replaces the listener
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());

        // a fix worse than 35 m is dropped
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 39.0, 50));
        // Even after 61 s, the 50 m fix has not replaced the cached one.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("javascript:getLocation('39.9,116.3')", page());

        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 40.0, 10));
        // An accurate fix reaches the page only once 60 s have passed: there is nothing new at 59
        // s, and the new coordinates appear after one more second.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertEquals("javascript:getLocation('39.9,116.3')", page());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("javascript:getLocation('40.0,116.4')", page());

        // with GPS alone, the cached fix still reaches the page on the UI thread
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The same cached fix is now the only last-known GPS location.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, cached);
        // the page calls the bridge on WebView's own bridge thread
        HandlerThread bridgeThread = new HandlerThread("JavaBridge");
        bridgeThread.start();
        final CountDownLatch done = new CountDownLatch(1);
        new Handler(bridgeThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                bridge.getAppLocation();
                done.countDown();
            }
        });
        // Waits up to 5 s for the bridge call to return on the background thread.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        bridgeThread.quit();
        // Right after the background call nothing new has been loaded; the cached fix appears only
        // once the main looper runs, so the load is posted to the UI thread rather than made from
        // the bridge thread.
        assertEquals("javascript:getLocation('40.0,116.4')", shadowOf(view).getLastLoadedUrl());
        assertEquals("javascript:getLocation('39.9,116.3')", page());
    }

    @Test
    public void locationWithNoProviderShowsToast() {
        // With location switched off entirely, the bridge answers with a toast.
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(false);
        bridge.getAppLocation();
        assertEquals("没有可用的位置提供器", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionName() {
        bridge.getAppVersionName();
        assertEquals("javascript:getVersion('1.0')", page());
    }

    @Test
    public void backGoesHome() {
        // Back from the page starts the home intent.
        bridge.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void updateInstallsOnlyMatchingArchive() throws Exception {
        // External storage points at a temp folder, so the download destination can be checked as
        // a plain path.
        File storage = RuntimeEnvironment.getTempDirectory().create("sdcard").toFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        bridge.UpdateApp("http://localhost/jyjg.apk");
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The first and only queued download request.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals("application/vnd.android.package-archive", request.getMimeType());
        File apk = new File(storage, "Download/jyjg.apk");
        assertEquals(apk.getPath(), request.getDestination().getPath());
        // Marked as finished before the completion broadcasts are sent.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);

        Signature ours = new Signature("0a0b");
        // The installed app and the archive get different signatures, so the completion broadcast
        // must not start an install.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[]{ours};
        PackageInfo archive = new PackageInfo();
        archive.packageName = activity.getPackageName();
        archive.signatures = new Signature[]{new Signature("0c0d")};
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        page();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the archive's signature matches the installed one, the same broadcast starts an
        // install through the file provider's content URI.
        archive.signatures = new Signature[]{ours};
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        page();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content://com.mibeno.jyjg.fileProvider/download/jyjg.apk", install.getData().toString());
    }

    @Test
    public void gpsSwitchSetsLocationMode() throws Exception {
        // true sets high-accuracy location mode and false turns location off, as read back from
        // the secure settings.
        bridge.openGPS(true);
        assertEquals(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY, Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE));
        bridge.openGPS(false);
        assertEquals(Settings.Secure.LOCATION_MODE_OFF, Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE));
    }

    @Test
    public void failurePageOnPlainWebView() throws Exception {
        // A plain system WebView, not X5, checks that a failed load falls back to the bundled
        // failure page.
        WebView plain = new WebView(activity);
        new AndroidJavaScript(activity, plain).goToUrl("http://localhost/missing");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/loadingfailed.html", shadowOf(plain).getLastLoadedUrl());
        // Opening the asset proves the failure page exists, since a missing asset would throw.
        activity.getAssets().open("loadingfailed.html").close();
    }

    @Test
    public void deleteFileRemovesWholeFolder() throws Exception {
        // A folder with nested subfolders and files, all of which deleteFile must remove along
        // with the folder.
        File folder = new File(activity.getFilesDir(), "old");
        new File(folder, "a/b").mkdirs();
        new File(folder, "a/b/c.txt").createNewFile();
        new File(folder, "d.txt").createNewFile();
        bridge.deleteFile(folder);
        assertFalse(folder.exists());
    }
}
