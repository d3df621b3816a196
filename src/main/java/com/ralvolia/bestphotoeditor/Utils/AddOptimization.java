/*
 * Loads and shows one interstitial per call: loadADAudiounce asks Audience Network for an ad and
 * shows it as soon as it loads, and only on an error falls back to an AdMob interstitial on the
 * same context. The context is one static shared by every caller and set by the latest constructor
 * call; the open store activity is used when none has been set.
 */
package com.ralvolia.bestphotoeditor.Utils;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.ralvolia.bestphotoeditor.fragments.ModulePreviewActivity;

/**
 * Shows an interstitial ad between screens: the Audience Network one first, AdMob's when that
 * fails. Works without an instance once any screen has made one, or from the theme stores.
 */
public class AddOptimization {

    /**
     * Replaced by each new instance, so the most recently constructed screen's context is the one
     * used.
     */
    private static Context mContext;

    public AddOptimization(Context context) {
        mContext = context;
    }

    public static void loadADAudiounce() {
        // Chosen once per call and captured, so the AdMob fallback runs on this context even if
        // mContext changes meanwhile.
        final Context context = mContext != null ? mContext : ModulePreviewActivity.activity;
        final InterstitialAd interstitialAd = new InterstitialAd(context, CommonUtilities.BG_Intertitial_KEY);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Any error reported here hands over to AdMob; no second Audience Network attempt
                // is made.
                loadAdMobInterstitial(context);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shown right on load, so the ad appears whenever the network answers rather than
                // at a chosen moment.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    private static void loadAdMobInterstitial(Context context) {
        final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(context);
        interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
        interstitial.loadAd(new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shown the moment it loads, like the Audience Network ad.
                interstitial.show();
            }
        });
    }
}
