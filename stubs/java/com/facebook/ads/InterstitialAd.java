// Stand-in for Facebook Audience Network, which is not served here: an interstitial in test mode.
// loadAd reports loaded (or an error, when com.google.android.gms.ads.MobileAds.failLoads is set)
// on the main thread, on a later turn of the main looper; show() then reports displayed and
// dismissed the same way.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;

public class InterstitialAd implements Ad {

    /** How many interstitials have been displayed (read by tests). */
    public static int displayCount = 0;

    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fail = MobileAds.failLoads;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !fail;
                if (listener == null) {
                    return;
                }
                if (fail) {
                    listener.onError(InterstitialAd.this, new AdError());
                } else {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                displayCount++;
                if (listener != null) {
                    listener.onInterstitialDisplayed(InterstitialAd.this);
                    // Dismissed follows at once; the real ad waits until the user closes it.
                    listener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
    }
}
