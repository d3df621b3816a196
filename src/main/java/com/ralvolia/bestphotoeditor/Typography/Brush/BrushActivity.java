package com.ralvolia.bestphotoeditor.Typography.Brush;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

// SKELETON
public class BrushActivity extends AppCompatActivity {
    public static View main_mageview1, main_mageview2;
}
