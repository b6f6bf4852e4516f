/*
 * Keeps one static java.net.CookieManager and uses it to attach stored cookies to outgoing
 * HttpURLConnection requests and to record cookies from their responses. a(Context) or b(Context)
 * must run first to build the manager around a new b(applicationContext). Until then a() returns
 * null and both connection methods do nothing. For each request, call a(connection, url) before
 * connecting and b(connection, url) once headers arrive, so cookies set by one response are sent
 * on later requests to matching URLs.
 */
package com.startapp.common.c;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Holds one process-wide cookie store shared by every connection that goes through
 * a(HttpURLConnection, String) and b(HttpURLConnection, String).
 */
public class a {

    /**
     * Null until a(Context) runs; both connection methods read it only through a(), so they always
     * share the same instance.
     */
    private static CookieManager a;

    /**
     * Replaces any earlier manager; cookies from every host are accepted.
     */
    public static void a(Context applicationContext) {
        a =
                new CookieManager(new b(applicationContext), CookiePolicy.ACCEPT_ALL);
    }

    /**
     * On API levels below 9 the manager is never created, so the connection methods neither add
     * nor store cookies.
     */
    public static void b(Context context) {
        // java.net.CookieManager needs API level 9 (Gingerbread).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            a(context);
        }
    }

    /**
     * Adds the cookies stored for url as a Cookie header; call before connecting. Nothing is added
     * until a(Context) or b(Context) has run.
     */
    public static void a(HttpURLConnection urlConnection, String url) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            CookieManager cookieManager = a();
            if (cookieManager != null) {
                // call cookie manager to get cookie for this url
                Map<String, List<String>> cookie = cookieManager.get(URI.create(url), urlConnection.getRequestProperties());
                // Example: stored cookies a=1 and b=2 become one header "a=1; b=2". An empty map
                // or an empty list adds no header.
                if (cookie != null && cookie.size() > 0 &&
                        cookie.get("Cookie").size() > 0) {
                    // add cookie to connection
                    urlConnection.addRequestProperty("Cookie", TextUtils.join("; ", cookie.get("Cookie")));
                }
            }
        }
    }

    /**
     * Stores the response's cookies for url; call once the response headers are available.
     */
    public static void b(HttpURLConnection urlConnection, String url) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            CookieManager cookieManager = a();
            if (cookieManager != null) {
                // URI.create throws IllegalArgumentException on a malformed url, before anything
                // is stored.
                cookieManager.put(URI.create(url), urlConnection.getHeaderFields());
            }
        }
    }

    public static CookieManager a() {
        return a;
    }
}
