/*
 * Shows each subject as a button labelled with its st_name, and a tap opens ChapterListActivity
 * for that subject in study-material mode. The list is held by reference, the Context is taken
 * from the parent in onCreateViewHolder, and each click listener reads the row at the position it
 * was bound with.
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

public class SubjectStudyMaterialAdapter extends RecyclerView.Adapter<SubjectStudyMaterialAdapter.MyViewHolder> {

    Context context;
    private ArrayList<ListModel> listModelArrayList;

    public SubjectStudyMaterialAdapter(ArrayList<ListModel> listModelArrayList) {
        this.listModelArrayList=listModelArrayList;
    }

    @NonNull
    @Override
    public SubjectStudyMaterialAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.list_subject, parent, false);
        // Stored for the click listener, which has no other Context to create and start the
        // Intent.
        context = parent.getContext();
        return new SubjectStudyMaterialAdapter.MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        Button btn_subject;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            btn_subject=itemView.findViewById(R.id.btn_subject);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SubjectStudyMaterialAdapter.MyViewHolder holder, final int position) {

        try {

            holder.btn_subject.setText(listModelArrayList.get(position).getSt_name());

            holder.btn_subject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        Intent intent = new Intent(context, ChapterListActivity.class);
                        // The "key" extra selects what ChapterListActivity lists; "study_material"
                        // here versus "video_class" in SubjectAdapter.
                        intent.putExtra("key","study_material");
                        // sid identifies the chosen subject, and subject passes its name for
                        // display.
                        intent.putExtra("sid", listModelArrayList.get(position).getSt_id());
                        intent.putExtra("subject", listModelArrayList.get(position).getSt_name());
                        context.startActivity(intent);

                    }catch (Exception e){
                        // A failed launch is only printed, so the tap shows no error to the user.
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
        // Size comes straight from the caller's list, which the adapter does not copy.
        return listModelArrayList.size();
    }
}
