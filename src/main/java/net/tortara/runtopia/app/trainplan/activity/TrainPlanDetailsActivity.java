/*
 * Shows the user's current training plan: title, progress, missed days, a calendar and a
 * horizontal pager with one page per plan day, plus a start button for the selected day. onCreate
 * injects the TrainingManager, binds views and calls refreshPlan, which reads the plan and
 * rebuilds the pager and calendar. The pager and calendar keep each other in step: a page change
 * focuses the calendar, and a calendar day tap scrolls the pager, with a sender argument so
 * neither echoes back. Each selected day goes through getDayState, whose result sets the start
 * button's text, visibility and click handling. User events can close the screen, refresh the plan
 * or queue the join-success dialog.
 */
package net.tortara.runtopia.app.trainplan.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import net.tortara.R;
import net.tortara.runtopia.app.home.trainplan.TrainPlanStartPreActivity;
import net.tortara.runtopia.app.me.calendar.manager.CalendarDataManager;
import net.tortara.runtopia.app.me.calendar.view.CustomCalendarView;
import net.tortara.runtopia.app.trainplan.adapter.TrainplanDetailAdapter;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.algorithm.DayScheduler;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.recycler.RecyclerViewPager;
import net.tortara.runtopia.lib.view.trainplan.TranplanDayDetailView;

public class TrainPlanDetailsActivity extends BaseCompatActivity implements View.OnClickListener {
    /**
     * A caller passing START_TYPE_JOIN_SUCCESS makes onCreate show the join dialog; with no extra
     * the value read is START_TYPE_NORMAL.
     */
    public static final int START_TYPE_JOIN_SUCCESS = 2;
    public static final String EXTRA_START_TYPE = "START_TYPE";
    public static final int START_TYPE_NORMAL = 1;

    @Bind(R.id.tv_detail_title)
    public TextView titleText;
    @Bind(R.id.tv_detail_duration)
    public TextView durationText;
    @Bind(R.id.tv_trainplan_complete_progress)
    public TextView completeProgressText;
    @Bind(R.id.pb_trainplan_progress)
    public ProgressBar trainPlanProgressBar;
    @Bind(R.id.tv_trainplan_progress)
    public TextView progressText;
    @Bind(R.id.tv_trainplan_label)
    public TextView completeLabel;
    @Bind(R.id.tv_trainplan_miss)
    public TextView missText;
    @Bind(R.id.mMeCustomCalendarView)
    public CustomCalendarView calendarView;
    @Bind(R.id.viewpager)
    public RecyclerViewPager viewPager;
    /**
     * Horizontal layout manager shared with the pager; the page-change listener uses it to find
     * the view at the new position.
     */
    public LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    public TrainplanDetailAdapter adapter;
    /**
     * Set to the size of the list built from the plan days and shown as the weeks text; it stays 0
     * when the plan has no days.
     */
    public int weekCount = 0;
    public int totalDays;
    public int completedDays;
    /**
     * Set by the 1003 event and consumed in onResume, so the join dialog is shown once, when the
     * screen is next in front.
     */
    public boolean joinSucceeded = false;

    /**
     * Filled by findTodayInfo only when the plan has days; while both are non-empty they replace
     * the weeks text.
     */
    public String startDateText, endDateText;
    @Bind(R.id.connecttv)
    public TextView connectText;
    @Bind(R.id.connectnow)
    public LinearLayout connectNowLayout;
    @Bind(R.id.find_new_plan)
    public TextView findNewPlanText;
    @Bind(R.id.iv_bell)
    public ImageView bellIcon;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TrainPlanDetailsActivity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, TrainPlanDetailsActivity.class);
        intent.putExtra(EXTRA_START_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * One handler for five views, told apart by id; both the days_complete and complete_des ids
     * open the same completion dialog.
     */
    @OnClick({R.id.complete_des, R.id.days_complete, R.id.actionbar_img_btn_left, R.id.moreplanaction, R.id.find_new_plan})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.actionbar_img_btn_left:
                super.onBackPressed();
                break;
            case R.id.moreplanaction:
                TrainPlanSettingActivity.startActivity(this);
                break;
            case R.id.days_complete:
                DialogUtil.showTrainingCompleteDialog(this);
                break;
            case R.id.complete_des:
                DialogUtil.showTrainingCompleteDialog(this);
                break;
            case R.id.find_new_plan:
                // Only the analytics call depends on login; the confirm dialog opens either way
                // and its add button starts the plan type screen.
                if(!MyApplication.getInstance().isLoggedIn()) {
                    //分析
                    trackAction("223非VIP训练计划", "非VIP解锁训练计划按钮点击", String.valueOf(MyApplication.getUserId()));
                }
                DialogUtil.createTwoButtonAlert(this, getString(R.string.find_new_plan_title), getString(R.string.find_new_plan_confirm),
                        getString(R.string.dialog_cancel), getString(R.string.find_new_plan_add), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                HomeTrainplanTypeActivity.startActivity(TrainPlanDetailsActivity.this);
                            }
                        });
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Injection must come before refreshPlan, which reads trainingManager; binding must too,
        // or refreshPlan's view check returns early.
        MyApplication.getAppComponent(this).inject(this);
        setContentView(R.layout.train_plan_details);
        ButterKnife.bind(this);
        refreshPlan();

        Intent intent = getIntent();
        if (intent != null) {
            // The join dialog here runs after refreshPlan, so it reads the same plan that was just
            // drawn.
            int type = intent.getIntExtra(EXTRA_START_TYPE, START_TYPE_NORMAL);
            if (type == START_TYPE_JOIN_SUCCESS) {
                showJoinSuccessDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the dialog, so a later resume without a new event does not
        // show it again.
        if (joinSucceeded) {
            joinSucceeded = false;
            showJoinSuccessDialog();
        }
        updateBellVisibility();
    }

    @Inject
    public TrainingManager trainingManager;

    @Override
    public void OnUserEvent(UserEvent event) {
        // Types 1001, 2021 and 2022 close the screen, 105 redraws the plan, 1003 defers the join
        // dialog; other types are ignored.
        if (event.getType() == 1001) {
            finish();
        } else if (event.getType() == 105) {
            refreshPlan();
        } else if (event.getType() == 1003) {
            joinSucceeded = true;
        } else if (event.getType() == 2021 || event.getType() == 2022) {
            //更新TP取消订阅状态
            finish();
        }
    }

    private void refreshPlan() {
        // Returns without drawing if the views are not bound yet, or are null after unbind.
        if (completeLabel ==null||findNewPlanText ==null||calendarView ==null){
            return;
        }
        TrainPlanInfo trainPlan = trainingManager.getTrainPlan();
        if (trainPlan == null) {
            return;
        }
        titleText.setText(trainPlan.getName());
        if (trainPlan.isComplete()) {
            completeLabel.setVisibility(View.VISIBLE);
            findNewPlanText.setVisibility(View.VISIBLE);
        } else {
            completeLabel.setVisibility(View.GONE);
            findNewPlanText.setVisibility(View.GONE);
        }
        int missDays = trainPlan.getMissDaysNum();
        if (missDays > 0) {
            missText.setVisibility(View.VISIBLE);
            missText.setText(getString(R.string.train_plan_miss, missDays));
        } else {
            missText.setVisibility(View.GONE);
        }

        completedDays = trainPlan.getCompletedDaysNum();
        // totalDays is set before setupPager because the new adapter is built with it.
        totalDays = trainPlan.getTotal_training_days();

        List<TrainPlanJoinedInfo> joinedInfos = trainPlan.getTpl_info();
        setupPager(joinedInfos);
        // With a null or empty list the calendar and weekCount keep their previous values, though
        // the pager was still reset above.
        if (joinedInfos != null && joinedInfos.size() > 0) {
            calendarView.setTrainPlanData(joinedInfos);
            List<List<TrainPlanJoinedInfo>> data = CalendarDataManager.buildMonthsForPlans(joinedInfos);
            if (data != null) {
                weekCount = data.size();
            }
        }
        updateProgressViews();
    }

    private void updateProgressViews() {
        updateBellVisibility();
        durationText.setText(getWeeksText());
        completeProgressText.setText(getString(R.string.train_plan_complete_progress, completedDays + "", totalDays + ""));
        // Integer percent, truncated: 3 of 12 days gives 3*100/12 = 25, shown as "25%"; 5 of 12
        // gives 41. With totalDays 0 the bar and text are left as they were.
        if (totalDays != 0) {
            trainPlanProgressBar.setProgress(completedDays * 100 / totalDays);
            progressText.setText(((completedDays * 100 / totalDays)) + "%");
        }
        // The date range overrides the weeks text set at the top of this method.
        if ((!TextUtils.isEmpty(startDateText)) && (!TextUtils.isEmpty(endDateText))) {
            durationText.setText(startDateText + " - " + endDateText);
        }
    }

    private String getWeeksText() {
        return weekCount + getString(R.string.weeks);
    }

    private void showJoinSuccessDialog() {
        TrainPlanInfo trainPlan = trainingManager.getTrainPlan();
        if (trainPlan == null) {
            return;
        }
        String startDate = CommonUtil.formatDateStringWithLocale(trainPlan.getStart_date(), getString(R.string.nextplandateformat));

        DialogUtil.showTrainPlanJoinDialog(this, trainPlan.getName(), getString(R.string.train_plan_preview_join_success_tip),
                startDate);
    }

    public void Close(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        // A logged-in user starts the day on the pager's current page; others are sent to the pay
        // screen.
        if (view.getId() == R.id.connectnow) {
            if (MyApplication.getInstance().isLoggedIn()) {
                //判断VIP
                trainingManager.setCurrentPlanTask(getCurrentInfo());
                TrainPlanStartPreActivity.startActivity(this);
            }else {
                //非VIP跳转介绍页
                TrainplanPayActivity.openActivity(this);
            }
        }
    }

    private void setupPager(List<TrainPlanJoinedInfo> joinedInfos) {
        // A new adapter is built on every refresh; reset clears the pager before the layout
        // manager and adapter are attached again.
        adapter = new TrainplanDetailAdapter(joinedInfos, totalDays);
        viewPager.reset();
        viewPager.setLayoutManager(layoutManager);
        viewPager.setAdapter(adapter);
        viewPager.setHasFixedSize(true);
        viewPager.setLongClickable(true);
        if (joinedInfos != null && !joinedInfos.isEmpty()) {
            TrainPlanJoinedInfo todayInfo = findTodayInfo(joinedInfos);
            updateStartButton(todayInfo);
            // The pager opens on today's plan day, whose state has just set the start button.
            viewPager.setCurrentPage(joinedInfos.indexOf(todayInfo));
        }
        viewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition, Object sender) {
                TranplanDayDetailView view = (TranplanDayDetailView) layoutManager.findViewByPosition(newPosition);
                if (view == null) {
                    return;
                }
                view.refreshVisibility();
                Logger.debug("TrainplanDayView", "width" + view.getWidth() + "height" + view.getHeight());
                TrainPlanJoinedInfo info = getAdapter().getItem(newPosition);
                applyDayInfo(info);
                // scrollToDay passes calendarView as sender, so a scroll started from the calendar
                // does not refocus it; other senders, such as a swipe, do.
                if (sender != calendarView) {
                    calendarView.focusNewPosition(info, newPosition, oldPosition);
                }
            }
        });
        calendarView.setOuterDayClicker(new CustomCalendarView.OnOuterDayClickListener() {
            @Override
            public void onDayClick(TrainPlanJoinedInfo info) {
                // A tapped calendar day moves the pager, which then updates the start button
                // through the page listener.
                scrollToDay(info, calendarView);
            }
        });
    }

    private void applyDayInfo(TrainPlanJoinedInfo info) {
        updateStartButton(info);
    }

    public void scrollToDay(TrainPlanJoinedInfo info, Object sender) {
        int index = getAdapter().indexOf(info);
        viewPager.scrollToPage(index, sender);
    }

    private TrainplanDetailAdapter getAdapter() {
        return adapter;
    }


    private TrainPlanJoinedInfo findTodayInfo(List<TrainPlanJoinedInfo> list) {
        TrainPlanJoinedInfo todayInfo;
        Date today = DateUtils.currentDate();
        Date firstPlanStartDate = list.get(0).getDateTime();
        Date lasPlanStartDate = list.get(list.size() - 1).getDateTime();

        startDateText = CommonUtil.formatDateOrEmpty(firstPlanStartDate, getResources().getString(R.string.nextplandateformat));
        endDateText = CommonUtil.formatDateOrEmpty(lasPlanStartDate, getResources().getString(R.string.nextplandateformat));

        // getDaysBetween(date, today) is negative or zero when the date is today or later, the
        // same sign used in getDayState: a plan not yet started opens on its first day, a plan
        // whose last day is today or past opens on that last day, and otherwise the day is looked
        // up by date.
        if (DateUtils.getDaysBetween(firstPlanStartDate, today) <= 0) {
            todayInfo = list.get(0);
        } else if (DateUtils.getDaysBetween(lasPlanStartDate, today) >= 0) {
            todayInfo = list.get(list.size() - 1);
        } else {
            todayInfo = DayScheduler.findByDate(list, today);
        }
        return todayInfo;
    }

    private void updateStartButton(TrainPlanJoinedInfo info) {
        if (info == null) {
            return;
        }
        // days is the signed day count from the plan day to now: 0 for today, negative for a
        // future day, positive for a past one.
        int state = getDayState(info, DateUtils.getDaysBetween(info.getDateTime(), new Date()));
        String tip = "";
        boolean enabled = false;
        int color = getResources().getColor(R.color.white);
        connectNowLayout.setVisibility(View.VISIBLE);
        switch (state) {
            case 0:
                enabled = true;
                tip = getString(R.string.starttrain);
                break;
            case 1:
                tip = getString(R.string.startsoon);
                enabled = false;
                break;
            case 2:
                tip = getString(R.string.unfinished);
                enabled = true;
                break;
            case 3:
                tip = getString(R.string.finished);
                color = getResources().getColor(R.color.white);
                enabled = false;
                connectNowLayout.setVisibility(View.GONE);
                break;
            case 4:
                enabled = false;
                tip = "";
                color = getResources().getColor(R.color.white);
                connectNowLayout.setOnClickListener(null);
                connectNowLayout.setVisibility(View.GONE);
                break;
        }
        // Only an enabled state makes the layout clickable, routing taps to onClick below.
        if (enabled) {
            connectNowLayout.setOnClickListener(this);
        } else {
            connectNowLayout.setOnClickListener(null);
        }
        connectText.setTextColor(color);
        // A user who is not logged in sees the VIP text whatever the state; the tip is shown only
        // to logged-in users.
        connectText.setText(!MyApplication.getInstance().isLoggedIn() ? getString(R.string.train_plan_preview_vip):tip);

        if (!MyApplication.getInstance().isLoggedIn()) {
            //分析
            trackAction("223非VIP训练计划", "非VIP解锁训练计划按钮展示", String.valueOf(MyApplication.getUserId()));
        }
    }

    /**
     * Maps a day to a button state: 0 today not done, 1 upcoming, 2 past and not done, 3 done, 4
     * any day with a negative day_idx. For example days 2, day_idx 5, state 0 gives 2, showing the
     * unfinished tip with the button enabled; days -1 with day_idx 5 gives 1.
     */
    private int getDayState(TrainPlanJoinedInfo info, long days) {
        if (days == 0) {
            if (info.getDay_idx() >= 0) {
                if (info.getState() == 0) {
                    return 0;// 今天未完成
                }
                return 3; //今天完成
            }
        } else if (days < 0) {
            if (info.getDay_idx() >= 0) {
                return 1; //即将开始
            }
        } else {
            if (info.getDay_idx() >= 0) {
                if (info.getState() == 0) {
                    return 2;//已经延误
                }
                return 3;//已完成
            }
        }
        return 4;
    }

    private void updateBellVisibility() {
        if (bellIcon == null) {
            return;
        }
        // Called from onResume too, so a change made in the settings screen shows up on return.
        boolean enable = SharePreUtil.getInstance(this).getEnableTPAlert();
        bellIcon.setVisibility(enable?View.VISIBLE:View.GONE);
    }

    private TrainPlanJoinedInfo getCurrentInfo() {
        // Returns null before setupPager has built the adapter.
        if (viewPager != null && adapter != null) {
            return adapter.getItem(viewPager.getCurrentPosition());
        }
        return null;
    }
}
