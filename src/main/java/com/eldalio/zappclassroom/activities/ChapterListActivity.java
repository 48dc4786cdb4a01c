/*
 * Shows one subject's chapters as either a video list or a notes list, chosen by the "key" intent
 * extra. initView sets up the toolbar, a non-cancelable progress dialog and the RecyclerView. It
 * then sets the button label for the chosen mode and, when the network is available, calls the
 * matching request method. Each request method reads the logged-in user's id from the Database
 * singleton and the "sid" extra into shared fields, shows the dialog and enqueues a Retrofit call.
 * Its callback dismisses the dialog and either shows a toast or installs an adapter. The show-all
 * button forwards the key, sid and subject extras to VideoClassActivity.
 */
package com.eldalio.zappclassroom.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalio.zappclassroom.R;
import com.eldalio.zappclassroom.adapters.ChapterNotesAdapter;
import com.eldalio.zappclassroom.adapters.ChapterVideoAdapter;
import com.eldalio.zappclassroom.response.ListResponse;
import com.eldalio.zappclassroom.service.RetroClient;
import com.eldalio.zappclassroom.utilities.CommonMethod;
import com.eldalio.zappclassroom.utilities.Database;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChapterListActivity extends AppCompatActivity {

    RecyclerView recycler_view;
    Button btn_show_all;
    private Database db;
    ChapterNotesAdapter chapterNotesAdapter;
    ChapterVideoAdapter chapterVideoAdapter;
    /**
     * str_key holds the "key" extra for the whole lifetime of the activity; id and subid are
     * overwritten by whichever request method runs, just before it builds its call.
     */
    String str_key, id, subid;
    /**
     * Shown before a request starts and dismissed on every callback path, so the user cannot
     * interact while a request is pending.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_list);
        initView();
    }

    public void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        db = Database.getInstance(ChapterListActivity.this);
        // The custom style plus a transparent window background leaves only the dialog's styled
        // content visible.
        pDialog = new ProgressDialog(this, R.style.ProgressDialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        pDialog.setCancelable(false);
        recycler_view = findViewById(R.id.recycler_view);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself.
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);
        btn_show_all = findViewById(R.id.btn_show_all);

        // Only "video_class" and "study_material" are acted on. With any other value no request is
        // made, the button keeps its layout text and clicking it starts nothing.
        str_key = getIntent().getStringExtra("key");

        // The two checks are separate ifs, but the values differ, so at most one branch runs.
        if (str_key.equals("video_class")) {
            btn_show_all.setText("SHOW ALL VIDEOS");
            // When offline, an alert is shown and no request is made; nothing in this class
            // retries later.
            if (CommonMethod.isNetworkAvailable(this)) {
                ChapterVideoRetrofit2Api();
            } else {
                CommonMethod.showAlert("Internet Connectivity Failure", this);
            }
        }
        if (str_key.equals("study_material")) {
            btn_show_all.setText("SHOW ALL NOTES");
            if (CommonMethod.isNetworkAvailable(this)) {
                ChapterNotesRetrofit2Api();
            } else {
                CommonMethod.showAlert("Internet Connectivity Failure", this);
            }
        }

        btn_show_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches open the same VideoClassActivity and differ only in the key extra.
                // sid and subject are copied from this activity's own intent.
                if (str_key.equals("video_class")) {
                    Intent intent = new Intent(ChapterListActivity.this, VideoClassActivity.class);
                    intent.putExtra("key", "video_class");
                    intent.putExtra("sid", getIntent().getStringExtra("sid"));
                    intent.putExtra("subject", getIntent().getStringExtra("subject"));
                    startActivity(intent);
                }
                if (str_key.equals("study_material")) {
                    Intent intent = new Intent(ChapterListActivity.this, VideoClassActivity.class);
                    intent.putExtra("key", "study_material");
                    intent.putExtra("sid", getIntent().getStringExtra("sid"));
                    intent.putExtra("subject", getIntent().getStringExtra("subject"));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Loads the chapter videos for the current user and subject and binds them to the list with a
     * ChapterVideoAdapter.
     */
    public void ChapterVideoRetrofit2Api() {
        try {
            // The argument gathering and dialog display are wrapped in their own try, separate
            // from building and enqueuing the call.
            id = db.getLoggedUser().getSl_id();
            subid = getIntent().getStringExtra("sid");
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Call<ListResponse> call = student_videos_chapter(id, subid);
            call.enqueue(new Callback<ListResponse>() {
                @Override
                public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                    // Retrofit returns a null body for non-2xx responses or an empty body, and
                    // that case is reported to the user as a server outage.
                    ListResponse resp = response.body();
                    if (resp == null) {
                        pDialog.dismiss();
                        Toast.makeText(ChapterListActivity.this, "Server down", Toast.LENGTH_SHORT).show();
                    }

                    if (resp != null) {
                        String code = resp.getResponsecode();
                        // Only a response code of "0" counts as failure; any other value,
                        // including null, takes the success path. For example, code "1" builds the
                        // adapter from the response.
                        if (code != null && code.equals("0")) {
                            pDialog.dismiss();
                            Toast.makeText(ChapterListActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();
                            // The adapter is built from getUser().getUser1(). An empty result
                            // hides the RecyclerView, and nothing in this class makes it visible
                            // again; a non-empty result is attached to the list.
                            chapterVideoAdapter = new ChapterVideoAdapter(response.body().getUser().getUser1());
                            if (chapterVideoAdapter.getItemCount() == 0) {
                                recycler_view.setVisibility(View.GONE);
                                pDialog.dismiss();
                            } else {
                                recycler_view.setAdapter(chapterVideoAdapter);
                                pDialog.dismiss();
                            }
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
     * Thin wrapper that builds the video request from the shared API service; it does not enqueue
     * or execute it.
     */
    private Call<ListResponse> student_videos_chapter(String sl_id, String sub_id) {
        return RetroClient.getApiService().student_videos_chapter(sl_id, sub_id);
    }

    /**
     * The notes counterpart of ChapterVideoRetrofit2Api: the same argument gathering, dialog
     * handling and response-code rules, but with the notes endpoint and a ChapterNotesAdapter.
     */
    public void ChapterNotesRetrofit2Api() {
        try {
            id = db.getLoggedUser().getSl_id();
            subid = getIntent().getStringExtra("sid");
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Call<ListResponse> call = student_notes_chapter(id, subid);
            call.enqueue(new Callback<ListResponse>() {
                @Override
                public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                    ListResponse resp = response.body();
                    if (resp == null) {
                        pDialog.dismiss();
                        Toast.makeText(ChapterListActivity.this, "Server down", Toast.LENGTH_SHORT).show();
                    }

                    if (resp != null) {
                        String code = resp.getResponsecode();
                        // As with videos, only "0" is rejected; a missing code is treated as
                        // success.
                        if (code != null && code.equals("0")) {
                            pDialog.dismiss();
                            Toast.makeText(ChapterListActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();
                            // An empty notes list hides the RecyclerView instead of attaching an
                            // empty adapter.
                            chapterNotesAdapter = new ChapterNotesAdapter(response.body().getUser().getUser1());
                            if (chapterNotesAdapter.getItemCount() == 0) {
                                recycler_view.setVisibility(View.GONE);
                                pDialog.dismiss();
                            } else {
                                recycler_view.setAdapter(chapterNotesAdapter);
                                pDialog.dismiss();
                            }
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
     * Builds the notes request for the given ids without enqueuing it.
     */
    private Call<ListResponse> student_notes_chapter(String sl_id, String sub_id) {
        return RetroClient.getApiService().student_notes_chapter(sl_id, sub_id);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
