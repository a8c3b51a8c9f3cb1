/*
 * Backs a RecyclerView list of watermark choices: each row shows an icon, a selection highlight,
 * an optional "#tag" link and, in edit mode, a delete button. The selection is held in
 * selectedBean, where null stands for the first row. Row clicks report the chosen bean to
 * OnWaterMarkSelectedListener, and most state changes end in notifyDataSetChanged so the visible
 * rows rebind. When no HistoryList is given, filterWaterMarks drops local-type-0 sport watermarks
 * from the list. Private helpers render sport figures into stub layouts and capture them as
 * bitmaps, and releaseBitmaps frees the held bitmaps, typefaces and drawing caches.
 */
package net.tortara.runtopia.app.media.camera.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.manager.WaterMarkManager;
import net.tortara.runtopia.lib.common.image.ScaleImageViewTarget;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.CustomFontSpan;
import net.tortara.runtopia.lib.common.util.GlideGrayTransformation;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.ScreenShotUtil;
import net.tortara.runtopia.lib.model.WaterMarkBean;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.MyApplication;

public class WaterMarkAdapter extends RecyclerView.Adapter<WaterMarkAdapter.ViewHolder> {
    public static int DEFAULT_SIZE = 204;

    public List<WaterMarkBean> watermarks;
    public Context context;
    public LayoutInflater inflater;
    public OnWaterMarkSelectedListener selectedListener;
    /**
     * Written on row clicks only. The highlight in onBindViewHolder is decided by selectedBean,
     * not by this index.
     */
    public int selectedIndex = 0;
    /**
     * Null means the first row is the selection. A real bean is stored only for rows after the
     * first and before the last.
     */
    public WaterMarkBean selectedBean;
    /**
     * May be null. With null, sport watermarks of local type 0 are filtered out, and any left are
     * drawn greyed.
     */
    public final HistoryList history;
    /**
     * Turned on by a long press on any row and off only by exitEditMode. While on, deletable rows
     * show their delete icon.
     */
    public boolean editMode = false;

    public Bitmap distanceBitmap;
    public Bitmap durationBitmap;
    public Bitmap paceBitmap;

    public RelativeLayout kmLayout;
    public TextView kmTv;
    public TextView distanceUnitTv;
    public TextView startTimeTv;

    public RelativeLayout compactLayout;
    public TextView distanceTv;
    public TextView durationTv;
    public TextView avgPaceTv;

    public RelativeLayout largeLayout;
    public TextView largeDistanceTv;
    public TextView largeDurationTv;
    public TextView largeAvgPaceTv;

    public Typeface dinTypeface;
    public Typeface mediumTypeface;

    /**
     * Both are read once from the common_90 dimension, in pixels, and then hold the same value.
     */
    public final int markSize;
    public final int cachedMarkSize;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView itemImage;
        public ImageView coverImage;
        public ViewStub fillStub;
        public ViewStub mark1Stub;
        public ViewStub mark2Stub;
        public TextView moreTv;
        public FrameLayout itemLayout;
        public ImageView deleteIcon;
        public TextView titleTv;

        public ViewHolder(View view) {
            super(view);
        }

    }

    /**
     * The list is kept by reference and filtered in place. Without history, the caller's own list
     * loses its sport entries.
     */
    public WaterMarkAdapter(Context context, List<WaterMarkBean> watermarks, HistoryList history) {
        inflater = LayoutInflater.from(context);
        this.watermarks = watermarks;
        this.context = context;
        this.history = history;
        markSize = this.context.getResources().getDimensionPixelSize(R.dimen.common_90);
        cachedMarkSize = markSize;
        filterWaterMarks();
    }

    /**
     * Before filtering, checks whether the old selection is still present. If it is gone, the
     * selection resets to the first row and the listener is told about the new list's first entry,
     * which requires a non-empty list.
     */
    public void setWatermarks(List<WaterMarkBean> watermarks) {
        this.watermarks = watermarks;
        //update selected bean when data set change
        if (selectedBean != null) {
            int index = this.watermarks.indexOf(selectedBean);
            if (index < 0) {
                selectedBean = null;
                WaterMarkBean tmp = watermarks.get(0);
                if (selectedListener != null) {
                    selectedListener.onMarkSelect(tmp);
                }
            }
        }

        //filter option with sport not available
        filterWaterMarks();
    }

    /**
     * Rebuilds the list without sport entries of local type 0, using clear and addAll on the same
     * object. Anyone else holding the list sees the change. It does nothing when history is
     * present or the list is null or empty.
     */
    public void filterWaterMarks() {
        //does not have sport data
        if (this.watermarks != null && this.watermarks.size() > 0) {
            if (history == null) {
                List<WaterMarkBean> tmp = new ArrayList<>();
                for (int i = 0; i < this.watermarks.size(); i++) {
                    WaterMarkBean b = this.watermarks.get(i);
                    if ((b.getLocalType() == 0 && b.isSportWaterMark())) {
                    } else {
                        tmp.add(b);
                    }
                }
                this.watermarks.clear();
                this.watermarks.addAll(tmp);
            }
        }
    }

    public void setSelectedListener(OnWaterMarkSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public WaterMarkBean getSelectedBean() {
        return selectedBean;
    }

    public void setSelectedBean(WaterMarkBean selectedBean) {
        this.selectedBean = selectedBean;
    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list, unlike filterWaterMarks.
        return watermarks.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Clears the recycled row's old picture before the new image loads.
        holder.itemImage.setImageDrawable(null);
        final WaterMarkBean bean = watermarks.get(position);
        //default selected index
        if ((selectedBean == null && position == 0) || (bean.equals(selectedBean) && position != (watermarks.size() - 1))) {
            holder.coverImage.setVisibility(View.VISIBLE);
            holder.itemLayout.setBackgroundResource(R.color.c32353c);
        } else {
            holder.coverImage.setVisibility(View.INVISIBLE);
            holder.itemLayout.setBackgroundResource(R.color.c808091);
        }
        // Consumes the long press (returns true) so a normal click does not also fire. It rebinds
        // only on the first switch into edit mode.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!editMode) {
                    editMode = true;
                    notifyDataSetChanged();
                }
                return true;
            }
        });
        // Resets the icon and listener first, because a recycled holder may still carry the delete
        // button from another row.
        holder.deleteIcon.setVisibility(View.GONE);
        holder.deleteIcon.setOnClickListener(null);
        if (editMode) {
            // Only local-type-0 beans that are not suggested can be deleted. Resource entries and
            // suggested ones never show the icon.
            if (bean.getLocalType() == 0 && !bean.isIs_suggested()) {
                // The bean is read back from the tag at click time, so the listener always acts on
                // the bean of the latest bind.
                holder.deleteIcon.setTag(bean);
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WaterMarkBean bean = (WaterMarkBean) view.getTag();
                        //selected bean being deleted, just delete it
                        //and use first bean as bean
                        if (selectedBean != null && selectedBean.equals(bean)) {
                            selectedBean = null;
                            // If the deleted bean was selected, the selection resets to null,
                            // which highlights position 0, and the listener is told about the
                            // first remaining entry.
                            WaterMarkBean tmp = watermarks.get(watermarks.size() > 1 && watermarks.get(0).equals(bean) ? 1 : 0);
                            if (selectedListener != null) {
                                selectedListener.onMarkSelect(tmp);
                            }
                        }
                        // The bean is marked unchosen, taken off the used list and saved before it
                        // leaves the adapter's list. A full rebind follows because the positions
                        // stored in row tags shift after the removal.
                        bean.setChoice(false);
                        WaterMarkManager.getInstance().removeSomeWaterMark4UsedList(bean.getWaterMarkId());

                        WaterMarkManager.getInstance().saveOrUpdateWaterMark2DB(bean);
                        watermarks.remove(bean);
                        notifyDataSetChanged();
                    }
                });
            }
        }

        // The click handler reads this position back from the tag. It stays correct only because
        // every list change triggers a full rebind.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();

                //在编辑模式忽略更多选项中间角标的点击事件
                if (editMode && position > 0 && position < watermarks.size() - 1) {
                    return;
                }
                if (selectedListener != null) {
                    // A click on the last row is passed to the listener but leaves the selection
                    // alone. Row 0 is stored as a null bean, matching the default highlight rule.
                    WaterMarkBean bean = watermarks.get(position);
                    selectedListener.onMarkSelect(bean);
                    if (position != watermarks.size() - 1) {
                        selectedIndex = position;
                        selectedBean = position == 0 ? null : bean;
                    }
                    notifyDataSetChanged();
                }
            }
        });

        // Rows with a tag show it as "#tag". Tapping it opens the tag's URL through openTagUrl.
        if (!TextUtils.isEmpty(bean.getTag())) {
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText("#" + bean.getTag());
            holder.titleTv.setTag(bean);
            holder.titleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WaterMarkBean inner = (WaterMarkBean) v.getTag();
                    openTagUrl(inner);
                }
            });
        } else {
            holder.titleTv.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled row from opening another bean's link.
            holder.titleTv.setOnClickListener(null);
        }
        //fill mark image
        bindMarkImage(bean, holder);
    }

    /**
     * Does nothing for a null bean, an empty tag URL, or a URL that CommonUtil cannot turn into an
     * Intent.
     */
    private void openTagUrl(WaterMarkBean bean) {
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.getTag_url())) {
            Intent intent = CommonUtil.buildIntentFromUrl(context, bean.getTag_url(), null, bean.getIcon());
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder's views are looked up once here. The stubs are stored but not inflated.
        View view = inflater.inflate(R.layout.watermark_item, parent, false);

        ViewHolder holder = new ViewHolder(view);
        holder.itemImage = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
        holder.coverImage = (ImageView) view.findViewById(R.id.id_index_gallery_cover_image);
        holder.fillStub = (ViewStub) view.findViewById(R.id.fillstub);
        holder.mark1Stub = (ViewStub) view.findViewById(R.id.mark1Stub);
        holder.mark2Stub = (ViewStub) view.findViewById(R.id.mark2Stub);
        holder.moreTv = (TextView) view.findViewById(R.id.watermark_more);
        holder.itemLayout = (FrameLayout) view.findViewById(R.id.mWaterItemFLayout);
        holder.deleteIcon = (ImageView) view.findViewById(R.id.iv_delete_watermark);
        holder.titleTv = (TextView) view.findViewById(R.id.mWaterMarkTitleTv);
        return holder;
    }

    public void exitEditMode() {
        editMode = false;
        notifyDataSetChanged();
    }

    //Local Type： 1：资源型
    //Local Type： 0：配置型
    private void bindMarkImage(WaterMarkBean bean, ViewHolder holder) {
        holder.moreTv.setVisibility(View.GONE);
        // Cancels any pending Glide load for this recycled ImageView, so a late result from an
        // earlier row cannot land here.
        Glide.clear(holder.itemImage);
        holder.itemImage.setTag(null);

        String iconUrl;
        switch (bean.getLocalType()) {
            case 0:
                iconUrl = bean.getIcon();
                if (!TextUtils.isEmpty(iconUrl)) {
                    String[] temp = iconUrl.split(" ");
                    if (temp != null && temp.length >= 1) {
                        holder.itemImage.setVisibility(View.VISIBLE);
                        // Sport watermarks with no history are drawn in grey. The row's click
                        // listener, set earlier in onBindViewHolder, is removed, so the row cannot
                        // be chosen. This relies on bindMarkImage running after that listener is
                        // set.
                        if (history != null || !bean.isSportWaterMark()) {
                            holder.itemImage.setEnabled(true);
                            GlideLoaderUtil.loadImageWithScaleType(iconUrl, holder.itemImage, context,
                                    ImageView.ScaleType.CENTER_CROP);
                        } else {
                            Glide.with(context).load(iconUrl).bitmapTransform(new GlideGrayTransformation(context))
                                    .crossFade(500).into(new ScaleImageViewTarget(holder.itemImage));
                            holder.itemView.setOnClickListener(null);
                        }
                    }
                }
                break;
            case 1:
                holder.itemImage.setImageResource(bean.getResInt());
                break;
            case 2:
                // Type 2 shows only the "more" label, with no image.
                holder.moreTv.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void loadImage(final ImageView imageView, final String url, final ImageView.ScaleType scaleType,
            final ImageView.ScaleType failScaleType, int width, int height) {
        // A loaded drawable is shown only if the view's tag still equals the requested URL, so a
        // view reused for another URL keeps its own image. The success scale type is applied
        // either way. Start and failure use failScaleType, and the placeholder is shown when
        // given.
        GlideLoaderUtil.loadImageWithSize(url, imageView, context, width, height, new SimpleTarget<GlideDrawable>
                (width, height) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (resource != null) {
                    imageView.setScaleType(scaleType);
                    if (TextUtils.equals((String) imageView.getTag(), url)) {
                        imageView.setImageDrawable(resource);
                    }
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                imageView.setScaleType(failScaleType);
                super.onLoadFailed(e, errorDrawable);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                imageView.setScaleType(failScaleType);
                if (placeholder != null) {
                    imageView.setImageDrawable(placeholder);
                }
                super.onLoadStarted(placeholder);
            }

        });

    }

    /**
     * The text must start with value. The first value.length() characters get the large style and
     * digit font, and the rest, from the newline on, gets the tips style. Example: value "5.21" in
     * text "5.21\n" plus a label gives s = 4. Lines get 4 px extra spacing at 0.83 times height.
     */
    private void setStyledText(TextView view, String value, String text, Typeface normal) {
        SpannableString styledText = new SpannableString(text);
        int s = value.length();
        int e = styledText.length();
        CustomFontSpan customDigitFontSpan = new CustomFontSpan("Condensed", normal);
        styledText.setSpan(new TextAppearanceSpan(context, R.style.water1SmallStyle), 0, s, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(customDigitFontSpan, 0, s, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(context, R.style.water1TipsSmallStyle), s, e, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new CustomFontSpan("Condensed", normal), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(styledText, TextView.BufferType.SPANNABLE);
        view.setLineSpacing(4.0f, 0.83f);
    }

    /**
     * Same split as the other overload but with the water2 styles. The label part uses the second
     * typeface, and the extra line spacing is 3 px.
     */
    private void setStyledText(TextView view, String value, String text, Typeface normal, Typeface bold) {
        SpannableString styledText = new SpannableString(text);
        int s = value.length();
        int e = styledText.length();
        CustomFontSpan customDigitFontSpan = new CustomFontSpan("Condensed", normal);
        styledText.setSpan(new TextAppearanceSpan(context, R.style.water2SmallStyle), 0, s, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(customDigitFontSpan, 0, s, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(context, R.style.water2TipsSmallStyle), s, e, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new CustomFontSpan("Condensed", bold), s, e, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(styledText, TextView.BufferType.SPANNABLE);
        view.setLineSpacing(3.0f, 0.83f);
    }

    /**
     * Inflates the stub and fills its texts only on the first call. Later calls capture the same
     * text again, whatever historyList they receive. The layout is hidden after capture and never
     * shown again by this method.
     */
    private Bitmap bindKmLayout(ViewStub sub, HistoryList historyList) {
        if (kmLayout == null) {
            kmLayout = (RelativeLayout) sub.inflate();
            kmTv = (TextView) kmLayout.findViewById(R.id.mTvKm);
            distanceUnitTv = (TextView) kmLayout.findViewById(R.id.mTvDistanceUnit);
            startTimeTv = (TextView) kmLayout.findViewById(R.id.mTvStartTime);
            // A unit preference of 1 means miles. The total length is divided by 1000 before
            // either conversion.
            if (1 == CommonUtil.getUnitPreference(MyApplication.getInstance())) {
                kmTv.setText(CommonUtil.formatDistanceDecimal(Constans.kmToMiles(historyList.getTotal_length() / 1000f)));
                distanceUnitTv.setText(R.string.mile);
            } else {
                kmTv.setText(CommonUtil.formatDistanceDecimal(historyList.getTotal_length() / 1000f));
                distanceUnitTv.setText(R.string.km);
            }
            // The parsed seconds are multiplied by 1000L, giving milliseconds in long arithmetic.
            startTimeTv.setText(CommonUtil.formatDateTime(CommonUtil.parseIsoDateToSeconds(historyList.getStart_time()) * 1000L));
        }
        Bitmap result = ScreenShotUtil.captureView(kmLayout);
        kmLayout.setVisibility(View.GONE);
        return result;
    }

    private Bitmap bindCompactLayout(ViewStub sub, HistoryList historyList) {
        if (compactLayout == null) {
            compactLayout = (RelativeLayout) sub.inflate();
            distanceTv = (TextView) compactLayout.findViewById(R.id.mSportDistanceTv);
            durationTv = (TextView) compactLayout.findViewById(R.id.mSportDurationTv);
            avgPaceTv = (TextView) compactLayout.findViewById(R.id.mSportAvgTv);
        } else {
            // Unlike the km layout, this one is refilled on every call, so it is made visible
            // again before its values are set and captured.
            compactLayout.setVisibility(View.VISIBLE);
        }
        int distanceUnit = CommonUtil.getUnitPreference(MyApplication.getInstance());
        if (dinTypeface == null) {
            dinTypeface = TypefaceUtils.load(context.getAssets(), "fonts/DIN Condensed Bold.ttf");
        }
        // Margins and padding are applied on each call, since the layout params are replaced every
        // time.
        int margin = context.getResources().getDimensionPixelSize(R.dimen.common_10);
        FrameLayout.LayoutParams marginParams = new FrameLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginParams.setMargins(0, margin, 0, margin);
        compactLayout.setLayoutParams(marginParams);

        int padding = context.getResources().getDimensionPixelSize(R.dimen.common_5);
        compactLayout.setPadding(padding, padding, padding, padding);
        ((RelativeLayout.LayoutParams) durationTv.getLayoutParams()).setMargins(0, padding, 0, 0);
        ((RelativeLayout.LayoutParams) avgPaceTv.getLayoutParams()).setMargins(0, padding, 0, 0);

        String value;
        String text;
        if (1 == distanceUnit) {
            value = CommonUtil.formatDistanceDecimal(Constans.kmToMiles(historyList.getTotal_length() / 1000f));
            text = value.concat("\n" + context.getString(R.string.TOTAL_MILES));
        } else {
            value = CommonUtil.formatDistanceDecimal(historyList.getTotal_length() / 1000f);
            text = value.concat("\n" + context.getString(R.string.TOTAL_KILOMETERS));
        }
        setStyledText(distanceTv, value, text, dinTypeface);
        value = CommonUtil.formatElapsedHms(historyList.getTotal_time());
        text = value.concat("\n" + context.getString(R.string.duration));
        setStyledText(durationTv, value, text, dinTypeface);
        if (distanceUnit == 0) {
            value = CommonUtil.formatPaceMinSec(historyList.getAverage_pace());
        } else {
            // Any preference other than 0 divides the pace by 0.62137 and truncates. Example: 300
            // becomes 482, because 300 / 0.62137 is about 482.8.
            value = CommonUtil.formatPaceMinSec((long) (historyList.getAverage_pace() / 0.62137));
        }
        text = value.concat("\n" + context.getString(R.string.avg_pace));
        setStyledText(avgPaceTv, value, text, dinTypeface);
        Bitmap result = ScreenShotUtil.captureView(compactLayout);
        compactLayout.setVisibility(View.GONE);
        return result;
    }

    private Bitmap bindLargeLayout(ViewStub sub, HistoryList historyList) {
        if (largeLayout == null) {
            largeLayout = (RelativeLayout) sub.inflate();
            largeDistanceTv = (TextView) largeLayout.findViewById(R.id.mSportDistanceTv2);
            largeDurationTv = (TextView) largeLayout.findViewById(R.id.mSportDurationTv2);
            largeAvgPaceTv = (TextView) largeLayout.findViewById(R.id.mSportAvgTv2);
        } else {
            largeLayout.setVisibility(View.VISIBLE);
        }

        int defaultSize = context.getResources().getDimensionPixelSize(R.dimen.common_90);

        largeLayout.setLayoutParams(new FrameLayout.LayoutParams(defaultSize, defaultSize));

        int h_split = context.getResources().getDimensionPixelSize(R.dimen.common_2);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.common_4);
        // Splits the square into three equal columns after two outer paddings and two gaps.
        // Example: with sizes of 90, 4 and 2 px, (90 − 8 − 4) / 3 = 26 px per column.
        int innerWidth = (defaultSize - 2 * padding - h_split * 2) / 3;

        largeDistanceTv.getLayoutParams().width = innerWidth;
        ((RelativeLayout.LayoutParams) largeDistanceTv.getLayoutParams()).setMargins(padding, 0, h_split, 0);
        ((RelativeLayout.LayoutParams) largeDistanceTv.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        largeDistanceTv.setGravity(Gravity.CENTER);

        largeDurationTv.getLayoutParams().width = innerWidth;
        ((RelativeLayout.LayoutParams) largeDurationTv.getLayoutParams()).setMargins(0, 0, h_split, 0);
        ((RelativeLayout.LayoutParams) largeDurationTv.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        largeDurationTv.setGravity(Gravity.CENTER);

        largeAvgPaceTv.getLayoutParams().width = innerWidth;
        ((RelativeLayout.LayoutParams) largeAvgPaceTv.getLayoutParams()).setMargins(0, 0, padding, 0);
        ((RelativeLayout.LayoutParams) largeAvgPaceTv.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        largeAvgPaceTv.setGravity(Gravity.CENTER);
        // Only the pace branch below reads this preference. The distance text uses
        // formatDistanceByUnit, which picks its own unit.
        int distanceUnit = CommonUtil.getUnitPreference(MyApplication.getInstance());
        if (dinTypeface == null) {
            dinTypeface = TypefaceUtils.load(context.getAssets(), "fonts/DIN Condensed Bold.ttf");
        }

        if (mediumTypeface == null) {
            // Both typefaces are loaded lazily and kept until releaseBitmaps clears them, after
            // which the next call reloads them.
            mediumTypeface = Typeface.create(context.getString(R.string.font_family_medium), Typeface.NORMAL);
        }

        String value;
        String text;
        value = CommonUtil.formatDistanceByUnit(context, historyList.getTotal_length());
        String unit = CommonUtil.getDistanceUnitLabel(context).toUpperCase();
        text = value.concat("\n" + context.getString(R.string.Distance) + "(" + unit + ")");

        setStyledText(largeDistanceTv, value, text, dinTypeface, mediumTypeface);

        value = CommonUtil.formatElapsedHms(historyList.getTotal_time());
        text = value.concat("\n" + context.getString(R.string.duration));
        setStyledText(largeDurationTv, value, text, dinTypeface, mediumTypeface);

        if (distanceUnit == 0) {
            value = CommonUtil.formatPaceMinSec(historyList.getAverage_pace());
        } else {
            value = CommonUtil.formatPaceMinSec((long) (historyList.getAverage_pace() / 0.62137));
        }
        text = value.concat("\n" + context.getString(R.string.avg_pace));
        setStyledText(largeAvgPaceTv, value, text, dinTypeface, mediumTypeface);

        Bitmap result = ScreenShotUtil.captureView(largeLayout);
        largeLayout.setVisibility(View.GONE);
        return result;
    }

    /**
     * Recycles and nulls each held bitmap, so anyone still drawing one must drop it first. The
     * typefaces are cleared so they reload on demand. Drawing caches are dropped only for layouts
     * already inflated, while the layout references themselves are kept.
     */
    public void releaseBitmaps() {
        if (distanceBitmap != null) {
            distanceBitmap.recycle();
            distanceBitmap = null;
        }
        if (durationBitmap != null) {
            durationBitmap.recycle();
            durationBitmap = null;
        }
        if (paceBitmap != null) {
            paceBitmap.recycle();
            paceBitmap = null;
        }
        if (dinTypeface != null) {
            dinTypeface = null;
        }
        if (mediumTypeface != null) {
            mediumTypeface = null;
        }
        destroyDrawingCache(kmLayout);
        destroyDrawingCache(compactLayout);
        destroyDrawingCache(largeLayout);
    }

    private void destroyDrawingCache(View view) {
        if (view != null) {
            view.destroyDrawingCache();
        }
    }

    /**
     * Called with the clicked bean, or with the first bean after the current selection is deleted
     * or disappears from a new list.
     */
    public interface OnWaterMarkSelectedListener {
        void onMarkSelect(WaterMarkBean bean);
    }
}
