/*
 * On creation, checks the network and then FeesRetrofit2Api requests the fees for the logged
 * user's id through student_fees. A non-cancelable progress dialog shows until the reply arrives.
 * The reply's user1 list goes into a FeesAdapter, or the no_data text shows when that list is
 * empty. Without a network connection only an alert is shown, and this screen offers no retry.
 */
package com.eldalio.zappclassroom.activities;

import android.app.ProgressDialog;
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
import com.eldalio.zappclassroom.adapters.FeesAdapter;
import com.eldalio.zappclassroom.response.ListResponse;
import com.eldalio.zappclassroom.service.RetroClient;
import com.eldalio.zappclassroom.utilities.CommonMethod;
import com.eldalio.zappclassroom.utilities.Database;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the logged-in student's fees, or the no-data text when there are none.
 */
public class FeesActivity extends AppCompatActivity {
    private Database db;
    ProgressDialog pDialog;
    /**
     * Set from the logged user at each fetch.
     */
    String id;
    RecyclerView recycler_view;
    FeesAdapter feesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees);
        initView();
    }

    public void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Fees");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        db = Database.getInstance(FeesActivity.this);
        // The transparent window background leaves only the styled spinner visible. Being
        // non-cancelable, the dialog can't be dismissed with Back while the request is pending.
        pDialog = new ProgressDialog(FeesActivity.this, R.style.ProgressDialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        pDialog.setCancelable(false);

        recycler_view = findViewById(R.id.recycler_view);
        // Tells RecyclerView that the list's own size does not change when its contents change.
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(FeesActivity.this));

        if (CommonMethod.isNetworkAvailable(FeesActivity.this)) {
            FeesRetrofit2Api();
        } else {
            CommonMethod.showAlert("Internet Connectivity Failure", FeesActivity.this);
        }
    }

    public void FeesRetrofit2Api() {
        try {
            // If the lookup throws, show is skipped and id keeps its previous value (null at
            // first), yet the request below is still sent.
            id = db.getLoggedUser().getSl_id();
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            student_fees(id).enqueue(new Callback<ListResponse>() {
                @Override
                public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                    ListResponse loginResponse = response.body();

                    // Retrofit gives a null body for a non-2xx status or an empty reply.
                    if (loginResponse == null) {
                        pDialog.dismiss();
                        Toast.makeText(FeesActivity.this, "Server down", Toast.LENGTH_SHORT).show();
                    }
                    if (loginResponse != null) {
                        String responsecode = loginResponse.getResponsecode();
                        // Only "0" counts as failure; any other code, null included, takes the
                        // success branch.
                        if (responsecode != null && responsecode.equals("0")) {
                            pDialog.dismiss();
                            Toast.makeText(FeesActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();
                            TextView no_data = findViewById(R.id.no_data);
                            // response.body() is the same object as loginResponse. An empty user1
                            // list leads to the no_data text below.
                            feesAdapter = new FeesAdapter(response.body().getUser().getUser1());
                            if (feesAdapter.getItemCount() == 0) {
                                no_data.setVisibility(View.VISIBLE);
                                recycler_view.setVisibility(View.GONE);
                            } else {
                                recycler_view.setAdapter(feesAdapter);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ListResponse> call, Throwable t) {
                    // The dialog is dismissed so the screen is not left blocked; the failure is
                    // only logged.
                    pDialog.dismiss();
                    Log.e("MODEL", "" + t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Call<ListResponse> student_fees(String id) {
        return RetroClient.getApiService().student_fees(id);
    }
}
