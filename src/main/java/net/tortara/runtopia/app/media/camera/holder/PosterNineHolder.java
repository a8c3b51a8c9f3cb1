/*
 * Shows a square poster with a background image and the total distance of one sport record.
 * bindData fills the distance text. originalUI switches between a decorated state, with a save
 * icon and rounded corners, and a plain state without them.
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

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.media.camera.items.PosterSportItem;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.view.SquareRelativeLayout;
import net.tortara.runtopia.lib.view.transformation.CircleTransformation;

public class PosterNineHolder extends BasePosterHolder {
    @Bind(R.id.mPosterRLayout)
    public SquareRelativeLayout posterLayout;
    @Bind(R.id.mPosterSaveIv)
    public ImageView saveIv;
    @Bind(R.id.tv_distance)
    public TextView distanceTv;
    @Bind(R.id.mPosterBgIv)
    public ImageView bgIv;

    public Context mContext;
    public HistoryList historyList;
    public int imageSize;

    /**
     * Views are bound first because bgIv is read a few lines later. The image side is the
     * inherited containerSize less twice dp_50, so 1000 px less 2 × 150 px gives a 700 px square.
     */
    public PosterNineHolder(View view){
        super(view);
        ButterKnife.bind(this, view);
        mContext = view.getContext();
        imageSize = (int) (containerSize - mContext.getResources().getDimension(R.dimen.dp_50)* 2);
        bgIv.getLayoutParams().width = imageSize;
        bgIv.getLayoutParams().height = imageSize;
    }


    /**
     * A null model returns before mPosition is set. A model of another type, or one with no
     * history list, leaves distanceTv with whatever it last showed, but the decorated state is
     * still restored.
     */
    public void bindData(BaseExploreItem model, Typeface typeface, int adapterPosition) {
        if(model == null){
            return;
        }
        mPosition = adapterPosition;
        if(model instanceof PosterSportItem){
            historyList = ((PosterSportItem) model).getHistoryList();
            if(historyList != null){
                String distanceStr = CommonUtil.formatDistanceByUnit(mContext, historyList.getTotal_length());
                String unitStr = CommonUtil.getKmAndMiUnitLowerCase(mContext).toUpperCase();
                distanceTv.setTypeface(typeface);
                // Distance and upper-cased unit are joined without a space, so "5.2" and "km"
                // become "5.2KM".
                distanceTv.setText(distanceStr + unitStr);
            }
        }
        originalUI(true);
    }

    @Override
    public void originalUI(boolean isShow) {
        saveIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        posterLayout.setBackgroundResource(isShow ?R.drawable.bg_corner_radius_5_white : R.drawable.bg_corner_radius_0_white);
        // The false branch hides the save icon and squares the background corners. Rounding of
        // bgIv is left to showRoundOrNot with a circle transformation.
        showRoundOrNot(isShow, bgIv, R.drawable.ic_poster9_bg, new CircleTransformation(mContext));
    }

    @OnClick(R.id.mPosterSaveIv)
    public void onPicSaveClick() {
        checkIsDefault();
    }
}
