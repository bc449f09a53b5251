package com.lanlenia.justnow.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanlenia.justnow.database.JustNowDatabase;

class NotificationRepository {

    private JustNowDatabase theHubDatabase;

    NotificationRepository(Context context) {
        theHubDatabase = new JustNowDatabase(context.getApplicationContext());
    }

    /**
     * Function to store the notification in the local database.
     *
     * @param notificationDTO notification bean object.
     * @return true if successfully inserted to the local db.
     */
    boolean insertNotification(NotificationDTO notificationDTO) {
        SQLiteDatabase db = theHubDatabase.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(NotificationDTO.ID, notificationDTO.getId());
        contentValues.put(NotificationDTO.COMMAND, notificationDTO.getCommand());
        long rowId = db.insert(NotificationDTO.TABLE_NAME, null, contentValues);
        db.close();
        return rowId > 0;
    }

}
