/*
 * Shows the logged-in user's notifications in a RecyclerView, and offers two confirmed actions:
 * mark all as read, or delete all read notifications. initView sets up the toolbar, progress
 * dialog and list, then fetches the list once if the network is available. Each server call reads
 * the user id into the shared sid field, shows the shared progress dialog and enqueues a Retrofit
 * request whose callback dismisses it. After a successful mark or delete, and whenever refreshView
 * is called, the activity finishes and restarts itself with its own intent, so the list is fetched
 * again from scratch.
 */
package com.eldalio.zappclassroom.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalio.zappclassroom.R;
import com.eldalio.zappclassroom.adapters.NotificationListAdapter;
import com.eldalio.zappclassroom.response.ListResponse;
import com.eldalio.zappclassroom.service.RetroClient;
import com.eldalio.zappclassroom.utilities.CommonMethod;
import com.eldalio.zappclassroom.utilities.Database;
import com.eldalio.zappclassroom.utilities.OnRefreshViewListner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnRefreshViewListner so refreshView can restart the screen; the list adapter is built
 * with this activity as its context.
 */
public class NotificationListActivity extends AppCompatActivity implements View.OnClickListener, OnRefreshViewListner {
    /**
     * Shared database instance, used only to read the logged-in user's id before each request.
     */
    private Database db;
    NotificationListAdapter notificationListAdapter;
    /**
     * One non-cancelable progress dialog reused by all three requests; every branch of every
     * callback dismisses it.
     */
    ProgressDialog pDialog;
    /**
     * User id for the latest request, rewritten from the database at the start of each request
     * method.
     */
    String sid;
    RecyclerView recycler_view;
    /**
     * Row shown only when the fetched list has items and hidden when it is empty.
     */
    LinearLayout layout;
    Button txt_delete_read, txt_mark_read;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        initView();
    }

    /**
     * Order matters: db and pDialog must be assigned before NotificationListRetrofit2Api runs at
     * the end, because it reads the user from db and shows the dialog. Without a network only an
     * alert is shown and the list is never loaded on this pass.
     */
    private void initView() {

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the layout's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        db = Database.getInstance(this);
        pDialog = new ProgressDialog(NotificationListActivity.this, R.style.ProgressDialog);
        // Transparent window background so only the dialog's styled content is visible.
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Back press cannot close the dialog; it closes only through the dismiss calls in the
        // request callbacks.
        pDialog.setCancelable(false);

        layout = findViewById(R.id.layout);
        txt_delete_read = findViewById(R.id.txt_delete_read);
        txt_mark_read = findViewById(R.id.txt_mark_read);
        txt_delete_read.setOnClickListener(this);
        txt_mark_read.setOnClickListener(this);

        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(NotificationListActivity.this);
        recycler_view.setLayoutManager(linearLayoutManager);
        if (CommonMethod.isNetworkAvailable(NotificationListActivity.this)) {
            NotificationListRetrofit2Api();
        } else {
            CommonMethod.showAlert("Internet Connectivity Failure", NotificationListActivity.this);
        }


    }

    /**
     * Both buttons share this handler. Each opens a non-cancelable confirmation, and only YES
     * starts the request, after a second network check made at the moment of confirming.
     */
    @Override
    public void onClick(View v) {
        if (v == txt_delete_read) {
            new AlertDialog.Builder(this)
                    .setMessage("Delete all read ?")
                    .setCancelable(false)
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (CommonMethod.isNetworkAvailable(NotificationListActivity.this)) {
                                DeleteAllReadRetrofit2Api();
                            } else {
                                CommonMethod.showAlert("Internet Connectivity Failure", NotificationListActivity.this);
                            }
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        // NO does nothing extra; an AlertDialog button closes its dialog by
                        // itself.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
        if (v == txt_mark_read) {
            new AlertDialog.Builder(this)
                    .setMessage("Mark all as read ?")
                    .setCancelable(false)
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (CommonMethod.isNetworkAvailable(NotificationListActivity.this)) {
                                MarkAllReadRetrofit2Api();
                            } else {
                                CommonMethod.showAlert("Internet Connectivity Failure", NotificationListActivity.this);
                            }
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }

    }

    /**
     * Loads the notification list. If reading the logged user throws, the error is printed, the
     * dialog is not shown and sid keeps its previous value (null on first use), yet the request is
     * still sent.
     */
    public void NotificationListRetrofit2Api() {
        try {
            sid = db.getLoggedUser().getSl_id();
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            notification_list(sid)
                    .enqueue(new Callback<ListResponse>() {
                        @Override
                        public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {

                            // body() is null for a non-2xx response or an empty body, and that
                            // case is reported to the user as the server being down.
                            ListResponse resource = response.body();

                            if (resource == null) {
                                pDialog.dismiss();
                                Toast.makeText(NotificationListActivity.this, "Server down", Toast.LENGTH_SHORT).show();
                            }
                            if (resource != null) {
                                String responsecode = resource.getResponsecode();
                                // Only the exact code "0" counts as failure. Any other code,
                                // including null, falls to the else branch and fills the list; for
                                // example a code of "1" shows the notifications.
                                if (responsecode != null && responsecode.equals("0")) {
                                    pDialog.dismiss();
                                    Toast.makeText(NotificationListActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                                } else {
                                    pDialog.dismiss();
                                    TextView no_data = findViewById(R.id.no_data);
                                    // The adapter is built before the count check so its item
                                    // count decides the layout; it is attached to the RecyclerView
                                    // only when it has items.
                                    notificationListAdapter = new NotificationListAdapter(NotificationListActivity.this, response.body().getUser().getUser1());
                                    // Empty list: hide the action row and the list, and show the
                                    // no-data text instead.
                                    if (notificationListAdapter.getItemCount() == 0) {
                                        layout.setVisibility(View.GONE);
                                        no_data.setVisibility(View.VISIBLE);
                                        recycler_view.setVisibility(View.GONE);
                                        pDialog.dismiss();
                                    } else {
                                        recycler_view.setAdapter(notificationListAdapter);
                                        layout.setVisibility(View.VISIBLE);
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
     * Builds the Retrofit call for the given user id without running it; the caller enqueues it so
     * the response arrives on the callback.
     */
    private Call<ListResponse> notification_list(
            String userid) {
        return RetroClient.getApiService()
                .notification_list(userid
                );
    }

    /**
     * Marks all the user's notifications as read. Same flow and error handling as
     * NotificationListRetrofit2Api, but success restarts the activity instead of filling the list.
     */
    public void MarkAllReadRetrofit2Api() {
        try {
            sid = db.getLoggedUser().getSl_id();
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            notification_mark_all(sid)
                    .enqueue(new Callback<ListResponse>() {
                        @Override
                        public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {

                            ListResponse resource = response.body();

                            if (resource == null) {
                                pDialog.dismiss();
                                Toast.makeText(NotificationListActivity.this, "Server down", Toast.LENGTH_SHORT).show();
                            }
                            if (resource != null) {
                                String responsecode = resource.getResponsecode();
                                if (responsecode != null && responsecode.equals("0")) {
                                    pDialog.dismiss();
                                    Toast.makeText(NotificationListActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                                } else {
                                    pDialog.dismiss();
                                    // finish followed by startActivity(getIntent()) replaces this
                                    // screen with a fresh instance that reloads the list;
                                    // getIntent still returns the launch intent after finish. The
                                    // two zero transitions suppress the closing and opening
                                    // animations so the reload looks in place.
                                    finish();
                                    overridePendingTransition(0, 0);
                                    startActivity(getIntent());
                                    overridePendingTransition(0, 0);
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
     * Builds, without running, the mark-all request for the given user id.
     */
    private Call<ListResponse> notification_mark_all(
            String userid) {
        return RetroClient.getApiService()
                .notification_mark_all(userid
                );
    }

    /**
     * Deletes all read notifications, with the same user lookup, dialog handling and restart on
     * success as MarkAllReadRetrofit2Api.
     */
    public void DeleteAllReadRetrofit2Api() {
        try {
            sid = db.getLoggedUser().getSl_id();
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            notification_delete_all(sid)
                    .enqueue(new Callback<ListResponse>() {
                        @Override
                        public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {

                            ListResponse resource = response.body();

                            if (resource == null) {
                                pDialog.dismiss();
                                Toast.makeText(NotificationListActivity.this, "Server down", Toast.LENGTH_SHORT).show();
                            }
                            if (resource != null) {
                                String responsecode = resource.getResponsecode();
                                if (responsecode != null && responsecode.equals("0")) {
                                    pDialog.dismiss();
                                    Toast.makeText(NotificationListActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                                } else {
                                    pDialog.dismiss();
                                    finish();
                                    overridePendingTransition(0, 0);
                                    startActivity(getIntent());
                                    overridePendingTransition(0, 0);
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
     * Builds, without running, the delete-all-read request for the given user id.
     */
    private Call<ListResponse> notification_delete_all(
            String userid) {
        return RetroClient.getApiService()
                .notification_delete_all(userid
                );
    }

    /**
     * Only delegates to the superclass; no views are rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void refreshView() {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }
}
