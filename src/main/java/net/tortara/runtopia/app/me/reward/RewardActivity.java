/*
 * Shows the user's reward balance and a list of reward tasks, lets the user join or claim a task,
 * and reloads everything after each change. loadRewardData sends three server requests (phone
 * check, account, task list) through the UserManager and RewardManager singletons, and their
 * callbacks push the results into RewardActAdapter, which draws one header row followed by one row
 * per task. A per-day date kept in SharePreUtil decides whether the task list is fetched at all or
 * replaced by a wait-for-next notice in the header. Scrolling the list fades the toolbar and
 * status bar from transparent to a fixed dark tint, and a connectivity receiver, registered in
 * onCreate and removed in onDestroy, toasts when the network drops.
 */
package net.tortara.runtopia.app.me.reward;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.manager.RewardManager;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.app.user.manager.UserManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonDialog;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.reward.MRewardAct;
import net.tortara.runtopia.lib.model.reward.MRewardInfo;
import net.tortara.runtopia.lib.model.reward.RewardCompleteBean;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.RewardTaskItemDecoration;

import org.litepal.crud.DataSupport;

/**
 * Serves as the callback target for the phone check, the account fetch and the task-list fetch,
 * which loadRewardData registers on each reload; its own View.OnClickListener switch handles no
 * ids.
 */
public class RewardActivity extends BaseCompatActivity implements UserManager.OnHasPhoneCallBack, RewardManager.OnRewardAccountCallBack, RewardManager.OnRewardActCallBack, View.OnClickListener {

    public Toolbar toolbar;
    public View statusBarHolder;
    public static final String TAG = "RewardActivity";
    public RecyclerView recyclerView;
    public RewardActAdapter adapter;
    /**
     * Starts empty and is replaced wholesale by onRActListSuccess or emptied in place by
     * requestRewardActivities; the adapter counts rows from this list through getRewardActs.
     */
    public List<MRewardAct> rewardActs = new ArrayList<>();
    /**
     * Null until the first account response arrives, so the reward-log entry points do nothing
     * before then.
     */
    public MRewardInfo rewardInfo;
    /**
     * Last offset applied to the tint, always kept within 0..slidingDistance by
     * scrollChangeHeader.
     */
    public int headerScrollY = 0;
    /**
     * Running sum of every dy the scroll listener reports, used as the list's absolute vertical
     * offset; nothing in this class resets it when the data reloads.
     */
    public int totalScrollY = 0;
    /**
     * Pixel distance over which the toolbar tint ramps from clear to full; set once by
     * initSlidingDistance and used as a divisor in scrollChangeHeader.
     */
    public int slidingDistance;
    public BroadcastReceiver netChangeReceiver;
    public ConnectivityManager connectivityManager;
    /**
     * Snapshot taken at registration and refreshed on each non-sticky connectivity broadcast
     * before the receiver checks availability.
     */
    public NetworkInfo activeNetworkInfo;
    /**
     * Held so a second tap on the bind-phone prompt does not stack another dialog while one is
     * showing.
     */
    public BindMobileDialog bindMobileDialog;

    /**
     * Row 0 is always the header; rows 1..n show tasks, with row p reading task index p-1.
     */
    class RewardActAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public static final int TYPE_HEAD = 0;
        public static final int TYPE_ACT = 1;
        public MRewardInfo rewardInfo;
        public boolean showNext;
        public int scrollY;
        /**
         * Pixel width captured once at construction; below 720 it picks smaller timer text sizes,
         * and it is also used as the explicit width of the full-row disabled button.
         */
        public int screenWidth;
        /**
         * Defaults to true so the no-data panel stays hidden until a task-list response reports
         * null.
         */
        public boolean hasRewardActs = true;
        /**
         * Initially its own empty list; after setRewardActs it is the same list object the
         * activity holds.
         */
        public List<MRewardAct> rewardActs = new ArrayList<>();


        public RewardActAdapter() {
            screenWidth = CommonUtil.getScreenWidth(RewardActivity.this);
        }

        /**
         * Header row: shows either the balance block or the no-phone prompt, plus the invite
         * entry, the wait-next notice and the no-data panel.
         */
        class RewardHeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public RelativeLayout headLayout;
            public TextView unitText;
            public TextView cashText;
            public TextView noMoneyTipsText;
            public LinearLayout noMobileLayout;
            public TextView notMobileText;
            public TextView noMobileUnitText;
            public TextView noMobileCashText;
            public RelativeLayout inviteLayout;
            public LinearLayout waitNextLayout;
            public RelativeLayout noDataLayout;
            /**
             * Last account given to setRewardInfo; a null argument is stored, but it leaves the
             * header's click listener as it was.
             */
            public MRewardInfo rewardInfo;

            public RewardHeadViewHolder(View itemView) {
                super(itemView);
                initView(itemView);
            }

            private void initView(View itemView) {
                headLayout = itemView.findViewById(R.id.mRewardFragHeadLayout);
                unitText = itemView.findViewById(R.id.mRewardFragUnitTv);
                cashText = itemView.findViewById(R.id.mRewardFragCashTv);
                noMoneyTipsText = itemView.findViewById(R.id.mRewardFragNoMoneyTipsTv);
                noMobileLayout = itemView.findViewById(R.id.mNoMobileLLayout);
                notMobileText = itemView.findViewById(R.id.mRewardNotMobileTv);
                noMobileUnitText = itemView.findViewById(R.id.mRewardNoMobileUnitTv);
                noMobileCashText = itemView.findViewById(R.id.mRewardNoMobileCashTv);
                inviteLayout = itemView.findViewById(R.id.mRewardInviteRLayout);
                waitNextLayout = itemView.findViewById(R.id.mRewardWaitNextLayout);
                noDataLayout = itemView.findViewById(R.id.mRewardFragNoDataRLayout);

                // All three tappable areas share this holder's onClick, which dispatches by view
                // id.
                inviteLayout.setOnClickListener(this);
                noMobileLayout.setOnClickListener(this);
                headLayout.setOnClickListener(this);
            }

            private void onInviteClick() {
                shareInviteCode();
            }

            /**
             * Reads the account from the activity rather than the holder's own field, so the log
             * opens only after an account response has been stored; before that a tap does
             * nothing.
             */
            private void openRewardLog() {
                if (getRewardInfo(RewardActivity.this) != null) {
                    Intent intent = new Intent(RewardActivity.this, RewardLogActivity.class);
                    intent.putExtra("reward_info", getRewardInfo(RewardActivity.this));
                    startActivity(intent);
                }
            }

            /**
             * A new dialog is built only when none exists or the previous one was dismissed, so
             * repeated taps cannot open two at once.
             */
            private void showBindMobileDialog() {
                if (bindMobileDialog == null || !bindMobileDialog.isShowing()) {
                    bindMobileDialog = new BindMobileDialog(RewardActivity.this);
                    bindMobileDialog.show();
                }
            }

            /**
             * A zero balance removes the header's tap listener, so tapping the balance does
             * nothing; a non-zero balance restores it. Null keeps whichever listener was last set.
             */
            public void setRewardInfo(MRewardInfo rewardInfo) {
                this.rewardInfo = rewardInfo;
                if (rewardInfo != null) {
                    if (rewardInfo.getBalance() == 0) {
                        headLayout.setOnClickListener(null);
                    } else {
                        headLayout.setOnClickListener(this);
                    }
                }
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.mRewardInviteRLayout:
                        onInviteClick();
                        break;
                    case R.id.mNoMobileLLayout:
                        // Without a network the tap is ignored silently; no toast is shown here.
                        if (NetUtil.isNetworkConnected(RewardActivity.this)) {
                            showBindMobileDialog();
                        }
                        break;
                    case R.id.mRewardFragHeadLayout:
                        openRewardLog();
                        break;
                }
            }

            /**
             * Shares a fixed string resource as plain text through the system chooser; nothing
             * user-specific is fetched or added here.
             */
            public void shareInviteCode() {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, RewardActivity.this.getString(R.string.reward_invite_code_share_text));
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, RewardActivity.this.getResources().getString(R.string
                        .complete_activity_share_to_desc)));
            }

            private void noOp() {

            }
        }

        /**
         * The flag is inverted relative to its name: true (tasks exist) hides the no-data panel,
         * false shows it. bindItem passes hasRewardActs directly.
         */
        private void setNoDataVisible(boolean isShow, RewardHeadViewHolder headViewHolder) {
            if (isShow) {
                headViewHolder.noDataLayout.setVisibility(View.GONE);
            } else {
                headViewHolder.noDataLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Unlike setNoDataVisible, true here shows the panel.
         */
        private void setWaitNextVisible(boolean isShow, RewardHeadViewHolder headViewHolder) {
            if (isShow) {
                headViewHolder.waitNextLayout.setVisibility(View.VISIBLE);
            } else {
                headViewHolder.waitNextLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Keeps the reference, not a copy, and redraws every row. Both callers in this class pass
         * the activity's own rewardActs, which is the list getItemCount counts, so row count and
         * bound data stay in step.
         */
        public void setRewardActs(List<MRewardAct> rewardActs) {
            this.rewardActs = rewardActs;
            notifyDataSetChanged();
        }


        public void setHasRewardActs(boolean hasRewardActs) {
            this.hasRewardActs = hasRewardActs;
            notifyDataSetChanged();
        }

        /**
         * Counts the activity's task list plus one header row, so with no tasks the list still
         * shows the header; for 3 tasks it returns 4.
         */
        @Override
        public int getItemCount() {
            int actCount = getRewardActs(RewardActivity.this).size();
            actCount += 1;
            return actCount;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEAD;
            } else {
                return TYPE_ACT;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only the two types from getItemViewType ever reach here; any other value would
            // return null.
            if (viewType == TYPE_ACT) {
                return new RewardActViewHolder(LayoutInflater.from(RewardActivity.this).inflate(R.layout.adapter_reward_task_item, parent, false));
            } else if (viewType == TYPE_HEAD) {
                return new RewardHeadViewHolder(LayoutInflater.from(RewardActivity.this).inflate(R.layout.fragment_reward_head_layout, parent, false));
            } else {
                return null;
            }
        }


        /**
         * Task row; it also receives the join and complete responses, so a successful join or
         * claim reloads all data from the row that started it.
         */
        class RewardActViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RewardManager.OnRewardJoinActCallBack, RewardManager.OnRewardCompleteActCallBack {
            public View bottomView;
            public TextView acceptText;
            public TextView titleText;
            public TextView descText;
            public TextView timerText;
            public LinearLayout taskLayout;
            public ImageView taskIcon;
            public ImageView arrowIcon;
            public TextView valueScopeText;
            public TextView accept2Text;

            public int position;

            /**
             * Set on every bind and read at click time, so after recycling a tap acts on whichever
             * task the row currently shows.
             */
            public MRewardAct act;

            public RewardActViewHolder(View itemView) {
                super(itemView);

                taskLayout = itemView.findViewById(R.id.mRewardTaskLLayout);
                titleText = itemView.findViewById(R.id.mRewardTaskItemTitleTv);
                arrowIcon = itemView.findViewById(R.id.mRewardTaskItemArrowIv);
                taskIcon = itemView.findViewById(R.id.mRewardTaskIv);
                descText = itemView.findViewById(R.id.mRewardTaskItemDescTv);
                timerText = itemView.findViewById(R.id.mRewardTaskItemTimerTv);
                valueScopeText = itemView.findViewById(R.id.mRewardValueScopeTv);
                acceptText = itemView.findViewById(R.id.mRewardTaskAcceptTv);
                accept2Text = itemView.findViewById(R.id.mRewardAccept2Tv);
                bottomView = itemView.findViewById(R.id.mRewardTaskBottomV);

                acceptText.setOnClickListener(this);
                taskLayout.setOnClickListener(this);
                accept2Text.setOnClickListener(this);
            }

            /**
             * join_status 0 sends a join request and 2 sends a complete request; status 1 or a
             * null act does nothing. For example, a row bound with join_status 2 sends completeAct
             * with that task's id.
             */
            private void onAcceptClick(int position) {
                if (act != null) {
                    if (act.getJoin_status() == 0) {
                        joinAct(act);
                    } else if (act.getJoin_status() == 2) {
                        completeAct(act);
                    }
                }

            }

            public void setAct(MRewardAct act) {
                this.act = act;
            }

            @Override
            public void onClick(View v) {
                // Both accept views route to the same handler; bindActStatus decides which one is
                // visible and clickable.
                switch (v.getId()) {
                    case R.id.mRewardTaskAcceptTv:
                    case R.id.mRewardAccept2Tv:
                        onAcceptClick(position);
                        break;
                    case R.id.mRewardTaskLLayout:
                        openTaskLink(position);
                        break;
                }
            }


            @Override
            public void onRCompleteActSuccess(RewardCompleteBean rewardCompleteBean) {
                // Same pattern and default time zone as requestRewardActivities, so the stored and
                // compared day strings match in format.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String lastTime = dateFormat.format(new Date());
                SharePreUtil.getInstance(RewardActivity.this).setStr(lastTime, "reward_wait_next_task");
                float unit = rewardCompleteBean.getValue() / 100.0f;
                new CommonDialog().showSingleButtonDialog(RewardActivity.this, String.format("%.2f", unit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackAction("奖励", "GetReward");
                        if (rewardCompleteBean != null) {
                            // complete_time is in seconds and is scaled to milliseconds;
                            // saveRewardDate stores its day under SharePreUtil.key, the key
                            // requestRewardActivities compares against today.
                            saveRewardDate(rewardCompleteBean.getComplete_time() * 1000L);
                        }
                        loadRewardData();
                    }
                });


            }

            @Override
            public void onRJoinActSuccess(MRewardAct rewardAct) {
                if (rewardAct != null) {
                    ToastUtils.showToastText(RewardActivity.this, RewardActivity.this.getString(R.string.reward_join_succeed));
                    trackAction("奖励", "TaskJoin");
                    loadRewardData();
                }
            }

            /**
             * Rows without ref_url are made non-clickable in bindActItem and are also guarded
             * here; a null intent from buildIntentFromUrl is skipped rather than started.
             */
            private void openTaskLink(int position) {
                if (act != null && !TextUtils.isEmpty(act.getRef_url())) {

                    Intent intent = CommonUtil.buildIntentFromUrl(RewardActivity.this, act.getRef_url(), act.getTitle(), act.getPic());
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            }

            public void setPosition(int position) {
                this.position = position;
            }

            /**
             * Sends the join by task id, then registers this holder as the singleton's join
             * callback so onRJoinActSuccess runs on this row.
             */
            public void joinAct(MRewardAct rewardAct) {
                RewardManager.getInstance().joinAct(RewardActivity.this, rewardAct.getId());
                RewardManager.getInstance().setJoinActCallBack(this);
            }

            /**
             * LitePal query on the start_time column with the time as a bound argument; returns
             * the first matching record, or null when none match.
             */
            public HistoryList findHistoryByStartTime(String time) {
                List<HistoryList> historyList = DataSupport.where("start_time =?", time).find(HistoryList.class);
                if (!historyList.isEmpty() && historyList.size() > 0) {
                    return historyList.get(0);
                }
                return null;
            }


            /**
             * Mirrors joinAct for claiming: sends the request by id and makes this holder the
             * complete callback.
             */
            public void completeAct(MRewardAct act) {
                RewardManager.getInstance().completeAct(RewardActivity.this, act.getId());
                RewardManager.getInstance().setCompleteActCallBack(this);
            }

        }

        /**
         * Task rows read index position-1; with 3 tasks, rows 1..3 map to indices 0..2, and only
         * row 3, equal to getItemCount()-1, shows the bottom spacer.
         */
        private void bindItem(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RewardActViewHolder) {
                RewardActViewHolder actViewHolder = (RewardActViewHolder) holder;
                MRewardAct rewardAct = rewardActs.get(position - 1);
                if (position == getItemCount() - 1) {
                    actViewHolder.bottomView.setVisibility(View.VISIBLE);
                } else {
                    actViewHolder.bottomView.setVisibility(View.GONE);
                }
                bindActItem(actViewHolder, rewardAct);
            } else if (holder instanceof RewardHeadViewHolder) {
                RewardHeadViewHolder headViewHolder = (RewardHeadViewHolder) holder;
                // The account comes from the activity, not the adapter's rewardInfo field;
                // adapter.setRewardInfo only triggers the rebind that reaches this line.
                bindRewardInfo(getRewardInfo(RewardActivity.this), headViewHolder);
                setNoDataVisible(hasRewardActs, headViewHolder);
                setWaitNextVisible(showNext, headViewHolder);
            }
        }

        /**
         * State 0 replaces the balance block with the no-phone prompt and state 1 shows the
         * balance; any other state leaves both views as they were.
         */
        private void bindHeadByPhone(int state, RewardHeadViewHolder headViewHolder) {
            Logger.debug(TAG, "onHasPhoneSuccess>>>>" + state);
            if (state == 0) {
                setPhoneBindState(true, headViewHolder);

            } else if (state == 1) {
                setPhoneBindState(false, headViewHolder);
            }
        }

        private void setPhoneBindState(boolean isShow, RewardHeadViewHolder headViewHolder) {
            if (isShow) {
                headViewHolder.noMobileLayout.setVisibility(View.VISIBLE);
                headViewHolder.headLayout.setVisibility(View.GONE);
            } else {
                headViewHolder.noMobileLayout.setVisibility(View.GONE);
                headViewHolder.headLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The balance is kept in hundredths, so 1234 becomes 12.34 before formatDecimalSafe and
         * the format resource. A null account and a zero balance share the default amount with
         * visible tips; all three branches give the header the same common_234 height, the value
         * initSlidingDistance starts from.
         */
        private void bindRewardInfo(MRewardInfo rewardInfo, RewardHeadViewHolder headViewHolder) {
            if (rewardInfo != null) {
                headViewHolder.setRewardInfo(rewardInfo);
                float balance = rewardInfo.getBalance() / 100.0f;
                String balanceStr = CommonUtil.formatDecimalSafe(balance);
                if (rewardInfo.getBalance() == 0) {
                    setMoneyText(headViewHolder.cashText, getString(R.string.reward_frag_default_money));
                    headViewHolder.noMoneyTipsText.setText(getString(R.string.reward_frag_default_money_tips));
                    headViewHolder.noMoneyTipsText.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_234));
                    headViewHolder.headLayout.setLayoutParams(layoutParams);
                } else {
                    setMoneyText(headViewHolder.cashText, getString(R.string.reward_frag_default_money_format, balanceStr));
                    // INVISIBLE rather than GONE keeps the tips' space, so the header does not
                    // shift between zero and non-zero balances.
                    headViewHolder.noMoneyTipsText.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_234));
                    headViewHolder.headLayout.setLayoutParams(layoutParams);
                }
            } else {
                setMoneyText(headViewHolder.cashText, getString(R.string.reward_frag_default_money));
                headViewHolder.noMoneyTipsText.setText(getString(R.string.reward_frag_default_money_tips));
                headViewHolder.noMoneyTipsText.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_234));
                headViewHolder.headLayout.setLayoutParams(layoutParams);
            }
        }

        /**
         * Draws the first character smaller than the rest: a 6-character string gets 60sp then
         * 100sp, while 7 or more characters drop to 50sp and 80sp so longer amounts fit. The
         * string must be non-empty, because the first span covers index 0..1.
         */
        private void setMoneyText(TextView cashText, String str) {
            SpannableString spannableString = new SpannableString(str);
            // These starting sizes are always overwritten by one of the two branches below.
            int sizeFirst = 50;
            int sizeSecond = 80;
            if (str.length() > 6) {
                sizeFirst = 50;
                sizeSecond = 80;
            } else {
                sizeFirst = 60;
                sizeSecond = 100;
            }
            int firstTextSize = CommonUtil.spToPxScaled(RewardActivity.this, sizeFirst);
            int secondTextSize = CommonUtil.spToPxScaled(RewardActivity.this, sizeSecond);
            spannableString.setSpan(new AbsoluteSizeSpan(firstTextSize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(secondTextSize), 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cashText.setText(spannableString);
        }

        /**
         * Stores the task on the holder so clicks see it, lays out the status buttons and timer,
         * loads the icon, enables the row tap and arrow only when ref_url is set, and shows the
         * maximum bonus.
         */
        private void bindActItem(RewardActViewHolder holder, MRewardAct rewardAct) {
            holder.setAct(rewardAct);
            holder.setPosition(scrollY);
            holder.titleText.setText(rewardAct.getTitle());
            holder.descText.setText(rewardAct.getDescription());

            bindActStatus(rewardAct, holder.timerText, holder.acceptText, holder.accept2Text);
            if (rewardAct != null) {
                loadPicture(rewardAct.getPic(), holder.taskIcon);
            }

            if (TextUtils.isEmpty(rewardAct.getRef_url())) {
                holder.taskLayout.setClickable(false);
                holder.arrowIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.taskLayout.setClickable(true);
                holder.arrowIcon.setVisibility(View.VISIBLE);
            }
            rewardAct.getMin_bonus();
            int max = rewardAct.getMax_bonus();
            // The bonus is in hundredths, e.g. 500 becomes 5.0 before formatting.
            float maxMoney = max / 100.0f;
            showRewardMoney(maxMoney, holder.valueScopeText);
        }


        /**
         * Formats the amount with formatDecimalSafe and inserts it into the reward_money_value
         * resource through String.format.
         */
        private void showRewardMoney(float maxMoney, TextView valueScopeText) {
            String maxMoneyStr = CommonUtil.formatDecimalSafe(maxMoney);
            String scopeTxt = String.format(RewardActivity.this.getString(R.string.reward_money_value), maxMoneyStr);
            Logger.debug("refreshActItemUI", scopeTxt + ":screenWidth>>>" + screenWidth);
            valueScopeText.setText(scopeTxt);
        }

        /**
         * Delegates loading and the placeholder to GlideLoaderUtil, bound to this activity's
         * lifecycle context.
         */
        private void loadPicture(String pic, ImageView taskIcon) {
            String picUrl = pic;
            Logger.debug("refreshActItemUI  picUrl>>", picUrl);
            GlideLoaderUtil.loadDefaultImage(picUrl, taskIcon, RewardActivity.this);
        }

        /**
         * startTime is in seconds and becomes milliseconds for the weekday, time-ago and same-day
         * checks. A start on today's calendar day returns only the weekday plus two spaces; any
         * other day returns the weekday, the relative date and the time-ago text joined together.
         */
        private String formatStartTime(Context context, long startTime) {
            long time = startTime * 1000;
            String dateStr = CommonUtil.formatRelativeDateTime(context, startTime);
            String startTimeStr = CommonUtil.formatRelativeTimeAgo(context, time);
            String startTimeStr2 = CommonUtil.formatWeekday(time);
            String todayFormat = startTimeStr2 + "  ";
            String testStr = todayFormat + dateStr + " " + startTimeStr;
            //是否是今天
            if (HistoryManager.isSameDay(System.currentTimeMillis(), time)) {
                Logger.debug("updateTimerUI", ">>>>>>>" + todayFormat);

                return todayFormat;
            } else {
                Logger.debug("updateTimerUI", ">>>>>>>" + testStr);
                return testStr;
            }
        }


        /**
         * Chooses the row's controls from activity_status and join_status. Status 0 shows a
         * full-width disabled label with the start time; status 1 or 2 with join 1 shows a greyed
         * button and a countdown to end_time; join 2 under status 1 or 2 shows the clickable claim
         * button with the timer collapsed. Join 0 is clickable under status 1 but disabled under
         * status 2. Unlisted values change nothing, so a recycled row keeps its previous look.
         */
        public void bindActStatus(MRewardAct rewardAct, TextView timerText, TextView acceptText, TextView accept2Text) {
            // setTextSize(float) takes sp units: 11sp on screens under 720 pixels wide, otherwise
            // 14sp.
            if (screenWidth < 720) {
                timerText.setTextSize(11);
            } else {
                timerText.setTextSize(14);
            }
            switch (rewardAct.getActivity_status()) {

                case 0:
                    acceptText.setVisibility(View.VISIBLE);
                    accept2Text.setVisibility(View.GONE);
                    accept2Text.setClickable(false);
                    // Uses the full screen width in pixels rather than MATCH_PARENT, so the label
                    // spans the row edge to edge with no margins.
                    LinearLayout.LayoutParams actLayoutParams = new LinearLayout.LayoutParams(screenWidth, getResources().getDimensionPixelSize(R.dimen.common_42));
                    acceptText.setLayoutParams(actLayoutParams);
                    acceptText.setBackgroundColor(getResources().getColor(R.color.c373741));
                    acceptText.setTextSize(15);
                    acceptText.setText(getString(R.string.reward_act_status_0));
                    acceptText.setTextColor(getResources().getColor(R.color.c79798e));
                    acceptText.setClickable(false);
                    setTaskTimerLayout(true, timerText);
                    timerText.setText(formatStartTime(RewardActivity.this, rewardAct.getStart_time()));
                    break;
                case 1:
                    switch (rewardAct.getJoin_status()) {
                        // Only accept2Text is visible and clickable; the timer shows the remaining
                        // count from the reward_act_status_2_tips format.
                        case 0:
                            acceptText.setVisibility(View.GONE);
                            accept2Text.setVisibility(View.VISIBLE);
                            acceptText.setClickable(false);
                            accept2Text.setBackgroundResource(R.drawable.sign_continue_orange_border_bg);
                            accept2Text.setText(getString(R.string.reward_act_status_1_join_status_0));
                            accept2Text.setTextColor(getResources().getColor(R.color.white));
                            accept2Text.setClickable(true);
                            setTaskTimerLayout(true, timerText);
                            timerText.setText(String.format(getString(R.string.reward_act_status_2_tips), String.valueOf(rewardAct.getRemain_num())));

                            break;
                        // The disabled grey background and setClickable(false) stop a second join
                        // while the countdown to end_time runs.
                        case 1:
                            acceptText.setVisibility(View.GONE);
                            accept2Text.setVisibility(View.VISIBLE);
                            acceptText.setClickable(false);
                            accept2Text.setBackgroundResource(R.drawable.shape_unclick_btn);
                            accept2Text.setText(getString(R.string.reward_act_status_1_join_status_1));
                            accept2Text.setTextColor(getResources().getColor(R.color.c79798e));
                            accept2Text.setClickable(false);
                            setTaskTimerLayout(true, timerText);
                            showCountdown(rewardAct.getEnd_time(), timerText);

                            break;
                        // This branch makes acceptText the claim button; a tap reaches
                        // onAcceptClick, which sends completeAct because join_status is 2.
                        case 2:
                            acceptText.setVisibility(View.VISIBLE);
                            accept2Text.setVisibility(View.GONE);
                            accept2Text.setClickable(false);
                            LinearLayout.LayoutParams acceptLayoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_42));
                            // 15-unit margins on left, right and bottom inset the claim button,
                            // unlike the full-width disabled label.
                            acceptLayoutParams1.setMargins(getResources().getDimensionPixelSize(R.dimen.common_15), 0,
                                    getResources().getDimensionPixelSize(R.dimen.common_15),
                                    getResources().getDimensionPixelSize(R.dimen.common_15));
                            acceptText.setLayoutParams(acceptLayoutParams1);
                            acceptText.setBackgroundResource(R.drawable.sign_continue_orange_border_bg);
                            acceptText.setText(getString(R.string.reward_act_status_1_join_status_2));
                            acceptText.setTextSize(16);
                            acceptText.setTextColor(getResources().getColor(R.color.white));
                            acceptText.setClickable(true);
                            setTaskTimerLayout(false, timerText);

                            break;
                    }
                    break;
                case 2:
                    switch (rewardAct.getJoin_status()) {
                        // Same grey disabled look as status 0 but with the reward_act_status_2
                        // text and the remaining count instead of a start time.
                        case 0:
                            acceptText.setVisibility(View.VISIBLE);
                            accept2Text.setVisibility(View.GONE);
                            accept2Text.setClickable(false);
                            acceptText.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, getResources().getDimensionPixelSize(R.dimen.common_42)));
                            acceptText.setBackgroundColor(getResources().getColor(R.color.c373741));
                            acceptText.setTextSize(15);
                            acceptText.setText(getString(R.string.reward_act_status_2));
                            acceptText.setTextColor(getResources().getColor(R.color.c79798e));
                            acceptText.setClickable(false);
                            setTaskTimerLayout(true, timerText);
                            timerText.setText(String.format(getString(R.string.reward_act_status_2_tips), String.valueOf(rewardAct.getRemain_num())));

                            break;
                        // Identical to status 1 with join 1: greyed, not clickable, counting down
                        // to end_time.
                        case 1:
                            acceptText.setVisibility(View.GONE);
                            accept2Text.setVisibility(View.VISIBLE);
                            acceptText.setClickable(false);
                            accept2Text.setBackgroundResource(R.drawable.shape_unclick_btn);
                            accept2Text.setText(getString(R.string.reward_act_status_1_join_status_1));
                            accept2Text.setTextColor(getResources().getColor(R.color.c79798e));
                            accept2Text.setClickable(false);
                            setTaskTimerLayout(true, timerText);
                            showCountdown(rewardAct.getEnd_time(), timerText);
                            break;
                        // Identical to status 1 with join 2, so a joined task can be claimed under
                        // either running status.
                        case 2:
                            acceptText.setVisibility(View.VISIBLE);
                            accept2Text.setVisibility(View.GONE);
                            accept2Text.setClickable(false);
                            LinearLayout.LayoutParams acceptLayoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_42));
                            acceptLayoutParams1.setMargins(getResources().getDimensionPixelSize(R.dimen.common_15), 0,
                                    getResources().getDimensionPixelSize(R.dimen.common_15),
                                    getResources().getDimensionPixelSize(R.dimen.common_15));
                            acceptText.setLayoutParams(acceptLayoutParams1);
                            acceptText.setBackgroundResource(R.drawable.sign_continue_orange_border_bg);
                            acceptText.setText(getString(R.string.reward_act_status_1_join_status_2));
                            acceptText.setTextSize(16);
                            acceptText.setTextColor(getResources().getColor(R.color.white));
                            acceptText.setClickable(true);
                            setTaskTimerLayout(false, timerText);
                            break;
                    }
                    break;
            }

        }

        /**
         * Visible: wrap-content, below and left-aligned with the task icon, with vertical margins.
         * Hidden: shrunk to a 2x2 box with no margins and INVISIBLE, so it keeps its anchor below
         * the icon but takes almost no space.
         */
        private void setTaskTimerLayout(boolean isVisible, TextView timerText) {

            if (isVisible) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.mRewardTaskIv);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.mRewardTaskIv);
                layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.common_20), 0, getResources().getDimensionPixelSize(R.dimen.common_14));
                timerText.setLayoutParams(layoutParams);
                timerText.setVisibility(View.VISIBLE);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_2), getResources().getDimensionPixelSize(R.dimen.common_2));
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.mRewardTaskIv);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.mRewardTaskIv);
                layoutParams.setMargins(0, 0, 0, 0);
                timerText.setLayoutParams(layoutParams);
                timerText.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * end_time is in seconds, compared against the current time in seconds. Integer division
         * splits the remainder: 90061 seconds gives day 1, hour 1 (3661/3600) and minute 1
         * (61/60). The largest non-zero unit chooses the tier, and digits are drawn larger than
         * unit labels.
         */
        private void showCountdown(long endTime, TextView timerText) {
            long time = System.currentTimeMillis() / 1000;
            long remainTime = endTime - time;
            long day = remainTime / (24 * 60 * 60);
            long hour = (remainTime - day * 24 * 60 * 60) / 3600;
            long minute = (remainTime - day * 24 * 60 * 60 - hour * 3600) / 60;
            String dayStr = String.valueOf(day);
            String hourStr = String.valueOf(hour);
            String minuteStr = String.valueOf(minute);
            int numberSize = 14;
            int formatSize = 12;
            // Narrow screens under 720 pixels use 10sp digits and 8sp labels instead of 14 and 12.
            if (screenWidth < 720) {
                numberSize = 10;
                formatSize = 8;
            } else {
                numberSize = 14;
                formatSize = 12;
            }
            String remain = getString(R.string.Remain);
            // Full tier "D unit H unit M unit remain". With day 12 and a three-character day unit,
            // digits cover 0..2, the unit with both spaces 2..7, and the hour digits start at 7.
            if (day > 0) {
                String totalTimeStr = dayStr + " " + getString(R.string.day) + " " + hourStr + " " + getString(R.string.hour) + " " + minuteStr + " " + getString(R.string.minute) + " " + remain;
                SpannableString spannableString = new SpannableString(totalTimeStr);
                int dayStartIndex = 0;
                int dayEndIndex = dayStr.length();
                spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.spToPxScaled(RewardActivity.this, numberSize)), dayStartIndex, dayEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // the unit span covers the spaces on both sides of the unit
                int dayFormatIndex = dayEndIndex + 2 + getString(R.string.day).length();
                spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.spToPxScaled(RewardActivity.this, formatSize)), dayEndIndex, dayFormatIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Despite its name, hourStartIndex marks where the hour digits end; the span below
                // covers dayFormatIndex up to it.
                int hourStartIndex = dayFormatIndex + hourStr.length();
                spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.spToPxScaled(RewardActivity.this, numberSize)), dayFormatIndex, hourStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int hourFormatIndex = hourStartIndex + 2 + getString(R.string.hour).length();
                spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.spToPxScaled(RewardActivity.this, formatSize)), hourStartIndex, hourFormatIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int minuteStartIndex = hourFormatIndex + minuteStr.length();
                spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.spToPxScaled(RewardActivity.this, numberSize)), hourFormatIndex, minuteStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The minute unit span runs up to the start of the remain word, so it also covers
                // the space before it; the remain word itself gets the digit size.
                int minuteFormatIndex = totalTimeStr.length() - remain.length();
                spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.spToPxScaled(RewardActivity.this, formatSize)), minuteStartIndex, minuteFormatIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int remainEndIndex = totalTimeStr.length();
                spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.spToPxScaled(RewardActivity.this, numberSize)), minuteFormatIndex, remainEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                timerText.setText(spannableString);
            } else {
                // Under one day, the string drops the day part and the same index arithmetic
                // restarts from the hour digits at 0.
                if (hour > 0) {
                    String totalTimeStr = hourStr + " " + getString(R.string.hour) + " " + minuteStr + " " + getString(R.string.minute) + " " + remain;
                    SpannableString spannableString = new SpannableString(totalTimeStr);
                    int hourStartIndex = 0;
                    int hourEndIndex = hourStr.length();
                    spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.spToPxScaled(RewardActivity.this, numberSize)), hourStartIndex, hourEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    int hourFormatIndex = hourEndIndex + 2 + getString(R.string.hour).length();
                    spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.spToPxScaled(RewardActivity.this, formatSize)), hourEndIndex, hourFormatIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    int minuteStartIndex = hourFormatIndex + minuteStr.length();
                    spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.spToPxScaled(RewardActivity.this, numberSize)), hourFormatIndex, minuteStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    int remainStartIndex = totalTimeStr.length() - remain.length();
                    spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.spToPxScaled(RewardActivity.this, formatSize)), minuteStartIndex, remainStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.spToPxScaled(RewardActivity.this, numberSize)), remainStartIndex, totalTimeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    timerText.setText(spannableString);
                } else {
                    // Under one hour, only the minute digits, their unit and the remain word
                    // remain.
                    if (minute > 0) {
                        String totalTimeStr = minuteStr + " " + getString(R.string.minute) + " " + remain;
                        SpannableString spannableString = new SpannableString(totalTimeStr);
                        int minuteStartIndex = 0;
                        int minuteEndIndex = minuteStr.length();
                        spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.spToPxScaled(RewardActivity.this, numberSize)), minuteStartIndex, minuteEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        int minuteFormatIndex = minuteEndIndex + 2 + getString(R.string.minute).length();
                        spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.spToPxScaled(RewardActivity.this, formatSize)), minuteEndIndex, minuteFormatIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.spToPxScaled(RewardActivity.this, numberSize)), minuteFormatIndex, totalTimeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        timerText.setText(spannableString);
                    } else {
                        // Reached with under a minute left or after end_time has passed, since a
                        // negative remainder makes day, hour and minute all non-positive.
                        String totalTimeStr = getString(R.string.reward_time_less_than);
                        SpannableString spannableString = new SpannableString(totalTimeStr);
                        int remainStartIndex = totalTimeStr.length();
                        spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.spToPxScaled(RewardActivity.this, numberSize)), 0, remainStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        timerText.setText(spannableString);
                    }

                }
            }
        }

        /**
         * Each of these setters redraws every row rather than a single item.
         */
        public void setScrollY(int scrollY) {
            this.scrollY = scrollY;
            notifyDataSetChanged();
        }

        public void setShowNext(boolean showNext) {
            this.showNext = showNext;
            notifyDataSetChanged();
        }

        public void setRewardInfo(MRewardInfo rewardInfo) {
            this.rewardInfo = rewardInfo;
            notifyDataSetChanged();
        }
    }

    /**
     * The header height common_234 minus common_44; scrolling this far makes the toolbar fully
     * tinted.
     */
    private void initSlidingDistance() {
        slidingDistance = getResources().getDimensionPixelOffset(R.dimen.common_234)
                - getResources().getDimensionPixelOffset(R.dimen.common_44);
        Logger.info(TAG, "slidingDistance:" + slidingDistance);
    }


    /**
     * Static bridge used by the scroll listener to reach the instance method.
     */
    public static void updateHeaderScroll(RewardActivity rewardActivity, int scrolledY) {
        rewardActivity.scrollChangeHeader(scrolledY);
    }

    /**
     * The alpha grows linearly up to 192: with slidingDistance 380 and scrolledY 95, 192*95/380
     * gives 48. Multiplying before dividing keeps integer precision. Negative offsets clamp to 0,
     * and past the distance the alpha is fixed at 192; if slidingDistance were 0, the else branch
     * runs and no division happens.
     */
    private void scrollChangeHeader(int scrolledY) {
        Logger.debug(TAG, "scrollChangeHeader>>>>scrolledY:" + scrolledY);
        if (scrolledY < 0) {
            scrolledY = 0;
        }
        if (scrolledY < slidingDistance) {
            toolbar.setBackgroundColor(Color.argb(192 * scrolledY / slidingDistance, 0, 0, 0));
            statusBarHolder.setBackgroundColor(Color.argb(192 * scrolledY / slidingDistance, 0, 0, 0));
            headerScrollY = scrolledY;
        } else {
            toolbar.setBackgroundColor(Color.argb(192, 0, 0, 0));
            statusBarHolder.setBackgroundColor(Color.argb(192, 0, 0, 0));
            headerScrollY = slidingDistance;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must create the
        // adapter before loadRewardData, whose request methods call adapter setters.
        setContentView(R.layout.fragment_reward_act);
        initNetChangeBroadcastReceiver();
        initView();
        loadRewardData();
    }

    /**
     * Caches the ConnectivityManager and current network, then registers for CONNECTIVITY_ACTION
     * for the activity's lifetime; onDestroy unregisters it.
     */
    private void initNetChangeBroadcastReceiver() {
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        netChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                // CONNECTIVITY_ACTION is sticky, so registering replays the last broadcast at
                // once; that replay is only logged, which avoids a no-network toast merely from
                // opening the screen.
                if (isInitialStickyBroadcast()) {
                    Logger.debug("initNetChangeBroadcastReceiver", "Reward  inter>>>>>" + intent.getAction());
                } else {
                    Logger.debug("initNetChangeBroadcastReceiver", "Reward  outer>>>>>" + intent.getAction());

                    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        // The cached info is refreshed before it is read, so the toast reflects
                        // the network state after the change.
                        activeNetworkInfo = getConnectivityManager(RewardActivity.this).getActiveNetworkInfo();
                        if (getActiveNetworkInfo2(RewardActivity.this) == null || !getActiveNetworkInfo2(RewardActivity.this).isAvailable()) {
                            ToastUtils.showToastText(RewardActivity.this, RewardActivity.this.getString(R.string.no_net));
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        RewardActivity.this.registerReceiver(netChangeReceiver, filter);
    }

    public static ConnectivityManager getConnectivityManager(RewardActivity rewardActivity) {
        return rewardActivity.connectivityManager;

    }

    public static NetworkInfo getActiveNetworkInfo2(RewardActivity rewardActivity) {
        return rewardActivity.activeNetworkInfo;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against unregistering when onCreate never reached the registration step.
        if (netChangeReceiver != null) {
            unregisterReceiver(netChangeReceiver);
        }
    }

    /**
     * Binds the toolbar and status-bar views, wires the list with its layout manager, decoration,
     * adapter and scroll listener, then computes slidingDistance.
     */
    private void initView() {
        toolbar = findViewById(R.id.mRewardFragToolbar);
        statusBarHolder = findViewById(R.id.mStatusBarHolderV);

        // The right-hand toolbar button opens the reward log, which does nothing until an account
        // has loaded.
        initRightBlackImageActionBar(getString(R.string.reward_name_txt), R.drawable.btn_reward_list_selector, toolbar,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchRewardLog(RewardActivity.this);
                    }
                });
        setTransBg4ToolBar();
        changeTitle2WhiteColor(getString(R.string.reward_name_txt));
        recyclerView = findViewById(R.id.mReward_RecyclerView);
        adapter = new RewardActAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Pixel spacing handed to RewardTaskItemDecoration for the gap between rows.
        final int decoration = getResources().getDimensionPixelSize(R.dimen.common_10);
        recyclerView.addItemDecoration(new RewardTaskItemDecoration(decoration));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy arrives as a delta per callback, so it is summed into an absolute offset
                // before driving the header tint.
                totalScrollY += dy;
                updateHeaderScroll(RewardActivity.this, totalScrollY);
            }
        });
        // Set here, inside onCreate, before the list is laid out and can report any scroll to
        // scrollChangeHeader, which divides by it.
        initSlidingDistance();
    }

    @Override
    public void OnUserEvent(UserEvent event) {
        switch (event.getType()) {
            case 10:
            case 12:
            case 15:
                loadRewardData();
                break;
        }
    }

    /**
     * Offline it only shows a toast and sends nothing. Online it sends the phone check, the
     * account fetch and the task-list decision together; it is also called after user events and
     * after successful joins and claims.
     */
    public void loadRewardData() {
        if (!NetUtil.isNetworkConnected(RewardActivity.this)) {
            ToastUtils.showResourceToast(this, R.string.no_net);
        } else {
            registerPhoneCallback();
            requestRewardAccount();
            requestRewardActivities();
        }
    }

    public static void launchRewardLog(RewardActivity rewardActivity) {
        rewardActivity.startRewardLogActivity();
    }

    /**
     * Opens the log only once rewardInfo is loaded and passes it under the "reward_info" extra,
     * matching openRewardLog in the header.
     */
    private void startRewardLogActivity() {
        if (rewardInfo != null) {
            Intent intent = new Intent(RewardActivity.this, RewardLogActivity.class);
            intent.putExtra("reward_info", rewardInfo);
            RewardActivity.this.startActivity(intent);
        }
    }

    /**
     * Builds the launch intent without starting it; startActivity(Context) below starts it
     * directly.
     */
    public static Intent genIntent(Context context) {
        Intent intent = new Intent(context, RewardActivity.class);
        return intent;
    }

    /**
     * Compares today's yyyy-MM-dd string with the stored day. When they match, no request is sent
     * and the header shows the wait-next notice; otherwise the notice is hidden and the task list
     * is fetched, with this activity as its callback.
     */
    public void requestRewardActivities() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayTime = dateFormat.format(new Date());
        String lastTime = getLastRequestDate();
        Logger.debug(TAG, "requestRewardActivities>>>" + lastTime);
        if (todayTime.equals(lastTime)) {
            Logger.debug(TAG, "requestRewardActivities>>>isShowNext=" + true);
            adapter.setShowNext(true);
            // Emptying the shared list in place leaves only the header row; the check skips a
            // redundant redraw when it is already empty.
            if (!rewardActs.isEmpty()) {
                rewardActs.clear();
                adapter.setRewardActs(rewardActs);
            }
        } else {
            Logger.debug(TAG, "requestRewardActivities>>>isShowNext=" + false);
            adapter.setShowNext(false);
            RewardManager.getInstance().fetchActList(RewardActivity.this);
            RewardManager.getInstance().setActCallBack(this);
        }
    }

    /**
     * Any stored value other than today's string, including none at all, makes
     * requestRewardActivities fetch tasks.
     */
    public String getLastRequestDate() {
        String lastDate = SharePreUtil.getInstance(RewardActivity.this).getStr(SharePreUtil.key);
        return lastDate;
    }

    /**
     * Takes milliseconds, reduces them to a yyyy-MM-dd day in the default time zone, and stores
     * that under SharePreUtil.key. An input of 0 or less formats as the epoch day, which never
     * equals today, so the next load fetches tasks.
     */
    public void saveRewardDate(long lastThreadLaunchProcessDate) {
        long currentTime = new Date().getTime();
        // future times are clamped to now, non-positive ones become 0
        if (lastThreadLaunchProcessDate > 0 && lastThreadLaunchProcessDate > currentTime) {
            lastThreadLaunchProcessDate = currentTime;
        } else if (lastThreadLaunchProcessDate <= 0 || lastThreadLaunchProcessDate > currentTime) {
            lastThreadLaunchProcessDate = 0;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // SimpleDateFormat.format(Object) accepts the boxed long as epoch milliseconds.
        String timeStr = dateFormat.format(lastThreadLaunchProcessDate);
        SharePreUtil.getInstance(RewardActivity.this).setStr(timeStr, SharePreUtil.key);
    }

    /**
     * Static launcher for callers that hold only a Context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RewardActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts the server phone check and registers this activity as the shared UserManager
     * callback.
     */
    public void registerPhoneCallback() {
        UserManager.getInstance().checkHasPhone(RewardActivity.this);
        UserManager.getInstance().setCallback(this);
    }

    /**
     * Requests the account parsed as MRewardInfo and registers this activity as the account
     * callback.
     */
    public void requestRewardAccount() {
        RewardManager.getInstance().fetchAccount(this, MRewardInfo.class);
        RewardManager.getInstance().setAccountCallBack(this);
    }

    @Override
    public void onHasPhoneSuccess(int state) {
        Logger.debug("postUserHasPhone>>>>>>>", "hasPhone>>" + state);
        logPhoneStatus(state);
    }


    @Override
    public void onRAccountSuccess(MRewardInfo rewardInfo) {
        this.rewardInfo = rewardInfo;
        adapter.setRewardInfo(this.rewardInfo);
        Logger.debug(TAG, rewardInfo.getInvite_desc() + ">>>>>" + rewardInfo.getWithdraw_desc());
    }

    @Override
    public void onRActListSuccess(List<MRewardAct> rewardActs) {
        if (rewardActs == null) {
            adapter.setHasRewardActs(false);
        } else if (!rewardActs.isEmpty()) {
            this.rewardActs = rewardActs;
            adapter.setHasRewardActs(true);
            adapter.setRewardActs(rewardActs);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }

    private void logPhoneStatus(int state) {
        Logger.debug(TAG, "onHasPhoneSuccess>>>>" + state);
    }

    public static BindMobileDialog getBindMobileDialog(RewardActivity rewardActivity) {
        return rewardActivity.bindMobileDialog;
    }

    public static MRewardInfo getRewardInfo(RewardActivity rewardActivity) {
        return rewardActivity.rewardInfo;
    }

    public static BindMobileDialog setBindMobileDialog(RewardActivity rewardActivity, BindMobileDialog bindMobileDialog) {
        rewardActivity.bindMobileDialog = bindMobileDialog;
        return bindMobileDialog;
    }

    /**
     * Returns the raw list the adapter counts rows from; callers get the same object, not a copy.
     */
    public static List getRewardActs(RewardActivity rewardActivity) {
        return rewardActivity.rewardActs;

    }

    public static String getTag() {
        return TAG;
    }

    public static NetworkInfo setActiveNetworkInfo(RewardActivity rewardActivity, NetworkInfo activeNetworkInfo) {
        rewardActivity.activeNetworkInfo = activeNetworkInfo;
        return activeNetworkInfo;
    }
}
