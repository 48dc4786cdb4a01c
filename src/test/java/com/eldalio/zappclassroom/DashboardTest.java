/*
 * Drives DashboardActivity under Robolectric against the local test server. Each test logs a
 * student in and builds the activity. It then switches bottom tabs with openTab and polls with
 * waitUntil until the asynchronous replies reach the views. The notification menu item's title
 * carries the unread count, so tests read it back through the toolbar menu. Server data is edited
 * inside a block synchronized on server.data() before the screen is built, so the first request
 * already sees the edit. Two tests point RetroClient.ROOT_URL elsewhere, to get replies without a
 * list or calls that fail.
 */
package com.eldalio.zappclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalio.zappclassroom.activities.DashboardActivity;
import com.eldalio.zappclassroom.activities.LoginActivity;
import com.eldalio.zappclassroom.activities.NotificationListActivity;
import com.eldalio.zappclassroom.fragments.HomeFragment;
import com.eldalio.zappclassroom.service.RetroClient;
import com.eldalio.zappclassroom.utilities.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class DashboardTest extends AppTest {

    /**
     * Logs in before building the screen, because setup runs the whole create, start and resume
     * sequence at once and the dashboard's first requests already need the stored student.
     */
    private DashboardActivity dashboard(String slId) {
        loginAs(slId);
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    private MenuItem menuItem(DashboardActivity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /**
     * Polls instead of asserting once, because the count arrives from the server after setup;
     * String.valueOf turns the CharSequence title into a String so equals can match it.
     */
    private void waitForTitle(DashboardActivity activity, String title) {
        waitUntil(() -> title.equals(String.valueOf(menuItem(activity, R.id.action_notification).getTitle())));
    }

    @Test
    public void opensOnHomeAndTheNotificationActionShowsTheUnreadCount() {
        DashboardActivity activity = dashboard("101");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        // Student 101's data yields two unread notifications, so the title reads Notifications
        // (2).
        waitForTitle(activity, "Notifications (2)");
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_notification));
        assertEquals(NotificationListActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void profileTabShowsTheStudentFromTheServer() {
        DashboardActivity activity = dashboard("101");
        openTab(activity, R.id.nav_profile);
        // The profile views exist only after the tab's fragment is inflated, so the lambda checks
        // for null before reading the name.
        waitUntil(() -> activity.findViewById(R.id.txt_name) != null && text(activity, R.id.txt_name).equals("Asha Menon"));
        assertEquals("asha@example.org", text(activity, R.id.txt_email));
        assertEquals("Class 10", text(activity, R.id.txt_class));
        assertEquals("Morning", text(activity, R.id.txt_batch));
        assertEquals("Female", text(activity, R.id.txt_gender));
        assertEquals("Ravi Menon", text(activity, R.id.txt_parent));
        assertEquals("9000000001", text(activity, R.id.txt_mobile2));
        assertEquals("9000000011", text(activity, R.id.txt_mobile1));
        // Student 101 has a value for this mobile, so its whole row stays visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_mobile1).getVisibility());
    }

    @Test
    public void profileHidesAnEmptySecondMobile() {
        // Student 102 is inactive in the data and would be logged out, so he is made active before
        // the dashboard opens.
        synchronized (server.data()) {
            student("102").addProperty("active", true);
        }
        DashboardActivity activity = dashboard("102");
        openTab(activity, R.id.nav_profile);
        waitUntil(() -> activity.findViewById(R.id.txt_name) != null && text(activity, R.id.txt_name).equals("Bilal Khan"));
        assertEquals("9000000002", text(activity, R.id.txt_mobile2));
        // With no value the whole layout_mobile1 row is hidden, not just its text.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_mobile1).getVisibility());
    }

    @Test
    public void appsTabListsTheSupportingAppsAndDownloadOpensTheLink() {
        DashboardActivity activity = dashboard("101");
        openTab(activity, R.id.nav_apps);
        waitUntil(() -> activity.findViewById(R.id.recycler_view) != null);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Index 1 is the second of the two listed apps.
        View row = row(list, 1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Maths lab", ((TextView) row.findViewById(R.id.txt_app_name)).getText().toString());
        // The download button does not fetch anything in the app; it hands the app's link to an
        // ACTION_VIEW intent.
        row.findViewById(R.id.btn_download).performClick();
        Intent opened = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://apps.example.org/mathslab", opened.getDataString());
    }

    @Test
    public void appsTabShowsNoDataForAReplyWithoutAList() throws Exception {
        // Port 0 lets the system choose a free port, which is read back with getAddress; a backlog
        // of 0 means the system default.
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bare.createContext("/", ex -> {
            // A reply with responsecode 1 but no list field drives the apps tab to its no-data
            // view instead of a list.
            byte[] body = "{\"responsecode\":\"1\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            // close ends the exchange once the fixed-length body has been written.
            ex.close();
        });
        bare.start();
        try {
            RetroClient.ROOT_URL = "http://127.0.0.1:" + bare.getAddress().getPort() + "/";
            DashboardActivity activity = dashboard("101");
            openTab(activity, R.id.nav_apps);
            waitUntil(() -> activity.findViewById(R.id.no_data) != null
                    && activity.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges; it sits in finally
            // so a failed wait still frees the port.
            bare.stop(0);
        }
    }

    @Test
    public void repliesForTabsAlreadyLeftAreDropped() throws Exception {
        loginAs("101");
        // Points every request under a missing/ path so that each call ends in the Server down
        // toast.
        RetroClient.ROOT_URL = server.url() + "missing/";
        // The stand-in answers nothing while its data is locked, so home, profile and apps are left first
        synchronized (server.data()) {
            DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
            // Profile, apps, then profile again: the home fragment and the first two tab fragments
            // are all replaced before any reply comes back.
            for (int tab : new int[] {R.id.nav_profile, R.id.nav_apps, R.id.nav_profile}) {
                openTab(activity, tab);
                // Executing pending transactions makes each replacement take effect now, while the
                // lock still holds back the replies.
                activity.getSupportFragmentManager().executePendingTransactions();
            }
        }
        // Gives late failures time to arrive, so a toast from a tab already left would be counted
        // before the check instead of after it.
        Thread.sleep(500);
        // Only the dashboard's count and the last profile tab are still there to say "Server down"
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
    }

    @Test
    public void logoutForgetsTheStudentAndOpensLogin() {
        DashboardActivity activity = dashboard("101");
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_logout));
        assertEquals(LoginActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Logout clears both the stored user in Database and the logged_in flag in LOGIN_PREF.
        assertNull(Database.getInstance(app).getLoggedUser());
        assertFalse(app.getSharedPreferences("LOGIN_PREF", 0).getBoolean("logged_in", false));
    }

    @Test
    public void aPushBroadcastRecountsTheNotifications() {
        DashboardActivity activity = dashboard("101");
        waitForTitle(activity, "Notifications (2)");
        synchronized (server.data()) {
            // Marks the second notification read on the server; the title changes from 2 to 1 only
            // once the dashboard asks for the count again.
            server.data().getAsJsonArray("notifications").get(1).getAsJsonObject().addProperty("sn_view_status", "1");
        }
        // A local broadcast with the action pushNotification and a message extra is what makes the
        // dashboard fetch the count again.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("pushNotification").putExtra("message", "M"));
        waitForTitle(activity, "Notifications (1)");
    }
}
