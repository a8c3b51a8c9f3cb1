/*
 * Single shared manager that wraps SpcApi calls and keeps the last wallet home and
 * recommended-task results in public fields. requestWalletHome and requestByKey forward outcomes
 * to an optional SpcNetListener and report every failure with type 0. requestByType passes the
 * caller's callback straight to the API. refreshRecommendTask instead records the refresh time in
 * shared preferences, posts two EventBus events and may schedule a balance alarm. Readers fetch
 * the cached task through getRecommendTaskBean, which returns null until a refresh succeeds or
 * after clearRecommendTaskBean.
 */
package net.tortara.runtopia.app.spc.manager;

import android.content.Context;

import net.tortara.runtopia.app.home.calorieCoin.bean.WalletHomeBean;
import net.tortara.runtopia.app.spc.event.RecommendRefreshEvent;
import net.tortara.runtopia.app.spc.event.RefreshSpcRedEvent;
import net.tortara.runtopia.app.spc.listener.SpcNetListener;
import net.tortara.runtopia.app.spc.model.RecommendTaskBean;
import net.tortara.runtopia.app.spc.net.SpcApi;
import net.tortara.runtopia.lib.common.util.AlermUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class SpcNetManager {


    /**
     * Created on first use by getInstance, so direct reads before that see null.
     */
    public static SpcNetManager instance;
    /**
     * Replaced on each successful requestWalletHome and never cleared here.
     */
    public WalletHomeBean walletHomeBean;
    public RecommendTaskBean recommendTaskBean;

    public static SpcNetManager getInstance(){
        if(instance == null){
            // Repeats the null check under the class lock so a thread that waited on the lock
            // reuses the manager created by the thread before it.
            synchronized (SpcNetManager.class) {
                if(instance == null) {
                    instance = new SpcNetManager();
                }
            }
        }
        return instance;
    }

    public void requestWalletHome(final SpcNetListener netListener){
        SpcApi.getSpcHomeBean(new RespCallback<WalletHomeBean>() {
            @Override
            public void onSuccess(String requestType, WalletHomeBean data, String message) {
                // Cached before the listener runs, so code reached from onDataReturn can already
                // read walletHomeBean.
                walletHomeBean = data;
                if(netListener != null){
                    netListener.onDataReturn(data);
                }
            }

            @Override
            public void onDataError(String requestType, Object data, String message) {
                if(netListener != null){
                    // Server-reported and transport errors both use type 0, so listeners can only
                    // tell them apart by message.
                    netListener.onFail(0, message);
                }
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                if(netListener != null){
                    netListener.onFail(0, retrofitError.getMessage());
                }
            }
        });
    }

    /**
     * The callback keeps context and uses it after the response arrives, for preferences and the
     * alarm.
     */
    public void refreshRecommendTask(Context context){
        SpcApi.getSpcRecommendTask(new RespCallback<RecommendTaskBean>() {
            @Override
            public void onSuccess(String requestType, RecommendTaskBean data, String message) {
                recommendTaskBean = data;
                long currentTime = System.currentTimeMillis();
                // Stored even when data is null, so a successful call with no body still counts as
                // a refresh.
                SharePreUtil.getInstance(context).setRecommendTaskRefresh(currentTime);
                //通知推荐任务
                EventBus.getDefault().post(new RecommendRefreshEvent());
                EventBus.getDefault().post(new RefreshSpcRedEvent());
                if(data != null){
                    //提醒通知
                    if(!CommonUtil.isZeroFloat(data.unaccalimed_balance)){
                        AlermUtil.setBalanceAlarm(context, data.unaccalimed_balance);
                    }
                }
            }

            // Failures change nothing: the cache, stored time and events stay as they were.
            @Override
            public void onDataError(String requestType, Object data, String message) {

            }

            @Override
            public void onError(RetrofitError retrofitError) {

            }
        });
    }

    public RecommendTaskBean getRecommendTaskBean() {
        return recommendTaskBean;
    }

    /**
     * Afterwards getRecommendTaskBean returns null until the next successful refresh.
     */
    public void clearRecommendTaskBean(){
        if(recommendTaskBean != null){
            recommendTaskBean = null;
        }
    }

    public void requestByType(Context context, int type, RespCallback<ResponseBody> respCallback){
        // The caller's callback receives the result directly, with no caching or listener.
        SpcApi.putFinishSpcTask(type, respCallback);
    }

    public void requestByKey(Context context, final String key, final SpcNetListener netListener){
        SpcApi.putFinishInsFollow(key, new RespCallback<ResponseBody>() {
            @Override
            public void onSuccess(String requestType, ResponseBody data, String message) {
                if(netListener != null){
                    // The raw ResponseBody is forwarded unread.
                    netListener.onDataReturn(data);
                }
            }

            @Override
            public void onDataError(String requestType, Object data, String message) {
                if(netListener != null){
                    netListener.onFail(0, message);
                }
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                if(netListener != null){
                    netListener.onFail(0, retrofitError.getMessage());
                }
            }
        });
    }

}
