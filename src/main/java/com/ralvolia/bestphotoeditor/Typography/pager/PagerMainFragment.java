/*
 * Activity that hosts one effect-picker fragment, chosen by the static
 * TypoPhotoFrameActivity.CategoryName, under a header title and a banner ad. onCreate initializes
 * the Facebook SDK and app-event logging, then replaces template_container with the matching
 * fragment. A name that matches none of the five cases leaves the container empty and the header
 * text unchanged. Pressing back resets TypoPhotoFrameActivity.Counter, rebinds
 * MagicEffectMainFragment's list for the same category and switches that screen back to its
 * category view before finishing, so those static members must already be set.
 */
package com.ralvolia.bestphotoeditor.Typography.pager;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvolia.bestphotoeditor.R;
import com.ralvolia.bestphotoeditor.Typography.activities.TypoPhotoFrameActivity;
import com.ralvolia.bestphotoeditor.Typography.fragments.MagicEffectMainFragment;
import com.ralvolia.bestphotoeditor.Utils.AppPrefs;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;

public class PagerMainFragment extends AppCompatActivity implements View.OnClickListener {
    AppPrefs appPrefs;
    /**
     * Kept as a field so that onDestroy can destroy the same ad view that onCreate created.
     */
    AdView adView;
    RelativeLayout adViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pip_pager);

        // The SDK is initialized before app events are activated and before the Facebook ad test
        // device is registered.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        appPrefs = new AppPrefs(this);

        LinearLayout LL_Done = (LinearLayout) findViewById(R.id.LL_Done);
        TextView txtHeaderName = (TextView) findViewById(R.id.txtHeaderName);

        LL_Done.setVisibility(View.GONE);

        // Each category string maps to one fragment and one header title; for example "LensFlare"
        // gives LensFlareFragment under "Lens Flare". Using replace leaves only that fragment in
        // the container.
        if (TypoPhotoFrameActivity.CategoryName.equals("PhotoEffects")) {
            txtHeaderName.setText("Photo Effects");
            PhotoEffectFragment mainFragment = new PhotoEffectFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.template_container, mainFragment).commit();
        } else if (TypoPhotoFrameActivity.CategoryName.equals("BokehEffects")) {
            txtHeaderName.setText("Bokeh Effects");
            BokehFilterFragment mainFragment = new BokehFilterFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.template_container, mainFragment).commit();
        } else if (TypoPhotoFrameActivity.CategoryName.equals("LensFlare")) {
            txtHeaderName.setText("Lens Flare");
            LensFlareFragment mainFragment = new LensFlareFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.template_container, mainFragment).commit();
        } else if (TypoPhotoFrameActivity.CategoryName.equals("LightLeaks")) {
            txtHeaderName.setText("Light Leaks");
            LightLikesFragment mainFragment = new LightLikesFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.template_container, mainFragment).commit();
        } else if (TypoPhotoFrameActivity.CategoryName.equals("PhotoFilters")) {
            txtHeaderName.setText("Photo Filters");
            PhotoFilterFragment mainFragment = new PhotoFilterFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.template_container, mainFragment).commit();
        }


        // Same banner pattern as elsewhere: the container is filled only once the ad loads, and
        // removeAllViews keeps a single ad child across repeated loads.
        adViewContainer = (RelativeLayout) findViewById(R.id.RL_BannerAd);
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);

        AdRequest adRequest = new AdRequest
                .Builder()
                .addTestDevice(CommonUtilities.TestDeviceID)
                .build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    adViewContainer.removeAllViews();
                    adViewContainer.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The ad is destroyed before super.onDestroy, so its resources are released together with
        // the activity.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
        // The previous screen is restored before finish: the adapter is rebound and notified for
        // the current category, then the item grid is hidden and the category layout is shown, so
        // the user lands back on the category list.
        TypoPhotoFrameActivity.Counter = 0;
        MagicEffectMainFragment.BindStickerDataByCategory(TypoPhotoFrameActivity.CategoryName);
        MagicEffectMainFragment.stickerAdapter.notifyDataSetChanged();

        MagicEffectMainFragment.Theme_recycler_view.setVisibility(View.GONE);
        MagicEffectMainFragment.LLCategory.setVisibility(View.VISIBLE);

        finish();
    }
}
