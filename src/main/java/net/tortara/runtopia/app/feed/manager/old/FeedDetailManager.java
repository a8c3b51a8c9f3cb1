/*
 * Loads the comment and praise lists for one feed post from the server, and deletes single
 * comments; the post is fixed by the blastId given to the constructor. Each load first checks
 * connectivity and reports a missing network through the caller's callback. On success, server
 * create_time values are multiplied by 1000 and handed to FeedModelManager. On a non-refresh load,
 * entries saved locally but not yet uploaded are merged in before the caller receives the list.
 * Deletion sends a DELETE request, dismisses the progress dialog when the stored context is a
 * BaseCompatActivity, reports through the callback set by setDeleteCallback, and then removes
 * matching local rows.
 */
package net.tortara.runtopia.app.feed.manager.old;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.collection.net.CommentsApi;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.lib.common.bean.GetCommentsBean;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.NetStatusArrayCallBack;
import net.tortara.runtopia.lib.http.NetStatusObjCallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.feed.DeleteFeedCommentTask;
import net.tortara.runtopia.lib.http.task.feed.GetOnlyPraiseListTask;
import net.tortara.runtopia.lib.model.BlastComments;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import org.litepal.crud.DataSupport;

/**
 * detail旧管理类
 */

public class FeedDetailManager {
    /**
     * Receives the result of deleteComment. It may stay null, in which case a successful delete
     * only removes the local rows.
     */
    public DeleteCommentCallback<GetCommentsBean> callback;

    public void setDeleteCallback(DeleteCommentCallback<GetCommentsBean> callback) {
        this.callback = callback;
    }

    public int page = 0;
    public long blastId;
    /**
     * This context comes from the constructor and is used only to dismiss a progress dialog.
     * Requests and toasts use the context passed to each method call instead.
     */
    public Context context;

    /**
     * Callback shape for detail-list results, where isPrize tells the receiver whether the list
     * holds praises rather than comments.
     */
    public interface GetBlastDetailCommentCalback {
        void onGetDataSuccess(boolean isPrize, List<BlastComments> list, boolean refresh);

        void onGetDataFailNetErr(String msg);

        void onGetDataFailDataErr(String msg);
    }

    /**
     * position and deleteBean are handed back exactly as the caller passed them, so the caller can
     * find the entry it asked to delete.
     */
    public interface DeleteCommentCallback<T> {
        void onGetDataSuccess(T data, String msg, int position, GetCommentsBean deleteBean);

        void onGetDataFailNetErr(String msg);

        void onGetDataFailDataErr(String msg);
    }

    public FeedDetailManager(long blastID, Context context) {
        blastId = blastID;
        this.context = context;
    }

    /**
     * Delegates directly to fetchComments, with no extra state and no change to the arguments.
     */
    public void loadComments(Context context, boolean refresh, int page, long create_time, int limit, NetStatusArrayCallBack<GetCommentsBean> netstattusCallback) {
        fetchComments(context, refresh, page, create_time, limit, netstattusCallback);
    }

    public void loadPraises(Context context, boolean refresh, int page, long create_time, int limit, NetStatusArrayCallBack<BlastComments> netStatusCallback) {
        fetchPraises(context, refresh, page, create_time, limit, netStatusCallback);
    }

    /**
     * Requests one page of praises for this post. Failure callbacks are forwarded unchanged, while
     * success goes through handleCommentsResult with isPrize true. When netStatusCallback is null,
     * a missing network or a failure produces no signal at all.
     */
    private void fetchPraises(Context context, boolean refresh, int page, long create_time, int limit, NetStatusArrayCallBack<BlastComments> netStatusCallback) {
        if (NetUtil.isNetworkConnected(context)) {
            BaseHttpTask task = new GetOnlyPraiseListTask(blastId, limit, page, create_time);
            NetStatusArrayCallBack<BlastComments> callback = new NetStatusArrayCallBack<BlastComments>() {
                @Override
                public void onNoNet() {
                    if (netStatusCallback != null) {
                        netStatusCallback.onNoNet();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (netStatusCallback != null) {
                        netStatusCallback.onError(error);
                    }
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    if (netStatusCallback != null) {
                        netStatusCallback.onDataError(data, msg);
                    }
                }

                @Override
                public void onSuccessArray(boolean isRealyData, List<BlastComments> list, String msg) {
                    Logger.debug("task", "get praise data");
                    // The comment list and the comment callback are passed as null here, so only
                    // the praise branch of handleCommentsResult has any effect.
                    handleCommentsResult(true, null, list, msg, refresh, netStatusCallback, null);
                }
            };

            task.doJsonArrRequest(Request.Method.GET, context, BlastComments.class, callback);
        } else {
            if (netStatusCallback != null) {
                netStatusCallback.onNoNet();
            }
        }
    }


    private void fetchComments(Context context, boolean refresh, int page, long create_time, int limit, NetStatusArrayCallBack<GetCommentsBean> netstatusCallback) {
        if (NetUtil.isNetworkConnected(context)) {
            // create_time is cast to int before it is sent, so it must fit in int range to arrive
            // unchanged. The page, the limit and the constant 4 are passed to CommentsApi as they
            // are.
            CommentsApi.loadCloudComments(blastId + "", page, limit, (int) create_time, 4, new RespCallback<List<GetCommentsBean>>() {
                @Override
                public void onSuccess(String code, List<GetCommentsBean> list, String msg) {
                    handleGetCommentsResult(list, msg, refresh, netstatusCallback);
                }

                @Override
                public void onDataError(String code, Object data, String msg) {
                    if (netstatusCallback != null) {
                        netstatusCallback.onDataError(data, msg);
                    }
                }

                @Override
                public void onError(RetrofitError error) {
                    if (netstatusCallback != null) {
                        // The RetrofitError is wrapped in a VolleyError that carries only its
                        // message, so callers handle errors from both request stacks through one
                        // onError.
                        netstatusCallback.onError(new VolleyError(error.getMessage()));
                    }
                }
            });
        } else {
            if (netstatusCallback != null) {
                netstatusCallback.onNoNet();
            }
        }
    }

    /**
     * handleCloudComments is called even when the server list is null or empty. On a paging load
     * (refresh false), this post's unuploaded local comments are merged in by FeedModelManager. On
     * a refresh they are left out.
     */
    private void handleGetCommentsResult(List<GetCommentsBean> respFromCloud, String msg, boolean refresh, NetStatusArrayCallBack<GetCommentsBean> netstatusCallback) {
        if (respFromCloud != null && respFromCloud.size() > 0) {
            for (GetCommentsBean bc : respFromCloud) {
                // Scales each time by 1000 in place. For example, a server value of 1500000000
                // becomes 1500000000000, and the multiplication is done in long arithmetic.
                bc.setCreate_time(bc.getCreate_time() * 1000L);
            }
        }
        FeedModelManager.getInstance().handleCloudComments(respFromCloud);
        if (!refresh) {
            List<GetCommentsBean> unUpload = queryUnuploadedComments();
            respFromCloud = FeedModelManager.getInstance().mergeUnuploadedComments(respFromCloud, unUpload);
        }
        if (netstatusCallback != null) {
            // The caller's refresh value is passed as the first argument of onSuccessArray, not a
            // flag from the server.
            netstatusCallback.onSuccessArray(refresh, respFromCloud, msg);
        }
    }

    /**
     * Scales the create_time of both lists by 1000, passes the comment list to FeedModelManager,
     * and on a non-refresh praise load merges local unuploaded praises into the praise list. Each
     * list then goes to its own callback, and a null callback is skipped. When called from
     * fetchPraises, the comment list and netstatusCallback are null.
     */
    private void handleCommentsResult(boolean isPrize, List<GetCommentsBean> cloudCommentList, List<BlastComments> cloudPrizeList, String msg, boolean refresh, NetStatusArrayCallBack<BlastComments> callback, NetStatusArrayCallBack<GetCommentsBean> netstatusCallback) {
        if (cloudCommentList != null && cloudCommentList.size() > 0) {
            for (GetCommentsBean bc : cloudCommentList) {
                bc.setCreate_time(bc.getCreate_time() * 1000L);
            }
        }
        if (cloudPrizeList != null && cloudPrizeList.size() > 0) {
            for (BlastComments bc : cloudPrizeList) {
                bc.setCreate_time(bc.getCreate_time() * 1000L);
            }
        }
        Logger.debug("comments", "__list==" + cloudCommentList);
        Logger.debug("comments", "list from cloud");
        // This runs on the praise path too, where the list passed is null.
        FeedModelManager.getInstance().handleCloudComments(cloudCommentList);
        if (!refresh) {
            List<BlastComments> unUpload = null;
            // Only praise lists are merged in this method. For a non-praise call, unUpload stays
            // null and is only logged.
            if (isPrize) {
                unUpload = queryUnuploadedPraises();
                cloudPrizeList = FeedModelManager.getInstance().mergeUnuploadedPraises(cloudPrizeList, unUpload);
            }
            Logger.debug("comment", "unUpload=" + unUpload);
        }

        if (callback != null) {
            Logger.debug("task", "isPraise=" + isPrize);
            callback.onSuccessArray(refresh, cloudPrizeList, msg);
        }
        if (netstatusCallback != null) {
            netstatusCallback.onSuccessArray(refresh, cloudCommentList, msg);
        }
    }

    /**
     * 查询该动态所有未上传的评论
     */
    private List<GetCommentsBean> queryUnuploadedComments() {
        // Matches on topic_id, whereas the BlastComments queries below match on blast_id.
        return DataSupport.where("isUpload=0" + " and topic_id=" + blastId).order("create_time desc").find(GetCommentsBean.class);
    }

    /**
     * 查询该动态所有未上传的点赞
     */
    private List<BlastComments> queryUnuploadedPraises() {
        // comment_or_praise=1 selects praise rows, and isUpload=0 selects rows still marked as not
        // uploaded.
        return DataSupport.where("isUpload=0" + " and comment_or_praise=1" + " and blast_id=" + blastId).order("create_time desc").find(BlastComments.class);
    }

    /**
     * 评论队列
     */
    private List<BlastComments> queryComments() {
        // comment_or_praise=0 selects comment rows for this post, uploaded or not.
        return DataSupport.where("comment_or_praise=0" + " and blast_id=" + blastId).order("create_time desc").find(BlastComments.class);
    }

    /**
     * Returns true for null or for a list of size zero, and false otherwise.
     */
    public boolean isEmpty(List list) {
        if (list == null || list.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 点赞队列
     */
    private List<BlastComments> queryPraises() {
        // Unlike queryUnuploadedPraises, this query also requires value = 1 and does not look at
        // the upload flag.
        return DataSupport.where("comment_or_praise=1 and value = 1" + " and blast_id=" + blastId).order("create_time desc").find(BlastComments.class);
    }

    /**
     * Every outcome, including a missing network, dismisses the progress dialog when the stored
     * context is a BaseCompatActivity. Every failure shows a toast, while success calls callback
     * and then clears local rows.
     */
    public void deleteComment(Context context, int commentId, int position, GetCommentsBean deleteBean) {
        if (NetUtil.isNetworkConnected(context)) {
            BaseHttpTask task = new DeleteFeedCommentTask(commentId);
            NetStatusObjCallBack objCallback = new NetStatusObjCallBack<GetCommentsBean>() {
                @Override
                public <T> void onDataError(T data, String msg) {
                    if (FeedDetailManager.this.context instanceof BaseCompatActivity) {
                        ((BaseCompatActivity) FeedDetailManager.this.context).dismissProgressDialog();
                    }
                    ToastUtils.showToastText(context, msg);
                }

                @Override
                public void onSuccessObj(boolean isRealyData, GetCommentsBean data, String msg) {
                    if (FeedDetailManager.this.context instanceof BaseCompatActivity) {
                        ((BaseCompatActivity) FeedDetailManager.this.context).dismissProgressDialog();
                    }
                    if (callback != null) {
                        callback.onGetDataSuccess(data, msg, position, deleteBean);
                    }
                    // 删除本地
                    deleteCommentFromDb(commentId);
                }

                @Override
                public void onError(VolleyError error) {
                    if (FeedDetailManager.this.context instanceof BaseCompatActivity) {
                        ((BaseCompatActivity) FeedDetailManager.this.context).dismissProgressDialog();
                    }
                    ToastUtils.showResourceToast(context, R.string.Network_anomaly);
                }

                @Override
                public void onNoNet() {
                    if (FeedDetailManager.this.context instanceof BaseCompatActivity) {
                        ((BaseCompatActivity) FeedDetailManager.this.context).dismissProgressDialog();
                    }
                    ToastUtils.showResourceToast(context, R.string.Network_anomaly);
                }
            };
            task.doJsonRequest(Request.Method.DELETE, context, GetCommentsBean.class, objCallback);
        } else {
            if (this.context instanceof BaseCompatActivity) {
                ((BaseCompatActivity) this.context).dismissProgressDialog();
            }
            ToastUtils.showResourceToast(context, R.string.Network_anomaly);
        }
    }

    private void deleteCommentFromDb(int commentId) {
        // Deletes every BlastComments row with this comment_id, one primary-key delete at a time.
        // It returns at once when no row matches. GetCommentsBean rows are not touched here.
        List<BlastComments> datas = DataSupport.where("comment_id=" + commentId).find(BlastComments.class);
        if (isEmpty(datas)) {
            return;
        }
        for (BlastComments bc : datas) {
            Logger.error("FeedDetailManager deleteComment4DB", "id>>>" + bc.getId());
            DataSupport.delete(BlastComments.class, bc.getId());
        }
    }
}
