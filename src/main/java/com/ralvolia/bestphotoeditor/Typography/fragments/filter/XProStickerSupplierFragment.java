/*
 * Shows a vertical list of sticker or "ABC" categories and hands the chosen category to a child
 * download screen. onCreateView inflates the layout and stores the views, the context and a
 * DatabaseAdapter in static fields. It also adds a StickersDownloadFragment into the
 * BackGroundFragment frame and starts a banner ad. The static BindData reads those fields, so it
 * has to run after onCreateView, and it picks its category query from
 * XProFinalImageFragment.CategoryName. Each row checks external storage for a downloaded
 * banner.jpg to choose between a local image labelled "Done" and a remote image labelled "Free".
 * Tapping a "Free" row empties the temp folder, hides the list, shows the download frame and asks
 * StickersDownloadFragment to bind that category.
 */
package com.ralvolia.bestphotoeditor.Typography.fragments.filter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvolia.bestphotoeditor.Adapter.DatabaseAdapter;
import com.ralvolia.bestphotoeditor.Bean.StickerCategoryBean;
import com.ralvolia.bestphotoeditor.R;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class XProStickerSupplierFragment extends Fragment {
    /**
     * Static so that the static BindData can query categories without a fragment instance; it is
     * assigned in onCreateView.
     */
    static DatabaseAdapter databaseAdapter;
    /**
     * Activity context captured in onCreateView and given to the layout manager and adapter that
     * BindData creates.
     */
    static Context mContext;
    static RecyclerView background_category_recycler;
    /**
     * Public and static so other classes can reach the current adapter; every BindData call
     * replaces it with a new one.
     */
    public static StickerCategoryAdapter stickerCategoryAdapter;
    static ArrayList<StickerCategoryBean> backgroundGroupBeans;
    static LinearLayoutManager gridLayoutManager;

    /**
     * Frame that holds the child StickersDownloadFragment. It is shown when a "Free" row is
     * tapped, at the same moment RL_SupplierMainFragment is hidden.
     */
    public static FrameLayout BackGroundFragment;
    public static RelativeLayout RL_SupplierMainFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xpro_fragment_sticker_supplier, container, false);
        // On an exception here the inflated view is still returned, and it may be only partly set
        // up.
        try {
            getActivity().setTitle("Sticker Supplier");
            background_category_recycler = (RecyclerView) rootView.findViewById(R.id.background_category_recycler);

            RL_SupplierMainFragment = (RelativeLayout) rootView.findViewById(R.id.RL_SupplierMainFragment);
            BackGroundFragment = (FrameLayout) rootView.findViewById(R.id.BackGroundFragment);

            // The shared header's Done button has no use on this screen, so it is hidden.
            LinearLayout LL_Done = (LinearLayout) rootView.findViewById(R.id.LL_Done);
            LL_Done.setVisibility(View.GONE);

            databaseAdapter = new DatabaseAdapter(getActivity());
            mContext = getActivity();
            // The download fragment is added now and stays behind the list until a row is tapped;
            // the row click handlers then call its static members.
            getChildFragmentManager().beginTransaction().add(R.id.BackGroundFragment, new StickersDownloadFragment()).commit();
            AddContainer(rootView);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }


    /**
     * Builds a smart banner and adds it to adViewContainer only once the ad has loaded, so nothing
     * is placed in the container before onAdLoaded fires.
     */
    private void AddContainer(View view) {
        try {

            RelativeLayout adViewContainer;
            AdView adView = new AdView(getActivity());
            adView.setAdSize(AdSize.SMART_BANNER);

            adViewContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
            adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(CommonUtilities.TestDeviceID)
                    .build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        // Clearing the container first keeps exactly one ad child if onAdLoaded
                        // fires again, for example on an ad refresh; without it the view would be
                        // added a second time while it still has a parent.
                        adViewContainer.removeAllViews();
                        adViewContainer.addView(adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from scratch on each call, with a new layout manager, a new list and a new
     * adapter. The value "Sticker" selects getAllStickerCategory, and any other value of
     * CategoryName selects getAllABCCategory. The method reads static fields that onCreateView
     * sets, so it must run after that.
     */
    public static void BindData() {
        if (XProFinalImageFragment.CategoryName.equals("Sticker")) {
            gridLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            background_category_recycler.setLayoutManager(gridLayoutManager);
            background_category_recycler.setItemAnimator(new DefaultItemAnimator());

            // A fresh list is filled instead of reusing the previous one, so the old adapter keeps
            // its own data.
            backgroundGroupBeans = new ArrayList<>();

            backgroundGroupBeans.addAll(databaseAdapter.getAllStickerCategory());

            stickerCategoryAdapter = new StickerCategoryAdapter(backgroundGroupBeans, mContext);
            background_category_recycler.setAdapter(stickerCategoryAdapter);
        } else {
            gridLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            background_category_recycler.setLayoutManager(gridLayoutManager);
            background_category_recycler.setItemAnimator(new DefaultItemAnimator());

            backgroundGroupBeans = new ArrayList<>();

            backgroundGroupBeans.addAll(databaseAdapter.getAllABCCategory());
            stickerCategoryAdapter = new StickerCategoryAdapter(backgroundGroupBeans, mContext);
            background_category_recycler.setAdapter(stickerCategoryAdapter);
        }

    }

    /**
     * Static nested adapter, so it holds no fragment instance and reaches the shared views through
     * the outer class's static fields.
     */
    public static class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {

        public ArrayList<StickerCategoryBean> dataSet;
        private Context mContext;

        public StickerCategoryAdapter(ArrayList<StickerCategoryBean> data, Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_supplier_list, parent, false);


            MyViewHolder myViewHolder = new MyViewHolder(view);

            return myViewHolder;

        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            try {

                // The category name is used three ways: as the display text, as the tag on both
                // clickable views (read back as CID on click), and as a folder and URL segment.
                final String CategoryName = dataSet.get(listPosition).getCategoryName();

                // Concatenating with "" makes the tag a String; a null name would become the text
                // "null".
                holder.imageView.setTag("" + dataSet.get(listPosition).getCategoryName());
                holder.RL_TextMore.setTag("" + dataSet.get(listPosition).getCategoryName());

                holder.txtThemeName.setText("" + CategoryName);
                // The icon is made visible on every bind because a recycled holder may still carry
                // GONE from a downloaded row.
                holder.download_icon.setVisibility(View.VISIBLE);

                if (XProFinalImageFragment.CategoryName.equals("Sticker")) {
                    // A banner.jpg reported by CommonUtilities.isStickersFound marks the whole
                    // category as downloaded; the file shown is external storage +
                    // StickerSDCardPath + name + "/banner.jpg".
                    if (CommonUtilities.isStickersFound(CategoryName, "banner.jpg")) {
                        holder.download_icon.setVisibility(View.GONE);
                        // The "Done" or "Free" text is what the click handlers test later, so this
                        // label also records the row's download state.
                        holder.free.setText("Done");
                        holder.txtSimilarThemeMore.setText("Downloaded");

                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + CommonUtilities.StickerSDCardPath + CategoryName + "/" + "banner.jpg");
                        Uri bmpUriFrame = Uri.fromFile(file);
                        //Show the downloaded banner in the imageview
                        holder.imageView.setImageURI(bmpUriFrame);
                    } else {
                        holder.free.setText("Free");
                        holder.txtSimilarThemeMore.setText("Tap to download");
                        // Spaces become %20 so the name fits in the URL; for example "Happy
                        // Birthday" loads StickerUrl + "Stickers/Happy%20Birthday/banner.jpg". No
                        // other character is escaped.
                        Picasso.with(mContext).load(CommonUtilities.StickerUrl + "Stickers/" + CategoryName.replaceAll(" ", "%20") + "/banner.jpg").into(holder.imageView);
                    }
                } else {
                    // ABC categories sit one folder deeper: locally under "abc/", and remotely
                    // under "ABC/".
                    if (CommonUtilities.isStickersFound("abc/" + CategoryName, "banner.jpg")) {
                        holder.download_icon.setVisibility(View.GONE);
                        holder.free.setText("Done");
                        holder.txtSimilarThemeMore.setText("Downloaded");

                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + CommonUtilities.StickerSDCardPath + "abc" + "/" + CategoryName + "/" + "banner.jpg");
                        Uri bmpUriFrame = Uri.fromFile(file);
                        //Show the downloaded banner in the imageview
                        holder.imageView.setImageURI(bmpUriFrame);
                    } else {
                        holder.free.setText("Free");
                        holder.txtSimilarThemeMore.setText("Tap to download");
                        Picasso.with(mContext).load(CommonUtilities.StickerUrl + "ABC/" + CategoryName.replaceAll(" ", "%20") + "/banner.jpg").into(holder.imageView);
                    }
                }


                // The image and the text area run the same logic, and each reads the category from
                // its own tag, so a change to one handler must be copied to the other.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Only a row whose label is "Free" opens the download screen. Any
                            // other label just shows a toast.
                            if (holder.free.getText().toString().equals("Free")) {

                                String CID = v.getTag().toString();
                                // Files directly inside the temp folder under StickerSDCardPath
                                // are deleted before the new category is bound; the folder itself
                                // stays.
                                File dir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath + "temp");
                                if (dir.isDirectory()) {
                                    String[] children = dir.list();
                                    for (String aChildren : children) {
                                        new File(dir, aChildren).delete();
                                    }
                                }

                                XProFinalImageFragment.Counter = 10;

                                // Switches from the list to the download frame inside this
                                // fragment rather than opening another screen.
                                RL_SupplierMainFragment.setVisibility(View.GONE);
                                BackGroundFragment.setVisibility(View.VISIBLE);

                                StickersDownloadFragment.btnDownload.setText("Download");
                                // CID is the category name taken from the tag, not a database id.
                                StickersDownloadFragment.BindStickerDataByCategory(CID);
                            } else {
                                // Every label other than "Free", which here means "Done", only
                                // reports that the category is already downloaded.
                                Toast.makeText(mContext, dataSet.get(listPosition).getCategoryName() + " Downloaded", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                holder.RL_TextMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (holder.free.getText().toString().equals("Free")) {

                                String CID = v.getTag().toString();
                                File dir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath + "temp");
                                if (dir.isDirectory()) {
                                    String[] children = dir.list();
                                    for (String aChildren : children) {
                                        new File(dir, aChildren).delete();
                                    }
                                }

                                XProFinalImageFragment.Counter = 10;

                                RL_SupplierMainFragment.setVisibility(View.GONE);
                                BackGroundFragment.setVisibility(View.VISIBLE);

                                StickersDownloadFragment.btnDownload.setText("Download");
                                StickersDownloadFragment.BindStickerDataByCategory(CID);
                            } else {
                                Toast.makeText(mContext, dataSet.get(listPosition).getCategoryName() + " Downloaded", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        /**
         * Keeps the row views found once per inflated row so that onBindViewHolder can reuse them;
         * country_photo is the banner image.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView txtThemeName;
            TextView free;
            ImageView download_icon;
            TextView txtSimilarThemeMore;
            RelativeLayout RL_TextMore;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.country_photo);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                txtThemeName = (TextView) itemView.findViewById(R.id.txtThemeName);
                RL_TextMore = (RelativeLayout) itemView.findViewById(R.id.RL_TextMore);
                free = (TextView) itemView.findViewById(R.id.free);
                txtSimilarThemeMore = (TextView) itemView.findViewById(R.id.txtSimilarThemeMore);
            }
        }

    }
}
