package com.ralvolia.bestphotoeditor.Typography.pager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolia.bestphotoeditor.fragments.ModulePreviewActivity;
import com.ralvolia.bestphotoeditor.fragments.TypographyPreviewFragment;

/**
 * The theme grid of the home screen's stores, shown by this screen for the editor's category.
 */
class PagerPreviewFragment extends TypographyPreviewFragment {

    EditorFrame editorFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built before super.onCreateView so the grid reads the editor's category and the saved
        // frame is the one from before.
        editorFrame = new EditorFrame(getActivity());
        // The grid sets its title on the store activity's action bar: this screen's, for now.
        AppCompatActivity store = ModulePreviewActivity.activity;
        ModulePreviewActivity.activity = (AppCompatActivity) getActivity();
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The home screen's store keeps receiving the photo picked for a downloaded theme.
        ModulePreviewActivity.activity = store;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // editorFrame is set only in onCreateView, so onDestroy needs onCreateView to have run.
        // The frame restored is the one saved by the latest onCreateView.
        editorFrame.restore();
    }
}
