package com.ralvolia.bestphotoeditor.Typography.fragments.filter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

// SKELETON
public class XProFinalImageFragment extends Fragment {
    public static int Counter = 0;
    public static String CategoryName = "Sticker";
    public static ImageView imgButtonImage;
    public static View imgTextClose, LL_FilterMainMenu, LL_MainMenu, fragment_Blur, StickerCategory,
            Sticker_recycler_view, LL_TextMainLayout, top_recycler_view, Fonts_recycler_view,
            DownloadFragment, MainContainerArea, LL_FilterSubMenu, LL_FilterMenu;

    public static void flyOut(View out, View in) {
    }

    public static void StickerCategoryData() {
    }

    public static void ABCCategoryData() {
    }
}
