package com.ralvolia.bestphotoeditor.Bean;

/**
 * One sticker or ABC row: table id, category, file name and lock flag.
 */
public class StickerCategoryBean {

    String ID;
    String CategoryName;
    String DirName;
    String LockFlag;

    /**
     * All four values are kept exactly as passed, null included.
     */
    public StickerCategoryBean(String id, String categoryName, String dirName, String lockFlag) {
        this.ID = id;
        this.CategoryName = categoryName;
        this.DirName = dirName;
        this.LockFlag = lockFlag;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getDirName() {
        return DirName;
    }
}
