/*
 * Binds each chapter to a button labelled with its name; a tap starts VideoClassActivity with key,
 * subject id, chapter id and chapter name as extras. key is package-visible and not final, so
 * ChapterNotesAdapter only swaps it to "chapter_study_material" and reuses all the binding here.
 * The context comes from the parent in onCreateViewHolder and is used by the click listeners.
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
import com.eldalio.zappclassroom.activities.VideoClassActivity;
import com.eldalio.zappclassroom.models.ListModel;

import java.util.ArrayList;

/**
 * Lists the chapters of a subject; tapping one opens its videos with key "chapter_video_class"
 * (its notes, in ChapterNotesAdapter).
 */
public class ChapterVideoAdapter extends RecyclerView.Adapter<ChapterVideoAdapter.MyViewHolder> {

    /**
     * Set in onCreateViewHolder, which always runs before any bind because binding needs a holder.
     */
    Context context;
    private ArrayList<ListModel> listModelArrayList;
    /**
     * Read when the button is clicked, after any subclass constructor has replaced it.
     */
    String key = "chapter_video_class";

    public ChapterVideoAdapter(ArrayList<ListModel> listModelArrayList) {
        this.listModelArrayList = listModelArrayList;
    }

    @NonNull
    @Override
    public ChapterVideoAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_subject, parent, false);
        context = parent.getContext();
        return new ChapterVideoAdapter.MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        Button btn_subject;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            btn_subject = itemView.findViewById(R.id.btn_subject);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterVideoAdapter.MyViewHolder holder, final int position) {
        holder.btn_subject.setText(listModelArrayList.get(position).getCh_name());
        holder.btn_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoClassActivity.class);
                intent.putExtra("key", key);
                // The chapter's ch_subject value is sent under "sub_id".
                intent.putExtra("sub_id", listModelArrayList.get(position).getCh_subject());
                intent.putExtra("ch_id", listModelArrayList.get(position).getCh_id());
                intent.putExtra("chapter", listModelArrayList.get(position).getCh_name());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listModelArrayList.size();
    }
}
