package com.ralvolia.bestphotoeditor.fragments;

import android.support.v7.app.AppCompatActivity;

// SKELETON
public class ModulePreviewActivity extends AppCompatActivity {
    public static AppCompatActivity activity;
    public static int counter;
    public static int Cat;

    public static void pickFromGallery() {
    }
}
