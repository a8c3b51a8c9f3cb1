/*
 * Shows the reward log as a pull-to-refresh list and opens the withdraw screen from the toolbar
 * action. onCreate builds the views, asks UserManager whether a phone is bound, and then starts
 * the first load. RewardManager answers every load through one OnRewardLogCallBack, which fills
 * RewardLogAdapter. A top pull reloads the list and any other pull appends more rows, 20 per
 * request. The withdraw action depends on phoneBindState, which the phone check and user events
 * update, and onDestroy detaches both manager callbacks.
 */
package net.tortara.runtopia.app.me.reward;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.manager.RewardManager;
import net.tortara.runtopia.app.user.manager.UserManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.reward.MRewardInfo;
import net.tortara.runtopia.lib.model.reward.MRewardLog;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

public class RewardLogActivity extends BaseCompatActivity
        implements View.OnClickListener, UserManager.OnHasPhoneCallBack {

    //UI
    public SwipyRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public View noContentView;
    public TextView noContentInfoView;
    public ImageButton backButton;
    public RewardLogAdapter adapter;

    //Toolbar
    public Toolbar toolbar;

    //logic
    public List<MRewardLog> rewardLogs = new ArrayList<>();
    /**
     * One callback shared by every load path: the first load, both pull directions and the offline
     * path all answer through it once it is registered on RewardManager.
     */
    public RewardManager.OnRewardLogCallBack rewardLogCallBack;
    public int page = 1;
    /**
     * Stays -1 until onHasPhoneSuccess reports. checkBindAndWithdraw treats 0 as not bound and 1
     * as bound; -1 or any other value makes the withdraw tap do nothing.
     */
    public int phoneBindState = -1;
    /**
     * Kept between taps, so a tap while the dialog is still showing doesn't open a second one.
     */
    public BindMobileDialog bindMobileDialog;
    /**
     * Read from the launching intent and passed on unchanged to the withdraw screen, which reads
     * the balance and withdraw amount from it.
     */
    public MRewardInfo rewardInfo;

    /**
     * Same key string as RewardWithdrawActivity.EXTRA_REWARD_INFO, so the extra put here is found
     * by that screen.
     */
    public static final String EXTRA_REWARD_INFO = "reward_info";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_log);
        // initView must run before initData, because initData sets the refresh listener on
        // refreshLayout and registers a callback that uses the adapter and the empty view.
        initView();
        // Starts the phone check before any load, so phoneBindState is usually known by the time
        // the user taps Withdraw. Until the reply arrives, a tap does nothing.
        registerUserCallbacks();
        initData();

    }

    /**
     * Acts on the last known bind state. State 0 opens BindMobileDialog, and state 1 opens
     * RewardWithdrawActivity with rewardInfo. With state 1 but no rewardInfo from the intent, the
     * tap also does nothing.
     */
    private void checkBindAndWithdraw(){
        if (phoneBindState == 0){
            // A new dialog is built only when none exists yet or the previous one is no longer
            // showing.
            if (bindMobileDialog == null || !bindMobileDialog.isShowing()){
                bindMobileDialog = new BindMobileDialog(this);
                bindMobileDialog.show();
            }
        }
        else if (phoneBindState == 1){
            //go to withdraw.
            if (rewardInfo != null){
                Intent intent = new Intent(this, RewardWithdrawActivity.class);
                intent.putExtra(EXTRA_REWARD_INFO, rewardInfo);
                startActivity(intent);
            }

        }
    }

    private void initData() {
        rewardLogCallBack = new RewardManager.OnRewardLogCallBack() {
            // Both failure callbacks only stop the progress dialog and the spinner. Rows already
            // in the adapter stay, and errMsg is not shown.
            @Override
            public void onRLogFailDataErr(String errMsg) {
                dismissProgressDialog();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onRLogFailNetErr(String errMsg) {
                dismissProgressDialog();
                refreshLayout.setRefreshing(false);
            }

            // isKeepOn true means more rows for the bottom pull: they are appended and the empty
            // view is left as it is. isKeepOn false means a full reload.
            @Override
            public void onRLogSuccess(boolean isKeepOn, List<MRewardLog> rlogList) {
                dismissProgressDialog();
                refreshLayout.setRefreshing(false);
                if (isKeepOn) {//上拉
                    adapter.addData(rlogList);
                } else {
                    // A full reload replaces all rows. A null or empty result shows the empty
                    // view; any rows hide it.
                    adapter.refreshData(rlogList);
                    if (rlogList == null || rlogList.isEmpty()) {
                        noContentView.setVisibility(View.VISIBLE);
                        noContentInfoView.setText(getString(R.string.no_reward_log_tips));
                    } else {
                        noContentView.setVisibility(View.GONE);
                    }
                }
            }

            // This single-argument variant also replaces all rows. Unlike the full-reload branch
            // above, it leaves the empty view's visibility unchanged.
            @Override
            public void onRLogSuccess(List<MRewardLog> rlogList) {
                dismissProgressDialog();
                refreshLayout.setRefreshing(false);
                adapter.refreshData(rlogList);
            }
        };

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A TOP pull reloads from the start with isKeepOn false. Any other direction asks
                // for more rows with isKeepOn true. Both request 20 rows and rely on
                // rewardLogCallBack already being registered.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // The top reload is started on a new background thread, while the bottom load
                    // is started on the listener's own thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RewardManager.getInstance().loadRewardLogs(RewardLogActivity.this, false, 20);
                        }
                    }).start();
                } else {
                    RewardManager.getInstance().loadRewardLogs(RewardLogActivity.this, true, 20);
                }
            }
        });

        // Whichever callback method answers first dismisses the progress dialog.
        showProgreessDialog("", true);
        // Online, the manager load runs and the spinner is shown. Offline, the callback is
        // registered first and then loadLogsFromDb is called, so its answer also arrives through
        // rewardLogCallBack.
        if (NetUtil.isNetworkConnected(this)) {
            loadRewardLog(rewardLogCallBack);
            refreshLayout.setRefreshing(true);
        } else {
            RewardManager.getInstance().setLogCallBack(rewardLogCallBack);
            RewardManager.getInstance().loadLogsFromDb();
        }
    }

    /**
     * Type 12 sets the state to bound and reruns the withdraw check at once, so the withdraw
     * screen opens without a second tap. Other event types are ignored.
     */
    @Override
    public void OnUserEvent(UserEvent event) {
        // phone bind success, then go withdraw.
        if (event.getType() == 12){
            phoneBindState = 1;
            checkBindAndWithdraw();
        }
    }

    /**
     * Reads rewardInfo from the intent, then sets up the toolbar, the list and the empty view.
     * Must run before initData, which uses these fields.
     */
    public void initView() {
        rewardInfo = (MRewardInfo) getIntent().getSerializableExtra(EXTRA_REWARD_INFO);

        toolbar = findViewById(R.id.toolbar);
        // The toolbar's right text action is the only entry point to the withdraw flow on this
        // screen.
        initRightBlackTextActionBar(getString(R.string.reward_log_title), getString(R.string.Withdraw), toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBindAndWithdraw();
            }
        });
        // Replaces the title just set by initRightBlackTextActionBar with the reward name string,
        // and turns the right action text white.
        changeTitle2WhiteColor(getString(R.string.reward_name_txt));
        changeRightTextColor(getResources().getColor(R.color.white));
        setToolBarBGColor(R.color.c2b2b34);

        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.mRewardLog_RefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.mRewardLog_RecyclerView);
        // A vertical LinearLayoutManager gives one row per log entry, top to bottom.
        adapter = new RewardLogAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        //no content view
        noContentView = findViewById(R.id.mNoContent);
        // Hidden until a full reload returns null or an empty list.
        noContentView.setVisibility(View.GONE);
        noContentInfoView = (TextView) findViewById(R.id.mTvViewNoContentInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Starts a full reload of 20 rows, then registers logCallBack on the manager. The parameter is
     * used only for that registration.
     */
    public void loadRewardLog(final RewardManager.OnRewardLogCallBack logCallBack) {
        RewardManager.getInstance().loadRewardLogs(RewardLogActivity.this, false, 20);
        RewardManager.getInstance().setLogCallBack(logCallBack);
    }

    /**
     * Starts the phone-bind check and registers this activity to receive onHasPhoneSuccess.
     */
    public void registerUserCallbacks() {
        UserManager.getInstance().checkHasPhone(this);
        UserManager.getInstance().setCallback(this);
    }

    @Override
    public void onDestroy() {
        // Clears both singleton callbacks before super.onDestroy, so later replies don't reach
        // this destroyed activity.
        RewardManager.getInstance().setLogCallBack(null);
        UserManager.getInstance().setCallback(null);
        super.onDestroy();
    }

    @Override
    public void onHasPhoneSuccess(int state) {
        // Stores the reported state as it is; checkBindAndWithdraw reads it on the next tap.
        phoneBindState = state;
    }

    /**
     * Adapter.
     */

    class RewardLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The only view type. getItemViewType returns it for every position, so onCreateViewHolder
         * always builds a RewardLogDateViewHolder and never reaches its null return.
         */
        public static final int TYPE_DATE = 0;

        /**
         * Backing rows. getItemCount and every bind read positions from this list.
         */
        public List<MRewardLog> logs = new ArrayList<>();
        /**
         * List of date-only strings, one per log index, filled by buildDates.
         */
        public List<String> dates = new ArrayList<>();

        /**
         * Walks the whole logs list on each call and inserts each entry's formatted date at that
         * entry's index.
         */
        private void buildDates() {
            for (int i = 0, size = logs.size(); i < size; i++) {
                MRewardLog log = logs.get(i);
                String date = CommonUtil.formatDateOnly(log.getCreate_time());
                dates.add(i, date);
            }
        }

        /**
         * Appends more rows. A null list changes nothing and triggers no redraw.
         * notifyDataSetChanged rebinds every row, not only the new ones.
         */
        public void addData(List<MRewardLog> rlogList) {
            if (rlogList == null) {
                return;
            }
            if (rlogList != null) {
                logs.addAll(rlogList);
                buildDates();
            }
            notifyDataSetChanged();
        }


        @Override
        public int getItemViewType(int position) {
            //only TYPE-DATE
            return TYPE_DATE;
        }

        @Override
        public int getItemCount() {
            return logs.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_DATE) {
                return new RewardLogDateViewHolder(LayoutInflater.from(RewardLogActivity.this).inflate(R.layout.adapter_reward_log, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A null entry still counts toward getItemCount, but its holder is not bound.
            if (logs.get(position) == null) {
                return;
            }
            bindItem(holder, position);
        }

        private void bindItem(RecyclerView.ViewHolder holder, int position) {
            MRewardLog log = logs.get(position);
            if (holder instanceof RewardLogDateViewHolder) {
                bindDateItem(log, (RewardLogDateViewHolder) holder, position);
            }
        }

        /**
         * data mapping
         */
        private void bindDateItem(MRewardLog log, RewardLogDateViewHolder holder, int position) {
            if (log == null) {
                return;
            }
            // Each row shows a today-or-date-with-year text built from create_time, separate from
            // the date-only strings in dates.
            String data = CommonUtil.formatTodayOrDateWithYear(RewardLogActivity.this, log.getCreate_time());
            holder.dateView.setText(data);

            // The divider is hidden only under the last row. With 3 logs, position 2 hides it and
            // positions 0 and 1 show it. Both branches set visibility because holders are reused
            // across positions.
            if (position == (logs.size() - 1)){
                holder.dividerView.setVisibility(View.GONE);
            }else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            bindDateViewHolder(holder, log);
        }

        /**
         * Fills the title, amount and status of a date row. The date view goes to
         * updateStatusVisibility, so a shown status can take the date's place.
         */
        private void bindDateViewHolder(RewardLogDateViewHolder holder, MRewardLog log) {
            if (log == null) {
                return;
            }
            holder.setLog(log);
            holder.titleView.setText(log.getGoods_name());
            showAmount(log.getTotal_amount(), log.getBusiness_code(), holder.valueView);
            updateStatusVisibility(log.getBusiness_code(),log.getExt_state(), holder.statusView, holder.dateView);
        }

        /**
         * Same mapping for the item layout, which has no date view, so null is passed for it.
         */
        private void bindItemViewHolder(RewardLogItemViewHolder holder, MRewardLog log) {
            if (log == null) {
                return;
            }
            holder.setLog(log);
            holder.titleView.setText(log.getGoods_name());
            showAmount(log.getTotal_amount(), log.getBusiness_code(), holder.valueView);
            updateStatusVisibility(log.getBusiness_code(), log.getExt_state(), holder.statusView, null);
        }


        /**
         * status control.
         */
        private void updateStatusVisibility(int businessCode, int state
                ,TextView statusView, @Nullable TextView dateView){
            // The status shows only for business code 2 with ext state 1, and then the date is
            // hidden. Every other case hides the status with INVISIBLE, which keeps its space, and
            // shows the date.
            if (businessCode == 2){
                if(state == 1){
                    if (dateView !=null){
                        dateView.setVisibility(View.GONE);
                    }
                    statusView.setVisibility(View.VISIBLE);
                }else{
                    statusView.setVisibility(View.INVISIBLE);
                    if (dateView !=null){
                        dateView.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                statusView.setVisibility(View.INVISIBLE);
                if (dateView !=null){
                    dateView.setVisibility(View.VISIBLE);
                }
            }
        }


        /**
         * amount is in hundredths: 1250 becomes 12.5f before formatDecimalSafe. Code 1 uses the
         * get string and code 2 the withdraw string, each with its own color. Other codes leave
         * the text and color as they were.
         */
        private void showAmount(int amount, int businessCode, TextView valueView) {
            String amountStr = CommonUtil.formatDecimalSafe((float) amount / 100);
            if (businessCode == 1){
                valueView.setText(String.format(getString(R.string.reward_log_get), amountStr));
                valueView.setTextColor(getResources().getColor(R.color.fa8a25));
            }else if(businessCode == 2){
                valueView.setText(String.format(getString(R.string.reward_log_withdraw), amountStr));
                valueView.setTextColor(getResources().getColor(R.color.c79798e));
            }
        }


        /**
         * Replaces all rows. A null list leaves the adapter empty, which the full-reload callback
         * pairs with showing the empty view.
         */
        public void refreshData(List<MRewardLog> rlogList) {
            if (logs == null) {
                logs = new ArrayList<>();
            }
            logs.clear();
            if (rlogList != null) {
                logs.addAll(rlogList);
                buildDates();
            }
            notifyDataSetChanged();
        }

        /**
         * Holder for the item layout, which has a title, status and value but no date or divider
         * view.
         */
        class RewardLogItemViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView statusView;
            public TextView valueView;

            public void setLog(MRewardLog log) {
                this.log = log;
            }

            public MRewardLog log;

            public RewardLogItemViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.mRewardLogItemTitleTv);
                statusView = itemView.findViewById(R.id.mRewardLogItemStatusTv);
                valueView = itemView.findViewById(R.id.mRewardLogItemValueTv);
            }
        }

        /**
         * Holder for the layout inflated in onCreateViewHolder. log keeps the entry most recently
         * bound to it.
         */
        class RewardLogDateViewHolder extends RecyclerView.ViewHolder {
            public TextView dateView;
            public TextView titleView;
            public TextView statusView;
            public TextView valueView;
            public View dividerView;

            public MRewardLog log;

            public void setLog(MRewardLog log) {
                this.log = log;
            }

            public RewardLogDateViewHolder(View itemView) {
                super(itemView);
                dateView = itemView.findViewById(R.id.mRewardLogDateTv);
                titleView = itemView.findViewById(R.id.mRewardLogItemTitleTv);
                statusView = itemView.findViewById(R.id.mRewardLogItemStatusTv);
                valueView = itemView.findViewById(R.id.mRewardLogItemValueTv);
                dividerView = itemView.findViewById(R.id.mRewardLogDividerV);
            }
        }
    }
}
