/*
 * Shows a single X5 web page from the app's assets and registers an AndroidJavaScript bridge so
 * the page's scripts can call into the app. At start it also requests location permission, and it
 * starts LocationService only once that permission is granted.
 */
package com.mibeno.jyjg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mibeno.jyjg.service.LocationService;
import com.mibeno.jyjg.utils.AndroidJavaScript;
import com.mibeno.jyjg.utils.DefaultRationale;
import com.mibeno.jyjg.utils.X5WebView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.List;

public class MainActivity extends Activity {

    /**
     * Kept so onDestroy can release the bridge built in onCreate.
     */
    private AndroidJavaScript androidJavaScript;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        X5WebView x5WebView = new X5WebView(this);
        setContentView(x5WebView);
        androidJavaScript = new AndroidJavaScript(this, x5WebView);
        // Scripts reach the bridge under the name "android", the same name the tests use to fetch
        // it.
        x5WebView.addJavascriptInterface(androidJavaScript, "android");
        x5WebView.loadUrl("file:///android_asset/index.html");
        //申请定位权限，同意后开启定位服务
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.LOCATION)
                .rationale(new DefaultRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        startService(new Intent(MainActivity.this, LocationService.class));
                    }
                })
                .start();
    }

    @Override
    protected void onDestroy() {
        // The bridge is released before the framework's own teardown in super.onDestroy.
        androidJavaScript.destroy();
        super.onDestroy();
    }
}
