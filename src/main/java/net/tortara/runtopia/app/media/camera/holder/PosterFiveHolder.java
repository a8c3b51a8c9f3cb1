/*
 * Builds a poster card that shows a run's distance, duration and average pace as three equal-width
 * cells over a background image. The constructor binds the views, derives the card and cell sizes
 * from the screen width, and sets the card height equal to the content width. bindItem reads the
 * HistoryList from a PosterSportItem and passes each value, with its label, to styleText.
 * styleText renders the value and label in separate typefaces and text appearances inside one
 * auto-sized TextView. originalUI toggles the save icon and passes the background to
 * showRoundOrNot, and a save tap calls checkIsDefault.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.media.camera.items.PosterSportItem;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.CustomFontSpan;
import net.tortara.runtopia.lib.model.sport.HistoryList;

public class PosterFiveHolder extends BasePosterHolder {

    @Bind(R.id.mPosterFiveSportIv)
    public ImageView mPosterFiveSportIv;
    @Bind(R.id.mPosterFiveLogoIv)
    public ImageView mPosterFiveLogoIv;
    @Bind(R.id.mPosterSaveIv)
    public ImageView mPosterSaveIv;
    @Bind(R.id.mPosterDurationTv)
    public AppCompatTextView mPosterDurationTv;
    @Bind(R.id.mPosterDistanceTv)
    public AppCompatTextView mPosterDistanceTv;
    @Bind(R.id.mPosterAvgTv)
    public AppCompatTextView mPosterAvgTv;
    @Bind(R.id.mPosterRLayout)
    public RelativeLayout mPosterRLayout;
    @Bind(R.id.mPosterBgIv)
    public ImageView mPosterBgIv;
    public int index;

    public HistoryList historyList;

    public Context mContext;
    public float mItemWidthRate = 0;
    public int mContentWidth;
    public int mItemWidth;

    public int mImageRadius = 0;

    public PosterFiveHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mContext = itemView.getContext();
        // Screen width less two common_17_5 margins; for example, 1080 − 2 × 49 = 982 px, which is
        // reused for the cell widths below and as the card height.
        mContentWidth = CommonUtil.getScreenWidth(itemView.getContext()) - itemView.getResources().getDimensionPixelSize(R.dimen.common_17_5) * 2;

        mImageRadius = mContext.getResources().getDimensionPixelSize(R.dimen.common_5);

        // Subtracts two (common_21 + common_14) gaps and splits the rest three ways with integer
        // division. With 982, 63 and 42 px, that gives (982 − 210) / 3 = 257 px per cell.
        mItemWidth = (mContentWidth - (itemView.getResources().getDimensionPixelSize(R.dimen.common_21) + itemView.getResources().getDimensionPixelSize(R.dimen.common_14)) * 2) / 3;
        mPosterDurationTv.getLayoutParams().width = mItemWidth;
        mPosterDistanceTv.getLayoutParams().width = mItemWidth;
        mPosterAvgTv.getLayoutParams().width = mItemWidth;

        // Each cell is half its width plus common_14 tall; with 257 and 42 px, that is 128 + 42 =
        // 170 px.
        mPosterDurationTv.getLayoutParams().height = mItemWidth / 2 + itemView.getResources().getDimensionPixelSize(R.dimen.common_14);
        mPosterDistanceTv.getLayoutParams().height = mItemWidth / 2 + itemView.getResources().getDimensionPixelSize(R.dimen.common_14);
        mPosterAvgTv.getLayoutParams().height = mItemWidth / 2 + itemView.getResources().getDimensionPixelSize(R.dimen.common_14);

        // itemView must already carry layout params at this point, or this dereference throws.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = mContentWidth;

        originalUI(true);

    }


    /**
     * valueTypeface styles the numeric part of each cell and labelTypeface styles the caption
     * under it.
     */
    public void bindItem(BaseExploreItem item, Typeface valueTypeface, Typeface labelTypeface, int position) {

        // A null item returns before mPosition is updated or originalUI runs.
        if (item == null) {
            return;
        }

        mPosition = position;

        if (item instanceof PosterSportItem) {
            historyList = ((PosterSportItem) item).getHistoryList();
            if (historyList != null) {

                String strDis = CommonUtil.formatDistanceByUnit(mContext, historyList.getTotal_length());
                String unit = CommonUtil.getKmAndMiUnitLowerCase(mContext).toUpperCase();
                // Each cell's text is the value, a newline and then the localized label (with the
                // unit in parentheses for distance). This lets styleText split the two parts at
                // the value's length.
                String strTile3 = strDis + "\n" + mContext.getString(R.string.Distance) + "(" + unit + ")";
                styleText(mPosterDurationTv, strDis, strTile3,  valueTypeface, labelTypeface);

                String StrPace;
                // Preference 0 uses the stored pace as is. Other values divide it by 0.62137 and
                // truncate, so 300 becomes 482 before formatting.
                if (CommonUtil.getUnitPreference(mContext) == 0) {
                    //km
                    StrPace = CommonUtil.formatPaceMinSecAlt(historyList.getAverage_pace());
                } else {
                    double valueMi = (double) historyList.getAverage_pace() / 0.62137;
                    StrPace = CommonUtil.formatPaceMinSecAlt((long) valueMi);
                }
                String strTile5 = StrPace + "\n" + mContext.getString(R.string.avg_pace);
                styleText(mPosterAvgTv, StrPace, strTile5,  valueTypeface, labelTypeface);

                String time = CommonUtil.formatElapsedHms(historyList.getTotal_time());
                String strTile4 = time + "\n" + mContext.getString(R.string.duration);
                styleText(mPosterDistanceTv, time, strTile4,  valueTypeface, labelTypeface);


            }

        }


        // Runs even when the item is not a PosterSportItem or has no history, so the save icon is
        // made visible in every non-null case.
        originalUI(true);
    }

    @Override
    public void originalUI(boolean originalUI) {

        if (originalUI) {
            mPosterSaveIv.setVisibility(View.VISIBLE);
        } else {
            mPosterSaveIv.setVisibility(View.GONE);
        }

        showRoundOrNot(originalUI, mPosterBgIv, R.drawable.ic_poster_background_noexcuses);

    }


    /**
     * Spans are placed only by the length of text, so title must begin with text; a text longer
     * than title makes setSpan throw. Example: text "5.00" in the 17-character title
     * "5.00\nDistance(KM)" gets the value style on 0–4 and the label style on 4–17, newline
     * included.
     */
    private void styleText(TextView view, String text, String title, Typeface valueTypeface, Typeface labelTypeface) {
        SpannableString titleSpannableString = new SpannableString(title);
        int indexEnd = text.length();
        int indexAll = titleSpannableString.length();
        // Each range gets both a TextAppearanceSpan from a style resource and a CustomFontSpan
        // carrying the typeface. EXCLUSIVE_EXCLUSIVE keeps the spans from growing when text is
        // inserted at their edges.
        CustomFontSpan fontSpan = new CustomFontSpan("Condensed", valueTypeface);
        titleSpannableString.setSpan(new TextAppearanceSpan(mContext, R.style.posterDistanceWhiteStyle), 0, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSpannableString.setSpan(fontSpan, 0, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        titleSpannableString.setSpan(new TextAppearanceSpan(mContext, R.style.posterDistanceTipsWhiteStyle), indexEnd, indexAll, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CustomFontSpan customFontSpan = new CustomFontSpan("Condensed", labelTypeface);
        titleSpannableString.setSpan(customFontSpan, indexEnd, indexAll, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        view.setText(titleSpannableString, TextView.BufferType.SPANNABLE);

        // Adds 1 px per line and scales line height by 0.9, pulling the value and label lines
        // closer together.
        view.setLineSpacing(1f, 0.9f);

        // With preset sizes, auto-sizing picks the largest sp value from the resource array that
        // lets the text fit the cell's fixed width and height set in the constructor.
        int[] sizes = mContext.getResources().getIntArray(R.array.poster_autoSize_title_sizes);
        TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(view, sizes, TypedValue.COMPLEX_UNIT_SP);


    }

    @OnClick({R.id.mPosterSaveIv})
    public void onSaveClick() {
        checkIsDefault();
    }

}
