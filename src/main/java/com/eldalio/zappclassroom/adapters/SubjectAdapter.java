/*
 * Shows each subject as a button labelled with its st_name, and a tap opens ChapterListActivity
 * for that subject in video-class mode. The list is held by reference, the Context comes from the
 * parent view in onCreateViewHolder, and the click listener reads the row at the position given
 * when it was bound.
 */
package com.eldalio.zappclassroom.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalio.zappclassroom.R;
import com.eldalio.zappclassroom.activities.ChapterListActivity;
import com.eldalio.zappclassroom.models.ListModel;

import java.util.ArrayList;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.MyViewHolder> {

    Context context;
    private ArrayList<ListModel> listModelArrayList;

    public SubjectAdapter(ArrayList<ListModel> listModelArrayList) {
        this.listModelArrayList=listModelArrayList;
    }

    @NonNull
    @Override
    public SubjectAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.list_subject, parent, false);
        // Kept for the click listener, which needs a Context to build and start the Intent.
        context = parent.getContext();
        return new SubjectAdapter.MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        Button btn_subject;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            btn_subject=itemView.findViewById(R.id.btn_subject);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SubjectAdapter.MyViewHolder holder, final int position) {

        try {

            holder.btn_subject.setText(listModelArrayList.get(position).getSt_name());

            holder.btn_subject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        Intent intent = new Intent(context, ChapterListActivity.class);
                        // The "key" extra tells ChapterListActivity which kind of content to list;
                        // SubjectStudyMaterialAdapter passes "study_material" instead.
                        intent.putExtra("key","video_class");
                        // sid identifies the subject, and subject carries its display name for the
                        // next screen.
                        intent.putExtra("sid", listModelArrayList.get(position).getSt_id());
                        intent.putExtra("subject", listModelArrayList.get(position).getSt_name());
                        context.startActivity(intent);

                    }catch (Exception e){
                        // A failure to start the activity is only printed, so the tap does nothing
                        // visible.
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
        // The count follows the list the caller passed in, so changes to it show after the adapter
        // is notified.
        return listModelArrayList.size();
    }
}
