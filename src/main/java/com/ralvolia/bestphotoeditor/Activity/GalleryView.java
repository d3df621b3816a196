/*
 * Lists the JPEG files lying directly in the app's storage folder, newest first, in a three-column
 * grid whose thumbnails are decoded from disk on every bind. A tap decodes the same file again at
 * screen width into the large view laid over the grid, and back hides that view before it leaves.
 * The list is built once in onCreate, so files saved later appear only when the activity is
 * created again.
 */
package com.ralvolia.bestphotoeditor.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolia.bestphotoeditor.R;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The app's own creations: the JPEG files saved directly in SDCardPath, newest first, as a grid.
 * A tap shows one large; back closes it, then returns to the home screen.
 */
public class GalleryView extends AppCompatActivity {

    RecyclerView rv_gallery;
    TextView txt_empty;
    ImageView img_large;
    /**
     * Adapter positions index straight into this list, so its sort order is the grid order.
     */
    ArrayList<File> imageFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        rv_gallery = findViewById(R.id.rv_gallery);
        txt_empty = findViewById(R.id.txt_empty);
        img_large = findViewById(R.id.img_large);

        // Only the saved images themselves; the hidden theme and sticker folders are skipped.
        File folder = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath);
        // listFiles gives null when the folder is missing or can't be listed; the list then stays
        // empty and the empty text shows.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Lower-cased so the extension test ignores case: "IMG.JPG" and "a.Jpeg" both
                // pass.
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                    imageFiles.add(file);
                }
            }
        }
        Collections.sort(imageFiles, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Putting b before a gives descending order: a file stamped 2000 sorts ahead of
                // one stamped 1000. Long.compare avoids the overflow a subtraction of two longs
                // cast to int could give.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        if (imageFiles.isEmpty()) {
            txt_empty.setVisibility(View.VISIBLE);
            rv_gallery.setVisibility(View.GONE);
        }
        // The adapter is set even for an empty list; it then reports zero items.
        rv_gallery.setLayoutManager(new GridLayoutManager(this, 3));
        rv_gallery.setAdapter(new GalleryAdapter());
    }

    /**
     * Decodes the file scaled down by a power of two, so its smaller side stays at least reqSize.
     * Gives null when the file can't be read.
     */
    Bitmap decodeSampled(File file, int reqSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(file);
            BitmapFactory.decodeStream(fis, null, options);
            fis.close();
            int sample = 1;
            // reqSize must be positive. For 4000x3000 and 300, the halvings 2000x1500, 1000x750
            // and 500x375 keep both sides at least 300 but 250x188 would not, so sample ends at 8.
            while (options.outWidth / (sample * 2) >= reqSize && options.outHeight / (sample * 2) >= reqSize) {
                sample *= 2;
            }
            // Without resetting this, the second pass would again return only the bounds and no
            // bitmap.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            // Reopened because the first pass has already read the stream.
            fis = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
            fis.close();
            return bitmap;
        } catch (IOException e) {
            Log.e("GalleryView", "decode " + file + ": " + e);
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        if (img_large.getVisibility() == View.VISIBLE) {
            img_large.setVisibility(View.GONE);
            // Dropping the drawable releases the view's hold on the full-size bitmap.
            img_large.setImageDrawable(null);
            return;
        }
        // The home screen finished itself when it opened the gallery, so it is started again.
        Intent intent = new Intent(GalleryView.this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView img_thumb;

            ViewHolder(View itemView) {
                super(itemView);
                img_thumb = itemView.findViewById(R.id.img_thumb);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final File file = imageFiles.get(position);
            // Runs on the main thread each time a cell is bound, recycled cells included. The
            // layout height is the target size, so the item layout needs a fixed pixel height.
            holder.img_thumb.setImageBitmap(decodeSampled(file, holder.img_thumb.getLayoutParams().height));
            holder.img_thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Screen width as the target keeps the smaller side at least that wide; each
                    // tap decodes the file again.
                    img_large.setImageBitmap(decodeSampled(file, getResources().getDisplayMetrics().widthPixels));
                    img_large.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public int getItemCount() {
            return imageFiles.size();
        }
    }
}
