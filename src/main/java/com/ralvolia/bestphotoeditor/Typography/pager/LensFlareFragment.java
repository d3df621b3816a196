package com.ralvolia.bestphotoeditor.Typography.pager;

/**
 * The editor's store of Lens Flare.
 */
public class LensFlareFragment extends PagerPreviewFragment {
}
