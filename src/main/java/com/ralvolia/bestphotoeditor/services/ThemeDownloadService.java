/*
 * Downloads a chain of effect archives to external storage and unpacks each one, as a started
 * service that cannot be bound. onCreate reads the PhotoEffects rows from the database and starts
 * a DownloadPipFrame task for the first row's directory name. The task streams the archive into
 * the category's temp folder in the background, then on the main thread unzips it into the
 * category folder and starts the task for the next category. Categories follow a fixed order
 * (PhotoEffects, BokehEffects, LensFlare, LightLeaks, PhotoFilters), each with its own base URL
 * from AppPrefs. The tasks share the row list, the stream fields and the byte counter, and only
 * one runs at a time because each later task is launched from the previous one's onPostExecute.
 */
package com.ralvolia.bestphotoeditor.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralvolia.bestphotoeditor.Adapter.DatabaseAdapter;
import com.ralvolia.bestphotoeditor.Bean.ShimmerBean;
import com.ralvolia.bestphotoeditor.Utils.AppPrefs;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;
import com.ralvolia.bestphotoeditor.Utils.ConnectionDetector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ThemeDownloadService extends Service {

    Context mContext;

    AppPrefs appPrefs;
    NotificationManager notificationManager;

    boolean currentDownloadingFlag = false;
    Notification notification;
    /**
     * Last percentage reported by the running download, written on the main thread in
     * onProgressUpdate.
     */
    public int currentProgress;

    /**
     * Content length the server reports for the current archive; it is the divisor when the
     * percentage is computed.
     */
    private int FileSize;
    public static String name = "";
    private ConnectionDetector cd;
    /**
     * 1 KB read buffer, allocated anew for each download.
     */
    private byte[] dataArray;
    private InputStream inputstream;
    private OutputStream outputstream;
    private long totalSize = 0;
    private URL url;
    private URLConnection urlconnection;

    /**
     * External storage root captured when the service object is built; every category folder is
     * built below it.
     */
    String path = Environment.getExternalStorageDirectory().toString();
    DatabaseAdapter databaseAdapter;
    /**
     * Rows of the category being fetched. The list is replaced by the next category's rows as the
     * chain advances, and its first row's category name picks the next step.
     */
    ArrayList<ShimmerBean> arrayListCategoryName;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service", "Created");

        appPrefs = new AppPrefs(getApplicationContext());
        mContext = getApplicationContext();
        cd = new ConnectionDetector(getApplicationContext());

        databaseAdapter = new DatabaseAdapter(mContext);
        arrayListCategoryName = new ArrayList<ShimmerBean>();
        arrayListCategoryName.addAll(databaseAdapter.getAllTypographyData1("PhotoEffects"));

        // Only the first row of each category is downloaded. With no row yet there is nothing to fetch.
        if (arrayListCategoryName.isEmpty()) {
            stopSelf();
            return;
        }
        String PipName = arrayListCategoryName.get(0).getDirName();
        // Spaces become %20 so the name fits in the URL, e.g. "Gold Frames" becomes
        // "Gold%20Frames"; the same encoded string is also the local file name.
        PipName = PipName.trim().replaceAll(" ", "%20");
        // The category name has its spaces removed so it can be used as a folder name.
        DownloadPipFrame downloadingphoto = new DownloadPipFrame(appPrefs.getPhotoEffectURL() + CommonUtilities.PhotoFrame + PipName,
                PipName.replace(" ", "%20"), arrayListCategoryName.get(0).getCategoryName().replaceAll(" ", ""));
        // The second space-to-%20 replace on the file name finds no spaces left, so the file name
        // equals the URL's last segment. Later steps of the chain are started from onPostExecute.
        downloadingphoto.execute();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Service", "Bind");
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("Service", "Destroyed");
        super.onDestroy();

        stopSelf();
    }

    /**
     * One download-and-unpack step for a single archive. The constructor takes the full URL, the
     * local file name and the space-free category folder name.
     */
    public class DownloadPipFrame extends AsyncTask<String, String, String> {
        String MainURL;
        String filename;
        String CategoryName;

        public DownloadPipFrame(String url, String _filename, String categoryName) {
            MainURL = url;
            filename = _filename;
            CategoryName = categoryName;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // If the folder derived from the file name by stripping the ".zip" pattern already
            // exists under the category, nothing is fetched; with no connection nothing is fetched
            // either. In both cases onPostExecute finds no archive and only moves the chain on.
            try {
                if (cd.isConnectingToInternet()) {
                    File file1 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/" + filename.replaceAll(".zip", ""));
                    if (file1.exists()) {
                    } else {
                        Log.e("Preview ", "Downloaded ... ");
                        dataArray = new byte[1024];
                        url = new URL(MainURL);

                        // This connection is used only to read the content length; the bytes
                        // themselves come from the separate stream that openStream opens below.
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        FileSize = urlconnection.getContentLength();

                        inputstream = new BufferedInputStream(url.openStream());
                        // The archive goes into the category's temp folder, which isDirFound
                        // creates when it is missing.
                        outputstream = new FileOutputStream(isDirFound(filename, CategoryName));

                        int count;
                        while ((count = inputstream.read(dataArray)) != -1) {
                            // totalSize is a field, reset when a transfer ends or breaks off.
                            totalSize += count;
                            // Percentage from the running total: 3072 of 4096 bytes gives 307200 /
                            // 4096 = 75. Because totalSize is a long, totalSize * 100 is computed
                            // in long arithmetic.
                            publishProgress("" + (int) ((totalSize * 100) / FileSize));
                            outputstream.write(dataArray, 0, count);
                        }

                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();
                        totalSize = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A transfer that broke off leaves no partial archive for onPostExecute to unpack;
                // the chain goes on to the next category.
                try {
                    outputstream.close();
                    inputstream.close();
                } catch (Exception ignored) {
                }
                totalSize = 0;
                new File(isDirFound(filename, CategoryName)).delete();
            }
            // onPostExecute unpacks only an archive that is in temp.
            return MainURL;
        }

        @Override
        protected void onProgressUpdate(String... values) {

            // Runs on the main thread and keeps the last percentage in currentProgress.
            currentProgress = Integer.parseInt(values[0]);

        }


        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                File file1 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/temp/" + filename);
                if (file1.exists()) {
                    // Unpacks into the category folder itself, then deletes the archive so nothing
                    // stays in temp afterwards.
                    unzip(file1, path + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/");
                    file1.delete();
                }


                // Chain the next category download after the current one finishes
                if (arrayListCategoryName.get(0).getCategoryName().equals("PhotoEffects")) {
                    // The branch is chosen by the category name of the first row held now. Each
                    // branch loads the next category's rows into the same list and starts a task
                    // with that category's base URL from AppPrefs.
                    if (arrayListCategoryName.size() > 0) {
                        arrayListCategoryName.clear();
                        arrayListCategoryName.addAll(databaseAdapter.getAllTypographyData1("BokehEffects"));


                        String PipName = arrayListCategoryName.get(0).getDirName();
                        PipName = PipName.trim().replaceAll(" ", "%20");

                        DownloadPipFrame downloadingphoto = new DownloadPipFrame(appPrefs.getBokehURL() + CommonUtilities.PhotoFrame + PipName,
                                PipName.replace(" ", "%20"), arrayListCategoryName.get(0).getCategoryName().replaceAll(" ", ""));
                        downloadingphoto.execute();
                    }

                } else if (arrayListCategoryName.get(0).getCategoryName().equals("BokehEffects")) {
                    if (arrayListCategoryName.size() > 0) {
                        arrayListCategoryName.clear();
                        arrayListCategoryName.addAll(databaseAdapter.getAllTypographyData1("LensFlare"));

                        String PipName = arrayListCategoryName.get(0).getDirName();
                        PipName = PipName.trim().replaceAll(" ", "%20");

                        DownloadPipFrame downloadingphoto = new DownloadPipFrame(appPrefs.getLensFlairURL() + CommonUtilities.PhotoFrame + PipName,
                                PipName.replace(" ", "%20"), arrayListCategoryName.get(0).getCategoryName().replaceAll(" ", ""));
                        downloadingphoto.execute();
                    }
                } else if (arrayListCategoryName.get(0).getCategoryName().equals("LensFlare")) {
                    if (arrayListCategoryName.size() > 0) {
                        arrayListCategoryName.clear();
                        arrayListCategoryName.addAll(databaseAdapter.getAllTypographyData1("LightLeaks"));

                        String PipName = arrayListCategoryName.get(0).getDirName();
                        PipName = PipName.trim().replaceAll(" ", "%20");

                        DownloadPipFrame downloadingphoto = new DownloadPipFrame(appPrefs.getLightLikesURL() + CommonUtilities.PhotoFrame + PipName,
                                PipName.replace(" ", "%20"), arrayListCategoryName.get(0).getCategoryName().replaceAll(" ", ""));
                        downloadingphoto.execute();
                    }
                } else if (arrayListCategoryName.get(0).getCategoryName().equals("LightLeaks")) {
                    if (arrayListCategoryName.size() > 0) {
                        arrayListCategoryName.clear();
                        arrayListCategoryName.addAll(databaseAdapter.getAllTypographyData1("PhotoFilters"));

                        String PipName = arrayListCategoryName.get(0).getDirName();
                        PipName = PipName.trim().replaceAll(" ", "%20");

                        DownloadPipFrame downloadingphoto = new DownloadPipFrame(appPrefs.getPhotoFilterURL() + CommonUtilities.PhotoFrame + PipName,
                                PipName.replace(" ", "%20"), arrayListCategoryName.get(0).getCategoryName().replaceAll(" ", ""));
                        downloadingphoto.execute();
                    }
                } else {
                    // Any category name other than the four above ends the chain and stops the
                    // service.
                    stopSelf();
                }

            } catch (Exception e) {
                // Errors here, including those thrown by unzip, are only printed; once one occurs,
                // no further task is started.
                e.printStackTrace();
            }

        }
    }

    /**
     * Makes sure the category's temp folder exists and returns the archive path inside it, i.e.
     * root + SDCardPath + frames + category + "/temp/" + filename. The failure path in
     * doInBackground also uses it to find the file to delete.
     */
    public String isDirFound(String filename, String CategoryName) {
        String path = Environment.getExternalStorageDirectory().toString();
        File file2 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/temp/");
        if (!file2.exists()) {
            file2.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/temp/" + filename;
    }

    /**
     * Extracts the entries of zipFile below targetDirectory through an 8 KB buffer, creating
     * folders as it goes. A FileNotFoundException stops the extraction if a needed folder cannot
     * be made.
     */
    public void unzip(File zipFile, String targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // The canonical form resolves ".." segments, so the prefix check below compares
            // resolved locations.
            String targetPath = new File(targetDirectory).getCanonicalPath();

            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, ze.getName());
                String filePath = file.getCanonicalPath();
                // An entry is written only if it resolves to the target itself or to a path
                // starting with the target plus a separator; an entry named "../x" resolves
                // outside and is skipped.
                if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator)) {
                    continue;
                }
                // A directory entry needs itself to exist, a file entry its parent folder.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }
                if (ze.isDirectory()) {
                    continue;
                }
                // An existing file of the same name is overwritten. The loop stops at the end of
                // the current entry, where ZipInputStream.read returns -1.
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
            }
        } finally {
            // Closing the ZipInputStream also closes the buffered and file streams beneath it.
            zis.close();
        }
    }
}
