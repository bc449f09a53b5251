/*
 * Exposes one notify method to page JavaScript, passing its string unchanged to the WebActivity.
 */
package com.lanlenia.justnow.webhandler;

import android.webkit.JavascriptInterface;

public class JavaScriptInterface {
    WebActivity activity;
    public JavaScriptInterface(WebActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void notify(String data) {
        activity.notify(data);
    }
}
