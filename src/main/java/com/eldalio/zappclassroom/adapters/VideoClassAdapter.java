/*
 * Shows video classes from a list of ListModel, with two buttons per row. The view button sends an
 * ACTION_VIEW intent for the class's URL, typed as video unless the saved player choice is
 * "Webview". The download button shows only when the default preferences' "downloadCode" is "1".
 * It queues the URL in the app's DownloadTracker, then reports the student and video ids to the
 * server through RetroClient. The context, the Database store and one progress dialog are adapter
 * fields, filled in while rows are created and shared by every row's callbacks.
 */
package com.eldalio.zappclassroom.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalio.zappclassroom.R;
import com.eldalio.zappclassroom.exoplayerr.AdaptiveExoplayer;
import com.eldalio.zappclassroom.models.ListModel;
import com.eldalio.zappclassroom.response.DownloadResponse;
import com.eldalio.zappclassroom.service.RetroClient;
import com.eldalio.zappclassroom.utilities.Database;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists video classes. The view button plays the video the way the video settings chose; when
 * downloads are allowed, the download button adds it to My downloads and tells the server.
 */
public class VideoClassAdapter extends RecyclerView.Adapter<VideoClassAdapter.MyViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first row is made;
     * every later use relies on it.
     */
    Context context;
    private ArrayList<ListModel> listModelArrayList;
    private Database db;
    /**
     * Student id and video id of the latest download report; as adapter fields, each report
     * overwrites them before its call is built.
     */
    String stid, fid;
    /**
     * Shared by all rows; each new holder replaces it with a fresh dialog, so the one shown and
     * dismissed is the last one created.
     */
    ProgressDialog pDialog;

    public VideoClassAdapter(ArrayList<ListModel> listModelArrayList) {
        this.listModelArrayList = listModelArrayList;
    }

    @NonNull
    @Override
    public VideoClassAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_video_class, parent, false);
        // Must be set before the holder is built, since the holder's constructor reads context for
        // the store and the dialog.
        context = parent.getContext();
        return new VideoClassAdapter.MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txt_title, txt_teacher;
        Button btn_view_class, btn_download;
        CardView card;

        public MyViewHolder(View itemView) {
            super(itemView);
            db = Database.getInstance(context);
            pDialog = new ProgressDialog(context, R.style.ProgressDialog);
            // The window is styled right after construction, before the dialog is ever shown; the
            // transparent background leaves only the ProgressDialog style's content visible.
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);

            btn_view_class = itemView.findViewById(R.id.btn_view_class);
            btn_download = itemView.findViewById(R.id.btn_download);
            card = itemView.findViewById(R.id.card);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_teacher = itemView.findViewById(R.id.txt_teacher);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoClassAdapter.MyViewHolder holder, final int position) {
        holder.card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_pastel_light_blue));
        holder.txt_title.setAllCaps(true);
        holder.txt_title.setText(listModelArrayList.get(position).getV_title());
        holder.txt_teacher.setText("Guided by| " + listModelArrayList.get(position).getT_name());

        String downloadCode = PreferenceManager.getDefaultSharedPreferences(context).getString("downloadCode", "");
        // Any value other than exactly "1", including a missing key, hides the button and takes it
        // out of the layout.
        holder.btn_download.setVisibility("1".equals(downloadCode) ? View.VISIBLE : View.GONE);

        holder.btn_view_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The position is the one captured at bind time, so the click acts on the item
                    // that was bound to this row.
                    Uri uri = Uri.parse(listModelArrayList.get(position).getV_url());
                    String name = context.getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE).getString("name", "");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (name.equals("Webview")) {
                        intent.setData(uri);
                    } else {
                        intent.setDataAndType(uri, "video/*");
                    }
                    // If no activity can handle the intent, the exception is caught below and only
                    // printed.
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local download starts first and goes on whatever the server answers to the
                // report below.
                AdaptiveExoplayer.getInstance().getDownloadTracker().download(listModelArrayList.get(position).getV_url());
                DownloadStoreFileRetrofit2Api(listModelArrayList.get(position).getV_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return listModelArrayList.size();
    }

    /**
     * Tells the server that the student downloaded this video.
     */
    public void DownloadStoreFileRetrofit2Api(String v_id) {
        // If reading the logged user throws, the error is printed, the dialog is not shown, and
        // the call below still goes out with the value stid held before.
        try {
            stid = db.getLoggedUser().getSl_id();
            fid = v_id;
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            download_store_file(stid, fid).enqueue(new Callback<DownloadResponse>() {
                @Override
                public void onResponse(Call<DownloadResponse> call, Response<DownloadResponse> response) {
                    DownloadResponse downloadResponse = response.body();
                    // A null body comes from an HTTP error status or an empty reply; the user then
                    // sees "Server down".
                    if (downloadResponse == null) {
                        pDialog.dismiss();
                        Toast.makeText(context, "Server down", Toast.LENGTH_SHORT).show();
                    }
                    if (downloadResponse != null) {
                        String responseCode = downloadResponse.getResponsecode();
                        // Only a code of exactly "0" counts as failure; "1" and a missing code
                        // both land in the else branch and show "Added to My downloads".
                        if (responseCode != null && responseCode.equals("0")) {
                            pDialog.dismiss();
                            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();
                            Toast.makeText(context, "Added to My downloads", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<DownloadResponse> call, Throwable t) {
                    // On a network or parsing failure the dialog closes and the error is only
                    // logged, with no message for the user.
                    pDialog.dismiss();
                    Log.e("MODEL", "" + t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Call<DownloadResponse> download_store_file(String stid, String fid) {
        // Asks RetroClient for the service on each call, so a changed RetroClient.ROOT_URL takes
        // effect on the next report.
        return RetroClient.getApiService().download_store_file(stid, fid);
    }
}
