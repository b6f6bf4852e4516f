/*
 * Single-method callback; result is true when the checked network or server is available.
 */
package com.velneria.offlinePics.wallpapers.app;

/**
 * Receives the answer of a NetworkUtils check.
 */
public interface ResultCallback {
    void onResult(boolean result);
}
