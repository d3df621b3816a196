/*
 * Builds a framed, masked version of the user's photo from a theme stored on external storage, and
 * lists the categories and themes the user can choose from. On first entry, Square_doMasking1
 * draws the photo through the brush mask over a blurred copy, merges the result into
 * CommonUtilities.bitmap, and then calls Portrait_doMasking. When the fragment is recreated after
 * edit mode, it calls Portrait_doMasking directly. Portrait_doMasking parses the chosen theme's
 * def.json into arrayList1 and shows the theme's background and frame; doMasking then starts
 * finalGPUAssignAsyncTask, which runs once per mask through the static counter, filters the photo
 * with GPUImage and stacks a masked layer in RL_MagicEffect. Views, the parsed theme and sizes
 * live in static fields shared by the static methods, both tasks and both adapters, and
 * TypoPhotoFrameActivity.Counter carries the edit-mode state from one fragment instance to the
 * next.
 */
package com.ralvolia.bestphotoeditor.Typography.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.ralvolia.bestphotoeditor.Adapter.DatabaseAdapter;
import com.ralvolia.bestphotoeditor.Bean.PosterizeBeans;
import com.ralvolia.bestphotoeditor.Bean.ShimmerBean;
import com.ralvolia.bestphotoeditor.Bean.ThemeBeen;
import com.ralvolia.bestphotoeditor.MaskableFrameLayout.MaskableFrameLayout;
import com.ralvolia.bestphotoeditor.R;
import com.ralvolia.bestphotoeditor.Typography.Brush.DrawingView;
import com.ralvolia.bestphotoeditor.Typography.activities.TypoPhotoFrameActivity;
import com.ralvolia.bestphotoeditor.Typography.fragments.filter.XProFinalImageFragment;
import com.ralvolia.bestphotoeditor.Typography.pager.PagerMainFragment;
import com.ralvolia.bestphotoeditor.Utils.AppPrefs;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;
import com.ralvolia.bestphotoeditor.multiTouchLib.MultiTouchListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks on the header, edit and store buttons. Most view references are static so that
 * static methods, the static task and the nested adapters can reach them without an instance.
 * Every onCreateView overwrites them, so they point at the layout of the most recently created
 * instance, and any code using them must run after that instance's onCreateView has found its
 * views.
 */
public class MagicEffectMainFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Category chosen in the category list, or read back from AppPrefs on recreation. The store
     * button compares it against five known names before passing it on.
     */
    private static String CategoryName = "";
    private static String ID = "";
    /**
     * Container whose drawing cache becomes CommonUtilities.FinalBitmap when the done button opens
     * the final-image screen.
     */
    private static RelativeLayout FL_ImageFinal;
    /**
     * Adapter for the theme list of one category; BindStickerDataByCategory replaces it on every
     * call.
     */
    public static LightLikesAdapter stickerAdapter;
    public static RecyclerView Theme_recycler_view;
    public static RecyclerView Theme_recycler_view_Category;
    /**
     * Holds the theme list; it is shown in place of Theme_recycler_view once a category is picked.
     */
    public static LinearLayout LLCategory;
    /**
     * Set to 1 when a category is picked in the list or when the fragment is restored after edit
     * mode.
     */
    public static int Counter = 0;
    public static boolean SPFlag = true;
    /**
     * Increased by one on every click this fragment handles, whichever view was clicked.
     */
    public static int AddCounter = 1;
    /**
     * Index, within the first theme's masks, of the mask that finalGPUAssignAsyncTask is building.
     * It goes back to 0 only when the last mask of a run finishes, so each new run starts from 0
     * only if the previous run reached its end.
     */
    public static int counter = 0;
    /**
     * Root of external storage, evaluated once when the class loads; every theme path in this
     * class starts with it.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    ImageView imgEdit;
    static ImageView imgMain;
    static ImageView imgframeMain;
    private static ImageView imgBgMain;
    static ImageView imgframe;
    static ImageView imgReset;
    Display display;
    /**
     * Receives one masked layer per mask from finalGPUAssignAsyncTask and is cleared before each
     * new run.
     */
    public static RelativeLayout RL_MagicEffect;
    /**
     * Points at the dialog created by the latest showProgress call; dismissProgress closes
     * whichever dialog it holds when its delayed runnable fires.
     */
    private static ProgressDialog progress;
    ImageView imgButtonImage;
    boolean isSPFlag = true;
    LinearLayoutManager linearLayoutManager;
    /**
     * Work area that first holds the brush-masked photo, whose drawing cache Square_doMasking1
     * reads, and later holds the GPUImageView used to filter each mask.
     */
    private static RelativeLayout RL_CPU;
    /**
     * Edit-mode container; on leaving edit mode, its drawing cache becomes the photo used by the
     * next masking run.
     */
    private static RelativeLayout RL_EditView;
    /**
     * Activity captured in onCreateView, so static code can inflate layouts, post to the UI thread
     * and build dialogs.
     */
    private static Activity mContext;
    DatabaseAdapter databaseAdapter;
    LinearLayout LL_Stores;
    private ArrayList<Integer> stack;
    LinearLayout toolbar_area;
    private static Animation animation;
    /**
     * Palette for the list tiles. Each bind method appends the same ten colours again, and the
     * adapters shuffle the shared list on each item bind.
     */
    static ArrayList<String> colorarray = new ArrayList<>();
    public static AppPrefs appPrefs;
    /**
     * These filter fields are replaced each time a mask is built; they keep only the most recent
     * instance.
     */
    public static GPUImageSepiaFilter sepiaFilter;
    public static GPUImagePixelationFilter pixelationFilter;
    public static GPUImagePosterizeFilter posterizeFilter;
    public static GPUImageGaussianBlurFilter blurFilter;
    public static GPUImageSketchFilter sketchFilter;
    public static GPUImageFilterGroup filterGroup;
    /**
     * DisplayHeight is always 140 percent of DisplayWidth, so every layer, frame and mask uses the
     * same portrait box; for example, a width of 1080 gives a height of 1512.
     */
    static int DisplayHeight;
    static int DisplayWidth;
    /**
     * Themes parsed from def.json. Only the first entry is used, both for its background and frame
     * and for its list of masks.
     */
    private static ArrayList<ThemeBeen> arrayList1;
    /**
     * Off-screen GPUImageView from the portrait layout. It renders each mask's filter group and is
     * hidden after the last mask.
     */
    private static GPUImageView GPUImageViewCroppedImage;
    /**
     * Theme object currently being parsed; after parsing, it holds the last entry of THEMES.
     */
    static JSONObject jsonObject;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout has to be inflated before HeaderControls and FindControls look up their views
        // in it.
        View rootView = inflater.inflate(R.layout.magic_fragment_main, container, false);

        // Initialises the Facebook SDK and logs app activation before any ad settings are applied.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());

        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        // AppPrefs holds the selected category and theme names and the key string that
        // readFileAsBase64String removes; static code reads it through the static appPrefs field.
        databaseAdapter = new DatabaseAdapter(getActivity());
        appPrefs = new AppPrefs(getActivity());

        // mContext must be set before BindThemeData, because the category adapter it creates is
        // given this activity.
        mContext = getActivity();
        try {
            // FindControls sets display, which the width calculation below needs, and
            // BindThemeData needs Theme_recycler_view from FindControls. An exception in any of
            // them skips the rest of this block, including the masking.
            HeaderControls(rootView);
            FindControls(rootView);
            BindThemeData();
            // The dialog is dismissed, after a delay, when the last mask task finishes or when the
            // theme has no mask.
            showProgress();
            DisplayWidth = display.getWidth();
            DisplayHeight = DisplayWidth * 140 / 100;

            // A counter of 1 means the fragment is recreated after edit mode. The frames of the
            // category in use are listed (and become the store's category), and the edited photo
            // is framed straight away. Otherwise the photo is first prepared by Square_doMasking1.
            if (TypoPhotoFrameActivity.Counter == 1) {
                // Resetting the flag lets a later recreation of the fragment take the first-run
                // branch, unless edit mode or the store sets it again.
                TypoPhotoFrameActivity.Counter = 0;
                Counter = 1;
                CategoryName = appPrefs.getCategoryName();
                BindStickerDataByCategory(CategoryName);
                // Shows the theme list of the saved category in place of the category list.
                Theme_recycler_view.setVisibility(View.GONE);
                LLCategory.setVisibility(View.VISIBLE);
                try {
                    RL_CPU.removeAllViews();
                    Portrait_doMasking();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // On first entry the photo is built from CommonUtilities.bitmap, the brush mask
                // and the blur source, and this task then calls Portrait_doMasking itself.
                new Square_doMasking1().execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

    /**
     * Sets up the header: the title, the done button (imgButtonImage) and imgReset. imgReset
     * starts with the edit icon and switches between entering and leaving edit mode in onClick.
     */
    private void HeaderControls(View rootView) {
        imgButtonImage = rootView.findViewById(R.id.imgButtonImage);
        imgBgMain = rootView.findViewById(R.id.imgBgMain);
        imgButtonImage.setVisibility(View.VISIBLE);
        TextView txtHeaderName;
        txtHeaderName = rootView.findViewById(R.id.txtHeaderName);
        txtHeaderName.setText("Photo Frames");
        imgReset = rootView.findViewById(R.id.imgReset);
        // The same button later shows the tick icon while edit mode is active.
        imgReset.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
        imgReset.setVisibility(View.VISIBLE);
        imgReset.setOnClickListener(this);

        LinearLayout LL_Done;
        LL_Done = rootView.findViewById(R.id.LL_Done);
        LL_Done.setVisibility(View.VISIBLE);
        imgButtonImage.setOnClickListener(this);

    }

    /**
     * Looks up the work views and turns on drawing caches for the containers whose pixels are read
     * later through getDrawingCache.
     */
    private void FindControls(View rootView) {
        LLCategory = rootView.findViewById(R.id.LLCategory);
        Theme_recycler_view = rootView.findViewById(R.id.Theme_recycler_view);
        Theme_recycler_view_Category = rootView.findViewById(R.id.Theme_recycler_view_Category);
        try {
            // The default display gives the width used for every layer size in this class.
            display = getActivity().getWindowManager().getDefaultDisplay();
            imgEdit = rootView.findViewById(R.id.imgEdit);
            imgMain = rootView.findViewById(R.id.imgMain);
            imgframe = rootView.findViewById(R.id.imgframe);
            imgframeMain = rootView.findViewById(R.id.imgframeMain);


            imgEdit.setOnClickListener(this);

            RL_MagicEffect = rootView.findViewById(R.id.RL_MagicEffect);
            // With the drawing cache enabled, getDrawingCache on these containers returns their
            // rendered pixels; onClick and Square_doMasking1 read them that way.
            RL_MagicEffect.setDrawingCacheEnabled(true);
            RL_MagicEffect.buildDrawingCache();


            RL_CPU = rootView.findViewById(R.id.RL_CPU);
            RL_CPU.setDrawingCacheEnabled(true);
            RL_CPU.buildDrawingCache();

            FL_ImageFinal = rootView.findViewById(R.id.FL_ImageFinal);
            FL_ImageFinal.setDrawingCacheEnabled(true);
            FL_ImageFinal.buildDrawingCache();

            RL_EditView = rootView.findViewById(R.id.RL_EditView);
            // stack is only created here.
            stack = new ArrayList<>();
            LL_Stores = rootView.findViewById(R.id.LL_Stores);
            LL_Stores.setOnClickListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns the selected theme's def.json as UTF-8 text, or null on any failure. The path is the
     * storage root, SDCardPath, the frames folder, the saved category, and the saved theme name
     * with ".zip" removed and "%20" turned into spaces, followed by "/def.json". A null result
     * makes the JSON parse in startDecodingPortraitFrameData fail, which leaves arrayList1 empty.
     */
    public static String loadPortraitJSON() {
        String json = null;
        try {

            // replaceAll reads ".zip" as a regular expression, so the dot matches any character,
            // while replace handles "%20" literally.
            File myFile = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + appPrefs.getCategoryName() + "/" + appPrefs.getPipName().replaceAll(".zip", "").replace("%20", " ") + "/def.json");
            FileInputStream fpin = new FileInputStream(myFile);

            // The whole file is read in a single read into a buffer sized by available().
            int size = fpin.available();

            byte[] buffer = new byte[size];

            fpin.read(buffer);
            fpin.close();

            json = new String(buffer, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            json = null;
        }

        return json;
    }

    /**
     * Stretches the bitmap to exactly wantedWidth by wantedHeight, scaling each axis separately,
     * so the aspect ratio is not kept. For example, 540x756 scaled to 1080x1512 uses factors of
     * 2.0 and 2.0, while 800x800 scaled to 1080x1512 uses 1.35 and 1.89. The output is a new
     * mutable ARGB_8888 bitmap, and the source is left unchanged.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
        Matrix m = new Matrix();
        m.setScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight(), 0, 0);
        Canvas canvas = new Canvas(output);
        canvas.setMatrix(m);
        // FILTER_BITMAP_FLAG gives bilinear sampling, so enlarged images are smoothed rather than
        // blocky.
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    /**
     * Crops the bitmap to the smallest rectangle holding every pixel whose ARGB value is not
     * exactly 0. A pixel with zero alpha but non-zero colour bits counts as content. All four
     * edges are found on one getPixels copy, indexed as x plus y times the width.
     */
    static Bitmap trim(Bitmap source) {
        int firstX, firstY, lastX, lastY;
        int[] pixels = new int[source.getWidth() * source.getHeight()];
        firstX = firstY = 0;
        lastX = source.getWidth() - 1;
        lastY = source.getHeight() - 1;

        source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());

        // Left edge: the first column, scanning left to right, that holds any non-zero pixel in
        // any row.
        loop:
        for (int x = 0; x < source.getWidth(); x++) {
            for (int y = 0; y < source.getHeight(); y++) {
                if (pixels[x + (y * source.getWidth())] != Color.TRANSPARENT) {
                    firstX = x;
                    break loop;
                }
            }
        }

        // Top edge: scanning starts at firstX, because no content exists to the left of it.
        loop:
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = firstX; x < source.getWidth(); x++) {
                if (pixels[x + (y * source.getWidth())] != Color.TRANSPARENT) {
                    firstY = y;
                    break loop;
                }
            }
        }

        // Right edge: scans columns from the right, but only rows at or below firstY, because rows
        // above it are empty.
        loop:
        for (int x = source.getWidth() - 1; x >= firstX; x--) {
            for (int y = source.getHeight() - 1; y >= firstY; y--) {
                if (pixels[x + (y * source.getWidth())] != Color.TRANSPARENT) {
                    lastX = x;
                    break loop;
                }
            }
        }

        // Bottom edge: the same bounds, scanned from the last row upward. For example, content at
        // columns 3 to 7 and rows 10 to 20 gives a crop of 5 by 11 pixels at (3, 10).
        loop:
        for (int y = source.getHeight() - 1; y >= firstY; y--) {
            for (int x = source.getWidth() - 1; x >= firstX; x--) {
                if (pixels[x + (y * source.getWidth())] != Color.TRANSPARENT) {
                    lastY = y;
                    break loop;
                }
            }
        }
        // lastX and lastY are inclusive indices. For example, content in columns 2 to 5 gives a
        // width of 4. On a fully transparent bitmap, the last loops never run, lastX and lastY
        // stay at the last column and row, and the whole bitmap is returned.
        return Bitmap.createBitmap(source, firstX, firstY, lastX - firstX + 1, lastY - firstY + 1);
    }

    /**
     * Draws bitmapmain over bitmapback into a new ARGB_8888 bitmap the size of bitmapback.
     * bitmapmain is drawn unscaled at the top-left corner, so any part beyond the background's
     * size is clipped. Square_doMasking1 scales both to the display box first, so the two line up
     * pixel for pixel.
     */
    public static Bitmap merge(Bitmap bitmapmain, Bitmap bitmapback) {
        //Result will be here
        Bitmap bmOverlay = Bitmap.createBitmap(bitmapback.getWidth(), bitmapback.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);

        //draw image to the result with canvas
        canvas.drawBitmap(bitmapback, new Matrix(), null);

        canvas.drawBitmap(bitmapmain, 0, 0, null);

        Log.i("TAG", "Image Created");

        return bmOverlay;
    }

    /**
     * Shows the selected theme over the current photo. It clears both containers, parses def.json,
     * puts a portrait-sized GPUImageView into RL_CPU, shows the theme's background and frame
     * stretched to the display box, and then hands over to doMasking. Each part runs in its own
     * try block, so a missing background or frame hides only that image. DisplayWidth,
     * DisplayHeight, mContext and the static views must already be set.
     */
    public static void Portrait_doMasking() throws IOException {


        try {
            RL_MagicEffect.removeAllViews();
            RL_CPU.removeAllViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // arrayList1 must be rebuilt before anything below reads its first entry.
            startDecodingPortraitFrameData();

            LayoutInflater inflatedLayout = mContext.getLayoutInflater();
            // The inflated layout holds the GPUImageView that finalGPUAssignAsyncTask filters, and
            // adding it to RL_CPU gives it a place in the view tree.
            View viewinflatedLayout = inflatedLayout.inflate(R.layout.clg_layout_mask_portratit, null, false);
            GPUImageViewCroppedImage = viewinflatedLayout.findViewById(R.id.GPUImageViewCroppedImage);

            RelativeLayout Portrait = viewinflatedLayout.findViewById(R.id.RL_GPU);
            RelativeLayout.LayoutParams llParams1 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
            Portrait.setLayoutParams(llParams1);
            Portrait.setDrawingCacheEnabled(true);
            Portrait.buildDrawingCache();
            RL_CPU.addView(viewinflatedLayout);


            RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
            RL_EditView.setLayoutParams(llParams);
            // The edit container stays hidden until the edit button is pressed.
            RL_EditView.setVisibility(View.GONE);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Folder of the theme relative to the frames folder. For example, category "Cat" with
            // the saved name "Theme%20One.zip" gives "Cat/Theme One".
            String PipName = appPrefs.getCategoryName() + "/" + appPrefs.getPipName().trim().replaceAll(".zip", "").replace("%20", " ");
            RelativeLayout.LayoutParams llParams2 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
            FL_ImageFinal.setLayoutParams(llParams2);
            Bitmap frameBitmapBg = null;

            try {
                // The BG entry names a file inside the theme folder whose text, once
                // readFileAsBase64String removes the stored key string, is Base64 for the image;
                // the image is decoded as ARGB_8888.
                File bgimg = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + arrayList1.get(0).getBG());
                if (bgimg.exists()) {
                    RelativeLayout.LayoutParams llParamsbg = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                    byte[] stringToBytes = Base64.decode(readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + arrayList1.get(0).getBG()), Base64.DEFAULT);
                    frameBitmapBg = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);

                    frameBitmapBg = scaleBitmap(frameBitmapBg, DisplayWidth, DisplayHeight);


                    imgBgMain.setVisibility(View.VISIBLE);
                    imgBgMain.setLayoutParams(llParamsbg);
                    imgBgMain.setImageBitmap(frameBitmapBg);

                } else {
                    imgBgMain.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The frame is shown twice: imgframe is the copy visible in edit mode, and
                // imgframeMain is the copy over the finished layers.
                File frame = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + arrayList1.get(0).getFrame());
                if (frame.exists()) {
                    Bitmap frameBitmap;
                    RelativeLayout.LayoutParams llParamsframe = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                    byte[] stringToBytes = Base64.decode(readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + arrayList1.get(0).getFrame()), Base64.DEFAULT);
                    frameBitmap = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);
                    frameBitmap = scaleBitmap(frameBitmap, DisplayWidth, DisplayHeight);
                    imgframe.setVisibility(View.VISIBLE);
                    imgframeMain.setVisibility(View.VISIBLE);
                    imgframe.setLayoutParams(llParamsframe);
                    imgframe.setImageBitmap(frameBitmap);

                    RelativeLayout.LayoutParams llParamsframemain = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                    imgframeMain.setLayoutParams(llParamsframemain);
                    imgframeMain.setImageBitmap(frameBitmap);

                } else {
                    imgframeMain.setVisibility(View.GONE);
                    imgframe.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // doMasking displays the original photo and starts the per-mask chain after a
                // delay.
                doMasking(appPrefs.getPipName());
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills arrayList1 from the THEMES array of def.json, one ThemeBeen per theme, each with one
     * PosterizeBeans per entry in Masks. Every effect section of a mask is read in its own try
     * block, so a missing section leaves only that section's fields unset. If the JSON cannot be
     * read or parsed at all, the outer catch leaves arrayList1 empty.
     */
    public static void startDecodingPortraitFrameData() {
        // A new list replaces the previous theme's data, so older results are dropped even if this
        // parse fails.
        arrayList1 = new ArrayList<>();

        try {
            if (arrayList1.size() > 0) {
                arrayList1.clear();
            }

            JSONObject obj;

            obj = new JSONObject(loadPortraitJSON());
            JSONArray THEMES = obj.getJSONArray("THEMES");

            for (int i = 0; i < THEMES.length(); i++) {
                jsonObject = THEMES.getJSONObject(i);
                // The bean starts with empty strings and an empty mask list; the setters below
                // fill it in.
                ThemeBeen tempObject = new ThemeBeen("", "", "", new ArrayList<PosterizeBeans>());

                try {
                    // If BG, flag, Frame or Masks is missing, the remaining reads are skipped by
                    // the catch at the end of this theme. The theme is still added, with whatever
                    // masks were read before the failure.
                    tempObject.setBG(jsonObject.getString("BG"));
                    tempObject.setSflag(jsonObject.getString("flag"));
                    tempObject.setFrame(jsonObject.getString("Frame"));
                    JSONArray Masks = jsonObject.getJSONArray("Masks");


                    // Masks keep their file order, and that order later decides which layer is
                    // drawn on top.
                    for (int j = 0; j < Masks.length(); j++) {
                        JSONObject mask = Masks.getJSONObject(j);
                        PosterizeBeans posterizeBeans = new PosterizeBeans();

                        try {
                            // Status is stored before Value is read, so a section with a Status
                            // but no Value keeps its Status.
                            posterizeBeans.setBlurStatus(mask.getJSONObject("Blur").getString("Status"));
                            posterizeBeans.setBlurValue(mask.getJSONObject("Blur").getString("Value"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setPixelationStatus(mask.getJSONObject("Pixelation").getString("Status"));
                            posterizeBeans.setPixelationValue(mask.getJSONObject("Pixelation").getString("Value"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setSepiaStatus(mask.getJSONObject("Sepia").getString("Status"));
                        } catch (Exception e) {

                        }

                        try {
                            posterizeBeans.setGrayscaleStatus(mask.getJSONObject("Grayscale").getString("Status"));
                        } catch (Exception e) {

                        }

                        try {
                            posterizeBeans.setMonochromeStatus(mask.getJSONObject("Monochrome").getString("Status"));
                        } catch (Exception e) {

                        }

                        try {
                            posterizeBeans.setSketchStatus(mask.getJSONObject("Sketch").getString("Status"));
                        } catch (Exception e) {

                        }

                        try {
                            // MaskName names the mask file, read later as MaskName plus ".txt"
                            // from the theme folder.
                            posterizeBeans.setMaskName(mask.getString("MaskName"));
                        } catch (Exception e) {

                        }

                        try {
                            posterizeBeans.setPosterizeStatus(mask.getJSONObject("Posterize").getString("Status"));
                            posterizeBeans.setPosterizeValue(mask.getJSONObject("Posterize").getString("Value"));
                        } catch (Exception e) {

                        }
                        try {
                            posterizeBeans.setCurveStatus(mask.getJSONObject("Curve").getString("Status"));
                            posterizeBeans.setCurveDefaultFile(mask.getJSONObject("Curve").getString("DefaultFile"));
                        } catch (Exception e) {


                        }

                        // Every blend section has a Status, an Opacity used as an alpha from 0 to
                        // 255, and a DefaultFile naming a ".txt" file in the theme folder that
                        // holds the blend texture.
                        try {
                            posterizeBeans.setBlendDifferenceStatus(mask.getJSONObject("BlendDifference").getString("Status"));
                            posterizeBeans.setBlendDifferenceOpacity(mask.getJSONObject("BlendDifference").getString("Opacity"));
                            posterizeBeans.setBlendDifferenceDefaultFile(mask.getJSONObject("BlendDifference").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            posterizeBeans.setBlendColorBurnStatus(mask.getJSONObject("BlendColorBurn").getString("Status"));
                            posterizeBeans.setBlendColorBurnOpacity(mask.getJSONObject("BlendColorBurn").getString("Opacity"));
                            posterizeBeans.setBlendColorBurnDefaultFile(mask.getJSONObject("BlendColorBurn").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            posterizeBeans.setBlendDodgeStatus(mask.getJSONObject("BlendDodge").getString("Status"));
                            posterizeBeans.setBlendDodgeOpacity(mask.getJSONObject("BlendDodge").getString("Opacity"));
                            posterizeBeans.setBlendDodgeDefaultFile(mask.getJSONObject("BlendDodge").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            posterizeBeans.setBlendDarkenStatus(mask.getJSONObject("BlendDarken").getString("Status"));
                            posterizeBeans.setBlendDarkenOpacity(mask.getJSONObject("BlendDarken").getString("Opacity"));
                            posterizeBeans.setBlendDarkenDefaultFile(mask.getJSONObject("BlendDarken").getString("DefaultFile"));
                        } catch (Exception e) {


                        }

                        try {
                            posterizeBeans.setBlendDisolveStatus(mask.getJSONObject("BlendDisolve").getString("Status"));
                            posterizeBeans.setBlendDisolveOpacity(mask.getJSONObject("BlendDisolve").getString("Opacity"));
                            posterizeBeans.setBlendDisolveDefaultFile(mask.getJSONObject("BlendDisolve").getString("DefaultFile"));
                        } catch (Exception e) {


                        }

                        try {
                            posterizeBeans.setBlendExclusionStatus(mask.getJSONObject("BlendExclusion").getString("Status"));
                            posterizeBeans.setBlendExclusionOpacity(mask.getJSONObject("BlendExclusion").getString("Opacity"));
                            posterizeBeans.setBlendExclusionDefaultFile(mask.getJSONObject("BlendExclusion").getString("DefaultFile"));
                        } catch (Exception e) {


                        }


                        try {
                            // The JSON key "BlendHardLight" is stored through the
                            // setBlendHeardLight setters, and finalGPUAssignAsyncTask reads it
                            // back through the matching getters.
                            posterizeBeans.setBlendHeardLightStatus(mask.getJSONObject("BlendHardLight").getString("Status"));
                            posterizeBeans.setBlendHeardLightOpacity(mask.getJSONObject("BlendHardLight").getString("Opacity"));
                            posterizeBeans.setBlendHeardLightDefaultFile(mask.getJSONObject("BlendHardLight").getString("DefaultFile"));
                        } catch (Exception e) {


                        }

                        try {
                            posterizeBeans.setBlendLightenStatus(mask.getJSONObject("BlendLighten").getString("Status"));
                            posterizeBeans.setBlendLightenOpacity(mask.getJSONObject("BlendLighten").getString("Opacity"));
                            posterizeBeans.setBlendLightenDefaultFile(mask.getJSONObject("BlendLighten").getString("DefaultFile"));
                        } catch (Exception e) {


                        }

                        try {
                            posterizeBeans.setBlendAddStatus(mask.getJSONObject("BlendAdd").getString("Status"));
                            posterizeBeans.setBlendAddOpacity(mask.getJSONObject("BlendAdd").getString("Opacity"));
                            posterizeBeans.setBlendAddDefaultFile(mask.getJSONObject("BlendAdd").getString("DefaultFile"));
                        } catch (Exception e) {


                        }

                        try {
                            posterizeBeans.setBlendDivideStatus(mask.getJSONObject("BlendDivide").getString("Status"));
                            posterizeBeans.setBlendDivideOpacity(mask.getJSONObject("BlendDivide").getString("Opacity"));
                            posterizeBeans.setBlendDivideDefaultFile(mask.getJSONObject("BlendDivide").getString("DefaultFile"));
                        } catch (Exception e) {


                        }

                        try {
                            posterizeBeans.setBlendMultiplyStatus(mask.getJSONObject("BlendMultiply").getString("Status"));
                            posterizeBeans.setBlendMultiplyOpacity(mask.getJSONObject("BlendMultiply").getString("Opacity"));
                            posterizeBeans.setBlendMultiplyDefaultFile(mask.getJSONObject("BlendMultiply").getString("DefaultFile"));
                        } catch (Exception e) {


                        }

                        try {
                            posterizeBeans.setBlendOverlayStatus(mask.getJSONObject("BlendOverlay").getString("Status"));
                            posterizeBeans.setBlendOverlayOpacity(mask.getJSONObject("BlendOverlay").getString("Opacity"));
                            posterizeBeans.setBlendOverlayDefaultFile(mask.getJSONObject("BlendOverlay").getString("DefaultFile"));
                        } catch (Exception e) {


                        }

                        try {
                            posterizeBeans.setBlendScreenStatus(mask.getJSONObject("BlendScreen").getString("Status"));
                            posterizeBeans.setBlendScreenOpacity(mask.getJSONObject("BlendScreen").getString("Opacity"));
                            posterizeBeans.setBlendScreenDefaultFile(mask.getJSONObject("BlendScreen").getString("DefaultFile"));
                        } catch (Exception e) {


                        }

                        try {
                            posterizeBeans.setBlendAlphaStatus(mask.getJSONObject("BlendAlpha").getString("Status"));
                            posterizeBeans.setBlendAlphaOpacity(mask.getJSONObject("BlendAlpha").getString("Opacity"));
                            posterizeBeans.setBlendAlphaDefaultFile(mask.getJSONObject("BlendAlpha").getString("DefaultFile"));
                        } catch (Exception e) {


                        }

                        try {
                            posterizeBeans.setBlendColorStatus(mask.getJSONObject("BlendColor").getString("Status"));
                            posterizeBeans.setBlendColorOpacity(mask.getJSONObject("BlendColor").getString("Opacity"));
                            posterizeBeans.setBlendColorDefaultFile(mask.getJSONObject("BlendColor").getString("DefaultFile"));
                        } catch (Exception e) {


                        }

                        try {
                            posterizeBeans.setBlendHueStatus(mask.getJSONObject("BlendHue").getString("Status"));
                            posterizeBeans.setBlendHueOpacity(mask.getJSONObject("BlendHue").getString("Opacity"));
                            posterizeBeans.setBlendHueDefaultFile(mask.getJSONObject("BlendHue").getString("DefaultFile"));
                        } catch (Exception e) {


                        }

                        try {
                            posterizeBeans.setBlendSaturationStatus(mask.getJSONObject("BlendSaturation").getString("Status"));
                            posterizeBeans.setBlendSaturationOpacity(mask.getJSONObject("BlendSaturation").getString("Opacity"));
                            posterizeBeans.setBlendSaturationDefaultFile(mask.getJSONObject("BlendSaturation").getString("DefaultFile"));
                        } catch (Exception e) {


                        }

                        try {
                            posterizeBeans.setBlendLuminosityStatus(mask.getJSONObject("BlendLuminosity").getString("Status"));
                            posterizeBeans.setBlendLuminosityOpacity(mask.getJSONObject("BlendLuminosity").getString("Opacity"));
                            posterizeBeans.setBlendLuminosityDefaultFile(mask.getJSONObject("BlendLuminosity").getString("DefaultFile"));
                        } catch (Exception e) {


                        }

                        try {
                            posterizeBeans.setBlendLinearBurnStatus(mask.getJSONObject("BlendLinearBurn").getString("Status"));
                            posterizeBeans.setBlendLinearBurnOpacity(mask.getJSONObject("BlendLinearBurn").getString("Opacity"));
                            posterizeBeans.setBlendLinearBurnDefaultFile(mask.getJSONObject("BlendLinearBurn").getString("DefaultFile"));
                        } catch (Exception e) {


                        }

                        try {
                            posterizeBeans.setBlendSoftLightStatus(mask.getJSONObject("BlendSoftLight").getString("Status"));
                            posterizeBeans.setBlendSoftLightOpacity(mask.getJSONObject("BlendSoftLight").getString("Opacity"));
                            posterizeBeans.setBlendSoftLightDefaultFile(mask.getJSONObject("BlendSoftLight").getString("DefaultFile"));
                        } catch (Exception e) {


                        }

                        try {
                            posterizeBeans.setBlendSubtractStatus(mask.getJSONObject("BlendSubtract").getString("Status"));
                            posterizeBeans.setBlendSubtractOpacity(mask.getJSONObject("BlendSubtract").getString("Opacity"));
                            posterizeBeans.setBlendSubtractDefaultFile(mask.getJSONObject("BlendSubtract").getString("DefaultFile"));
                        } catch (Exception e) {


                        }

                        // The bean is added even if every section failed, so the mask count always
                        // equals the length of Masks.
                        tempObject.arrayList.add(posterizeBeans);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Added here, after its own catch, so a malformed theme still gets an entry at its
                // index.
                arrayList1.add(tempObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows CommonUtilities.Orizanal in imgMain and, one second later, either closes the progress
     * dialog or starts the first mask task. The Handler is bound to the calling thread's looper,
     * so this must be called on the UI thread, as every caller shown here does.
     */
    public static void doMasking(final String PipId) throws IOException {
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            imgMain.setImageBitmap(CommonUtilities.Orizanal);
            // The check runs after the delay, so it sees the arrayList1 built by the
            // Portrait_doMasking call that came just before.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Without a readable def.json or with no masks there is no mask to draw.
                        if (arrayList1.isEmpty() || arrayList1.get(0).getArrayList().isEmpty()) {
                            dismissProgress();
                        } else {
                            new finalGPUAssignAsyncTask().execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches the edit toggle, the done button and the store link by view id.
     */
    @Override
    public void onClick(View v) {
        AddCounter++;
        switch (v.getId()) {
            // TypoPhotoFrameActivity.Counter works as the edit-mode flag: 0 enters edit mode, and
            // any other value leaves it.
            case R.id.imgReset:
                if (TypoPhotoFrameActivity.Counter == 0) {
                    TypoPhotoFrameActivity.Counter = 1;

                    // Edit mode hides the finished layers and background and shows the last full
                    // result (FinalBitmap) in imgMain. A MultiTouchListener is attached to
                    // imgMain, and the frame stays visible.
                    RL_EditView.setVisibility(View.VISIBLE);
                    RL_MagicEffect.setVisibility(View.GONE);
                    imgBgMain.setVisibility(View.GONE);
                    imgMain.setVisibility(View.VISIBLE);

                    imgframe.setVisibility(View.VISIBLE);

                    imgButtonImage.setVisibility(View.GONE);
                    imgReset.setImageResource(R.drawable.ic_true);
                    imgMain.setImageBitmap(CommonUtilities.FinalBitmap);
                    imgMain.setOnTouchListener(new MultiTouchListener());

                } else

                {

                    // The frame is hidden before the capture, so the saved bitmap holds only the
                    // edited photo and the frame is not applied twice in the next run.
                    imgframe.setVisibility(View.GONE);
                    RL_EditView.setDrawingCacheEnabled(true);
                    RL_EditView.buildDrawingCache();
                    // The capture becomes CommonUtilities.bitmap, which the recreated fragment's
                    // mask tasks use as their source photo.
                    CommonUtilities.bitmap = Bitmap.createBitmap(RL_EditView.getDrawingCache());
                    RL_MagicEffect.setVisibility(View.VISIBLE);

                    imgBgMain.setVisibility(View.VISIBLE);
                    imgMain.setVisibility(View.GONE);

                    imgEdit.setImageResource(R.drawable.ic_edit);
                    imgMain.setOnTouchListener(null);
                    // The touch listener is removed and the cache released only after the capture
                    // above.
                    RL_EditView.destroyDrawingCache();

                    try {
                        RL_MagicEffect.removeAllViews();
                        RL_CPU.removeAllViews();
                    } catch (Exception e) {

                    }
                    // After 200 ms the fragment replaces itself with a new instance. Counter is
                    // still 1, so the new onCreateView takes the restore branch and frames the
                    // edited photo at once. getActivity is called when the runnable fires, and the
                    // catch absorbs the failure if the fragment has been detached by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
                                MagicEffectMainFragment myFragment = new MagicEffectMainFragment();
                                mFragmentManager.beginTransaction().replace(R.id.Container, myFragment).commit();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, 200);
                }
                break;
            // Done: clears the brush paths and mask, then hands the composed frame to the
            // final-image fragment.
            case R.id.imgButtonImage:
                try {
                    DrawingView.paths.clear();
                    DrawingView.undonePaths.clear();
                    CommonUtilities.BitmapMask = null;
                } catch (Exception e) {

                }


                try {
                    // FL_ImageFinal has its drawing cache enabled in FindControls, so this reads
                    // what is currently on screen.
                    CommonUtilities.FinalBitmap = Bitmap.createBitmap(FL_ImageFinal.getDrawingCache());
                    XProFinalImageFragment myFragment = new XProFinalImageFragment();
                    FragmentManager adFragmentManager = getFragmentManager();
                    adFragmentManager.beginTransaction().replace(R.id.Container, myFragment).commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            // Opens the store. The flag set to 1 makes this fragment take the restore branch when
            // it is next created.
            case R.id.LL_Stores:
                TypoPhotoFrameActivity.Counter = 1;
                // Only these five names are passed on; any other category leaves
                // TypoPhotoFrameActivity.CategoryName unchanged.
                if (CategoryName.equals("PhotoEffects")) {
                    TypoPhotoFrameActivity.CategoryName = CategoryName;
                } else if (CategoryName.equals("BokehEffects")) {
                    TypoPhotoFrameActivity.CategoryName = CategoryName;
                } else if (CategoryName.equals("LensFlare")) {
                    TypoPhotoFrameActivity.CategoryName = CategoryName;
                } else if (CategoryName.equals("LightLeaks")) {
                    TypoPhotoFrameActivity.CategoryName = CategoryName;
                } else if (CategoryName.equals("PhotoFilters")) {
                    TypoPhotoFrameActivity.CategoryName = CategoryName;
                }

                // Starts PagerMainFragment through an Intent, with a slide transition.
                Intent intent = new Intent(getActivity(),
                        PagerMainFragment.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in,
                        R.anim.left_out);
                break;
        }
    }

    /**
     * Reads a whole file as UTF-8 text and removes every match of the trimmed key string from
     * AppPrefs, giving the Base64 text that callers decode. replaceAll treats the key as a regular
     * expression. If the read fails, the text stays null and the replaceAll call throws, which
     * every caller here catches.
     */
    public static String readFileAsBase64String(String path) {
        String json = null;
        try {

            FileInputStream fis = new FileInputStream(path);
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            fis.close();
            json = new String(buffer, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final String co = MagicEffectMainFragment.appPrefs.getBIT128().trim();
        json = json.replaceAll(co, "");
        return json;
    }

    /**
     * Returns false, so touches reaching this listener are not consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * First-run composition. It builds a layer of the photo clipped by the brush mask over a
     * blurred copy, reads the rendered layer back, trims its transparent border, and merges it
     * onto a faded, heavier blur. The result becomes CommonUtilities.bitmap and FinalBitmap, and
     * the task then moves on to Portrait_doMasking.
     */
    public class Square_doMasking1 extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Runs on the UI thread before the background step, so both containers are empty
                // before the new layer is added.
                RL_MagicEffect.removeAllViews();
                RL_CPU.removeAllViews();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // All view work has to happen on the UI thread, so the background step only posts this
            // runnable and returns at once.
            mContext.runOnUiThread(new Runnable() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void run() {
                    try {
                        LayoutInflater inflatedLayout = mContext.getLayoutInflater();
                        // The layout holds a blurred backdrop and a MaskableFrameLayout that clips
                        // the photo to the mask drawable.
                        final View view = inflatedLayout.inflate(R.layout.clg_layout_mask_raw2, null, false);

                        final FrameLayout mMainMask = view.findViewById(R.id.FL_RAW_MAIN);
                        final ImageView blur = view.findViewById(R.id.blur);
                        final MaskableFrameLayout imgMaskableFrameLayout = view.findViewById(R.id.imgMaskableFrameLayout);
                        final ImageView imgCroppdImage = view.findViewById(R.id.imgCroppdImage);

                        FrameLayout.LayoutParams layoutp = new FrameLayout.LayoutParams(DisplayWidth, DisplayHeight);
                        imgCroppdImage.setAdjustViewBounds(true);
                        imgCroppdImage.setLayoutParams(layoutp);
                        blur.setLayoutParams(layoutp);
                        imgMaskableFrameLayout.setLayoutParams(layoutp);
                        imgMaskableFrameLayout.setDrawingCacheEnabled(true);
                        imgMaskableFrameLayout.buildDrawingCache();


                        imgCroppdImage.setImageBitmap(CommonUtilities.bitmap);
                        // This lighter blur is shown behind the masked photo. A heavier blur is
                        // made again in onPostExecute for the merged background.
                        Bitmap blurBitmap = CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1f, 5);
                        blur.setImageBitmap(blurBitmap);

                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                        // The blur source and the brush mask are stretched to the display box, so
                        // the mask lines up with the photo view, which uses the same size.
                        CommonUtilities.BlurBitmap = scaleBitmap(CommonUtilities.BlurBitmap, DisplayWidth, DisplayHeight);
                        CommonUtilities.mBitmapBrush = scaleBitmap(CommonUtilities.mBitmapBrush, DisplayWidth, DisplayHeight);

                        Drawable d = new BitmapDrawable(mContext.getResources(), CommonUtilities.mBitmapBrush);
                        // The mask comes from CommonUtilities.mBitmapBrush, which must already be
                        // set by earlier screens; otherwise scaleBitmap throws and the catch skips
                        // the layer.
                        imgMaskableFrameLayout.setMask(d);

                        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                        // RL_CPU takes the display box size, so its drawing cache has those
                        // dimensions.
                        RL_CPU.setLayoutParams(llParams);
                        RL_CPU.addView(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                Handler postExecuteHandler = new Handler();
                // RL_CPU's drawing cache is read only after 1500 ms, once the layer added by the
                // runnable is in place.
                postExecuteHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Bitmap forground = RL_CPU.getDrawingCache();

                        // trim removes the fully transparent margin, and scaleBitmap stretches the
                        // rest back to the display box. For example, content spanning 900x1260
                        // inside a 1080x1512 cache is enlarged by 1.2 on each axis.
                        forground = scaleBitmap(trim(forground), DisplayWidth, DisplayHeight);
                        //Here the image is trimmed after this used that trimmed image as a foreground

                        Bitmap blurBitmap = CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1f, 25);
                        blurBitmap = scaleBitmap(blurBitmap, DisplayWidth, DisplayHeight);
                        // With opacity 100, the blurred background keeps about 39 percent
                        // (100/255) of its alpha wherever it was opaque.
                        Bitmap Background = adjustOpacity(blurBitmap, 100);

                        CommonUtilities.bitmap = merge(forground, Background);   //Here the trimmed image and background image is merged to get the changed image
                        CommonUtilities.FinalBitmap = CommonUtilities.bitmap;

                        try {
                            // Both the trimmed and merged results are set before
                            // Portrait_doMasking runs, because its mask tasks read
                            // CommonUtilities.bitmap.
                            isSPFlag = false;
                            RL_CPU.removeAllViews();
                            Portrait_doMasking();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }, 1500);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Multiplies every pixel's alpha by opacity/255 with a DST_IN fill, keeping colour as drawn. A
     * mutable input is changed in place and returned; an immutable one is copied first. Only the
     * low eight bits of opacity count: 255 keeps alpha, 100 turns an alpha of 255 into 100, and
     * 300 acts as 44.
     */
    public static Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        Bitmap mutableBitmap = bitmap.isMutable()
                ? bitmap
                : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        int colour = (opacity & 0xFF) << 24;
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }

    /**
     * Builds the layer for the mask at index counter, then, from onPostExecute, starts a new
     * instance for the next index until the first theme's masks are used up. The work runs in a
     * runnable posted to the UI thread, because it drives the GPUImageView and inflates views.
     */
    public static class finalGPUAssignAsyncTask extends AsyncTask<Void, Void, Void> {

        PosterizeBeans currentBean;
        String PipName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Computed in the background step, before the runnable that reads it is posted.
            PipName = appPrefs.getCategoryName() + "/" + appPrefs.getPipName().trim().replaceAll(".zip", "").replace("%20", " ");

            mContext.runOnUiThread(new Runnable() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void run() {
                    Bitmap croppedFilteredBitmap = null;

                    // The filter source is always the current CommonUtilities.bitmap, so every
                    // mask filters the same photo.
                    GPUImageViewCroppedImage.setImage(Bitmap.createBitmap(CommonUtilities.bitmap));

                    // A new group per mask, so effects from the previous mask are not carried
                    // over.
                    filterGroup = new GPUImageFilterGroup();

                    currentBean = arrayList1.get(0).getArrayList().get(counter);
                    // Becomes true as soon as any effect is added; it decides between the GPU
                    // capture and the unfiltered photo.
                    boolean flagFilter = false;


                    try {
                        // A section missing from def.json leaves its Status null, so equals throws
                        // and the catch skips that effect. The same holds for every effect below.
                        if (currentBean.getBlurStatus().equals("ON")) {
                            flagFilter = true;
                            int value = Integer.parseInt(currentBean.getBlurValue());
                            blurFilter = new GPUImageGaussianBlurFilter(value);
                            filterGroup.addFilter(blurFilter);
                        }
                    } catch (Exception e) {
                    }


                    // The group applies filters in the order they are added: blur, grayscale,
                    // screen blend, pixelation, sepia, sketch, posterize, then the remaining
                    // blends in source order. Moving a block changes the result; for example, a
                    // screen texture added before pixelation gets pixelated along with the photo.
                    try {
                        if (currentBean.getGrayscaleStatus().equals("ON")) {
                            flagFilter = true;
                            // A saturation of 0 removes all colour, giving a grayscale image.
                            GPUImageSaturationFilter grayscaleFilter = new GPUImageSaturationFilter(0.0f);
                            filterGroup.addFilter(grayscaleFilter);
                        }
                    } catch (Exception e) {

                    }


                    // Every blend block below follows these steps: read DefaultFile plus ".txt"
                    // from the theme folder, decode the Base64 into an ARGB_8888 bitmap, stretch
                    // it to the display box, lower its alpha by Opacity, and use it as the second
                    // input of the blend filter.
                    try {
                        if (currentBean.getBlendScreenStatus().equals("ON")) {
                            flagFilter = true;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.getBlendScreenDefaultFile() + ".txt");

                            byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);

                            bmp = scaleBitmap(bmp, DisplayWidth, DisplayHeight);

                            GPUImageScreenBlendFilter overScreenOverlayFilter = new GPUImageScreenBlendFilter();


                            // An Opacity of 255 keeps the texture's full alpha, and 0 makes it
                            // fully transparent. Text that does not parse as an integer skips the
                            // whole blend through the catch.
                            Bitmap opacitybitmap = adjustOpacity(bmp, Integer.parseInt(currentBean.getBlendScreenOpacity()));
                            overScreenOverlayFilter.setBitmap(opacitybitmap);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getPixelationStatus().equals("ON")) {
                            flagFilter = true;
                            pixelationFilter = new GPUImagePixelationFilter();
                            // Value is parsed as a float pixel size; text that does not parse
                            // skips pixelation.
                            pixelationFilter.setPixel(Float.parseFloat(currentBean.getPixelationValue()));
                            filterGroup.addFilter(pixelationFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getSepiaStatus().equals("ON")) {
                            flagFilter = true;
                            // An intensity of 1.0 applies the full sepia tone.
                            sepiaFilter = new GPUImageSepiaFilter(1.0f);

                            filterGroup.addFilter(sepiaFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getSketchStatus().equals("ON")) {
                            flagFilter = true;
                            sketchFilter = new GPUImageSketchFilter();

                            filterGroup.addFilter(sketchFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getPosterizeStatus().equals("ON")) {
                            flagFilter = true;
                            // Value gives the number of colour levels as an integer.
                            posterizeFilter = new GPUImagePosterizeFilter(Integer.parseInt(currentBean.getPosterizeValue()));

                            filterGroup.addFilter(posterizeFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getBlendDifferenceStatus().equals("ON")) {
                            flagFilter = true;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.getBlendDifferenceDefaultFile() + ".txt");
                            byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);
                            bmp = scaleBitmap(bmp, DisplayWidth, DisplayHeight);

                            GPUImageDifferenceBlendFilter overScreenOverlayFilter = new GPUImageDifferenceBlendFilter();


                            Bitmap opacitybitmap = adjustOpacity(bmp, Integer.parseInt(currentBean.getBlendDifferenceOpacity()));
                            overScreenOverlayFilter.setBitmap(opacitybitmap);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getBlendColorBurnStatus().equals("ON")) {
                            flagFilter = true;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.getBlendColorBurnDefaultFile() + ".txt");
                            byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);
                            bmp = scaleBitmap(bmp, DisplayWidth, DisplayHeight);

                            GPUImageColorBurnBlendFilter overScreenOverlayFilter = new GPUImageColorBurnBlendFilter();


                            Bitmap opacitybitmap = adjustOpacity(bmp, Integer.parseInt(currentBean.getBlendColorBurnOpacity()));
                            overScreenOverlayFilter.setBitmap(opacitybitmap);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getBlendDodgeStatus().equals("ON")) {
                            flagFilter = true;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.getBlendDodgeDefaultFile() + ".txt");

                            byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);

                            bmp = scaleBitmap(bmp, DisplayWidth, DisplayHeight);
                            GPUImageColorDodgeBlendFilter overScreenOverlayFilter = new GPUImageColorDodgeBlendFilter();

                            Bitmap opacitybitmap = adjustOpacity(bmp, Integer.parseInt(currentBean.getBlendDodgeOpacity()));
                            overScreenOverlayFilter.setBitmap(opacitybitmap);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getBlendDarkenStatus().equals("ON")) {
                            flagFilter = true;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.getBlendDarkenDefaultFile() + ".txt");

                            byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);

                            bmp = scaleBitmap(bmp, DisplayWidth, DisplayHeight);
                            GPUImageDarkenBlendFilter overScreenOverlayFilter = new GPUImageDarkenBlendFilter();

                            Bitmap opacitybitmap = adjustOpacity(bmp, Integer.parseInt(currentBean.getBlendDarkenOpacity()));
                            overScreenOverlayFilter.setBitmap(opacitybitmap);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getBlendDisolveStatus().equals("ON")) {
                            flagFilter = true;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.getBlendDisolveDefaultFile() + ".txt");

                            byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);
                            bmp = scaleBitmap(bmp, DisplayWidth, DisplayHeight);

                            GPUImageDissolveBlendFilter overScreenOverlayFilter = new GPUImageDissolveBlendFilter();


                            Bitmap opacitybitmap = adjustOpacity(bmp, Integer.parseInt(currentBean.getBlendDisolveOpacity()));
                            overScreenOverlayFilter.setBitmap(opacitybitmap);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getBlendExclusionStatus().equals("ON")) {
                            flagFilter = true;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.getBlendExclusionDefaultFile() + ".txt");

                            byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);

                            bmp = scaleBitmap(bmp, DisplayWidth, DisplayHeight);
                            GPUImageExclusionBlendFilter overScreenOverlayFilter = new GPUImageExclusionBlendFilter();

                            Bitmap opacitybitmap = adjustOpacity(bmp, Integer.parseInt(currentBean.getBlendExclusionOpacity()));
                            overScreenOverlayFilter.setBitmap(opacitybitmap);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getBlendHeardLightStatus().equals("ON")) {
                            flagFilter = true;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.getBlendHeardLightDefaultFile() + ".txt");

                            byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);

                            bmp = scaleBitmap(bmp, DisplayWidth, DisplayHeight);
                            GPUImageHardLightBlendFilter overScreenOverlayFilter = new GPUImageHardLightBlendFilter();


                            Bitmap opacitybitmap = adjustOpacity(bmp, Integer.parseInt(currentBean.getBlendHeardLightOpacity()));
                            overScreenOverlayFilter.setBitmap(opacitybitmap);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getBlendLightenStatus().equals("ON")) {
                            flagFilter = true;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.getBlendLightenDefaultFile() + ".txt");

                            byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);

                            bmp = scaleBitmap(bmp, DisplayWidth, DisplayHeight);
                            GPUImageLightenBlendFilter overScreenOverlayFilter = new GPUImageLightenBlendFilter();


                            Bitmap opacitybitmap = adjustOpacity(bmp, Integer.parseInt(currentBean.getBlendLightenOpacity()));
                            overScreenOverlayFilter.setBitmap(opacitybitmap);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getBlendAddStatus().equals("ON")) {
                            flagFilter = true;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.getBlendAddDefaultFile() + ".txt");

                            byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);

                            bmp = scaleBitmap(bmp, DisplayWidth, DisplayHeight);
                            GPUImageAddBlendFilter overScreenOverlayFilter = new GPUImageAddBlendFilter();


                            Bitmap opacitybitmap = adjustOpacity(bmp, Integer.parseInt(currentBean.getBlendAddOpacity()));
                            overScreenOverlayFilter.setBitmap(opacitybitmap);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (currentBean.getBlendDivideStatus().equals("ON")) {
                            flagFilter = true;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.getBlendDivideDefaultFile() + ".txt");

                            byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);

                            bmp = scaleBitmap(bmp, DisplayWidth, DisplayHeight);
                            GPUImageDivideBlendFilter overScreenOverlayFilter = new GPUImageDivideBlendFilter();


                            Bitmap opacitybitmap = adjustOpacity(bmp, Integer.parseInt(currentBean.getBlendDivideOpacity()));
                            overScreenOverlayFilter.setBitmap(opacitybitmap);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getBlendMultiplyStatus().equals("ON")) {
                            flagFilter = true;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.getBlendMultiplyDefaultFile() + ".txt");

                            byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);

                            bmp = scaleBitmap(bmp, DisplayWidth, DisplayHeight);
                            GPUImageMultiplyBlendFilter overScreenOverlayFilter = new GPUImageMultiplyBlendFilter();


                            Bitmap opacitybitmap = adjustOpacity(bmp, Integer.parseInt(currentBean.getBlendMultiplyOpacity()));
                            overScreenOverlayFilter.setBitmap(opacitybitmap);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    } catch (Exception ex) {

                    }

                    try {
                        if (currentBean.getBlendOverlayStatus().equals("ON")) {
                            flagFilter = true;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.getBlendOverlayDefaultFile() + ".txt");

                            byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);

                            bmp = scaleBitmap(bmp, DisplayWidth, DisplayHeight);
                            GPUImageOverlayBlendFilter overScreenOverlayFilter = new GPUImageOverlayBlendFilter();


                            Bitmap opacitybitmap = adjustOpacity(bmp, Integer.parseInt(currentBean.getBlendOverlayOpacity()));
                            overScreenOverlayFilter.setBitmap(opacitybitmap);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getBlendColorStatus().equals("ON")) {
                            flagFilter = true;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.getBlendColorDefaultFile() + ".txt");

                            byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);

                            bmp = scaleBitmap(bmp, DisplayWidth, DisplayHeight);
                            GPUImageColorBlendFilter overScreenOverlayFilter = new GPUImageColorBlendFilter();


                            Bitmap opacitybitmap = adjustOpacity(bmp, Integer.parseInt(currentBean.getBlendColorOpacity()));
                            overScreenOverlayFilter.setBitmap(opacitybitmap);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getBlendHueStatus().equals("ON")) {
                            flagFilter = true;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.getBlendHueDefaultFile() + ".txt");

                            byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);

                            bmp = scaleBitmap(bmp, DisplayWidth, DisplayHeight);
                            GPUImageHueBlendFilter overScreenOverlayFilter = new GPUImageHueBlendFilter();


                            Bitmap opacitybitmap = adjustOpacity(bmp, Integer.parseInt(currentBean.getBlendHueOpacity()));
                            overScreenOverlayFilter.setBitmap(opacitybitmap);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getBlendSaturationStatus().equals("ON")) {
                            flagFilter = true;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.getBlendSaturationDefaultFile() + ".txt");

                            byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);

                            bmp = scaleBitmap(bmp, DisplayWidth, DisplayHeight);
                            GPUImageSaturationBlendFilter overScreenOverlayFilter = new GPUImageSaturationBlendFilter();


                            Bitmap opacitybitmap = adjustOpacity(bmp, Integer.parseInt(currentBean.getBlendSaturationOpacity()));
                            overScreenOverlayFilter.setBitmap(opacitybitmap);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getBlendLuminosityStatus().equals("ON")) {
                            flagFilter = true;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.getBlendLuminosityDefaultFile() + ".txt");

                            byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);

                            bmp = scaleBitmap(bmp, DisplayWidth, DisplayHeight);
                            GPUImageLuminosityBlendFilter overScreenOverlayFilter = new GPUImageLuminosityBlendFilter();


                            Bitmap opacitybitmap = adjustOpacity(bmp, Integer.parseInt(currentBean.getBlendLuminosityOpacity()));
                            overScreenOverlayFilter.setBitmap(opacitybitmap);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getBlendLinearBurnStatus().equals("ON")) {
                            flagFilter = true;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.getBlendLinearBurnDefaultFile() + ".txt");

                            byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);

                            bmp = scaleBitmap(bmp, DisplayWidth, DisplayHeight);
                            GPUImageLinearBurnBlendFilter overScreenOverlayFilter = new GPUImageLinearBurnBlendFilter();


                            Bitmap opacitybitmap = adjustOpacity(bmp, Integer.parseInt(currentBean.getBlendLinearBurnOpacity()));
                            overScreenOverlayFilter.setBitmap(opacitybitmap);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getBlendSoftLightStatus().equals("ON")) {
                            flagFilter = true;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.getBlendSoftLightDefaultFile() + ".txt");

                            byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);

                            // This texture and the subtract texture are scaled with
                            // Bitmap.createScaledBitmap without filtering, whereas the other
                            // blends use scaleBitmap.
                            bmp = Bitmap.createScaledBitmap(bmp, DisplayWidth, DisplayHeight, false);
                            GPUImageSoftLightBlendFilter overScreenOverlayFilter = new GPUImageSoftLightBlendFilter();


                            Bitmap opacitybitmap = adjustOpacity(bmp, Integer.parseInt(currentBean.getBlendSoftLightOpacity()));
                            overScreenOverlayFilter.setBitmap(opacitybitmap);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (currentBean.getBlendSubtractStatus().equals("ON")) {
                            flagFilter = true;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                            String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.getBlendSubtractDefaultFile() + ".txt");

                            byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);

                            bmp = Bitmap.createScaledBitmap(bmp, DisplayWidth, DisplayHeight, false);
                            GPUImageSubtractBlendFilter overScreenOverlayFilter = new GPUImageSubtractBlendFilter();


                            Bitmap opacitybitmap = adjustOpacity(bmp, Integer.parseInt(currentBean.getBlendSubtractOpacity()));
                            overScreenOverlayFilter.setBitmap(opacitybitmap);
                            filterGroup.addFilter(overScreenOverlayFilter);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        // capture() returns the GPUImageView's current output with the group
                        // applied. When nothing was added, the unfiltered photo is used without
                        // touching the GPU view.
                        if (flagFilter) {
                            GPUImageViewCroppedImage.setFilter(filterGroup);
                            croppedFilteredBitmap = Bitmap.createBitmap(GPUImageViewCroppedImage.capture());
                        } else {
                            croppedFilteredBitmap = CommonUtilities.bitmap;
                        }

                        LayoutInflater inflatedLayout = mContext.getLayoutInflater();
                        // Each mask gets its own inflated layer: the filtered photo inside a
                        // MaskableFrameLayout sized to the display box.
                        final View view = inflatedLayout.inflate(R.layout.clg_layout_mask_raw, null, false);


                        final ImageView imgCroppdImage = view.findViewById(R.id.imgCroppdImage);
                        final ImageView blur = view.findViewById(R.id.blur);
                        FrameLayout.LayoutParams frameparams = new FrameLayout.LayoutParams(DisplayWidth, DisplayHeight);

                        imgCroppdImage.setLayoutParams(frameparams);
                        imgCroppdImage.setAdjustViewBounds(true);

                        final MaskableFrameLayout imgMaskableFrameLayout1 = view.findViewById(R.id.imgMaskableFrameLayout);
                        FrameLayout.LayoutParams frameparams1 = new FrameLayout.LayoutParams(DisplayWidth, DisplayHeight);

                        imgMaskableFrameLayout1.setLayoutParams(frameparams1);
                        imgMaskableFrameLayout1.setDrawingCacheEnabled(true);
                        imgMaskableFrameLayout1.buildDrawingCache();

                        CommonUtilities.fastblur(croppedFilteredBitmap, 1f, 3);
                        imgCroppdImage.setImageBitmap(croppedFilteredBitmap);

                        // A layer with no effects can be moved by touch, and the edit button is
                        // hidden. A layer with effects is fixed and shows the edit button. The
                        // last mask processed decides the final state of the button.
                        if (!flagFilter) {
                            imgCroppdImage.setOnTouchListener(new MultiTouchListener());
                            imgReset.setVisibility(View.GONE);
                        } else {
                            imgCroppdImage.setOnTouchListener(null);
                            imgReset.setVisibility(View.VISIBLE);
                        }

                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                        // The mask image for this layer is the MaskName file, decoded as ARGB_8888
                        // and stretched to the display box so it lines up with the layer.
                        String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath + CommonUtilities.frames + PipName + "/" + currentBean.MaskName + ".txt");

                        byte[] stringToBytes = Base64.decode(maskString, Base64.DEFAULT);
                        CommonUtilities.mBitmapBrush = BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt);

                        CommonUtilities.mBitmapBrush = Bitmap.createScaledBitmap(CommonUtilities.mBitmapBrush, DisplayWidth, DisplayHeight, false);
                        Drawable d = new BitmapDrawable(mContext.getResources(), CommonUtilities.mBitmapBrush);
                        imgMaskableFrameLayout1.setMask(d);
                        // The drawable keeps its own reference, so the shared mBitmapBrush field
                        // can be cleared once the mask is set.
                        CommonUtilities.mBitmapBrush = null;

                        // Layers are added in mask order, so later masks are drawn over earlier
                        // ones.
                        RL_MagicEffect.addView(view);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Chains to the next mask while one remains. For example, with three masks, counter 0
            // starts index 1 and counter 1 starts index 2; at counter 2, 3 > 3 is false, so
            // counter returns to 0 and the run finishes.
            if (arrayList1.get(0).getArrayList().size() > counter + 1) {
                counter += 1;
                new finalGPUAssignAsyncTask().execute();
            } else {
                counter = 0;
                RelativeLayout.LayoutParams llParams2 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                RL_MagicEffect.setLayoutParams(llParams2);
                // The GPU view was only needed for rendering, so it is hidden once the last layer
                // exists.
                GPUImageViewCroppedImage.setVisibility(View.GONE);

                dismissProgress();
            }
        }
    }


    /**
     * Creates a new non-cancelable dialog on mContext each time, replacing the static reference,
     * so only the latest dialog can be closed by dismissProgress.
     */
    public static void showProgress() {
        progress = new ProgressDialog(mContext);
        progress.setMessage("Please Wait ...");
        progress.setIndeterminate(false);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }

    /**
     * Closes the dialog one second later. Any error from dismiss is ignored, so calling this when
     * no dialog is showing does nothing visible.
     */
    public static void dismissProgress() {
        try {
            Handler mHandler = new Handler();
            // Creating Runnable
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        progress.dismiss();
                    } catch (Exception ex) {

                    }
                }
            }, 1000);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Plays the exit animation on view. When it ends, the view is hidden, the enter animation
     * starts on viewFlyIn, and viewFlyIn is made visible. Both steps share the static animation
     * field, so overlapping calls replace each other's animation.
     */
    public static void flyOut(final View view, final View viewFlyIn) {

        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The listener is removed before the next step, so a reused animation does not
                // fire it again.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Plays the enter animation on the given view and clears the view's animation when it ends.
     */
    private static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }

        });
    }

    /**
     * Builds the category list. Each folder under the frames directory, other than "temp" and
     * "Creative", becomes one item, with the folder's first non-temp entry as its preview theme.
     * File.listFiles gives no guaranteed order, so the chosen preview may differ between devices.
     * If the frames directory cannot be listed, no adapter is set.
     */
    public void BindThemeData() {
        colorarray.add("#F44336");
        colorarray.add("#E91E63");
        colorarray.add("#9C27B0");
        colorarray.add("#673AB7");
        colorarray.add("#3F51B5");
        colorarray.add("#009688");
        colorarray.add("#795548");
        colorarray.add("#607D8B");
        colorarray.add("#EC407A");
        colorarray.add("#AB47BC");

        String path = Environment.getExternalStorageDirectory().toString();
        File dir = new File(path + CommonUtilities.SDCardPath +
                ".frames");
        File[] files = dir.listFiles();
        ArrayList<ShimmerBean> arrayList = new ArrayList<>();
        if (files != null) {
            for (File aFile : files) {
                if (aFile.isDirectory()) {
                    if (!aFile.getName().equals("temp") && !aFile.getName().equals("Creative")) {
                        File path1 = new File(path + CommonUtilities.SDCardPath +
                                ".frames" + "/" + aFile.getName());
                        // A category folder that cannot be listed returns null, and the length
                        // check below then throws, which ends this method.
                        File[] files1 = path1.listFiles();

                        // A category folder with no theme yet (empty, or only temp) is left out.
                        if (files1.length == 0 || (files1.length == 1 && files1[0].getName().equals("temp"))) {
                            continue;
                        }
                        File aFile1 = files1[0];
                        // When "temp" comes first, the next entry is used instead; for example,
                        // [temp, Alpha, Beta] picks Alpha.
                        if (aFile1.getName().equals("temp")) {
                            aFile1 = files1[1];
                            arrayList.add(new ShimmerBean(aFile.getName(), "" + aFile1.getName()));
                        } else
                            arrayList.add(new ShimmerBean(aFile.getName(), "" + aFile1.getName()));
                    }
                }
            }

            // A horizontal strip of category tiles, each handled by StickerCategoryAdapter.
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            Theme_recycler_view.setLayoutManager(linearLayoutManager);
            final StickerCategoryAdapter backgroundAdapter = new StickerCategoryAdapter(arrayList, mContext);
            Theme_recycler_view.setAdapter(backgroundAdapter);
        }

    }


    /**
     * Lists every theme folder of one category, except "temp", as a ShimmerBean of (category,
     * folder name) in a new LightLikesAdapter. Nothing is rebound if the category folder cannot be
     * listed.
     */
    public static void BindStickerDataByCategory(String FCName) {
        colorarray.add("#F44336");
        colorarray.add("#E91E63");
        colorarray.add("#9C27B0");
        colorarray.add("#673AB7");
        colorarray.add("#3F51B5");
        colorarray.add("#009688");
        colorarray.add("#795548");
        colorarray.add("#607D8B");
        colorarray.add("#EC407A");
        colorarray.add("#AB47BC");

        String path = Environment.getExternalStorageDirectory().toString();
        File dir = new File(path + CommonUtilities.SDCardPath +
                ".frames/" + FCName);
        File[] files = dir.listFiles();
        ArrayList<ShimmerBean> arrayList = new ArrayList<>();
        if (files != null) {
            for (File aFile : files) {
                if (aFile.isDirectory()) {
                    if (!aFile.getName().equals("temp")) {
                        arrayList.add(new ShimmerBean(FCName, aFile.getName()));
                        // Logs each theme folder name that is added.
                        Log.e("DirName :", aFile.getName() + "");
                    }
                }
            }

            LinearLayoutManager llLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            Theme_recycler_view_Category.setLayoutManager(llLayoutManager);
            Theme_recycler_view_Category.setItemAnimator(new DefaultItemAnimator());
            stickerAdapter = new LightLikesAdapter(mContext, arrayList);
            Theme_recycler_view_Category.setAdapter(stickerAdapter);

        }
    }

    /**
     * Category tiles: each shows the category name on a randomly coloured tile with a preview
     * image. A tap loads that category's themes and swaps the category strip for the theme strip.
     */
    public static class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {

        public ArrayList<ShimmerBean> dataSet;
        private Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ProgressBar horizontalProgressBar;
            ImageView imageView, download_icon, lock;
            TextView txtThemeName;
            FrameLayout FLText;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageView = itemView.findViewById(R.id.ThemePreviewImage);
                this.download_icon = itemView.findViewById(R.id.download_icon);

                this.lock = itemView.findViewById(R.id.lock);
                this.txtThemeName = itemView.findViewById(R.id.txtTName);
                this.FLText = itemView.findViewById(R.id.FLText);
            }
        }

        public StickerCategoryAdapter(ArrayList<ShimmerBean> data, Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;

        }

        /**
         * Category and theme lists use the same item layout.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View LL = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pipfilter_buttom_sub_adapter_layout, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(LL);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

            try {
                // This local CategoryName hides the static field; the click handler sets the
                // static one by its qualified name.
                final String CategoryName = dataSet.get(listPosition).getCategoryName();
                String DirName = dataSet.get(listPosition).getDirName();
                DirName = DirName.trim();
                holder.txtThemeName.setVisibility(View.VISIBLE);
                holder.txtThemeName.setText(CategoryName);
                try {
                    //Shuffling colors
                    Collections.shuffle(colorarray);
                    holder.FLText.setBackgroundColor(Color.parseColor(colorarray.get(0)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.download_icon.setVisibility(View.GONE);
                holder.lock.setVisibility(View.GONE);

                String path = Environment.getExternalStorageDirectory().toString();
                // The preview is DirName.webp inside the theme folder, falling back to
                // DirName.jpg.
                File file1 = new File(path + CommonUtilities.SDCardPath + ".frames/" + CategoryName + "/" + DirName + "/" + DirName + ".webp");
                if (file1.exists()) {
                    Uri bmpUriFrame = Uri.fromFile(file1);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    File file2 = new File(path + CommonUtilities.SDCardPath + ".frames/" + CategoryName + "/" + DirName + "/" + DirName + ".jpg");
                    Uri bmpUriFrame = Uri.fromFile(file2);
                    holder.imageView.setImageURI(bmpUriFrame);
                }

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Records the chosen category for the store button and the restore
                            // path before showing its themes.
                            Counter = 1;
                            ID = listPosition + "";
                            MagicEffectMainFragment.CategoryName = dataSet.get(listPosition).getCategoryName();
                            String StickerName = dataSet.get(listPosition).getCategoryName();
                            BindStickerDataByCategory(StickerName.trim());
                            // Animates the category strip out and LLCategory in.
                            flyOut(Theme_recycler_view, LLCategory);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }

    /**
     * Theme tiles for one category. A tap on a theme saves it as the selection and reruns
     * Portrait_doMasking, provided the theme folder holds def.json and m1.txt. The context must be
     * an Activity, because the constructor casts it to read the display.
     */
    static public class LightLikesAdapter extends RecyclerView.Adapter<LightLikesAdapter.ViewHolder> {
        private ArrayList<ShimmerBean> arrayList;
        private Context mContext;
        private Activity activity;
        Display display;
        int height;
        AppPrefs appPrefs;
        int width;
        int w, h;


        @Override
        public LightLikesAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            final View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pipfilter_buttom_sub_adapter_layout, viewGroup, false);
            // Replaces the stored context with that of the parent view.
            mContext = viewGroup.getContext();

            return new ViewHolder(rowView);
        }


        public LightLikesAdapter(Context context, ArrayList<ShimmerBean> _arrayList) {
            this.mContext = context;
            this.arrayList = _arrayList;

            activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            // display is kept for the click handler, which takes the frame width from it again.
            height = display.getHeight();

            appPrefs = new AppPrefs(context);


            width = display.getWidth();
            w = width * 45 / 100;
            h = width * 70 / 100;


        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            try {
                holder.card_view.setVisibility(View.VISIBLE);
                holder.lock.setVisibility(View.GONE);
                try {
                    //Shuffling colors
                    Collections.shuffle(colorarray);
                    holder.FLText.setBackgroundColor(Color.parseColor(colorarray.get(0)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.txtTName.setText(arrayList.get(position).getDirName());

                String path = Environment.getExternalStorageDirectory().toString();
                // Theme folder relative to the storage root: the category with spaces removed, and
                // the folder name with ".zip" removed (as a regular expression).
                String path1 = CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                try {
                    // The preview name is the folder name with ".zip" replaced by ".webp", plus
                    // ".webp" again; for example, "Gold" gives "Gold.webp". When neither the webp
                    // nor the jpg is found, the image view keeps whatever it showed before.
                    if (CommonUtilities.isFileFound(path1, arrayList.get(position).getDirName().replaceAll(".zip", ".webp") + ".webp") ||
                            CommonUtilities.isFileFound(path1, arrayList.get(position).getDirName().replaceAll(".zip", ".jpg") + ".jpg")) {
                        holder.download_icon.setVisibility(View.GONE);
                        File file1 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".webp") + ".webp");

                        if (file1.exists()) {
                            Uri bmpUriFrame = Uri.fromFile(file1);
                            holder.imageView.setImageURI(bmpUriFrame);
                        } else {
                            File file2 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg") + ".jpg");
                            Uri bmpUriFrame = Uri.fromFile(file2);
                            holder.imageView.setImageURI(bmpUriFrame);
                        }
                    }
                    // The tag carries the position, so the click handler can read it back from the
                    // view.
                    holder.imageView.setTag(position + "");
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                int pos = Integer.parseInt(v.getTag().toString());
                                final String pipname = arrayList.get(pos).getDirName();
                                pipname.trim();
                                String path1 = CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName() + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                                // A theme is applied only if its folder holds both def.json and
                                // m1.txt; otherwise the tap does nothing.
                                if (CommonUtilities.isFileFound(path1, "def.json")) {
                                    if (CommonUtilities.isFileFound(path1, "m1.txt")) {

                                        showProgress();

                                        // The selection is saved first, because loadPortraitJSON,
                                        // Portrait_doMasking and the mask task all read the names
                                        // back from AppPrefs.
                                        appPrefs.setPipName(arrayList.get(position).getDirName());
                                        appPrefs.setCategoryName(arrayList.get(position).getCategoryName());

                                        // Recomputes the display box from this adapter's display,
                                        // with the same 140 percent ratio as onCreateView.
                                        DisplayWidth = display.getWidth();
                                        DisplayHeight = DisplayWidth * 140 / 100;

                                        try {
                                            // RL_CPU is cleared, and Portrait_doMasking redraws
                                            // the background, frame and every mask layer for the
                                            // new theme on the current CommonUtilities.bitmap.
                                            RL_CPU.removeAllViews();
                                            Portrait_doMasking();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position as the view type gives each position its own recycled pool,
            // so holders are never reused across positions.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Holds the views of one theme tile; the item layout is shared with the category list.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            FrameLayout LL_Progress;
            protected ImageView download_icon;
            FrameLayout FLText;
            protected ImageView lock;
            TextView txtTName;
            FrameLayout card_view;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = itemView.findViewById(R.id.download_icon);
                LL_Progress = itemView.findViewById(R.id.LL_Progress);
                lock = itemView.findViewById(R.id.lock);
                card_view = itemView.findViewById(R.id.card_view);
                FLText = itemView.findViewById(R.id.FLText);
                txtTName = itemView.findViewById(R.id.txtTName);
            }
        }
    }

}
