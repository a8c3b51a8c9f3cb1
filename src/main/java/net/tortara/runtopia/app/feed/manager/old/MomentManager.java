/*
 * Loads pages of the moment feed over the network and reports each outcome to a callback. Every
 * loadMoments call replaces the shared listener, so only the latest caller is notified. pageIndex
 * counts successful loads since the last non-refresh call, and the first page of such a load is
 * handed to cacheFeedList.
 */
package net.tortara.runtopia.app.feed.manager.old;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.feed.GetMomentInfoTask;
import net.tortara.runtopia.lib.model.FeedDetail;

/**
 * 加载动态列表的数据
 */

public class MomentManager {

    public static volatile MomentManager instance;

    /**
     * Starts at 1. It is set back to 1 by a load with isRefresh false and incremented after each
     * successful response.
     */
    public int pageIndex = 1;

    public OnMomentListCallBack listener;

    public static MomentManager getInstance(){
        if(instance == null){
            synchronized (MomentManager.class){
                if(instance == null){
                    instance = new MomentManager();
                }
            }
        }

        return instance;
    }

    public void loadMoments(final Context context,final boolean isRefresh,final int pageSize,OnMomentListCallBack callBack){

        listener = callBack;
        if(NetUtil.isNetworkConnected(context)){
            if(!isRefresh){
                // When isRefresh is false the counter restarts, so that load is treated as the
                // first page.
                pageIndex = 1;
            }

            new GetMomentInfoTask(pageSize).doJsonArrRequest(0, context, FeedDetail.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T result, String msg) {
                    List<FeedDetail> feedsList = (List<FeedDetail>) result;
                    pageIndex ++;
                    // Example: a call with isRefresh false sets pageIndex to 1, and success raises
                    // it to 2, so only that response is cached; later loads with isRefresh true
                    // push it to 3 and beyond.
                    if(!isRefresh && pageIndex == 2){
                        cacheFeedList(feedsList);
                    }

                    if(listener != null){
                        listener.onMomentSuccess(isRefresh,feedsList);
                    }
                }

                @Override
                public <T> void onDataError(T error, String msg) {

                    // Both data errors and request errors are reported through onMomentFailNetErr.
                    if(listener != null){
                        listener.onMomentFailNetErr(msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if(listener != null){
                        // Falls back to the localized net_error string when the Volley error or
                        // its message is null.
                        listener.onMomentFailNetErr(error != null && error.getMessage() != null ? error.getMessage() : context.getString(R.string.net_error));
                    }
                }
            });

        }else{
            // Offline, the callback is told at once with the no_net string, and no request is
            // made.
            listener.onMomentFailNetErr(context.getString(R.string.no_net));
        }
    }

    private void cacheFeedList(List<FeedDetail> feeds){
    }


    public interface OnMomentListCallBack{
        /**
         * 分页加载数据
         * @param isRefresh 是否刷新
         * @param feeds 加载到到feeds
         */
        public void onMomentSuccess(boolean isRefresh, List<FeedDetail> feeds);
        /**
         * 数据获取成功
         * @param feeds 加载到到feeds
         */
        public void onMomentSuccess(List<FeedDetail> feeds);
        /**
         * 数据获取失败，服务器拒绝本次请求
         * @param errMsg 失败消息
         *
         */
        public void onMomentFailDataErr(String errMsg);
        /**
         * 接口请求失败，请检查网络
         * @param errMsg 失败消息
         */
        public void onMomentFailNetErr(String errMsg);
    }
}
