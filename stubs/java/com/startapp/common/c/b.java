// Stand-in for the StartApp SDK's cookie store: keeps cookies in the JDK's in-memory store.
package com.startapp.common.c;

import android.content.Context;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * The store behind a's CookieManager. Cookies last as long as the process.
 */
public class b implements CookieStore {

    private final CookieStore a = new CookieManager().getCookieStore();

    public b(Context context) {
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        a.add(uri, cookie);
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return a.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return a.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return a.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        return a.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        return a.removeAll();
    }
}
