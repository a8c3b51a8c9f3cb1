/*
 * Static helpers for the home feed's social actions: sample follow users, loading recommended
 * friends, and reporting, blocking and unblocking users. Each network method checks connectivity,
 * builds a task and calls doJsonRequest with an ICallBack. The wrapped callbacks show a toast, and
 * for block and unblock they also update the local IM session's block flag and send a broadcast. A
 * View passed to blockUserView or unblockUser is re-enabled on every outcome, including no
 * network, so a caller may disable it before the call. Recommended friends are merged from three
 * server lists, filtered against local users not yet uploaded, and capped at twelve.
 */
package net.tortara.manager;

import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.feed.GetRecommendFriendList;
import net.tortara.http.task.feed.PostAccuseTask;
import net.tortara.http.task.feed.PostBlockTask;
import net.tortara.http.task.feed.PostUnBlockTask;
import net.tortara.im.model.session.ImSession;
import net.tortara.modle.FollowUser;
import net.tortara.modle.RecommendFriends;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

import org.litepal.crud.DataSupport;

/**
 * 首页好友动态流的逻辑处理
 */

public class FeedListManager {

    /**
     * 生成3个关注用户 default ,仅仅做个示例
     */
    public static List<FollowUser> buildSampleUsers(Context context) {

        List<FollowUser> users = new ArrayList<FollowUser>();

        FollowUser user = null;
        // Builds exactly three users with flag 0 and nicknames suffixed 0, 1 and 2. Even indexes
        // (0 and 2) get the first avatar and index 1 gets the second.
        for (int i = 0; i < 3; i++) {
            user = new FollowUser();
            user.setFlag(0);
            user.setNick("lily" + i);
            if (i % 2 == 0) {
                user.setAvatar("http://www.lxin007.com/upimg01/allimg/110518/1_110518133826_9.jpg");
            } else {
                user.setAvatar("http://file3.u148.net/2012/12/images/1356105047493.jpg");
            }
            users.add(user);
        }
        return users;
    }

    /**
     * 加载推荐关注的好友数据，在子线程中请求
     * 
     * @param context
     * @param callBack
     */
    public static void loadRecommendFriends(final Context context, final ICallBack callBack) {
        // With no network the method returns silently and callBack is never invoked, unlike
        // reportUser and blockUserView, which show a failure toast.
        if (NetUtil.isNetworkConnected(context)) {
            // The request is issued from a new worker thread instead of the caller's thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    
                    GetRecommendFriendList request = new GetRecommendFriendList();
                    request.doJsonRequest(0, context, RecommendFriends.class, new ICallBack() {
                        @Override
                        public <T> void onSuccess(T respons, String msg) {
                            Logger.log("recommend", "respons=" + respons + " msg=" + msg);
                            // The cast holds because RecommendFriends.class was passed as the
                            // parse target of the request.
                            RecommendFriends data = (RecommendFriends) respons;
                            Logger.log("recommend", "data=" + data + " facebook=" + data.getFacebook() + " city=" + data.getCity() + " other=" + data.getRandom());

                            // Facebook friends come first, and the city and random lists are
                            // appended only while fewer than 12 are collected, so one append can
                            // overshoot. Example: 5 facebook plus 10 city gives 15, random is
                            // skipped, and after filtering the first 12 are returned.
                            List<FollowUser> result = data.getFacebook();
                            if (result == null) {
                                result = new ArrayList<FollowUser>();
                            }
                            if (result.size() < 12 && data.getCity() != null) {
                                result.addAll(data.getCity());
                            }
                            if (result.size() < 12 && data.getRandom() != null) {
                                result.addAll(data.getRandom());
                            }
                            // Filtering runs before the cap, so entries removed here let later
                            // entries fill the twelve slots.
                            result = removeUnUploaded(result);
                            if (callBack != null) {
                                if (result.size() > 12) {
                                    // subList returns a view backed by result rather than a
                                    // separate list.
                                    callBack.onSuccess(result.subList(0, 12), msg);// 最多返回12条
                                } else {
                                    callBack.onSuccess(result, msg);
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError e) {
                            // Network and data errors are forwarded unchanged to the caller's
                            // callback.
                            if (callBack != null) {
                                callBack.onError(e);
                            }
                        }

                        @Override
                        public <T> void onDataError(T respons, String msg) {
                            if (callBack != null) {
                                callBack.onDataError(respons, msg);
                            }
                        }

                    });
                }
            }).start();
        }

    }
    
    /**
     * 把本地未上传的用户信息从列表中删除
     * @param followUsers
     * @return
     */
    private static List<FollowUser> removeUnUploaded(List<FollowUser> followUsers){
        // A null or empty list is returned as is, without querying the database.
        if(followUsers!=null&&followUsers.size()>0){
            // Reads every FollowUser row stored locally with isUpload=0 through LitePal.
            List<FollowUser> unUpload = DataSupport.where("isUpload=0").find(FollowUser.class);
            Logger.log("unUpload", "未上传的数据："+unUpload.size()+" list:"+followUsers.size());
            if(unUpload!=null&&unUpload.size()>0){
                // removeAll matches entries with FollowUser.equals, and the list passed in is
                // modified in place and then returned.
                followUsers.removeAll(unUpload);
            }
            Logger.log("unUpload", " list:"+followUsers.size());
        }
        return followUsers;
    }

    /**
     * 举报用户
     * 
     * @param context
     * @param user_id
     * @param blast_id
     */
    public static void reportUser(final Context context, int user_id, long blast_id) {
        // Success shows report_success; every failure path, including no network, shows
        // report_fail. Nothing is returned to the caller.
        if (NetUtil.isNetworkConnected(context)) {
            PostAccuseTask rquest = new PostAccuseTask(blast_id, user_id);
            // null is passed as the parse class, and the success payload is ignored.
            rquest.doJsonRequest(1, context, null, new ICallBack() {

                @Override
                public <T> void onSuccess(T respons, String msg) {
                    ToastUtils.showToastRes(context, R.string.report_success);
                }

                @Override
                public void onError(VolleyError e) {
                    ToastUtils.showToastRes(context, R.string.report_fail);
                }

                @Override
                public <T> void onDataError(T respons, String msg) {
                    ToastUtils.showToastRes(context, R.string.report_fail);
                }
            });
        } else {
            ToastUtils.showToastRes(context, R.string.report_fail);
        }
    }

    /**
     * 拉黑用户
     * 
     * @param context
     * @param user_id
     */
    public static void blockUser(final Context context,final int user_id) {
        // Delegates with a null View, so no view is re-enabled.
        blockUserView(context, user_id, null);
    }
    

    /**
     * 更新会话的拉黑状态
     */
    public static void setSessionBlockStatus(long other_id,boolean isBlock){
        // Does nothing when no user info is present. Otherwise the session update is keyed by the
        // current user's id and the other user's id.
        if(MyApplication.getUserInfo()!=null){
            long _id = MyApplication.getUserInfo().getUser_id();
            ImSession.updateSessionBlockStatus(_id, other_id, isBlock);
        }
    }

    /**
     * 黑名单
     * 
     * @param context
     * @param user_id
     * @param view
     */
    public static void blockUserView(final Context context, final int user_id, final View view) {
        // On success the order is toast, mark the IM session blocked, broadcast the block, then
        // re-enable the view. Failures only toast block_fail and re-enable the view.
        if (NetUtil.isNetworkConnected(context)) {
            PostBlockTask rquest = new PostBlockTask(user_id);
            rquest.doJsonRequest(1, context, null, new ICallBack() {

                @Override
                public <T> void onSuccess(T respons, String msg) {
                    ToastUtils.showToastRes(context, R.string.block_success);
                    //更新拉黑状态
                    setSessionBlockStatus(user_id,true);
                    //发送广播
                    CommonUtil.sendBlockUserBroadcast(context, user_id);
                    if (view != null) {
                        view.setEnabled(true);
                    }
                }

                @Override
                public void onError(VolleyError e) {
                    ToastUtils.showToastRes(context, R.string.block_fail);
                    if (view != null) {
                        view.setEnabled(true);
                    }
                }

                @Override
                public <T> void onDataError(T respons, String msg) {
                    ToastUtils.showToastRes(context, R.string.block_fail);
                    if (view != null) {
                        view.setEnabled(true);
                    }
                }
            });
        } else {
            // The no-network path fails the same way as a request error.
            ToastUtils.showToastRes(context, R.string.block_fail);
            if (view != null) {
                view.setEnabled(true);
            }
        }
    }

    /**
     * 拉黑用户，结果交给回调处理
     * 
     * @param context
     * @param user_id
     * @param callBack
     */
    public static void blockUserCallback(final Context context, int user_id, ICallBack callBack) {
        // When this check fails nothing else runs and callBack is never called.
        if (NetUtil.isNetworkConnectedOrToast(context)) {
            PostBlockTask rquest = new PostBlockTask(user_id);
            // callBack goes straight to the task, so the caller handles toasts and session state
            // itself. setSessionBlockStatus and the broadcast are not called here.
            rquest.doJsonRequest(1, context, null, callBack);
        }
    }

    /**
     * 取消拉黑用户
     * 
     * @param context
     * @param user_id
     * @param view
     */
    public static void unblockUser(final Context context,final int user_id, final View view) {
        // Mirrors blockUserView, except that on success the view is re-enabled before the unblock
        // broadcast, and on failure it is re-enabled before the toast.
        if (NetUtil.isNetworkConnected(context)) {
            PostUnBlockTask rquest = new PostUnBlockTask(user_id);
            rquest.doJsonRequest(1, context, null, new ICallBack() {

                @Override
                public <T> void onSuccess(T respons, String msg) {
                    ToastUtils.showToastRes(context, R.string.unblock_success);
                    //更新拉黑状态
                    setSessionBlockStatus(user_id,false);
                    if (view != null) {
                        view.setEnabled(true);
                    }
                    //发送广播
                    CommonUtil.sendUnblockUserBroadcast(context, user_id);
                }

                @Override
                public void onError(VolleyError e) {
                    if (view != null) {
                        view.setEnabled(true);
                    }
                    ToastUtils.showToastRes(context, R.string.unblock_fail);
                }

                @Override
                public <T> void onDataError(T respons, String msg) {
                    if (view != null) {
                        view.setEnabled(true);
                    }
                    ToastUtils.showToastRes(context, R.string.unblock_fail);
                }
            });
        } else {
            if (view != null) {
                view.setEnabled(true);
            }
            ToastUtils.showToastRes(context, R.string.unblock_fail);
        }
    }
    
    
    /**
     * 取消屏蔽用户，结果交给回调处理
     * @param context
     * @param user_id
     * @param callBack
     */
    public static void unblockUserCallback(final Context context,final int user_id, ICallBack callBack) {
        // Offline shows unblock_fail without calling callBack. Otherwise callBack receives the raw
        // task result, and no session status or broadcast is updated.
        if (NetUtil.isNetworkConnected(context)) {
            PostUnBlockTask rquest = new PostUnBlockTask(user_id);
            rquest.doJsonRequest(1, context, null, callBack);
        } else {
            ToastUtils.showToastRes(context, R.string.unblock_fail);
        }
    }
}
