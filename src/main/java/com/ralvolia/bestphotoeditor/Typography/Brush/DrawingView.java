/*
 * A finger-drawing overlay on an ImageView that turns touch gestures into smoothed strokes and
 * keeps them in a shared undo/redo history. One of draw() or erase() must run before any touch or
 * onDraw, since mPaint and mBitmapBrush start out null; setTouchable and setTouchableeraser call
 * them and set Dflag. Each accepted move extends mpath with a quadratic curve. On release the
 * stroke is stored in the static paths list with its own Paint, and onDraw replays every stored
 * stroke, then the stroke in progress, then the brush image at the last touch point. Strokes are
 * also rendered into the display-sized mBitmap through mCanvas.
 */
package com.ralvolia.bestphotoeditor.Typography.Brush;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvolia.bestphotoeditor.R;

import java.util.ArrayList;

public class DrawingView extends ImageView {
    /**
     * Smallest movement in pixels, on either axis, that touch_move accepts; smaller jitters are
     * dropped.
     */
    public static final float TOUCH_TOLERENCE = 4;
    /**
     * On ACTION_UP, true stores the stroke through touch_up and false through upcear.
     */
    public boolean Dflag;
    public Context context;
    public boolean isTouchable = true;
    public boolean enablezoom = true;
    public int brushSize;
    /**
     * Each unit moves the drawn point 10 pixels above the finger; for example, brushMove 3 draws
     * 30 px higher.
     */
    public int brushMove;
    public Paint mPaint;
    public Path mpath;
    public Paint mBitmapPaint;
    public Bitmap mBitmap;
    private Bitmap mBitmapBrush;
    public Canvas mCanvas;
    /**
     * Last accepted touch point, also used to place the brush image. It is reset to -10000 after
     * each stroke so that image is drawn far off-screen.
     */
    public float mX, mY;
    private int brush_size = 20;
    /**
     * Static, so every DrawingView shares one history that outlives the view;
     * TypoPhotoFrameActivity clears both lists when the user resets.
     */
    public static ArrayList<new_path> paths = new ArrayList<>();
    public static ArrayList<new_path> undonePaths = new ArrayList<>();
    Path.FillType ft = Path.FillType.WINDING;

    public DrawingView(Activity con) {
        super(con);
        // The backing bitmap is sized to the whole display, not to this view.
        DisplayMetrics mat = new DisplayMetrics();
        con.getWindowManager().getDefaultDisplay().getMetrics(mat);
        int mHeight = mat.heightPixels;
        int mWidth = mat.widthPixels;

        context = con;
        brushSize = brush_size;

        mpath = new Path();
        mBitmapPaint = new Paint();
        mBitmapPaint.setColor(Color.TRANSPARENT);
        // Gives the view its own hardware layer, so the ADD and CLEAR transfer modes of stroke
        // paints combine with this view's pixels inside that layer.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    /**
     * Switches mPaint to a drawing stroke: ADD blending, a fixed color, and round joins and caps
     * so the curve segments meet without gaps.
     */
    public void draw() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        mPaint.setDither(true);
        mPaint.setColor(Color.parseColor("#A6FF4066"));
        mPaint.setMaskFilter(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(brushSize);
        mBitmapBrush = BitmapFactory.decodeResource(context.getResources(), R.drawable.brush);
    }

    /**
     * Same stroke shape as draw(), but CLEAR mode makes every covered pixel transparent, so the
     * color has no effect.
     */
    private void erase() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mPaint.setDither(true);
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setMaskFilter(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(this.brushSize);
        this.mBitmapBrush = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.brush);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Replays in insertion order, so an erase stroke clears only the strokes stored before it.
        for (new_path draw : paths) {
            Paint contourPaint = draw.p;
            Path contourPath = draw.path;
            contourPath.setFillType(ft);
            canvas.drawPath(contourPath, contourPaint);
        }
        canvas.drawPath(mpath, mPaint);
        // The brush image's top-left corner sits 50 px left of and above the last touch point.
        canvas.drawBitmap(mBitmapBrush, mX - 50, mY - 50, null);

    }

    public void touch_start(float x, float y) {
        mpath.moveTo(x, y);
        mpath.setFillType(ft);
        mX = x;
        mY = y;
    }

    /**
     * Worked example: with (mX, mY) = (10, 10), a move to (13, 20) has dy = 10 ≥ 4, so a curve is
     * drawn through control (10, 10) to (11.5, 15). Ending each curve at a midpoint joins
     * consecutive curves smoothly. A move to (12, 12) is ignored and leaves mX and mY unchanged.
     */
    public void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERENCE || dy >= TOUCH_TOLERENCE) {
            mpath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;

            mCanvas.drawPath(mpath, mPaint);
        }
    }

    /**
     * mPaint must already exist. Stored strokes keep their old width because each one has its own
     * Paint.
     */
    public void setBrushSize(int size) {
        brushSize = size;
        mPaint.setStrokeWidth(brushSize);

    }

    public boolean isTouchable() {
        return isTouchable;
    }

    /**
     * Always switches to drawing mode; the argument only enables or disables touch input.
     */
    public void setTouchable(boolean touchable) {
        Dflag = true;
        draw();
        isTouchable = touchable;

    }

    public void setTouchableeraser(boolean touchable) {
        erase();
        Dflag = false;
        isTouchable = touchable;

    }

    /**
     * The stroke is stored with a newly built Paint rather than mPaint. mPaint is reused and
     * changed by setBrushSize, and sharing it would resize strokes that were already drawn.
     */
    public void touch_up() {
        mpath.lineTo(mX, mY);

        mCanvas.drawPath(mpath, mPaint);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        p.setColor(Color.parseColor("#A6FF4066"));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(brushSize);
        paths.add(new new_path(mpath, p));
        // A fresh Path keeps the stored stroke from being extended by the next gesture.
        mpath = new Path();
        mX = -10000;
        mY = -10000;

    }

    /**
     * Same as touch_up, except the stored Paint is in CLEAR mode, so replaying the stroke erases.
     */
    private void upcear() {
        mpath.lineTo(mX, mY);

        mCanvas.drawPath(mpath, mPaint);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(this.brushSize);
        paths.add(new new_path(mpath, paint));
        mpath = new Path();
        mX = -10000;
        mY = -10000;
    }

    /**
     * Changes the color of every stored stroke's paint in place to black, eraser strokes included,
     * and draws them into the cleared backing bitmap, so undone strokes are not kept.
     */
    public void touch_up2() {
        mBitmap.eraseColor(Color.TRANSPARENT);
        for (new_path draw : paths) {
            Paint contourPaint = draw.p;
            Path contourPath = draw.path;
            contourPaint.setColor(Color.BLACK);
            contourPath.setFillType(ft);
            mCanvas.drawPath(contourPath, contourPaint);
        }

    }

    /**
     * Resets every stored paint, erase strokes included, to the fixed brush color and draws all
     * strokes into mBitmap. Unlike touch_up2, it does not clear the bitmap first.
     */
    public void touch_up3() {
        for (new_path draw : paths) {
            Paint contourPaint = draw.p;
            Path contourPath = draw.path;
            contourPaint.setColor(Color.parseColor("#A6FF4066"));
            contourPath.setFillType(ft);
            mCanvas.drawPath(contourPath, contourPaint);
        }

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When input is disabled, the event goes to the default ImageView handling and false is
        // returned.
        if (!isTouchable) {

            super.onTouchEvent(event);
        } else {
            // With enablezoom false, the event is left unhandled and false is returned.
            if (enablezoom) {


                float x = event.getX();
                float y = event.getY();

                // Hides two static image views of BrushActivity on every touch event.
                BrushActivity.main_mageview1.setVisibility(GONE);
                BrushActivity.main_mageview2.setVisibility(GONE);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touch_start(x, y - (brushMove * 10));
                        invalidate();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        touch_move(x, y - (brushMove * 10));
                        invalidate();

                        break;
                    case MotionEvent.ACTION_UP:
                        if (Dflag)
                            touch_up();
                        else
                            upcear();
                        invalidate();

                        break;
                }
                // Returning true claims the gesture, so the later MOVE and UP events reach this
                // view.
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the newest stroke onto the undo stack so onDraw stops replaying it; mBitmap is left
     * unchanged. With nothing to undo, a toast is shown instead.
     */
    public void onClickUndo() {
        if (paths.size()>0) {
            undonePaths.add(paths.remove(paths.size() - 1));
            invalidate();
        }
        else
        {
            Toast.makeText(context, "not Undo More", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Restores the most recently undone stroke. New strokes do not empty undonePaths, so a redo
     * after drawing adds the stroke after them.
     */
    public void onClickRedo(){
        if (undonePaths.size()>0) {
            paths.add(undonePaths.remove(undonePaths.size()-1));
            invalidate();
        }
        else
        {
            Toast.makeText(context,"not Redo More", Toast.LENGTH_LONG).show();
        }

    }

}
