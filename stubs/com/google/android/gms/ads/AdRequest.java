/*
 * Stand-in for Google Mobile Ads, an ad service that is not served here. It holds only the members
 * the app calls; it never loads or shows an ad and calls back nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
