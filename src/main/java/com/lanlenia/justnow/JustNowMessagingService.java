/*
 * Handles every incoming FCM message. It takes the message text and the "Id" data value, wraps
 * them in a NotificationDTO and hands that to NotificationHandler. createNotification is separate:
 * it posts a system notification that opens LoginActivity.
 */
package com.lanlenia.justnow;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.lanlenia.justnow.login.LoginActivity;
import com.lanlenia.justnow.notification.NotificationDTO;
import com.lanlenia.justnow.notification.NotificationHandler;
import com.lanlenia.justnow.utils.CommonUtils;
import com.lanlenia.justnow.utils.Logger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives FireBase messages and passes them on to the NotificationHandler.
 */
public class JustNowMessagingService extends FirebaseMessagingService {

  private static String TAG = "TheHubMessagingService";
  private CommonUtils comUtils;
  private Logger logger;
  private Context context;

  private boolean isCommandExecuted;

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    super.onMessageReceived(remoteMessage);

    // The fields are reset on every message.
    isCommandExecuted = false;
    context = this;
    logger = Logger.getInstance(context);
    comUtils = new CommonUtils(context, logger);
    String body = null;
    try {
      // Prefer the data payload; fall back to the notification body
      body = remoteMessage.getData().get("message");

      if (body == null) {

        // A message with no notification part makes getNotification() return null, and the caught
        // exception leaves body null. In that case the DTO's command is null.
        body = remoteMessage.getNotification().getBody();
      }

    } catch (Exception e) {
      e.printStackTrace();
      logger.ERR(TAG, " Error while getting Message: " + e.toString());
    }

    String from = remoteMessage.getFrom();
    // The key is case-sensitive; if it is absent, the id is null.
    String Id = remoteMessage.getData().get("Id");

    NotificationDTO notificationDTO = new NotificationDTO();
    notificationDTO.setCommand(body);
    notificationDTO.setId(Id);

    NotificationHandler notificationHandler = new NotificationHandler(this);
    notificationHandler.handleNotifications(notificationDTO);

    logger.DEBUG(TAG, "From: " + from);
    logger.DEBUG(TAG, "Notification Message Body: " + body);
  }

  /**
   * The catch block uses logger, which is set only in onMessageReceived. The request code 0 with
   * FLAG_CANCEL_CURRENT cancels any earlier PendingIntent that has the same code, so only the
   * newest intent and extras stay live. The notification manager comes from this service, not from
   * notificationContext.
   */
  public void createNotification(String subject, String msg, Context notificationContext) {
    try {

      Intent intent = new Intent(notificationContext, LoginActivity.class);
      intent.putExtra("FromNotification", "FromNotification");

      PendingIntent pendingIntent =
          PendingIntent.getActivity(notificationContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
      NotificationCompat.Builder mBuilder =
          new NotificationCompat.Builder(notificationContext)
              .setSmallIcon(R.mipmap.ic_launcher)
              .setContentTitle(subject)
              .setContentText(msg)
              .setContentIntent(pendingIntent);

      NotificationManager mNotificationManager =
          (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      // Play default notification sound
      Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      // Reusing id 0 on every call replaces the previous notification instead of adding another.
      mBuilder.setSound(uri);

      // The id allows the notification to be updated later on.
      mNotificationManager.notify(0, mBuilder.build());
    } catch (Exception e) {
      e.printStackTrace();
      logger.ERR(TAG, "createNotification: Error: " + e.toString());
    }
  }
}
