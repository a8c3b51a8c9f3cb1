/*
 * Fills a poster card with a run's distance, duration and average pace over a fixed banner image,
 * plus a route picture taken from MapHelper. The constructor binds the views and sizes the
 * background and the route image from the inherited containerSize. bind fills the labels and ends
 * in the editing state. A save click goes to checkIsDefault in the base class.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.content.Context;
import android.graphics.Bitmap;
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

public class PosterFourteenHolder extends BasePosterHolder {

    @Bind(R.id.mPosterSaveIv)
    public ImageView saveIv;
    @Bind(R.id.mPosterBgIv)
    public ScaleImageView bgIv;
    @Bind(R.id.tv_poster_distance)
    public TextView distanceTv;
    @Bind(R.id.tv_poster_during)
    public TextView durationTv;
    @Bind(R.id.tv_poster_speed)
    public TextView paceTv;
    @Bind(R.id.iv_route)
    public ImageView routeIv;

    public Context mContext;
    public HistoryList history;

    public PosterFourteenHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mContext = itemView.getContext();
        // Gives the ScaleImageView a fixed rate for the banner background.
        bgIv.setRate(0.756f);
        // The route image is a square, 0.47058824 of the inherited containerSize as read at
        // construction time, e.g. 1020 px gives 480 px.
        routeIv.getLayoutParams().width = (int) (containerSize * 0.47058824f);
        routeIv.getLayoutParams().height = (int) (containerSize * 0.47058824f);

    }

    /**
     * A null item returns at once. Any other item type, or a null history, still skips the labels
     * and then restores the editing UI.
     */
    public void bind(BaseExploreItem exploreItem,Typeface typeface,int position,int containerSize) {
        if (exploreItem == null) {
            return;
        }
        mPosition = position;
        if (exploreItem instanceof PosterSportItem) {
            history = ((PosterSportItem) exploreItem).getHistoryList();
            if (history != null) {
                String distance = CommonUtil.formatDistanceByUnit(mContext, history.getTotal_length());
                String kmAndMi = CommonUtil.getKmAndMiUnitLowerCase(mContext).toUpperCase();
                distanceTv.setText(distance + kmAndMi);

                // The banner drawable is reloaded with Glide and a round transform into bgIv on
                // every bind with a run.
                Glide.with(mContext).load(R.drawable.ic_poster14_banner).bitmapTransform(new GlideLoaderUtil.GlideRoundTransform(mContext)).into(bgIv);

                String durationStr = CommonUtil.formatElapsedHms(history.getTotal_time());
                durationTv.setText(durationStr);

                String avgPaceStr;
                // Preference 0 uses the per-km pace directly. Otherwise dividing by 0.62137 gives
                // pace per mile, e.g. 300 becomes 482 after truncation.
                if (CommonUtil.getUnitPreference(mContext) == 0) {
                    avgPaceStr = CommonUtil.formatPaceMinSecAlt(history.getAverage_pace());
                } else { // miles
                    double avgPace = history.getAverage_pace();
                    avgPace = avgPace / 0.62137;
                    avgPaceStr = CommonUtil.formatPaceMinSecAlt((long) avgPace);
                }
                paceTv.setText(avgPaceStr);
                // The route picture is a shared static bitmap. When it is null, routeIv keeps
                // whatever image it already had.
                Bitmap bitmap = MapHelper.MAP_ROAD_PIC_WHITE;
                if (bitmap != null) {
                    routeIv.setImageBitmap(bitmap);
                }
            }
        }
        // Ends every non-null bind in the editing state, with the save icon visible.
        originalUI(true);
    }

    /**
     * Toggles the save icon and passes the same flag, with bgIv and the banner drawable, to
     * showRoundOrNot.
     */
    @Override
    public void originalUI(boolean isOriginal) {
        if (isOriginal) {
            saveIv.setVisibility(View.VISIBLE);
        } else {
            saveIv.setVisibility(View.GONE);
        }
        showRoundOrNot(isOriginal, bgIv, R.drawable.ic_poster14_banner);
    }

    /**
     * Tied to the save icon through the ViewBinder listener; the decision is left to
     * checkIsDefault.
     */
    @OnClick(R.id.mPosterSaveIv)
    public void onSaveClick() {
        checkIsDefault();
    }
}
