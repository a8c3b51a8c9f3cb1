/*
 * Shows the user's reward history as a scrolling list, and decides what the toolbar's withdraw
 * action does based on phone binding. onCreate wires the views, asks UserManager for the bind
 * status, then loads the first page through RewardManager. Results come back through one
 * OnRewardLogCallBack, which replaces or appends rows in RewardLogAdapter and shows or hides the
 * empty-state view. Pulling from the top fetches the first page again, and pulling from the other
 * end loads more. The bind status and the MRewardInfo from the launching intent decide whether a
 * withdraw tap opens BindMobileDialog or RewardWithdrawActivity.
 */
package net.tortara.ui.reward;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.event.UserEvent;
import net.tortara.http.NetUtil;
import net.tortara.manager.reward.RewardManager;
import net.tortara.manager.user.UserManager;
import net.tortara.modle.reward.MRewardInfo;
import net.tortara.modle.reward.MRewardLog;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.view.swipy.SwipyRefreshLayout;
import net.tortara.view.swipy.SwipyRefreshLayoutDirection;

/**
 * 奖励记录页面
 */

public class RewardLogActivity extends BaseCompatActivity implements View.OnClickListener, UserManager.OnHasPhoneCallBack {

    //toolbar
    private Toolbar toolbar;

    //RefreshLayout上拉刷新View
    private SwipyRefreshLayout refreshLayout;
    //RecyclerView
    private RecyclerView recyclerView;
    /**
     * Owns its own copy of the rows. Every callback updates the list through setLogs or addLogs on
     * this adapter.
     */
    private RewardLogAdapter adapter;
    //监听请求奖励记录
    RewardManager.OnRewardLogCallBack rewardLogCallBack;
    //记录第多少页
    private int page = 1;
    //默认每页请求的条数
    private static final int DEFAULT_PAGE_SIZE = 20;
    private List<MRewardLog> rewardLogs = new ArrayList<>();

    //无记录页面
    private View noContentView;
    private TextView noContentInfoView;

    //提现界面所需的奖励数据
    private MRewardInfo rewardInfo;

    //绑定手机号
    private BindMobileDialog bindMobileDialog;
    //键名-提现所需的奖励数据
    public static final String REWARD_INFO = "reward_info";
    private static final String EMPTY = "";

    // 0：手机号未绑定 1：已绑定
    private int phoneBindStatus = -1;

    /**
     * applyLocale must run before loadRewardLogs, because the log callback and refresh listener
     * use refreshLayout, adapter and noContentView, which applyLocale assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_log);
        applyLocale();
        // Asks for the phone bind status. Until onHasPhoneSuccess stores a 0 or 1, phoneBindStatus
        // stays at -1 and a withdraw tap does nothing.
        registerUserCallbacks();
        loadRewardLogs();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Does nothing while the bind status is still -1 or any value other than 0 or 1. Status 0 asks
     * the user to bind a phone. Status 1 opens the withdraw screen, but only if reward data came
     * with the intent.
     */
    private void handleWithdrawClick() {
        if (phoneBindStatus == 0) {
            // Builds a new dialog only when none exists or the previous one is no longer showing,
            // so repeated taps do not stack dialogs.
            if (bindMobileDialog == null || !bindMobileDialog.isShowing()) {
                bindMobileDialog = new BindMobileDialog(this);
                bindMobileDialog.show();
            }
        } else if (phoneBindStatus == 1 && rewardInfo != null) {
            FlurryTypes.logEvent(getString(R.string.R_Rewards_Log_Withdraw));
            Intent intent = new Intent(this, RewardWithdrawActivity.class);
            // RewardWithdrawActivity reads this extra under its own REWARD_INFO key, which is the
            // same string as this class's key.
            intent.putExtra(RewardWithdrawActivity.REWARD_INFO, rewardInfo);
            startActivity(intent);
        }
    }

    //获取控件及数据，填充
    public void applyLocale() {
        // Stays null when the caller did not pass reward data. In that case, bound users tapping
        // withdraw get no response.
        rewardInfo = (MRewardInfo) getIntent().getSerializableExtra(REWARD_INFO);
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        // The title bar's right-hand text acts as the withdraw button, and its taps go to
        // handleWithdrawClick.
        initTitleBarWithText(getString(R.string.reward_log_title), getString(R.string.Withdraw), toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleWithdrawClick();
            }
        });
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.mRewardLog_RefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.mRewardLog_RecyclerView);
        // The adapter is attached before any data arrives and starts empty, so the list shows
        // nothing until the first callback.
        adapter = new RewardLogAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        noContentView = findViewById(R.id.mNoContent);
        // The empty-state view starts hidden and is shown only when a first-page load returns a
        // null or empty list.
        noContentView.setVisibility(View.GONE);
        noContentInfoView = (TextView) findViewById(R.id.mTvViewNoContentInfo);
    }

    /**
     * Builds the shared result callback, installs the refresh listener, then starts the first
     * load. With a network it fetches from the server; without one it asks RewardManager for
     * locally stored logs. The same callback serves both paths.
     */
    private void loadRewardLogs() {
        rewardLogCallBack = new RewardManager.OnRewardLogCallBack() {
            @Override
            public void onRLogSuccess(boolean isLoadMore, List<MRewardLog> logs) {
                // Every callback path first clears the loading dialog and the refresh spinner, so
                // neither is left running whichever way the request ends.
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                // Load-more appends to the current list. Otherwise the list is replaced, and a
                // null or empty result counts as having no records.
                if (isLoadMore) {
                    // A null page passed to addLogs is ignored by the adapter, so a load-more that
                    // returns nothing leaves the list as it was.
                    adapter.addLogs(logs);
                } else {
                    adapter.setLogs(logs);
                    if (logs == null || logs.isEmpty()) {
                        noContentView.setVisibility(View.VISIBLE);
                        noContentInfoView.setText(getString(R.string.no_reward_log_tips));
                    } else {
                        noContentView.setVisibility(View.GONE);
                    }
                }
            }

            // This variant always replaces the rows and never touches the empty-state view, so an
            // empty result here shows a blank list without the no-records tip.
            @Override
            public void onRLogSuccess(List<MRewardLog> logs) {
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                adapter.setLogs(logs);
            }

            // Both failure paths only stop the indicators. The rows already shown stay unchanged,
            // and the error text is not displayed.
            @Override
            public void onRLogFailNetErr(String errMsg) {
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onRLogFailDataErr(String errMsg) {
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
            }

        };
        // Pull direction decides the fetch. TOP asks for the first page again (isLoadMore false),
        // and any other direction asks for the next page (isLoadMore true). Both use the page size
        // of 20.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RewardManager.getInstance().fetchRewardLogs(RewardLogActivity.this, false, DEFAULT_PAGE_SIZE);
                        }
                    }).start();
                } else {
                    RewardManager.getInstance().fetchRewardLogs(RewardLogActivity.this, true, DEFAULT_PAGE_SIZE);
                }
            }
        });
        // The loading dialog is shown before either branch and is dismissed by whichever callback
        // method fires.
        showLoadingDialog(EMPTY, true);
        if (NetUtil.isNetworkConnected(this)) {
            // On the online path the spinner is turned on as well, matching the
            // setRefreshing(false) that every callback performs.
            requestRewardLog(rewardLogCallBack);
            refreshLayout.setRefreshing(true);
        } else {
            // Offline, the callback is registered before the local load starts, so locally stored
            // results can reach it.
            RewardManager.getInstance().setOnRewardLogCallBack(rewardLogCallBack);
            RewardManager.getInstance().loadLocalRewardLogs();
        }
    }

    /**
     * Starts a first-page fetch and then registers the given callback on the RewardManager
     * singleton. That registration is how the onRLog methods reach this screen.
     */
    public void requestRewardLog(RewardManager.OnRewardLogCallBack rewardLogCallBack) {
        RewardManager.getInstance().fetchRewardLogs(this, false, DEFAULT_PAGE_SIZE);
        RewardManager.getInstance().setOnRewardLogCallBack(rewardLogCallBack);
    }

    /**
     * Registers this activity as the receiver of the bind-status result, which arrives in
     * onHasPhoneSuccess.
     */
    public void registerUserCallbacks() {
        UserManager.getInstance().checkHasPhone(this);
        UserManager.getInstance().setOnHasPhoneCallBack(this);
    }

    @Override
    protected void onDestroy() {
        // Clears both listeners on the shared managers before destruction, so they no longer point
        // at this activity once it is gone.
        RewardManager.getInstance().setOnRewardLogCallBack(null);
        UserManager.getInstance().setOnHasPhoneCallBack(null);
        super.onDestroy();
    }

    /**
     * Stores the raw status: 0 means unbound and 1 means bound. handleWithdrawClick acts only on
     * these two values.
     */
    @Override
    public void onHasPhoneSuccess(int bindStatus) {
        //手机号绑定状态
        phoneBindStatus = bindStatus;
    }

    /**
     * An event of type 12 marks the phone as bound and immediately retries the withdraw action, so
     * the user moves on to the withdraw screen without tapping again. Other event types are
     * ignored.
     */
    @Override
    public void OnUserEvent(UserEvent event) {
        switch (event.getType()){
            case 12:
                phoneBindStatus = 1;
                handleWithdrawClick();
                break;
        }
    }

    /**
     * Holds the displayed rows and binds each one to a single row layout that carries a date,
     * title, status, amount and divider.
     */
    class RewardLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int ITEM_VIEW_TYPE = 0;
        private List<MRewardLog> logs = new ArrayList<>();
        private List<String> dates = new ArrayList<>();

        /**
         * Appends a page and refreshes the whole list. The full refresh also rebinds the row that
         * was last before the append, so its divider shows again.
         */
        public void addLogs(List<MRewardLog> logs) {
            if (logs != null) {
                if (logs != null) {
                    this.logs.addAll(logs);
                    buildDates();
                }
                this.notifyDataSetChanged();
            }
        }

        /**
         * Clears the rows before copying the new ones, so a null argument leaves the list empty
         * rather than keeping stale rows.
         */
        public void setLogs(List<MRewardLog> logs) {
            if (this.logs == null) {
                this.logs = new ArrayList<>();
            }
            this.logs.clear();
            if (logs != null) {
                this.logs.addAll(logs);
                buildDates();
            }
            this.notifyDataSetChanged();
        }

        //生成每条记录的日期文本
        private void buildDates() {
            // Formats each row's creation time with formatMonthDayQuiet and inserts the text at
            // the same index in dates. The loop walks the whole current list, not just newly added
            // rows.
            int length = this.logs.size();
            for (int i = 0; i < length; i++) {
                String date = CommonUtil.formatMonthDayQuiet(logs.get(i).getCreate_time());
                dates.add(i, date);
            }
        }

        @Override
        public int getItemCount() {
            return this.logs.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same view type, so onCreateViewHolder always takes the
            // RewardLogDateViewHolder branch.
            return ITEM_VIEW_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            if (viewType == ITEM_VIEW_TYPE) {
                RewardLogDateViewHolder rewardLogDateViewHolder = new RewardLogDateViewHolder(LayoutInflater.from(RewardLogActivity.this)
                        .inflate(R.layout.adapter_reward_log, parent, false));
                return rewardLogDateViewHolder;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Null entries in the list are skipped, leaving whatever the recycled holder showed
            // before.
            if (logs.get(position) != null) {
                bindHolder(holder, position);
            }
        }

        /**
         * Only RewardLogDateViewHolder instances are bound. Any other holder type is left as it
         * was.
         */
        private void bindHolder(final RecyclerView.ViewHolder holder, final int position) {
            MRewardLog log = logs.get(position);
            if (holder instanceof RewardLogDateViewHolder) {
                bindDateItem(log, ((RewardLogDateViewHolder) holder), position);
            }
        }

        /**
         * Caches the row's child views once per inflated layout, so binding only sets their text
         * and visibility.
         */
        class RewardLogDateViewHolder extends RecyclerView.ViewHolder {
            //日期（相对）
            TextView dateView;
            //备注信息
            TextView titleView;
            //金额状态
            TextView statusView;
            //变动值
            TextView valueView;
            //分割线
            View dividerView;
            //奖励记录对象
            MRewardLog log;

            public RewardLogDateViewHolder(View itemView) {
                super(itemView);
                dateView = (TextView) itemView.findViewById(R.id.mRewardLogDateTv);
                titleView = (TextView) itemView.findViewById(R.id.mRewardLogItemTitleTv);
                statusView = (TextView) itemView.findViewById(R.id.mRewardLogItemStatusTv);
                valueView = (TextView) itemView.findViewById(R.id.mRewardLogItemValueTv);
                dividerView = (View) itemView.findViewById(R.id.mRewardLogDividerV);
            }

            public void setLog(MRewardLog log) {
                this.log = log;
            }
        }

        /**
         * Binds a row layout that has no date view, so null is passed as the date view and only
         * the status label's visibility is changed.
         */
        private void bindItemViewHolder(RewardLogItemViewHolder holder, MRewardLog log) {
            if (log != null) {
                holder.setLog(log);
                holder.titleView.setText(log.getGoods_name());
                setAmountText(log.getTotal_amount(), log.getBusiness_code(), holder.valueView);
                setStatusVisibility(log.getBusiness_code(), log.getExt_state(), holder.statusView, null);
            }
        }

        /**
         * Fills the title, amount and status. Passing the date view lets setStatusVisibility swap
         * the date for the status label.
         */
        private void bindDateViewHolder(RewardLogDateViewHolder holder, MRewardLog log) {
            if (log != null) {
                holder.setLog(log);
                holder.titleView.setText(log.getGoods_name());
                setAmountText(log.getTotal_amount(), log.getBusiness_code(), holder.valueView);
                setStatusVisibility(log.getBusiness_code(), log.getExt_state(), holder.statusView, holder.dateView);
            }
        }

        /**
         * Same as the date holder but without a date or divider view.
         */
        class RewardLogItemViewHolder extends RecyclerView.ViewHolder {
            //备注信息
            TextView titleView;
            //金额状态
            TextView statusView;
            //变动值
            TextView valueView;
            //奖励记录对象
            MRewardLog log;

            public RewardLogItemViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.mRewardLogItemTitleTv);
                statusView = (TextView) itemView.findViewById(R.id.mRewardLogItemStatusTv);
                valueView = (TextView) itemView.findViewById(R.id.mRewardLogItemValueTv);
            }

            public void setLog(MRewardLog log) {
                this.log = log;
            }
        }

        /**
         * 变更奖励时，隐藏并显示状态标签
         *
         * @param businessCode 业务类型
         * @param stateCode    提现申请的结果信息
         * @param statusView   状态标签控件
         * @param dateView     日期标签控件
         */
        private void setStatusVisibility(int businessCode, int stateCode, TextView statusView, @Nullable TextView dateView) {
            // The status label shows only for business code 2 with state code 1, and the date is
            // then hidden in its place. Every other combination makes the status INVISIBLE, which
            // keeps its layout space, and shows the date.
            if (businessCode == 2) {
                if (stateCode == 1) {
                    if (dateView != null) {
                        dateView.setVisibility(View.GONE);
                    }
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setVisibility(View.INVISIBLE);
                    if (dateView != null) {
                        dateView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                statusView.setVisibility(View.INVISIBLE);
                if (dateView != null) {
                    dateView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * 变更奖励时，修改变动值的文本以及颜色
         *
         * @param amount       金额
         * @param businessCode 业务类型
         * @param valueView    变动值标签控件
         */
        private void setAmountText(int amount, int businessCode, TextView valueView) {
            // The amount is in hundredths. For example, 1234 becomes 12.34f before formatting, and
            // 5 becomes 0.05f.
            String amountStr = CommonUtil.formatFloatRoundDown((float) amount / 100);
            // Code 1 uses the earned text and colour, and code 2 uses the withdrawn text and
            // colour. Any other code leaves the view's text and colour unchanged.
            if (businessCode == 1) {
                valueView.setText(String.format(getString(R.string.reward_log_get), amountStr));
                valueView.setTextColor(getResources().getColor(R.color.fa8a25));
            } else if (businessCode == 2) {
                valueView.setText(String.format(getString(R.string.reward_log_withdraw), amountStr));
                valueView.setTextColor(getResources().getColor(R.color.c79798e));
            }
        }

        /**
         * 绑定日期的数据
         *
         * @param log
         * @param holder
         * @param position
         */
        private void bindDateItem(MRewardLog log, RewardLogDateViewHolder holder, int position) {
            if (log != null) {
                // The date label uses the relative-day format from the row's creation time.
                String date = CommonUtil.formatRelativeDay(log.getCreate_time());
                holder.dateView.setText(date);
                //最后一个item隐藏分割线
                if (position == logs.size() - 1) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }
                // The date must be set before bindDateViewHolder, which may then hide the date
                // view for an approved withdrawal.
                bindDateViewHolder(holder, log);
            }
        }
    }
}
