/*
 * Runs the same server-answer cases against SubjectListActivity and VideoClassActivity, opening
 * each with a "key" that makes it load a list. For each case it checks the toast the screen shows
 * and that no progress dialog is left open. The cases are an HTTP error caused by a wrong base
 * path, a logged-in user the server does not know, and a server that has been stopped.
 */
package com.eldalio.zappclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.eldalio.zappclassroom.activities.SubjectListActivity;
import com.eldalio.zappclassroom.activities.VideoClassActivity;
import com.eldalio.zappclassroom.models.user;
import com.eldalio.zappclassroom.service.RetroClient;
import com.eldalio.zappclassroom.utilities.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shared answer branches of the list screens, on the subject list and the live class list. */
public class ServerResponseTest extends AppTest {

    private static final Class<?>[] SCREENS = {SubjectListActivity.class, VideoClassActivity.class};

    private void open(Class<?> screen) {
        // SubjectListActivity is opened with "video_class" and VideoClassActivity with
        // "live_video"; any other screen would also get "live_video".
        Intent intent = new Intent(app, screen).putExtra("key", screen == SubjectListActivity.class ? "video_class" : "live_video");
        Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup();
    }

    private boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only a ProgressDialog that is still showing counts; other dialogs on the screen are
            // ignored.
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }

    private void expectToast(String text) {
        for (Class<?> screen : SCREENS) {
            // The toasts are cleared before each screen, so a toast left over from the first
            // screen cannot pass the check on the second.
            ShadowToast.reset();
            open(screen);
            assertEquals(screen.getSimpleName(), text, waitForToast());
            assertFalse(screen.getSimpleName(), progressShowing());
        }
    }

    @Test
    public void anHttpErrorShowsServerDown() {
        loginAs("101");
        // Adding "missing/" to the server's base URL makes every request hit a path the server
        // does not serve.
        RetroClient.ROOT_URL = server.url() + "missing/";
        expectToast("Server down");
    }

    @Test
    public void aStudentTheServerDoesNotKnowIsAskedToTryAgain() {
        user unknown = new user();
        unknown.setId(9);
        unknown.setSl_id("999");
        unknown.setSl_user_id("U999");
        unknown.setSl_name("Nobody");
        // This user is logged in straight through the database rather than through loginAs.
        Database.getInstance(app).login(unknown);
        expectToast("Please try again");
    }

    @Test
    public void anUnreachableServerClosesTheProgressDialog() {
        loginAs("101");
        server.stop();
        for (Class<?> screen : SCREENS) {
            // The dialogs are cleared so getLatestDialog reflects only the screen opened next.
            ShadowDialog.reset();
            open(screen);
            assertTrue(screen.getSimpleName(), ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            // The connection failure arrives asynchronously, so the test polls until the dialog
            // closes.
            waitUntil(() -> !progressShowing());
        }
    }
}
