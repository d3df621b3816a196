/*
 * Tests the exit menu item, the promoted-apps card and the exit screen. The app lists
 * Common.allAppsArrayList and Common.commonAllAppsArrayList are filled by hand.
 * MobileAds.failLoads makes ad loads fail. With apps listed, the first exit click starts nothing
 * and keeps MainActivity open; the second starts SettingActivity. With no apps and failing ads,
 * one click closes the app.
 */
package com.ralvolia.bestphotoeditor;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.ralvolia.bestphotoeditor.Activity.MainActivity;
import com.ralvolia.bestphotoeditor.exit.SettingActivity;
import com.ralvolia.bestphotoeditor.exit.services.Common;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitFlowTest {

    @After
    public void reset() {
        // Put back after each test, so the failing setting of one test is not left for the next.
        MobileAds.failLoads = false;
    }

    /**
     * Two apps whose names the row checks expect in this order; the second one's package appears
     * in the store link.
     */
    private static void addApps(ArrayList<JSONObject> list) throws Exception {
        list.add(new JSONObject("{\"name\":\"Collage Maker\",\"package\":\"com.example.collagemaker\",\"banner\":true}"));
        list.add(new JSONObject("{\"name\":\"Photo Lab\",\"package\":\"com.example.photolab\",\"banner\":false}"));
    }

    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Lets the list lay out and returns its rows' names. */
    private static String rowNames(RecyclerView list) {
        // Running the main looper lets the RecyclerView lay out its rows; before that,
        // getChildCount can be 0.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each name is followed by ';', so two rows give "Collage Maker;Photo Lab;".
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.txtAppName)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void exitItemShowsTheLoadedAdThenOpensTheExitScreen() throws Exception {
        // The list is filled before MainActivity is built, so it sees the apps from the start.
        addApps(Common.allAppsArrayList);
        MainActivity a = home();
        shadowOf(Looper.getMainLooper()).idle();

        // First click: nothing starts and the activity stays.
        shadowOf(a).clickMenuItem(R.id.action_settings);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        // Second click: the exit screen starts, marked by the "Exit Dialog" extra, and
        // MainActivity finishes.
        shadowOf(a).clickMenuItem(R.id.action_settings);
        Intent exit = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals("Exit", exit.getStringExtra("Exit Dialog"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void exitItemWithoutAdOrAppsClosesTheApp() {
        MobileAds.failLoads = true;
        MainActivity a = home();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(a).clickMenuItem(R.id.action_settings);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }

    @Test
    public void promotedAppsCardListsAppsAndOpensTheirStorePage() throws Exception {
        MainActivity a = home();
        View card = a.findViewById(R.id.card_view);
        // With the list still empty, two seconds of virtual time leave the card hidden.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, card.getVisibility());

        addApps(Common.commonAllAppsArrayList);
        // Once the list has apps, another two seconds are enough for the card to show.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, card.getVisibility());
        RecyclerView list = a.findViewById(R.id.AllApps_recycler_view);
        assertEquals("Collage Maker;Photo Lab;", rowNames(list));

        // The second row opens the store page for com.example.photolab.
        list.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.photolab",
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitScreenListsAppsAndAsksWhetherToLeave() throws Exception {
        addApps(Common.allAppsArrayList);
        Intent intent = new Intent().putExtra("Exit Dialog", "Exit");
        // Each answer gets a fresh SettingActivity built from the same intent.
        String[] answers = {"Yes", "No", "back"};
        for (String answer : answers) {
            SettingActivity s = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
            assertEquals("Collage Maker;Photo Lab;", rowNames((RecyclerView) s.findViewById(R.id.AllApps_recycler_view)));
            if (answer.equals("Yes")) {
                s.findViewById(R.id.btnYes).performClick();
            } else if (answer.equals("No")) {
                s.findViewById(R.id.btnNo).performClick();
            } else {
                s.onBackPressed();
            }
            Intent next = shadowOf(s).getNextStartedActivity();
            // Yes starts nothing, while No and back both go to MainActivity; every answer finishes
            // the screen.
            assertEquals(answer.equals("Yes") ? null : MainActivity.class.getName(),
                    next == null ? null : next.getComponent().getClassName());
            assertTrue(s.isFinishing());
        }
    }
}
