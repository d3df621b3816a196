/*
 * Tests XProFinalImageFragment inside TypoPhotoFrameActivity on a 100x140 image, red on the left
 * half and blue on the right. The static helpers share the activity field and run one second of
 * main-looper time after each action, so queued work takes effect. XProFinalImageFragment.Counter
 * is the fragment's static state number. PANEL maps each state to the view that must show, and
 * backWalksTheCounterStates checks that back returns through those states to the main menu.
 * addPack writes a pack's database rows and, if asked, its image files.
 */
package com.ralvolia.bestphotoeditor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvolia.bestphotoeditor.Adapter.DatabaseAdapter;
import com.ralvolia.bestphotoeditor.Typography.activities.TypoPhotoFrameActivity;
import com.ralvolia.bestphotoeditor.Typography.fragments.filter.XProFinalImageFragment;
import com.ralvolia.bestphotoeditor.Utils.AppPrefs;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalEditorTest {

    /**
     * Static so the static helpers can reach it; setUp replaces it before every test.
     */
    static TypoPhotoFrameActivity activity;

    /** TypoPhotoFrameActivity with the final editor in its Container, showing a red|blue image. */
    static void openEditor() {
        new AppPrefs(RuntimeEnvironment.getApplication()).setCategoryName("Creative");
        Bitmap bitmap = Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE}, 2, 1, Bitmap.Config.ARGB_8888);
        // Scaling a 2x1 image without filtering makes columns 0–49 red and 50–99 blue, so x=49
        // sits on the colour edge.
        CommonUtilities.FinalBitmap = Bitmap.createScaledBitmap(bitmap, 100, 140, false);
        activity = Robolectric.buildActivity(TypoPhotoFrameActivity.class).setup().get();
        // commitNow builds the fragment's views at once, so they can be found right away.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.Container, new XProFinalImageFragment()).commitNow();
        idle();
    }

    static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    static void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * Runs the looper first so the RecyclerView has laid out the child at that position.
     */
    static View item(int recyclerId, int position) {
        idle();
        return ((RecyclerView) view(recyclerId)).getChildAt(position);
    }

    static void back() {
        activity.onBackPressed();
        idle();
    }

    /** A pack's table rows, and (if downloaded) its files where the app keeps them. */
    static void addPack(String table, String category, String folder, boolean downloaded, String... items) throws Exception {
        // Opens the same database file the app uses, looked up by DatabaseAdapter's name.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        for (String item : items) {
            // Category and item are bound as parameters; the table name is joined into the SQL
            // because SQL placeholders can't stand for a table.
            db.execSQL("INSERT INTO " + table + "(CategoryName, DirName, LockFlag, DownloadFlag) VALUES (?, ?, '1', 'false')", new Object[]{category, item});
        }
        db.close();
        File dir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath + folder + category);
        dir.mkdirs();
        Bitmap image = Bitmap.createBitmap(new int[]{Color.GREEN}, 1, 1, Bitmap.Config.ARGB_8888);
        // Runs items.length + 1 times: with x1.png and x2.png it writes those two, then
        // banner.jpg. When downloaded is false, only the folder is made.
        for (int i = 0; downloaded && i <= items.length; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, i < items.length ? items[i] : "banner.jpg"))) {
                // PNG bytes are written even under the banner.jpg name.
                Bitmap.createScaledBitmap(image, 20, 20, false).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    static int shownPixel(int x, int y) {
        // Reads the bitmap shown in imgMain; this works only while its drawable is a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) view(R.id.imgMain)).getDrawable()).getBitmap().getPixel(x, y);
    }

    @Before
    public void setUp() {
        openEditor();
    }

    @Test
    public void filterRecoloursTheImage() {
        click(R.id.txtFilter);
        click(R.id.txtClassic);
        ViewGroup filters = view(R.id.LL_FilterSubMenu);
        assertEquals("Mono", ((TextView) filters.getChildAt(1)).getText().toString());
        // Child 1 of the sub-menu is Mono; afterwards a pixel that was red must be grey, with
        // equal non-zero channels.
        filters.getChildAt(1).performClick();
        int pixel = shownPixel(10, 10);
        assertTrue(Color.red(pixel) > 0 && Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
    }

    @Test
    public void blurSoftensTheEdge() {
        click(R.id.txtBlur);
        ((SeekBar) view(R.id.fragment_Blur)).setProgress(8);
        // Blur 8 at the edge column mixes red and blue there, while x=10, far from the edge, stays
        // pure red.
        int pixel = shownPixel(49, 70);
        assertTrue(Color.red(pixel) < 255 && Color.blue(pixel) > 0);
        assertEquals(Color.RED, shownPixel(10, 70));
    }

    @Test
    public void downloadedStickerAndLetterPacksArePlacedAndMove() throws Exception {
        // panel, its Counter, table, folder: one downloaded pack and one not
        Object[][] rows = {{R.id.txtSticker, 3, "StickerCategories", ""}, {R.id.txtABC, 11, "ABCCategories", "abc/"}};
        for (Object[] row : rows) {
            // "Got" has files and "Missing" has none; the category list shows only one entry, so
            // the pack without files is not offered.
            addPack((String) row[2], "Got", (String) row[3], true, "x1.png", "x2.png");
            addPack((String) row[2], "Missing", (String) row[3], false, "x1.png");
            click((Integer) row[0]);
            assertEquals(row[1], XProFinalImageFragment.Counter);
            assertEquals(1, ((RecyclerView) view(R.id.Category_recycler_view)).getAdapter().getItemCount());
            item(R.id.Category_recycler_view, 0).performClick();
            // Picking the category moves to state 4, the sticker grid.
            assertEquals(4, XProFinalImageFragment.Counter);
            item(R.id.Sticker_recycler_view, 1).performClick();
            ViewGroup layer = view(R.id.FL_Stickers);
            // The newest sticker is the last child of the layer.
            ImageView sticker = (ImageView) layer.getChildAt(layer.getChildCount() - 1);
            assertTrue(sticker.getDrawable() != null);
            long t = SystemClock.uptimeMillis();
            // Coordinates are in the sticker's own space; a move from (10,10) to (40,25) must
            // shift it by (30,15).
            sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            sticker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 25, 0));
            assertEquals(30f, sticker.getTranslationX(), 0.01);
            assertEquals(15f, sticker.getTranslationY(), 0.01);
            // Two backs lead to the main menu, so the next row starts from there.
            back();
            back();
        }
        // One sticker from each pack was placed, two in all.
        assertEquals(2, ((ViewGroup) view(R.id.FL_Stickers)).getChildCount());
    }

    @Test
    public void textIsAddedStyledAndRemoved() {
        click(R.id.txtText);
        ((EditText) view(R.id.edtText)).setText("Hello");
        click(R.id.txtAdd);
        TextView text = (TextView) ((ViewGroup) view(R.id.FL_Stickers)).getChildAt(0);
        assertEquals("Hello", text.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.imgTextClose).getVisibility());

        click(R.id.txtTextColour);
        // Position 2 of the colour list is red; the font list's position 3 below is monospace.
        item(R.id.top_recycler_view, 2).performClick();
        assertEquals(Color.RED, text.getCurrentTextColor());
        back();
        click(R.id.txtShadow);
        ((SeekBar) view(R.id.fragment_Blur)).setProgress(6);
        // The shadow radius follows the seek bar value one to one.
        assertEquals(6f, text.getShadowRadius(), 0.01);
        back();
        click(R.id.txtFont);
        item(R.id.Fonts_recycler_view, 3).performClick();
        assertEquals(Typeface.MONOSPACE, text.getTypeface());
        back();

        // Close removes the text view and hides itself.
        click(R.id.imgTextClose);
        assertEquals(0, ((ViewGroup) view(R.id.FL_Stickers)).getChildCount());
        assertEquals(View.GONE, view(R.id.imgTextClose).getVisibility());
    }

    @Test
    public void nextSavesTheImageAsJpeg() {
        click(R.id.imgButtonImage);
        // The save folder must hold only this one .jpg.
        File[] saved = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertEquals("Saved to " + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        ImageView shown = view(R.id.imgMain);
        // Maps the drawable's bounds through the image matrix to get the drawn size, which the
        // saved file must match; being smaller than the container in one dimension shows that only
        // the image was saved.
        android.graphics.RectF drawn = new android.graphics.RectF(shown.getDrawable().getBounds());
        shown.getImageMatrix().mapRect(drawn);
        assertEquals(Math.round(drawn.width()), image.getWidth());
        assertEquals(Math.round(drawn.height()), image.getHeight());
        View area = view(R.id.MainContainerArea);
        assertTrue(image.getWidth() < area.getWidth() || image.getHeight() < area.getHeight());
        int corner = image.getPixel(0, 0);
        // The tolerances allow for JPEG changing the pure red slightly.
        assertTrue(Integer.toHexString(corner), Color.red(corner) > 200 && Color.green(corner) < 60 && Color.blue(corner) < 60);
    }

    /** The panel each Counter state shows. */
    static final int[] PANEL = {R.id.LL_MainMenu, R.id.LL_FilterMenu, R.id.fragment_Blur, R.id.StickerCategory,
            R.id.Sticker_recycler_view, R.id.LL_TextMainLayout, R.id.top_recycler_view, R.id.fragment_Blur,
            R.id.Fonts_recycler_view, R.id.DownloadFragment, R.id.BackGroundFragment, R.id.StickerCategory, R.id.LL_FilterSubMenu};

    @Test
    public void backWalksTheCounterStates() throws Exception {
        // One downloaded pack, so the category list has an entry for the -1 step.
        addPack("StickerCategories", "Hearts", "", true, "s1.png");
        // Clicks from the main menu (-1: first category), then the Counter after them and after each back.
        int[][][] rows = {
                {{R.id.txtFilter, R.id.txtClassic}, {12, 1, 0}},
                {{R.id.txtBlur}, {2, 0}},
                {{R.id.txtSticker, -1}, {4, 3, 0}},
                {{R.id.txtSticker, R.id.txtMore}, {9, 3, 0}},
                {{R.id.txtText, R.id.txtAdd, R.id.txtTextColour}, {6, 5, 0}},
                {{R.id.txtText, R.id.txtShadow}, {7, 5, 0}},
                {{R.id.txtText, R.id.txtFont}, {8, 5, 0}},
                {{R.id.txtABC, R.id.txtMore}, {9, 11, 0}},
        };
        // For example, the first row clicks Filter then Classic and expects 12; the two backs then
        // give 1 and 0.
        for (int[][] row : rows) {
            for (int id : row[0]) {
                if (id == -1) {
                    item(R.id.Category_recycler_view, 0).performClick();
                    idle();
                } else {
                    click(id);
                }
            }
            for (int i = 0; i < row[1].length; i++) {
                if (i > 0) {
                    back();
                }
                int counter = row[1][i];
                assertEquals(counter, XProFinalImageFragment.Counter);
                assertTrue("state " + counter, view(PANEL[counter]).isShown());
                // The Next button shows ic_next only on the main menu and ic_true in every other
                // state.
                assertEquals(counter == 0 ? R.drawable.ic_next : R.drawable.ic_true,
                        shadowOf(((ImageView) view(R.id.imgButtonImage)).getDrawable()).getCreatedFromResId());
            }
            // Even after a row has added text, returning to the main menu leaves the text close
            // button hidden.
            assertEquals(View.GONE, view(R.id.imgTextClose).getVisibility());
        }
    }
}
