/*
 * Main screen after login. onCreate runs initView, which sets up the toolbar, a bottom navigation
 * that swaps one fragment into frame_container, and a broadcast receiver.
 * NotificationCountRetrofit2Api fetches the unread count into notification_count and calls
 * invalidateOptionsMenu, so onCreateOptionsMenu rebuilds the title from it. The receiver is
 * registered only between onResume and onPause, so broadcasts sent while the screen is paused are
 * missed, and onResume fetches the count again to make up for that.
 */
package com.eldalio.zappclassroom.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.eldalio.zappclassroom.R;
import com.eldalio.zappclassroom.fragments.HomeFragment;
import com.eldalio.zappclassroom.fragments.ProfileFragment;
import com.eldalio.zappclassroom.fragments.SupportingAppsFragment;
import com.eldalio.zappclassroom.response.ListResponse;
import com.eldalio.zappclassroom.service.RetroClient;
import com.eldalio.zappclassroom.utilities.CommonMethod;
import com.eldalio.zappclassroom.utilities.Database;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts the home, profile and supporting-apps tabs. The toolbar shows the unread notification
 * count, recounted on every return and on each "pushNotification" broadcast, and offers logout.
 */
public class DashboardActivity extends AppCompatActivity {

    /**
     * Singleton store: read for the logged user's id and cleared on logout.
     */
    private Database db;
    String sid;
    /**
     * Starts at 0, so the menu shows "Notifications (0)" until the first successful reply.
     */
    int notification_count;
    /**
     * Created once in initView; onResume registers it and onPause unregisters it.
     */
    BroadcastReceiver pushReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        initView();
    }

    public void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        db = Database.getInstance(this);

        BottomNavigationView bottom_navigation = findViewById(R.id.bottom_navigation);
        // Any item other than profile and apps, home included, loads HomeFragment. Returning true
        // marks the tapped item as selected.
        bottom_navigation.setOnItemSelectedListener(new BottomNavigationView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.nav_profile) {
                    loadFragment(new ProfileFragment());
                } else if (item.getItemId() == R.id.nav_apps) {
                    loadFragment(new SupportingAppsFragment());
                } else {
                    loadFragment(new HomeFragment());
                }
                return true;
            }
        });
        // After a recreation the fragment manager has already put back the shown tab
        if (getSupportFragmentManager().findFragmentById(R.id.frame_container) == null) {
            // On a fresh start the container is empty, so the home tab is shown first.
            loadFragment(new HomeFragment());
        }

        // The intent's contents are not read; any broadcast that matches the filter only triggers
        // a fresh count.
        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NotificationCountRetrofit2Api();
            }
        };

        // When the launching intent carries a "message" extra, it is shown once as an alert.
        String message = getIntent().getStringExtra("message");
        if (message != null) {
            CommonMethod.showAlert(message, this);
        }
    }

    private void loadFragment(Fragment fragment) {
        // replace removes whatever fragment the container holds, so only one tab is present.
        // Because nothing is added to the back stack, Back leaves the activity instead of stepping
        // back through tabs.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so the receiver is never registered twice.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("pushNotification"));
        // Without a network connection the count keeps its last value.
        if (CommonMethod.isNetworkAvailable(this)) {
            NotificationCountRetrofit2Api();
        }
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        // Runs again after each invalidateOptionsMenu. For example, a fetched count of 3 gives the
        // title "Notifications (3)".
        menu.findItem(R.id.action_notification).setTitle("Notifications (" + notification_count + ")");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_notification) {
            startActivity(new Intent(this, NotificationListActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_logout) {
            // Clears the stored user and the LOGIN_PREF flag, so LoginActivity's "logged_in" check
            // finds false and shows the form. commit writes synchronously, so the flag is gone
            // before LoginActivity reads it, and finish drops the dashboard from the back stack.
            db.logout();
            getSharedPreferences("LOGIN_PREF", MODE_PRIVATE).edit().clear().commit();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void NotificationCountRetrofit2Api() {
        try {
            // A failed lookup is only logged. sid then keeps its previous value (null on the first
            // call), and the request below is still sent with it.
            sid = db.getLoggedUser().getSl_id();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new_notification(sid).enqueue(new Callback<ListResponse>() {
                @Override
                public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                    // Retrofit gives a null body for a non-2xx status or an empty reply.
                    ListResponse resource = response.body();
                    if (resource == null) {
                        Toast.makeText(DashboardActivity.this, "Server down", Toast.LENGTH_SHORT).show();
                    }
                    if (resource != null) {
                        String response1 = resource.getResponsecode();
                        // Only "0" counts as failure; any other code, including a null one, is
                        // taken as success and its count is used.
                        if (response1 != null && response1.equals("0")) {
                            Toast.makeText(DashboardActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                        } else {
                            notification_count = resource.getNotification_count();
                            invalidateOptionsMenu();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ListResponse> call, Throwable t) {
                    // A network failure is only logged, and the shown count stays as it was.
                    Log.e("MODEL", "" + t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Call<ListResponse> new_notification(String sl_id) {
        return RetroClient.getApiService().new_notification(sl_id);
    }
}
