package com.ralvolia.bestphotoeditor.Typography.pager;

import android.support.v4.app.Fragment;

// SKELETON
public class LightLikesFragment extends Fragment {
}
