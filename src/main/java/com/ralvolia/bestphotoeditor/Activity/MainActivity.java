/*
 * Home screen with a toolbar, a navigation drawer, category tiles, store-link tiles and a list of
 * other apps that fills in once the shared list has data. onCreate sets the static activity handle
 * and wires the toolbar and drawer. It then calls findControls, which binds every view, starts the
 * rewarded-ad load and begins polling Common.commonAllAppsArrayList every two seconds. A category
 * tap saves a category name through AppPrefs and replaces this screen with ModulePreviewActivity.
 * The settings menu item shows the rewarded ad if it is ready; otherwise it finishes or moves to
 * SettingActivity, depending on whether the Common lists hold anything.
 */
package com.ralvolia.bestphotoeditor.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ralvolia.bestphotoeditor.R;
import com.ralvolia.bestphotoeditor.Utils.AppPrefs;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;
import com.ralvolia.bestphotoeditor.exit.SettingActivity;
import com.ralvolia.bestphotoeditor.exit.adapter.WithoutBannerAdapter;
import com.ralvolia.bestphotoeditor.exit.services.Common;
import com.ralvolia.bestphotoeditor.fragments.ModulePreviewActivity;

/**
 * Acts as its own listener for drawer items and for every tile, so onNavigationItemSelected and
 * onClick dispatch on item or view IDs instead of each view having its own listener.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Static handle to the live instance; the rewarded ad, the app list and the exit screen are
     * reached through it, so it must be set before any of those calls run.
     */
    public static AppCompatActivity activity;

    /**
     * Replaced with the shared rewarded-video instance on each loadRewardedAd call;
     * onOptionsItemSelected reads it, so findControls must have run before the menu is used.
     */
    RewardedVideoAd mRewardedVideoAd;
    /**
     * Cleared at the start of each load and set true only by the onRewarded callback.
     */
    boolean rewardFlag = false;
    AppPrefs objPref;
    RecyclerView AllApps_recycler_view;
    CardView card_view;

    /**
     * Set true as soon as a load is requested, whether or not an ad ever arrives.
     */
    public boolean AddLoadedFlag = false;
    int pos;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Must stay above findControls(), whose ad load calls
        // getRewardedVideoAdInstance(MainActivity.activity); on a first launch a later assignment
        // would pass null there.
        activity = MainActivity.this;
        objPref = new AppPrefs(MainActivity.this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is cleared on both the action bar and the toolbar, so no text shows beside the
        // drawer toggle.
        getSupportActionBar().setTitle(null);
        toolbar.setTitle("");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toggle icon match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        findControls();
    }

    /**
     * Looks up every view, routes all tile clicks to onClick, and then starts the ad load and the
     * app-list polling; onClick and the poller use the fields it fills, so it must run after
     * setContentView.
     */
    private void findControls() {

        // Nav View Fields
        LL_Add1 = (LinearLayout) findViewById(R.id.LL_Add1);
        LL_Add2 = (LinearLayout) findViewById(R.id.LL_Add2);
        LL_Add3 = (LinearLayout) findViewById(R.id.LL_Add3);
        LL_Add4 = (LinearLayout) findViewById(R.id.LL_Add4);
        LL_Add5 = (LinearLayout) findViewById(R.id.LL_Add5);
        LL_Add6 = (LinearLayout) findViewById(R.id.LL_Add6);
        LL_Add7 = (LinearLayout) findViewById(R.id.LL_Add7);
        LL_Add8 = (LinearLayout) findViewById(R.id.LL_Add8);
        LL_Add9 = (LinearLayout) findViewById(R.id.LL_Add9);

        // Main Fields
        MainContainer = (LinearLayout) findViewById(R.id.MainContainer);
        LL_PhotoEffects = (LinearLayout) findViewById(R.id.LL_PhotoEffects);
        LL_Bokeh = (LinearLayout) findViewById(R.id.LL_Bokeh);
        LL_LightLikes = (LinearLayout) findViewById(R.id.LL_LightLikes);
        LL_Creative = (LinearLayout) findViewById(R.id.LL_Creative);
        LL_LensFlair = (LinearLayout) findViewById(R.id.LL_LensFlair);
        LL_PhotoFilter = (LinearLayout) findViewById(R.id.LL_PhotoFilter);
        LL_FreeStore = (LinearLayout) findViewById(R.id.LL_FreeStore);

        card_view = findViewById(R.id.card_view);
        AllApps_recycler_view = findViewById(R.id.AllApps_recycler_view);

        // Bind Click Evnt
        LL_PhotoEffects.setOnClickListener(this);
        LL_Bokeh.setOnClickListener(this);
        LL_LightLikes.setOnClickListener(this);
        LL_Creative.setOnClickListener(this);
        LL_LensFlair.setOnClickListener(this);
        LL_PhotoFilter.setOnClickListener(this);
        LL_FreeStore.setOnClickListener(this);

        // Bind Evnt For Top Rated Ads

        LL_Add1.setOnClickListener(this);
        LL_Add2.setOnClickListener(this);
        LL_Add3.setOnClickListener(this);
        LL_Add4.setOnClickListener(this);
        LL_Add5.setOnClickListener(this);
        LL_Add6.setOnClickListener(this);
        LL_Add7.setOnClickListener(this);
        LL_Add8.setOnClickListener(this);
        LL_Add9.setOnClickListener(this);


        // The load starts here, so a settings tap that comes before the ad is ready takes the exit
        // path instead.
        loadADRewarded();

        AllAppWithoutBanner();

    }

    /**
     * Polls Common.commonAllAppsArrayList every 2000 ms on the main thread; each run either fills
     * the recycler view and stops, or hides the card and posts the next check. If the list fills 5
     * s after start, the checks at 2 s and 4 s hide the card and the one at 6 s shows it.
     */
    private void AllAppWithoutBanner() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Common.commonAllAppsArrayList.size() > 0) {
                    card_view.setVisibility(View.VISIBLE);
                    WithoutBannerAdapter horizontalAdapter = new WithoutBannerAdapter(Common.commonAllAppsArrayList, MainActivity.this);
                    // Built from the static activity while the adapter gets MainActivity.this;
                    // after onCreate both refer to this instance.
                    LinearLayoutManager gridLayoutManager = new LinearLayoutManager(MainActivity.activity, LinearLayoutManager.VERTICAL, false);
                    AllApps_recycler_view.setLayoutManager(gridLayoutManager);
                    AllApps_recycler_view.setAdapter(horizontalAdapter);
                } else {
                    card_view.setVisibility(View.GONE);
                    // Reschedules itself while the list remains empty and this screen is open.
                    if (!isFinishing()) {
                        AllAppWithoutBanner();
                    }
                }
            }
        }, 2000);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A back press first closes an open drawer; only a press made while the drawer is shut
        // reaches the default handling.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item works as an exit action and never opens a settings screen of its own.
        if (id == R.id.action_settings) {
            // When the rewarded ad is loaded, showing it is the whole action and no exit follows
            // in this method.
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            } else {
                // If all four Common lists are empty the activity just finishes; if any one holds
                // items, SettingActivity opens with the "Exit Dialog" extra set to "Exit", and
                // this activity finishes after the slide transition.
                if (Common.allAppsArrayList.size() == 0 && Common.withBannersArrayList.size() == 0 && Common.commonAllAppsArrayList.size() == 0 && Common.withoutBannersArrayList.size() == 0) {
                    finish();
                } else {
                    Intent intent = new Intent(MainActivity.activity, SettingActivity.class);
                    intent.putExtra("Exit Dialog", "Exit");
                    MainActivity.activity.startActivity(intent);
                    MainActivity.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    MainActivity.activity.finish();
                }
            }
        }

        // Every item, including a handled settings tap, still passes to the superclass, and its
        // result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public entry point that marks a load as requested and delegates to loadRewardedAd.
     */
    public void loadADRewarded() {
        AddLoadedFlag = true;
        this.loadRewardedAd();
    }

    /**
     * Resets rewardFlag, fetches the shared rewarded-video instance for the static activity and
     * requests an ad for CommonUtilities.AM_REWARDED, with the configured test device added to the
     * request.
     */
    private void loadRewardedAd() {
        this.rewardFlag = false;
        this.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(MainActivity.activity);
        this.mRewardedVideoAd.loadAd(CommonUtilities.AM_REWARDED,
                new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
        // The callbacks change no state except rewardFlag; the rest log, show a toast on failure
        // or do nothing.
        this.mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
             @Override
             public void onRewarded(RewardItem rewardItem) {
                 MainActivity.this.rewardFlag = true;
                 Log.e("vid", "onRewarded(RewardItem rewardItem)");
             }

             @Override
             public void onRewardedVideoStarted() {
             }

             @Override
             public void onRewardedVideoAdLoaded() {
                 Log.e("vid", "onRewardedVideoAdLoaded()");
             }

             @Override
             public void onRewardedVideoAdOpened() {
                 Log.e("vid", "onRewardedVideoAdOpened()");
             }

             @Override
             public void onRewardedVideoAdClosed() {
             }

             @Override
             public void onRewardedVideoAdFailedToLoad(int i) {
                 Toast.makeText(MainActivity.activity, "Failed loading Video Ad..Try Again ", Toast.LENGTH_SHORT).show();
                 Log.e("vid", "onRewardedVideoAdFailedToLoad()");
             }

             @Override
             public void onRewardedVideoAdLeftApplication() {
             }
         });

    }

    /**
     * Each branch acts on the chosen drawer item; the drawer is then closed, and true is returned
     * so the item is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_camera) {

            // Finishes the current instance through the static handle and starts a fresh
            // MainActivity, whose onCreate repeats the ad load and the list polling.
            activity.finish();
            Intent localIntent = new Intent(MainActivity.this, MainActivity.class);
            startActivity(localIntent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);

        } else if (id == R.id.nav_gallery) {

            // The same finish-then-start sequence, landing on GalleryView.
            activity.finish();
            Intent localIntent = new Intent(MainActivity.this, GalleryView.class);
            startActivity(localIntent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);

        } else if (id == R.id.nav_slideshow) {
            // This drawer item and the next open store pages through ADDialog with fixed package
            // names.
            ADDialog("com.instasquare.photolab");

        } else if (id == R.id.nav_manage) {
            ADDialog("com.megiceffect.photoframes");

        } else if (id == R.id.nav_share) {
            try {
                // Shares a plain-text store link built from this app's own package name; if
                // starting the chooser throws, the exception is swallowed so the drawer still
                // closes.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(share, "Share Image!"));
            } catch (Exception e) {
            }
        } else if (id == R.id.nav_send) {
            // Store-related drawer actions go to CommonUtilities helpers with this activity as
            // context.
            CommonUtilities.moreApps(this);

        } else if (id == R.id.nav_Rate) {
            CommonUtilities.ratingDialog(this);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Filled in findControls; in onClick each of the nine opens a store page for a fixed package.
     */
    LinearLayout LL_Add1, LL_Add2, LL_Add3, LL_Add4, LL_Add5, LL_Add6, LL_Add7, LL_Add8, LL_Add9;

    LinearLayout MainContainer;

    /**
     * Category and gallery tiles; findControls binds their clicks to this activity.
     */
    LinearLayout LL_PhotoEffects, LL_Bokeh, LL_LightLikes, LL_Creative, LL_LensFlair, LL_PhotoFilter, LL_FreeStore;

    @Override
    public void onClick(View v) {
        // Only the LL_FreeStore case uses this handler; the other tiles create their own.
        Handler handler = new Handler();

        switch (v.getId()) {

            // Each category case plays anim_alpha on the tapped tile, then after 500 ms saves a
            // category key through AppPrefs, opens ModulePreviewActivity and finishes this screen.
            // The cases differ only in the key; for example, LL_LensFlair stores "LensFlare".
            case R.id.LL_PhotoEffects:
                Animation animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
                v.startAnimation(animAlpha);

                Handler handlerEffect = new Handler();
                handlerEffect.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Written before startActivity, so the preference is already set when
                        // ModulePreviewActivity is launched.
                        objPref.setCategoryName("PhotoEffects");

                        Intent localIntent = new Intent(MainActivity.this, ModulePreviewActivity.class);
                        startActivity(localIntent);
                        finish();
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }

                }, 500);


                break;

            case R.id.LL_Bokeh:

                Animation animationBokeh = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
                v.startAnimation(animationBokeh);

                Handler handlerBokeh = new Handler();
                handlerBokeh.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        objPref.setCategoryName("BokehEffects");

                        Intent localIntent = new Intent(MainActivity.this, ModulePreviewActivity.class);
                        startActivity(localIntent);
                        finish();
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }

                }, 500);
                break;

            case R.id.LL_LightLikes:
                Animation animationLightLeaks = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
                v.startAnimation(animationLightLeaks);

                Handler handlerLightLeaks = new Handler();
                handlerLightLeaks.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        objPref.setCategoryName("LightLeaks");

                        Intent localIntent = new Intent(MainActivity.this, ModulePreviewActivity.class);
                        startActivity(localIntent);
                        finish();
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }

                }, 500);
                break;

            case R.id.LL_Creative:
                Animation animationCreative = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
                v.startAnimation(animationCreative);
                Handler handlerCreative = new Handler();
                handlerCreative.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        objPref.setCategoryName("Creative");
                        Intent localIntent = new Intent(MainActivity.this, ModulePreviewActivity.class);
                        startActivity(localIntent);
                        finish();
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }

                }, 500);
                break;

            case R.id.LL_LensFlair:

                Animation animationLensFlare = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
                v.startAnimation(animationLensFlare);

                Handler handlerLensFlare = new Handler();
                handlerLensFlare.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        objPref.setCategoryName("LensFlare");

                        Intent localIntent = new Intent(MainActivity.this, ModulePreviewActivity.class);
                        startActivity(localIntent);
                        finish();
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }

                }, 500);
                break;

            case R.id.LL_PhotoFilter:

                Animation anim_animPhotoFilters = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
                v.startAnimation(anim_animPhotoFilters);

                Handler handlerPhotoFilters = new Handler();
                handlerPhotoFilters.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        objPref.setCategoryName("PhotoFilters");

                        Intent localIntent = new Intent(MainActivity.this, ModulePreviewActivity.class);
                        startActivity(localIntent);
                        finish();
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);

                    }

                }, 500);
                break;
            // Unlike the category tiles, this one writes no category and opens GalleryView; here
            // the transition is set before finish instead of after it.
            case R.id.LL_FreeStore:
                Animation animation_gallery = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
                v.startAnimation(animation_gallery);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent(MainActivity.this, GalleryView.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        finish();

                    }

                }, 500);

                break;

            // Ads Controls
            case R.id.LL_Add1:
                // Each ad tile passes a fixed package to ratingDialog, which opens that package's
                // store page.
                ratingDialog("com.instasquare.photolab");
                break;
            case R.id.LL_Add2:
                ratingDialog("com.megiceffect.photoframes");
                break;

            case R.id.LL_Add3:
                ratingDialog("com.vcspotoeditor.colorsplashphotoeditor");
                break;

            case R.id.LL_Add4:
                ratingDialog("com.typographyphotoeffects.photocollage");
                break;

            case R.id.LL_Add5:
                ratingDialog("com.kidspuzzle.memorygame");

                break;

            case R.id.LL_Add6:
                ratingDialog("com.kidspuzzle.woodpuzzlegame");
                break;

            case R.id.LL_Add7:
                ratingDialog("com.foursquare.photoeffects");
                break;

            case R.id.LL_Add8:

                ratingDialog("com.bokeheffect.photoeditor");

                break;

            case R.id.LL_Add9:

                ratingDialog("com.prophotoframes.photoframescollections");
                break;

            // Clicks on views not listed above do nothing.
            default:
                break;
        }
    }

    /**
     * Prefixes the package with "details?id=" and passes the path to CommonUtilities.openStore;
     * for example, ADDialog("com.megiceffect.photoframes") passes
     * "details?id=com.megiceffect.photoframes".
     */
    public void ADDialog(String pack) {
        CommonUtilities.openStore(this, "details?id=" + pack);
    }

    /**
     * Builds the same store path as ADDialog and is the method the nine ad tiles call; for
     * example, "com.bokeheffect.photoeditor" becomes "details?id=com.bokeheffect.photoeditor".
     */
    public void ratingDialog(String pack) {
        CommonUtilities.openStore(this, "details?id=" + pack);
    }

}
