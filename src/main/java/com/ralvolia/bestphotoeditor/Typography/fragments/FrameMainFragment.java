package com.ralvolia.bestphotoeditor.Typography.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvolia.bestphotoeditor.Bean.FourFrameBeans;
import com.ralvolia.bestphotoeditor.Bean.MaskBeen;
import com.ralvolia.bestphotoeditor.MaskableFrameLayout.MaskableFrameLayout;
import com.ralvolia.bestphotoeditor.R;
import com.ralvolia.bestphotoeditor.Typography.fragments.filter.XProFinalImageFragment;
import com.ralvolia.bestphotoeditor.Utils.AppPrefs;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;
import com.ralvolia.bestphotoeditor.multiTouchLib.MultiTouchListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Creative frame editor: the picked photo shown inside each mask of the chosen theme, between its
 * DefaultBack (under) and BG frame art (over). Next passes the composition to the final editor.
 */
public class FrameMainFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout FL_ImageFinal;
    private FourFrameBeans frameBeans;
    AppPrefs appPrefs;
    int DisplayWidth;
    int DisplayHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frame_main_fragment, container, false);
        appPrefs = new AppPrefs(getActivity());
        // The shared def.json and theme-file readers work through MagicEffectMainFragment's prefs,
        // which only its own onCreateView sets otherwise.
        MagicEffectMainFragment.appPrefs = appPrefs;
        try {
            rootView.findViewById(R.id.imgButtonImage).setOnClickListener(this);
            // The same 10:14 box as the magic-effect editor, based on the screen width.
            DisplayWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            // Integer maths: a width of 1080 gives a height of 1080 * 140 / 100 = 1512.
            DisplayHeight = DisplayWidth * 140 / 100;
            FL_ImageFinal = rootView.findViewById(R.id.FL_ImageFinal);
            FL_ImageFinal.setLayoutParams(new LinearLayout.LayoutParams(DisplayWidth, DisplayHeight));
            // The cache must be enabled for onClick to read getDrawingCache.
            FL_ImageFinal.setDrawingCacheEnabled(true);

            // This must run first, since every decodeFrameImage call below reads frameBeans or the
            // prefs. Any exception skips the remaining layers and leaves the box partly empty.
            startDecodingFrameData();
            ((ImageView) rootView.findViewById(R.id.imgDefaultBack)).setImageBitmap(decodeFrameImage(frameBeans.getDefaultBack()));
            RelativeLayout RL_Masks = rootView.findViewById(R.id.RL_Masks);
            for (MaskBeen maskBeen : frameBeans.getArrayList()) {
                // Masks are added in def.json order, so a later mask lies above an earlier one and
                // sees a touch first.
                RL_Masks.addView(maskView(inflater, RL_Masks, decodeFrameImage(maskBeen.getMaskName() + ".txt")));
            }
            ((ImageView) rootView.findViewById(R.id.imgBG)).setImageBitmap(decodeFrameImage(frameBeans.getBackground()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

    /**
     * Reads the first theme of def.json into frameBeans, one MaskBeen per entry in Masks.
     */
    private void startDecodingFrameData() throws Exception {
        // Only the first entry of THEMES is used. Any further themes in def.json are ignored.
        JSONObject theme = new JSONObject(MagicEffectMainFragment.loadPortraitJSON()).getJSONArray("THEMES").getJSONObject(0);
        JSONArray Masks = theme.getJSONArray("Masks");
        ArrayList<MaskBeen> masks = new ArrayList<>();
        for (int j = 0; j < Masks.length(); j++) {
            masks.add(new MaskBeen(Masks.getJSONObject(j).getString("MaskName")));
        }
        frameBeans = new FourFrameBeans(appPrefs.getPipName(), theme.getString("BG"), theme.getString("Preview"),
                theme.getString("DefaultBack"), theme.getString("flag"), masks);
    }

    /**
     * Decodes an encoded image of the theme folder, stretched to the box.
     */
    private Bitmap decodeFrameImage(String fileName) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        String folder = Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + appPrefs.getCategoryName() + "/" + appPrefs.getPipName().replaceAll(".zip", "") + "/";
        byte[] stringToBytes = Base64.decode(MagicEffectMainFragment.readFileAsBase64String(folder + fileName), Base64.DEFAULT);
        // Every layer is stretched to DisplayWidth x DisplayHeight, so masks, back and frame art
        // line up pixel for pixel in the box. This also lets a touch point index the mask
        // directly.
        return MagicEffectMainFragment.scaleBitmap(BitmapFactory.decodeByteArray(stringToBytes, 0, stringToBytes.length, opt), DisplayWidth, DisplayHeight);
    }

    /**
     * One layer: the picked photo shown only where the mask is opaque, dragged and zoomed by
     * touches that start inside the mask; other touches go on to the layers below.
     */
    private View maskView(LayoutInflater inflater, ViewGroup parent, final Bitmap mask) {
        View view = inflater.inflate(R.layout.clg_layout_mask_raw, parent, false);
        final MaskableFrameLayout imgMaskableFrameLayout = view.findViewById(R.id.imgMaskableFrameLayout);
        ImageView imgCroppdImage = view.findViewById(R.id.imgCroppdImage);
        imgCroppdImage.setImageBitmap(CommonUtilities.bitmap);
        imgMaskableFrameLayout.setMask(new BitmapDrawable(getResources(), mask));
        final MultiTouchListener multiTouchListener = new MultiTouchListener();
        imgCroppdImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen coordinates minus the frame's screen origin give the touched pixel in
                // the mask.
                int[] origin = new int[2];
                imgMaskableFrameLayout.getLocationOnScreen(origin);
                // Only the first touch of a gesture is tested. Returning false there makes this
                // view miss the rest of the gesture, so a view below gets it. A gesture that
                // starts inside may then move outside the mask.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                        && Color.alpha(mask.getPixel((int) event.getRawX() - origin[0], (int) event.getRawY() - origin[1])) == 0) {
                    return false;
                }
                return multiTouchListener.onTouch(v, event);
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgButtonImage:
                try {
                    // A copy of the composition (default back, masked photos and frame art) is
                    // passed on as the final bitmap.
                    CommonUtilities.FinalBitmap = Bitmap.createBitmap(FL_ImageFinal.getDrawingCache());
                    XProFinalImageFragment myFragment = new XProFinalImageFragment();
                    // This replaces the whole Container of the host activity, so the frame editor
                    // is gone once the final editor shows.
                    getFragmentManager().beginTransaction().replace(R.id.Container, myFragment).commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }
}
