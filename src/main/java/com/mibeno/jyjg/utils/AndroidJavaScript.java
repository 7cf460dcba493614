/*
 * Bridge exposed to page script: the @JavascriptInterface methods run off the UI thread, do their
 * Android-side work, and most answer by loading a javascript: URL (saveClearData, isProtocolState,
 * getLocation, getVersion) into x5WebView on the UI thread. It covers cache clearing, a first-run
 * flag, location reporting, version lookup, going to the home screen, toggling location settings,
 * and an update flow that downloads an APK, checks its package name and signature against the
 * installed app, and opens the installer. Location updates and the download receiver stay
 * registered until destroy is called. The location manager and listener are static and therefore
 * shared by every instance.
 */
package com.mibeno.jyjg.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;

public class AndroidJavaScript {
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    Activity mActivity;
    private OnPrePageListener listener;
    X5WebView x5WebView;
    WebView webView;


    /**
     * Only this constructor captures an OnPrePageListener. x5WebView is assigned only by the
     * X5WebView constructor, so the methods that report to the page through it need an instance
     * built that way.
     */
    public AndroidJavaScript(Activity mActivity) {
        this.mActivity = mActivity;
        if (mActivity instanceof OnPrePageListener) {
            listener = (OnPrePageListener) mActivity;
        }
    }
    public AndroidJavaScript(Activity mActivity, WebView webView) {
        this.mActivity = mActivity;
        this.webView = webView;
    }
    public AndroidJavaScript(Activity mActivity, X5WebView x5WebView) {
        this.mActivity = mActivity;
        this.x5WebView = x5WebView;
    }
    //----获取存入的数据
    @JavascriptInterface
    public void getData(){
        // loadUrl must run on the UI thread while bridge calls arrive on another thread, hence the
        // hop; the stored data is placed between single quotes as the argument of saveClearData.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                x5WebView.loadUrl("javascript:saveClearData('"+ MyApplication.getData()+"')");
            }
        });

    }


    //----点击清除缓存
    @JavascriptInterface
    public void clear(){
        // Clearing happens before the UI hop, so MyApplication.getData is read only after the
        // cache is gone.
        CleanDataUtils.clearAllCache(mActivity);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                x5WebView.loadUrl("javascript:saveClearData('"+ MyApplication.getData()+"')");
                Log.e("555555",MyApplication.getData());
            }
        });

    }


    //    递归删除文件或目录
    public void deleteFile(File file){
        // Works depth first: a directory's children are removed before the directory itself,
        // because a non-empty directory cannot be deleted; a path that does not exist is left
        // alone.
        if (file.exists()){//判断文件是否存在
            if (file.isFile()){//判断是否是文件
                file.delete();//删除文件
            }else if (file.isDirectory()){//否则如果它是一个目录
                File[] files = file.listFiles();//声明目录下所有的文件 files[];
                for (int i = 0;i < files.length;i ++){//遍历目录下所有的文件
                    deleteFile(files[i]);//把每个文件用这个方法进行迭代
                }
            }
            // Also reached for plain files, where this second delete of an already removed file
            // just returns false.
            file.delete();//删除文件夹
        }
    }
    @JavascriptInterface
    public void showag() {
        //isFristAuto为首次进入隐私协议弹出框
        SharedPreferences isFristAuto = mActivity.getSharedPreferences("FirstRun", mActivity.MODE_PRIVATE);
        // A missing key counts as first run, so a fresh install reports 1 exactly once; commit
        // writes the false flag synchronously before replying, and later calls report 0.
        Boolean isFirst = isFristAuto.getBoolean("First", true);
        if (isFirst) {
            isFristAuto.edit().putBoolean("First", false).commit();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    x5WebView.loadUrl("javascript:isProtocolState('" + 1 + "')");
                }
            });
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    x5WebView.loadUrl("javascript:isProtocolState('" + 0 + "')");
                }
            });
        }
    }
    @JavascriptInterface
    public void getAppLocation(){
        getLocation(mActivity);
    }

    /**
     * Thresholds passed to requestLocationUpdates, a 2 s interval and a 10 m distance; 35 m is the
     * largest accuracy the inner listener accepts.
     */
    private static final long minTime = 2000;//最短时间2s
    private static final float minDistance = 10;//最短距离10m
    private static final float minAccuracyMeters = 35;
    /**
     * Static, so the listener registered by one instance is what the next getLocation call or any
     * instance's destroy removes.
     */
    private static LocationListener locationListener;
    //指定定位服务
    private static LocationManager locationManager;
    private static String locationProvider;
    public int GPSCurrentStatus;
    Handler handler = new Handler();
    String downloadPath = "";

    /**
     * Formats each fix as latitude,longitude and reports it after sleeping 10 s on a fresh thread,
     * so the delivering thread is not blocked by the wait.
     */
    LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            final String mLocation = location.getLatitude() + "," + location.getLongitude();
            //延时10秒后把位置回传给页面
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    x5WebView.loadUrl("javascript:getLocation('" + mLocation + "')");
                }
            }).start();
        }

        @Override
        public void onProviderDisabled(String s) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }
    };

    /**
     * Restarts tracking for the page: it drops the previous static listener, prefers network over
     * GPS, registers a new inner GPSServiceListener and reports the last known fix twice. The
     * first report is immediate when the fix is not null, and the second comes about 60 s later
     * through the listener if accuracy is 35 m or better. Example: a cached fix at 20 m gives one
     * getLocation call now and one a minute later; at 50 m only the immediate one is sent.
     */
    @SuppressLint("MissingPermission")
    public void getLocation(Context context){
        //获取系统服务 LOCATION_SERVICE
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //移除上次的定位监听
        if (locationListener != null) {
            // Without this, each call would add another registered listener on top of the old one.
            locationManager.removeUpdates(locationListener);
        }
        //获取Location Provider
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
            //添加定位监听
            locationListener = new GPSServiceListener();
            locationManager.requestLocationUpdates(locationProvider, minTime, minDistance, locationListener);
            Location location = locationManager.getLastKnownLocation(locationProvider);
            // Feeding the cached fix in by hand schedules its delayed report; a null fix is
            // ignored by the listener.
            locationListener.onLocationChanged(location);
            if (location != null) {
                String mLocation = location.getLatitude() + "," + location.getLongitude();
                // post queues the call on the view's UI thread, because this method runs on the
                // bridge thread when reached from getAppLocation.
                x5WebView.post(new Runnable() {
                    @Override
                    public void run() {
                        x5WebView.loadUrl("javascript:getLocation('" + mLocation + "')");
                    }
                });
            }
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
            //添加定位监听
            locationListener = new GPSServiceListener();
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, locationListener);
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                String mLocation = location.getLatitude() + "," + location.getLongitude();
                x5WebView.post(new Runnable() {
                    @Override
                    public void run() {
                        x5WebView.loadUrl("javascript:getLocation('" + mLocation + "')");
                    }
                });
            }
            // Same two reports as the network branch; here the delayed one is scheduled after the
            // immediate post.
            locationListener.onLocationChanged(location);
        } else {
            Toast.makeText(context, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts as 1.0 and is replaced by the installed versionName; if the package lookup throws,
     * nothing is sent to the page.
     */
    String versionname = "1.0";
    @JavascriptInterface
    public void getAppVersionName(){
        try {
            versionname =  mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    x5WebView.loadUrl("javascript:getVersion('" + versionname + "')");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Reports accepted fixes to the page after 60 s. Unlike the service's listener of the same
     * name, it keeps no timer, so each accepted fix queues its own report and several can be
     * pending at once.
     */
    class GPSServiceListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                if (location.hasAccuracy() && location.getAccuracy() <= minAccuracyMeters) {
                    //定位后延时把位置回传给页面
                    Handler handler = new Handler();
                    // The Handler is created per fix on the thread running onLocationChanged, so
                    // the delay runs on that thread's Looper; the captured fix, not any newer one,
                    // is what gets reported.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String mLocation = location.getLatitude() + "," + location.getLongitude();
                            x5WebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    x5WebView.loadUrl("javascript:getLocation('" + mLocation + "')");
                                }
                            });
                        }
                    }, 60000);
                }
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            // Writes the outer bridge's field; this listener has no status field of its own.
            GPSCurrentStatus = i;
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    }

    private static String TAG = "LocationUtil";

    /**
     * 获取当前的经纬度信息
     *
     * @param context
     * @param back
     */
    @SuppressLint("MissingPermission")
    public static void getCurrentLocation(Context context, LocationCallBack back) {
        // One-shot lookup independent of the page. A null callback returns silently because there
        // is no one to tell; a null context, or from API 23 a missing fine-location permission,
        // fails through onFail before any request is made.
        if (back == null) return;
        if (context == null) {
            back.onFail("请确保传入的参数context不为null");
            return;
        }
        //检查权限
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            back.onFail("请确保已经获取定位权限");
            return;
        }
        //获取系统服务
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //创建监听器
        MyLocationListener mLocationListener = new MyLocationListener(mLocationManager, back);
        //Provider
        String bestProvider = null;
        // getBestProvider with true considers only enabled providers that fit the low-power
        // criterion. The network and GPS checks below run only when it returns null or empty, and
        // their 0 ms, 0 m requests ask for the first fix as soon as possible.
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);//设置低耗电
        bestProvider = mLocationManager.getBestProvider(criteria, true);
        //如果bestProvider为空则依次尝试网络和GPS
        if (!TextUtils.isEmpty(bestProvider)) {
            //最佳provider
            Log.e(TAG, "bestProvider = " + bestProvider + "可用");
            //开始获取位置信息
            mLocationManager.requestLocationUpdates(bestProvider, 3000, 10, mLocationListener);
        } else if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            //网络定位
            Log.e(TAG, "network可用");
            //开始获取位置信息
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
        } else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //GPS
            Log.e(TAG, "gps可用");
            //开始获取位置信息
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
        } else {
            // Nothing is registered in this branch, so the callback gets exactly one onFail.
            Log.e(TAG, "定位不可用，提示打开GPS");
            //位置不可用
            back.onFail("无可用的定位方式，请打开GPS");
        }
    }

    /**
     * 定位监听回调
     */
    public interface LocationCallBack {
        /**
         * Receives the first non-null fix; later fixes are not requested because the listener
         * unregisters itself.
         */
        void onSuccess(Location location);

        void onFail(String errorMsg);
    }

    /**
     * 定位监听器
     */
    private static class MyLocationListener implements LocationListener {
        private LocationManager mLocationManager;
        private LocationCallBack mLocationCallBack;

        /**
         * Keeps the manager so the listener can unregister itself once it has a result.
         */
        public MyLocationListener(LocationManager locationManager, LocationCallBack mLocationCallBack) {
            this.mLocationManager = locationManager;
            this.mLocationCallBack = mLocationCallBack;
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                //位置回调
                if (mLocationCallBack != null) {
                    mLocationCallBack.onSuccess(location);
                }
                if (mLocationManager != null) {
                    // Removing itself after a non-null fix makes the request one-shot, so no
                    // further fixes are asked for.
                    mLocationManager.removeUpdates(this);
                }

            } else {
                if (mLocationCallBack != null) {
                    // A null fix reports failure but leaves the listener registered, so a later
                    // non-null fix can still reach onSuccess.
                    mLocationCallBack.onFail("location == null");
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    }
    private void showLocation(Location location) {
        // Same latitude,longitude format the getLocation page function receives elsewhere in this
        // class.
        final String mLocation = location.getLatitude() + "," + location.getLongitude();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                x5WebView.loadUrl("javascript:getLocation('" + mLocation + "')");
            }
        });
        Log.e("mLocation+++++++++++++", mLocation);

    }

    @JavascriptInterface
    public void goToUrl(String url){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Whatever url is passed, the bundled loadingfailed.html page is loaded into
                // webView, which only the WebView constructor sets.
                webView.loadUrl("file:///android_asset/loadingfailed.html");
            }
        });
    }
    @JavascriptInterface
    public void onBackPressed() {
        //直接跳转桌面
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // A HOME intent sends the user to the launcher; the activity itself is not finished here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void UpdateApp(String getUrl) {
        // The fixed name jyjg.apk must match the file name checkDownloadStatus rebuilds after
        // completion.
        downloadAPK(getUrl, "jyjg.apk");
    }


    /**
     * Id of the latest enqueued download; each call replaces it, so only that download is checked
     * on completion.
     */
    private long mTaskId;//下载任务id
    private DownloadManager downloadManager;
    private Subscription subscription;
    private void downloadAPK(String url, String name) {
        //创建下载任务
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);//漫游网络是否可以下载

        //设置文件类型，可以在下载结束后自动打开该文件
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);
        // This call replaces the type guessed from the url, so the request always carries the APK
        // MIME type.
        request.setMimeType("application/vnd.android.package-archive");
        //在通知栏中显示，默认就是显示的
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);

        //sdcard的目录下的download文件夹，必须设置
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);

        //将下载请求加入下载队列
        downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        //加入下载队列后会给该任务返回一个long型的id，
        //通过该id可以取消任务，重启任务、获取下载的文件等等
        mTaskId = downloadManager.enqueue(request);

        //注册广播接收者，监听下载状态
        mActivity.registerReceiver(receiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
    /**
     * ACTION_DOWNLOAD_COMPLETE is broadcast for any finished download; checkDownloadStatus narrows
     * the query to mTaskId.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //检查下载状态
            checkDownloadStatus();
        }
    };
    /**
     * 检查下载状态
     */
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mTaskId);//筛选下载任务，传入任务ID，可变参数
        // If the cursor is empty, as for a removed download, the switch is skipped and the cursor
        // is still closed.
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    Log.e("TAGM", ">>>下载暂停");
                    break;
                case DownloadManager.STATUS_PENDING:
                    Log.e("TAGM", ">>>下载延迟");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Log.e("TAGM", ">>>正在下载");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.e("TAGM", ">>>下载完成");
                    // The path is rebuilt from the public Downloads directory and the fixed name
                    // rather than read from the cursor, so it depends on the name UpdateApp
                    // passes.
                    downloadPath = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                            + File.separator + "jyjg.apk";
                    //下载完成后校验包名与签名，一致则安装APK
                    if (matchesAppSignature(downloadPath)) {
                        // The returned Intent is not needed here, because getInstallIntent starts
                        // the installer itself.
                        getInstallIntent(downloadPath);
                    } else {
                        Log.e("TAGM", ">>>安装包签名不一致");
                    }
                    break;

                case DownloadManager.STATUS_FAILED:
                    Log.e("TAGM", ">>>下载失败");
                    break;
            }
        }
        c.close();
    }


    /**
     * 校验安装包与当前应用的包名和签名是否一致
     */
    private boolean matchesAppSignature(String path) {
        try {
            PackageManager pm = mActivity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            // Accepts only an archive that parses and declares this app's package name; null
            // covers unreadable or non-APK files.
            if (archive == null || !mActivity.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Requires at least one signature and an element-by-element, same-order match with the
            // installed signatures, so an APK with this package name but a different signing key
            // returns false.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as the installed-package lookup throwing, counts as a mismatch.
            return false;
        }
    }

    /**
     * 下载到本地后执行安装
     */
    private Intent getInstallIntent(String path) {
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                uri = FileProvider.getUriForFile(mActivity, "com.mibeno.jyjg.fileProvider", new File(path));
                intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                // Gives the installer temporary read access to the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(new File(path));
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            mActivity.startActivity(intent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The intent is returned even when starting it failed; errors are only logged.
        return intent;
    }


    /**
     * 下载完成跳转安装界面
     * @param apkName
     */
    private void installAPK(String apkName) {
        // Opens jyjg.apk from the root of external storage through a plain file Uri.
        String targeApkPath =Environment.getExternalStorageDirectory() + "/"+"jyjg"+".apk";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(targeApkPath));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mActivity.startActivity(intent);
    }



    @JavascriptInterface
    public void openGPS(boolean enable) {
        // Before API 19, GPS can be switched directly; later versions only expose a combined
        // location mode. Writing Settings.Secure needs a permission granted to system apps, and
        // without it these calls throw SecurityException.
        if (Build.VERSION.SDK_INT < 19) {
            Settings.Secure.setLocationProviderEnabled(mActivity.getContentResolver(), LocationManager.GPS_PROVIDER, enable);
        } else {
            // Off writes 0, the off mode. On picks high-accuracy mode, which uses GPS and network.
            if (!enable) {
                //关闭
                Settings.Secure.putInt(mActivity.getContentResolver(), Settings.Secure.LOCATION_MODE, 0);

            } else {
                //开启
                Settings.Secure
                        .putInt(mActivity.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);

            }
        }
    }

    /**
     * Call when the page goes away. The receiver is unregistered only once downloadAPK has set
     * downloadManager, and the static listener is removed from the static manager, which also
     * stops updates started by another instance.
     */
    public void destroy() {
        //注销下载广播，移除定位监听
        if (downloadManager != null) {
            mActivity.unregisterReceiver(receiver);
        }
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * An activity implements this to be picked up by the one-argument constructor.
     */
    public interface OnPrePageListener {
        void onPre();
    }
}
