/*
 * Tests NotificationListActivity against the notifications in the server data. It covers the list,
 * opening one, which marks it read, and deleting one. It also covers the bulk actions that mark
 * all as read or delete all read ones. Each change is confirmed in a dialog, after which the
 * screen finishes and restarts with its own intent. notification returns a copy of an entry by
 * sn_id taken under the data lock, so read and deleted check the server's current state without
 * holding the lock.
 */
package com.eldalio.zappclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalio.zappclassroom.activities.NotificationListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationTest extends AppTest {

    private NotificationListActivity open(Intent intent) {
        return Robolectric.buildActivity(NotificationListActivity.class, intent).setup().get();
    }

    private int background(View row) {
        // The cast expects the row's background to be a plain ColorDrawable; any other drawable
        // throws ClassCastException.
        return ((ColorDrawable) row.findViewById(R.id.layout).getBackground()).getColor();
    }

    private JsonObject notification(String snId) {
        synchronized (server.data()) {
            for (com.google.gson.JsonElement n : server.data().getAsJsonArray("notifications")) {
                // deepCopy returns a snapshot, so later server edits cannot change it while the
                // test reads it.
                if (n.getAsJsonObject().get("sn_id").getAsString().equals(snId)) return n.getAsJsonObject().deepCopy();
            }
        }
        // An id that is not in the data throws instead of returning null.
        throw new IllegalArgumentException(snId);
    }

    private boolean read(String snId) {
        return notification(snId).get("sn_view_status").getAsString().equals("1");
    }

    private boolean deleted(String snId) {
        return notification(snId).get("deleted").getAsBoolean();
    }

    /** Taps the button, answers YES, and returns the intent the screen restarts itself with. */
    private Intent confirmAndReload(NotificationListActivity activity, int button, String question) {
        activity.findViewById(button).performClick();
        AlertDialog dialog = waitForAlert();
        // The confirmation text is checked before YES is pressed.
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent started = waitForStarted();
        assertTrue(activity.isFinishing());
        // filterEquals compares action, data, type, class and categories but not extras, showing
        // the screen restarted with the same intent.
        assertTrue(started.filterEquals(activity.getIntent()));
        return started;
    }

    @Test
    public void listShowsTheStudentsNotificationsWithTheirDatesAndTheBulkBar() {
        loginAs("101");
        NotificationListActivity activity = open(new Intent(app, NotificationListActivity.class));
        RecyclerView list = list(activity);
        assertEquals("Welcome", text(row(list, 0), R.id.txt_title));
        assertEquals("2024-06-01", text(row(list, 0), R.id.txt_date));
        assertEquals("Fee reminder", text(row(list, 2), R.id.txt_title));
        assertEquals("2024-07-01", text(row(list, 2), R.id.txt_date));
        // Student 101 sees three rows, in the server's order.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void openingANotificationShowsItAndMarksItReadOnTheServer() {
        loginAs("101");
        NotificationListActivity activity = open(new Intent(app, NotificationListActivity.class));
        // Row 1 is notification 602, still unread before this tap.
        row(list(activity), 1).performClick();
        AlertDialog dialog = waitForAlert();
        assertEquals("New notes", shadowOf(dialog).getTitle().toString());
        assertEquals("Motion notes were uploaded.", shadowOf(dialog).getMessage().toString());
        // Marking read is its own request to the server, so the server state is polled.
        waitUntil(() -> read("602"));
        assertFalse(read("603"));
        // The list opened again shows it read (white), and 603 still unread
        RecyclerView reopened = list(open(new Intent(app, NotificationListActivity.class)));
        assertEquals(ContextCompat.getColor(app, R.color.colorWhite), background(row(reopened, 1)));
        assertEquals(ContextCompat.getColor(app, R.color.color_pastel_light_blue), background(row(reopened, 2)));
    }

    @Test
    public void deletingANotificationDeletesItOnTheServerAndReloadsWithoutIt() {
        loginAs("101");
        NotificationListActivity activity = open(new Intent(app, NotificationListActivity.class));
        row(list(activity), 0).performClick();
        // The positive button of the opened notification's dialog leads to the delete
        // confirmation.
        waitForAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog confirm = waitForAlert();
        assertEquals("Delete notification ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent started = waitForStarted();
        // Only 601, the notification that was opened, is flagged deleted.
        assertTrue(deleted("601"));
        assertFalse(deleted("602") || deleted("603"));
        assertTrue(activity.isFinishing());
        assertTrue(started.filterEquals(activity.getIntent()));
        RecyclerView reloaded = list(open(started));
        assertEquals("New notes", text(row(reloaded, 0), R.id.txt_title));
        // The reloaded list has one row fewer and now starts with 602.
        assertEquals(2, reloaded.getAdapter().getItemCount());
    }

    @Test
    public void markAllReadMarksEveryNotificationReadAndReloads() {
        loginAs("101");
        NotificationListActivity activity = open(new Intent(app, NotificationListActivity.class));
        confirmAndReload(activity, R.id.txt_mark_read, "Mark all as read ?");
        assertTrue(read("601") && read("602") && read("603"));
        assertFalse(read("604"));
    }

    @Test
    public void deleteAllReadDeletesOnlyTheReadOnesAndReloads() {
        loginAs("101");
        NotificationListActivity activity = open(new Intent(app, NotificationListActivity.class));
        Intent started = confirmAndReload(activity, R.id.txt_delete_read, "Delete all read ?");
        // Only 601 was read in the data, so it alone is deleted.
        assertTrue(deleted("601"));
        assertFalse(deleted("602") || deleted("603"));
        assertEquals("New notes", text(row(list(open(started)), 0), R.id.txt_title));
    }

    @Test
    public void aStudentWithoutNotificationsSeesNoDataAndNoBulkBar() {
        synchronized (server.data()) {
            // Removing the whole array leaves no notifications for any student.
            server.data().remove("notifications");
        }
        loginAs("102");
        NotificationListActivity activity = open(new Intent(app, NotificationListActivity.class));
        View noData = activity.findViewById(R.id.no_data);
        // The empty view appears only after the reply arrives, so its visibility is polled.
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.layout).getVisibility());
        assertEquals(View.GONE, list(activity).getVisibility());
    }
}
