/*
 * Shows a swipeable pager of photo-effect themes, loaded from the local database under the
 * "PhotoEffects" category, with a banner ad below it. Each page's button has one of three states.
 * If the theme is unpacked (its folder holds def.json), the button opens gallery picking. If the
 * theme is locked (flag "1"), it offers a rewarded video. Otherwise it queues the theme in
 * `stack`, and DownloadManager fetches queued themes one at a time. A broadcast receiver unzips
 * each finished archive and starts the next download. A failed rewarded video falls back to a
 * Facebook interstitial and then an AdMob interstitial, and whichever loads calls unlockThemes for
 * the last tapped position `pos`.
 */
package com.ralvolia.bestphotoeditor.fragments;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ralvolia.bestphotoeditor.Adapter.DatabaseAdapter;
import com.ralvolia.bestphotoeditor.Bean.ShimmerBean;
import com.ralvolia.bestphotoeditor.R;
import com.ralvolia.bestphotoeditor.Utils.AddOptimization;
import com.ralvolia.bestphotoeditor.Utils.AppPrefs;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoEffectPreviewFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so it is computed once when the class loads; instantiateItem declares its own local
     * `path` that hides this one.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();

    DatabaseAdapter databaseAdapter;

    AppPrefs appPrefs;
    /**
     * The adapter keeps this same list object, so flag changes made by unlockThemes are seen here
     * and on the next page bind.
     */
    ArrayList<ShimmerBean> arrayList;
    ViewPager mainPip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to its
        // container itself.
        View rootView = inflater.inflate(R.layout.lightmagic_fragment_pip, container, false);

        // The Facebook SDK is initialised before app events are activated and before the test
        // device is registered for its ads.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        mainPip = (ViewPager) rootView.findViewById(R.id.mainPip);
        arrayList = new ArrayList<ShimmerBean>();

        appPrefs = new AppPrefs(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());
        // Rows are copied in before the adapter is built, so getCount already sees the full list
        // when the pager first asks for it.
        arrayList.addAll(databaseAdapter.getAllTypographyData("PhotoEffects"));

        // The adapter constructor casts the context to Activity and reads its display, so
        // getActivity() must be attached at this point.
        gridAdapter = new CustomPagerAdapter(getActivity(), arrayList);
        mainPip.setAdapter(gridAdapter);
        // instantiateItem reads `stack` when binding pages, so the list must exist before the
        // pager first lays out its children.
        stack = new ArrayList<>();


        adViewContainer = (RelativeLayout) rootView.findViewById(R.id.RL_BannerAd);
        // The banner is built in code and is only placed into RL_BannerAd after a successful load,
        // so the container stays empty while nothing has loaded.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        adView.loadAd(adRequest);
        // The listener is attached right after loadAd starts; the load completes asynchronously,
        // so onAdLoaded still reaches this listener.
        adView.setAdListener( new AdListener()
        {
            @Override public void onAdLoaded() {
                super.onAdLoaded();

                try {
                    // A view can only have one parent, so the container is cleared first; a second
                    // onAdLoaded (for example on refresh) would otherwise try to add the same
                    // AdView again and throw.
                    adViewContainer.removeAllViews();
                    adViewContainer.addView(adView);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Also used from inside the adapter, in unlockThemes and the download receiver, to re-set the
     * pager's adapter and force pages to rebuild.
     */
    public CustomPagerAdapter gridAdapter;
    /**
     * Positions of themes waiting to download, in tap order; the head is the one currently
     * downloading, and any position in it is shown as "Please wait...".
     */
    ArrayList<Integer> stack;
    AdView adView;
    RelativeLayout adViewContainer;

    /**
     * State of the single active download. Download overwrites these fields, and the receiver
     * reads them back to find the job and the archive to unzip.
     */
    DownloadManager.Request request;
    DownloadManager downloadManager;
    long downloadvalue;
    String CategoryName, pipname;

    /**
     * Pager adapter that builds a fresh page view per position. It holds the ad-unlock flow and
     * the one-at-a-time download queue for themes.
     */
    public class CustomPagerAdapter extends PagerAdapter {

        private ArrayList<ShimmerBean> arrayList;
        private Context mContext;
        private Activity activity;

        /**
         * Position of the last tapped page; all ad success paths (reward, Facebook or AdMob
         * interstitial) unlock this position.
         */
        int pos;
        public ProgressDialog progressDialog;

        // Rewarded Video AD
        RewardedVideoAd mRewardedVideoAd;
        /**
         * Cleared when a rewarded load starts and set on reward or interstitial success;
         * onRewardedVideoAdClosed uses it to choose the failure or success dialog.
         */
        boolean rewardFlag = false;
        private InterstitialAd interstitial;

        public CustomPagerAdapter(Context context, ArrayList<ShimmerBean> _arrayList) {
            mContext = context;
            arrayList = _arrayList;
            activity = (Activity) context;

            // Non-cancelable spinner shown while an ad loads, so it closes only when an ad
            // callback dismisses it.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading Video AD...");
            progressDialog.setTitle("Advertisement");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);

            // Screen size comes from the deprecated Display getters; w is 28% of the width, e.g.
            // 1080 * 28 / 100 = 30240 / 100 = 302 with integer division.
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            w = width * 28 / 100;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, final int position) {

            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.lightpip_home_potrate_adapter_layout, collection, false);
            // The page is tagged with its position as a string; the image and button get the same
            // tag so click handlers can parse it back.
            layout.setTag("" + position);

            ViewHolder holder = new ViewHolder(layout);

            try {
                holder.download_icon.setVisibility(View.VISIBLE);
                holder.download_icon.setText("Lock");

                // CommonUtilities.ArrayListPipName is indexed by the same position, so it needs at
                // least getCount() entries; if it has fewer, the exception is caught by the outer
                // catch and the page is added with no further setup.
                holder.txt_EffectName.setText(CommonUtilities.ArrayListPipName.get(position));

                String path = Environment.getExternalStorageDirectory().toString();
                // Relative folder of the unpacked theme: SDCardPath + frames + category + "/" +
                // archive name without ".zip", e.g. "sunset.zip" gives ".../sunset". replaceAll
                // treats ".zip" as a regex, so its dot matches any character.
                String themeName = CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName() + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");

                try {
                    holder.download_icon.setVisibility(View.VISIBLE);
                    // A def.json inside the unpacked folder is the marker that a theme is
                    // installed; this check decides between the local and remote preview.
                    if (CommonUtilities.isFileFound(themeName, "def.json")) {
                        holder.download_icon.setText("Edit");

                        // The installed preview is the archive name with ".jpg" inside the theme
                        // folder, e.g. "sunset.zip" gives ".../sunset/sunset.jpg". Unlike the
                        // isFileFound path, this one is prefixed with the external storage root.
                        File fileFrame = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName() + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                        Uri bmpUriFrame = Uri.fromFile(fileFrame);
                        holder.imageView.setImageURI(bmpUriFrame);
                    } else {
                        // Not installed yet: Picasso loads the preview from the server base URL in
                        // AppPrefs plus the Preview folder and the ".jpg" name.
                        Picasso.with(mContext).load(appPrefs.getPhotoEffectURL() + CommonUtilities.Preview + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg")).into(holder.imageView);
                    }

                    // Button label order: installed gives "Edit", queued but not unpacked gives
                    // "Please wait...", locked (flag "1") gives "UnLock", and everything else
                    // gives "Download".
                    if (stack.contains(position)) {
                        if (CommonUtilities.isFileFound(themeName, "def.json")) {
                            holder.download_icon.setText("Edit");
                        } else {
                            holder.download_icon.setText("Please wait...");
                        }
                    } else {
                        if (CommonUtilities.isFileFound(themeName, "def.json")) {
                            holder.download_icon.setText("Edit");
                        } else {
                            if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                                holder.download_icon.setVisibility(View.VISIBLE);
                                holder.download_icon.setText("UnLock");
                            } else {
                                // The two visibility calls run back to back, so the button ends up
                                // visible with the "Download" label.
                                holder.download_icon.setVisibility(View.GONE);
                                holder.download_icon.setVisibility(View.VISIBLE);
                                holder.download_icon.setText("Download");
                            }
                        }
                    }

                    holder.imageView.setTag("" + position);
                    holder.download_icon.setTag("" + position);
                    // This button listener and the image listener below run the same flow, so
                    // tapping either part of a page acts alike.
                    holder.download_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The unlock dialog is built on every tap but only shown when the
                            // theme's flag is "1".
                            MaterialStyledDialog.Builder dialogHeader_3 = new MaterialStyledDialog.Builder(mContext)
                                    .setHeaderDrawable(R.drawable.header)
                                    .setIcon(R.drawable.ic_lock_outline_black_24dp)
                                    .withDialogAnimation(true)
                                    .setTitle("Unlock Themes")
                                    .setDescription("Show Video Advertisement and Unlock This Themes Absolutely Free.")
                                    .setPositiveText("Show Ad")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                            // The spinner is shown first and closed by
                                            // onRewardedVideoAdLoaded, or by one of the
                                            // interstitial fallbacks if the video fails to load.
                                            progressDialog.show();
                                            loadADRewarded();
                                        }
                                    })
                                    .setNegativeText("Not now")
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                            AddOptimization.loadADAudiounce();
                                        }
                                    });

                            // The adapter-wide `pos` is set before branching, so a later reward
                            // callback unlocks the page that was tapped.
                            pos = Integer.parseInt(v.getTag().toString());
                            if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                                dialogHeader_3.show();
                            } else {
                                try {
                                    // This local `pos` hides the field for the rest of the block;
                                    // both hold the same tag value.
                                    int pos = Integer.parseInt(v.getTag().toString());

                                    String pipname = arrayList.get(pos).getDirName();
                                    // Spaces become "%20" before the name is saved to prefs, e.g.
                                    // "my theme.zip" becomes "my%20theme.zip".
                                    pipname = pipname.trim().replaceAll(" ", "%20");

                                    // Installed theme: its name is saved to AppPrefs and
                                    // ModulePreviewActivity starts gallery picking. Nothing is
                                    // queued.
                                    if (CommonUtilities.isFileFound(CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName() + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ""), "def.json")) {
                                        appPrefs.setPipName(pipname);
                                        ModulePreviewActivity.pickFromGallery();
                                        ModulePreviewActivity.counter = 2;
                                        ModulePreviewActivity.Cat = 1;
                                    } else {
                                        // When CommonUtilities.loadcounter() returns true, an ad
                                        // is requested alongside the download, with a spinner that
                                        // a background thread closes after a fixed 5000 ms.
                                        if (CommonUtilities.loadcounter()) {
                                            // This replaces the shared progressDialog field, so
                                            // later rewarded-ad flows on this adapter reuse the
                                            // "Loading AD..." dialog instead of the one built in
                                            // the constructor.
                                            progressDialog = new ProgressDialog(mContext);
                                            progressDialog.setMessage("Loading AD...");
                                            progressDialog.setTitle("Advertisement");
                                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                            progressDialog.setCancelable(false);

                                            progressDialog.show();

                                            (new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Thread.sleep(5000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    progressDialog.dismiss();
                                                }
                                            })).start();

                                            AddOptimization.loadADAudiounce();
                                        }

                                        // Each position is queued once, so repeated taps on a
                                        // waiting theme do not enqueue it twice.
                                        if (!stack.contains(pos)) {
                                            stack.add(pos);
                                        }

                                        // Only one DownloadManager job runs at a time. For
                                        // example, tapping 3 then 5 gives stack [3, 5] and starts
                                        // Download(3); when 3 completes the receiver removes it
                                        // and starts Download(5).
                                        if (!currentDownloadingFlag) {
                                            currentDownloadingFlag = true;
                                            Download(pos);
                                        }
                                        // Only this page's label is updated here; other pages pick
                                        // up "Please wait..." from `stack` when they are rebound.
                                        holder.download_icon.setText("Please wait...");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // Same flow as the button: unlock dialog for locked themes, gallery for
                    // installed ones, and otherwise a queued download.
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            MaterialStyledDialog.Builder dialogHeader_3 = new MaterialStyledDialog.Builder(mContext)
                                    .setHeaderDrawable(R.drawable.header)
                                    .setIcon(R.drawable.ic_lock_outline_black_24dp)
                                    .withDialogAnimation(true)
                                    .setTitle("Unlock Themes")
                                    .setDescription("Show Video Advertisement and Unlock this Themes Absolutely Free.")
                                    .setPositiveText("Show Ad")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                            progressDialog.show();
                                            loadADRewarded();
                                        }
                                    }).setNegativeText("Not now").onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                            AddOptimization.loadADAudiounce();
                                        }
                                    });

                            // Records the tapped position for the ad callbacks, as in the button
                            // listener.
                            pos = Integer.parseInt(v.getTag().toString());
                            if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                                dialogHeader_3.show();
                            } else {
                                try {
                                    int pos = Integer.parseInt(v.getTag().toString());

                                    String pipname = arrayList.get(pos).getDirName();
                                    pipname = pipname.trim().replaceAll(" ", "%20");

                                    // The installed check repeats the def.json test for the
                                    // captured position, as in the button listener.
                                    if (CommonUtilities.isFileFound(CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName() + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ""), "def.json")) {
                                        appPrefs.setPipName(pipname);
                                        ModulePreviewActivity.pickFromGallery();
                                        ModulePreviewActivity.counter = 2;
                                        ModulePreviewActivity.Cat = 1;
                                    } else {
                                        if (CommonUtilities.loadcounter()) {
                                            progressDialog = new ProgressDialog(mContext);
                                            progressDialog.setMessage("Loading AD...");
                                            progressDialog.setTitle("Advertisement");
                                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                            progressDialog.setCancelable(false);

                                            progressDialog.show();

                                            (new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Thread.sleep(5000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    progressDialog.dismiss();
                                                }
                                            })).start();

                                            AddOptimization.loadADAudiounce();
                                        }

                                        // The position is queued once and the download starts only
                                        // if none is running, matching the button path.
                                        if (!stack.contains(pos)) {
                                            stack.add(pos);
                                        }

                                        if (!currentDownloadingFlag) {
                                            currentDownloadingFlag = true;
                                            Download(pos);
                                        }
                                        holder.download_icon.setText("Please wait...");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The page view itself is the key object returned to ViewPager; isViewFromObject
            // compares by identity against it.
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {

            // The pager passes back the object returned by instantiateItem, which is the page
            // view, so it can be removed directly.
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        /**
         * Set when a rewarded load starts; cleared when the Facebook interstitial is dismissed or
         * the AdMob interstitial fails to load.
         */
        public boolean AddLoadedFlag = false;

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Entry point used by both unlock dialogs and by "Show Again" in the failure dialog.
         */
        public void loadADRewarded() {
            AddLoadedFlag = true;
            loadRewardedAd();
        }

        private void loadRewardedAd() {
            // Reset on every attempt, so closing a video before its reward arrives leads to the
            // "Unlock Failed" dialog.
            rewardFlag = false;

            // A fresh load starts on each call; its listener is attached right after loadAd and
            // receives the asynchronous callbacks.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
            mRewardedVideoAd.loadAd(CommonUtilities.AM_REWARDED, new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());

            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.e("vid", "onRewardedVideoAdLoaded()");

                    try {
                        // Closes the spinner before the video is shown over it.
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The video is shown as soon as it loads, with no further user action.
                    mRewardedVideoAd.show();
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.e("vid", "onRewardedVideoAdOpened()");
                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // onRewarded runs before the close callback when the video is watched to the
                    // end, so rewardFlag already tells the two outcomes apart here.
                    if (!rewardFlag) {
                        MaterialStyledDialog.Builder dialogfailed = new MaterialStyledDialog.Builder(mContext)
                                .setHeaderDrawable(R.drawable.header)
                                .setIcon(R.drawable.ic_lock_outline_black_24dp)
                                .withDialogAnimation(true)
                                .setTitle("Unlock Failed")
                                .setDescription("Sorry! Do Not Skip Video Ad \nKindly complete Video Ad to Unlock Themes. Skip Video Ad will Not Unlock This Theme.\n")
                                .setNegativeText("Cancel").onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                        AddOptimization ad = new AddOptimization(mContext);
                                        AddOptimization.loadADAudiounce();
                                    }
                                })
                                .setPositiveText("Show Again")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                        // "Show Again" starts a whole new load with the spinner,
                                        // going through the same fallback chain.
                                        progressDialog.show();
                                        loadADRewarded();
                                    }
                                });

                        dialogfailed.show();
                    } else {
                        MaterialStyledDialog.Builder dialogsuccess = new MaterialStyledDialog.Builder(mContext)
                                .setHeaderDrawable(R.drawable.header)
                                .setIcon(R.drawable.ic_lock_open_black_24dp)
                                .withDialogAnimation(true)
                                .setTitle("Successfully Unlocked")
                                .setDescription("Congratulations! Your Theme is now unlocked.")
                                .setNegativeText("OK");

                        dialogsuccess.show();
                    }
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    rewardFlag = true;
                    // Unlocks the position stored in `pos` when the dialog was opened.
                    unlockThemes(pos);
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    // Fallback chain: rewarded video fails, then the Facebook interstitial is
                    // tried; if that errors, the AdMob interstitial is tried.
                    loadInterstitialAd();
                    Log.e("vid", "onRewardedVideoAdFailedToLoad()");
                }
            });
        }

        private com.facebook.ads.InterstitialAd interstitialAd;
        /**
         * The Facebook interstitial is shown as soon as it loads, and loading alone unlocks the
         * theme, the same as a completed reward.
         */
        public void loadInterstitialAd() {
            interstitialAd = new com.facebook.ads.InterstitialAd(mContext, CommonUtilities.BG_Intertitial_KEY);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    AddLoadedFlag = false;
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("FB", "Add Error");
                    // Facebook load error moves on to the last fallback.
                    displayAdMobInAd();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Show, then close the spinner and unlock `pos`; rewardFlag is set to match
                    // the rewarded path.
                    interstitialAd.show();
                    try {
                        progressDialog.dismiss();
                        rewardFlag = true;
                        unlockThemes(pos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            interstitialAd.loadAd();
        }

        /**
         * Last fallback: an AdMob interstitial that is shown on load and unlocks `pos`, or just
         * closes the spinner if loading fails.
         */
        public void displayAdMobInAd() {
            try {
                interstitial = new InterstitialAd(mContext);
                interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
            interstitial.loadAd(adRequest);

            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("AM", "Add Error");

                    try {
                        // On failure the spinner closes and the theme stays locked, with no dialog
                        // telling the user why.
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AddLoadedFlag = false;
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("AM", "Add Loaded");

                    // displayInterstitial shows the ad only if isLoaded() is true, so the unlock
                    // below runs whether or not the ad appeared.
                    displayInterstitial();
                    try {
                        progressDialog.dismiss();
                        rewardFlag = true;
                        unlockThemes(pos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }

        /**
         * Any exception while showing is swallowed, so a failed show does not interrupt the unlock
         * that follows in onAdLoaded.
         */
        public void displayInterstitial() {
            try {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            } catch (Exception e) {

            }
        }

        /**
         * Every shown caller passes `pos`, so the in-memory flag and the database row (by that
         * item's ID) refer to the same theme. The flag becomes "0" in memory, and the database
         * adapter records the row by its ID.
         */
        public void unlockThemes(int currentPosition) {
            arrayList.get(pos).setFlag("0");
            databaseAdapter.updateToDatabase("" + arrayList.get(currentPosition).getID());
            // PagerAdapter's default getItemPosition keeps existing pages, so notifying alone does
            // not rebind visible ones; the adapter is also re-set below to rebuild them with the
            // new label.
            notifyDataSetChanged();

            // gridAdapter is the instance created in onCreateView, which is this adapter when
            // called from its own pages.
            gridAdapter.notifyDataSetChanged();

            mainPip.invalidate();
            mainPip.setAdapter(gridAdapter);
            // Re-setting the adapter resets the shown page, so the pager scrolls back to the
            // unlocked theme with a smooth scroll.
            mainPip.setCurrentItem(currentPosition, true);
        }

        /**
         * Looks up a page's child views by ID once per instantiateItem call; holders are not kept
         * or reused between pages.
         */
        public class ViewHolder {
            protected ImageView imageView;
            protected ImageView img_BlurImage;
            TextView download_icon, txt_EffectName;
            protected ImageView lock;
            FrameLayout LL_Progress;
            CardView card_view;

            public ViewHolder(View itemView) {
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                img_BlurImage = (ImageView) itemView.findViewById(R.id.img_BlurImage);
                download_icon = (TextView) itemView.findViewById(R.id.download_icon);
                txt_EffectName = (TextView) itemView.findViewById(R.id.txt_EffectName);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                card_view = (CardView) itemView.findViewById(R.id.card_view);

            }
        }

        Display display;
        int height, width, w;

        /**
         * True while a DownloadManager job for a queued theme is running; the receiver clears it
         * when the queue empties.
         */
        boolean currentDownloadingFlag = false;

        /**
         * Starts the download for one position. It creates the category's temp folder, fills the
         * shared download fields, enqueues the job and registers the completion receiver.
         */
        private void Download(final int position) {

            // The archive is saved under <storage>/SDCardPath/frames/<category>/temp/ and unpacked
            // one level up by the receiver.
            File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName().trim() + "/temp/");
            if (!direct.exists()) {
                direct.mkdirs();
            }

            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

            // Saved in fields because the receiver builds the temp file path and unzip target from
            // them after the download ends.
            CategoryName = arrayList.get(position).getCategoryName().trim();

            pipname = arrayList.get(position).getDirName();
            pipname = pipname.trim();

            Uri downloadUri = Uri.parse(appPrefs.getPhotoEffectURL() + CommonUtilities.PhotoFrame + arrayList.get(position).getDirName());
            request = new DownloadManager.Request(downloadUri);
            // Wi-Fi or mobile data, never while roaming. The destination folder plus file name
            // match the tempDir the receiver builds from the external storage root.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/temp/", pipname);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The job ID is kept so the receiver can query only this download's row.
            downloadvalue = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

            activity.registerReceiver(downloadReceiver, intentFilter);
        }

        /**
         * ACTION_DOWNLOAD_COMPLETE is broadcast for any DownloadManager job, so the receiver
         * queries by downloadvalue and acts only on the status of its own job.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadvalue);
                Cursor cursor = downloadManager.query(q);
                // If the query returns no row (for example, the job was removed), nothing changes
                // and the cursor is still closed below.
                if (cursor.moveToFirst()) {

                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Download registers this receiver for each theme, so it is released once that
                    // theme's download has ended.
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        activity.unregisterReceiver(this);
                    }
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {

                        try {
                            String message = "Please Wait ...";
                            request.setDescription(message);
                            File tempDir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/temp/" + pipname);

                            // Extracts the archive into the category folder, where instantiateItem
                            // later looks for def.json inside the theme's folder.
                            CommonUtilities.unzip(tempDir, Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName);
                            // The archive is removed after extraction; the notification text
                            // changes only when that delete fails.
                            boolean deleted = tempDir.delete();

                            if (!deleted) {
                                message = "Download Complete";
                                request.setDescription(message);
                            }

                            try {
                                // Notifying and re-setting the adapter rebuilds pages so the
                                // finished theme now shows "Edit", and the pager jumps to it at
                                // the head of `stack`.
                                CustomPagerAdapter.this.notifyDataSetChanged();

                                mainPip.setAdapter(gridAdapter);
                                mainPip.setCurrentItem(stack.get(0), true);

                                // remove(0) with an int argument removes by index, dropping the
                                // finished head of the queue.
                                stack.remove(0);

                                // Chains the next queued theme. The flag stays true across the
                                // chain and is cleared only when the queue is empty.
                                if (stack.size() != 0) {
                                    Download(stack.get(0));
                                } else {
                                    currentDownloadingFlag = false;
                                }
                            } catch (Exception e) {
                                // An exception here ends onReceive early, skipping cursor.close(),
                                // but the finally block still notifies the adapter.
                                return;
                            } finally {
                                CustomPagerAdapter.this.notifyDataSetChanged();
                            }
                        } catch (IOException e) {
                            // An unzip IOException is only logged; the queue and flag are left as
                            // they were.
                            e.printStackTrace();
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        String message = "Download failed";
                        request.setDescription(message);
                        // The failed theme leaves the queue and shows "Download" again; the next
                        // one starts.
                        int failed = stack.remove(0);
                        mainPip.setAdapter(gridAdapter);
                        // remove(0) returned the failed position, unboxed to int, so the pager
                        // shows that page with its reverted label.
                        mainPip.setCurrentItem(failed, true);
                        if (stack.size() != 0) {
                            Download(stack.get(0));
                        } else {
                            currentDownloadingFlag = false;
                        }
                    }
                }
                // Reached on both success and failure paths unless the early return above ran.
                cursor.close();
            }
        };
    }
}
