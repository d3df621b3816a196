package com.ralvolia.bestphotoeditor.Typography.fragments;

import android.support.v4.app.Fragment;

// SKELETON
public class FrameMainFragment extends Fragment {
}
