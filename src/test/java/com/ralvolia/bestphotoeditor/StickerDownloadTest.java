/*
 * Drives the sticker and ABC pack stores that open from panels inside the final editor. Packs are
 * seeded with FinalEditorTest.addPack and found again with its item, view, click and back helpers.
 * Each step checks XProFinalImageFragment.Counter as a marker of the current screen: 9 on the pack
 * list and 10 on a pack page. The tests cover a full download and the row and label states that
 * follow it, rows reused while scrolling, and a pack with one file missing on the server.
 */
package com.ralvolia.bestphotoeditor;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvolia.bestphotoeditor.Typography.fragments.filter.XProFinalImageFragment;
import com.ralvolia.bestphotoeditor.Utils.BASEKey;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import static com.ralvolia.bestphotoeditor.FinalEditorTest.addPack;
import static com.ralvolia.bestphotoeditor.FinalEditorTest.back;
import static com.ralvolia.bestphotoeditor.FinalEditorTest.click;
import static com.ralvolia.bestphotoeditor.FinalEditorTest.item;
import static com.ralvolia.bestphotoeditor.FinalEditorTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerDownloadTest {

    @Before
    public void setUp() throws Exception {
        // The content server and the key setup must be in place before the editor opens, because
        // the stores read from both.
        AppHost.server();
        BASEKey.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("", "", RuntimeEnvironment.getApplication());
        FinalEditorTest.openEditor();
    }

    /** Opens the pack page of the only listed pack and taps Download; returns the pack's row. */
    static View download(int panel) {
        // The Counter checks fix the order of screens: the panel, then the pack list at 9, then
        // the pack page at 10. A pack must show "Free" before it can be downloaded.
        click(panel);
        click(R.id.txtMore);
        assertEquals(9, XProFinalImageFragment.Counter);
        View row = item(R.id.background_category_recycler, 0);
        assertEquals("Free", ((TextView) row.findViewById(R.id.free)).getText().toString());
        row.findViewById(R.id.RL_TextMore).performClick();
        assertEquals(10, XProFinalImageFragment.Counter);
        final TextView button = view(R.id.btnDownload);
        assertTrue(button.isShown());
        button.performClick();
        // The wait ends once the label leaves "Downloading...", whether the download worked or
        // failed. Callers therefore check the label themselves.
        assertTrue(AppHost.runUntil(() -> !button.getText().toString().equals("Downloading..."), 20000));
        return row;
    }

    @Test
    public void packDownloadsIntoItsFolderAndShowsAsDownloaded() throws Exception {
        // panel, table, pack, local folder, items, Counter after leaving the download panel
        Object[][] rows = {
                {R.id.txtSticker, "StickerCategories", "Hearts", "", new String[]{"s1.png", "s2.png", "s3.png"}, 3},
                {R.id.txtABC, "ABCCategories", "Classic", "abc/", new String[]{"A.png", "B.png", "C.png"}, 11},
        };
        // For example, an ABC item ends up at stickers + "abc/" + "Classic" + "/A.png", and a
        // sticker item at stickers + "Hearts/s1.png".
        String stickers = Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath;
        for (Object[] row : rows) {
            String[] items = (String[]) row[4];
            // Passing false seeds the pack as not yet downloaded. The scrolling test passes true
            // for its pack that is already downloaded.
            addPack((String) row[1], (String) row[2], (String) row[3], false, items);
            download((Integer) row[0]);
            assertEquals("Downloaded", ((TextView) view(R.id.btnDownload)).getText().toString());
            for (String name : items) {
                assertTrue(name, new File(stickers + row[3] + row[2] + "/" + name).length() > 0);
            }
            assertTrue(new File(stickers + row[3] + row[2] + "/banner.jpg").length() > 0);
            // The temp folder must exist and be empty once the download is finished; if it did not
            // exist, list() would return null.
            assertEquals(0, new File(stickers + "temp").list().length);

            // One back returns to the pack list, at Counter 9, where the row now shows "Done" and
            // "Downloaded".
            back();
            assertEquals(9, XProFinalImageFragment.Counter);
            View pack = item(R.id.background_category_recycler, 0);
            assertEquals("Done", ((TextView) pack.findViewById(R.id.free)).getText().toString());
            assertEquals("Downloaded", ((TextView) pack.findViewById(R.id.txtSimilarThemeMore)).getText().toString());
            // A second back leaves the list. The Counter then depends on the panel (3 for
            // stickers, 11 for ABC), and the panel's first category shows the new pack. A third
            // back readies the editor for the next row.
            back();
            assertEquals(row[5], XProFinalImageFragment.Counter);
            assertEquals(row[2], ((TextView) item(R.id.Category_recycler_view, 0)).getText().toString());
            back();
        }
    }

    @Test
    public void rowsScrolledIntoViewShowTheirOwnPacksState() throws Exception {
        // This pack is seeded as downloaded and is expected at row 0. Pack 10 through Pack 29 add
        // 20 more packs below it.
        addPack("StickerCategories", "A Downloaded", "", true, "s1.png");
        for (int i = 10; i < 30; i++) {
            addPack("StickerCategories", "Pack " + i, "", false, "s1.png");
        }
        click(R.id.txtSticker);
        click(R.id.txtMore);
        assertEquals("Done", ((TextView) item(R.id.background_category_recycler, 0).findViewById(R.id.free)).getText().toString());
        // Row by row down the list, so the downloaded pack's row is used again for another pack.
        RecyclerView list = view(R.id.background_category_recycler);
        // Scrolls one row height at a time for 20 steps, so row views go off screen and are bound
        // again to other packs.
        for (int step = 0; step < 20; step++) {
            list.scrollBy(0, list.getChildAt(0).getHeight());
            // Every row from index 1 up to the child count must show the not-downloaded texts. A
            // view first bound to the "A Downloaded" pack must not keep "Done" once it is reused
            // for another pack.
            for (int i = 1; i < list.getChildCount(); i++) {
                View row = item(R.id.background_category_recycler, i);
                assertEquals("Free", ((TextView) row.findViewById(R.id.free)).getText().toString());
                assertEquals("Tap to download", ((TextView) row.findViewById(R.id.txtSimilarThemeMore)).getText().toString());
            }
        }
    }

    @Test
    public void failedFileLeavesThePackUndownloaded() throws Exception {
        // Deletes the second of the pack's three files on the server so that one transfer fails.
        // The bytes are kept so the finally block can put the file back for later tests.
        Path missing = AppHost.server().root().resolve("Stickers/Stars/s2.png");
        byte[] bytes = Files.readAllBytes(missing);
        Files.delete(missing);
        try {
            addPack("StickerCategories", "Stars", "", false, "s1.png", "s2.png", "s3.png");
            download(R.id.txtSticker);
            // A failed file returns the button to "Download", and the pack's banner is not treated
            // as found.
            assertEquals("Download", ((TextView) view(R.id.btnDownload)).getText().toString());
            assertFalse(CommonUtilities.isStickersFound("Stars", "banner.jpg"));
            back();
            View pack = item(R.id.background_category_recycler, 0);
            // Back on the list, the row still shows "Free".
            assertEquals("Free", ((TextView) pack.findViewById(R.id.free)).getText().toString());
        } finally {
            Files.write(missing, bytes);
        }
    }
}
