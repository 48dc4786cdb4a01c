/*
 * Covers the checks that run when the dashboard opens on its home tab. Inactive accounts and
 * accounts bound to another device are sent back to login with a toast. An app older than the
 * server's app_version gets an update prompt. Banners come from the server or fall back to a
 * default pager. The video class card stores whether downloads are allowed in the downloadCode
 * preference. Server data is edited under its lock before the dashboard is built, and timer
 * threads are compared before and after to show the banner timer stops once the home tab is left.
 */
package com.eldalio.zappclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.eldalio.zappclassroom.activities.DashboardActivity;
import com.eldalio.zappclassroom.activities.LoginActivity;
import com.eldalio.zappclassroom.activities.SubjectListActivity;
import com.eldalio.zappclassroom.adapters.DefaultPagerAdapter;
import com.eldalio.zappclassroom.adapters.PagerHomeAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Set;
import java.util.stream.Collectors;

public class HomeTest extends AppTest {

    private DashboardActivity home(String slId) {
        loginAs(slId);
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /** Makes student 102 (inactive in the data) active, so the home screen keeps him. */
    private void activateBilal() {
        synchronized (server.data()) {
            student("102").addProperty("active", true);
        }
    }

    /**
     * Lists live threads whose names start with Timer-, the prefix java.util.Timer gives its
     * threads by default.
     */
    private static Set<Thread> timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    private String downloadCode() {
        // Returns the empty string when the preference was never written.
        return PreferenceManager.getDefaultSharedPreferences(app).getString("downloadCode", "");
    }

    /**
     * Checks every effect of a forced logout: login is started, the dashboard finishes, the
     * logged_in flag is false and the toast carries the given text.
     */
    private void assertLoggedOutWith(DashboardActivity activity, String message) {
        assertEquals(LoginActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(app.getSharedPreferences("LOGIN_PREF", 0).getBoolean("logged_in", false));
        assertEquals(message, waitForToast());
    }

    @Test
    public void anInactiveAccountIsLoggedOut() {
        assertLoggedOutWith(home("102"), "Your account is inactive");
    }

    @Test
    public void aStudentBoundToAnotherDeviceIsLoggedOut() {
        // The device's ANDROID_ID is set to a value other than the device stored for student 101,
        // so the device check fails.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "this-phone");
        synchronized (server.data()) {
            student("101").addProperty("device", "other-phone");
        }
        assertLoggedOutWith(home("101"), "Logged in on another device");
    }

    @Test
    public void anOlderVersionIsAskedToUpgradeAndUpdateNowOpensTheStore() {
        synchronized (server.data()) {
            // A server app_version of 2.0 makes the home screen show the update prompt.
            server.data().addProperty("app_version", "2.0");
        }
        DashboardActivity activity = home("101");
        AlertDialog alert = waitForAlert();
        assertEquals("A new version (2.0) is available. Please update.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The positive button opens the store page for the app's package and finishes the
        // dashboard.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.eldalio.zappclassroom", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannersComeFromTheServerOrFallBackToTheDefaultPages() {
        // Snapshot taken before the dashboard starts, so threads it creates can be told apart.
        Set<Thread> timers = timerThreads();
        DashboardActivity activity = home("101");
        ViewPager pager = activity.findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null);
        assertTrue(pager.getAdapter() instanceof PagerHomeAdapter);
        assertEquals(3, pager.getAdapter().getCount());
        // The pages' timer stops when the home tab is left
        Set<Thread> paging = timerThreads();
        // Removing the earlier threads leaves only those started after the snapshot, among them
        // the pager's timer.
        paging.removeAll(timers);
        assertFalse(paging.isEmpty());
        openTab(activity, R.id.nav_profile);
        // The wait ends only once every new timer thread has stopped running.
        waitUntil(() -> paging.stream().noneMatch(Thread::isAlive));

        activateBilal();
        // Student 102 gets the default pager, still with three pages.
        ViewPager defaultPager = home("102").findViewById(R.id.view_pager);
        waitUntil(() -> defaultPager.getAdapter() != null);
        assertTrue(defaultPager.getAdapter() instanceof DefaultPagerAdapter);
        assertEquals(3, defaultPager.getAdapter().getCount());
    }

    @Test
    public void videoClassesOpenTheSubjectsAndAllowedDownloadsShowTheDownloadsCard() {
        DashboardActivity activity = home("101");
        assertEquals(View.GONE, activity.findViewById(R.id.card_downloads).getVisibility());
        activity.findViewById(R.id.card_video_class).performClick();
        Intent subjects = waitForStarted();
        assertEquals(SubjectListActivity.class.getName(), subjects.getComponent().getClassName());
        assertEquals("video_class", subjects.getStringExtra("key"));
        // The code is written after the click's reply, so it is polled; "1" is the value that
        // shows the downloads card.
        waitUntil(() -> downloadCode().equals("1"));
        // A freshly built dashboard reads the stored code at start-up to decide whether to show
        // the card.
        assertEquals(View.VISIBLE, home("101").findViewById(R.id.card_downloads).getVisibility());
    }

    @Test
    public void withoutDownloadPermissionTheDownloadsCardHides() {
        // Starts from "1" so the test shows that switching to "2" hides the card; commit writes
        // synchronously before the screen reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("downloadCode", "1").commit();
        activateBilal();
        home("102").findViewById(R.id.card_video_class).performClick();
        waitUntil(() -> downloadCode().equals("2"));
        assertEquals(View.GONE, home("102").findViewById(R.id.card_downloads).getVisibility());
    }
}
