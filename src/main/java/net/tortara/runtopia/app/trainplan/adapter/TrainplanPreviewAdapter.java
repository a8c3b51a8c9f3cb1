/*
 * Builds the rows of the training plan preview from a TrainPlanInfo. In MODE_WITH_PLAN the
 * constructor schedules training days from the start date and excluded day. It merges those days
 * with the plan's template entries across every date in the range. It then splits the result into
 * weeks, puts a week marker entry at the head of each, and places two fixed rows, a title and a
 * calendar, before them. In MODE_WITH_DATES it takes the plan's entries as they are and splits
 * them into weeks without marker entries; instead each day entry carries its week caption, which a
 * day row shows when it starts a new week. Lists are built only in the constructors; setPlanInfo
 * and setDisplayItems just swap fields and neither rebuilds nor notifies the adapter.
 */
package net.tortara.runtopia.app.trainplan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.calendar.manager.CalendarDataManager;
import net.tortara.runtopia.app.me.calendar.view.CustomCalendarView;
import net.tortara.runtopia.app.trainplan.activity.TrainplanDayDetailActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.algorithm.DayScheduler;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.view.CustomFontTextView;

/**
 * 计划预览界面，列表
 */
public class TrainplanPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private TrainPlanInfo planInfo;
    private int excludeDay = -1;//排除的天数
    /**
     * Number of fixed rows, the title at 0 and the calendar at 1, that come before displayItems in
     * MODE_WITH_PLAN. Every adapter position is reduced by this before it indexes displayItems.
     */
    private int headerCount = 2;//头部数量
    /**
     * Set once at construction. It decides both how the lists are built and whether header rows
     * exist. MODE_EXTRA has no branch in either constructor, so nothing is built for it.
     */
    private int mode = 0;
    public static final int MODE_WITH_PLAN=1;
    public static final int MODE_WITH_DATES=2;
    public static final int MODE_EXTRA=3;
    private String startDate;
    /**
     * In MODE_WITH_PLAN this holds every date from the first to the last training day. In
     * MODE_WITH_DATES it is the plan's own entry list. The calendar row is given this list.
     */
    private List<TrainPlanJoinedInfo> trainInfos;//一起所有的信息
    /**
     * Filled only by initPlan; it stays null in every other mode.
     */
    private List<TrainPlanJoinedInfo> trainDates;//仅包括训练日期的数据
    /**
     * Rows after the header rows, in display order. In MODE_WITH_PLAN the week marker entries sit
     * among the day entries.
     */
    private List<TrainPlanJoinedInfo> displayItems;//只用于界面显示的列表
    /**
     * Stays null when scheduling returns no dates. Only the title row reads it.
     */
    private String trainPeriod;//需要训练的总时间段
    private String trainCountText;//训练的周数
    private String trainDaysPerWeekText;//一周训练几天
    /**
     * Values stored under R.id.cb_item_tag on day rows in MODE_WITH_DATES. PINNED_FIRST (1) marks
     * the first row and PINNED_CHANGED (2) a row whose week caption differs from the row before.
     * Any other row gets PINNED_CHANGED+1 (3).
     */
    public static final int PINNED_FIRST = 1;
    public static final int PINNED_CHANGED = 2;
    private static final int TYPE_TITLE = 0;//标题
    private static final int TYPE_CALENDAR = 1;//日历视图
    private static final int TYPE_TIP = 2;//训练建议
    private static final int TYPE_GROUP = 3;//周分组
    private static final int TYPE_CHILD = 4;//具体内容

    /**
     * These hold the view from the most recent onCreateViewHolder call or setter call, whichever
     * ran last.
     */
    private View titleView;
    private CustomCalendarView calendarView;
    private View tipView;//训练建议view

    /**
     * Only MODE_WITH_PLAN builds rows here. Any other mode leaves displayItems null, so
     * getItemCount returns 0 until setDisplayItems is called.
     */
    public TrainplanPreviewAdapter(Context context, int excludeDay, String startDate, TrainPlanInfo planInfo, int mode) {
        this.context = context;
        this.excludeDay = excludeDay;
        this.startDate = startDate;
        this.planInfo = planInfo;
        this.mode = mode;
        if (this.mode == MODE_WITH_PLAN) {
            initPlan();
        }
    }

    /**
     * Reads the excluded day and start date from planInfo, so planInfo must not be null. Unlike
     * the other constructor, it also loads rows in MODE_WITH_DATES.
     */
    public TrainplanPreviewAdapter(Context context, TrainPlanInfo planInfo, int mode) {
        this.context = context;
        this.planInfo=planInfo;
        excludeDay = planInfo.getExclude_day();
        startDate = planInfo.getStart_date();
        this.mode = mode;
        if (this.mode == MODE_WITH_PLAN) {
            initPlan();
        }else if (this.mode == MODE_WITH_DATES){
            loadTrainInfos();
        }
    }

    //传递了具体的plan来展示
    private void loadTrainInfos() {
        // Uses the plan's entries directly, with no scheduling. A null list leaves displayItems
        // null and the adapter empty.
        trainInfos=planInfo.getTpl_info();
        if (trainInfos==null){
            return;
        }
        buildDisplayItems();
    }


    /**
     * 主动生成的计划,排除了特定的日子
     */
    private void initPlan() {

            // Scheduling is the only source of dates here. A null or empty result returns early
            // and leaves trainInfos, displayItems and trainPeriod null, so the adapter shows no
            // rows at all, not even the headers.
            DayScheduler scheduler = new DayScheduler();
            trainDates = scheduler.scheduleTrainDaysDefaultZone(excludeDay, startDate,planInfo.getTotal_training_days(),planInfo.getTraining_days_per7(),0);
            if (trainDates ==null|| trainDates.isEmpty()){
                return;
            }
            // The first and last scheduled entries are used as the ends of the range, so the
            // scheduler's list is taken to be in date order.
            String firstTrainDate = trainDates.get(0).getDate();
            String lastTrainDate = trainDates.get(trainDates.size() - 1).getDate();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Every calendar day between those ends, rest days included, so that each day can get
            // an entry when the lists are merged.
            List<Date> allDate = DayScheduler.getDatesBetween(firstTrainDate, lastTrainDate, dateFormat);
            Logger.error("previewlog", "mTrainDateList : " + trainDates.size() + " ");
            Logger.error("previewlog", "allDate : " + allDate.size() + " ");

            //这里初始化的是训练的模板信息，返回的trainInfos是包含训练模板信息的ALLPLAN
            trainInfos = DayScheduler.mergeTrainInfos(trainDates, allDate, planInfo.getTpl_info());
            Logger.error("previewlog", "allTrainInfos : " + trainInfos.size() + " ");

            buildDisplayItems();

            // Both ends are formatted with the nextplandateformat string resource as the pattern
            // and joined with " - ".
            trainPeriod = CommonUtil.formatDateStringWithLocale(firstTrainDate,context.getString(R.string.nextplandateformat))
                    + " - " + CommonUtil.formatDateStringWithLocale(lastTrainDate,context.getString(R.string.nextplandateformat));

    }

    /**
     * Flattens the week lists from CalendarDataManager.buildMonthsForPlans into displayItems. Each
     * week's range comes from its first and last entries, so every week must hold at least one
     * entry. The caption number is the 1-based week index: the third week (weekIndex 2) is
     * formatted with "3". In MODE_WITH_PLAN a marker entry with day index -3 is inserted at the
     * head of the week list itself, which getItemViewType turns into a group row. In other modes
     * each day entry gets the caption and range instead. A null week list leaves displayItems and
     * trainCountText as they were.
     */
    private void buildDisplayItems() {
        CustomCalendarView calendarView=new CustomCalendarView(context);
        List<List<TrainPlanJoinedInfo>> weeks = CalendarDataManager.buildMonthsForPlans(trainInfos);
        if (null != weeks) {
            int weekIndex = 0;
            displayItems=new ArrayList<>();
            for (List<TrainPlanJoinedInfo> eachWeek : weeks) {
                String startDate = eachWeek.get(0).getDate();
                String endDate = eachWeek.get(eachWeek.size() - 1).getDate();
                startDate=CommonUtil.formatDateStringWithLocale(startDate,context.getString(R.string.nextplandateformat));
                endDate=CommonUtil.formatDateStringWithLocale(endDate,context.getString(R.string.nextplandateformat));
                if (mode==MODE_WITH_PLAN) {
                    TrainPlanJoinedInfo groupItem = new TrainPlanJoinedInfo(-3, startDate + " - " + endDate);
                    groupItem.setDesc(context.getString(R.string.train_plan_preview_week_index,weekIndex+1+""));
                    // Index 0 puts the marker ahead of that week's days when addAll copies them
                    // into displayItems.
                    eachWeek.add(0, groupItem);
                }else {
                    for (TrainPlanJoinedInfo info:eachWeek){
                        info.setTag(context.getString(R.string.train_plan_preview_week_index,weekIndex+1+""));
                        // The day row reads this range back through getWeekDesc when it shows the
                        // week caption.
                        info.setWeekDesc(startDate + " - " + endDate);

                    }
                }
                displayItems.addAll(eachWeek);
                weekIndex++;
            }
            // The week count, shown in the title row's rate field.
            trainCountText=weeks.size()+"";
            trainDaysPerWeekText=planInfo.getTraining_days_per7()+"";
        }
    }

    public List<TrainPlanJoinedInfo> getTrainInfos() {
        return trainInfos;
    }

    /**
     * Null unless MODE_WITH_PLAN scheduling returned dates.
     */
    public List<TrainPlanJoinedInfo> getTrainDates() {
        return trainDates;
    }

    public List<TrainPlanJoinedInfo> getDisplayItems() {
        return displayItems;
    }

    /**
     * Replaces the rows without notifying the adapter, so the caller must call a notify method. In
     * MODE_WITH_PLAN the two header rows still come before the new list.
     */
    public void setDisplayItems(List<TrainPlanJoinedInfo> displayItems) {
        this.displayItems = displayItems;
    }

    /**
     * Example: in MODE_WITH_PLAN, three weeks of seven days give 3 markers plus 21 days, which is
     * 24 entries and 26 rows. In other modes the same weeks give 21 rows.
     */
    @Override
    public int getItemCount() {
        if (displayItems==null){
            return 0;
        }
        if (mode==MODE_WITH_PLAN) {
            return headerCount + displayItems.size();
        }else {
            return  displayItems.size();
        }

    }

    /**
     * Indexes displayItems directly with no header offset. In MODE_WITH_PLAN a caller holding an
     * adapter position must subtract 2 first.
     */
    public TrainPlanJoinedInfo getItem(int position){
        if (displayItems==null){
            return null;
        }
        return displayItems.get(position);
    }

    /**
     * In MODE_WITH_PLAN, adapter position 2 maps to entry 0, because position minus headerCount
     * indexes displayItems. An entry with day index -3 becomes a group row and every other entry a
     * child row.
     */
    @Override
    public int getItemViewType(int position) {
        if (mode==MODE_WITH_PLAN) {
            if (position == 0) {
                return TYPE_TITLE;
            } else if (position == 1) {
                return TYPE_CALENDAR;
            }
        }
        int pos=position;
        if (mode==MODE_WITH_PLAN) {
            pos=position - headerCount;
        }

        if (displayItems != null) {
            TrainPlanJoinedInfo item = displayItems.get(pos);
            if (item.getDay_idx() == -3) {
                return TYPE_GROUP;
            } else {
                return TYPE_CHILD;
            }
        }

        // Reached only when displayItems is null, and then getItemCount is 0, so no row asks for
        // it.
        return super.getItemViewType(position);
    }

    /**
     * Affects only later title binds and click handlers, which read this field. The rows built
     * from the earlier plan stay as they are.
     */
    public void setPlanInfo(TrainPlanInfo planInfo) {
        this.planInfo = planInfo;
    }

    /**
     * Each new title, calendar or tip holder replaces the view reference kept in its field. The
     * calendar gets trainInfos only here, at creation; the calendar branch of onBindViewHolder
     * does nothing, so rebinding does not refresh it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_TITLE) {
            titleView = LayoutInflater.from(context).inflate(R.layout.view_trainplan_preview_title, viewGroup, false);
            return new TrainplanPreviewTitleVH(titleView);
        } else if (viewType == TYPE_CALENDAR) {
            calendarView = (CustomCalendarView) LayoutInflater.from(context).inflate(R.layout.view_trainplan_preview_calendar, viewGroup, false);
            calendarView.setTrainPlanData(trainInfos);
            return new TrainplanPreviewCalendarsVH(calendarView);
        } else if (viewType == TYPE_TIP) {
            //目前没有
            tipView = LayoutInflater.from(context).inflate(R.layout.view_trainplan_preview_tips, viewGroup, false);
            return new TrainplanPreviewTipVH(tipView);
        } else if (viewType == TYPE_GROUP) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.view_trainplan_preview_exlistview_group, viewGroup, false);
            return new TrainplanPreviewGroupVH(convertView);
        } else {
            View convertView = LayoutInflater.from(context).inflate(R.layout.view_trainplan_preview_exlistview_child, viewGroup, false);
            return new TrainplanPreviewChildVH(convertView);
        }
    }

    /**
     * Maps the position to an entry the same way getItemViewType does, subtracting headerCount
     * only in MODE_WITH_PLAN.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == TYPE_TITLE) {
            // Fills the name, the total training days, the trainPeriod range, the week count and
            // the description.
            if (holder instanceof TrainplanPreviewTitleVH && planInfo != null) {
                TrainplanPreviewTitleVH.getTitleText(((TrainplanPreviewTitleVH) holder)).setText(planInfo.getName());
                TrainplanPreviewTitleVH.getTrainTimesText(((TrainplanPreviewTitleVH) holder)).setText(planInfo.getTotal_training_days()+"");
                TrainplanPreviewTitleVH.getDurationText(((TrainplanPreviewTitleVH) holder)).setText(trainPeriod);
                TrainplanPreviewTitleVH.getTrainRateText(((TrainplanPreviewTitleVH) holder)).setText(trainCountText+"");
                TrainplanPreviewTitleVH.getDescribeText(((TrainplanPreviewTitleVH) holder)).setText(planInfo.getDesc());
            }
        } else if (getItemViewType(position) == TYPE_CALENDAR) {
            if (holder instanceof TrainplanPreviewCalendarsVH) {
            }
        } else if (getItemViewType(position) == TYPE_TIP) {
            if (holder instanceof TrainplanPreviewTipVH) {

            }
        } else if (getItemViewType(position) == TYPE_GROUP) {

            int pos=position;
            if (mode==MODE_WITH_PLAN) {
                pos = position - headerCount;
            }

            // With no header rows, the first row sits at the top of the list, so its divider is
            // hidden. Every other group row sets the divider visible, which also resets a recycled
            // holder.
            if (mode!=MODE_WITH_PLAN&&position==0){
                TrainplanPreviewGroupVH.getDivider(((TrainplanPreviewGroupVH) holder)).setVisibility(View.GONE);
            }else {
                TrainplanPreviewGroupVH.getDivider(((TrainplanPreviewGroupVH) holder)).setVisibility(View.VISIBLE);
            }
            if (holder instanceof TrainplanPreviewGroupVH) {
                TrainPlanJoinedInfo currentWeek = displayItems.get(pos);
                TrainplanPreviewGroupVH.getWeekIndexText(((TrainplanPreviewGroupVH) holder)).setText(currentWeek.getDesc());
                TrainplanPreviewGroupVH.getDurationText(((TrainplanPreviewGroupVH) holder)).setText(currentWeek.getDate());
            }
        }else {//具体训练项
            int pos=position;
            if (mode==MODE_WITH_PLAN) {
                pos = position - headerCount;
            }
            if (holder instanceof TrainplanPreviewChildVH){
                TrainPlanJoinedInfo currentDay= displayItems.get(pos);
                String pinnedTag=currentDay.getPinnedTag();
                // In MODE_WITH_DATES a day row can carry its own week caption. Example: if rows 6
                // and 7 have different non-empty pinned tags, row 7 shows the caption and is
                // tagged 2. A row 8 with the same tag as row 7 hides it and is tagged 3. Row 0
                // always shows it.
                if (mode==MODE_WITH_DATES) {
                    if (pos==0){
                        TrainplanPreviewChildVH.getWeekIndexDescLayout(((TrainplanPreviewChildVH) holder)).setVisibility(View.VISIBLE);
                        TrainplanPreviewChildVH.getWeekIndexText(((TrainplanPreviewChildVH) holder)).setText(pinnedTag);
                        TrainplanPreviewChildVH.getGroupDurationText(((TrainplanPreviewChildVH) holder)).setText(currentDay.getWeekDesc());
                        // Stored under the cb_item_tag key, which Android keeps apart from the
                        // plain tag set to the entry below.
                        holder.itemView.setTag(R.id.cb_item_tag,PINNED_FIRST);
                        TrainplanPreviewChildVH.getWeekDividerView(((TrainplanPreviewChildVH) holder)).setVisibility(View.GONE);
                    }else if (!TextUtils.isEmpty(pinnedTag) && !pinnedTag.equals(displayItems.get(pos-1).getPinnedTag())){
                        TrainplanPreviewChildVH.getWeekIndexDescLayout(((TrainplanPreviewChildVH) holder)).setVisibility(View.VISIBLE);
                        TrainplanPreviewChildVH.getWeekIndexText(((TrainplanPreviewChildVH) holder)).setText(pinnedTag);
                        TrainplanPreviewChildVH.getGroupDurationText(((TrainplanPreviewChildVH) holder)).setText(currentDay.getWeekDesc());
                        holder.itemView.setTag(R.id.cb_item_tag,PINNED_CHANGED);
                        TrainplanPreviewChildVH.getWeekDividerView(((TrainplanPreviewChildVH) holder)).setVisibility(View.GONE);
                    }else {
                        TrainplanPreviewChildVH.getWeekIndexDescLayout(((TrainplanPreviewChildVH) holder)).setVisibility(View.GONE);
                        holder.itemView.setTag(R.id.cb_item_tag,PINNED_CHANGED+1);
                        TrainplanPreviewChildVH.getWeekDividerView(((TrainplanPreviewChildVH) holder)).setVisibility(View.GONE);
                    }
                }

                // The date column is the entry date reformatted with pattern dd, shown beside the
                // weekday name from DateUtils.
                String startd = DateUtils.reformatDate(currentDay.getDate(), "dd");
                TrainplanPreviewChildVH.getDateText(((TrainplanPreviewChildVH) holder)).setText(startd);
                TrainplanPreviewChildVH.getDayDurationText(((TrainplanPreviewChildVH) holder)).setText(DateUtils.getWeekName(context,currentDay.getDate()));
                // The click handlers read the entry back from this tag rather than capturing it. A
                // recycled view therefore opens the entry it shows at click time.
                holder.itemView.setTag(currentDay);
                // An entry whose day index is neither positive nor -1 gets no content text or
                // click handler in this branch.
                if (currentDay.getDay_idx()>0) {//训练日
                    TrainplanPreviewChildVH.getTrainContentText(((TrainplanPreviewChildVH) holder)).setText(currentDay.getDesc());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TrainPlanJoinedInfo currentDay= (TrainPlanJoinedInfo) view.getTag();
                            // Passes the plan's total training days, read from the planInfo field
                            // at click time.
                            TrainplanDayDetailActivity.start(context,currentDay,planInfo.getTotal_training_days());
                        }
                    });
                }else if (currentDay.getDay_idx()==-1){//休日
                    TrainplanPreviewChildVH.getTrainContentText(((TrainplanPreviewChildVH) holder)).setText(context.getString(R.string.train_plan_preview_week_rest));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TrainPlanJoinedInfo currentDay= (TrainPlanJoinedInfo) view.getTag();
                            TrainplanDayDetailActivity.start(context,currentDay,planInfo.getTotal_training_days());
                        }
                    });
                }

            }
        }
    }


    /**
     * Holds the title row's text views; the static getters give the adapter access to them.
     */
    private class TrainplanPreviewTitleVH extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final TextView durationText;
        private final CustomFontTextView trainTimesText;
        private final CustomFontTextView trainRateText;
        private final TextView describeText;

        public TrainplanPreviewTitleVH(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.tv_preview_title);
            durationText = (TextView) itemView.findViewById(R.id.tv_preview_duration);
            trainTimesText = (CustomFontTextView) itemView.findViewById(R.id.tv_trainplan_train_times);
            trainRateText = (CustomFontTextView) itemView.findViewById(R.id.tv_trainplan_train_rate);
            describeText = (TextView) itemView.findViewById(R.id.tv_preview_plan_describe);
        }

        public static TextView getTitleText(TrainplanPreviewTitleVH holder) {
            return holder.titleText;
        }

        public static TextView getDurationText(TrainplanPreviewTitleVH holder) {
            return holder.durationText;
        }

        public static TextView getDescribeText(TrainplanPreviewTitleVH holder) {
            return holder.describeText;
        }

        public static CustomFontTextView getTrainTimesText(TrainplanPreviewTitleVH holder) {
            return holder.trainTimesText;
        }

        public static CustomFontTextView getTrainRateText(TrainplanPreviewTitleVH holder) {
            return holder.trainRateText;
        }
    }
    /**
     * The calendar and tip holders only wrap their view; they keep no child references.
     */
    private class TrainplanPreviewCalendarsVH extends RecyclerView.ViewHolder {

        public TrainplanPreviewCalendarsVH(View itemView) {
            super(itemView);
        }
    }
    private class TrainplanPreviewTipVH extends RecyclerView.ViewHolder {

        public TrainplanPreviewTipVH(View itemView) {
            super(itemView);
        }
    }
    /**
     * Holds the week group row's caption, date range and top divider.
     */
    private class TrainplanPreviewGroupVH extends RecyclerView.ViewHolder {
        private final TextView durationText;
        private final TextView weekIndexText;
        private final View dividerView;
        private final View groupDividerView;

        public TrainplanPreviewGroupVH(View itemView) {
            super(itemView);
            weekIndexText = (TextView) itemView.findViewById(R.id.tv_trainplan_weekindex);
            durationText = (TextView) itemView.findViewById(R.id.tv_trainplan_week_group_duration);
            dividerView = itemView.findViewById(R.id.v_trainplan_divider);
            groupDividerView = itemView.findViewById(R.id.v_group_divider);
        }

        public static TextView getDurationText(TrainplanPreviewGroupVH holder) {
            return holder.durationText;
        }

        public static View getDivider(TrainplanPreviewGroupVH holder) {
            return holder.dividerView;
        }

        public static TextView getWeekIndexText(TrainplanPreviewGroupVH holder) {
            return holder.weekIndexText;
        }
    }

    /**
     * Holds the day row's views, including the week caption block that MODE_WITH_DATES shows on a
     * row that starts a week.
     */
    private class TrainplanPreviewChildVH extends RecyclerView.ViewHolder {


        private final View weekIndexDescLayout;
        private final TextView weekIndexText;
        private final TextView groupDurationText;
        private final View dividerView;
        private final View groupDividerView;
        private final TextView dateText;
        private final TextView dayDurationText;
        private final TextView trainContentText;
        private final View weekDividerView;
        private final View trainplanWeekDivider;

        public TrainplanPreviewChildVH(View itemView) {
            super(itemView);
            weekIndexDescLayout = itemView.findViewById(R.id.week_index_desc_layout);
            weekIndexText = (TextView) itemView.findViewById(R.id.tv_trainplan_weekindex);
            groupDurationText = (TextView) itemView.findViewById(R.id.tv_trainplan_week_group_duration);
            dividerView = itemView.findViewById(R.id.v_trainplan_divider);
            groupDividerView = itemView.findViewById(R.id.v_group_divider);
            dateText = (TextView) itemView.findViewById(R.id.tv_trainplan_week_date);
            dayDurationText = (TextView) itemView.findViewById(R.id.tv_trainplan_week_duration);
            trainContentText = (TextView) itemView.findViewById(R.id.tv_trainplan_week_date_traincontent);
            weekDividerView = itemView.findViewById(R.id.week_divider);
            trainplanWeekDivider = itemView.findViewById(R.id.v_trainplan_week_divider);
        }

        public static TextView getGroupDurationText(TrainplanPreviewChildVH holder) {
            return holder.groupDurationText;
        }

        public static TextView getDateText(TrainplanPreviewChildVH holder) {
            return holder.dateText;
        }

        public static TextView getDayDurationText(TrainplanPreviewChildVH holder) {
            return holder.dayDurationText;
        }

        public static TextView getTrainContentText(TrainplanPreviewChildVH holder) {
            return holder.trainContentText;
        }

        public static TextView getWeekIndexText(TrainplanPreviewChildVH holder) {
            return holder.weekIndexText;
        }

        /**
         * Returns the view found by v_trainplan_week_divider, not the one found by week_divider.
         */
        public static View getWeekDividerView(TrainplanPreviewChildVH holder) {
            return holder.trainplanWeekDivider;
        }

        public static View getWeekIndexDescLayout(TrainplanPreviewChildVH holder) {
            return holder.weekIndexDescLayout;
        }
    }

    /**
     * These setters only replace the stored references. The next matching onCreateViewHolder call
     * overwrites them with the newly inflated view.
     */
    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void setCalendarView(CustomCalendarView calendarView) {
        this.calendarView = calendarView;
    }

    public void setTipView(View tipView) {
        this.tipView= tipView;
    }
}
