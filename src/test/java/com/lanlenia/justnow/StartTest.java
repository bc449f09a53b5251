/*
 * Runs JustNowApplication.onCreate again from a clean state and checks its effects: the four fonts
 * are loaded, the JustNow.db file holds a NotificationStatus table, and LoginActivity then shows
 * its user name and password fields and its login button. Clearing the static database singleton
 * and deleting the file first makes the table check prove that this onCreate built the database.
 */
package com.lanlenia.justnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;

import com.lanlenia.justnow.database.JustNowDatabase;
import com.lanlenia.justnow.login.LoginActivity;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application starts and the launcher shows the login form. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsFontsCreatesDatabaseAndShowsLogin() throws Exception {
        JustNowApplication app = (JustNowApplication) RuntimeEnvironment.getApplication();
        // The database singleton outlives each test's application: start this one afresh.
        Field singleton = JustNowDatabase.class.getDeclaredField("justNowDatabase");
        singleton.setAccessible(true);
        // A static field, so the instance argument to set is null; the second null clears it.
        singleton.set(null, null);
        File dbFile = app.getDatabasePath("JustNow.db");
        app.deleteDatabase("JustNow.db");
        // Only fontawesome is cleared, so only its check proves a fresh load; the other three
        // statics may keep values from earlier.
        JustNowApplication.fontawesome = null;

        app.onCreate();

        assertNotNull(JustNowApplication.fontawesome);
        assertNotNull(JustNowApplication.regularfont);
        assertNotNull(JustNowApplication.semiBoldfont);
        assertNotNull(JustNowApplication.boldfont);
        // Opened read-only from the path onCreate used, so the check leaves the file unchanged.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // sqlite_master lists the schema; one row means the table exists.
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[]{"NotificationStatus"});
        assertEquals(1, tables.getCount());
        tables.close();
        db.close();

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertNotNull((EditText) login.findViewById(R.id.usernameEditText));
        assertNotNull((EditText) login.findViewById(R.id.passwordEditText));
        assertNotNull((Button) login.findViewById(R.id.loginButton));
    }
}
