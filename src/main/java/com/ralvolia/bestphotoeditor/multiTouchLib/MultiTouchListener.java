package com.ralvolia.bestphotoeditor.multiTouchLib;

import android.view.MotionEvent;
import android.view.View;

// SKELETON
public class MultiTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
