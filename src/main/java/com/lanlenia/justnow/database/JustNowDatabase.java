package com.lanlenia.justnow.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanlenia.justnow.notification.NotificationDTO;

/*
 * SQLite DB Adapter
 * Provide interface to access sqlite
 */
public class JustNowDatabase extends SQLiteOpenHelper {

    private static final String TAG = "JustNowDatabase";
    private static JustNowDatabase justNowDatabase = null;
    /**
     * Passed to SQLiteOpenHelper; raising it makes onUpgrade run on existing installs instead of
     * onCreate.
     */
    private static final int VERSION = 1;
    private static final String DB_NAME = "JustNow.db";
    SQLiteDatabase db;

    public JustNowDatabase(Context context) {
        super(context, DB_NAME, null, VERSION);
        // Opening the writable database here runs onCreate on first construction, so disk I/O
        // happens on the constructing thread.
        db = this.getWritableDatabase();
    }

    /**
     * Singleton instance of JustNowDatabase
     *
     * @param context any context; its application context is used
     */
    public synchronized static JustNowDatabase getInstance(Context context) {
        // Synchronized, so two threads cannot each build a separate helper.
        if (justNowDatabase == null) {
            // The application context is kept so the singleton does not hold on to an Activity.
            justNowDatabase = new JustNowDatabase(context.getApplicationContext());
        }
        return justNowDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        //Create NotificationStatus Table
        // Runs only when JustNow.db does not exist yet; existing installs see a changed
        // CREATE_STATEMENT only through a VERSION change.
        db.execSQL(NotificationDTO.CREATE_STATEMENT);
        Log.i(TAG, "Table NotificationStatus Created.");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }


}
