/*
 * Fills a poster card with a run's distance, duration, average pace and route image over fixed
 * background and banner drawables. The constructor binds the views, sets aspect rates on the two
 * scalable images, and sizes the route image as a square fraction of the inherited containerSize.
 * bindItem reads the HistoryList from a PosterSportItem, formats each value by the user's unit
 * preference, loads the drawables through Glide and shows the route bitmap held statically in
 * MapHelper. originalUI switches the save icon, the container background and the banner rounding,
 * and a save tap calls checkIsDefault.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.media.camera.items.PosterSportItem;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.map.MapHelper;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.view.ScaleImageView;
import net.tortara.runtopia.lib.view.SquareRelativeLayout;

public class PosterFifteenHolder extends BasePosterHolder {

    @Bind(R.id.mPosterSaveIv)
    public ImageView mPosterSaveIv;
    @Bind(R.id.tv_poster_distance)
    public TextView mTvDistance;
    @Bind(R.id.mPosterRLayout)
    public SquareRelativeLayout mContainer;
    @Bind(R.id.mPosterBgIv)
    public ScaleImageView mPosterBgIv;
    @Bind(R.id.iv_poster_banner)
    public ScaleImageView mPosterBanner;
    @Bind(R.id.tv_poster_speed)
    public TextView mTvPace;
    @Bind(R.id.iv_route)
    public ImageView ivRoute;
    @Bind(R.id.tv_poster_during)
    public TextView mTvDuring;

    public HistoryList historyList;

    public Context mContext;

    public PosterFifteenHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mContext = itemView.getContext();
        mPosterBgIv.setRate(0.7235f);
        mPosterBanner.setRate(0.7f);
        // Width and height get the same value, so the route view is square; with containerSize
        // 1000, the cast truncates 470.59 to 470 px. containerSize is inherited from
        // BasePosterHolder.
        ivRoute.getLayoutParams().height=ivRoute.getLayoutParams().width=(int)(containerSize * 0.47058824F);
    }

    public void bindItem(BaseExploreItem item, Typeface exploStyleFonts, int mPosition, int markInt) {
        // A null item leaves mPosition and every view unchanged and skips originalUI as well.
        if (item == null) {
            return;
        }
        this.mPosition = mPosition;

        if (item instanceof PosterSportItem) {
            historyList = ((PosterSportItem) item).getHistoryList();

            if (historyList != null) {
                String distance = CommonUtil.formatDistanceByUnit(mContext, historyList.getTotal_length());
                String unit = CommonUtil.getKmAndMiUnitLowerCase(mContext).toUpperCase();
                mTvDistance.setText(distance + unit);
                // The background is loaded through GlideRoundTransform while the banner loads
                // plain; originalUI below then passes the banner to showRoundOrNot.
                Glide.with(mContext).load(R.drawable.ic_poster15_bg).transform(new GlideLoaderUtil.GlideRoundTransform(mContext)).into(mPosterBgIv);
                Glide.with(mContext).load(R.drawable.ic_poster15_banner).into(mPosterBanner);
                mTvDuring.setText(CommonUtil.formatElapsedHms(historyList.getTotal_time()));
                String pace;
                // Preference 0 formats the stored pace directly. Any other value divides it by
                // 0.62137 and truncates, so a stored 300 becomes 482.
                if (CommonUtil.getUnitPreference(mContext) == 0) {
                    pace = CommonUtil.formatPaceMinSecAlt(historyList.getAverage_pace());
                } else {
                    // per-km pace converted to per-mile pace
                    double paceMile=historyList.getAverage_pace()/0.62137;
                    pace = CommonUtil.formatPaceMinSecAlt((long)paceMile);
                }
                mTvPace.setText(pace);

                // The route image is replaced only when the static bitmap exists; otherwise
                // ivRoute keeps its previous image.
                if(MapHelper.MAP_ROAD_PIC_WHITE!=null){
                    ivRoute.setImageBitmap(MapHelper.MAP_ROAD_PIC_WHITE);
                }

            }

        }


        originalUI(true);
    }

    @Override
    public void originalUI(boolean originalUI) {
        mPosterSaveIv.setVisibility(originalUI?View.VISIBLE:View.GONE);
        // true selects bg_corner_radius_5_white and false selects bg_corner_radius_0_white, in
        // step with showing or removing the save icon.
        mContainer.setBackgroundResource(originalUI?R.drawable.bg_corner_radius_5_white:R.drawable.bg_corner_radius_0_white);
        showRoundOrNot(originalUI, mPosterBanner, R.drawable.ic_poster15_banner);


    }

    @OnClick({R.id.mPosterSaveIv})
    public void onSaveClick() {
        checkIsDefault();
    }
}
