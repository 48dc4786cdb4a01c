/*
 * Binds each file to a button labelled with its name; a tap passes the file's absolute path as
 * "url" to PdfViewActivity. The context is taken from the parent in onCreateViewHolder, before any
 * bind, and used by the click listeners.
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
import com.eldalio.zappclassroom.activities.PdfViewActivity;

import java.io.File;
import java.util.List;

/**
 * Lists saved notes by file name; tapping one opens it in the PDF viewer.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.MyViewHolder> {

    Context context;
    /**
     * Fixed at construction; the adapter never adds or removes files.
     */
    private List<File> fileList;

    public DownloadAdapter(List<File> fileList) {
        this.fileList = fileList;
    }

    @NonNull
    @Override
    public DownloadAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_subject, parent, false);
        context = parent.getContext();
        return new DownloadAdapter.MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        Button btn_subject;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            btn_subject = itemView.findViewById(R.id.btn_subject);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadAdapter.MyViewHolder holder, final int position) {
        holder.btn_subject.setText(fileList.get(position).getName());
        holder.btn_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PdfViewActivity.class);
                // An absolute path starts with "/", so PdfViewActivity's "http" test fails and it
                // renders the saved file without downloading it again.
                intent.putExtra("url", fileList.get(position).getAbsolutePath());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size of the list given at construction. DownloadsActivity checks it to choose
        // between the list and the no_data text.
        return fileList.size();
    }
}
