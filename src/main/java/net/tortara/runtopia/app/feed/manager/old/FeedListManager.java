/*
 * Static helpers for the feed list. They build up to twelve recommended users from the server,
 * drop users stored locally with isUpload 0, report a user, and block or unblock users. Network
 * helpers check connectivity first and then send a request whose ICallBack decides the outcome. A
 * report's result is posted as a UserEvent on the default EventBus. Block and unblock results are
 * shown as toasts, re-enable an optional view, and on success update the local IM session with
 * that user and send a broadcast through FeedUtils. The callback variants leave all result
 * handling to the caller's ICallBack.
 */
package net.tortara.runtopia.app.feed.manager.old;

import android.content.Context;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.feed.GetRecommendFriendList;
import net.tortara.runtopia.lib.http.task.feed.PostAccuseTask;
import net.tortara.runtopia.lib.http.task.feed.PostBlockTask;
import net.tortara.runtopia.lib.http.task.feed.PostUnBlockTask;
import net.tortara.runtopia.lib.im.model.session.ImSession;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.RecommendFriends;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * Feed列表相关的帮助类
 */

public class FeedListManager {

    //创建假用户数据
    public static List<FollowUser> createTestUsers(Context context) {
        // Builds three FollowUser objects with flag false and nicknames ending in 0 to 2. Even
        // indexes get the first avatar URL and the odd index gets the second.
        List<FollowUser> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            FollowUser user = new FollowUser();
            user.setFlag(false);
            user.setNick("lily" + i);
            if (i % 2 == 0) {
                user.setAvatar("http://www.lxin007.com/upimg01/allimg/110518/1_110518133826_9.jpg");
            } else {
                user.setAvatar("http://file3.u148.net/2012/12/images/1356105047493.jpg");
            }
            list.add(user);
        }
        return list;
    }

    /**
     * 查找推荐用户列表，并清除未上传的用户（如果有）
     */
    public static void fetchRecommendFriends(final Context context, final ICallBack callback) {
        // When there is no network, nothing is sent and callback is never called.
        if (NetUtil.isNetworkConnected(context)) {
            // The task is created and its request started on a new background thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final GetRecommendFriendList task = new GetRecommendFriendList();
                    ICallBack recommend = new ICallBack() {
                        @Override
                        public void onError(VolleyError error) {
                            if (callback != null) {
                                callback.onError(error);
                            }
                        }

                        @Override
                        public <T> void onDataError(T data, String msg) {
                            if (callback != null) {
                                callback.onDataError(data, msg);
                            }
                        }

                        @Override
                        public <T> void onSuccess(T data, String msg) {
                            Logger.debug("recommend", "respons=" + data + " msg=" + msg);
                            // The cast assumes the task parsed the response into RecommendFriends,
                            // because that class is passed to doJsonRequest below.
                            RecommendFriends recommendFriends = (RecommendFriends) data;
                            Logger.debug("recommend", "data=" + recommendFriends + " facebook=" + recommendFriends.getFacebook() + " city=" + recommendFriends.getCity() + " other=" + recommendFriends.getRandom());
                            List<FollowUser> facebookFriendList = recommendFriends.getFacebook();
                            if (facebookFriendList == null) {
                                facebookFriendList = new ArrayList<>();
                            }
                            // Users are filled in order: the Facebook list first, then city users
                            // only if there are fewer than 12, then random users only if there are
                            // still fewer than 12. For example, 5 Facebook users plus 10 city
                            // users make 15, so the random users are skipped.
                            if (facebookFriendList.size() < 12) {
                                //城市好友
                                if (recommendFriends.getCity() != null) {
                                    facebookFriendList.addAll(recommendFriends.getCity());
                                }
                            }
                            if (facebookFriendList.size() < 12) {
                                //随机好友
                                if (recommendFriends.getRandom() != null) {
                                    facebookFriendList.addAll(recommendFriends.getRandom());
                                }
                            }
                            // Filtering happens after the lists are combined, so the count can
                            // drop below 12 here. For example, 15 users minus 4 unuploaded ones
                            // leave 11, and all 11 are returned.
                            FeedListManager.filterUnuploadedUsers(facebookFriendList);

                            if (callback != null) {
                                // Returns at most 12 users. subList gives a view of the first 12
                                // entries backed by the combined list, not a separate copy.
                                if (facebookFriendList.size() > 12) {
                                    callback.onSuccess(facebookFriendList.subList(0, 12), msg);
                                } else {
                                    callback.onSuccess(facebookFriendList, msg);
                                }
                            }
                        }
                    };
                    task.doJsonRequest(Request.Method.GET, context, RecommendFriends.class, recommend);
                }
            }).start();
        }
    }

    /**
     * 移除list中未上传的用户
     *
     * @param list
     */
    public static List filterUnuploadedUsers(List list) {
        // The list is changed in place, and the same object is returned.
        removeUnuploadedFollowUsers(list);
        return list;
    }

    /**
     * 从列表中移除所有未上传的用户
     */
    public static List<FollowUser> removeUnuploadedFollowUsers(List<FollowUser> fromCloud) {
        if (fromCloud != null && fromCloud.size() > 0) {
            // Reads every FollowUser row with isUpload 0, regardless of which list it came from.
            List<FollowUser> unUpload = DataSupport.where("isUpload=0").find(FollowUser.class);
            Logger.debug("unUpload", "未上传的数据：" + unUpload.size() + " list:" + fromCloud.size());
            if (unUpload != null && unUpload.size() > 0) {
                // removeAll compares entries with FollowUser.equals, so which server entries count
                // as matching depends on how that class defines equality.
                fromCloud.removeAll(unUpload);
            }
            Logger.debug("unUpload", " list:" + fromCloud.size());
        }
        return fromCloud;
    }

    /**
     * Every outcome, including a missing network, posts exactly one UserEvent with code 701 and a
     * localized message. Listeners learn the result through the event bus instead of a callback.
     */
    public static void reportUser(Context context, int reason, long targetid) {
        if (NetUtil.isNetworkConnected(context)) {
            ICallBack reportTask = new ICallBack() {
                @Override
                public void onError(VolleyError error) {
                    EventBus.getDefault().post(new UserEvent(701, context.getResources().getString(R.string.report_fail)));
                }

                @Override
                public <T> void onSuccess(T data, String msg) {
                    EventBus.getDefault().post(new UserEvent(701, context.getResources().getString(R.string.report_success)));
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    EventBus.getDefault().post(new UserEvent(701, context.getResources().getString(R.string.report_fail)));
                }
            };
            new PostAccuseTask(targetid, reason).doJsonRequest(Request.Method.POST, context, null, reportTask);
        } else {
            EventBus.getDefault().post(new UserEvent(701, context.getResources().getString(R.string.no_net)));
        }
    }

    /**
     * 屏蔽用户
     */
    public static void blockUser(Context context, long targetId) {
        // Behaves the same as blockUserWithView, with no view to re-enable afterwards.
        blockUserWithView(context, targetId, null);
    }

    /**
     * 更新本地数据库中与该用户的会话的拉黑状态
     *
     * @param targetUserId 会话对方的用户id
     * @param isBlock      是否加入黑名单 ， true是加入，false是不加入
     */
    public static void updateBlockStatus(long targetUserId, boolean isBlock) {
        // Does nothing when MyApplication has no user info. Otherwise it updates the session
        // between the current user and targetUserId.
        if (MyApplication.getUserInfo() != null) {
            ImSession.updateSessionBlockStatus(MyApplication.getUserInfo().getUser_id(), targetUserId, isBlock);
        }
    }

    /**
     * The view is re-enabled on every outcome, including a missing network, so a caller that
     * disables it before calling always gets it back. Only a successful response changes the local
     * session and sends the block broadcast.
     */
    public static void blockUserWithView(final Context context, final long targetId, final View view) {
        if (NetUtil.isNetworkConnected(context)) {
            BaseHttpTask sendBlockTask = new PostBlockTask(targetId);
            ICallBack sendBlockReport = new ICallBack() {
                @Override
                public void onError(VolleyError error) {
                    ToastUtils.showResourceToast(context, R.string.block_fail);
                    if (view != null) {
                        view.setEnabled(true);
                    }
                }

                @Override
                public <T> void onSuccess(T data, String msg) {
                    ToastUtils.showResourceToast(context, R.string.block_success);
                    // On success, the local session is marked as blocked before the broadcast is
                    // sent, so receivers of the broadcast already see the updated status.
                    updateBlockStatus(targetId, true);
                    FeedUtils.sendBlockUserSuccessBroadcast(context, targetId);
                    if (view != null) {
                        view.setEnabled(true);
                    }
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    ToastUtils.showResourceToast(context, R.string.block_fail);
                    if (view != null) {
                        view.setEnabled(true);
                    }
                }
            };
            sendBlockTask.doJsonRequest(Request.Method.POST, context, null, sendBlockReport);
        } else {
            ToastUtils.showResourceToast(context, R.string.block_fail);
            if (view != null) {
                view.setEnabled(true);
            }
        }
    }

    /**
     * Mirrors blockUserWithView with the opposite status. Here the view is re-enabled before the
     * toast on failure, and before the unblock broadcast on success.
     */
    public static void unblockUserWithView(final Context context, final long userId, final View view) {
        if (NetUtil.isNetworkConnected(context)) {
            BaseHttpTask task = new PostUnBlockTask(userId);
            ICallBack callback = new ICallBack() {
                @Override
                public void onError(VolleyError error) {
                    if (view != null) {
                        view.setEnabled(true);
                    }
                    ToastUtils.showResourceToast(context, R.string.unblock_fail);
                }

                @Override
                public <T> void onSuccess(T data, String msg) {
                    ToastUtils.showResourceToast(context, R.string.unblock_success);
                    updateBlockStatus(userId, false);
                    if (view != null) {
                        view.setEnabled(true);
                    }
                    FeedUtils.sendUnblockUserSuccessBroadcast(context, userId);
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    if (view != null) {
                        view.setEnabled(true);
                    }
                    ToastUtils.showResourceToast(context, R.string.unblock_fail);
                }
            };
            task.doJsonRequest(Request.Method.POST, context, null, callback);
        } else {
            if (view != null) {
                view.setEnabled(true);
            }
            ToastUtils.showResourceToast(context, R.string.unblock_fail);
        }
    }

    /**
     * Uses NetUtil.checkNetwork instead of isNetworkConnected. When it returns false, no request
     * is sent and callback is never called.
     */
    public static void blockUserWithCallback(Context context, long targetUserId, ICallBack callback) {
        if (NetUtil.checkNetwork(context)) {
            BaseHttpTask sendBlockTask = new PostBlockTask(targetUserId);
            sendBlockTask.doJsonRequest(Request.Method.POST, context, null, callback);
        }
    }

    /**
     * targetUserId is an int here, while the block variant takes a long. Without a network a
     * failure toast is shown, and callback is not called.
     */
    public static void unblockUserWithCallback(Context context, int targetUserId, ICallBack callback) {
        if (NetUtil.isNetworkConnected(context)) {
            BaseHttpTask unBlockTask = new PostUnBlockTask(targetUserId);
            unBlockTask.doJsonRequest(Request.Method.POST, context, null, callback);
        } else {
            ToastUtils.showResourceToast(context, R.string.unblock_fail);
        }
    }
}
