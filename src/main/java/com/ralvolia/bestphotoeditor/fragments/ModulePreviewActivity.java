package com.ralvolia.bestphotoeditor.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.ralvolia.bestphotoeditor.Activity.MainActivity;
import com.ralvolia.bestphotoeditor.R;
import com.ralvolia.bestphotoeditor.Typography.Brush.BrushActivity;
import com.ralvolia.bestphotoeditor.Typography.activities.TypoPhotoFrameActivity;
import com.ralvolia.bestphotoeditor.Utils.AppPrefs;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;

import java.io.InputStream;

/**
 * Theme store of the category stored in AppPrefs: the PhotoEffects pager or the grid of one of
 * the other five categories. A downloaded theme's tap picks a photo here, which then opens the
 * brush screen (effects, counter 2) or the editor (Creative, counter 1).
 */
public class ModulePreviewActivity extends AppCompatActivity {

    /**
     * The open store; its action bar gets the grid's title and it receives the picked photo.
     */
    public static AppCompatActivity activity;
    /**
     * Set by the store after pickFromGallery() returns: 2 opens the brush screen, 1 the editor.
     */
    public static int counter;
    /**
     * 1 for the effect categories, 2 for Creative.
     */
    public static int Cat;

    private static final int PICK_IMAGE = 1;

    AppPrefs appPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_preview);
        // Assigned before the fragment's onCreateView, which sets the title through it.
        activity = this;
        appPrefs = new AppPrefs(this);

        Fragment fragment;
        // Any other category, including an unset one, gets the grid.
        if (appPrefs.getCategoryName().equals("PhotoEffects")) {
            fragment = new PhotoEffectPreviewFragment();
        } else {
            fragment = new TypographyPreviewFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.Container, fragment).commit();
    }

    /**
     * Opens the image picker; the result comes back to onActivityResult of the open store.
     */
    public static void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Needs activity set; the result goes to the onActivityResult of whichever store activity
        // points to.
        activity.startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave the shared bitmaps untouched.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            InputStream inputStream = getContentResolver().openInputStream(data.getData());
            // A file that does not decode ends in the catch below, with no screen opened.
            Bitmap picked = BitmapFactory.decodeStream(inputStream);
            inputStream.close();

            // Orizanal keeps the uncropped photo. bitmap is the cropped one, and BlurBitmap is a
            // separate mutable copy of it.
            CommonUtilities.Orizanal = picked;
            // The editor shows bitmap in a width x width*1.4 box, so it gets that aspect here.
            CommonUtilities.bitmap = cropToBox(picked);
            CommonUtilities.BlurBitmap = CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, true);
            TypoPhotoFrameActivity.Counter = 0;

            // A counter other than 1 or 2 opens nothing, though the transition still plays.
            if (counter == 2) {
                startActivity(new Intent(this, BrushActivity.class));
            } else if (counter == 1) {
                startActivity(new Intent(this, TypoPhotoFrameActivity.class));
            }
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The centre of source with a 10:14 (width:height) aspect.
     */
    private static Bitmap cropToBox(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Cross-multiplying compares width/height with 10/14 without division. For example,
        // 1000x1000: 14000 > 10000, so a 714-wide strip is cut from x 143.
        if (width * 14 > height * 10) {
            int cropWidth = Math.max(1, height * 10 / 14);
            return Bitmap.createBitmap(source, (width - cropWidth) / 2, 0, cropWidth, height);
        }
        // A photo that is too tall keeps its width. For example, 700x1400: the crop height is 980,
        // taken from y 210.
        int cropHeight = Math.max(1, width * 14 / 10);
        return Bitmap.createBitmap(source, 0, (height - cropHeight) / 2, width, cropHeight);
    }

    @Override
    public void onBackPressed() {
        // Back always opens a new home screen instead of returning to the previous one.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
