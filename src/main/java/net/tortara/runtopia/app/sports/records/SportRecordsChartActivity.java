/*
 * Shows the total distance, time, average speed, pace and calories of one week or one month of
 * sport records, with a horizontal pager to move between periods. On create it registers itself as
 * the data callback of the shared `SportsRecordStateHelperNew` and asks it to load the current
 * month. Each `onDataCallback` re-anchors the selected indexes and redraws. `dayStatsLists` always
 * points at either the helper's week list or its month list. `currentIndex` and `storeIndex` tell
 * the two apart by comparing references, so a copied list would be read as the week list. A page
 * change stores the new position, refreshes the totals and passes both indexes back to the helper.
 */
package net.tortara.runtopia.app.sports.records;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.records.adapter.SportRecordChatAdapter;
import net.tortara.runtopia.app.sports.service.SportsRecordStatHelper;
import net.tortara.runtopia.app.sports.service.SportsRecordStateHelperNew;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.MathExtend;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.HistorySports.TypeItemView;
import net.tortara.runtopia.lib.view.recycler.RecyclerViewPager;

public class SportRecordsChartActivity extends BaseCompatActivity implements
    RadioGroup.OnCheckedChangeListener,
    SportsRecordStateHelperNew.DataCallback {

  /**
   * The code in this class only ever assigns `WEEK` or `MONTH` to `tabType`, and the date label is
   * only set for those two values.
   */
  public enum TabType {
    WEEK,
    MONTH,
    YEAR,
    TabType,
    TOTAL
  }

  @Bind(net.tortara.R.id.radioGroupTab)
  public RadioGroup radioGroupTab;
  @Bind(net.tortara.R.id.mDurationTv)
  public TypeItemView mDurationTv;
  @Bind(net.tortara.R.id.mCalorieTv)
  public TypeItemView mCalorieTv;
  @Bind(net.tortara.R.id.unit)
  public TextView unit;
  @Bind(net.tortara.R.id.mTvAvgSpeed)
  public TypeItemView mTvAvgSpeed;
  @Bind(net.tortara.R.id.mTvAvgPace)
  public TypeItemView mTvAvgPace;
  @Bind(net.tortara.R.id.textViewTime)
  public TextView mTvTime;
  @Bind(net.tortara.R.id.textViewDistance)
  public TextView mTvDistance;
  @Bind(net.tortara.R.id.imageViewLeft)
  public ImageView mImageViewLeft;
  @Bind(net.tortara.R.id.imageViewRight)
  public ImageView mImageViewRight;
  @Bind(net.tortara.R.id.viewpager)
  public RecyclerViewPager mRecyclerView;

  @Bind(net.tortara.R.id.common_toolbar)
  public Toolbar mCommonToolbar;
  @Bind(net.tortara.R.id.tab_1)
  public RadioButton tab1;
  @Bind(net.tortara.R.id.tab_2)
  public RadioButton tab2;
  public static final String TAG = "SportRecordsChartActivity";

  // data
  public SportsRecordStateHelperNew stateHelper;
  public SportRecordChatAdapter mChartAdapter;
  public TabType tabType = TabType.WEEK;
  public List<HistoryList> mDayItemBeen;
  public List<List<SportsRecordStatHelper.DayStats>> dayStatsLists;
  /**
   * Selected pager positions for the month list and the week list; each survives a tab switch, so
   * returning to a tab restores its last page.
   */
  public int monthIndex;
  public int weekIndex;
  public boolean firstLoad = true;
  public boolean skipNextRequest = true;
  /**
   * List sizes seen on the previous data delivery, used to keep the selection the same distance
   * from the newest period when the lists grow.
   */
  public int weekCount;
  public int monthCount;
  private boolean pageListenerAdded;

  /** 如果增加了新的 tab，需要在这里修改索引 */
  public int currentIndex() {
    // Without data the index is 0. Otherwise the month index is chosen only when `dayStatsLists`
    // is the very list object the helper returns for months.
    if (dayStatsLists == null) return 0;
    if (dayStatsLists == SportsRecordStateHelperNew.getInstance().getMonthStats()) {
      return monthIndex;
    }
    return weekIndex;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(net.tortara.R.layout.activity_sport_records_chart);
    // Views must be bound before `initActionBar` receives `mCommonToolbar`. The callback is
    // registered before `loadCurrentMonth`, so a result delivered at any point afterwards reaches
    // this screen.
    ButterKnife.bind(this);
    initActionBar(getResources().getString(net.tortara.R.string.sport_statistics), mCommonToolbar);
    tabType = TabType.WEEK;
    stateHelper = SportsRecordStateHelperNew.getInstance();
    stateHelper.setDataCallback(this);
    stateHelper.loadCurrentMonth();
  }

  @Override
  public void onDataCallback(final List<List<SportsRecordStatHelper.DayStats>> weekDayStats,
      final List<List<SportsRecordStatHelper.DayStats>> monthDayStats) {

    // Only the week list is checked for null; `monthDayStats` is read below without a check.
    if (weekDayStats == null) {
      return;
    }

    Logger.error("calWeek", "  给weekIndex 赋值  " + weekIndex
        + " last " + weekDayStats.size());
    // 默认选中最新的数据
    if (firstLoad) {
      firstLoad = false;
      weekIndex = weekDayStats.size() - 1;
      monthIndex = monthDayStats.size() - 1;
    }

    // This keeps the same offset from the end. With `weekCount` 10 and `weekIndex` 7 the offset is
    // 3, so a new list of 14 weeks gives index 11. An index at or past the old count clamps the
    // offset to 1, which selects the last item.
    if (mChartAdapter != null && weekCount != 0 && monthCount != 0) {

      // 周数据，要以当前选中的时间最靠后的为基准
      int startWeekDiff = weekCount - weekIndex;
      if (startWeekDiff <= 0) {
        startWeekDiff = 1;
      }
      weekIndex = weekDayStats.size() - startWeekDiff;

      // 月数据，要以当前选中的时间最靠后的为基准
      int startMonthDiff = monthCount - monthIndex;
      if (startMonthDiff <= 0) {
        startMonthDiff = 1;
      }
      monthIndex = monthDayStats.size() - startMonthDiff;
    }
    weekCount = weekDayStats.size();
    monthCount = monthDayStats.size();

    Logger.error("calWeek", " 新值  monthIndex" + monthIndex + " weekIndex " + weekIndex);


    // `switchTab` reloads `dayStatsLists` from the helper, pushes it to the adapter and scrolls to
    // the stored index before the totals are recomputed.
    switchTab(tabType == TabType.WEEK);
    updateStatisticInfo();
  }

  @Override
  public void onDestroy() {
    // A newer instance may already have registered itself; only this screen's own callback is cleared.
    if (stateHelper != null && stateHelper.dataCallback == this) {
      stateHelper.setDataCallback(null);
    }
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();

    // The adapter is rebuilt on every resume from the current list and tab. The flag in
    // `setupViewPager` keeps a single page listener however often this runs.
    setupViewPager();
    // The listener is set before `tab1` is checked, so a change of checked state goes through
    // `onCheckedChanged` and selects the week view.
    radioGroupTab.setOnCheckedChangeListener(this);
    tab1.setChecked(true);
    tab2.setChecked(false);
  }

  @Override
  public void onCheckedChanged(final RadioGroup group, @IdRes final int checkedId) {
    switch (checkedId) {
      case net.tortara.R.id.tab_1:
        Logger.debug(TAG, "week check");
        switchTab(true);
        break;
      case net.tortara.R.id.tab_2:
        Logger.debug(TAG, "month check");
        switchTab(false);
        break;
      default:
        break;
    }
    // The totals are recomputed for every checked-change event, including ids that match neither
    // tab.
    updateStatisticInfo();
  }

  public static void startActivity(Context activity) {
    Intent intent = new Intent();
    intent.setClass(activity, SportRecordsChartActivity.class);
    activity.startActivity(intent);
  }

  private void setupViewPager() {

    //noinspection ConstantConditions
    mChartAdapter = new SportRecordChatAdapter(dayStatsLists, tabType);
    mRecyclerView.setAdapter(mChartAdapter);
    mRecyclerView.setHasFixedSize(true);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
        LinearLayoutManager.HORIZONTAL, false);
    mRecyclerView.setLayoutManager(linearLayoutManager);
    if (pageListenerAdded) {
      return;
    }
    pageListenerAdded = true;
    mRecyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
      @Override
      public void OnPageChanged(final int oldPosition, final int newPosition, final Object object) {

        // The stored index comes from the pager's current position, not from `newPosition`.
        storeIndex(mRecyclerView.getCurrentPosition());

        updateStatisticInfo();
        requestStatistics();
      }
    });
  }

  private void switchTab(final boolean isWeek) {
    if (isWeek) {
      trackAction("运动统计", "周统计");
      tabType = TabType.WEEK;
      if (stateHelper != null) {
        dayStatsLists = stateHelper.getWeekStats();
        // Refreshing the count here keeps the re-anchoring in `onDataCallback` based on the list
        // that was last shown.
        weekCount = dayStatsLists.size();
      }
    } else {
      trackAction("运动统计", "月统计");
      tabType = TabType.MONTH;
      if (stateHelper != null) {
        dayStatsLists = stateHelper.getMonthStats();
        monthCount = dayStatsLists.size();
      }
    }

    mChartAdapter.setStatLists(dayStatsLists);
    mChartAdapter.setTabType(tabType);
    mChartAdapter.notifyDataSetChanged();

    int current = currentIndex();
    // The stored index for the chosen tab is reapplied, so each tab reopens on its own last page.
    mRecyclerView.scrollToPage(current);
  }

  private void refreshDayStats() {
    dayStatsLists = tabType == TabType.WEEK ? stateHelper.getWeekStats()
        : stateHelper.getMonthStats();
  }

  private void updateStatisticInfo() {

    // The arrows are hidden at the edges. With 3 periods, index 2 hides the right arrow and index
    // 0 hides the left. A single period hides both.
    int currentItem = currentIndex();

    mImageViewLeft.setVisibility(View.VISIBLE);
    mImageViewRight.setVisibility(View.VISIBLE);

    Logger.error(TAG, "updateStatisticInfo currentItem:" + currentItem);

    if (dayStatsLists != null && currentItem == dayStatsLists.size() - 1) {
      mImageViewRight.setVisibility(View.GONE);
    }

    if (currentItem == 0) {
      mImageViewLeft.setVisibility(View.GONE);
    }

    long totalTime = 0;
    float totalDistance = 0;
    float totalCalorie = 0;

    //noinspection ConstantConditions
    if (dayStatsLists != null && dayStatsLists.size() > 0) { // 有数据
      // The selected period's days are summed. `dayStats.get(0)` below assumes the period holds at
      // least one day.
      List<SportsRecordStatHelper.DayStats> dayStats = dayStatsLists.get(currentItem);

      long currentTime = System.currentTimeMillis();

      for (SportsRecordStatHelper.DayStats stat : dayStats) {
        totalDistance += stat.getTotalDistance();
        totalTime += stat.getTotalDuration();
        totalCalorie += stat.getTotalCalories();
        Logger.error("hero", " 时间的叠加处理  " + stat);
      }

      long dateTime = dayStats.get(0).getStartTime();

      if (tabType == TabType.WEEK) {

        // The range label runs from the first to the last timestamp of the week that contains the
        // first day's start time.
        long[] weekDays = DateUtils.getWeekTimestamps(dayStats.get(0).getStartTime());
        String startDate = CommonUtil.formatMonthDay(weekDays[0]);
        String endDate = CommonUtil.formatMonthDay(weekDays[weekDays.length - 1]);
        if (DateUtils.isSameWeek(dateTime, currentTime)) {
          mTvTime.setText(R.string.this_week);
        } else {
          mTvTime.setText(startDate + " - " + endDate);
        }
      }

      if (tabType == TabType.MONTH) {
        String month = CommonUtil.formatMonthYearAlt(dayStats.get(0).getStartTime());
        if (DateUtils.isSameMonth(dateTime, currentTime)) {
          mTvTime.setText(R.string.thismonth);
        } else {
          mTvTime.setText(month);
        }
      }
    }

    mTvAvgSpeed.setUnit(SharePreUtil.getInstance(this).getSpeedUnit());
    mTvAvgPace.setUnit(SharePreUtil.getInstance(this).getPaceUnit());
    unit.setText(SharePreUtil.getInstance(this).getKmAndMiUnit());

    // `totalDistance` is divided by 1000, so 5230 becomes 5.23, and is then converted to miles
    // when the unit preference is 1. A zero distance shows "--" for distance, speed and pace.
    float itemDistance = totalDistance / 1000f;
    if (CommonUtil.getUnitPreference(this) == 1) {
      itemDistance = Constans.kmToMiles(itemDistance);
    }

    if (itemDistance != 0) {
      mTvDistance.setText(CommonUtil.formatTwoDecimalsFloor(itemDistance));
      // Speed is distance × 3600 ÷ `totalTime`, to 2 decimals. For example, 10 over 3600 gives
      // 10.00.
      mTvAvgSpeed.setData(String.valueOf(
          MathExtend.divideDoubleScaled(itemDistance * 60f * 60f, totalTime, 2)));
      // Pace is `totalTime` ÷ distance, rounded to a whole number. For example, 3000 over 10 gives
      // 300, which is passed to the min:sec formatter.
      int minute = (int) MathExtend.divideDoubleScaled(totalTime, itemDistance, 0);
      mTvAvgPace.setData(CommonUtil.formatPaceMinSecAlt(minute));
    } else {
      mTvDistance.setText("--");
      mTvAvgSpeed.setData("--");
      mTvAvgPace.setData("--");
    }

    mDurationTv.setData(CommonUtil.formatElapsedHms(totalTime));

    // Calories are rounded to one decimal place.
    mCalorieTv.setData(String.valueOf(MathExtend.roundDouble(totalCalorie, 1)));
  }

  private void storeIndex(int currentPosition) {
    // This uses the same reference test as `currentIndex`, so the position is written to the index
    // that `currentIndex` will later read.
    if (dayStatsLists == SportsRecordStateHelperNew.getInstance().getMonthStats()) {
      Logger.error("calWeek", "  给monthIndex 付值  " + currentPosition);
      monthIndex = currentPosition;
    } else {
      Logger.error("calWeek", "  给weekIndex 付值  " + currentPosition);
      weekIndex = currentPosition;
    }
  }

  private void requestStatistics() {

    // `skipNextRequest` starts as true. Every later page change sends the helper whether the week
    // tab is active along with both stored indexes.
    if (skipNextRequest) {
      // 第一次回调时只清除标记，不发起请求
      skipNextRequest = false;
      return;
    }
    SportsRecordStateHelperNew.getInstance()
        .onIndexChanged(tabType == TabType.WEEK, weekIndex, monthIndex);
  }
}
