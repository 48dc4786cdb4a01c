/*
 * Lists supporting apps in a vertical RecyclerView. initView sets up a non-cancelable progress
 * dialog and a LinearLayoutManager, then calls SupportingAppsRetrofit2Api only when the network
 * check passes. That method shows the dialog and enqueues the request. The callback dismisses the
 * dialog and then toasts an error, shows the no_data text in place of the list when no rows came
 * back, or attaches a new SupportingAppAdapter built from the reply's list.
 */
package com.eldalio.zappclassroom.fragments;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalio.zappclassroom.R;
import com.eldalio.zappclassroom.adapters.SupportingAppAdapter;
import com.eldalio.zappclassroom.response.SupportingAppResponse;
import com.eldalio.zappclassroom.service.RetroClient;
import com.eldalio.zappclassroom.utilities.CommonMethod;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class SupportingAppsFragment extends Fragment {

    View rootview;
    ProgressDialog pDialog;
    RecyclerView recycler_view;
    /**
     * A new adapter is created on each successful reply, and it is attached to the recycler only
     * when it has items.
     */
    SupportingAppAdapter supportingAppAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_supporting_apps, container, false);
        initView();
        return rootview;
    }

    private void initView() {
        pDialog = new ProgressDialog(getActivity(), R.style.ProgressDialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setCancelable(false);

        recycler_view = rootview.findViewById(R.id.recycler_view);
        // Declares that the RecyclerView's own size does not depend on its adapter's contents, so
        // item changes do not force a relayout of the list itself.
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(layoutManager);
        // With no network only the alert appears, and the dialog is never shown.
        if (CommonMethod.isNetworkAvailable(getActivity())) {
            SupportingAppsRetrofit2Api();
        } else {
            CommonMethod.showAlert("Internet Connectivity Failure", getActivity());
        }

    }

    /**
     * Fetches the supporting-app list; while the fragment is shown the dialog is dismissed on every
     * path, sometimes twice, which has no extra effect.
     */
    public void SupportingAppsRetrofit2Api() {

        try {
            // The dialog is shown before enqueue, so every callback path below has a dialog to
            // dismiss.
            pDialog.show();
            Call<SupportingAppResponse> call = supporting_apps();

            call.enqueue(new Callback<SupportingAppResponse>() {
                @Override
                public void onResponse(Call<SupportingAppResponse> call, Response<SupportingAppResponse> response) {
                    // A reply to a fragment already left has no activity to show it on
                    if (getActivity() == null) return;
                    final SupportingAppResponse userList = response.body();

                    if (userList == null) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(),"Server down",Toast.LENGTH_SHORT).show();
                    }

                    if (userList != null) {
                        String responsecode = userList.getResponsecode();
                        // Only the exact string "0" is treated as failure; a null code or any
                        // other value goes on to build the list.
                        if (responsecode != null && responsecode.equals("0")) {
                            pDialog.dismiss();
                            Toast.makeText(getActivity(),"Please try again",Toast.LENGTH_SHORT).show();

                        } else {
                            pDialog.dismiss();

                                // Looked up here rather than in initView, so it is found only when
                                // a reply reaches this branch.
                                final TextView no_data = rootview.findViewById(R.id.no_data);
                                // This is the same body as userList; a reply with no user or
                                // user0 list is shown as an empty one.
                                supportingAppAdapter = new SupportingAppAdapter(userList.getUser() == null || userList.getUser().getUser0() == null ? new ArrayList<>() : userList.getUser().getUser0());

                                // An empty result hides the recycler and never attaches the
                                // adapter. For example, a reply whose user0 list is [] or missing
                                // comes out as zero items and shows no_data instead.
                                if (supportingAppAdapter.getItemCount() == 0) {
                                    no_data.setVisibility(View.VISIBLE);
                                    recycler_view.setVisibility(View.GONE);
                                    pDialog.dismiss();
                                } else {
                                    recycler_view.setAdapter(supportingAppAdapter);
                                    pDialog.dismiss();
                                }

                        }
                    }
                }

                @Override
                public void onFailure(Call<SupportingAppResponse> call, Throwable t) {
                    // A network or conversion failure is only logged, with no toast and no change
                    // to the list.
                    pDialog.dismiss();
                    Log.e("MODEL", "" + t);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Call<SupportingAppResponse> supporting_apps() {
        // Takes no arguments, so every call asks for the same list.
        return RetroClient.getApiService().supporting_apps();
    }


}
