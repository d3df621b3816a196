package com.ralvolia.bestphotoeditor.Typography.Brush;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ralvolia.bestphotoeditor.R;
import com.ralvolia.bestphotoeditor.Typography.activities.TypoPhotoFrameActivity;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;

/**
 * Lets the user paint the part of CommonUtilities.bitmap that stays sharp; Done turns the strokes
 * into a mask of the photo's size (CommonUtilities.mBitmapBrush) and opens the editor.
 */
public class BrushActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Hint views; DrawingView hides both at the first touch.
     */
    public static View main_mageview1, main_mageview2;

    /**
     * Cleared only by onBackPressed. Done leaves the static strokes in place and reads them
     * through touch_up2.
     */
    DrawingView drawingView;
    FrameLayout FL_Container, FL_Photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brush);

        main_mageview1 = findViewById(R.id.main_mageview1);
        main_mageview2 = findViewById(R.id.main_mageview2);
        FL_Container = findViewById(R.id.FL_Container);
        FL_Photo = findViewById(R.id.FL_Photo);
        ImageView imgPhoto = findViewById(R.id.imgPhoto);
        imgPhoto.setImageBitmap(CommonUtilities.bitmap);

        // Lies exactly over the photo (below the hints), so view pixels map to photo pixels.
        drawingView = new DrawingView(this);
        drawingView.setTouchable(true);
        // The cursor starts off-screen, as after a finished stroke.
        drawingView.mX = drawingView.mY = -10000;
        // Index 1 puts the view right after the first child of FL_Photo.
        FL_Photo.addView(drawingView, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Once the free area is measured, the photo box is fitted into it with the photo's aspect.
        FL_Container.post(new Runnable() {
            @Override
            public void run() {
                int w = FL_Container.getWidth();
                // Width-first fit, multiplying before dividing so integer maths keeps precision. A
                // 1080-wide box and a 3000x4000 photo give h = 1440. If the box is only 1300 high,
                // h = 1300 and w = 1300 * 3000 / 4000 = 975.
                int h = w * CommonUtilities.bitmap.getHeight() / CommonUtilities.bitmap.getWidth();
                if (h > FL_Container.getHeight()) {
                    h = FL_Container.getHeight();
                    w = h * CommonUtilities.bitmap.getWidth() / CommonUtilities.bitmap.getHeight();
                }
                FL_Photo.setLayoutParams(new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
            }
        });

        findViewById(R.id.txtBack).setOnClickListener(this);
        findViewById(R.id.txtDone).setOnClickListener(this);
        findViewById(R.id.txtBrush).setOnClickListener(this);
        findViewById(R.id.txtEraser).setOnClickListener(this);
        findViewById(R.id.txtUndo).setOnClickListener(this);
        findViewById(R.id.txtRedo).setOnClickListener(this);
        ((SeekBar) findViewById(R.id.sbBrushSize)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The brush is never thinner than 5, even at progress 0.
                drawingView.setBrushSize(progress + 5);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBack:
                onBackPressed();
                break;
            case R.id.txtDone:
                // paths is static, so it also holds strokes left from an earlier visit that was
                // closed with Done.
                if (DrawingView.paths.isEmpty()) {
                    Toast.makeText(this, "Please paint the area to keep", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The stored strokes, drawn opaque into the view-sized corner of the backing
                // bitmap, are stretched to the photo's size.
                drawingView.touch_up2();
                // The crop must not exceed mBitmap's size. The view's current width and height
                // decide how much of it counts.
                Bitmap mask = Bitmap.createBitmap(drawingView.mBitmap, 0, 0, drawingView.getWidth(), drawingView.getHeight());
                // Filtering smooths the stroke edges when the mask is enlarged to the photo.
                mask = Bitmap.createScaledBitmap(mask, CommonUtilities.bitmap.getWidth(), CommonUtilities.bitmap.getHeight(), true);
                CommonUtilities.mBitmapBrush = mask;
                // Both fields get the same bitmap object.
                CommonUtilities.BitmapMask = mask;
                startActivity(new Intent(this, TypoPhotoFrameActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                // Finishing takes this screen off the back stack, so back in the editor does not
                // return here.
                finish();
                break;
            case R.id.txtBrush:
                drawingView.setTouchable(true);
                break;
            case R.id.txtEraser:
                drawingView.setTouchableeraser(true);
                break;
            case R.id.txtUndo:
                drawingView.onClickUndo();
                break;
            case R.id.txtRedo:
                drawingView.onClickRedo();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Strokes are dropped so the next photo starts clean; the store is still below.
        DrawingView.paths.clear();
        DrawingView.undonePaths.clear();
        finish();
    }
}
