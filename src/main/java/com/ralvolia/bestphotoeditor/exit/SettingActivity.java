package com.ralvolia.bestphotoeditor.exit;

import android.support.v7.app.AppCompatActivity;

// SKELETON
public class SettingActivity extends AppCompatActivity {
}
