/*
 * Typed getters and setters over one private SharedPreferences file, each pair bound to a fixed
 * key string. Every setter writes through commit, which finishes the write before returning, so a
 * value set is seen by any AppPrefs made afterwards, in this screen or another.
 */
package com.ralvolia.bestphotoeditor.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings. Every value is read live from SharedPreferences, and an unset value
 * reads as "".
 */
public class AppPrefs {

    /**
     * Every instance opens this same file, so two AppPrefs objects always see the same values.
     */
    private static final String PREFS_NAME = "bestphotoeditor_prefs";
    private SharedPreferences prefs;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // A missing key gives "" rather than null, so callers can call equals on the result
        // without a null check.
        return prefs.getString(key, "");
    }

    private void set(String key, String value) {
        // commit blocks until the write is stored, so a read right after it, or a new store opened
        // after EditorFrame's restore, sees the value; a caller on the main thread waits for that
        // write.
        prefs.edit().putString(key, value).commit();
    }

    public String getCategoryName() {
        // Category of the open store: ModulePreviewActivity picks its fragment from it, and
        // EditorFrame swaps it while a store is open inside the editor.
        return get("CategoryName");
    }

    public void setCategoryName(String value) {
        set("CategoryName", value);
    }

    public String getPipName() {
        // Saved and put back together with the category by EditorFrame.
        return get("PipName");
    }

    public void setPipName(String value) {
        set("PipName", value);
    }

    public void setIsFirstTimeLoading(String value) {
        set("IsFirstTimeLoading", value);
    }

    public String getDownloadURL() {
        return get("DownloadURL");
    }

    public void setDownloadURL(String value) {
        set("DownloadURL", value);
    }

    public String getFileName() {
        return get("FileName");
    }

    public void setFileName(String value) {
        set("FileName", value);
    }

    public String getPhotoEffectURL() {
        return get("PhotoEffectURL");
    }

    public void setPhotoEffectURL(String value) {
        set("PhotoEffectURL", value);
    }

    public String getBokehURL() {
        return get("BokehURL");
    }

    public void setBokehURL(String value) {
        set("BokehURL", value);
    }

    public String getLensFlairURL() {
        return get("LensFlairURL");
    }

    public void setLensFlairURL(String value) {
        set("LensFlairURL", value);
    }

    public String getLightLikesURL() {
        return get("LightLikesURL");
    }

    public void setLightLikesURL(String value) {
        set("LightLikesURL", value);
    }

    public String getPhotoFilterURL() {
        return get("PhotoFilterURL");
    }

    public void setPhotoFilterURL(String value) {
        set("PhotoFilterURL", value);
    }

    public String getCreativeURL() {
        return get("CreativeURL");
    }

    public void setCreativeURL(String value) {
        set("CreativeURL", value);
    }

    public String getBIT128() {
        return get("BIT128");
    }

    public void setBIT128(String value) {
        set("BIT128", value);
    }
}
