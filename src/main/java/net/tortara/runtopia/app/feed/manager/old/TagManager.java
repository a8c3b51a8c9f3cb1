/*
 * Wraps three tag requests: the tag list, one tag's details, and the feeds for a tag. Each request
 * reports to one GetTagRequestCallback. Every method first checks connectivity and calls onNoNet
 * when offline. Otherwise it starts the request and sends the success, data-error or request-error
 * result to the callback. The isMore flag is passed unchanged into every callback, so one callback
 * can tell a load-more response from a first load. The first two requests go through Volley-based
 * tasks and the feed request goes through FeedApi's Retrofit-style callback, so errors come in as
 * VolleyError or RetrofitError.
 */
package net.tortara.runtopia.app.feed.manager.old;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.List;

import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.net.FeedApi;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.feed.GetActivityTagDetailTask;
import net.tortara.runtopia.lib.http.task.feed.GetActivityTagListTask;
import net.tortara.runtopia.lib.model.tag.ActivityTag;
import net.tortara.runtopia.lib.model.tag.ActivityTagDetail;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;

public class TagManager {

    public static final String TAG = TagManager.class.getCanonicalName();

    public static TagManager instance;

    /**
     * The method is already synchronized, so the inner double-checked block adds no further
     * protection. Either way, one shared instance is created on first use.
     */
    public static synchronized TagManager getInstance(){
        if(instance == null){
            synchronized (TagManager.class){
                if(instance == null){
                    instance = new TagManager();
                }

            }
        }

        return instance;
    }


    /**
     * The caller implements these methods. Each receives the isMore value the request was started
     * with; onNoNet fires before any request is sent.
     */
    public interface GetTagRequestCallback{

        /**
         * 无网络
         */
        void onNoNet(boolean isMore);
        /**
         * 成功回调
         * @param activity_tags
         */
        void onGetTagSuccess(boolean isMore, List<ActivityTag> activity_tags);
        /**
         * 数据获取失败，服务器拒绝本次请求
         * @param errMsg 失败消息
         */
        void onGetTagFailDataErr(boolean isMore,String errMsg);
        /**
         * 接口请求失败，请检查网络
         * @param errMsg 失败消息
         */
        void onGetTagFailNetErr(boolean isMore,String errMsg);

        //获取标签详情
        void onGetTagDetailSuccess(boolean isMore,ActivityTagDetail tagDetail);

        //根据标签，获取相关feeds
        void onGetTagDetailFeedSuccess(boolean isMore,List<FeedItemBean> listFeed);

        void onGetFeedTagSuccess(boolean isMore, List<ActivityTag> activity_tags);
    }

    /**
     * 获取标签列表
     * @param context
     * @param isMore
     * @param page
     * @param per_page
     * @param requestCallback
     */
    public void getTagList(final Context context, final boolean isMore, int page, int per_page, final GetTagRequestCallback requestCallback){
        // Every branch checks requestCallback for null, so a request can be started without a
        // callback and its result is then dropped.
        if(NetUtil.isNetworkConnected(context)){
            GetActivityTagListTask task = new GetActivityTagListTask(null,false,false,page,per_page);
            task.doJsonArrRequest(0, context, ActivityTag.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T result, String msg) {
                    List<ActivityTag> listActivityTags=(List<ActivityTag>) result;
                    if(requestCallback != null){
                        requestCallback.onGetTagSuccess(isMore,listActivityTags);
                    }
                }

                @Override
                public <T> void onDataError(T error, String msg) {
                    if(requestCallback != null){
                        requestCallback.onGetTagFailDataErr(isMore,msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if(requestCallback != null){
                        requestCallback.onGetTagFailNetErr(isMore,error.getMessage());
                    }
                }
            });
        }else{
            if(requestCallback != null){
                requestCallback.onNoNet(isMore);
            }
        }
    }

    /**
     * 获取标签详情
     * @param context
     * @param isMore
     * @param bodyId
     * @param requestCallback
     */
    public void getTagDetail(final Context context, final boolean isMore,String bodyId,  final GetTagRequestCallback requestCallback){
        if(NetUtil.isNetworkConnected(context)){
            GetActivityTagDetailTask task = new GetActivityTagDetailTask(bodyId);
            task.doJsonRequest(0,context,ActivityTagDetail.class,new ICallBack() {
                @Override
                public <T> void onSuccess(T result, String msg) {
                    ActivityTagDetail tagDetail=(ActivityTagDetail)result;
                    if(requestCallback != null){
                        requestCallback.onGetTagDetailSuccess(isMore,tagDetail);
                    }
                }

                @Override
                public <T> void onDataError(T error, String msg) {
                    if(requestCallback != null){
                        requestCallback.onGetTagFailDataErr(isMore,msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if(requestCallback != null){
                        requestCallback.onGetTagFailNetErr(isMore,error.getMessage());
                    }
                }
            });


        }else{
            if(requestCallback != null){
                requestCallback.onNoNet(isMore);
            }
        }
    }

    /**
     * 获取标签的动态feed
     * @param context
     * @param isMore
     * @param sport_type
     * @param time
     * @param count
     * @param requestCallback
     */
    public void getTagDetailFeed(final Context context, final boolean isMore,String sport_type, long time, int count, final GetTagRequestCallback requestCallback){
        if(NetUtil.isNetworkConnected(context)){

            FeedApi.getHashTagFeed(sport_type, time, count, new RespCallback<List<FeedItemBean>>() {

                @Override
                public void onSuccess(String msg, List<FeedItemBean> data, String requestTag) {
                    if(requestCallback != null){
                        requestCallback.onGetTagDetailFeedSuccess(isMore,data);
                    }
                }

                @Override
                public void onDataError(String msg, Object data, String requestTag) {
                    if(requestCallback != null){
                        // The string passed to the callback here is the requestTag argument, not
                        // msg.
                        requestCallback.onGetTagFailDataErr(isMore,requestTag);
                    }
                }

                @Override
                public void onError(RetrofitError error) {
                    if(requestCallback != null){
                        // Request errors share onGetTagFailNetErr with the two Volley-based
                        // methods, so the callback handles them the same way.
                        requestCallback.onGetTagFailNetErr(isMore,error.getMessage());
                    }
                }
            });

        }else{
            if(requestCallback != null){
                requestCallback.onNoNet(isMore);
            }
        }
    }

}
