/*
 * Shows one workout's start time and distance on a poster card and saves the card as an image. The
 * constructor binds the views, fixes the card height from the screen width and applies the
 * original look. bindSportItem fills the texts from the item's HistoryList. A save click is handed
 * to PosterActivity.savePoster, and toSavePic2Local hides the save button around savePicToLocal
 * before restoring it.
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
import net.tortara.runtopia.app.media.camera.PosterActivity;
import net.tortara.runtopia.app.media.camera.items.PosterSportItem;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.sport.HistoryList;

public class PosterTwoHolder extends BasePosterHolder {

    public Context mContext;
    public int cardHeight;
    public int mode = 0;
    public int mImageRadius;
    public float ratio;

    public HistoryList historyList;

    @Bind(R.id.mPosterTwoLogoIv)
    public ImageView logoImage;
    @Bind(R.id.mPosterSaveIv)
    public ImageView saveImage;
    @Bind(R.id.mPosterTwoDistanceTv)
    public TextView distanceText;
    @Bind(R.id.mPosterTwoTimeTv)
    public TextView timeText;
    @Bind(R.id.mPosterRLayout)
    public RelativeLayout posterLayout;
    @Bind(R.id.mPosterBgIv)
    public ImageView bgImage;

    public PosterTwoHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mContext = itemView.getContext();
        // Card height is the screen width minus twice the common_17_5 margin; on a 1080 px screen
        // with a 50 px margin that gives 980 px.
        cardHeight = CommonUtil.getScreenWidth(itemView.getContext()) -
            itemView.getResources().getDimensionPixelSize(R.dimen.common_17_5) * 2;
        mImageRadius = mContext.getResources().getDimensionPixelSize(R.dimen.common_5);
        // itemView must already carry layout params, which it only has when inflated with a
        // parent; the height is written into them in place.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.height = cardHeight;
        originalUI(true);
    }

    public void bindSportItem(BaseExploreItem item, Typeface typeface, int position) {
        if (item == null) {
            return;
        }
        // Other item types and a null HistoryList leave the texts unchanged.
        if (item instanceof PosterSportItem) {
            historyList = ((PosterSportItem) item).getHistoryList();
            if (historyList != null) {
                setTimeText(historyList.getStart_time(),timeText);
                String number_str = CommonUtil.formatDistanceByUnit(mContext, historyList.getTotal_length());
                String unit = CommonUtil.getDistanceUnitLabel(mContext).toUpperCase();
                distanceText.setTypeface(typeface);
                // The number and the upper-cased unit are joined with no space between them.
                distanceText.setText(number_str + unit);
            }
        }
    }

    @Override
    public void originalUI(boolean isOriginal) {
        if (isOriginal) {
            saveImage.setVisibility(View.VISIBLE);
        } else {
            saveImage.setVisibility(View.GONE);
        }

        showRoundOrNot(isOriginal, bgImage, R.drawable.poster_bg_2);
    }

    @Override
    public void toSavePic2Local() {
        super.toSavePic2Local();
        // The save button is GONE only while savePicToLocal runs, and is made visible again once
        // it returns.
        originalUI(false);
        savePicToLocal(saveImage);
        originalUI(true);
    }

    @OnClick(R.id.mPosterSaveIv)
    public void onSaveClick() {
        // Only a PosterActivity can receive the poster; under any other context the click does
        // nothing.
        if (mContext instanceof PosterActivity) {
            PosterActivity activity = (PosterActivity) mContext;
            activity.savePoster(this);
        }
    }

    private void setTimeText(String startTime, TextView textView) {
        if (!TextUtils.isEmpty(startTime)) {
            // The start time is a string of seconds that is turned into milliseconds before
            // formatting, so "90" becomes 90000. An empty or null string clears the text instead.
            textView.setText(CommonUtil.formatDateTime(CommonUtil.parseLong(startTime) * 1000L));
        } else {
            textView.setText("");
        }
    }
}
