package com.ralvolia.bestphotoeditor.Typography.fragments.filter;

import android.support.v4.app.Fragment;
import android.widget.TextView;

// SKELETON
public class StickersDownloadFragment extends Fragment {
    public static TextView btnDownload;

    public static void BindStickerDataByCategory(String category) {
    }
}
