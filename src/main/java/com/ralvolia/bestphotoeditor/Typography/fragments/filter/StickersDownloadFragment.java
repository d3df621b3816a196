/*
 * Shows one pack's banner, name and row count, and downloads the pack's files on demand.
 * onCreateView must run first: it sets the context, database adapter and views that the static
 * BindStickerDataByCategory and the download task both use. BindStickerDataByCategory then stores
 * the pack name and rows in static fields, and the download button reads them when tapped. The
 * button's text is the download state: a tap starts a DownloadStickers task only while it reads
 * "Download", and the task's result sets it to "Downloaded" or back to "Download".
 */
package com.ralvolia.bestphotoeditor.Typography.fragments.filter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvolia.bestphotoeditor.Adapter.DatabaseAdapter;
import com.ralvolia.bestphotoeditor.Bean.StickerCategoryBean;
import com.ralvolia.bestphotoeditor.R;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Download page of one sticker or ABC pack, shown by XProStickerSupplierFragment in its
 * BackGroundFragment. Like the supplier, it keeps its views in static fields for the static
 * BindStickerDataByCategory.
 */
public class StickersDownloadFragment extends Fragment {
    public static TextView btnDownload;
    static Context mContext;
    static DatabaseAdapter databaseAdapter;
    static ImageView imgBanner;
    static TextView txtPackName;
    /**
     * The pack last bound by BindStickerDataByCategory. It stays empty until the first bind, so a
     * download started before then fetches only the banner of the pack "".
     */
    static String CategoryName = "";
    static ArrayList<StickerCategoryBean> stickerBeans = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xpro_fragment_sticker_download, container, false);
        // The static binder and the task read these fields, so BindStickerDataByCategory must not
        // be called before this fragment's view has been created.
        mContext = getActivity();
        databaseAdapter = new DatabaseAdapter(getActivity());
        imgBanner = rootView.findViewById(R.id.imgBanner);
        txtPackName = rootView.findViewById(R.id.txtPackName);
        btnDownload = rootView.findViewById(R.id.btnDownload);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a pack that is not downloaded or downloading yet starts a download.
                if (btnDownload.getText().toString().equals("Download")) {
                    btnDownload.setText("Downloading...");
                    // The rows are copied because a later BindStickerDataByCategory clears
                    // stickerBeans, and that would change the list a running task walks. The
                    // sticker/ABC choice is also fixed here, at tap time.
                    new DownloadStickers(CategoryName, XProFinalImageFragment.CategoryName.equals("Sticker"), new ArrayList<>(stickerBeans)).execute();
                }
            }
        });
        return rootView;
    }

    /**
     * Loads the rows of one pack, from the sticker or the ABC table as XProFinalImageFragment's
     * CategoryName says, and shows the pack's banner from the content server.
     */
    public static void BindStickerDataByCategory(String category) {
        CategoryName = category;
        // The list is cleared first, so a repeated bind does not add the same rows twice and the
        // count covers this pack alone, e.g. 12 rows of "Love" show "Love (12)".
        stickerBeans.clear();
        String folder;
        if (XProFinalImageFragment.CategoryName.equals("Sticker")) {
            stickerBeans.addAll(databaseAdapter.getStickersByCategory(category));
            folder = "Stickers/";
        } else {
            stickerBeans.addAll(databaseAdapter.getABCByCategory(category));
            folder = "ABC/";
        }
        txtPackName.setText(category + " (" + stickerBeans.size() + ")");
        // Spaces in the name are encoded for the URL, e.g. "Summer Fun" loads StickerUrl +
        // "Stickers/Summer%20Fun/banner.jpg".
        Picasso.with(mContext).load(CommonUtilities.StickerUrl + folder + category.replaceAll(" ", "%20") + "/banner.jpg").into(imgBanner);
    }

    /**
     * Fetches each file of the pack, then banner.jpg, into the temp folder and moves it into the
     * pack's folder (ABC packs under "abc/"). The banner comes last because its presence marks the
     * pack as downloaded (CommonUtilities.isStickersFound).
     */
    static class DownloadStickers extends AsyncTask<Void, Void, Boolean> {
        String category;
        boolean sticker;
        ArrayList<StickerCategoryBean> beans;

        DownloadStickers(String category, boolean sticker, ArrayList<StickerCategoryBean> beans) {
            this.category = category;
            this.sticker = sticker;
            this.beans = beans;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The same folder layout as the banner URL above, ending in "/" so each file name
                // can be appended.
                String url = CommonUtilities.StickerUrl + (sticker ? "Stickers/" : "ABC/") + category.replaceAll(" ", "%20") + "/";
                String path = Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath;
                // Each file is written to temp and then renamed into target, so a file that
                // reaches the pack folder has been written in full.
                File temp = new File(path + "temp");
                File target = new File(path + (sticker ? "" : "abc/") + category);
                temp.mkdirs();
                target.mkdirs();
                ArrayList<String> names = new ArrayList<>();
                for (StickerCategoryBean bean : beans) {
                    names.add(bean.getDirName());
                }
                // Added last to the list, so it is fetched only after every sticker file has been
                // moved.
                names.add("banner.jpg");
                // A single 1 KB buffer is reused for every file; count says how much of it each
                // read filled.
                byte[] dataArray = new byte[1024];
                for (String name : names) {
                    File file = new File(temp, name);
                    InputStream inputstream = new BufferedInputStream(new URL(url + name.replaceAll(" ", "%20")).openStream());
                    OutputStream outputstream = new FileOutputStream(file);
                    int count;
                    while ((count = inputstream.read(dataArray)) != -1) {
                        outputstream.write(dataArray, 0, count);
                    }
                    outputstream.close();
                    inputstream.close();
                    // A failed rename ends the task as failed. Files moved before that stay in
                    // target, but without banner.jpg the pack is not listed as downloaded.
                    if (!file.renameTo(new File(target, name))) {
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {
                // Any exception from a URL, a network read or a file write ends the whole task as
                // failed.
                Log.e("StickersDownload", "" + e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // Runs on the UI thread. It updates the static button, which is the button of the most
            // recently created view.
            if (done) {
                btnDownload.setText("Downloaded");
            } else {
                btnDownload.setText("Download");
                Toast.makeText(mContext, "Download failed, try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
