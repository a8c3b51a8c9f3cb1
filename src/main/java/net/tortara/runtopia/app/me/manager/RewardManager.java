/*
 * Wraps the reward HTTP API for the "me" screens. Each public request method checks connectivity,
 * calls one RewardApi request, and forwards the parsed result to the listener last registered
 * through the matching setter. A single shared instance holds one listener slot per request kind,
 * so a screen must register its listener before it calls the request method, and a later
 * registration replaces the earlier one. Reward logs and the account record are also stored with
 * LitePal, so screens can show saved data through loadLogsFromDb and loadAccountFromDb without a
 * network round trip. Every request except loadRewardLogs returns silently when offline.
 */
package net.tortara.runtopia.app.me.manager;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.reward.RewardApi;
import net.tortara.runtopia.lib.model.reward.MRewardAct;
import net.tortara.runtopia.lib.model.reward.MRewardInfo;
import net.tortara.runtopia.lib.model.reward.MRewardInvitedLogObj;
import net.tortara.runtopia.lib.model.reward.MRewardLog;
import net.tortara.runtopia.lib.model.reward.MRewardWithdraw;
import net.tortara.runtopia.lib.model.reward.RewardCompleteBean;
import net.tortara.runtopia.lib.model.reward.WithdrawPhone;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class RewardManager {

    private static final String logTag = RewardManager.class.getCanonicalName();
    /**
     * Created lazily and shared. Every listener field below lives as long as this object, so a
     * registered listener stays referenced until a setter replaces it.
     */
    private static RewardManager instance;
    /**
     * Each slot holds at most one listener. The response handlers check it for null before calling
     * it, so a request made with no listener still runs, and only its side effects (toasts,
     * caching) happen.
     */
    private OnRewardLogCallBack logCallBack;
    private OnRewardInviteLogCallBack inviteLogCallBack;
    private OnRewardInviteCodeCallBack inviteCodeCallBack;
    private OnRewardUseCodeCallBack useCodeCallBack;
    private OnRewardCompleteActCallBack completeActCallBack;
    private OnRewardJoinActCallBack joinActCallBack;
    private OnRewardActCallBack actCallBack;
    private OnRewardAccountCallBack accountCallBack;
    //奖励明细页，分页查询，page从1开始
    private int page = 1;
    private OnWithdrawVerifyCodeCallBack withdrawVerifyCodeCallBack;
    private OnWithdrawApplyCallBack withdrawApplyCallBack;

    /**
     * The context argument is not stored, so the instance keeps no Android context of its own.
     */
    public RewardManager(Context c) {

    }

    /**
     * The first call builds the instance with the application context; later calls return that
     * same object.
     */
    public static RewardManager getInstance(){
        if(instance == null){
            instance = new RewardManager(MyApplication.getInstance());
        }
        return instance;
    }

    //请求提现验证码
    public void requestWithdrawVerifyCode(Context context, int withdraw_actid, String withdraw_account, int amount){
        // When offline, the method returns without contacting the server or notifying the
        // listener.
        if(NetUtil.isNetworkConnected(context)){
            RewardApi.requestWithdrawVerifyCode(withdraw_actid, withdraw_account, amount, new RespCallback<WithdrawPhone>() {
                @Override
                public void onSuccess(String requestType, WithdrawPhone withdrawPhone, String desc) {
                    // Only the phone number from the response is handed on, not the whole response
                    // object.
                    String phone = withdrawPhone.getPhone();
                    if(withdrawVerifyCodeCallBack!= null){
                        withdrawVerifyCodeCallBack.onWVerifyCodeSuccess(phone);
                    }
                }

                @Override
                public void onDataError(String requestType, Object o, String desc) {
                    // A data error is both toasted with the server's message and forwarded to the
                    // listener, while a transport failure below only shows the generic network
                    // toast.
                    ToastUtils.showToastText(context.getApplicationContext(),desc);
                    if(withdrawVerifyCodeCallBack!= null){
                        withdrawVerifyCodeCallBack.onWVerifyCodeDateError(desc);
                    }
                }

                @Override
                public void onError(RetrofitError retrofitError) {
                    ToastUtils.showResourceToast(context.getApplicationContext(),R.string.Network_anomaly);
                }
            });
        }
    }

    public void setWithdrawVerifyCodeCallBack(OnWithdrawVerifyCodeCallBack withdrawVerifyCodeCallBack) {
        this.withdrawVerifyCodeCallBack = withdrawVerifyCodeCallBack;
    }

    public interface OnWithdrawVerifyCodeCallBack{
        void onWVerifyCodeSuccess(String phone);
        void onWVerifyCodeDateError(String err);
    }

    // 申请提现
    public void applyWithdraw(Context context, int withdraw_actid, String withdraw_account, int amount, String verifycode){
        // Unlike the verify-code request, only success reaches the listener here; data and network
        // errors appear as toasts alone.
        if(NetUtil.isNetworkConnected(context)){
            RewardApi.applyWithdraw(withdraw_actid, withdraw_account, amount, verifycode, new RespCallback<MRewardWithdraw>() {
                @Override
                public void onSuccess(String requestType, MRewardWithdraw mRewardWithdraw, String desc) {
                    if(withdrawApplyCallBack!= null){
                        withdrawApplyCallBack.onWApplySuccess(mRewardWithdraw);
                    }
                }

                @Override
                public void onDataError(String requestType, Object o, String desc) {
                    ToastUtils.showToastText(context.getApplicationContext(),desc);
                }

                @Override
                public void onError(RetrofitError retrofitError) {
                    ToastUtils.showResourceToast(context.getApplicationContext(),R.string.Network_anomaly);
                }
            });
        }
    }

    public interface OnWithdrawApplyCallBack{
        void onWApplySuccess(MRewardWithdraw mRewardWithdraw);
    }

    public void setWithdrawApplyCallBack(OnWithdrawApplyCallBack withdrawApplyCallBack) {
        this.withdrawApplyCallBack = withdrawApplyCallBack;
    }

    public void setLogCallBack(OnRewardLogCallBack logCallBack) {
        this.logCallBack = logCallBack;
    }

    //查询奖励明细
    public void loadRewardLogs(final Context context, final boolean isLoadMore, int limit){
        if(NetUtil.isNetworkConnected(context)){
            // A refresh (isLoadMore false) restarts paging at page 1. A load-more keeps the
            // current value, which already points at the next unread page.
            if(!isLoadMore){
                page = 1;
            }
            RewardApi.fetchRewardLogs(page, limit, new RespCallback<List<MRewardLog>>() {
                @Override
                public void onSuccess(String requestType, List<MRewardLog> logs, String desc) {
                    // The page advances only after a successful response, so a failed request
                    // leaves it unchanged and a retry asks for the same page. Example: a refresh
                    // fetches page 1 and sets page to 2; the next load-more fetches page 2 and
                    // sets it to 3.
                    page++;
                    // Only a refreshed first page is stored, so the saved logs mirror the latest
                    // first page rather than everything loaded so far.
                    if(!isLoadMore){
                        cacheLogs(logs);
                    }
                    if(logCallBack!= null){
                        logCallBack.onRLogSuccess(isLoadMore, logs);
                    }
                }

                @Override
                public void onDataError(String requestType, Object o, String desc) {
                    if(logCallBack!= null){
                        logCallBack.onRLogFailDataErr(desc);
                    }
                }

                @Override
                public void onError(RetrofitError retrofitError) {
                    if(logCallBack!= null){
                        // Uses the error's own message when the error and its message are both
                        // non-null, otherwise the generic net_error string.
                        logCallBack.onRLogFailNetErr(retrofitError != null && retrofitError.getMessage() != null ? retrofitError.getMessage() : context.getString(R.string.net_error));
                    }
                }
            });
        }else {
            // Unlike the other requests in this class, this one tells its listener when there is
            // no network, using the network-failure method and the no_net text.
            if(logCallBack != null){
                logCallBack.onRLogFailNetErr(context.getString(R.string.no_net));
            }
        }
    }

    /**
     * Every stored log is deleted before inserting, so an empty or null list leaves the table
     * empty instead of keeping old rows.
     */
    private void replaceLogsInDb(List<MRewardLog> logs){
        DataSupport.deleteAll(MRewardLog.class);
        if(!CommonUtil.isListEmpty(logs)){
            for(MRewardLog mRewardLog : logs){
                mRewardLog.save();
            }
        }
    }

    //刷新第一页时清空本地缓存的明细
    private void cacheLogs(List<MRewardLog> logs){
        replaceLogsInDb(logs);
    }

    /**
     * Delivers all saved logs through the one-argument onRLogSuccess, which lets the listener tell
     * saved data apart from a freshly fetched page.
     */
    public void loadLogsFromDb(){
        List<MRewardLog> logs = DataSupport.findAll(MRewardLog.class);
        if(logCallBack != null){
            logCallBack.onRLogSuccess(logs);
        }
    }

    /**
     * The two-argument onRLogSuccess carries a network page and its load-more flag; the
     * one-argument overload carries the logs read from the database.
     */
    public interface OnRewardLogCallBack{
        void onRLogSuccess(boolean isLoadMore, List<MRewardLog> logs);
        void onRLogSuccess(List<MRewardLog> logs);
        void onRLogFailDataErr(String err);
        void onRLogFailNetErr(String err);
    }



    //查询邀请记录
    public void fetchInvitedLog(Context context){
        if(NetUtil.isNetworkConnected(context)){
            RewardApi.fetchRewardInviteLogs(new RespCallback<MRewardInvitedLogObj>() {
                @Override
                public void onSuccess(String requestType, MRewardInvitedLogObj obj, String desc) {
                    // A null body is dropped. Data and network errors have empty handlers, so the
                    // listener only ever hears about success.
                    if(inviteLogCallBack != null && obj != null){
                        inviteLogCallBack.onRILogSuccess(obj);
                    }
                }

                @Override
                public void onDataError(String requestType, Object o, String desc) {

                }

                @Override
                public void onError(RetrofitError retrofitError) {

                }
            });
        }
    }

    public interface OnRewardInviteLogCallBack{
        void onRILogSuccess(MRewardInvitedLogObj log);
    }

    public void setInviteLogCallBack(OnRewardInviteLogCallBack inviteLogCallBack) {
        this.inviteLogCallBack = inviteLogCallBack;
    }

    //获取我的邀请码
    public void fetchInviteCode(final Context context){
        // The context must be a BaseCompatActivity, because it is cast here to show the progress
        // dialog and cast again in each handler to dismiss it; any other context throws
        // ClassCastException.
        if(NetUtil.isNetworkConnected(context)){
            ((BaseCompatActivity)context).showProgreessDialog("Get invite code", true);
            RewardApi.fetchRewardInviteCode(new RespCallback<String>() {
                                                @Override
                                                public void onSuccess(String requestType, String invitecode, String desc) {
                                                    ((BaseCompatActivity) context).dismissProgressDialog();
                                                    Logger.error("getRewardInviteCode  onSuccess",invitecode);
                                                    if (inviteCodeCallBack != null) {
                                                        inviteCodeCallBack.onRICodeSuccess(invitecode);
                                                    }
                                                }

                                                @Override
                                                public void onDataError(String requestType, Object o, String desc) {
                                                    ((BaseCompatActivity) context).dismissProgressDialog();
                                                    if(desc!= null) {
                                                        Logger.error("getRewardInviteCode  onDataError>>>", desc);
                                                        ToastUtils.showToastText(context, desc);
                                                    }
                                                }

                                                @Override
                                                public void onError(RetrofitError retrofitError) {
                                                    ((BaseCompatActivity) context).dismissProgressDialog();
                                                    // A null error shows nothing. An error with a
                                                    // localized message shows the generic network toast,
                                                    // and one without a message shows the invite-code
                                                    // failure text.
                                                    if (retrofitError != null) {
                                                        if (retrofitError.getLocalizedMessage() != null) {
                                                            ToastUtils.showResourceToast(context, R.string.Network_anomaly);
                                                        } else {
                                                            ToastUtils.showToastText(context, context.getString(R.string.invite_code_fail_tips));
                                                        }
                                                    }
                                                }
                                            }

            );
        }
    }

    public interface OnRewardInviteCodeCallBack {
        void onRICodeSuccess(String code);
    }

    public void setInviteCodeCallBack(OnRewardInviteCodeCallBack inviteCodeCallBack) {
        this.inviteCodeCallBack = inviteCodeCallBack;
    }

    //save account to local database
    public void saveAccountToDb(MRewardInfo account) {
        // A null account is ignored and no event is posted.
        if(account != null){
            // The table is kept to a single account row: if a row is already stored it is updated
            // in place, otherwise the new account is inserted.
            MRewardInfo localAccount = loadAccountFromDb();
            Logger.error(logTag, "saveRewardAccountToDB>>>>>"+(localAccount!=null? localAccount.toString():"NONE"));
            if(localAccount!=null){
                ContentValues values = new ContentValues();
                values.put("account_id", account.getAccount_id());
                values.put("balance", account.getBalance());
                values.put("currency", account.getCurrency());
                values.put("can_use_invitecode", account.getCan_use_invitecode());
                values.put("withdraw_amount", account.getWithdraw_amount());
                values.put("invite_desc", account.getInvite_desc());
                values.put("withdraw_desc", account.getWithdraw_desc());
                // Rows are matched by the stored account's id, not the new one's, and account_id
                // is among the values written. A different server account therefore overwrites the
                // old row and its id instead of adding a second row.
                DataSupport.updateAll(MRewardInfo.class, values, "account_id = ?", String.valueOf(localAccount.getAccount_id()));
                Logger.error(logTag, "saveRewardAccountToDB>>>>>localAccount!=NULL" + account.getBalance());
            }else{
                account.save();
                Logger.error(logTag, "saveRewardAccountToDB>>>>>localAccount= =NULL   SAVE");
            }
            Logger.error(logTag, "saveRewardAccountToDB>>>>>"+account.getBalance());
            // Posted on both the update path and the insert path, after the database write, so
            // subscribers are notified once for each saved account.
            EventBus.getDefault().post(new UserEvent(21));
        }
    }

    //record load from DB
    public MRewardInfo loadAccountFromDb(){
        // findFirst returns the first stored row, or null when the table is empty, which
        // saveAccountToDb treats as the insert case.
        MRewardInfo account = DataSupport.findFirst(MRewardInfo.class);
        if(account != null){
            Logger.debug("RewardAccount", "数据库中查出的用户：" + account.getAccount_id());
        }
        return account;
    }

    public void fetchAccount(final Context context, final Class cls){
        if(NetUtil.isNetworkConnected(context)){
            RewardApi.fetchRewardInfo(new RespCallback<MRewardInfo>() {
                                          @Override
                                          public void onSuccess(String requestType, MRewardInfo account, String desc) {
                                              // A null body neither saves nor notifies. The
                                              // account is written to the database before the
                                              // listener runs, so reads through loadAccountFromDb
                                              // inside the listener already see the new values.
                                              if(account != null){
                                                  //save the result
                                                  saveAccountToDb(account);
                                                  if(accountCallBack != null){
                                                      accountCallBack.onRAccountSuccess(account);
                                                  }
                                              }
                                          }

                                          @Override
                                          public void onDataError(String requestType, Object o, String desc) {
                                              ToastUtils.showToastText(context.getApplicationContext(),desc);
                                          }

                                          @Override
                                          public void onError(RetrofitError retrofitError) {
                                              ToastUtils.showResourceToast(context.getApplicationContext(),R.string.Network_anomaly);
                                          }
                                      }
            );
        }
    }

    public interface OnRewardAccountCallBack{
        void onRAccountSuccess(MRewardInfo account);
    }

    public void setAccountCallBack(OnRewardAccountCallBack accountCallBack) {
        this.accountCallBack = accountCallBack;
    }

    //获取奖励中心的活动列表
    public void fetchActList(final Context context){
        if(NetUtil.isNetworkConnected(context)){
            RewardApi.getRewardActs(
                    new RespCallback<List<MRewardAct>>() {
                                                @Override
                                                public void onSuccess(String requestType, List<MRewardAct> actList, String desc) {
                                                    // The list is passed on, even when null, only if a
                                                    // listener is set, and the size is logged only in
                                                    // that case. Both error handlers only log and show
                                                    // no toast.
                                                    if(actCallBack!= null){
                                                        actCallBack.onRActListSuccess(actList);
                                                        if(actList != null) {
                                                            Logger.error("getRewardActList===", ""+actList.size());
                                                        }
                                                        else {
                                                            Logger.error("getRewardActList===", "actList=null");
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onDataError(String requestType, Object o, String desc) {
                                                    Logger.error("getRewardActList===onDataError",desc);

                                                }

                                                @Override
                                                public void onError(RetrofitError retrofitError) {
                                                    Logger.error("getRewardActList===error",retrofitError.getLocalizedMessage());

                                                }
                                            }
            );

        }
    }

    public interface OnRewardActCallBack{
        void onRActListSuccess(List<MRewardAct> actList);
    }

    public void setActCallBack(OnRewardActCallBack actCallBack) {
        this.actCallBack = actCallBack;
    }

    public void setJoinActCallBack(OnRewardJoinActCallBack joinActCallBack) {
        this.joinActCallBack = joinActCallBack;
    }

    //参与活动
    public void joinAct(final Context context, long actid){
        if(NetUtil.isNetworkConnected(context)){
            // Errors are toasted on the given context itself rather than its application context,
            // and transport failures use net_error instead of Network_anomaly.
            RewardApi.joinRewardActivity(actid, new RespCallback<MRewardAct>() {
                @Override
                public void onSuccess(String requestType, MRewardAct actObj, String desc) {
                    if(joinActCallBack != null){
                        joinActCallBack.onRJoinActSuccess(actObj);
                    }
                }

                @Override
                public void onDataError(String requestType, Object o, String desc) {
                    ToastUtils.showToastText(context,desc);
                }

                @Override
                public void onError(RetrofitError retrofitError) {
                    ToastUtils.showResourceToast(context,R.string.net_error);
                }
            });
        }
    }

    public interface OnRewardJoinActCallBack{
        void onRJoinActSuccess(MRewardAct actObj);
    }

    public void setCompleteActCallBack(OnRewardCompleteActCallBack completeActCallBack) {
        this.completeActCallBack = completeActCallBack;
    }

    //完成活动
    public void completeAct(final Context context, long actid){
        if(NetUtil.isNetworkConnected(context)){
            // Only success is reported; data and network errors are dropped with no toast and no
            // listener call.
            RewardApi.completeRewardActivity(actid, new RespCallback<RewardCompleteBean>() {
                @Override
                public void onSuccess(String requestType, RewardCompleteBean bean, String desc) {
                    if(completeActCallBack != null){
                        completeActCallBack.onRCompleteActSuccess(bean);
                    }
                }

                @Override
                public void onDataError(String requestType, Object o, String desc) {

                }

                @Override
                public void onError(RetrofitError retrofitError) {

                }
            });
        }
    }

    public interface OnRewardCompleteActCallBack{
        void onRCompleteActSuccess(RewardCompleteBean bean);
    }

    //使用邀请码
    public void useInviteCode(final Context context, String invitecode){
        if(NetUtil.isNetworkConnected(context)){
            RewardApi.useRewardInviteCode(invitecode, new RespCallback<Integer>() {
                @Override
                public void onSuccess(String requestType, Integer code, String desc) {
                    if(useCodeCallBack!= null){
                        // The boxed Integer result is unboxed into the listener's int parameter.
                        useCodeCallBack.onRUseCodeSuccess(code);
                    }
                }

                @Override
                public void onDataError(String requestType, Object o, String desc) {
                    ToastUtils.showToastText(context.getApplicationContext(),desc);
                }

                @Override
                public void onError(RetrofitError retrofitError) {
                    ToastUtils.showResourceToast(context.getApplicationContext(),R.string.Network_anomaly);
                }
            });
        }
    }

    public void setUseCodeCallBack(OnRewardUseCodeCallBack useCodeCallBack) {
        this.useCodeCallBack = useCodeCallBack;
    }

    public interface OnRewardUseCodeCallBack {
        void onRUseCodeSuccess(int code);
    }
}
