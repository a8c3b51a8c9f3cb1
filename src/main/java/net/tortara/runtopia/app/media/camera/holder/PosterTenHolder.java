/*
 * Fills one poster card with a run's distance, its location text and the shared white route
 * bitmap, drawn over a background chosen by mode. fillData copies values from a PosterSportItem's
 * HistoryList into the bound views and stores position and mode in fields of the base holder. It
 * then picks the background resource and calls originalUI(true), which shows the save icon and
 * passes posterBgIv and that resource to showRoundOrNot. A tap on the save icon goes to
 * checkIsDefault.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.media.camera.items.PosterSportItem;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.map.MapHelper;
import net.tortara.runtopia.lib.model.sport.HistoryList;

public class PosterTenHolder extends BasePosterHolder {

    @Bind(R.id.mPosterSaveIv)
    public ImageView posterSaveIv;
    @Bind(R.id.tv_poster_distance)
    public TextView  distanceTv;   //里程
    @Bind(R.id.mPosterBgIv)
    public ImageView posterBgIv;
    @Bind(R.id.iv_route)
    public ImageView routeIv;
    @Bind(R.id.tv_poster_distance_des)
    public TextView  locationTv;

    public Context       mContext;
    /**
     * Background drawable id set by fillData. It stays 0 if originalUI runs before any fillData
     * call.
     */
    public int           posterBgRes;
    public HistoryList   history;

    public PosterTenHolder(View itemView) {
        super(itemView);
        // Binding must come first, because the sizing lines below read routeIv, which is null
        // until bind fills it.
        ButterKnife.bind(this, itemView);
        mContext = itemView.getContext();
        // The route image is a fixed share of the base holder's containerSize, truncated by the
        // int cast. For example, a containerSize of 1000 gives a 470 by 470 image.
        routeIv.getLayoutParams().width = (int) (containerSize * 0.47058824f);
        routeIv.getLayoutParams().height = (int) (containerSize * 0.47058824f);
    }


    public void fillData(BaseExploreItem mBaseItem, Typeface typeface, int position, int mode) {
        // A null item leaves every view and field as it was; even the save icon is not reset.
        if (null == mBaseItem) {
            return;
        }
        mPosition = position;
        TYPE_POSTER = mode;
        // Any other item type skips the text and image updates, so a reused holder keeps the
        // previous run's text and history.
        if (mBaseItem instanceof PosterSportItem) {
            history = ((PosterSportItem) mBaseItem).getHistoryList();
            if (null != history) {
                String sport_distance = CommonUtil.formatDistanceByUnit(mContext, history.getTotal_length());
                String sport_distance_str = CommonUtil.getKmAndMiUnitLowerCase(mContext).toUpperCase();
                distanceTv.setTypeface(typeface);
                distanceTv.setText(sport_distance + sport_distance_str);
                // When the shared bitmap is null, the route view keeps whatever image it already
                // had.
                if (null != MapHelper.MAP_ROAD_PIC_WHITE) {
                    routeIv.setImageBitmap(MapHelper.MAP_ROAD_PIC_WHITE);
                }
                // isEmpty covers both a null and an empty location, so the label is blanked
                // instead of keeping old text.
                locationTv.setText(TextUtils.isEmpty(history.getLocation()) ? "" : history.getLocation());
            }
        }
        // Mode 521 selects ic_poster10_bg and any other value selects ic_poster11_bg. This must
        // run before originalUI below, which reads posterBgRes.
        posterBgRes = (mode == 521) ? R.drawable.ic_poster10_bg : R.drawable.ic_poster11_bg;
        originalUI(true);
    }
    @Override
    public void originalUI(boolean isShow) {
        posterSaveIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        showRoundOrNot(isShow, posterBgIv, posterBgRes);
    }
    @OnClick(R.id.mPosterSaveIv)
    public void onPicSaveClick() {
        checkIsDefault();
    }
}
