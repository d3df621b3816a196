package com.ralvolia.bestphotoeditor.Typography.pager;

/**
 * The editor's store of Bokeh Effects.
 */
public class BokehFilterFragment extends PagerPreviewFragment {
}
