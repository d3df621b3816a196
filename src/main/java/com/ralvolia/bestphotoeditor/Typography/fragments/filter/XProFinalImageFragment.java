/*
 * Final editing step for CommonUtilities.FinalBitmap. A filter redraws FinalBitmap through a
 * ColorMatrix into filterBitmap, and showImage shows filterBitmap blurred by blurRadius, so the
 * filter and the blur can be changed independently. Stickers and texts are separate views in
 * FL_Stickers over the image, and only the save step flattens them. onCreateView resets all static
 * state, so each visit starts unfiltered, unblurred, on the main menu and with no current text.
 * Panels are switched only through showPanel, which records Counter; both the Next button and the
 * shared SeekBar decide what to do from that number.
 */
package com.ralvolia.bestphotoeditor.Typography.fragments.filter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvolia.bestphotoeditor.Adapter.DatabaseAdapter;
import com.ralvolia.bestphotoeditor.Bean.StickerCategoryBean;
import com.ralvolia.bestphotoeditor.R;
import com.ralvolia.bestphotoeditor.Utils.CommonUtilities;
import com.ralvolia.bestphotoeditor.multiTouchLib.MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Last editor screen: shows CommonUtilities.FinalBitmap with filters, blur, stickers, ABC letters
 * and texts, and saves the result. One bottom panel is shown at a time; Counter names the open
 * panel and TypoPhotoFrameActivity.onBackPressed walks it back, so the panels are static fields.
 */
public class XProFinalImageFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Values set in this class: 0 main menu, 1 filter menu, 2 blur, 3 sticker categories, 4
     * stickers of one category, 5 text menu, 6 text colour, 7 text shadow, 8 fonts, 9 pack
     * download, 11 ABC categories, 12 filter list.
     */
    public static int Counter = 0;
    /**
     * "Sticker" while the sticker panels are open, "ABC" for the letters; read by
     * XProStickerSupplierFragment.
     */
    public static String CategoryName = "Sticker";
    /**
     * Next on the main menu; showPanel turns it into a tick.
     */
    public static ImageView imgButtonImage;
    public static View imgTextClose, LL_FilterMainMenu, LL_MainMenu, fragment_Blur, StickerCategory,
            Sticker_recycler_view, LL_TextMainLayout, top_recycler_view, Fonts_recycler_view,
            DownloadFragment, MainContainerArea, LL_FilterSubMenu, LL_FilterMenu;
    /**
     * Set in onCreateView and used by the static listeners and animations, so none of them may run
     * before a view has been created.
     */
    private static Activity mContext;
    /**
     * Shared by flyOut and flyIn, and each call replaces it.
     */
    private static Animation animation;
    static DatabaseAdapter databaseAdapter;
    static RecyclerView Category_recycler_view;
    static FrameLayout FL_Stickers;
    static ImageView imgMain;
    /**
     * The text that the colour, shadow and font panels change: the one added last. It is null
     * before the first add and after a close.
     */
    static TextView currentText;
    EditText edtText;
    SeekBar seekBar;
    /**
     * FinalBitmap with the chosen filter; the blur is applied on top of it.
     */
    static Bitmap filterBitmap;
    /**
     * 0 means no blur; showImage then shows filterBitmap as is.
     */
    static int blurRadius = 0;

    /**
     * Row 0 fills the Classic list and row 1 the Colour list. The names must match the case labels
     * in filterClick; "Original", and any name without a case, keeps the identity matrix.
     */
    static final String[][] FILTERS = {{"Original", "Mono", "Sepia", "Invert"}, {"Warm", "Cool", "Vivid"}};
    /**
     * Boxed Integer so the list can hold them as Objects; PanelAdapter recognises colour items
     * with instanceof Integer.
     */
    static final Integer[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
    static final Typeface[] FONTS = {Typeface.DEFAULT, Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE, Typeface.DEFAULT_BOLD};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xpro_final_image_fragment, container, false);
        mContext = getActivity();
        databaseAdapter = new DatabaseAdapter(getActivity());
        // The static state is reset, since it would otherwise carry over from an earlier visit to
        // this screen.
        Counter = 0;
        CategoryName = "Sticker";
        currentText = null;
        blurRadius = 0;
        // No filter at the start, so the image shown is FinalBitmap itself.
        filterBitmap = CommonUtilities.FinalBitmap;

        imgButtonImage = rootView.findViewById(R.id.imgButtonImage);
        imgTextClose = rootView.findViewById(R.id.imgTextClose);
        MainContainerArea = rootView.findViewById(R.id.MainContainerArea);
        imgMain = rootView.findViewById(R.id.imgMain);
        FL_Stickers = rootView.findViewById(R.id.FL_Stickers);
        DownloadFragment = rootView.findViewById(R.id.DownloadFragment);
        LL_MainMenu = rootView.findViewById(R.id.LL_MainMenu);
        LL_FilterMainMenu = rootView.findViewById(R.id.LL_FilterMainMenu);
        LL_FilterMenu = rootView.findViewById(R.id.LL_FilterMenu);
        LL_FilterSubMenu = rootView.findViewById(R.id.LL_FilterSubMenu);
        fragment_Blur = rootView.findViewById(R.id.fragment_Blur);
        StickerCategory = rootView.findViewById(R.id.StickerCategory);
        Category_recycler_view = rootView.findViewById(R.id.Category_recycler_view);
        Sticker_recycler_view = rootView.findViewById(R.id.Sticker_recycler_view);
        LL_TextMainLayout = rootView.findViewById(R.id.LL_TextMainLayout);
        edtText = rootView.findViewById(R.id.edtText);
        top_recycler_view = rootView.findViewById(R.id.top_recycler_view);
        Fonts_recycler_view = rootView.findViewById(R.id.Fonts_recycler_view);
        // The blur panel is the SeekBar itself, so showing the panel shows the bar. The same bar
        // also sets the text shadow.
        seekBar = (SeekBar) fragment_Blur;
        seekBar.setOnSeekBarChangeListener(this);

        for (RecyclerView recyclerView : new RecyclerView[]{Category_recycler_view, (RecyclerView) Sticker_recycler_view, (RecyclerView) top_recycler_view, (RecyclerView) Fonts_recycler_view}) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        }
        ((RecyclerView) top_recycler_view).setAdapter(new PanelAdapter(new ArrayList<Object>(Arrays.asList(COLORS)), colorClick));
        ((RecyclerView) Fonts_recycler_view).setAdapter(new PanelAdapter(new ArrayList<Object>(Arrays.asList(FONTS)), fontClick));

        for (int id : new int[]{R.id.imgButtonImage, R.id.imgTextClose, R.id.txtFilter, R.id.txtBlur, R.id.txtSticker, R.id.txtText,
                R.id.txtABC, R.id.txtClassic, R.id.txtColour, R.id.txtMore, R.id.txtAdd, R.id.txtTextColour, R.id.txtShadow, R.id.txtFont}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        imgMain.setImageBitmap(filterBitmap);

        // The pack list of the download panel; it hosts StickersDownloadFragment itself.
        getChildFragmentManager().beginTransaction().add(R.id.DownloadFragment, new XProStickerSupplierFragment()).commit();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgButtonImage:
                // Next on the main menu saves; the tick of a panel closes it like back does.
                if (Counter == 0) {
                    saveImage();
                } else {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.imgTextClose:
                // Removes only currentText. Texts added earlier stay in FL_Stickers.
                FL_Stickers.removeView(currentText);
                currentText = null;
                imgTextClose.setVisibility(View.GONE);
                break;
            case R.id.txtFilter:
                showPanel(LL_MainMenu, LL_FilterMainMenu, 1);
                break;
            case R.id.txtBlur:
                showPanel(LL_MainMenu, fragment_Blur, 2);
                // showPanel has already set Counter to 2, so if setProgress reports a change,
                // onProgressChanged treats it as a blur and not as a shadow.
                seekBar.setProgress(blurRadius);
                break;
            case R.id.txtSticker:
                // Set before listing, so categoryClick, the supplier and the download page read
                // the sticker tables and folders.
                CategoryName = "Sticker";
                StickerCategoryData();
                showPanel(LL_MainMenu, StickerCategory, 3);
                break;
            case R.id.txtText:
                // The close button appears only when there is a text to remove.
                imgTextClose.setVisibility(currentText == null ? View.GONE : View.VISIBLE);
                showPanel(LL_MainMenu, LL_TextMainLayout, 5);
                break;
            case R.id.txtABC:
                CategoryName = "ABC";
                ABCCategoryData();
                showPanel(LL_MainMenu, StickerCategory, 11);
                break;
            case R.id.txtClassic:
            case R.id.txtColour:
                LinearLayout subMenu = (LinearLayout) LL_FilterSubMenu;
                subMenu.removeAllViews();
                // Classic shows row 0 of FILTERS and Colour shows row 1. The list is rebuilt on
                // each opening, so items never pile up.
                for (String name : FILTERS[v.getId() == R.id.txtClassic ? 0 : 1]) {
                    TextView item = (TextView) LayoutInflater.from(mContext).inflate(R.layout.xpro_panel_item, subMenu, false);
                    item.setText(name);
                    item.setOnClickListener(filterClick);
                    subMenu.addView(item);
                }
                showPanel(LL_FilterMenu, LL_FilterSubMenu, 12);
                break;
            case R.id.txtMore:
                // The pack list is refreshed before the download area replaces the whole editing
                // area.
                XProStickerSupplierFragment.BindData();
                showPanel(MainContainerArea, DownloadFragment, 9);
                break;
            case R.id.txtAdd:
                // The new text becomes the target of the colour, shadow and font panels. Earlier
                // texts stay on the image unchanged.
                currentText = new TextView(mContext);
                currentText.setText(edtText.getText().toString());
                currentText.setTextColor(Color.WHITE);
                // setTextSize(float) takes scaled pixels, so the text is 32 sp.
                currentText.setTextSize(32);
                currentText.setOnTouchListener(new MultiTouchListener());
                FL_Stickers.addView(currentText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                imgTextClose.setVisibility(View.VISIBLE);
                break;
            case R.id.txtTextColour:
            case R.id.txtShadow:
            case R.id.txtFont:
                // These three panels act on currentText, so they open only after a text has been
                // added.
                if (currentText == null) {
                    Toast.makeText(mContext, "Add a text first", Toast.LENGTH_SHORT).show();
                } else if (v.getId() == R.id.txtTextColour) {
                    showPanel(LL_TextMainLayout, top_recycler_view, 6);
                } else if (v.getId() == R.id.txtShadow) {
                    showPanel(LL_TextMainLayout, fragment_Blur, 7);
                    // Counter is 7 by now, so the bar's change goes to the shadow. The float
                    // radius is truncated, e.g. 4.5 shows as 4.
                    seekBar.setProgress((int) currentText.getShadowRadius());
                } else {
                    showPanel(LL_TextMainLayout, Fonts_recycler_view, 8);
                }
                break;
        }
    }

    /**
     * Opens a panel: sets the Counter that TypoPhotoFrameActivity walks back from.
     */
    private static void showPanel(View out, View in, int counter) {
        // Counter is set first, so anything that reads it during or right after the switch sees
        // the new panel.
        Counter = counter;
        imgButtonImage.setImageResource(R.drawable.ic_true);
        flyOut(out, in);
    }

    /**
     * The one SeekBar blurs the image in state 2 and sets the text's shadow in state 7.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The shadow has zero offset and is black, and its blur radius is the bar's value. Any
        // Counter other than 7 is treated as a blur.
        if (Counter == 7) {
            currentText.setShadowLayer(progress, 0, 0, Color.BLACK);
        } else {
            blurRadius = progress;
            showImage();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private static void showImage() {
        // The blur is computed from filterBitmap each time, so moving the bar never blurs an
        // already blurred image.
        imgMain.setImageBitmap(blurRadius > 0 ? CommonUtilities.fastblur(filterBitmap, 1f, blurRadius) : filterBitmap);
    }

    /**
     * Draws FinalBitmap through the named filter's colour matrix.
     */
    static final View.OnClickListener filterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new ColorMatrix is the identity, so "Original" falls through the switch and copies
            // the image unchanged.
            ColorMatrix matrix = new ColorMatrix();
            switch (((TextView) v).getText().toString()) {
                case "Mono":
                    matrix.setSaturation(0);
                    break;
                case "Sepia":
                    matrix.setSaturation(0);
                    // The image is made grey first, then offsets are added: +40 red, +20 green,
                    // −20 blue. A grey of 100 becomes (140, 120, 80).
                    matrix.postConcat(new ColorMatrix(new float[]{1, 0, 0, 0, 40, 0, 1, 0, 0, 20, 0, 0, 1, 0, -20, 0, 0, 0, 1, 0}));
                    break;
                case "Invert":
                    // Each colour channel c becomes 255 − c and alpha is kept, e.g. red 200
                    // becomes 55.
                    matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                    break;
                case "Warm":
                    // Red is scaled up and blue down, e.g. red 200 becomes 240. Results above 255
                    // are clamped.
                    matrix.setScale(1.2f, 1f, 0.8f, 1f);
                    break;
                case "Cool":
                    matrix.setScale(0.8f, 1f, 1.2f, 1f);
                    break;
                case "Vivid":
                    matrix.setSaturation(1.8f);
                    break;
            }
            // The filter always starts from FinalBitmap, so filters do not stack: choosing Mono
            // and then Sepia gives Sepia of the original.
            Bitmap source = CommonUtilities.FinalBitmap;
            filterBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            new Canvas(filterBitmap).drawBitmap(source, 0, 0, paint);
            // The current blurRadius is applied again on top of the new filter.
            showImage();
        }
    };

    /**
     * Lists the stickers of the tapped category (its table rows, files in its folder).
     */
    static final View.OnClickListener categoryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the category name that PanelAdapter stored for this item.
            String category = v.getTag().toString();
            boolean sticker = CategoryName.equals("Sticker");
            // The same folder layout DownloadStickers writes to, with ABC packs under "abc/".
            String path = Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath + (sticker ? "" : "abc/") + category + "/";
            ArrayList<Object> files = new ArrayList<>();
            for (StickerCategoryBean bean : sticker ? databaseAdapter.getStickersByCategory(category) : databaseAdapter.getABCByCategory(category)) {
                files.add(new File(path + bean.getDirName()));
            }
            ((RecyclerView) Sticker_recycler_view).setAdapter(new PanelAdapter(files, stickerClick));
            // Counter 4, so back returns from the stickers to the category list.
            showPanel(StickerCategory, Sticker_recycler_view, 4);
        }
    };

    /**
     * Places the tapped sticker in the middle of the image; it can be dragged and pinch-zoomed.
     */
    static final View.OnClickListener stickerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageView imgSticker = new ImageView(mContext);
            imgSticker.setImageURI(Uri.fromFile((File) v.getTag()));
            imgSticker.setOnTouchListener(new MultiTouchListener());
            // 120 dp in pixels, e.g. 240 px at density 2.
            int size = (int) (120 * mContext.getResources().getDisplayMetrics().density);
            FL_Stickers.addView(imgSticker, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        }
    };

    static final View.OnClickListener colorClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the colour Integer from COLORS.
            currentText.setTextColor((Integer) v.getTag());
        }
    };

    static final View.OnClickListener fontClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is one of FONTS.
            currentText.setTypeface((Typeface) v.getTag());
        }
    };

    /**
     * Lists the downloaded sticker categories (those whose banner.jpg is on the storage).
     */
    public static void StickerCategoryData() {
        bindCategories(databaseAdapter.getAllStickerCategory(), "");
    }

    public static void ABCCategoryData() {
        // ABC packs are stored under "abc/", and isStickersFound is checked there.
        bindCategories(databaseAdapter.getAllABCCategory(), "abc/");
    }

    private static void bindCategories(Collection<? extends StickerCategoryBean> rows, String folder) {
        ArrayList<Object> names = new ArrayList<>();
        for (StickerCategoryBean bean : rows) {
            // A category is listed only if its banner.jpg is present. DownloadStickers moves that
            // file last.
            if (CommonUtilities.isStickersFound(folder + bean.getCategoryName(), "banner.jpg")) {
                names.add(bean.getCategoryName());
            }
        }
        // A new adapter each time, so the list follows the packs currently on storage.
        Category_recycler_view.setAdapter(new PanelAdapter(names, categoryClick));
    }

    /**
     * Writes the image area, stickers and texts included, as a JPEG into SDCardPath.
     */
    private void saveImage() {
        try {
            MainContainerArea.setDrawingCacheEnabled(true);
            MainContainerArea.buildDrawingCache();
            // Only the part the shown image covers is saved, so the file has no empty bands.
            RectF shown = new RectF(imgMain.getDrawable().getBounds());
            // mapRect applies the ImageView's fit (scale and offset) to the drawable's bounds. For
            // example, a 1000×1400 drawable fitted to a 500 px width becomes a 500×700 rectangle.
            imgMain.getImageMatrix().mapRect(shown);
            // The image's own position and padding are added, so the rectangle is in the
            // container's coordinates, which is where the drawing cache's pixels are.
            shown.offset(imgMain.getLeft() + imgMain.getPaddingLeft(), imgMain.getTop() + imgMain.getPaddingTop());
            Rect part = new Rect();
            shown.round(part);
            // Clipped to the container, so the crop below stays inside the cached bitmap.
            part.intersect(0, 0, MainContainerArea.getWidth(), MainContainerArea.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(MainContainerArea.getDrawingCache(), part.left, part.top, part.width(), part.height());
            // The cache is freed once the cropped bitmap has been taken from it.
            MainContainerArea.destroyDrawingCache();
            File dir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath);
            dir.mkdirs();
            // The file name is the current time in milliseconds.
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 95. The file is written before the success toast is shown.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            Toast.makeText(mContext, "Saved to " + file.getPath(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("XProFinalImage", "" + e);
            Toast.makeText(mContext, "Image not saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Slides view out, hides it, then slides viewFlyIn in (as MagicEffectMainFragment.flyOut).
     */
    public static void flyOut(final View view, final View viewFlyIn) {
        // The fly-out animation is loaded on each call and held in the shared field.
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The listener is removed while the field still holds the fly-out animation, since
                // flyIn replaces the field next.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                flyIn(viewFlyIn);
                // The incoming panel becomes visible as its fly-in starts, and the outgoing one is
                // already gone.
                viewFlyIn.setVisibility(View.VISIBLE);
            }

        });
    }

    private static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
    }

    /**
     * Items of a panel list: a label (String), a colour swatch (Integer), a font sample (Typeface)
     * or a sticker image (File). The item is the view's tag, so the click listener reads it back.
     */
    static class PanelAdapter extends RecyclerView.Adapter<PanelAdapter.MyViewHolder> {
        ArrayList<Object> dataSet;
        View.OnClickListener listener;

        PanelAdapter(ArrayList<Object> dataSet, View.OnClickListener listener) {
            this.dataSet = dataSet;
            this.listener = listener;
        }

        @Override
        public int getItemViewType(int position) {
            // File items use their own ImageView, type 1. Labels, colours and fonts share the
            // inflated item layout, type 0.
            return dataSet.get(position) instanceof File ? 1 : 0;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                ImageView imageView = new ImageView(parent.getContext());
                // Sticker thumbnails are 64 dp square, e.g. 128 px at density 2.
                int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
                imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                return new MyViewHolder(imageView);
            }
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_panel_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Object item = dataSet.get(position);
            // The tag and listener are set on every bind, because a recycled view shows a new
            // item.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(listener);
            if (item instanceof File) {
                ((ImageView) holder.itemView).setImageURI(Uri.fromFile((File) item));
            } else if (item instanceof Integer) {
                // A colour item shows only as its background colour.
                holder.itemView.setBackgroundColor((Integer) item);
            } else if (item instanceof Typeface) {
                ((TextView) holder.itemView).setText("Aa");
                ((TextView) holder.itemView).setTypeface((Typeface) item);
            } else {
                ((TextView) holder.itemView).setText(item.toString());
            }
        }

        @Override
        public int getItemCount() {
            // The list's size as given to the constructor; the adapter holds the caller's list.
            return dataSet.size();
        }

        static class MyViewHolder extends RecyclerView.ViewHolder {
            MyViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
