// Stand-in for Google Mobile Ads (AdMob), which is not served here: an ad network in test mode
// that always has an ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    /**
     * Set only by tests. When true, every ad load (AdMob banner, interstitial and rewarded video,
     * and the Facebook interstitial) reports a failure instead of an ad, so the fallbacks run.
     */
    public static boolean failLoads = false;

    private MobileAds() {
    }

    /**
     * A new ad per call, unlike the real singleton.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
