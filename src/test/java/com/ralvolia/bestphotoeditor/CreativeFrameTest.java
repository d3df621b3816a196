/*
 * Opens the Creative "Aurora" frame editor. Setup unzips that frame pack from the content server
 * into the folder the app reads, names it in AppPrefs, makes the BASEKey call, and uses a flat
 * green 100x140 photo. One test checks that Next composes the photo under the frame art inside
 * both masks. The other checks that a drag inside the oval moves only that mask's photo.
 */
package com.ralvolia.bestphotoeditor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolia.bestphotoeditor.Typography.activities.TypoPhotoFrameActivity;
import com.ralvolia.bestphotoeditor.Typography.fragments.filter.XProFinalImageFragment;
import com.ralvolia.bestphotoeditor.Utils.AppPrefs;
import com.ralvolia.bestphotoeditor.Utils.BASEKey;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreativeFrameTest {

    /**
     * A pure colour, so a result pixel equal to it shows the photo uncovered by frame art.
     */
    private static final int PHOTO = Color.rgb(0, 200, 0);
    private TypoPhotoFrameActivity activity;
    private ViewGroup box;

    @Before
    public void openCreativeEditor() throws Exception {
        String frames = Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + "Creative";
        CommonUtilities.unzip(AppHost.server().root().resolve("Creative/PhotoFrame/Aurora.zip").toFile(), frames);
        AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        prefs.setCategoryName("Creative");
        prefs.setPipName("Aurora");
        BASEKey.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("a", "b", RuntimeEnvironment.getApplication());
        // 100x140 has the same 5:7 shape as the 200x280 theme images.
        CommonUtilities.bitmap = Bitmap.createBitmap(100, 140, Bitmap.Config.ARGB_8888);
        CommonUtilities.bitmap.eraseColor(PHOTO);
        activity = Robolectric.buildActivity(TypoPhotoFrameActivity.class).setup().get();
        // Running the queued main-thread work lays the screen out, so the box has a size before
        // tests read it.
        shadowOf(Looper.getMainLooper()).idle();
        box = activity.findViewById(R.id.FL_ImageFinal);
    }

    @Test
    public void nextHandsOnPhotoInMasksUnderFrameArt() {
        activity.findViewById(R.id.imgButtonImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap result = CommonUtilities.FinalBitmap;
        // The result is as wide as the box, so theme coordinates scale by h/280: with h = 560,
        // theme y 85 becomes 170.
        int w = result.getWidth(), h = result.getHeight();
        assertEquals(box.getWidth(), w);
        // m1 oval centre (100, 85) and m2 rectangle centre (100, 210) of the 200x280 theme images
        assertEquals(PHOTO, result.getPixel(w / 2, h * 85 / 280));
        assertEquals(PHOTO, result.getPixel(w / 2, h * 210 / 280));
        // Aurora's frame colour at a corner, over the photo
        assertEquals(0xFF6D4C41, result.getPixel(3, 3));
        // Next also swaps the Container to the final-image editor.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof XProFinalImageFragment);
    }

    @Test
    public void dragInsideOvalMovesOnlyItsPhoto() {
        int[] origin = new int[2];
        box.getLocationOnScreen(origin);
        // Screen coordinates are needed because the activity routes the event through its window;
        // the point is the oval's centre.
        float x = origin[0] + box.getWidth() / 2f, y = origin[1] + box.getHeight() * 85f / 280;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The two moves total (30,20), which the oval's photo must take on one to one.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 15, y + 10, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 30, y + 20, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + 30, y + 20, 0));
        ViewGroup masks = activity.findViewById(R.id.RL_Masks);
        // Each mask child holds its own imgCroppdImage, so the two photos can move apart.
        View ovalPhoto = masks.getChildAt(0).findViewById(R.id.imgCroppdImage);
        View rectPhoto = masks.getChildAt(1).findViewById(R.id.imgCroppdImage);
        assertEquals(30f, ovalPhoto.getTranslationX(), 0.01f);
        assertEquals(20f, ovalPhoto.getTranslationY(), 0.01f);
        assertEquals(0f, rectPhoto.getTranslationX(), 0.01f);
    }
}
