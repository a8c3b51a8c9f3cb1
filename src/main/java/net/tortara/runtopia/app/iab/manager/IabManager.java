/*
 * Process-wide singleton that checks a user's VIP status and submits purchases for verification,
 * reporting each outcome through small callback interfaces. Three trigger paths (a plain check, a
 * return to the foreground and a network change) each gate their request on a date string kept in
 * SharePreUtil plus an in-memory attempt counter for that path. When the stored date differs from
 * today, the counter is reset and a request goes out; on the same day, requests go out only while
 * the counter is under its cap. Every finished request bumps its path's counter, but only a
 * success stores today's date. Purchase verification goes through the Volley-based VerifyIabTask
 * rather than IabApi.
 */
package net.tortara.runtopia.app.iab.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tortara.R;
import net.tortara.runtopia.app.iab.httptask.IabApi;
import net.tortara.runtopia.app.iab.httptask.VerifyIabTask;
import net.tortara.runtopia.app.iab.model.VerifyIabResultBean;
import net.tortara.runtopia.app.iab.model.VipIabResultBean;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.iab.PurchaseBean;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;

/**
 * 项目的iab manager
 */
public class IabManager {
    public final static String TAG = "IabManager";
    /**
     * Created lazily by getInstance; volatile so another thread never sees a half-built object.
     */
    public volatile static IabManager instance;
    //vip请求次数
    public int vipRequestCount = 0;
    //网络的连接与断开次数
    public int networkChangedCount = 0;
    //前后台切换的次数
    public int foregroundCount = 0;

    /**
     * The counters live only in memory, so they start again from 0 in each new process while the
     * stored date survives. The three increment helpers are called only from the request callbacks
     * below.
     */
    private void incrementVipRequestCount() {
        vipRequestCount ++;
    }

    private void incrementNetworkChangedCount() {
        networkChangedCount ++;
    }

    private void incrementForegroundCount() {
        foregroundCount ++;
    }

    /**
     * onNoNet is reported synchronously, before any request is made; the other three come from the
     * request's outcome.
     */
    public interface OnIabVerifyCallback{
        void onVerifyResponse(VerifyIabResultBean result);
        void onVerifyError(String message);
        void onVerifyDataError(String message);
        void onNoNet();
    }

    public interface OnIabVipCallback{
        void onVipResponse(VipIabResultBean result);
        void onVipError(String message);
        void onVipDataError(String message);
        void onNoNet();
    }

    /**
     * Gate for the plain trigger. If the stored date is yesterday, the counter is reset to 0 and a
     * request is sent; if it is today, a count of 4 allows one more request, and a count of 5
     * sends nothing and never calls the callback.
     */
    public void getVipStatusByDay(Context context, long userId, OnIabVipCallback callback) {
        //获取当前的时间
        String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Both dates use the same yyyy-MM-dd pattern in the device's default time zone, so a day
        // change is detected at local midnight and the two strings compare equal only within the
        // same local day.
        String waitTime = getVipCheckTime(context);
        Logger.error(TAG, "getVipStatusByDay" + ">>>" + "waitTime" + ">>." + waitTime + "," + "NOW:" + now);
        // A failed request saves no date, so the next call sees a mismatch again and resets the
        // counter; failures on a new day therefore do not use up the cap.
        if (!now.equals(waitTime)) {
            //说明时间不一样了，赶快更新一下VIP吧
            Logger.error(TAG, "getVipStatusByDay" + ">>>" + "时间不一样 需要更新");
            vipRequestCount = 0;
            fetchVipStatus(context, userId, callback);
        } else if (now.equals(waitTime) && vipRequestCount < 5) {
            Logger.error(TAG, "getVipStatusByDay" + ">>>" + "是今天 没有请求到4次>>>>" + vipRequestCount);
            fetchVipStatus(context, userId, callback);
        } else {
            Logger.error(TAG, "getVipStatusByDay" + ">>>" + "还没到时间呢");
        }
    }

    /**
     * Foreground path: the same rules as getVipStatusByDay, but with its own counter and a cap of
     * 4 same-day requests instead of 5.
     */
    public void getVipStatusByDayIsForeground(Context context, long userId, OnIabVipCallback callback) {
        //获取当前的时间
        String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String waitTime = getVipCheckTime(context);
        Logger.error(TAG, "getVipStatusByDay4IsForeground" + ">>>" + "waitTime" + ">>." + waitTime + "," + "NOW:" + now);
        if (!now.equals(waitTime)) {
            //说明时间不一样了，赶快更新一下VIP吧
            Logger.error(TAG, "getVipStatusByDay4IsForeground" + ">>>" + "时间不一样 需要更新");
            foregroundCount = 0;
            fetchVipStatusIsForeground(context, userId, callback);
        } else if (now.equals(waitTime) && foregroundCount< 4) {
            Logger.error(TAG, "getVipStatusByDay4IsForeground" + ">>>" + "是今天 没有请求到4次");
            fetchVipStatusIsForeground(context, userId, callback);
        } else {
            Logger.error(TAG, "getVipStatusByDay4IsForeground" + ">>>" + "还没到时间呢");
        }
    }

    /**
     * Network-change path: the same rules again, using networkChangedCount and a cap of 5.
     */
    public void getVipStatusByDayNetworkChanged(Context context, long userId, OnIabVipCallback callback) {
        //获取当前的时间
        String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String waitTime = getVipCheckTime(context);
        Logger.error(TAG, "getVipStatusByDay4NetworkChanged" + ">>>" + "waitTime" + ">>." + waitTime + "," + "NOW:" + now);
        if (!now.equals(waitTime)) {
            //说明时间不一样了，赶快更新一下VIP吧
            Logger.error(TAG, "getVipStatusByDay4NetworkChanged" + ">>>" + "时间不一样 需要更新");
            networkChangedCount = 0;
            fetchVipStatusNetworkChanged(context, userId, callback);
        } else if (now.equals(waitTime) && networkChangedCount < 5) {
            Logger.error(TAG, "getVipStatusByDay4NetworkChanged" + ">>>" + "是今天 没有请求到4次>>>>" + networkChangedCount);
            fetchVipStatusNetworkChanged(context, userId, callback);
        } else {
            Logger.error(TAG, "getVipStatusByDay4NetworkChanged" + ">>>" + "还没到时间呢");
        }
    }

    //防止指令重排
    public static synchronized IabManager getInstance() {
        // The whole method is synchronized on the class, so the instance is created at most once;
        // the inner check runs under that same lock.
        if (instance == null) {
            synchronized (IabManager.class) {
                if (instance == null) {
                    instance = new IabManager();
                }
            }
        }
        return instance;
    }


    /**
     * 获取当前的vip的信息
     */
    public void fetchVipStatus(Context context, long userId, OnIabVipCallback callback) {
        // With no connection, the request is skipped, onNoNet is reported and the counter is not
        // increased, so offline calls do not use up the day's cap.
        if (!NetUtil.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onNoNet();
            }
            return;
        }
        IabApi.getVipStatus(userId, new RespCallback<VipIabResultBean>() {

            @Override
            public void onSuccess(String tag, VipIabResultBean response, String msg) {
                Logger.error(TAG + ">>getIabVipStatus", response.getIs_vip() + "  ");
                if (callback != null) {
                    callback.onVipResponse(response);
                }

                // Counting happens after the callback returns, and only a success saves today's
                // date, which makes later same-day calls take the capped branch.
                incrementVipRequestCount();
                saveVipCheckTime(context);
            }

            @Override
            public void onDataError(String tag, Object respData, String msg) {
                Logger.logConcat(TAG + ">>getIabVipStatus" + "  onDataError:" + msg);
                if (callback != null) {
                    callback.onVipDataError(msg);
                }
                // Data errors count toward the cap but leave the stored date unchanged.
                incrementVipRequestCount();
            }

            @Override
            public void onError(RetrofitError error) {
                Logger.logConcat(TAG + ">>getIabVipStatus" + "  error:" + error.getMessage());
                if (callback != null) {
                    // Falls back to a generic localized message when the error has none.
                    callback.onVipError((error.getMessage() != null ? error.getMessage() : context.getString(R.string.Something_goes_wrong)));
                }
                incrementVipRequestCount();
            }

        });
        return;
    }

    /**
     * Lets callers set the counter directly; setting it to 0 allows a full cap of requests again
     * on the same day.
     */
    public void setVipRequestCount(int count) {
        vipRequestCount = count;
    }

    /**
     * 获取当前的vip的信息
     */
    public void fetchVipStatusIsForeground(Context context, long userId, OnIabVipCallback callback) {
        if (!NetUtil.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onNoNet();
            }
            return;
        }
        Logger.error(">>getIabVipStatus", "userId>" + userId);
        IabApi.getVipStatus(userId, new RespCallback<VipIabResultBean>(){

            @Override
            public void onSuccess(String tag, VipIabResultBean response, String msg) {
                    Logger.error(TAG + ">>getIabVipStatus", response.getIs_vip() + "  ");
                    if (callback != null) {
                        callback.onVipResponse(response);
                    }
                    incrementForegroundCount();
                    saveVipCheckTime(context);
            }

            @Override
            public void onDataError(String tag, Object respData, String msg) {
                if (callback != null) {
                    callback.onVipDataError(msg);
                }
                incrementForegroundCount();

            }

            @Override
            public void onError(RetrofitError error) {
                if (callback != null) {
                    callback.onVipError(error != null && error.getMessage() != null ? error.getMessage() : context.getString(R.string.Something_goes_wrong));
                }
                incrementForegroundCount();
            }

        });
        return;
    }

    /**
     * 获取当前的vip的信息
     */
    public void fetchVipStatusNetworkChanged(Context context, long userId, OnIabVipCallback callback) {
        if (!NetUtil.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onNoNet();
            }
            return;
        }

        Logger.error(">>getIabVipStatus4NetworkChanged", "userId>" + userId);
        IabApi.getVipStatus(userId, new RespCallback<VipIabResultBean>(){

            @Override
            public void onSuccess(String tag, VipIabResultBean response, String msg) {
                Logger.error(TAG + ">>getIabVipStatus4NetworkChanged", response.getIs_vip() + "  ");
                if (callback != null) {
                    callback.onVipResponse(response);
                }
                incrementNetworkChangedCount();
                saveVipCheckTime(context);
            }

            @Override
            public void onDataError(String tag, Object respData, String msg) {
                Logger.logConcat(TAG + ">>getIabVipStatus4NetworkChanged" + "  onDataError:" + msg);
                if (callback != null) {
                    callback.onVipDataError(msg);
                }
                incrementNetworkChangedCount();
            }

            @Override
            public void onError(RetrofitError error) {
                Logger.logConcat(TAG + ">>getIabVipStatus4NetworkChanged" + "  error:" + error.getMessage());
                if (callback != null) {
                    callback.onVipError(error.getMessage() != null ? error.getMessage() : context.getString(R.string.Something_goes_wrong));
                }
                incrementNetworkChangedCount();

            }

        });
    }

    /**
     * Direct overrides for the other two counters, used in the same way as setVipRequestCount.
     */
    public void setNetworkChangedCount(int count) {
        networkChangedCount = count;
    }

    public void setForegroundCount(int count) {
        foregroundCount = count;
    }

    /**
     * 对iab的校验
     */
    public void postVerifyIab(Context context, long price, String currency, PurchaseBean purchaseBean, OnIabVerifyCallback callback) {
        if (!NetUtil.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onNoNet();
            }
            return;
        }

        // Parameters go through VerifyIabTask and Volley; IabApi.verifyIab builds the same fields
        // but is not used here.
        BaseHttpTask mVerifyIabTask = new VerifyIabTask(price, currency,purchaseBean);
        Logger.error(">>" + "postVerifyIab", "price>" + price + "," + "currency>>" + currency);
        // The response is parsed as VerifyIabResultBean, which is why onSuccess can cast it;
        // verification does not touch the VIP counters or the stored date.
        mVerifyIabTask.doJsonRequest(Request.Method.POST, context, VerifyIabResultBean.class, new ICallBack() {

            @Override
            public <T> void onSuccess(T response, String tag) {
                Logger.error(TAG + ">>" + "postVerifyIab", response.toString());
                VerifyIabResultBean iabResultBean = (VerifyIabResultBean) response;
                if (callback != null) {
                    callback.onVerifyResponse(iabResultBean);
                }
            }

            @Override
            public <T> void onDataError(T respData, String message) {
                if (callback != null) {
                    callback.onVerifyDataError(message);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (callback != null) {
                    callback.onVerifyError((error != null && error.getMessage() != null ? error.getMessage() : context.getString(R.string.Something_goes_wrong)));
                }
            }
        });

    }


    /**
     * Reads the date saved by saveVipCheckTime under vip_check_key.
     */
    public String getVipCheckTime(Context context) {
        return SharePreUtil.getInstance(context).getStr(SharePreUtil.vip_check_key);
    }

    public void saveVipCheckTime(Context context) {
        Logger.error(TAG, "saveVipCheckTime" + ">>>>" + "mVipRequestCount:" + vipRequestCount + "<<<<<" + "mVipRequestIsForegroundCount:" + foregroundCount);
        long timeMillis = new Date().getTime();
        //存一个当前的时间
        String now = new SimpleDateFormat("yyyy-MM-dd").format(timeMillis);
        // Only the day is stored, so several successes on one day leave the same value; in this
        // setStr call the value comes first and the key second.
        SharePreUtil.getInstance(context).setStr(now, SharePreUtil.vip_check_key);
    }


}
