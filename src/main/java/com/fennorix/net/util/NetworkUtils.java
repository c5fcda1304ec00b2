/*
 * Answers connectivity questions from the active network that ConnectivityManager reports; a
 * missing service or no active network counts as offline in every check.
 */
package com.fennorix.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public final class NetworkUtils {

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** A network is connected or connecting. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = active(context);
        // Connecting also counts, so this can be true before data can flow; isNetworkConnected
        // requires a finished connection.
        return info != null && info.isConnectedOrConnecting();
    }

    /** A network is fully connected. */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    /** The connected network is Wi-Fi. */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = active(context);
        // Needs both a finished connection and the Wi-Fi type, so a Wi-Fi link that is still
        // connecting gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi(Context context) {
        // Gives the same answer as isWifiConnected.
        return isWifiConnected(context);
    }
}
