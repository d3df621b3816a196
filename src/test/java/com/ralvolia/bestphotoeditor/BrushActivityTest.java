/*
 * Tests BrushActivity's painting screen over a flat blue 200x280 photo. Strokes are sent to
 * DrawingView in photo-pixel coordinates. Each test then checks the mask left in
 * CommonUtilities.mBitmapBrush, the activity started next and whether the screen finishes. setUp
 * resets the static paths, undo list and mask, because they outlive each activity.
 */
package com.ralvolia.bestphotoeditor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolia.bestphotoeditor.Typography.Brush.BrushActivity;
import com.ralvolia.bestphotoeditor.Typography.Brush.DrawingView;
import com.ralvolia.bestphotoeditor.Typography.activities.TypoPhotoFrameActivity;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushActivityTest {
    BrushActivity activity;
    DrawingView view;

    @Before
    public void setUp() {
        DrawingView.paths.clear();
        DrawingView.undonePaths.clear();
        CommonUtilities.mBitmapBrush = null;
        CommonUtilities.bitmap = Bitmap.createBitmap(200, 280, Bitmap.Config.ARGB_8888);
        CommonUtilities.bitmap.eraseColor(Color.BLUE);
        activity = Robolectric.buildActivity(BrushActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The drawing view is the second child of FL_Photo.
        view = (DrawingView) ((ViewGroup) activity.findViewById(R.id.FL_Photo)).getChildAt(1);
    }

    /** A stroke through photo points (x0,y0)-(x1,y1), given in photo pixels. */
    private void stroke(int x0, int y0, int x1, int y1) {
        // Maps photo pixels to view pixels: a 400x560 view gives 2 and 2, so photo point (20,60)
        // is touched at (40,120).
        float sx = view.getWidth() / 200f, sy = view.getHeight() / 280f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 * sx, y0 * sy, 0));
        // Ten moves split the line evenly; the 10f keeps the division in floats.
        for (int i = 1; i <= 10; i++) {
            float x = (x0 + (x1 - x0) * i / 10f) * sx, y = (y0 + (y1 - y0) * i / 10f) * sy;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1 * sx, y1 * sy, 0));
    }

    @Test
    public void paintEraseUndoThenDoneGivesPhotoSizedMask() {
        // With a delta of 280, 200·h and 280·w may differ by at most 280, so the view's width is
        // within one pixel of the photo's 200:280 shape.
        assertEquals(200 * view.getHeight(), 280 * view.getWidth(), 280);
        stroke(20, 60, 180, 60);
        assertEquals(View.GONE, BrushActivity.main_mageview1.getVisibility());
        stroke(20, 220, 180, 220);
        // Undo drops the second stroke, at y=220, so (100,220) must end up transparent.
        activity.findViewById(R.id.txtUndo).performClick();
        activity.findViewById(R.id.txtEraser).performClick();
        // This eraser stroke crosses the first stroke at (150,60), clearing that pixel while
        // (50,60) stays opaque; (100,140) was never painted.
        stroke(150, 20, 150, 100);
        activity.findViewById(R.id.txtDone).performClick();

        Bitmap mask = CommonUtilities.mBitmapBrush;
        assertEquals(200, mask.getWidth());
        assertEquals(280, mask.getHeight());
        assertEquals(255, Color.alpha(mask.getPixel(50, 60)));
        assertEquals(0, Color.alpha(mask.getPixel(150, 60)));
        assertEquals(0, Color.alpha(mask.getPixel(100, 220)));
        assertEquals(0, Color.alpha(mask.getPixel(100, 140)));
        // Done passes the mask on to TypoPhotoFrameActivity and closes the brush screen.
        assertEquals(TypoPhotoFrameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneWithNothingPaintedStays() {
        activity.findViewById(R.id.txtDone).performClick();
        assertEquals("Please paint the area to keep", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(CommonUtilities.mBitmapBrush);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backReturnsToStore() {
        stroke(20, 60, 180, 60);
        activity.findViewById(R.id.txtBack).performClick();
        assertTrue(activity.isFinishing());
        // Back also clears the static stroke list.
        assertTrue(DrawingView.paths.isEmpty());
    }
}
