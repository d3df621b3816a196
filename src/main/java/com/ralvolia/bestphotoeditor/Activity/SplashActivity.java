/*
 * Runs the splash screen, which prepares local data on launch and then opens MainActivity through
 * callHome. Offline, it goes straight to callHome. Online with PipMaster rows already stored, it
 * starts DownloadService first. On a connected first run it seeds PipMaster from the bundled
 * themedata.json, posts the package name to a fixed endpoint and runs the key-agreement task. It
 * then fetches a settings JSON whose eight lists are written to SQLite by a chain of
 * DecodeAppSettingData tasks, each starting the next from onPostExecute until the Creative stage
 * calls callHome. The background tasks share the activity's myDatabase field and the JSON array
 * fields that getAppSettingData fills.
 */
package com.ralvolia.bestphotoeditor.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralvolia.bestphotoeditor.Adapter.DatabaseAdapter;
import com.ralvolia.bestphotoeditor.Encription.BokehDHKeyAgreement;
import com.ralvolia.bestphotoeditor.Encription.CreativeDHKeyAgreement;
import com.ralvolia.bestphotoeditor.Encription.LensFlairDHKeyAgreement;
import com.ralvolia.bestphotoeditor.Encription.LightDHKeyAgreement;
import com.ralvolia.bestphotoeditor.Encription.MainDHKeyAgreement;
import com.ralvolia.bestphotoeditor.Encription.PhotoEffectDHKeyAgreement;
import com.ralvolia.bestphotoeditor.Encription.PhotoFilterDHKeyAgreement;
import com.ralvolia.bestphotoeditor.R;
import com.ralvolia.bestphotoeditor.Utils.AppPrefs;
import com.ralvolia.bestphotoeditor.Utils.BASEKey;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;
import com.ralvolia.bestphotoeditor.Utils.ConnectionDetector;
import com.ralvolia.bestphotoeditor.exit.services.Common;
import com.ralvolia.bestphotoeditor.exit.services.SettingService;
import com.ralvolia.bestphotoeditor.services.DownloadService;
import com.ralvolia.bestphotoeditor.services.ThemeDownloadService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the parsed settings arrays as fields so that each DecodeAppSettingData stage can hand the
 * next list to its successor from onPostExecute, long after the Volley response handler has
 * returned.
 */
public class SplashActivity extends Activity {

    /**
     * Tag set on both Volley requests queued here, the settings GET and the set-download POST.
     */
    private static final String TAG_REQUEST = "MY_TAG";
    /**
     * Holds the most recently built request. getDataSetDown and getAppSettingData each overwrite
     * it before queueing, and the queue keeps its own reference to every request it is given.
     */
    JsonObjectRequest jsonObjRequest;
    /**
     * Created once in onCreate and shared by both requests. Volley delivers their listener
     * callbacks on the main thread.
     */
    private RequestQueue mVolleyQueue;
    public static String name = "";
    AppPrefs objPref;
    /**
     * Reassigned by each decode task when it opens the database, and closed in that task's finally
     * block, so it only points at a usable handle while a task is running.
     */
    SQLiteDatabase myDatabase;
    DatabaseAdapter objDb;
    ConnectionDetector cd;
    /**
     * JSON text for the set-download POST. getDataSetDown builds it, and that request's getBody
     * reads it back when Volley sends the request.
     */
    String requestBody;

    /**
     * These arrays stay null until getAppSettingData's response handler assigns all of them
     * together. They are then consumed one at a time as the decode chain advances.
     */
    JSONArray jsonstickerdata;
    JSONArray jsonPhotoEffects;
    JSONArray jsonABCdata;
    JSONObject responseAppData;
    JSONArray jsonlightleaks;
    JSONArray jsonBokehPhotoFrames;
    JSONArray jsonPhotoFilters;
    JSONArray jsonLensFlare;
    JSONArray jsonCreative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Width of the default display in pixels. The spinner's size and position below are both
        // derived from it, so they scale with the screen width rather than the height.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        ProgressBar Progress_status_text = (ProgressBar) findViewById(R.id.Progress_status_text);
        Progress_status_text.setVisibility(View.VISIBLE);
        // The spinner is a square 8% of the width after integer division. For example, a 1080 px
        // wide screen gives 1080*8/100 = 86 px per side.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((width * 8) / 100, (width * 8) / 100);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The top margin is 101% of the width. On a 1080 px wide screen the spinner therefore sits
        // 1080*101/100 = 1090 px from the top of its RelativeLayout.
        layoutParams.topMargin = (width * 101) / 100;

        Progress_status_text.setLayoutParams(layoutParams);
        objPref = new AppPrefs(SplashActivity.this);
        cd = new ConnectionDetector(SplashActivity.this);
        mVolleyQueue = Volley.newRequestQueue(SplashActivity.this);
        // objDb is used here for getPIPMasterSize and getAllPipName. The decode tasks open the
        // same database file directly by DatabaseAdapter.DATABASE_NAME.
        objDb = new DatabaseAdapter(SplashActivity.this);
        // BASEKey generation starts on every launch, before the connection check, and nothing
        // later waits for it to finish.
        new BASE_AGREEMENT_CIPHER().execute();

        try {
            // Fresh empty lists replace any left over from an earlier launch in the same process,
            // before SettingService is started.
            Common.allAppsArrayList = new ArrayList<>();
            Common.withBannersArrayList = new ArrayList<>();
            Common.withoutBannersArrayList = new ArrayList<>();
            Common.commonAllAppsArrayList = new ArrayList<>();
        } catch (Exception e) {
        }
        startService(new Intent(SplashActivity.this, SettingService.class));
        try {
            // Offline launches skip all data setup. Because getData2 runs only when a connection
            // is detected, an empty PipMaster table is seeded on a later connected launch.
            if (cd.isConnectingToInternet()) {
                getData2();
                Log.e("Service", "Started from splashbg");
            } else {
                callHome();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData2() {
        // An empty PipMaster table marks a first run: seed data and settings are loaded before
        // home opens. Otherwise home opens right after DownloadService is started.
        if (objDb.getPIPMasterSize() == 0) {
            try {
                String json = loadJSONFromAsset();
                JSONObject jsonObj = new JSONObject(json);
                JSONArray jsonarray = jsonObj.getJSONArray("THEMES");
                // The insert runs in the background and nothing waits on it directly.
                // AsyncTask.execute queues tasks serially by default, though, so
                // DHKEY_AGREEMENT_CIPHER below only runs after this insert.
                new DecodeLatestPipData(jsonarray, "PipMaster").execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The response of this POST is not used, so it never changes which screen opens or
            // when.
            getDataSetDown();
            // Written before any settings are stored, so the preference reads "false" even if the
            // decode chain later stops early.
            objPref.setIsFirstTimeLoading("false");
            // Its onPostExecute calls getAppSettingData, so the settings request is only sent
            // after all seven key generators have run.
            new DHKEY_AGREEMENT_CIPHER().execute();
        } else {
            Log.e("Service", "Started from splashbg");
            startService(new Intent(SplashActivity.this, DownloadService.class));
            callHome();
        }
    }

    private void getAppSettingData() {
        String url = objPref.getDownloadURL();
        Uri baseUri;
        Uri.Builder uriBuilder;
        // The stored download base and the file name are joined as plain strings, so the base must
        // already end with any separator the file name needs.
        baseUri = Uri.parse(url + objPref.getFileName());
        uriBuilder = baseUri.buildUpon();

        // The GET carries no body. The reply must be an object holding the eight named arrays read
        // below.
        jsonObjRequest = new JsonObjectRequest(Method.GET, uriBuilder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject _response) {
                try {
                    responseAppData = _response;

                    // Each list is kept in a field here because the later decode stages read the
                    // fields, not the response object.
                    jsonstickerdata = responseAppData.getJSONArray("StickerCategories");
                    jsonABCdata = responseAppData.getJSONArray("ABCCategories");

                    jsonPhotoEffects = responseAppData.getJSONArray("PhotoEffects");
                    jsonBokehPhotoFrames = responseAppData.getJSONArray("BokehEffects");
                    jsonlightleaks = responseAppData.getJSONArray("LightLeaks");

                    jsonPhotoFilters = responseAppData.getJSONArray("PhotoFilters");
                    jsonLensFlare = responseAppData.getJSONArray("LensFlare");
                    jsonCreative = responseAppData.getJSONArray("Creative");

                    // Categories are stored one after another; each task starts the next one when it finishes
                    new DecodeAppSettingData(jsonstickerdata, "StickerCategories").execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Settings without every list store nothing; the home screen opens as offline.
                    callHome();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
                // A failed settings request stores nothing; the home screen opens as offline.
                callHome();
            }
        });
        // The request waits 30000 ms, retries once, and uses a backoff multiplier of 1. The retry
        // therefore waits 60 s, so the worst case is about 90 s.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);
        // This request only starts after the key-agreement task has finished, since that task's
        // onPostExecute is this method's only caller.
        mVolleyQueue.add(jsonObjRequest);
    }


    /**
     * Every caller runs on the main thread (onCreate, Volley listeners and onPostExecute), so the
     * Handler created here posts to the main looper. The splash stays up at least 500 ms after the
     * call.
     */
    public void callHome() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // ThemeDownloadService is started on every path into the home screen, offline
                // launches included.
                SplashActivity.this.startService(new Intent(SplashActivity.this, ThemeDownloadService.class));

                // The static list is refilled, so a second launch in the same process does not
                // add another copy of all PIP names.
                CommonUtilities.ArrayListPipName.clear();
                // On the first-run path the PipMaster insert has already finished by this point,
                // because the serial task queue ran it before the key task that led here.
                CommonUtilities.ArrayListPipName.addAll(objDb.getAllPipName());

                Intent localIntent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(localIntent);
                finish();
                // This is called after startActivity and finish so that the slide animation
                // applies to this screen switch.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }, 500L);
    }

    private void getDataSetDown() {

        // A fixed endpoint, unlike the settings URL, which comes from AppPrefs.
        String url = "http://apps-admin.example/appAdmin/index.php/api/setdownload";

        Uri baseUri;
        Uri.Builder uriBuilder;

        try {
            final JSONObject jsonBody = new JSONObject();
            // The body is a single field holding this app's package name, for example
            // {"aId":"<package name>"}.
            jsonBody.put("aId", getApplicationContext().getPackageName());
            requestBody = jsonBody.toString();
        } catch (Exception e) {
            // On failure requestBody keeps its earlier value, null on a first run, and getBody
            // then sends no body.
            e.printStackTrace();
        }

        baseUri = Uri.parse(url);
        uriBuilder = baseUri.buildUpon();
        // null is passed as the request body because the getBody override below supplies it from
        // requestBody.
        jsonObjRequest = new JsonObjectRequest(Method.POST, uriBuilder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject _response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null for errors with no HTTP reply, such as a timeout or a
                // lack of connection, which is why it is checked before use.
                NetworkResponse response = error.networkResponse;
                if (error instanceof ServerError && response != null) {
                    try {
                        // The error body is decoded with the charset from the response headers.
                        // HttpHeaderParser falls back to ISO-8859-1 when no charset is given.
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        JSONObject jObj = new JSONObject(res);
                        Log.e("", "");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Declares a UTF-8 JSON body, matching the encoding that getBody uses below.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    // Read when Volley sends the request, so it sends whatever requestBody holds
                    // at that moment. A null field means an empty body.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (Exception uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };
        // Same retry policy as the settings request, so a slow server can delay this POST by the
        // same amount.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    public String loadJSONFromAsset() {

        String json = null;

        try {

            InputStream is = getAssets().open("themedata.json");

            // The buffer is sized from available(), and a single read is expected to fill it with
            // the whole asset.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            // Returns null when the asset cannot be opened or read, and getData2 passes the result
            // straight to JSONObject.
            return null;
        }
        return json;

    }

    /**
     * Inserts one PipMaster row per THEMES entry, storing only its PipName. Rows are written only
     * when type is "PipMaster", ignoring case.
     */
    public class DecodeLatestPipData extends AsyncTask<Object, Integer, String> {

        JSONArray jsonArr;
        String type;

        public DecodeLatestPipData(JSONArray response, String type) {
            this.jsonArr = response;
            this.type = type;
        }

        protected void onPreExecute() {

            super.onPreExecute();
        }//END of onPreExecute

        @Override
        protected String doInBackground(Object... params) {
            try {
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
                if (type.equalsIgnoreCase("PipMaster")) {
                    String InsertImageMasterQuery = "INSERT INTO PipMaster(PipFrame) VALUES (?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        // Every entry needs a PipName string. The first entry without one ends the
                        // loop, and the rows inserted before it are kept, because the catch below
                        // absorbs the error and the transaction is still marked successful.
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            InsertImageMasterStatement.bindString(1, jObj.getString("PipName").toString());

                            InsertImageMasterStatement.execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A transaction is open here only when the type matched. Otherwise
                // setTransactionSuccessful throws IllegalStateException, and the outer catch
                // handles it.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                Log.e("Insert ", "Success");
                // Closes this task's handle even after an error, so the next task opens the
                // database afresh.
                myDatabase.close();
            }
            return null;
        }

        //END doInBackground

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Writes one settings list into SQLite, chosen by type, and then starts the stage for the next
     * list from onPostExecute. The six effect types share the LightLeaksPhotoFrames table and are
     * told apart by CategoryName.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {

        JSONArray jsonArr;
        String type;
        /**
         * Inner list of the category currently being read. It is reused for each category in turn.
         */
        JSONArray jsonArrayabc;

        public DecodeAppSettingData(JSONArray response, String type) {
            this.jsonArr = response;
            this.type = type;
        }

        protected void onPreExecute() {

            super.onPreExecute();
        }//END of onPreExecute

        @Override
        protected String doInBackground(Object... params) {
            try {
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);

                // Effect lists follow one rule: the first six entries, indices 0 to 5, get
                // LockFlag "0" and every later one gets "1". For example, eight PhotoEffects
                // entries give six unlocked rows and two locked ones.
                if (type.equalsIgnoreCase("PhotoEffects")) {
                    String InsertImageMasterQuery = "INSERT INTO LightLeaksPhotoFrames(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);

                            InsertImageMasterStatement.clearBindings();
                            if (i > 5) {
                                InsertImageMasterStatement.bindString(1, "PhotoEffects");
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
                        // Reading the last entry throws on an empty list, since index -1 is
                        // requested. The catch absorbs this, and the empty transaction still
                        // commits.
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("PhotoEffects ", " :: " + jObj.getString("PhotoEffects").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("BokehEffects")) {
                    // Same insert and lock rule as PhotoEffects, with each entry's value read from
                    // its "BokehEffects" key.
                    String InsertImageMasterQuery = "INSERT INTO LightLeaksPhotoFrames(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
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
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("BokehEffects ", " :: " + jObj.getString("BokehEffects").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("LightLeaks")) {
                    // Same rule again, stored under CategoryName "LightLeaks".
                    String InsertImageMasterQuery = "INSERT INTO LightLeaksPhotoFrames(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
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
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("LightLeaks ", " :: " + jObj.getString("LightLeaks").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("PhotoFilters")) {
                    // Same rule, stored under CategoryName "PhotoFilters".
                    String InsertImageMasterQuery = "INSERT INTO LightLeaksPhotoFrames(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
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
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("PhotoFilters ", " :: " + jObj.getString("PhotoFilters").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("LensFlare")) {
                    // Same rule, stored under CategoryName "LensFlare".
                    String InsertImageMasterQuery = "INSERT INTO LightLeaksPhotoFrames(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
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
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("LensFlare ", " :: " + jObj.getString("LensFlare").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("Creative")) {
                    // Same rule, stored under CategoryName "Creative". This is the last stage of
                    // the chain.
                    String InsertImageMasterQuery = "INSERT INTO LightLeaksPhotoFrames(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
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
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("Creative ", " :: " + jObj.getString("Creative").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("StickerCategories")) {
                    // Sticker lists are nested: one row per sticker inside each category, all with
                    // LockFlag "1" and DownloadFlag "false". For example, categories holding 3 and
                    // 4 stickers give 7 rows.
                    String InsertImageMasterQuery = "INSERT INTO StickerCategories(CategoryName, DirName, LockFlag, DownloadFlag) VALUES (?,?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();

                            jsonArrayabc = jObj.getJSONArray("Sticker");
                            for (int j = 0; j < jsonArrayabc.length(); j++) {
                                JSONObject jObj1 = jsonArrayabc.getJSONObject(j);
                                // The category name is bound again for every sticker because each
                                // inserted row needs all four values.
                                InsertImageMasterStatement.bindString(1, jObj.getString("StickerCategories").toString());
                                InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                InsertImageMasterStatement.bindString(3, "1");
                                InsertImageMasterStatement.bindString(4, "false");
                                InsertImageMasterStatement.execute();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("StickerCategories ", " :: " + jObj.getString("StickerCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("ABCCategories")) {
                    // Same nesting as stickers, reading inner entries from "ABC" and the category
                    // name from "ABCCategories".
                    String InsertImageMasterQuery = "INSERT INTO ABCCategories(CategoryName, DirName, LockFlag, DownloadFlag) VALUES (?,?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();

                            jsonArrayabc = jObj.getJSONArray("ABC");
                            for (int j = 0; j < jsonArrayabc.length(); j++) {
                                JSONObject jObj1 = jsonArrayabc.getJSONObject(j);
                                InsertImageMasterStatement.bindString(1, jObj.getString("ABCCategories").toString());
                                InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                InsertImageMasterStatement.bindString(3, "1");
                                InsertImageMasterStatement.bindString(4, "false");
                                InsertImageMasterStatement.execute();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("ABCCategories ", " :: " + jObj.getString("ABCCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Commits whatever the matched branch inserted, including a partial list when an
                // entry failed midway.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                Log.e("Insert ", "Success");
                myDatabase.close();
            }
            return null;
        }

        //END doInBackground

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Stages run in this order: StickerCategories, ABCCategories, PhotoEffects,
            // BokehEffects, LightLeaks, PhotoFilters, LensFlare, Creative. Each stage starts even
            // if the previous insert failed. Only Creative opens the home screen, and a type
            // outside this list ends the chain without opening it.
            if (type.equalsIgnoreCase("StickerCategories")) {
                new DecodeAppSettingData(jsonABCdata, "ABCCategories").execute();
            } else if (type.equalsIgnoreCase("ABCCategories")) {
                new DecodeAppSettingData(jsonPhotoEffects, "PhotoEffects").execute();
            } else if (type.equalsIgnoreCase("PhotoEffects")) {
                new DecodeAppSettingData(jsonBokehPhotoFrames, "BokehEffects").execute();
            } else if (type.equalsIgnoreCase("BokehEffects")) {
                new DecodeAppSettingData(jsonlightleaks, "LightLeaks").execute();
            } else if (type.equalsIgnoreCase("LightLeaks")) {
                new DecodeAppSettingData(jsonPhotoFilters, "PhotoFilters").execute();
            } else if (type.equalsIgnoreCase("PhotoFilters")) {
                new DecodeAppSettingData(jsonLensFlare, "LensFlare").execute();
            } else if (type.equalsIgnoreCase("LensFlare")) {
                new DecodeAppSettingData(jsonCreative, "Creative").execute();
            } else if (type.equalsIgnoreCase("Creative")) {
                callHome();
            }
        }
    }

    /**
     * Runs seven key generators one after another with the same arguments. Each call has its own
     * try, so one failure does not skip the rest.
     */
    public class DHKEY_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String> {
        protected String doInBackground(Void... params) {
            try {
                MainDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                LightDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                BokehDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                PhotoFilterDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                CreativeDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                LensFlairDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                PhotoEffectDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The settings download starts only here, after every generator has either run or
            // failed.
            getAppSettingData();
        }
    }

    /**
     * Runs the BASEKey generator once per launch in the background. Its onPostExecute adds nothing
     * beyond the default.
     */
    public class BASE_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String> {
        protected String doInBackground(Void... params) {
            try {
                BASEKey.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash64", "MODE_BASE_24_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
