/*
 * Shows the history screen as one list: position 0 is a header with a ViewPager of week or month
 * statistic pages, a date-range label, a total distance and two arrows, and every later position
 * shows one entry of the static HistoryManager.historyLists, with position p mapped to entry p -
 * 1. The adapter shares its state with HistoryManager through static fields: weekInfoLists and
 * monthInfoLists, allWeekInfoLists for the tab being shown, lastWeekIndex and lastMonthIndex for
 * the saved page of each tab, and monthTotals for the month headings. The header views are stored
 * in fields when the header holder is created, and the pager, arrow and label methods all read
 * those fields. Deleting an entry sends a DELETE request, then on success edits the local LitePal
 * tables and the in-memory list, and posts a list refresh to the activity's handler.
 */
package net.tortara.adapter.sports;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.task.sport.DeleteGpsTask;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.StatisticItem;
import net.tortara.ui.history.HistoryActivity;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivityNew;
import net.tortara.ui.history.StatisticViewPageAdapter;
import net.tortara.runtopia.lib.common.util.CommonDialog;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.view.HistorySports.HistoryItemBar;

import org.litepal.crud.DataSupport;

/**
 * The adapter registers itself as the click listener of the two arrows and the time label and as
 * the checked-change listener of the tab group, so both interfaces are driven by the header views.
 */
public class HistoryStatisticAdapter extends RecyclerView.Adapter implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    CommonDialog commonDialog;

    /**
     * Adapter position of the entry opened last, set on item click; it counts the header, so the
     * matching entry is at selectedPosition - 1.
     */
    public int selectedPosition = 0;
    private static final String tag = HistoryStatisticAdapter.class.getSimpleName();
    private Dialog deleteDialog;
    private Typeface typeface;
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private StatisticViewPageAdapter pageAdapter;
    private TextView timeText;
    private ImageView leftArrow, rightArrow;
    private TextView distanceText;
    /**
     * Starts as WEEK; it decides which HistoryManager list is shown and which saved page index is
     * restored.
     */
    private HistoryActivity.TabType tabType;
    private float lastDistance = 0;
    private HistoryActivity activity;
    private HistoryActivity historyActivity;
    private String label, title;

    /**
     * The context is cast to HistoryActivity twice, so any other context throws ClassCastException
     * here; listData is not stored, and rows are always read from HistoryManager.historyLists.
     */
    public HistoryStatisticAdapter(Context context, List<HistoryList> listData) {
        activity = (HistoryActivity) context;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DINCondensed.ttf");
        tabType = HistoryActivity.TabType.WEEK;
        pageAdapter = new StatisticViewPageAdapter(context);
        historyActivity = (HistoryActivity) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The view type comes from getItemViewType: 0 for the header, 1 for an entry; any other
        // type returns a null holder.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(activity).inflate(R.layout.history_list_header, parent, false);
                // These header views are kept in fields because refreshPager, updateStatisticInfo
                // and onClick read them, so none of those may run before this case has created the
                // header.
                distanceText = (TextView) view.findViewById(R.id.textViewDistance);
                timeText = (TextView) view.findViewById(R.id.textViewTime);
                timeText.setOnClickListener(this);
                rightArrow = (ImageView) view.findViewById(R.id.imageViewRight);
                leftArrow = (ImageView) view.findViewById(R.id.imageViewLeft);
                leftArrow.setOnClickListener(this);
                rightArrow.setOnClickListener(this);
                tabGroup = (RadioGroup) view.findViewById(R.id.radioGroupTab);
                tabGroup.setOnCheckedChangeListener(this);
                viewPager = (ViewPager) view.findViewById(R.id.viewpagerSport);
                TextView uint = (TextView) view.findViewById(R.id.unit);
                // The page listener is attached before refreshPager sets the adapter and the saved
                // page, so the pager is fully set up once the header exists.
                setPageListener();
                refreshPager();
                uint.setText(SharePreUtil.getInstance(activity).getKmMi());
                // Checking a button that changes the selection fires onCheckedChanged, which
                // builds the pager again for the chosen tab and restores its saved page.
                if (tabType == HistoryActivity.TabType.WEEK) {
                    tabGroup.check(R.id.tab_1);
                } else {
                    tabGroup.check(R.id.tab_2);
                }
                holder = new ViewHolderOne(view);
                break;
            case 1:
                // Inflated with a null parent, so the layout parameters of the root in the XML are
                // not applied to the row.
                View monthView = LayoutInflater.from(activity).inflate(R.layout.adapter_history_statistic_list, null);
                final ViewHolderTwo holderTwo = new ViewHolderTwo(monthView);
                holderTwo.monthTitle = (RelativeLayout) monthView.findViewById(R.id.mRlMonthTitle);
                holderTwo.monthText = (TextView) monthView.findViewById(R.id.mTvMonth);
                holderTwo.monthDistanceText = (TextView) monthView.findViewById(R.id.mTvMonthDistance);
                holderTwo.kmText = (TextView) monthView.findViewById(R.id.text_km);
                holderTwo.itemBar = (HistoryItemBar) monthView.findViewById(R.id.mHistoryItemBar);
                holderTwo.swipeLayout = (SwipeLayout) monthView.findViewById(R.id.mMsgSwipeLayout);
                holderTwo.deleteButton = (LinearLayout) monthView.findViewById(R.id.mMsgTrashIv);
                holderTwo.view = monthView.findViewById(R.id.view);
                // The unit label is set only when the holder is created, so recycled holders keep
                // the unit read at that time.
                holderTwo.kmText.setText(SharePreUtil.getInstance(activity).getKmMi());
                holder = holderTwo;
                break;
            default:
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holde, final int position) {
        switch (getItemViewType(position)) {
            case 0:
                ViewHolderOne holder0 = (ViewHolderOne) holde;
                // Rebinding the header reloads the pages for the current tab and restores its
                // saved index.
                refreshPager();
                break;
            case 1:
                final
                ViewHolderTwo holder1 = (ViewHolderTwo) holde;
                final int pos = position;
                // position 0 is the header, so history items start at index position - 1
                final HistoryList item = HistoryManager.historyLists.get(pos - 1);
                // The ISO start time is parsed to seconds and multiplied by 1000 to get
                // milliseconds, then formatted as month and year; that same string is the key that
                // setMonthDistance looks up in monthTotals.
                String time = CommonUtil.formatMonthYearSpaced(CommonUtil.parseIsoToSeconds(item.getStart_time()) * 1000L);
                if (holde != null) {
                    holder1.itemBar.setData(item);
                    // Only an entry flagged to start a month group shows the month title and its
                    // total and hides the divider view; every other entry shows the divider and
                    // hides the title.
                    if (item.isNeedShowMonth()) {
                        holder1.monthTitle.setVisibility(View.VISIBLE);
                        holder1.monthText.setText(time);
                        holder1.view.setVisibility(View.INVISIBLE);

                        setMonthDistance(holder1, time);
                    } else {
                        holder1.view.setVisibility(View.VISIBLE);
                        holder1.monthTitle.setVisibility(View.GONE);
                    }

                    // The listener captures the adapter position from this bind, and confirming
                    // the dialog passes it to deleteItem, which reads entry position - 1.
                    holder1.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.createCancelOkView(activity,
                                    null,
                                    activity.getResources().getString(R.string.history_delete),
                                    activity.getString(R.string.str_no),
                                    activity.getString(R.string.str_yes),
                                    null,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            deleteItem(position);
                                        }
                                    }
                            );
                        }
                    });
                }
                holder1.itemBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The header position has no entry, so clicks there are ignored.
                        if (position <= 0)
                            return;
                        FlurryTypes.logEvent(activity.getResources().getString(R.string.sport_history_item));
                        if (HistoryManager.historyLists.size() > 0) {
                            HistoryList item = HistoryManager.historyLists.get(position - 1);
                            selectedPosition = position;
                            HistoryMapDetailActivityNew.start6(activity, item);
                            // A type-0 entry with neither a track URL nor a local picture sets the
                            // activity's missingTrackImage flag after the detail screen is
                            // started.
                            if (item.getSports_type() == 0 && TextUtils.isEmpty(item.getLocus_url()) && TextUtils.isEmpty(item.getLocalpic2()))
                                activity.missingTrackImage = true;
                        }
                    }
                });
                break;
            default:
                break;
        }

    }


    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty history list still gives a count of 1.
        return HistoryManager.historyLists.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Opens a single-item "Delete" dialog; choosing it dismisses that dialog and opens a yes/no
     * confirmation that calls deleteItem. Header and negative positions return at once.
     */
    private void showDeleteDialog(final int position) {
        if (position <= 0)
            return;
        deleteDialog = DialogUtil.showSingleItemDialog(activity, "Delete", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                DialogUtil.createCancelOkView(activity,
                        null,
                        activity.getResources().getString(R.string.history_delete),
                        activity.getString(R.string.str_no),
                        activity.getString(R.string.str_yes),
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteItem(position);
                            }
                        }
                );
            }
        });
        deleteDialog.show();
    }

    /**
     * Takes an adapter position, so the entry is at position - 1, and the request to the server is
     * keyed by that entry's start time. The loading view shown here is hidden on success, on an
     * error, or on a data error. On either failure, the database and the list stay as they were.
     */
    private void deleteItem(final int position) {
        FlurryTypes.logEvent("History_list_delete");
        historyActivity.showLoading("", false);
        final HistoryList history = HistoryManager.historyLists.get(position - 1);
        new DeleteGpsTask(history.getStart_time(), true).doJsonRequest(Request.Method.DELETE, activity, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String key) {

                Logger.info(tag, "delete success :"+t);

                // With more entries left, the deleted distance is subtracted from that day's
                // StatisticItem, when such a day item is found. For example, a day of 5000 and an
                // entry of 1200 leave 3800. The database row and the in-memory entry are removed in
                // either case.
                if (HistoryManager.historyLists.size() != 1) {
                    // Day matching compares each stored item's start time in milliseconds with the
                    // entry's parsed time; the break means only the first matching day is changed.
                    List<StatisticItem> statisticItems = DataSupport.findAll(StatisticItem.class);
                    for (StatisticItem statisticItem : statisticItems) {
                        if (HistoryManager.isSameDay(statisticItem.getStart_time(), CommonUtil.parseIsoToSeconds(history.getStart_time()) * 1000L)) {
                            float remain = statisticItem.getLength() - history.getTotal_length();
                            ContentValues values = new ContentValues();
                            // The remaining length is stored through ContentValues as a string and
                            // applied to every row whose start_time equals that day's start time.
                            values.put("length", remain + "");
                            DataSupport.updateAll(StatisticItem.class, values, "start_time = ?", statisticItem.getStart_time() + "");
                            break;
                        }
                    }
                    // The database row is deleted before the in-memory entry is removed by index,
                    // and refreshHistory then runs on the shortened list.
                    DataSupport.deleteAll(HistoryList.class, "start_time = ?", history.getStart_time());
                    HistoryManager.historyLists.remove(position - 1);
                    HistoryManager.refreshHistory();
                } else {
                    // Deleting the last entry clears every StatisticItem row and finishes the
                    // activity instead of editing a single day.
                    DataSupport.deleteAll(StatisticItem.class);
                    DataSupport.deleteAll(HistoryList.class, "start_time = ?", history.getStart_time());
                    historyActivity.hideLoading();
                    ToastUtils.showToast(activity, "delete success ");
                    historyActivity.finish();
                    DataSupport.deleteAll(HistoryList.class, "start_time = ?", history.getStart_time());
                    HistoryManager.refreshHistory();
                }
                // The refresh is posted to the activity's handler and runs after either branch, so
                // the list change, the hidden loader and the success toast all happen there.
                historyActivity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                        historyActivity.hideLoading();
                        ToastUtils.showToastRes(activity, R.string.delete_suc);
                    }
                });
            }

            @Override
            public void onError(VolleyError error) {
                historyActivity.hideLoading();
                ToastUtils.showToastRes(activity, R.string.delete_failed);
            }

            @Override
            public <T> void onDataError(T t, String key) {
                Logger.debug(tag, "onDataError:" + key);
                historyActivity.hideLoading();
                ToastUtils.showToastRes(activity, R.string.delete_failed);
            }
        });


    }


    /**
     * Looks up the month total by the formatted month string and divides by 1000 before printing.
     * For example, 12500 becomes 12.5, and when the unit setting is 1 it is converted with
     * Constans.kmToMiles. When no total exists for the key, the text view is not touched.
     */
    private void setMonthDistance(ViewHolderTwo holder, String key) {
        Float distance = HistoryManager.monthTotals.get(key);
        if (distance != null) {
            float f1 = distance / 1000.0F;
            f1 = CommonUtil.getUnitSetting(activity) == 1 ? (float) Constans.kmToMiles(f1) : f1;
            holder.monthDistanceText.setText(CommonUtil.formatDecimal2(f1));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tab_1:
                Logger.debug(tag, "week check");
                FlurryTypes.logEvent(activity.getResources().getString(R.string.sport_history_week));
                switchTab(true);
                break;
            case R.id.tab_2:
                Logger.debug(tag, "month check");
                FlurryTypes.logEvent(activity.getResources().getString(R.string.sport_history_month));
                switchTab(false);
                break;
            default:
                break;
        }
        pageAdapter = new StatisticViewPageAdapter(activity);
        pageAdapter.setTabType(tabType);
        pageAdapter.setStatisticPages(HistoryManager.allWeekInfoLists);
        viewPager.setAdapter(pageAdapter);

        if (tabType == HistoryActivity.TabType.WEEK) {
            viewPager.setCurrentItem(HistoryManager.lastWeekIndex);

        } else {
            viewPager.setCurrentItem(HistoryManager.lastMonthIndex);

        }
        updateStatisticInfo();
    }


    /**
     * The current page is saved only when the tab really changes type. For example, going from
     * week to month stores the pager's current item as lastWeekIndex and then shows
     * monthInfoLists; checking week again while already on week saves nothing.
     */
    private void switchTab(boolean isWeek) {
        if (isWeek) {
            if (tabType == HistoryActivity.TabType.MONTH)
                HistoryManager.lastMonthIndex = viewPager.getCurrentItem();
            tabType = HistoryActivity.TabType.WEEK;
            HistoryManager.allWeekInfoLists = HistoryManager.weekInfoLists;
        } else {
            if (tabType == HistoryActivity.TabType.WEEK)
                HistoryManager.lastWeekIndex = viewPager.getCurrentItem();
            tabType = HistoryActivity.TabType.MONTH;
            HistoryManager.allWeekInfoLists = HistoryManager.monthInfoLists;
        }
    }

    /**
     * Only the idle state (0) acts: it saves the page the pager settled on for the current tab and
     * updates the header. Dragging (1) and settling (2) only log.
     */
    private void setPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case 0:
                        Logger.debug(tag, "stat scoll 0");
                        if (tabType == HistoryActivity.TabType.WEEK) {
                            HistoryManager.lastWeekIndex = viewPager.getCurrentItem();
                        } else {
                            HistoryManager.lastMonthIndex = viewPager.getCurrentItem();
                        }
                        updateStatisticInfo();
                        break;
                    case 1:
                        Logger.debug(tag, "stat scoll 1");
                        break;
                    case 2:
                        Logger.debug(tag, "stat scoll 2");
                        break;
                }
            }
        });
    }

    /**
     * Both arrows are shown first and then hidden at the ends. With 5 pages, page 4 hides the
     * right arrow and page 0 hides the left, and a single page hides both. The page's lengths are
     * summed and divided by 1000 for display, and a total of 0 shows "--". When the list is not
     * empty, the current page must hold at least one item, since its first item is read.
     */
    private void updateStatisticInfo() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
        int currentItem = viewPager.getCurrentItem();
        Logger.debug(tag, "updateStatisticInfo currentItem:" + currentItem);
        if (HistoryManager.allWeekInfoLists != null && currentItem == HistoryManager.allWeekInfoLists.size() - 1) {
            rightArrow.setVisibility(View.GONE);
        }

        if (currentItem == 0) {
            leftArrow.setVisibility(View.GONE);
        }

        ArrayList<String> xValues = new ArrayList<String>();
        float totalLength = 0;
        if (HistoryManager.allWeekInfoLists != null && HistoryManager.allWeekInfoLists.size() > 0) {
            List<StatisticItem> statisticItems = HistoryManager.allWeekInfoLists.get(currentItem);
            for (StatisticItem item : statisticItems) {
                totalLength += item.getLength();
            }
            // The first item's start time stands for the whole page when it is compared with the
            // current time.
            long firstDay = statisticItems.get(0).getStart_time();
            long today = System.currentTimeMillis();
            if (tabType == HistoryActivity.TabType.WEEK) {
                String startDay = CommonUtil.formatMonthDaySpaced(statisticItems.get(0).getStart_time());
                String endDay = CommonUtil.formatMonthDaySpaced(statisticItems.get(statisticItems.size() - 1).getStart_time());
                // The page that holds today shows the "this week" text; every other week shows its
                // first and last day.
                if (isSameWeek(firstDay, today)) {
                    timeText.setText(R.string.this_week);
                } else {
                    timeText.setText(startDay + " - " + endDay);
                }
            }
            // In month mode, the page that holds today shows the "this month" text; every other
            // month shows its month and year.
            if (tabType == HistoryActivity.TabType.MONTH) {
                String month = CommonUtil.formatMonthYear(statisticItems.get(0).getStart_time());
                if (isSameMonth(firstDay, today)) {
                    timeText.setText(R.string.thismonth);
                } else {
                    timeText.setText(month);
                }
            }
        }
        if (totalLength != 0) {
            float kd = totalLength / 1000.0F;
            kd = CommonUtil.getUnitSetting(activity) == 1 ? (float) Constans.kmToMiles(kd) : kd;
            distanceText.setText(CommonUtil.formatDecimal2(kd));
        } else {
            distanceText.setText("--");
        }
    }

    /**
     * Two times match only when the year, the month and WEEK_OF_MONTH from the default Calendar
     * are all equal, so days in the same seven-day span that fall in different months do not
     * match.
     */
    private static boolean isSameWeek(long datetime1, long datetime2) {
        Calendar calDateA = Calendar.getInstance();
        calDateA.setTimeInMillis(datetime1);
        Calendar calDateB = Calendar.getInstance();
        calDateB.setTimeInMillis(datetime2);

        boolean sameYear = calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR);
        boolean sameMonth = sameYear && calDateA.get(Calendar.MONTH) == calDateB.get(Calendar.MONTH);
        return sameMonth && calDateA.get(Calendar.WEEK_OF_MONTH) == calDateB.get(Calendar.WEEK_OF_MONTH);
    }

    /**
     * Two times match when both the year and the month from the default Calendar are equal.
     */
    private static boolean isSameMonth(long datetime1, long datetime2) {
        Calendar calDateA = Calendar.getInstance();
        calDateA.setTimeInMillis(datetime1);
        Calendar calDateB = Calendar.getInstance();
        calDateB.setTimeInMillis(datetime2);

        boolean sameYear = calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR);
        return sameYear && calDateA.get(Calendar.MONTH) == calDateB.get(Calendar.MONTH);
    }

    /**
     * Unlike onCheckedChanged, this reuses the existing page adapter, fills it with the list for
     * the current tab and sets it on the pager again so the pages reload before the saved index is
     * restored.
     */
    private void refreshPager() {
        if (tabType == HistoryActivity.TabType.WEEK) {
            HistoryManager.allWeekInfoLists = HistoryManager.weekInfoLists;

        } else {
            HistoryManager.allWeekInfoLists = HistoryManager.monthInfoLists;
        }
        pageAdapter.setStatisticPages(HistoryManager.allWeekInfoLists);
        pageAdapter.setTabType(tabType);
        viewPager.setAdapter(pageAdapter);

        if (tabType == HistoryActivity.TabType.WEEK) {
            viewPager.setCurrentItem(HistoryManager.lastWeekIndex);
        } else {
            viewPager.setCurrentItem(HistoryManager.lastMonthIndex);
        }

        updateStatisticInfo();
    }

    /**
     * The arrows move one page each way; ViewPager limits the index to its page range, and the
     * idle scroll state then saves the page and updates the header. A click on the time label
     * falls to default and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewLeft:
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.imageViewRight:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            default:
                break;
        }
    }


    class ViewHolder {
        View view;
        RelativeLayout monthLayout;
        RelativeLayout monthTitle;
        TextView monthText;
        TextView monthDistanceText;
        TextView kmText;
        HistoryItemBar itemBar;
        SwipeLayout swipeLayout;
        LinearLayout deleteButton;
    }

    private class ViewHolderOne extends RecyclerView.ViewHolder {

        public ViewHolderOne(View itemView) {
            super(itemView);
        }
    }

    /**
     * Its fields are filled in onCreateViewHolder for view type 1 and are read in
     * onBindViewHolder.
     */
    private class ViewHolderTwo extends RecyclerView.ViewHolder {
        View view;
        RelativeLayout monthTitle;
        TextView monthText;
        TextView monthDistanceText;
        TextView kmText;
        HistoryItemBar itemBar;
        SwipeLayout swipeLayout;
        LinearLayout deleteButton;

        public ViewHolderTwo(View itemView) {
            super(itemView);
        }
    }

    /**
     * Finds the first entry whose start time matches, ignoring case, and removes it from the
     * in-memory list only. When the list becomes empty, the activity is told there is no history
     * left. The week and month indexes are recomputed and the list is refreshed even when no entry
     * matched.
     */
    public void removeByStartTime(String startTime) {
        if (HistoryManager.historyLists == null || HistoryManager.historyLists.size() <= 0)
            return;
        HistoryList find = null;
        int size = HistoryManager.historyLists.size();
        for (int i = 0; i < size; i++) {
            HistoryList item = HistoryManager.historyLists.get(i);
            if (item.getStart_time().equalsIgnoreCase(startTime)) {
                find = item;
                break;
            }
        }
        if (find != null) {
            HistoryManager.historyLists.remove(find);
            if (HistoryManager.historyLists.size() == 0) {
                historyActivity.setHasHistory(false);
            }
        }

        HistoryManager.computeWeekMonthIndexes();
        notifyDataSetChanged();
    }

}
