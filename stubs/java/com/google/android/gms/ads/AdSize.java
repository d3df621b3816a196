// Stand-in for Google Mobile Ads (AdMob), which is not served here: the only banner size used.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
