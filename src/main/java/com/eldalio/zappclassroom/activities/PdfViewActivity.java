/*
 * Shows a PDF page by page. initView reads the "url" extra; a value starting with "http" goes
 * through downloadFile, which saves it into the external Downloads folder and then calls
 * showPages. Any other value is opened directly as a local file path. The download runs on
 * OkHttp's background thread, and every view change is posted back with runOnUiThread. showPages
 * renders each page into a bitmap and stacks the images in layout_pages.
 */
package com.eldalio.zappclassroom.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.eldalio.zappclassroom.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows the PDF named by the "url" extra page by page. A remote file is first saved in the app's
 * external Downloads folder, where the Downloads screen lists it.
 */
public class PdfViewActivity extends AppCompatActivity {
    ProgressDialog pDialog;
    LinearLayout layout_pages;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        initView();
    }

    public void initView() {
        // The title is the last path segment. For example, ".../notes/ch1.pdf" gives "ch1.pdf",
        // and a local path from the Downloads list gives the file name.
        url = getIntent().getStringExtra("url");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Uri.parse(url).getLastPathSegment());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pDialog = new ProgressDialog(this, R.style.ProgressDialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setCancelable(false);
        layout_pages = findViewById(R.id.layout_pages);

        // The prefix test matches both http and https. Anything else, such as the absolute path
        // DownloadAdapter passes, is opened as a file.
        if (url.startsWith("http")) {
            downloadFile();
        } else {
            showPages(new File(url));
        }
    }

    private void downloadFile() {
        // The file is named by the URL's last segment, so a later download with the same name
        // overwrites the earlier copy, because FileOutputStream truncates an existing file.
        final File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).getLastPathSegment());
        pDialog.show();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                boolean saved = false;
                // The output file is created even when the status is an error, which leaves an
                // empty file that is deleted below.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // On a non-2xx status the loop copies nothing. n is the number of bytes
                    // actually read, so a short final chunk is written exactly, with no padding
                    // from the 8192-byte buffer.
                    while (response.isSuccessful() && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    // Only true when the status was successful and the copy finished without an
                    // IOException.
                    saved = response.isSuccessful();
                } catch (IOException e) {
                    Log.e("MODEL", "" + e);
                }
                // Copied into a final local so the Runnable can read it.
                final boolean shown = saved;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onResponse runs on a background thread, so the dialog and views are
                        // touched only inside runOnUiThread.
                        pDialog.dismiss();
                        if (shown) {
                            showPages(file);
                        } else {
                            // Removes the empty or partial file, so the Downloads screen does not
                            // list it.
                            file.delete();
                            Toast.makeText(PdfViewActivity.this, "Server down", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("MODEL", "" + e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.dismiss();
                        Toast.makeText(PdfViewActivity.this, "Server down", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Draws every page into an image, one below the other.
     */
    private void showPages(File file) {
        // Try-with-resources closes the renderer first and then the descriptor. PdfRenderer allows
        // only one open page at a time, so each page is closed before the next is opened.
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Page sizes are in points, so an A4 page gives a 595×842 bitmap of 4-byte pixels,
                // about 2.0 MB. Every page's bitmap stays in memory at once.
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                // Fills the bitmap with white first, so areas the page leaves unpainted show as
                // white.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView image = new ImageView(this);
                // Keeps each page's aspect ratio when the image is scaled to fit the layout.
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                layout_pages.addView(image);
            }
        } catch (Exception e) {
            // Any failure, such as a file that is not a PDF, ends in a toast. Pages already added
            // before the failure stay on screen.
            e.printStackTrace();
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        }
    }
}
