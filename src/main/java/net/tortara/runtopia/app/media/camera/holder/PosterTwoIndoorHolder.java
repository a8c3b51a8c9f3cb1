/*
 * Fills an indoor workout poster with its start time, its distance and a curve drawn from a series
 * of long values. The constructor binds the views, sets the card height from the screen width and
 * calls originalUI(true). bindSportItem records the position, writes the texts and passes the
 * curve data to setCurveData. It then calls originalUI(true) again, which shows the save button
 * and applies the background. Save clicks go to the inherited checkIsDefault.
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
import net.tortara.runtopia.lib.view.MileageCurveView;

public class PosterTwoIndoorHolder extends BasePosterHolder {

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
    @Bind(R.id.mPosterStepCurveView)
    public MileageCurveView curveView;

    public PosterTwoIndoorHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mContext = itemView.getContext();
        cardHeight = CommonUtil.getScreenWidth(itemView.getContext()) -
            itemView.getResources().getDimensionPixelSize(R.dimen.common_17_5) * 2;
        mImageRadius = mContext.getResources().getDimensionPixelSize(R.dimen.common_5);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.height = cardHeight;
        originalUI(true);
    }

    public void bindSportItem(BaseExploreItem item, Typeface typeface,int position,long[] curveData) {
        if (item == null) {
            return;
        }
        mPosition = position;
        // Curve, time and distance are set only for a PosterSportItem with a HistoryList;
        // otherwise they keep their previous contents.
        if (item instanceof PosterSportItem) {
            historyList = ((PosterSportItem) item).getHistoryList();
            if (historyList != null) {
                setTimeText(historyList.getStart_time(),timeText);
                String number_str = CommonUtil.formatDistanceByUnit(mContext, historyList.getTotal_length());
                String unit = CommonUtil.getDistanceUnitLabel(mContext).toUpperCase();
                distanceText.setTypeface(typeface);
                distanceText.setText(number_str + unit);
                setCurveData(curveData);
            }
        }
        originalUI(true);
    }

    @OnClick(R.id.mPosterSaveIv)
    public void onSaveClick() {
        checkIsDefault();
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

    private void setCurveData(long[] curveData) {
        // A curve needs at least two points. Null, empty or single-value data hides the view as
        // INVISIBLE, which keeps its space in the layout so the poster does not shift.
        if (curveData != null && curveData.length > 1) {
            curveView.setVisibility(View.VISIBLE);
            curveView.setLongData(curveData,false);
            curveView.setdrawbg(false);
            curveView.setIsdrawGradient(true);
            curveView.isHideY = true;
        } else {
            curveView.setVisibility(View.INVISIBLE);
        }
    }

    private void setTimeText (String startTime, TextView textView) {
        if(!TextUtils.isEmpty(startTime)){

            // Seconds are converted to milliseconds, so a start time of "90" is formatted from
            // 90000; an empty or null string blanks the text.
            textView.setText(CommonUtil.formatDateTime(CommonUtil.parseLong(startTime)*1000L));
        }else {
            textView.setText("");
        }
    }
}
