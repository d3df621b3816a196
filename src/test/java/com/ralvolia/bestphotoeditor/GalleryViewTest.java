/*
 * Checks the gallery screen against JPEG files written into the app's save folder on external
 * storage. save() writes a solid-colour 300 x 200 JPEG with a chosen last-modified time. start()
 * opens GalleryView and drains the main looper so its list is built, and assertShows compares the
 * centre pixel of an ImageView's bitmap with a colour. The tests cover sort order, which files are
 * listed, the large view and its back handling, and the empty folder.
 */
package com.ralvolia.bestphotoeditor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralvolia.bestphotoeditor.Activity.GalleryView;
import com.ralvolia.bestphotoeditor.Activity.MainActivity;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryViewTest {

    /**
     * The same path the gallery reads, so the files placed here are what it lists.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath);

    private void save(File file, int color, long modified) throws Exception {
        // Makes parent folders as well, so nested paths such as ".stickers/s.jpg" can be written.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        // JPEG is lossy, which is why assertShows allows each channel to differ by up to 39.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        // Set after the stream is closed, because writing the file updates its modified time.
        file.setLastModified(modified);
    }

    private GalleryView start() {
        GalleryView gallery = Robolectric.buildActivity(GalleryView.class).setup().get();
        // Runs every task posted to the main looper, so work the gallery posts during start-up is
        // done before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    private static void assertShows(int color, ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The centre pixel is sampled because scaling can blend colours near the edges.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertTrue(Math.abs(Color.red(pixel) - Color.red(color)) < 40);
        assertTrue(Math.abs(Color.green(pixel) - Color.green(color)) < 40);
        assertTrue(Math.abs(Color.blue(pixel) - Color.blue(color)) < 40);
    }

    private static ImageView thumb(RecyclerView grid, int position) {
        // The row's itemView is cast directly, so each grid cell is expected to be a bare
        // ImageView.
        return (ImageView) grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsSavedJpegsNewestFirstAndTapShowsOneLarge() throws Exception {
        // Modified times put b (3,000,000) first, then c (2,000,000), then a (1,000,000), giving
        // green, blue, red. s.jpg is newest but sits in a subfolder, and notes.txt is no image, so
        // neither is listed. The count of 3 includes the ".jpeg" file.
        save(new File(folder, "a.jpg"), Color.RED, 1000000L);
        save(new File(folder, "b.jpg"), Color.GREEN, 3000000L);
        save(new File(folder, "c.jpeg"), Color.BLUE, 2000000L);
        save(new File(folder, ".stickers/s.jpg"), Color.WHITE, 4000000L);
        new File(folder, "notes.txt").createNewFile();

        GalleryView gallery = start();
        RecyclerView grid = gallery.findViewById(R.id.rv_gallery);
        assertEquals(View.GONE, gallery.findViewById(R.id.txt_empty).getVisibility());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertShows(Color.GREEN, thumb(grid, 0));
        assertShows(Color.BLUE, thumb(grid, 1));
        assertShows(Color.RED, thumb(grid, 2));

        // Position 2 is the oldest file, the red one.
        thumb(grid, 2).performClick();
        ImageView large = gallery.findViewById(R.id.img_large);
        assertEquals(View.VISIBLE, large.getVisibility());
        assertShows(Color.RED, large);

        // Back closes the large view first and stays in the gallery.
        gallery.onBackPressed();
        assertEquals(View.GONE, large.getVisibility());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void emptyFolderSaysSoAndBackReopensHome() {
        GalleryView gallery = start();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.txt_empty).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.rv_gallery).getVisibility());

        // With no large view open, back starts MainActivity and finishes the gallery.
        gallery.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }
}
