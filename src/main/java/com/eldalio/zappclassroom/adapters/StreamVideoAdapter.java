/*
 * Lists streamed sessions as pink cards in the shared list_video_class layout, reading the lvs_
 * fields of ListModel for title, date, time range and meeting URL. Tapping the button opens
 * lvs_meetingurl with ACTION_VIEW straight away, without a server check, and any failure is
 * printed and ignored. onCreateViewHolder stores the parent Context, which the color lookup and
 * the click handler use.
 */
package com.eldalio.zappclassroom.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalio.zappclassroom.R;
import com.eldalio.zappclassroom.models.ListModel;

import java.util.ArrayList;

public class StreamVideoAdapter extends RecyclerView.Adapter<StreamVideoAdapter.MyViewHolder> {

    Context context;

    private ArrayList<ListModel> listModelArrayList;

    public StreamVideoAdapter(ArrayList<ListModel> listModelArrayList) {
        this.listModelArrayList = listModelArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_video_class, parent, false);
        context = parent.getContext();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            holder.card.setCardBackgroundColor(ContextCompat.getColor(context,R.color.color_pastel_pink));
            holder.txt_title.setAllCaps(true);
            holder.txt_title.setText(listModelArrayList.get(position).getLvs_title());
            holder.txt_teacher.setText("Guided by| " + listModelArrayList.get(position).getT_name());
            holder.layout_date.setVisibility(View.VISIBLE);
            holder.txt_date.setText(listModelArrayList.get(position).getLvs_date());
            holder.layout_time.setVisibility(View.VISIBLE);
            // Joins the start and end times with " to ", so "a" and "b" become "a to b"; a null
            // end time is printed as "null".
            holder.txt_time.setText(listModelArrayList.get(position).getLvs_time()+" to "+listModelArrayList.get(position).getLvs_to_time());


            holder.btn_view_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        // Uses the meeting URL field, not lv_url, and takes the row index captured
                        // at bind time.
                        String url = listModelArrayList.get(position).getLvs_meetingurl();
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(i);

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
}
