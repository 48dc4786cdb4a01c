package com.eldalio.zappclassroom;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.eldalio.zappclassroom.models.user;
import com.eldalio.zappclassroom.service.RetroClient;
import com.eldalio.zappclassroom.utilities.Database;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Shared by the tests: a stand-in server with fresh data for each test, the app pointed at it,
 * a logged-in student, and waiting for the server's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port, and the data is reloaded so no test sees another test's
        // changes.
        server = new StandInServer(StandInServer.load("stubs/data.json")).start(0);
        // Must be set before the app makes any call. RetroClient rebuilds its client when this
        // changes.
        RetroClient.ROOT_URL = server.url();
        // The store is a singleton that outlives a test's application
        Database.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores the student as LoginActivity does after a good login. */
    protected void loginAs(String slId) {
        JsonObject student = student(slId);
        user u = new user();
        u.setId(student.get("id").getAsInt());
        u.setSl_id(slId);
        u.setSl_user_id(student.get("sl_user_id").getAsString());
        u.setSl_name(student.get("sl_name").getAsString());
        Database.getInstance(app).login(u);
        // commit writes at once, so the app sees the login as soon as it starts.
        app.getSharedPreferences("LOGIN_PREF", 0).edit().putBoolean("logged_in", true).commit();
    }

    protected JsonObject student(String slId) {
        for (com.google.gson.JsonElement s : server.data().getAsJsonArray("students")) {
            if (s.getAsJsonObject().get("sl_id").getAsString().equals(slId)) return s.getAsJsonObject();
        }
        // An id that is not in the data fails the test at once.
        throw new IllegalArgumentException(slId);
    }

    /** Runs the main looper until the condition holds, for up to 10 seconds. */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Running the main looper delivers the Retrofit callbacks, which RetroClient posts
            // there.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Gives the server's threads time to answer between looper runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected Intent waitForStarted() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept in the array for the
        // caller.
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    protected String waitForToast() {
        // Any toast shown earlier in the same test meets this condition at once.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest dialog that is not a progress dialog, once shown. */
    protected AlertDialog waitForAlert() {
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // ProgressDialog is an AlertDialog, so it is excluded to wait for the real alert.
            return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps a tab of the dashboard's bottom navigation. */
    protected static void openTab(Activity activity, int id) {
        activity.findViewById(R.id.bottom_navigation).findViewById(id).performClick();
    }

    protected static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /** The list's row at position, once the list shows it. */
    protected View row(RecyclerView list, int position) {
        // Waits for the adapter and for the layout that creates the row's holder.
        waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
