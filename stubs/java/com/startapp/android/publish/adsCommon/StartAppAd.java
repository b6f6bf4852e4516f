// Stand-in for the StartApp ad SDK: no ad is ever served.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

/**
 * A full-screen ad that is never available.
 */
public class StartAppAd extends Ad {

    public StartAppAd(Context context) {
    }

    /** Shows nothing; the listener hears adNotDisplayed at once. Returns whether an ad showed. */
    public boolean showAd(AdDisplayListener listener) {
        if (listener != null) {
            listener.adNotDisplayed(this);
        }
        return false;
    }
}
