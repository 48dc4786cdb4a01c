/*
 * Binds exams to buttons; a tap runs ExamMarkRetrofit2Api, which sends the logged user's
 * sl_user_id and sl_id and the exam's et_id to exam_marklist. The reply's marks are shown one per
 * line in an AlertDialog titled with the exam name. db and pDialog are adapter-wide fields but are
 * created in each view holder's constructor, which can run only after onCreateViewHolder has
 * stored the context.
 */
package com.eldalio.zappclassroom.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalio.zappclassroom.R;
import com.eldalio.zappclassroom.models.ListModel;
import com.eldalio.zappclassroom.response.ListResponse;
import com.eldalio.zappclassroom.service.RetroClient;
import com.eldalio.zappclassroom.utilities.Database;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists exams; tapping one fetches the student's marks and shows each subject's mark out of its
 * total.
 */
public class ExamListAdapter extends RecyclerView.Adapter<ExamListAdapter.MyViewHolder> {

    /**
     * Assigned before the holder is constructed, so the holder constructor below already sees it.
     */
    Context context;
    private ArrayList<ListModel> listModelArrayList;
    private Database db;
    /**
     * Filled from the logged user at each tap.
     */
    String uid, sid;
    ProgressDialog pDialog;

    public ExamListAdapter(ArrayList<ListModel> listModelArrayList) {
        this.listModelArrayList = listModelArrayList;
    }

    @NonNull
    @Override
    public ExamListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_subject, parent, false);
        context = parent.getContext();
        return new ExamListAdapter.MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        Button btn_subject;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each new holder replaces the adapter-wide db and pDialog. They are built here
            // because the context is known only once onCreateViewHolder has set it.
            db = Database.getInstance(context);
            pDialog = new ProgressDialog(context, R.style.ProgressDialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);
            btn_subject = itemView.findViewById(R.id.btn_subject);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ExamListAdapter.MyViewHolder holder, final int position) {
        holder.btn_subject.setText(listModelArrayList.get(position).getEt_name());
        holder.btn_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole model so the reply handler can use et_name as the dialog title.
                ExamMarkRetrofit2Api(listModelArrayList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return listModelArrayList.size();
    }

    public void ExamMarkRetrofit2Api(final ListModel exam) {
        try {
            // If the lookup throws, show is skipped, and uid and sid keep their previous values
            // (null at first) while the request is still sent.
            uid = db.getLoggedUser().getSl_user_id();
            sid = db.getLoggedUser().getSl_id();
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            exam_marklist(uid, sid, exam.getEt_id()).enqueue(new Callback<ListResponse>() {
                @Override
                public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                    ListResponse resource = response.body();
                    // Retrofit gives a null body for a non-2xx status or an empty reply.
                    if (resource == null) {
                        pDialog.dismiss();
                        Toast.makeText(context, "Server down", Toast.LENGTH_SHORT).show();
                    }
                    if (resource != null) {
                        String responseCode = resource.getResponsecode();
                        // Only "0" counts as failure; any other code, null included, shows the
                        // marks.
                        if (responseCode != null && responseCode.equals("0")) {
                            pDialog.dismiss();
                            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();
                            StringBuilder marks = new StringBuilder();
                            // Each mark becomes one line. For example, subject "Maths" with mark
                            // 45 of 50 gives "Maths: 45 / 50". trim below drops the final newline.
                            for (ListModel mark : resource.getUser().getUser1()) {
                                marks.append(mark.getSt_name()).append(": ").append(mark.getMl_mark())
                                        .append(" / ").append(mark.getMl_total_mark()).append("\n");
                            }
                            new AlertDialog.Builder(context)
                                    .setTitle(exam.getEt_name())
                                    .setMessage(marks.length() == 0 ? "No data found" : marks.toString().trim())
                                    .setPositiveButton("OK", null)
                                    .show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ListResponse> call, Throwable t) {
                    // The dialog is dismissed so the list can be tapped again; the failure is only
                    // logged.
                    pDialog.dismiss();
                    Log.e("MODEL", "" + t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Call<ListResponse> exam_marklist(String uid, String sid, String eid) {
        return RetroClient.getApiService().exam_marklist(uid, sid, eid);
    }
}
