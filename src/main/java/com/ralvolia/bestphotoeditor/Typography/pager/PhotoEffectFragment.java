/*
 * Reuses the home screen's Photo Effects pager inside the editor, swapping the stored category and
 * frame out for as long as the pager lives.
 */
package com.ralvolia.bestphotoeditor.Typography.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolia.bestphotoeditor.fragments.PhotoEffectPreviewFragment;

/**
 * The editor's store of Photo Effects: the home screen's Photo Effects pager.
 */
public class PhotoEffectFragment extends PhotoEffectPreviewFragment {

    EditorFrame editorFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Made before super builds the pager, so whatever the pager reads from AppPrefs already
        // sees the editor's category.
        editorFrame = new EditorFrame(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the pager's own teardown, putting back the category and frame saved at
        // creation.
        editorFrame.restore();
    }
}
