// Stand-in for the StartApp ad SDK: no ad is ever served.
package com.startapp.android.publish.adsCommon;

/**
 * An ad, as handed to the display listener.
 */
public abstract class Ad {
}
