/*
 * Handles FCM token refresh by building a logger and CommonUtils on each call, storing the new
 * token through setDeviceTokenData and then passing it to sendRegistrationToServer. A null token
 * stores and sends nothing.
 */
package com.lanlenia.justnow;

import android.util.Log;

import com.lanlenia.justnow.utils.CommonUtils;
import com.lanlenia.justnow.utils.Logger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Receives refreshed FireBase registration tokens and stores them.
 */
public class JustNowFCMIdService extends FirebaseInstanceIdService {

    private static String TAG = "JustNowFCMIdService";
    private CommonUtils comUtils;
    private Logger logger;

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        logger = Logger.getInstance(this);

        comUtils = new CommonUtils(this, logger);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Logs only whether a token exists, never its value.
        Log.d(TAG, "FCMId refreshed: " + (refreshedToken != null));

        if (refreshedToken != null) {
            comUtils.setDeviceTokenData(refreshedToken);

            logger.ERR(TAG, "Token refreshed");

            sendRegistrationToServer(refreshedToken);
        }
    }

    private void sendRegistrationToServer(String token) {

    }
}
