/*
 * Loads the praise and comment lists of one shared post, merging a local LitePal cache with pages
 * fetched from the server, and deletes comments both on the server and in the cache. Each load
 * first resets or advances the page counter. On page 1 with a positive blastId it reports the
 * cached rows at once, then requests the same page from the server. handleCloudResult scales the
 * server timestamps, stores the rows through FeedManager, and on page 1 merges in local rows not
 * yet uploaded before calling back. Praises and comments share one page field, so switching
 * between them resets or advances the same counter.
 */
package net.tortara.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.List;

import net.tortara.R;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.feed.DeleteFeedCommentTask;
import net.tortara.http.task.feed.GetOnlyCommentsListTask;
import net.tortara.http.task.feed.GetOnlyPraiseListTask;
import net.tortara.modle.BlastComments;
import net.tortara.ui.MyApplication;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

import org.litepal.crud.DataSupport;

/**
 * 分享 反馈评论管理
 */
public class FeedDetailManager {
    /**
     * Local cache reads run only when this id is greater than 0, while server requests send it as
     * it is.
     */
    private long blastId;  //分享id
    /**
     * Stays 0 until the first load. handleCloudResult reads it to decide whether to merge rows
     * that have not been uploaded.
     */
    private int page = 0;
    private Context context;
    private GetBlastDetailCommentCalback detailCallback;  //获取评论等操作回调接口
    /**
     * When this is null, a successful delete still removes the cached rows but reports nothing.
     */
    private DeleteCommentCallback<BlastComments> deleteCallback = null;

    public FeedDetailManager(long blastId, Context context, GetBlastDetailCommentCalback detailCallback) {
        this.blastId = blastId;
        this.context = context;
        this.detailCallback = detailCallback;
    }

    public void setDeleteCallback(DeleteCommentCallback<BlastComments> deleteCallback) {
        this.deleteCallback = deleteCallback;

    }

    /**
     * 评论回调函数
     */
    public interface GetBlastDetailCommentCalback {
        //获取评论数据成功
        public void onGetDataSuccess(boolean loadMore, List<BlastComments> list, boolean isPraise);

        //解析数据失败 网络交互失败
        public void onGetDataFailNetErr(String mesg);

        //解析数据失败 逻辑异常
        public void onGetDataFailDataErr(String mesg);
    }


    /**
     * 加载赞评论 先加载本地缓存,再加载网络数据
     *
     * @param loadMore 如果为true 表示加下一页, false表示加载第一页
     */
    public void loadPraises(boolean loadMore, int itemCount) {
        // For example, loadPraises(false) sets page to 1, reports the cached praises, then fetches
        // page 1. A following loadPraises(true) sets page to 2 and fetches that page with loadMore
        // true.
        if (loadMore) {
            page++;
        } else {
            page = 1;
        }
        // The cached list goes out first, so a page-1 load calls onGetDataSuccess from the
        // database and then again when the server answers successfully.
        if (1 == page && blastId > 0) {
            List<BlastComments> localList = getLocalPraises();
            detailCallback.onGetDataSuccess(loadMore, localList, true);
        }
        // On page 1 the fetch always passes loadMore false. That includes a first call with
        // loadMore true while page was 0, which also lands on page 1.
        if (page == 1) {
            fetchPraises(false, itemCount);
        } else {
            fetchPraises(loadMore, itemCount);
        }
    }

    /**
     * 加载反馈
     *
     * @param loadMore 如果为true 表示加下一页, false表示加载第一页
     */
    public void loadComments(boolean loadMore, int itemCount) {
        // Uses the same page handling as loadPraises, but with the comment queries, fetchComments
        // and isPraise false.
        if (loadMore) {
            page++;
        } else {
            page = 1;
        }
        if (1 == page && blastId > 0) {
            List<BlastComments> localList = getLocalComments();
            detailCallback.onGetDataSuccess(loadMore, localList, false);
        }
        if (page == 1) {
            fetchComments(false, itemCount);
        } else {
            fetchComments(loadMore, itemCount);
        }
    }

    /***
     * 从本地数据库获取点赞的
     */
    private List<BlastComments> getLocalPraises() {
        // Praise rows are those with comment_or_praise=1 and value=1 for this post, newest
        // create_time first. blastId is concatenated into the where clause.
        List<BlastComments> list = DataSupport
                .where("comment_or_praise=1 and value = 1 and blast_id=" + blastId)
                .order("create_time desc").find(BlastComments.class);
        return list;
    }


    /***
     * 从本地数据库获取反馈的
     */
    private List<BlastComments> getLocalComments() {
        // Comment rows have comment_or_praise=0 for this post and are ordered newest first.
        List<BlastComments> list = DataSupport
                .where("comment_or_praise=0 and blast_id=" + blastId)
                .order("create_time desc").find(BlastComments.class);
        return list;
    }

    /***
     * 从云端获取点赞的
     */
    private void fetchPraises(final boolean loadMore, int itemCount) {
        // Sends the current page and itemCount. Without a network, the no_net text is wrapped in a
        // VolleyError so notifyNetError reports it like any other failure.
        if (NetUtil.isNetworkConnected(context)) {
            new GetOnlyPraiseListTask(blastId, page, itemCount).doJsonArrRequest(Request.Method.GET, context, BlastComments.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    List<BlastComments> list = (List<BlastComments>) data;
                    Logger.verbose("task", "get praise data");
                    handleCloudResult(true, list, msg, loadMore);
                }

                @Override
                public void onError(VolleyError error) {
                    notifyNetError(error);
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    notifyDataError(msg);
                }
            });
        } else {
            notifyNetError(new VolleyError(context.getString(R.string.no_net)));
        }
    }


    /***
     * 从云端获取反馈的
     */
    private void fetchComments(final boolean loadMore, int itemCount) {
        // Mirrors fetchPraises for comments and hands the result on with isPraise false.
        if (NetUtil.isNetworkConnected(context)) {
            new GetOnlyCommentsListTask(blastId, page, itemCount).doJsonArrRequest(Request.Method.GET, context, BlastComments.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    List<BlastComments> list = (List<BlastComments>) data;
                    handleCloudResult(false, list, msg, loadMore);
                }

                @Override
                public void onError(VolleyError error) {
                    notifyNetError(error);
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    notifyDataError(msg);
                }
            });
        } else {
            notifyNetError(new VolleyError(context.getString(R.string.no_net)));
        }
    }


    /***
     * 从本地数据库获取未上传的点赞的
     */
    private List<BlastComments> getUnuploadedPraises() {
        // Rows with isUpload=0 are local entries not yet uploaded. Unlike getLocalPraises, this
        // query does not filter on value.
        List<BlastComments> list = DataSupport
                .where("isUpload=0 and comment_or_praise=1 and blast_id=" + blastId)
                .order("create_time desc").find(BlastComments.class);
        return list;
    }


    /***
     * 从本地数据库获取未上传的反馈的
     */
    private List<BlastComments> getUnuploadedComments() {
        List<BlastComments> list = DataSupport
                .where("isUpload=0 and comment_or_praise=0 and blast_id=" + blastId)
                .order("create_time desc").find(BlastComments.class);
        return list;
    }


    /***
     * 处理网络返回的数据 保存到数据库 并回调
     */
    private void handleCloudResult(boolean isPraise, List<BlastComments> list, String msg, boolean loadMore) {
        //处理返回的新数据的时间戳
        if (list != null && list.size() > 0) {
            // Multiplies each create_time by 1000 in place before storing or merging, so
            // 1500000000 becomes 1500000000000.
            for (BlastComments item : list) {
                item.setCreate_time(item.getCreate_time() * 1000L);
            }
        }
        Logger.verbose("comments","__list=="+list);
        //保存评论到数据库
        Logger.verbose("comments","list from cloud");
        // The server rows are stored before the merge, so they reach the cache even when no
        // callback is set.
        FeedManager.saveComments(list);
        List<BlastComments> tempList;
        //加载的是第一页  合并数据库中未上传的数据
        if (page == 1) {
            // Only on page 1 does FeedManager.mergeComments combine the server list with local
            // rows still flagged isUpload=0, so entries made locally but not yet uploaded still
            // appear.
            if (isPraise) {
                tempList = getUnuploadedPraises();
            } else {
                tempList = getUnuploadedComments();
            }
            Logger.verbose("comment","unUpload="+tempList);
            list = FeedManager.mergeComments(list, tempList);
        }
        // isPraise tells the receiver which list this result belongs to, because praises and
        // comments share one callback.
        if (detailCallback != null) {
            Logger.verbose("task","isPraise="+isPraise);
            detailCallback.onGetDataSuccess(loadMore, list, isPraise);
        }
    }

    /**
     * 网络交互出错回调
     */

    private void notifyNetError(VolleyError error) {
        // Falls back to the net_error string when the error or its message is null.
        if (detailCallback != null) {
            detailCallback.onGetDataFailNetErr(error != null && error.getMessage() != null ? error.getMessage() : context.getString(R.string.net_error));
        }
    }

    /***
     * 服务器返回解析错误回调
     */
    private void notifyDataError(String msg) {
        if (detailCallback != null) {
            detailCallback.onGetDataFailDataErr(msg);
        }
    }


    //-------------------------------------------------------------------------------------------表外公有方法
    public void deleteComment(Context context, final int commentId, final int position, final int parentPosition) {
        // Deletes on the server first and removes cached rows only after that succeeds. Failures
        // show a toast instead of calling deleteCallback. position and parentPosition are passed
        // back unchanged as groupIndex and childIndex.
        if (NetUtil.isNetworkConnected(context)) {
            new DeleteFeedCommentTask(commentId).doJsonRequest(Request.Method.DELETE, context, BlastComments.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    deleteCommentFromDb(commentId);
                    if (deleteCallback != null) {
                        deleteCallback.onGetDataSuccess((BlastComments) data, msg, position, parentPosition);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    ToastUtils.showToastRes(MyApplication.getInstance(), R.string.Network_anomaly);
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    ToastUtils.showToast(MyApplication.getInstance(), msg);
                }
            });
        } else {
            ToastUtils.showToastRes(MyApplication.getInstance(), R.string.Network_anomaly);
        }
    }

    /**
     * 删除数据库里的评论
     */
    private void deleteCommentFromDb(int commentId) {
        // Every cached row with this comment_id is deleted by its own database id, so any
        // duplicate rows for one comment are all removed.
        List<BlastComments> list = DataSupport
                .where("comment_id=" + commentId).find(BlastComments.class);
        if (!isListEmpty(list)) {
            for (BlastComments blastComments : list) {
                Logger.d("FeedDetailManager deleteComment4DB", "id>>>" + blastComments.getId());
                DataSupport.delete(BlastComments.class, blastComments.getId());
            }

        }
    }



    //--------------------------------------------------------------------------------------------inner interface---
    public interface DeleteCommentCallback<T> {

        public void onGetDataSuccess(T data, String msg, int groupIndex, int childIndex);

        public void onGetDataFailNetErr(String msg);

        public void onGetDataFailDataErr(String msg);
    }

    /**
     * Treats a null list and an empty list the same way.
     */
    public boolean isListEmpty(List list) {
        if (list == null || list.size() == 0) {
            return true;
        } else {
            return false;
        }
    }
}
