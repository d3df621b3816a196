package com.ralvolia.bestphotoeditor.Bean;

/**
 * One theme row: table id, category, zip or folder name and lock flag ("1" = locked).
 */
public class ShimmerBean {

    String ID;
    String CategoryName;
    String DirName;
    String Flag;

    public ShimmerBean(String id, String categoryName, String dirName, String lockFlag) {
        this.ID = id;
        this.CategoryName = categoryName;
        this.DirName = dirName;
        this.Flag = lockFlag;
    }

    /**
     * A theme folder found on storage; it is already unlocked.
     */
    public ShimmerBean(String categoryName, String dirName) {
        // A folder found on storage has no table row, so its id is empty. Flag "0" marks it
        // unlocked.
        this("", categoryName, dirName, "0");
    }

    public String getID() {
        return ID;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getDirName() {
        return DirName;
    }

    public String getFlag() {
        return Flag;
    }

    /**
     * The lock state can be changed after construction, for example once a theme is unlocked.
     */
    public void setFlag(String flag) {
        Flag = flag;
    }
}
