/*
 * Hosts the typography editing screen and handles back navigation through its panels. onCreate
 * puts one fragment into R.id.Container, chosen from the category name stored in AppPrefs.
 * onBackPressed branches on the fragment now in that container. Static Counter fields on the
 * fragments record which panel is open; a back press animates that panel out and sets Counter to
 * the state of the panel it returns to. With no panel open, a dialog offers to reset all changes;
 * confirming clears DrawingView's shared strokes and CommonUtilities.BitmapMask, finishes this
 * activity and opens MainActivity.
 */
package com.ralvolia.bestphotoeditor.Typography.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ralvolia.bestphotoeditor.Activity.MainActivity;
import com.ralvolia.bestphotoeditor.Bean.ShimmerBean;
import com.ralvolia.bestphotoeditor.R;
import com.ralvolia.bestphotoeditor.Typography.Brush.DrawingView;
import com.ralvolia.bestphotoeditor.Typography.fragments.FrameMainFragment;
import com.ralvolia.bestphotoeditor.Typography.fragments.MagicEffectMainFragment;
import com.ralvolia.bestphotoeditor.Typography.fragments.filter.XProFinalImageFragment;
import com.ralvolia.bestphotoeditor.Typography.fragments.filter.XProStickerSupplierFragment;
import com.ralvolia.bestphotoeditor.Utils.AddOptimization;
import com.ralvolia.bestphotoeditor.Utils.AppPrefs;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;

import java.util.ArrayList;

public class TypoPhotoFrameActivity extends AppCompatActivity {

    public static int Counter = 0;
    public static String CategoryName = "";
    ArrayList<ShimmerBean> arrayList;
    /**
     * Set on every onCreate, and used as the Context for the MainActivity intent inside the dialog
     * listeners.
     */
    public static AppCompatActivity activity;
    AppPrefs appPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.typo_activity_main2);
        activity = this;
        arrayList = new ArrayList<>();
        appPrefs = new AppPrefs(this);
        AddOptimization addOptimization = new AddOptimization(this);

        // Only the exact value "Creative" selects the frame fragment; any other name opens the
        // magic-effect fragment.
        if (appPrefs.getCategoryName().equals("Creative")) {
            FrameMainFragment fragment = new FrameMainFragment();
            FragmentManager manager = getSupportFragmentManager();
            // replace keeps a single fragment in the container, which onBackPressed then finds by
            // id.
            manager.beginTransaction().replace(R.id.Container, fragment).commit();
        } else {
            MagicEffectMainFragment fragment = new MagicEffectMainFragment();
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.Container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {

        Fragment f = getSupportFragmentManager().findFragmentById(R.id.Container);
        if (f instanceof MagicEffectMainFragment) {
            // Counter 0 means no panel is open and leads to the reset dialog. Counter 1 closes the
            // category panel. Any other nonzero value consumes the back press and does nothing.
            if (MagicEffectMainFragment.Counter != 0) {
                if (MagicEffectMainFragment.Counter == 1) {
                    MagicEffectMainFragment.Counter = 0;
                    // In each flyOut call here, the first view is the panel of the current Counter
                    // state and the second is the panel of the state Counter moves to.
                    MagicEffectMainFragment.flyOut(MagicEffectMainFragment.LLCategory, MagicEffectMainFragment.Theme_recycler_view);

                }
            } else {
                // Confirming discards all edits; cancelling only closes the dialog and leaves the
                // activity as it is.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to Reset All Changes ...!")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // The stroke lists are static and would otherwise replay in the
                                // next DrawingView, so they are emptied along with the shared mask
                                // bitmap.
                                try {
                                    DrawingView.paths.clear();
                                    DrawingView.undonePaths.clear();
                                    CommonUtilities.BitmapMask = null;
                                } catch (Exception e) {

                                }
                                // The current activity is finished and MainActivity is started in
                                // its place, with slide animations.
                                finish();
                                startActivity(new Intent(activity, MainActivity.class));
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        }).show();
            }

        } else if (f instanceof FrameMainFragment) {
            // The frame fragment has no nested panels, so back always goes straight to the reset
            // confirmation.
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("You want to Reset All Changes ...!")
                    .setCancelText("No")
                    .setConfirmText("Yes")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            try {
                                DrawingView.paths.clear();
                                DrawingView.undonePaths.clear();
                                CommonUtilities.BitmapMask = null;
                            } catch (Exception e) {

                            }
                            finish();
                            startActivity(new Intent(activity, MainActivity.class));
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                    }).show();


        } else if (f instanceof XProFinalImageFragment) {
            // Counter states: 1 filter menu, 2 blur, 3 sticker categories, 4 sticker list, 5 text
            // layout, 6 to 8 text sub-panels, 9 download panel, 10 supplier background, 11 sticker
            // categories reached from the non-sticker download path, and 12 filter submenu. Each
            // case returns to its parent state.
            if (XProFinalImageFragment.Counter != 0) {
                switch (XProFinalImageFragment.Counter) {
                    case 1:
                        XProFinalImageFragment.flyOut(XProFinalImageFragment.LL_FilterMainMenu, XProFinalImageFragment.LL_MainMenu);
                        XProFinalImageFragment.Counter = 0;
                        // The action icon shows ic_next when back at the main menu (Counter 0) and
                        // ic_true while still inside a sub-panel.
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;
                    case 2:
                        XProFinalImageFragment.flyOut(XProFinalImageFragment.fragment_Blur, XProFinalImageFragment.LL_MainMenu);
                        XProFinalImageFragment.Counter = 0;
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;
                    case 3:
                        XProFinalImageFragment.flyOut(XProFinalImageFragment.StickerCategory, XProFinalImageFragment.LL_MainMenu);
                        XProFinalImageFragment.Counter = 0;
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;
                    case 4:
                        XProFinalImageFragment.flyOut(XProFinalImageFragment.Sticker_recycler_view, XProFinalImageFragment.StickerCategory);
                        // Example: leaving the sticker list (state 4) returns to the category
                        // panel (state 3), and a second back press then returns to the main menu.
                        XProFinalImageFragment.Counter = 3;
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;
                    case 5:
                        XProFinalImageFragment.flyOut(XProFinalImageFragment.LL_TextMainLayout, XProFinalImageFragment.LL_MainMenu);
                        XProFinalImageFragment.Counter = 0;
                        // The text close button belongs to the text layout, so it is hidden when
                        // that layout closes.
                        XProFinalImageFragment.imgTextClose.setVisibility(View.GONE);
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;
                    case 6:
                        XProFinalImageFragment.flyOut(XProFinalImageFragment.top_recycler_view, XProFinalImageFragment.LL_TextMainLayout);
                        XProFinalImageFragment.Counter = 5;
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;
                    case 7:
                        XProFinalImageFragment.flyOut(XProFinalImageFragment.fragment_Blur, XProFinalImageFragment.LL_TextMainLayout);
                        XProFinalImageFragment.Counter = 5;
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;
                    case 8:
                        XProFinalImageFragment.flyOut(XProFinalImageFragment.Fonts_recycler_view, XProFinalImageFragment.LL_TextMainLayout);
                        XProFinalImageFragment.Counter = 5;
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;
                    case 9:
                        // Leaving the download panel reloads the category data it came from.
                        // "Sticker" returns to state 3; any other name returns to state 11. Both
                        // states close to the main menu.
                        if (XProFinalImageFragment.CategoryName.equals("Sticker")) {
                            XProFinalImageFragment.flyOut(XProFinalImageFragment.DownloadFragment, XProFinalImageFragment.MainContainerArea);
                            XProFinalImageFragment.Counter = 3;
                            XProFinalImageFragment.StickerCategoryData();
                            XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        } else {
                            XProFinalImageFragment.flyOut(XProFinalImageFragment.DownloadFragment, XProFinalImageFragment.MainContainerArea);
                            XProFinalImageFragment.Counter = 11;
                            XProFinalImageFragment.ABCCategoryData();
                            XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        }
                        break;
                    case 10:
                        // State 10 uses the supplier fragment's own panels and rebinds its data
                        // before going back to the download panel state.
                        XProFinalImageFragment.flyOut(XProStickerSupplierFragment.BackGroundFragment, XProStickerSupplierFragment.RL_SupplierMainFragment);
                        XProStickerSupplierFragment.BindData();
                        XProFinalImageFragment.Counter = 9;
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;
                    case 11:
                        XProFinalImageFragment.flyOut(XProFinalImageFragment.StickerCategory, XProFinalImageFragment.LL_MainMenu);
                        XProFinalImageFragment.Counter = 0;
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;
                    case 12:
                        XProFinalImageFragment.flyOut(XProFinalImageFragment.LL_FilterSubMenu, XProFinalImageFragment.LL_FilterMenu);
                        XProFinalImageFragment.Counter = 1;
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;
                }
            } else {
                // Same reset confirmation as above, shown when no filter panel is open.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to Reset All Changes ...!")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                try {
                                    DrawingView.paths.clear();
                                    DrawingView.undonePaths.clear();
                                    CommonUtilities.BitmapMask = null;
                                } catch (Exception e) {

                                }
                                finish();
                                startActivity(new Intent(activity, MainActivity.class));
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        })
                        .show();
            }
        } else {
            // Any other fragment, or an empty container, gets the default back behaviour.
            super.onBackPressed();
        }
    }

    /**
     * Starts this activity with the given Uri as the intent's data.
     */
    public static void startWithUri(Context context, Uri uri){
        Intent intent = new Intent(context, TypoPhotoFrameActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }
}
