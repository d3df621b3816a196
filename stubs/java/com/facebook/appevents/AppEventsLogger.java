// Stand-in for the Facebook core SDK (app events), which is not served here: activating only
// records the call.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    /** How many times activateApp has been called. */
    public static int activateCalls = 0;

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        activateCalls++;
    }
}
