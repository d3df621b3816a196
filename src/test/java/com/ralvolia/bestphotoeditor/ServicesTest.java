/*
 * Exercises the app's background services against the local content server: the download service
 * keeping theme rows when the server's settings list grows, the theme service unpacking each
 * category's first theme and moving past a transfer that breaks off, and the settings service
 * filling the promoted-app lists in Common. The services finish after the triggering call returns,
 * so each test polls with AppHost.runUntil before asserting. A test that edits a file under the
 * server root puts the original text back in a finally block, so later tests read the unchanged
 * file. Theme folders are built as external storage plus CommonUtilities.SDCardPath plus
 * CommonUtilities.frames plus the category name.
 */
package com.ralvolia.bestphotoeditor;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ralvolia.bestphotoeditor.Activity.SplashActivity;
import com.ralvolia.bestphotoeditor.Adapter.DatabaseAdapter;
import com.ralvolia.bestphotoeditor.Encription.BokehDHKeyAgreement;
import com.ralvolia.bestphotoeditor.Encription.LensFlairDHKeyAgreement;
import com.ralvolia.bestphotoeditor.Encription.LightDHKeyAgreement;
import com.ralvolia.bestphotoeditor.Encription.PhotoFilterDHKeyAgreement;
import com.ralvolia.bestphotoeditor.Utils.AppPrefs;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;
import com.ralvolia.bestphotoeditor.exit.services.Common;
import com.ralvolia.bestphotoeditor.services.ThemeDownloadService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void downloadServiceKeepsEveryRowWhenServerListGrows() throws IOException {
        FirstLaunchTest.launch();
        // The server's settings file is read in full first, so the exact original text can be
        // written back after the test.
        Path settings = AppHost.server().root().resolve("appsettings/settings.json");
        String original = new String(Files.readAllBytes(settings), StandardCharsets.UTF_8);
        try {
            String grown = original;
            for (String category : ContentServer.CATEGORIES) {
                // String.replace matches literally, so each category's entry must be written
                // exactly as {"Category":"Haze.zip"}. A matching entry becomes Haze followed by
                // Iris, which adds one theme per category. A category whose entry is written any
                // other way is left unchanged.
                grown = grown.replace("{\"" + category + "\":\"Haze.zip\"}", "{\"" + category + "\":\"Haze.zip\"},{\"" + category + "\":\"Iris.zip\"}");
            }
            Files.write(settings, grown.getBytes(StandardCharsets.UTF_8));
            // Setting up the splash screen again is what runs the download service against the
            // grown list.
            Robolectric.buildActivity(SplashActivity.class).setup();
            final DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
            // Waits up to 20000 ms for Creative to reach at least 9 rows. The boolean from
            // runUntil is not asserted here; the per-category row checks below decide the test.
            AppHost.runUntil(() -> db.getAllTypographyData("Creative").size() >= 9, 20000);
        } finally {
            // Runs even when the wait throws, so other tests that share the server root still read
            // the original list.
            Files.write(settings, original.getBytes(StandardCharsets.UTF_8));
        }
        for (String category : ContentServer.CATEGORIES) {
            // Each category must hold the rows that FirstLaunchTest.themeZips gives for Iris.zip,
            // so the rows that were already there have to survive the longer list.
            FirstLaunchTest.assertRows(category, FirstLaunchTest.themeZips("Iris.zip"));
        }
    }

    @Test
    public void themeServiceUnpacksFirstThemeOfFiveCategories() throws IOException {
        FirstLaunchTest.launch();
        final String frames = Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames;
        // Only the PhotoFilters def.json is waited for. Every other category is checked straight
        // afterwards, so all five must already be complete by the time this file appears.
        assertTrue(AppHost.runUntil(() -> new File(frames + "PhotoFilters/Aurora/def.json").exists(), 20000));
        for (String category : new String[]{"PhotoEffects", "BokehEffects", "LensFlare", "LightLeaks", "PhotoFilters"}) {
            for (String file : new String[]{"def.json", "Aurora.jpg", "m1.txt", "m2.txt", "BG.txt", "Frame.txt"}) {
                assertTrue(category + "/" + file, new File(frames + category + "/Aurora/" + file).isFile());
            }
            // After unpacking, the downloaded zip must be gone from temp, and no folder may exist
            // for the second theme, Blossom.
            assertFalse(new File(frames + category + "/temp/Aurora.zip").exists());
            assertFalse(new File(frames + category + "/Blossom").exists());
        }
        // Creative is not among the five categories this service unpacks, so it gets no folder at
        // all.
        assertFalse(new File(frames + "Creative").exists());
    }

    @Test
    public void themeServiceGoesOnWhenATransferBreaksOff() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds the database directly instead of running a first launch. Each category gets one
        // Blossom.zip row, unlocked with LockFlag '0', so Blossom is the only theme the service
        // can fetch.
        SQLiteDatabase db = app.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        for (String category : ContentServer.CATEGORIES) {
            db.execSQL("INSERT INTO LightLeaksPhotoFrames(CategoryName, DirName, LockFlag) VALUES (?, 'Blossom.zip', '0')", new Object[]{category});
        }
        db.close();
        // The returned server is not used; the call is made so whatever it sets up is ready before
        // the service is created.
        AppHost.server();
        BokehDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("", "", app);
        LensFlairDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("", "", app);
        LightDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("", "", app);
        PhotoFilterDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("", "", app);
        // Only PhotoEffects is pointed at the breaking server, so that one transfer breaks off
        // while the other categories download normally.
        new AppPrefs(app).setPhotoEffectURL(AppHost.breakingServer() + "PhotoEffects/");

        // Blossom, so that no theme service left running by an earlier test touches these files.
        Robolectric.buildService(ThemeDownloadService.class).create();
        final String frames = Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames;
        // PhotoFilters getting its def.json shows the service went on after the broken
        // PhotoEffects transfer.
        assertTrue(AppHost.runUntil(() -> new File(frames + "PhotoFilters/Blossom/def.json").exists(), 20000));
        assertFalse(new File(frames + "PhotoEffects/Blossom").exists());
        // The broken transfer must leave neither an unpacked folder nor a partial zip in temp.
        assertFalse(new File(frames + "PhotoEffects/temp/Blossom.zip").exists());
    }

    @Test
    public void settingServiceFillsCommonWithServerApps() throws IOException {
        FirstLaunchTest.launch();
        // Waits for exactly 3 entries in the combined list, the number of apps the test server
        // lists.
        assertTrue(AppHost.runUntil(() -> Common.commonAllAppsArrayList.size() == 3, 20000));
        assertEquals(Arrays.asList("Collage Maker", "Sketch Camera", "Frame Studio"), names(Common.allAppsArrayList));
        assertEquals(names(Common.allAppsArrayList), names(Common.commonAllAppsArrayList));
        // Of the three apps, only Collage Maker is expected in the banner list; the other two go
        // to the list without banners, in server order.
        assertEquals(Arrays.asList("Collage Maker"), names(Common.withBannersArrayList));
        assertEquals(Arrays.asList("Sketch Camera", "Frame Studio"), names(Common.withoutBannersArrayList));
        assertEquals("com.example.sketchcamera", Common.withoutBannersArrayList.get(0).optString("package"));
    }

    /**
     * optString returns an empty string when an app has no "name", so such an entry still takes a
     * place in the result and keeps list positions aligned.
     */
    private static List<String> names(List<JSONObject> apps) {
        List<String> names = new ArrayList<>();
        for (JSONObject app : apps) {
            names.add(app.optString("name"));
        }
        return names;
    }
}
