/*
 * Lists live classes in a RecyclerView as violet cards showing title, teacher, date and time
 * range, and opens a class link only after the server approves it. onCreateViewHolder stores the
 * parent's Context before it builds the holder, and the holder constructor uses that Context to
 * get the Database instance and to build a progress dialog, both kept in adapter-wide fields. A
 * tap on a row's button reads the logged-in student's id, shows the dialog and sends the student
 * and class ids through check_live_class. The callback dismisses the dialog and either opens the
 * row's URL or shows a message.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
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

public class LiveVideoAdapter extends RecyclerView.Adapter<LiveVideoAdapter.MyViewHolder> {
    Context context;

    private ArrayList<ListModel> listModelArrayList;

    private Database db;
    String stid,lvid;

    /**
     * Shared by every row: each new MyViewHolder replaces it, so the click handlers show and
     * dismiss the dialog built for the most recently created holder.
     */
    ProgressDialog pDialog;

    public LiveVideoAdapter(ArrayList<ListModel> listModelArrayList) {
        this.listModelArrayList = listModelArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_video_class, parent, false);
        // Must be set before the holder is built, because the MyViewHolder constructor reads this
        // field for Database.getInstance and the ProgressDialog.
        context = parent.getContext();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            holder.card.setCardBackgroundColor(ContextCompat.getColor(context,R.color.color_pastel_violet));
            holder.txt_title.setAllCaps(true);
            holder.txt_title.setText(listModelArrayList.get(position).getLv_title());
            holder.txt_teacher.setText("Guided by| " + listModelArrayList.get(position).getT_name());
            holder.layout_date.setVisibility(View.VISIBLE);
            holder.txt_date.setText(listModelArrayList.get(position).getLv_date());
            holder.layout_time.setVisibility(View.VISIBLE);
            holder.txt_time.setText(listModelArrayList.get(position).getLv_time()+" to "+listModelArrayList.get(position).getLv_to_time());

            // position is captured as final, so the click uses the row index from bind time both
            // to pick the class id and, later in the callback, the URL to open.
            holder.btn_view_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // stid and lvid are adapter fields, set here and passed straight into the
                        // request below.
                        stid = db.getLoggedUser().getSl_id();
                        lvid = listModelArrayList.get(position).getLv_id();

                        pDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        check_live_class(stid,lvid).enqueue(new Callback<ListResponse>() {
                            @Override
                            public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                                ListResponse resource = response.body();
                                // Retrofit returns a null body when the HTTP status is not
                                // successful or there is no content, so the user sees a generic
                                // server message.
                                if(resource == null){
                                    pDialog.dismiss();
                                    Toast.makeText(context, "Server down", Toast.LENGTH_SHORT).show();
                                }
                                if(resource!=null){
                                    String ResponseCode=resource.getResponsecode();
                                    // Code "0" asks the user to retry, "1" grants access and opens
                                    // the class link, and "2" shows the server's own message text.
                                    if(ResponseCode !=null && ResponseCode.equals("0")){
                                        pDialog.dismiss();
                                        Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                                    }

                                    if(ResponseCode != null && ResponseCode.equals("1")){
                                        pDialog.dismiss();
                                        // The URL comes from the local list, not from the
                                        // response; ACTION_VIEW lets the system pick an app that
                                        // can handle it.
                                        String url = listModelArrayList.get(position).getLv_url();
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        context.startActivity(i);
                                    }

                                    if(ResponseCode != null && ResponseCode.equals("2")){
                                        pDialog.dismiss();
                                        String ResponseMsg=resource.getResponsemsg();
                                        Toast.makeText(context, ResponseMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ListResponse> call, Throwable t) {
                                // On a network or conversion failure the dialog is closed and the
                                // error is only logged, with no toast.
                                pDialog.dismiss();
                                Log.e("MODEL", "" + t);
                            }
                        });

                    } catch (Exception e) {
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
        Button btn_view_class;
        CardView card;
        TextView txt_title,txt_teacher,txt_time,txt_date;
        LinearLayout layout1,layout_date,layout_time;

        public MyViewHolder(View view) {
            super(view);

            // Runs once per created holder, so db and pDialog are reassigned each time; context
            // has already been set by onCreateViewHolder.
            db = Database.getInstance(context);

            pDialog = new ProgressDialog(context, R.style.ProgressDialog);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back presses cannot close the dialog; only the dismiss calls in the request
            // callbacks do.
            pDialog.setCancelable(false);

            btn_view_class=view.findViewById(R.id.btn_view_class);
            card=view.findViewById(R.id.card);
            txt_title=view.findViewById(R.id.txt_title);
            txt_teacher=view.findViewById(R.id.txt_teacher);
            txt_time=view.findViewById(R.id.txt_time);
            txt_date=view.findViewById(R.id.txt_date);
            layout1=view.findViewById(R.id.layout1);
            layout_date=view.findViewById(R.id.layout_date);
            layout_time=view.findViewById(R.id.layout_time);
        }
    }

    /**
     * Builds the Retrofit call without sending it; the click handler enqueues it.
     */
    private Call<ListResponse> check_live_class(String stid,String lvid) {
        return RetroClient.getApiService().check_live_class(stid,lvid);
    }
}
