// Stand-in for Facebook Audience Network, which is not served here: the ad handed to listeners.
package com.facebook.ads;

public interface Ad {
}
