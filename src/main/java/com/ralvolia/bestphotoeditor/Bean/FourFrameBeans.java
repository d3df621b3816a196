/*
 * Holds one frame set: directory, background, preview and default-background strings, a flag
 * string and a list of MaskBeen entries. All are set through the constructor and can be read or
 * replaced through getters and setters.
 */
package com.ralvolia.bestphotoeditor.Bean;

import java.util.ArrayList;

public class FourFrameBeans {

    String background;
    String Preview;
    String DirName;
    String DefaultBack;
    String flaf;
    /**
     * The field is public and also exposed by getArrayList. The constructor stores the list
     * reference it receives, so changes to that list are seen by every holder of the reference.
     */
    public ArrayList<MaskBeen> arrayList;

    /**
     * Takes dirName first, unlike the field order, so callers must pass arguments in this order.
     */
    public FourFrameBeans(String dirName, String background, String preview, String defaultBack,String flaf, ArrayList<MaskBeen> arrayList) {
        this.DirName = dirName;
        this.background = background;
        this.Preview = preview;
        this.DefaultBack = defaultBack;
        this.flaf = flaf;
        this.arrayList = arrayList;
    }

    public String getFlaf() {
        return flaf;
    }

    public void setFlaf(String flaf) {
        this.flaf = flaf;
    }

    public String getDefaultBack() {
        return DefaultBack;
    }

    public void setDefaultBack(String defaultBack) {
        DefaultBack = defaultBack;
    }

    public String getDirName() {
        return DirName;
    }

    public void setDirName(String dirName) {
        DirName = dirName;
    }

    public ArrayList<MaskBeen> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<MaskBeen> arrayList) {
        this.arrayList = arrayList;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getPreview() {
        return Preview;
    }

    public void setPreview(String preview) {
        Preview = preview;
    }
}
