package com.ralvolia.bestphotoeditor.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network; safe to call from any thread.
 */
public class ConnectionDetector {

    private Context context;

    public ConnectionDetector(Context context) {
        // Holds the application context, so a detector kept past a screen does not keep that
        // screen alive.
        this.context = context.getApplicationContext();
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as no connection.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network also reads as false.
        return info != null && info.isConnected();
    }
}
