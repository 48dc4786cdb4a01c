/*
 * Tests how the Firebase messaging service handles a data message, based on whether the app's own
 * process is in the foreground. In the foreground the message text goes out as a local broadcast.
 * In the background a notification is posted, and tapping it opens the dashboard with the text in
 * an alert. A message without a title produces neither. Each test builds a RemoteMessage and
 * passes it to receive, which sets the running processes, listens for "pushNotification"
 * broadcasts, calls the service and drains the main looper before the assertions run. A last test
 * checks that a new token is stored in preferences and later sent to the server by the dashboard.
 */
package com.eldalio.zappclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.eldalio.zappclassroom.activities.DashboardActivity;
import com.eldalio.zappclassroom.notification.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PushTest extends AppTest {

    /**
     * Holds the "message" extra of every "pushNotification" local broadcast seen during a test, in
     * arrival order; JUnit makes a new instance for each test, so the list starts empty each time.
     */
    private final List<String> broadcasts = new ArrayList<>();

    private RunningAppProcessInfo process(String packageName, int importance) {
        // The process name and the only entry in its package list are both packageName, so a
        // lookup by either one finds this process.
        RunningAppProcessInfo process = new RunningAppProcessInfo(packageName, 1, new String[] {packageName});
        // The importance is the only thing that differs between the foreground and background
        // cases below.
        process.importance = importance;
        return process;
    }

    /** Receives a message as Firebase delivers it, with the given processes running. */
    private void receive(RemoteMessage message, RunningAppProcessInfo... processes) {
        // The shadow replaces the list that getRunningAppProcesses returns, so the service sees
        // exactly the processes passed in.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(processes));
        // Registered before the service runs, so no broadcast the message causes can be missed;
        // each call adds one more receiver.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("pushNotification"));
        // The service is created and its onMessageReceived is called directly, with no Firebase
        // connection involved.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
        // LocalBroadcastManager.sendBroadcast dispatches on the main looper, so broadcasts stays
        // empty until the looper is idled here.
        shadowOf(getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private RemoteMessage message(String title, String text) {
        // The text always goes under "message"; "title" is added only for a non-null title, so
        // message(null, ...) has no title key at all.
        RemoteMessage.Builder builder = new RemoteMessage.Builder("sender").addData("message", text);
        return title == null ? builder.build() : builder.addData("title", title).build();
    }

    @Test
    public void inTheForegroundAMessageIsBroadcastToTheOpenScreens() {
        receive(message("T", "M"), process(app.getPackageName(), RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
        assertEquals(Arrays.asList("M"), broadcasts);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void inTheBackgroundAMessageIsPostedAndOpensTheDashboardWithIt() {
        loginAs("101");
        long sent = System.currentTimeMillis();
        // Another app is in the foreground while this app is in the background, so the test passes
        // only if the app's own entry decides the case, not the first foreground process in the
        // list.
        receive(message("T", "M"), process("other.app", RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
                process(app.getPackageName(), RunningAppProcessInfo.IMPORTANCE_BACKGROUND));
        assertTrue(broadcasts.isEmpty());
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("T", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("M", notification.extras.getString(Notification.EXTRA_TEXT));
        // Dated when it is posted
        assertTrue(notification.when >= sent && notification.when <= System.currentTimeMillis());
        // The saved intent is what the notification's PendingIntent would start; it is launched
        // directly below.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DashboardActivity.class.getName(), opens.getComponent().getClassName());

        // setup runs the dashboard through create, start and resume, so any alert built from the
        // intent's extras is shown by now.
        Robolectric.buildActivity(DashboardActivity.class, opens).setup();
        // The home screen's progress dialog opens after the alert, so the alert is not the latest dialog
        Dialog alert = ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).findFirst().get();
        assertTrue(alert.isShowing());
        assertEquals("M", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aMessageWithoutTitleShowsNothing() {
        receive(message(null, "M"), process(app.getPackageName(), RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
        // The second call covers the background case for the same untitled message; neither case
        // may broadcast or post anything.
        receive(message(null, "M"), process(app.getPackageName(), RunningAppProcessInfo.IMPORTANCE_BACKGROUND));
        assertTrue(broadcasts.isEmpty());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aNewPushTokenIsRegisteredByTheHomeScreen() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("tok");
        // The service keeps the token in the "ah_firebase" preferences under "regId" before anyone
        // logs in.
        assertEquals("tok", app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        loginAs("101");
        Robolectric.buildActivity(DashboardActivity.class).setup();
        // The dashboard uploads the token asynchronously, so the server record is polled until its
        // push_id matches.
        waitUntil(() -> {
            // Server data is read under its own lock, the same lock the tests take when they edit
            // it.
            synchronized (server.data()) {
                return student("101").has("push_id") && student("101").get("push_id").getAsString().equals("tok");
            }
        });
    }
}
