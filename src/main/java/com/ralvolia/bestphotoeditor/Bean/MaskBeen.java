package com.ralvolia.bestphotoeditor.Bean;

// SKELETON
public class MaskBeen {
}
