package com.ralvolia.bestphotoeditor.Typography.pager;

import android.content.Context;

import com.ralvolia.bestphotoeditor.Typography.activities.TypoPhotoFrameActivity;
import com.ralvolia.bestphotoeditor.Utils.AppPrefs;

/**
 * The editor's chosen frame (AppPrefs CategoryName and PipName) while one of this screen's stores
 * is open. The store works under the category the editor passed on, and the chosen frame comes
 * back when the store closes.
 */
class EditorFrame {

    private final AppPrefs appPrefs;
    private final String CategoryName;
    private final String PipName;

    /**
     * Saves the chosen frame first, then points CategoryName at the editor's category. It must be
     * built before the store reads the category, since restore() writes the saved values back.
     */
    EditorFrame(Context context) {
        appPrefs = new AppPrefs(context);
        CategoryName = appPrefs.getCategoryName();
        PipName = appPrefs.getPipName();
        // The store's list, and a new edit started from one of its themes, read the category here.
        appPrefs.setCategoryName(TypoPhotoFrameActivity.CategoryName);
    }

    /**
     * Writes back the values saved at construction, over whatever was stored while the store was
     * open.
     */
    void restore() {
        appPrefs.setCategoryName(CategoryName);
        appPrefs.setPipName(PipName);
    }
}
