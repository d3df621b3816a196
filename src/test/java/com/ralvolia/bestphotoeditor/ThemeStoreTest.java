/*
 * Tests ModulePreviewActivity, which opens as the store for whichever category is saved in
 * AppPrefs: a paged view for PhotoEffects and a grid for the other categories. setUp starts the
 * content server, runs the key classes for three categories, fills
 * CommonUtilities.ArrayListPipName with the server's theme names, and writes one database row per
 * theme per category. The open, row and page helpers idle the main looper so that posted work has
 * run before any view is read. Grid downloads are awaited with AppHost.runUntil. Pager downloads
 * go through DownloadManager, whose part the test plays itself through Robolectric's shadow, with
 * LegacyStorageRequest building the file's destination under the storage root. The ad tests toggle
 * MobileAds.failLoads, and tearDown resets it.
 */
package com.ralvolia.bestphotoeditor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ralvolia.bestphotoeditor.Activity.MainActivity;
import com.ralvolia.bestphotoeditor.Adapter.DatabaseAdapter;
import com.ralvolia.bestphotoeditor.Bean.ShimmerBean;
import com.ralvolia.bestphotoeditor.Encription.CreativeDHKeyAgreement;
import com.ralvolia.bestphotoeditor.Encription.LightDHKeyAgreement;
import com.ralvolia.bestphotoeditor.Encription.PhotoEffectDHKeyAgreement;
import com.ralvolia.bestphotoeditor.Typography.Brush.BrushActivity;
import com.ralvolia.bestphotoeditor.Typography.activities.TypoPhotoFrameActivity;
import com.ralvolia.bestphotoeditor.Utils.AddOptimization;
import com.ralvolia.bestphotoeditor.Utils.AppPrefs;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;
import com.ralvolia.bestphotoeditor.fragments.ModulePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The theme stores opened from the home tiles: the PhotoEffects pager and the category grids, run
 * against the content server. Themes are seeded as a first launch stores them (rows 0-5 unlocked).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ThemeStoreTest.LegacyStorageRequest.class)
public class ThemeStoreTest {

    /**
     * Set again in every setUp, because Robolectric gives each test a fresh application.
     */
    private Application app;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        AppHost.server();
        PhotoEffectDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("", "", app);
        LightDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("", "", app);
        CreativeDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("", "", app);
        // ArrayListPipName is static and kept between tests, so it is filled only while empty;
        // refilling it each time would repeat every theme name.
        if (CommonUtilities.ArrayListPipName.isEmpty()) {
            CommonUtilities.ArrayListPipName.addAll(Arrays.asList(ContentServer.THEMES));
        }
        SQLiteDatabase db = app.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        for (String category : ContentServer.CATEGORIES) {
            for (int i = 0; i < ContentServer.THEMES.length; i++) {
                // Themes at index 0 to 5 get "0" and the rest get "1". For example, THEMES[6] is
                // stored locked, which the tests that use row and page 6 rely on.
                db.execSQL("INSERT INTO LightLeaksPhotoFrames(CategoryName, DirName, LockFlag) VALUES (?, ?, ?)",
                        new Object[]{category, ContentServer.THEMES[i] + ".zip", i < 6 ? "0" : "1"});
            }
        }
        // The connection is closed before any activity opens the database through DatabaseAdapter.
        db.close();
    }

    @After
    public void tearDown() {
        // failLoads is static, so a test that sets it to true would otherwise make ad loads fail
        // in every later test.
        MobileAds.failLoads = false;
    }

    @Test
    public void storesShowEachThemesStateAndBackGoesHome() throws IOException {
        // Aurora is unzipped straight into the LightLeaks folder, so grid row 0 shows as unpacked
        // without any download.
        unpackAurora("LightLeaks");
        ModulePreviewActivity grid = open("LightLeaks");
        // The action bar shows the category's display title rather than its key.
        assertEquals("Light Likes", grid.getSupportActionBar().getTitle());

        View unpacked = row(grid, 0);
        assertEquals("Aurora", text(unpacked, R.id.txtTName));
        // An unpacked theme hides the download icon, and its preview is already set with no wait
        // because it comes from storage.
        assertEquals(View.GONE, unpacked.findViewById(R.id.download_icon).getVisibility());
        assertNotNull(((ImageView) unpacked.findViewById(R.id.ThemePreviewImage)).getDrawable());

        View remote = row(grid, 1);
        // Row 1 is unlocked but not on storage, so it shows the download icon and no lock. Its
        // preview is fetched from the server, hence the wait of up to 5000 ms.
        assertEquals(View.VISIBLE, remote.findViewById(R.id.download_icon).getVisibility());
        assertEquals(View.GONE, remote.findViewById(R.id.lock).getVisibility());
        ImageView preview = remote.findViewById(R.id.ThemePreviewImage);
        assertTrue(AppHost.runUntil(() -> preview.getDrawable() != null, 5000));

        // Row 6 is the first theme stored with LockFlag "1", so it shows the lock instead of the
        // download icon.
        View locked = row(grid, 6);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.lock).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.download_icon).getVisibility());

        // Aurora was unpacked only for LightLeaks, so the PhotoEffects page 0 still offers
        // "Download". Locked page 6 offers "UnLock" instead.
        ModulePreviewActivity pager = open("PhotoEffects");
        View page = page(pager, 0);
        assertEquals("Aurora", text(page, R.id.txt_EffectName));
        assertEquals("Download", text(page, R.id.download_icon));
        ImageView pagePreview = page.findViewById(R.id.ThemePreviewImage);
        assertTrue(AppHost.runUntil(() -> pagePreview.getDrawable() != null, 5000));
        assertEquals("UnLock", text(page(pager, 6), R.id.download_icon));

        // Back from the store finishes it and starts the home screen.
        pager.onBackPressed();
        assertTrue(pager.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rewardedAdUnlocksALockedTheme() {
        ModulePreviewActivity grid = open("LightLeaks");
        // Tapping a locked theme opens the unlock dialog. Its positive button leads to a rewarded
        // ad, whose callbacks run during idle().
        row(grid, 6).findViewById(R.id.ThemePreviewImage).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unlock Themes", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        // The unlock is written to the database, and row 6 is redrawn as unlocked and ready to
        // download. A success dialog follows.
        assertEquals("0", flag("LightLeaks", 6));
        View row = row(grid, 6);
        assertEquals(View.GONE, row.findViewById(R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.download_icon).getVisibility());
        MaterialDialog done = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Successfully Unlocked", done.getTitleView().getText().toString());
        assertEquals("Congratulations! Your Theme is now unlocked.", done.getContentView().getText().toString());
    }

    @Test
    public void failedAdsLeaveTheThemeLockedAndEndTheFlow() {
        // With ad loads failing, the positive button shows a progress spinner that must be
        // dismissed with no dialog after it, and the theme stays locked with "1".
        MobileAds.failLoads = true;
        ModulePreviewActivity grid = open("LightLeaks");
        row(grid, 6).findViewById(R.id.ThemePreviewImage).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        idle();

        assertFalse(spinner.isShowing());
        assertSame(spinner, ShadowDialog.getLatestDialog());
        assertEquals("1", flag("LightLeaks", 6));
    }

    @Test
    public void notNowShowsAnInterstitialWithoutAnOptimizationInstance() {
        ModulePreviewActivity pager = open("PhotoEffects");
        // Clearing AddOptimization's static mContext covers the case where no instance of it was
        // made. The interstitial must still be shown exactly once and the theme stays locked.
        ReflectionHelpers.setStaticField(AddOptimization.class, "mContext", null);
        int shown = InterstitialAd.displayCount;
        page(pager, 6).findViewById(R.id.download_icon).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        idle();

        assertEquals(shown + 1, InterstitialAd.displayCount);
        assertEquals("1", flag("PhotoEffects", 6));
    }

    @Test
    public void gridDownloadsUnpacksAndNotifies() {
        ModulePreviewActivity grid = open("LightLeaks");
        // Row 0 is not unpacked in this test, so the tap starts a grid download. The wait needs
        // both the unpacked def.json and a posted notification, for up to 10000 ms.
        row(grid, 0).findViewById(R.id.ThemePreviewImage).performClick();
        File theme = new File(frames("LightLeaks"), "Aurora");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppHost.runUntil(() -> new File(theme, "def.json").exists() && !shadowOf(notifications).getAllNotifications().isEmpty(), 10000));

        assertTrue(new File(theme, "Aurora.jpg").exists());
        // Once unpacked, the downloaded zip must be removed from the category's temp folder.
        assertFalse(new File(theme.getParentFile(), "temp/Aurora.zip").exists());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(R.layout.upload_completed, notification.contentView.getLayoutId());
    }

    @Test
    public void gridDownloadThatBreaksOffIsTakenAgainOnTheNextTap() throws IOException {
        // Each grid category is tried in turn: first against the breaking server, then against the
        // real one, using the same tile both times.
        String breaking = AppHost.breakingServer();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String category : new String[]{"LightLeaks", "BokehEffects", "PhotoFilters", "Creative", "LensFlare"}) {
            setThemesURL(category, breaking);
            ModulePreviewActivity grid = open(category);
            View tile = row(grid, 1).findViewById(R.id.ThemePreviewImage);
            View progress = row(grid, 1).findViewById(R.id.LL_Progress);
            // Counts the notifications already posted, so the check below can tell that the broken
            // transfer added none.
            int posted = shadowOf(notifications).getAllNotifications().size();
            tile.performClick();
            // The progress view hiding shows the grid noticed the break. After that there must be
            // no new notification and no partial zip left in temp.
            assertTrue(category, AppHost.runUntil(() -> progress.getVisibility() == View.GONE, 10000));
            assertEquals(category, posted, shadowOf(notifications).getAllNotifications().size());
            assertFalse(category, new File(frames(category), "temp/Blossom.zip").exists());

            // With the address restored, a second tap on the same tile must fetch Blossom again
            // and unpack it.
            setThemesURL(category, app.getString(R.string.content_server_url));
            tile.performClick();
            assertTrue(category, AppHost.runUntil(() -> new File(frames(category), "Blossom/def.json").exists(), 10000));
        }
    }

    /** Points the category's theme addresses at the server with the given base address. */
    private void setThemesURL(String category, String base) {
        // The address is base + category + "/"; for example, a category of "Creative" gives base +
        // "Creative/". The default branch handles LensFlare and any other name.
        AppPrefs prefs = new AppPrefs(app);
        String url = base + category + "/";
        switch (category) {
            case "LightLeaks": prefs.setLightLikesURL(url); break;
            case "BokehEffects": prefs.setBokehURL(url); break;
            case "PhotoFilters": prefs.setPhotoFilterURL(url); break;
            case "Creative": prefs.setCreativeURL(url); break;
            default: prefs.setLensFlairURL(url);
        }
    }

    @Test
    public void pagerDownloadUnpacksWhenDownloadManagerCompletes() throws IOException {
        ModulePreviewActivity pager = open("PhotoEffects");
        page(pager, 0).findViewById(R.id.download_icon).performClick();
        // The label changes as soon as the request is queued, before anything has been downloaded.
        assertEquals("Please wait...", text(page(pager, 0), R.id.download_icon));

        // Play DownloadManager: fetch the enqueued file, mark it done, announce it.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The request just queued is the last one in the shadow's list.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(downloads.getRequestCount() - 1));
        // The file address is the content server URL + "PhotoEffects/PhotoFrame/Aurora.zip".
        assertEquals(app.getString(R.string.content_server_url) + "PhotoEffects/PhotoFrame/Aurora.zip", request.getUri().toString());
        // Copies the server's zip to the destination that LegacyStorageRequest set, as the real
        // DownloadManager would write it there.
        Files.copy(AppHost.server().root().resolve("PhotoEffects/PhotoFrame/Aurora.zip"), new File(request.getDestination().getPath()).toPath());
        // The status must be set before the broadcast, because the app reacts to the broadcast by
        // reading the request's status.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();

        assertTrue(new File(frames("PhotoEffects"), "Aurora/def.json").exists());
        assertEquals("Edit", text(page(pager, 0), R.id.download_icon));
        // After completing, the app no longer has a receiver for download-complete broadcasts.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    @Test
    public void failedPagerDownloadLeavesTheQueueAndCanBeTakenAgain() {
        ModulePreviewActivity pager = open("PhotoEffects");
        page(pager, 0).findViewById(R.id.download_icon).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        int requests = downloads.getRequestCount();
        // A failed request returns the label to "Download", and a second tap must queue a new
        // request, one more than before.
        shadowOf(downloads.getRequest(requests - 1)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();

        assertEquals("Download", text(page(pager, 0), R.id.download_icon));
        page(pager, 0).findViewById(R.id.download_icon).performClick();
        assertEquals(requests + 1, downloads.getRequestCount());
        assertEquals("Please wait...", text(page(pager, 0), R.id.download_icon));
    }

    @Test
    public void pickedPhotoOpensBrushScreenOrCreativeEditor() throws IOException {
        File photo = new File(app.getCacheDir(), "photo.png");
        // A 300 by 200 image is written as the photo to pick, and Counter is set to 1 so that its
        // reset to 0 can be seen.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        TypoPhotoFrameActivity.Counter = 1;

        // LightLeaks opens the brush screen and saves Aurora as the chosen theme. The picked image
        // stays 300 wide, while the working bitmap and blur bitmap are expected at 142 by 200.
        assertEquals(BrushActivity.class.getName(), pickFor("LightLeaks", photo));
        assertEquals("Aurora", new AppPrefs(app).getPipName());
        assertEquals(300, CommonUtilities.Orizanal.getWidth());
        assertEquals(142, CommonUtilities.bitmap.getWidth());
        assertEquals(200, CommonUtilities.bitmap.getHeight());
        assertEquals(142, CommonUtilities.BlurBitmap.getWidth());
        assertEquals(0, TypoPhotoFrameActivity.Counter);

        // The same pick from the Creative store opens the creative editor instead.
        assertEquals(TypoPhotoFrameActivity.class.getName(), pickFor("Creative", photo));
    }

    /** Unpacks and taps the category's first theme, picks photo; returns the screen opened next. */
    private String pickFor(String category, File photo) throws IOException {
        // Unpacks Aurora, taps row 0, checks that a picker intent was started, and answers it with
        // the photo's file URI. The result is the class name of the screen started next.
        unpackAurora(category);
        ModulePreviewActivity store = open(category);
        row(store, 0).findViewById(R.id.ThemePreviewImage).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(store).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return shadowOf(store).getNextStartedActivity().getComponent().getClassName();
    }

    private ModulePreviewActivity open(String category) {
        // The category is saved before the activity is built, so it opens as that category's
        // store.
        new AppPrefs(app).setCategoryName(category);
        ModulePreviewActivity activity = Robolectric.buildActivity(ModulePreviewActivity.class).setup().get();
        idle();
        return activity;
    }

    private static View row(Activity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.AppAddRecyclerView);
        // Scrolls first so the row is laid out. findViewHolderForAdapterPosition only finds rows
        // that are currently laid out.
        grid.scrollToPosition(position);
        idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View page(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.mainPip);
        // Jumps without animation. Pages are found by a tag equal to their position as a string,
        // for example "6".
        pager.setCurrentItem(position, false);
        idle();
        return pager.findViewWithTag("" + position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String flag(String category, int position) {
        // The row at a given position in getAllTypographyData is taken as the theme at that
        // position, so this relies on the rows coming back in insertion order.
        return new ArrayList<ShimmerBean>(new DatabaseAdapter(app).getAllTypographyData(category)).get(position).getFlag();
    }

    /** The category's theme folder on storage. */
    private static String frames(String category) {
        // The result has no trailing slash, so callers join names with new File(parent, child).
        return Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + category;
    }

    private static void unpackAurora(String category) throws IOException {
        // Unzips the server's Aurora.zip straight into the category folder, with no download or
        // database change.
        CommonUtilities.unzip(AppHost.server().root().resolve(category + "/PhotoFrame/Aurora.zip").toFile(), frames(category));
    }

    private static void idle() {
        // Runs every task that is due now on the main looper, including work that views and
        // dialogs have posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A download request as the framework treats it for a legacy-storage app (targetSdk 27): the
     * public folder is the storage root plus dirType. Robolectric's allows standard folders only.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        DownloadManager.Request request;

        /**
         * Replaces the shadow's version, which accepts standard folders only, so any dirType can
         * be used.
         */
        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // dirType is used as a folder name directly under the storage root; for example, a
            // dirType of "X" gives <storage>/X. mkdirs makes sure the folder exists when the test
            // later copies the file into it.
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            dir.mkdirs();
            // The destination is that folder plus subPath. The request from setDestinationUri is
            // returned, so calls can still be chained.
            return request.setDestinationUri(Uri.withAppendedPath(Uri.fromFile(dir), subPath));
        }
    }
}
