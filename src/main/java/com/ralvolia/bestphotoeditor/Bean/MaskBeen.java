package com.ralvolia.bestphotoeditor.Bean;

/**
 * Holds one mask of a frame entry: the name of its mask image file, without ".txt".
 */
public class MaskBeen {

    /**
     * Set only by the constructor; there is no setter.
     */
    String MaskName;

    public MaskBeen(String maskName) {
        this.MaskName = maskName;
    }

    public String getMaskName() {
        return MaskName;
    }
}
