/*
 * Schedules GetPendingNotifsService through AlarmManager to run every fifteen minutes once a user
 * id is stored. LoginActivity broadcasts to it after login. It looks for an existing PendingIntent
 * with request code 100 and schedules only when none is found, so repeated broadcasts do not stack
 * alarms.
 */
package com.lanlenia.justnow.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanlenia.justnow.utils.CommonUtils;

public class SetAlarmReceiver extends BroadcastReceiver {

    private int UNIQUE_ID = 100;

    private String TAG = SetAlarmReceiver.class.getSimpleName();

    private PendingIntent pendingIntent;

    private AlarmManager manager;

    CommonUtils comUtils;

    @Override
    public void onReceive(Context context, Intent intent) {
        comUtils = new CommonUtils(context);
        // Only null is refused here; a stored "0" still schedules, and the service then skips the
        // fetch.
        if(comUtils.getUserId() != null) {
            Intent alarmIntent = new Intent(context, GetPendingNotifsService.class);
            // With FLAG_NO_CREATE, getService returns null when no matching PendingIntent exists,
            // which is taken to mean no alarm is set.
            boolean alarmRunning = (PendingIntent.getService(context, UNIQUE_ID, alarmIntent, PendingIntent.FLAG_NO_CREATE) != null);
            if (!alarmRunning) {
                pendingIntent = PendingIntent.getService(context, UNIQUE_ID, alarmIntent, 0);
                manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // Starting at the current time, the first run happens at once and then repeats
                // about every fifteen minutes, waking the device; on API 19+ repeating alarms are
                // inexact.
                manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
            }
        }
    }
}
