/*
 * Builds the JSON bodies for login and device registration and posts them through OkHttpService.
 * Each URL is the server_url resource joined to an endpoint resource. LoginActivity calls
 * getjsonUserValidationData, then validateUserName on a background thread. After a successful
 * login it calls getRegisterFCMDevicejsonObject, then registerUserDevice. A builder that hits a
 * JSONException returns its starting value, and the posting methods return whatever OkHttpService
 * gives back.
 */
package com.lanlenia.justnow.login;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanlenia.justnow.JustNowApplication;
import com.lanlenia.justnow.R;
import com.lanlenia.justnow.services.OkHttpService;
import com.lanlenia.justnow.utils.CommonUtils;
import com.lanlenia.justnow.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRepository {


    private Context context;
    private static final String TAG = "LoginRepository";
    private OkHttpService okHttpService;
    private Logger logger;
    private JustNowApplication justNowApplication;
    private CommonUtils commonUtils;

    public LoginRepository(Context context) {
        this.context=context;
        logger=Logger.getInstance(context);
        okHttpService=new OkHttpService(context);
        justNowApplication=(JustNowApplication)context.getApplicationContext();
        commonUtils=new CommonUtils(context);
    }




    /**
     * used to validate the provided username and password
     *
     * @param jsonUserData (JSON object) {@link LoginRepository#getjsonUserValidationData(String, String)}
     *
     * */
    public String validateUserName(String jsonUserData){
        // The two resources are joined with no separator, so any slash between host and path must
        // be part of one of them.
        String url=context.getString(R.string.server_url)+context.getString(R.string.authorize_url);
        return okHttpService.postDataToService(url,jsonUserData);
    }



    public String getjsonUserValidationData(String userName, String password){
        // Starts as the empty string, so a JSONException returns "" rather than null.
        String jsonUserValidationData="";

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo = wifiManager.getConnectionInfo();
        String macAddress = wInfo.getMacAddress();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceToken=commonUtils.getDeviceTokenFromPreference();

        // JSON data
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserName", userName);
            jsonObject.put("Password", password);


            // For user "ann" and password "pw" the result is {"UserName":"ann","Password":"pw"}.
            jsonUserValidationData=jsonObject.toString();
            // The data holds the password, so only the user name is logged.
            logger.ERR(TAG,"getjsonUserValidationData : - UserName: "+userName);
        } catch (JSONException e) {
            logger.ERR(TAG, "Error occured in getjsonUserValidationData()");
        }
        return jsonUserValidationData;


    }


    public String getRegisterFCMDevicejsonObject(String userName,String userId) {
        // Starts null, so a JSONException makes this method return null.
        String data = null;

        try
        {

            String versionName = justNowApplication.getAppVersion();
            String deviceId = commonUtils.getDeviceTokenFromPreference();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);


            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = wifiManager.getConnectionInfo();
            String macAddress = wInfo.getMacAddress();

            // A null value would make JSONObject.put drop the key, so null is replaced with "" to
            // keep MacAddress in the body.
            macAddress = (macAddress == null) ? "" : macAddress;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserName",userName);
            jsonObject.put("DeviceSerialNo",Build.SERIAL);
            // FCMId comes from the same stored device token preference read above as deviceId.
            jsonObject.put("FCMId",deviceId);
            jsonObject.put("MacAddress",macAddress);
            jsonObject.put("AppVersion",versionName);
            // EmpId is the user id that LoginActivity stored from the login answer.
            jsonObject.put("EmpId",userId);
            data = jsonObject.toString();

        }
        catch (JSONException e)
        {
            logger.ERR(TAG, "getRegisterGCMDevicejsonObject: Error: " + e.toString());
        }
        return data;
    }

    /**
     * call the service to register user device
     * */
    public String registerUserDevice(String data) {
        // Same joining rule as the authorize URL: server_url followed directly by the
        // register-device path.
        String regUserUrl = context.getString(R.string.server_url) + context.getString(R.string.url_register_device);
        return okHttpService.postDataToService(regUserUrl, data);
    }


}
