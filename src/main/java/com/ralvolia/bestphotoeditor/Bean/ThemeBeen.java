package com.ralvolia.bestphotoeditor.Bean;

import java.util.ArrayList;

/**
 * One def.json theme: background and frame file names, its flag and its masks.
 */
public class ThemeBeen {

    String BG;
    String Sflag;
    String Frame;
    public ArrayList<PosterizeBeans> arrayList;

    public ThemeBeen(String BG, String sflag, String frame, ArrayList<PosterizeBeans> arrayList) {
        this.BG = BG;
        this.Sflag = sflag;
        this.Frame = frame;
        // Keeps the caller's list itself, so masks added through the public field show here.
        this.arrayList = arrayList;
    }

    /**
     * This is the same list as the public field, not a copy. Changes made through it change this
     * theme.
     */
    public ArrayList<PosterizeBeans> getArrayList() {
        return arrayList;
    }

    public String getBG() {
        return BG;
    }

    public void setBG(String BG) {
        this.BG = BG;
    }

    public void setSflag(String sflag) {
        Sflag = sflag;
    }

    public String getFrame() {
        return Frame;
    }

    public void setFrame(String frame) {
        Frame = frame;
    }
}
