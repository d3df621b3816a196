/*
 * Shows a grid of downloadable theme tiles for the category name stored in AppPrefs, using one of
 * five near-identical adapter classes that differ mainly in base URL, column count and the values
 * written to ModulePreviewActivity. The adapter gets the fragment's arrayList, filled from
 * DatabaseAdapter, and reads and changes the fragment's stack of queued positions. A tile whose
 * flag is "1" opens an ad chain, and a successful ad clears the flag in memory and in the
 * database. Other tiles either open the gallery picker when def.json is on disk, or queue a zip
 * that a DownloadPipFrame task downloads, unzips and follows with the next queued item.
 */
package com.ralvolia.bestphotoeditor.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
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
import com.ralvolia.bestphotoeditor.Utils.ConnectionDetector;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.Closeable;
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

import static android.content.Context.NOTIFICATION_SERVICE;
import static com.ralvolia.bestphotoeditor.Utils.CommonUtilities.BG_Intertitial_KEY;
import static com.ralvolia.bestphotoeditor.Utils.CommonUtilities.PhotoFrame;
import static com.ralvolia.bestphotoeditor.Utils.CommonUtilities.Preview;
import static com.ralvolia.bestphotoeditor.Utils.CommonUtilities.SDCardPath;
import static com.ralvolia.bestphotoeditor.Utils.CommonUtilities.TestDeviceID;
import static com.ralvolia.bestphotoeditor.Utils.CommonUtilities.frames;
import static com.ralvolia.bestphotoeditor.Utils.CommonUtilities.isFileFound;
import static com.ralvolia.bestphotoeditor.Utils.CommonUtilities.loadcounter;
import static com.ralvolia.bestphotoeditor.fragments.ModulePreviewActivity.pickFromGallery;

/**
 * Fragment that lists the downloadable themes of the selected effect category.
 */

public class TypographyPreviewFragment extends Fragment {

    /**
     * Static, so it holds the activity from the most recent onCreateView; it is set before any
     * adapter or grid layout manager is built, because the managers below are created from it.
     */
    public static Context mContext;
    /**
     * Container looked up in findControls; its children are replaced by the banner once the banner
     * reports that it loaded.
     */
    RelativeLayout RL_BannerAd;
    /**
     * Banner built in code in findControls rather than inflated, and added to RL_BannerAd only
     * after it loads.
     */
    AdView adView;
    /**
     * External storage root, read once when the class loads; the DownloadPipFrame tasks put it in
     * front of SDCardPath-based folders, while the bind methods read it again into a local of the
     * same name.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    AppPrefs appPrefs;
    /**
     * Rows for the selected category; the same list object is handed to the adapter, so a flag the
     * adapter changes on a row is also seen through this field.
     */
    ArrayList<ShimmerBean> arrayList;
    /**
     * Used in onCreateView to load the rows and by each adapter's unlockThemes to record an
     * unlock.
     */
    DatabaseAdapter databaseAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The false argument leaves attaching the view to the fragment machinery; the root is
        // returned at the end.
        View rootView = inflater.inflate(R.layout.typography_frame, container, false);
        mContext = getActivity();
        try {
            appPrefs = new AppPrefs(getActivity());
            databaseAdapter = new DatabaseAdapter(getActivity());
            // The queue must exist before any adapter binds, since every onBindViewHolder calls
            // stack.contains for its tile.
            stack = new ArrayList<Integer>();
            arrayList = new ArrayList<ShimmerBean>();
            // Sets AppAddRecyclerView, which the category branches below use, and starts the
            // banner request.
            findControls(rootView);
            // The constructed instance is not kept; the next line calls loadADAudiounce on the
            // class itself.
            new AddOptimization(getActivity());
            AddOptimization.loadADAudiounce();
        } catch (Exception e) {
            // A setup failure is only printed; the category branches below still run with whatever
            // fields were set before the throw.
            e.printStackTrace();
        }
        // At most one branch runs, because the category names differ; with any other name no
        // layout manager or adapter is set and the grid stays empty. Each branch keeps the same
        // order: action bar title, layout manager, rows, then an adapter wrapping the filled list.
        if (appPrefs.getCategoryName().equals("LensFlare")) {
            ModulePreviewActivity.activity.getSupportActionBar().setTitle("Lens Flare");
            // Two columns here and in the LightLeaks, BokehEffects and PhotoFilters branches; the
            // Creative branch uses three.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
            AppAddRecyclerView.setLayoutManager(gridLayoutManager);
            // addAll appends to arrayList, which onCreateView created fresh above, so the grid
            // starts from an empty list on every view creation.
            arrayList.addAll(databaseAdapter.getAllTypographyData("LensFlare"));
            // TypoGraphyAdapter serves LensFlare rows and builds its preview and zip URLs from
            // getLensFlairURL.
            AppAddRecyclerView.setAdapter(new TypoGraphyAdapter(getActivity(), arrayList));
        } else if (appPrefs.getCategoryName().equals("LightLeaks")) {
            ModulePreviewActivity.activity.getSupportActionBar().setTitle("Light Likes");
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
            AppAddRecyclerView.setLayoutManager(gridLayoutManager);
            arrayList.addAll(databaseAdapter.getAllTypographyData("LightLeaks"));
            // LightLikesAdapter serves LightLeaks rows and builds its URLs from getLightLikesURL.
            AppAddRecyclerView.setAdapter(new LightLikesAdapter(getActivity(), arrayList));
        } else if (appPrefs.getCategoryName().equals("BokehEffects")) {
            ModulePreviewActivity.activity.getSupportActionBar().setTitle("Bokeh Effect");
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
            AppAddRecyclerView.setLayoutManager(gridLayoutManager);
            arrayList.addAll(databaseAdapter.getAllTypographyData("BokehEffects"));
            // BokehPhotoFramesAdapter builds its URLs from getBokehURL.
            AppAddRecyclerView.setAdapter(new BokehPhotoFramesAdapter(getActivity(), arrayList));
        } else if (appPrefs.getCategoryName().equals("PhotoFilters")) {
            ModulePreviewActivity.activity.getSupportActionBar().setTitle("Photo Filter");
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
            AppAddRecyclerView.setLayoutManager(gridLayoutManager);
            arrayList.addAll(databaseAdapter.getAllTypographyData("PhotoFilters"));
            // PhotoFiltersAdapter builds its URLs from getPhotoFilterURL.
            AppAddRecyclerView.setAdapter(new PhotoFiltersAdapter(getActivity(), arrayList));
        } else if (appPrefs.getCategoryName().equals("Creative")) {
            ModulePreviewActivity.activity.getSupportActionBar().setTitle("Creative Effect");
            // Three columns, paired with CreativeAdapter, which inflates its own row layout and
            // leaves the preview size to that layout.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
            AppAddRecyclerView.setLayoutManager(gridLayoutManager);
            arrayList.addAll(databaseAdapter.getAllTypographyData("Creative"));
            // CreativeAdapter writes different values to ModulePreviewActivity when an installed
            // theme is tapped.
            AppAddRecyclerView.setAdapter(new CreativeAdapter(getActivity(), arrayList));
        }
        return rootView;
    }

    /**
     * Assigned in findControls; onCreateView reads it only after that call.
     */
    RecyclerView AppAddRecyclerView;

    /** Closes each download stream, ignoring one that is missing or already closed. */
    private static void closeStreams(Closeable... streams) {
        // Each close runs in its own try, so a stream that throws on close, or is null, does not
        // stop the remaining streams from being closed.
        for (Closeable stream : streams) {
            try {
                stream.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void findControls(View rootView) {
        // Both lookups run on the inflated root, so findControls must be called after inflation.
        RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        AppAddRecyclerView = (RecyclerView) rootView.findViewById(R.id.AppAddRecyclerView);

        // SMART_BANNER lets the ad size itself to the screen width; the view is created with the
        // activity as its context.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
        // addTestDevice marks requests from the device named by TestDeviceID as test requests.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(TestDeviceID).build();
        // loadAd returns before the ad arrives and its callbacks come later on the main thread, so
        // the listener attached just below is in place for onAdLoaded.
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // Removing all children also detaches adView itself, so adding it again on a
                    // later load does not throw for a view that already has a parent.
                    RL_BannerAd.removeAllViews();
                    RL_BannerAd.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Grid adapter for LightLeaks rows that also owns the ad unlock chain and the download task
     * for its themes. It shares the fragment's stack and databaseAdapter, and its download task
     * reads the fragment's static path field.
     */
    public class LightLikesAdapter extends RecyclerView.Adapter<LightLikesAdapter.ViewHolder> {

        /**
         * Holds the views of one tile from pip_home_sub_adapter_layout, looked up once per holder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView, download_icon, lock;
            FrameLayout LL_Progress;
            TextView txtTName;
            CardView card_view;

            public ViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                this.lock = (ImageView) itemView.findViewById(R.id.lock);
                this.card_view = (CardView) itemView.findViewById(R.id.card_view);
                txtTName = (TextView) itemView.findViewById(R.id.txtTName);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((width * 4) / 100, (width * 4) / 100);
                layoutParams.setMargins((width * 1) / 100, (width * 1) / 100, (width * 1) / 100, 0);
            }
        }

        /**
         * Starts as the constructor's context and is replaced by the parent's context in
         * onCreateViewHolder; dialogs, ads and Picasso use whichever value is current.
         */
        private Context mContext;
        /**
         * The same list object as the fragment's arrayList; the integers in stack are indexes into
         * it.
         */
        private ArrayList<ShimmerBean> arrayList;
        Display display;
        private Activity activity;
        /**
         * width and height come from the default display when the adapter is built; w and h are
         * the preview size derived from width.
         */
        int height, width, w, h;
        private ConnectionDetector cd;
        AppPrefs appPrefs;
        /**
         * Position of the most recent tap; it is overwritten on every tap, and the ad callbacks
         * read it when they fire, not when the ad was requested.
         */
        int pos;
        /**
         * Spinner shown while an ad loads; the "Loading AD..." path in onClick assigns a new
         * dialog to this field, so later shows and dismisses act on that newer instance.
         */
        public ProgressDialog progressDialog;
        /**
         * Fetched again from MobileAds on each rewarded load.
         */
        RewardedVideoAd mRewardedVideoAd;
        private com.facebook.ads.InterstitialAd interstitialAd;
        private com.google.android.gms.ads.InterstitialAd interstitial;
        /**
         * notificationManager and notification are reassigned in onPostExecute for each finished
         * download.
         */
        NotificationManager notificationManager;
        Notification notification;

        /**
         * The context must be an Activity, because it is cast to read the display size; the
         * fragment passes getActivity().
         */
        public LightLikesAdapter(Context context, ArrayList<ShimmerBean> _arrayList) {
            this.mContext = context;
            this.arrayList = _arrayList;
            this.activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading Video AD...");
            progressDialog.setTitle("Advertisement");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot close it by hand; the ad callbacks or the timer
            // thread in onClick dismiss it.
            progressDialog.setCancelable(false);
            height = display.getHeight();
            cd = new ConnectionDetector(context);
            appPrefs = new AppPrefs(mContext);
            width = display.getWidth();
            // Preview size from screen width: a 1080-pixel-wide display gives w = 1080 * 45 / 100
            // = 486 and h = 1080 * 70 / 100 = 756, so each preview is taller than wide.
            w = (width * 45) / 100;
            h = (width * 70) / 100;
        }

        @Override
        public LightLikesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches rows itself.
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_home_sub_adapter_layout, parent, false);
            mContext = parent.getContext();
            LightLikesAdapter.ViewHolder viewHolder = new LightLikesAdapter.ViewHolder(rowView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final LightLikesAdapter.ViewHolder holder, final int position) {
            try {
                // The size is applied on every bind because holders are recycled; w and h were
                // fixed in the constructor.
                holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(w, h));
                holder.card_view.setVisibility(View.VISIBLE);
                // A flag of "1" marks a locked theme and shows the lock; any other value hides it
                // and shows the download icon until the local-preview branch below hides that.
                if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                    holder.lock.setVisibility(View.VISIBLE);
                } else {
                    holder.lock.setVisibility(View.GONE);
                    holder.download_icon.setVisibility(View.VISIBLE);
                }
                // replace is literal here: a dir name "Sun Rays.zip" is shown as "Sun Rays".
                holder.txtTName.setText(arrayList.get(position).getDirName().replace(".zip", ""));
                // Local copy of the storage root, read again on each bind, which the absolute
                // preview paths below start with.
                String path = Environment.getExternalStorageDirectory().toString();
                // Theme folder relative to the storage root: SDCardPath, frames, category with
                // spaces removed, then the zip name without its extension. replaceAll takes a
                // regular expression, so the dot in ".zip" matches any character; for names ending
                // in .zip the result equals that of replace.
                String FilePath = SDCardPath + frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                try {
                    // Either preview file counts as installed, so the tile shows the local image
                    // and hides the download icon.
                    if (isFileFound(FilePath, arrayList.get(position).getDirName().replaceAll(".zip", ".webp")) || isFileFound(FilePath, arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"))) {
                        holder.download_icon.setVisibility(View.GONE);
                        // The .webp preview is tried first and the .jpg one used when no .webp
                        // exists; setImageURI decodes the file on the UI thread.
                        File imgFileFrame = new File(path + SDCardPath + frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".webp"));
                        if (imgFileFrame.exists()) {
                            Uri bmpUriFrame = Uri.fromFile(imgFileFrame);
                            holder.imageView.setImageURI(bmpUriFrame);
                        } else {
                            File imgFileFrame1 = new File(path + SDCardPath + frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                            Uri bmpUriFrame = Uri.fromFile(imgFileFrame1);
                            holder.imageView.setImageURI(bmpUriFrame);
                        }
                    } else
                    {
                        Log.e("Path", appPrefs.getLightLikesURL() + Preview + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                        // Remote preview for a theme not on disk: the AppPrefs base URL, then
                        // Preview, then the .jpg name with spaces as %20, so "Sun Rays.zip" ends
                        // the URL as "Sun%20Rays.jpg". Picasso loads it off the UI thread.
                        Picasso.with(mContext).load(appPrefs.getLightLikesURL() + Preview + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg").replaceAll(" ", "%20")).into(holder.imageView);
                    }
                    // Queued or downloading positions show the progress overlay; after
                    // notifyDataSetChanged each tile rebinds, so the overlays follow the current
                    // queue.
                    if (stack.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.LL_Progress.setVisibility(View.GONE);
                    }
                    // The position travels as the view's tag and is parsed back to an int in
                    // onClick.
                    holder.imageView.setTag("" + position);
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Built on every tap, but shown only when the tile is locked.
                                final MaterialStyledDialog.Builder dialogHeader_3 = new MaterialStyledDialog.Builder(mContext)
                                        .setHeaderDrawable(R.drawable.header)
                                        .setIcon(R.drawable.ic_lock_outline_black_24dp)
                                        .withDialogAnimation(true)
                                        .setTitle("Unlock Themes")
                                        .setDescription("Show Video Advertisement and Unlock This Theme Absolutely Free.")
                                        .setPositiveText("Show Ad")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog mMaterialDialog, @NonNull DialogAction dialogAction) {
                                                // The spinner stays up until a load or failure
                                                // callback of the chain dismisses it.
                                                progressDialog.show();
                                                loadADRewarded();
                                            }
                                        })
                                        .setNegativeText("Not now")
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // Declining the ad still calls loadADAudiounce.
                                                AddOptimization.loadADAudiounce();
                                            }
                                        });
                                // Stored before the locked check so that an unlock from the ad
                                // chain targets this row.
                                pos = Integer.parseInt(view.getTag().toString());
                                // The flag is read at tap time, so a tile unlocked since its last
                                // bind goes straight to the install path.
                                if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                                    dialogHeader_3.show();
                                } else {
                                    int defPos = Integer.parseInt(view.getTag().toString());
                                    // def.json inside the theme folder marks a theme that is
                                    // already unzipped; the theme name without .zip is saved
                                    // through setPipName and the gallery picker is started.
                                    if (isFileFound(SDCardPath + frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ""), "def.json")) {
                                        appPrefs.setPipName(arrayList.get(position).getDirName().replace(".zip", ""));
                                        pickFromGallery();
                                        // Set after pickFromGallery returns; the LensFlare,
                                        // LightLeaks, BokehEffects and PhotoFilters adapters write
                                        // counter = 2 and Cat = 1, CreativeAdapter writes 1 and 2.
                                        ModulePreviewActivity.counter = 2;
                                        ModulePreviewActivity.Cat = 1;
                                    } else {
                                        // When loadcounter returns true an ad spinner and
                                        // loadADAudiounce run first; the download is queued below
                                        // in either case.
                                        if (loadcounter()) {
                                            progressDialog = new ProgressDialog(mContext);
                                            progressDialog.setMessage("Loading AD...");
                                            progressDialog.setTitle("Advertisement");
                                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                            // A background thread sleeps 5000 ms and then
                                            // dismisses the dialog, so it closes after five
                                            // seconds whether or not an ad appeared.
                                            new Thread(new Runnable() {
                                                public void run() {
                                                    try {
                                                        Thread.sleep(5000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    progressDialog.dismiss();
                                                }
                                            }).start();
                                            AddOptimization.loadADAudiounce();
                                        }
                                        // A position is queued once; further taps on a queued tile
                                        // only redraw its overlay.
                                        if (!stack.contains(defPos)) {
                                            stack.add(defPos);
                                        }
                                        // Within this adapter one download task runs at a time:
                                        // the flag is set here and cleared in onPostExecute when
                                        // the queue empties, the connection drops or a download
                                        // fails. While it is set, a tap only adds to the queue.
                                        if (!currentDownloadingFlag) {
                                            currentDownloadingFlag = true;
                                            // The head of the queue is downloaded, which is an
                                            // earlier tap's item when the queue was not empty.
                                            // Spaces become %20: "Sun Rays.zip" gives the URL tail
                                            // PhotoFrame + "Sun%20Rays.zip" and the temp file name
                                            // "Sun%20Rays.zip".
                                            String PipName = arrayList.get(stack.get(0)).getDirName();
                                            PipName = PipName.trim().replaceAll(" ", "%20");
                                            // The second replace finds no spaces left, so the file
                                            // name equals PipName; the category folder comes from
                                            // the tapped row, not from the head row.
                                            new DownloadPipFrame(appPrefs.getLightLikesURL() + PhotoFrame + PipName, PipName.replace(" ", "%20"), arrayList.get(position).getCategoryName().replaceAll(" ", "")).execute();
                                        }
                                        // Shown at once, before any rebind, so the tapped tile
                                        // reacts even when its download is still waiting in the
                                        // queue.
                                        holder.LL_Progress.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                // A failure while handling the tap is only printed; the steps
                                // after the one that threw do not run.
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Read live, so the count follows the fragment's arrayList.
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView reuses a holder only for the
            // position it was created for.
            return position;
        }

        /**
         * Entry to the unlock chain; AddLoadedFlag turns true here and back to false when a
         * com.facebook.ads interstitial is dismissed or the Google interstitial fails to load.
         */
        public void loadADRewarded() {
            AddLoadedFlag = true;
            loadRewardedAd();
        }

        private void loadRewardedAd() {
            // Cleared before each attempt, so the closed callback of this attempt sees only a
            // reward earned during it.
            rewardFlag = false;
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
            // The request goes out before the listener is attached; loading finishes
            // asynchronously and the callbacks arrive after this method returns.
            mRewardedVideoAd.loadAd(CommonUtilities.AM_REWARDED, new AdRequest.Builder().addTestDevice(TestDeviceID).build());
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.e("vid", "onRewardedVideoAdLoaded()");
                    try {
                        // If dismiss throws, the exception is printed and the video is still
                        // shown.
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
                    // The dialog choice depends on rewardFlag having been set before the close, by
                    // onRewarded; without it the user sees the failure dialog.
                    if (!rewardFlag) {
                        final MaterialStyledDialog.Builder dialogfailed = new MaterialStyledDialog.Builder(mContext)
                                .setHeaderDrawable(R.drawable.header)
                                .setIcon(R.drawable.ic_lock_outline_black_24dp)
                                .withDialogAnimation(true)
                                .setTitle("Unlock Failed")
                                .setDescription("Sorry! Do Not Skip Video Ad \n" +
                                        "Kindly complete Video Ad to Unlock Themes. " +
                                        "Skip Video Ad will Not Unlock This Theme.\n")
                                .setNegativeText("Cancel")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Here a new AddOptimization is created and
                                        // loadADAudiounce called through it; the other call sites
                                        // call it on the class.
                                        AddOptimization addOptimization = new AddOptimization(mContext);
                                        addOptimization.loadADAudiounce();
                                    }
                                })
                                .setPositiveText("Show Again")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Retrying runs the whole chain again, including the
                                        // rewardFlag reset in loadRewardedAd.
                                        progressDialog.show();
                                        loadADRewarded();
                                    }
                                });
                        dialogfailed.show();
                    } else {
                        final MaterialStyledDialog.Builder dialogsuccess = new MaterialStyledDialog.Builder(mContext)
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
                    // Unlocks the row at pos as it stands when the reward arrives, the most
                    // recently tapped tile.
                    unlockThemes(pos);
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    // First fallback: a rewarded video that cannot load moves on to a
                    // com.facebook.ads interstitial, whose own error leads to the Google
                    // interstitial.
                    loadInterstitialAd();
                    Log.e("vid", "onRewardedVideoAdFailedToLoad()");
                }
            });
        }

        public void loadInterstitialAd() {
            // A new interstitial object on each call, created with BG_Intertitial_KEY.
            interstitialAd = new com.facebook.ads.InterstitialAd(mContext, BG_Intertitial_KEY);
            interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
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
                    // Second fallback, to the Google interstitial in displayAdMobInAd.
                    displayAdMobInAd();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A loaded interstitial is enough to unlock: it is shown, the spinner
                    // dismissed, rewardFlag set and the row at pos unlocked without waiting for
                    // the user to close it.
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
            // The listener is attached before loading, so it receives both the error and the
            // loaded callback.
            interstitialAd.loadAd();
        }

        public void displayAdMobInAd() {
            try {
                // Created fresh on each fallback with the AM_INTERTITIAL unit id.
                interstitial = new com.google.android.gms.ads.InterstitialAd(mContext);
                interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(TestDeviceID).build();
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("AM", "Add Error");
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // End of the chain with no ad loaded: the spinner closes, AddLoadedFlag clears
                    // and the row stays locked.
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
                    // Shows the ad first and then unlocks the row at pos, the same as the
                    // com.facebook.ads path.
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

        public void displayInterstitial() {
            try {
                // show is guarded by isLoaded and any exception is dropped, so calling this before
                // a load does nothing.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            } catch (Exception e) {
            }
        }

        /**
         * The flag change is made in memory on the row at pos, while the database update uses the
         * row at currentPosition; every caller in this adapter passes pos, so both refer to one
         * row. notifyDataSetChanged rebinds the tiles, hiding the lock.
         */
        public void unlockThemes(int currentPosition) {
            arrayList.get(pos).setFlag("0");
            // The row's ID is passed to updateToDatabase as a string.
            databaseAdapter.updateToDatabase("" + arrayList.get(currentPosition).getID());
            notifyDataSetChanged();
        }

        String Pipid;
        /**
         * Running byte count for the current download, reset when a copy ends or breaks off.
         */
        private long totalSize = 0;
        /**
         * Connection, URL, size and streams are adapter fields shared by every DownloadPipFrame of
         * this adapter; the one-task-at-a-time rule of currentDownloadingFlag keeps two tasks from
         * using them together.
         */
        private URLConnection urlconnection;
        private URL url;
        private int FileSize;
        private InputStream inputstream;
        private OutputStream outputstream;
        private byte[] dataArray;
        /**
         * Receives, on the UI thread, the percentage published by the running task.
         */
        public int currentProgress;
        /**
         * currentDownloadingFlag is true while a DownloadPipFrame of this adapter is running or
         * about to run; rewardFlag records whether the current ad attempt earned an unlock.
         */
        boolean currentDownloadingFlag = false, rewardFlag = false;
        /**
         * True from loadADRewarded until the chain ends as described there.
         */
        public boolean AddLoadedFlag = false;

        /**
         * Creates the category's temp folder when it is missing and returns the full path of
         * filename inside it; DownloadPipFrame writes the zip to that path.
         */
        public String isDirFound(String filename, String CategoryName) {
            String path = Environment.getExternalStorageDirectory().toString();
            File folder = new File(path + SDCardPath + frames + CategoryName + "/temp/");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The same path that DownloadPipFrame checks before downloading and unzips afterwards:
            // storage root, SDCardPath, frames, category, "/temp/", filename.
            String filePath = Environment.getExternalStorageDirectory() + SDCardPath + frames + CategoryName + "/temp/" + filename;
            return filePath;
        }

        /**
         * Downloads one theme zip off the UI thread, then on the UI thread unzips it and starts
         * the task for the next queued position. The constructor arguments fix the URL, the temp
         * file name and the category folder; the arguments of execute are not read.
         */
        public class DownloadPipFrame extends AsyncTask<String, String, String> {
            String MainURL;
            String filename, CategoryName;

            public DownloadPipFrame(String Url, String _filename, String _CategoryName) {
                this.MainURL = Url;
                this.filename = _filename;
                this.CategoryName = _CategoryName;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... aurl) {
                try {
                    // With no connection nothing is downloaded, and the final check then returns
                    // null unless the zip is already in temp.
                    if (cd.isConnectingToInternet()) {
                        File imgFile = new File(path + SDCardPath + frames + CategoryName + "/temp/" + filename);
                        // A zip already in temp is reused as it is and goes straight to unzipping
                        // in onPostExecute.
                        if (!imgFile.exists()) {
                            Log.e("Preview ", "Downloaded ... ");
                            int count;
                            dataArray = new byte[1024];
                            url = new URL(MainURL);
                            // This first connection only supplies the content length;
                            // url.openStream opens a second connection for the body.
                            urlconnection = url.openConnection();
                            urlconnection.connect();
                            FileSize = urlconnection.getContentLength();
                            inputstream = new BufferedInputStream(url.openStream());
                            // isDirFound creates the temp folder before the output stream opens
                            // the file inside it.
                            outputstream = new FileOutputStream(isDirFound(filename, CategoryName));
                            while ((count = inputstream.read(dataArray)) != -1) {
                                totalSize += count;
                                // Example: 512000 of 1024000 bytes gives 50. totalSize is a long,
                                // so totalSize * 100 does not overflow.
                                int currentProgress = (int) ((totalSize * 100) / FileSize);
                                // Sent as a string and parsed back to an int in onProgressUpdate.
                                publishProgress("" + currentProgress);
                                outputstream.write(dataArray, 0, count);
                            }
                            // The stream is flushed and closed before the existence check below,
                            // so that check sees the finished file.
                            outputstream.flush();
                            outputstream.close();
                            inputstream.close();
                            totalSize = 0;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A transfer that broke off is a failure: its streams are closed and the
                    // count starts again for the next download.
                    closeStreams(outputstream, inputstream);
                    totalSize = 0;
                    return null;
                }
                // The URL is returned for a zip now in temp, null when none was downloaded.
                return new File(path + SDCardPath + frames + CategoryName + "/temp/" + filename).exists() ? MainURL : null;
            }

            @Override
            protected void onProgressUpdate(String... progress) {
                // Runs on the UI thread; the local currentProgress in doInBackground shadows this
                // field, so in this class the field is set only here.
                currentProgress = Integer.parseInt(progress[0]);
            }

            @SuppressLint("NewApi")
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // A failed download (null) takes the failure path below.
                    if (result == null) {
                        throw new IOException("Download failed: " + filename);
                    }

                    Intent intent = new Intent();
                    // The PendingIntent wraps an empty Intent, with request code 0 and no flags,
                    // and is used as the notification's content intent.
                    PendingIntent pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), 0, intent, 0);
                    // The notification is assembled through its constructor and public fields,
                    // with the upload_completed layout as content view; @SuppressLint above turns
                    // off the NewApi lint check for this method.
                    notification = new Notification(R.drawable.ic_file_download, "Downloading file", System.currentTimeMillis());
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.contentView = new RemoteViews(mContext.getApplicationContext().getPackageName(), R.layout.upload_completed);
                    notification.contentIntent = pendingIntent;
                    notification.contentView.setTextViewText(R.id.status_text, "Theme Downloading Successfully");
                    // %20 is turned back into spaces for display: "Sun%20Rays.zip" is shown as
                    // "Downloaded : Sun Rays.zip".
                    notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloaded : " + filename.replace("%20", " "));
                    notificationManager = (NotificationManager) mContext.getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                    // The same id is passed on every completion, so each new notification replaces
                    // the previous one.
                    notificationManager.notify(android.R.attr.id, notification);
                    // Only requests a rebind, which runs after this method returns; by then the
                    // zip is extracted and the head removed from stack, so the tile shows its
                    // local preview and no overlay.
                    notifyDataSetChanged();
                    File ThemeByte = new File(path + SDCardPath + frames + CategoryName + "/temp/" + filename);
                    // Extraction runs on the UI thread into the category folder; the entry names
                    // in the zip decide the subfolder, which the bind code looks for under the zip
                    // name without .zip.
                    unzip(ThemeByte, path + SDCardPath + frames + CategoryName + "/");
                    // Deleted after a successful unzip, so a later download of the same theme is
                    // not skipped by the temp check in doInBackground.
                    ThemeByte.delete();
                    // Pops the finished head; the new head, if any, is the next position in tap
                    // order.
                    stack.remove(0);
                    if (stack.size() > 0) {
                        // Without a connection the rest of the queue waits for a new tap.
                        if (cd.isConnectingToInternet()) {
                            // The next zip name is built as in onClick, but the category folder is
                            // taken from the first row of arrayList.
                            String PipName = arrayList.get(stack.get(0)).getDirName();
                            PipName = PipName.trim().replaceAll(" ", "%20");
                            new DownloadPipFrame(appPrefs.getLightLikesURL() + PhotoFrame + PipName, PipName.replace(" ", "%20"), arrayList.get(0).getCategoryName().replaceAll(" ", "")).execute();
                        } else {
                            // The queue is kept; clearing the flag lets the next tap start the
                            // head again.
                            currentDownloadingFlag = false;
                        }
                    } else {
                        currentDownloadingFlag = false;
                        Log.e("Test D", "Services Stop");
                    }
                } catch (Exception e) {
                    // On failure, the head item is dropped and its partial file deleted, so a
                    // later tap downloads it again. The remaining items wait until a new tap
                    // starts a download.
                    stack.remove(0);
                    // The rebind hides the overlay of the dropped item.
                    notifyDataSetChanged();
                    e.printStackTrace();
                    new File(path + SDCardPath + frames + CategoryName + "/temp/" + filename).delete();
                    currentDownloadingFlag = false;
                }
            }
        }

        /**
         * Extracts every entry of zipfile below directory, creating folders as needed and
         * overwriting files that already exist; any I/O error goes to the caller, which in
         * onPostExecute takes the failure path.
         */
        public void unzip(File zipfile, String directory) throws IOException {
            // The outer finally closes zis, which also closes the buffered and file streams it
            // wraps.
            ZipInputStream zis =
                    new ZipInputStream(new BufferedInputStream(new FileInputStream(zipfile)));
            try {
                ZipEntry ze;
                int count;
                byte[] buffer = new byte[8192];
                while ((ze = zis.getNextEntry()) != null) {
                    // Resolved against directory: with directory "/d/" an entry "Sun/def.json"
                    // becomes "/d/Sun/def.json", while "../x" resolves to "/x" and is skipped
                    // below. Adding the separator also keeps a sibling such as "/d2/x" from
                    // passing the prefix test for "/d".
                    File file = new File(directory, ze.getName());
                    // skip entries that would end up outside the target directory
                    if (!file.getCanonicalPath().startsWith(new File(directory).getCanonicalPath() + File.separator))
                        continue;
                    // For a file entry its parent folder is created, so files can be extracted
                    // even when the zip has no separate folder entries.
                    File dir = ze.isDirectory() ? file : file.getParentFile();
                    // If the folder still does not exist and mkdirs fails, the whole unzip stops
                    // with FileNotFoundException.
                    if (!dir.isDirectory() && !dir.mkdirs())
                        throw new FileNotFoundException("Failed to ensure directory: " +
                                dir.getAbsolutePath());
                    if (ze.isDirectory())
                        continue;
                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                        // read returns -1 at the end of the current entry, not of the archive;
                        // getNextEntry then moves to the next one.
                        while ((count = zis.read(buffer)) != -1)
                            fout.write(buffer, 0, count);
                    } finally {
                        // Closed in finally, so a failed write does not leave the file open.
                        fout.close();
                    }
                }
            } finally {
                zis.close();
            }
        }

    }

    /**
     * BokehEffects version of LightLikesAdapter: tiles, unlock chain and download queue work the
     * same way, with getBokehURL as the base for previews and zips.
     */
    public class BokehPhotoFramesAdapter extends RecyclerView.Adapter<BokehPhotoFramesAdapter.ViewHolder> {


        /**
         * Looks up the same tile views as the LightLeaks holder, from the same row layout.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView, download_icon, lock;
            FrameLayout LL_Progress;
            TextView txtTName;
            CardView card_view;

            public ViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                this.lock = (ImageView) itemView.findViewById(R.id.lock);
                this.card_view = (CardView) itemView.findViewById(R.id.card_view);
                txtTName = (TextView) itemView.findViewById(R.id.txtTName);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((width * 4) / 100, (width * 4) / 100);
                layoutParams.setMargins((width * 1) / 100, (width * 1) / 100, (width * 1) / 100, 0);
            }
        }

        private Context mContext;
        private ArrayList<ShimmerBean> arrayList;
        Display display;
        private Activity activity;
        int height, width, w, h;
        private ConnectionDetector cd;
        AppPrefs appPrefs;
        /**
         * Last tapped position, overwritten on each tap and read by the ad callbacks when they
         * fire.
         */
        int pos;
        public ProgressDialog progressDialog;
        RewardedVideoAd mRewardedVideoAd;
        private com.facebook.ads.InterstitialAd interstitialAd;
        private com.google.android.gms.ads.InterstitialAd interstitial;
        NotificationManager notificationManager;
        Notification notification;

        /**
         * Casts context to Activity to reach the display; on a 720-pixel-wide screen this gives w
         * = 324 and h = 504.
         */
        public BokehPhotoFramesAdapter(Context context, ArrayList<ShimmerBean> _arrayList) {
            this.mContext = context;
            this.arrayList = _arrayList;
            this.activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading Video AD...");
            progressDialog.setTitle("Advertisement");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            height = display.getHeight();
            cd = new ConnectionDetector(context);
            appPrefs = new AppPrefs(mContext);
            width = display.getWidth();
            w = (width * 45) / 100;
            h = (width * 70) / 100;
        }

        @Override
        public BokehPhotoFramesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Same row layout as the LightLeaks, PhotoFilters and LensFlare grids.
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_home_sub_adapter_layout, parent, false);
            mContext = parent.getContext();
            BokehPhotoFramesAdapter.ViewHolder viewHolder = new BokehPhotoFramesAdapter.ViewHolder(rowView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final BokehPhotoFramesAdapter.ViewHolder holder, final int position) {
            try {
                // Reapplied on every bind because holders are recycled.
                holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(w, h));
                holder.card_view.setVisibility(View.VISIBLE);
                // Lock for flag "1"; otherwise the lock hides and the download icon shows until a
                // local preview is found.
                if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                    holder.lock.setVisibility(View.VISIBLE);
                } else {
                    holder.lock.setVisibility(View.GONE);
                    holder.download_icon.setVisibility(View.VISIBLE);
                }
                holder.txtTName.setText(arrayList.get(position).getDirName().replace(".zip", ""));
                String path = Environment.getExternalStorageDirectory().toString();
                // Theme folder relative to the storage root; a row with category "Soft Light" and
                // zip "Glow.zip" gives a path ending in "SoftLight/Glow".
                String FilePath = SDCardPath + frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                try {
                    // A local .webp or .jpg preview means this theme was already extracted, so the
                    // local image is shown.
                    if (isFileFound(FilePath, arrayList.get(position).getDirName().replaceAll(".zip", ".webp")) || isFileFound(FilePath, arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"))) {
                        holder.download_icon.setVisibility(View.GONE);
                        File imgFileFrame = new File(path + SDCardPath + frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".webp"));
                        if (imgFileFrame.exists()) {
                            Uri bmpUriFrame = Uri.fromFile(imgFileFrame);
                            holder.imageView.setImageURI(bmpUriFrame);
                        } else {
                            File imgFileFrame1 = new File(path + SDCardPath + frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                            Uri bmpUriFrame = Uri.fromFile(imgFileFrame1);
                            holder.imageView.setImageURI(bmpUriFrame);
                        }
                    } else {
                        Log.e("Path", appPrefs.getBokehURL() + Preview + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                        // Remote preview from the Bokeh base URL, logged first; Picasso sets it on
                        // the image view once loaded.
                        Picasso.with(mContext).load(appPrefs.getBokehURL() + Preview + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg").replaceAll(" ", "%20")).into(holder.imageView);
                    }
                    // Overlay for positions still present in the shared queue.
                    if (stack.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.LL_Progress.setVisibility(View.GONE);
                    }
                    holder.imageView.setTag("" + position);
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                final MaterialStyledDialog.Builder dialogHeader_3 = new MaterialStyledDialog.Builder(mContext)
                                        .setHeaderDrawable(R.drawable.header)
                                        .setIcon(R.drawable.ic_lock_outline_black_24dp)
                                        .withDialogAnimation(true)
                                        .setTitle("Unlock Themes")
                                        .setDescription("Show Video Advertisement and Unlock This Theme Absolutely Free.")
                                        .setPositiveText("Show Ad")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog mMaterialDialog, @NonNull DialogAction dialogAction) {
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
                                // Recorded before any branch so that an unlock from the ad chain
                                // targets this row.
                                pos = Integer.parseInt(view.getTag().toString());
                                if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                                    dialogHeader_3.show();
                                } else {
                                    int defPos = Integer.parseInt(view.getTag().toString());
                                    // A theme with def.json on disk goes to the gallery picker
                                    // instead of being downloaded.
                                    if (isFileFound(SDCardPath + frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ""), "def.json")) {
                                        appPrefs.setPipName(arrayList.get(position).getDirName().replace(".zip", ""));
                                        pickFromGallery();
                                        ModulePreviewActivity.counter = 2;
                                        ModulePreviewActivity.Cat = 1;
                                    } else {
                                        // The spinner on this path is closed by a timer thread
                                        // after five seconds; queuing follows either way.
                                        if (loadcounter()) {
                                            progressDialog = new ProgressDialog(mContext);
                                            progressDialog.setMessage("Loading AD...");
                                            progressDialog.setTitle("Advertisement");
                                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                            new Thread(new Runnable() {
                                                public void run() {
                                                    try {
                                                        Thread.sleep(5000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    progressDialog.dismiss();
                                                }
                                            }).start();
                                            AddOptimization.loadADAudiounce();
                                        }
                                        // Repeated taps do not add a position twice.
                                        if (!stack.contains(defPos)) {
                                            stack.add(defPos);
                                        }
                                        // Starts a task only when none is running for this
                                        // adapter; otherwise the tapped position waits its turn.
                                        if (!currentDownloadingFlag) {
                                            currentDownloadingFlag = true;
                                            String PipName = arrayList.get(stack.get(0)).getDirName();
                                            PipName = PipName.trim().replaceAll(" ", "%20");
                                            // Downloads the head's zip from the Bokeh base URL,
                                            // using the tapped row's category as folder.
                                            new DownloadPipFrame(appPrefs.getBokehURL() + PhotoFrame + PipName, PipName.replace(" ", "%20"), arrayList.get(position).getCategoryName().replaceAll(" ", "")).execute();
                                        }
                                        // Overlay shown at once, before the next rebind.
                                        holder.LL_Progress.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Marks an ad chain as started and begins with the rewarded video.
         */
        public void loadADRewarded() {
            AddLoadedFlag = true;
            loadRewardedAd();
        }

        /**
         * Same rewarded flow as in LightLikesAdapter: reset rewardFlag, fetch the instance, load,
         * and react in the listener.
         */
        private void loadRewardedAd() {
            rewardFlag = false;
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
            mRewardedVideoAd.loadAd(CommonUtilities.AM_REWARDED, new AdRequest.Builder().addTestDevice(TestDeviceID).build());
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.e("vid", "onRewardedVideoAdLoaded()");
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
                    // A close without reward offers a retry through loadADRewarded; a close after
                    // a reward shows the success dialog.
                    if (!rewardFlag) {
                        final MaterialStyledDialog.Builder dialogfailed = new MaterialStyledDialog.Builder(mContext)
                                .setHeaderDrawable(R.drawable.header)
                                .setIcon(R.drawable.ic_lock_outline_black_24dp)
                                .withDialogAnimation(true)
                                .setTitle("Unlock Failed")
                                .setDescription("Sorry! Do Not Skip Video Ad \n" +
                                        "Kindly complete Video Ad to Unlock Themes. " +
                                        "Skip Video Ad will Not Unlock This Theme.\n")
                                .setNegativeText("Cancel")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        AddOptimization addOptimization = new AddOptimization(mContext);
                                        addOptimization.loadADAudiounce();
                                    }
                                })
                                .setPositiveText("Show Again")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        progressDialog.show();
                                        loadADRewarded();
                                    }
                                });
                        dialogfailed.show();
                    } else {
                        final MaterialStyledDialog.Builder dialogsuccess = new MaterialStyledDialog.Builder(mContext)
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
                    // Unlocks pos as it stands when the reward arrives.
                    unlockThemes(pos);
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    // No rewarded video: fall back to the com.facebook.ads interstitial.
                    loadInterstitialAd();
                    Log.e("vid", "onRewardedVideoAdFailedToLoad()");
                }
            });
        }

        public void loadInterstitialAd() {
            interstitialAd = new com.facebook.ads.InterstitialAd(mContext, BG_Intertitial_KEY);
            interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Closing the interstitial ends the chain for AddLoadedFlag; the unlock
                    // already happened on load.
                    AddLoadedFlag = false;
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("FB", "Add Error");
                    displayAdMobInAd();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A loaded interstitial counts as success: shown, spinner dismissed, row at
                    // pos unlocked.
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

        public void displayAdMobInAd() {
            try {
                interstitial = new com.google.android.gms.ads.InterstitialAd(mContext);
                interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(TestDeviceID).build();
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("AM", "Add Error");
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Last fallback failed: the spinner closes and the row stays locked.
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
                    // Shows the ad when isLoaded agrees, then unlocks pos.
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

        public void displayInterstitial() {
            try {
                // Guarded by isLoaded; exceptions are dropped without logging.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            } catch (Exception e) {
            }
        }

        /**
         * Clears the flag in memory on pos and updates the database for currentPosition; callers
         * pass pos, so both name one row, and the rebind hides its lock.
         */
        public void unlockThemes(int currentPosition) {
            arrayList.get(pos).setFlag("0");
            databaseAdapter.updateToDatabase("" + arrayList.get(currentPosition).getID());
            notifyDataSetChanged();
        }

        String Pipid;
        private long totalSize = 0;
        private URLConnection urlconnection;
        private URL url;
        private int FileSize;
        private InputStream inputstream;
        private OutputStream outputstream;
        private byte[] dataArray;
        public int currentProgress;
        boolean currentDownloadingFlag = false, rewardFlag = false;
        public boolean AddLoadedFlag = false;

        /**
         * Creates the category's temp folder when needed and returns the path the zip is written
         * to.
         */
        public String isDirFound(String filename, String CategoryName) {
            String path = Environment.getExternalStorageDirectory().toString();
            File folder = new File(path + SDCardPath + frames + CategoryName + "/temp/");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String filePath = Environment.getExternalStorageDirectory() + SDCardPath + frames + CategoryName + "/temp/" + filename;
            return filePath;
        }

        /**
         * Same download-then-unzip task as in LightLikesAdapter, chaining the next queued position
         * from onPostExecute.
         */
        public class DownloadPipFrame extends AsyncTask<String, String, String> {
            String MainURL;
            String filename, CategoryName;

            public DownloadPipFrame(String Url, String _filename, String _CategoryName) {
                this.MainURL = Url;
                this.filename = _filename;
                this.CategoryName = _CategoryName;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... aurl) {
                try {
                    // Without a connection no transfer happens and the task ends with null unless
                    // the zip is already in temp.
                    if (cd.isConnectingToInternet()) {
                        File imgFile = new File(path + SDCardPath + frames + CategoryName + "/temp/" + filename);
                        // An existing temp zip skips the transfer and is unzipped directly.
                        if (!imgFile.exists()) {
                            Log.e("Preview ", "Downloaded ... ");
                            int count;
                            dataArray = new byte[1024];
                            url = new URL(MainURL);
                            urlconnection = url.openConnection();
                            urlconnection.connect();
                            // The first connection supplies the length; openStream below reads the
                            // body over a new connection.
                            FileSize = urlconnection.getContentLength();
                            inputstream = new BufferedInputStream(url.openStream());
                            outputstream = new FileOutputStream(isDirFound(filename, CategoryName));
                            while ((count = inputstream.read(dataArray)) != -1) {
                                totalSize += count;
                                // Percent from bytes so far: 300 of 1200 bytes gives 30000 / 1200
                                // = 25.
                                int currentProgress = (int) ((totalSize * 100) / FileSize);
                                publishProgress("" + currentProgress);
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
                    // A transfer that broke off is a failure: its streams are closed and the
                    // count starts again for the next download.
                    closeStreams(outputstream, inputstream);
                    totalSize = 0;
                    return null;
                }
                return new File(path + SDCardPath + frames + CategoryName + "/temp/" + filename).exists() ? MainURL : null;
            }

            @Override
            protected void onProgressUpdate(String... progress) {
                // UI-thread copy of the latest percentage.
                currentProgress = Integer.parseInt(progress[0]);
            }

            @SuppressLint("NewApi")
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // A failed download (null) takes the failure path below.
                    if (result == null) {
                        throw new IOException("Download failed: " + filename);
                    }
                    Intent intent = new Intent();
                    PendingIntent pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), 0, intent, 0);
                    notification = new Notification(R.drawable.ic_file_download, "Downloading file", System.currentTimeMillis());
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.contentView = new RemoteViews(mContext.getApplicationContext().getPackageName(), R.layout.upload_completed);
                    notification.contentIntent = pendingIntent;
                    notification.contentView.setTextViewText(R.id.status_text, "Theme Downloading Successfully");
                    notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloaded : " + filename.replace("%20", " "));
                    notificationManager = (NotificationManager) mContext.getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                    // Fixed id, so the newest completion notice replaces the previous one.
                    notificationManager.notify(android.R.attr.id, notification);
                    // Rebinding runs after this method, once the head has been removed below.
                    notifyDataSetChanged();
                    File ThemeByte = new File(path + SDCardPath + frames + CategoryName + "/temp/" + filename);
                    // Extraction runs on the UI thread; a failure here lands in the catch and
                    // drops the head.
                    unzip(ThemeByte, path + SDCardPath + frames + CategoryName + "/");
                    ThemeByte.delete();
                    // Removed only after unzip succeeded, so the requested rebind shows no overlay
                    // for it.
                    stack.remove(0);
                    if (stack.size() > 0) {
                        if (cd.isConnectingToInternet()) {
                            String PipName = arrayList.get(stack.get(0)).getDirName();
                            PipName = PipName.trim().replaceAll(" ", "%20");
                            // The chained download takes its category folder from row 0 of the
                            // list.
                            new DownloadPipFrame(appPrefs.getBokehURL() + PhotoFrame + PipName, PipName.replace(" ", "%20"), arrayList.get(0).getCategoryName().replaceAll(" ", "")).execute();
                        } else {
                            // The queue stays as it is until a later tap starts its head.
                            currentDownloadingFlag = false;
                        }
                    } else {
                        currentDownloadingFlag = false;
                        Log.e("Test D", "Services Stop");
                    }
                } catch (Exception e) {
                    // A failed head is dropped, its temp file deleted and the flag cleared; a
                    // later tap restarts the queue.
                    stack.remove(0);
                    notifyDataSetChanged();
                    e.printStackTrace();
                    new File(path + SDCardPath + frames + CategoryName + "/temp/" + filename).delete();
                    currentDownloadingFlag = false;
                }
            }
        }

        /**
         * Same extraction as LightLikesAdapter.unzip: entries resolving outside directory are
         * skipped, folders are created, files are written in 8192-byte chunks and overwritten if
         * present.
         */
        public void unzip(File zipfile, String directory) throws IOException {
            ZipInputStream zis =
                    new ZipInputStream(new BufferedInputStream(new FileInputStream(zipfile)));
            try {
                ZipEntry ze;
                int count;
                byte[] buffer = new byte[8192];
                while ((ze = zis.getNextEntry()) != null) {
                    // An entry name like "Glow/def.json" lands under directory as "Glow/def.json".
                    File file = new File(directory, ze.getName());
                    // skip entries that would end up outside the target directory
                    if (!file.getCanonicalPath().startsWith(new File(directory).getCanonicalPath() + File.separator))
                        continue;
                    // Folder entries create themselves; file entries create their parent.
                    File dir = ze.isDirectory() ? file : file.getParentFile();
                    if (!dir.isDirectory() && !dir.mkdirs())
                        throw new FileNotFoundException("Failed to ensure directory: " +
                                dir.getAbsolutePath());
                    if (ze.isDirectory())
                        continue;
                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                        // Copies the current entry until read reports its end with -1.
                        while ((count = zis.read(buffer)) != -1)
                            fout.write(buffer, 0, count);
                    } finally {
                        fout.close();
                    }
                }
            } finally {
                zis.close();
            }
        }

    }

    /**
     * PhotoFilters version of LightLikesAdapter, with getPhotoFilterURL as the base for previews
     * and zips; its grid has two columns.
     */
    public class PhotoFiltersAdapter extends RecyclerView.Adapter<PhotoFiltersAdapter.ViewHolder> {


        /**
         * Tile views from pip_home_sub_adapter_layout, looked up once per holder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView, download_icon, lock;
            FrameLayout LL_Progress;
            TextView txtTName;
            CardView card_view;

            public ViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                this.lock = (ImageView) itemView.findViewById(R.id.lock);
                this.card_view = (CardView) itemView.findViewById(R.id.card_view);
                txtTName = (TextView) itemView.findViewById(R.id.txtTName);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((width * 4) / 100, (width * 4) / 100);
                layoutParams.setMargins((width * 1) / 100, (width * 1) / 100, (width * 1) / 100, 0);
            }
        }

        private Context mContext;
        private ArrayList<ShimmerBean> arrayList;
        Display display;
        private Activity activity;
        int height, width, w, h;
        private ConnectionDetector cd;
        AppPrefs appPrefs;
        /**
         * Last tapped position; the ad callbacks unlock whatever row it names when they fire.
         */
        int pos;
        public ProgressDialog progressDialog;
        RewardedVideoAd mRewardedVideoAd;
        private com.facebook.ads.InterstitialAd interstitialAd;
        private com.google.android.gms.ads.InterstitialAd interstitial;
        NotificationManager notificationManager;
        Notification notification;

        /**
         * Requires an Activity context for the display size; a 1440-pixel-wide screen gives w =
         * 648 and h = 1008.
         */
        public PhotoFiltersAdapter(Context context, ArrayList<ShimmerBean> _arrayList) {
            this.mContext = context;
            this.arrayList = _arrayList;
            this.activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading Video AD...");
            progressDialog.setTitle("Advertisement");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            height = display.getHeight();
            cd = new ConnectionDetector(context);
            appPrefs = new AppPrefs(mContext);
            width = display.getWidth();
            w = (width * 45) / 100;
            h = (width * 70) / 100;
        }

        @Override
        public PhotoFiltersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without attaching; RecyclerView adds them.
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_home_sub_adapter_layout, parent, false);
            mContext = parent.getContext();
            PhotoFiltersAdapter.ViewHolder viewHolder = new PhotoFiltersAdapter.ViewHolder(rowView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final PhotoFiltersAdapter.ViewHolder holder, final int position) {
            try {
                // Each bind sets the preview to w by h pixels.
                holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(w, h));
                holder.card_view.setVisibility(View.VISIBLE);
                // Flag "1" shows the lock; any other value shows the download icon unless a local
                // preview is found.
                if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                    holder.lock.setVisibility(View.VISIBLE);
                } else {
                    holder.lock.setVisibility(View.GONE);
                    holder.download_icon.setVisibility(View.VISIBLE);
                }
                holder.txtTName.setText(arrayList.get(position).getDirName().replace(".zip", ""));
                String path = Environment.getExternalStorageDirectory().toString();
                // Relative folder of the theme, matching the folder unzip writes into under the
                // zip name without .zip.
                String FilePath = SDCardPath + frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                try {
                    // Either local preview file marks the theme as installed.
                    if (isFileFound(FilePath, arrayList.get(position).getDirName().replaceAll(".zip", ".webp")) || isFileFound(FilePath, arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"))) {
                        holder.download_icon.setVisibility(View.GONE);
                        // .webp first, .jpg otherwise, both read from the absolute path under the
                        // storage root.
                        File imgFileFrame = new File(path + SDCardPath + frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".webp"));
                        if (imgFileFrame.exists()) {
                            Uri bmpUriFrame = Uri.fromFile(imgFileFrame);
                            holder.imageView.setImageURI(bmpUriFrame);
                        } else {
                            File imgFileFrame1 = new File(path + SDCardPath + frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                            Uri bmpUriFrame = Uri.fromFile(imgFileFrame1);
                            holder.imageView.setImageURI(bmpUriFrame);
                        }
                    } else {
                        Log.e("Path", appPrefs.getPhotoFilterURL() + Preview + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                        // Remote preview from the PhotoFilters base URL with spaces encoded as
                        // %20.
                        Picasso.with(mContext).load(appPrefs.getPhotoFilterURL() + Preview + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg").replaceAll(" ", "%20")).into(holder.imageView);
                    }
                    // Overlay for queued positions.
                    if (stack.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.LL_Progress.setVisibility(View.GONE);
                    }
                    // The tag carries the position into the click handler.
                    holder.imageView.setTag("" + position);
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                final MaterialStyledDialog.Builder dialogHeader_3 = new MaterialStyledDialog.Builder(mContext)
                                        .setHeaderDrawable(R.drawable.header)
                                        .setIcon(R.drawable.ic_lock_outline_black_24dp)
                                        .withDialogAnimation(true)
                                        .setTitle("Unlock Themes")
                                        .setDescription("Show Video Advertisement and Unlock This Theme Absolutely Free.")
                                        .setPositiveText("Show Ad")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog mMaterialDialog, @NonNull DialogAction dialogAction) {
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
                                // Set before the lock check so that a later unlock applies to this
                                // tile.
                                pos = Integer.parseInt(view.getTag().toString());
                                // Locked tiles open the unlock dialog and nothing is queued.
                                if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                                    dialogHeader_3.show();
                                } else {
                                    int defPos = Integer.parseInt(view.getTag().toString());
                                    // def.json present: save the theme name and open the gallery
                                    // picker.
                                    if (isFileFound(SDCardPath + frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ""), "def.json")) {
                                        appPrefs.setPipName(arrayList.get(position).getDirName().replace(".zip", ""));
                                        pickFromGallery();
                                        ModulePreviewActivity.counter = 2;
                                        ModulePreviewActivity.Cat = 1;
                                    } else {
                                        // Optional ad spinner of five seconds; the download is
                                        // queued afterwards regardless.
                                        if (loadcounter()) {
                                            progressDialog = new ProgressDialog(mContext);
                                            progressDialog.setMessage("Loading AD...");
                                            progressDialog.setTitle("Advertisement");
                                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                            // The timer thread dismisses the dialog after sleeping
                                            // 5000 ms.
                                            new Thread(new Runnable() {
                                                public void run() {
                                                    try {
                                                        Thread.sleep(5000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    progressDialog.dismiss();
                                                }
                                            }).start();
                                            AddOptimization.loadADAudiounce();
                                        }
                                        // Each position is queued once.
                                        if (!stack.contains(defPos)) {
                                            stack.add(defPos);
                                        }
                                        // A new task starts only when this adapter has none
                                        // running.
                                        if (!currentDownloadingFlag) {
                                            currentDownloadingFlag = true;
                                            // The queue head is downloaded, not necessarily the
                                            // tapped tile: with [3, 7] queued and a download
                                            // running, a tap on 7 only redraws its overlay.
                                            String PipName = arrayList.get(stack.get(0)).getDirName();
                                            PipName = PipName.trim().replaceAll(" ", "%20");
                                            // URL from the PhotoFilters base, PhotoFrame and the
                                            // encoded zip name.
                                            new DownloadPipFrame(appPrefs.getPhotoFilterURL() + PhotoFrame + PipName, PipName.replace(" ", "%20"), arrayList.get(position).getCategoryName().replaceAll(" ", "")).execute();
                                        }
                                        // The tapped tile shows its overlay immediately.
                                        holder.LL_Progress.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Marks the chain as running and requests a rewarded video.
         */
        public void loadADRewarded() {
            AddLoadedFlag = true;
            loadRewardedAd();
        }

        private void loadRewardedAd() {
            // rewardFlag starts false for each attempt.
            rewardFlag = false;
            // The instance is fetched again on every load.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
            mRewardedVideoAd.loadAd(CommonUtilities.AM_REWARDED, new AdRequest.Builder().addTestDevice(TestDeviceID).build());
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.e("vid", "onRewardedVideoAdLoaded()");
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
                    // Without a reward the user may retry or cancel; with one, a success dialog
                    // follows.
                    if (!rewardFlag) {
                        final MaterialStyledDialog.Builder dialogfailed = new MaterialStyledDialog.Builder(mContext)
                                .setHeaderDrawable(R.drawable.header)
                                .setIcon(R.drawable.ic_lock_outline_black_24dp)
                                .withDialogAnimation(true)
                                .setTitle("Unlock Failed")
                                .setDescription("Sorry! Do Not Skip Video Ad \n" +
                                        "Kindly complete Video Ad to Unlock Themes. " +
                                        "Skip Video Ad will Not Unlock This Theme.\n")
                                .setNegativeText("Cancel")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        AddOptimization addOptimization = new AddOptimization(mContext);
                                        addOptimization.loadADAudiounce();
                                    }
                                })
                                .setPositiveText("Show Again")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Retry reshows the current spinner and restarts the
                                        // chain.
                                        progressDialog.show();
                                        loadADRewarded();
                                    }
                                });
                        dialogfailed.show();
                    } else {
                        final MaterialStyledDialog.Builder dialogsuccess = new MaterialStyledDialog.Builder(mContext)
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
                    // The reward marks success and unlocks pos.
                    rewardFlag = true;
                    unlockThemes(pos);
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    // Rewarded video failed: try the com.facebook.ads interstitial.
                    loadInterstitialAd();
                    Log.e("vid", "onRewardedVideoAdFailedToLoad()");
                }
            });
        }

        public void loadInterstitialAd() {
            // A fresh interstitial per call.
            interstitialAd = new com.facebook.ads.InterstitialAd(mContext, BG_Intertitial_KEY);
            interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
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
                    displayAdMobInAd();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Loading alone unlocks the row, as in the other adapters.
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

        public void displayAdMobInAd() {
            try {
                // Google interstitial created for the last fallback.
                interstitial = new com.google.android.gms.ads.InterstitialAd(mContext);
                interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(TestDeviceID).build();
            // Loads before the listener is attached; callbacks arrive after this method returns.
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("AM", "Add Error");
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // All ads failed: AddLoadedFlag clears and the row stays locked.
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
                    // Shown if loaded, then the row at pos is unlocked.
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
         * Shows only a loaded interstitial and drops any exception.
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
         * In-memory flag on pos, database update for currentPosition; every caller passes pos.
         */
        public void unlockThemes(int currentPosition) {
            arrayList.get(pos).setFlag("0");
            databaseAdapter.updateToDatabase("" + arrayList.get(currentPosition).getID());
            notifyDataSetChanged();
        }

        String Pipid;
        private long totalSize = 0;
        private URLConnection urlconnection;
        private URL url;
        private int FileSize;
        private InputStream inputstream;
        private OutputStream outputstream;
        private byte[] dataArray;
        public int currentProgress;
        boolean currentDownloadingFlag = false, rewardFlag = false;
        public boolean AddLoadedFlag = false;

        /**
         * Ensures the category's temp folder exists and returns the zip's target path.
         */
        public String isDirFound(String filename, String CategoryName) {
            String path = Environment.getExternalStorageDirectory().toString();
            File folder = new File(path + SDCardPath + frames + CategoryName + "/temp/");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String filePath = Environment.getExternalStorageDirectory() + SDCardPath + frames + CategoryName + "/temp/" + filename;
            return filePath;
        }

        /**
         * Background download of one queued zip, then extraction and chaining on the UI thread.
         */
        public class DownloadPipFrame extends AsyncTask<String, String, String> {
            String MainURL;
            String filename, CategoryName;

            public DownloadPipFrame(String Url, String _filename, String _CategoryName) {
                this.MainURL = Url;
                this.filename = _filename;
                this.CategoryName = _CategoryName;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... aurl) {
                try {
                    // No connection means no transfer; the task returns null unless a temp zip
                    // already exists.
                    if (cd.isConnectingToInternet()) {
                        File imgFile = new File(path + SDCardPath + frames + CategoryName + "/temp/" + filename);
                        // A temp zip from an earlier run is reused as is.
                        if (!imgFile.exists()) {
                            Log.e("Preview ", "Downloaded ... ");
                            int count;
                            dataArray = new byte[1024];
                            url = new URL(MainURL);
                            urlconnection = url.openConnection();
                            urlconnection.connect();
                            // The length comes from the first connection; the body is read over
                            // the second.
                            FileSize = urlconnection.getContentLength();
                            // Bytes are copied in 1024-byte blocks.
                            inputstream = new BufferedInputStream(url.openStream());
                            outputstream = new FileOutputStream(isDirFound(filename, CategoryName));
                            while ((count = inputstream.read(dataArray)) != -1) {
                                totalSize += count;
                                // 50 of 200 bytes gives 25 percent.
                                int currentProgress = (int) ((totalSize * 100) / FileSize);
                                publishProgress("" + currentProgress);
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
                    // A transfer that broke off is a failure: its streams are closed and the
                    // count starts again for the next download.
                    closeStreams(outputstream, inputstream);
                    totalSize = 0;
                    return null;
                }
                return new File(path + SDCardPath + frames + CategoryName + "/temp/" + filename).exists() ? MainURL : null;
            }

            @Override
            protected void onProgressUpdate(String... progress) {
                // Latest percentage, stored on the UI thread.
                currentProgress = Integer.parseInt(progress[0]);
            }

            @SuppressLint("NewApi")
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // A failed download (null) takes the failure path below.
                    if (result == null) {
                        throw new IOException("Download failed: " + filename);
                    }
                    Intent intent = new Intent();
                    // Empty intent with request code 0 as the notification's content intent.
                    PendingIntent pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), 0, intent, 0);
                    notification = new Notification(R.drawable.ic_file_download, "Downloading file", System.currentTimeMillis());
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.contentView = new RemoteViews(mContext.getApplicationContext().getPackageName(), R.layout.upload_completed);
                    notification.contentIntent = pendingIntent;
                    notification.contentView.setTextViewText(R.id.status_text, "Theme Downloading Successfully");
                    notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloaded : " + filename.replace("%20", " "));
                    notificationManager = (NotificationManager) mContext.getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                    // Same notification id on every completion.
                    notificationManager.notify(android.R.attr.id, notification);
                    // Rebind requested before unzip; it runs after this method returns.
                    notifyDataSetChanged();
                    File ThemeByte = new File(path + SDCardPath + frames + CategoryName + "/temp/" + filename);
                    // Unzipped into the category folder on the UI thread.
                    unzip(ThemeByte, path + SDCardPath + frames + CategoryName + "/");
                    // Deleting the zip lets a later download of the same theme run again.
                    ThemeByte.delete();
                    // The finished head leaves the queue.
                    stack.remove(0);
                    if (stack.size() > 0) {
                        if (cd.isConnectingToInternet()) {
                            String PipName = arrayList.get(stack.get(0)).getDirName();
                            PipName = PipName.trim().replaceAll(" ", "%20");
                            // Next download from the PhotoFilters base, with the folder taken from
                            // row 0.
                            new DownloadPipFrame(appPrefs.getPhotoFilterURL() + PhotoFrame + PipName, PipName.replace(" ", "%20"), arrayList.get(0).getCategoryName().replaceAll(" ", "")).execute();
                        } else {
                            // Offline: the queue waits for a new tap.
                            currentDownloadingFlag = false;
                        }
                    } else {
                        currentDownloadingFlag = false;
                        Log.e("Test D", "Services Stop");
                    }
                } catch (Exception e) {
                    // Failure drops the head, refreshes the tiles, deletes the temp file and
                    // clears the flag.
                    stack.remove(0);
                    notifyDataSetChanged();
                    e.printStackTrace();
                    // Removes a partial or bad zip so the next attempt starts clean.
                    new File(path + SDCardPath + frames + CategoryName + "/temp/" + filename).delete();
                    currentDownloadingFlag = false;
                }
            }
        }

        /**
         * Same extraction as LightLikesAdapter.unzip, with the outside-folder check on canonical
         * paths.
         */
        public void unzip(File zipfile, String directory) throws IOException {
            ZipInputStream zis =
                    new ZipInputStream(new BufferedInputStream(new FileInputStream(zipfile)));
            try {
                ZipEntry ze;
                int count;
                byte[] buffer = new byte[8192];
                while ((ze = zis.getNextEntry()) != null) {
                    // The entry name is resolved against directory before the check.
                    File file = new File(directory, ze.getName());
                    // skip entries that would end up outside the target directory
                    if (!file.getCanonicalPath().startsWith(new File(directory).getCanonicalPath() + File.separator))
                        continue;
                    // Folder entries create themselves; file entries create their parent.
                    File dir = ze.isDirectory() ? file : file.getParentFile();
                    if (!dir.isDirectory() && !dir.mkdirs())
                        throw new FileNotFoundException("Failed to ensure directory: " +
                                dir.getAbsolutePath());
                    if (ze.isDirectory())
                        continue;
                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                        // Copies the entry until its end.
                        while ((count = zis.read(buffer)) != -1)
                            fout.write(buffer, 0, count);
                    } finally {
                        fout.close();
                    }
                }
            } finally {
                zis.close();
            }
        }

    }

    /**
     * Creative version of LightLikesAdapter: three columns, its own row layout, no preview
     * resizing at bind, and counter = 1, Cat = 2 when an installed theme is tapped.
     */
    public class CreativeAdapter extends RecyclerView.Adapter<CreativeAdapter.ViewHolder> {


        /**
         * Tile views from pip_home_sub_adapter_layout1.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView, download_icon, lock;
            FrameLayout LL_Progress;
            TextView txtTName;
            CardView card_view;

            public ViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                this.lock = (ImageView) itemView.findViewById(R.id.lock);
                this.card_view = (CardView) itemView.findViewById(R.id.card_view);
                txtTName = (TextView) itemView.findViewById(R.id.txtTName);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((width * 4) / 100, (width * 4) / 100);
                layoutParams.setMargins((width * 1) / 100, (width * 1) / 100, (width * 1) / 100, 0);
            }
        }

        private Context mContext;
        private ArrayList<ShimmerBean> arrayList;
        Display display;
        private Activity activity;
        int height, width, w, h;
        private ConnectionDetector cd;
        AppPrefs appPrefs;
        int pos;
        public ProgressDialog progressDialog;
        RewardedVideoAd mRewardedVideoAd;
        private com.facebook.ads.InterstitialAd interstitialAd;
        private com.google.android.gms.ads.InterstitialAd interstitial;
        NotificationManager notificationManager;
        Notification notification;

        /**
         * Needs an Activity context to read the display, like the other adapters.
         */
        public CreativeAdapter(Context context, ArrayList<ShimmerBean> _arrayList) {
            this.mContext = context;
            this.arrayList = _arrayList;
            this.activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading Video AD...");
            progressDialog.setTitle("Advertisement");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            height = display.getHeight();
            cd = new ConnectionDetector(context);
            appPrefs = new AppPrefs(mContext);
            width = display.getWidth();
            w = (width * 45) / 100;
            h = (width * 70) / 100;
        }

        @Override
        public CreativeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates pip_home_sub_adapter_layout1, the row layout used only by this adapter.
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_home_sub_adapter_layout1, parent, false);
            // mContext follows the parent's context from here on.
            mContext = parent.getContext();
            CreativeAdapter.ViewHolder viewHolder = new CreativeAdapter.ViewHolder(rowView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final CreativeAdapter.ViewHolder holder, final int position) {
            try {
                // No setLayoutParams here, so the preview keeps the size given by the row layout.
                holder.card_view.setVisibility(View.VISIBLE);
                // Flag "1" locks the tile; other values show the download icon unless a local
                // preview exists.
                if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                    holder.lock.setVisibility(View.VISIBLE);
                } else {
                    holder.lock.setVisibility(View.GONE);
                    holder.download_icon.setVisibility(View.VISIBLE);
                }
                // Title without the .zip extension.
                holder.txtTName.setText(arrayList.get(position).getDirName().replace(".zip", ""));
                String path = Environment.getExternalStorageDirectory().toString();
                // Folder relative to the storage root, where unzip puts this theme.
                String FilePath = SDCardPath + frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                try {
                    // A local .webp or .jpg preview marks the theme as extracted.
                    if (isFileFound(FilePath, arrayList.get(position).getDirName().replaceAll(".zip", ".webp")) || isFileFound(FilePath, arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"))) {
                        holder.download_icon.setVisibility(View.GONE);
                        File imgFileFrame = new File(path + SDCardPath + frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".webp"));
                        if (imgFileFrame.exists()) {
                            Uri bmpUriFrame = Uri.fromFile(imgFileFrame);
                            holder.imageView.setImageURI(bmpUriFrame);
                        } else {
                            File imgFileFrame1 = new File(path + SDCardPath + frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                            Uri bmpUriFrame = Uri.fromFile(imgFileFrame1);
                            holder.imageView.setImageURI(bmpUriFrame);
                        }
                    } else {
                        Log.e("Path", appPrefs.getCreativeURL() + Preview + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                        // Remote preview from the Creative base URL; spaces encoded as %20.
                        Picasso.with(mContext).load(appPrefs.getCreativeURL() + Preview + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg").replaceAll(" ", "%20")).into(holder.imageView);
                    }
                    // Overlay for positions in the queue.
                    if (stack.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.LL_Progress.setVisibility(View.GONE);
                    }
                    holder.imageView.setTag("" + position);
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                final MaterialStyledDialog.Builder dialogHeader_3 = new MaterialStyledDialog.Builder(mContext)
                                        .setHeaderDrawable(R.drawable.header)
                                        .setIcon(R.drawable.ic_lock_outline_black_24dp)
                                        .withDialogAnimation(true)
                                        .setTitle("Unlock Themes")
                                        .setDescription("Show Video Advertisement and Unlock This Theme Absolutely Free.")
                                        .setPositiveText("Show Ad")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog mMaterialDialog, @NonNull DialogAction dialogAction) {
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
                                // Position stored before the lock check for the ad callbacks.
                                pos = Integer.parseInt(view.getTag().toString());
                                if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                                    dialogHeader_3.show();
                                } else {
                                    int defPos = Integer.parseInt(view.getTag().toString());
                                    // def.json present: save the theme name and open the gallery
                                    // picker.
                                    if (isFileFound(SDCardPath + frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ""), "def.json")) {
                                        appPrefs.setPipName(arrayList.get(position).getDirName().replace(".zip", ""));
                                        pickFromGallery();
                                        // Creative tiles write counter = 1 and Cat = 2, the
                                        // reverse of the pair the other four adapters write.
                                        ModulePreviewActivity.counter = 1;
                                        ModulePreviewActivity.Cat = 2;
                                    } else {
                                        // Optional five-second ad spinner; queuing follows either
                                        // way.
                                        if (loadcounter()) {
                                            progressDialog = new ProgressDialog(mContext);
                                            progressDialog.setMessage("Loading AD...");
                                            progressDialog.setTitle("Advertisement");
                                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                            new Thread(new Runnable() {
                                                public void run() {
                                                    try {
                                                        Thread.sleep(5000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    progressDialog.dismiss();
                                                }
                                            }).start();
                                            AddOptimization.loadADAudiounce();
                                        }
                                        // No duplicates in the queue.
                                        if (!stack.contains(defPos)) {
                                            stack.add(defPos);
                                        }
                                        // A task starts only when this adapter has none running.
                                        if (!currentDownloadingFlag) {
                                            currentDownloadingFlag = true;
                                            String PipName = arrayList.get(stack.get(0)).getDirName();
                                            PipName = PipName.trim().replaceAll(" ", "%20");
                                            // Downloads the head's zip from the Creative base URL
                                            // into the tapped row's category folder.
                                            new DownloadPipFrame(appPrefs.getCreativeURL() + PhotoFrame + PipName, PipName.replace(" ", "%20"), arrayList.get(position).getCategoryName().replaceAll(" ", "")).execute();
                                        }
                                        // Immediate overlay on the tapped tile.
                                        holder.LL_Progress.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Starts the unlock chain.
         */
        public void loadADRewarded() {
            AddLoadedFlag = true;
            loadRewardedAd();
        }

        private void loadRewardedAd() {
            // Each attempt begins without a reward.
            rewardFlag = false;
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
            mRewardedVideoAd.loadAd(CommonUtilities.AM_REWARDED, new AdRequest.Builder().addTestDevice(TestDeviceID).build());
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.e("vid", "onRewardedVideoAdLoaded()");
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
                    // Retry or cancel without a reward; success dialog with one.
                    if (!rewardFlag) {
                        final MaterialStyledDialog.Builder dialogfailed = new MaterialStyledDialog.Builder(mContext)
                                .setHeaderDrawable(R.drawable.header)
                                .setIcon(R.drawable.ic_lock_outline_black_24dp)
                                .withDialogAnimation(true)
                                .setTitle("Unlock Failed")
                                .setDescription("Sorry! Do Not Skip Video Ad \n" +
                                        "Kindly complete Video Ad to Unlock Themes. " +
                                        "Skip Video Ad will Not Unlock This Theme.\n")
                                .setNegativeText("Cancel")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        AddOptimization addOptimization = new AddOptimization(mContext);
                                        addOptimization.loadADAudiounce();
                                    }
                                })
                                .setPositiveText("Show Again")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Retry restarts the chain from the rewarded video.
                                        progressDialog.show();
                                        loadADRewarded();
                                    }
                                });
                        dialogfailed.show();
                    } else {
                        final MaterialStyledDialog.Builder dialogsuccess = new MaterialStyledDialog.Builder(mContext)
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
                    // Reward received: unlock pos.
                    rewardFlag = true;
                    unlockThemes(pos);
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    // Falls back to the com.facebook.ads interstitial.
                    loadInterstitialAd();
                    Log.e("vid", "onRewardedVideoAdFailedToLoad()");
                }
            });
        }

        public void loadInterstitialAd() {
            // A new interstitial on each fallback.
            interstitialAd = new com.facebook.ads.InterstitialAd(mContext, BG_Intertitial_KEY);
            interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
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
                    displayAdMobInAd();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Loading the interstitial unlocks the row.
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

        public void displayAdMobInAd() {
            try {
                interstitial = new com.google.android.gms.ads.InterstitialAd(mContext);
                interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(TestDeviceID).build();
            // Loads the Google interstitial; its listener is attached just after.
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("AM", "Add Error");
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Chain ends with no ad: row stays locked.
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
                    // Shows the loaded ad, then unlocks pos.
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

        public void displayInterstitial() {
            try {
                // Only a loaded interstitial is shown.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            } catch (Exception e) {
            }
        }

        /**
         * Flag on pos cleared in memory, database updated for currentPosition; callers pass pos.
         */
        public void unlockThemes(int currentPosition) {
            arrayList.get(pos).setFlag("0");
            databaseAdapter.updateToDatabase("" + arrayList.get(currentPosition).getID());
            notifyDataSetChanged();
        }

        String Pipid;
        private long totalSize = 0;
        private URLConnection urlconnection;
        private URL url;
        private int FileSize;
        private InputStream inputstream;
        private OutputStream outputstream;
        private byte[] dataArray;
        public int currentProgress;
        boolean currentDownloadingFlag = false, rewardFlag = false;
        public boolean AddLoadedFlag = false;

        /**
         * Creates the temp folder and returns the zip path.
         */
        public String isDirFound(String filename, String CategoryName) {
            String path = Environment.getExternalStorageDirectory().toString();
            File folder = new File(path + SDCardPath + frames + CategoryName + "/temp/");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String filePath = Environment.getExternalStorageDirectory() + SDCardPath + frames + CategoryName + "/temp/" + filename;
            return filePath;
        }

        /**
         * Same download task, chaining the next queued position through the Creative base URL.
         */
        public class DownloadPipFrame extends AsyncTask<String, String, String> {
            String MainURL;
            String filename, CategoryName;

            public DownloadPipFrame(String Url, String _filename, String _CategoryName) {
                this.MainURL = Url;
                this.filename = _filename;
                this.CategoryName = _CategoryName;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... aurl) {
                try {
                    // Offline start returns null unless the zip is already in temp.
                    if (cd.isConnectingToInternet()) {
                        File imgFile = new File(path + SDCardPath + frames + CategoryName + "/temp/" + filename);
                        // An existing temp zip skips the transfer.
                        if (!imgFile.exists()) {
                            Log.e("Preview ", "Downloaded ... ");
                            int count;
                            dataArray = new byte[1024];
                            url = new URL(MainURL);
                            urlconnection = url.openConnection();
                            urlconnection.connect();
                            // Content length from the first connection.
                            FileSize = urlconnection.getContentLength();
                            inputstream = new BufferedInputStream(url.openStream());
                            outputstream = new FileOutputStream(isDirFound(filename, CategoryName));
                            while ((count = inputstream.read(dataArray)) != -1) {
                                totalSize += count;
                                // 900 of 3600 bytes gives 25 percent.
                                int currentProgress = (int) ((totalSize * 100) / FileSize);
                                publishProgress("" + currentProgress);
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
                    // A transfer that broke off is a failure: its streams are closed and the
                    // count starts again for the next download.
                    closeStreams(outputstream, inputstream);
                    totalSize = 0;
                    return null;
                }
                return new File(path + SDCardPath + frames + CategoryName + "/temp/" + filename).exists() ? MainURL : null;
            }

            @Override
            protected void onProgressUpdate(String... progress) {
                // Percentage stored on the UI thread.
                currentProgress = Integer.parseInt(progress[0]);
            }

            @SuppressLint("NewApi")
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // A failed download (null) takes the failure path below.
                    if (result == null) {
                        throw new IOException("Download failed: " + filename);
                    }
                    Intent intent = new Intent();
                    PendingIntent pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), 0, intent, 0);
                    notification = new Notification(R.drawable.ic_file_download, "Downloading file", System.currentTimeMillis());
                    // Auto-cancel removes the notice when it is tapped.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.contentView = new RemoteViews(mContext.getApplicationContext().getPackageName(), R.layout.upload_completed);
                    notification.contentIntent = pendingIntent;
                    notification.contentView.setTextViewText(R.id.status_text, "Theme Downloading Successfully");
                    notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloaded : " + filename.replace("%20", " "));
                    notificationManager = (NotificationManager) mContext.getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                    // Fixed id: one completion notice at a time.
                    notificationManager.notify(android.R.attr.id, notification);
                    notifyDataSetChanged();
                    File ThemeByte = new File(path + SDCardPath + frames + CategoryName + "/temp/" + filename);
                    // Extraction on the UI thread into the category folder.
                    unzip(ThemeByte, path + SDCardPath + frames + CategoryName + "/");
                    ThemeByte.delete();
                    // Pops the finished head after a successful unzip.
                    stack.remove(0);
                    if (stack.size() > 0) {
                        if (cd.isConnectingToInternet()) {
                            String PipName = arrayList.get(stack.get(0)).getDirName();
                            PipName = PipName.trim().replaceAll(" ", "%20");
                            // Next download uses row 0's category as folder.
                            new DownloadPipFrame(appPrefs.getCreativeURL() + PhotoFrame + PipName, PipName.replace(" ", "%20"), arrayList.get(0).getCategoryName().replaceAll(" ", "")).execute();
                        } else {
                            currentDownloadingFlag = false;
                        }
                    } else {
                        currentDownloadingFlag = false;
                        Log.e("Test D", "Services Stop");
                    }
                } catch (Exception e) {
                    // Failure drops the head, rebinds, deletes the temp zip and clears the flag.
                    stack.remove(0);
                    notifyDataSetChanged();
                    e.printStackTrace();
                    new File(path + SDCardPath + frames + CategoryName + "/temp/" + filename).delete();
                    currentDownloadingFlag = false;
                }
            }
        }

        /**
         * Same extraction rules as LightLikesAdapter.unzip.
         */
        public void unzip(File zipfile, String directory) throws IOException {
            ZipInputStream zis =
                    new ZipInputStream(new BufferedInputStream(new FileInputStream(zipfile)));
            try {
                ZipEntry ze;
                int count;
                byte[] buffer = new byte[8192];
                while ((ze = zis.getNextEntry()) != null) {
                    // Entry path resolved under directory and checked below.
                    File file = new File(directory, ze.getName());
                    // skip entries that would end up outside the target directory
                    if (!file.getCanonicalPath().startsWith(new File(directory).getCanonicalPath() + File.separator))
                        continue;
                    File dir = ze.isDirectory() ? file : file.getParentFile();
                    if (!dir.isDirectory() && !dir.mkdirs())
                        throw new FileNotFoundException("Failed to ensure directory: " +
                                dir.getAbsolutePath());
                    // Folder entries only create the folder.
                    if (ze.isDirectory())
                        continue;
                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                        // Copies until the current entry ends.
                        while ((count = zis.read(buffer)) != -1)
                            fout.write(buffer, 0, count);
                    } finally {
                        fout.close();
                    }
                }
            } finally {
                zis.close();
            }
        }

    }

    /**
     * LensFlare version of LightLikesAdapter, with getLensFlairURL as the base for previews and
     * zips; its grid has two columns.
     */
    public class TypoGraphyAdapter extends RecyclerView.Adapter<TypoGraphyAdapter.ViewHolder> {


        /**
         * Tile views from pip_home_sub_adapter_layout.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView, download_icon, lock;
            FrameLayout LL_Progress;
            TextView txtTName;
            CardView card_view;

            public ViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                this.lock = (ImageView) itemView.findViewById(R.id.lock);
                this.card_view = (CardView) itemView.findViewById(R.id.card_view);
                txtTName = (TextView) itemView.findViewById(R.id.txtTName);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((width * 4) / 100, (width * 4) / 100);
                layoutParams.setMargins((width * 1) / 100, (width * 1) / 100, (width * 1) / 100, 0);
            }
        }

        private Context mContext;
        private ArrayList<ShimmerBean> arrayList;
        Display display;
        private Activity activity;
        int height, width, w, h;
        private ConnectionDetector cd;
        AppPrefs appPrefs;
        /**
         * Last tapped position, read by the ad callbacks when they fire.
         */
        int pos;
        public ProgressDialog progressDialog;
        RewardedVideoAd mRewardedVideoAd;
        private com.facebook.ads.InterstitialAd interstitialAd;
        private com.google.android.gms.ads.InterstitialAd interstitial;
        NotificationManager notificationManager;
        Notification notification;

        /**
         * Casts the context to Activity for the display size.
         */
        public TypoGraphyAdapter(Context context, ArrayList<ShimmerBean> _arrayList) {
            this.mContext = context;
            this.arrayList = _arrayList;
            this.activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading Video AD...");
            progressDialog.setTitle("Advertisement");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            height = display.getHeight();
            cd = new ConnectionDetector(context);
            appPrefs = new AppPrefs(mContext);
            width = display.getWidth();
            // w and h: 45 and 70 percent of the screen width.
            w = (width * 45) / 100;
            h = (width * 70) / 100;
        }

        @Override
        public TypoGraphyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Same row layout as the LightLeaks, BokehEffects and PhotoFilters grids.
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_home_sub_adapter_layout, parent, false);
            mContext = parent.getContext();
            TypoGraphyAdapter.ViewHolder viewHolder = new TypoGraphyAdapter.ViewHolder(rowView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final TypoGraphyAdapter.ViewHolder holder, final int position) {
            try {
                // Preview size reapplied on every bind.
                holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(w, h));
                holder.card_view.setVisibility(View.VISIBLE);
                // Flag "1" shows the lock; other values show the download icon unless the theme is
                // on disk.
                if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                    holder.lock.setVisibility(View.VISIBLE);
                } else {
                    holder.lock.setVisibility(View.GONE);
                    holder.download_icon.setVisibility(View.VISIBLE);
                }
                holder.txtTName.setText(arrayList.get(position).getDirName().replace(".zip", ""));
                String path = Environment.getExternalStorageDirectory().toString();
                // Folder relative to the storage root where the theme is extracted.
                String FilePath = SDCardPath + frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                try {
                    // A local .webp or .jpg preview means the theme is installed.
                    if (isFileFound(FilePath, arrayList.get(position).getDirName().replaceAll(".zip", ".webp")) || isFileFound(FilePath, arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"))) {
                        holder.download_icon.setVisibility(View.GONE);
                        File imgFileFrame = new File(path + SDCardPath + frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".webp"));
                        if (imgFileFrame.exists()) {
                            Uri bmpUriFrame = Uri.fromFile(imgFileFrame);
                            holder.imageView.setImageURI(bmpUriFrame);
                        } else {
                            File imgFileFrame1 = new File(path + SDCardPath + frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                            Uri bmpUriFrame = Uri.fromFile(imgFileFrame1);
                            holder.imageView.setImageURI(bmpUriFrame);
                        }
                    } else {
                        // Remote preview from the LensFlare base URL; this adapter logs no path
                        // before loading.
                        Picasso.with(mContext).load(appPrefs.getLensFlairURL() + Preview + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg").replaceAll(" ", "%20")).into(holder.imageView);
                    }
                    // Overlay for queued positions.
                    if (stack.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.LL_Progress.setVisibility(View.GONE);
                    }
                    // The tag carries the position into onClick.
                    holder.imageView.setTag("" + position);
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                final MaterialStyledDialog.Builder dialogHeader_3 = new MaterialStyledDialog.Builder(mContext)
                                        .setHeaderDrawable(R.drawable.header)
                                        .setIcon(R.drawable.ic_lock_outline_black_24dp)
                                        .withDialogAnimation(true)
                                        .setTitle("Unlock Themes")
                                        .setDescription("Show Video Advertisement and Unlock This Theme Absolutely Free.")
                                        .setPositiveText("Show Ad")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog mMaterialDialog, @NonNull DialogAction dialogAction) {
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
                                // Set before the lock check so an unlock targets this row.
                                pos = Integer.parseInt(view.getTag().toString());
                                if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                                    dialogHeader_3.show();
                                } else {
                                    int defPos = Integer.parseInt(view.getTag().toString());
                                    // def.json present: save the theme name and open the gallery
                                    // picker.
                                    if (isFileFound(SDCardPath + frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ""), "def.json")) {
                                        appPrefs.setPipName(arrayList.get(position).getDirName().replace(".zip", ""));
                                        pickFromGallery();
                                        // Same pair as the LightLeaks, BokehEffects and
                                        // PhotoFilters adapters.
                                        ModulePreviewActivity.counter = 2;
                                        ModulePreviewActivity.Cat = 1;
                                    } else {
                                        // Optional five-second ad spinner before queuing.
                                        if (loadcounter()) {
                                            progressDialog = new ProgressDialog(mContext);
                                            progressDialog.setMessage("Loading AD...");
                                            progressDialog.setTitle("Advertisement");
                                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                            new Thread(new Runnable() {
                                                public void run() {
                                                    try {
                                                        Thread.sleep(5000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    progressDialog.dismiss();
                                                }
                                            }).start();
                                            AddOptimization.loadADAudiounce();
                                        }
                                        // Each position is queued once.
                                        if (!stack.contains(defPos)) {
                                            stack.add(defPos);
                                        }
                                        // A task starts only when none is running for this
                                        // adapter.
                                        if (!currentDownloadingFlag) {
                                            currentDownloadingFlag = true;
                                            String PipName = arrayList.get(stack.get(0)).getDirName();
                                            PipName = PipName.trim().replaceAll(" ", "%20");
                                            // URL from the LensFlare base, PhotoFrame and the
                                            // encoded head zip name.
                                            new DownloadPipFrame(appPrefs.getLensFlairURL() + PhotoFrame + PipName, PipName.replace(" ", "%20"), arrayList.get(position).getCategoryName().replaceAll(" ", "")).execute();
                                        }
                                        holder.LL_Progress.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Starts the unlock chain with a rewarded video.
         */
        public void loadADRewarded() {
            AddLoadedFlag = true;
            loadRewardedAd();
        }

        private void loadRewardedAd() {
            // rewardFlag reset for this attempt.
            rewardFlag = false;
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
            mRewardedVideoAd.loadAd(CommonUtilities.AM_REWARDED, new AdRequest.Builder().addTestDevice(TestDeviceID).build());
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.e("vid", "onRewardedVideoAdLoaded()");
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
                    // Failure dialog without a reward, success dialog with one.
                    if (!rewardFlag) {
                        final MaterialStyledDialog.Builder dialogfailed = new MaterialStyledDialog.Builder(mContext)
                                .setHeaderDrawable(R.drawable.header)
                                .setIcon(R.drawable.ic_lock_outline_black_24dp)
                                .withDialogAnimation(true)
                                .setTitle("Unlock Failed")
                                .setDescription("Sorry! Do Not Skip Video Ad \n" +
                                        "Kindly complete Video Ad to Unlock Themes. " +
                                        "Skip Video Ad will Not Unlock This Theme.\n")
                                .setNegativeText("Cancel")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        AddOptimization addOptimization = new AddOptimization(mContext);
                                        addOptimization.loadADAudiounce();
                                    }
                                })
                                .setPositiveText("Show Again")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        progressDialog.show();
                                        loadADRewarded();
                                    }
                                });
                        dialogfailed.show();
                    } else {
                        final MaterialStyledDialog.Builder dialogsuccess = new MaterialStyledDialog.Builder(mContext)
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
                    // Reward received: unlock pos.
                    rewardFlag = true;
                    unlockThemes(pos);
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    // Falls back to the com.facebook.ads interstitial.
                    loadInterstitialAd();
                    Log.e("vid", "onRewardedVideoAdFailedToLoad()");
                }
            });
        }

        public void loadInterstitialAd() {
            // New interstitial for each fallback.
            interstitialAd = new com.facebook.ads.InterstitialAd(mContext, BG_Intertitial_KEY);
            interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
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
                    displayAdMobInAd();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A loaded interstitial unlocks the row at once.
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

        public void displayAdMobInAd() {
            try {
                interstitial = new com.google.android.gms.ads.InterstitialAd(mContext);
                interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(TestDeviceID).build();
            // Google interstitial request; the listener is attached just after.
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("AM", "Add Error");
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // No ad loaded anywhere: AddLoadedFlag clears and the row stays locked.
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
                    // Shows the loaded ad and unlocks pos.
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
         * Shows only a loaded interstitial; exceptions are dropped.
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
         * In-memory flag on pos, database update for currentPosition; every caller passes pos.
         */
        public void unlockThemes(int currentPosition) {
            arrayList.get(pos).setFlag("0");
            databaseAdapter.updateToDatabase("" + arrayList.get(currentPosition).getID());
            notifyDataSetChanged();
        }

        String Pipid;
        private long totalSize = 0;
        private URLConnection urlconnection;
        private URL url;
        private int FileSize;
        private InputStream inputstream;
        private OutputStream outputstream;
        private byte[] dataArray;
        public int currentProgress;
        /**
         * Same flags as in the other adapters, declared in a different order.
         */
        boolean rewardFlag = false;
        public boolean AddLoadedFlag = false;
        /**
         * Gates task starts so one download runs at a time for this adapter.
         */
        boolean currentDownloadingFlag = false;

        /**
         * Ensures the temp folder exists and returns the zip's target path.
         */
        public String isDirFound(String filename, String CategoryName) {
            String path = Environment.getExternalStorageDirectory().toString();
            File folder = new File(path + SDCardPath + frames + CategoryName + "/temp/");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String filePath = Environment.getExternalStorageDirectory() + SDCardPath + frames + CategoryName + "/temp/" + filename;
            return filePath;
        }

        /**
         * Download task for LensFlare zips, chaining through getLensFlairURL.
         */
        public class DownloadPipFrame extends AsyncTask<String, String, String> {
            String MainURL;
            String filename, CategoryName;

            public DownloadPipFrame(String Url, String _filename, String _CategoryName) {
                this.MainURL = Url;
                this.filename = _filename;
                this.CategoryName = _CategoryName;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... aurl) {
                try {
                    // Offline start returns null unless the zip is already in temp.
                    if (cd.isConnectingToInternet()) {
                        File imgFile = new File(path + SDCardPath + frames + CategoryName + "/temp/" + filename);
                        // An existing temp zip is unzipped without downloading.
                        if (!imgFile.exists()) {
                            Log.e("Preview ", "Downloaded ... ");
                            int count;
                            dataArray = new byte[1024];
                            url = new URL(MainURL);
                            urlconnection = url.openConnection();
                            urlconnection.connect();
                            // Length from the first connection; the body uses a second one.
                            FileSize = urlconnection.getContentLength();
                            inputstream = new BufferedInputStream(url.openStream());
                            outputstream = new FileOutputStream(isDirFound(filename, CategoryName));
                            while ((count = inputstream.read(dataArray)) != -1) {
                                totalSize += count;
                                // 600 of 2400 bytes gives 25 percent.
                                int currentProgress = (int) ((totalSize * 100) / FileSize);
                                publishProgress("" + currentProgress);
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
                    // A transfer that broke off is a failure: its streams are closed and the
                    // count starts again for the next download.
                    closeStreams(outputstream, inputstream);
                    totalSize = 0;
                    return null;
                }
                return new File(path + SDCardPath + frames + CategoryName + "/temp/" + filename).exists() ? MainURL : null;
            }

            @Override
            protected void onProgressUpdate(String... progress) {
                // Latest percentage, set on the UI thread.
                currentProgress = Integer.parseInt(progress[0]);
            }

            @SuppressLint("NewApi")
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // A failed download (null) takes the failure path below.
                    if (result == null) {
                        throw new IOException("Download failed: " + filename);
                    }
                    Intent intent = new Intent();
                    // Empty intent with request code 0 as content intent.
                    PendingIntent pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), 0, intent, 0);
                    notification = new Notification(R.drawable.ic_file_download, "Downloading file", System.currentTimeMillis());
                    // Auto-cancel removes the notice on tap.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.contentView = new RemoteViews(mContext.getApplicationContext().getPackageName(), R.layout.upload_completed);
                    notification.contentIntent = pendingIntent;
                    notification.contentView.setTextViewText(R.id.status_text, "Theme Downloading Successfully");
                    notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloaded : " + filename.replace("%20", " "));
                    notificationManager = (NotificationManager) mContext.getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                    // Fixed id, so each completion replaces the last notice.
                    notificationManager.notify(android.R.attr.id, notification);
                    notifyDataSetChanged();
                    File ThemeByte = new File(path + SDCardPath + frames + CategoryName + "/temp/" + filename);
                    // Unzips on the UI thread into the category folder.
                    unzip(ThemeByte, path + SDCardPath + frames + CategoryName + "/");
                    ThemeByte.delete();
                    // The finished head leaves the queue.
                    stack.remove(0);
                    if (stack.size() > 0) {
                        if (cd.isConnectingToInternet()) {
                            String PipName = arrayList.get(stack.get(0)).getDirName();
                            PipName = PipName.trim().replaceAll(" ", "%20");
                            // Next download with row 0's category as folder.
                            new DownloadPipFrame(appPrefs.getLensFlairURL() + PhotoFrame + PipName, PipName.replace(" ", "%20"), arrayList.get(0).getCategoryName().replaceAll(" ", "")).execute();
                        } else {
                            // Offline: the queue waits for a new tap.
                            currentDownloadingFlag = false;
                        }
                    } else {
                        currentDownloadingFlag = false;
                        Log.e("Test D", "Services Stop");
                    }
                } catch (Exception e) {
                    // Failure drops the head, rebinds, deletes the temp zip and clears the flag.
                    stack.remove(0);
                    notifyDataSetChanged();
                    e.printStackTrace();
                    new File(path + SDCardPath + frames + CategoryName + "/temp/" + filename).delete();
                    currentDownloadingFlag = false;
                }
            }
        }

        /**
         * Same extraction rules as LightLikesAdapter.unzip.
         */
        public void unzip(File zipfile, String directory) throws IOException {
            ZipInputStream zis =
                    new ZipInputStream(new BufferedInputStream(new FileInputStream(zipfile)));
            try {
                ZipEntry ze;
                int count;
                byte[] buffer = new byte[8192];
                while ((ze = zis.getNextEntry()) != null) {
                    // Entry resolved under directory, then checked against its canonical path.
                    File file = new File(directory, ze.getName());
                    // skip entries that would end up outside the target directory
                    if (!file.getCanonicalPath().startsWith(new File(directory).getCanonicalPath() + File.separator))
                        continue;
                    // Folder entries create themselves; file entries create their parent.
                    File dir = ze.isDirectory() ? file : file.getParentFile();
                    // A folder that cannot be created ends the unzip with FileNotFoundException.
                    if (!dir.isDirectory() && !dir.mkdirs())
                        throw new FileNotFoundException("Failed to ensure directory: " +
                                dir.getAbsolutePath());
                    if (ze.isDirectory())
                        continue;
                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                        // Copies until read returns -1 for this entry.
                        while ((count = zis.read(buffer)) != -1)
                            fout.write(buffer, 0, count);
                    } finally {
                        fout.close();
                    }
                }
            } finally {
                zis.close();
            }
        }

    }

    /**
     * Adapter positions waiting for download, head first; created in onCreateView and read and
     * changed by the attached adapter. Index 0 is the item whose DownloadPipFrame is running or
     * about to run, and onPostExecute removes it when that task ends.
     */
    private ArrayList<Integer> stack;

}
