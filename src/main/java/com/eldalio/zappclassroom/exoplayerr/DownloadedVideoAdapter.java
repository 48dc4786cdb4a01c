/*
 * Lists ExoPlayer video downloads for the downloads screen. The list starts empty and is filled by
 * addItems, which appends, or by onNewData, which swaps in the given list; both redraw every row.
 * Each row shows the last path segment of the request id as its title, plus a state word and
 * percent. A tap hands that row's Download to ExoDownloadActivity.openBottomSheet.
 */
package com.eldalio.zappclassroom.exoplayerr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalio.zappclassroom.R;
import com.google.android.exoplayer2.offline.Download;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per video download with its title, state and percent; a tap opens its actions.
 */
public class DownloadedVideoAdapter extends RecyclerView.Adapter<DownloadedVideoAdapter.MyViewHolder> {

    // Indexed by Download.state
    private static final String[] STATES = {"Queued", "Paused", "Downloading", "Completed", "Failed", "Removing", "", "Restarting"};
    Context context;
    ExoDownloadActivity exoDownloadActivity;
    /**
     * Replaced by onNewData with the caller's list itself, so later addItems calls append into
     * that list.
     */
    private List<Download> downloadList = new ArrayList<>();

    public DownloadedVideoAdapter(Context context, ExoDownloadActivity exoDownloadActivity) {
        this.context = context;
        this.exoDownloadActivity = exoDownloadActivity;
    }

    public void addItems(List<Download> list) {
        downloadList.addAll(list);
        notifyDataSetChanged();
    }

    public void onNewData(List<Download> list) {
        downloadList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DownloadedVideoAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_downloaded_video, parent, false);
        return new DownloadedVideoAdapter.MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txt_title, txt_status;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_status = itemView.findViewById(R.id.txt_status);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadedVideoAdapter.MyViewHolder holder, int position) {
        final Download download = downloadList.get(position);
        // DownloadTracker uses the URL as the id, so an id ending in "a/b/lesson1.mp4" shows
        // "lesson1.mp4"; an id with no "/" shows whole.
        String[] mySplit = download.request.id.split("/");
        holder.txt_title.setText(mySplit[mySplit.length - 1]);
        float percent = download.getPercentDownloaded();
        // The percent is negative while unknown and is then left out; a value of 42.6 in state 2
        // shows "Downloading 43%".
        holder.txt_status.setText(STATES[download.state] + (percent >= 0 ? " " + Math.round(percent) + "%" : ""));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the Download object that was bound to this row when it was last drawn.
                exoDownloadActivity.openBottomSheet(download);
            }
        });
    }

    @Override
    public int getItemCount() {
        return downloadList.size();
    }
}
