// Stand-in for Google Mobile Ads: no ad is ever served.
package com.google.android.gms.ads;

public class AdSize {

    /** Full screen width, height chosen by the screen size. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
