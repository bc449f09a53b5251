/*
 * Runs on the IntentService worker thread each time the repeating alarm set by SetAlarmReceiver
 * fires. If the stored user id is present and not "0", it fetches pending notifications for that
 * id. The body is parsed as a JSON array of objects with Id and Command. Each entry goes to one
 * shared NotificationHandler, which records, shows and acknowledges it. An exception while reading
 * or parsing ends the run for the remaining entries and is only printed.
 */
package com.lanlenia.justnow.notification;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.lanlenia.justnow.R;
import com.lanlenia.justnow.database.JustNowDatabase;
import com.lanlenia.justnow.services.OkHttpService;
import com.lanlenia.justnow.utils.CommonUtils;
import com.lanlenia.justnow.utils.Logger;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPendingNotifsService extends IntentService {

    private final String TAG = "GetPendingNotifsSer";

    public GetPendingNotifsService() {
        super("GetPendingNotifsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent != null)
        {
            Logger logger = Logger.getInstance(this);
            logger.ERR(TAG,"Service called");
            CommonUtils commonUtils = new CommonUtils(this);
            JustNowDatabase theHubDatabase = new JustNowDatabase(getApplicationContext());
            SQLiteDatabase db = theHubDatabase.getReadableDatabase();
            String userName = commonUtils.getUserNameFromPreference();
            String userID = commonUtils.getUserId();
            if (db != null && db.isOpen()) {
                db.close();
            }
            // Both null and "0" mean no usable user, so no request is made.
            if(userID != null && !"0".equalsIgnoreCase(userID)) {
                OkHttpService okHttpService = new OkHttpService(this);
                // url_fetch_notifs is a format resource, and getString substitutes the user id
                // into it.
                Response response = okHttpService.getResponseFromService(false, getString(R.string.server_url) + getString(R.string.url_fetch_notifs, userID));
                // Only a 200 answer with a body is parsed; any other code is logged and the
                // response closed.
                if(response != null && response.code()==200 && response.body() != null){
                    try {
                        String responseData = response.body().string();
                        logger.DEBUG(TAG,"Notification Response :" + responseData);
                        JSONArray notificationJA = new JSONArray(responseData);
                        JSONObject notificationJO;
                        // One handler serves the whole array, so its set of shown subjects drops a
                        // second entry with the same subject within one fetch.
                        NotificationHandler notificationHandler = new NotificationHandler(this);
                        for(int counter=0;counter<notificationJA.length();counter++){
                            notificationJO = notificationJA.getJSONObject(counter);
                            NotificationDTO notificationDTO = new NotificationDTO();
                            notificationDTO.setId(notificationJO.getString("Id"));
                            notificationDTO.setCommand(notificationJO.getString("Command"));
                            notificationHandler.handleNotifications(notificationDTO);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else if(response != null){
                    logger.ERR(TAG,"Response Error: "+response.message()+" Code: "+ response.code());
                    response.close();
                }
                else {
                    logger.ERR(TAG,"Response Object is Null");
                }
            }
        }
    }
}
