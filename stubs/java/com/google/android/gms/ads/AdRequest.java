// Stand-in for Google Mobile Ads (AdMob), which is not served here: an ad request carries nothing
// the test-mode network needs.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
