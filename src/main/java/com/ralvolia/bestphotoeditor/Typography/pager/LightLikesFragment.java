package com.ralvolia.bestphotoeditor.Typography.pager;

/**
 * The editor's store of Light Leaks.
 */
public class LightLikesFragment extends PagerPreviewFragment {
}
