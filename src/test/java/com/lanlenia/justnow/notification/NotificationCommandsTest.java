/*
 * Tests the two ways a command reaches the device: a push handed to JustNowMessagingService, and
 * GetPendingNotifsService's poll, which SetAlarmReceiver schedules. A command is a string
 * NOTIF:title:text; a handled one posts a notification with that title and text and then POSTs
 * {Id, IsAck} to /api/AcknowledgeCommand on the MockWebServer at port 18089. The helpers read
 * posted notifications through the NotificationManager shadow, and the server's request queue, in
 * arrival order, stands for what the app sent.
 */
package com.lanlenia.justnow.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.lanlenia.justnow.JustNowMessagingService;
import com.lanlenia.justnow.login.LoginActivity;
import com.lanlenia.justnow.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Commands by push and by the poll, with the backend at server_url's port. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCommandsTest {

    private final MockWebServer server = new MockWebServer();
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        server.start(18089);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Puts the command under message and its id under Id in the data, adds an optional
     * notification body, and delivers it to a freshly set-up service.
     */
    private void push(String message, String id, String notificationBody) {
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        data.put("Id", id);
        Robolectric.setupService(JustNowMessagingService.class).onMessageReceived(new RemoteMessage("sender", data, notificationBody));
    }

    private List<Notification> posted() {
        return shadowOf(notifications).getAllNotifications();
    }

    /**
     * Sorted, so the check does not depend on the order notifications come back in.
     */
    private String titles() {
        List<String> titles = new ArrayList<>();
        for (Notification notification : posted()) {
            titles.add(notification.extras.getString(Notification.EXTRA_TITLE));
        }
        Collections.sort(titles);
        return titles.toString();
    }

    /**
     * The text of the first notification with this title, or null when there is none.
     */
    private String textOf(String title) {
        for (Notification notification : posted()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification.extras.getString(Notification.EXTRA_TEXT);
            }
        }
        return null;
    }

    private String acknowledged() throws Exception {
        // Waits up to a second; null means nothing was sent, which is how the tests tell that a
        // command was not acknowledged.
        RecordedRequest ack = server.takeRequest(1, TimeUnit.SECONDS);
        return ack == null ? null : ack.getPath() + " " + ack.getBody().readUtf8();
    }

    @Test
    public void pushShowsNewCommandsOnceAndAcknowledgesThem() throws Exception {
        // Four answers for the four acknowledgements below: ids 7, 7, 8 and 10.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setBody("{}"));
        }
        push("NOTIF:Hi:Meet now", "7", null);
        assertEquals("[Hi]", titles());
        assertEquals("Meet now", posted().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("/api/AcknowledgeCommand {\"Id\":\"7\",\"IsAck\":\"true\"}", acknowledged());

        // The same id again posts nothing new but is still acknowledged.
        push("NOTIF:Hi:Meet now", "7", null);
        assertEquals("[Hi]", titles());
        assertEquals("/api/AcknowledgeCommand {\"Id\":\"7\",\"IsAck\":\"true\"}", acknowledged());

        // With no data message, the command is taken from the notification body.
        push(null, "8", "NOTIF:Body:from the notification");
        assertEquals("[Body, Hi]", titles());
        assertEquals("/api/AcknowledgeCommand {\"Id\":\"8\",\"IsAck\":\"true\"}", acknowledged());

        // A command with no text part posts nothing and sends no acknowledgement.
        push("NOTIF:Hi", "9", null);
        assertEquals("[Body, Hi]", titles());
        assertNull(acknowledged());

        // Only the first two colons split: the rest, 10:30 included, is the text.
        push("NOTIF:Time:Meet at 10:30", "10", null);
        assertEquals("[Body, Hi, Time]", titles());
        assertEquals("Meet at 10:30", textOf("Time"));
    }

    @Test
    public void messagingServiceNotificationOpensLogin() {
        JustNowMessagingService service = Robolectric.setupService(JustNowMessagingService.class);
        service.createNotification("Subject", "Text", service);
        // The notification's content intent opens the login screen.
        Intent opens = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void alarmIsSetOnceAndOnlyForAStoredUser() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        SetAlarmReceiver receiver = new SetAlarmReceiver();
        // With no stored user id no alarm is set.
        receiver.onReceive(app, new Intent());
        assertEquals(0, alarms.getScheduledAlarms().size());

        new CommonUtils(app).setUserId("42");
        // Two receives with a user id leave one alarm, not two.
        receiver.onReceive(app, new Intent());
        receiver.onReceive(app, new Intent());
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // The alarm repeats every fifteen minutes and starts the poll service.
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());
        assertEquals(GetPendingNotifsService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    private void poll() {
        // Calls onHandleIntent directly, so the poll runs on the test thread and is done on
        // return.
        Robolectric.buildIntentService(GetPendingNotifsService.class).create().get().onHandleIntent(new Intent());
    }

    @Test
    public void pollHandlesEachPendingCommandOfTheStoredUser() throws Exception {
        // Neither a missing user id nor the id 0 leads to a request.
        poll();
        new CommonUtils(app).setUserId("0");
        poll();
        assertEquals(0, server.getRequestCount());

        new CommonUtils(app).setUserId("42");
        // One pending list with two commands, then one answer per acknowledgement.
        server.enqueue(new MockResponse().setBody("[{\"Id\":\"11\",\"Command\":\"NOTIF:A:a\"},{\"Id\":\"12\",\"Command\":\"NOTIF:B:b\"}]"));
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        poll();
        // The poll asks for the stored user's commands, then handles them in list order: both are
        // posted, and 11 is acknowledged before 12.
        assertEquals("/api/PendingCommands/42", server.takeRequest().getPath());
        assertEquals("[A, B]", titles());
        assertEquals("/api/AcknowledgeCommand {\"Id\":\"11\",\"IsAck\":\"true\"}", acknowledged());
        assertEquals("/api/AcknowledgeCommand {\"Id\":\"12\",\"IsAck\":\"true\"}", acknowledged());

        // A 500 status with a well-formed list is ignored: nothing is posted and nothing is
        // acknowledged.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("[{\"Id\":\"13\",\"Command\":\"NOTIF:C:c\"}]"));
        poll();
        assertEquals("/api/PendingCommands/42", server.takeRequest().getPath());
        assertEquals("[A, B]", titles());
        assertNull(acknowledged());
    }
}
