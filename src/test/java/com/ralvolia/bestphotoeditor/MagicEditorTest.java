/*
 * The tests share the editor's static state: MagicEffectMainFragment's layer container, lists,
 * Counter and sepiaFilter, and the bitmaps in CommonUtilities. setUp resets that state before each
 * test. setUp also unpacks three served themes into the frames folder, chooses PhotoEffects
 * "Aurora Sky" through AppPrefs and builds the photo. open() starts TypoPhotoFrameActivity and
 * waits for done(), and composed() captures the final view. at() maps points given on a 200 x 280
 * grid onto any image, and assertNear accepts small colour differences. Each test then goes
 * through one part of the editor: dragging a mask, a theme without masks, choosing a category and
 * frame, edit mode, the store round trip, Next, and back.
 */
package com.ralvolia.bestphotoeditor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralvolia.bestphotoeditor.Activity.MainActivity;
import com.ralvolia.bestphotoeditor.Adapter.DatabaseAdapter;
import com.ralvolia.bestphotoeditor.Typography.Brush.DrawingView;
import com.ralvolia.bestphotoeditor.Typography.Brush.new_path;
import com.ralvolia.bestphotoeditor.Typography.activities.TypoPhotoFrameActivity;
import com.ralvolia.bestphotoeditor.Typography.fragments.MagicEffectMainFragment;
import com.ralvolia.bestphotoeditor.Typography.fragments.filter.XProFinalImageFragment;
import com.ralvolia.bestphotoeditor.Typography.pager.BokehFilterFragment;
import com.ralvolia.bestphotoeditor.Typography.pager.PagerMainFragment;
import com.ralvolia.bestphotoeditor.Utils.AppPrefs;
import com.ralvolia.bestphotoeditor.Utils.BASEKey;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import contentserver.ContentServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The magic effect editor from its start, with themes downloaded from the content server and a
 * painted mask; the photo is blue in its top half and green below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h640dp")
public class MagicEditorTest {

    // Content server colours: the frames of PhotoEffects/Aurora, PhotoEffects/Blossom and BokehEffects/Cascade, the BG.
    private static final int AURORA = 0xFFE53935, BLOSSOM = 0xFF8E24AA, CASCADE = 0xFF3949AB, BG = 0xFF404040;

    /**
     * The preferences the editor reads the category and theme name from, and that the tests set
     * and check.
     */
    private AppPrefs prefs;
    /**
     * The frames folder on external storage, with one subfolder per category holding its unpacked
     * themes.
     */
    private File frames;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        prefs = new AppPrefs(app);
        BASEKey.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("a", "b", app);
        frames = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames);
        // A PhotoEffects theme with a space in its name, chosen as the PhotoEffects store stores it.
        unpack("PhotoEffects", "Aurora");
        // The folder is renamed to contain a space. The stored name is "Aurora%20Sky.zip", so the
        // editor has to reach the folder "Aurora Sky" from that value.
        assertTrue(new File(frames, "PhotoEffects/Aurora").renameTo(new File(frames, "PhotoEffects/Aurora Sky")));
        unpack("PhotoEffects", "Blossom");
        unpack("BokehEffects", "Cascade");
        prefs.setCategoryName("PhotoEffects");
        prefs.setPipName("Aurora%20Sky.zip");

        // A 100 x 140 photo stored row by row: the first 7000 pixels (rows 0 to 69) are blue, and
        // from index 7000 (row 70) on they are green.
        int[] pixels = new int[100 * 140];
        Arrays.fill(pixels, 0, 100 * 70, Color.BLUE);
        Arrays.fill(pixels, 100 * 70, 100 * 140, Color.GREEN);
        // bitmap and Orizanal point to the same photo, and BlurBitmap is a mutable copy of it.
        // mBitmapBrush is the painted mask, white over the whole photo.
        CommonUtilities.bitmap = CommonUtilities.Orizanal = Bitmap.createBitmap(pixels, 100, 140, Bitmap.Config.ARGB_8888);
        CommonUtilities.BlurBitmap = CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        CommonUtilities.mBitmapBrush = Bitmap.createBitmap(100, 140, Bitmap.Config.ARGB_8888);
        CommonUtilities.mBitmapBrush.eraseColor(Color.WHITE);
        // These statics would otherwise carry values over from the previous test.
        TypoPhotoFrameActivity.Counter = 0;
        MagicEffectMainFragment.Counter = 0;
        MagicEffectMainFragment.sepiaFilter = null;
    }

    @Test
    public void editorOpensWithPhotoMaskedInsideFrame() {
        // A category whose first download broke off holds only its temp folder.
        assertTrue(new File(frames, "LightLeaks/temp").mkdirs());
        open();
        Bitmap shot = composed();
        // On the 200 x 280 grid, (6, 140) lies on the frame, (100, 85) is in the upper mask, (100,
        // 210) is in the lower mask and (100, 155) is the background between them.
        assertNear(AURORA, at(shot, 6, 140));
        assertNear(Color.BLUE, at(shot, 100, 85));
        assertNear(Color.GREEN, at(shot, 100, 210));
        assertNear(BG, at(shot, 100, 155));
        // m1's def.json effects went to the renderer.
        assertNotNull(MagicEffectMainFragment.sepiaFilter);

        // m2 has no effects: no edit button, its photo drags directly (down by 0.3 of the height).
        assertEquals(View.GONE, MagicEffectMainFragment.RL_MagicEffect.getRootView().findViewById(R.id.imgReset).getVisibility());
        // Child 1 is the second layer, the one built for m2.
        View photo = MagicEffectMainFragment.RL_MagicEffect.getChildAt(1).findViewById(R.id.imgCroppdImage);
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        // Moving down by 0.3 of the height shifts the blue top half down, so both masks then show
        // blue.
        touch(photo, MotionEvent.ACTION_MOVE, 100, 100 + photo.getHeight() * 0.3f);
        touch(photo, MotionEvent.ACTION_UP, 100, 100 + photo.getHeight() * 0.3f);
        shot = composed();
        assertNear(Color.BLUE, at(shot, 100, 210));
        assertNear(Color.BLUE, at(shot, 100, 85));
    }

    @Test
    public void themeWithoutMasksOpensWithItsFrameAndNoLayers() throws Exception {
        File def = new File(frames, "PhotoEffects/Blossom/def.json");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(def.toPath()), StandardCharsets.UTF_8));
        // Gives the first theme an empty Masks array and writes it back into the unpacked
        // def.json.
        json.getJSONArray("THEMES").getJSONObject(0).put("Masks", new JSONArray());
        Files.write(def.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        prefs.setPipName("Blossom.zip");
        Robolectric.buildActivity(TypoPhotoFrameActivity.class).setup();
        // done() would wait for two layers, so only the closing of the progress dialog is awaited
        // here.
        assertTrue(AppHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals(0, MagicEffectMainFragment.RL_MagicEffect.getChildCount());
        assertNear(BLOSSOM, at(composed(), 6, 140));
    }

    @Test
    public void choosingCategoryThenFrameAppliesIt() {
        TypoPhotoFrameActivity activity = open();
        // Tapping the category opens its frame list. Only Cascade is unpacked for BokehEffects,
        // hence one row.
        tile(MagicEffectMainFragment.Theme_recycler_view, "BokehEffects").performClick();
        RecyclerView frameList = MagicEffectMainFragment.Theme_recycler_view_Category;
        assertTrue(AppHost.runUntil(() -> frameList.isShown() && frameList.getChildCount() == 1, 3000));

        tile(frameList, "Cascade").performClick();
        // After a frame is chosen from the list, the stored name is "Cascade" with no ".zip", and
        // the layers are rebuilt.
        assertTrue(AppHost.runUntil(() -> done(activity) && "Cascade".equals(prefs.getPipName()), 8000));
        assertEquals("BokehEffects", prefs.getCategoryName());
        Bitmap shot = composed();
        assertNear(CASCADE, at(shot, 6, 140));
        assertNear(Color.BLUE, at(shot, 100, 85));
    }

    @Test
    public void editModeMovesAndZoomsPhotoUnderFrame() throws Exception {
        // Every mask of the served Blossom theme has effects, so the edit button stays.
        prefs.setPipName("Blossom.zip");
        TypoPhotoFrameActivity activity = open();
        // Kept so its replacement by a new fragment can be detected after edit mode ends.
        Fragment editor = activity.getSupportFragmentManager().findFragmentById(R.id.Container);
        View imgReset = activity.findViewById(R.id.imgReset);
        assertEquals(View.VISIBLE, imgReset.getVisibility());

        imgReset.performClick();
        View photo = activity.findViewById(R.id.imgMain);
        assertTrue(AppHost.runUntil(() -> photo.getHeight() > 0, 500));
        // Drag up by 0.4 of the height, then pinch to twice the size.
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 100, 100 - photo.getHeight() * 0.4f);
        // The second finger (index 1, shifted into the action) goes down at (200, 200) with the
        // first at (100, 200). The next move spreads them from 100 to 200 apart, doubling the
        // size.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200, 200, 200);
        touch(photo, MotionEvent.ACTION_MOVE, 50, 200, 250, 200);
        // A second tap ends edit mode, which replaces the Container fragment.
        imgReset.performClick();

        assertTrue(AppHost.runUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.Container) != editor
                && done(activity), 8000));
        Bitmap shot = composed();
        assertNear(BLOSSOM, at(shot, 6, 140));
        // Without the drag the upper mask shows blue; without the zoom the lower one shows no photo.
        assertNear(Color.GREEN, at(shot, 100, 85));
        assertNear(Color.GREEN, at(shot, 100, 210));
        // The frames of the category in use are offered again.
        RecyclerView frameList = MagicEffectMainFragment.Theme_recycler_view_Category;
        assertTrue(AppHost.runUntil(() -> frameList.getChildCount() == 2, 1000));
        // The TreeSet sorts the labels, so the order of rows on screen does not matter.
        assertEquals("[Aurora Sky, Blossom]", labels(frameList));
    }

    @Test
    public void storeOpensForCategoryAndBackListsNewDownloads() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Adds every served theme under BokehEffects with flag "0", so the store grid should show
        // THEMES.length items.
        for (String name : ContentServer.THEMES) {
            db.execSQL("INSERT INTO LightLeaksPhotoFrames(CategoryName, DirName, LockFlag) VALUES (?, ?, ?)",
                    new Object[]{"BokehEffects", name + ".zip", "0"});
        }
        db.close();
        TypoPhotoFrameActivity activity = open();
        tile(MagicEffectMainFragment.Theme_recycler_view, "BokehEffects").performClick();
        View stores = activity.findViewById(R.id.LL_Stores);
        assertTrue(AppHost.runUntil(stores::isShown, 3000));

        stores.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PagerMainFragment.class.getName(), intent.getComponent().getClassName());
        // Built from the editor's own intent, so the store gets the same extras.
        ActivityController<PagerMainFragment> store = Robolectric.buildActivity(PagerMainFragment.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.get().getSupportFragmentManager().findFragmentById(R.id.template_container) instanceof BokehFilterFragment);
        assertEquals("Bokeh Effect", store.get().getSupportActionBar().getTitle());
        RecyclerView grid = store.get().findViewById(R.id.AppAddRecyclerView);
        assertEquals(ContentServer.THEMES.length, grid.getAdapter().getItemCount());

        // A theme downloaded while the store is open.
        unpack("BokehEffects", "Dusk");
        store.get().onBackPressed();
        // Runs the store through the rest of its lifecycle after back.
        store.pause().stop().destroy();
        RecyclerView frameList = MagicEffectMainFragment.Theme_recycler_view_Category;
        assertTrue(AppHost.runUntil(() -> frameList.getChildCount() == 2, 1000));
        assertEquals("[Cascade, Dusk]", labels(frameList));
        // The editor's frame is as it was.
        assertEquals("PhotoEffects", prefs.getCategoryName());
        assertEquals("Aurora%20Sky.zip", prefs.getPipName());
    }

    @Test
    public void nextHandsComposedImageToFinalEditor() {
        TypoPhotoFrameActivity activity = open();
        // imgButtonImage is Next. It must show XProFinalImageFragment and put the composed picture
        // in FinalBitmap.
        activity.findViewById(R.id.imgButtonImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof XProFinalImageFragment);
        assertNear(AURORA, at(CommonUtilities.FinalBitmap, 6, 140));
        assertNear(Color.BLUE, at(CommonUtilities.FinalBitmap, 100, 85));
    }

    @Test
    public void backAsksThenClearsEditAndReturnsHome() {
        TypoPhotoFrameActivity activity = open();
        // Adds a drawn path and a mask so the test can see back clear them.
        DrawingView.paths.add(new new_path(new Path(), null));
        CommonUtilities.BitmapMask = CommonUtilities.mBitmapBrush;
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());

        // Confirming finishes the editor, starts MainActivity and empties both the paths and
        // BitmapMask.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(DrawingView.paths.isEmpty());
        assertNull(CommonUtilities.BitmapMask);
    }

    private void unpack(String category, String theme) {
        try {
            // Unzips the served zip into frames/category. Any failure is rethrown unchecked, so
            // the test stops at once.
            CommonUtilities.unzip(AppHost.server().root().resolve(category + "/PhotoFrame/" + theme + ".zip").toFile(),
                    new File(frames, category).getPath());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the editor and runs it until the photo is framed. */
    private TypoPhotoFrameActivity open() {
        TypoPhotoFrameActivity activity = Robolectric.buildActivity(TypoPhotoFrameActivity.class).setup().get();
        assertTrue(AppHost.runUntil(() -> done(activity), 10000));
        return activity;
    }

    /** One layer per mask, the progress dialog gone. */
    private static boolean done(TypoPhotoFrameActivity activity) {
        Dialog progress = ShadowDialog.getLatestDialog();
        // Exactly two layers are expected, the mask count of the themes these tests open. The
        // layer container is static, so the activity's own view is also checked for being shown.
        return MagicEffectMainFragment.RL_MagicEffect.getChildCount() == 2 && !progress.isShowing()
                && activity.findViewById(R.id.RL_MagicEffect).isShown();
    }

    /** What Next hands on: background, masked layers and frame. */
    private static Bitmap composed() {
        View finalImage = MagicEffectMainFragment.RL_MagicEffect.getRootView().findViewById(R.id.FL_ImageFinal);
        // Renders the final view, with the background, masked layers and frame, into its drawing
        // cache, and a bitmap is then made from that cache.
        finalImage.buildDrawingCache();
        return Bitmap.createBitmap(finalImage.getDrawingCache());
    }

    /** The pixel at (x, y) of the content server's 200 x 280 theme images. */
    private static int at(Bitmap image, int x, int y) {
        // Multiplies before dividing so integer division loses less. On a 400 x 560 image, for
        // example, at(image, 6, 140) reads pixel (12, 280).
        return image.getPixel(x * image.getWidth() / 200, y * image.getHeight() / 280);
    }

    private static void assertNear(int expected, int actual) {
        // Shifts 0, 8 and 16 compare the blue, green and red bytes, and alpha is ignored. For
        // example, 0xFFE53935 against 0xFFE0393A passes, with red off by 5 and blue by 5.
        for (int shift = 0; shift <= 16; shift += 8) {
            int difference = Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF));
            assertTrue(String.format("expected #%08X, got #%08X", expected, actual), difference <= 12);
        }
    }

    private static String labels(RecyclerView list) {
        TreeSet<String> labels = new TreeSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.txtTName)).getText().toString());
        }
        return labels.toString();
    }

    /** The picture of the tile labelled name, as the user taps it. */
    private static View tile(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txtTName)).getText().toString().equals(name)) {
                return row.findViewById(R.id.ThemePreviewImage);
            }
        }
        // The failure lists the labels that are present, to show what was offered instead.
        throw new AssertionError("no tile " + name + " in " + labels(list));
    }

    /** A touch on the view with one or two fingers at the given x, y pairs. */
    private static void touch(View view, int action, float... xy) {
        // xy holds x, y pairs, so the pointer count is half its length.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indices, so index 1 in ACTION_POINTER_DOWN names the second
            // pair.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Builds the event with down and event times of 0 and precision 1, and dispatches it
        // straight to the view under test.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
