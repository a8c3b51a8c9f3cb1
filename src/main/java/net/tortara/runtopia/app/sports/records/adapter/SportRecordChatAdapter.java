/*
 * Feeds a RecyclerView where each item is one page holding a ColumnarGreenStatisticView, built
 * from one inner list of DayStats. On bind, the page's DayStats are turned into StatisticItems
 * through SportsRecordStatHelper, using the weekly conversion when the tab is WEEK and the general
 * one for any other tab, and the current tab is handed to the holder. setTabType and setStatLists
 * only replace fields and do not notify the RecyclerView, so a redraw needs a separate notify
 * call.
 */
package net.tortara.runtopia.app.sports.records.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.records.SportRecordsChartActivity;
import net.tortara.runtopia.app.sports.service.SportsRecordStatHelper;
import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;
import net.tortara.runtopia.lib.model.StatisticItem;
import net.tortara.runtopia.lib.view.HistorySports.ColumnarGreenStatisticView;

public class SportRecordChatAdapter extends RecyclerView.Adapter<SportRecordChatAdapter.SportRecordChatAViewHolder>{

    public List<List<SportsRecordStatHelper.DayStats>> statLists;

    public SportRecordsChartActivity.TabType tabType;

    public void setTabType(SportRecordsChartActivity.TabType tabType) {
        this.tabType = tabType;
    }

    public SportRecordChatAdapter(@NonNull List<List<SportsRecordStatHelper.DayStats>> statLists,
                                  @NonNull SportRecordsChartActivity.TabType tabType) {
        this.statLists = statLists;
        this.tabType = tabType;
    }

    @Override
    public int getItemCount() {
        // A null outer list gives zero pages rather than throwing.
        return statLists == null ? 0 : statLists.size();
    }

    @Override
    public SportRecordChatAViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout's own root params, so full-size params are
        // set on the next line to make each page fill its parent.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sports_statistic_slide_data_pager, null);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new SportRecordChatAViewHolder(itemView, tabType);
    }

    public void setStatLists(List<List<SportsRecordStatHelper.DayStats>> statLists) {
        this.statLists = statLists;
    }

    @Override
    public void onBindViewHolder(SportRecordChatAViewHolder holder, int position) {
        if (statLists == null){
            return;
        }
        // A recycled holder keeps the tab it was created with, so the adapter's current tab is
        // copied in before every bind.
        holder.tabType = tabType;
        holder.onBind(position, getItemStatistics(position));
    }

    @NonNull
    public List<StatisticItem> getItemStatistics(int position) {
        // An index at or past the size, or a null outer list, yields null instead of a list.
        if (statLists != null && statLists.size() > position) {
            if (tabType == SportRecordsChartActivity.TabType.WEEK){
                return SportsRecordStatHelper.toWeeklyStatisticItems(statLists.get(position));
            }else{
                return SportsRecordStatHelper.toStatisticItems(statLists.get(position));
            }
        }
        return null;
    }

    public static class SportRecordChatAViewHolder extends SimpleDataViewHolder<List<StatisticItem>> {

        public SportRecordsChartActivity.TabType tabType;

        public SportRecordChatAViewHolder(View itemView, @NonNull SportRecordsChartActivity.TabType tabType) {
            super(itemView);
            this.tabType = tabType;
        }

        @Override
        public void onBind(int position, List<StatisticItem> data) {
            ColumnarGreenStatisticView view = (ColumnarGreenStatisticView) itemView.findViewById(R.id.statistic_data_sportdiagram);
            view.setItemsWithTab(data, false, tabType);
        }
    }
}
