/*
 * Builds the home screen: eight cards that each open another screen, and a banner carousel at the
 * top. When the view is created it empties the app's external downloads folder and, if a network
 * is available, enqueues five server requests: student status, device id check, app version,
 * banner images and notification id. The requests share one progress dialog and a set of id fields
 * filled from the logged-in user just before each request. A status or device-check reply of "2"
 * wipes the login preferences and returns to the login screen, and a version reply of "2" offers
 * an upgrade dialog. The carousel advances itself through a Timer that posts page changes to a
 * main-thread Handler, and that timer is cancelled when the view is destroyed.
 */
package com.eldalio.zappclassroom.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.eldalio.zappclassroom.R;
import com.eldalio.zappclassroom.activities.DownloadsActivity;
import com.eldalio.zappclassroom.activities.FeesActivity;
import com.eldalio.zappclassroom.activities.LoginActivity;
import com.eldalio.zappclassroom.activities.SubjectListActivity;
import com.eldalio.zappclassroom.activities.VideoClassActivity;
import com.eldalio.zappclassroom.adapters.DefaultPagerAdapter;
import com.eldalio.zappclassroom.adapters.DownloadAdapter;
import com.eldalio.zappclassroom.adapters.PagerHomeAdapter;
import com.eldalio.zappclassroom.response.DownloadResponse;
import com.eldalio.zappclassroom.response.ListResponse;
import com.eldalio.zappclassroom.service.RetroClient;
import com.eldalio.zappclassroom.utilities.CommonMethod;
import com.eldalio.zappclassroom.utilities.Database;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that the single onClick below serves all eight cards
 * registered in initView.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    View rootview;
    private Database db;
    private ViewPager viewPager;
    TabLayout tabLayout;
    ProgressDialog pDialog;
    /**
     * Request parameters read from the logged-in user or the device just before each call. They
     * are shared, so stid is overwritten in turn by the version, device and notification-id
     * requests.
     */
    String uid, stid, id, v_no, d_id, n_id, sid;
    /**
     * Full banner URLs built in the banner reply, each as a folder path followed by a file name.
     */
    String img_path1, img_path2, img_path3, img_path4;
    Timer timer;
    DownloadAdapter downloadAdapter;
    List<File> path_vid;
    private PagerHomeAdapter pagerHomeAdapter;
    private DefaultPagerAdapter defaultPagerAdapter;
    /**
     * Index of the next carousel page to show. It is post-incremented on each tick and reset to 0
     * once it reaches the page count.
     */
    int currentPage = 0;
    /**
     * The first carousel tick fires 1 s after scheduling, and later ticks follow every 5 s.
     */
    final long DELAY_MS = 1000;
    final long PERIOD_MS = 5000;
    /**
     * Public static card fields are reassigned in every initView, so they always refer to the
     * cards of the most recently created view.
     */
    public static CardView card_video_class, card_live_video_class, card_stream_class, card_pta, card_exam,card_study, card_fees, card_downloads;
    private static final String ALGO_SECRET_KEY_GENERATOR = "AES";
    private static final String ALGO_RANDOM_NUM_GENERATOR = "SHA1PRNG";
    private static final int IV_LENGTH = 16;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_home, container, false);
        initView();
        return rootview;
    }

    public void initView() {

        // The logged-in user read from this database supplies the ids sent with every request
        // below.
        db = Database.getInstance(getActivity());

        // One non-cancelable dialog with a transparent window is shared by all requests. Each
        // request shows it, and its callbacks dismiss it on the outcomes they handle.
        pDialog = new ProgressDialog(getActivity(), R.style.ProgressDialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setCancelable(false);

        card_video_class = rootview.findViewById(R.id.card_video_class);
        card_live_video_class = rootview.findViewById(R.id.card_live_video_class);
        card_stream_class = rootview.findViewById(R.id.card_stream_class);
        card_study = rootview.findViewById(R.id.card_study);
        card_pta = rootview.findViewById(R.id.card_pta);
        card_exam = rootview.findViewById(R.id.card_exam);
        card_fees = rootview.findViewById(R.id.card_fees);
        card_downloads = rootview.findViewById(R.id.card_downloads);

        card_video_class.setOnClickListener(this);
        card_live_video_class.setOnClickListener(this);
        card_stream_class.setOnClickListener(this);
        card_study.setOnClickListener(this);
        card_pta.setOnClickListener(this);
        card_exam.setOnClickListener(this);
        card_fees.setOnClickListener(this);
        card_downloads.setOnClickListener(this);

        CommonMethod.hideDownloadMenu(getActivity());
        // Runs on every view creation, so files left in the downloads folder do not outlive the
        // home screen being rebuilt.
        deleteExternalFile();

        // All five requests run only with a network. Without one, an alert is shown and no banner
        // adapter is ever set, so the pager stays empty.
        if (CommonMethod.isNetworkAvailable(getActivity())) {
            StudentStatusRetrofit2Api();
            CheckDeviceIDRetrofit2Api();
            VersionRetrofit2Api();
            BannerImageRetrofit2Api();
            FirebaseIDRetrofit2Api();
        } else {
            CommonMethod.showAlert("Internet Connectivity Failure", getActivity());
        }
    }

    @Override
    public void onClick(View view) {

        // Each branch compares the clicked view by identity with the static card fields. Several
        // screens share one activity and tell their mode apart by the "key" extra.
        if (view == card_video_class) {
            Intent video_class = new Intent(getActivity(), SubjectListActivity.class);
            video_class.putExtra("key", "video_class");
            startActivity(video_class);
            // Besides opening the subject list, the video card asks the server for the student's
            // download code, which is stored in the default shared preferences.
            DownloadRetrofit2Api();
        }
        if (view == card_live_video_class) {
            Intent live_video_class = new Intent(getActivity(), VideoClassActivity.class);
            live_video_class.putExtra("key", "live_video");
            startActivity(live_video_class);
        }
        if (view == card_stream_class) {
            Intent stream_video_class = new Intent(getActivity(), VideoClassActivity.class);
            stream_video_class.putExtra("key", "stream_video");
            startActivity(stream_video_class);
        }
        if (view == card_study) {
            Intent study = new Intent(getActivity(), SubjectListActivity.class);
            study.putExtra("key", "study_material");
            startActivity(study);
        }
        if (view == card_pta) {
            Intent video_class = new Intent(getActivity(), VideoClassActivity.class);
            video_class.putExtra("key", "pta");
            startActivity(video_class);
        }
        if (view == card_exam) {
            Intent exam = new Intent(getActivity(), SubjectListActivity.class);
            exam.putExtra("key", "exam");
            startActivity(exam);
        }
        if (view == card_fees) {
            Intent fees = new Intent(getActivity(), FeesActivity.class);
            startActivity(fees);
        }
        if (view == card_downloads) {
            Intent offline = new Intent(getActivity(), DownloadsActivity.class);
            startActivity(offline);
        }
    }



    /**
     * Requests the institution's logo and up to three banner images for the user's sl_user_id,
     * then builds the carousel from whatever image URLs the reply yields. If there are none, a
     * default adapter is used instead.
     */
    public void BannerImageRetrofit2Api() {
        // A failure reading the user is only logged, and the request is still enqueued with
        // whatever uid holds.
        try {
            uid = db.getLoggedUser().getSl_user_id();
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            banner_image(uid).enqueue(new Callback<ListResponse>() {

                @Override
                public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                    // A reply to a fragment already left has no activity to show it on
                    if (getActivity() == null) return;
                    ListResponse resource = response.body();

                    if (resource == null) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), "Server down", Toast.LENGTH_SHORT).show();

                    }

                    if (resource != null) {
                        String responsecode = resource.getResponsecode();

                        // Only "0" is treated as a failure. Any other code, including a null one,
                        // goes on to build the carousel.
                        if (responsecode != null && responsecode.equals("0")) {
                            pDialog.dismiss();
                            Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();

                        } else {

                            pDialog.dismiss();

                            ArrayList<String> image_list = new ArrayList<>();

                            // Each URL is added only when both its path and name are non-empty, in
                            // the order logo, b1, b2, b3. For example, path "img/" with name
                            // "b1.jpg" becomes "img/b1.jpg". A null field throws here, and the
                            // empty catch keeps only the entries added before it.
                            try {

                                String logo_path = resource.getUser().getUser0().getUim_logo_org();
                                String logo = resource.getUser().getUser0().getUim_logo();
                                String b1_path = resource.getUser().getUser0().getUim_b1_org();
                                String b1 = resource.getUser().getUser0().getUim_b1();
                                String b2_path = resource.getUser().getUser0().getUim_b2_org();
                                String b2 = resource.getUser().getUser0().getUim_b2();
                                String b3_path = resource.getUser().getUser0().getUim_b3_org();
                                String b3 = resource.getUser().getUser0().getUim_b3();

                                if(!logo_path.equals("") && !logo.equals("")) {
                                    img_path1 = logo_path + logo;
                                    image_list.add(img_path1);
                                }
                                if(!b1_path.equals("") && !b1.equals("")) {
                                    img_path2 = b1_path + b1;
                                    image_list.add(img_path2);
                                }
                                if(!b2_path.equals("") && !b2.equals("")) {
                                    img_path3 = b2_path + b2;
                                    image_list.add(img_path3);
                                }
                                if(!b3_path.equals("") && !b3.equals("")) {
                                    img_path4 = b3_path + b3;
                                    image_list.add(img_path4);
                                }

                            }catch (Exception e){ }

                           try {
                                // Without any server image the default adapter is shown, and the
                                // ticker wraps after index 2, cycling pages 0, 1, 2, 0.
                                if (image_list.isEmpty()) {

                                     defaultPagerAdapter = new DefaultPagerAdapter(getActivity());
                                     viewPager = rootview.findViewById(R.id.view_pager);
                                     viewPager.setAdapter(defaultPagerAdapter);
                                     tabLayout =  rootview.findViewById(R.id.tab_layout);
                                     tabLayout.setupWithViewPager(viewPager, true);
                                     // A Handler created here binds to the main thread's looper,
                                     // because Retrofit delivers onResponse on the main thread on
                                     // Android.
                                     final Handler handler = new Handler();
                                     final Runnable Update = new Runnable() {
                                         public void run() {
                                             // Trace: currentPage 2 shows page 2 and becomes 3, so
                                             // the next tick resets it to 0 before showing page 0.
                                             if (currentPage == 3)
                                                 currentPage = 0;
                                             viewPager.setCurrentItem(currentPage++, true);
                                         }
                                     };
                                     // The Timer callback runs on a background thread, so the page
                                     // change is posted to a Handler created on the main thread.
                                     // The timer is cancelled with the view in onDestroyView.
                                     timer = new Timer(); // This will create a new Thread
                                     timer.schedule(new TimerTask() { // task to be scheduled
                                         @Override
                                         public void run() {
                                             handler.post(Update);
                                         }
                                     }, DELAY_MS, PERIOD_MS);

                                }

                                else{

                                     // With server images the pager holds exactly image_list, so
                                     // the ticker wraps at its size.
                                     pagerHomeAdapter = new PagerHomeAdapter(getActivity(), image_list);
                                     viewPager = rootview.findViewById(R.id.view_pager);
                                     viewPager.setAdapter(pagerHomeAdapter);
                                     tabLayout =  rootview.findViewById(R.id.tab_layout);
                                     tabLayout.setupWithViewPager(viewPager, true);
                                     final Handler handler = new Handler();
                                     final Runnable Update = new Runnable() {
                                         public void run() {
                                             // With two images: 0 is shown and currentPage becomes
                                             // 1, then 1 is shown and it becomes 2, which equals
                                             // the size, so the next tick shows 0 again.
                                             if (currentPage == image_list.size())
                                                 currentPage = 0;
                                             viewPager.setCurrentItem(currentPage++, true);
                                         }
                                     };
                                     // This overwrites the timer field, so onDestroyView can
                                     // cancel only the timer created most recently.
                                     timer = new Timer(); // This will create a new Thread
                                     timer.schedule(new TimerTask() { // task to be scheduled
                                         @Override
                                         public void run() {
                                             handler.post(Update);
                                         }
                                     }, DELAY_MS, PERIOD_MS);
                                }
                           } catch (Exception e) { e.printStackTrace(); }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ListResponse> call, Throwable t) {
                    // On a network or parsing failure the dialog is closed and the error logged.
                    // No carousel is built, so the pager stays without an adapter.
                    pDialog.dismiss();
                    Log.e("MODEL", "" + t);

                }
            });
        } catch (Exception e) { e.printStackTrace(); }
    }

    private Call<ListResponse> banner_image(String user_id) {
        return RetroClient.getApiService().banner_image(user_id);
    }

    /**
     * Sends the student's sl_id and stores the returned response code under "downloadCode" in the
     * default shared preferences.
     */
    public void DownloadRetrofit2Api() {
        try {
            id = db.getLoggedUser().getSl_id();
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            student_download(id).enqueue(new Callback<DownloadResponse>() {

                @Override
                public void onResponse(Call<DownloadResponse> call, Response<DownloadResponse> response) {
                    if (getActivity() == null) return;
                    DownloadResponse resource = response.body();

                    if (resource == null) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), "Server down", Toast.LENGTH_SHORT).show();
                    }

                    if (resource != null) {
                        String responsecode = resource.getResponsecode();

                        // The code is stored before any checks, so a null or unrecognised code is
                        // saved as well.
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                        editor.putString("downloadCode", responsecode);      //save download_code response to shared preference
                        editor.apply();

                        if (responsecode != null && responsecode.equals("0")) {
                            pDialog.dismiss();
                            Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                        }

                        if (responsecode != null && responsecode.equals("1")) {
                            pDialog.dismiss();
                        }
                        if (responsecode != null && responsecode.equals("2")) {
                            pDialog.dismiss();

                        }
                    }
                }

                @Override
                public void onFailure(Call<DownloadResponse> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("MODEL", "" + t);

                }
            });
        } catch (Exception e) { e.printStackTrace(); }
    }

    private Call<DownloadResponse> student_download(String sl_id) {
        return RetroClient.getApiService().student_download(sl_id);
    }

    /**
     * Reports the student's sl_id and the installed app version, prefixed "V_": a versionName "N"
     * is sent as "V_N". A reply code of "2" shows a dialog offering the update.
     */
    public void VersionRetrofit2Api() {
        try {
            stid = db.getLoggedUser().getSl_id();
            // The prefix is added to the versionName read from the package manager. If that lookup
            // throws, the catch leaves v_no unchanged and the request still goes out.
            v_no = "V_"+getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            apk_version(stid,v_no).enqueue(new Callback<ListResponse>() {

                @Override
                public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                    if (getActivity() == null) return;
                    ListResponse resource = response.body();

                    if (resource == null) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), "Server down", Toast.LENGTH_SHORT).show();
                    }

                    if (resource != null) {
                        String responsecode = resource.getResponsecode();

                        if (responsecode != null && responsecode.equals("0")) {
                            pDialog.dismiss();
                            Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                        }

                        if (responsecode != null && responsecode.equals("1")) {
                            pDialog.dismiss();
                        }
                        if (responsecode != null && responsecode.equals("2")) {
                            pDialog.dismiss();

                            // The server's message text becomes the body of the upgrade dialog.
                            String msg = resource.getResponsemsg();

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Upgrade")
                                    .setMessage(msg)
                                    .setCancelable(true)
                                    .setPositiveButton("UPDATE NOW", new DialogInterface.OnClickListener() {
                                        // Opens the store listing for this package through the
                                        // market scheme. If no app handles it, startActivity
                                        // throws and the same listing is opened as a web page. The
                                        // host activity is finished in either case.
                                        public void onClick(final DialogInterface dialog, int id) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse("market://details?id=com.eldalio.zappclassroom"));
                                            try {
                                                startActivity(intent);
                                                getActivity().finish();
                                            } catch (Exception anfe) {
                                                // No store app available, open the store page in a browser instead
                                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.eldalio.zappclassroom"));
                                                startActivity(intent);
                                                getActivity().finish();
                                            }
                                        }
                                    })
                                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            // The listener returns true for every key, so all key presses are
                            // consumed while the dialog is up. Back closes the dialog and also
                            // finishes the host activity.
                            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                    return true;
                                }
                            });
                            AlertDialog alert = builder.create();
                            // Touches outside do not dismiss the dialog, so it closes only through
                            // its buttons or Back.
                            alert.setCanceledOnTouchOutside(false);
                            alert.show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ListResponse> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("MODEL", "" + t);
                }
            });
        } catch (Exception e) { e.printStackTrace(); }
    }

    private Call<ListResponse> apk_version(String sl_id, String version_no) {
        return RetroClient.getApiService().apk_version(sl_id,version_no);
    }


    /**
     * Checks the student's status by sl_id. A code of "2" clears the LOGIN_PREF preferences, shows
     * the server message and replaces the host activity with the login screen.
     */
    public void StudentStatusRetrofit2Api() {
        try {
        id = db.getLoggedUser().getSl_id();
        pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            student_status(id).enqueue(new Callback<ListResponse>() {

                @Override
                public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                    if (getActivity() == null) return;
                    ListResponse resource = response.body();

                    if (resource == null) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), "Server down", Toast.LENGTH_SHORT).show();
                    }

                    if (resource != null) {
                        String responsecode = resource.getResponsecode();
                        if (responsecode != null && responsecode.equals("0")) {
                            pDialog.dismiss();
                            Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                        }

                        if (responsecode != null && responsecode.equals("1")) {
                            pDialog.dismiss();
                        }
                        if (responsecode != null && responsecode.equals("2")) {
                            pDialog.dismiss();
                            try {
                                String msg = resource.getResponsemsg();
                                // commit writes synchronously, so the login preferences are
                                // already empty when the login screen starts.
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("LOGIN_PREF", Context.MODE_PRIVATE).edit();
                                editor.clear();
                                editor.commit();
                                // The message, the login screen and the finish run only when
                                // commit reports a successful write.
                                if (editor.commit()) {
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                    getActivity().finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ListResponse> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("MODEL", "" + t);

                }
            });
        } catch (Exception e) { e.printStackTrace(); }
    }

    private Call<ListResponse> student_status(String sl_id) {
        return RetroClient.getApiService().student_status(sl_id);
    }

    /**
     * Sends the student's sl_id together with the platform ANDROID_ID. Code "2" is handled exactly
     * like the status check: login data cleared, back to login.
     */
    public void CheckDeviceIDRetrofit2Api() {
        try {
            stid = db.getLoggedUser().getSl_id();
            // ANDROID_ID is read from the secure settings through the host activity's content
            // resolver.
            d_id= Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            check_device_id(stid,d_id).enqueue(new Callback<ListResponse>() {

                @Override
                public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                    if (getActivity() == null) return;
                    ListResponse resource = response.body();

                    if (resource == null) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), "Server down", Toast.LENGTH_SHORT).show();

                    }

                    if (resource != null) {
                        String responsecode = resource.getResponsecode();
                        if (responsecode != null && responsecode.equals("0")) {

                            pDialog.dismiss();
                            Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();

                        }

                        if (responsecode != null && responsecode.equals("1")) {

                            pDialog.dismiss();

                        }
                        if (responsecode != null && responsecode.equals("2")) {

                            pDialog.dismiss();
                            try {
                                String msg = resource.getResponsemsg();
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("LOGIN_PREF", Context.MODE_PRIVATE).edit();
                                editor.clear();
                                editor.commit();
                                if (editor.commit()) {
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                    getActivity().finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ListResponse> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("MODEL", "" + t);

                }
            });
        } catch (Exception e) { e.printStackTrace(); }
    }

    private Call<ListResponse> check_device_id(String sl_id, String device_id) {
        return RetroClient.getApiService().check_device_id(sl_id,device_id);
    }

    /**
     * Sends the student's sl_id together with the notification registration id stored under
     * "regId" in the "ah_firebase" preferences.
     */
    public void FirebaseIDRetrofit2Api() {

        try {
            // getString returns null when no id has been stored yet, and that null is then sent as
            // n_id.
            final String regId = getActivity().getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null);
            stid = db.getLoggedUser().getSl_id();
            n_id = regId;
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            firebase_id(stid,n_id).enqueue(new Callback<ListResponse>() {

                @Override
                public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                    if (getActivity() == null) return;
                    ListResponse resource = response.body();

                    if (resource == null) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), "Server down", Toast.LENGTH_SHORT).show();

                    }

                    if (resource != null) {
                        String responsecode = resource.getResponsecode();

                        // Only "0" shows a retry message. Every other code, including null, just
                        // closes the dialog.
                        if (responsecode != null && responsecode.equals("0")) {
                            pDialog.dismiss();
                            Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ListResponse> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("MODEL", "" + t);

                }
            });
        } catch (Exception e) { e.printStackTrace(); }
    }

    private Call<ListResponse> firebase_id(String sl_id, String n_id) {
        return RetroClient.getApiService().firebase_id(sl_id,n_id);
    }


    /**
     * Cancelling the timer stops further ticks from posting page changes against a destroyed view.
     * A timer from an earlier banner load that was overwritten is not reached here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) timer.cancel();
    }

    /**
     * Deletes every entry listed directly in the app-specific external Downloads folder. The
     * result of delete is ignored, and File.delete does not remove a non-empty subfolder.
     */
    public void deleteExternalFile(){
        //Check if there are any files in the folder, if there are, delete them

        //Cycle through directory and delete files
        String my_path = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
        File folder = new File(my_path);
        // listFiles returns null when the folder is missing or unreadable, and the null check then
        // skips the loop.
        File[] files = folder.listFiles();

        if(files != null) {
            for (int i = 0; i < files.length; i++) {
                try {

                    // The file is rebuilt from the folder path and the entry's name, which names
                    // the same entry as files[i].
                    File file = new File(my_path, files[i].getName());
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    // A failure on one file is logged, and the loop moves on to the rest.
                    Log.e("App", "Exception while deleting file " + e.getMessage());
                }
            }
        }
    }
}
