/*
 * Stores and reads the user's tokens and id as strings in the app's default SharedPreferences,
 * under fixed keys. getHeaders reads the request token on each call, so a token stored after login
 * reaches the requests made after that. setDialogWidth is static and needs no preferences.
 */
package com.lanlenia.justnow.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.lanlenia.justnow.general.ConstantValueHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The device token, the request token and the user id, kept in the default SharedPreferences.
 */
public class CommonUtils {

    /**
     * These key strings are the stored data's names; changing one leaves values saved under the
     * old key unread.
     */
    private static final String DEVICE_TOKEN = "DeviceToken";
    private static final String REQUEST_TOKEN = "RequestToken";
    private static final String USER_ID = "UserId";
    private static final String USER_NAME = "UserName";

    private SharedPreferences preferences;

    public CommonUtils(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public CommonUtils(Context context, Logger logger) {
        this(context);
    }

    public void setDeviceTokenData(String token) {
        // commit writes synchronously, so the value is saved before the method returns and a read
        // right after sees it.
        preferences.edit().putString(DEVICE_TOKEN, token).commit();
    }

    public String getDeviceTokenFromPreference() {
        // Returns null when no token has been stored yet.
        return preferences.getString(DEVICE_TOKEN, null);
    }

    public void setRequestToken(String token) {
        preferences.edit().putString(REQUEST_TOKEN, token).commit();
    }

    public void setUserId(String userId) {
        preferences.edit().putString(USER_ID, userId).commit();
    }

    public String getUserId() {
        return preferences.getString(USER_ID, null);
    }

    public String getUserNameFromPreference() {
        return preferences.getString(USER_NAME, null);
    }

    /**
     * Headers for portal pages and service calls: the stored request token, when there is one.
     */
    public Map<String, String> getHeaders() {
        // A new map on each call, so a caller's changes never reach the next request.
        Map<String, String> headers = new HashMap<>();
        String token = preferences.getString(REQUEST_TOKEN, null);
        // Before a request token is stored, the map is empty and requests carry no Authorization
        // header.
        if (token != null) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    /**
     * Makes the view DIALOG_SCREEN_WIDTH percent as wide as the screen.
     */
    public static void setDialogWidth(Context context, View view) {
        // The view must already have layout parameters; getLayoutParams returns null for one that
        // has none.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Multiplying before dividing keeps the percent from truncating: with 1080 pixels and a
        // value of 90, 1080 * 90 / 100 = 972, whereas 90 / 100 alone would be 0.
        params.width = context.getResources().getDisplayMetrics().widthPixels
                * ConstantValueHandler.DIALOG_SCREEN_WIDTH / 100;
        view.setLayoutParams(params);
    }
}
