/*
 * Shows the student's notifications in a RecyclerView, tinting each row by its view status and
 * showing only the first word of its time. Tapping a row opens a dialog with the full message,
 * turns the row white at once and reports it read through NotificationSingleReadRetrofit2Api.
 * Choosing DELETE and then YES calls NotificationSingleDeleteRetrofit2Api, which, when the server
 * accepts, removes the row locally and asks the hosting screen to refresh through
 * OnRefreshViewListner. onCreateViewHolder stores the Context first because the holder constructor
 * uses it to fill the shared db and pDialog fields.
 */
package com.eldalio.zappclassroom.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalio.zappclassroom.R;
import com.eldalio.zappclassroom.models.ListModel;
import com.eldalio.zappclassroom.response.ListResponse;
import com.eldalio.zappclassroom.service.RetroClient;
import com.eldalio.zappclassroom.utilities.Database;
import com.eldalio.zappclassroom.utilities.OnRefreshViewListner;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.MyViewHolder> {
    Context context;
    private ArrayList<ListModel> listModelArrayList;
    /**
     * The hosting Context itself, cast in the constructor; refreshView is called after a delete
     * the server accepts.
     */
    private OnRefreshViewListner mRefreshListner;

    /**
     * Logged-in student id, reloaded from the database before each read or delete request.
     */
    String sid;
    private Database db;

    ProgressDialog pDialog;

    /**
     * con must implement OnRefreshViewListner, or the cast throws ClassCastException here. The
     * Context is not kept; context is filled in later by onCreateViewHolder.
     */
    public NotificationListAdapter(Context con, ArrayList<ListModel> listModelArrayList) {
        this.listModelArrayList = listModelArrayList;
        mRefreshListner = (OnRefreshViewListner) con;
    }

    /**
     * Removes the row locally only and sends nothing to the server. notifyItemRemoved animates
     * just that row, and every later row moves up by one position.
     */
    public void delete(int position) { //removes the row
        listModelArrayList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_notification, parent, false);
        // Must come before new MyViewHolder, whose constructor reads context for the database and
        // the progress dialog.
        context = parent.getContext();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {

            // A view status of "0" gives the light blue background and any other value gives
            // white. A null status throws NullPointerException, which the catch below absorbs, so
            // that row gets no title, date or click listener.
            if (listModelArrayList.get(position).getSn_view_status().equals("0")){
                holder.layout.setBackgroundColor(ContextCompat.getColor(context,R.color.color_pastel_light_blue));
            }else {
                holder.layout.setBackgroundColor(ContextCompat.getColor(context,R.color.colorWhite));
            }

            holder.txt_title.setText(listModelArrayList.get(position).getSn_title());
            // Only the text before the first space is shown: a time of "d t" displays "d". With no
            // space in the string, the whole string is shown.
            String[] split=listModelArrayList.get(position).getSn_time().split(" ");
            holder.txt_date.setText(split[0]);

            // A tap does two things at once: it opens the detail dialog and, without waiting for
            // any choice in it, marks the notification read.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        new AlertDialog.Builder(context)
                                .setTitle(listModelArrayList.get(position).getSn_title())
                                .setMessage(listModelArrayList.get(position).getSn_message())
                                .setCancelable(false)
                                .setPositiveButton("DELETE",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                // Second confirmation: only YES sends the delete
                                                // request, and NO just closes the dialog.
                                                new AlertDialog.Builder(context)
                                                        .setMessage("Delete notification ?")
                                                        .setCancelable(false)
                                                        .setPositiveButton("YES",
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog,
                                                                                        int which) {
                                                                        // The bind-time position is passed along so the
                                                                        // delete callback can remove that index from the
                                                                        // list.
                                                                        NotificationSingleDeleteRetrofit2Api(listModelArrayList.get(position).getSn_id(),position);
                                                                    }
                                                                })
                                                        .setNegativeButton("NO",
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {

                                                                    }
                                                                })
                                                        .show();
                                            }

                                        })
                                .setNegativeButton("CANCEL",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                            }
                                        }).show();
                        // The row turns white locally before the read request returns, so it looks
                        // read even if the server then replies with code "0".
                        holder.layout.setBackgroundColor(ContextCompat.getColor(context,R.color.colorWhite));

                        NotificationSingleReadRetrofit2Api(listModelArrayList.get(position).getSn_id(),holder,position);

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

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_title,txt_date;
        LinearLayout layout;

        public MyViewHolder(View view) {
            super(view);

            txt_title=view.findViewById(R.id.txt_title);
            txt_date=view.findViewById(R.id.txt_date);
            layout=view.findViewById(R.id.layout);

            // Runs for every created holder, so db and pDialog always refer to the instances made
            // for the latest holder.
            db = Database.getInstance(context);

            pDialog = new ProgressDialog(context, R.style.ProgressDialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);

        }
    }

    /**
     * Sends the read report without any progress dialog. Success is silent, and only a null body
     * or code "0" produces a toast.
     */
    public void NotificationSingleReadRetrofit2Api(String notificationid,MyViewHolder holder,int position) {

        try {
            sid = db.getLoggedUser().getSl_id();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            notification_single_read(sid,notificationid).enqueue(new Callback<ListResponse>() {
                @Override
                public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                    ListResponse resource = response.body();
                    if(resource == null){
                        Toast.makeText(context, "Server down", Toast.LENGTH_SHORT).show();
                    }
                    if(resource!=null){
                        String ResponseCode=resource.getResponsecode();
                        if(ResponseCode !=null && ResponseCode.equals("0")){
                            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ListResponse> call, Throwable t) {
                    // A transport failure is only logged, and the row stays white.
                    Log.e("MODEL", "" + t);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Call<ListResponse> notification_single_read(String sid,String snid) {
        return RetroClient.getApiService().notification_single_read(sid,snid);
    }

    /**
     * Shows the progress dialog, sends the delete request and, if the server accepts, removes
     * position from the list and triggers refreshView.
     */
    public void NotificationSingleDeleteRetrofit2Api(String notificationid,int position) {

        try {
            sid = db.getLoggedUser().getSl_id();

            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            notification_single_delete(sid,notificationid).enqueue(new Callback<ListResponse>() {
                @Override
                public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                    ListResponse resource = response.body();
                    if(resource == null){
                        pDialog.dismiss();
                        Toast.makeText(context, "Server down", Toast.LENGTH_SHORT).show();
                    }
                    if(resource!=null){
                        String ResponseCode=resource.getResponsecode();
                        if(ResponseCode !=null && ResponseCode.equals("0")){
                            pDialog.dismiss();
                            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // Every outcome other than "0", including a null response code, counts
                            // as success. For example, code "1" for position 2 removes list item
                            // 2, notifies removal of row 2 and refreshes the host.
                            pDialog.dismiss();

                            listModelArrayList.remove(position);
                            notifyItemRemoved(position);
                            mRefreshListner.refreshView();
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
     * Builds the Retrofit call without sending it; NotificationSingleDeleteRetrofit2Api enqueues
     * it.
     */
    private Call<ListResponse> notification_single_delete(String sid,String snid) {
        return RetroClient.getApiService().notification_single_delete(sid,snid);
    }
}
