/*
 * Pages through lists of StatisticItem, one page per inner list. Each page is inflated with a
 * ColumnarGreenStatisticView drawn for the current tabType, which defaults to WEEK. The setters
 * only replace fields, so the caller must call notifyDataSetChanged. Because getItemPosition
 * returns POSITION_NONE, that call rebuilds every page with the new data and tab.
 */
package net.tortara.ui.history;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.model.StatisticItem;
import net.tortara.runtopia.app.sports.records.SportRecordsChartActivity;
import net.tortara.runtopia.lib.view.HistorySports.ColumnarGreenStatisticView;

/**
 * 统计详情ViewPage Adapter,详情页面顶部统计模块
 */
public class StatisticViewPageAdapter extends PagerAdapter {

    /** 运动历史详情页面头部左右切换leftPage描述数组 */
    private List<List<StatisticItem>> statisticPages = new ArrayList<>();
    private final LayoutInflater inflater;
    private final Context context;
    private SportRecordsChartActivity.TabType tabType = SportRecordsChartActivity.TabType.WEEK;

    public StatisticViewPageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given list as is; null makes getCount return 0.
     */
    public void setStatisticPages(List<List<StatisticItem>> statisticPages) {
        this.statisticPages = statisticPages;
    }

    public void setTabType(SportRecordsChartActivity.TabType tabType) {
        this.tabType = tabType;
    }

    @Override
    public int getCount() {
        return statisticPages != null ? statisticPages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes existing pages rebuild on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View pageView = null;
        // With no pages this returns null and adds nothing; ViewPager does not ask for pages while
        // getCount is 0.
        if (statisticPages != null&&statisticPages.size()!=0) {
            List<StatisticItem> leftPage = statisticPages.get(position);
            // Inflated with a null parent and then added with explicit MATCH_PARENT params,
            // because the layout root's own params are dropped without a parent.
            pageView = inflater.inflate(R.layout.sports_statistic_slide_data_pager, null);
            ColumnarGreenStatisticView columnarGreenStatisticView = (ColumnarGreenStatisticView) pageView.findViewById(R.id.statistic_data_sportdiagram);
            columnarGreenStatisticView.setItemsWithTab(leftPage, false, tabType);

            //设置layout的WH属性
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewPager) container).addView(pageView, lp);
            pageView.invalidate();
        }
        return pageView;
    }

}
