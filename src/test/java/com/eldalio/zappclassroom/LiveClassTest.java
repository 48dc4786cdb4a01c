/*
 * Tests VideoClassActivity for student 101 in three modes chosen by the key extra: live_video,
 * stream_video and pta. Rows show a title, date, times or teacher line, and a view button that
 * opens the class link with ACTION_VIEW. For live classes the server checks its "now" value
 * against the class time. Inside that time it records the join in the student's live_joins and the
 * link opens; outside it, the server sends back a message shown as a toast.
 */
package com.eldalio.zappclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eldalio.zappclassroom.activities.VideoClassActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LiveClassTest extends AppTest {

    @Before
    public void login() {
        loginAs("101");
    }

    /**
     * Builds the screen for one mode and returns its list; setup runs the whole start sequence
     * first.
     */
    private RecyclerView open(String key) {
        Intent intent = new Intent(app, VideoClassActivity.class).putExtra("key", key);
        return Robolectric.buildActivity(VideoClassActivity.class, intent).setup().get().findViewById(R.id.recycler_view);
    }

    private int joins() {
        synchronized (server.data()) {
            // A student with no live_joins entry yet counts as zero joins.
            return student("101").has("live_joins") ? student("101").getAsJsonArray("live_joins").size() : 0;
        }
    }

    @Test
    public void liveClassListShowsTitleDateAndTimes() {
        RecyclerView list = open("live_video");
        View first = row(list, 0);
        assertEquals("Physics doubts", text(first, R.id.txt_title));
        assertEquals("2030-01-15", text(first, R.id.txt_date));
        // Start and end times are joined with " to ".
        assertEquals("10:00 to 11:00", text(first, R.id.txt_time));
        assertEquals("Algebra revision", text(row(list, 1), R.id.txt_title));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void joiningDuringTheClassOpensItsLinkAndTheServerRecordsTheJoin() {
        synchronized (server.data()) {
            // 10:30 falls inside the first class's 10:00 to 11:00 window, so the join is accepted.
            server.data().addProperty("now", "2030-01-15 10:30");
        }
        row(open("live_video"), 0).findViewById(R.id.btn_view_class).performClick();
        Intent started = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://meet.example.org/phy-301", started.getDataString());
        synchronized (server.data()) {
            // The first recorded join carries class id 301.
            assertEquals("301", student("101").getAsJsonArray("live_joins").get(0).getAsJsonObject().get("lv_id").getAsString());
        }
    }

    @Test
    public void joiningOutsideTheClassTimeShowsTheServersMessageAndOpensNothing() {
        synchronized (server.data()) {
            // 11:30 is after the class ends at 11:00, so the server refuses the join.
            server.data().addProperty("now", "2030-01-15 11:30");
        }
        row(open("live_video"), 0).findViewById(R.id.btn_view_class).performClick();
        assertEquals("This class is not live now. It runs on 2030-01-15 from 10:00 to 11:00", waitForToast());
        // Neither an activity start nor a recorded join may follow a refused join.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, joins());
    }

    @Test
    public void liveStreamListShowsTheStreamAndATapOpensItsLink() {
        // A stream row uses the same layout and view button as a live class.
        View first = row(open("stream_video"), 0);
        assertEquals("Science fair stream", text(first, R.id.txt_title));
        assertEquals("2030-02-01", text(first, R.id.txt_date));
        assertEquals("11:00 to 12:00", text(first, R.id.txt_time));
        first.findViewById(R.id.btn_view_class).performClick();
        Intent started = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://meet.example.org/fair", started.getDataString());
    }

    @Test
    public void meetingListShowsTheClassesMeetingAndATapOpensItsLink() {
        RecyclerView list = open("pta");
        View first = row(list, 0);
        assertEquals("Term 1 PTA", text(first, R.id.txt_title));
        // The teacher line is "Meeting with| " followed by the role.
        assertEquals("Meeting with| Principal", text(first, R.id.txt_teacher));
        assertEquals("2030-03-05", text(first, R.id.txt_date));
        assertEquals(1, list.getAdapter().getItemCount());
        first.findViewById(R.id.btn_view_class).performClick();
        Intent started = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://meet.example.org/pta-c10", started.getDataString());
    }
}
