// Stand-in for Facebook Audience Network, which is not served here: adding a test device only
// records it.
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public class AdSettings {

    /** Every device id passed to addTestDevice, in order. */
    public static final List<String> testDevices = new ArrayList<>();

    private AdSettings() {
    }

    public static void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }
}
