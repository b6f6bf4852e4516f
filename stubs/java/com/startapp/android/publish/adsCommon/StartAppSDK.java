// Stand-in for the StartApp ad SDK: no ad is ever served.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    private StartAppSDK() {
    }

    /** Nothing to set up: no ad is ever requested. */
    public static void init(Context context, String appId, boolean enabled) {
    }
}
