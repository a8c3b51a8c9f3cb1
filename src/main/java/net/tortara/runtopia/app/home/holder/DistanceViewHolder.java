/*
 * Shows the goal distance from HistoryManager in the user's unit. It refreshes only after
 * invalidate has set needsRefresh again, and taps on the distance row send code 10004.
 */
package net.tortara.runtopia.app.home.holder;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;
import net.tortara.runtopia.lib.common.util.CommonUtil;

public class DistanceViewHolder extends SimpleDataViewHolder {
    @Bind(R.id.tv_distance)
    public TextView distanceView;
    @Bind(R.id.tv_distance_des)
    public TextView descView;

    public boolean needsRefresh = true;

    public DistanceViewHolder(View itemView, Handler innerHandler) {
        super(itemView, innerHandler);
    }

    public void refreshDistance() {
        String distance = CommonUtil.formatDistanceByUnit(itemView.getContext(), HistoryManager.getGoalLength());
        // An empty formatted distance leaves the previous text in place instead of blanking it.
        if (!TextUtils.isEmpty(distance)) {
            distanceView.setText(distance);
        }
        // The unit is wrapped in parentheses and upper-cased, so a unit of km becomes (KM) added
        // after the title.
        String unit = ("(" + CommonUtil.getKmAndMiUnitLowerCase(itemView.getContext()) + ")").toUpperCase();
        String desTitle = itemView.getContext().getResources().getString(R.string.home_distance_des);

        descView.setText(desTitle + unit);
    }

    @OnClick(R.id.rl_distance)
    public void onDistanceClick() {
        sendMessage(10004);
    }

    public void invalidate() {
        needsRefresh = true;
    }

    @Override
    public void onBind(int position, Object item) {
        // Starts true, so the first bind always fills the views; later binds are skipped until
        // invalidate is called.
        if (needsRefresh) {
            needsRefresh = false;
            refreshDistance();
        }
    }
}
