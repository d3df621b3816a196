/*
 * Checks where the home screen's tiles and navigation drawer lead. home() builds a fully set-up
 * MainActivity, next() pops the last intent it started, and drawer() reads the NavigationView's
 * menu. Category tiles must store their category in AppPrefs, open ModulePreviewActivity (or
 * GalleryView for the free store tile) and finish the home screen. Store tiles and most drawer
 * items open market links and leave the home screen running, and sharing goes through a chooser.
 */
package com.ralvolia.bestphotoeditor;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.ralvolia.bestphotoeditor.Activity.GalleryView;
import com.ralvolia.bestphotoeditor.Activity.MainActivity;
import com.ralvolia.bestphotoeditor.Utils.AppPrefs;
import com.ralvolia.bestphotoeditor.fragments.ModulePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Prefix of a market details link, with the package name appended in each check.
     */
    private static final String STORE = "market://details?id=";

    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent next(MainActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static Menu drawer(MainActivity a) {
        return ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void categoryTilesStoreTheCategoryAndOpenTheirScreen() {
        // Each row pairs a tile id with the category it must store. The free store tile stores ""
        // and is the one tile that opens GalleryView.
        Object[][] tiles = {
                {R.id.LL_PhotoEffects, "PhotoEffects"}, {R.id.LL_Bokeh, "BokehEffects"},
                {R.id.LL_LightLikes, "LightLeaks"}, {R.id.LL_Creative, "Creative"},
                {R.id.LL_LensFlair, "LensFlare"}, {R.id.LL_PhotoFilter, "PhotoFilters"},
                {R.id.LL_FreeStore, ""}};
        for (Object[] tile : tiles) {
            // A new home screen for each tile, because each click finishes the one before.
            MainActivity a = home();
            // Resets the stored category so a value left by the previous tile cannot pass the
            // check.
            new AppPrefs(a).setCategoryName("");
            a.findViewById((Integer) tile[0]).performClick();
            // Advances the main looper by 600 ms so any work the click posts with a delay runs.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            Class<?> target = "".equals(tile[1]) ? GalleryView.class : ModulePreviewActivity.class;
            assertEquals(target.getName(), next(a).getComponent().getClassName());
            assertEquals(tile[1], new AppPrefs(a).getCategoryName());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void storeTilesAndDrawerItemsOpenTheirPages() {
        MainActivity a = home();
        // tiles[i] and packs[i] are matched by index, so the two arrays must stay the same length
        // and order.
        int[] tiles = {R.id.LL_Add1, R.id.LL_Add2, R.id.LL_Add3, R.id.LL_Add4, R.id.LL_Add5,
                R.id.LL_Add6, R.id.LL_Add7, R.id.LL_Add8, R.id.LL_Add9};
        String[] packs = {"com.instasquare.photolab", "com.megiceffect.photoframes",
                "com.vcspotoeditor.colorsplashphotoeditor", "com.typographyphotoeffects.photocollage",
                "com.kidspuzzle.memorygame", "com.kidspuzzle.woodpuzzlegame",
                "com.foursquare.photoeffects", "com.bokeheffect.photoeditor",
                "com.prophotoframes.photoframescollections"};
        for (int i = 0; i < tiles.length; i++) {
            a.findViewById(tiles[i]).performClick();
            assertEquals(STORE + packs[i], next(a).getDataString());
        }

        Object[][] items = {
                {R.id.nav_slideshow, STORE + "com.instasquare.photolab"},
                {R.id.nav_manage, STORE + "com.megiceffect.photoframes"},
                {R.id.nav_send, "market://search?q=com.ralvolia"},
                {R.id.nav_Rate, STORE + a.getPackageName()}};
        for (Object[] item : items) {
            // onNavigationItemSelected must return true for each of these items.
            assertTrue(a.onNavigationItemSelected(drawer(a).findItem((Integer) item[0])));
            assertEquals(item[1], next(a).getDataString());
        }

        a.onNavigationItemSelected(drawer(a).findItem(R.id.nav_share));
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // ACTION_CHOOSER carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end of the text is checked, so any wording before the link passes.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + a.getPackageName()));
        // After every store tile, link item and share, the home screen is still open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void drawerHomeAndGalleryLeaveTheHomeScreen() {
        // nav_camera restarts MainActivity itself, and nav_gallery opens GalleryView. Both finish
        // the current screen.
        Object[][] items = {{R.id.nav_camera, MainActivity.class}, {R.id.nav_gallery, GalleryView.class}};
        for (Object[] item : items) {
            MainActivity a = home();
            a.onNavigationItemSelected(drawer(a).findItem((Integer) item[0]));
            assertEquals(((Class<?>) item[1]).getName(), next(a).getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }
}
