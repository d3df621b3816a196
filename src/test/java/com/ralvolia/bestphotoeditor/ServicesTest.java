package com.ralvolia.bestphotoeditor;

import android.os.Environment;

import com.ralvolia.bestphotoeditor.Activity.SplashActivity;
import com.ralvolia.bestphotoeditor.Adapter.DatabaseAdapter;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;
import com.ralvolia.bestphotoeditor.exit.services.Common;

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
        Path settings = AppHost.server().root().resolve("appsettings/settings.json");
        String original = new String(Files.readAllBytes(settings), StandardCharsets.UTF_8);
        try {
            Files.write(settings, original.replace("{\"Creative\":\"Haze.zip\"}", "{\"Creative\":\"Haze.zip\"},{\"Creative\":\"Iris.zip\"}")
                    .getBytes(StandardCharsets.UTF_8));
            Robolectric.buildActivity(SplashActivity.class).setup();
            final DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
            AppHost.runUntil(() -> db.getAllTypographyData("Creative").size() >= 9, 20000);
        } finally {
            Files.write(settings, original.getBytes(StandardCharsets.UTF_8));
        }
        FirstLaunchTest.assertRows("Creative", FirstLaunchTest.themeZips("Iris.zip"));
        for (String category : Arrays.asList(ContentServer.CATEGORIES).subList(0, 5)) {
            FirstLaunchTest.assertRows(category, FirstLaunchTest.themeZips());
        }
    }

    @Test
    public void themeServiceUnpacksFirstThemeOfFiveCategories() throws IOException {
        FirstLaunchTest.launch();
        final String frames = Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames;
        assertTrue(AppHost.runUntil(() -> new File(frames + "PhotoFilters/Aurora/def.json").exists(), 20000));
        for (String category : new String[]{"PhotoEffects", "BokehEffects", "LensFlare", "LightLeaks", "PhotoFilters"}) {
            for (String file : new String[]{"def.json", "Aurora.jpg", "m1.txt", "m2.txt", "BG.txt", "Frame.txt"}) {
                assertTrue(category + "/" + file, new File(frames + category + "/Aurora/" + file).isFile());
            }
            assertFalse(new File(frames + category + "/temp/Aurora.zip").exists());
            assertFalse(new File(frames + category + "/Blossom").exists());
        }
        assertFalse(new File(frames + "Creative").exists());
    }

    @Test
    public void settingServiceFillsCommonWithServerApps() throws IOException {
        FirstLaunchTest.launch();
        assertTrue(AppHost.runUntil(() -> Common.commonAllAppsArrayList.size() == 3, 20000));
        assertEquals(Arrays.asList("Collage Maker", "Sketch Camera", "Frame Studio"), names(Common.allAppsArrayList));
        assertEquals(names(Common.allAppsArrayList), names(Common.commonAllAppsArrayList));
        assertEquals(Arrays.asList("Collage Maker"), names(Common.withBannersArrayList));
        assertEquals(Arrays.asList("Sketch Camera", "Frame Studio"), names(Common.withoutBannersArrayList));
        assertEquals("com.example.sketchcamera", Common.withoutBannersArrayList.get(0).optString("package"));
    }

    private static List<String> names(List<JSONObject> apps) {
        List<String> names = new ArrayList<>();
        for (JSONObject app : apps) {
            names.add(app.optString("name"));
        }
        return names;
    }
}
