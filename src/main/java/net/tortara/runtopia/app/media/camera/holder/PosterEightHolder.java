/*
 * Lays out and fills a poster card showing a run's distance and start time over a background
 * image. The constructor binds the views, sizes the card from the screen width less side margins,
 * and pushes the distance text down by a fixed fraction of that width. bindItem reads the
 * HistoryList from a PosterSportItem and formats the distance with the user's unit and the start
 * time as a date. originalUI toggles the save icon and passes the background to the base class's
 * showRoundOrNot, and a tap on the save icon calls checkIsDefault.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.media.camera.items.PosterSportItem;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.sport.HistoryList;

public class PosterEightHolder extends BasePosterHolder {

    @Bind(R.id.mPosterEightLogoIv)
    public ImageView mPosterEightLogoIv;
    @Bind(R.id.mPosterSaveIv)
    public ImageView mPosterSaveIv;
    @Bind(R.id.mPosterEightDistanceTv)
    public TextView mPosterEightDistanceTv;
    @Bind(R.id.mPosterEightTimeTv)
    public TextView mPosterEightTimeTv;
    @Bind(R.id.mPosterBgIv)
    public ImageView mPosterBgIv;
    public int index;

    public HistoryList historyList;

    public Context mContext;
    public float mItemWidthRate = 0;
    public int mContentWidth;
    public RelativeLayout mPosterRLayout;

    public PosterEightHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mContext = itemView.getContext();
        // Screen width minus two common_17_5 margins; for example, a 1080 px screen with 49 px
        // margins gives 1080 − 98 = 982. That value becomes the card height and the base for the
        // top margin below.
        mContentWidth = CommonUtil.getScreenWidth(itemView.getContext()) - itemView.getResources().getDimensionPixelSize(R.dimen.common_17_5) * 2;
        mItemWidthRate = 0.3647059f;
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = mContentWidth;
        // With 982, the cast truncates 982 × 0.3647059 = 358.14 to a 358 px top margin for the
        // distance text, while the left margin comes from common_25.
        int offsetTop = (int) (mContentWidth * mItemWidthRate);
        int leftPadding = itemView.getResources().getDimensionPixelSize(R.dimen.common_25);
        RelativeLayout.LayoutParams detailLayparams = (RelativeLayout.LayoutParams) mPosterEightDistanceTv.getLayoutParams();
        detailLayparams.setMargins(leftPadding, offsetTop, 0, 0);
        mPosterEightDistanceTv.setLayoutParams(detailLayparams);
        // Starts in the original state so the save icon is visible before any item is bound.
        originalUI(true);

    }

    public void bindItem(BaseExploreItem item, Typeface exploStyleFonts, int position) {

        mPosition = position;

        // A null item returns with mPosition already updated but every view untouched, and
        // originalUI is skipped.
        if (item == null) {
            return;
        }

        mPosition = position;

        if (item instanceof PosterSportItem) {
            historyList = ((PosterSportItem) item).getHistoryList();

            // For other item types or a null history, the text views keep whatever they showed
            // before, and only originalUI below runs.
            if (historyList != null) {

                setTimeText(historyList.getStart_time(), mPosterEightTimeTv);

                String distance = CommonUtil.formatDistanceByUnit(mContext, historyList.getTotal_length());
                // The unit is upper-cased and appended without a space, so a distance "5.00" with
                // unit "km" shows as "5.00KM".
                String unit = CommonUtil.getKmAndMiUnitLowerCase(mContext).toUpperCase();
                mPosterEightDistanceTv.setTypeface(exploStyleFonts);
                mPosterEightDistanceTv.setText(distance + unit);
            }

        }
        originalUI(true);
    }

    @Override
    public void originalUI(boolean originalUI) {

        if (originalUI) {
            mPosterSaveIv.setVisibility(View.VISIBLE);
        } else {
            mPosterSaveIv.setVisibility(View.GONE);
        }

        showRoundOrNot(originalUI, mPosterBgIv, R.drawable.ic_poster_background_cadence);

    }

    private void setTimeText(String historyText, TextView mPosterEightTimeTv) {
        if (!TextUtils.isEmpty(historyText)) {
            // The ISO start time is parsed to seconds and multiplied by 1000L to give milliseconds
            // for the formatter. A null or empty string clears the view instead, since
            // TextUtils.isEmpty covers both.
            String postDate = CommonUtil.formatMonthDayYearTimeSpaced(CommonUtil.parseIsoDateToSeconds(historyText) * 1000L);
            mPosterEightTimeTv.setText(postDate);
        } else {
            mPosterEightTimeTv.setText("");
        }

    }

    @OnClick({R.id.mPosterSaveIv})
    public void onSaveClick() {
        checkIsDefault();
    }
}
