package com.ralvolia.bestphotoeditor.Activity;

import android.support.v7.app.AppCompatActivity;

// SKELETON
public class GalleryView extends AppCompatActivity {
}
