/*
 * Downloads one JSON settings document when the service is created and copies eight lists from it
 * into the app's SQLite database. onCreate sends a single Volley GET, and its response handler
 * stores all eight arrays in fields, then starts a DecodeAppSettingData task for the first one.
 * Each task writes its list in one transaction on a background thread. Its onPostExecute, on the
 * main thread, then starts the task for the next list, so the tasks run one after another and take
 * turns with the myDatabase field. The service stops itself after the last list, on a request
 * error, or when reading one of the arrays from the response fails.
 */
package com.ralvolia.bestphotoeditor.services;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralvolia.bestphotoeditor.Adapter.DatabaseAdapter;
import com.ralvolia.bestphotoeditor.Utils.AppPrefs;
import com.ralvolia.bestphotoeditor.Utils.ConnectionDetector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A started service only: its work begins in onCreate, so it runs once per service instance.
 * Further start requests while it is alive do not fetch again, because onStartCommand is not
 * overridden.
 */
public class DownloadService extends Service {
    public static String name = "",email = "";
    String AppDataSuccess, TodayTrandingSuccess;
    JsonObjectRequest jsonObjRequest;
    ConnectionDetector cd;
    AsyncTask<Void, Void, Void> mRegisterTask;
    private RequestQueue mVolleyQueue;
    /**
     * Tag put on the settings request so that requests carrying it can be told apart in the Volley
     * queue.
     */
    private static final String TAG_REQUEST = "MY_TAG";
    public String CurveMastersuccess = "1";
    JSONObject responseAppData;

    /**
     * Set together in onResponse before the first task starts. Each task's onPostExecute reads the
     * next array from these fields, so all eight must be assigned before the chain begins.
     */
    JSONArray jsonstickerdata, jsonABCdata, jsonPhotoEffects, jsonBokehPhotoFrames,
            jsonlightleaks, jsonPhotoFilters, jsonLensFlare, jsonCreative;

    /**
     * Supplies the download base URL and the file name that getAppSettingData joins into the
     * request address.
     */
    AppPrefs objPref;
    /**
     * Opened at the start of every doInBackground and closed in its finally block. Only one task
     * holds it at a time, because each task is started from the previous one's onPostExecute,
     * after the earlier doInBackground has returned.
     */
    SQLiteDatabase myDatabase;
    /**
     * Count and delete helpers, which the tasks always call with myDatabase while a task's
     * transaction is open.
     */
    DatabaseAdapter objDb;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service", "Created");
        objPref = new AppPrefs(this);
        objDb = new DatabaseAdapter(this);
        // The queue must exist before getAppSettingData runs, since that method adds its request
        // to it; onDestroy stops it again.
        mVolleyQueue = Volley.newRequestQueue(this);
        getAppSettingData();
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
        // Stops the queue's dispatcher threads so that it sends no further queued requests after
        // the service is gone.
        mVolleyQueue.stop();
    }

    /**
     * Builds the request URL, attaches the two listeners and a retry policy, then queues the
     * request. The response and error callbacks are where the service either starts the decode
     * chain or stops.
     */
    private void getAppSettingData() {
        String url = objPref.getDownloadURL();

        // The base URL and file name are joined with no separator, so the base must already end
        // where the name begins. buildUpon adds nothing, so the request goes to the joined string
        // as parsed.
        Uri.Builder builder = Uri.parse(url + objPref.getFileName()).buildUpon();
        // A GET with a null body. JsonObjectRequest parses the reply as one JSON object, and a
        // reply that isn't one reaches the error listener instead of onResponse.
        jsonObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET,
                builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Process the JSON
                try {
                    // Volley delivers this on the main thread, so every field set here is in place
                    // before the first task is started below.
                    responseAppData = response;

                    // Every key read here must be present as an array. If any one is missing,
                    // getJSONArray throws, no decode task starts, and the catch below ends the
                    // service with nothing written.
                    jsonstickerdata = responseAppData.getJSONArray("StickerCategories");
                    jsonABCdata = responseAppData.getJSONArray("ABCCategories");
                    jsonPhotoEffects = responseAppData.getJSONArray("PhotoEffects");
                    jsonBokehPhotoFrames = responseAppData.getJSONArray("BokehEffects");
                    jsonlightleaks = responseAppData.getJSONArray("LightLeaks");
                    jsonPhotoFilters = responseAppData.getJSONArray("PhotoFilters");
                    jsonLensFlare = responseAppData.getJSONArray("LensFlare");
                    jsonCreative = responseAppData.getJSONArray("Creative");

                    // Only the sticker list is decoded now; every later list is started from
                    // onPostExecute, in the fixed order kept there.
                    new DecodeAppSettingData(jsonstickerdata, "StickerCategories").execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    stopSelf();
                }
            }
        }, new Response.ErrorListener() {
            // Every failure, whatever its Volley error class, ends the service without opening the
            // database.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NetworkError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ParseError) {

                } else if (error instanceof NoConnectionError) {

                } else if (error instanceof TimeoutError) {

                } else {

                }
                // Nothing was downloaded, so there is nothing to save.
                stopSelf();
            }
        });

        // Waits 30000 ms (30 s) for the first attempt; with Volley's default retry count (1) and
        // backoff multiplier (1) the retry waits 60 s.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjRequest.setTag(TAG_REQUEST);
        // The request runs asynchronously, so onCreate returns before either listener is called.
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Writes one list per instance: type picks the table, the JSON keys and the flag rules, and
     * onPostExecute hands on to the next list. A new instance is created for each step, since an
     * AsyncTask can execute only once.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {
        /**
         * jsonArrayabc holds the nested list of the category being written in the sticker and ABC
         * branches; the effect branches do not touch it.
         */
        JSONArray jsonArr, jsonArrayabc;
        String type;

        /**
         * jsonArr must be the array read under the same key as type. The effect branches read each
         * entry's value under that key, and the sticker and ABC branches read their category name
         * under it.
         */
        public DecodeAppSettingData(JSONArray jsonArr, String type) {
            this.jsonArr = jsonArr;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on a worker thread. Six type values share one insert into LightLeaksPhotoFrames,
         * told apart by CategoryName, while StickerCategories and ABCCategories write their own
         * tables from nested lists. Each branch opens a transaction after compiling its statement,
         * and the calls after the branches close it. Branch errors are caught here, so a list that
         * fails to parse still lets onPostExecute start the next one.
         */
        protected String doInBackground(Object... args0) {
            try {
                // Opened anew on each run because the previous task closed it in its finally
                // block; MODE_PRIVATE keeps the file to this app.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME,
                        MODE_PRIVATE, null);

                JSONObject jObj;
                // The six effect branches differ only in the name used both for CategoryName and
                // for the JSON key.
                if (type.equalsIgnoreCase("PhotoEffects")) {

                    // get photoeffects data of all categories
                    String InsertImageMasterQuery = "INSERT INTO LightLeaksPhotoFrames(CategoryName, DirName, LockFlag) VALUES (?,?,?);";

                    // Compiled once per run and rebound for each row.
                    SQLiteStatement InsertImageMasterStatement = myDatabase
                            .compileStatement(InsertImageMasterQuery);
                    // The transaction stays open past this try; the calls after the branches
                    // commit and end it.
                    myDatabase.beginTransaction();
                    try {
                        // The stored row count for this category is compared with the array
                        // length once, before the loop. When they differ, the rows are deleted
                        // and the whole array is inserted again; when equal, both are skipped.
                        if (objDb.getNoOfRecordByCategory("LightLeaksPhotoFrames", "PhotoEffects", myDatabase) != jsonArr.length()) {
                            objDb.DeleteAllRecordByCategory("LightLeaksPhotoFrames", "PhotoEffects", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);
                                // Clears the previous row's values before this row's three values
                                // are bound.
                                InsertImageMasterStatement.clearBindings();
                                // Entries at index 0 to 5 get LockFlag 0 and later ones get 1. For
                                // an array of 9 entries, indices 0 to 5 are stored as 0, and 6, 7
                                // and 8 are stored as 1.
                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "PhotoEffects");
                                    // Each entry holds its directory name under the same key as
                                    // the list. An entry without it throws, and the rows inserted
                                    // before it still commit.
                                    InsertImageMasterStatement.bindString(2, jObj.getString("PhotoEffects").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "PhotoEffects");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("PhotoEffects").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }

                        // Reads the last entry only for the log. With an empty array this asks for
                        // index -1 and throws. If 3 rows were stored, they have already been
                        // deleted, and the catch lets the commit below keep that deletion.
                        jObj = jsonArr
                                .getJSONObject(jsonArr.length() - 1);
                        Log.e("PhotoEffects ", " :: " + jObj.getString("PhotoEffects").toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("BokehEffects")) {

                    // get bokehphotoframes data of all categories
                    String InsertImageMasterQuery = "INSERT INTO LightLeaksPhotoFrames(CategoryName, DirName, LockFlag) VALUES (?,?,?);";

                    // Same steps as the PhotoEffects branch, with BokehEffects as both category
                    // and key.
                    SQLiteStatement InsertImageMasterStatement = myDatabase
                            .compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        // Only counts are compared, so a new list of the same length but with
                        // different directory names leaves the stored rows unchanged.
                        if (objDb.getNoOfRecordByCategory("LightLeaksPhotoFrames", "BokehEffects", myDatabase) != jsonArr.length()) {
                            objDb.DeleteAllRecordByCategory("LightLeaksPhotoFrames", "BokehEffects", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                // Same lock rule as the other effect lists: the first six entries,
                                // indices 0 to 5, are stored unlocked.
                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "BokehEffects");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("BokehEffects").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "BokehEffects");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("BokehEffects").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }

                        jObj = jsonArr
                                .getJSONObject(jsonArr.length() - 1);
                        Log.e("BokehEffects ", " :: " + jObj.getString("BokehEffects").toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (type.equalsIgnoreCase("LightLeaks")) {
                    // get lightleaks data of all categories
                    String InsertImageMasterQuery = "INSERT INTO LightLeaksPhotoFrames(CategoryName, DirName, LockFlag) VALUES (?,?,?);";

                    // LightLeaks rows share the table with the other effect lists; the category
                    // filter on count and delete keeps this list's rows apart from theirs.
                    SQLiteStatement InsertImageMasterStatement = myDatabase
                            .compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        if (objDb.getNoOfRecordByCategory("LightLeaksPhotoFrames", "LightLeaks", myDatabase) != jsonArr.length()) {
                            objDb.DeleteAllRecordByCategory("LightLeaksPhotoFrames", "LightLeaks", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "LightLeaks");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("LightLeaks").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "LightLeaks");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("LightLeaks").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }

                        jObj = jsonArr
                                .getJSONObject(jsonArr.length() - 1);
                        Log.e("LightLeaks ", " :: " + jObj.getString("LightLeaks").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (type.equalsIgnoreCase("PhotoFilters")) {
                    // get photofilters data of all categories
                    String InsertImageMasterQuery = "INSERT INTO LightLeaksPhotoFrames(CategoryName, DirName, LockFlag) VALUES (?,?,?);";

                    // PhotoFilters follows the same delete-and-rewrite rule, keyed by its own
                    // category name.
                    SQLiteStatement InsertImageMasterStatement = myDatabase
                            .compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        if (objDb.getNoOfRecordByCategory("LightLeaksPhotoFrames", "PhotoFilters", myDatabase) != jsonArr.length()) {
                            objDb.DeleteAllRecordByCategory("LightLeaksPhotoFrames", "PhotoFilters", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "PhotoFilters");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("PhotoFilters").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "PhotoFilters");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("PhotoFilters").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }

                        jObj = jsonArr
                                .getJSONObject(jsonArr.length() - 1);
                        Log.e("PhotoFilters ", " :: " + jObj.getString("PhotoFilters").toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("LensFlare")) {
                    // get LensFlare data of all categories
                    String InsertImageMasterQuery = "INSERT INTO LightLeaksPhotoFrames(CategoryName, DirName, LockFlag) VALUES (?,?,?);";

                    // LensFlare follows the same pattern; its task hands on to Creative when it
                    // finishes.
                    SQLiteStatement InsertImageMasterStatement = myDatabase
                            .compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        if (objDb.getNoOfRecordByCategory("LightLeaksPhotoFrames", "LensFlare", myDatabase) != jsonArr.length()) {
                            objDb.DeleteAllRecordByCategory("LightLeaksPhotoFrames", "LensFlare", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "LensFlare");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("LensFlare").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "LensFlare");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("LensFlare").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }

                        jObj = jsonArr
                                .getJSONObject(jsonArr.length() - 1);
                        Log.e("LensFlare ", " :: " + jObj.getString("LensFlare").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("Creative")) {
                    // get Creative data of all categories
                    String InsertImageMasterQuery = "INSERT INTO LightLeaksPhotoFrames(CategoryName, DirName, LockFlag) VALUES (?,?,?);";

                    // Creative is the last list in the chain; after its task, onPostExecute stops
                    // the service.
                    SQLiteStatement InsertImageMasterStatement = myDatabase
                            .compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        if (objDb.getNoOfRecordByCategory("LightLeaksPhotoFrames", "Creative", myDatabase) != jsonArr.length()) {
                            objDb.DeleteAllRecordByCategory("LightLeaksPhotoFrames", "Creative", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "Creative");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("Creative").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "Creative");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("Creative").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }

                        jObj = jsonArr
                                .getJSONObject(jsonArr.length() - 1);
                        Log.e("Creative ", " :: " + jObj.getString("Creative").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("StickerCategories")) {

                    // Sticker rows carry four columns, adding DownloadFlag to the three that the
                    // effect table uses.
                    String InsertImageMasterQuery = "INSERT INTO StickerCategories(CategoryName, DirName,LockFlag,DownloadFlag) VALUES (?,?,?,?);";

                    SQLiteStatement InsertImageMasterStatement = myDatabase
                            .compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();

                    try {
                        // Each entry is one category with its own nested list, checked and
                        // rewritten on its own. Categories whose stored count already matches are
                        // left as they are.
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jObj = jsonArr.getJSONObject(i);
                            // The nested key is Sticker. An entry without it throws and rolls back
                            // the whole list, including categories rewritten before it.
                            jsonArrayabc = jObj.getJSONArray("Sticker");
                            // Example: a category with 12 stored rows and a nested list of 14 is
                            // deleted and written again as 14 rows; with 14 stored, it is skipped.
                            if (objDb.getNoOfRecordByCategory("StickerCategories", jObj.getString("StickerCategories").toString(), myDatabase) != jsonArrayabc.length()) {
                                objDb.DeleteAllRecordByCategory("StickerCategories", jObj.getString("StickerCategories").toString(), myDatabase);
                                // Cleared once per category. Every execute below rebinds all four
                                // values, so nothing carries over between rows.
                                InsertImageMasterStatement.clearBindings();

                                for (int j = 0; j < jsonArrayabc.length(); j++) {
                                    JSONObject jObj1;
                                    jObj1 = jsonArrayabc.getJSONObject(j);
                                    InsertImageMasterStatement.bindString(1, jObj.getString("StickerCategories").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    // Every sticker row is stored locked, and DownloadFlag is the
                                    // text false rather than a number.
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.bindString(4, "false");
                                    InsertImageMasterStatement.execute();

                                }
                            }
                        }

                        // Logs the last category's name. An empty outer list throws here and goes
                        // to the rollback in the catch.
                        jObj = jsonArr
                                .getJSONObject(jsonArr.length() - 1);
                        Log.e("StickerCategories ", " :: " + jObj.getString("StickerCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An entry without its keys rolls back this list's delete and inserts;
                        // the empty transaction begun here is what the commit below ends.
                        myDatabase.endTransaction();
                        myDatabase.beginTransaction();
                    }

                } else if (type.equalsIgnoreCase("ABCCategories")) {

                    // Same as the sticker branch, but for the ABCCategories table, with nested key
                    // ABC and category key ABCCategories.
                    String InsertImageMasterQuery = "INSERT INTO ABCCategories(CategoryName, DirName,LockFlag,DownloadFlag) VALUES (?,?,?,?);";

                    SQLiteStatement InsertImageMasterStatement = myDatabase
                            .compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();

                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jObj = jsonArr.getJSONObject(i);
                            jsonArrayabc = jObj.getJSONArray("ABC");
                            // Rows are counted by the category name from this entry. Renaming a
                            // category therefore writes new rows without deleting those stored
                            // under the old name.
                            if (objDb.getNoOfRecordByCategory("ABCCategories", jObj.getString("ABCCategories").toString(), myDatabase) != jsonArrayabc.length()) {
                                objDb.DeleteAllRecordByCategory("ABCCategories", jObj.getString("ABCCategories").toString(), myDatabase);
                                InsertImageMasterStatement.clearBindings();

                                for (int j = 0; j < jsonArrayabc.length(); j++) {
                                    JSONObject jObj1;
                                    jObj1 = jsonArrayabc.getJSONObject(j);
                                    InsertImageMasterStatement.bindString(1, jObj.getString("ABCCategories").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    // As with stickers, every ABC row is stored with LockFlag 1
                                    // and DownloadFlag false.
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.bindString(4, "false");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }

                        jObj = jsonArr
                                .getJSONObject(jsonArr.length() - 1);
                        Log.e("ABCCategories ", " :: " + jObj.getString("ABCCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An entry without its keys rolls back this list's delete and inserts;
                        // the empty transaction begun here is what the commit below ends.
                        myDatabase.endTransaction();
                        myDatabase.beginTransaction();
                    }
                }

                // This is reached after any branch, including one whose inner catch swallowed an
                // error. For the effect lists whatever was inserted by then is committed; the
                // sticker and ABC lists have rolled theirs back.
                myDatabase.setTransactionSuccessful();
                // Ends the transaction the branch began; after setTransactionSuccessful, this
                // commits it.
                myDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                // Only requests a garbage collection; it does not retry the write.
                System.gc();
            } finally {
                // Printed in every case, including after a caught error, so this line alone does
                // not show that rows were written.
                Log.e("Insert ", "Success");
                // Closed after each list; the next task opens the database again in its own
                // doInBackground.
                myDatabase.close();
            }
            // The result is unused: onPostExecute picks the next step from type alone.
            return null;
        }

        /**
         * Runs on the main thread once doInBackground has returned, so starting the next task here
         * keeps the lists strictly one after another.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The order is StickerCategories, ABCCategories, PhotoEffects, BokehEffects,
            // LightLeaks, PhotoFilters, LensFlare, Creative. Each step passes the matching array
            // field, so adding a list means adding its field, its branch in doInBackground and a
            // link here.
            if (type.equalsIgnoreCase("StickerCategories"))
                new DecodeAppSettingData(jsonABCdata, "ABCCategories").execute();
            else if (type.equalsIgnoreCase("ABCCategories"))
                new DecodeAppSettingData(jsonPhotoEffects, "PhotoEffects").execute();
            else if (type.equalsIgnoreCase("PhotoEffects"))
                new DecodeAppSettingData(jsonBokehPhotoFrames, "BokehEffects").execute();
            else if (type.equalsIgnoreCase("BokehEffects"))
                new DecodeAppSettingData(jsonlightleaks, "LightLeaks").execute();
            else if (type.equalsIgnoreCase("LightLeaks"))
                new DecodeAppSettingData(jsonPhotoFilters, "PhotoFilters").execute();
            else if (type.equalsIgnoreCase("PhotoFilters"))
                new DecodeAppSettingData(jsonLensFlare, "LensFlare").execute();
            else if (type.equalsIgnoreCase("LensFlare"))
                new DecodeAppSettingData(jsonCreative, "Creative").execute();
            else if (type.equalsIgnoreCase("Creative")) {
                // Reached only after the Creative list; the service then stops, and onDestroy
                // stops the request queue.
                stopSelf();
            }
        }
    }
}
