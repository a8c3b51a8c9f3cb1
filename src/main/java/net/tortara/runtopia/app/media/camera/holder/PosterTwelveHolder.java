/*
 * Fills a poster card with one workout's distance, duration and average pace, and sizes its four
 * row backgrounds. The constructor binds the views, takes each row's value and label TextViews out
 * of the bound layouts by child index, and resizes the backgrounds from the inherited
 * containerSize. For any non-null item, bindSportItem writes the formatted numbers from the item's
 * HistoryList and ends with originalUI(true), which shows the save button and applies the poster
 * background. onSaveClick hands save clicks to the inherited checkIsDefault.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class PosterTwelveHolder extends BasePosterHolder {

    public HistoryList historyList;
    @Bind(R.id.layout_list2_content)
    public LinearLayout distanceLayout;
    /**
     * These are not bound by id but taken from the row layouts by child index: child 0 is the
     * value and child 1 the label.
     */
    public TextView distanceValue,distanceLabel;
    @Bind(R.id.layout_list3_content)
    public LinearLayout durationLayout;
    public TextView durationValue,durationLabel;
    @Bind(R.id.layout_list4_content)
    public LinearLayout paceLayout;
    public TextView paceValue,paceLabel;
    @Bind(R.id.iv_list1_bg)
    public ImageView list1Bg;
    @Bind(R.id.iv_list2_bg)
    public ImageView list2Bg;
    @Bind(R.id.iv_list3_bg)
    public ImageView list3Bg;
    @Bind(R.id.iv_list4_bg)
    public ImageView list4Bg;

    @Bind(R.id.mPosterBgIv)
    public ImageView bgImage;
    @Bind(R.id.mPosterSaveIv)
    public ImageView saveImage;

    public Context mContext;

    public PosterTwelveHolder(View itemView) {
        super(itemView);
        // Binding has to come first, because the layout fields stay null until ButterKnife fills
        // them and the getChildAt calls below would throw.
        ButterKnife.bind(this, itemView);
        mContext = itemView.getContext();
        distanceValue = (TextView)distanceLayout.getChildAt(0);
        distanceLabel = (TextView)distanceLayout.getChildAt(1);
        durationValue = (TextView)durationLayout.getChildAt(0);
        durationLabel = (TextView)durationLayout.getChildAt(1);
        paceValue = (TextView)paceLayout.getChildAt(0);
        paceLabel = (TextView)paceLayout.getChildAt(1);
        resizeBgImages();
    }

    private void resizeBgImages() {
        // Width is the container size minus a fixed inset, and height is 0.1955 of the width. For
        // a containerSize of 1000 px and an inset of 160 px, each background becomes 840 x 164 px,
        // since the cast truncates 164.22.
        int width = (int) (containerSize - mContext.getResources().getDimension(R.dimen.dp_53_5));
        int height = (int) (width * 0.1955f);
        View[] views = {list1Bg,list2Bg,list3Bg,list4Bg};
        for(int i = 0;i < views.length;i++){
            // The cast assumes each background sits in a RelativeLayout. The params are changed in
            // place, so the new size shows on the next layout pass.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) views[i].getLayoutParams();
            lp.width = width;
            lp.height = height;
        }
    }

    public void bindSportItem(BaseExploreItem item, Typeface typeface,int position,int totalSize) {
        if (item == null) {
            return;
        }
        this.mPosition = position;
        if (item instanceof PosterSportItem) {
            historyList = ((PosterSportItem) item).getHistoryList();
            if (historyList != null) {
                String number_str = CommonUtil.formatDistanceByUnit(mContext, historyList.getTotal_length());
                String unit = CommonUtil.getDistanceUnitLabel(mContext).toUpperCase();
                distanceValue.setText(number_str + unit);
                distanceLabel.setText(mContext.getString(R.string.Distance));
                distanceLabel.setGravity(Gravity.LEFT);
                durationValue.setText(CommonUtil.formatElapsedHms(historyList.getTotal_time()));
                durationLabel.setText(mContext.getString(R.string.duration));
                ((LinearLayout.LayoutParams)durationLabel.getLayoutParams()).gravity = Gravity.RIGHT;
                // A unit preference of 0 keeps the stored pace. Any other value divides it by
                // 0.62137, so 300 becomes 482 once the long cast truncates 482.8.
                String pace = CommonUtil.getUnitPreference(mContext) == 0 ? CommonUtil.formatPaceMinSec(historyList.getAverage_pace()) :
                    // pace per km to pace per mile
                    CommonUtil.formatPaceMinSec((long) (historyList.getAverage_pace() / 0.62137));
                paceValue.setText(pace);
                paceLabel.setText(mContext.getString(R.string.avg_pace));
                paceLabel.setGravity(Gravity.LEFT);

            }
        }
        // This also runs when the item is not a PosterSportItem or has no HistoryList, so the text
        // fields then keep whatever they showed before.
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

        showRoundOrNot(isOriginal, bgImage, R.drawable.ic_poster12_bg);
    }
}
