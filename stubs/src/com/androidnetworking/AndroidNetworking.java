// Stand-in for the networking library's set-up: the app's own requests go through OkHttpService,
// so initialize has nothing to set up.
package com.androidnetworking;

import android.content.Context;

public class AndroidNetworking {

    public static void initialize(Context appContext) {
    }
}
