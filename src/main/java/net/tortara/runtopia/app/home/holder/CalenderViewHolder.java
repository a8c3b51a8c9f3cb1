/*
 * Adapts a CustomCalendarView item to a train plan. onBind pushes the plan's tpl_info list into
 * the calendar only while needsRefresh is set, and invalidate sets that flag again so the next
 * bind refreshes. The watcher attached on each bind reports the first finished layout once.
 * loadCalendar scrolls to today a single time, and resetCalendar collapses the calendar.
 */
package net.tortara.runtopia.app.home.holder;

import android.os.Handler;
import android.view.View;

import java.util.List;

import net.tortara.runtopia.app.me.calendar.view.CustomCalendarView;
import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.view.IViewWatcher;

public class CalenderViewHolder extends SimpleDataViewHolder<TrainPlanInfo> {
    public CustomCalendarView calendarView;
    /**
     * Set by the first onLayout callback and never cleared here, so code 10001 goes out at most
     * once per holder even though the watcher is attached again on every refresh.
     */
    public boolean laidOut = false;
    public boolean needsRefresh = true;
    public boolean loaded = false;

    public IViewWatcher viewWatcher = new IViewWatcher() {
        @Override
        public void onMeasure() {

        }

        @Override
        public void onLayout() {
            // report the first completed layout only once
            if (!laidOut) {
                laidOut = true;
                sendMessage(10001);
            }
        }
    };

    public CalenderViewHolder(View itemView, Handler innerHandler) {
        super(itemView, innerHandler);
        // The item view must itself be the calendar; any other view type fails this cast.
        calendarView = (CustomCalendarView) itemView;
        calendarView.initViews();
    }

    public void invalidate() {
        needsRefresh = true;
    }

    public void loadCalendar() {
        if (calendarView != null && !loaded) {
            loaded = true;
            calendarView.scrollToToday();
        }
    }

    public void resetCalendar() {
        if (calendarView != null) {
            calendarView.collapse();
        }
    }

    @Override
    public void onBind(int position, TrainPlanInfo item) {
        if (needsRefresh) {
            needsRefresh = false;
            bindPlan(item);
        }
    }

    public void bindPlan(TrainPlanInfo trainPlan) {
        if (trainPlan != null) {
            calendarView.setTrainPlanData(trainPlan.getTpl_info());
        } else {
            // A null plan is still passed on, typed as a List, so the calendar is told there is no
            // plan instead of keeping the old one.
            calendarView.setTrainPlanData((List) null);
        }
        calendarView.setViewWatcher(viewWatcher);
    }
}
