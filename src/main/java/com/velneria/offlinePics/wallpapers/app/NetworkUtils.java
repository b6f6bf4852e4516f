/*
 * Two connectivity checks that report through ResultCallback. checkConnection queries
 * ConnectivityManager and answers at once. pingAndNotify opens an HTTP connection to the stored
 * "domain" on a new background thread and posts the answer through a main-looper Handler, so
 * callers may touch views inside the callback.
 */
package com.velneria.offlinePics.wallpapers.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

    /**
     * In milliseconds, and used for both the connect and read timeouts, so an unresponsive server
     * yields false after about three seconds for each phase.
     */
    private static final int PING_TIMEOUT = 3000;

    /**
     * Answers on the caller's thread whether the device has a connected network.
     */
    public static void checkConnection(Context context, ResultCallback callback) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        callback.onResult(info != null && info.isConnected());
    }

    /**
     * Answers on the main thread whether the server of the stored "domain" answers at all.
     */
    public static void pingAndNotify(Context context, final ResultCallback callback) {
        final String domain = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("domain", "");
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean reachable = false;
                // An empty or absent domain reports false without any network call.
                if (!domain.isEmpty()) {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(domain).openConnection();
                        connection.setConnectTimeout(PING_TIMEOUT);
                        connection.setReadTimeout(PING_TIMEOUT);
                        // Any HTTP status, even an error code, counts as reachable; only an
                        // exception, such as a timeout or a malformed URL, gives false.
                        connection.getResponseCode();
                        connection.disconnect();
                        reachable = true;
                    } catch (Exception e) {
                        reachable = false;
                    }
                }
                // Copied into a final local so the posted Runnable can capture it.
                final boolean result = reachable;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }
}
