/*
 * Keeps the running Application in a static field, so the cache size can be read without a
 * Context.
 */
package com.mibeno.jyjg.utils;

import android.app.Application;

public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    //获取缓存大小
    public static String getData() {
        return CleanDataUtils.getTotalCacheSize(instance);
    }
}
