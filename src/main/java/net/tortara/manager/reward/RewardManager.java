/*
 * Manages the user's reward account: it fetches account info, reward logs, invite logs, invite
 * codes and activity lists from the server, redeems codes, joins and completes activities, and
 * runs a two-step withdrawal of requesting a verification code and then applying. Each instance
 * method that talks to the server first checks connectivity, sends a task, casts the reply to the
 * expected model and hands it to the listener stored in the matching callback field, showing
 * toasts for many failures. Account info and the first page of reward logs are also cached through
 * LitePal, and logPage carries the log paging position between calls on the shared singleton.
 */
package net.tortara.manager.reward;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.VolleyError;

import java.util.List;

import net.tortara.R;
import net.tortara.event.UserEvent;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.reward.GetRewardActivities;
import net.tortara.http.task.reward.GetRewardInfo;
import net.tortara.http.task.reward.RewardCompleteAct;
import net.tortara.http.task.reward.RewardInviteCode;
import net.tortara.http.task.reward.RewardInviteLogs;
import net.tortara.http.task.reward.RewardJoinActivity;
import net.tortara.http.task.reward.RewardLogs;
import net.tortara.http.task.reward.RewardUseCode;
import net.tortara.http.task.reward.RewardWithdrawApply;
import net.tortara.http.task.reward.RewardWithdrawVerifyCode;
import net.tortara.modle.reward.MRewardAct;
import net.tortara.modle.reward.MRewardInfo;
import net.tortara.modle.reward.MRewardInvitedLogObj;
import net.tortara.modle.reward.MRewardLog;
import net.tortara.modle.reward.MRewardWithdraw;
import net.tortara.modle.reward.RewardCompleteBean;
import net.tortara.modle.reward.WithdrawPhone;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * 奖励相关 管理类
 */
public class RewardManager {

    /**
     * Log tag used by saveRewardAccount.
     */
    private static final String TAG = RewardManager.class.getName();

    /**
     * Set lazily by getInstance; the constructor ignores its Context.
     */
    private static RewardManager instance = null;

    /**
     * This and the following callback fields each hold one listener, replaced by its setter;
     * responses read the field when they arrive, so a null field silently drops that result.
     */
    private OnRewardAccountCallBack accountCallBack;

    private OnRewardActCallBack actCallBack;

    private OnRewardJoinActCallBack joinActCallBack;

    private OnRewardCompleteActCallBack completeActCallBack;

    private OnRewardUseCodeCallBack useCodeCallBack;

    private OnRewardLogCallBack rewardLogCallBack;

    private OnRewardInviteLogCallBack inviteLogCallBack;

    private OnRewardInviteCodeCallBack inviteCodeCallBack;

    private OnWithdrawVerifyCodeCallBack withdrawVerifyCodeCallBack;

    private OnWithdrawApplyCallBack withdrawApplyCallBack;

    /**
     * Next page number for fetchRewardLogs: a fresh load resets it to 1 and each successful
     * response adds one. E.g. a fresh load asks for page 1 and leaves 2, then a loadMore call asks
     * for page 2 and leaves 3. It grows even when a page comes back empty.
     */
    public int logPage = 1;//日志分页查询页码默认为1

    /**
     * 私有构造函数
     */
    private RewardManager(Context context) {

    }

    /**
     * Lazily creates the shared instance with the application context, so every caller shares the
     * same callback fields and logPage.
     */
    public static RewardManager getInstance() {
        if (instance == null) {
            instance = new RewardManager(MyApplication.getInstance());
        }
        return instance;
    }

    /**
     * 获取奖励账户信息，结果交给传入的回调
     *
     * @param method   请求方式
     * @param context
     * @param clz
     * @param callBack
     */
    public static void fetchRewardInfo(int method, final Context context, Class clz, final ICallBack callBack) {
        // Static and stateless: it skips the connectivity check, the local cache and the callback
        // fields, forwarding only to the caller's own callBack. The reply is cast to MRewardInfo
        // whatever clz is, so clz must map to that type; a null reply is not passed on at all.
        new GetRewardInfo().doJsonRequest(method, context, clz, new ICallBack() {
            @Override
            public <T> void onSuccess(T response, String sign) {
                if (callBack != null) {
                    if (response != null) {
                        MRewardInfo rewardAct = (MRewardInfo) response;
                        callBack.onSuccess(rewardAct, sign);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (callBack != null) {
                    callBack.onError(error);
                }
            }

            @Override
            public <T> void onDataError(T response, String sign) {
                if (callBack != null) {
                    callBack.onDataError(response, sign);
                }
            }
        });
    }

    /**
     * 获取 验证码 提交申请之前需要 先获取验证码
     *
     * @param context
     * @param amount
     * @param currency
     */
    public void requestWithdrawVerifyCode(final Context context, int amount, String currency, int userId) {
        // Offline, nothing is sent and no listener is called. On success only the phone number
        // taken from the WithdrawPhone reply reaches the listener.
        if (NetUtil.isNetworkConnected(context)) {
            new RewardWithdrawVerifyCode(amount, currency, userId).doJsonRequest(1, context, WithdrawPhone.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T o, String sign) {
                    WithdrawPhone withdrawPhone = (WithdrawPhone) o;
                    String phone = withdrawPhone.getPhone();
                    if (withdrawVerifyCodeCallBack != null) {
                        withdrawVerifyCodeCallBack.onWVerifyCodeSuccess(phone);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // A transport failure only shows a toast; the verify-code listener is not
                    // told.
                    ToastUtils.showToastRes(context.getApplicationContext(), R.string.Network_anomaly);
                }

                @Override
                public <T> void onDataError(T o, String sign) {
                    // Here sign carries the server's message, which is shown as a toast and also
                    // handed to the listener.
                    ToastUtils.showToast(context.getApplicationContext(), sign);
                    if (withdrawVerifyCodeCallBack != null) {
                        withdrawVerifyCodeCallBack.onWVerifyCodeDateError(sign);
                    }
                }
            });
        }
    }

    public void setInviteLogCallBack(OnRewardInviteLogCallBack inviteLogCallBack) {
        this.inviteLogCallBack = inviteLogCallBack;
    }

    /**
     * 获取邀请日志
     *
     * @param context
     */
    public void fetchInviteLogs(final Context context) {
        if (NetUtil.isNetworkConnected(context)) {
            // Only non-null successes reach the listener; offline, transport and data errors all
            // end with no callback and no toast.
            new RewardInviteLogs().doJsonRequest(0, context, MRewardInvitedLogObj.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T o, String sign) {
                    MRewardInvitedLogObj inviteLogs = (MRewardInvitedLogObj) o;
                    if (inviteLogCallBack != null && inviteLogs != null) {
                        inviteLogCallBack.onRILogSuccess(inviteLogs);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                }

                @Override
                public <T> void onDataError(T o, String sign) {
                }
            });
        }
    }

    public void setRewardLogCallBack(OnRewardLogCallBack rewardLogCallBack) {
        this.rewardLogCallBack = rewardLogCallBack;
    }

    public void setWithdrawApplyCallBack(OnWithdrawApplyCallBack withdrawApplyCallBack) {
        this.withdrawApplyCallBack = withdrawApplyCallBack;
    }

    /**
     * 获取用户奖励流水日志
     *
     * @param context
     * @param loadMore
     */
    public void fetchRewardLogs(final Context context, final boolean loadMore, int currency) {
        // Online, the page at logPage is requested and the outcome reaches rewardLogCallBack;
        // offline, the listener instead gets the no_net text through onRLogFailNetErr.
        if (NetUtil.isNetworkConnected(context)) {
            //分页加载 用
            if (!loadMore) {
                // A fresh, non-loadMore request restarts paging so the list begins at the first
                // page.
                logPage = 1;
            }
            new RewardLogs(logPage, currency).doJsonArrRequest(0, context, MRewardLog.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T o, String sign) {
                    // Advanced only on success, so a failed page is asked for again with the same
                    // number on the next loadMore.
                    logPage++;
                    List<MRewardLog> rewardLogs = (List<MRewardLog>) o;
                    // Only a fresh first page replaces the local cache; later pages are passed on
                    // without being stored, so the cache holds at most one page.
                    if (!loadMore) {
                        //首次请求数据保存到数据库
                        saveRewardLogs(rewardLogs);
                    }
                    if (rewardLogCallBack != null) {
                        rewardLogCallBack.onRLogSuccess(loadMore, rewardLogs);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (rewardLogCallBack != null) {
                        // Prefers the Volley error message and falls back to the net_error string
                        // when the error or its message is null.
                        String errStr = null;
                        if (error != null && error.getMessage() != null) {
                            errStr = error.getMessage();
                        } else {
                            errStr = context.getString(R.string.net_error);
                        }
                        rewardLogCallBack.onRLogFailNetErr(errStr);
                    }
                }

                @Override
                public <T> void onDataError(T o, String sign) {
                    if (rewardLogCallBack != null) {
                        rewardLogCallBack.onRLogFailDataErr(sign);
                    }
                }
            });
            // Returning here keeps the offline report below from also running after a request was
            // sent.
            return;
        }
        if (rewardLogCallBack != null) {
            rewardLogCallBack.onRLogFailNetErr(context.getString(R.string.no_net));
        }
    }

    /**
     * 保存 reward logs 到本地数据库
     *
     * @param rewardLogs
     */
    private void saveRewardLogs(List<MRewardLog> rewardLogs) {
        // The table is cleared before the empty-list check, so an empty first page leaves no
        // cached logs. Each row is then saved separately and its save result printed.
        DataSupport.deleteAll(MRewardLog.class);
        if (CommonUtil.isEmptyList(rewardLogs)) {
            return;
        }
        for (MRewardLog info : rewardLogs) {
            System.out.println("saveRewardLog 存储最新数据 " + info.save());
        }
    }

    /**
     * 读取 本地缓存的logs
     */
    public void loadLocalRewardLogs() {
        // Reads whatever saveRewardLogs last stored and reports it through the one-argument
        // onRLogSuccess overload, while network pages use the overload with the loadMore flag.
        List<MRewardLog> rewardLogs = DataSupport.findAll(MRewardLog.class);
        if (rewardLogCallBack != null) {
            rewardLogCallBack.onRLogSuccess(rewardLogs);
        }
    }


    /**
     * 向服务器发起 提现申请
     *
     * @param context
     * @param amount
     * @param currency
     * @param verifyToken
     */
    public void applyWithdraw(final Context context, int amount, String currency, int userId, String verifyToken) {
        if (NetUtil.isNetworkConnected(context)) {
            // Sends amount, currency, user id and the verify token; the listener is called only on
            // success, while both failure paths just toast.
            new RewardWithdrawApply(amount, currency, userId, verifyToken).doJsonRequest(1, context, MRewardWithdraw.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T o, String sign) {
                    MRewardWithdraw withdraw = (MRewardWithdraw) o;
                    if (withdrawApplyCallBack != null) {
                        withdrawApplyCallBack.onWApplySuccess(withdraw);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    ToastUtils.showToastRes(context.getApplicationContext(), R.string.Network_anomaly);
                }

                @Override
                public <T> void onDataError(T o, String sign) {
                    ToastUtils.showToast(context.getApplicationContext(), sign);

                }
            });
        }
    }

    public void setWithdrawVerifyCodeCallBack(OnWithdrawVerifyCodeCallBack withdrawVerifyCodeCallBack) {
        this.withdrawVerifyCodeCallBack = withdrawVerifyCodeCallBack;
    }


    public void setUseCodeCallBack(OnRewardUseCodeCallBack useCodeCallBack) {
        this.useCodeCallBack = useCodeCallBack;
    }

    /**
     * 兑换邀请码
     *
     * @param inviteCode
     * @param context
     */
    public void useRewardCode(final Context context, String inviteCode) {
        if (NetUtil.isNetworkConnected(context)) {
            // The reply is read as an Integer and unboxed into the reward amount given to the
            // listener; failures toast the network text or the server message.
            new RewardUseCode(inviteCode).doJsonRequest(1, context, Integer.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T o, String sign) {
                    int rewardAmount = (Integer) o;
                    if (useCodeCallBack != null) {
                        useCodeCallBack.onRUseCodeSuccess(rewardAmount);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    ToastUtils.showToastRes(context.getApplicationContext(), R.string.Network_anomaly);
                }

                @Override
                public <T> void onDataError(T o, String sign) {
                    ToastUtils.showToast(context.getApplicationContext(), sign);
                }
            });
        }
    }

    public void completeRewardAct(Context context, long actId) {
        if (NetUtil.isNetworkConnected(context)) {
            // Only success is reported; both failure paths do nothing, and offline nothing is
            // sent.
            new RewardCompleteAct(actId).doJsonRequest(1, context, RewardCompleteBean.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T o, String sign) {
                    RewardCompleteBean completeBean = (RewardCompleteBean) o;
                    if (completeActCallBack != null) {
                        completeActCallBack.onRCompleteActSuccess(completeBean);
                    }
                }

                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public <T> void onDataError(T o, String sign) {

                }
            });
        }
    }

    public void setCompleteActCallBack(OnRewardCompleteActCallBack completeActCallBack) {
        this.completeActCallBack = completeActCallBack;
    }

    public void setJoinActCallBack(OnRewardJoinActCallBack joinActCallBack) {
        this.joinActCallBack = joinActCallBack;
    }

    public void joinRewardAct(final Context context, long actId) {
        if (NetUtil.isNetworkConnected(context)) {
            // Toasts here use the passed context directly, while several other methods use its
            // application context.
            new RewardJoinActivity(actId).doJsonRequest(1, context, MRewardAct.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T o, String sign) {
                    MRewardAct joinedAct = (MRewardAct) o;
                    if (joinActCallBack != null) {
                        joinActCallBack.onRJoinActSuccess(joinedAct);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    ToastUtils.showToastRes(context, R.string.net_error);
                }

                @Override
                public <T> void onDataError(T o, String sign) {
                    ToastUtils.showToast(context, sign);
                }
            });
        }
    }

    public void setActCallBack(OnRewardActCallBack actCallBack) {
        this.actCallBack = actCallBack;
    }

    /**
     * 获取 奖励活动列表
     *
     * @param context
     */
    public void fetchRewardActs(final Context context) {
        if (NetUtil.isNetworkConnected(context)) {
            // The listener gets the list even when it is null, and the size is logged only when a
            // listener is set; failures are only logged.
            new GetRewardActivities().doJsonArrRequest(0, context, MRewardAct.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T o, String sign) {
                    List<MRewardAct> actList = (List<MRewardAct>) o;
                    if (actCallBack != null) {
                        actCallBack.onRActListSuccess(actList);
                        if (actList != null) {
                            Logger.d("getRewardActList===", actList.size() + "");
                        } else {
                            Logger.d("getRewardActList===", "actList=null");
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Logger.d("getRewardActList===error", error.getLocalizedMessage());
                }

                @Override
                public <T> void onDataError(T o, String sign) {
                    Logger.d("getRewardActList===onDataError", sign);
                }
            });
        }
    }

    public void setAccountCallBack(OnRewardAccountCallBack accountCallBack) {
        this.accountCallBack = accountCallBack;
    }

    /**
     * 获取 奖励 账户信息
     *
     * @param context
     */
    public void fetchAccountInfo(final Context context, Class clz) {
        if (NetUtil.isNetworkConnected(context)) {
            // Unlike the static fetchRewardInfo, a success is first merged into the local database
            // by saveRewardAccount, which posts an update event, and only then given to the
            // listener. clz must map to MRewardInfo for the cast.
            new GetRewardInfo().doJsonRequest(0, context, clz, new ICallBack() {
                @Override
                public <T> void onSuccess(T o, String sign) {
                    MRewardInfo rewardInfo = (MRewardInfo) o;
                    //保存 奖励账户信息  到本地数据库
                    saveRewardAccount(rewardInfo);
                    if (accountCallBack != null) {
                        accountCallBack.onRAccountSuccess(rewardInfo);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    ToastUtils.showToastRes(context.getApplicationContext(), R.string.Network_anomaly);
                }

                @Override
                public <T> void onDataError(T o, String sign) {
                    ToastUtils.showToast(context.getApplicationContext(), sign);
                }
            });
        }
    }

    /**
     * 保存奖励 账户信息到本地数据库
     *
     * @param rewardInfo
     */
    public void saveRewardAccount(MRewardInfo rewardInfo) {
        // A null account changes nothing and posts no event.
        if (rewardInfo == null) {
            return;
        }
        // With a stored account its row is updated field by field; with none, the fetched object
        // itself is inserted.
        MRewardInfo localAccount = getLocalRewardAccount();
        Logger.d(TAG, "saveRewardAccountToDB>>>>>" + (localAccount != null ? localAccount.toString() : "NONE"));
        if (localAccount != null) {
            ContentValues values = new ContentValues();
            values.put("account_id", rewardInfo.getAccount_id());
            values.put("balance", rewardInfo.getBalance());
            values.put("currency", rewardInfo.getCurrency());
            values.put("can_use_invitecode", rewardInfo.getCan_use_invitecode());
            values.put("withdraw_amount", rewardInfo.getWithdraw_amount());//提现数量。
            values.put("invite_desc", rewardInfo.getInvite_desc());//邀请码的邀请说明
            values.put("withdraw_desc", rewardInfo.getWithdraw_desc());//提现说明
            // The row is matched by the stored account_id, yet account_id is also among the new
            // values. E.g. stored 7 and fetched 9 turns row 7 into row 9 rather than adding a
            // second row.
            DataSupport.updateAll(MRewardInfo.class, values, "account_id = ?", String.valueOf(localAccount.getAccount_id()));
            Logger.d(TAG, "saveRewardAccountToDB>>>>>localAccount!=NULL" + rewardInfo.getBalance());
        } else {
            rewardInfo.save();
            Logger.d(TAG, "saveRewardAccountToDB>>>>>localAccount= =NULL   SAVE");
        }
        // After either branch a UserEvent with code 21 is posted on the default EventBus.
        Logger.d(TAG, "saveRewardAccountToDB>>>>>" + rewardInfo.getBalance());
        //发送奖励账户更新事件
        EventBus.getDefault().post(new UserEvent(21));
    }

    /**
     * 从数据库获取奖励 账户数据
     */
    public MRewardInfo getLocalRewardAccount() {
        // Returns the first stored MRewardInfo row or null; saveRewardAccount uses this to choose
        // between update and insert.
        MRewardInfo info = DataSupport.findFirst(MRewardInfo.class);
        if (info != null) {
            Logger.log("RewardAccount", "数据库中查出的用户：" + info.getAccount_id());
        }
        return info;
    }

    public void setInviteCodeCallBack(OnRewardInviteCodeCallBack inviteCodeCallBack) {
        this.inviteCodeCallBack = inviteCodeCallBack;
    }

    /**
     * 获取邀请码
     */
    public void fetchInviteCode(final Context context) {
        // The context must be a BaseCompatActivity, since it is cast to show and dismiss the
        // loading dialog. Each of the three responses dismisses the dialog first; offline, no
        // dialog is shown and nothing is sent.
        if (NetUtil.isNetworkConnected(context)) {
            ((BaseCompatActivity) context).showLoadingDialog("Get invite code",true);
            new RewardInviteCode().doJsonRequest(0, context, String.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T o, String sign) {
                    ((BaseCompatActivity) context).dismissLoadingDialog();
                    String code = (String) o;
                    Logger.d("getRewardInviteCode  onSuccess", o.toString());
                    if (inviteCodeCallBack != null) {
                        inviteCodeCallBack.onRICodeSuccess(code);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    ((BaseCompatActivity) context).dismissLoadingDialog();
                    // An error with a message shows the network anomaly text, one without a
                    // message shows the invite failure tip, and a null error shows nothing.
                    if (error != null) {
                        if (error.getLocalizedMessage() != null) {
                            ToastUtils.showToastRes(context, R.string.Network_anomaly);
                        }else {
                            ToastUtils.showToast(context,context.getString(R.string.invite_code_fail_tips));
                        }
                    }
                }

                @Override
                public <T> void onDataError(T o, String sign) {
                    ((BaseCompatActivity) context).dismissLoadingDialog();
                    // A null sign dismisses the dialog without any toast.
                    if (sign != null) {
                        Logger.d("getRewardInviteCode  onDataError>>>", sign);
                        ToastUtils.showToast(context, sign);
                    }
                }
            });
        }
    }

    /**
     * The two success overloads separate network pages, which carry the loadMore flag, from the
     * cached list read by loadLocalRewardLogs.
     */
    public interface OnRewardLogCallBack {

        void onRLogSuccess(boolean isMore, List<MRewardLog> rewardLog);

        void onRLogSuccess(List<MRewardLog> rewardLog);

        void onRLogFailNetErr(String errMsg);

        void onRLogFailDataErr(String errMsg);
    }

    public interface OnRewardInviteLogCallBack {
        void onRILogSuccess(MRewardInvitedLogObj inviteLog);
    }

    /**
     * onWVerifyCodeDateError receives the server's message text for a rejected verification-code
     * request.
     */
    public interface OnWithdrawVerifyCodeCallBack {
        void onWVerifyCodeSuccess(String phone);

        void onWVerifyCodeDateError(String sign);
    }

    public interface OnWithdrawApplyCallBack {
        void onWApplySuccess(MRewardWithdraw withdraw);
    }

    public interface OnRewardInviteCodeCallBack {
        void onRICodeSuccess(String inviteCode);
    }


    /**
     * Called only after the fetched account has been saved locally by saveRewardAccount.
     */
    public interface OnRewardAccountCallBack {
        void onRAccountSuccess(MRewardInfo account);
    }

    public interface OnRewardUseCodeCallBack {
        void onRUseCodeSuccess(int rewardPoint);
    }

    public interface OnRewardActCallBack {
        void onRActListSuccess(List<MRewardAct> actList);
    }

    public interface OnRewardJoinActCallBack {
        void onRJoinActSuccess(MRewardAct joinedAct);
    }

    public interface OnRewardCompleteActCallBack {
        void onRCompleteActSuccess(RewardCompleteBean completeBean);
    }

}
