/*
 * Shows a subject or exam list for the logged-in user, chosen by the "key" string extra of the
 * launching intent. initView sets up the toolbar, progress dialog and RecyclerView, then calls one
 * of three request methods for "video_class", "study_material" or "exam"; any other value loads
 * nothing. Each request reads the user id into the shared id field, shows the shared progress
 * dialog and enqueues a Retrofit call. Its callback dismisses the dialog and then shows an error
 * toast, a no-data text, or the list in the adapter matching the key.
 */
package com.eldalio.zappclassroom.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalio.zappclassroom.R;
import com.eldalio.zappclassroom.adapters.DownloadAdapter;
import com.eldalio.zappclassroom.adapters.ExamListAdapter;
import com.eldalio.zappclassroom.adapters.SubjectAdapter;
import com.eldalio.zappclassroom.adapters.SubjectStudyMaterialAdapter;
import com.eldalio.zappclassroom.response.ListResponse;
import com.eldalio.zappclassroom.service.RetroClient;
import com.eldalio.zappclassroom.utilities.CommonMethod;
import com.eldalio.zappclassroom.utilities.Database;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubjectListActivity extends AppCompatActivity {
    /**
     * Shared database instance, read only for the logged-in user's id.
     */
    private Database db;
    /**
     * Non-cancelable progress dialog shared by all three requests; each callback branch dismisses
     * it.
     */
    ProgressDialog pDialog;
    /**
     * User id for the latest request, reread from the database at the start of each request
     * method.
     */
    String id;
    RecyclerView recycler_view;
    DownloadAdapter downloadAdapter;
    ExamListAdapter examListAdapter;
    List<File> path_vid;
    /**
     * The adapter for the current key is stored in one of these fields once a successful response
     * arrives.
     */
    SubjectAdapter subjectAdapter;
    SubjectStudyMaterialAdapter subjectStudyMaterialAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_list);
        initView();
    }

    /**
     * Must run after setContentView so findViewById can find the toolbar and list; db and pDialog
     * are set before any request method reads them.
     */
    public void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        db = Database.getInstance(SubjectListActivity.this);
        pDialog = new ProgressDialog(SubjectListActivity.this, R.style.ProgressDialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        pDialog.setCancelable(false);

        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SubjectListActivity.this);
        // A vertical LinearLayoutManager is needed before any adapter can lay out rows.
        recycler_view.setLayoutManager(linearLayoutManager);

        // If the intent has no "key" extra, getStringExtra returns null and the first equals
        // throws NullPointerException; the catch below prints it and no request is made.
        try {
            Intent i = getIntent();
            String key = i.getStringExtra("key");
            // The three checks are separate ifs, but the keys differ, so at most one request
            // starts. "video_class" and "study_material" use the same title and endpoint and
            // differ only in the adapter.
            if (key.equals("video_class")) {
                toolbar.setTitle("Choose Subject");
                if (CommonMethod.isNetworkAvailable(SubjectListActivity.this)) {
                    SubjectListRetrofit2Api();
                } else {
                    CommonMethod.showAlert("Internet Connectivity Failure", SubjectListActivity.this);
                }
            }
            if (key.equals("study_material")) {
                toolbar.setTitle("Choose Subject");
                if (CommonMethod.isNetworkAvailable(SubjectListActivity.this)) {
                    SubjectStudyMaterialRetrofit2Api();
                } else {
                    CommonMethod.showAlert("Internet Connectivity Failure", SubjectListActivity.this);
                }
            }
            if (key.equals("exam")) {
                toolbar.setTitle("Choose Exam");
                if (CommonMethod.isNetworkAvailable(SubjectListActivity.this)) {
                    ExamListRetrofit2Api();
                } else {
                    CommonMethod.showAlert("Internet Connectivity Failure", SubjectListActivity.this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads subjects for video classes into SubjectAdapter. If reading the logged user throws, the
     * dialog is not shown and the request still goes out with the previous id.
     */
    public void SubjectListRetrofit2Api() {
        try {
            id = db.getLoggedUser().getSl_id();
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            subject_list(id)
                    .enqueue(new Callback<ListResponse>() {
                        @Override
                        public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {

                            // A null body, from a non-2xx response or an empty body, is reported
                            // to the user as the server being down.
                            ListResponse resource = response.body();

                            if (resource == null) {
                                pDialog.dismiss();
                                Toast.makeText(SubjectListActivity.this, "Server down", Toast.LENGTH_SHORT).show();
                            }
                            if (resource != null) {
                                String responsecode = resource.getResponsecode();
                                // Only the exact code "0" is a failure; any other value, including
                                // null, is taken as success and fills the list.
                                if (responsecode != null && responsecode.equals("0")) {
                                    pDialog.dismiss();
                                    Toast.makeText(SubjectListActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                                } else {
                                    pDialog.dismiss();
                                    // no_data is looked up here in the callback; it is made
                                    // visible only when the result is empty.
                                    TextView no_data = findViewById(R.id.no_data);
                                    subjectAdapter = new SubjectAdapter(response.body().getUser().getUser1());
                                    // Empty result hides the list and shows the no-data text;
                                    // otherwise the adapter is attached and the rows appear.
                                    if (subjectAdapter.getItemCount() == 0) {
                                        no_data.setVisibility(View.VISIBLE);
                                        recycler_view.setVisibility(View.GONE);
                                        pDialog.dismiss();
                                    } else {
                                        recycler_view.setAdapter(subjectAdapter);
                                        pDialog.dismiss();
                                    }
                                }
                            }

                        }

                        // Failures only log the throwable under the tag MODEL; the user sees just
                        // the dialog closing.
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
     * Calls the same endpoint as SubjectListRetrofit2Api through subject_list; only the adapter
     * differs, SubjectStudyMaterialAdapter instead of SubjectAdapter.
     */
    public void SubjectStudyMaterialRetrofit2Api() {
        try {
            id = db.getLoggedUser().getSl_id();
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            subject_list(id)
                    .enqueue(new Callback<ListResponse>() {
                        @Override
                        public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {

                            ListResponse resource = response.body();

                            if (resource == null) {
                                pDialog.dismiss();
                                Toast.makeText(SubjectListActivity.this, "Server down", Toast.LENGTH_SHORT).show();
                            }
                            if (resource != null) {
                                String responsecode = resource.getResponsecode();
                                if (responsecode != null && responsecode.equals("0")) {
                                    pDialog.dismiss();
                                    Toast.makeText(SubjectListActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                                } else {
                                    pDialog.dismiss();
                                    TextView no_data = findViewById(R.id.no_data);
                                    // Items come from the response's user list, the same data the
                                    // video-class path receives.
                                    subjectStudyMaterialAdapter = new SubjectStudyMaterialAdapter(response.body().getUser().getUser1());
                                    if (subjectStudyMaterialAdapter.getItemCount() == 0) {
                                        no_data.setVisibility(View.VISIBLE);
                                        recycler_view.setVisibility(View.GONE);
                                        pDialog.dismiss();
                                    } else {
                                        recycler_view.setAdapter(subjectStudyMaterialAdapter);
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
     * Builds, without running, the subject request for the given user id; both subject methods
     * share it.
     */
    private Call<ListResponse> subject_list(
            String id) {
        return RetroClient.getApiService()
                .subject_list(id
                );
    }

    /**
     * Loads the user's exams through exam_list into ExamListAdapter, with the same dialog, error
     * and empty-list handling as the subject methods.
     */
    public void ExamListRetrofit2Api() {
        try {
            id = db.getLoggedUser().getSl_id();
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            exam_list(id)
                    .enqueue(new Callback<ListResponse>() {
                        @Override
                        public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                            ListResponse resource = response.body();

                            if (resource == null) {
                                pDialog.dismiss();
                                Toast.makeText(SubjectListActivity.this, "Server down", Toast.LENGTH_SHORT).show();
                            }
                            if (resource != null) {
                                String responsecode = resource.getResponsecode();
                                if (responsecode != null && responsecode.equals("0")) {
                                    pDialog.dismiss();
                                    Toast.makeText(SubjectListActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                                } else {
                                    pDialog.dismiss();
                                    TextView no_data = findViewById(R.id.no_data);
                                    examListAdapter = new ExamListAdapter(response.body().getUser().getUser1());
                                    if (examListAdapter.getItemCount() == 0) {
                                        no_data.setVisibility(View.VISIBLE);
                                        recycler_view.setVisibility(View.GONE);
                                        pDialog.dismiss();
                                    } else {
                                        recycler_view.setAdapter(examListAdapter);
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
     * Builds, without running, the exam request for the given user id.
     */
    private Call<ListResponse> exam_list(
            String id) {
        return RetroClient.getApiService()
                .exam_list(id
                );
    }

    /**
     * Only delegates to the superclass; no views are rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
