/*
 * Tests the video-class path: the subject list, the chapter list, the video lists for one chapter
 * or a whole subject, playing a video, and the video-settings dialog that chooses between a player
 * and a web page. launch builds a screen from a key and alternating extra names and values. Each
 * tap is checked through the intent it started, and the next screen is sometimes built from that
 * intent. The settings dialog is reached through the toolbar's popup menu, which the test finds by
 * walking all window views because the popup is not part of the activity's view tree. The choice
 * is kept in the "PREFS_NAME" preferences under "name".
 */
package com.eldalio.zappclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.eldalio.zappclassroom.activities.ChapterListActivity;
import com.eldalio.zappclassroom.activities.SubjectListActivity;
import com.eldalio.zappclassroom.activities.VideoClassActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class VideoClassTest extends AppTest {

    @Before
    public void login() {
        // Every test runs as student "101".
        loginAs("101");
    }

    /**
     * The extras come as name, value pairs: ("sid", "1", "subject", "Physics") puts sid=1 and
     * subject=Physics; an odd count fails at extras[i + 1].
     */
    private <T extends Activity> T launch(Class<T> type, String key, String... extras) {
        Intent intent = new Intent(app, type).putExtra("key", key);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void subjectListShowsTheStudentsSubjectsAndATapOpensItsChapters() {
        RecyclerView list = list(launch(SubjectListActivity.class, "video_class"));
        assertEquals("Physics", text(row(list, 0), R.id.btn_subject));
        assertEquals("Mathematics", text(row(list, 1), R.id.btn_subject));
        assertEquals(2, list.getAdapter().getItemCount());

        // Row 1 is Mathematics, so the started chapter list must carry its id "2" and its name.
        row(list, 1).findViewById(R.id.btn_subject).performClick();
        Intent started = waitForStarted();
        assertEquals(ChapterListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("video_class", started.getStringExtra("key"));
        assertEquals("2", started.getStringExtra("sid"));
        assertEquals("Mathematics", started.getStringExtra("subject"));
    }

    @Test
    public void chapterListShowsTheChaptersAndATapListsOnlyThatChaptersVideos() {
        RecyclerView chapters = list(launch(ChapterListActivity.class, "video_class", "sid", "1", "subject", "Physics"));
        assertEquals("Motion", text(row(chapters, 0), R.id.btn_subject));
        assertEquals("Light", text(row(chapters, 1), R.id.btn_subject));

        // Row 1 is Light, whose chapter id "12" must be passed as ch_id along with the subject id.
        row(chapters, 1).findViewById(R.id.btn_subject).performClick();
        Intent started = waitForStarted();
        assertEquals("chapter_video_class", started.getStringExtra("key"));
        assertEquals("1", started.getStringExtra("sub_id"));
        assertEquals("12", started.getStringExtra("ch_id"));
        assertEquals("Light", started.getStringExtra("chapter"));

        // The video list is built from the very intent the tap started, so it sees exactly the
        // extras the chapter list passed.
        VideoClassActivity videos = Robolectric.buildActivity(VideoClassActivity.class, started).setup().get();
        assertEquals("Light", text(videos, R.id.txt_toolbar_title));
        assertEquals("Reflection", text(row(list(videos), 0), R.id.txt_title));
        assertEquals("Guided by| Mr. Rao", text(row(list(videos), 0), R.id.txt_teacher));
        // Only Light's video is listed; Motion basics from the same subject is left out.
        assertEquals(1, list(videos).getAdapter().getItemCount());
    }

    @Test
    public void showAllVideosListsEveryVideoOfTheSubject() {
        ChapterListActivity chapters = launch(ChapterListActivity.class, "video_class", "sid", "1", "subject", "Physics");
        assertEquals("SHOW ALL VIDEOS", text(chapters, R.id.btn_show_all));
        chapters.findViewById(R.id.btn_show_all).performClick();
        // Show all starts the video list in video_class mode with only the subject id, so every
        // chapter's videos are listed.
        Intent started = waitForStarted();
        assertEquals("video_class", started.getStringExtra("key"));
        assertEquals("1", started.getStringExtra("sid"));

        VideoClassActivity videos = Robolectric.buildActivity(VideoClassActivity.class, started).setup().get();
        assertEquals("Physics", text(videos, R.id.txt_toolbar_title));
        // Motion basics comes first, then Reflection.
        assertEquals("Motion basics", text(row(list(videos), 0), R.id.txt_title));
        assertEquals("Reflection", text(row(list(videos), 1), R.id.txt_title));
        assertEquals(2, list(videos).getAdapter().getItemCount());
    }

    @Test
    public void aSubjectWithoutVideosShowsNoData() {
        VideoClassActivity videos = launch(VideoClassActivity.class, "video_class", "sid", "2", "subject", "Mathematics");
        // The empty result arrives asynchronously, so the no_data view is polled rather than
        // checked at once.
        waitUntil(() -> videos.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(videos).getVisibility());
    }

    @Test
    public void viewClassPlaysTheVideoInAPlayerByDefault() {
        VideoClassActivity videos = launch(VideoClassActivity.class, "chapter_video_class", "sub_id", "1", "ch_id", "11", "chapter", "Motion");
        row(list(videos), 0).findViewById(R.id.btn_view_class).performClick();
        Intent started = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(server.url() + "files/lesson1.mp4", started.getDataString());
        assertEquals("video/*", started.getType());
    }

    /** Opens the toolbar's popup menu and picks its one item, the video settings. */
    private Dialog openVideoSettings(VideoClassActivity activity) {
        // The toolbar icon opens a popup menu in a window of its own.
        activity.findViewById(R.id.img_toolbar_icon).performClick();
        ListView[] menu = new ListView[1];
        // The popup's list appears only after a layout pass, so the windows are polled until a
        // list with exactly one row is found.
        waitUntil(() -> (menu[0] = shownMenu()) != null && menu[0].getChildCount() == 1);
        assertEquals("Video settings", ((MenuItem) menu[0].getAdapter().getItem(0)).getTitle().toString());
        // Clicking position 0 through the ListView runs the menu's item listener as a real tap
        // would.
        menu[0].performItemClick(menu[0].getChildAt(0), 0, 0);
        // The dialog must contain radioGroup, so an unrelated dialog that happens to be the latest
        // does not count.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.radioGroup) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The list of the popup menu that the app has shown in its own window, if any. */
    private static ListView shownMenu() {
        // WindowManagerGlobal lists every window's root view in the order the windows were added,
        // so scanning from the end finds the newest window's list first.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            ListView list = findList(windows.get(i));
            if (list != null) return list;
        }
        return null;
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    @Test
    public void choosingWebviewInVideoSettingsOpensTheVideoAsAWebPage() {
        VideoClassActivity videos = launch(VideoClassActivity.class, "video_class", "sid", "1", "subject", "Physics");
        // The settings icon is shown on this screen in video_class mode.
        assertEquals(View.VISIBLE, videos.findViewById(R.id.img_toolbar_icon).getVisibility());
        Dialog settings = openVideoSettings(videos);
        // With no stored choice, the video player option is checked.
        assertEquals(R.id.rb_videoplayer, ((RadioGroup) settings.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        settings.findViewById(R.id.rb_webview).performClick();
        settings.findViewById(R.id.btn_submit).performClick();
        // Submit closes the dialog and stores "Webview" as the choice.
        assertFalse(settings.isShowing());
        assertEquals("Webview", app.getSharedPreferences("PREFS_NAME", 0).getString("name", null));

        row(list(videos), 1).findViewById(R.id.btn_view_class).performClick();
        Intent started = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(server.url() + "files/lesson1.mp4", started.getDataString());
        // In web-page mode the same ACTION_VIEW intent carries no MIME type.
        assertNull(started.getType());
    }

    @Test
    public void videoSettingsShowTheStoredChoiceAndCancelKeepsIt() {
        // The choice is committed before launch, so the dialog must read it and check the web-view
        // option.
        app.getSharedPreferences("PREFS_NAME", 0).edit().putString("name", "Webview").commit();
        VideoClassActivity videos = launch(VideoClassActivity.class, "chapter_video_class", "sub_id", "1", "ch_id", "11", "chapter", "Motion");
        Dialog settings = openVideoSettings(videos);
        RadioGroup choices = settings.findViewById(R.id.radioGroup);
        assertEquals(R.id.rb_webview, choices.getCheckedRadioButtonId());
        settings.findViewById(R.id.rb_videoplayer).performClick();
        // Cancel closes the dialog without saving, so the stored "Webview" survives even though
        // the player option was picked.
        settings.findViewById(R.id.btn_cancel).performClick();
        assertFalse(settings.isShowing());
        assertEquals("Webview", app.getSharedPreferences("PREFS_NAME", 0).getString("name", null));
    }
}
