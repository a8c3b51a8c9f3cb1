/*
 * Hosts a nested seven-column grid of day cells. The constructor sets up a non-scrolling grid
 * layout and a DayRecyclerAdapter once. setListener must be called before onBind, because onBind
 * passes the current listener to the adapter together with the computed cell height and the day
 * list.
 */
package net.tortara.runtopia.app.me.calendar.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.calendar.adapter.DayRecyclerAdapter;
import net.tortara.runtopia.app.me.calendar.impl.OnDayClickListener;
import net.tortara.runtopia.app.me.calendar.model.DayBaseModel;
import net.tortara.runtopia.lib.common.util.Logger;

/**
 * Description:This ViewHolder is used to setting the RecyclerView with 7 columns.
 */
public class WeekRecyclerViewHolder extends BaseViewHolder<DayBaseModel> {

    public RecyclerView recyclerView;
    public DayRecyclerAdapter adapter;
    public static final float COLUMN_COUNT = 7.0f;
    public int itemHeight;

    //设置RecyclerView每个子项的点击监听
    public OnDayClickListener listener;

    public WeekRecyclerViewHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView;
        //7列且不可滚动的GridLayoutManager
        NoScrollVerticalGridLayoutManager layoutManager = new NoScrollVerticalGridLayoutManager(itemView.getContext(),7);
        recyclerView.setLayoutManager(layoutManager);
        //清除fling监听
        recyclerView.setOnFlingListener(null);
        adapter = new DayRecyclerAdapter();
        recyclerView.setAdapter(adapter);
        if(itemView!=null){
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setListener(OnDayClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBind(int iItem, List<DayBaseModel> data) {
        if(data!=null && !data.isEmpty()){
            Logger.error("WeekRecyclerViewHolder>>>>onBind","iItem>>>>>");
            //根据行数平分总高度，否则使用固定高度
            DayBaseModel model = data.get(0);
            // When the first model has week day 0, the fixed common_180 height is split across the
            // rows the list needs. For example, 35 days give ceil(35 / 7.0) = 5 rows, and 31 days
            // also give 5, with each height truncated by integer division. Any other first week
            // day uses the fixed common_30 height per cell.
            if (model.getWeekDay()==0){
                if(data.size()>0){
                    // COLUMN_COUNT is a float, so the division keeps its fraction before ceil
                    // rounds it up.
                    int week = (int) Math.ceil(data.size()/WeekRecyclerViewHolder.COLUMN_COUNT);
                    itemHeight  = recyclerView.getResources().getDimensionPixelSize(R.dimen.common_180)/week;
                }
            }else {
                itemHeight = recyclerView.getResources().getDimensionPixelSize(R.dimen.common_30);
            }
            //刷新一周的数据适配
            adapter.setData(data,itemHeight,listener);
        }
    }

    @Override
    public void onBindChild(int iChild, DayBaseModel data) {
        //此处为空实现
    }



    class NoScrollVerticalGridLayoutManager extends GridLayoutManager{

        public NoScrollVerticalGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }

        @Override
        public boolean canScrollHorizontally() {
            return false;
        }
    }


}
