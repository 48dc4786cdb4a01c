/*
 * Drives LoginActivity. A correct email and password stores the student in Database, sets
 * logged_in in LOGIN_PREF and moves to the dashboard. A wrong password shows the server's message
 * and stores nothing. A student already logged in skips the form. login fills both fields and taps
 * the button, then returns the activity so tests can check whether it finished.
 */
package com.eldalio.zappclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.eldalio.zappclassroom.activities.DashboardActivity;
import com.eldalio.zappclassroom.activities.LoginActivity;
import com.eldalio.zappclassroom.utilities.Database;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

    private LoginActivity login(String email, String password) {
        // setupActivity creates, starts and resumes the activity, so its views exist before the
        // fields are filled.
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.edt_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void goodLoginStoresTheStudentAndOpensTheDashboard() {
        LoginActivity activity = login("asha@example.org", "asha123");
        assertEquals(DashboardActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Both ids from the server's reply are stored: sl_id 101 and sl_user_id U101.
        assertEquals("101", Database.getInstance(app).getLoggedUser().getSl_id());
        assertEquals("U101", Database.getInstance(app).getLoggedUser().getSl_user_id());
        assertTrue(app.getSharedPreferences("LOGIN_PREF", 0).getBoolean("logged_in", false));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity activity = login("asha@example.org", "wrong");
        assertEquals("Invalid email or password", waitForToast());
        // No activity was started from the login screen after the refused login.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(Database.getInstance(app).isLoggedIn());
    }

    @Test
    public void aLoggedInStudentGoesStraightToTheDashboard() {
        loginAs("101");
        // The stored login is found during setup, so the dashboard starts and the login screen
        // finishes before any input.
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
