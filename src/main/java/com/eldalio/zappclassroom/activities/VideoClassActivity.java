/*
 * Shows one of seven server-provided lists in a single RecyclerView, choosing which from the "key"
 * string extra of the launching intent. initView sets up the toolbar, the downloads button, the
 * progress dialog and the list. It then calls at most one loader, whichever matches the key. Each
 * loader copies the logged-in user's id and any subject or chapter extras into shared fields,
 * shows the progress dialog and enqueues a Retrofit call. That call's callback builds the matching
 * adapter and either attaches it or shows the empty-state text. A toolbar icon, made visible only
 * for the two video keys, opens a popup whose items open a dialog that saves a player choice to
 * shared preferences.
 */
package com.eldalio.zappclassroom.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.eldalio.zappclassroom.R;
import com.eldalio.zappclassroom.adapters.LiveVideoAdapter;
import com.eldalio.zappclassroom.adapters.PtaAdapter;
import com.eldalio.zappclassroom.adapters.StreamVideoAdapter;
import com.eldalio.zappclassroom.adapters.StudyMaterialAdapter;
import com.eldalio.zappclassroom.adapters.VideoClassAdapter;
import com.eldalio.zappclassroom.exoplayerr.ExoDownloadActivity;
import com.eldalio.zappclassroom.response.ListResponse;
import com.eldalio.zappclassroom.service.RetroClient;
import com.eldalio.zappclassroom.utilities.CommonMethod;
import com.eldalio.zappclassroom.utilities.Database;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each instance serves a single key, so of the five adapter fields only the one matching that key
 * is ever assigned.
 */
public class VideoClassActivity extends AppCompatActivity {

    RecyclerView recycler_view;
    VideoClassAdapter videoClassAdapter;
    ImageView img_toolbar_icon;
    /**
     * Rebuilt on every popup item click; the submit and cancel handlers dismiss whichever instance
     * is current.
     */
    Dialog settingsDialog;
    StreamVideoAdapter streamVideoAdapter;
    PtaAdapter ptaAdapter;
    LiveVideoAdapter liveVideoAdapter;
    StudyMaterialAdapter studyMaterialAdapter;

    /**
     * Supplies the logged-in user whose id is sent with every request.
     */
    private Database db;
    /**
     * Shared by all loaders: shown just before a request is enqueued and dismissed on every
     * callback branch.
     */
    ProgressDialog pDialog;

    /**
     * Request parameters the loaders fill just before enqueueing: id from the logged-in user, sid
     * from the "sid" or "sub_id" extra, chid from "ch_id". Loaders that don't need sid or chid
     * leave them untouched.
     */
    String id,sid,chid;

    FloatingActionButton fabMyDownloads;

    TextView txt_toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_class);
        // All setup and the single network load happen here, so a recreated activity sends its
        // request again.
        initView();
    }

    public void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // Back arrow simply closes this screen, returning to whichever screen launched it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fabMyDownloads = findViewById(R.id.fab_my_downloads);
        // Opens the downloads screen whatever the key, since this button is set up before the key
        // is read.
        fabMyDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(VideoClassActivity.this, ExoDownloadActivity.class);
                startActivity(it);
            }
        });

        txt_toolbar_title = findViewById(R.id.txt_toolbar_title);
        img_toolbar_icon = findViewById(R.id.img_toolbar_icon);

        db=Database.getInstance(this);
        // Transparent window background so only the styled spinner content shows; not cancelable,
        // so back cannot hide it while a request is pending.
        pDialog = new ProgressDialog(this,R.style.ProgressDialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setCancelable(false);

        recycler_view=findViewById(R.id.recycler_view);
        // Fixed size lets RecyclerView skip measuring itself again when adapter contents change; a
        // linear manager gives a single vertical list.
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);

        // The listener is attached for every key, but the icon is only made visible in the
        // video_class and chapter_video_class branches, so other keys cannot reach the settings
        // popup.
        videoSettingsClick();

        // The caller must supply a "key" extra, because equals is called on it directly; valid
        // values are the seven strings tested below.
        String key = getIntent().getStringExtra("key");

        // Separate ifs rather than else-if; because the seven keys differ, at most one branch
        // runs, and an unrecognised key loads nothing and leaves the title unchanged.
        if(key.equals("video_class")){
            // Title comes from the "subject" extra; any exception here is only printed and loading
            // still proceeds.
            try {
                txt_toolbar_title.setText(getIntent().getStringExtra("subject"));
                img_toolbar_icon.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When offline, only an alert is shown; nothing retries, so the list stays empty on
            // this screen.
            if(CommonMethod.isNetworkAvailable(VideoClassActivity.this)) {
                VideoClassRetrofit2Api();
            } else {
                CommonMethod.showAlert("Internet Connectivity Failure", VideoClassActivity.this);
            }
        }
        // Live classes need only the user id, so the title is fixed and no extras are read.
        if(key.equals("live_video")){
            txt_toolbar_title.setText("Live Classes");
            if(CommonMethod.isNetworkAvailable(VideoClassActivity.this)) {
                LiveVideoRetrofit2Api();
            } else {
                CommonMethod.showAlert("Internet Connectivity Failure", VideoClassActivity.this);
            }
        }
        // Stream classes also use only the user id, with a fixed title.
        if(key.equals("stream_video")){
            txt_toolbar_title.setText("Live Stream Classes");
            if(CommonMethod.isNetworkAvailable(VideoClassActivity.this)) {
                StreamVideoRetrofit2Api();
            } else {
                CommonMethod.showAlert("Internet Connectivity Failure", VideoClassActivity.this);
            }
        }
        // Subject-level notes: same "subject" title extra as video_class, but no settings icon.
        if(key.equals("study_material")){
            try {
                txt_toolbar_title.setText(getIntent().getStringExtra("subject"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(CommonMethod.isNetworkAvailable(VideoClassActivity.this)) {
                StudyMaterialRetrofit2Api();
            } else {
                CommonMethod.showAlert("Internet Connectivity Failure", VideoClassActivity.this);
            }
        }
        // Meetings list, user id only, fixed title.
        if(key.equals("pta")){
            txt_toolbar_title.setText("Meeting");
            if(CommonMethod.isNetworkAvailable(VideoClassActivity.this)) {
                PTARetrofit2Api();
            } else {
                CommonMethod.showAlert("Internet Connectivity Failure", VideoClassActivity.this);
            }
        }
        // Chapter-level videos: title from the "chapter" extra, and the settings icon is shown as
        // for video_class.
        if(key.equals("chapter_video_class")){
            try {
                txt_toolbar_title.setText(getIntent().getStringExtra("chapter"));
                img_toolbar_icon.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(CommonMethod.isNetworkAvailable(VideoClassActivity.this)) {
                ChapterVideoClassRetrofit2Api();
            } else {
                CommonMethod.showAlert("Internet Connectivity Failure", VideoClassActivity.this);
            }
        }
        // Chapter-level notes: title from "chapter", no settings icon.
        if(key.equals("chapter_study_material")){
            try {
                txt_toolbar_title.setText(getIntent().getStringExtra("chapter"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(CommonMethod.isNetworkAvailable(VideoClassActivity.this)) {
                ChapterStudyMaterialRetrofit2Api();
            } else {
                CommonMethod.showAlert("Internet Connectivity Failure", VideoClassActivity.this);
            }
        }
    }

    /**
     * Loads the videos of one chapter, reading the extras "sub_id" and "ch_id" (the subject-level
     * loaders read "sid" instead), and lists them through VideoClassAdapter.
     */
    public void ChapterVideoClassRetrofit2Api() {
        // If reading the user or the extras throws, the error is only printed and the request
        // below still goes out with whatever the fields held.
        try {
            id = db.getLoggedUser().getSl_id();
            sid = getIntent().getStringExtra("sub_id");
            chid = getIntent().getStringExtra("ch_id");
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // enqueue runs the call off the main thread, and Retrofit on Android delivers both
            // callbacks on the main thread, which is why they update views directly.
            student_chapter_video(id,sid,chid).enqueue(new Callback<ListResponse>() {
                @Override
                public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                    ListResponse model = response.body();
                    // A null body covers both non-2xx responses and empty successful bodies; this
                    // check and the next are mutually exclusive, so exactly one path runs.
                    if (model==null){
                        pDialog.dismiss();
                        Toast.makeText(VideoClassActivity.this,"Server down",Toast.LENGTH_SHORT).show();
                    }
                    if(model != null) {
                        String response_code = model.getResponsecode();
                        // Only a responsecode of exactly "0" counts as failure: null, "1" or any
                        // other value builds the list, while "0" dismisses the dialog and shows
                        // the retry toast.
                        if (response_code == null || !response_code.equals("0")) {
                            pDialog.dismiss();
                            // Empty-state view from the activity layout, shown only when the
                            // server list has no items.
                            TextView textView=findViewById(R.id.no_data);

                            // The list from getUser().getUser1() feeds the adapter; its item count
                            // decides between the list and the placeholder.
                            videoClassAdapter = new VideoClassAdapter(response.body().getUser().getUser1());
                            // Empty result: the placeholder becomes visible and the RecyclerView
                            // is set to GONE, and no adapter is attached.
                            if (videoClassAdapter.getItemCount()==0)
                            {
                                textView.setVisibility(View.VISIBLE);
                                recycler_view.setVisibility(View.GONE);
                                pDialog.dismiss();
                            }
                            else {
                                // Non-empty result: attaching the adapter is what renders the
                                // rows; nothing is shown before this point.
                                recycler_view.setAdapter(videoClassAdapter);
                                pDialog.dismiss();
                            }

                        } else
                        {
                            pDialog.dismiss();
                            Toast.makeText(VideoClassActivity.this,"Please try again",Toast.LENGTH_SHORT).show();
                        }
                    }


                }

                @Override
                public void onFailure(Call<ListResponse> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("MODEL", "" + t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds but does not start the request; the caller enqueues it.
     */
    private Call<ListResponse> student_chapter_video(String user_id, String subject_id,String chapter_id) {
        return RetroClient.getApiService().student_chapter_video(user_id,subject_id,chapter_id);
    }

    /**
     * Chapter-level notes: same extras and response handling as the chapter video loader, but the
     * rows go through StudyMaterialAdapter.
     */
    public void ChapterStudyMaterialRetrofit2Api() {
        try {
            id = db.getLoggedUser().getSl_id();
            sid = getIntent().getStringExtra("sub_id");
            chid = getIntent().getStringExtra("ch_id");
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Same flow as the chapter video loader: null body gives "Server down", responsecode
            // "0" gives "Please try again", anything else builds the list or the empty state.
            student_chapter_notes(id,sid,chid).enqueue(new Callback<ListResponse>() {
                @Override
                public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                    ListResponse model = response.body();
                    if (model==null){
                        pDialog.dismiss();
                        Toast.makeText(VideoClassActivity.this,"Server down",Toast.LENGTH_SHORT).show();
                    }
                    if(model != null) {
                        String response_code = model.getResponsecode();
                        if (response_code == null || !response_code.equals("0")) {
                            pDialog.dismiss();
                            TextView textView=findViewById(R.id.no_data);

                            studyMaterialAdapter = new StudyMaterialAdapter(response.body().getUser().getUser1());
                            if (studyMaterialAdapter.getItemCount()==0)
                            {
                                textView.setVisibility(View.VISIBLE);
                                recycler_view.setVisibility(View.GONE);
                                pDialog.dismiss();
                            }
                            else {
                                recycler_view.setAdapter(studyMaterialAdapter);
                                pDialog.dismiss();
                            }

                        } else
                        {
                            pDialog.dismiss();
                            Toast.makeText(VideoClassActivity.this,"Please try again",Toast.LENGTH_SHORT).show();
                        }
                    }


                }

                @Override
                public void onFailure(Call<ListResponse> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("MODEL", "" + t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Unstarted call for a chapter's notes, keyed by user, subject and chapter ids.
     */
    private Call<ListResponse> student_chapter_notes(String user_id, String subject_id,String chapter_id) {
        return RetroClient.getApiService().student_chapter_notes(user_id,subject_id,chapter_id);
    }


    /**
     * Loads a subject's videos using the "sid" extra; sid is overwritten here, and chid is not
     * used.
     */
    public void VideoClassRetrofit2Api() {
        try {
            id = db.getLoggedUser().getSl_id();
            sid = getIntent().getStringExtra("sid");
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The same response rule applies: only a responsecode of "0" is rejected.
            video_class_list(id,sid).enqueue(new Callback<ListResponse>() {
                @Override
                public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                    ListResponse model = response.body();
                    if (model==null){
                        pDialog.dismiss();
                        Toast.makeText(VideoClassActivity.this,"Server down",Toast.LENGTH_SHORT).show();
                    }
                    if(model != null) {
                        String response_code = model.getResponsecode();
                        if (response_code == null || !response_code.equals("0")) {
                            pDialog.dismiss();
                            TextView textView=findViewById(R.id.no_data);

                            videoClassAdapter = new VideoClassAdapter(response.body().getUser().getUser1());
                            if (videoClassAdapter.getItemCount()==0)
                            {
                                textView.setVisibility(View.VISIBLE);
                                recycler_view.setVisibility(View.GONE);
                                pDialog.dismiss();
                            }
                            else {
                                recycler_view.setAdapter(videoClassAdapter);
                                pDialog.dismiss();
                            }

                        } else
                        {
                            pDialog.dismiss();
                            Toast.makeText(VideoClassActivity.this,"Please try again",Toast.LENGTH_SHORT).show();
                        }
                    }


                }

                @Override
                public void onFailure(Call<ListResponse> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("MODEL", "" + t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unstarted call for a subject's video list, keyed by user and subject ids.
     */
    private Call<ListResponse> video_class_list(String user_id,String subject_id) {
        return RetroClient.getApiService().video_class_list(user_id, subject_id);
    }

    /**
     * Live classes need only the user id; the sid and chid fields are neither read nor changed.
     */
    public void LiveVideoRetrofit2Api() {
        try {
            id = db.getLoggedUser().getSl_id();
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            live_video_list(id).enqueue(new Callback<ListResponse>() {
                @Override
                public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                    ListResponse model = response.body();
                    if (model==null){
                        pDialog.dismiss();
                        Toast.makeText(VideoClassActivity.this,"Server down",Toast.LENGTH_SHORT).show();
                    }
                    if(model != null) {
                        String response_code = model.getResponsecode();
                        if (response_code == null || !response_code.equals("0")) {
                            pDialog.dismiss();
                            TextView textView=findViewById(R.id.no_data);

                            // LiveVideoAdapter renders the same getUser1 list shape that the other
                            // loaders use.
                            liveVideoAdapter = new LiveVideoAdapter(response.body().getUser().getUser1());
                            if (liveVideoAdapter.getItemCount()==0)
                            {
                                textView.setVisibility(View.VISIBLE);
                                recycler_view.setVisibility(View.GONE);
                                pDialog.dismiss();
                            }
                            else {
                                recycler_view.setAdapter(liveVideoAdapter);
                                pDialog.dismiss();
                            }

                        } else
                        {
                            pDialog.dismiss();
                            Toast.makeText(VideoClassActivity.this,"Please try again",Toast.LENGTH_SHORT).show();
                        }
                    }


                }

                @Override
                public void onFailure(Call<ListResponse> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("MODEL", "" + t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unstarted call for live classes, keyed only by the user id.
     */
    private Call<ListResponse> live_video_list(String user_id) {
        return RetroClient.getApiService().live_video_list(user_id);
    }

    /**
     * Stream classes, user id only, handled exactly like the live loader but with
     * StreamVideoAdapter.
     */
    public void StreamVideoRetrofit2Api() {
        try {
            id = db.getLoggedUser().getSl_id();
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stream_video_list(id).enqueue(new Callback<ListResponse>() {
                @Override
                public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                    ListResponse model = response.body();
                    if (model==null){
                        pDialog.dismiss();
                        Toast.makeText(VideoClassActivity.this,"Server down",Toast.LENGTH_SHORT).show();
                    }
                    if(model != null) {
                        String response_code = model.getResponsecode();
                        if (response_code == null || !response_code.equals("0")) {
                            pDialog.dismiss();
                            TextView textView=findViewById(R.id.no_data);

                            streamVideoAdapter = new StreamVideoAdapter(response.body().getUser().getUser1());
                            if (streamVideoAdapter.getItemCount()==0)
                            {
                                textView.setVisibility(View.VISIBLE);
                                recycler_view.setVisibility(View.GONE);
                                pDialog.dismiss();
                            }
                            else {
                                recycler_view.setAdapter(streamVideoAdapter);
                                pDialog.dismiss();
                            }

                        } else
                        {
                            pDialog.dismiss();
                            Toast.makeText(VideoClassActivity.this,"Please try again",Toast.LENGTH_SHORT).show();
                        }
                    }


                }

                @Override
                public void onFailure(Call<ListResponse> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("MODEL", "" + t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unstarted call for stream classes, keyed only by the user id.
     */
    private Call<ListResponse> stream_video_list(String user_id) {
        return RetroClient.getApiService().stream_video_list(user_id);
    }

    /**
     * Subject notes using the "sid" extra, shown through StudyMaterialAdapter, the same adapter
     * type as chapter notes.
     */
    public void StudyMaterialRetrofit2Api() {
        try {
            id = db.getLoggedUser().getSl_id();
            sid = getIntent().getStringExtra("sid");
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            student_notes_list(id,sid).enqueue(new Callback<ListResponse>() {
                @Override
                public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                    ListResponse model = response.body();
                    if (model==null){
                        pDialog.dismiss();
                        Toast.makeText(VideoClassActivity.this,"Server down",Toast.LENGTH_SHORT).show();
                    }
                    if(model != null) {
                        String response_code = model.getResponsecode();
                        if (response_code == null || !response_code.equals("0")) {
                            pDialog.dismiss();
                            TextView textView=findViewById(R.id.no_data);

                            studyMaterialAdapter = new StudyMaterialAdapter(response.body().getUser().getUser1());
                            if (studyMaterialAdapter.getItemCount()==0)
                            {
                                textView.setVisibility(View.VISIBLE);
                                recycler_view.setVisibility(View.GONE);
                                pDialog.dismiss();
                            }
                            else {
                                recycler_view.setAdapter(studyMaterialAdapter);
                                pDialog.dismiss();
                            }

                        } else
                        {
                            pDialog.dismiss();
                            Toast.makeText(VideoClassActivity.this,"Please try again",Toast.LENGTH_SHORT).show();
                        }
                    }


                }

                @Override
                public void onFailure(Call<ListResponse> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("MODEL", "" + t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Unstarted call for a subject's notes, keyed by user and subject ids.
     */
    private Call<ListResponse> student_notes_list(String user_id, String subject_id) {
        return RetroClient.getApiService().student_notes_list(user_id,subject_id);
    }


    /**
     * Meetings list for the user, shown through PtaAdapter; no extras are read.
     */
    public void PTARetrofit2Api() {
        try {
            id = db.getLoggedUser().getSl_id();
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            pta(id).enqueue(new Callback<ListResponse>() {
                @Override
                public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                    ListResponse model = response.body();
                    if (model==null){
                        pDialog.dismiss();
                        Toast.makeText(VideoClassActivity.this,"Server down",Toast.LENGTH_SHORT).show();
                    }
                    if(model != null) {
                        String response_code = model.getResponsecode();
                        if (response_code == null || !response_code.equals("0")) {
                            pDialog.dismiss();
                            TextView textView=findViewById(R.id.no_data);

                            // As in the other loaders, the placeholder decision rests on the
                            // adapter's item count rather than on the raw list.
                            ptaAdapter = new PtaAdapter(response.body().getUser().getUser1());
                            if (ptaAdapter.getItemCount()==0)
                            {
                                textView.setVisibility(View.VISIBLE);
                                recycler_view.setVisibility(View.GONE);
                                pDialog.dismiss();
                            }
                            else {
                                recycler_view.setAdapter(ptaAdapter);
                                pDialog.dismiss();
                            }

                        } else
                        {
                            pDialog.dismiss();
                            Toast.makeText(VideoClassActivity.this,"Please try again",Toast.LENGTH_SHORT).show();
                        }
                    }


                }

                @Override
                public void onFailure(Call<ListResponse> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("MODEL", "" + t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unstarted call for the meetings list, keyed only by the user id.
     */
    private Call<ListResponse> pta(String user_id) {
        return RetroClient.getApiService().pta(user_id);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Wires the toolbar icon to a popup whose menu items lead to the player-choice dialog; the
     * dialog is built fresh on each item click.
     */
    public void videoSettingsClick() {
        img_toolbar_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Popup anchored to the icon, so it opens beside it in the toolbar.
                PopupMenu popup = new PopupMenu(VideoClassActivity.this, img_toolbar_icon);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    // The clicked item is not inspected, so every entry in menu_popup opens the
                    // same settings dialog.
                    public boolean onMenuItemClick(MenuItem item) {
                        LayoutInflater inflater = LayoutInflater.from(VideoClassActivity.this);
                        // Inflated with a null parent because the Dialog becomes its parent
                        // through setContentView.
                        View subView = inflater.inflate(R.layout.video_settings_dialog, null);
                        settingsDialog = new Dialog(VideoClassActivity.this);
                        settingsDialog.setContentView(subView);
                        // Copies the current window attributes and overrides only the width with
                        // the screen's pixel width, so the dialog spans the display while the
                        // copied height is kept.
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(settingsDialog.getWindow().getAttributes());
                        lp.width = getResources().getDisplayMetrics().widthPixels;
                        settingsDialog.getWindow().setAttributes(lp);
                        final RadioGroup radioGroup = subView.findViewById(R.id.radioGroup);
                        Button btnSubmit = subView.findViewById(R.id.btn_submit);
                        Button btnCancel = subView.findViewById(R.id.btn_cancel);
                        // Default selection set before preferences are read, so an empty or
                        // unrecognised stored value leaves rb_videoplayer checked.
                        radioGroup.check(R.id.rb_videoplayer);
                        try {
                            // Preferences file "PREFS_NAME", key "name"; because submit stores the
                            // radio button's display text, a saved choice is restored only if that
                            // text is exactly "Video player" or "Webview".
                            SharedPreferences prefs = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
                            String name = prefs.getString("name", "");
                            if (name.equals("Video player")) {
                                radioGroup.check(R.id.rb_videoplayer);
                            }
                            if (name.equals("Webview")) {
                                radioGroup.check(R.id.rb_webview);
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // get selected radio button from radioGroup
                                int selectedId = radioGroup.getCheckedRadioButtonId();
                                // A button is always checked here, since one is checked when the
                                // dialog opens and tapping a checked radio button does not uncheck
                                // it.
                                RadioButton radioButton = radioGroup.findViewById(selectedId);
                                SharedPreferences.Editor editor = getSharedPreferences("PREFS_NAME", MODE_PRIVATE).edit();
                                editor.putString("name",String.valueOf(radioButton.getText()));
                                // commit writes synchronously before the dialog closes, so
                                // anything reading "name" right afterwards sees the new value.
                                editor.commit();
                                settingsDialog.dismiss();
                            }
                        });


                        // Cancel closes the dialog without writing, keeping the previously stored
                        // choice.
                        btnCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                settingsDialog.dismiss();
                            }
                        });

                        // Neither back nor a touch outside closes the dialog, so submit and cancel
                        // are the only ways out.
                        settingsDialog.setCancelable(false);
                        settingsDialog.setCanceledOnTouchOutside(false);

                        settingsDialog.show();


                        // Returning true marks the menu click as handled.
                        return true;
                    }
                });
                // The popup's items become clickable only once it is shown here; the dialog above
                // is built later, when one is tapped.
                popup.show();//showing popup menu
            }
        });

    }

}
