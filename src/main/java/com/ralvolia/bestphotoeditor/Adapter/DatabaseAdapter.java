/*
 * Stores and reads app data in a private SQLite file through one static database handle shared by
 * every instance. createDatabase creates four tables (sticker categories, ABC categories,
 * light-leak frames and PIP frames). The update, count and query methods each open the file, run
 * one statement and close the handle in a finally block. The query methods first check the shared
 * handle, so an earlier call such as createDatabase must already have assigned it; if it is still
 * open, they stop DownloadService and close it before reopening. Two helpers instead work on a
 * handle the caller passes in and leave opening and closing to the caller.
 */
package com.ralvolia.bestphotoeditor.Adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralvolia.bestphotoeditor.Bean.ShimmerBean;
import com.ralvolia.bestphotoeditor.Bean.StickerCategoryBean;
import com.ralvolia.bestphotoeditor.services.DownloadService;

import java.util.ArrayList;
import java.util.Collection;

public class DatabaseAdapter {
    /**
     * Every method that opens its own handle passes this file name to openOrCreateDatabase;
     * because it is a mutable static, changing it redirects all instances.
     */
    public static String DATABASE_NAME = "Shayari.db";
    /**
     * Starts null and is reassigned and then closed by each method that opens the file, so all
     * instances share whichever handle was opened last.
     */
    static SQLiteDatabase myDatabase;
    /**
     * Static, so the context given to the most recently constructed adapter is the one every
     * instance uses.
     */
    private static Context context;
    public String TAG = "DatabaseAdapter";

    /**
     * Column order here fixes the cursor indexes read below: 0 Id, 1 CategoryName, 2 DirName, 3
     * LockFlag; DownloadFlag at index 4 is not read by this class.
     */
    private static final String CREATE_StickerCategories =
            "CREATE TABLE IF NOT EXISTS StickerCategories(Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, CategoryName Text, DirName Text, LockFlag Text, DownloadFlag Text);";

    private static final String CREATE_ABCCategories =
            "CREATE TABLE IF NOT EXISTS ABCCategories(Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, CategoryName Text, DirName Text, LockFlag Text, DownloadFlag Text);";

    /**
     * Has the same first four columns as the category tables but no DownloadFlag; LockFlag '0' is
     * the value the update methods write.
     */
    private static final String LightLeaksPhotoFrames = "CREATE TABLE IF NOT EXISTS LightLeaksPhotoFrames(ID INTEGER PRIMARY KEY AUTOINCREMENT,CategoryName TEXT,DirName TEXT,LockFlag TEXT);";

    /**
     * Single-column table; getAllPipName reads column 0 and getPIPMasterSize counts its rows.
     */
    private static final String CREATE_PipMaster =
            "CREATE TABLE IF NOT EXISTS PipMaster(PipFrame Text);";

    public DatabaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * IF NOT EXISTS makes repeated calls harmless, since existing tables and rows are kept. If one
     * statement throws, the remaining tables are not created in that call, but the handle is still
     * closed.
     */
    public void createDatabase() {

        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, context.MODE_PRIVATE, null);
            Log.e(TAG, "Step 1");
            myDatabase.execSQL(CREATE_StickerCategories);
            myDatabase.execSQL(CREATE_ABCCategories);
            myDatabase.execSQL(LightLeaksPhotoFrames);
            myDatabase.execSQL(CREATE_PipMaster);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }


    /**
     * Sets LockFlag to '0' on every row whose ID equals any of the three arguments. For example,
     * ("4","7","7") updates rows 4 and 7, and an argument that matches no ID changes nothing.
     * Errors are printed, not thrown.
     */
    public void updateToDatabase(String blurdir, String defaultdir, String position) {

        try {
            String query = "UPDATE LightLeaksPhotoFrames SET LockFlag='0' WHERE ID=? OR ID=? OR ID=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{blurdir, defaultdir, position});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * The single argument is bound against the ID column, not DirName, so only the row with that
     * ID gets LockFlag '0'.
     */
    public void updateToDatabase(String dirName) {

        try {
            String query = "UPDATE LightLeaksPhotoFrames SET LockFlag='0' WHERE ID=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{dirName});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Counts rows by running SELECT * and reading the cursor's row count; returns 0 if opening or
     * querying fails.
     */
    public int getPIPMasterSize() {
        int counter = 0;

        String query = "SELECT * FROM PipMaster";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, context.MODE_PRIVATE, null);

            Cursor resultset = myDatabase.rawQuery(query, null);
            counter = resultset.getCount();
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return counter;
    }

    /**
     * Uses the caller's open handle and neither opens nor closes it. TableName is spliced into the
     * SQL text while CategoryName is bound as a parameter, so TableName must be one of the tables
     * created here.
     */
    public void DeleteAllRecordByCategory(String TableName, String CategoryName, SQLiteDatabase myDatabase) {
        String query = "DELETE FROM '" + TableName + "' WHERE CategoryName = ?";
        try {
            myDatabase.execSQL(query, new Object[]{String.valueOf(CategoryName)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the connection the same way as the delete helper; returns how many rows in the given
     * table carry that category, or 0 on error.
     */
    public int getNoOfRecordByCategory(String TableName, String CategoryName, SQLiteDatabase myDatabase) {
        String query = "SELECT * FROM '" + TableName + "' WHERE CategoryName = ?";
        int counter = 0;
        try {

            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(CategoryName)});
            counter = resultset.getCount();
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return counter;
    }

    /**
     * Returns every light-leak row of one category in query order, each mapped to a ShimmerBean
     * from ID, CategoryName, DirName and LockFlag. The list is empty when nothing matches or the
     * query fails.
     */
    public Collection<? extends ShimmerBean> getAllTypographyData(String CategoryName) {

        // isOpen is called on the static handle, so a prior call must have assigned it. If it is
        // still open, the download service is stopped and the handle closed before this method
        // opens its own.
        if (myDatabase.isOpen()) {
            Intent DownloadIntent = new Intent(context, DownloadService.class);
            context.stopService(DownloadIntent);
            myDatabase.close();
        }
        ArrayList<ShimmerBean> appDataBeanses = new ArrayList<ShimmerBean>();

        String query = "SELECT * FROM LightLeaksPhotoFrames where CategoryName = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, context.MODE_PRIVATE, null);

            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(CategoryName)});
            while (resultset.moveToNext()) {
                appDataBeanses.add(new ShimmerBean(resultset.getString(0)
                        , resultset.getString(1)
                        , resultset.getString(2)
                        , resultset.getString(3)
                ));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }


        return appDataBeanses;
    }

    /**
     * Same as getAllTypographyData but with LIMIT 1, so the list holds at most the first matching
     * row.
     */
    public Collection<? extends ShimmerBean> getAllTypographyData1(String CategoryName) {

        if (myDatabase.isOpen()) {
            Intent DownloadIntent = new Intent(context, DownloadService.class);
            context.stopService(DownloadIntent);
            myDatabase.close();
        }
        ArrayList<ShimmerBean> appDataBeanses = new ArrayList<ShimmerBean>();

        String query = "SELECT * FROM LightLeaksPhotoFrames where CategoryName = ? LIMIT 1";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, context.MODE_PRIVATE, null);

            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(CategoryName)});
            while (resultset.moveToNext()) {
                appDataBeanses.add(new ShimmerBean(resultset.getString(0)
                        , resultset.getString(1)
                        , resultset.getString(2)
                        , resultset.getString(3)
                ));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }


        return appDataBeanses;
    }


    /**
     * GROUP BY CategoryName yields one bean per distinct category. The Id, DirName and LockFlag in
     * each bean come from a single row of that group, not from all of them.
     */
    public Collection<? extends StickerCategoryBean> getAllStickerCategory() {

        if (myDatabase.isOpen()) {
            Intent DownloadIntent = new Intent(context, DownloadService.class);
            context.stopService(DownloadIntent);
            myDatabase.close();
        }
        ArrayList<StickerCategoryBean> appDataBeanses = new ArrayList<StickerCategoryBean>();

        String query = "SELECT * FROM StickerCategories group by CategoryName";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, context.MODE_PRIVATE, null);

            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                appDataBeanses.add(new StickerCategoryBean(resultset.getString(0)
                        , resultset.getString(1)
                        , resultset.getString(2)
                        , resultset.getString(3)
                ));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }


        return appDataBeanses;
    }

    /**
     * Unlike getAllStickerCategory, returns every row of the named category rather than one per
     * category.
     */
    public Collection<? extends StickerCategoryBean> getStickersByCategory(String cid) {
        if (myDatabase.isOpen()) {
            Intent DownloadIntent = new Intent(context, DownloadService.class);
            context.stopService(DownloadIntent);
            myDatabase.close();
        }
        ArrayList<StickerCategoryBean> appDataBeanses = new ArrayList<StickerCategoryBean>();

        String query = "SELECT * FROM StickerCategories where CategoryName = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, context.MODE_PRIVATE, null);

            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(cid)});
            while (resultset.moveToNext()) {
                appDataBeanses.add(new StickerCategoryBean(resultset.getString(0)
                        , resultset.getString(1)
                        , resultset.getString(2)
                        , resultset.getString(3)
                ));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }


        return appDataBeanses;
    }

    /**
     * Same as getStickersByCategory but reads ABCCategories, whose rows are also mapped to
     * StickerCategoryBean.
     */
    public Collection<? extends StickerCategoryBean> getABCByCategory(String cid) {
        if (myDatabase.isOpen()) {
            Intent DownloadIntent = new Intent(context, DownloadService.class);
            context.stopService(DownloadIntent);
            myDatabase.close();
        }
        ArrayList<StickerCategoryBean> appDataBeanses = new ArrayList<StickerCategoryBean>();

        String query = "SELECT * FROM ABCCategories where CategoryName = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, context.MODE_PRIVATE, null);

            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(cid)});
            while (resultset.moveToNext()) {

                appDataBeanses.add(new StickerCategoryBean(resultset.getString(0)
                        , resultset.getString(1)
                        , resultset.getString(2)
                        , resultset.getString(3)
                ));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }


        return appDataBeanses;
    }

    /**
     * ABC counterpart of getAllStickerCategory, returning one bean per distinct CategoryName.
     */
    public Collection<? extends StickerCategoryBean> getAllABCCategory() {

        if (myDatabase.isOpen()) {
            Intent DownloadIntent = new Intent(context, DownloadService.class);
            context.stopService(DownloadIntent);
            myDatabase.close();
        }
        ArrayList<StickerCategoryBean> appDataBeanses = new ArrayList<StickerCategoryBean>();

        String query = "SELECT * FROM ABCCategories group by CategoryName";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, context.MODE_PRIVATE, null);

            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                appDataBeanses.add(new StickerCategoryBean(resultset.getString(0)
                        , resultset.getString(1)
                        , resultset.getString(2)
                        , resultset.getString(3)
                ));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }


        return appDataBeanses;
    }

    /**
     * Returns the PipFrame value of every row; its size matches getPIPMasterSize when both calls
     * succeed.
     */
    public Collection<? extends String> getAllPipName() {

        if (myDatabase.isOpen()) {
            Intent DownloadIntent = new Intent(context, DownloadService.class);
            context.stopService(DownloadIntent);
            myDatabase.close();
        }
        ArrayList<String> appDataBeanses = new ArrayList<String>();

        String query = "SELECT * FROM PipMaster";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, context.MODE_PRIVATE, null);

            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                appDataBeanses.add(resultset.getString(0));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }


        return appDataBeanses;
    }


}
