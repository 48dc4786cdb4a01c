/*
 * Launcher screen. onCreate checks the "logged_in" flag in LOGIN_PREF; if it is set, the screen
 * opens the dashboard and finishes before any layout is inflated. Otherwise the login button calls
 * onClick, which checks the network and runs LoginRetrofit2Api to send the trimmed email, the
 * password and this device's ANDROID_ID. On code "1" the user is stored in Database and the flag
 * is set, which later launches rely on. DashboardActivity's logout clears both.
 */
package com.eldalio.zappclassroom.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.eldalio.zappclassroom.R;
import com.eldalio.zappclassroom.response.LoginResponse;
import com.eldalio.zappclassroom.service.RetroClient;
import com.eldalio.zappclassroom.utilities.CommonMethod;
import com.eldalio.zappclassroom.utilities.Database;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher screen: logs the student in with email, password and this device's ANDROID_ID. A
 * student already marked as logged in in LOGIN_PREF goes straight to the dashboard.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private Database db;
    ProgressDialog pDialog;
    EditText edt_email, edt_password;
    Button btn_login;
    String device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips setContentView and initView, so the view fields stay null and the
        // activity only hands off to the dashboard.
        if (getSharedPreferences("LOGIN_PREF", MODE_PRIVATE).getBoolean("logged_in", false)) {
            startActivity(new Intent(this, DashboardActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        initView();
    }

    public void initView() {
        db = Database.getInstance(this);
        pDialog = new ProgressDialog(this, R.style.ProgressDialog);
        // The transparent window background leaves only the spinner visible. Non-cancelable, the
        // dialog can't be closed with Back, and while it shows it covers the button, so a second
        // tap can't start another request.
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setCancelable(false);

        edt_email = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_password);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (CommonMethod.isNetworkAvailable(this)) {
            LoginRetrofit2Api();
        } else {
            CommonMethod.showAlert("Internet Connectivity Failure", this);
        }
    }

    /**
     * Code "1" stores the user and opens the dashboard; any other code shows the server's message.
     */
    public void LoginRetrofit2Api() {
        // ANDROID_ID is a device-level identifier kept in secure settings, sent together with the
        // credentials.
        device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        pDialog.show();
        try {
            // Only the email is trimmed. The password is sent exactly as typed, so any spaces
            // around it are part of it.
            userLogin(edt_email.getText().toString().trim(), edt_password.getText().toString(), device_id)
                    .enqueue(new Callback<LoginResponse>() {
                        @Override
                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                            LoginResponse loginResponse = response.body();
                            // Retrofit gives a null body for a non-2xx status or an empty reply.
                            if (loginResponse == null) {
                                pDialog.dismiss();
                                Toast.makeText(LoginActivity.this, "Server down", Toast.LENGTH_SHORT).show();
                            }
                            if (loginResponse != null) {
                                pDialog.dismiss();
                                // Calling equals on the literal avoids a NullPointerException when
                                // the code is null; a null or any other code goes to the else
                                // branch.
                                if ("1".equals(loginResponse.getResponsecode())) {
                                    // The user is stored first so the dashboard's getLoggedUser
                                    // finds it.
                                    db.login(loginResponse.getUser());
                                    SharedPreferences.Editor editor = getSharedPreferences("LOGIN_PREF", MODE_PRIVATE).edit();
                                    editor.putBoolean("logged_in", true);
                                    // commit writes synchronously, so the flag is on disk before
                                    // the dashboard starts.
                                    editor.commit();
                                    startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                                    // Finishing removes the login screen from the back stack, so
                                    // Back from the dashboard leaves the app.
                                    finish();
                                } else {
                                    Toast.makeText(LoginActivity.this, loginResponse.getResponsemsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginResponse> call, Throwable t) {
                            // The dialog is dismissed so the user can tap login again; the failure
                            // itself is only logged.
                            pDialog.dismiss();
                            Log.e("MODEL", "" + t);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Call<LoginResponse> userLogin(String email, String password, String device_id) {
        return RetroClient.getApiService().userLogin(email, password, device_id);
    }
}
