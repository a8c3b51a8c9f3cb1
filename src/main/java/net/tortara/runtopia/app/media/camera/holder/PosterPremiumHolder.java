/*
 * Renders a premium data-poster card showing distance and start time, with a mask layer and a
 * purchase button over it. The constructor makes the card square to the content width and pushes
 * the distance text down by a fixed share of that width. bind sets whether the save icon is
 * clickable and whether the mask is shown, based on MyApplication.loadLoggedOut(), then fills the
 * texts from the item's HistoryList. Save taps go to the base checkIsDefault, and the button opens
 * TrainplanPayActivity.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.media.camera.items.PosterSportItem;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.MyApplication;

public class PosterPremiumHolder extends BasePosterHolder {

    @Bind(R.id.mPosterRLayout)
    public RelativeLayout posterLayout;
    @Bind(R.id.mPosterBgIv)
    public ImageView backgroundImage;
    @Bind(R.id.mPosterPremiumLogoIv)
    public ImageView logoImage;
    @Bind(R.id.mPosterSaveIv)
    public ImageView saveImage;

    @Bind(R.id.mPosterMaskRLayout)
    public RelativeLayout maskLayout;

    @Bind(R.id.mPosterPremiumDistanceTv)
    public TextView distanceText;
    @Bind(R.id.mPosterPremiumTimeTv)
    public TextView timeText;

    @Bind(R.id.mMaskDescTV)
    public TextView maskDescText;

    @Bind(R.id.mPremiumBtn)
    public Button premiumButton;

    /**
     * HistoryList from the latest bind of a PosterSportItem; a bind with any other item keeps the
     * earlier value.
     */
    public HistoryList history;
    public Context mContext;
    public float aspectRatio;
    public int contentWidth;
    public int pictureType;

    public PosterPremiumHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mContext = itemView.getContext();
        contentWidth = CommonUtil.getScreenWidth(itemView.getContext()) - itemView.getResources().getDimensionPixelSize(R.dimen.common_17_5) * 2;
        // distance text top margin is 210/510 of the content width
        aspectRatio = 210f / 510;

        // Requires the item view to have layout params already; its height is set equal to the
        // content width.
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.height = contentWidth;
        int maskHeight = (int) (contentWidth * aspectRatio);

        int indent = itemView.getResources().getDimensionPixelSize(R.dimen.common_60);
        // The cast needs distanceText to sit in a RelativeLayout. The margins are common_60 on the
        // left and right and the computed height on top.
        RelativeLayout.LayoutParams textParam = (RelativeLayout.LayoutParams) distanceText.getLayoutParams();
        textParam.setMargins(indent, maskHeight, indent, 0);
        distanceText.setLayoutParams(textParam);

        originalUI(true);
    }

    @Override
    public void originalUI(boolean isSelected) {
        if (isSelected) {
            saveImage.setVisibility(View.VISIBLE);
        } else {
            saveImage.setVisibility(View.GONE);
        }
        showRoundOrNot(isSelected, backgroundImage, R.drawable.poster_premium_bg);
    }

    /**
     * A null item returns before mPosition is updated, so the previous position is kept.
     */
    public void bind(BaseExploreItem exploreItem, Typeface typeface, int position) {
        if (exploreItem == null) {
            return;
        }

        mPosition = position;

        // When loadLoggedOut() returns true, the save icon is made clickable and enabled and the
        // mask is hidden; otherwise the icon is disabled and the mask is shown.
        if (MyApplication.loadLoggedOut()) {
            saveImage.setVisibility(View.VISIBLE);
            saveImage.setClickable(true);
            saveImage.setEnabled(true);
            setMaskVisible(false);
        } else {
            saveImage.setVisibility(View.GONE);
            saveImage.setClickable(false);
            saveImage.setEnabled(false);
            setMaskVisible(true);
        }

        if (exploreItem instanceof PosterSportItem) {
            history = ((PosterSportItem) exploreItem).getHistoryList();
            if (history != null) {
                setFormattedTime(history.getStart_time(), timeText);

                // Value and upper-case unit are joined with no space into one view, so "5.02" and
                // "KM" display as "5.02KM".
                String distanceStr = CommonUtil.formatDistanceByUnit(mContext, history.getTotal_length());
                String kmmi = CommonUtil.getKmAndMiUnitLowerCase(mContext).toUpperCase();
                // The typeface passed to bind is applied to the whole distance text each time.
                distanceText.setTypeface(typeface);
                distanceText.setText(distanceStr + kmmi);
            }
        }
        originalUI(true);
    }

    @OnClick(R.id.mPosterSaveIv)
    public void onPicSaveClick() {
        checkIsDefault();
    }

    /**
     * The description text is reset each time the mask is shown; hiding the mask leaves the text
     * untouched.
     */
    private void setMaskVisible(boolean isVisible) {
        if (isVisible) {
            maskLayout.setVisibility(View.VISIBLE);
            maskDescText.setText(R.string.unlock_the_Exclusive_Data_Poster);
        } else {
            maskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the ISO start time to milliseconds with long arithmetic and formats it; a null or
     * empty value clears the view.
     */
    private void setFormattedTime(String lastUpdate, TextView timeText) {
        if (!TextUtils.isEmpty(lastUpdate)) {
            long t = CommonUtil.parseIsoDateToSeconds(lastUpdate) * 1000L;
            timeText.setText(CommonUtil.formatMonthDayYearTimeSpaced(t));
        } else {
            timeText.setText("");
        }
    }

    @OnClick(R.id.mPremiumBtn)
    public void jumpToBuyPremium() {
        TrainplanPayActivity.openActivity(mContext, 7);
    }
}
