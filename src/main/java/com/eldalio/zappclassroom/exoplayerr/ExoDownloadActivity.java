/*
 * Shows the downloads held in the download tracker's map as a list that refreshes once per second,
 * and lets the user act on one download through a bottom sheet. onCreate sets up the toolbar and
 * list, fills the adapter once through loadVideos, then posts a Handler runnable. On each run the
 * runnable copies the map into a new list, passes it to the adapter's onNewData and posts itself
 * again. onStop cancels the pending run and onRestart posts it again, so the refresh loop runs
 * only while the activity is in view. openBottomSheet chooses buttons from a download's state and
 * sends start, resume, pause or remove requests to the shared download manager.
 */
package com.eldalio.zappclassroom.exoplayerr;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.eldalio.zappclassroom.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExoDownloadActivity extends AppCompatActivity {
    private DownloadedVideoAdapter downloadedVideoAdapter;
    private List<Download> downloadedVideoList;
    TextView txt_no_data;
    RecyclerView recyclerView;

    /**
     * onCreate, onStop and onRestart share these two fields, so the same runnable instance is
     * posted and removed.
     */
    private Handler handler;
    private Runnable runnableCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_download);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txt_no_data = findViewById(R.id.no_data);
        recyclerView = findViewById(R.id.recycler_view_downloaded_video);
        LinearLayoutManager movieLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(movieLinearLayoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // This must run before the first post, because the runnable calls downloadedVideoAdapter,
        // which is null until loadVideos creates it.
        loadVideos();


        // The no-argument Handler binds to the looper of the calling thread, here the UI thread,
        // so each refresh updates views on that thread.
        handler =new Handler();

        // Refreshes the download list every second
        runnableCode = new Runnable() {
            @Override
            public void run() {
                // A fresh list is built on every run, and its order follows the map's iteration
                // order.
                List<Download>  currentDownloads=new ArrayList<>();
                for(Map.Entry<Uri,Download> downloadEntry : AdaptiveExoplayer.getInstance().getDownloadTracker().downloads.entrySet()){
                    currentDownloads.add(downloadEntry.getValue());
                }
                downloadedVideoAdapter.onNewData(currentDownloads);
                // Posting this same instance keeps removeCallbacks(runnableCode) in onStop able to
                // stop the loop.
                handler.postDelayed(this, 1000);
            }
        };

        // The first run happens right away and does not wait a second.
        handler.post(runnableCode);
    }

    private void loadVideos() {

        downloadedVideoList = new ArrayList<>();
        for(Map.Entry<Uri,Download> downloadEntry : AdaptiveExoplayer.getInstance().getDownloadTracker().downloads.entrySet()){
            downloadedVideoList.add(downloadEntry.getValue());
        }
        downloadedVideoAdapter = new DownloadedVideoAdapter(ExoDownloadActivity.this,this);
        recyclerView.setAdapter(downloadedVideoAdapter);
        // The count is checked after addItems, so an empty tracker map shows the no-data text.
        downloadedVideoAdapter.addItems(downloadedVideoList);

        if (downloadedVideoAdapter.getItemCount() == 0) {
            txt_no_data.setVisibility(View.VISIBLE);
        } else
            txt_no_data.setVisibility(View.GONE);

    }
    public void openBottomSheet(Download download){
        View view = getLayoutInflater().inflate(R.layout.fragment_bottom_sheet_dialog, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        TextView tv_video_title = dialog.findViewById(R.id.tv_video_title);
        LinearLayout ll_start_download = dialog.findViewById(R.id.ll_start_download);
        LinearLayout ll_resume_download = dialog.findViewById(R.id.ll_resume_download);
        LinearLayout ll_pause_download = dialog.findViewById(R.id.ll_pause_download);
        LinearLayout ll_delete_download = dialog.findViewById(R.id.ll_delete_download);
        // Start is hidden by default and shown only for queued downloads. Any state other than
        // downloading, stopped or queued shows no start, pause or resume button.
        ll_start_download.setVisibility(View.GONE);
        // For example, a stopped download shows resume and delete, while a queued one shows start
        // and delete.
        if(download.state==Download.STATE_DOWNLOADING){
            ll_pause_download.setVisibility(View.VISIBLE);
            ll_resume_download.setVisibility(View.GONE);
        }else if(download.state==Download.STATE_STOPPED){
            ll_pause_download.setVisibility(View.GONE);
            ll_resume_download.setVisibility(View.VISIBLE);
        }else if (download.state==Download.STATE_QUEUED){
            ll_start_download.setVisibility(View.VISIBLE);
            ll_pause_download.setVisibility(View.GONE);
            ll_resume_download.setVisibility(View.GONE);
        }else {
            ll_start_download.setVisibility(View.GONE);
            ll_pause_download.setVisibility(View.GONE);
            ll_resume_download.setVisibility(View.GONE);
        }
        // Title is the last path segment of the request id
        String[] mySplit=download.request.id.split("/");
        tv_video_title.setText(mySplit[mySplit.length-1]);
        ll_start_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-submits the same request to the shared download manager.
                AdaptiveExoplayer.getInstance().getDownloadManager().addDownload(download.request);
                dialog.dismiss();
            }
        });
        // Clearing the stop reason resumes the download
        ll_resume_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdaptiveExoplayer.getInstance().getDownloadManager().addDownload(download.request,Download.STOP_REASON_NONE);
                dialog.dismiss();
            }
        });
        // Non-zero stop reason pauses the download
        ll_pause_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdaptiveExoplayer.getInstance().getDownloadManager().addDownload(download.request,1);
                dialog.dismiss();
            }
        });
        ll_delete_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal is keyed only by the request id.
                AdaptiveExoplayer.getInstance().getDownloadManager().removeDownload(download.request.id);
                dialog.dismiss();
            }
        });
        dialog.show();

    }
    @Override
    protected void onStop() {
        super.onStop();
        // Without this the handler would keep posting refreshes after the activity leaves view,
        // since each run schedules the next one.
        handler.removeCallbacks(runnableCode);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back in view after onStop: the refresh starts again.
        handler.post(runnableCode);
    }
}
