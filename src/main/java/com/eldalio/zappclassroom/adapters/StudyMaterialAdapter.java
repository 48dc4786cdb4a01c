/*
 * Shows each study-material entry as a pastel yellow card with its title, teacher, date and a
 * DOWNLOAD button, and handles that button with two Retrofit requests. A click first records the
 * entry's n_id and calls StoreFileRetrofit2Api, which sends the logged-in user's sl_id, that id
 * and type "1" to store_file. It then sends the same sl_id to notes_preview and, on response code
 * "1" or "2", opens the URL built from n_file_org plus n_file. Both requests share one
 * ProgressDialog and the Context captured in onCreateViewHolder, so a holder must have been
 * created before any click.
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
import androidx.recyclerview.widget.RecyclerView;

import com.eldalio.zappclassroom.R;
import com.eldalio.zappclassroom.activities.PdfViewActivity;
import com.eldalio.zappclassroom.models.ListModel;
import com.eldalio.zappclassroom.response.DownloadResponse;
import com.eldalio.zappclassroom.response.ListResponse;
import com.eldalio.zappclassroom.service.RetroClient;
import com.eldalio.zappclassroom.utilities.Database;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudyMaterialAdapter extends RecyclerView.Adapter<StudyMaterialAdapter.MyViewHolder> {

    /**
     * Set in onCreateViewHolder and read by the holder constructor, the toasts and the intents
     * that open files.
     */
    Context context;
    private ArrayList<ListModel> listModelArrayList;
    private Database db;
    /**
     * Written on each click and read by StoreFileRetrofit2Api, so they hold the values of the most
     * recent click only.
     */
    String stid,fid,ftype,id,n_id;
    /**
     * Replaced in every MyViewHolder constructor, so all rows share the dialog of the most
     * recently created holder; both request callbacks dismiss it.
     */
    ProgressDialog pDialog;

    public StudyMaterialAdapter(ArrayList<ListModel> listModelArrayList) {
        this.listModelArrayList = listModelArrayList;
    }


    @NonNull
    @Override
    public StudyMaterialAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.list_video_class, parent, false);
        // Must be stored before the holder is built on the next line, because the MyViewHolder
        // constructor reads context to get the database and build the dialog.
        context = parent.getContext();
        return new StudyMaterialAdapter.MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txt_title,txt_teacher,txt_created_date;
        Button btn_view_class;
        CardView card;

        public MyViewHolder(View itemView) {
            super(itemView);

            // db and pDialog are adapter fields, not holder fields, so each new holder overwrites
            // them for every row.
            db = Database.getInstance(context);
            pDialog = new ProgressDialog(context, R.style.ProgressDialog);
            // The window is styled before the dialog is first shown, so the dialog is drawn with a
            // transparent background.
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);

            btn_view_class=itemView.findViewById(R.id.btn_view_class);
            card=itemView.findViewById(R.id.card);
            txt_title=itemView.findViewById(R.id.txt_title);
            txt_teacher=itemView.findViewById(R.id.txt_teacher);
            txt_created_date=itemView.findViewById(R.id.txt_created_date);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull final StudyMaterialAdapter.MyViewHolder holder, final int position) {
        // An exception while binding is only printed and leaves the row partly filled.
        try{

            holder.card.setCardBackgroundColor(ContextCompat.getColor(context,R.color.color_pastel_yellow));
            holder.txt_title.setAllCaps(true);
            holder.txt_title.setText(listModelArrayList.get(position).getN_file_title());
            holder.txt_teacher.setText("Guided by| "+listModelArrayList.get(position).getT_name());

            holder.btn_view_class.setText("DOWNLOAD");

            holder.txt_created_date.setVisibility(View.VISIBLE);
            holder.txt_created_date.setText(listModelArrayList.get(position).getCreated_date());

            holder.btn_view_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // If reading the row or starting the store request throws, the return
                        // skips the preview request, so no file is opened.
                        n_id = listModelArrayList.get(position).getN_id();
                        StoreFileRetrofit2Api();
                    }catch (Exception e){
                        e.printStackTrace();
                        return;
                    }

                    try{
                        // If there is no logged-in user this throws, the dialog is not shown here,
                        // and id keeps whatever the previous click left in it.
                        id = db.getLoggedUser().getSl_id();
                        pDialog.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    try{
                        // Runs at the same time as the store request; whichever callback arrives
                        // first dismisses the shared dialog.
                        notes_preview(id).enqueue(new Callback<ListResponse>() {
                            @Override
                            public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {

                                ListResponse listResponse = response.body();

                                // A missing body shows "Server down"; in Retrofit this also covers
                                // non-2xx HTTP replies.
                                if (listResponse == null) {

                                    pDialog.dismiss();

                                    Toast.makeText(context, "Server down", Toast.LENGTH_SHORT).show();
                                }
                                if (listResponse != null) {
                                    String responseCode = listResponse.getResponsecode();

                                    // The three code checks are separate ifs; a null code or any
                                    // code other than "0", "1" or "2" does nothing in this
                                    // callback.
                                    if (responseCode != null && responseCode.equals("0")) {
                                        pDialog.dismiss();

                                        Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                                    }
                                    if (responseCode != null && responseCode.equals("1")) {
                                        pDialog.dismiss();

                                       // Only the file name's extension decides which viewer is
                                       // used; the URL itself is rebuilt below.
                                       String file_name = listModelArrayList.get(position).getN_file();
                                        // The type is the text after the last dot: "a.b.pdf" gives "pdf"
                                        String split[] = file_name.split("\\.");

                                       // PDFs open in the in-app viewer, everything else in an external app
                                       if(split[split.length - 1].equals("pdf")){
                                           // Base path and name are joined with no separator, e.g.
                                           // "files/" and "unit1.pdf" give "files/unit1.pdf".
                                           String url = listModelArrayList.get(position).getN_file_org() + listModelArrayList.get(position).getN_file();
                                           Intent intent = new Intent(context, PdfViewActivity.class);
                                           intent.putExtra("url",url);
                                           context.startActivity(intent);
                                       }else{
                                           String url = listModelArrayList.get(position).getN_file_org() + listModelArrayList.get(position).getN_file();
                                           // ACTION_VIEW lets the system pick an installed app for
                                           // the URI, and startActivity throws if none can handle
                                           // it.
                                           Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                           context.startActivity(intent);
                                       }
                                    }
                                    // Code "2" always opens the file externally, even a PDF,
                                    // skipping the extension check.
                                    if (responseCode != null && responseCode.equals("2")) {
                                        pDialog.dismiss();
                                        String url =listModelArrayList.get(position).getN_file_org() + listModelArrayList.get(position).getN_file();
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            @Override
                            public void onFailure(Call<ListResponse> call, Throwable t) {
                                // Network or conversion failures only dismiss the dialog and log,
                                // with no message to the user.
                                pDialog.dismiss();
                                Log.e("MODEL", "" + t);
                            }
                        });

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listModelArrayList.size();
    }

    /**
     * Records a store_file request for the clicked entry; its result only drives the dialog and an
     * error toast, and the file is opened by the caller's preview request.
     */
    public void StoreFileRetrofit2Api(){

        try{

            stid = db.getLoggedUser().getSl_id();
            fid = n_id;
            // The file type is sent as a fixed "1" for every entry this adapter handles.
            ftype = "1";

            pDialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            store_file(stid,fid,ftype).enqueue(new Callback<DownloadResponse>() {
                @Override
                public void onResponse(Call<DownloadResponse> call, Response<DownloadResponse> response) {

                    DownloadResponse downloadResponse = response.body();

                    if (downloadResponse == null) {

                        pDialog.dismiss();

                        Toast.makeText(context, "Server down", Toast.LENGTH_SHORT).show();
                    }
                    if (downloadResponse != null) {
                        String responseCode = downloadResponse.getResponsecode();

                        // Only "0" gives a retry message; any other code, including null, just
                        // closes the dialog.
                        if (responseCode != null && responseCode.equals("0")) {
                            pDialog.dismiss();

                            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                        }else{

                            pDialog.dismiss();
                        }
                    }
                }
                @Override
                public void onFailure(Call<DownloadResponse> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("MODEL", "" + t);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the Call without starting it; the caller enqueues it.
     */
    private Call<DownloadResponse> store_file(String stid, String fid, String ftype) {
        return RetroClient.getApiService().store_file(stid,fid,ftype);
    }

    private Call<ListResponse> notes_preview(String id) {
        return RetroClient.getApiService().notes_preview(id);
    }

}
