/*
 * Lets the user pick a training-plan date from a wheel of seven dates, in one of two modes chosen
 * by an intent extra. In start mode, the plan carried in the intent gets the chosen start date and
 * excluded day and is handed to the preview screen. In delay mode, the current plan from the
 * injected TrainingManager is rebuilt from the chosen date by DayScheduler, saved with LitePal,
 * its remaining reschedule count lowered, and then uploaded. initView runs from onCreate and
 * onNewIntent once the intent is stored, and fills dates and weekDays, which the wheel and the
 * list adapter both read by index; selectedDate is the shared choice that submitStartDay consumes.
 */
package net.tortara.runtopia.app.trainplan.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.tortara.R;
import net.tortara.runtopia.app.trainplan.manager.TrainPlanNetManager;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.algorithm.DayScheduler;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.wheelview.adapter.ArrayWheelAdapter;
import net.tortara.runtopia.lib.view.wheelview.widget.WheelView;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.SaveCallback;

/**
 * 训练计划——选择开始日期
 */
public class TrainplanStartDayActivity extends BaseCompatActivity {

    /**
     * Intent the screen is built from; onNewIntent replaces it so initView rereads the extras of a
     * reused instance.
     */
    public Intent intent;
    public static final String EXTRA_PLAN_BEAN = "PLAN_BEAN";
    public static final String EXTRA_ACTION_TYPE = "ACTION_TYPE";
    public static final int ACTION_START_DAY = 1;
    public static final int ACTION_DELAY_SCHEDULE = 2;
    /**
     * Key for the weekday to leave out of the date list; both readers fall back to -1 when it is
     * absent.
     */
    public static final String EXTRA_EXCLUDE_DAY = "exclude_day";
    @Inject
    public TrainingManager trainingManager;
    /**
     * Set only in start mode, from the intent; submitStartDay writes the chosen date into it.
     */
    public TrainPlanInfo planInfo = null;
    /**
     * Raw date strings, index-aligned with weekDays; configureWheel and the adapter both pair
     * dates.get(i) with weekDays.get(i).
     */
    public List<String> dates;
    /**
     * Starts as the first date in setupWheelView and follows the wheel listener, so confirming
     * without scrolling submits dates.get(0).
     */
    public String selectedDate;

    /**
     * Row chosen in the list adapter; -1 leaves every radio unchecked.
     */
    public int selectedIndex = -1;
    public List<String> weekDays;
    public TextView confirmButton;
    public int excludeDay = -1;
    /**
     * Read in initView with default 0; it decides both how the screen is set up and what the
     * confirm button does.
     */
    public int actionType;

    /**
     * Passes only the action type, with no plan or excluded day, which fits delay mode since that
     * mode loads both from TrainingManager.
     */
    public static void startActivity(Context context, int actionType ){
        Intent intent = new Intent();
        intent.setClass(context, TrainplanStartDayActivity.class);
        intent.putExtra(EXTRA_ACTION_TYPE,actionType);
        context.startActivity(intent);
    }



    @Override
    public String getScreenName() {
        if(actionType==ACTION_DELAY_SCHEDULE){
            return "TrainplanStartDayActivity";
        }else {
            return "TrainplanStartDayActivityDelay";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes before initView because delay mode calls trainingManager there.
        MyApplication.getAppComponent(this).inject(this);
        setContentView(R.layout.activity_trainplan_start_date);
        intent = this.getIntent();
        initView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.error("TrainplanStartDayActivity","onNewIntent");
        // Stored before initView so the new extras, not the old ones, drive the rebuilt screen.
        this.intent = intent;
        initView();
    }

    @SuppressLint("StringFormatMatches")
    private void initView() {
        // Without an intent nothing is set up, including the confirm listener.
        if(intent == null){
            return;
        }
        actionType = intent.getIntExtra(EXTRA_ACTION_TYPE,0);
        Toolbar toolbarLayout = findViewById(R.id.common_toolbar_layout);

        confirmButton = findViewById(R.id.tv_trainplan_make_plan);
        TextView startDayTitle = findViewById(R.id.tv_start_day_title);

        if(actionType == ACTION_START_DAY){
            planInfo = (TrainPlanInfo) intent.getSerializableExtra(EXTRA_PLAN_BEAN);

            // -1 when the launcher gave no excluded day.
            excludeDay = intent.getIntExtra(EXTRA_EXCLUDE_DAY,-1);
            initActionBar("",toolbarLayout);
            startDayTitle.setText(R.string.trainplan_makeplan_start_date);
            // weekDays is derived from the same list, so both stay the same length and order.
            dates = DateUtils.getNext7DateStrings(excludeDay);
            weekDays = DateUtils.getDisplayDates(this,dates);
        }else if(actionType == ACTION_DELAY_SCHEDULE){
            initActionBar("",toolbarLayout);
            startDayTitle.setText(R.string.train_plan_delay_schedule);
            // Delay mode takes the plan and its excluded day from the manager rather than the
            // intent.
            TrainPlanInfo trainPlanInfo = trainingManager.getTrainPlan();
            excludeDay = trainPlanInfo.getExclude_day();
            dates = DateUtils.getDateStringsExcluding(excludeDay,7,false);
            weekDays = DateUtils.getDisplayDates(this, dates);
            TextView limitTipTextView = findViewById(R.id.tv_delay_limit_tips);
            // The remaining reschedule count is the format argument of the tip string.
            limitTipTextView.setText(getString(R.string.train_plan_delay_limit_tips,trainPlanInfo.getRemain_re_schedule_time()));
            limitTipTextView.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_delay_ask).setVisibility(View.VISIBLE);
            confirmButton.setText(R.string.dialog_confirm);
        }
        // Must follow the branches above, since it reads dates and weekDays at index 0 onward.
        setupWheelView();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrainplanStartDayActivity.this.submitStartDay();
            }
        });
    }

    /**
     * Supplies every extra start mode reads; the plan is read back with getSerializableExtra in
     * initView.
     */
    public static void launchWithPlan(Context context,TrainPlanInfo trainPlanInfo,int excludeDay,int actionType){
        Intent intent = new Intent();
        intent.setClass(context, TrainplanStartDayActivity.class);
        intent.putExtra(EXTRA_PLAN_BEAN, trainPlanInfo);
        intent.putExtra(EXTRA_EXCLUDE_DAY,excludeDay);
        intent.putExtra(EXTRA_ACTION_TYPE,actionType);
        context.startActivity(intent);
    }

    /**
     * Start mode opens the preview without finishing this screen; delay mode finishes it inside
     * rescheduleTrainPlan's save callback.
     */
    private void submitStartDay(){
        if (actionType == ACTION_START_DAY) {
            planInfo.setStart_date(selectedDate);
            planInfo.setExclude_day(excludeDay);
            TrainplanPreviewActivity.start(TrainplanStartDayActivity.this,planInfo);
        }else if (actionType == ACTION_DELAY_SCHEDULE) {
            rescheduleTrainPlan();
        }
    }

    /**
     * Shows a progress dialog first; each exit path below (no reschedules left, failed build, save
     * callback) dismisses it.
     */
    private void rescheduleTrainPlan() {
        showProgreessDialog("", false);
        String startDate = selectedDate;
        TrainPlanInfo trainPlan = trainingManager.getTrainPlan();
        int remainTime = trainPlan.getRemain_re_schedule_time();

        // With no reschedules left it returns silently and the screen stays open.
        if(remainTime < 1){
            dismissProgressDialog();
            return;
        }
        // The old structure and upload tag are kept so a failed save can restore them.
        List<TrainPlanJoinedInfo> oldPlanInfos = trainPlan.getTpl_info();
        int oldUploadTag = trainPlan.getUpload_tag();
        // A null result is treated as failure: toast and stay on the screen.
        List<TrainPlanJoinedInfo> newPlanStructure = DayScheduler.buildPlan(oldPlanInfos,trainPlan,startDate);
        if(newPlanStructure == null){
            dismissProgressDialog();
            ToastUtils.showToastText(TrainplanStartDayActivity.this, getString(R.string.common_failed));
            return;
        }
        trainPlan.setTpl_info(newPlanStructure);
        TrainPlanInfo.clearTrainPlanJoined();
        trainPlan.clearSavedState();
        // Upload tag goes to 3 before saving; a successful upload sets it to 1, and a failed save
        // restores the old value.
        trainPlan.setUpload_tag(3);

        trainPlan.saveAsync().listen(new SaveCallback() {
            @Override
            public void onFinish(boolean saveSuccess) {
                dismissProgressDialog();
                ContentValues values = new ContentValues();
                // The count drops by one and is written straight to the row matched by database
                // id, whatever saveSuccess is; for example 2 becomes 2 - 1 = 1.
                trainPlan.setRemain_re_schedule_time(remainTime - 1);
                values.put("remain_re_schedule_time", trainPlan.getRemain_re_schedule_time());
                DataSupport.updateAll(TrainPlanInfo.class,values, "id = ?",String.valueOf(trainPlan.getDBID()));
                if(saveSuccess){
                    // On success the manager caches the plan and upload_tag becomes 1 in memory
                    // and in the database; the empty data-error and network-error handlers leave
                    // it at 3.
                    TrainPlanNetManager.scheduleTrainPlan(TrainplanStartDayActivity.this, trainPlan, new RespCallback<Resp>() {
                        @Override
                        public void onSuccess(String method, Resp resp, String msg) {
                            TrainplanStartDayActivity.this.trainingManager.setTrainPlan(trainPlan);
                            trainPlan.setUpload_tag(1);
                            ContentValues values = new ContentValues();
                            values.put("upload_tag",1);
                            DataSupport.updateAll(TrainPlanInfo.class,values, "id = ?",String.valueOf(trainPlan.getDBID()));
                        }

                        @Override
                        public void onDataError(String method, Object resp, String msg) {

                        }

                        @Override
                        public void onError(RetrofitError retrofitError) {

                        }
                    });
                    // Posted right after the request is sent, not after the server replies.
                    EventBus.getDefault().post(new UserEvent(105));
                }else {
                    // The restored plan is saved again with no listener, so the outcome of that
                    // save is not checked.
                    trainPlan.setTpl_info(oldPlanInfos);
                    trainPlan.setUpload_tag(oldUploadTag);
                    trainPlan.saveAsync().listen(null);
                    final String message = getString(R.string.common_failed);
                    ToastUtils.showToastText(TrainplanStartDayActivity.this, message);
                }
                // Runs for both outcomes, before any server reply arrives.
                TrainplanStartDayActivity.this.finish();
            }
        });
    }

    private void setupWheelView() {

        selectedDate = dates.get(0);
        WheelView wheelView = (WheelView) findViewById(R.id.wheelview_startdate);
        configureWheel(dates,weekDays,wheelView);
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // Positions past the end of dates are ignored, so selectedDate keeps its last
                // value.
                if(position < dates.size()){
                    selectedDate = dates.get(position);
                }
            }
        });
    }

    /**
     * Builds one label per date as the formatted date, a comma, then the weekday; weekDays must be
     * at least as long as datesList or get(i) throws.
     */
    private WheelView configureWheel(List<String> datesList,List<String> weekDays,WheelView wheelView){

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = getResources().getColor(R.color.f2f2f4);
        style.borderColor = getResources().getColor(R.color.white);
        style.selectedTextColor = getResources().getColor(R.color.c0c0f0f);
        style.textColor = getResources().getColor(R.color.c444444);
        style.textSize = -1;
        style.selectedTextSize = 20;
        style.selectedTextZoom = 1.4f;
        wheelView.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        // Five rows are visible at once.
        wheelView.setWheelSize(5); // 显示数据条数
        wheelView.setStyle(style); // 设置样式
        List<String> oTdata = new ArrayList<>();
        for(int i=0 ;i<datesList.size(); i++){
            String dateString = datesList.get(i);
            oTdata.add(CommonUtil.formatDateStringWithLocale(dateString,getResources().getString(R.string.startplandateformat)) + "," + weekDays.get(i));
        }
        wheelView.setWheelData(oTdata); // 数据集合
        wheelView.setVisibility(View.VISIBLE);
        return wheelView;
    }

    @Override
    public void OnUserEvent(UserEvent event) {
        // Event type 1003 closes this screen.
        if(event.getType() == 1003){
            finish();
        }
    }

    /**
     * Renders the same dates as tappable rows with a radio and divider; a tap updates
     * selectedIndex and enables the confirm button, but does not change selectedDate.
     */
    public class TrainplanStartDateListAdapter extends RecyclerView.Adapter<TrainplanStartDateListAdapter.ViewHolder> {
        public final Context context;

        public TrainplanStartDateListAdapter(Context context) { this.context = context; }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_trainplan_startdate_item, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return dates != null ? dates.size() : 0;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // The first row has no divider above it.
            if(position == 0){
                holder.divider.setVisibility(View.GONE);
            }else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            // The position goes into the view tag so the shared click logic reads the row's bound
            // position when tapped.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = (int) v.getTag();
                    selectedIndex = position;
                    // A full refresh is needed so the previously checked row is redrawn unchecked.
                    notifyDataSetChanged();
                    if(!confirmButton.isEnabled()){
                        confirmButton.setEnabled(true);
                    }
                }
            });

            // A null or empty entry is shown as an empty string.
            String originalString = TextUtils.isEmpty(dates.get(position)) ? "" : dates.get(position);

            String displayDate = originalString;
            // Text from the last "+" onward is dropped, so "a+b+c" displays as "a+b".
            if(originalString.contains("+")){
                displayDate = originalString.substring(0, originalString.lastIndexOf("+"));
            }
            holder.dateText.setText(displayDate);
            holder.weekRadio.setText(TextUtils.isEmpty(weekDays.get(position)) ? "" : weekDays.get(position));

            // Only the selectedIndex row gets the checked state and the selected drawable on its
            // right.
            holder.weekRadio.setChecked(position == selectedIndex);
            holder.weekRadio.setCompoundDrawablesWithIntrinsicBounds(null,null,position == selectedIndex ? TrainplanStartDayActivity.this.getResources().getDrawable(R.drawable.radiobox_selected) : null,null);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public final View divider;
            public final TextView dateText;
            public final RadioButton weekRadio;


            public ViewHolder(final View itemView) {
                super(itemView);
                divider = itemView.findViewById(R.id.v_trainplan_divider);

                dateText = (TextView) itemView.findViewById(R.id.tv_trainplan_startdate_date);
                weekRadio = (RadioButton) itemView.findViewById(R.id.tv_trainplan_startdate_week);

            }
        }
    }
}
