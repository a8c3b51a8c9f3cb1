/*
 * Process-wide singleton that caches news topics, articles and not-yet-sent comments in a LitePal
 * database and talks to the server through NewsApi and CommentsApi. A topic refresh first writes
 * three fixed topics, then saves the server's topic list under tag_type 0 and publishes every
 * stored topic to MyApplication. Fetching the first page of comments (commId 0) puts the comments
 * stored for that article in front of the server's list and re-posts the ones that have no server
 * id. A successful post deletes the local rows that share its create_time. Most network methods
 * check NetUtil first, report through the listener interfaces declared at the end, and show a
 * toast on errors.
 */
package net.tortara.runtopia.app.collection.manager;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.collection.httptask.NewsListTask;
import net.tortara.runtopia.app.collection.model.NewsArticleDetailBean;
import net.tortara.runtopia.app.collection.model.NewsCommentDetailBean;
import net.tortara.runtopia.app.collection.model.NewsCommentListBean;
import net.tortara.runtopia.app.collection.model.NewsDetailBean;
import net.tortara.runtopia.app.collection.model.NewsListBean;
import net.tortara.runtopia.app.collection.model.NewsTopicDetailBean;
import net.tortara.runtopia.app.collection.model.NewsTopicListBean;
import net.tortara.runtopia.app.collection.model.PostCommentId;
import net.tortara.runtopia.app.collection.net.CommentsApi;
import net.tortara.runtopia.app.collection.net.NewsApi;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetStatusObjCallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.common.CommonCommentsNum;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.exceptions.DataSupportException;

/**
 * 描述：新闻部分资讯的管理类
 */

public class NewsManager {
    public static final String TAG = NewsManager.class.getName();
    public static NewsManager instance = null;

    /**
     * The method is already synchronized, and the inner null check under the class lock repeats
     * the same guard. The first caller creates the one shared instance.
     */
    public static synchronized NewsManager getInstance() {
        if (instance == null) {
            synchronized (NewsManager.class) {
                if (instance == null) {
                    instance = new NewsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts true, and saveDefaultTopics and saveAllTopic set it false once their rows are
     * written. It is public and is not guarded by a lock.
     */
    public boolean topicsPending = true;

    /**
     * 加载topic列表
     */
    public void refreshTopics(final Context ctx) {
        saveDefaultTopics(ctx);
        if (NetUtil.isNetworkAvailable(ctx)) {
            NewsApi.getTopicList(new RespCallback<NewsTopicListBean>() {
                @Override
                public void onSuccess(String code, NewsTopicListBean dataObj, String msg) {
                    // A null or empty topic list saves and publishes nothing, so MyApplication
                    // keeps whatever list it held before.
                    if (null != dataObj && null != dataObj.getTopic_list() && dataObj.getTopic_list().size() > 0) {
                        // Server topics are all stored with tag_type 0, which keys them apart from
                        // the default topics, which are upserted with their own tag_type values.
                        saveTopicList(dataObj.getTopic_list(), 0);
                        // postTopicList reads back the whole table, so the published list also
                        // holds the default topics and any rows left from earlier refreshes.
                        postTopicList();
                    }
                }

                @Override
                public void onDataError(String code, Object dataObj, String msg) {
                    ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.Network_anomaly);
                }

                @Override
                public void onError(RetrofitError retrofitError) {
                    ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.Network_anomaly);
                }
            });
        }
    }

    /**
     * Wraps every stored topic row, in the order the database returns them, into a new
     * NewsTopicListBean set on MyApplication.
     */
    private void postTopicList() {
        List<NewsTopicDetailBean> topics = DataSupport.findAll(NewsTopicDetailBean.class);
        MyApplication.setNewsTopicList(new NewsTopicListBean(topics));
    }


    /**
     * Deprecated request path: it builds a NewsListTask from the paging and tag arguments and lets
     * the base task decode the reply into NewsListBean for callBack. Unlike the comment methods,
     * it does no network check.
     */
    @Deprecated
    public void requestNewsList(final Context ctx, int page_num, int page_size, long tag_id, int tag_type, final NetStatusObjCallBack<NewsListBean> callBack) {
        NewsListTask taskNews = new NewsListTask(page_num, page_size, tag_id, tag_type);
        taskNews.doJsonRequest(1, ctx, NewsListBean.class, callBack);
    }


    /**
     * Gives null rather than an empty list when the table has no rows, so callers must check for
     * null.
     */
    private List<NewsTopicDetailBean> loadTopicsFromDb() {
        List<NewsTopicDetailBean> topicDetailList = DataSupport.findAll(NewsTopicDetailBean.class);
        if (null != topicDetailList && topicDetailList.size() > 0) {
            return topicDetailList;
        }
        return null;
    }

    /**
     * Upsert keyed on the pair (topic_id, tag_type): a row with the same pair is updated,
     * otherwise a new row is inserted.
     */
    private void saveTopic(NewsTopicDetailBean topic) {
        topic.saveOrUpdate("topic_id = ? and tag_type = ?", String.valueOf(topic.getTopic_id()), String.valueOf(topic.getTag_type()));
    }

    /**
     * Gives the first row matching both keys, or null when none match.
     */
    private NewsTopicDetailBean findTopic(long topicId, int tagType) {
        List<NewsTopicDetailBean> topics = DataSupport.where("topic_id = ? and tag_type=?", String.valueOf(topicId), String.valueOf(tagType)).find(NewsTopicDetailBean.class);
        if (null != topics && topics.size() > 0) {
            return topics.get(0);
        }
        return null;
    }

    /**
     * Each server topic's getId() is copied into topic_id because the upsert condition keys on
     * topic_id. Its tag_type is overwritten with the argument. For example, a topic with id 7
     * saved with tag_type 0 becomes the row (7, 0), and the next refresh updates that same row
     * instead of adding another.
     */
    private void saveTopicList(List<NewsTopicDetailBean> topicList, int tag_type) {
        if (null != topicList && topicList.size() > 0) {
            for (NewsTopicDetailBean topic : topicList) {
                topic.setTopic_id(topic.getId());
                topic.setTag_type(tag_type);
                topic.saveOrUpdate("topic_id = ? and tag_type = ?", String.valueOf(topic.getTopic_id()), String.valueOf(topic.getTag_type()));
            }
        }
    }

    /**
     * 添加“全部”的分类
     *
     * @param context
     */
    private void saveAllTopic(Context context) {
        Logger.debug(TAG, "addAllIndex==" + topicsPending);
        // Milliseconds divided by 1000, so the stored times are Unix seconds.
        long now = System.currentTimeMillis() / 1000;
        final NewsTopicDetailBean allNews = new NewsTopicDetailBean(0, context.getString(R.string.All), now, now, 0, 0);
        NewsTopicDetailBean localTopic = findTopic(allNews.getTopic_id(), allNews.getTag_type());
        if (null != localTopic) {
            Logger.debug(TAG, "addAllIndex==2==localTopic");

            allNews.update(localTopic.getId());
        } else {
            Logger.debug(TAG, "addAllIndex==2==NULL");

            allNews.save();
        }
        topicsPending = false;
        Logger.debug(TAG, "addAllIndex==2==" + topicsPending);

    }

    /**
     * Deletes every topic row, including the default ones. The next refreshTopics writes the
     * defaults again.
     */
    public void clearTopics() {
        DataSupport.deleteAll(NewsTopicDetailBean.class);
    }

    /**
     * Upserts three fixed topics (Latest, Hot, Local), each keyed on its topic_id and tag_type, so
     * repeat calls update the same three rows instead of adding more. Labels come from string
     * resources, so a call after a locale change rewrites the names in place.
     */
    public void saveDefaultTopics(Context context) {
        Logger.debug(TAG, "addSomeTopic2DB==" + topicsPending);
        long now = System.currentTimeMillis() / 1000;
        final NewsTopicDetailBean topicLatest = new NewsTopicDetailBean(0, context.getString(R.string.Latest), now, now, 0, 2);
        topicLatest.saveOrUpdate("topic_id =? and tag_type =?", String.valueOf(topicLatest.getTopic_id()), String.valueOf(topicLatest.getTag_type()));
        final NewsTopicDetailBean topicHot = new NewsTopicDetailBean(0, context.getString(R.string.Hot), now, now, 0, 1);
        topicHot.saveOrUpdate("topic_id =? and tag_type =?", String.valueOf(topicHot.getTopic_id()), String.valueOf(topicHot.getTag_type()));
        final NewsTopicDetailBean topicLocal = new NewsTopicDetailBean(0, context.getString(R.string.Local), now, now, 0, 3);
        topicLocal.saveOrUpdate("topic_id =? and tag_type =?", String.valueOf(topicLocal.getTopic_id()), String.valueOf(topicLocal.getTag_type()));
        topicsPending = false;
        Logger.debug(TAG, "addSomeTopic2DB==2==" + topicsPending);
    }

    /**
     * 从服务器上拉取相信信息
     *
     * @param context  上下文
     * @param type     类型
     * @param id       id
     * @param pageSize 页大小
     * @param commId   评论id，用于分页请求数据
     */
    public void fetchCommentList(final Context context, final int type, final long id, int pageSize, final long commId, final GetNewsCommentCalback callBack) {
        if (NetUtil.isNetworkAvailable(context)) {
            Logger.debug(">>postCommonCommentList", "type>" + type + ",id>>" + id + ",page_size>>>>>" + pageSize + ",last_comment_id:" + commId);
            CommentsApi.getCommentList(commId, pageSize, id, type, new RespCallback<NewsCommentListBean>() {

                @Override
                public void onSuccess(String code, NewsCommentListBean dataObj, String msg) {
                    Logger.debug(TAG + ">>postCommonCommentList", dataObj + "  ");
                    // The server id is copied into comment_id. postPendingComments treats
                    // comment_id 0 as not yet on the server, so fetched comments are never
                    // re-posted.
                    if (null != dataObj && null != dataObj.getComments()) {
                        for (NewsCommentDetailBean comment : dataObj.getComments()) {
                            comment.setComment_id(comment.getId());
                        }
                    }
                    List<NewsCommentDetailBean> dbRes = null;
                    // Local rows are merged only into the first page, so later pages do not show
                    // them again.
                    if (commId == 0) {
                        // Local comments are matched by article_id alone; the type argument plays
                        // no part in this lookup.
                        dbRes = DataSupport.where("article_id = ?", id + "").find(NewsCommentDetailBean.class);
                    }
                    // When dataObj is null, local rows are neither merged nor re-posted, and the
                    // success path below does not call the callback either.
                    if (null != dbRes && null != dataObj) {
                        if (null != dataObj.getComments()) {
                            dataObj.getComments().addAll(0, dbRes);
                        } else {
                            dataObj.setComments(dbRes);
                        }
                        // Each re-posted comment later reports through
                        // callBack.onPostCommentSuccess, separately from the list delivered below.
                        postPendingComments(context, type, dbRes, callBack);
                    }

                    if (null != dataObj && null != callBack) {
                        // isMore is commId != 0. For example, commId 0 gives false (a fresh list)
                        // and commId 1234 gives true (append to the shown list).
                        callBack.onGetDataSuccess(commId != 0, dataObj.getComments());
                    }
                }
                // On failure a toast is shown and the callback's failure method is called.
                @Override
                public void onDataError(String code, Object dataObj, String msg) {
                    ToastUtils.showToastText(MyApplication.getInstance(), msg);
                    if (null != callBack) {
                        callBack.onGetDataFailDataErr(msg);
                    }
                }

                @Override
                public void onError(RetrofitError retrofitError) {
                    // The same localized network-error text is shown as a toast and passed to the
                    // callback.
                    ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.Network_anomaly);
                    if (null != callBack) {
                        callBack.onGetDataFailNetErr(MyApplication.getInstance().getString(R.string.Network_anomaly));
                    }
                }
            });
        } else if (null != callBack) {
            callBack.onNoNet();
        }
    }

    /**
     * 向服务器请求发布遗留在数据库中的评论
     *
     * @param comments
     */
    private void postPendingComments(Context context, int type, List<NewsCommentDetailBean> comments, GetNewsCommentCalback callBack) {
        for (NewsCommentDetailBean commentDetail : comments) {
            if (commentDetail.getTo_user_id() != 0) {
                if (commentDetail.getToComment_id() != 0 && commentDetail.getComment_id() == 0) {
                    postComment(context, type, commentDetail.getToComment_id(), commentDetail.getContent(), true, commentDetail.getCreate_time(), commentDetail, callBack);
                }
            } else {
                if (commentDetail.getComment_id() == 0) {  // 这个id是从本地数据库中取出的
                    postComment(context, type, commentDetail.getArticle_id(), commentDetail.getContent(), false, commentDetail.getCreate_time(), commentDetail, callBack);
                }
            }
        }
    }

    /**
     * 向服务器提交评论
     * @param context       上下文
     * @param type          类型
     * @param id            被回复的评论id或文章id
     * @param content       内容
     * @param isReply       是否是回复
     * @param createTime    创建时间
     * @param tCommentModel 评论对象
     * @param callBack      回调
     */
    public void postComment(final Context context, final int type, long id, String content, final boolean isReply, final long createTime, final NewsCommentDetailBean tCommentModel, final GetNewsCommentCalback callBack) {
        if (NetUtil.isNetworkAvailable(context)) {
            if (isReply) { // 回复评论
                CommentsApi.replyComment(id, type, content, new RespCallback<PostCommentId>() {

                    @Override
                    public void onSuccess(String code, PostCommentId dataObj, String msg) {
                        ToastUtils.showResourceToast(context, R.string.Comment_succeed);
                        Logger.debug(TAG + ">>postCommonCommentToServer", "  " + dataObj);
                        if (null != tCommentModel) {
                            // The server's id is written into both comment_id and id, so the model
                            // now counts as sent. If tCommentModel is null, the callback receives
                            // null.
                            tCommentModel.setComment_id(dataObj.getId());
                            tCommentModel.setId(dataObj.getId());
                        }
                        // Local rows are matched only by create_time, so every stored comment with
                        // that timestamp is deleted.
                        List<NewsCommentDetailBean> dbRes = DataSupport.where("create_time = ?", createTime + "").find(NewsCommentDetailBean.class);
                        for (NewsCommentDetailBean comment : dbRes) {
                            comment.delete();
                        }

                        if (null != callBack) {
                            callBack.onPostCommentSuccess(tCommentModel);
                        }
                    }

                    @Override
                    public void onDataError(String code, Object dataObj, String msg) {
                        ToastUtils.showToastText(MyApplication.getInstance(), msg);
                    }

                    @Override
                    public void onError(RetrofitError retrofitError) {
                        ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.Network_anomaly);
                    }
                });
            } else { // 评论该文章
                // Posting to the article follows the same success steps as the reply branch above.
                CommentsApi.postComment(id, type, content, new RespCallback<PostCommentId>() {

                    @Override
                    public void onSuccess(String code, PostCommentId dataObj, String msg) {
                        ToastUtils.showResourceToast(context, R.string.Comment_succeed);
                        Logger.debug(TAG + ">>postCommonCommentToServer", "  " + dataObj);
                        if (null != tCommentModel) {
                            tCommentModel.setComment_id(dataObj.getId());
                            tCommentModel.setId(dataObj.getId());
                        }
                        List<NewsCommentDetailBean> dbRes = DataSupport.where("create_time = ?", createTime + "").find(NewsCommentDetailBean.class);
                        for (NewsCommentDetailBean comment : dbRes) {
                            comment.delete();
                        }
                        if (null != callBack) {
                            callBack.onPostCommentSuccess(tCommentModel);
                        }
                    }

                    @Override
                    public void onDataError(String code, Object dataObj, String msg) {
                        ToastUtils.showToastText(MyApplication.getInstance(), msg);
                    }

                    @Override
                    public void onError(RetrofitError retrofitError) {
                        ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.Network_anomaly);
                    }
                });
            }
        }
    }

    /**
     * 获取回复
     *
     * @param ctx        上下文
     * @param comment_id 回复id
     * @param callBack   回调
     */
    public void deleteComment(Context ctx, long comment_id, final ICallBack callBack) {
        if (NetUtil.isNetworkAvailable(ctx)) {
            CommentsApi.deleteComment(comment_id, new RespCallback<NewsCommentDetailBean>() {
                @Override
                public void onSuccess(String code, NewsCommentDetailBean dataObj, String msg) {
                    if (callBack != null) {
                        callBack.onSuccess(dataObj, msg);
                    }
                }


                @Override
                public void onDataError(String code, Object dataObj, String msg) {
                    if (callBack != null) {
                        callBack.onDataError(dataObj, msg);
                    }
                }

                @Override
                public void onError(RetrofitError retrofitError) {
                    if (callBack != null) {
                        callBack.onError(new VolleyError(retrofitError.getMessage()));
                    }
                }
            });
        } else {
            ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.Network_anomaly);
        }
    }
    /**
     * 获取评论数
     *
     * @param ctx      上下文环境
     * @param type     类型
     * @param id       id
     * @param callBack 回调
     */
    public void getCommentsNum(final Context ctx, int type, long id, final OnCommentsNumListener callBack) {
        if (NetUtil.isNetworkAvailable(ctx)) {
            CommentsApi.getCommentsNum(id, type, new RespCallback<CommonCommentsNum>() {


                @Override
                public void onSuccess(String code, CommonCommentsNum dataObj, String msg) {
                    Logger.debug("getCommentsNum>>>", "common>>>Success " + dataObj);
                    if (null != dataObj && null != callBack) {
                        callBack.onSuccess(dataObj);
                    }
                }

                @Override
                public void onDataError(String code, Object dataObj, String msg) {
                    ToastUtils.showToastText(ctx, msg);
                    if (null != callBack) {
                        callBack.onDataError(msg);
                    }
                }

                @Override
                public void onError(RetrofitError retrofitError) {
                    ToastUtils.showResourceToast(ctx, R.string.Network_anomaly);
                    if (null != callBack) {
                        callBack.onError(retrofitError);
                    }
                }
            });
        } else {
            ToastUtils.showResourceToast(ctx, R.string.Network_anomaly);
        }
    }

    /**
     * 从数据库中加载评论列表
     *
     * @return
     */
    private List<NewsCommentDetailBean> loadCommentsFromDb() {
        List<NewsCommentDetailBean> dbRes = DataSupport.findAll(NewsCommentDetailBean.class);
        if (null != dbRes && dbRes.size() > 0) {
            return dbRes;
        }
        return null;
    }

    /**
     * 获取文章的详细信息
     *
     * @param articleId 文章id
     * @param tagId     标签id（类型）
     * @return
     */
    private NewsDetailBean findNewsDetail(long articleId, long tagId) {
        List<NewsDetailBean> details = DataSupport.where("article_id = ? and tag_id = ?", String.valueOf(articleId), String.valueOf(tagId)).find(NewsDetailBean.class);
        if (null != details && details.size() > 0) {
            return details.get(0);
        }
        return null;
    }

    /**
     * 从数据库中加载
     *
     * @param tagId
     * @return
     */
    public List<NewsDetailBean> getCachedNewsList(long tagId) {
        try {
            // Lookup errors are logged, and both an error and no match give null.
            List<NewsDetailBean> detailRes = DataSupport.where("tag_id = ?", String.valueOf(tagId)).find(NewsDetailBean.class);
            if (null != detailRes && detailRes.size() > 0) {
                return detailRes;
            }
        } catch (DataSupportException e) {
            Logger.debug(TAG, "getCachedNewsList failed: " + e.getMessage());
        }
        return null;
    }

    /**
     * 保存文章列表
     *
     * @param newsList
     * @param tagId
     */
    public void saveNewsList(final List<NewsDetailBean> newsList, final long tagId) {
        Logger.debug(TAG, "saveNewsDetailList2DB>>OUTSIDE:" + tagId);
        for (final NewsDetailBean news : newsList) {
            news.setArticle_id(news.getId());
            news.setTag_id(tagId);
            news.saveOrUpdateAsync("article_id=?", String.valueOf(news.getId())).listen(new SaveCallback() {
                @Override
                public void onFinish(boolean success) {
                    Logger.debug(TAG, "saveNewsDetailList2DB : " + success);
                }
            });
        }
    }

    /**
     * Deprecated. No network check is made, and listener is called without a null check, so it
     * must not be null. A null response body gives onSuccess(null).
     */
    @Deprecated
    public void loadNewsList(Context ctx, int page_num, int page_size, long tag_id, int tag_type, final OnNetRequestListener listener) {
        NewsApi.getNewsList(page_num, page_size, tag_id, tag_type, new RespCallback<NewsListBean>() {
            @Override
            public void onSuccess(String code, NewsListBean dataObj, String msg) {
                listener.onSuccess(null == dataObj ? null : dataObj.getArticles_list());
            }

            @Override
            public void onDataError(String code, Object dataObj, String msg) {
                listener.onDataError(msg);
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                listener.onError(new VolleyError(retrofitError.getMessage()));
            }
        });
    }

    /**
     * Receives getCommentsNum results. onSuccess is called only with a non-null count object.
     */
    public interface OnCommentsNumListener {
        void onSuccess(CommonCommentsNum data);

        void onError(RetrofitError retrofitError);

        void onDataError(String msg);
    }

    public interface OnNewsArticleNetRequestListener {

        void onSuccess(NewsArticleDetailBean data);

        void onError(VolleyError error);

        void onDataError(String error);

        void onNoNet();
    }

    /**
     * Receives loadNewsList results, with Retrofit failures wrapped as VolleyError.
     */
    public interface OnNetRequestListener {

        void onSuccess(List<NewsDetailBean> data);

        void onError(VolleyError error);

        void onDataError(String error);
    }

    /**
     * Used by fetchCommentList and postComment. onPostCommentSuccess fires once for each comment
     * the server accepts, including comments re-posted during a fetch.
     */
    public interface GetNewsCommentCalback {
        /**
         * isMore is false for the first page (commId 0) and true for later pages.
         */
        void onGetDataSuccess(boolean isMore, List<NewsCommentDetailBean> commentDetailBeanList);

        void onNoNet();

        void onPostCommentSuccess(NewsCommentDetailBean commentDetail);

        void onGetDataFailNetErr(String error);

        void onGetDataFailDataErr(String error);

    }
}
