/*
 * Turns server commands into system notifications and acknowledges them. handleNotifications first
 * inserts the command into the local table. A failed insert counts as already seen and is only
 * acknowledged; a new command is parsed and, for the NOTIF keyword, shown through
 * createNotification. acknowledgeNotification posts only when isCommandExecuted was set in the
 * current call, so that field must be written before each acknowledgement.
 */
package com.lanlenia.justnow.notification;

import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lanlenia.justnow.R;
import com.lanlenia.justnow.login.LoginActivity;
import com.lanlenia.justnow.services.OkHttpService;
import com.lanlenia.justnow.utils.CommonUtils;
import com.lanlenia.justnow.utils.Logger;

import java.util.HashSet;

import org.json.JSONObject;

public class NotificationHandler {
    private String TAG = NotificationHandler.class.getSimpleName();
    /**
     * Used for both the channel and the builder; if the two ids differed, API 26+ would not show
     * the notification.
     */
    private String NOTIFICATION_CHANNEL_ID = "com.lanlenia.justnow.default";
    private Context context;
    private CommonUtils comUtils;
    private NotificationRepository notifRepo;
    private OkHttpService okHttpService;
    private Logger logger;
    /**
     * Lives as long as this instance; GetPendingNotifsService makes a new handler each run, so
     * subjects are remembered only within one fetch.
     */
    private HashSet<String> titleAlreadyShown;
    private static final int ACTIVATION_REQUEST = 47;

    private ComponentName demoDeviceAdmin;
    private KeyguardManager km;
    private SharedPreferences preferences;
    private boolean isCommandExecuted;
    private SharedPreferences.Editor editor;
    private KeyguardManager.KeyguardLock kl;
    private DevicePolicyManager devicePolicyManager;

    public NotificationHandler(Context context) {
        this.context = context;
        comUtils = new CommonUtils(context);
        logger = Logger.getInstance(context);
        notifRepo = new NotificationRepository(context);
        okHttpService = new OkHttpService(context);
        titleAlreadyShown = new HashSet<>();

    }

    public void handleNotifications(NotificationDTO notification_) {
        // SQLiteDatabase.insert returns -1 on a UNIQUE conflict on Id, which makes isNew false for
        // a notification already stored.
        boolean isNew = notifRepo.insertNotification(notification_);
        if(!isNew){
            // A repeated notification is acknowledged again without being shown again.
            isCommandExecuted = true;
            acknowledgeNotification(notification_);
        }
        else {
            // Reset per call because the field is shared by every notification this instance
            // handles.
            isCommandExecuted = false;
            String message = notification_.getCommand();
            if (message != null) {
                try {
                    // Format is KEYWORD:subject:body, e.g. "NOTIF:Hi:Meet now" gives subject "Hi"
                    // and body "Meet now". For "NOTIF:A:b:c" the body is "b:c". Fewer than
                    // three parts throws, is caught below, and nothing is acknowledged.
                    String[] tempData = message.split(":", 3);
                    String keyword = tempData[0];
                    logger.ERR(TAG, keyword + " Body: " + message);
                    // The keyword is case-insensitive. Other keywords run nothing and are not
                    // acknowledged.
                    switch (keyword.toUpperCase()) {
                        case "NOTIF":
                            String subject = tempData[1];
                            String msgBody = tempData[2];
                            createNotification(subject,msgBody, context);
                            isCommandExecuted = true;
                            break;

                    }
                    // After handling command, update the status of notification as true.
                    acknowledgeNotification(notification_);

                } catch (Exception e) {
                    // The row was already inserted, so a later fetch of the same Id counts as a
                    // repeat and is acknowledged without being shown.
                    e.printStackTrace();
                    logger.ERR(TAG, "Command: " + message + " Error: " + e.toString());
                }
            }
        }
    }

    /**
     * Create and send notification.
     * @param subject title of the notification
     * @param msgBody Text message of notification
     * @param channelContext context used for the channel and the notification builder
     */
    public void createNotification(String subject, String msgBody, Context channelContext) {
        try {
            // A subject already shown by this instance is skipped silently, even when the body
            // differs.
            if (!titleAlreadyShown.contains(subject)) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("FromNotification", "FromNotification");
                // The current time in milliseconds, cast to int, serves as request code and
                // notification id. Each notification therefore gets its own entry, and
                // FLAG_CANCEL_CURRENT replaces a pending intent that has the same code.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
                // Runs before the builder, because on API 26+ a notification posted to a channel
                // that does not exist is not shown; repeat calls with the same id do not add a
                // second channel.
                createNotificationChannel(channelContext);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(channelContext, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(subject)
                        .setContentText(msgBody)
                        .setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true);
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // On API 26+ the channel's settings decide the sound, so this sound applies on
                // older versions.
                mBuilder.setSound(soundUri);
                mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
                // Recorded only after notify succeeds, so a failure above lets a later
                // notification with the same subject try again.
                titleAlreadyShown.add(subject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.ERR(TAG, "createNotification: Error: " + e.toString());
        }
    }

    private void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            channel.setDescription(description);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }


    /**
     * Acknowledge the notification to the server once its command has been handled.
     * @param notification_ Notification pojo.
     */
    private void acknowledgeNotification(NotificationDTO notification_){
        // Nothing is posted when the Id is null or the current command did not run, as with a
        // keyword other than NOTIF.
        if(notification_.getId() != null && isCommandExecuted) {
            String Url = context.getString(R.string.server_url) + context.getString(R.string.notification_ack_Url);
            //update the status to server
            String gcmUpdateStatus = getJsonUpdateGCMStatusOnServer(String.valueOf(notification_.getId()));
            System.out.println("FCM command Status to be posted : " + gcmUpdateStatus);
            // Null only when building the JSON failed.
            if (gcmUpdateStatus != null) {
                String statusResponse = okHttpService.postDataToService(Url, gcmUpdateStatus);
                System.out.println("Response of the Posted GCM command status : " + statusResponse);
            }
        }
    }

    /**
     * For Id "42" this returns {"Id":"42","IsAck":"true"}; IsAck is sent as the string "true", not
     * as a JSON boolean.
     */
    public String getJsonUpdateGCMStatusOnServer(String Id) {
        String jsonData = null;
        try {
            //prepare the JSON object
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Id", Id);
            jsonObject.put("IsAck","true");
            jsonData = jsonObject.toString();
            Log.d(TAG, " getJsonUpdateGCMStatusOnServer : json Object String : " + jsonData);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error in getting json Object String to update the GCM command status to the server :  " + e.toString());
        }
        return jsonData;
    }
}
