/*
 * Static helpers for screens: a connectivity check on the active network, a non-cancelable alert
 * with one OK button, and hiding the home screen's downloads card according to a saved preference.
 */
package com.eldalio.zappclassroom.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.eldalio.zappclassroom.fragments.HomeFragment;

/**
 * Helpers shared by the screens: the network check, a plain alert and the downloads card.
 */
public class CommonMethod {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, as in airplane mode, gives false; so does a network that is present
        // but not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showAlert(String message, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The downloads card shows only when the "downloadCode" saved by HomeFragment is "1".
     */
    public static void hideDownloadMenu(Activity activity) {
        String downloadCode = PreferenceManager.getDefaultSharedPreferences(activity).getString("downloadCode", "");
        // It only ever hides: with "1" the card keeps whatever visibility it has.
        // HomeFragment.card_downloads is static and must already hold the card's view when this
        // runs.
        if (!"1".equals(downloadCode)) {
            HomeFragment.card_downloads.setVisibility(View.GONE);
        }
    }
}
