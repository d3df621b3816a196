// Stand-in for Google Mobile Ads (AdMob), which is not served here: the reward handed to
// RewardedVideoAdListener.onRewarded. The app reads nothing from it.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
