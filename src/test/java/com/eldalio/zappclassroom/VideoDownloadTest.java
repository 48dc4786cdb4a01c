/*
 * Tests video downloads through ExoPlayer: the download button on the Motion video row, the
 * tracker's record and states for the lesson download, the My downloads list with its status text,
 * and the bottom sheet's pause, resume and delete actions. Every test logs in and gives the active
 * network internet and validated capabilities before any download starts. The "downloadCode"
 * default preference controls the button: "1" shows it, while no value or "2" hides it. Download
 * state is read from the tracker's downloads map, keyed by the lesson URL, and polled with
 * waitUntil because downloads run off the test thread.
 */
package com.eldalio.zappclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalio.zappclassroom.activities.VideoClassActivity;
import com.eldalio.zappclassroom.exoplayerr.AdaptiveExoplayer;
import com.eldalio.zappclassroom.exoplayerr.ExoDownloadActivity;
import com.google.android.exoplayer2.offline.Download;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

public class VideoDownloadTest extends AppTest {

    /** ExoPlayer downloads only on a validated network, which Robolectric's default network is not. */
    @Before
    public void loginOnAValidatedNetwork() {
        loginAs("101");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities are attached to the current active network, which is the one the
        // download checks.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    private void setDownloadCode(String code) {
        // commit writes synchronously, so a screen built afterwards reads the new code.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("downloadCode", code).commit();
    }

    private VideoClassActivity motionVideos() {
        Intent intent = new Intent(app, VideoClassActivity.class).putExtra("key", "chapter_video_class")
                .putExtra("sub_id", "1").putExtra("ch_id", "11").putExtra("chapter", "Motion");
        return Robolectric.buildActivity(VideoClassActivity.class, intent).setup().get();
    }

    private View downloadButton(VideoClassActivity videos) {
        // The download button sits on the first row, the Motion lesson.
        return row(videos.findViewById(R.id.recycler_view), 0).findViewById(R.id.btn_download);
    }

    private Download lesson() {
        // The tracker's map is keyed by the lesson's full URL; it holds nothing for that URL until
        // the download has been added.
        return AdaptiveExoplayer.getInstance().getDownloadTracker().downloads.get(Uri.parse(server.url() + "files/lesson1.mp4"));
    }

    private void waitForLessonState(int state) {
        // The null check comes first because lesson() returns null until the tracker knows the
        // download.
        waitUntil(() -> lesson() != null && lesson().state == state);
    }

    private RecyclerView myDownloads() {
        // Each call builds a fresh ExoDownloadActivity through create, start and resume and
        // returns its list.
        return Robolectric.setupActivity(ExoDownloadActivity.class).findViewById(R.id.recycler_view_downloaded_video);
    }

    /** Waits until the list, refreshed every second, shows the first download's state (and maybe a percent). */
    private void waitForStatus(RecyclerView downloads, String state) {
        // The first row's view holder is null until the list has laid it out, so both it and its
        // text are polled.
        waitUntil(() -> downloads.findViewHolderForAdapterPosition(0) != null
                && text(downloads.findViewHolderForAdapterPosition(0).itemView, R.id.txt_status).startsWith(state));
    }

    /** Taps the first download and returns its bottom sheet. */
    private Dialog openSheet(RecyclerView downloads) {
        row(downloads, 0).performClick();
        // The sheet opens asynchronously after the tap, so the latest dialog is polled until it is
        // showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Each flag says whether that action row must be VISIBLE; any other visibility counts as
     * hidden.
     */
    private static void assertShown(Dialog sheet, boolean start, boolean resume, boolean pause) {
        assertEquals(start, sheet.findViewById(R.id.ll_start_download).getVisibility() == View.VISIBLE);
        assertEquals(resume, sheet.findViewById(R.id.ll_resume_download).getVisibility() == View.VISIBLE);
        assertEquals(pause, sheet.findViewById(R.id.ll_pause_download).getVisibility() == View.VISIBLE);
    }

    @Test
    public void downloadButtonDownloadsTheVideoRecordsItAndMyDownloadsListsIt() {
        setDownloadCode("1");
        View download = downloadButton(motionVideos());
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        waitForLessonState(Download.STATE_COMPLETED);
        assertEquals(1845, lesson().getBytesDownloaded());
        assertEquals("Added to My downloads", waitForToast());
        synchronized (server.data()) {
            // The download is also reported to the server, which records file id "201" on the
            // student.
            assertEquals("201", student("101").getAsJsonArray("downloaded_videos").get(0).getAsJsonObject().get("fid").getAsString());
        }

        View row = row(myDownloads(), 0);
        assertEquals("lesson1.mp4", text(row, R.id.txt_title));
        // The status combines the state and the percent, here "Completed 100%".
        assertEquals("Completed 100%", text(row, R.id.txt_status));
    }

    @Test
    public void deleteInTheSheetRemovesACompletedDownload() {
        setDownloadCode("1");
        downloadButton(motionVideos()).performClick();
        waitForLessonState(Download.STATE_COMPLETED);

        RecyclerView downloads = myDownloads();
        Dialog sheet = openSheet(downloads);
        assertEquals("lesson1.mp4", ((TextView) sheet.findViewById(R.id.tv_video_title)).getText().toString());
        // A completed download offers none of start, resume or pause, only delete.
        assertShown(sheet, false, false, false);
        sheet.findViewById(R.id.ll_delete_download).performClick();
        assertFalse(sheet.isShowing());
        // Deletion first empties the tracker's map, and then the list drops the row on its next
        // refresh.
        waitUntil(() -> AdaptiveExoplayer.getInstance().getDownloadTracker().downloads.isEmpty());
        waitUntil(() -> downloads.getAdapter().getItemCount() == 0);
    }

    @Test
    public void pauseAndResumeInTheSheetStopAndRestartADownloadInProgress() {
        setDownloadCode("1");
        VideoClassActivity videos = motionVideos();
        RecyclerView downloads;
        // The stand-in server answers nothing while its data is locked, so the download stays in progress
        synchronized (server.data()) {
            // The tap and everything up to the pause happen while the lock is held, so the
            // download cannot finish first.
            downloadButton(videos).performClick();
            waitForLessonState(Download.STATE_DOWNLOADING);
            ActivityController<ExoDownloadActivity> screen = Robolectric.buildActivity(ExoDownloadActivity.class).setup();
            downloads = screen.get().findViewById(R.id.recycler_view_downloaded_video);
            waitForStatus(downloads, "Downloading");
            Dialog sheet = openSheet(downloads);
            // A download in progress offers only pause.
            assertShown(sheet, false, false, true);
            sheet.findViewById(R.id.ll_pause_download).performClick();
            // Left while it pauses, and back: the list refreshes again
            screen.pause().stop();
            waitForLessonState(Download.STATE_STOPPED);
            // The pause leaves the download stopped with stopReason 1; resuming sets it back to 0.
            assertEquals(1, lesson().stopReason);
            // The screen is brought back to the foreground so the list refreshes with the new
            // state.
            screen.restart().start().resume();
        }

        // Once the lock is released the list must read "Paused".
        waitForStatus(downloads, "Paused");
        Dialog sheet = openSheet(downloads);
        // A paused download offers only resume.
        assertShown(sheet, false, true, false);
        sheet.findViewById(R.id.ll_resume_download).performClick();
        waitForLessonState(Download.STATE_COMPLETED);
        assertEquals(0, lesson().stopReason);
        assertEquals(1845, lesson().getBytesDownloaded());
    }

    @Test
    public void noDownloadButtonUnlessDownloadsAreAllowed() {
        // With no stored code the button is hidden, and with "2" it stays hidden.
        assertEquals(View.GONE, downloadButton(motionVideos()).getVisibility());
        setDownloadCode("2");
        assertEquals(View.GONE, downloadButton(motionVideos()).getVisibility());
    }

    @Test
    public void myDownloadsButtonOpensTheDownloadsWhichShowNoDataWhenEmpty() {
        motionVideos().findViewById(R.id.fab_my_downloads).performClick();
        // The floating button must start ExoDownloadActivity, which is then built from that
        // intent.
        Intent started = waitForStarted();
        assertEquals(ExoDownloadActivity.class.getName(), started.getComponent().getClassName());
        ExoDownloadActivity downloads = Robolectric.buildActivity(ExoDownloadActivity.class, started).setup().get();
        // With no downloads, the no_data view is shown.
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.no_data).getVisibility());
    }
}
