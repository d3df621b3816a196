// Stand-in for Facebook Audience Network, which is not served here: the error handed to
// InterstitialAdListener.onError when a load fails. The app reads nothing from it.
package com.facebook.ads;

public class AdError {
}
