/*
 * Fills the route-style poster card: a square card sized from the screen width, showing the run's
 * distance and location and the shared road bitmap in a trail image. The constructor fixes the
 * card and trail sizes once. fillData then copies a PosterSportItem's HistoryList into the text
 * views, sets the road bitmap and calls originalUI(true). originalUI shows or hides the save icon
 * and passes bgIv with the route background to showRoundOrNot. A tap on the save icon goes to
 * checkIsDefault.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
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
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.map.MapHelper;
import net.tortara.runtopia.lib.model.sport.HistoryList;

public class PosterThreeHolder extends BasePosterHolder {
    @Bind(R.id.mPosterThreeDistanceTv)
    public TextView  distanceTv; //里程
    @Bind(R.id.mPosterSaveIv)
    public ImageView saveIv;     //保存
    @Bind(R.id.mPosterThreeLogoIv)
    public ImageView logoIv;
    @Bind(R.id.mPosterThreeAddressTv)
    public TextView  addressTv;
    @Bind(R.id.mPosterRLayout)
    public RelativeLayout rootLayout;
    @Bind(R.id.mPosterBgIv)
    public ImageView bgIv;
    @Bind(R.id.mPosterWhiteTrailIv)
    public ImageView whiteTrailIv;

    public Context mContext;
    /**
     * Same value as the divisor the constructor uses to size the trail image.
     */
    public static final float TRAIL_RATIO=2.125f;
    public float scaleFactor;
    public int imageSize;      //正方形的边长
    public int mode;
    public HistoryList history;
    public int mImageRadius;


    public PosterThreeHolder(View view) {
        super(view);
        // Binding must come before every line below that touches saveIv, bgIv or whiteTrailIv,
        // since they are null until then.
        ButterKnife.bind(this, view);
        mContext = view.getContext();
        // The side is the screen width minus twice the common_17_5 margin; for example, a 1080 px
        // screen with a 30 px margin gives 1020. Only the root's height is set from it, so the
        // card is square only if the layout gives the same width. The root must already have
        // layout params.
        imageSize = CommonUtil.getScreenWidth(view.getContext()) - view.getResources().getDimensionPixelSize(R.dimen.common_17_5) * 2;
        mImageRadius = mContext.getResources().getDimensionPixelSize(R.dimen.common_5);
        //设置正方形的边长
        view.getLayoutParams().height = imageSize;
        // Calling originalUI here shows the save icon and background before any data arrives.
        originalUI(true);
        // The trail image is a square of imageSize / 2.125, truncated. A side of 1020 gives 480 by
        // 480.
        whiteTrailIv.getLayoutParams().width = (int) (imageSize/2.125f);
        whiteTrailIv.getLayoutParams().height = (int) (imageSize/2.125f);
    }

    public void fillData(BaseExploreItem mBaseItem, Typeface typeface, int position) {
        if (null == mBaseItem) {
            return;
        }
        mPosition = position;
        if (mBaseItem instanceof PosterSportItem) {
            history = ((PosterSportItem) mBaseItem).getHistoryList();
            // The text changes only when the item carries a history. Otherwise the views keep the
            // values from the previous bind.
            if (null != history) {
                String sport_distance = CommonUtil.formatDistanceByUnit(mContext, history.getTotal_length());
                String unit = CommonUtil.getKmAndMiUnitLowerCase(mContext).toUpperCase();
                distanceTv.setTypeface(typeface);
                distanceTv.setText(sport_distance + unit);
                addressTv.setText(history.getLocation());
            }
            // Unlike the text, the road bitmap is set for any PosterSportItem, even one without a
            // history. A null shared bitmap leaves the previous image in place.
            if(MapHelper.MAP_ROAD_PIC!=null){
                whiteTrailIv.setImageBitmap(MapHelper.MAP_ROAD_PIC);
            }
        }

        originalUI(true);
    }

    @Override
    public void originalUI(boolean isDefaultUI) {
        if (isDefaultUI) {
            saveIv.setVisibility(View.VISIBLE);
        } else {
            saveIv.setVisibility(View.GONE);
        }
        // Logs every call, including the one from the constructor.
        Logger.error("hero","  PosterThreeHolder   originalUI");
        // The same flag that set the save icon's visibility is passed on, so the icon and the
        // background treatment change together.
        showRoundOrNot(isDefaultUI, bgIv, R.drawable.ic_poster_background_route);
    }

    private void setDuringText(String during, TextView tvDuring) {
        if (!TextUtils.isEmpty(during)) {
            long milliseconds = CommonUtil.parseIsoDateToSeconds(during) * 1000L;
            tvDuring.setText(CommonUtil.formatRelativeTimeAgoOrJustNow(mContext, milliseconds));
        } else {
            tvDuring.setText("");
        }
    }

    @OnClick(R.id.mPosterSaveIv)
    public void onPicSaveClick() {
        checkIsDefault();
    }
}
