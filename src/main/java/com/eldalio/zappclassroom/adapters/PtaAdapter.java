/*
 * Lists meetings as green cards in the shared list_video_class layout, showing title, teacher,
 * date and time range from the same lv_ fields that LiveVideoAdapter uses. Unlike
 * LiveVideoAdapter, it relabels the button VIEW and opens the row's lv_url directly with
 * ACTION_VIEW, with no server check and no progress dialog. onCreateViewHolder records the parent
 * Context, which the color lookup and the click handler need later.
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

public class PtaAdapter extends RecyclerView.Adapter<PtaAdapter.MyViewHolder> {

    Context context;

    private ArrayList<ListModel> listModelArrayList;

    public PtaAdapter(ArrayList<ListModel> listModelArrayList) {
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
            holder.card.setCardBackgroundColor(ContextCompat.getColor(context,R.color.color_pastel_green));
            holder.txt_title.setAllCaps(true);
            holder.txt_title.setText(listModelArrayList.get(position).getLv_title());
            holder.txt_teacher.setText("Meeting with| " + listModelArrayList.get(position).getT_name());
            // Replaces whatever text the shared layout gives the button.
            holder.btn_view_class.setText("VIEW");
            holder.layout_date.setVisibility(View.VISIBLE);
            holder.txt_date.setText(listModelArrayList.get(position).getLv_date());
            holder.layout_time.setVisibility(View.VISIBLE);
            holder.txt_time.setText(listModelArrayList.get(position).getLv_time()+" to "+listModelArrayList.get(position).getLv_to_time());

            holder.btn_view_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // position is the index captured at bind time. A null URL or one no app
                        // can handle ends in an exception from parse or startActivity, such as
                        // ActivityNotFoundException, which is printed and ignored.
                        String url = listModelArrayList.get(position).getLv_url();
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

            // Makes layout1 wrap its content in this list, whatever height the shared layout
            // declares; requestLayout applies the new height on the next layout pass.
            layout1.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layout1.requestLayout();
        }
    }
}
