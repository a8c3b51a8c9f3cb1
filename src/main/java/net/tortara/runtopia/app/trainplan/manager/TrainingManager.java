/*
 * Keeps the single in-memory training plan and the step-by-step progress of the current training
 * task, backed by LitePal tables and the server. Construction loads the plan from the local
 * database or, when it is absent or invalid, from the server, and retries uploads of plans, days
 * and task cards left unsent; mState makes initTrainPlanData run only from the idle state. A
 * workout runs through initTrainingData, which restores or builds TrainingStep rows, then repeated
 * advProgress calls that feed distance and time into the current step, move to the next one, and
 * on the last one save and upload the result. UserEvent and TaskCardEvent posts on EventBus tell
 * other screens when data changes.
 */
package net.tortara.runtopia.app.trainplan.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.tortara.R;
import net.tortara.runtopia.app.home.taskCard.event.ResumeSportDataEvent;
import net.tortara.runtopia.app.home.taskCard.event.TaskCardEvent;
import net.tortara.runtopia.app.home.taskCard.model.bean.TaskCardPlanCompleteBean;
import net.tortara.runtopia.app.me.calendar.manager.CalendarDataManager;
import net.tortara.runtopia.lib.analytics.IAnalyticsService;
import net.tortara.runtopia.lib.common.event.ResetTrainEvent;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.algorithm.DayScheduler;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.trainplan.TrainGroup;
import net.tortara.runtopia.lib.model.trainplan.TrainItem;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanCompleteInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanDailyInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.SaveCallback;

/**
 * 训练计划的管理类
 */
@Singleton
public class TrainingManager {

    /**
     * Load states kept in mState: idle until initTrainPlanData starts, initializing while the
     * local or server load runs, initialized once a result or failure is known; resetTrainPlan
     * returns to idle so that checkInit loads again.
     */
    public final static int STATE_IDLE = 0;
    public final static int STATE_INITIALIZING = 1;
    public final static int STATE_INITIALIZED = 3;
    /**
     * Localized labels read once in the constructor; getDescFromStep joins them into step
     * descriptions.
     */
    public String kmunit;
    public String mileunit;
    public String warmup;
    public String run;
    public String walk;
    public String kilometer;
    public String kilometers;
    public String mile;
    public String miles;
    public String minute;
    public String minutes;
    public String seconds;
    public String fast;
    public String slow;
    public String steady;
    public String racing;
    public String easy;

    /**
     * Last unit type computed by getUnitType, 0 for distance and 1 otherwise, returned unchanged
     * when no step is active.
     */
    public int lastunittype = 0;

    public TrainPlanJoinedInfo mPlanTask;           // 当前的训练计划
    /**
     * Copy of the task passed to setCurrentPlanTask; clearTaskData leaves it set and only
     * clearCacheTask clears it.
     */
    public TrainPlanJoinedInfo mCacheCurrentTask;
    /**
     * Expanded steps of mPlanTask in run order, also stored as TrainingStep rows; curStep is the
     * step advProgress is feeding, null before the first call and after the last step.
     */
    public List<TrainingStep> curSteps;
    public TrainingStep curStep;
    /**
     * Set when the final step is done, either by advProgress or when generateStepData restores
     * finished steps; getProgress then reports 100.
     */
    public boolean alldone = false;

    public TrainPlanInfo mTrainPlan;

    public int mState = STATE_IDLE;

    @Inject
    public TrainingManager() {
        // Registration is needed for OnUserEvent to receive ResetTrainEvent.
        EventBus.getDefault().register(this);

        initStrings(MyApplication.getInstance());
        initTrainPlanData();

    }

    private void initStrings(MyApplication app){
        kmunit = app.getString(R.string.kilometers);
        mileunit = app.getString(R.string.miles);
        warmup = app.getString(R.string.warmup);
        run = app.getString(R.string.run);
        walk = app.getString(R.string.walk);

        kilometer = app.getString(R.string.kilometer);
        kilometers = app.getString(R.string.kilometers);
        mile = app.getString(R.string.mile);
        miles = app.getString(R.string.miles);
        minute = app.getString(R.string.min);
        minutes = app.getString(R.string.mins);
        seconds = app.getString(R.string.seconds);

        fast = app.getString(R.string.fast);
        slow = app.getString(R.string.slow);
        steady = app.getString(R.string.steady);
        racing = app.getString(R.string.racing);
        easy = app.getString(R.string.easy);
    }
    //region initData

    public boolean isInitialized(){
        return mState == STATE_INITIALIZED;
    }

    /**
     * Restarts the load only from idle, for example after resetTrainPlan; while a load is running
     * or finished it does nothing.
     */
    public void checkInit(){
        if(mState == STATE_IDLE){
            initTrainPlanData();
        }
    }

    /**
     * Drops the in-memory plan and task and returns to idle; database rows are untouched, so the
     * next checkInit reloads them.
     */
    public void resetTrainPlan(){
        clearPlanData();
        mState = STATE_IDLE;
    }

    private void initTrainPlanData() {
        // The guard keeps a second load from starting while one is running or already done.
        if(mState != STATE_IDLE){
            return;
        }
        mState = STATE_INITIALIZING;
        // A local plan is used only if found and not invalid; otherwise the server is asked and
        // the state stays initializing until its callback runs.
        TrainPlanInfo trainPlanInfo = TrainPlanInfo.eagerFindJoinedTrainplan();

        if (trainPlanInfo == null || trainPlanInfo.isInvalidate()) {
            getTrainPlanFromServer();
        }else {
            setTrainPlan(trainPlanInfo);
            trainPlanInfo.setTotalweek(getTotalWeek(trainPlanInfo));
            // Pending uploads are retried only in the local branch, where mTrainPlan is already
            // set, which checkUnUploadPlan and completeJoinInfo both need.
            checkUnUploadPlan();
            checkUnUploadJoins();
            mState = STATE_INITIALIZED;
            EventBus.getDefault().post(new UserEvent(105));
        }

        // Task cards do not depend on the plan, so they are retried in both branches.
        checkUnUploadTaskCard();
    }

    /**
     * Also callable directly; it sets initializing unconditionally, without the idle check of
     * initTrainPlanData.
     */
    public void getTrainPlanFromServer() {
        mState = STATE_INITIALIZING;
        if (!NetUtil.isNetworkConnected(MyApplication.getInstance())) {
            // Without network it finishes at once with no plan loaded and posts the same event as
            // a successful load.
            mState = STATE_INITIALIZED;
            EventBus.getDefault().post(new UserEvent(105));
        }else{
            TrainPlanNetManager.getJoinedTrainPlanInfo(MyApplication.getInstance(), new RespCallback<TrainPlanInfo>() {
                @Override
                public void onSuccess(String url, TrainPlanInfo data, String msg) {
                    // The state becomes initialized before the save below finishes, so
                    // isInitialized can be true while mTrainPlan is still null.
                    mState = STATE_INITIALIZED;

                    if (data == null || data.isInvalidate()) {
                        EventBus.getDefault().post(new UserEvent(105));
                    } else {
                        // The server plan is expanded into per-day entries; only a non-empty
                        // expansion replaces the stored plan, and an empty one stores nothing and
                        // posts nothing.
                        List<TrainPlanJoinedInfo> tpls = DayScheduler.getTrainPlanList(data);    //根据TrainPlanInfo返回填充trainPlan
                        if(tpls != null && !tpls.isEmpty()){
                            // Existing joined-day rows are removed before saving so they do not
                            // sit beside the new days; upload_tag 1 marks the plan as already on
                            // the server, so checkUnUploadPlan will not send it back.
                            TrainPlanInfo.clearTrainPlanJoined();
                            data.setTpl_info(tpls);
                            data.setUpload_tag(1);
                            data.saveAsync().listen(new SaveCallback() {
                                @Override
                                public void onFinish(boolean success) {
                                    Logger.debug("getTrainPlanFromServer", "saveSuccess = " + success);
                                    // mTrainPlan is set only when the save succeeds, so the
                                    // in-memory plan comes from a saved row; the event is posted
                                    // either way.
                                    if(success) {
                                        setTrainPlan(data);
                                        mTrainPlan.setTotalweek(getTotalWeek(mTrainPlan));
                                    }
                                    EventBus.getDefault().post(new UserEvent(105));
                                }
                            });
                        }
                    }
                }

                @Override
                public void onDataError(String url, Object resp, String msg) {
                    // Server or transport failures also end initialization, posting UserEvent 1006
                    // instead of 105.
                    mState = STATE_INITIALIZED;
                    Logger.error("getTrainPlanFromServer","msg" + msg);
                    EventBus.getDefault().post(new UserEvent(1006));
                }

                @Override
                public void onError(RetrofitError error) {
                    mState = STATE_INITIALIZED;
                    if(error != null && error.getLocalizedMessage() != null) {
                        Logger.error("getTrainPlanFromServer", error.getMessage() + "  " + error.getLocalizedMessage());
                    }
                    EventBus.getDefault().post(new UserEvent(1006));
                }
            });
        }
    }

    public void initReceiver(){

    }
    /**
     * Posts UserEvent 105 at most once per day change, tracked in the shared DateUtils.createdAt;
     * a call on the same day as the last recorded one returns early.
     */
    public void checkTrainPlanStatus(){

        Date cur = DateUtils.currentDate();

        long day = DateUtils.getDaysBetween(DateUtils.createdAt,cur);
        if(day == 0){
            return;
        }
        DateUtils.createdAt = cur;

        EventBus.getDefault().post(new UserEvent(105));
    }

    /**
     * 清空训练计划的数据,以便重新加载数据
     */
    private void clearPlanData(){
        // Unlike clearTaskData, this also drops mTrainPlan.
        mTrainPlan = null;
        mPlanTask = null;
        curSteps = null;
        curStep = null;
        alldone = false;
    }

    private void checkUnUploadPlan(){

        if(mTrainPlan == null || mTrainPlan.getTpl_joined_works() == null){
            return;
        }
        // upload_tag chooses the pending action: 0 sends the join request with plan id, excluded
        // day, start date and joined days, 3 sends the whole plan through scheduleTrainPlan, and
        // any other value, such as 1 after a successful upload, sends nothing.
        if(mTrainPlan.getUpload_tag() == 0) {
            TrainPlanNetManager.joinTrainPlan(MyApplication.getInstance(), mTrainPlan.getPlanid(), mTrainPlan.getExclude_day(), mTrainPlan.getStart_date(), mTrainPlan.getTpl_joined_works(), new RespCallback<Resp>() {
                @Override
                public void onSuccess(String url, Resp data, String msg) {
                    //保存成功就更新上传状态
                    ContentValues values = new ContentValues();
                    values.put("upload_tag", 1);
                    // The database row is found by the plan's LitePal id and marked uploaded.
                    DataSupport.updateAll(TrainPlanInfo.class, values, "id = ?", String.valueOf(mTrainPlan.getDBID()));
                }

                @Override
                public void onDataError(String url, Object resp, String msg) {
                    Logger.error("TrainingManager", "reupload trainplan error " );
                }

                @Override
                public void onError(RetrofitError error) {
                    Logger.error("TrainingManager", "reupload trainplan error " );
                }
            });
        }else if(mTrainPlan.getUpload_tag() == 3){
            // On success both the in-memory tag and the row become 1; failures leave tag 3, so the
            // next initialization tries again.
            TrainPlanNetManager.scheduleTrainPlan(MyApplication.getInstance(), mTrainPlan, new RespCallback<Resp>() {
                @Override
                public void onSuccess(String url, Resp data, String msg) {
                    //保存成功就更新上传状态
                    mTrainPlan.setUpload_tag(1);
                    ContentValues values = new ContentValues();
                    values.put("upload_tag", 1);
                    DataSupport.updateAll(TrainPlanInfo.class, values, "id = ?", String.valueOf(mTrainPlan.getDBID()));
                }

                @Override
                public void onDataError(String url, Object resp, String msg) {

                }

                @Override
                public void onError(RetrofitError error) {

                }
            });
        }
    }

    public void checkUnUploadJoins(){
        // Rows with state 1 and isuploaded 0 are days saved as done but not yet marked uploaded;
        // each is resent through completeJoinInfo, which sets isuploaded to 1 on success.
        List<TrainPlanJoinedInfo> joins = DataSupport.where("isuploaded = 0 and state = 1").find(TrainPlanJoinedInfo.class);
        Logger.debug("dsfs8","没上传的共有 "  + joins.size());
        if(joins!= null && joins.size () > 0){
            for(int i = 0;i< joins.size();i++){
                completeJoinInfo(joins.get(i));
            }
        }
    }

    public void checkUnUploadTaskCard(){
        // Same retry for task cards; completeDailyTask deletes the row on success, so it is not
        // found next time.
        List<TrainPlanDailyInfo> tasks = DataSupport.where("isuploaded = 0 and state = 1").find(TrainPlanDailyInfo.class);
        if(tasks!= null && tasks.size () > 0){
            for(int i = 0;i< tasks.size();i++){
                completeDailyTask(tasks.get(i));
            }
        }
    }

    /**
     * Runs on the main thread when a ResetTrainEvent is posted, returning the manager to idle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUserEvent(ResetTrainEvent event) {
        resetTrainPlan();
    }

    /**
     * 获取当前的训练计划,用来判断我的训练计划中显示的数据
     */
    public TrainPlanInfo getTrainPlan(){
        return mTrainPlan;
    }

    /**
     * Null is ignored; otherwise the task, steps and done flag of the previous plan are dropped,
     * the week count is refreshed and the dates of days not yet done are written to preferences.
     */
    public void setTrainPlan(TrainPlanInfo info){
        if(info == null){
            return;
        }
        clearPlanData();
        mTrainPlan = info;
        mTrainPlan.setTotalweek(getTotalWeek(info));
        saveTrainPlanDay();
    }

    /**
     * Counts the lists CalendarDataManager.buildMonthsForPlans makes from tpl_info; gives 0 for a
     * null plan, a missing or empty list, or a null result.
     */
    private int getTotalWeek(TrainPlanInfo info){
        if(info == null){
            return 0;
        }
        List<TrainPlanJoinedInfo> day_all = info.getTpl_info();
        int totalweek = 0;
        if(day_all != null && day_all.size() > 0){
            List<List<TrainPlanJoinedInfo>> weeks = CalendarDataManager.buildMonthsForPlans(day_all);
            if(weeks != null){
                totalweek = weeks.size();
            }
        }
        return  totalweek;
    }
    //endregion initData

    public void setCurrentPlanTask(TrainPlanJoinedInfo info){
        // The task is also kept in mCacheCurrentTask, which survives clearTaskData.
        mPlanTask = info;
        mCacheCurrentTask = mPlanTask;
    }
    public TrainPlanJoinedInfo getCurrentPlanTask(){
        return mPlanTask;
    }

    /**
     * -1 means no plan is loaded.
     */
    public long getCurrentDBID(){
        TrainPlanInfo trainPlanInfo = getTrainPlan();
        if(trainPlanInfo!= null){
            return trainPlanInfo.getDBID();
        }
        return -1;
    }

    /**
     * Flattens the task's groups into steps: each group's items are added in order, repeated
     * getRepeat times, so a group with repeat 3 and items A and B gives A, B, A, B, A, B. curSteps
     * becomes an empty list when the task has no groups and stays unchanged when planTask is null.
     */
    private void makestepFromTrainingItem(TrainPlanJoinedInfo planTask){
        if(planTask == null){
            return;
        }
        curSteps = new ArrayList<>();
        List<TrainGroup> groups = planTask.getTraining_groups();
        if(groups == null){
            return;
        }

        for(int i = 0;i<groups.size();i++){
            TrainGroup group = groups.get(i);
            if(group != null){
                int repeat = group.getRepeat();
                for(int j = 0;j<repeat;j++){
                    for(int k = 0;k<group.getItems().size();k++){
                        TrainingStep step = convertFromItemToStep(group.getItems().get(k));
                        // Type 2 marks steps of a task card and 0 those of a plan day;
                        // generateStepData reads it from the first step to know which table to
                        // reload mPlanTask from.
                        if(planTask instanceof TrainPlanDailyInfo){
                            step.setType(2);
                        }else{
                            step.setType(0);
                        }
                        // The owning task's database id is kept so the task can be found again
                        // when steps are restored.
                        step.setTrainPlanDBID(planTask.getDBID());
                        curSteps.add(step);
                    }

                }
            }
        }
    }

    /**
     * Copies the ids of the optional pace type, mode, comment and unit, leaving the step's own
     * value where the item has none; the training amount is always copied.
     */
    private TrainingStep convertFromItemToStep(TrainItem item){
        TrainingStep step = new TrainingStep();
        if(item.getPace_type()!= null){
            step.setPace_typeid(item.getPace_type().getMyid());
        }
        if(item.getMode() != null){
            step.setModeid(item.getMode().getMyid());
        }
        if(item.getComment() != null){
            step.setCommentid(item.getComment().getMyid());
        }
        step.setTraningdata(item.getTraining_data());

        if(item.getUnit() != null){
            step.setUnitid(item.getUnit().getMyid());
        }

        return step;
    }

    private void fakeSteps(){
        curSteps = new ArrayList<TrainingStep>();
        TrainingStep step = new TrainingStep();
        step.setModeid(0);
        step.setTraningdata(0.5);
        step.setUnitid(3);

        step.setPace_typeid(3);

        TrainingStep step1 = new TrainingStep();
        step1.setModeid(2);
        step1.setPace_typeid(4);
        step1.setTraningdata(120);
        step1.setUnitid(6);

        curSteps.add(step);
        curSteps.add(step1);
    }

    /**
     * Steps already in the TrainingStep table mean a workout to resume; only when the table is
     * empty are new steps built from mPlanTask, or from today's plan day if none was set.
     */
    private void generateStepData(){
        curSteps = DataSupport.findAll(TrainingStep.class);
        Logger.debug("dsfs8","find step from db " + curSteps.size());
        if(curSteps == null || curSteps.size() == 0){
            if(mPlanTask == null) {
                //查今天的训练计划
                mPlanTask = getTodayTrainPlan();
            }
            // A task card is saved first and steps are built only in the callback, so the getDBID
            // read in makestepFromTrainingItem comes from the saved row.
            if(mPlanTask instanceof TrainPlanDailyInfo){
                //是任务单,需要及时保存到数据库
                mPlanTask.saveAsync().listen(new SaveCallback() {
                    @Override
                    public void onFinish(boolean success) {
                        generateStepDataEx();
                    }
                });
            }else {
                generateStepDataEx();
            }
        }else{
            //判断是否最后一步已经完成了
            if(curSteps.get(curSteps.size()- 1).isdone()){
                // A done last step means the whole restored workout was finished, so alldone is
                // set and the completion is tracked.
                alldone = true;
                trackAction();
            }
            //获取到上级的trainplanInfo
            TrainingStep firstStep = curSteps.get(0);
            // The first step carries the owning task's type and id, used to reload mPlanTask from
            // the task-card or plan-day table; only the task-card case posts ResumeSportDataEvent.
            if(firstStep.getType() == 2){
                mPlanTask = DataSupport.find(TrainPlanDailyInfo.class,firstStep.getTrainPlanInfoID());
                EventBus.getDefault().post(new ResumeSportDataEvent());
            }else{
                mPlanTask = DataSupport.find(TrainPlanJoinedInfo.class,firstStep.getTrainPlanInfoID());
            }
        }
    }

    /**
     * Builds steps from mPlanTask and stores them asynchronously; curSteps is usable in memory
     * before the save finishes.
     */
    private void generateStepDataEx(){
        makestepFromTrainingItem(mPlanTask);
        if(curSteps != null) {
            DataSupport.saveAllAsync(curSteps).listen(new SaveCallback() {
                @Override
                public void onFinish(boolean success) {
                    Logger.debug("dsfs8","save all async ok" + curSteps.size());
                }
            });
        }
    }

    /**
     * 获取当前训练步骤的单位类型
     * @return 0 - 距离 1 - 时间
     */
    public int getUnitType(){
        // Unit ids 0 and 1 count as distance and give 0; any higher id gives 1.
        if(curStep!= null){
            if(curStep.getUnitid() <= 1){
                lastunittype = 0;
            }else{
                lastunittype = 1;
            }
        }
        return lastunittype;
    }

    /**
     * Static texts for the current and next step, rebuilt by generateStepDesc each time curStep
     * changes.
     */
    public static String curstepdesc = "";
    public static String nextstepdesc = "";

    /**
     * 生成当前step与下一个的描述信息
     */
    private void generateStepDesc(){
        // nextstepdesc is cleared first so it stays empty for the last step; with three steps and
        // curStep at index 1 the next text comes from index 2, while at index 2 it remains empty.
        nextstepdesc = "";
        if(curSteps == null){
            return;
        }
        curstepdesc = getDescFromStep(curStep);

        int index = curSteps.indexOf(curStep);
        if(index < curSteps.size() - 1){
            nextstepdesc = getDescFromStep(curSteps.get(index + 1));
        }
    }

    /**
     * Builds the text as mode label, amount with unit, a dash and pace label; an unknown mode or
     * pace id adds nothing in its place.
     */
    private String getDescFromStep(TrainingStep step){


        StringBuilder description = new StringBuilder();
        if(step == null){
            return "";
        }


        //制定描述信息

        int mode = step.getModeid();
        switch (mode) {
            case 0:
                description.append(warmup);
                break;
            case 1:
                description.append(run);
                break;
            case 2:
                description.append(walk);
                break;

            default:
                break;
        }
        // Distance units divide the target value by 1000, so a covertTargetValue of 5000 gives 5
        // with the kilometre label, converted and shown with the mile label when the unit
        // preference is 1.
        if(step.getUnitid() <= 1){
            description.append(" ");
            float data = (float)(step.covertTargetValue() / 1000.0);
            String unit = kmunit;
            if(CommonUtil.getUnitPreference(MyApplication.getInstance()) == 1){
                data = Constans.kmToMiles(data);
                unit = mileunit;
            }

            description.append(CommonUtil.formatDecimalHashPattern(data) + unit);
            description.append(" ");
        }else {
            description.append(" ");
            description.append(CommonUtil.formatDecimalHashPattern((float) step.getTraningdata()));
            description.append(" ");
            switch (step.getUnitid()) {
                case 0:
                    description.append(kilometers);
                    break;
                case 1:
                    description.append(miles);
                    break;
                case 2:
                    // Plural is chosen from the truncated amount, so 1.5 prints the singular
                    // minute label and 2 prints the plural.
                    if((int)step.getTraningdata() > 1){
                        description.append(minutes);
                    }else {
                        description.append(minute);
                    }
                    break;
                case 3:
                    description.append(seconds);
                    break;
                default:
                    break;
            }
        }
        description.append("-");
        switch (step.getPace_typeid()){
            case 2:
                description.append(steady);
                break;
            case 4:
                description.append(easy);
                break;
            case 3:
                description.append(racing);
                break;
            case 1:
                description.append(slow);
                break;
            case 0:
                description.append(fast);
                break;

            default:
                break;
        }


        return description.toString();
    }



    /**
     * Must run before advProgress, which works only on the steps this loads or builds.
     */
    public void initTrainingData(){
        generateStepData();
    }

    /**
     * 不做排除指导日期的判断
     */
    public TrainPlanJoinedInfo getTodayTrainPlan() {
        if(mTrainPlan == null){
            return null;
        }

        Date cur = new Date();
        // tpl_info is preferred and tpl_joined_works is used only when it is null; the first entry
        // with zero days between now and its date is returned, or null if none matches.
        List<TrainPlanJoinedInfo> lst = mTrainPlan.getTpl_info();
        if(lst == null){
            lst = mTrainPlan.getTpl_joined_works();
        }
        if(lst == null){
            return null;
        }
        TrainPlanJoinedInfo todayInfo = null;

        for(TrainPlanJoinedInfo info : lst){
            long day = DateUtils.getDaysBetween(cur,info.getDateTime());
            if(day == 0){
                todayInfo = info;
                break;
            }
        }
        return todayInfo;
    }

    /**
     * Returns the first entry of tpl_info when it is non-empty, otherwise the first of
     * tpl_joined_works, otherwise null; tpl_info wins because it is checked second and overwrites.
     */
    public TrainPlanJoinedInfo getFirstTrainDay(){
        if(mTrainPlan == null){
            return null;
        }

        TrainPlanJoinedInfo info = null;
        if(mTrainPlan.getTpl_joined_works() != null && mTrainPlan.getTpl_joined_works().size() > 0){
            info = mTrainPlan.getTpl_joined_works().get(0);
        }

        if(mTrainPlan.getTpl_info() != null && mTrainPlan.getTpl_info().size() > 0){
            info = mTrainPlan.getTpl_info().get(0);
        }


        return info;
    }

    /**
     * Same order of preference as getFirstTrainDay, taking the last entry of each list.
     */
    public TrainPlanJoinedInfo getLastTrainDay(){
        if(mTrainPlan == null){
            return null;
        }

        TrainPlanJoinedInfo info = null;
        if(mTrainPlan.getTpl_joined_works() != null){
            int totalcount = mTrainPlan.getTpl_joined_works().size();
            if(totalcount > 0){
                info = mTrainPlan.getTpl_joined_works().get(totalcount - 1);
            }
        }

        if(mTrainPlan.getTpl_info() != null){
            int totalcount = mTrainPlan.getTpl_info().size();
            if(totalcount > 0){
                info = mTrainPlan.getTpl_info().get(totalcount - 1);
            }
        }


        return info;
    }

    public boolean currentIsDailyTask(){
        return (mPlanTask instanceof TrainPlanDailyInfo);
    }

    public List<TrainingStep> getAllSteps(){
        return curSteps;
    }

    /**
     * 获取当前的训练步骤
     */
    public TrainingStep getCurTrainingStep(){
        // The current step is the first one not done, so finished steps are skipped on resume;
        // null means no steps or all done.
        if(curSteps == null){
            return null;
        }

        for(int i = 0;i<curSteps.size();i++){
            TrainingStep step = curSteps.get(i);
            if(!step.isdone()){
                return step;
            }
        }
        //全部都完成了
        return null;
    }

    /**
     * 获取当前的练习进度情况,百分比的值
     */
    public int getProgress(){
        // Reports the current step's own percent; 0 before the first advProgress call has picked a
        // step.
        if(alldone){
            return 100;
        }
        if(curStep != null){
            return curStep.getPercent();
        }
        return 0;
    }


    /**
     * 增加进度,距离与运动时间
     */
    public boolean advProgress(int sumDistance, long time){

        // Returns true when the current step changed, whether a first step was picked, a step
        // finished or the workout finished, so the caller can refresh; once alldone it only makes
        // sure curstepdesc is set and returns false.
        if(alldone){
            generateLastDesc();
            return false;
        }

        boolean istep = false; //状态是否变更了,对于显示屏幕有影响
        boolean shouldsave = false;

        // The first call picks the first undone step and marks it to be saved after it takes its
        // first progress, even if it is not done yet.
        if(curStep == null){
            curStep = getCurTrainingStep();

            if(curStep == null){
                //已经全部做完了
                return  false;
            }

            generateStepDesc();
            shouldsave = true;
            istep = true;
        }

        // sumDistance and time are passed unchanged to the step's own advProgress, which decides
        // when the step is done.
        curStep.advProgress(sumDistance,time);

        if(shouldsave){
            curStep.saveOrUpdate("id=?",""+curStep.getTsid());
        }
        //判断是否已经完成了当前的step
        if(curStep.isdone()){
            // A finished step is saved, then the next undone step receives the same values once so
            // it starts from them; after the last step the results are saved and uploaded and true
            // is returned.
            istep = true;
            curStep.saveOrUpdate("id=?",""+curStep.getTsid());
            curStep = getCurTrainingStep();

            //已经完成全部的了
            if(curStep == null){
                alldone = true;
                nextstepdesc = "";
                saveTrainResults();
                return true;
            }
            generateStepDesc();
            //在下一步继续推动一次
            curStep.advProgress(sumDistance,time);
            curStep.saveOrUpdate("id=?",""+curStep.getTsid());
            Logger.debug("dsfs8","save step "+ curStep.getTsid());
        }

        Logger.debug("dsfs8","adv progress sumDistance " + sumDistance + " time " +time);
        Logger.debug("dsfs8","cur tranning progress " + getProgress());

        return istep;
    }


    /**
     * 保存训练的结果.
     */
    private void saveTrainResults(){
        // Marks the task done with state 1 and uploads it; task cards are matched by taskID and
        // plan days by database id, and only plan days post UserEvent 2021.
        if(mPlanTask == null){
            return;
        }

        if(mPlanTask instanceof TrainPlanDailyInfo){
            if(mPlanTask != null){
                mPlanTask.setState(1);
                ((TrainPlanDailyInfo)mPlanTask).saveOrUpdate("taskID=?",""+((TrainPlanDailyInfo)mPlanTask).getTaskID());
            }

            completeDailyTask((TrainPlanDailyInfo)mPlanTask);

        }else{
            if(mPlanTask != null){
                mPlanTask.setState(1);
                mPlanTask.saveOrUpdate("id=?",""+mPlanTask.getDBID());
            }

            completeJoinInfo(mPlanTask);
            EventBus.getDefault().post(new UserEvent(2021));
        }
    }

    /**
     * 统计训练完成事件
     */
    private void trackAction(){
        // Nothing is sent when there is no flavor proxy or analytics service.
        if(FlavorsProxy.getInstance() == null){
            return;
        }
        IAnalyticsService service = FlavorsProxy.getInstance().getAnalyticsService();
        if(service != null){
            service.sendEvent("训练", "完成训练");
        }
    }

    /**
     * Fills curstepdesc with the last step's text when it is empty, so a finished workout still
     * shows a description.
     */
    private void generateLastDesc(){
        if(TextUtils.isEmpty(curstepdesc)){
            if(curSteps == null || curSteps.size() == 0){
                return;
            }
            curstepdesc = getDescFromStep(curSteps.get(curSteps.size() - 1));
        }
    }

    public void clearCacheTask(){
        mCacheCurrentTask = null;
    }

    /**
     * Ends the current workout in memory but keeps the plan and mCacheCurrentTask; stored
     * TrainingStep rows are left as they are.
     */
    public void clearTaskData(){
        mPlanTask = null;
        curSteps = null;
        curStep = null;
        alldone = false;
    }

    public boolean isALLDone(){
        return alldone;
    }

    public boolean isTodayTraining(){
        // True only when today's plan day is the same object as the current task; a task card, or
        // a separate object for the same day, never matches.
        return getTodayTrainPlan() != null && getTodayTrainPlan() == getCurrentPlanTask();
    }

    public boolean isTrainPlanOverdule(){
        TrainPlanJoinedInfo last = getLastTrainDay();
        if(last == null){
            return false;
        }

        if(mTrainPlan == null){
            return false;
        }
        Date cur = DateUtils.currentDate();
        // Overdue means DateUtils.isAfterDay holds for the last day against today and the plan's
        // completed percent is below 100; no plan or no days gives false.
        return DateUtils.isAfterDay(last.getDateTime(),cur) && mTrainPlan.getCompletedPercent() < 100;
    }

    public boolean isTrainPlanStarted(){
        TrainPlanJoinedInfo first = getFirstTrainDay();
        if( first == null){
            return  false;
        }
        Date now = DateUtils.currentDate();
        Date startday = first.getDateTime();
        // Started from the first day's date onward, compared with the current date; no first day
        // gives false.
        return !now.before(startday);
    }


    /**
     * 完成当前训练任务单上传到后台
     */
    private void completeDailyTask(final TrainPlanDailyInfo dayinfo){
        // Uploads a finished task card by taskID; on success the local row is deleted and
        // TaskCardEvent 2 is posted, while a transport error keeps the row for the retry in
        // checkUnUploadTaskCard.
        TrainPlanNetManager.completeTrainPlan(MyApplication.getInstance(), dayinfo.getTaskID(), new RespCallback<TaskCardPlanCompleteBean>() {
            @Override
            public void onSuccess(String url, TaskCardPlanCompleteBean data, String msg) {
                dayinfo.delete();
                try {
                    EventBus.getDefault().post(new TaskCardEvent(2, dayinfo.getTaskID()));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onDataError(String url, Object res, String msg) {
                try{
                    // The error payload is read as a Double status: 1401 deletes the row and posts
                    // the same event as success, 1402 and 1403 only delete it, and other values
                    // keep it for retry; a payload of another type throws and is caught.
                    Double status = (Double) res;
                    if(status == 1401){
                        dayinfo.delete();
                        EventBus.getDefault().post(new TaskCardEvent(2, dayinfo.getTaskID()));
                    }else if(status == 1402 || status == 1403){
                        dayinfo.delete();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(RetrofitError error) {
            }
        });
    }

    /**
     * 根据条目的信息来上传信息,服务器计算
     * @param dayinfo
     */
    private void completeJoinInfo(final TrainPlanJoinedInfo dayinfo) {
        // Plan days are uploaded with the plan id, day index, date and state, and nothing is sent
        // when no plan is loaded; pending dates in preferences are refreshed first.
        TrainPlanInfo planInfo = mTrainPlan;
        if(dayinfo == null){
            return;
        }
        saveTrainPlanDay();

        Logger.debug("dsfs8",     "开始上传 " +dayinfo.getDate());
        if (planInfo != null) {
            TrainPlanNetManager.completeTrainPlan(MyApplication.getInstance(), planInfo.getPlanid(), dayinfo.getDay_idx(), dayinfo.getDate(),dayinfo.getState() , new RespCallback<TrainPlanCompleteInfo>() {
                @Override
                public void onSuccess(String url, TrainPlanCompleteInfo data, String msg) {

                    handlePlanMedalInfo(data);
                    Logger.debug("dsfs8",    "上传 ok  " +dayinfo.getDate());
                    // eagerFind is called before the flag is set, and the row is saved by its
                    // database id, so checkUnUploadJoins no longer finds it.
                    dayinfo.eagerFind();
                    dayinfo.setIsuploaded(1);

                    dayinfo.saveOrUpdate("id = ?","" + dayinfo.getDBID());
                }

                @Override
                public void onDataError(String url, Object resp, String msg) {
                    Logger.debug("dsfs8",    "onDataError  " +dayinfo.getDate());
                }

                @Override
                public void onError(RetrofitError error) {
                    Logger.debug("dsfs8",    "上传onError  " +dayinfo.getDate());
                }
            });
        }
    }

    private void handlePlanMedalInfo(TrainPlanCompleteInfo info){
        // A medal is stored and the preference flag set only when the completion value is at least
        // 80 and a medal came back; 79 with a medal, or 95 without one, stores nothing.
        if(info.complete_val >= 80 && info.hasTrainPlanMedal()){
            info.medal_info.save();
            SharePreUtil instance = SharePreUtil.getInstance(null);

            instance.setShowTrainPlanMedal(true);
        }
    }

    /**
     * 保存还没完成的训练计划的日期
     */
    private void saveTrainPlanDay(){

        // Uses tpl_info, or tpl_joined_works when that is null, and joins with commas the dates of
        // entries with day_idx above 0 and state 0; two such entries give their two dates
        // separated by one comma, and none gives an empty string that is still saved.
        if(mTrainPlan == null){
            return;
        }

        List<TrainPlanJoinedInfo> tplist = null;
        if(mTrainPlan.getTpl_info() == null){
            tplist = mTrainPlan.getTpl_joined_works();
        }else{
            tplist = mTrainPlan.getTpl_info();
        }
        if(tplist == null){
            return;
        }
        StringBuilder builder = new StringBuilder();
        for(int i = 0;i<tplist.size();i++){
            TrainPlanJoinedInfo info = tplist.get(i);
            if(info.getDay_idx() > 0 && info.getState() == 0){
                if(builder.length() > 0){
                    builder.append(',');
                }
                builder.append(info.getDate());
            }
        }
        String result = builder.toString();
        Logger.debug("trainplan",result);
        SharePreUtil.getInstance(MyApplication.getInstance()).setTPScheduleTime(result);
    }

    /**
     * 获取下一个训练计划
     * @param curPlanTask
     * @return 空者表示已经是最后一个了.
     */
    public static TrainPlanJoinedInfo getNextInfo(TrainPlanJoinedInfo curPlanTask){

        // Queries plan-day rows whose id is above the given task's database id and whose day_idx
        // is above 0, and returns the first row found, or null when there is none.
        List<TrainPlanJoinedInfo> nextlist = DataSupport.where("id > ? and day_idx > 0", "" + curPlanTask.getDBID()).find(TrainPlanJoinedInfo.class);
        if(nextlist != null && nextlist.size() > 0){
            return nextlist.get(0);
        }

        return null;
    }

    /**
     * 获取训练计划中的日期数据
     */
    public static String getDateFromJoin(TrainPlanJoinedInfo info){
        if(info == null){
            return "";
        }
        if(TextUtils.isEmpty(info.getDate())){
            return "";
        }

        Date date = info.getDateTime();
        // The pattern comes from a string resource, so the output follows the app's localized
        // format; an empty date has already returned an empty string before this point.
        final SimpleDateFormat format = new SimpleDateFormat(MyApplication.getInstance().getString(R.string.nextplandateformat));
        return format.format(date);

    }
}
