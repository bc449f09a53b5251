// Stand-in for Firebase's instance-id service (the push service can't be had here): a plain
// Service whose onTokenRefresh the host calls when FirebaseInstanceId hands out a new token.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
