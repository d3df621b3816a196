/*
 * Runs one Volley GET for apps.json on its own request queue as soon as it is created, then stops
 * itself whether the request succeeds or fails. Each app in the reply's apps array is appended to
 * both all-apps lists and to exactly one banner list by its banner flag. Results are appended, not
 * replacing what is there, so the lists stay free of duplicates only if they were emptied before
 * the service starts.
 */
package com.ralvolia.bestphotoeditor.exit.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralvolia.bestphotoeditor.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started on every launch by SplashActivity: fetches the promoted apps (apps.json on the content
 * server) into the Common lists SplashActivity has just replaced, then stops itself.
 */
public class SettingService extends Service {
    private RequestQueue mVolleyQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Made before the request is queued, since getAppsData adds to it at once.
        mVolleyQueue = Volley.newRequestQueue(this);
        getAppsData();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void getAppsData() {
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
                getString(R.string.content_server_url) + "apps.json", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without an apps array throws here and nothing is added; an entry
                    // that is not an object stops the loop, keeping the apps before it.
                    JSONArray apps = response.getJSONArray("apps");
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject app = apps.getJSONObject(i);
                        Common.allAppsArrayList.add(app);
                        Common.commonAllAppsArrayList.add(app);
                        // optBoolean treats a missing banner flag as false, so such apps go to the
                        // list without banners.
                        if (app.optBoolean("banner")) {
                            Common.withBannersArrayList.add(app);
                        } else {
                            Common.withoutBannersArrayList.add(app);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after parsing whether or not it threw, so a reply of any shape ends the
                // service.
                stopSelf();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("SettingService", "Apps not loaded: " + error);
                stopSelf();
            }
        });
        mVolleyQueue.add(jsonObjRequest);
    }
}
