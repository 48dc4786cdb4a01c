/*
 * Shows the logged-in student's profile. onCreateView inflates the layout, and initView builds a
 * non-cancelable progress dialog, finds the text views and calls ProfileRetrofit2Api only when the
 * network check passes. That method reads the logged user's id from the local database, shows the
 * dialog and enqueues a profile request. The Retrofit callback then dismisses the dialog and
 * either toasts an error or copies fields from the reply into the views. The views and the dialog
 * are kept in fields so the callback can reach them after initView has returned.
 */
package com.eldalio.zappclassroom.fragments;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.eldalio.zappclassroom.R;
import com.eldalio.zappclassroom.response.ListResponse;
import com.eldalio.zappclassroom.service.RetroClient;
import com.eldalio.zappclassroom.utilities.CommonMethod;
import com.eldalio.zappclassroom.utilities.Database;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

    /**
     * Inflated view kept so that initView and the asynchronous callback can look up child views
     * after onCreateView returns.
     */
    View rootview;
    private Database db;
    ProgressDialog pDialog;
    TextView txt_name,txt_email,txt_class,txt_batch,txt_gender,txt_parent, txt_mobile1,txt_mobile2;
    LinearLayout layout_mobile1;
    /**
     * Holds the logged user's sl_id passed to the profile call; it stays null if reading the
     * logged user throws.
     */
    String id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_profile, container, false);
        // Must run after the inflate above, because every findViewById in initView goes through
        // rootview.
        initView();
        return rootview;
    }

    private void initView() {
        db = Database.getInstance(getActivity());
        // The dialog is non-cancelable, so a back press cannot close it and only the callback's
        // dismiss calls remove it; its window background is drawn transparent.
        pDialog = new ProgressDialog(getActivity(), R.style.ProgressDialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setCancelable(false);

        txt_name=rootview.findViewById(R.id.txt_name);
        txt_email=rootview.findViewById(R.id.txt_email);
        txt_class=rootview.findViewById(R.id.txt_class);
        txt_batch=rootview.findViewById(R.id.txt_batch);
        txt_gender=rootview.findViewById(R.id.txt_gender);
        txt_parent=rootview.findViewById(R.id.txt_parent);
        txt_mobile1=rootview.findViewById(R.id.txt_mobile1);
        txt_mobile2=rootview.findViewById(R.id.txt_mobile2);
        layout_mobile1=rootview.findViewById(R.id.layout_mobile1);


        // With no network only the alert appears: no request is queued and the dialog is never
        // shown, so nothing is left to dismiss.
        if (CommonMethod.isNetworkAvailable(getActivity())) {
            ProfileRetrofit2Api();
        } else {
            CommonMethod.showAlert("Internet Connectivity Failure", getActivity());
        }
    }

    /**
     * Loads the logged-in student's profile and fills the text views; every outcome while the
     * fragment is shown dismisses the dialog so the non-cancelable spinner never stays up.
     */
    public void ProfileRetrofit2Api() {
        try {
            id= db.getLoggedUser().getSl_id();
            // show() comes after the id read, so if getLoggedUser or getSl_id throws, the dialog
            // is skipped while the request below still goes out.
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request is sent even if reading the logged user failed
        try {
            Call<ListResponse> call = profile(id);

            call.enqueue(new Callback<ListResponse>() {
                @Override
                public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                    // A reply to a fragment already left has no activity to show it on
                    if (getActivity() == null) return;
                    final ListResponse userList = response.body();

                    // Retrofit leaves the body null for a non-2xx status or an empty body, so an
                    // error reply lands here rather than in onFailure.
                    if (userList == null) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(),"Server down",Toast.LENGTH_SHORT).show();
                    }

                    if (userList != null) {
                        String responsecode = userList.getResponsecode();
                        // Only the exact string "0" counts as a failed reply; a null code or any
                        // other value, such as "1", falls through and fills the views.
                        if (responsecode != null && responsecode.equals("0")) {
                            pDialog.dismiss();
                            Toast.makeText(getActivity(),"Please try again",Toast.LENGTH_SHORT).show();

                        } else {
                            pDialog.dismiss();
                            // Any exception here, such as a reply with a null user or user0, is
                            // only printed; views set before the throw keep their new text and the
                            // rest keep their layout text.
                            try {

                                txt_name.setText(userList.user.getUser0().getSl_name());
                                // Only the display is upper-cased; the stored name keeps its case.
                                txt_name.setAllCaps(true);
                                txt_email.setText(userList.user.getUser0().getSl_email());
                                txt_class.setText(userList.user.getUser0().getClass_name());
                                txt_batch.setText(userList.user.getUser0().getBatch_name());
                                txt_gender.setText(userList.user.getUser0().getSl_gender());
                                txt_parent.setText(userList.user.getUser0().getSl_parent_name());
                                txt_mobile2.setText(userList.user.getUser0().getSl_mobile());
                                txt_mobile1.setText(userList.user.getUser0().getSl_mobile2());

                                // A null or empty sl_mobile2 hides the row.
                                if (TextUtils.isEmpty(userList.user.getUser0().getSl_mobile2())){
                                    // Nothing in this class makes the row visible again, but each
                                    // new view starts from the layout's own visibility.
                                    layout_mobile1.setVisibility(View.GONE);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<ListResponse> call, Throwable t) {
                    // A network or conversion failure is only logged and shows no toast, so the
                    // user sees the spinner close and the layout's text stay.
                    pDialog.dismiss();
                    Log.e("MODEL", "" + t);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Call<ListResponse> profile(String id) {
        // One call object per load; enqueue runs it off the main thread and delivers the callback
        // back on it.
        return RetroClient.getApiService().profile(id);
    }
}
