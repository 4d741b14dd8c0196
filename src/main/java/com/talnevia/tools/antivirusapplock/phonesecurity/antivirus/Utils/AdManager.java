/*
 * Keeps one interstitial ad ready and loads banner and native ads into given views, but only when
 * AppUtils.canLoadAds allows ads. A lazily created singleton builds the shared interstitial and
 * sets a listener that requests a fresh ad whenever a load fails or a shown ad is closed. Showing
 * is throttled through a timestamp in the package-named shared preferences: showInterstitialAd
 * writes it and canShowAd requires 5000 ms to have passed. getInstance must run first, because
 * until then the static interstitial is null and loadInterstitialAd and showInterstitialAd do
 * nothing.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;

/*  Ad managers
 */
public class AdManager {

    private static AdManager instance = null;
    private static InterstitialAd interstitialAd = null;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (null == instance) {
            AppUtils.init();
            instance = new AdManager();
            // Built on the application instance rather than an activity, so the one interstitial
            // is shared by all screens.
            interstitialAd = new InterstitialAd(MyApplication.getInstance());
            interstitialAd.setAdUnitId(getAdUnitId());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failed load is requested again at once, through the same canLoadAds check.
                    AdManager.loadInterstitialAd();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Once the shown ad is closed, the next one is requested so a later show call
                    // has a loaded ad.
                    AdManager.loadInterstitialAd();
                }
            });
            // First request; after this the listener keeps the interstitial refilled.
            loadInterstitialAd();
        }
        return instance;
    }

    public static void loadBannerAd(Activity pActivity) {
        if (AppUtils.canLoadAds(MyApplication.getInstance())) {
            AdView mAdView = pActivity.findViewById(R.id.adView);
            // Layouts without an adView are left untouched, and the view is only made visible
            // after a load was requested.
            if (null != mAdView) {
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("C55BBBF6BC8A2C24CCC0214CE87CD46D").build();
                mAdView.loadAd(adRequest);
                mAdView.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void loadBannerAdInView(View pView) {
        if (AppUtils.canLoadAds(MyApplication.getInstance())) {
            AdView mAdView = pView.findViewById(R.id.adView);
            if (null != mAdView) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                mAdView.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void loadInterstitialAd() {
        // Calls made before getInstance find a null interstitial and do nothing.
        if ((null != interstitialAd) && AppUtils.canLoadAds(MyApplication.getInstance())) {
            final AdRequest adRequest = new AdRequest.Builder().addTestDevice("C55BBBF6BC8A2C24CCC0214CE87CD46D").build();
            interstitialAd.loadAd(adRequest);
        }
    }

    public static void loadNativeAd(View pView) {
        if (AppUtils.canLoadAds(MyApplication.getInstance())) {
            NativeExpressAdView mAdView = pView.findViewById(R.id.nadView);
            if (null != mAdView) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                mAdView.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void showInterstitialAd() {
        // Example: a previous show at time t and a call at t+3000 ms fail canShowAd, since 3000 <
        // 5000, so nothing is shown.
        if ((null != interstitialAd) && interstitialAd.isLoaded() && canShowAd()) {
            interstitialAd.show();
            // The timestamp is written only on this path, so skipped calls do not restart the 5000
            // ms wait.
            long currentTime = System.currentTimeMillis();
            SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences(MyApplication.getInstance().getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("lasttimeads", currentTime);
            editor.apply();
        }
    }

    public static boolean canShowAd() {
        SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences(MyApplication.getInstance().getPackageName(), Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first call passes, because the current time in
        // milliseconds is far above 5000.
        long lastTime = preferences.getLong("lasttimeads", 0);
        return System.currentTimeMillis() - lastTime >= 5000;
    }

    public static String getAdUnitId() {
        return MyApplication.getInstance().getString(R.string.full_ad_unit);
    }

}
