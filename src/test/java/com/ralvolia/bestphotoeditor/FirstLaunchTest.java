/*
 * Checks the app's first start. SplashActivity runs against the content server and must hand over
 * to MainActivity after filling the database with the server's category lists, sticker and ABC
 * data, and theme names. launch() is the path each test shares: it brings the server up, builds
 * the splash screen, runs the app until that screen finishes and checks which activity comes next.
 * assertRows and themeZips then compare the stored rows with the names the server offers. Other
 * tests cover a settings file that is missing or lacks a list, and an offline start in which the
 * theme service stops itself.
 */
package com.ralvolia.bestphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.ralvolia.bestphotoeditor.Activity.MainActivity;
import com.ralvolia.bestphotoeditor.Activity.SplashActivity;
import com.ralvolia.bestphotoeditor.Adapter.DatabaseAdapter;
import com.ralvolia.bestphotoeditor.Bean.ShimmerBean;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;
import com.ralvolia.bestphotoeditor.services.ThemeDownloadService;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    /** Starts SplashActivity with the content server up and runs the app until it opens the home screen. */
    static void launch() throws IOException {
        // The server is brought up before setup() runs the splash screen's start-up code.
        AppHost.server();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // runUntil returns false if the splash screen is still open when the 20000 limit runs out,
        // so a stuck start fails the test instead of hanging it.
        assertTrue(AppHost.runUntil(splash::isFinishing, 20000));
        // Pops the intent the splash screen started last, which has to name MainActivity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The category's rows hold the given names in order, the first six unlocked, the rest locked. */
    static void assertRows(String category, List<String> names) {
        List<ShimmerBean> rows = new ArrayList<>(new DatabaseAdapter(RuntimeEnvironment.getApplication()).getAllTypographyData(category));
        // The category is the assert message, so a wrong count shows which category failed.
        assertEquals(category, names.size(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(names.get(i), rows.get(i).getDirName());
            // Rows 0 to 5 must read "0" and later rows "1". With eight names, for example, rows 6
            // and 7 must be "1". The message "category i" points at the failing row.
            assertEquals(category + " " + i, i > 5 ? "1" : "0", rows.get(i).getFlag());
        }
    }

    /**
     * Builds the expected DirName list: every server theme with ".zip" appended, in
     * ContentServer.THEMES order, followed by any extra names in the order given.
     */
    static List<String> themeZips(String... extra) {
        List<String> names = new ArrayList<>();
        for (String theme : ContentServer.THEMES) {
            names.add(theme + ".zip");
        }
        names.addAll(Arrays.asList(extra));
        return names;
    }

    @Test
    public void firstLaunchStoresServerListsAndThemeNames() throws IOException {
        // ArrayListPipName is static and can keep names from an earlier test in the same run.
        // Clearing it lets the check at the end see only this launch.
        CommonUtilities.ArrayListPipName.clear();
        launch();
        for (String category : ContentServer.CATEGORIES) {
            // Every category the server lists must hold all theme zips in server order, the first
            // six unlocked.
            assertRows(category, themeZips());
        }
        DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        assertEquals(2, db.getAllStickerCategory().size());
        assertEquals(3, db.getStickersByCategory("Hearts").size());
        assertEquals(2, db.getAllABCCategory().size());
        assertEquals(3, db.getABCByCategory("Bold").size());
        // The names gathered in ArrayListPipName carry no ".zip", unlike the DirName of the stored
        // rows.
        assertEquals(Arrays.asList(ContentServer.THEMES), CommonUtilities.ArrayListPipName);
    }

    @Test
    public void firstLaunchOpensHomeWhenSettingsFailOrLackAList() throws IOException {
        // settings.json is changed in place in the server's root, so its bytes are kept here and
        // written back in the finally block for later tests.
        Path settings = AppHost.server().root().resolve("appsettings/settings.json");
        byte[] original = Files.readAllBytes(settings);
        try {
            // The server has no settings file (an error answer), then one without the Creative list.
            for (String answer : new String[]{null, new String(original, StandardCharsets.UTF_8).replaceFirst(",\"Creative\":\\[[^\\]]*\\]", "")}) {
                // A null answer deletes the file. Otherwise the regex drops the first "Creative"
                // array together with its leading comma, so {"A":["x"],"Creative":["y"]} becomes
                // {"A":["x"]}.
                if (answer == null) {
                    Files.delete(settings);
                } else {
                    Files.write(settings, answer.getBytes(StandardCharsets.UTF_8));
                }
                // PipMaster is emptied before each launch so both passes start from the same empty
                // table.
                SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
                db.execSQL("DELETE FROM PipMaster");
                db.close();
                launch();
                // With either answer, launch() must still reach MainActivity, and PhotoEffects
                // must hold no rows.
                assertTrue(new DatabaseAdapter(RuntimeEnvironment.getApplication()).getAllTypographyData("PhotoEffects").isEmpty());
            }
        } finally {
            Files.write(settings, original);
        }
    }

    @Test
    public void firstLaunchOfflineOpensHomeAndThemeServiceStops() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the ConnectivityManager report no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper by 600 ms of virtual time so the splash screen's posted work
        // runs.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The splash screen can start more than one service, so started-service intents are popped
        // until the ThemeDownloadService one comes up.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!ThemeDownloadService.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // Building and creating the service with that same intent runs its start-up while offline,
        // after which it must have stopped itself.
        ThemeDownloadService service = Robolectric.buildService(ThemeDownloadService.class, next).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        Activity home = AppHost.startRequestedActivity();
        assertTrue(home instanceof MainActivity);
        // Runs the app for the 1000 limit with no stop condition, so the home screen must stay
        // open through any later work.
        AppHost.runUntil(() -> false, 1000);
        assertFalse(home.isFinishing());
        // No frames folder may exist, since nothing was downloaded offline.
        assertFalse(new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames).exists());
    }
}
