/*
 * Stand-in for Google Mobile Ads, an ad service that is not served here. It holds only the members
 * the app calls; it never loads or shows an ad and calls back nothing.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Called when an ad is closed. */
    public void onAdClosed() {
    }
}
