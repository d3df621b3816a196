// Stand-in for the Facebook core SDK, which is not served here: initialising only records the call.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    /** How many times sdkInitialize has been called. */
    public static int initializeCalls = 0;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        initializeCalls++;
    }
}
