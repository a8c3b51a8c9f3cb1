package net.tortara.news.manager;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.VolleyError;

import java.util.List;

import net.tortara.R;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.news.httptask.NewsCommentDeleteTask;
import net.tortara.news.httptask.NewsCommentTask;
import net.tortara.news.httptask.NewsCommentsListTask;
import net.tortara.news.httptask.NewsDetailTask;
import net.tortara.news.httptask.NewsListTask;
import net.tortara.news.httptask.NewsTopicListTask;
import net.tortara.news.model.NewsArticleDetailBean;
import net.tortara.news.model.NewsCommentDetailBean;
import net.tortara.news.model.NewsCommentListBean;
import net.tortara.news.model.NewsDetailBean;
import net.tortara.news.model.NewsListBean;
import net.tortara.news.model.NewsTopicDetailBean;
import net.tortara.news.model.NewsTopicListBean;
import net.tortara.news.model.PostCommentId;
import net.tortara.ui.MyApplication;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;

/**
 * Fetches news topics, articles and comments from the server and keeps local copies in the LitePal
 * database. Each request method builds one of the httptask classes and runs doJsonRequest. In the
 * callback it casts the parsed bean, shows a toast on network or data errors, and passes the
 * result to the caller's listener. requestNewsTopicList first writes the "All" topic row, then
 * upserts the server topics by topic_id, and only then reloads every topic row into MyApplication.
 * For page 1, requestNewsCommentList puts the comments stored locally for that article in front of
 * the server's page and sends them again. postNewsComment deletes the local rows that share a
 * comment's create_time once the server accepts it.
 */
public class NewsManager {
    private static final String TAG = NewsManager.class.getName();
    private static NewsManager instance;
    /**
     * Starts true, and addAllIndex sets it to false after writing its row.
     */
    private boolean allIndexAdded = true;

    private NewsManager() {

    }

    /**
     * The method is synchronized and also double-checks under a class lock, so concurrent first
     * calls share one instance.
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

    //标签tagId下的资讯列表
    public void requestNewsList(final Context context, final int pageNum, int pageSize, final long tagId, final OnNetRequestListener listener) {
        new NewsListTask(pageNum, pageSize, tagId).doJsonRequest(1, context, NewsListBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T o, String runCode) {
                NewsListBean newsListBean = (NewsListBean) o;
                // When the response has no article list, the listener is not called at all.
                if (newsListBean.getArticles_list() != null) {
                    if (listener != null)
                        listener.onSuccess(newsListBean.getArticles_list());
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // The toast is shown first and appears even when listener is null.
                ToastUtils.showToastRes(MyApplication.getInstance(), R.string.Network_anomaly);
                if (listener != null)
                    listener.onError(volleyError);
            }

            @Override
            public <T> void onDataError(T data, String code) {
                ToastUtils.showToast(MyApplication.getInstance(), code);
                if (listener != null)
                    listener.onDataError(code);
            }
        });
    }

    public interface OnNewsArticleNetRequestListener {
        void onSuccess(NewsArticleDetailBean newsArticleDetailBean);

        void onError(VolleyError volleyError);

        void onDataError(String data);
    }

    //获取单条资讯详情
    public void requestNewsArticle(final Context context, final long id,final OnNewsArticleNetRequestListener listener) {
        // Unlike the other requests here, a network error is passed to the listener without a
        // toast.
        new NewsDetailTask(id).doJsonRequest(1, context, NewsArticleDetailBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T o, String runCode) {
                NewsArticleDetailBean newsArticleDetailBean = (NewsArticleDetailBean) o;
                Logger.d(TAG, "postNewsArticle>>onSuccess");
                if (newsArticleDetailBean != null) {
                    if (listener != null)
                        listener.onSuccess(newsArticleDetailBean);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (listener != null)
                    listener.onError(volleyError);
            }

            @Override
            public <T> void onDataError(T data, String code) {
                ToastUtils.showToast(MyApplication.getInstance(), code);
                if (listener != null)
                    listener.onDataError(code);
            }
        });
    }

    //从服务器获取标签列表
    public void requestNewsTopicList(final Context context) {
        // Runs before the connectivity check, so the "All" row is written even when offline.
        addAllIndex(context);
        if (NetUtil.isNetworkConnected(context)) {
            new NewsTopicListTask().doJsonRequest(0, context, NewsTopicListBean.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T o, String runCode) {
                    NewsTopicListBean newsTopicListBean = (NewsTopicListBean) o;
                    Logger.d(TAG + ">>getNewsTopicList", o.toString());
                    // A missing or empty topic list leaves both the database and the in-memory
                    // cache untouched.
                    if (newsTopicListBean != null && newsTopicListBean.getTopic_list() != null && newsTopicListBean.getTopic_list().size() > 0) {
                        saveNewsTopicList2DB(newsTopicListBean.getTopic_list());
                        // Runs after the save so the cache is read back from the database and
                        // includes the rows just written and the "All" row.
                        cacheTopicList();
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    ToastUtils.showToastRes(MyApplication.getInstance(), R.string.Network_anomaly);
                }

                @Override
                public <T> void onDataError(T data, String code) {
                    ToastUtils.showToast(MyApplication.getInstance(), code);
                }
            });
        }
    }

    //"全部"标签
    public void addAllIndex(Context context) {
        Logger.d(TAG, "addAllIndex==" + allIndexAdded);
        // Seconds, not milliseconds: 12,345 ms becomes 12 after integer division.
        long currentTime = System.currentTimeMillis() / 1000;
        NewsTopicDetailBean newsTopicDetailBean = new NewsTopicDetailBean(0, context.getString(R.string.All), currentTime, currentTime, 0);

        long topId = newsTopicDetailBean.getTopic_id();
        // Upsert on topic_id: an existing row is updated by its database id, so repeated calls
        // rewrite that row rather than adding a new one.
        NewsTopicDetailBean localTopic = findLocalTopic(topId);
        if (localTopic != null) {
            Logger.d(TAG, "addAllIndex==2==localTopic");
            newsTopicDetailBean.update(localTopic.getId());
        } else {
            Logger.d(TAG, "addAllIndex==2==NULL");
                newsTopicDetailBean.save();
        }

        allIndexAdded = false;
        Logger.d(TAG, "addAllIndex==2==" + allIndexAdded);
    }

    //获取资讯的评论列表
    public void requestNewsCommentList(final Context context, final long id, final int pageNum, int pageSize, final GetNewsCommentCalback callback) {
        // When offline, no request is sent and the callback is never called.
        if (NetUtil.isNetworkConnected(context)) {
            new NewsCommentsListTask(id, pageNum, pageSize).doJsonRequest(1, context, NewsCommentListBean.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T o, String runCode) {
                    NewsCommentListBean newsCommentListBean = (NewsCommentListBean) o;
                    Logger.d(TAG + ">>postNewsCommentList", o.toString());
                    if (newsCommentListBean != null && newsCommentListBean.getComments() != null) {
                        // Copies each comment's server id into comment_id, the field the local
                        // rows also carry.
                        for (NewsCommentDetailBean newsCommentDetailBean : newsCommentListBean.getComments()) {
                            newsCommentDetailBean.setComment_id(newsCommentDetailBean.getId());
                        }
                    }

                    List<NewsCommentDetailBean> newsCommentDetailBeans = null;
                    // Only the first page merges local comments, so they appear once and not on
                    // every later page.
                    if (pageNum == 1) {
                        newsCommentDetailBeans = DataSupport.where("article_id = ?", id + "").find(NewsCommentDetailBean.class);
                    }
                    if (newsCommentDetailBeans != null) {
                        if (newsCommentListBean.getComments() != null)
                            newsCommentListBean.getComments().addAll(0, newsCommentDetailBeans);
                        else newsCommentListBean.setComments(newsCommentDetailBeans);

                        // Local comments are sent to the server again; each success removes its
                        // local row by create_time.
                        postNewsComments(context, newsCommentDetailBeans, callback);
                    }

                    // isLoadMore is false for page 1 and true for every later page, so the caller
                    // can replace or append.
                    callback.onGetDataSuccess(pageNum != 1, newsCommentListBean.getComments());
                }

                @Override
                public void onError(VolleyError volleyError) {
                    // Errors show a toast and are passed to the callback's failure methods.
                    ToastUtils.showToastRes(MyApplication.getInstance(), R.string.Network_anomaly);
                    if (callback != null)
                        callback.onGetDataFailNetErr(context.getString(R.string.Network_anomaly));
                }

                @Override
                public <T> void onDataError(T data, String code) {
                    ToastUtils.showToast(MyApplication.getInstance(), code);
                    if (callback != null)
                        callback.onGetDataFailDataErr(code);
                }
            });

        }
    }

    //发布评论
    private void postNewsComments(Context context, List<NewsCommentDetailBean> newsCommentDetailBeans, GetNewsCommentCalback callback) {
        // A comment with to_user_id 0 is posted to its article. Any other comment is posted as a
        // reply to toComment_id, and is skipped when that id is 0.
        for (NewsCommentDetailBean newsCommentDetailBean : newsCommentDetailBeans) {
            if (newsCommentDetailBean.getTo_user_id() == 0) {
                postNewsComment(context, newsCommentDetailBean.getArticle_id(), newsCommentDetailBean.getContent(), false, newsCommentDetailBean.getCreate_time(), newsCommentDetailBean, callback);
            } else {
                if (newsCommentDetailBean.getToComment_id() != 0) {
                    postNewsComment(context, newsCommentDetailBean.getToComment_id(), newsCommentDetailBean.getContent(), true, newsCommentDetailBean.getCreate_time(), newsCommentDetailBean, callback);
                }
            }
        }
    }

    //发布评论到服务器
    public void postNewsComment(final Context context, final long id, final String content, final boolean isReply, final long time, final NewsCommentDetailBean newsCommentDetailBean1, final GetNewsCommentCalback callback) {
        // When offline, nothing is sent and nothing is reported to the callback.
        if (NetUtil.isNetworkConnected(context)) {
            new NewsCommentTask(id, content, isReply).doJsonRequest(1, context, PostCommentId.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T o, String runCode) {
                    PostCommentId postCommentId = (PostCommentId) o;
                    Logger.d(TAG + ">>postCommentToServer", o.toString());
                    if (newsCommentDetailBean1 != null) {
                        // Both id and comment_id take the server's id, so the bean now matches
                        // what the server stored.
                        newsCommentDetailBean1.setComment_id(postCommentId.getId());
                        newsCommentDetailBean1.setId(postCommentId.getId());
                    }

                    // Deletes every local row whose create_time equals time, not only the row for
                    // this comment.
                    List<NewsCommentDetailBean> newsCommentDetailBeans = DataSupport.where("create_time = ?", time + "").find(NewsCommentDetailBean.class);
                    for (NewsCommentDetailBean newsCommentDetailBean : newsCommentDetailBeans) {
                        newsCommentDetailBean.delete();
                    }

                    // Runs after the local delete, so the callback sees the database without the
                    // pending copy.
                    if (callback != null)
                        callback.onPostCommentSuccess(newsCommentDetailBean1);
                }

                @Override
                public void onError(VolleyError volleyError) {
                    // Post failures only show a toast; the callback hears nothing and the local
                    // row stays for the next page-1 load.
                    ToastUtils.showToastRes(MyApplication.getInstance(), R.string.Network_anomaly);
                }

                @Override
                public <T> void onDataError(T data, String code) {
                    ToastUtils.showToast(MyApplication.getInstance(), code);
                }
            });
        }
    }

    //删除评论
    public void deleteNewsComment(final Context context, long id) {
        if (NetUtil.isNetworkConnected(context)) {
            // A successful delete does nothing further here; no local rows are removed.
            new NewsCommentDeleteTask(id).doJsonRequest(3, context, NewsCommentDetailBean.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T o, String runCode) {
                }

                @Override
                public void onError(VolleyError volleyError) {
                    ToastUtils.showToastRes(MyApplication.getInstance(), R.string.Network_anomaly);
                }

                @Override
                public <T> void onDataError(T data, String code) {
                    ToastUtils.showToast(MyApplication.getInstance(), code);
                }
            });
        } else {
            // Offline deletes are not queued; the user only sees the network toast.
            ToastUtils.showToastRes(MyApplication.getInstance(),R.string.Network_anomaly);
        }
    }

    private List<NewsCommentDetailBean> loadLocalComments() {
        // Returns null rather than an empty list when no comments are stored.
        List<NewsCommentDetailBean> newsCommentDetailBeen = DataSupport.findAll(NewsCommentDetailBean.class);
        if (newsCommentDetailBeen != null && newsCommentDetailBeen.size() > 0) {
            return newsCommentDetailBeen;
        } else {
            return null;
        }
    }

    private NewsDetailBean findLocalArticle(long topicId, long tagId) {
        // Matches on both article_id and tag_id and returns the first hit; the first parameter is
        // compared to article_id.
        List<NewsDetailBean> localTopicDetails = DataSupport.where("article_id = ? and tag_id = ?", String.valueOf(topicId), String.valueOf(tagId)).find(NewsDetailBean.class);
        if (localTopicDetails != null && localTopicDetails.size() > 0) {
            return localTopicDetails.get(0);
        } else {
            return null;
        }
    }




    //从数据库中获取标签下的资讯
    public List<NewsDetailBean> getLocalNewsByTag(long tag_id) {
        List<NewsDetailBean> newsListBeen = null;
        try {
            // A DataSupportException is logged and ends up the same as no rows: both return
            // null.
            newsListBeen = DataSupport.where("tag_id = ?", String.valueOf(tag_id)).find(NewsDetailBean.class);
        } catch (DataSupportException e) {
            Logger.d(TAG, "getLocalNewsByTag failed: " + e.getMessage());
        }

        // An empty result is also turned into null, so callers must check for null rather than for
        // emptiness.
        if (newsListBeen != null && newsListBeen.size() > 0) {
            return newsListBeen;
        } else {
            return null;
        }
    }

    //将资讯存入数据库
    public void saveNewsDetailList2DB(List<NewsDetailBean> newsDetailBeen,long tagId) {
        Logger.d(TAG, "saveNewsDetailList2DB>>OUTSIDE:" + tagId);
        if (newsDetailBeen != null && newsDetailBeen.size() > 0) {
            for (NewsDetailBean newsDetailBean : newsDetailBeen) {
                // The server id becomes article_id, and the given tagId is stamped on every item,
                // replacing any tag the item came with.
                newsDetailBean.setArticle_id(newsDetailBean.getId());
                newsDetailBean.setTag_id(tagId);

                // The upsert key is the article_id and tag_id pair, so one article listed under
                // two tags is stored as two rows.
                NewsDetailBean localTopic = findLocalArticle(newsDetailBean.getArticle_id(), newsDetailBean.getTag_id());
                if (localTopic != null) {
                    Logger.d(TAG, "saveNewsDetailList2DB>>localTopic");
                    newsDetailBean.update(localTopic.getId());
                } else {
                    Logger.d(TAG, "saveNewsDetailList2DB>>none");
                    // saveThrows raises an exception on failure and ends the loop, leaving earlier
                    // items saved and later ones unsaved.
                    newsDetailBean.saveThrows();
                }
            }
        }
    }

    private List<NewsTopicDetailBean> loadLocalTopics() {
        List<NewsTopicDetailBean> newsTopicDetailBeen = DataSupport.findAll(NewsTopicDetailBean.class);
        if (newsTopicDetailBeen != null && newsTopicDetailBeen.size() > 0) {
            return newsTopicDetailBeen;
        } else {
            return null;
        }
    }

    private NewsTopicDetailBean findLocalTopic(long topicId) {
        // Returns the first row with that topic_id, or null when there is none.
        List<NewsTopicDetailBean> localNewsTopicDetail = DataSupport.where("topic_id = ?", String.valueOf(topicId)).find(NewsTopicDetailBean.class);
        if (localNewsTopicDetail != null && localNewsTopicDetail.size() > 0) {
            return localNewsTopicDetail.get(0);
        } else {
            return null;
        }
    }

    //将标签集合存入内存
    private void cacheTopicList() {
        List<NewsTopicDetailBean> newsTopicDetailBeen = DataSupport.findAll(NewsTopicDetailBean.class);
        // Replaces the cached topic list with all topic rows, including the "All" row from
        // addAllIndex.
        MyApplication.setNewsTopicList(new NewsTopicListBean(newsTopicDetailBeen));
    }

    //将标签集合存入数据库
    private void saveNewsTopicList2DB(List<NewsTopicDetailBean> newsTopicDetailBeen) {
        if (newsTopicDetailBeen != null && newsTopicDetailBeen.size() > 0) {
            for (NewsTopicDetailBean newsTopicDetailBean : newsTopicDetailBeen) {
                // The server id becomes topic_id, the key used to find an existing local row.
                newsTopicDetailBean.setTopic_id(newsTopicDetailBean.getId());

                NewsTopicDetailBean localTopic = findLocalTopic(newsTopicDetailBean.getTopic_id());
                Logger.d(TAG, "saveNewsTopicList2DB,topicId==" + newsTopicDetailBean.getTopic_id());
                if (localTopic != null) {
                    Logger.d(TAG, "saveNewsTopicList2DB>>localTopic");
                    // Updates the existing row by its database id, so one row per topic_id is kept
                    // across refreshes.
                    newsTopicDetailBean.update(localTopic.getId());
                } else {
                    Logger.d(TAG, "saveNewsTopicList2DB>>none");
                    newsTopicDetailBean.save();

                }
            }
        }
    }

    //将标签数据存入数据库
    private void updateOrSaveTopic(NewsTopicDetailBean newsTopicDetailBean) {
        NewsTopicDetailBean exisNewsTopicDetailBean = findLocalTopic(newsTopicDetailBean.getTopic_id());
        if (exisNewsTopicDetailBean != null) {
            // Rewrites only these six columns, with updateAll matching on topic_id instead of the
            // row's database id.
            ContentValues values = new ContentValues();
            values.put("topic_id", newsTopicDetailBean.getTopic_id());
            values.put("name", newsTopicDetailBean.getName());
            values.put("desc", newsTopicDetailBean.getDesc());
            values.put("pic_url", newsTopicDetailBean.getPic_url());
            values.put("create_time", newsTopicDetailBean.getCreate_time());
            values.put("modify_time", newsTopicDetailBean.getModify_time());
            DataSupport.updateAll(NewsTopicDetailBean.class, values, "topic_id = ?", String.valueOf(exisNewsTopicDetailBean.getTopic_id()));
        } else {
            newsTopicDetailBean.save();
        }
    }

    /**
     * Carries both comment loading and comment posting results; the two failure methods separate
     * network errors from server data errors.
     */
    public interface GetNewsCommentCalback {
        void onPostCommentSuccess(NewsCommentDetailBean newsCommentDetailBean);

        void onGetDataSuccess(boolean isLoadMore, List<NewsCommentDetailBean> list);

        void onGetDataFailNetErr(String msg);

        void onGetDataFailDataErr(String s);
    }

    //获取资讯结果返回接口
    public interface OnNetRequestListener {
        /**
         * onSuccess only fires when the server returned an article list; onError follows a network
         * failure, onDataError a server error code.
         */
        void onSuccess(List<NewsDetailBean> newsDetailBeen);
        void onError(VolleyError volleyError);
        void onDataError(String code);
    }

}
