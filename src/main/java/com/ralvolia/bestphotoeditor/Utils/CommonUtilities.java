package com.ralvolia.bestphotoeditor.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.ralvolia.bestphotoeditor.services.ThemeDownloadService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shared constants, the images handed from screen to screen, and small file and image helpers.
 * Paths are relative to the external storage root.
 */
public class CommonUtilities {

    /**
     * Paths are joined by plain concatenation, so each keeps its trailing "/": StickerSDCardPath
     * is "/BestPhotoEditor/.stickers/".
     */
    public static String SDCardPath = "/BestPhotoEditor/";
    public static String frames = ".frames/";
    /**
     * Computed once when the class loads; changing SDCardPath later leaves it as it was.
     */
    public static String StickerSDCardPath = SDCardPath + ".stickers/";
    public static String PhotoFrame = "PhotoFrame/";
    public static String Preview = "Preview/";
    /**
     * Content server address for sticker and ABC packs; BASEKey sets it from the settings.
     */
    public static String StickerUrl = "";

    public static String AM_BANNER_ON_HOME = "test-banner-home";
    public static String AM_INTERTITIAL = "test-interstitial";
    public static String AM_REWARDED = "test-rewarded";
    public static String BG_Intertitial_KEY = "test-fb-interstitial";
    public static String TestDeviceID = "test-device";
    public static String TestDeviceFB = "test-device-fb";

    /**
     * Theme names from themedata.json, in table order.
     */
    public static ArrayList<String> ArrayListPipName = new ArrayList<>();

    public static Bitmap bitmap;
    public static Bitmap Orizanal;
    public static Bitmap BlurBitmap;
    public static Bitmap mBitmapBrush;
    public static Bitmap FinalBitmap;
    public static Bitmap BitmapMask;

    /**
     * Process-wide and never reset; a new process counts from zero again.
     */
    private static int loadCount = 0;

    /**
     * Counts theme downloads; every third one shows an ad first.
     */
    public static boolean loadcounter() {
        loadCount++;
        // The third, sixth, ninth... calls return true.
        return loadCount % 3 == 0;
    }

    public static boolean isFileFound(String dir, String fileName) {
        // dir starts with "/" and is joined to fileName with "/". For example, dir
        // "/BestPhotoEditor/.frames" and "a.png" checks <root>/BestPhotoEditor/.frames/a.png.
        return new File(Environment.getExternalStorageDirectory() + dir + "/" + fileName).exists();
    }

    public static boolean isStickersFound(String dir, String fileName) {
        // dir is appended straight after the stickers path, so it is given without a leading "/".
        return isFileFound(StickerSDCardPath + dir, fileName);
    }

    /**
     * Returns a new bitmap, scaled by scale and box-blurred with the given radius in both
     * directions; the source is left unchanged.
     */
    public static Bitmap fastblur(Bitmap source, float scale, int radius) {
        // Rounded, with a minimum of 1, so a tiny scale still gives a 1x1 bitmap. For example,
        // 1000x700 at scale 0.1 gives 100x70.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // The ARGB_8888 copy is mutable for setPixels and has the 32-bit layout that boxBlur
        // unpacks.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        // Rows first (step 1, lines width apart), then columns (step width). Together they make a
        // square box of side 2*radius+1.
        boxBlur(pixels, temp, width, height, radius, 1, width);
        boxBlur(temp, pixels, height, width, radius, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours along one direction: lines of length `length`,
     * `lines` of them, `step` apart within a line and `lineStep` apart between lines.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, and the sum is divided by the pixels
                // actually counted. Border pixels therefore average fewer neighbours rather than
                // darkening.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[start + k * step];
                    // >>> keeps alpha unsigned; >> would sign-extend alpha values above 127.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    count++;
                }
                // Each average stays within 0..255, so the shifted channels never overlap.
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }

    /**
     * Extracts zipFile into directory (given without a trailing "/") with the theme service's own
     * unzip.
     */
    public static void unzip(File zipFile, String directory) throws IOException {
        // Extraction is whatever ThemeDownloadService's unzip does; its IOException passes through
        // to the caller.
        new ThemeDownloadService().unzip(zipFile, directory);
    }

    /**
     * Opens the store's list of this maker's apps.
     */
    public static void moreApps(Activity activity) {
        openStore(activity, "search?q=com.ralvolia");
    }

    /**
     * Opens this app's store page, where it can be rated.
     */
    public static void ratingDialog(Activity activity) {
        openStore(activity, "details?id=" + activity.getPackageName());
    }

    /**
     * Opens a store page through the market: scheme, which needs an installed store app; with
     * none, the same page opens on the web.
     */
    public static void openStore(Activity activity, String page) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + page)));
        } catch (ActivityNotFoundException e) {
            String web = page.startsWith("details") ? "apps/" + page : page;
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/" + web)));
        }
    }
}
