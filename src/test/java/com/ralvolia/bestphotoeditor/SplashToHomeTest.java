/*
 * Checks that with no active network the splash screen moves on to the home screen, and that the
 * home screen can be set up from the exact intent the splash screen started.
 */
package com.ralvolia.bestphotoeditor;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.ralvolia.bestphotoeditor.Activity.MainActivity;
import com.ralvolia.bestphotoeditor.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashToHomeTest {

    @Test
    public void offlineSplashOpensHome() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is how the shadow ConnectivityManager reports that the device is
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs the main-looper tasks that fall due within the next second, so a start posted with
        // a delay of up to one second has happened before the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Setting up MainActivity with the captured intent fails the test if the home screen
        // cannot start from what the splash screen sent.
        Robolectric.buildActivity(MainActivity.class, next).setup();
    }
}
