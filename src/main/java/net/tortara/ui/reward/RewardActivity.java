/*
 * Shows the reward screen as a RecyclerView whose first row is an account header and whose other
 * rows are reward tasks. The header holds the balance, a phone-binding prompt, an invite entry, a
 * wait-next panel and a no-data panel. applyLocale checks connectivity, then asks UserManager and
 * RewardManager for phone state, account info and the task list. Their callbacks store each result
 * and push it into the inner adapter, which rebinds the rows. Task rows let the user join or
 * complete a task, and a completion stores the current day so later loads show the wait-next panel
 * instead of fetching tasks. Scrolling darkens the toolbar, and a connectivity receiver and an
 * app-indexing client follow the create/destroy and start/stop callbacks.
 */
package net.tortara.ui.reward;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tortara.R;
import net.tortara.event.UserEvent;
import net.tortara.http.NetUtil;
import net.tortara.manager.HistoryManager;
import net.tortara.manager.reward.RewardManager;
import net.tortara.manager.user.UserManager;
import net.tortara.modle.HistoryList;
import net.tortara.modle.reward.MRewardAct;
import net.tortara.modle.reward.MRewardInfo;
import net.tortara.modle.reward.RewardCompleteBean;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.WebViewActivity;
import net.tortara.util.CommonDialog;
import net.tortara.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.GlideLoaderUtil;
import net.tortara.util.Logger;
import net.tortara.util.SharePreUtil;
import net.tortara.util.ToastUtils;
import net.tortara.view.RewardTaskItemDecoration;

import org.litepal.crud.DataSupport;

/**
 * Serves as its own click listener and as the receiver for account, task-list and phone-state
 * results; each request method below registers this activity on the shared manager instance.
 */
public class RewardActivity  extends BaseCompatActivity implements View.OnClickListener,
        RewardManager.OnRewardAccountCallBack,
        RewardManager.OnRewardActCallBack,
        UserManager.OnHasPhoneCallBack{
    private  static  final  String TAG=RewardActivity.class.getSimpleName();

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private RewardActAdapter adapter;
    /**
     * Pixels the list can scroll before the toolbar reaches its final darkness;
     * initSlidingDistance sets it once, and updateToolbarAlpha divides by it.
     */
    int  slidingDistance;

    private ConnectivityManager connectivityManager;
    /**
     * Snapshot of the active network, refreshed on each connectivity broadcast before the
     * availability check.
     */
    private NetworkInfo activeNetworkInfo;
    private BroadcastReceiver netChangeReceiver;
    /**
     * Kept so that bindMobile can tell whether a dialog is already on screen and avoid opening a
     * second one.
     */
    private BindMobileDialog bindMobileDialog;
    /**
     * Task list shared with the adapter: getItemCount sizes the list from this field while rows
     * read the adapter's acts, so each change here is followed by adapter.setActs with the same
     * list.
     */
    private List<MRewardAct> rewardActs = new ArrayList<>();
    /**
     * Null until onRAccountSuccess arrives; the log, withdraw and invite openers check it before
     * starting another screen.
     */
    private MRewardInfo rewardInfo;
    /**
     * App-indexing client built in onCreate, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient googleClient;




    /**
     * Launches this screen from any Context with a plain explicit intent and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RewardActivity.class);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolbar looks up the toolbar and list. initToolbar
        // must also create the adapter before applyLocale, because the request path calls
        // adapter.setShowNext at once.
        setContentView(R.layout.fragment_reward_act);
        initNetReceiver();
        initToolbar();
        applyLocale();
        // Only built here; connecting waits for onStart so the connection follows the visible
        // lifetime.
        googleClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public void onStart() {
        super.onStart();


        // Connects first, then reports the view action built by getAction; onStop ends the same
        // action before disconnecting.
        googleClient.connect();
        AppIndex.AppIndexApi.start(googleClient, getAction());
    }

    /**
     * Entry point for every reload: onCreate, user events, a successful join and the reward dialog
     * all call it. Without a network it only shows a toast and leaves the current rows as they
     * are.
     */
    public void applyLocale() {
        boolean netWorkOk = NetUtil.isNetworkConnected(this);
        if (!netWorkOk) {
            ToastUtils.showToastRes(this, R.string.no_net);
        } else {
            // The three requests are independent, and each result comes back through its own
            // callback in any order.
            requestUserInfo();
            requestRewardInfo();
            requestRewardActivities();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards unregistering, which pairs with the registerReceiver call in initNetReceiver.
        if (netChangeReceiver!=null){
            unregisterReceiver(netChangeReceiver);
        }
    }

    /**
     * Sets up the toolbar, the list, its adapter, item spacing and the scroll-driven toolbar
     * colour.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        // The toolbar starts fully transparent, and updateToolbarAlpha darkens it as the list
        // scrolls.
        toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // The title-bar icon opens the reward log, which does nothing until account info has
        // loaded.
        initTitleBarWithTransparentIcon(getString(R.string.reward_name_txt),R.drawable.btn_reward_list_selector,
                toolbar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRewardLog();

                    }
                });

        recyclerView = (RecyclerView) findViewById(R.id.mReward_RecyclerView);
        // The adapter exists before any data, so its first bind shows only the header with default
        // money text.
        adapter = new RewardActAdapter();
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.b(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Spacing in pixels from the common_10 dimension, handed to the item decoration.
        int  space = getResources().getDimensionPixelSize(net.tortara.R.dimen.common_10);
        recyclerView.addItemDecoration(new RewardTaskItemDecoration(space));
        recyclerView.setAdapter(adapter);

        // The listener adds each vertical delta to scrolledY and recolours the toolbar from that
        // running total, so the toolbar follows the overall scroll position rather than single
        // deltas.
        recyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is negative when scrolling back up, so the total falls toward zero at the
                // top; updateToolbarAlpha clamps any negative total to 0.
                scrolledY += dy;
                updateToolbarAlpha( scrolledY);

            }
        });
        // Must run before the first scroll event, or slidingDistance would still be 0 when
        // updateToolbarAlpha compares against it.
        initSlidingDistance();
    }

    /**
     * Asks UserManager whether the account has a phone number, and the answer arrives in
     * onHasPhoneSuccess.
     */
    public void requestUserInfo() {
        UserManager.getInstance().checkHasPhone(this);
        UserManager.getInstance().setOnHasPhoneCallBack(this);
    }



    public void requestRewardInfo() {
        // The account result arrives in onRAccountSuccess and feeds both the header and the log,
        // withdraw and invite openers.
        RewardManager.getInstance().fetchAccountInfo(this, MRewardInfo.class);
        RewardManager.getInstance().setAccountCallBack(this);
    }

    /**
     * 获取等待下次任务的日期
     */
    public String    getLastRequestDate(){
        // Returns the yyyy-MM-dd string stored by saveWaitNextTaskTime, which
        // requestRewardActivities compares with today's date.
        return SharePreUtil.getInstance(this).getPreferenceString(SharePreUtil.rewardWaitNextTask);

    }

    /**
     * Takes epoch milliseconds but stores only the calendar day, so any completion time within a
     * day has the same effect on the next load.
     */
    public void  saveWaitNextTaskTime(long millis){
        long    currentTime= new Date().getTime();
        //存储的时间戳不能超过当前时间,也不能小于等于0
        if (millis>0 && millis>currentTime){
             millis=currentTime;
        }else if (millis<=0 || millis>currentTime){
            millis= 0;
        }
        // Formats in the device's default time zone, so the day boundary follows the local clock.
        String  lastRequestDate= new SimpleDateFormat("yyyy-MM-dd").format(millis);
        SharePreUtil.getInstance(this).setPreference(lastRequestDate,SharePreUtil.rewardWaitNextTask);
    }

    /**
     * 请求奖励任务列表
     */
    public void requestRewardActivities() {
        // Decides between the wait-next panel and a fetch by comparing today's date with the
        // stored day of the last completion.
        String    currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String    lastRequestDate=getLastRequestDate();
        Logger.d(TAG,"requestRewardActivities>>>"+lastRequestDate);
        // A match means a task was completed today: the header shows the wait-next panel and the
        // task rows are dropped.
        if(currentDate.equals(lastRequestDate)){
            Logger.d(TAG,"requestRewardActivities>>>isShowNext="+true);
            adapter.setShowNext(true);
            if (!rewardActs.isEmpty()) {
                // Clearing this list leaves getItemCount at 1, the header alone. The step is
                // skipped when the list is already empty, because setShowNext has already
                // refreshed the rows.
                rewardActs.clear();
                adapter.setActs(rewardActs);
            }
        }else{
            Logger.d(TAG,"requestRewardActivities>>>isShowNext="+false);
            // No completion today, so the wait-next panel is hidden and the task list is
            // requested; the result arrives in onRActListSuccess.
            adapter.setShowNext(false);
            RewardManager.getInstance().fetchRewardActs(this);
            RewardManager.getInstance().setActCallBack(this);
        }

    }


    @Override
    public void onHasPhoneSuccess(int hasPhone) {
        Logger.d("postUserHasPhone>>>>>>>","hasPhone>>"+hasPhone);
        reportPushArrive(hasPhone);
    }

    private  void reportPushArrive(int hasPhone){
        Logger.d(TAG,"onHasPhoneSuccess>>>>"+hasPhone);

    }


    @Override
    public void onRAccountSuccess(MRewardInfo accountInfo) {
        this.rewardInfo = accountInfo;
        adapter.setRewardInfo(this.rewardInfo);
        Logger.d(TAG,accountInfo.getInvite_desc()+">>>>>"+accountInfo.getWithdraw_desc());
    }


    @Override
    public void onRActListSuccess(List<MRewardAct> rewardActs) {
        if (rewardActs == null) {
            adapter.setHasActs(false);
            return;
        }
        if (!rewardActs.isEmpty()) {
            // Swaps the field to the callback's list and hands the same list to the adapter,
            // keeping getItemCount and bindItem on one source.
            this.rewardActs = rewardActs;
            adapter.setHasActs(true);
            adapter.setActs(rewardActs);
        }


    }


    /**
     * Running sum of scroll deltas since the screen was created, consumed by updateToolbarAlpha.
     */
    int  scrolledY = 0;
    /**
     * Watches connectivity changes while the activity exists and shows a toast when the network
     * drops.
     */
    private  void initNetReceiver(){
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Initial snapshot of the network; the receiver refreshes it on each change.
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        netChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Registering for this sticky action at once delivers the last connectivity
                // broadcast, and skipping it avoids a toast just for opening the screen.
                if (isInitialStickyBroadcast()) {
                    Logger.d("initNetChangeBroadcastReceiver", "Reward  inter>>>>>" + intent.getAction());
                } else {
                    Logger.d("initNetChangeBroadcastReceiver", "Reward  outer>>>>>" + intent.getAction());
                    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        // 网络不可用时提示
                        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        // Shows the no-network toast when there is no active network or it is not
                        // available; regaining a network shows nothing and does not reload.
                        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                            ToastUtils.showToast(RewardActivity.this,getString(net.tortara.R.string.no_net));
                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy, so it stays active while the activity is
        // in the background.
        registerReceiver(netChangeReceiver, filter);
    }


    @Override
    public void OnUserEvent(UserEvent event) {
        switch (event.getType()) {
            case 10:
                applyLocale();
                break;
            case 12:
                applyLocale();
                break;
            case 15:
                applyLocale();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * Opens withdrawal only after account info has loaded, passing it under the reward_info extra.
     */
    private void openWithdraw() {
        if (rewardInfo != null) {
            FlurryTypes.logEvent("R_Withdraw>");
            Intent intent = new Intent(this, RewardWithdrawActivity.class);
            intent.putExtra("reward_info", rewardInfo);
            startActivity(intent);
        }
    }

    /**
     * Opens the reward log with the loaded account under reward_info; the click is ignored while
     * rewardInfo is still null.
     */
    private void openRewardLog() {
        if (rewardInfo != null) {
            FlurryTypes.logEvent(getString(net.tortara.R.string.R_Rewards_Log));
            Intent intent = new Intent(this, RewardLogActivity.class);
            intent.putExtra("reward_info", rewardInfo);
            startActivity(intent);
        }
    }

    /**
     * 头部可滑动的距离 = 头部布局的高度 - toolbar的高度
     */
    private void  initSlidingDistance(){
        // common_234 is also the height bindHeadInfo gives the header layout, so the sliding
        // distance matches the header only while both use that dimension.
        int  tabHeight = getResources().getDimensionPixelOffset(net.tortara.R.dimen.common_234);
        int  toobarHeight =getResources().getDimensionPixelOffset(net.tortara.R.dimen.common_44);
        slidingDistance = tabHeight-toobarHeight;
        Logger.b(TAG,"slidingDistance:"+slidingDistance);
    }


    /**
     * Offset last applied to the toolbar, capped at slidingDistance.
     */
    int     clampedScrollY = 0;
    //透明度 = 高度 * 最大透明度 / 距离
    private  void updateToolbarAlpha(int scrollY) {
        Logger.d(TAG,"scrollChangeHeader>>>>scrolledY:"+scrollY);

        // Clamps a negative running total, seen after scrolling back up past the start, to the
        // fully transparent state.
        if (scrollY<0){
            scrollY = 0;
        }
        if(scrollY<slidingDistance){  //在滑动距离之内改变透明度
            // Black whose alpha grows linearly from 0 to 192 in integer arithmetic. If
            // slidingDistance were 570 px, a scroll of 285 gives 285*192/570 = 96.
            toolbar.setBackgroundColor(Color.argb(scrollY *192/ slidingDistance, 0, 0, 0));
            clampedScrollY = scrollY;
        }else{  //超出滑动距离后透明度固定为192
            // Past the distance the alpha stays at 192, so the toolbar never becomes fully opaque.
            toolbar.setBackgroundColor(Color.argb(192, 0, 0, 0));
            clampedScrollY = slidingDistance;
        }
    }



    /**
     * Binds one header row at position 0 followed by one row per task. The activity pushes new
     * data through the setters, and each setter triggers a full rebind.
     */
    class   RewardActAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        /**
         * View types returned by getItemViewType, which only checks whether the position is 0.
         */
        private  final   static int TYPE_HEAD = 0;
        private  final   static  int  TYPE_ACT = 1;
        private MRewardInfo rewardInfo;
        /**
         * Set by requestRewardActivities; when true the header shows its wait-next panel.
         */
        boolean  isShowNext;
        /**
         * Starts true so the no-data panel stays hidden until a null task list arrives.
         */
        boolean  hasActs = true;
        /**
         * Copied into every task holder by bindActItem, so all rows carry the same value.
         */
        private  int  activityIndex;
        private  List<MRewardAct>  acts= new ArrayList<>();
        /**
         * Screen width in pixels, read once when the adapter is built; widths under 720 pick
         * smaller timer and countdown text, and it also sets the width of the disabled full-width
         * button.
         */
        int screenWidth=0;
        {
            screenWidth = CommonUtil.getScreenWidth(RewardActivity.this);
        }


        public RewardActAdapter(){

        }

        /**
         * Each setter stores its value and calls notifyDataSetChanged, so every visible row,
         * header included, is rebound.
         */
        public void setHasActs(boolean hasActs) {
            this.hasActs = hasActs;
            notifyDataSetChanged();
        }

        public void setActs(List<MRewardAct> acts) {
            // Keeps the caller's list reference, not a copy, so later changes to that list show up
            // on the next bind.
            this.acts = acts;
            notifyDataSetChanged();

        }


        public void setShowNext(boolean showNext) {
            isShowNext = showNext;
            notifyDataSetChanged();
        }

        public void setRewardInfo(MRewardInfo rewardInfo) {
            this.rewardInfo = rewardInfo;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType==TYPE_ACT){
                return  new RewardActViewHolder(LayoutInflater.from(RewardActivity.this).
                        inflate(net.tortara.R.layout.adapter_reward_task_item,parent,false));
            }else if(viewType==TYPE_HEAD) {
                return  new RewardHeadViewHolder(LayoutInflater.from(RewardActivity.this).
                        inflate(net.tortara.R.layout.fragment_reward_head_layout, parent, false));
            }

            return null;
        }

        @Override
        public int  getItemViewType(int position) {
            // Only position 0 is the header, so task data for position p sits at index p - 1.
            return position==0?TYPE_HEAD:TYPE_ACT;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding is delegated to bindItem, which checks the holder type.
            bindItem(holder,position);
        }


        private void  bindItem(RecyclerView.ViewHolder holder,int position){
            if (holder instanceof RewardActViewHolder){
                RewardActViewHolder actViewHolder = (RewardActViewHolder)holder;
                // Shifts by one for the header: position 1 shows acts[0].
                MRewardAct act = acts.get(position-1);
                // The bottom spacer is visible only on the last row, where position equals
                // getItemCount() - 1.
                if (position!=getItemCount()-1){
                    actViewHolder.bottomView.setVisibility(View.GONE);
                }else{
                    actViewHolder.bottomView.setVisibility(View.VISIBLE);
                }
                bindActItem( actViewHolder,act);
            }else if(holder instanceof RewardHeadViewHolder) {
                RewardHeadViewHolder  headViewHolder=(RewardHeadViewHolder)holder;
                // Reads the activity's rewardInfo rather than the adapter's copy;
                // onRAccountSuccess sets both together.
                bindHeadInfo(RewardActivity.this.rewardInfo,headViewHolder);
                setNoDataVisible(hasActs,headViewHolder);
                // The wait-next panel follows isShowNext, passed into a parameter named hasActs.
                setWaitNextVisible(isShowNext,headViewHolder);
            }

        }

        /**
         * Fills one task row: holder state, texts, button and timer state, image, clickability
         * from ref_url, and the maximum bonus.
         */
        private  void      bindActItem(RewardActViewHolder actHolder,MRewardAct act){
            actHolder.setAct(act);
            // The holder's position comes from activityIndex, not from the adapter position.
            actHolder.setPosition(activityIndex);
            actHolder.titleView.setText(act.getTitle());
            actHolder.descView.setText(act.getDescription());

            // Sets which of the two buttons shows and what the timer line says, based on activity
            // and join status.
            updateActStatus(act,actHolder.timerView,actHolder.acceptView,actHolder.accept2View);

            if (act != null) {
                loadPic(act.getPic(),actHolder.taskImage);
            }
            // A row without ref_url is not clickable and hides its arrow, matching onTaskClick,
            // which also needs a non-empty URL.
            if (TextUtils.isEmpty(act.getRef_url())) {
                actHolder.taskLayout.setClickable(false);
                actHolder.arrowView.setVisibility(View.INVISIBLE);
            } else {
                actHolder.taskLayout.setClickable(true);
                actHolder.arrowView.setVisibility(View.VISIBLE);
            }
            //最小奖励
            float value = act.getMin_bonus() / 100f;
            //最大奖励
            showMaxBonus(act.getMax_bonus() / 100f, actHolder.scopeView);
        }


        /**
         * Hands the URL to GlideLoaderUtil with the activity as context.
         */
        private  void loadPic(String url,ImageView picView){
            Logger.d("refreshActItemUI  picUrl>>",url);
            GlideLoaderUtil.loadListImage(url,picView,RewardActivity.this);


        }

        /**
         * Rounds the bonus down through CommonUtil and inserts it into the reward_money_value
         * format; a max_bonus of 250 arrives here as 2.5f.
         */
        private  void showMaxBonus(float bonus,TextView scoreView){
            String valueStr=CommonUtil.formatFloatRoundDown(bonus);
            String valueText = String.format(getString(net.tortara.R.string.reward_money_value), valueStr);
            Logger.d("refreshActItemUI",valueText+":screenWidth>>>"+screenWidth);
            scoreView.setText(valueText);


        }

        /**
         * start_time is in seconds. A start later in the day of binding shows only the time with
         * two trailing spaces, and a start on another day also appends month and day.
         */
        private  String formatStartTime(long startTime){
             // Seconds are multiplied by 1000 to get the millisecond timestamp the CommonUtil
             // formatters and isSameDay receive.
             long  startTimeStamp = startTime*1000;
            String  month = CommonUtil.formatMonth(startTimeStamp);
            String  day = CommonUtil.formatDayOfMonth(startTimeStamp);
            String  hour_min = CommonUtil.formatHourMinuteAlt(startTimeStamp);
            String  startTimeStr=hour_min+"  ";
            boolean   isToday= HistoryManager.isSameDay(System.currentTimeMillis(),startTimeStamp);
            if(!isToday){
                startTimeStr+=month+" "+day;
                Logger.d("updateTimerUI",">>>>>>>"+startTimeStr);
            }else{
                Logger.d("updateTimerUI",">>>>>>>"+startTimeStr);

            }


            return  startTimeStr;
        }

        /**
         * activity_status picks the branch, and within statuses 1 and 2 join_status picks the
         * sub-branch. Because holders are recycled, each branch sets visibility and clickability
         * of both buttons; other values leave the recycled views as they were.
         */
        public  void      updateActStatus(MRewardAct act,TextView timerView,TextView acceptView,TextView accept2View){
            int  actStatus = act.getActivity_status();
            // Timer text is 11 sp on screens under 720 px wide and 14 sp otherwise.
            if (screenWidth<720) {
                timerView.setTextSize(11);
            }else{
                timerView.setTextSize(14);
            }
            switch (actStatus) {
                // Status 0 shows a grey, non-clickable full-width button with the status-0 text
                // and puts the formatted start time on the timer line.
                case 0:
                    acceptView.setVisibility(View.VISIBLE);
                    accept2View.setVisibility(View.GONE);
                    accept2View.setClickable(false);
                    // Width is the full screen width in pixels, and the height comes from
                    // common_42.
                    acceptView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, getResources().getDimensionPixelSize(R.dimen.common_42)));
                    acceptView.setBackgroundColor(getResources().getColor(net.tortara.R.color.c373741));
                    acceptView.setTextSize(15);
                    acceptView.setText(getString(net.tortara.R.string.reward_act_status_0));
                    acceptView.setTextColor(getResources().getColor(net.tortara.R.color.c79798e));
                    acceptView.setClickable(false);
                    setTimerLayout(true,timerView);

                    String startTimeStr=formatStartTime(act.getStart_time());
                    timerView.setText(startTimeStr);

                    break;
                case 1:
                    // Status 1 shows one of three states: a clickable join button with the
                    // remaining count, a disabled button with a countdown to end_time, or a
                    // full-width clickable completion button with the timer hidden.
                    int  joinStatus = act.getJoin_status();
                    switch (joinStatus) {
                        // join_status 0 is the state onAcceptClick turns into joinAct.
                        case 0:
                            acceptView.setVisibility(View.GONE);
                            accept2View.setVisibility(View.VISIBLE);
                            acceptView.setClickable(false);
                            accept2View.setBackgroundResource(R.drawable.btn_common_none_selector);
                            accept2View.setText(getString(R.string.reward_act_status_1_join_status_0));
                            accept2View.setTextColor(getResources().getColor(R.color.white));
                            accept2View.setClickable(true);

                            setTimerLayout(true,timerView);
                            String remain = String.valueOf(act.getRemain_num());
                            String  tips= String.format(getString(R.string.reward_act_status_2_tips), remain);
                            timerView.setText(tips);
                            break;
                        // join_status 1 gives a disabled button, so onAcceptClick is never
                        // reached, and the timer counts down to end_time.
                        case 1:
                            acceptView.setVisibility(View.GONE);
                            accept2View.setVisibility(View.VISIBLE);
                            acceptView.setClickable(false);
                            accept2View.setBackgroundResource(R.drawable.shape_unclick_btn);
                            accept2View.setText(getString(R.string.reward_act_status_1_join_status_1));
                            accept2View.setTextColor(getResources().getColor(R.color.c79798e));
                            accept2View.setClickable(false);

                            setTimerLayout(true,timerView);
                            long  endTime = act.getEnd_time();
                            showCountdown(endTime,timerView);
                            break;
                        // join_status 2 is the state onAcceptClick turns into completeAct; the
                        // button fills the width with 15-dimension margins on left, right and
                        // bottom.
                        case 2:
                            acceptView.setVisibility(View.VISIBLE);
                            accept2View.setVisibility(View.GONE);
                            accept2View.setClickable(false);
                            LinearLayout.LayoutParams  ongoinglayoutParams = new LinearLayout.LayoutParams(LinearLayout  .LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_42));
                            ongoinglayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.common_15),0,getResources().getDimensionPixelSize(R.dimen.common_15),getResources().getDimensionPixelSize(R.dimen.common_15));
                            acceptView.setLayoutParams(ongoinglayoutParams);
                            acceptView.setBackgroundResource(R.drawable.btn_common_none_selector);
                            acceptView.setText(getString(R.string.reward_act_status_1_join_status_2));
                            acceptView.setTextSize(16);
                            acceptView.setTextColor(getResources().getColor(R.color.white));
                            acceptView.setClickable(true);
                            setTimerLayout(false,timerView);
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    // Status 2 repeats status 1 for join states 1 and 2, but join_status 0 shows a
                    // disabled grey button with the remaining count instead of a join button.
                    int  joinStatus2 = act.getJoin_status();
                    switch (joinStatus2) {
                        case 0:
                            acceptView.setVisibility(View.VISIBLE);
                            accept2View.setVisibility(View.GONE);
                            accept2View.setClickable(false);
                            acceptView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, getResources().getDimensionPixelSize(R.dimen.common_42)));
                            acceptView.setBackgroundColor(getResources().getColor(R.color.c373741));
                            acceptView.setTextSize(15);
                            acceptView.setText(getString(R.string.reward_act_status_2));
                            acceptView.setTextColor(getResources().getColor(R.color.c79798e));
                            acceptView.setClickable(false);
                            setTimerLayout(true,timerView);
                            String remain2 = String.valueOf(act.getRemain_num());
                            String  tips2= String.format(getString(R.string.reward_act_status_2_tips), remain2);
                            timerView.setText(tips2);
                            break;
                        case 1:
                            acceptView.setVisibility(View.GONE);
                            accept2View.setVisibility(View.VISIBLE);
                            acceptView.setClickable(false);
                            accept2View.setBackgroundResource(R.drawable.shape_unclick_btn);
                            accept2View.setText(getString(R.string.reward_act_status_1_join_status_1));
                            accept2View.setTextColor(getResources().getColor(R.color.c79798e));
                            accept2View.setClickable(false);
                            setTimerLayout(true,timerView);
                            long  endTime2 = act.getEnd_time();
                            showCountdown(endTime2,timerView);
                            break;
                        case 2:
                            acceptView.setVisibility(View.VISIBLE);
                            accept2View.setVisibility(View.GONE);
                            accept2View.setClickable(false);
                            LinearLayout.LayoutParams  finishedlayoutParams = new LinearLayout.LayoutParams(LinearLayout  .LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_42));
                            finishedlayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.common_15),0,getResources().getDimensionPixelSize(R.dimen.common_15),getResources().getDimensionPixelSize(R.dimen.common_15));
                            acceptView.setLayoutParams(finishedlayoutParams);
                            acceptView.setBackgroundResource(R.drawable.btn_common_none_selector);
                            acceptView.setText(getString(R.string.reward_act_status_1_join_status_2));
                            acceptView.setTextSize(16);
                            acceptView.setTextColor(getResources().getColor(R.color.white));
                            acceptView.setClickable(true);
                            setTimerLayout(false,timerView);
                            break;
                        default:
                            break;
                    }

                    break;
                default:
                    break;
            }
        }


        /**
         * True shows the timer below the task image with 20 and 14 margins and wrapped size; false
         * keeps it under the image but shrinks it to a 2-by-2 dimension size and makes it
         * invisible.
         */
        private  void   setTimerLayout(boolean isTextView,TextView tv){
            if (isTextView) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_LEFT, net.tortara.R.id.mRewardTaskIv);
                params.addRule(RelativeLayout.BELOW, net.tortara.R.id.mRewardTaskIv);
                params.setMargins(0, getResources().getDimensionPixelSize(net.tortara.R.dimen.common_20), 0, getResources().getDimensionPixelSize(net.tortara.R.dimen.common_14));
                tv.setLayoutParams(params);
                tv.setVisibility(View.VISIBLE);
            }else{
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(net.tortara.R.dimen.common_2), getResources().getDimensionPixelSize(net.tortara.R.dimen.common_2));
                params.addRule(RelativeLayout.ALIGN_LEFT, R.id.mRewardTaskIv);
                params.addRule(RelativeLayout.BELOW, R.id.mRewardTaskIv);
                params.setMargins(0, 0, 0, 0);
                tv.setLayoutParams(params);
                tv.setVisibility(View.INVISIBLE);
            }
        }



        /**
         * Writes the time left until endTimeSeconds as days, hours and minutes, with numbers in
         * the larger size and unit words in the smaller one.
         */
        private  void showCountdown(long endTimeSeconds,TextView timerView){
            //endTime 秒
            //倒计时
            long  currentSeconds=System.currentTimeMillis()/1000;
            // Seconds left; zero or negative once end_time has passed.
            long  countdownTime=endTimeSeconds-currentSeconds;

            // For 90061 seconds left: day = 1, hour = (90061 - 86400) / 3600 = 1, and min = (3661
            // - 3600) / 60 = 1; leftover seconds are dropped.
            long day = countdownTime / (24 * 60 * 60);
            long hour = (countdownTime - day * 24 * 60 * 60) / (60 * 60);
            long min = (countdownTime - day * 24 * 60 * 60 - hour * 60 * 60) / 60;

            String showDay = String.valueOf(day);
            String showHour = String.valueOf(hour);
            String showMin = String.valueOf(min);

            int  firstTxtSize,secondTxtSize;
            // Numbers use 10 sp and units 8 sp on screens under 720 px wide, and 14 sp and 12 sp
            // otherwise, converted to pixels for AbsoluteSizeSpan.
            if (screenWidth<720) {
                firstTxtSize= CommonUtil.spToPx(RewardActivity.this, 10);
                secondTxtSize = CommonUtil.spToPx(RewardActivity.this, 8);
            }else{
                firstTxtSize= CommonUtil.spToPx(RewardActivity.this, 14);
                secondTxtSize = CommonUtil.spToPx(RewardActivity.this, 12);
            }
            String remain=getString(net.tortara.R.string.Remain);
            // With a day or more left, the text is number, day unit, number, hour unit, number,
            // minute unit, then the Remain word, each joined by single spaces.
            if (day > 0) {
                String timeStr = showDay + " " + getString(net.tortara.R.string.day) + " " + showHour + " " + getString(net.tortara.R.string.hour) + " " + showMin + " " + getString(net.tortara.R.string.minute)+" "+remain;
                Spannable countdownSpannable = new SpannableString(timeStr);
                int  start,end;
                start=0;
                end = showDay.length();
                countdownSpannable.setSpan(new AbsoluteSizeSpan(firstTxtSize),start ,end ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = end;
                // The fixed width 5 spans the space, the day unit and the next space, so it lines
                // up only when the day string is 3 characters long.
                end = start+5;
                countdownSpannable.setSpan(new AbsoluteSizeSpan(secondTxtSize), start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start=end;
                end = start+showHour.length();
                countdownSpannable.setSpan(new AbsoluteSizeSpan(firstTxtSize),start ,end ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start=end;
                // The fixed width 6 assumes an hour string of 4 characters between the two spaces.
                end = start+6;
                countdownSpannable.setSpan(new AbsoluteSizeSpan(secondTxtSize), start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start=end;
                end = start+showMin.length();
                countdownSpannable.setSpan(new AbsoluteSizeSpan(firstTxtSize),start ,end ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = end;
                // The minute unit span runs up to where the Remain word begins, so its length can
                // vary; the Remain word itself then gets the number size.
                end = timeStr.length()-remain.length();
                countdownSpannable.setSpan(new AbsoluteSizeSpan(secondTxtSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start =end;
                end = timeStr.length();
                countdownSpannable.setSpan(new AbsoluteSizeSpan(firstTxtSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                timerView.setText(countdownSpannable);
            } else if (hour > 0) {
                String timeStr = showHour + " " + getString(net.tortara.R.string.hour) + " " + showMin + " " + getString(net.tortara.R.string.minute)+" "+remain;
                Spannable countdownSpannable = new SpannableString(timeStr);
                int  start,end;
                start=0;
                end = showHour.length();
                countdownSpannable.setSpan(new AbsoluteSizeSpan(firstTxtSize),start ,end ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = end;
                end = start+6;
                countdownSpannable.setSpan(new AbsoluteSizeSpan(secondTxtSize), start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start=end;
                end = start+showMin.length();
                countdownSpannable.setSpan(new AbsoluteSizeSpan(firstTxtSize),start ,end ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = end;
                end = timeStr.length()-remain.length();
                countdownSpannable.setSpan(new AbsoluteSizeSpan(secondTxtSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start =end;
                end = timeStr.length();
                countdownSpannable.setSpan(new AbsoluteSizeSpan(firstTxtSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                timerView.setText(countdownSpannable);
            } else if (min > 0) {
                String timeStr = showMin + " " + getString(net.tortara.R.string.minute)+" "+remain;
                Spannable  countdownSpannable = new SpannableString(timeStr);
                int  start,end;
                start=0;
                end = showMin.length();
                countdownSpannable.setSpan(new AbsoluteSizeSpan(firstTxtSize),start ,end ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = end;
                end = timeStr.length()-remain.length();
                countdownSpannable.setSpan(new AbsoluteSizeSpan(secondTxtSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start =end;
                end = timeStr.length();
                countdownSpannable.setSpan(new AbsoluteSizeSpan(firstTxtSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                timerView.setText(countdownSpannable);
            } else {
                // Less than a minute, or an end_time already past, shows the reward_time_less_than
                // text in the number size.
                String timeStr=getString(net.tortara.R.string.reward_time_less_than);
                Spannable  countdownSpannable = new SpannableString(timeStr);
                int  start,end;
                start=0;
                end = timeStr.length();
                countdownSpannable.setSpan(new AbsoluteSizeSpan(firstTxtSize),start ,end ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                timerView.setText(countdownSpannable);
            }

        }


        /**
         * hasPhone 0 shows the no-mobile panel instead of the header content, 1 shows the header
         * content, and other values leave both as they are.
         */
        private   void   updatePhoneState(int  hasPhone,RewardHeadViewHolder headViewHolder) {
            Logger.d(TAG,"onHasPhoneSuccess>>>>"+hasPhone);
            if(hasPhone==0){
                setNoMobileVisible(true,headViewHolder);
            }else if(hasPhone==1){
                setNoMobileVisible(false,headViewHolder);
            }
        }

        /**
         * The no-mobile panel and the header layout are shown alternately, never both.
         */
        private  void  setNoMobileVisible(boolean isVisible,RewardHeadViewHolder headViewHolder){
            if (isVisible) {
                headViewHolder.noMobileLayout.setVisibility(View.VISIBLE);
                headViewHolder.headLayout.setVisibility(View.GONE);
            } else {
                headViewHolder.noMobileLayout.setVisibility(View.GONE);
                headViewHolder.headLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Balance is in hundredths; a balance of 0 or missing account info shows the default money
         * text and tips, and any other balance shows the formatted amount.
         */
        private  void  bindHeadInfo(MRewardInfo accountInfo,RewardHeadViewHolder headViewHolder){
            if (accountInfo!=null){
                headViewHolder.setInfo(accountInfo);
                // A balance of 1234 becomes 12.34f before CommonUtil rounds it down for display.
                String withdrawStr = CommonUtil.formatFloatRoundDown(accountInfo.getBalance() / 100f);
                if (accountInfo.getBalance()==0){
                    setMoneyText(headViewHolder.cashView,getString(net.tortara.R.string.reward_frag_default_money));
                    headViewHolder.noMoneyTipsView.setText(getString(net.tortara.R.string.reward_frag_default_money_tips));
                    headViewHolder.noMoneyTipsView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams  param = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(net.tortara.R.dimen.common_234));
                    // Each branch gives the header the common_234 height, the same figure
                    // initSlidingDistance uses for the header.
                    headViewHolder.headLayout.setLayoutParams(param);
                }else{
                    setMoneyText(headViewHolder.cashView, getString(R.string.reward_frag_default_money_format, withdrawStr));
                    headViewHolder.noMoneyTipsView.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams  param = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelSize(R.dimen.common_234));
                    headViewHolder.headLayout.setLayoutParams(param);
                }
            }else{
                // Before the account result arrives, the header shows the same defaults as a zero
                // balance.
                setMoneyText(headViewHolder.cashView,getString(net.tortara.R.string.reward_frag_default_money));
                headViewHolder.noMoneyTipsView.setText(getString(net.tortara.R.string.reward_frag_default_money_tips));
                headViewHolder.noMoneyTipsView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams  param = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(net.tortara.R.dimen.common_234));
                headViewHolder.headLayout.setLayoutParams(param);
            }
        }


        /**
         * Draws the first character of the money text smaller than the rest, such as a currency
         * sign ahead of the digits.
         */
        private    void   setMoneyText(TextView cashTv,String result){
            Spannable  processResultMoney = new SpannableString(result);
            int  firstTxtSize,secondTxtSize;
            // Strings longer than 6 characters drop to 50/80 sp from 60/100 sp so large amounts
            // fit.
            if (result.length()>6) {
                firstTxtSize= CommonUtil.spToPx(RewardActivity.this, 50);
                secondTxtSize = CommonUtil.spToPx(RewardActivity.this, 80);
            }else{
                firstTxtSize= CommonUtil.spToPx(RewardActivity.this, 60);
                secondTxtSize = CommonUtil.spToPx(RewardActivity.this, 100);
            }
            processResultMoney.setSpan(new AbsoluteSizeSpan(firstTxtSize),0 , 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second span runs from index 1 to the end, so every character after the first
            // gets the larger size.
            processResultMoney.setSpan(new AbsoluteSizeSpan(secondTxtSize),1 , result.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cashTv.setText(processResultMoney);
        }


        /**
         * Visible when the caller passes true; bindItem passes isShowNext.
         */
        private  void  setWaitNextVisible(boolean hasActs,RewardHeadViewHolder headViewHolder){
            if(hasActs){
                headViewHolder.waitNextLayout.setVisibility(View.VISIBLE);
            }else{
                headViewHolder.waitNextLayout.setVisibility(View.GONE);
            }
        }


        private  void  setNoDataVisible(boolean hasActs,RewardHeadViewHolder headViewHolder){
            // The no-data panel shows only after onRActListSuccess received null and set hasActs
            // to false.
            if(hasActs){
                headViewHolder.noDataLayout.setVisibility(View.GONE);
            }else{
                headViewHolder.noDataLayout.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public int getItemCount() {
            // One header row plus one row per task in the activity's list; with no tasks only the
            // header is bound.
            return rewardActs.size()+1;
        }

        /**
         * Setting the index rebinds every row so each task holder picks up the new value in
         * bindActItem.
         */
        public void setActivityIndex(int activityIndex) {
            this.activityIndex = activityIndex;
            notifyDataSetChanged();
        }

        //头部的 ViewHolder
        class RewardHeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
            /**
             * Views of the header row, looked up once in the constructor; the no-mobile views and
             * the money views share the same header.
             */
            RelativeLayout headLayout;
            TextView unitView;
            TextView cashView;
            TextView noMoneyTipsView;
            LinearLayout noMobileLayout;
            TextView notMobileView;
            TextView noMobileUnitView;
            TextView noMobileCashView;
            RelativeLayout inviteLayout;   //邀请好友
            LinearLayout waitNextLayout;      //下次任务等待
            RelativeLayout noDataLayout;
            /**
             * Account last bound, set through setInfo on each header bind.
             */
            MRewardInfo  info;

            public RewardHeadViewHolder(View itemView) {
                super(itemView);
                // IDs must match fragment_reward_head_layout, and a missing ID would fail at the
                // first listener setup below.
                headLayout = (RelativeLayout) itemView.findViewById(net.tortara.R.id.mRewardFragHeadLayout);
                unitView = (TextView) itemView.findViewById(net.tortara.R.id.mRewardFragUnitTv);
                cashView = (TextView) itemView.findViewById(net.tortara.R.id.mRewardFragCashTv);
                noMoneyTipsView = (TextView) itemView.findViewById(net.tortara.R.id.mRewardFragNoMoneyTipsTv);
                noMobileLayout = (LinearLayout) itemView.findViewById(net.tortara.R.id.mNoMobileLLayout);
                notMobileView = (TextView) itemView.findViewById(net.tortara.R.id.mRewardNotMobileTv);
                noMobileUnitView = (TextView) itemView.findViewById(net.tortara.R.id.mRewardNoMobileUnitTv);
                noMobileCashView = (TextView) itemView.findViewById(net.tortara.R.id.mRewardNoMobileCashTv);
                inviteLayout = (RelativeLayout) itemView.findViewById(net.tortara.R.id.mRewardInviteRLayout);
                waitNextLayout=(LinearLayout)itemView.findViewById(net.tortara.R.id.mRewardWaitNextLayout);
                noDataLayout = (RelativeLayout) itemView.findViewById(net.tortara.R.id.mRewardFragNoDataRLayout);

                // The invite, no-mobile and head layouts all route clicks to this holder's
                // onClick, which switches on the view ID.
                inviteLayout.setOnClickListener(this);

                noMobileLayout.setOnClickListener(this);
                headLayout.setOnClickListener(this);
            }

            public  void setInfo(MRewardInfo info) {
                this.info=info;
                if (info != null) {
                    // With a zero balance the head area stops responding to clicks, so the reward
                    // log cannot open from the header; any other balance restores the listener.
                    if (info.getBalance()==0){
                        headLayout.setOnClickListener(null);
                    }else{
                        headLayout.setOnClickListener(this);
                    }
                }
            }

            @Override
            public void onClick(View view) {
                int  id = view.getId();
                switch (id) {
                    case net.tortara.R.id.mRewardFragHeadLayout:
                        openRewardLogFromHead();
                        break;
                    case net.tortara.R.id.mNoMobileLLayout:
                        // Binding a phone is offered only while a network is connected; offline
                        // taps are silently ignored.
                        if (NetUtil.isNetworkConnected(RewardActivity.this)) {
                            bindMobile();
                        }
                        break;
                    case net.tortara.R.id.mRewardInviteRLayout:
                        onInviteClick();
                        break;
                }
            }



            /**
             * Logs the invite tap, then opens the system share sheet.
             */
            private  void onInviteClick(){
                FlurryTypes.logEvent("R_Invite_Invite friend");
                shareInvite();
            }


            /**
             * Sends the reward_invite_code_share_text string as plain text through the system
             * chooser.
             */
            public void shareInvite(){
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.reward_invite_code_share_text));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent,"Share to:"));
            }

            /**
             * Opens the invite screen and adds the source class name and account only when
             * rewardInfo has loaded.
             */
            private void openInvite() {
                FlurryTypes.logEvent(getString(net.tortara.R.string.r_invite_friend));
                Intent intent = new Intent(RewardActivity.this, RewardInviteActivity.class);
                if (rewardInfo!=null){
                    intent.putExtra("jumpFrom", RewardActivity.class.getName());
                    intent.putExtra("account_info", rewardInfo);
                }
                startActivity(intent);
            }

            private void bindMobile() {
                // A new dialog is built and shown only when none exists or the previous one has
                // closed, so repeated taps cannot stack dialogs.
                if (bindMobileDialog == null || !bindMobileDialog.isShowing()) {
                    bindMobileDialog = new BindMobileDialog(RewardActivity.this);
                    bindMobileDialog.show();
                    FlurryTypes.logEvent("R_\u624b\u673a\u53f7\u7ed1\u5b9a");
                }
            }


            /**
             * Same behaviour as the activity's openRewardLog, started from the header's head
             * layout.
             */
            private void openRewardLogFromHead() {
                if (rewardInfo != null) {
                    FlurryTypes.logEvent(getString(net.tortara.R.string.R_Rewards_Log));
                    Intent intent = new Intent(RewardActivity.this, RewardLogActivity.class);
                    intent.putExtra("reward_info", rewardInfo);
                    startActivity(intent);
                }
            }

        }


        //奖励任务的  ViewHolder
        class RewardActViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, RewardManager.OnRewardCompleteActCallBack,RewardManager.OnRewardJoinActCallBack {
            /**
             * Views of one task row, looked up once in the constructor and refilled by bindActItem
             * on each recycle.
             */
            LinearLayout taskLayout;
            TextView titleView;
            ImageView arrowView;
            /**
             * Task currently bound, replaced by setAct on each bind; click handlers read it
             * instead of the adapter position.
             */
            MRewardAct act;
            ImageView taskImage;
            TextView descView;
            TextView   timerView;    //计时器
            TextView scopeView;  //奖金范围
            TextView   acceptView;
            TextView   accept2View;
            /**
             * Value of the adapter's activityIndex, passed to the click handlers.
             */
            int position;

            /**
             * Spacer that bindItem shows only under the last task.
             */
            private  View  bottomView;

            public void setPosition(int p) {
                this.position = p;
            }

            public RewardActViewHolder(View actView) {
                super(actView);
                // IDs must match adapter_reward_task_item.
                taskLayout = (LinearLayout) actView.findViewById(net.tortara.R.id.mRewardTaskLLayout);
                titleView = (TextView) actView.findViewById(net.tortara.R.id.mRewardTaskItemTitleTv);
                arrowView = (ImageView) actView.findViewById(net.tortara.R.id.mRewardTaskItemArrowIv);
                taskImage = (ImageView) actView.findViewById(net.tortara.R.id.mRewardTaskIv);
                descView = (TextView) actView.findViewById(net.tortara.R.id.mRewardTaskItemDescTv);
                timerView = (TextView) actView.findViewById(net.tortara.R.id.mRewardTaskItemTimerTv);
                scopeView = (TextView) actView.findViewById(net.tortara.R.id.mRewardValueScopeTv);
                acceptView = (TextView) actView.findViewById(net.tortara.R.id.mRewardTaskAcceptTv);
                accept2View = (TextView) actView.findViewById(net.tortara.R.id.mRewardAccept2Tv);
                bottomView=(View)actView.findViewById(net.tortara.R.id.mRewardTaskBottomV);



                // Both buttons go to onAcceptClick and the row body goes to onTaskClick; views
                // made non-clickable by updateActStatus do not deliver clicks.
                acceptView.setOnClickListener(this);
                taskLayout.setOnClickListener(this);
                accept2View.setOnClickListener(this);
            }

            public void setAct(MRewardAct act) {
                this.act = act;
            }

            @Override
            public void onClick(View view) {
                int id=view.getId();
                switch (id) {
                    case net.tortara.R.id.mRewardTaskLLayout:
                        onTaskClick(position);
                        break;
                    case net.tortara.R.id.mRewardAccept2Tv:
                    case net.tortara.R.id.mRewardTaskAcceptTv:
                        onAcceptClick(position);
                        break;
                }
            }

            /**
             * Opens the task's ref_url in the in-app web view with the title as its text, and does
             * nothing without a URL.
             */
            private void onTaskClick(int position) {
                if (act != null && (!TextUtils.isEmpty(act.getRef_url()))) {
                    Intent intent = new Intent(RewardActivity.this, WebViewActivity.class);
                    intent.putExtra("URL",act.getRef_url());
                    intent.putExtra("TEXT", act.getTitle());
                    startActivity(intent);
                }
            }
            /**
             * join_status 0 joins the task and 2 completes it; status 1 does nothing, matching its
             * disabled button.
             */
            private void onAcceptClick(int position) {
                if (act != null ) {
                    if (act.getJoin_status()==0){
                        joinAct(act);
                    }else if(act.getJoin_status()==2){
                        completeAct(act);
                    }

                }
            }

            public void joinAct(MRewardAct act) {

                // The result arrives in onRJoinActSuccess on this holder.
                RewardManager.getInstance().joinRewardAct(RewardActivity.this,act.getId());
                RewardManager.getInstance().setJoinActCallBack(this);
            }

            public  void completeAct(MRewardAct act) {

                // The result arrives in onRCompleteActSuccess, which shows the reward and starts
                // the wait for the next task.
                RewardManager.getInstance().completeRewardAct(RewardActivity.this, act.getId());
                RewardManager.getInstance().setCompleteActCallBack(this);
            }


            /**
             * Looks up stored HistoryList rows through LitePal by start_time and returns the first
             * match or null.
             */
            public HistoryList  findHistory(String startTime){
                List<HistoryList>  list = DataSupport.where("start_time =?",startTime).find(HistoryList.class);
                // An empty result returns null; otherwise the first row is returned, since any
                // non-empty list has size above 0.
                if( list.isEmpty()){
                    return null;
                }else{
                    if (list.size()>0){
                        return list.get(0);
                    }else{
                        return  null;
                    }
                }
            }


            @Override
            public void onRJoinActSuccess(MRewardAct act) {
                if(act!=null){
                    ToastUtils.showToast(RewardActivity.this,getString(R.string.reward_join_succeed));
                    FlurryTypes.logEvent(getString(R.string.R_Task_Join));
                    applyLocale();
                }
            }

            @Override
            public void onRCompleteActSuccess(final  RewardCompleteBean bean) {
                // 提示奖励金额，并记录今天的日期以等待下次任务
                String  saveNextTaskTimeStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                // Stores today's date under the literal key reward_wait_next_task, passed to
                // SharePreUtil together with the formatted date.
                SharePreUtil.getInstance(RewardActivity.this).setPreference(saveNextTaskTimeStr,"reward_wait_next_task");
                // The bean's value is in hundredths, and 150 is shown as "1.50".
                float value = bean.getValue() / 100f;
                String process=String.format("%.2f",value);
                final   CommonDialog dialog = new CommonDialog();
                // The task rows stay until the user taps the dialog's single button.
                dialog.showSingleButtonDialog(RewardActivity.this,process,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryTypes.logEvent("R_Task get reward");
                        if (bean!=null){
                            // complete_time is in seconds and is multiplied by 1000 for
                            // saveWaitNextTaskTime, which clamps it to now and stores its calendar
                            // day.
                            long   get_reward_ts= bean.getComplete_time();
                            saveWaitNextTaskTime(get_reward_ts*1000);
                        }
                        // The reload finds today's date stored, so requestRewardActivities shows
                        // the wait-next panel and clears the task rows.
                        applyLocale();
                    }
                });
            }
        }




    }

    /**
     * Builds the view action for the reward page that onStart reports and onStop ends; a new,
     * equal action is built on each call.
     */
    public Action getAction() {
        Thing object = new Thing.Builder()
                .setName("Reward Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        // The action uses TYPE_VIEW and is marked as completed through its status string.
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Ends the indexing action before disconnecting, the reverse of the order used in onStart.
        AppIndex.AppIndexApi.end(googleClient, getAction());
        googleClient.disconnect();
    }
}
