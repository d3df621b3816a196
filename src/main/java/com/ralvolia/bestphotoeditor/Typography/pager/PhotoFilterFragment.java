package com.ralvolia.bestphotoeditor.Typography.pager;

/**
 * The editor's store of Photo Filters.
 */
public class PhotoFilterFragment extends PagerPreviewFragment {
}
