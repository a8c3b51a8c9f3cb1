/*
 * Adapts a CustomCalendarViewNew item to a train plan. Each bind loads tpl_info into the calendar
 * only when needsRefresh is set, and invalidate re-arms it. A view watcher attached during binding
 * reports the first finished layout through sendMessage once. loadCalendar resets the week
 * position one time, and resetCalendar collapses the month view.
 */
package net.tortara.runtopia.app.home.holder;

import android.os.Handler;
import android.view.View;

import java.util.List;

import net.tortara.runtopia.app.me.calendar.view.CustomCalendarViewNew;
import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.view.IViewWatcher;

public class CalenderViewHolderNew extends SimpleDataViewHolder<TrainPlanInfo> {
    public CustomCalendarViewNew calendarView;
    public boolean laidOut = false;
    public boolean needsRefresh = true;
    /**
     * Guards resetWeekPosition, so every loadCalendar call after the first does nothing for the
     * life of this holder.
     */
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

    public CalenderViewHolderNew(View itemView, Handler innerHandler) {
        super(itemView, innerHandler);
        // Any item view that is not a CustomCalendarViewNew fails this cast.
        calendarView = (CustomCalendarViewNew) itemView;
        calendarView.initViews();
    }

    public void invalidate() {
        needsRefresh = true;
    }

    public void loadCalendar() {
        if (calendarView != null && !loaded) {
            loaded = true;
            calendarView.resetWeekPosition();
        }
    }

    public void resetCalendar() {
        if (calendarView != null) {
            calendarView.collapseMonth();
        }
    }

    @Override
    public void onBind(int position, TrainPlanInfo item) {
        if (needsRefresh) {
            // Cleared before binding, so repeated binds skip the calendar until invalidate is
            // called.
            needsRefresh = false;
            bindPlan(item);
        }
    }

    public void bindPlan(TrainPlanInfo trainPlan) {
        if (trainPlan != null) {
            calendarView.loadTrainPlans(trainPlan.getTpl_info());
        } else {
            // With no plan, loadTrainPlans still runs with a List-typed null, so the calendar is
            // told to show no plans.
            calendarView.loadTrainPlans((List) null);
        }
        calendarView.setViewWatcher(viewWatcher);
    }
}
