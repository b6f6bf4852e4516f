// Stand-in for Google Mobile Ads: no ad is ever served.
package com.google.android.gms.ads;

/**
 * Receives the outcome of a load; every method does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
