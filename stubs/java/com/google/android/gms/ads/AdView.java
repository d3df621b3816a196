// Stand-in for Google Mobile Ads (AdMob), which is not served here: a banner is a plain
// placeholder view that reads "Ad". A load reports loaded (or failed, when MobileAds.failLoads is
// set) on the main thread, on a later turn of the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 213, 79));
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** A destroyed banner reports no more loads. */
    public void destroy() {
        adListener = null;
    }

    /**
     * Loads without an ad size or unit id; the real AdView throws IllegalStateException then.
     */
    public void loadAd(AdRequest request) {
        final boolean fail = MobileAds.failLoads;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (fail) {
                    adListener.onAdFailedToLoad(3); // no fill
                } else {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
