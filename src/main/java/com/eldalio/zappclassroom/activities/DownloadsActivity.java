/*
 * Lists the files in the app's external Downloads directory, where PdfViewActivity saves remote
 * notes, through a DownloadAdapter. When the folder is empty, the no_data text is shown instead.
 * The folder is read once in initView, so a file saved later appears only when this screen is
 * created again.
 */
package com.eldalio.zappclassroom.activities;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalio.zappclassroom.R;
import com.eldalio.zappclassroom.adapters.DownloadAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the notes saved in the app's external Downloads folder; a tap opens one.
 */
public class DownloadsActivity extends AppCompatActivity {
    RecyclerView recycler_view;
    DownloadAdapter downloadAdapter;
    List<File> path_vid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        initView();
    }

    public void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Downloads");
        setSupportActionBar(toolbar);
        // Shows the up arrow; the click listener below just finishes this screen rather than
        // navigating to a parent.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));

        // listFiles returns null when the path is not a readable directory, for example before
        // anything has been saved; that case becomes an empty list. Every entry is listed with no
        // filter on file type.
        File[] files = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles();
        path_vid = files == null ? new ArrayList<File>() : Arrays.asList(files);
        downloadAdapter = new DownloadAdapter(path_vid);
        // When there are no files the adapter is never attached, and the list is hidden behind the
        // no_data text.
        if (downloadAdapter.getItemCount() == 0) {
            TextView no_data = findViewById(R.id.no_data);
            no_data.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        } else {
            recycler_view.setAdapter(downloadAdapter);
        }
    }
}
