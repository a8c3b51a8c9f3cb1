/*
 * Shows the reward screen as one RecyclerView: row 0 is a header with the balance, a phone-binding
 * prompt, an invite entry and the wait-next and no-data banners, and the rows after it are reward
 * tasks. onStart calls refreshData, which asks UserManager whether a phone is bound and asks
 * RewardManager for the account and the task list. Each callback stores its result and pushes it
 * into the adapter, whose setters all call notifyDataSetChanged. A date saved in SharePreUtil
 * after a task is completed makes requestRewardActivities skip the list fetch for the rest of that
 * day and show the wait-next banner instead. Tapping a task row joins or completes it through
 * RewardManager, and each success calls refreshData again.
 */
package net.tortara.ui.reward;

import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.app.me.reward.BindMobileDialog;
import net.tortara.runtopia.app.me.reward.RewardInviteActivity;
import net.tortara.runtopia.app.me.reward.RewardLogActivity;
import net.tortara.runtopia.app.me.reward.RewardWithdrawActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.app.me.manager.RewardManager;
import net.tortara.runtopia.app.user.manager.UserManager;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.reward.MRewardAct;
import net.tortara.runtopia.lib.model.reward.MRewardInfo;
import net.tortara.runtopia.lib.model.reward.RewardCompleteBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.WebViewActivity;
import net.tortara.runtopia.lib.common.util.CommonDialog;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * Receives the results of the phone check, the account fetch and the task-list fetch. Each request
 * method registers this instance with its manager right after it starts the request.
 */
public class RewardFragment extends BaseFragment implements View.OnClickListener, RewardManager.OnRewardAccountCallBack, RewardManager.OnRewardActCallBack, UserManager.OnHasPhoneCallBack {
    /**
     * Set to the hosting activity in onAttach. It is used for inflating views, preference access,
     * starting activities and registering the network receiver, and it is cast to
     * BaseCompatActivity when dialogs are shown.
     */
    private Context context;
    private TextView titleTv;
    TextView logTv;
    TextView withdrawTv;
    private RecyclerView recyclerView;
    private RewardActAdapter adapter;
    /**
     * getItemCount sizes the adapter from this list. onRActListSuccess replaces it when a
     * non-empty list arrives, and it is cleared on a wait-next day.
     */
    private List<MRewardAct> rewardActs = new ArrayList<>();
    /**
     * Account data from the last onRAccountSuccess. It stays null until the first response, and
     * the withdraw actions do nothing while it is null.
     */
    private MRewardInfo rewardInfo;
    private BindMobileDialog bindMobileDialog;
    private static final String logTag = RewardFragment.class.getSimpleName();
    private ConnectivityManager connectivityManager;
    /**
     * Holds the active-network snapshot read at setup, and is read again on each later
     * connectivity broadcast.
     */
    private android.net.NetworkInfo networkInfo;
    private BroadcastReceiver netChangeReceiver;

    /**
     * Stores getActivity() rather than the passed context, so the receiver is registered and
     * unregistered on the activity itself.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is set up before the views; both rely on context, which onAttach has
        // already set.
        View view = inflater.inflate(R.layout.fragment_reward, container, false);
        initNetChangeReceiver();
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the withdraw, log or web screens fetches the
        // phone state, account and tasks again.
        refreshData();
    }

    /**
     * Fires three independent requests; nothing here orders their callbacks, and each callback
     * updates only its own part of the adapter.
     */
    public void refreshData() {
        requestHasPhone();
        requestRewardAccount();
        requestRewardActivities();
    }


    @Override
    public void onDestroy() {
        // onDestroyView normally runs first, unregisters the receiver and nulls the field, so this
        // check skips a second unregister.
        super.onDestroy();
        if (netChangeReceiver != null) {
            context.unregisterReceiver(netChangeReceiver);
        }
    }


    /**
     * Wires the title, the log and withdraw buttons and the vertical task list; the buttons route
     * to this fragment's onClick.
     */
    private void initViews(View view) {
        titleTv = (TextView) view.findViewById(R.id.mRewardFragTitle);
        titleTv.setText(getString(R.string.reward_name_txt));
        logTv = (TextView) view.findViewById(R.id.mRewardFragLogTv);
        withdrawTv = (TextView) view.findViewById(R.id.mRewardFragWithdrawTv);

        logTv.setOnClickListener(this);
        withdrawTv.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.mReward_RecyclerView);
        // The adapter reads context and the screen width when it is constructed, so it must be
        // created after onAttach.
        adapter = new RewardActAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * The answer comes back through onHasPhoneSuccess, where 0 means no phone is bound and 1 means
     * one is.
     */
    public void requestHasPhone() {
        UserManager.getInstance().checkHasPhone(context);
        UserManager.getInstance().setCallback(this);
    }

    public void requestRewardAccount() {
        // Passes MRewardInfo.class as the model type; the result comes back through
        // onRAccountSuccess.
        RewardManager.getInstance().fetchAccount(context, MRewardInfo.class);
        RewardManager.getInstance().setAccountCallBack((RewardManager.OnRewardAccountCallBack) this);
    }

    /**
     * Returns the yyyy-MM-dd date string stored under reward_wait_next_task when a task reward was
     * last collected.
     */
    public String getWaitNextTaskDate() {
        return SharePreUtil.getInstance(context).getStr("reward_wait_next_task");
    }

    /**
     * Formats today's date as yyyy-MM-dd in the device's default time zone and stores it under the
     * reward_wait_next_task key; requestRewardActivities compares today's date against this
     * string.
     */
    public void saveWaitNextTaskDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateStr = sdf.format(new Date());
        SharePreUtil.getInstance(context).setStr(currentDateStr, "reward_wait_next_task");
    }

    /**
     * Decides between fetching tasks and showing the wait-next state. If the stored date equals
     * today, the banner shows, the list is emptied and no request is made. On any later day the
     * strings differ, so the banner is hidden and the list is fetched again.
     */
    public void requestRewardActivities() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateStr = sdf.format(new Date());
        String waitNextDate = getWaitNextTaskDate();

        Logger.debug(logTag, "requestRewardActivities>>>" + waitNextDate);
        // Plain string equality, so a missing or older stored value never matches and the fetch
        // goes ahead.
        boolean showNextTask = currentDateStr.equals(waitNextDate);
        if (showNextTask) {
            Logger.debug(logTag, "requestRewardActivities>>>isShowNext=" + showNextTask);
            adapter.setShowNextTask(showNextTask);
            // Clears and notifies only when there is something to remove; the header row stays,
            // because getItemCount always adds one.
            if (!rewardActs.isEmpty()) {
                rewardActs.clear();
                adapter.setActs(rewardActs);
            }
        } else {
            Logger.debug(logTag, "requestRewardActivities>>>isShowNext=" + showNextTask);
            adapter.setShowNextTask(showNextTask);
            // The list comes back through onRActListSuccess.
            RewardManager.getInstance().fetchActList(context);
            RewardManager.getInstance().setActCallBack((RewardManager.OnRewardActCallBack) this);
        }

    }

    @Override
    public void onHasPhoneSuccess(int hasPhone) {
        Logger.debug("postUserHasPhone>>>>>>>", "hasPhone>>" + hasPhone);
        adapter.setHasPhone(hasPhone);
        updateHasPhoneUI(hasPhone);
    }


    private void updateHasPhoneUI(int hasPhone) {
        //0不绑定 1 已绑定
        Logger.debug(logTag, "onHasPhoneSuccess>>>>" + hasPhone);
        // Values other than 0 and 1 leave both buttons as they were.
        if (hasPhone == 0) {
            logTv.setVisibility(View.GONE);
            withdrawTv.setVisibility(View.GONE);
        } else if (hasPhone == 1) {
            logTv.setVisibility(View.VISIBLE);
            withdrawTv.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onRAccountSuccess(MRewardInfo rewardInfo) {
        this.rewardInfo = rewardInfo;
        adapter.setRewardInfo(rewardInfo);
        String inviteDesc = rewardInfo.getInvite_desc();
        String withdrawDesc = rewardInfo.getWithdraw_desc();
        Logger.debug(logTag, inviteDesc + ">>>>>" + withdrawDesc);
    }


    @Override
    public void onRActListSuccess(List<MRewardAct> acts) {
        // A null list counts as no tasks and shows the header's no-data layout. An empty list
        // changes nothing, so the previous tasks and hasActs stay as they were.
        if (acts == null) {
            adapter.setHasActs(false);
            return;
        }
        if (!acts.isEmpty()) {
            // Replacing rewardActs is what changes getItemCount; the adapter's own acts field gets
            // the same list for binding.
            rewardActs = acts;
            adapter.setHasActs(true);
            adapter.setActs(acts);
        }
    }

    /**
     * Binds the header and task rows from state pushed in by the fragment's callbacks. Every
     * setter rebinds everything with notifyDataSetChanged.
     */
    class RewardActAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Row 0 is always the header; row n, with n of at least 1, shows acts.get(n - 1).
         */
        private static final int TYPE_HEAD = 0;
        private static final int TYPE_ITEM = 1;
        private List<MRewardAct> acts = new ArrayList<>();
        /**
         * Stays 0 until onHasPhoneSuccess arrives, so the header first shows the phone-binding
         * layout.
         */
        private int hasPhone;
        /**
         * Starts true, so the no-data layout stays hidden until a null list is reported.
         */
        boolean hasActs = true;
        boolean showNextTask;
        private MRewardInfo rewardInfo;
        /**
         * Read once when the adapter is built; a width below 720 selects the smaller text sizes in
         * task rows and countdowns.
         */
        int screenWidth = CommonUtil.getScreenWidth(context);

        public RewardActAdapter() {
        }


        public void setHasActs(boolean hasActs) {
            this.hasActs = hasActs;
            notifyDataSetChanged();
        }

        public void setActs(List<MRewardAct> acts) {
            this.acts = acts;
            notifyDataSetChanged();
        }

        public void setShowNextTask(boolean showNextTask) {
            this.showNextTask = showNextTask;
            notifyDataSetChanged();
        }


        public void setRewardInfo(MRewardInfo rewardInfo) {
            this.rewardInfo = rewardInfo;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_ITEM) {
                return new RewardActViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_reward_task_item_copy, parent, false));
            }
            if (viewType == TYPE_HEAD) {
                return new RewardHeadViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_reward_head_layout, parent, false));

            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEAD;
            }
            return TYPE_ITEM;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        private void bindHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RewardActViewHolder) {
                // The index is shifted by one because row 0 is the header; for example, row 3
                // binds acts.get(2).
                bindActItem((RewardActViewHolder) holder, acts.get(position - 1));
            } else if (holder instanceof RewardHeadViewHolder) {
                RewardHeadViewHolder headViewHolder = (RewardHeadViewHolder) holder;
                // The balance comes from the fragment's rewardInfo field, not the adapter's copy.
                bindHeadBalance(RewardFragment.this.rewardInfo, headViewHolder);
                bindHasPhoneHead(hasPhone, headViewHolder);
                setWaitNextVisible(showNextTask, headViewHolder);
                setNoDataVisible(hasActs, headViewHolder);

            }
        }

        /**
         * Fills one task row: title, description, status area, image, clickability from ref_url,
         * and the bonus amount.
         */
        private void bindActItem(RewardActViewHolder holder, MRewardAct rentalAct) {
            holder.setAct(rentalAct);
            // Passes the phone flag, not a row index. The holder's position field ends up 0 when
            // no phone is bound and 1 when one is, and that value decides what its clicks do.
            holder.setPosition(hasPhone);
            holder.titleTv.setText(rentalAct.getTitle());
            holder.descTv.setText(rentalAct.getDescription());
            /*活动状态*/
            bindActStatus(rentalAct, holder.timerTv, holder.acceptTv, holder.acceptIv, holder.acceptLayout);
            Logger.debug("refreshActItemUI  picUrl>>", rentalAct.getPic());
            ImageLoaderUtil.displayImage(rentalAct.getPic(), holder.taskIv);
            // A row without a reference URL is not clickable and hides its arrow. Both branches
            // set both properties, so a recycled row never keeps the other state.
            if (TextUtils.isEmpty(rentalAct.getRef_url())) {
                holder.itemLayout.setClickable(false);
                holder.arrowIv.setVisibility(View.INVISIBLE);
            } else {
                holder.itemLayout.setClickable(true);
                holder.arrowIv.setVisibility(View.VISIBLE);

            }
            float minBouns = rentalAct.getMin_bonus() / 100f;
            // Amounts are in hundredths: a max_bonus of 250 becomes 2.5 and is inserted into the
            // format as the text "2.5" through String.valueOf.
            float secondBouns = rentalAct.getMax_bonus() / 100f;
            String moneyStr = String.format(getString(R.string.reward_money_value), String.valueOf(secondBouns));
            Logger.debug("refreshActItemUI", moneyStr);
            SpannableString spannableString = new SpannableString(moneyStr);
            int valueLength = moneyStr.length();
            // AbsoluteSizeSpan(int) takes pixels, so the whole amount string is drawn at 20 px on
            // screens narrower than 720 and at 32 px otherwise.
            int moneyTextSize = screenWidth < 720 ? 20 : 32;
            spannableString.setSpan(new AbsoluteSizeSpan(moneyTextSize), 0, valueLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.valueScopeTv.setText(spannableString);
        }


        /**
         * start_time is in seconds and is scaled to milliseconds. On the current day only the
         * localized time plus two spaces is returned; on any other day the month-year and the day
         * of month follow those spaces.
         */
        private String formatStartTime(long start_time) {
            long startTime = start_time * 1000;
            String dateText = CommonUtil.formatMonthYear(startTime);
            String dayText = CommonUtil.formatDayOfMonth(startTime);
            String timeText = CommonUtil.formatHourMinuteLocalized(startTime) + "  ";
            boolean sameDay = HistoryManager.isSameDay(System.currentTimeMillis(), startTime);
            if (sameDay) {
                Logger.debug("updateTimerUI", ">>>>>>>" + timeText);
            } else {
                timeText += dateText + " " + dayText;
                Logger.debug("updateTimerUI", ">>>>>>>" + timeText);

            }
            return timeText;
        }


        /**
         * Chooses the action area from activity_status, then join_status. Every branch sets the
         * background, text, text colour and clickability, because recycled rows carry the previous
         * row's state. A status outside 0 to 2 changes only the timer text size and leaves the
         * rest as the last binding left it.
         */
        public void bindActStatus(MRewardAct rentalAct, TextView timerTv, TextView acceptTv, ImageView acceptIv, RelativeLayout acceptRl) {
            // setTextSize(float) is in sp, so the timer uses 11 sp on narrow screens and 14 sp
            // otherwise.
            if (screenWidth < 720) {
                timerTv.setTextSize(11f);
            } else {
                timerTv.setTextSize(14f);
            }
            int activityStatus = rentalAct.getActivity_status();
            switch (activityStatus) {
                case 0:
                    // setBackground exists only from API 16; older releases clear the background
                    // through setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= 16)
                        acceptRl.setBackground(null);
                    else
                        acceptRl.setBackgroundDrawable(null);
                    acceptTv.setText(getString(R.string.reward_act_status_0));
                    acceptIv.setVisibility(View.GONE);
                    timerTv.setVisibility(View.VISIBLE);
                    acceptTv.setTextColor(getResources().getColor(R.color.c757575));
                    acceptTv.setClickable(false);
                    // The task has not started yet, so the timer shows when it begins.
                    timerTv.setText(formatStartTime(rentalAct.getStart_time()));

                    break;
                case 1:
                    // Running task: join_status 0 offers joining, 1 shows a countdown to end_time,
                    // and 2 offers completing.
                    int joinStatus = rentalAct.getJoin_status();
                    switch (joinStatus) {
                        case 0:
                            acceptRl.setBackgroundResource(R.drawable.btn_corner_radius_5_border_orange);
                            acceptTv.setText(getString(R.string.reward_act_status_1_join_status_0));
                            acceptIv.setVisibility(View.GONE);
                            timerTv.setVisibility(View.VISIBLE);
                            acceptTv.setTextColor(getResources().getColor(R.color.cff5e00));
                            acceptTv.setClickable(true);
                            // Fills remain_num into the reward_act_status_2_tips format.
                            timerTv.setText(String.format(getString(R.string.reward_act_status_2_tips), String.valueOf(rentalAct.getRemain_num())));
                            break;
                        case 1:
                            if (Build.VERSION.SDK_INT >= 16)
                                acceptRl.setBackground(null);
                            else
                                acceptRl.setBackgroundDrawable(null);
                            acceptTv.setText(getString(R.string.reward_act_status_1_join_status_1));
                            acceptIv.setVisibility(View.VISIBLE);

                            acceptTv.setTextColor(getResources().getColor(R.color.c757575));
                            acceptTv.setClickable(false);

                            // showCountdown makes the timer visible itself, which is why this
                            // branch does not.
                            showCountdown(rentalAct.getEnd_time(), timerTv);
                            break;
                        case 2:

                            acceptRl.setBackgroundResource(R.drawable.btn_corner_radius_3_blue);
                            acceptTv.setText(getString(R.string.reward_act_status_1_join_status_2));
                            acceptTv.setTextColor(getResources().getColor(R.color.white));
                            acceptTv.setClickable(true);
                            timerTv.setVisibility(View.INVISIBLE);
                            break;
                    }

                    break;
                case 2:
                    // Ended activity: join_status 0 can no longer be joined and is not clickable,
                    // while 1 and 2 keep the same display as for a running task.
                    int joinStatus2 = rentalAct.getJoin_status();
                    switch (joinStatus2) {
                        case 0:
                            if (Build.VERSION.SDK_INT >= 16)
                                acceptRl.setBackground(null);
                            else
                                acceptRl.setBackgroundDrawable(null);
                            acceptTv.setText(getString(R.string.reward_act_status_2));
                            acceptIv.setVisibility(View.GONE);
                            timerTv.setVisibility(View.VISIBLE);
                            acceptTv.setTextColor(getResources().getColor(R.color.c757575));
                            acceptTv.setClickable(false);
                            timerTv.setText(String.format(getString(R.string.reward_act_status_2_tips), String.valueOf(rentalAct.getRemain_num())));
                            break;
                        case 1:
                            if (Build.VERSION.SDK_INT >= 16)
                                acceptRl.setBackground(null);
                            else
                                acceptRl.setBackgroundDrawable(null);
                            acceptTv.setText(getString(R.string.reward_act_status_1_join_status_1));
                            acceptIv.setVisibility(View.VISIBLE);

                            acceptTv.setTextColor(getResources().getColor(R.color.c757575));
                            acceptTv.setClickable(false);

                            showCountdown(rentalAct.getEnd_time(), timerTv);
                            break;

                        case 2:

                            acceptRl.setBackgroundResource(R.drawable.btn_corner_radius_3_blue);
                            acceptTv.setText(getString(R.string.reward_act_status_1_join_status_2));
                            acceptIv.setVisibility(View.GONE);
                            acceptTv.setTextColor(getResources().getColor(R.color.white));
                            acceptTv.setClickable(true);
                            timerTv.setVisibility(View.INVISIBLE);
                            break;
                    }
                    break;
            }
        }

        /**
         * 显示剩余时间
         */
        private void showCountdown(long endTime, TextView timerTv) {
            timerTv.setVisibility(View.VISIBLE);
            long current_time = System.currentTimeMillis() / 1000;
            long end_time = endTime;
            // end_time and the current time are both in seconds. For example, 90061 seconds left
            // gives day 1, hour (90061 − 86400) / 3600 = 1 and minute (90061 − 86400 − 3600) / 60
            // = 1.
            long remaining_time = end_time - current_time;

            long day = remaining_time / (24 * 60 * 60); //计算天数
            long hour = (remaining_time - day * 24 * 3600) / 3600; //计算小时
            long minute = (remaining_time - day * 24 * 3600 - hour * 3600) / 60; //计算分钟
            String dayStr = String.valueOf(day);
            String hourStr = String.valueOf(hour);
            String minuteStr = String.valueOf(minute);
            String timerText;
            int sizeNum;
            // The digits and the word Remain get sizeSign (20 or 32 px), and the unit words get
            // sizeNum (12 or 20 px).
            int sizeSign;
            if (screenWidth < 720) {
                sizeSign = 20;
                sizeNum = 12;
            } else {
                sizeSign = 32;
                sizeNum = 20;
            }
            // The largest non-zero unit picks the format. Once the end has passed, all three
            // values are zero or negative, so the fallback string is shown.
            if (day > 0) {
                timerText = dayStr + " Day " + hourStr + " Hour " + minuteStr + " Minute Remain";
                SpannableString spannableString = new SpannableString(timerText);
                // For "1 Day 1 Hour 1 Minute Remain" (28 characters) the spans are 0–1, 1–6, 6–7,
                // 7–13, 13–14, 14–22 and 22–28. Each end is the previous end plus a literal's
                // length, so a change to a unit word must keep these lengths in step.
                int dayEnd = dayStr.length();
                spannableString.setSpan(new AbsoluteSizeSpan(sizeSign), 0, dayEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int dayUnitEnd = dayEnd + " Day ".length();
                spannableString.setSpan(new AbsoluteSizeSpan(sizeNum), dayEnd, dayUnitEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int hourEnd = dayUnitEnd + hourStr.length();
                spannableString.setSpan(new AbsoluteSizeSpan(sizeSign), dayUnitEnd, hourEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int hourUnitEnd = hourEnd + " Hour ".length();
                spannableString.setSpan(new AbsoluteSizeSpan(sizeNum), hourEnd, hourUnitEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int minuteEnd = hourUnitEnd + minuteStr.length();
                spannableString.setSpan(new AbsoluteSizeSpan(sizeSign), hourUnitEnd, minuteEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Counting back from the end places the span before Remain over " Minute ".
                int remainStart = timerText.length() - "Remain".length();
                spannableString.setSpan(new AbsoluteSizeSpan(sizeNum), minuteEnd, remainStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int textLength = timerText.length();
                spannableString.setSpan(new AbsoluteSizeSpan(sizeSign), remainStart, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                timerTv.setText(spannableString);
            } else if (hour > 0) {
                // Same layout without the day part: "2 Hour 5 Minute Remain" (22 characters) gets
                // spans 0–1, 1–7, 7–8, 8–16 and 16–22.
                timerText = hourStr + " Hour " + minuteStr + " Minute Remain";
                SpannableString spannableString = new SpannableString(timerText);
                int hourEnd = hourStr.length();
                spannableString.setSpan(new AbsoluteSizeSpan(sizeSign), 0, hourEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int hourUnitEnd = hourEnd + " Hour ".length();
                spannableString.setSpan(new AbsoluteSizeSpan(sizeNum), hourEnd, hourUnitEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int minuteEnd = hourUnitEnd + minuteStr.length();
                spannableString.setSpan(new AbsoluteSizeSpan(sizeSign), hourUnitEnd, minuteEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                int remainStart = timerText.length() - "Remain".length();
                spannableString.setSpan(new AbsoluteSizeSpan(sizeNum), minuteEnd, remainStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int textLength = timerText.length();
                spannableString.setSpan(new AbsoluteSizeSpan(sizeSign), remainStart, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                timerTv.setText(spannableString);
            } else if (minute > 0) {
                // For "45 Minute Remain" (16 characters) the spans are 0–2 for the digits, 2–10
                // for " Minute " and 10–16 for Remain.
                timerText = minuteStr + " Minute Remain";
                SpannableString spannableString = new SpannableString(timerText);
                int minuteEnd = minuteStr.length();
                spannableString.setSpan(new AbsoluteSizeSpan(sizeSign), 0, minuteEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int remainStart = timerText.length() - "Remain".length();
                spannableString.setSpan(new AbsoluteSizeSpan(sizeNum), minuteEnd, remainStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int textLength = timerText.length();
                spannableString.setSpan(new AbsoluteSizeSpan(sizeSign), remainStart, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                timerTv.setText(spannableString);
            } else {
                // Less than one minute left, or an end already in the past, shows a fixed string
                // entirely at the larger size.
                timerText = getString(R.string.reward_time_less_than);

                SpannableString spannableString = new SpannableString(timerText);

                int textLength = timerText.length();
                spannableString.setSpan(new AbsoluteSizeSpan(sizeSign), 0, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                timerTv.setText(spannableString);
            }
        }


        /**
         * 设置绑定手机 view
         *
         * @param hasPhone
         * @param headViewHolder
         */
        private void bindHasPhoneHead(int hasPhone, RewardHeadViewHolder headViewHolder) {
            //0不绑定 1 已绑定
            Logger.debug(logTag, "onHasPhoneSuccess>>>>" + hasPhone);

            // 0 swaps the balance header for the phone-binding layout, 1 shows the balance, and
            // any other value leaves both as they were.
            if (hasPhone == 0) {
                setNoMobileVisible(true, headViewHolder);
            } else if (hasPhone == 1) {
                setNoMobileVisible(false, headViewHolder);
            }
        }

        private void setNoMobileVisible(boolean isVisible, RewardHeadViewHolder headViewHolder) {
            if (isVisible) {
                headViewHolder.noMobileLayout.setVisibility(View.VISIBLE);
                headViewHolder.headLayout.setVisibility(View.GONE);
            } else {
                headViewHolder.noMobileLayout.setVisibility(View.GONE);
                headViewHolder.headLayout.setVisibility(View.VISIBLE);
            }
        }


        /**
         * 绑定余额
         *
         * @param rewardInfo 奖励信息
         */
        private void bindHeadBalance(MRewardInfo rewardInfo, RewardHeadViewHolder headViewHolder) {

            // Nothing is changed until the account has loaded, so the layout's initial texts stay
            // in place.
            if (rewardInfo != null) {
                // The balance is in hundredths; 123456 becomes 1234.56 before formatting.
                String balanceStr = CommonUtil.formatTwoDecimalsDown(rewardInfo.getBalance() / 100f);
                // Restores the size read when the holder was built, so a reduced size from an
                // earlier bind with a long balance does not stick to a recycled header.
                headViewHolder.cashTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, headViewHolder.cashTextSize);
                // A zero balance shows the default money text, the no-money tip and the header
                // height for that case.
                if (rewardInfo.getBalance() == 0) {
                    headViewHolder.cashTv.setText(getString(R.string.reward_frag_default_money));
                    headViewHolder.noMoneyTipsTv.setVisibility(View.VISIBLE);
                    headViewHolder.headLayout.setLayoutParams(
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    getResources().getDimensionPixelSize(R.dimen.reward_money_zero_dimen)));
                } else {
                    // A formatted balance longer than six characters, for example seven
                    // characters, is drawn at 80 sp instead.
                    if (balanceStr.length() > 6) {
                        Logger.debug("TAG", "refreshHeadUI>>>>" + balanceStr.length());
                        headViewHolder.cashTv.setTextSize(80);

                    }
                    headViewHolder.cashTv.setText(String.format(getString(R.string.reward_frag_default_money_format), balanceStr));
                    headViewHolder.noMoneyTipsTv.setVisibility(View.GONE);

                    headViewHolder.headLayout.setLayoutParams(
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    getResources().getDimensionPixelSize(R.dimen.reward_money_not_zero_dimen)));
                }
            }
        }


        private void setWaitNextVisible(boolean isVisible, RewardHeadViewHolder holder) {
            if (isVisible) {
                holder.waitNextLayout.setVisibility(View.VISIBLE);
            } else {
                holder.waitNextLayout.setVisibility(View.GONE);
            }
        }

        /**
         * hasActs true hides the no-data layout; false shows it.
         */
        private void setNoDataVisible(boolean hasActs, RewardHeadViewHolder holder) {
            if (hasActs) {
                holder.noDataLayout.setVisibility(View.GONE);
            } else {
                holder.noDataLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Adds one for the header, so an empty list still produces one row.
            return rewardActs.size() + 1;
        }

        /**
         * Rebinds the header's phone layout and every task row, because each row's click behaviour
         * depends on this flag.
         */
        public void setHasPhone(int hasPhone) {
            this.hasPhone = hasPhone;
            notifyDataSetChanged();
        }


        /**
         * Looks up the header views once and routes taps on the balance area, the phone prompt and
         * the invite entry.
         */
        class RewardHeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView unitTv;
            TextView cashTv;
            float cashTextSize;
            TextView noMoneyTipsTv;
            RelativeLayout headLayout;
            LinearLayout noMobileLayout;
            TextView notMobileTv;
            TextView noMobileUnitTv;
            TextView noMobileCashTv;
            RelativeLayout inviteLayout;
            LinearLayout waitNextLayout;
            RelativeLayout noDataLayout;

            public RewardHeadViewHolder(View itemView) {
                super(itemView);
                headLayout = (RelativeLayout) itemView.findViewById(R.id.mRewardFragHeadLayout);
                unitTv = (TextView) itemView.findViewById(R.id.mRewardFragUnitTv);
                cashTv = (TextView) itemView.findViewById(R.id.mRewardFragCashTv);
                // Keeps the layout's original size in pixels; bindHeadBalance restores it with
                // COMPLEX_UNIT_PX.
                cashTextSize = cashTv.getTextSize();
                noMoneyTipsTv = (TextView) itemView.findViewById(R.id.mRewardFragNoMoneyTipsTv);
                noMobileLayout = (LinearLayout) itemView.findViewById(R.id.mNoMobileLLayout);
                notMobileTv = (TextView) itemView.findViewById(R.id.mRewardNotMobileTv);
                noMobileUnitTv = (TextView) itemView.findViewById(R.id.mRewardNoMobileUnitTv);
                noMobileCashTv = (TextView) itemView.findViewById(R.id.mRewardNoMobileCashTv);
                inviteLayout = (RelativeLayout) itemView.findViewById(R.id.mRewardInviteRLayout);
                waitNextLayout = (LinearLayout) itemView.findViewById(R.id.mRewardWaitNextLayout);
                noDataLayout = (RelativeLayout) itemView.findViewById(R.id.mRewardFragNoDataRLayout);

                inviteLayout.setOnClickListener(this);
                noMobileLayout.setOnClickListener(this);
                headLayout.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                // The balance area opens withdraw, the phone prompt opens the bind dialog only
                // while NetUtil reports a connection, and the invite entry starts a share.
                switch (v.getId()) {
                    case R.id.mRewardFragHeadLayout:
                        openWithdraw();

                        break;

                    case R.id.mNoMobileLLayout:
                        if (NetUtil.isNetworkConnected(RewardFragment.this.getActivity())) {
                            showBindMobileDialog();
                        }
                        break;

                    case R.id.mRewardInviteRLayout:
                        inviteFriend();
                        break;
                }
            }

            private void inviteFriend() {
                FlurryTypes.logEvent("R_Invite_Invite friend");
                shareInvite();
            }

            /**
             * Sends the fixed invite text as plain text through the system chooser.
             */
            public void shareInvite() {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                String shareText = getString(R.string.reward_invite_code_share_text);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, "Share to:"));

            }

            /**
             * Adds the jump source and the account only when the account has loaded; otherwise the
             * activity starts without extras.
             */
            private void openInviteActivity() {
                FlurryTypes.logEvent(getString(R.string.r_invite_friend));
                Intent intent = new Intent(context, RewardInviteActivity.class);
                if (RewardFragment.this.rewardInfo != null) {
                    intent.putExtra("jumpFrom", RewardFragment.class.getName());
                    intent.putExtra("account_info", RewardFragment.this.rewardInfo);

                }
                startActivity(intent);
            }

            private void showBindMobileDialog() {
                // A new dialog is built only when none exists or the previous one is closed, so
                // repeated taps do not stack dialogs.
                if (bindMobileDialog == null || !bindMobileDialog.isShowing()) {
                    bindMobileDialog = new BindMobileDialog((BaseCompatActivity) context);
                    bindMobileDialog.show();
                    FlurryTypes.logEvent("R_手机号绑定");
                }
            }

            /**
             * Without loaded account data the tap does nothing; otherwise the account is passed
             * under reward_info.
             */
            private void openWithdraw() {

                if (RewardFragment.this.rewardInfo != null) {
                    FlurryTypes.logEvent("R_Withdraw>");
                    Intent intent = new Intent(context, RewardWithdrawActivity.class);
                    intent.putExtra("reward_info", RewardFragment.this.rewardInfo);
                    startActivity(intent);
                }
            }
        }


        /**
         * Holds one task row and acts as the callback for join and complete requests, so results
         * return to the holder that was tapped.
         */
        class RewardActViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RewardManager.OnRewardCompleteActCallBack, RewardManager.OnRewardJoinActCallBack {
            RelativeLayout itemLayout;
            ImageView arrowIv;
            TextView titleTv, descTv, timerTv, valueScopeTv, acceptTv;
            ImageView taskIv;
            RelativeLayout acceptLayout;
            /**
             * Receives the phone flag from bindActItem, not an adapter index.
             */
            int position;
            ImageView acceptIv;
            /**
             * The task last bound into this row; the click handlers read it.
             */
            MRewardAct act;

            public RewardActViewHolder(View itemView) {
                super(itemView);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.mRewardTaskLLayout);
                titleTv = (TextView) itemView.findViewById(R.id.mRewardTaskItemTitleTv);
                arrowIv = (ImageView) itemView.findViewById(R.id.mRewardTaskItemArrowIv);
                taskIv = (ImageView) itemView.findViewById(R.id.mRewardTaskIv);
                descTv = (TextView) itemView.findViewById(R.id.mRewardTaskItemDescTv);
                timerTv = (TextView) itemView.findViewById(R.id.mRewardTaskItemTimerTv);
                valueScopeTv = (TextView) itemView.findViewById(R.id.mRewardValueScopeTv);
                acceptTv = (TextView) itemView.findViewById(R.id.mRewardTaskAcceptTv);
                acceptLayout = (RelativeLayout) itemView.findViewById(R.id.mRewardTaskAcceptRLayout);
                acceptIv = (ImageView) itemView.findViewById(R.id.mRewardTaskAcceptIv);

                acceptTv.setOnClickListener(this);
                acceptLayout.setOnClickListener(this);
                itemLayout.setOnClickListener(this);
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public void setAct(MRewardAct act) {
                this.act = act;
            }

            @Override
            public void onClick(View v) {
                // A tap on the row goes to onItemClick, and a tap on the accept text or its
                // container goes to onAcceptClick.
                switch (v.getId()) {
                    case R.id.mRewardTaskLLayout:
                        onItemClick(position);
                        break;
                    case R.id.mRewardTaskAcceptTv:
                    case R.id.mRewardTaskAcceptRLayout:
                        onAcceptClick(position);
                        break;
                }
            }

            private void onItemClick(int position) {
                // position is the phone flag, so 0 shows the bind dialog instead of the web page.
                if (position == 0) {
                    //手机绑定
                    if (bindMobileDialog == null || !bindMobileDialog.isShowing()) {
                        bindMobileDialog = new BindMobileDialog((BaseCompatActivity) context);
                        bindMobileDialog.show();
                        FlurryTypes.logEvent("R_手机号绑定");
                    }
                } else if (position == 1) {
                    //跳 web
                    if (act == null) {
                        return;
                    }
                    // Opens the task's ref_url in WebViewActivity with its title; rows without a
                    // URL were made unclickable in bindActItem.
                    if (!TextUtils.isEmpty(act.getRef_url())) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("URL", act.getRef_url());
                        intent.putExtra("TEXT", act.getTitle());
                        ((BaseCompatActivity) context).startActivity(intent);
                    }


                }
            }

            private void onAcceptClick(int position) {
                if (position == 0) {
                    //手机绑定
                    if (bindMobileDialog == null || !bindMobileDialog.isShowing()) {
                        bindMobileDialog = new BindMobileDialog((BaseCompatActivity) context);
                        bindMobileDialog.show();
                        FlurryTypes.logEvent("R_手机号绑定");
                    }
                } else if (position == 1) {
                    //加入完成
                    if (act == null) {
                        return;
                    }

                    // join_status 0 sends a join request and 2 sends a complete request; 1, which
                    // shows a countdown, does nothing.
                    if (act.getJoin_status() == 0) {
                        joinAct(act);
                    } else if (act.getJoin_status() == 2) {
                        completeAct(act);
                    }
                }
            }

            /**
             * Starts the request and makes this holder the join callback.
             */
            public void joinAct(MRewardAct act) {
                RewardManager.getInstance().joinAct(context, act.getId());
                RewardManager.getInstance().setJoinActCallBack((RewardManager.OnRewardJoinActCallBack) this);
            }

            public void completeAct(MRewardAct act) {

                RewardManager.getInstance().completeAct(context, act.getId());
                RewardManager.getInstance().setCompleteActCallBack((RewardManager.OnRewardCompleteActCallBack) this);
            }


            /**
             * Queries LitePal's HistoryList table for rows with the given start_time and returns
             * the first match, or null when there is none.
             */
            public HistoryList findHistoryByStartTime(String startTime) {
                List<HistoryList> list = DataSupport.where("start_time =?", startTime).find(HistoryList.class);
                if (list.isEmpty() || list.size() <= 0) {
                    return null;
                } else {
                    return list.get(0);
                }
            }


            @Override
            public void onRJoinActSuccess(MRewardAct act) {
                if (act != null) {
                    ToastUtils.showToastText(context.getApplicationContext(), getString(R.string.reward_join_succeed));
                    FlurryTypes.logEvent("R_Task Accept");
                    refreshData();
                }
            }


            /**
             * 完成任务
             *
             * @param rewardCompleteBean
             */
            @Override
            public void onRCompleteActSuccess(RewardCompleteBean rewardCompleteBean) {
                // Stores today's date at once, so the next requestRewardActivities shows the
                // wait-next state even if the dialog is never confirmed.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String currentDateStr = sdf.format(new Date());
                SharePreUtil.getInstance(context).setStr(currentDateStr, "reward_wait_next_task");
                // The reward is in hundredths; a value of 150 is shown as 1.5.
                float rewardValue = rewardCompleteBean.getValue() / 100f;
                new CommonDialog().showSingleButtonDialog(getActivity(), String.valueOf(rewardValue), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryTypes.logEvent("R_Task get reward");
                        // Saves the date again and refreshes; because the stored date now matches
                        // today, the task list is cleared and the wait-next banner shows.
                        saveWaitNextTaskDate();
                        refreshData();
                    }
                });


            }
        }

    }

    /**
     * Reads the active network once, then builds a connectivity receiver and registers it on the
     * activity.
     */
    private void initNetChangeReceiver() {
        connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();

        netChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                // The sticky broadcast delivered at registration is only logged, so opening the
                // screen offline shows no toast; only later changes are checked.
                if (isInitialStickyBroadcast()) {

                    Logger.debug("initNetChangeBroadcastReceiver", "Reward  inter>>>>>" + intent.getAction());
                } else {
                    Logger.debug("initNetChangeBroadcastReceiver", "Reward  outer>>>>>" + intent.getAction());

                    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                        networkInfo = connectivityManager.getActiveNetworkInfo();
                        // No active network, or one that is not available, shows the no-network
                        // toast.
                        if (networkInfo == null || !networkInfo.isAvailable()) {
                            ToastUtils.showToastText(RewardFragment.this.context, getString(R.string.no_net));
                        }
                    }

                }

            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered on the activity here and unregistered in onDestroyView on that
        // same context.
        context.registerReceiver(netChangeReceiver, filter);
    }

    @Override
    public void OnUserEvent(UserEvent event) {
        switch (event.getType()) {
            case 10:
                refreshData();
                break;
            case 12:
                refreshData();
                break;
            default:
                break;
        }


    }


    @Override
    public void onClick(View v) {
        // Handles the log and withdraw buttons, which updateHasPhoneUI shows only when a phone is
        // bound.
        switch (v.getId()) {
            case R.id.mRewardFragLogTv:
                openRewardLog();
                break;
            case R.id.mRewardFragWithdrawTv:
                openWithdraw();
                break;
        }
    }

    /**
     * Does nothing until account data has loaded, then passes the account to the withdraw screen
     * under reward_info.
     */
    private void openWithdraw() {
        if (rewardInfo != null) {
            FlurryTypes.logEvent("R_Withdraw>");
            Intent intent = new Intent(context, RewardWithdrawActivity.class);
            intent.putExtra("reward_info", rewardInfo);
            startActivity(intent);
        }
    }

    private void openRewardLog() {
        FlurryTypes.logEvent(getString(R.string.R_Rewards_Log));
        Intent intent = new Intent(context, RewardLogActivity.class);
        startActivity(intent);
    }

    //    列表回到顶部
    @Subscribe
    public void scrollListToTop(Fragment fragment) {
        // Reacts only when the posted fragment is this one.
        if (fragment == this) {
            recyclerView.smoothScrollToPosition(0);
            // A direct jump to row 0 one second after the smooth scroll leaves the list at the
            // top, wherever the smooth scroll stopped.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                }
            }, 1000);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (netChangeReceiver != null) {
            context.unregisterReceiver(netChangeReceiver);
            netChangeReceiver = null;
        }

    }
}
