/*
 * Fills a stats poster card with a run's distance, elapsed time and average pace over a fixed
 * background, each value paired with a description view. fillData reads these from a
 * PosterSportItem's HistoryList and applies the given typeface to the three description views. It
 * finishes with originalUI(true), which shows the save icon and passes bgIv with ic_poster13_bg to
 * showRoundOrNot. A tap on the save icon goes to checkIsDefault.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.media.camera.items.PosterSportItem;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.sport.HistoryList;

public class PosterThreeteenHolder extends BasePosterHolder {

    @Bind(R.id.tv_poster_distance)
    public TextView  distanceTv;
    @Bind(R.id.tv_poster_pace)
    public TextView  paceTv;
    @Bind(R.id.tv_poster_during)
    public TextView  duringTv;
    @Bind(R.id.mPosterSaveIv)
    public ImageView saveIv;     //保存
    @Bind(R.id.mPosterBgIv)
    public ImageView bgIv;
    @Bind(R.id.tv_poster_distance_des)
    public TextView distanceDesTv;
    @Bind(R.id.tv_poster_during_des)
    public TextView duringDesTv;
    @Bind(R.id.tv_poster_pace_des)
    public TextView paceDesTv;

    public Context     mContext;
    public HistoryList history;
    public LinearLayout containerLayout;

    public PosterThreeteenHolder(View view) {
        super(view);
        // Binding fills only the @Bind fields. containerLayout has no annotation and stays null.
        ButterKnife.bind(this, view);
        mContext = view.getContext();
    }

    public void fillData(BaseExploreItem mBaseItem, Typeface typeface, int position, int type) {
        // A null item returns before originalUI, so the save icon keeps its current visibility.
        if (null == mBaseItem) {
            return;
        }
        mPosition = position;
        // Other item types skip all text updates and leave history pointing at the previous run.
        if (mBaseItem instanceof PosterSportItem) {
            history = ((PosterSportItem) mBaseItem).getHistoryList();
            if (null != history) {
                String sport_distance = CommonUtil.formatDistanceByUnit(mContext, history.getTotal_length());
                String sport_distance_str = CommonUtil.getKmAndMiUnitLowerCase(mContext).toUpperCase();
                // The distance text is the formatted value followed directly by the upper-cased
                // unit, with no space.
                distanceTv.setText(sport_distance + sport_distance_str);
                // The typeface goes to the description views, not to the value views next to them.
                distanceDesTv.setTypeface(typeface);
                // Elapsed time is passed straight from getTotal_time to formatElapsedHms, with no
                // unit preference check.
                duringTv.setText(CommonUtil.formatElapsedHms(history.getTotal_time()));
                duringDesTv.setTypeface(typeface);
                // unit preference 0 shows the pace as stored, otherwise it is converted per mile
                String pace = (CommonUtil.getUnitPreference(mContext) == 0)
                        ? CommonUtil.formatPaceMinSecAlt(history.getAverage_pace())
                        : CommonUtil.formatPaceMinSecAlt((long) (history.getAverage_pace() / 0.62137));
                // When converting, the division happens before the long cast, so the result is
                // truncated. For example, a stored pace of 300 becomes 300 / 0.62137 ≈ 482.8 and
                // is formatted from 482.
                paceTv.setText(pace);
                paceDesTv.setTypeface(typeface);
            }
        }
        // This runs even for an item that is not a PosterSportItem or has no history, so any
        // non-null item resets the save icon to visible.
        originalUI(true);
    }

    @Override
    public void originalUI(boolean isDefaultUI) {
        if (isDefaultUI) {
            saveIv.setVisibility(View.VISIBLE);
        } else {
            saveIv.setVisibility(View.GONE);
        }
        // One flag drives both the save icon and showRoundOrNot, so they always switch together.
        showRoundOrNot(isDefaultUI, bgIv, R.drawable.ic_poster13_bg);
    }

    @OnClick(R.id.mPosterSaveIv)
    public void onPicSaveClick() {
        checkIsDefault();
    }

}
