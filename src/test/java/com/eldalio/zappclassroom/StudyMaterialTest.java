/*
 * Tests the study-material path: the subject list, the chapter list, one chapter's notes or all of
 * a subject's notes, the note download button, the PDF viewer and the downloads screen, all
 * against the test server's data. Tests that need extra notes edit the server data under its lock
 * before opening any screen. Each step is followed by taking the intent that a tap started and
 * launching it again with launch. Files the viewer saves in the app's external Downloads directory
 * are compared byte for byte with the stub PDF.
 */
package com.eldalio.zappclassroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.eldalio.zappclassroom.activities.ChapterListActivity;
import com.eldalio.zappclassroom.activities.DashboardActivity;
import com.eldalio.zappclassroom.activities.DownloadsActivity;
import com.eldalio.zappclassroom.activities.PdfViewActivity;
import com.eldalio.zappclassroom.activities.SubjectListActivity;
import com.eldalio.zappclassroom.activities.VideoClassActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StudyMaterialTest extends AppTest {

    @Before
    public void login() {
        // Every test runs as student "101".
        loginAs("101");
    }

    private <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setClass replaces any component already on the intent, so an intent captured from a tap
        // is launched as the given screen.
        return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
    }

    private Intent waitForStarted(Class<? extends Activity> screen) {
        Intent started = waitForStarted();
        // The started intent must target the expected screen by class name before the test follows
        // it.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private ChapterListActivity physicsChapters() {
        // Opens Physics, subject id "1", in study-material mode.
        return launch(ChapterListActivity.class, new Intent()
                .putExtra("key", "study_material").putExtra("sid", "1").putExtra("subject", "Physics"));
    }

    /** A second Physics note, in the chapter Light. */
    private void addLightNotes() {
        // Subject "1" is Physics and chapter "12" is Light, so this note gives the Light chapter
        // its first notes; n_id "404" keeps it apart from the existing notes.
        JsonObject note = new JsonObject();
        note.addProperty("n_id", "404");
        note.addProperty("subject", "1");
        note.addProperty("chapter", "12");
        note.addProperty("n_file_title", "Light notes");
        note.addProperty("n_file", "light.pdf");
        // The edit is made under the lock on the server data so it does not interleave with the
        // server reading that data.
        synchronized (server.data()) {
            server.data().getAsJsonArray("notes").add(note);
        }
    }

    private View downloadButton(String subject, String chapter) {
        // Lists the notes of one chapter, selected by sub_id and ch_id, as a chapter tap would.
        VideoClassActivity notes = launch(VideoClassActivity.class, new Intent()
                .putExtra("key", "chapter_study_material").putExtra("sub_id", subject).putExtra("ch_id", chapter));
        // The first note's btn_view_class is the button labelled DOWNLOAD in the list.
        return row(list(notes), 0).findViewById(R.id.btn_view_class);
    }

    private File downloads() {
        // The viewer saves into and the downloads screen reads from this directory under the app's
        // external files.
        return app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    private LinearLayout pages(Activity viewer) {
        return viewer.findViewById(R.id.layout_pages);
    }

    @Test
    public void studyMaterialListsTheSubjectsAndATapShowsTheChaptersThatHaveNotes() {
        SubjectListActivity subjects = launch(SubjectListActivity.class, new Intent().putExtra("key", "study_material"));
        assertEquals("Mathematics", text(row(list(subjects), 1), R.id.btn_subject));
        assertEquals(2, list(subjects).getAdapter().getItemCount());

        // Row 0 is Physics; the tap must start the chapter list with the same "key".
        row(list(subjects), 0).findViewById(R.id.btn_subject).performClick();
        Intent intent = waitForStarted(ChapterListActivity.class);
        assertEquals("study_material", intent.getStringExtra("key"));
        ChapterListActivity chapters = launch(ChapterListActivity.class, intent);
        // Light has a video but no notes
        assertEquals("Motion", text(row(list(chapters), 0), R.id.btn_subject));
        // Only Motion is listed because Light has no notes in the default data, so chapters
        // without notes are filtered out.
        assertEquals(1, list(chapters).getAdapter().getItemCount());
        assertEquals("SHOW ALL NOTES", ((Button) chapters.findViewById(R.id.btn_show_all)).getText().toString());
    }

    @Test
    public void aChapterTapListsThatChaptersNotes() {
        // With a Light note added, Physics has two notes, yet the Motion list below must still
        // hold one, which shows that notes are filtered by chapter.
        addLightNotes();
        ChapterListActivity chapters = physicsChapters();
        row(list(chapters), 0).findViewById(R.id.btn_subject).performClick();
        Intent intent = waitForStarted(VideoClassActivity.class);
        assertEquals("chapter_study_material", intent.getStringExtra("key"));

        VideoClassActivity notes = launch(VideoClassActivity.class, intent);
        View note = row(list(notes), 0);
        assertEquals(1, list(notes).getAdapter().getItemCount());
        assertEquals("Motion", ((TextView) notes.findViewById(R.id.txt_toolbar_title)).getText().toString());
        assertEquals("Motion notes", text(note, R.id.txt_title));
        // The teacher line is asserted with its literal "Guided by| " prefix.
        assertEquals("Guided by| Mr. Rao", text(note, R.id.txt_teacher));
        assertEquals("2024-06-10", text(note, R.id.txt_created_date));
        assertEquals("DOWNLOAD", text(note, R.id.btn_view_class));
    }

    @Test
    public void showAllNotesListsTheSubjectsNotes() {
        addLightNotes();
        // Show all starts the notes list in study_material mode for the whole subject, not one
        // chapter.
        physicsChapters().findViewById(R.id.btn_show_all).performClick();
        Intent intent = waitForStarted(VideoClassActivity.class);
        assertEquals("study_material", intent.getStringExtra("key"));

        VideoClassActivity notes = launch(VideoClassActivity.class, intent);
        // Both Physics notes appear, Motion notes before Light notes, and the toolbar shows the
        // subject name.
        assertEquals("Light notes", text(row(list(notes), 1), R.id.txt_title));
        assertEquals("Motion notes", text(row(list(notes), 0), R.id.txt_title));
        assertEquals(2, list(notes).getAdapter().getItemCount());
        assertEquals("Physics", ((TextView) notes.findViewById(R.id.txt_toolbar_title)).getText().toString());
    }

    @Test
    public void downloadingAPdfNoteRecordsItAndOpensItInTheApp() {
        synchronized (server.data()) {
            // The type is after the last dot
            server.data().getAsJsonArray("notes").get(0).getAsJsonObject().addProperty("n_file", "motion.notes.pdf");
        }
        // Subject "1", chapter "11" is the Motion chapter whose first note was renamed above.
        downloadButton("1", "11").performClick();
        Intent viewer = waitForStarted(PdfViewActivity.class);
        // The viewer gets the file URL built from the server's "files/" path and the note's
        // n_file, for example files/motion.notes.pdf.
        assertEquals(server.url() + "files/motion.notes.pdf", viewer.getStringExtra("url"));
        // An array of one lets the polling lambda hand the stored list back to the test.
        JsonArray[] stored = new JsonArray[1];
        waitUntil(() -> {
            synchronized (server.data()) {
                // The record of the download appears on the student asynchronously, so
                // stored_files is polled until it exists.
                return (stored[0] = student("101").getAsJsonArray("stored_files")) != null;
            }
        });
        assertEquals(1, stored[0].size());
        assertEquals("401", stored[0].get(0).getAsJsonObject().get("fid").getAsString());
        // Both the file id and the type of the single stored record are checked.
        assertEquals("1", stored[0].get(0).getAsJsonObject().get("ftype").getAsString());
    }

    @Test
    public void aNoteOpensOutsideTheAppWhenItIsNoPdfOrPreviewIsNotAllowed() {
        // Subject "2", chapter "21" has a .txt note, which is started as an ACTION_VIEW intent on
        // the file URL instead of the in-app viewer.
        downloadButton("2", "21").performClick();
        Intent outside = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(server.url() + "files/worksheet.txt", outside.getDataString());

        synchronized (server.data()) {
            // Turning off preview for the student makes even the PDF note open outside the app.
            student("101").addProperty("preview", false);
        }
        downloadButton("1", "11").performClick();
        outside = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(server.url() + "files/notes.pdf", outside.getDataString());
    }

    @Test
    public void theViewerSavesARemotePdfInDownloadsAndShowsItsPages() throws Exception {
        PdfViewActivity viewer = launch(PdfViewActivity.class, new Intent().putExtra("url", server.url() + "files/notes.pdf"));
        // Pages are added asynchronously after the download; once any page exists, the stub PDF
        // must give exactly two.
        waitUntil(() -> pages(viewer).getChildCount() > 0);
        assertEquals(2, pages(viewer).getChildCount());
        // No toast means no error was reported while loading.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The saved file must be byte-identical to the stub the server serves.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/notes.pdf")),
                Files.readAllBytes(new File(downloads(), "notes.pdf").toPath()));
    }

    @Test
    public void aPdfTheServerDoesNotHaveShowsServerDownAndSavesNothing() {
        PdfViewActivity viewer = launch(PdfViewActivity.class, new Intent().putExtra("url", server.url() + "files/missing.pdf"));
        // A missing file produces the same "Server down" toast as other HTTP errors, with no file
        // saved and no page drawn.
        assertEquals("Server down", waitForToast());
        assertFalse(new File(downloads(), "missing.pdf").exists());
        assertEquals(0, pages(viewer).getChildCount());
    }

    @Test
    public void downloadsListsTheSavedNotesAndATapShowsOneFromTheDevice() throws Exception {
        File saved = new File(downloads(), "notes.pdf");
        // The stub is copied into Downloads so the downloads screen finds it without any request.
        Files.copy(Paths.get("stubs/files/notes.pdf"), saved.toPath());
        DownloadsActivity screen = launch(DownloadsActivity.class, new Intent());
        View file = row(list(screen), 0).findViewById(R.id.btn_subject);
        assertEquals("notes.pdf", ((Button) file).getText().toString());

        file.performClick();
        Intent intent = waitForStarted(PdfViewActivity.class);
        // The viewer gets the file's absolute path in the "url" extra instead of a server URL.
        assertEquals(saved.getAbsolutePath(), intent.getStringExtra("url"));
        // Read from the file at once, with no request
        assertEquals(2, pages(launch(PdfViewActivity.class, intent)).getChildCount());
    }

    @Test
    public void theHomeScreenClearsTheSavedNotes() throws Exception {
        File saved = new File(downloads(), "notes.pdf");
        Files.copy(Paths.get("stubs/files/notes.pdf"), saved.toPath());
        // Opening the dashboard alone must delete the saved note.
        launch(DashboardActivity.class, new Intent());
        assertFalse(saved.exists());
    }

    @Test
    public void downloadsWithNoSavedNotesShowsNoData() {
        DownloadsActivity screen = launch(DownloadsActivity.class, new Intent());
        // With no saved files the no_data view replaces the list.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.GONE, list(screen).getVisibility());
    }
}
