// Small replacement for the networking library's set-up: it keeps the application context that
// the library's requests would use. The app's own requests go through OkHttpService.
package com.androidnetworking;

import android.content.Context;

public class AndroidNetworking {

    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
