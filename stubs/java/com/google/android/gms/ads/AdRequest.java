// Stand-in for Google Mobile Ads: no ad is ever served.
package com.google.android.gms.ads;

/**
 * What a load asks for. Nothing is ever requested, so it carries nothing.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
