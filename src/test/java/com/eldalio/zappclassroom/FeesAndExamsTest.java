/*
 * Checks the fees screen and the exam list of SubjectListActivity for student 101, who is logged
 * in before every test. Fee rows show a title, a line with the month and paid date, and the
 * amount. Tapping an exam row opens a dialog with that exam's marks, or a no-data message when
 * there are none. One test filters student 101's fees out of the server data to reach the empty
 * state.
 */
package com.eldalio.zappclassroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eldalio.zappclassroom.activities.FeesActivity;
import com.eldalio.zappclassroom.activities.SubjectListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FeesAndExamsTest extends AppTest {

    @Before
    public void login() {
        loginAs("101");
    }

    @Test
    public void feesListsTheStudentsFees() {
        FeesActivity fees = Robolectric.buildActivity(FeesActivity.class).setup().get();
        RecyclerView list = fees.findViewById(R.id.recycler_view);
        View june = row(list, 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Tuition", text(june, R.id.txt_title));
        // The date line joins the month and the paid date with " | " and puts "Paid on" before the
        // date.
        assertEquals("June 2024 | Paid on 2024-06-05", text(june, R.id.txt_date));
        assertEquals("Amount: 1500", text(june, R.id.txt_amount));
        assertEquals("July 2024 | Paid on 2024-07-04", text(row(list, 1), R.id.txt_date));
    }

    @Test
    public void aStudentWithNoFeesSeesNoData() {
        // Rebuilds the fees array without student 101's entries while holding the data lock, so
        // the screen's request finds none.
        synchronized (server.data()) {
            JsonArray others = new JsonArray();
            for (JsonElement fee : server.data().getAsJsonArray("fees")) {
                if (!fee.getAsJsonObject().get("student").getAsString().equals("101")) others.add(fee);
            }
            server.data().add("fees", others);
        }
        FeesActivity fees = Robolectric.buildActivity(FeesActivity.class).setup().get();
        View noData = fees.findViewById(R.id.no_data);
        // The empty view appears only once the reply arrives, so its visibility is polled.
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fees.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void examsAreListedAndATapShowsTheExamsMarks() {
        // The key extra selects what SubjectListActivity lists; "exam" makes it list exams.
        Intent intent = new Intent(app, SubjectListActivity.class).putExtra("key", "exam");
        SubjectListActivity exams = Robolectric.buildActivity(SubjectListActivity.class, intent).setup().get();
        RecyclerView list = exams.findViewById(R.id.recycler_view);
        // Rows keep the server's order: Mid-term at index 0, Final at index 1.
        assertEquals("Final", text(row(list, 1), R.id.btn_subject));
        assertEquals("Mid-term", text(row(list, 0), R.id.btn_subject));
        assertEquals(2, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.btn_subject).performClick();
        AlertDialog marks = waitForAlert();
        assertEquals("Mid-term", shadowOf(marks).getTitle().toString());
        // Each line reads subject: obtained / maximum, and lines are joined with a newline.
        assertEquals("Physics: 42 / 50\nMathematics: 38 / 50", shadowOf(marks).getMessage().toString());

        // The marks dialog is closed before the next tap, so only one alert is open at a time.
        marks.dismiss();
        // No marks yet for the final
        row(list, 1).findViewById(R.id.btn_subject).performClick();
        assertEquals("No data found", shadowOf(waitForAlert()).getMessage().toString());
    }
}
