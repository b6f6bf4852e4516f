/*
 * Application subclass that records itself in a static field when created, so any code can reach
 * the shared Volley RequestQueue through getInstance. The queue and the ImageLoader are both built
 * lazily on first use, and the loader runs on that same queue with an in-memory LRU bitmap cache.
 */
package com.velneria.offlinePics.wallpapers.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the single Volley queue and image loader of the app.
 */
public class MyApp extends Application {

    private static MyApp instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until the framework calls this, which happens before any
        // activity of the app is created.
        instance = this;
    }

    public static synchronized MyApp getInstance() {
        return instance;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
                    (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // Requests sharing a tag can later be cancelled together through the queue's cancelAll.
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}
