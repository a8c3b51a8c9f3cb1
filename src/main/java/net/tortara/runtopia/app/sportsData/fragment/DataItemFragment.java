/*
 * Shows running, walking or riding statistics, either as one set of totals or as a horizontal,
 * paged list of periods (day, week, month or year) whose centred entry drives the figures at the
 * top. After the view is laid out, setupData reads the type and sport from the arguments, builds
 * the list and asks SportDataManager for a page. Results come back through onDataCallback,
 * onTotalCallback or onDataFail. When scrolling settles, the item nearest the middle is snapped to
 * the centre, highlighted, shown in the summary and published as a date range on the EventBus.
 * graphItems, pageIndex, hasMore and loading are the paging state these steps share.
 */
package net.tortara.runtopia.app.sportsData.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.AccessoryStateManager;
import net.tortara.runtopia.app.accessory.smartWatch.view.CustomPopupWindow;
import net.tortara.runtopia.app.home.bean.ControlConfigBean;
import net.tortara.runtopia.app.sports.SportUploadSuccessEvent;
import net.tortara.runtopia.app.sports.service.SportDataManager;
import net.tortara.runtopia.app.sportsData.adapter.SportDataGraphAdapter;
import net.tortara.runtopia.app.sportsData.bean.GraphItemData;
import net.tortara.runtopia.app.sportsData.event.RefreshDataListEvent;
import net.tortara.runtopia.app.sportsData.manager.CenterLayoutManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.model.sport.SportDisplayTotal;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.util.CalendarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 汇总页面
 */
public class DataItemFragment extends BaseFragment implements SportDataManager.SportDisplayCallback ,
        SportDataGraphAdapter.OnItemClickListener{
    /**
     * The generated binder fills these views from the layout, so they are null until
     * ButterKnife.bind runs in onCreateView.
     */
    @Bind(R.id.home_distance_data_list)
    public RecyclerView recyclerView;
    @Bind(R.id.home_distance_data_total)
    public TextView dataTotal;
    @Bind(R.id.home_distance_data_total_unit)
    public TextView dataTotalUnit;
    @Bind(R.id.home_distance_data_time)
    public TextView dataTime;
    @Bind(R.id.home_distance_data_time_unit)
    public TextView dataTimeUnit;
    @Bind(R.id.home_distance_data_cal)
    public TextView dataCal;
    @Bind(R.id.home_distance_data_cal_unit)
    public TextView dataCalUnit;
    @Bind(R.id.home_line)
    public View dataViewLine;

    /**
     * setupData overwrites this from the "type" argument, and it stays TYPE_ALL if no arguments
     * were set. It selects one of the period types TYPE_DAY to TYPE_YEAR, or the totals-only view.
     */
    public int type = TYPE_ALL;

    /**
     * This is a sport code, not a period. requestData maps TYPE_YEAR (3) to riding, TYPE_MONTH (2)
     * to walking and anything else, including the default 1, to running, and onSportUploadSuccess
     * maps back the same way.
     */
    public int dataType = 1;//运动类型

    /**
     * The next page to request, starting at 1. A value of 1 or less makes requestData clear old
     * data and start from the current time.
     */
    public int pageIndex = 1;
    /**
     * Copied from the last data callback; once false, reaching the end of the list no longer
     * requests a page.
     */
    public boolean hasMore = true;
    /**
     * Holds the placeholders and the loaded periods in list order, and its indices are the
     * positions the scroll logic works with.
     */
    public List<GraphItemData> graphItems = new ArrayList<>();
    //汇总页
    public  static  final  int TYPE_ALL = 4;
    //居中的布局管理器
    public CenterLayoutManager layoutManager;
    //当前选中的条目位置
    public int selectedPosition;
    //图表的适配器
    public SportDataGraphAdapter graphAdapter;
    /**
     * Set before a scroll-triggered page request and cleared in both data callbacks, so a second
     * scroll stop cannot start another request while one is pending.
     */
    public boolean loading = false;
    //年
    public static final  int TYPE_YEAR = 3;
    //月
    public static final  int TYPE_MONTH = 2;
    //周
    public static final  int TYPE_WEEK = 1;
    //天
    public static final  int TYPE_DAY = 0;

    /**
     * 检查是否需要显示手表的弹窗
     * @param visible
     */
    public void checkDialogShow(boolean visible) {
        // Shows the watch popup at most once per saved flag. It needs a visible fragment on the
        // totals view, a true argument, the notify flag still unset, a connected watch, non-null
        // gadget config and that config's popup switch on. The flag is saved before the popup is
        // posted, so a later call will not show it again.
        Logger.info("visible", "  DataItemFragment checkDialogShow  " + isFragmentVisible()+" type: "+type);
        //当前不是可视状态  直接返回
        if (!isFragmentVisible()) {
            return;
        }
        if (type != TYPE_ALL) {
            return;
        }
        if (!visible) {
            return;
        }
        ControlConfigBean.DeviceGadgets deviceGadgets = MyApplication.getControlConfig().getDeviceGadgets();
        if (!AccessorySharePreUtils.getInstance(MyApplication.getInstance()).getAccessoryNotify1() && AccessoryStateManager.instance().isRuntopiaWatchConn() && deviceGadgets!=null) {
            if (deviceGadgets.isWatch_s1_popup()) {
                AccessorySharePreUtils.getInstance(MyApplication.getInstance()).setAccessoryNotify1(true);
                showWatchPopup();
            }
        }

    }

    /**
     * Fragment arguments survive re-creation, and setupData reads both keys back from them.
     */
    public static DataItemFragment newInstance( int type, int dataType) {
        DataItemFragment fragment = new DataItemFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("dataType", dataType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_item, container, false);
        ButterKnife.bind(this, view);
        // Deferred so that setupData runs once the view has been attached; setupData returns early
        // if recyclerView is null.
        view.post(new Runnable() {
            @Override
            public void run() {
                setupData();
            }
        });
        return view;
    }

    /**
     * Adds leading padding items, count = round(screen width / (2 × dp_60 in px)). For example, a
     * 1080 px screen with dp_60 = 180 px gives round(3.0) = 3, which is the count onDataFail
     * checks for. It is skipped when the fragment is detached or has no context.
     */
    private void addPlaceholders() {
        //当前布局已经销毁了 直接返回
        if (isDetached()) {
            return;
        }
        Context context = getContext();
        //当前布局已经销毁了 直接返回
        if (context == null) {
            return;
        }
        int screenWidth = CommonUtil.getScreenWidth(context);
        //新增占位的条目
        int count = Math.round(screenWidth * 1.0f / (getResources().getDimensionPixelSize(R.dimen.dp_60)*2));
        for (int i = 0; i < count; i++) {
            GraphItemData graphItemData = new GraphItemData(1);
            graphItems.add(graphItemData);
        }
    }

    /**
     * Appends the same kind of padding after the last page, but uses integer division and a
     * dp-to-px conversion. A 1000 px screen at 180 px gives 1000 / 360 = 2, where addPlaceholders
     * would round 2.78 up to 3.
     */
    private void addPlaceholdersByWidth() {
        Context context = getContext();
        int screenWidth = CommonUtil.getScreenWidth(context);
        int widthPx = CommonUtil.dpToPxRounded(context, 60f);
        int count = screenWidth/(widthPx*2);
        for (int i = 0; i < count; i++) {
            GraphItemData graphItemData = new GraphItemData(1);
            graphItems.add(graphItemData);
        }

    }

    /**
     * Reads the arguments, builds either the totals view or the scrolling list, requests the first
     * page and then checks the watch popup.
     */
    private void setupData() {
        if (recyclerView == null) {
            return;
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type");
            dataType = arguments.getInt("dataType");
        }
            // The totals view hides the list and the divider and leaves graphAdapter and
            // layoutManager unset.
            if (type == TYPE_ALL) {
                recyclerView.setVisibility(View.GONE);
                dataViewLine.setVisibility(View.GONE);
             } else {
                graphAdapter = new SportDataGraphAdapter();
                graphAdapter.setItemClickListener(this);
                // Horizontal and reversed, so in a left-to-right layout position 0 sits at the
                // right-hand end.
                layoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(graphAdapter);
                recyclerView.setVisibility(View.VISIBLE);
                dataViewLine.setVisibility(View.VISIBLE);
                //设置滚动监听器
                 recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                     @Override
                     public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                         super.onScrollStateChanged(recyclerView, newState);
                         // Only a settled list is examined. A stop on the last item with more
                         // pages to come loads the next one unless a load is pending, and every
                         // stop snaps or highlights the centre item.
                         if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                             Logger.info("hero","  滑动停止了  "+hasMore+"  "+loading);
                            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                             if (isLastItem(lastVisiblePosition) && hasMore) {
                                 // 当前滑动停止时还是最后一条
                                 // 这里执行加载更多的逻辑
                                 if (!loading) {
                                     Logger.error("hero", "  滑动停止 开始加载下一页的数据 " + pageIndex);
                                     loading = true;//当前加载中
                                     requestData();
                                 }
                                 onScrollStopped();
                             } else {
                                 onScrollStopped();
                             }
                         }
                     }

                     @Override
                     public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                         super.onScrolled(recyclerView, dx, dy);
                     }
                 });
                 // The padding goes in before the first page, so the real periods follow it in the
                 // list.
                 addPlaceholders();

            }
            // This runs for both view kinds; with pageIndex at 1, the request clears old data and
            // starts from now.
            requestData();

        checkDialogShow(true);
    }

    /**
     * 当前条目是否是最后一个
     * @param lastVisiblePosition 当前条目的索引
     * @return
     */
    private boolean isLastItem(int lastVisiblePosition) {
        // An empty list reports -1, which never counts. With 12 items, a last visible position of
        // 11 returns true.
        return lastVisiblePosition >= 0 && lastVisiblePosition == graphItems.size() - 1;
    }

    /**
     * 平滑滚动停止之后 执行相关的逻辑
     */
    private void onScrollStopped() {
        // Takes the middle visible index: first 3 and last 7 give 5, which is child 5 − 3 = 2 of
        // the attached views. If its pixel centre differs from the list's centre, it scrolls
        // there, and the resulting idle state runs this again. Once the centres match, it
        // highlights, shows and publishes that item.
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        int center = (firstVisiblePosition + lastVisiblePosition) / 2;
        Logger.info("hero", "  滑动停止了  first:last=" + firstVisiblePosition + "-" + lastVisiblePosition + "  center:" + center);
        View centerChild = layoutManager.getChildAt(center - firstVisiblePosition);
        if (centerChild != null) {
            int left = centerChild.getLeft();
            int right = centerChild.getRight();
            int childCenter = (left + right) / 2;
            Logger.info("hero", " 滑动停止了 中间控件的位置 ：" + left + "-" + right + "  中：" + childCenter);
            int left1 = recyclerView.getLeft();
            int right1 = recyclerView.getRight();
            int recyclerCenter = (left1 + right1) / 2;
            Logger.info("hero", " 滑动停止了 recyclerView的位置 ：" + left1 + "-" + right1 + "  中：" + recyclerCenter);
            //当前的 recycler的控件中和展示出来的中间view中点的位置 是不一样的 说明最中间的控件不在屏幕的中心
            //移动到最中间的位置
            if (childCenter != recyclerCenter) {
                // selectedPosition lets onItemClick ignore a tap on the item already being
                // centred.
                selectedPosition = center;
                recyclerView.smoothScrollToPosition(center);
            } else {
                graphAdapter.setHighlightedPosition(center);
                if (center >= 0 && center < graphItems.size()) {
                    showSummary(graphItems.get(center));
                } else {
                    // An index outside graphItems here means the visible range and the list no
                    // longer agree, and this is treated as fatal.
                    throw new IllegalStateException(" 数据越界了 ");
                }
            }
        } else {
            Logger.info("hero", "  滑动停止了 不太对  是null的 ");
        }
    }


    /**
     * Page 1, or an empty list, clears the data and uses the current time as the cursor. Later
     * pages pass the millis of the last item instead.
     */
    private void requestData() {
        long currentTime = System.currentTimeMillis();
        boolean clear = false;
        if (pageIndex <= 1) {
            clear = true;
        } else {
            if (graphItems.size() != 0) {
                GraphItemData graphItemData = graphItems.get(graphItems.size() - 1);
                currentTime = graphItemData.millis;
            } else {
                clear = true;
            }
        }
        // Maps dataType to a sport: 3 means riding, 2 means walking and any other value means
        // running.
        int typeValue = SportsDataType.valueOf(SportsDataType.Run);
        if (dataType == DataItemFragment.TYPE_YEAR) {
            typeValue = SportsDataType.valueOf(SportsDataType.Riding);
        } else if (dataType == DataItemFragment.TYPE_MONTH) {
            typeValue = SportsDataType.valueOf(SportsDataType.Walk);
        }
        SportDataManager.loadDisplayData(type, typeValue, pageIndex, currentTime, clear, this);
    }

    /**
     * Fills the three figures at the top. Distance appears in the user's unit with an upper-cased
     * unit label, time is divided by 60 (5400 becomes 90 before formatting) and calories are
     * rounded to an int. The time and calorie unit labels stay as laid out, and the item's date
     * range is then published.
     */
    private void showSummary(GraphItemData data) {
        if (data == null) {
            return;
        }
        Logger.error("hero", "  当条的数据 " + data);
        String distance = CommonUtil.formatDistanceByUnit(getContext(), data.distance);
        dataTotal.setText(distance);
        String distanceKm = CommonUtil.getDistanceUnitLabel(getContext()).toUpperCase();
        String distanceLabel = MyApplication.getInstance().getString(R.string.home_distance_des)
                + "(" + distanceKm + ")";
        dataTotalUnit.setText(distanceLabel);
        String time = CommonUtil.formatFloatInt(data.time/60f);
        dataTime.setText(time);
        String cal = String.valueOf(CommonUtil.roundToInt(data.calories));
        dataCal.setText(cal);

        //发送通知
        postRefreshEvent(data);
    }

    /**
     * 发送刷新列表的通知
     * @param data
     */
    private void postRefreshEvent(GraphItemData data) {
        // The period type picks the range. A day uses one yyyy-MM-dd date for both ends; week,
        // month and year take the start and end pair from CalendarUtils; the totals view posts an
        // event with no range.
        long millis = data.millis;

        RefreshDataListEvent event;
        if (type == TYPE_DAY) {
            //当前选中的是日  也就是不会存在区间值  这里的开始和结束是相同的
            String dateValue = CommonUtil.formatWithPatternNoLocale(millis, "yyyy-MM-dd");
            event = new RefreshDataListEvent(dateValue, dateValue);
        } else if (type == TYPE_WEEK) {
            //区间
            String[] weekDate = CalendarUtils.getWeekRange(millis);
            event = new RefreshDataListEvent(weekDate[0], weekDate[1]);
        } else if (type == TYPE_MONTH) {
            //区间
            String[] monthDate = CalendarUtils.getMonthRange(millis);
            event = new RefreshDataListEvent(monthDate[0], monthDate[1]);
        } else if (type == TYPE_YEAR) {
            //区间
            String[] yearDate = CalendarUtils.getYearRange(millis);
            event = new RefreshDataListEvent(yearDate[0], yearDate[1]);
        } else {
            event = new RefreshDataListEvent();
        }
        //发送通知
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDataCallback(int page, List<GraphItemData> datas, boolean hasMore) {
        // loading is cleared first so that a later scroll stop can request again. A returned page
        // 2 sets pageIndex to 3.
        loading = false;
        //记录当前的页数
        pageIndex = page+1;
        this.hasMore = hasMore;
        if (datas != null) {
            // New data is appended, not replaced; a refresh empties graphItems before it requests
            // page 1.
            graphItems.addAll(datas);
        }
        //list就是当前的汇总的数值 可以用于 图表的数据展示 设置并刷新
        graphAdapter.setData(graphItems,type);
        // A 5 px nudge ends in an idle scroll state, which runs the listener, so the centre item
        // for the new data is snapped and highlighted.
        recyclerView.smoothScrollBy(5 , 0);
        if (!hasMore) {
            // Adds trailing padding once no more pages remain.
            addPlaceholdersByWidth();
        }
    }

    @Override
    public void onDataFail() {
        // A failure only switches to five empty items and stops paging when graphItems holds
        // exactly three items on a list view. With any other count, the list is left as it is.
        loading = false;
        Logger.error("hero", "  数据列表页 加载失败了 " + type + "   " + graphItems.size());
        if (graphItems.size() == 3 && type != TYPE_ALL) {
            //只有占位条目时 补充几条空数据
            hasMore = false;
            List<GraphItemData> dataItems = createPlaceholderItems();
            graphItems.addAll(dataItems);
            //list就是当前的汇总的数值 可以用于 图表的数据展示 设置并刷新
            graphAdapter.setData(graphItems,type);
        }
    }

    /**
     * 创建几个空数据
     * @return
     */
    private List<GraphItemData> createPlaceholderItems() {
        // Builds five items with argument 0, with distance, time and calories set to zero and the
        // date and title left empty.
        List<GraphItemData> data = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            GraphItemData empty = new GraphItemData(0);
            empty.distance = 0;
            empty.time = 0;
            empty.calories = 0;
            empty.date = "";
            empty.title = "";
            data.add(empty);
        }
        return data;
    }

    /**
     * 这个统计是中间的item点击的回调
     * @param data
     * @param position
     */
    @Override
    public void onItemClick(GraphItemData data, int position) {
        Logger.error("hero"," 点击的条目  "+position);
        // Tapping the position already selected does nothing. Otherwise the scroll ends idle, and
        // the listener then highlights the tapped item.
        if (recyclerView != null && selectedPosition != position) {
            selectedPosition = position;
            recyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onTotalCallback(SportDisplayTotal total) {
        // The totals are copied into a fresh item built with argument 0 and shown. With null data,
        // the summary is left unchanged.
        if (total.data != null) {
            GraphItemData data = new GraphItemData(0);
            data.distance = total.data.total_distance;
            data.calories = total.data.total_calories;
            data.time = total.data.total_time;
            //更新顶部的汇总数值
            showSummary(data);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);
        // This applies to list views only. With no highlighted item (-1), the list scrolls to
        // position 2 after 10 ms. Otherwise a 2 px nudge reruns the idle logic, so the selected
        // item stays centred and its range is published again.
        if (visibility) {
            if (graphAdapter != null) {
                int highlightedPosition = graphAdapter.getHighlightedPosition();
                if (highlightedPosition == -1) {
                    //没有选中的item 延迟一下再移动
                    Logger.error("hero","  DataItemFragment 当前没有选中的中间item 所以移动一下");
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollToPosition(2);
                        }
                    }, 10);
                } else {
                    Logger.error("hero","  DataItemFragment 当前有选中的中间项  "+this+"   "+type);
                    //保持展示选中的条目
                    recyclerView.smoothScrollBy(2,0);
                }
            }
        }
        checkDialogShow(true);
    }

    public void refreshAllData() {
        Logger.error("hero"," 刷新汇总界面所有的数据  refreshAllData ");
        // Performs the same reset as a matching upload event: page 1, an empty list, fresh padding
        // and then a clearing request.
        pageIndex = 1;
        graphItems.clear();
        addPlaceholders();
        requestData();
    }

    private void showWatchPopup() {
        if (dataTotal == null) {
            return;
        }
        // Posted to dataTotal's message queue, so the popup opens anchored below dataTotal.
        dataTotal.post(new Runnable() {
            @Override
            public void run() {
                CustomPopupWindow popupWindow = new CustomPopupWindow(getContext());
                popupWindow.showAsDropDown(dataTotal);
            }
        });
    }

    public int getType() {
        return type;
    }

    @Subscribe
    public void onSportUploadSuccess(SportUploadSuccessEvent event) {
        Logger.error("hero","  上传成功了 "+event.text+"  "+ event.count+"  "+dataType);
        // Maps the uploaded sport code in event.count back to the dataType values used by
        // requestData: walking gives 2, riding gives 3 and anything else gives 1. The local type
        // shadows the field of the same name. Only a non-empty text with a matching sport reloads
        // this fragment from page 1.
        int temp = TYPE_WEEK;
        SportsDataType type = SportsDataType.getValue(event.count);
        if (type == SportsDataType.Walk) {
            temp = TYPE_MONTH;
        } else  if (type == SportsDataType.Riding) {
            temp = TYPE_YEAR;
        }
        if (!TextUtils.isEmpty(event.text) && temp == dataType) {
            pageIndex = 1;
            graphItems.clear();
            addPlaceholders();
            requestData();
        }
    }
}
