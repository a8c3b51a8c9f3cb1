package net.tortara.runtopia.app.trainplan.viewholder;

import androidx.recyclerview.widget.RecyclerView;

import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.view.trainplan.TranplanDayDetailView;

/**
 * One page of the plan details pager: a TranplanDayDetailView showing one day of the plan.
 * dayCount is the plan's number of training days, shown as "day x of dayCount".
 */
public class TrainPlanDayDetailViewHolder extends RecyclerView.ViewHolder {
    public final TranplanDayDetailView dayDetailView;
    public final int dayCount;

    public TrainPlanDayDetailViewHolder(TranplanDayDetailView itemView, int dayCount) {
        super(itemView);
        this.dayDetailView = itemView;
        this.dayCount = dayCount;
    }

    public void onBind(int position, TrainPlanJoinedInfo info) {
        if (info == null) {
            return;
        }
        dayDetailView.bindPlan(info, dayCount);
    }
}
