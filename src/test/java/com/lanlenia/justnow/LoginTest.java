/*
 * Drives LoginActivity's form end to end against a MockWebServer on port 18089: each test fills
 * the fields, taps Login, reads the dialog that results and checks what reached the server.
 * AsyncTask work runs inline on the test thread and the main looper is idled afterward, so the
 * answer, the dialog and any started activity are in place when the asserts run. On success the
 * credentials are sent first, then the device registration with the token from the first answer.
 * The last test covers the back key's two-press exit.
 */
package com.lanlenia.justnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanlenia.justnow.login.LoginActivity;
import com.lanlenia.justnow.utils.CommonUtils;
import com.lanlenia.justnow.webhandler.WebActivity;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Logging in against the backend at server_url's port, and leaving the screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final MockWebServer server = new MockWebServer();
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // Started before the activity exists, on the port the app's server_url points at, so every
        // request it makes lands here.
        server.start(18089);
        // Runs each AsyncTask's background work inline rather than on a pool, so a login request
        // has finished before performClick returns; results posted to the main looper still need
        // the idle in logIn.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Created after the executor change, so tasks the activity starts use it.
        login = Robolectric.setupActivity(LoginActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Fills the form, taps Login and returns the message of the dialog shown, if any. */
    private String logIn(String userName, String password) {
        ((EditText) login.findViewById(R.id.usernameEditText)).setText(userName);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        // Runs what the click posted to the main looper, including the task's result handling,
        // before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one has closed, which is the case on a good
        // login.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.dialogMessageTextView)).getText().toString();
    }

    @Test
    public void passwordShowsAsAsterisksAndEachCheckShowsItsMessageAndSendsNothing() {
        EditText password = login.findViewById(R.id.passwordEditText);
        // Two typed characters read back as two asterisks.
        assertEquals("**", new StringBuilder(password.getTransformationMethod().getTransformation("p1", password)).toString());
        assertEquals(login.getString(R.string.enter_username), logIn("", "p1"));
        assertEquals(login.getString(R.string.enter_password), logIn("u1", ""));
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no network even empty fields give the no-internet message, so the network check
        // comes before the field checks.
        assertEquals(login.getString(R.string.no_internet_text), logIn("", ""));
        // None of the four attempts reached the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void errorAnswerShowsItsMessage() {
        server.enqueue(new MockResponse().setBody("{\"errCode\":\"401\",\"errMessage\":\"Wrong password\"}"));
        // The error answer's errMessage becomes the dialog's text, after exactly one request.
        assertEquals("Wrong password", logIn("u1", "bad"));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void goodAnswerStoresRegistersSchedulesAndOpensThePortal() throws Exception {
        // Refreshes the FCM token before logging in; the registration below is expected to carry
        // FirebaseInstanceId's token as FCMId.
        Robolectric.setupService(JustNowFCMIdService.class).onTokenRefresh();
        // Answers in order: the authorize answer with a token and a user id, then the device
        // registration's answer.
        server.enqueue(new MockResponse().setBody("{\"Token\":\"t1\",\"UserId\":\"42\"}"));
        server.enqueue(new MockResponse().setBody("{}"));

        // A good login shows no dialog, so logIn returns null.
        assertNull(logIn("u1", "p1"));

        RecordedRequest authorize = server.takeRequest();
        assertEquals("/api/Authorize", authorize.getPath());
        JSONObject credentials = new JSONObject(authorize.getBody().readUtf8());
        assertEquals("u1", credentials.getString("UserName"));
        assertEquals("p1", credentials.getString("Password"));
        RecordedRequest register = server.takeRequest();
        assertEquals("/api/RegisterDevice", register.getPath());
        JSONObject device = new JSONObject(register.getBody().readUtf8());
        assertEquals("u1", device.getString("UserName"));
        // EmpId is the UserId from the authorize answer.
        assertEquals("42", device.getString("EmpId"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), device.getString("FCMId"));
        // The token t1 from the first answer was stored as the request token, so getHeaders adds
        // it as a bearer header to the second call.
        assertEquals("Bearer t1", register.getHeader("Authorization"));
        assertEquals("42", new CommonUtils(login).getUserId());

        AlarmManager alarms = (AlarmManager) login.getSystemService(Context.ALARM_SERVICE);
        // Exactly one alarm is scheduled after login.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        Intent portal = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), portal.getComponent().getClassName());
        // The portal gets the credentials again, form-encoded, as post_body, with host_name as its
        // URL.
        assertEquals("UserName=u1&Password=p1", portal.getStringExtra("post_body"));
        assertEquals(login.getString(R.string.host_name), portal.getStringExtra("URL"));
        // The login screen finishes once the portal is started.
        assertTrue(login.isFinishing());
    }

    @Test
    public void backOnceWarnsAndBackAgainWithinFiveSecondsGoesHome() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        login.dispatchKeyEvent(back);
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Five seconds pass before the second press, so that press only warns again and starts
        // nothing.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        login.dispatchKeyEvent(back);
        assertNull(shadowOf(login).getNextStartedActivity());

        // This press comes within five seconds of the last, so it starts the home screen instead
        // of finishing the activity.
        login.dispatchKeyEvent(back);
        assertTrue(shadowOf(login).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(!login.isFinishing());
    }
}
