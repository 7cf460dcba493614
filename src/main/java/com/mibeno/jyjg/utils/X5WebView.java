/*
 * X5 web view with JavaScript enabled from construction, before any page is loaded into it.
 */
package com.mibeno.jyjg.utils;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * 腾讯X5内核浏览器，开启JavaScript以便页面调用android接口
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
