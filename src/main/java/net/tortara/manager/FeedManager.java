/*
 * Syncs social feed data between server request tasks and a LitePal database reached through
 * DataSupport. List loaders fetch feeds, comments and follow lists, fold in the user's
 * not-yet-uploaded praises, comments and follow actions, cache the rows, and pass the result to a
 * GetBlastListCallback or GetPopularInfoCallback. User actions are written locally first with an
 * isUpload state (0 pending, 1 uploaded, 2 uploading), then sent; response handlers mark rows
 * uploaded or reset them, and uploadAllPending resends what is still pending. List loaders share
 * the instance field pageIndex, which loadMore increments and a refresh resets to 1. Follow state
 * is an int flag: 1 or 3 means following, 2 or 3 means follower.
 */
package net.tortara.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tortara.R;
import net.tortara.event.UserEvent;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.feed.DeleteFeedTask;
import net.tortara.http.task.feed.GetAllTopicTask;
import net.tortara.http.task.feed.GetCommentsListTask;
import net.tortara.http.task.feed.GetFeedDetailInfoTask;
import net.tortara.http.task.feed.GetFollowUserLastSportInfoTask;
import net.tortara.http.task.feed.GetFriendDynamicInfoTask;
import net.tortara.http.task.feed.GetFriendFollowStateTask;
import net.tortara.http.task.feed.GetFriendFollowerListTask;
import net.tortara.http.task.feed.GetFriendFollowingListTask;
import net.tortara.http.task.feed.GetHashTagFeedTask;
import net.tortara.http.task.feed.GetHotTask;
import net.tortara.http.task.feed.GetMomentInfoTask;
import net.tortara.http.task.feed.GetMyFeedTask;
import net.tortara.http.task.feed.GetMyFollowerListTask;
import net.tortara.http.task.feed.GetMyFollowingListTask;
import net.tortara.http.task.feed.GetNewFeedNumTask;
import net.tortara.http.task.feed.GetUserRelationCountTask;
import net.tortara.http.task.feed.LogoutTask;
import net.tortara.http.task.feed.PostFeedShareTask;
import net.tortara.http.task.feed.PostFeedTask;
import net.tortara.http.task.feed.PostFollowFriendTask;
import net.tortara.http.task.feed.PostNewCommentTask;
import net.tortara.http.task.feed.PostUnfollowFriendTask;
import net.tortara.http.task.feed.PraidFeedTask;
import net.tortara.modle.BlastComments;
import net.tortara.modle.BlastUserInfo;
import net.tortara.modle.FeedDetail;
import net.tortara.modle.FeedDetailDB;
import net.tortara.modle.FeedDetailSport;
import net.tortara.modle.FollowUser;
import net.tortara.modle.MyHomeInfoBean;
import net.tortara.modle.MyMedalBean;
import net.tortara.modle.PeopleIdBean;
import net.tortara.modle.PopularFeedBean;
import net.tortara.modle.SportsDairy;
import net.tortara.modle.Topic;
import net.tortara.modle.UserInfo;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.DialogUtil;
import net.tortara.util.FilePathConstants;
import net.tortara.util.Logger;
import net.tortara.util.SharePreUtil;
import net.tortara.util.ToastUtils;
import net.tortara.util.UserUtil;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * Description: 数据管理类
 */
public class FeedManager {
    private static final String TAG = FeedManager.class.getName();
    private Context context;
    private ICallBack callBack;
    private Map<Integer, FollowUser> followUserMap;
    /**
     * Counts finished follow/unfollow uploads in followAndLoadFeeds; when it reaches the number of
     * pending follow actions, the feed request is sent and the counter goes back to 0.
     */
    private int pendingCount = 0;
    /**
     * Lazily created by getInstance. The private constructor leaves context and both list
     * callbacks null, so on the singleton only methods that take their own context and need no
     * list callback can run, such as uploadAllPending.
     */
    private static FeedManager instance = null;
    /**
     * 1-based page number of the latest list load. One counter serves moments, hashtags, user
     * feeds, my feeds, hot feeds, comments and follow lists, so driving two list types from one
     * instance makes them advance the same counter.
     */
    public int pageIndex = 0;

    /**
     * Receives hot-feed results; the cached-first path in loadHotFeeds calls it without a null
     * check.
     */
    private GetPopularInfoCallback popularInfoCallback;
    /**
     * Receives every list result except hot feeds. It is set only through the two-argument
     * constructor, and several request paths call it without a null check, so instances built
     * another way must not run list loads.
     */
    private GetBlastListCallback blastListCallback;

    /**
     * 回调接口
     */
    public interface GetBlastListCallback<T> {
        void onGetDataSuccess(boolean loadMore, List<T> list);

        void onGetDataFailNetErr(String errMsg);

        void onGetDataFailDataErr(String errMsg);
    }

    /**
     * Same contract as GetBlastListCallback, but for hot content, which arrives as one
     * PopularFeedBean holding a sports list and a picture list.
     */
    public interface GetPopularInfoCallback {
        void onGetDataSuccess(boolean loadMore, PopularFeedBean popularFeedBean);

        void onGetDataFailNetErr(String errMsg);

        void onGetDataFailDataErr(String errMsg);
    }

    /**
     * Used by locateAddress. onLocationSuccess, and onLocationFail after a failed address lookup,
     * run on a background thread started there.
     */
    public interface LocationSuccessCallback {
        void onLocationSuccess(Location location, Address address);

        void onLocationFail();
    }

    /**
     * Receives the coarse stage percentages from the upload methods: 20 when a post starts
     * uploading, 60 after the images are up or when a reblast request starts, and 80 once the post
     * is accepted.
     */
    public interface UploadProgressCallback {
        void onProgress(int percent);
    }

    /**
     * 设置回调监听
     *
     * @param popularInfoCallback
     */
    public void setPopularInfoCallback(GetPopularInfoCallback popularInfoCallback) {
        this.popularInfoCallback = popularInfoCallback;
    }

    private FeedManager() {
    }

    /**
     * 获取实例对象 单例模式
     *
     * @return
     */
    public static FeedManager getInstance() {
        if (null == instance) {
            synchronized (FeedManager.class) {
                if (null == instance) {
                    instance = new FeedManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates a separate, non-singleton instance with a context but no list callback.
     */
    public FeedManager(Context context) {
        this.context = context;
    }

    /**
     * The constructor to use for list screens. It sets both the context, used for network checks
     * and string lookups, and the callback that receives every list result except hot feeds.
     */
    public FeedManager(Context context, GetBlastListCallback blastListCallback) {
        this.context = context;
        this.blastListCallback = blastListCallback;
        Logger.i("feedmanager", "constructor callback=" + blastListCallback);
    }

    /**
     * Sets the listener that uploadPendingComments passes to uploadComment; no other path in this
     * class reads this field.
     */
    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 获取未上传成功的feed
     */
    private List<FeedDetail> getUnuploadedFeeds() {
        List<FeedDetailDB> _upUPloadData = DataSupport.where("isUpload<>1").order("create_time desc").find(FeedDetailDB.class);
        Logger.i("blast", "_upUPloadData size=" + _upUPloadData + " time=");

        Map<Long, FeedDetailDB> map = new HashMap<>();
        for (FeedDetailDB db : _upUPloadData) {
            Logger.i("blast", "未上传的数据：" + db.getId() + " isDelete=" + db.getIs_delete() + " id=" + db.getId() + "  blastId=" + db.getBlast_id());
            if (db.getReblastId() > 0) {
                List<FeedDetailDB> _reblasts = DataSupport.where("blast_id=" + db.getReblastId()).find(FeedDetailDB.class);
                if (!isEmpty(_reblasts)) {
                    map.put(db.getReblastId(), _reblasts.get(0));
                }
            }
        }

        return convertToFeedDetails(_upUPloadData, map);
    }

    /**
     * 加载moment feed
     *
     * @param loadMore
     * @param lastFeedId
     */
    public void loadMomentFeeds(final boolean loadMore, long lastFeedId) {
        if (lastFeedId == 0 && loadMore) {
            loadLocalFeeds(0, lastFeedId, loadMore);
        }
        if (loadMore) {
            pageIndex++;
            if (pageIndex == 1) {
                requestMomentFeeds(lastFeedId, false);
            } else {
                requestMomentFeeds(lastFeedId, loadMore);
            }
        } else {
            pageIndex = 1;
            requestMomentFeeds(0, loadMore);
        }
    }

    /**
     * Same paging rules as loadMomentFeeds, but with no cached first step. A refresh forces lastId
     * to 0 so the server returns the newest page for keyWord.
     */
    public void loadHashTagFeeds(final boolean loadMore, long lastId, String keyWord) {
        if (loadMore) {
            pageIndex++;
            if (pageIndex == 1) {
                requestHashTagFeeds(lastId, false, keyWord);
            } else {
                requestHashTagFeeds(lastId, loadMore, keyWord);
            }
        } else {
            pageIndex = 1;
            lastId = 0;
            requestHashTagFeeds(lastId, false, keyWord);
        }
    }

    /**
     * Marks server rows public (isPublic 1), adjusts them by every pending praise, comment and
     * follow action, caches them, then delivers them. Both failure kinds go to
     * onGetDataFailNetErr. With no network, the no_net string is reported and nothing is sent.
     */
    private void requestHashTagFeeds(long lastId, final boolean loadMore, String keyWord) {
        if (NetUtil.isNetworkConnected(context)) {
            new GetHashTagFeedTask(keyWord, lastId).doJsonArrRequest(0, context, FeedDetail.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    List<FeedDetail> list = (List<FeedDetail>) data;
                    prepareFeeds(list, 1);
                    applyCommentsAndFollows(getAllUnuploadedComments(), getPendingFollows(), list);
                    saveFeedList(list);
                    blastListCallback.onGetDataSuccess(loadMore, list);
                }

                @Override
                public void onError(VolleyError error) {
                    blastListCallback.onGetDataFailNetErr(error != null && error.getMessage() != null ? error.getMessage() : context.getString(R.string.net_error));
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    blastListCallback.onGetDataFailNetErr(msg);
                }
            });
        } else {
            blastListCallback.onGetDataFailNetErr(context.getString(R.string.no_net));
        }
    }

    /**
     * 加载用户feed
     *
     * @param loadMore
     * @param lastId
     * @param userId
     */
    public void loadUserFeeds(final boolean loadMore, final long lastId, int userId) {
        if (lastId == 0 && loadMore) {
            loadLocalUserFeeds(lastId, loadMore, userId);
        }
        if (loadMore) {
            pageIndex++;
            if (pageIndex == 1) {
                requestFriendDynamics(userId, lastId, 0, 0, false);
            } else {
                requestFriendDynamics(userId, lastId, 0, 0, loadMore);
            }
        } else {
            pageIndex = 1;
            requestFriendDynamics(userId, 0, 0, 0, loadMore);
        }
    }

    /**
     * 根据需求标记初始化数据
     *
     * @param feedDetailData
     * @param flag
     */
    private static void prepareFeeds(List<FeedDetail> feedDetailData, int flag) {
        if (!isEmpty(feedDetailData)) {
            for (FeedDetail bean : feedDetailData) {
                bean.setCreate_time(bean.getCreate_time() * 1000);
                bean.setIsPublic(flag);
                if (MyApplication.getUserInfo() != null
                        && MyApplication.getUserInfo().getUser_id() == bean.getUser().getUser_id()) {
                    bean.setFollow_flag(1);
                }
                if (null != bean.getReblast()) {
                    bean.getReblast().setCreate_time(bean.getReblast().getCreate_time() * 1000);
                }
            }
        }
    }

    /**
     * Sorts the server page newest first in place, then inserts the unuploaded local posts ahead
     * of it, so pending posts show at the top whatever their time. Example: server [t=5, t=9] with
     * pending [p] gives [p, t=9, t=5]. When one side is null or empty, the other list is returned
     * as is; when both are, feeds is returned (null or empty).
     */
    private static List<FeedDetail> mergeUnuploadedFeeds(List<FeedDetail> feeds, List<FeedDetail> unUploadeds) {
        Logger.i("blast", "服务端数据与未上传数据合并");
        if (!isEmpty(feeds) && !isEmpty(unUploadeds)) {
            for (FeedDetail detail : feeds) {
                Logger.i("blast", "blastId=" + detail.getBlast_id() + " time=" + detail.getCreate_time());
            }

            // Raw Comparator ordering by descending create_time. Long.compare yields the sign
            // directly, so no long difference has to be narrowed to an int.
            Collections.sort(feeds, new Comparator() {
                public int compare(Object obj1, Object obj2) {
                    return compareByCreateTime((FeedDetail) obj1, (FeedDetail) obj2);
                }

                public int compareByCreateTime(FeedDetail _o1, FeedDetail _o2) {
                    return Long.compare(_o2.getCreate_time(), _o1.getCreate_time());
                }
            });
            // Inserting at index 0 keeps the pending posts in their query order, which is already
            // newest first.
            feeds.addAll(0, unUploadeds);
            return feeds;
        } else {
            if (!isEmpty(unUploadeds) && isEmpty(feeds)) {
                return unUploadeds;
            } else {
                return feeds;
            }
        }
    }

    /**
     * Applies each pending comment or praise to each feed it targets, using nested loops over
     * feeds and comments. Unlike applyCommentsAndFollows, it leaves follow flags untouched;
     * requestMyFeeds uses it.
     */
    private static void applyCommentsToFeeds(List<BlastComments> comments, List<FeedDetail> beans) {
        if (!isEmpty(beans)) {
            for (FeedDetail feed : beans) {
                if (!isEmpty(comments)) {
                    for (BlastComments comment : comments) {
                        applyCommentToFeed(comment, feed);
                    }
                }
            }
        }
    }

    /**
     * Folds one pending local row into the feed with the same blast_id. A praise row
     * (comment_or_praise 1) with value 1 raises praise_num only if the feed is not yet praised,
     * and any other value lowers it only if the feed is praised, so repeating the step changes
     * nothing. Example: is_praised 0 and praise_num 4 plus a pending praise give 1 and 5; a second
     * pass stays at 5. Any other row counts as a comment and adds 1 to comment_num on every pass.
     */
    private static void applyCommentToFeed(BlastComments comment, FeedDetail feed) {
        if (comment != null && feed != null && feed.getBlast_id() == comment.getBlast_id()) {
            if (comment.getComment_or_praise() == 1) {
                if (comment.getValue() == 1) {
                    if (feed.getIs_praised() == 0) {
                        feed.setIs_praised(1);
                        feed.setPraise_num(feed.getPraise_num() + 1);
                    }
                } else {
                    if (feed.getIs_praised() == 1) {
                        feed.setIs_praised(0);
                        feed.setPraise_num(feed.getPraise_num() - 1);//判断点赞的状态  如果是表面没有点过赞  赞的数量不需要减一
                    }
                }
            } else {
                feed.setComment_num(feed.getComment_num() + 1);
            }
        }
    }

    /**
     * For each feed, applies pending comments and praises as applyCommentToFeed does, then applies
     * each pending follow action for the feed's author. isFollowAction 1 moves the flag to a
     * following state; any other value moves it to a non-following state. Example: flag 2 with a
     * pending follow becomes 3. getUser() must be non-null when following is non-empty.
     */
    private static void applyCommentsAndFollows(List<BlastComments> comments, List<FollowUser> following, List<FeedDetail> feeds) {
        if (!isEmpty(feeds)) {
            for (FeedDetail feed : feeds) {
                //处理点赞和评论数
                if (!isEmpty(comments)) {
                    for (BlastComments comment : comments) {
                        applyCommentToFeed(comment, feed);
                    }
                }
                //处理关注关系
                if (!isEmpty(following)) {
                    for (FollowUser followUser : following) {
                        if (feed.getUser().getUser_id() == followUser.getUser_id()) {
                            if (followUser.getIsFollowAction() == 1) {
                                feed.setFollow_flag(toFollowedFlag(feed.getFollow_flag()));
                            } else {
                                feed.setFollow_flag(toUnfollowedFlag(feed.getFollow_flag()));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the following side: 0 becomes 1 and 2 becomes 3. 1, 3 and unknown values come back
     * unchanged, so following twice leaves the flag as it was.
     */
    private static int toFollowedFlag(int flag) {
        switch (flag) {
            case 0:
                flag = 1;
                break;
            case 2:
                flag = 3;
                break;
        }
        return flag;
    }

    /**
     * Removes the following side: 1 becomes 0 and 3 becomes 2. Other values come back unchanged.
     */
    private static int toUnfollowedFlag(int flag) {
        switch (flag) {
            case 1:
                flag = 0;
                break;
            case 3:
                flag = 2;
                break;
        }
        return flag;
    }

    /**
     * Picks toFollowedFlag or toUnfollowedFlag; for example, (3, false) gives 2 and (0, true)
     * gives 1.
     */
    private static int resolveFollowFlag(int oldFlag, boolean follow) {
        int _flag = follow ? toFollowedFlag(oldFlag) : toUnfollowedFlag(oldFlag);
        return _flag;
    }

    /**
     * 加载好友的动态
     *
     * @param userId
     * @param lastId
     * @param pageNum
     * @param pageSize
     * @param loadMore
     */
    private void requestFriendDynamics(final int userId, final long lastId, int pageNum, int pageSize, final boolean loadMore) {

        if (NetUtil.isNetworkConnectedOrToast(context)) {
            new GetFriendDynamicInfoTask(userId, lastId, 0, 0).doJsonArrRequest(0, context, FeedDetail.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    List<FeedDetail> list = (List<FeedDetail>) data;
                    prepareFeeds(list, 0);
                    applyCommentsAndFollows(getAllUnuploadedComments(), getPendingFollowsByUser(userId), list);
                    saveFeedList(list);
                    // Pending posts are merged only for the signed-in user's own profile on the
                    // first page; other profiles and later pages show the server page alone.
                    if (1 == pageIndex && null != MyApplication.getUserInfo() && userId == MyApplication.getUserInfo().getUser_id()) {
                        List<FeedDetail> _upLoadList = getUnuploadedFeeds();
                        blastListCallback.onGetDataSuccess(loadMore, mergeUnuploadedFeeds(list, _upLoadList));
                    } else {
                        Logger.i("myFeed", "服务端返回数据");
                        blastListCallback.onGetDataSuccess(loadMore, list);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // A failed request falls back to the cache only when paging. A failed first
                    // page reports the error to the callback.
                    if (lastId > 0) {
                        loadLocalUserFeeds(lastId, loadMore, userId);
                    } else {
                        notifyNetError(error);
                    }
                }

                @Override
                public <T> void onDataError(T t, String msg) {
                    if (lastId > 0) {
                        loadLocalUserFeeds(lastId, loadMore, userId);
                    } else {
                        notifyDataError(msg);
                    }
                }
            });
        } else {
            blastListCallback.onGetDataFailNetErr(context.getString(R.string.no_net));
        }
    }


    /**
     * 加载指定userId的feed
     *
     * @param userId
     * @param loadMore
     * @param lastFeedId
     */
    private void loadLocalUserFeeds(long lastFeedId, boolean loadMore, int userId) {
        List<FeedDetailDB> data = null;
        if (lastFeedId == 0) {
            data = DataSupport.where("is_delete=0 and reblast_is_delete=0 and isUpload=1 and user_id=" + userId).order("create_time desc").limit(5).find(FeedDetailDB.class);
            if (data != null) {
                List<FeedDetailDB> unUploaddatas = DataSupport.where("isUpload<>1").order("create_time desc").find(FeedDetailDB.class);
                if (unUploaddatas != null) {
                    data.addAll(0, unUploaddatas);
                }
            }

        } else {
            data = DataSupport.where("is_delete=0 and reblast_is_delete=0 and isUpload=1 and user_id=" + userId + " and blast_id <" + lastFeedId).order("create_time desc").limit(5).find(FeedDetailDB.class);
            if (data != null) {
                List<FeedDetailDB> unUploaddatas = DataSupport.where("isUpload<>1").order("create_time desc").find(FeedDetailDB.class);
                if (unUploaddatas != null) {
                    data.addAll(0, unUploaddatas);
                }
            }
        }
        dispatchLocalFeeds(data, loadMore);
    }

    /**
     * 查询指定user feed记录个数
     */
    public static int countUserFeeds(int user_id) {
        int count = DataSupport.where("is_delete=0 and reblast_is_delete=0 and user_id=" + user_id).count(FeedDetailDB.class);
        Logger.v("getFeedByUserId>>>count=", count + "");
        return count;
    }

    /**
     * 获取本地存储的public feed记录作为未联网状态下的数据源
     */
    private void loadCachedPublicFeeds(int userId, int lastId, boolean loadMore) {
        List<FeedDetail> data = null;
        if (lastId == 0) {
            data = DataSupport.order("create_time desc").limit(20).find(FeedDetail.class);
        } else {
            data = DataSupport.where("blast_id <" + lastId).order("create_time desc").limit(20).find(FeedDetail.class);
        }
        blastListCallback.onGetDataSuccess(loadMore, data);
    }


    /**
     * 从本地获取数据 moment /friend
     *
     * @param belongTo  mask:0 public ; communnity or friend: 1
     */
    private void loadLocalFeeds(int belongTo, final long lastId, boolean loadMore) {
        List<FeedDetailDB> data = null;
        if (lastId == 0) {
            if (belongTo == 0) {
                data = DataSupport.order("create_time desc").where("is_delete=0 and reblast_is_delete=0 and isPublic=1").limit(5).find(FeedDetailDB.class);
            } else {
                data = DataSupport.where("flag in (1,3) and is_delete=0 and reblast_is_delete=0").order("create_time desc").limit(5).find(FeedDetailDB.class);
            }
        } else {
            if (belongTo == 0) {
                data = DataSupport.where("is_delete=0 and reblast_is_delete=0 and and isPublic=1 and blast_id <" + lastId).order("create_time desc").limit(5).find(FeedDetailDB.class);
            } else {
                data = DataSupport.where("is_delete=0 and reblast_is_delete=0 and flag in (1,3) and blast_id <" + lastId).order("create_time desc").limit(5).find(FeedDetailDB.class);
            }
        }
        Logger.i("blast", "get data from public?friend? belongTo=" + belongTo);
        dispatchLocalFeeds(data, loadMore);
    }

    /**
     * Builds a map from reblast id to original, with one query per reblast row, then hands the
     * converted list to the callback. With null or empty data, map stays null and
     * convertToFeedDetails returns null, so the callback receives a null list.
     */
    private void dispatchLocalFeeds(List<FeedDetailDB> data, boolean loadMore) {
        Map<Long, FeedDetailDB> map = null;
        if (!isEmpty(data)) {
            map = new HashMap<>();
            for (FeedDetailDB db : data) {
                Logger.i("blast", "local id=" + db.getId() + " blast id=" + db.getBlast_id() + " create time=" + db.getCreate_time() + " flag=" + db.getFlag());
                if (db.getReblastId() > 0) {
                    List<FeedDetailDB> _reblasts = DataSupport.where("blast_id=" + db.getReblastId()).find(FeedDetailDB.class);
                    if (!isEmpty(_reblasts)) {
                        map.put(db.getReblastId(), _reblasts.get(0));
                    }
                }
            }
        }
        if (blastListCallback != null) {
            Logger.i("myFeed", "本地返回");
            blastListCallback.onGetDataSuccess(loadMore, convertToFeedDetails(data, map));
        }
    }

    /**
     * 从服务端加载moment feed
     *
     * @param lastFeedId
     * @param loadMore
     */
    private void requestMomentFeeds(long lastFeedId, final boolean loadMore) {
        if (NetUtil.isNetworkConnected(context)) {
            new GetMomentInfoTask(lastFeedId).doJsonArrRequest(0, context, FeedDetail.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    List<FeedDetail> list = (List<FeedDetail>) data;
                    prepareFeeds(list, 1);
                    applyCommentsAndFollows(getAllUnuploadedComments(), getPendingFollows(), list);
                    saveFeedList(list);
                    blastListCallback.onGetDataSuccess(loadMore, list);
                }

                @Override
                public void onError(VolleyError error) {
                    blastListCallback.onGetDataFailNetErr(error != null && error.getMessage() != null ? error.getMessage() : context.getString(R.string.net_error));
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    blastListCallback.onGetDataFailNetErr(msg);
                }
            });
        } else {
            blastListCallback.onGetDataFailNetErr(context.getString(R.string.no_net));
        }
    }

    /**
     * 獲取熱門內容
     *
     * @param loadMore
     * @param showTimeSeconds
     */
    public void loadHotFeeds(final boolean loadMore, final long endId, long showTimeSeconds) {
        if (endId == 0 && loadMore) {
            Gson gson = new Gson();
            String str = SharePreUtil.getInstance(context).getCountryCodeString();
            Logger.d(TAG, "getHotsListData>>>" + str);
            PopularFeedBean _bean = gson.fromJson(str, PopularFeedBean.class);
            popularInfoCallback.onGetDataSuccess(loadMore, _bean);
        }
        if (loadMore) {
            pageIndex++;
            if (pageIndex == 1) {
                requestHotFeeds(endId, showTimeSeconds, 0, 0, false);
            } else {
                requestHotFeeds(endId, showTimeSeconds, 0, 0, loadMore);
            }
        } else {
            pageIndex = 1;
            requestHotFeeds(0, 0, 0, 0, loadMore);
        }
    }

    /**
     * 从服务端获取热门内容
     *
     * @param maxBlastId
     * @param minBlastId
     * @param limit
     * @param sort
     * @param loadMore
     */
    private void requestHotFeeds(long maxBlastId, long minBlastId, int limit, int sort, final boolean loadMore) {
        final GetHotTask task = new GetHotTask(maxBlastId, minBlastId);
        task.doJsonRequest(0, context, PopularFeedBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String msg) {
                PopularFeedBean _bean = (PopularFeedBean) data;
                if (_bean != null) {
                    List<FeedDetail> _sportList = _bean.getSports_list();
                    List<FeedDetail> _momentList = _bean.getPic_list();
                    saveFeeds(_sportList);
                    saveFeeds(_momentList);
                }
                if (popularInfoCallback != null) {
                    popularInfoCallback.onGetDataSuccess(loadMore, _bean);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (popularInfoCallback != null) {
                    popularInfoCallback.onGetDataFailNetErr(error != null && error.getMessage() != null ? error.getMessage() : context.getString(R.string.net_error));
                }
            }

            @Override
            public <T> void onDataError(T data, String msg) {
                if (popularInfoCallback != null) {
                    popularInfoCallback.onGetDataFailNetErr(msg);
                }
            }
        });
    }

    /**
     * 保存blast信息到本地数据库
     */
    private void saveFeeds(List<FeedDetail> bean) {
        if (!isEmpty(bean)) {
            for (FeedDetail b : bean) {
                b.save();
            }
        }
    }


    /**
     * 获取我的feed
     * * 判断是否有未上传成功的关注操作，如果有，则先请求关注/取消关注 方可获取正确的feed
     *
     * @param loadMore
     * @param lastFeedId
     */
    public void loadMyFeeds(final boolean loadMore, long lastFeedId) {
        if (lastFeedId == 0 && loadMore) {
            Logger.d(TAG, "getMyFeedListData>>+ID=" + lastFeedId + ",isLoadMore:" + loadMore);
            loadLocalFeeds(2, lastFeedId, loadMore);
        }
        if (loadMore) {
            pageIndex++;
            if (pageIndex == 1) {
                followAndLoadFeeds(lastFeedId, 0, 0, false, pageIndex);
            } else {
                followAndLoadFeeds(lastFeedId, 0, 0, loadMore, pageIndex);
            }
        } else {
            Logger.d(TAG, "getMyFeedListData>>>2<<<+ID=" + lastFeedId + ",isLoadMore:" + loadMore);
            pageIndex = 1;
            followAndLoadFeeds(0, 0, 0, loadMore, pageIndex);
        }
    }

    /**
     * When pending follow actions exist, sends each one (isFollowAction 0 as unfollow, otherwise
     * follow) with one shared counting callback. Success and both failure kinds count alike, so
     * the feed request goes out once the last reply arrives. Example: with three pending actions,
     * the third reply, in any order, fires requestMyFeeds and resets pendingCount. With none
     * pending, it requests at once. The pageIndex parameter hides the field of the same name.
     */
    private void followAndLoadFeeds(final long lastFeedId, final int pageNum, final int pageSize, final boolean loadMore, final int pageIndex) {
        if (NetUtil.isNetworkConnected(context)) {
            final List<FollowUser> followUsers = getPendingFollows();
            if (!isEmpty(followUsers)) {
                ICallBack countingCallBack = new ICallBack() {
                    @Override
                    public <T> void onSuccess(T data, String msg) {
                        // Every outcome counts, so one failed follow upload does not stop the feed
                        // from loading.
                        pendingCount++;
                        if (pendingCount == followUsers.size()) {
                            requestMyFeeds(lastFeedId, pageNum, pageSize, loadMore, pageIndex);
                            pendingCount = 0;
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        pendingCount++;
                        if (pendingCount == followUsers.size()) {
                            requestMyFeeds(lastFeedId, pageNum, pageSize, loadMore, pageIndex);
                            pendingCount = 0;
                        }
                    }

                    @Override
                    public <T> void onDataError(T data, String msg) {
                        pendingCount++;
                        if (pendingCount == followUsers.size()) {
                            requestMyFeeds(lastFeedId, pageNum, pageSize, loadMore, pageIndex);
                            pendingCount = 0;
                        }
                    }
                };
                for (FollowUser followUser : followUsers) {
                    if (followUser.getIsFollowAction() == 0) {
                        requestUnfollow(context, followUser.getUser_id(), countingCallBack);
                    } else {
                        requestFollow(context, followUser.getUser_id(), countingCallBack);
                    }
                }
            } else {
                requestMyFeeds(lastFeedId, pageNum, pageSize, loadMore, pageIndex);
            }
        } else {
            blastListCallback.onGetDataFailNetErr(context.getString(R.string.no_net));
        }
    }


    /**
     * 调用服务端接口 获取feed详情数据
     *
     * @param lastFeedId
     * @param pageNum
     * @param pageSize
     * @param loadMore
     * @param pageIndex
     */
    private void requestMyFeeds(final long lastFeedId, int pageNum, int pageSize, final boolean loadMore, final int pageIndex) {
        final GetMyFeedTask getMyFeedTask = new GetMyFeedTask(lastFeedId, 0, 0, pageIndex);
        getMyFeedTask.doJsonArrRequest(0, context, FeedDetail.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String msg) {
                List<FeedDetail> list = (List<FeedDetail>) data;

                prepareFeeds(list, 0);
                applyCommentsToFeeds(getAllUnuploadedComments(), list);
                saveFeedList(list);
                if (1 == FeedManager.this.pageIndex) {
                    List<FeedDetail> _upLoadList = getUnuploadedFeeds();
                    blastListCallback.onGetDataSuccess(loadMore, mergeUnuploadedFeeds(list, _upLoadList));
                } else {
                    blastListCallback.onGetDataSuccess(loadMore, list);
                }
            }

            @Override
            public void onError(VolleyError error) {

                blastListCallback.onGetDataFailNetErr(error != null && error.getMessage() != null ? error.getMessage() : context.getString(R.string.net_error));
            }

            @Override
            public <T> void onDataError(T data, String msg) {

                blastListCallback.onGetDataFailNetErr(msg);
            }
        });
    }

    /**
     * 保存feed bean
     *
     * @param bean
     */
    private static void updateLocalFeed(FeedDetail bean) {
        FeedDetailDB feedDetailDB = toFeedDetailDb(bean);
        updateFeedDb(feedDetailDB);
    }

    /**
     * If rows with this blast_id exist, overwrites the listed counters, author fields, flags,
     * times and sport columns on all of them; content, pics, tags and reblastId keep their cached
     * values. Otherwise it inserts the converted row.
     */
    private static void updateFeedDb(FeedDetailDB db) {
        List<FeedDetailDB> list = DataSupport.where("blast_id=" + db.getBlast_id()).find(FeedDetailDB.class);
        Logger.i("reblast", "upDateBlasetDynamicAndFlagInfo list =" + list);
        if (!isEmpty(list)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("nick", db.getNick());
            contentValues.put("gender", db.getGender());
            contentValues.put("avata", db.getAvata());
            contentValues.put("praise_num", db.getPraise_num());
            contentValues.put("comment_num", db.getComment_num());
            contentValues.put("reblast_num", db.getReblast_num());
            contentValues.put("is_delete", db.getIs_delete());
            Logger.i("reblast", "upDateBlasetDynamicAndFlagInfo reblast is deltet=" + db.getIs_delete());
            contentValues.put("reblast_is_delete", db.getReblast_is_delete());
            contentValues.put("is_praised", db.getIs_praised());
            contentValues.put("flag", db.getFlag());
            Logger.i("feedbean", "更新创建时间:" + db.getCreate_time());
            contentValues.put("create_time", db.getCreate_time());
            contentValues.put("isPublic", db.getIsPublic());
            contentValues.put("ref_url", db.getRef_url());
            contentValues.put("head_pic", db.getHead_pic());
            contentValues.put("show_type", db.getShow_type());
            contentValues.put("content_create_time", db.getContent_create_time());
            contentValues.put("content_id", db.getContent_id());
            contentValues.put("total_time", db.getTotal_time());
            contentValues.put("steps", db.getSteps());
            contentValues.put("hide_map", db.getHide_map());
            contentValues.put("average_pace", db.getAverage_pace());
            contentValues.put("total_length", db.getTotal_length());
            contentValues.put("total_calories", db.getTotal_calories());
            contentValues.put("isofficial", db.getIsofficial());
            contentValues.put("activity_private", db.isActivity_private());
            contentValues.put("block_stranger_msg", db.isBlock_stranger_msg());
            contentValues.put("invisible_community", db.isInvisible_community());
            contentValues.put("is_top_runner", db.is_top_runner());
            DataSupport.updateAll(FeedDetailDB.class, contentValues, "blast_id=" + db.getBlast_id());
        } else {
            db.save();
        }
    }

    /**
     * Sets comment_num to the server count, and only when a cached row exists; nothing is
     * inserted.
     */
    private static void updateCommentCount(long blastId, int commentNum) {
        List<FeedDetailDB> list = DataSupport.where("blast_id=" + blastId).find(FeedDetailDB.class);
        if (!isEmpty(list)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("comment_num", commentNum);
            DataSupport.updateAll(FeedDetailDB.class, contentValues, "blast_id=" + blastId);
        }
    }

    /**
     * Adds one to the first matching row's comment_num and writes that value to every row with
     * this blast_id; for example, a cached 4 becomes 5. Without a cached row, nothing changes.
     */
    private static void incrementCommentCount(long blastId) {
        List<FeedDetailDB> list = DataSupport.where("blast_id=" + blastId).find(FeedDetailDB.class);
        if (!isEmpty(list)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("comment_num", list.get(0).getComment_num() + 1);
            DataSupport.updateAll(FeedDetailDB.class, contentValues, "blast_id=" + blastId);
        }
    }

    /**
     * 加载feed详情
     *
     * @param feedId
     * @param callBack
     */
    public static void loadFeedDetail(final Context context, final long feedId, final ICallBack callBack) {
        Logger.i("detail", "查详情");
        if (NetUtil.isNetworkConnected(context)) {
            Logger.i("detail", "查网络数据");
            GetFeedDetailInfoTask task = new GetFeedDetailInfoTask(feedId);
            task.doJsonRequest(0, context, FeedDetail.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    FeedDetail bean = (FeedDetail) data;
                    // Converts seconds to milliseconds, as prepareFeeds does for list rows.
                    bean.setCreate_time(bean.getCreate_time() * 1000);
                    //处理本地未提交数据对 点赞 评论数量的影响

                    int _priseNum = countUnuploadedPraises(feedId);
                    int _countUnuploadedUnpraises = countUnuploadedUnpraises(feedId);
                    int _countUnuploadedComments = countUnuploadedComments(feedId);
                    Logger.i("detail", "from cloud source priaseNum=" + bean.getPraise_num() + " unUnpload Praise =" + _priseNum + " unupload unpraise="
                            + _countUnuploadedUnpraises);
                    if (_priseNum > 0 && bean.getIs_praised() == 0) {
                        bean.setPraise_num(_priseNum + bean.getPraise_num());
                        bean.setIs_praised(1);
                    }
                    if (_countUnuploadedUnpraises > 0 && bean.getIs_praised() == 1) {
                        int num = bean.getPraise_num() - _countUnuploadedUnpraises;
                        if (num < 0) {
                            num = 0;
                        }
                        Logger.i("detail", "num=" + num);
                        bean.setPraise_num(num);
                        bean.setIs_praised(0);
                        Logger.i("detail", "after num=" + bean.getPraise_num());
                    }
                    bean.setComment_num(bean.getComment_num() + _countUnuploadedComments);
                    // A pending follow row carries the flag that saveFollowLocally computed for
                    // the user's unsent action.
                    List<FollowUser> followUsers = getPendingFollowsByUser(bean.getUser().getUser_id());
                    if (!isEmpty(followUsers)) {
                        bean.setFollow_flag(followUsers.get(0).getFlag());
                    }
                    updateLocalFeed(bean);
                    if (callBack != null) callBack.onSuccess(bean, msg);
                }

                @Override
                public void onError(VolleyError error) {
                    if (callBack != null) callBack.onError(error);
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    if (callBack != null) {
                        callBack.onDataError(data, msg);
                    }
                }
            });
        } else {
            // The offline path reads the first cached row for this blast_id, including rows
            // flagged as deleted.
            List<FeedDetailDB> _upUPloadData = DataSupport.where("blast_id=" + feedId).find(FeedDetailDB.class);
            if (_upUPloadData != null && _upUPloadData.size() > 0) {
                Logger.i("detail", "本地的数据：is delete=" + _upUPloadData.get(0).getIs_delete());
                if (_upUPloadData.get(0).getReblastId() > 0) {
                    List<FeedDetailDB> _reblastData = DataSupport.where("blast_id=" + _upUPloadData.get(0).getReblastId()).find(FeedDetailDB.class);
                    if (!isEmpty(_reblastData)) {
                        if (callBack != null) {
                            FeedDetail bean = toFeedDetail(_upUPloadData.get(0), _reblastData.get(0));
                            callBack.onSuccess(bean, "success");
                        }
                    } else {
                        if (callBack != null) {
                            FeedDetail bean = toFeedDetail(_upUPloadData.get(0), null);
                            callBack.onSuccess(bean, "success");
                        }
                    }
                } else {
                    if (callBack != null) {
                        FeedDetail bean = toFeedDetail(_upUPloadData.get(0), null);
                        callBack.onSuccess(bean, "success");
                    }
                }
            }
            if (isEmpty(_upUPloadData) && callBack != null) {
                callBack.onDataError(null, context.getString(R.string.no_net));
            }
        }

    }

    /**
     * Counts this blast's pending (isUpload 0) praise rows with value 1. The next two helpers
     * count pending unpraises (value 0) and pending comments the same way. A null query result
     * counts as 0.
     */
    private static int countUnuploadedPraises(long blastId) {
        List<BlastComments> list = DataSupport.where(" comment_or_praise =1 and isUpload=0 and value = 1 and blast_id=" + blastId)
                .find(BlastComments.class);

        return !isEmpty(list) ? list.size() : 0;
    }

    private static int countUnuploadedUnpraises(long blastId) {
        List<BlastComments> list = DataSupport.where(" comment_or_praise =1 and isUpload=0 and value = 0 and blast_id=" + blastId)
                .find(BlastComments.class);

        return !isEmpty(list) ? list.size() : 0;
    }

    private static int countUnuploadedComments(long blastId) {
        List<BlastComments> list = DataSupport.where(" comment_or_praise =0 and isUpload=0 and blast_id=" + blastId)
                .find(BlastComments.class);

        return !isEmpty(list) ? list.size() : 0;
    }

    /**
     * 加载关注状态
     *
     * @param userId
     * @param callBack
     */
    public static void loadFollowState(final Context context, final int userId, final ICallBack callBack) {
        //先从本地获取关注关系，后台更新后再回传界面
        final List<FollowUser> followUsers = DataSupport.where("user_id=" + userId).find(FollowUser.class);

        if (NetUtil.isNetworkConnected(context)) {
            GetFriendFollowStateTask task = new GetFriendFollowStateTask(userId);
            task.doJsonRequest(0, context, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    Double followState = (Double) data;
                    int state = followState.intValue();
                    int realState = state;

                    if (!isEmpty(followUsers)) {
                        if (followUsers.get(0).getIsUpload() == 0
                                && followUsers.get(0).getIsFollowAction() != -1) {
                            //如果有待提交关注数据  需要根据服务端数据进行合并 才能获取正确的关注状态
                            realState = resolveFollowFlag(state, followUsers.get(0).getIsFollowAction() == 1);
                        }
                    }

                    if (callBack != null) callBack.onSuccess((double) realState, msg);
                }

                @Override
                public void onError(VolleyError error) {
                    if (callBack != null) callBack.onError(error);
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    if (callBack != null) callBack.onDataError(data, msg);
                }
            });
        } else {
            if (!isEmpty(followUsers)) {
                if (callBack != null) callBack.onSuccess((double) followUsers.get(0).getFlag(), null);
            } else {
                if (callBack != null)
                    callBack.onDataError(null, context.getString(R.string.no_net));
            }
        }
    }

    /**
     * 获取feed评论列表
     *
     * @param loadMore
     * @param blastId
     */
    public void loadComments(final boolean loadMore, final int blastId) {
        if (loadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }
        List<BlastComments> comments = null;
        if (1 == pageIndex && blastId > 0) {
            comments = loadLocalComments(blastId);
            blastListCallback.onGetDataSuccess(loadMore, comments);
        }
        if (pageIndex == 1) {
            requestComments(comments, blastId, false);
        } else {
            requestComments(null, blastId, loadMore);
        }
    }

    /**
     * Returns the blast's cached rows with value 1, which includes comments and active praises but
     * not unpraises. They come newest first, five per page at offset (pageIndex - 1) * 5, so page
     * 3 skips 10. Returns null for a blastId of 0 or less.
     */
    private List<BlastComments> loadLocalComments(int blastId) {
        if (blastId > 0) {
            List<BlastComments> commentses = DataSupport.where("blast_id =" + blastId + " and value=1").order("create_time desc").limit(5).offset((pageIndex - 1) * 5).find(BlastComments.class);
            return commentses;
        }
        return null;
    }

    /**
     * Converts server times to milliseconds and stores the rows via saveCloudComments. On the
     * first page, judged by the field value at reply time, it merges this blast's unuploaded rows
     * through mergeComments before delivering. Failures go through notifyNetError and
     * notifyDataError, which check the callback for null.
     */
    private void requestComments(final List<BlastComments> comments, final int blastId, final boolean loadMore) {
        if (NetUtil.isNetworkConnected(context)) {
            GetCommentsListTask task = new GetCommentsListTask(blastId, pageIndex);
            task.doJsonArrRequest(0, context, BlastComments.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    List<BlastComments> _list = (List<BlastComments>) data;
                    if (!isEmpty(_list)) {
                        for (BlastComments b : _list) {
                            // Converts seconds to milliseconds so server rows sort correctly
                            // against local rows, whose create_time is already in milliseconds.
                            b.setCreate_time(b.getCreate_time() * 1000);
                        }
                    }
                    Logger.i("comments", "__list==" + _list);
                    Logger.i("comments", "list from cloud");
                    saveCloudComments(_list);
                    //本地数据与服务端数据合并后显示
                    if (pageIndex == 1) {
                        List<BlastComments> unUpload = getUnuploadedComments(blastId);
                        Logger.i("comment", "unUpload=" + unUpload);
                        _list = mergeComments(_list, unUpload);
                    }
                    if (blastListCallback != null)
                        blastListCallback.onGetDataSuccess(loadMore, _list);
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
            blastListCallback.onGetDataFailNetErr(context.getString(R.string.no_net));
        }

    }

    /**
     * Returns the pending (isUpload 0) comment and praise rows of one blast. Comments still at -1
     * while their first upload is in flight are not included.
     */
    private List<BlastComments> getUnuploadedComments(int blastId) {
        List<BlastComments> list = DataSupport.where("isUpload = 0 and blast_id=" + blastId).find(BlastComments.class);
        return list;
    }

    /**
     * Returns the pending rows of all blasts, used to adjust whole server pages of feeds.
     */
    private List<BlastComments> getAllUnuploadedComments() {
        List<BlastComments> list = DataSupport.where("isUpload = 0").find(BlastComments.class);
        return list;
    }

    /**
     * Overlays local pending rows on a server list. With both lists non-empty, a local unpraise
     * (praise row, value 0) removes that user's praise rows for the blast from remote. A local
     * praise (value 1) is added only when remote has none from that user, and local comments are
     * appended directly. Remote is then sorted newest first in place and returned. With remote
     * empty, local minus its unpraise rows is returned; with local empty, remote comes back
     * unchanged.
     */
    public static List<BlastComments> mergeComments(List<BlastComments> remote, List<BlastComments> local) {
        if (!isEmpty(remote) && !isEmpty(local)) {
            List<BlastComments> toRemoves = new ArrayList<>();//点赞减一的list
            List<BlastComments> toAdds = new ArrayList<>();
            for (BlastComments comment : local) {
                if (comment.getComment_or_praise() == 1) {//datatype: 1点赞  0:评论
                    if (comment.getValue() == 0) {
                        for (BlastComments r : remote) {
                            if (r.getUser_id() == comment.getUser_id() && r.getBlast_id() == comment.getBlast_id() && r.getComment_or_praise() == 1) {
                                toRemoves.add(r);
                            }
                        }
                    } else if (comment.getValue() == 1) {
                        boolean flag = false;
                        for (BlastComments r : remote) {
                            if (r.getUser_id() == comment.getUser_id() && r.getBlast_id() == comment.getBlast_id() && r.getComment_or_praise() == 1) {
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            toAdds.add(comment);
                        }
                    }
                } else {
                    remote.add(comment);
                }
            }
            // Removals and additions found by the inner loops over remote are applied only after
            // all loops end, so remote is not changed while it is being iterated.
            remote.removeAll(toRemoves);
            remote.addAll(toAdds);
            if (remote != null && remote.size() > 0) {
                Collections.sort(remote, new Comparator() {
                    public int compare(Object obj1, Object obj2) {
                        return compareByCreateTime((BlastComments) obj1, (BlastComments) obj2);
                    }

                    public int compareByCreateTime(BlastComments _o1, BlastComments _o2) {
                        return Long.compare(_o2.getCreate_time(), _o1.getCreate_time());
                    }
                });
            }
        } else if (isEmpty(remote) || !isEmpty(local)) {
            List<BlastComments> toRemoves = new ArrayList<>();//点赞减一的list
            for (BlastComments c : local) {
                if (c.getValue() == 0 && c.getComment_or_praise() == 1) {
                    toRemoves.add(c);
                }
            }
            Logger.i("comment", "local size=" + local.size());
            local.removeAll(toRemoves);
            Logger.i("comment", "local size later=" + local.size());
            remote = local;
        }
        return remote;
    }

    /**
     * Upserts server comment rows into the cache. Praise rows are keyed by blast_id and user_id:
     * an existing row is overwritten only if it is already uploaded, so a pending local praise or
     * unpraise survives until it is sent, and a missing row is inserted. Comment rows are keyed by
     * comment_id: a match is updated and marked uploaded, otherwise the server row is inserted.
     */
    public static void saveCloudComments(List<BlastComments> bean) {
        if (!isEmpty(bean)) {
            for (BlastComments comment : bean) {
                Logger.i("comment", "服务端的create time=" + comment.getCreate_time());
                List<BlastComments> _commentList;
                if (comment.getComment_or_praise() == 1) {
                    _commentList = DataSupport.where("blast_id=" + comment.getBlast_id() + " and user_id="
                            + comment.getUser_id() + " and comment_or_praise = 1 ").find(BlastComments.class);
                    if (!isEmpty(_commentList)) {
                        if (_commentList.get(0).getIsUpload() == 1) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("nick", comment.getNick());
                            contentValues.put("avatar", comment.getAvatar());
                            contentValues.put("content", comment.getContent());
                            contentValues.put("value", 1);
                            contentValues.put("create_time", comment.getCreate_time());
                            DataSupport.updateAll(BlastComments.class, contentValues, "blast_id=" + comment.getBlast_id() + " and user_id="
                                    + comment.getUser_id() + " and comment_or_praise = 1 ");
                        }
                    } else {
                        comment.save();
                    }
                } else {
                    _commentList = DataSupport.where("comment_id=" + comment.getComment_id() + " and comment_or_praise=" + comment.getComment_or_praise()).find(BlastComments.class);
                    if (!isEmpty(_commentList)) {//服务端返回的list 在本地有对应的数据
                        ContentValues values = new ContentValues();
                        values.put("to_user_nick", comment.getTo_user_nick());
                        values.put("nick", comment.getNick());
                        values.put("avatar", comment.getAvatar());
                        values.put("content", comment.getContent());
                        values.put("value", 1);
                        values.put("isUpload", 1);
                        values.put("create_time", comment.getCreate_time());
                        DataSupport.updateAll(BlastComments.class, values, "comment_id=" + comment.getComment_id() + " and comment_or_praise=" + comment.getComment_or_praise());
                    } else {
                        comment.save();
                    }
                }
            }
        }
    }

    /**
     * 进行点赞操作
     *
     * @param context
     * @param blastId
     * @param value
     */
    public static void savePraise(Context context, long blastId, int value) {
        saveLocalPraise(blastId, value, 0);
        updatePraiseCount(blastId, value);
    }

    /**
     * Sends one praise state. On success, the row is marked uploaded and the cached count is
     * replaced by the server's. On a data error, 304 and 305 make the local row match the server
     * by keeping it as uploaded or deleting it, and 301 removes the user's praise row and the
     * cached feed rows of the blast. Offline, nothing is sent and callBack is not called.
     */
    private static void requestPraise(Context context, final long blastId, final int value, final ICallBack callBack) {
        if (NetUtil.isNetworkConnected(context)) {
            PraidFeedTask task = new PraidFeedTask(blastId, value);
            task.doJsonRequest(context, FeedDetail.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    FeedDetail bean = (FeedDetail) data;
                    saveLocalPraise(blastId, value, 1);
                    //后台更新点赞次数
                    updatePraiseFields(bean.getPraise_num(), blastId, value);
                    if (callBack != null) {
                        callBack.onSuccess(data, msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (callBack != null) {
                        callBack.onError(error);
                    }
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    if (callBack != null) {
                        callBack.onDataError(data, msg);
                    }
                    // data must be the numeric error code as a Double for this cast.
                    Double errorCode = (Double) data;
                    if (304 == errorCode.intValue()) {//304already praise
                        if (1 == value) {
                            saveLocalPraise(blastId, value, 1);
                        } else {
                            if (MyApplication.getUserInfo() != null) {
                                DataSupport.deleteAll(BlastComments.class, "blast_id=" + blastId + " and user_id=" + MyApplication.getUserInfo().getUser_id() + " and comment_or_praise = 1 ");
                            }
                        }
                    }
                    // 305 is handled as the mirror of 304: a praise deletes the local row, and an
                    // unpraise records an uploaded row with value 1.
                    if (305 == errorCode.intValue()) {
                        if (1 == value) {
                            DataSupport.deleteAll(BlastComments.class, "blast_id=" + blastId + " and user_id=" + MyApplication.getUserInfo().getUser_id() + " and comment_or_praise = 1 ");
                        } else {
                            saveLocalPraise(blastId, 1, 1);
                        }
                    }
                    if (301 == errorCode.intValue()) {//301 delete
                        List<FeedDetailDB> list = DataSupport.where("blast_id=" + blastId).find(FeedDetailDB.class);
                        if (!isEmpty(list)) {
                            if (1 == value) {
                                list.get(0).setPraise_num(list.get(0).getPraise_num() - 1);
                            } else {
                                list.get(0).setPraise_num(list.get(0).getPraise_num() + 1);
                            }
                            list.get(0).setIs_praised(0);
                        }
                        DataSupport.deleteAll(BlastComments.class, "blast_id=" + blastId + " and user_id=" + MyApplication.getUserInfo().getUser_id() + " and comment_or_praise = 1 ");
                        DataSupport.deleteAll(FeedDetailDB.class, "blast_id=" + blastId);
                    }
                }
            });
        }
    }

    /**
     * Keeps one praise row per blast and signed-in user, updating it in place or inserting it.
     * create_time is the current time in milliseconds truncated to whole seconds, so 1234567
     * becomes 1234000. Does nothing when no one is signed in.
     */
    private static void saveLocalPraise(long blastId, int value, int isUpload) {
        if (MyApplication.getUserInfo() != null) {
            List<BlastComments> commentses = DataSupport.where("comment_or_praise = 1 and blast_id=" + blastId + " and user_id=" + MyApplication.getUserInfo().getUser_id()).find(BlastComments.class);
            if (!isEmpty(commentses)) {
                Logger.i("praise", "保存本地数据 时间：" + commentses.get(0).getCreate_time());
                ContentValues contentValues = new ContentValues();
                contentValues.put("isUpload", isUpload);
                contentValues.put("value", value);
                contentValues.put("create_time", (System.currentTimeMillis() / 1000) * 1000);
                contentValues.put("back_ground", MyApplication.getUserInfo().getBack_ground());
                DataSupport.updateAll(BlastComments.class, contentValues, "comment_or_praise = 1 and blast_id=" + blastId + " and user_id=" + MyApplication.getUserInfo().getUser_id());
            } else {
                Logger.i("praise", "保存本地数据 ");
                BlastComments comment = new BlastComments();
                comment.setBlast_id(blastId);
                if (MyApplication.getUserInfo() != null) {
                    comment.setUser_id(MyApplication.getUserInfo().getUser_id());
                    comment.setNick(MyApplication.getUserInfo().getNick());
                    comment.setAvatar(MyApplication.getUserInfo().getAvatar());
                    comment.setBack_ground(MyApplication.getUserInfo().getBack_ground());
                }
                comment.setComment_or_praise(1);
                comment.setValue(value);
                comment.setIsUpload(isUpload);
                comment.setCreate_time((System.currentTimeMillis() / 1000) * 1000);
                comment.save();
            }
        }
    }

    /**
     * Moves the cached praise_num by one from the first row's value and sets is_praised to value,
     * on every row of the blast. It does not compare against the current is_praised, so call it
     * exactly once per change. With no cached row, nothing is written.
     */
    private static void updatePraiseCount(long blastId, int value) {
        List<FeedDetailDB> list = DataSupport.where("blast_id=" + blastId).find(FeedDetailDB.class);
        Logger.i("detail", "更新数据库中的信息:list=" + list);
        if (!isEmpty(list)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("praise_num", value == 1 ? list.get(0).getPraise_num() + 1 : list.get(0).getPraise_num() - 1);
            contentValues.put("is_praised", value);

            DataSupport.updateAll(FeedDetailDB.class, contentValues, "blast_id=" + blastId);
        }
        Logger.i("detail", "完成更新数据库");
    }

    /**
     * 上传未上传的点赞
     *
     * @param context
     */
    public static void uploadPendingPraises(Context context) {
        List<BlastComments> list = DataSupport.where("isUpload = 0 and comment_or_praise = 1 ").find(BlastComments.class);
        if (!isEmpty(list)) {
            for (BlastComments comment : list) {
                requestPraise(context, comment.getBlast_id(), comment.getValue(), null);
            }
        }
    }

    /**
     * 后台更新点赞次数
     */
    private static void updatePraiseFields(int praiseNum, long blastId, int isPraised) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("praise_num", praiseNum);
        contentValues.put("is_praised", isPraised);
        DataSupport.updateAll(FeedDetailDB.class, contentValues, "blast_id=" + blastId);
    }

    /**
     * 回复评论
     *
     * @param content
     * @param bean
     * @param toUserId
     * @param toNick
     */
    public static BlastComments buildComment(String content, FeedDetail bean, int toUserId, String toNick) {
        Logger.i("comment", "to user id=" + toUserId);
        BlastComments comment = new BlastComments();
        if (null != MyApplication.getUserInfo()) {
            comment.setUser_id(MyApplication.getUserInfo().getUser_id());
            comment.setNick(MyApplication.getUserInfo().getNick());
            comment.setAvatar(MyApplication.getUserInfo().getAvatar());
        }
        comment.setTo_user_id(toUserId);
        comment.setTo_user_nick(toNick);
        comment.setBlast_id(bean.getBlast_id());
        comment.setContent(content);
        comment.setComment_or_praise(0);
        comment.setValue(1);
        comment.setIsUpload(-1);
        comment.setCreate_time((System.currentTimeMillis() / 1000) * 1000);
        Logger.i("comment", "create time=" + comment.getCreate_time());
        return comment;
    }

    /**
     * Saves non-blank content, counts it on the cached feed and starts the upload. The return
     * value is the network state, so false tells the caller the comment stays local for now. Blank
     * content is neither saved nor sent, but the network state is still returned.
     */
    public boolean postComment(Context context, BlastComments comment, final ICallBack callBack) {
        if (isNotBlank(comment.getContent())) {
            comment.save();
            incrementCommentCount(comment.getBlast_id());
            Logger.d("FeedManager>>>postReply:", "commentID>>>" + comment.getId());
            uploadComment(comment, context, callBack);
        }
        return NetUtil.isNetworkConnected(context);
    }

    /**
     * On success, the cached comment_num becomes the server count and the local row is marked,
     * then deleted; the server copy can come back later through saveCloudComments. On a network
     * error or when offline, the row goes to isUpload 0. On a data error it is also reset, then
     * 305 deletes the row, and 301 deletes the row (or every comment of the blast when the row has
     * no id) together with the cached feed rows.
     */
    private void uploadComment(final BlastComments pendingComment, Context context, final ICallBack callBack) {
        if (NetUtil.isNetworkConnected(context)) {
            Logger.d("FeedManager>>>uploadComment:", "NetEnable=true");
            final PostNewCommentTask task = new PostNewCommentTask(pendingComment.getBlast_id(), pendingComment.getTo_user_id(), pendingComment.getContent());
            task.doJsonRequest(context, BlastComments.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    BlastComments uploadedComment = (BlastComments) data;
                    updateCommentCount(pendingComment.getBlast_id(), uploadedComment.getComment_num());

                    markCommentUploaded(uploadedComment, pendingComment.getId());
                    if (null != callBack) {
                        callBack.onSuccess(data, msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (null != callBack) {
                        callBack.onError(error);
                    }
                    if (pendingComment != null) {
                        resetCommentUpload(pendingComment.getId());
                    }
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    if (null != callBack) {
                        callBack.onDataError(data, msg);
                    }
                    if (pendingComment != null) {
                        resetCommentUpload(pendingComment.getId());
                    }
                    Double errorCode = (Double) data;
                    if (305 == errorCode.intValue()) {

                        DataSupport.delete(BlastComments.class, pendingComment.getId());
                    }
                    if (errorCode.intValue() == 301) {//blast not exist

                        ContentValues values = new ContentValues();
                        values.put("isUpload", 1);
                        if (pendingComment.getId() > 0) {
                            DataSupport.delete(BlastComments.class, pendingComment.getId());
                        } else {
                            DataSupport.deleteAll(BlastComments.class, "blast_id=" + pendingComment.getBlast_id());
                        }
                        List<FeedDetailDB> list = DataSupport.where("blast_id=" + pendingComment.getBlast_id()).find(FeedDetailDB.class);
                        if (!isEmpty(list)) {
                            list.get(0).setComment_num(list.get(0).getComment_num() - 1);
                        }
                        DataSupport.deleteAll(FeedDetailDB.class, "blast_id=" + pendingComment.getBlast_id());
                    }
                }
            });
        } else {
            Logger.d("FeedManager>>>uploadComment:", "NetEnable=false");
            if (pendingComment != null) {
                Logger.d("FeedManager>>>uploadComment:  inside", "NetEnable=false");
                resetCommentUpload(pendingComment.getId());
            }
        }
    }

    /**
     * Resends the comments still at isUpload 0, each with the callBack field as its listener.
     */
    public void uploadPendingComments(Context context) {
        List<BlastComments> pendingComments = DataSupport.where("isUpload = 0 and comment_or_praise=0").find(BlastComments.class);
        if (!isEmpty(pendingComments)) {
            for (BlastComments comment : pendingComments) {
                uploadComment(comment, context, callBack);
            }
        }
    }

    /**
     * 标记为上传成功
     *
     * @param comment
     * @param localId
     */
    private static void markCommentUploaded(BlastComments comment, int localId) {
        BlastComments localComment = DataSupport.find(BlastComments.class, localId);
        if (null != localComment) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("isUpload", 1);
            contentValues.put("comment_id", comment.getComment_id());
            DataSupport.update(BlastComments.class, contentValues, localId);
            DataSupport.delete(BlastComments.class, localId);
        }
    }

    /**
     * Puts an existing row back to pending (0); a row that is already gone is left alone.
     */
    private static void resetCommentUpload(int localId) {
        BlastComments localComment = DataSupport.find(BlastComments.class, localId);
        if (null != localComment) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("isUpload", 0);
            DataSupport.update(BlastComments.class, contentValues, localId);
        }
    }

    /**
     * True for a non-null string that contains a non-whitespace character; "  " gives false.
     */
    private static boolean isNotBlank(String content) {
        return content != null && content.trim().length() > 0;
    }

    /**
     * 转发，转帖
     *
     * @param context
     * @param callBack
     * @param bean
     */
    public static void reblastFeed(Context context, final ICallBack callBack, final FeedDetail bean) {
        //本地先保存数据
        final FeedDetailDB feedDetail = new FeedDetailDB();
        if (null != MyApplication.getUserInfo()) {
            feedDetail.setUser_id(MyApplication.getUserInfo().getUser_id());
            feedDetail.setNick(MyApplication.getUserInfo().getNick());
            feedDetail.setAvata(MyApplication.getUserInfo().getAvatar());
            feedDetail.setGender(MyApplication.getUserInfo().getGender());
            feedDetail.setBio(MyApplication.getUserInfo().getBio());
            feedDetail.setBack_ground(MyApplication.getUserInfo().getBack_ground());
        }
        feedDetail.setCreate_time((System.currentTimeMillis() / 1000) * 1000);
        if (bean.getReblast() == null) {
            feedDetail.setReblastId(bean.getBlast_id());
        } else {
            feedDetail.setReblastId(bean.getReblast().getBlast_id());
        }
        Logger.i("reblast", "id=" + feedDetail.getReblastId());
        feedDetail.setIsUpload(0);
        feedDetail.save();
        Logger.i("upload", "local id=" + feedDetail.getId());

        if (bean.getReblast() == null) {
            Logger.i("reblast", "本地数据 id=" + feedDetail.getId());
            List<FeedDetailDB> _upUPloadData = DataSupport.where("blast_id=" + bean.getBlast_id()).find(FeedDetailDB.class);
            if (isEmpty(_upUPloadData)) {
                FeedDetailDB _db = toFeedDetailDb(bean);
                _db.save();
            }
        } else {
            Logger.i("reblast", "本地数据 id=" + feedDetail.getId());
            List<FeedDetailDB> _upUPloadData = DataSupport.where("blast_id=" + bean.getReblast().getBlast_id()).find(FeedDetailDB.class);
            if (isEmpty(_upUPloadData)) {
                FeedDetailDB _db = toFeedDetailDb(bean.getReblast());
                _db.save();
            }
        }

        // The broadcast object carries the local row id, the same value the success broadcast
        // later sends as "id".
        FeedDetail detail = new FeedDetail();
        detail.setId(feedDetail.getId());
        detail.setShow_type(feedDetail.getShow_type());
        Logger.i("upload", "feedDetail local id=" + detail.getId());
        BlastUserInfo user = new BlastUserInfo();
        if (null != MyApplication.getUserInfo()) {
            user.setUser_id(MyApplication.getUserInfo().getUser_id());
            user.setNick(MyApplication.getUserInfo().getNick());
            user.setAvatar(MyApplication.getUserInfo().getAvatar());
            user.setGender(MyApplication.getUserInfo().getGender());
            user.setBio(MyApplication.getUserInfo().getBio());
            user.setBack_ground(MyApplication.getUserInfo().getBack_ground());
            user.setIs_top_runner(MyApplication.getUserInfo().is_top_runner());
        }
        detail.setUser(user);
        detail.setCreate_time(feedDetail.getCreate_time());
        if (bean.getReblast() == null) {
            detail.setReblast(bean);
        } else {
            detail.setReblast(bean.getReblast());
        }

        Intent intentAdd = new Intent();
        intentAdd.setAction("net.blast.app.reblast.add.action");
        intentAdd.putExtra("bean", detail);
        context.sendBroadcast(intentAdd);
        uploadReblast(context, bean.getBlast_id(), feedDetail.getId(), new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String msg) {
                FeedDetail detail = (FeedDetail) data;
                Intent intentSuccess = new Intent();
                intentSuccess.setAction("net.blast.app.reblast.success.action");
                intentSuccess.putExtra("id", feedDetail.getId());
                intentSuccess.putExtra("blastId", detail.getBlast_id());
                context.sendBroadcast(intentSuccess);
                if (null != callBack) {
                    callBack.onSuccess(data, msg);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (null != callBack) {
                    callBack.onError(error);
                }
            }

            @Override
            public <T> void onDataError(T data, String msg) {
                if (null != callBack) {
                    callBack.onDataError(data, msg);
                }
            }
        }, null);
    }

    /**
     * 上传转发
     *
     * @param context
     * @param blastId
     * @param localId
     * @param callBack
     * @param progressCallback
     */
    public static void uploadReblast(final Context context, final long blastId, final int localId, final ICallBack callBack, UploadProgressCallback progressCallback) {
        Logger.i("reblast", "本地数据id=" + localId);

        if (NetUtil.isNetworkConnectedOrToast(context)) {
            if (progressCallback != null) {
                progressCallback.onProgress(60);
            }
            PostFeedShareTask task = new PostFeedShareTask(blastId);
            task.doJsonRequest(context, FeedDetail.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    FeedDetail bean = (FeedDetail) data;
                    Logger.i("reblast", "本地id=" + localId + " 上传的id=" + bean.getBlast_id());
                    // The returned bean takes the local id before it is passed on, so callBack and
                    // the success broadcast carry both the local and the server id.
                    bean.setId(localId);
                    updateFeedBlastId(localId, bean.getBlast_id());
                    if (null != callBack) {
                        callBack.onSuccess(data, msg);
                    }
                    CommonUtil.sendRepostSuccessBroadcast(context, bean);
                }

                @Override
                public void onError(VolleyError error) {

                    if (null != callBack) {
                        callBack.onError(error);
                    }
                    FeedDetail bean = new FeedDetail();
                    bean.setId(localId);
                    CommonUtil.sendRepostFailBroadcast(context, bean);
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    FeedDetail bean = new FeedDetail();
                    bean.setId(localId);
                    CommonUtil.sendRepostFailBroadcast(context, bean);
                    if (null != callBack) {
                        callBack.onDataError(data, msg);
                    }
                    Double errorCode = (Double) data;
                    if (301 == errorCode.intValue()) {//301  转发内容已删除
                        Logger.i("reblast", "转发已删除的blast");
                        DataSupport.delete(FeedDetailDB.class, localId);
                        DataSupport.deleteAll(FeedDetailDB.class, "blast_id=" + blastId);
                        ToastUtils.showToastRes(context, R.string.operate_deleted_blast_error);
                        Intent intentRefreshBlastList = new Intent();
                        intentRefreshBlastList.setAction("net.blast.app.need.refresh.blast.list.action");
                        context.sendBroadcast(intentRefreshBlastList);
                    }
                }
            });
        } else {//无网络
            if (null != callBack) {
                callBack.onDataError(null, context.getString(R.string.no_net));
            }
        }
    }

    /**
     * 关注用户
     *
     * @param user     关注用户bean
     * @param feedFlag feed中用户的关注状态
     * @return
     */
    public static int followUser(BlastUserInfo user, int feedFlag, Context context) {
        FollowUser followUser = toFollowUser(user);
        return saveFollow(followUser, feedFlag, context);
    }

    /**
     * 本地保存关注用户
     *
     * @param followUser
     * @param feedFlag
     */
    public static int saveFollow(FollowUser followUser, int feedFlag, Context context) {
        Logger.i("关注", "保存关注的操作");

        int _flag = saveFollowLocally(followUser, 1, feedFlag);
        Logger.i("关注", "关注后的flag=" + _flag);
        updateFlagByUser(followUser.getUser_id(), _flag, 1);

        CommonUtil.startAutoUploadService(context);
        return _flag;
    }

    /**
     * 请求服务器上传的关注用户
     *
     * @param context
     * @param userId
     */
    private static void requestFollow(Context context, final int userId, final ICallBack callBack) {
        if (NetUtil.isNetworkConnected(context)) {
            Logger.i("关注", "上传关注的操作");

            final PostFollowFriendTask postFollowFriendTask = new PostFollowFriendTask(userId);
            postFollowFriendTask.doJsonRequest(context, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    Double followFlag = (Double) data;
                    //用户的关联关系
                    updateFeedFlag(followFlag.intValue(), userId);
                    markFollowUploaded(userId, followFlag.intValue());
                    if (callBack != null) {
                        callBack.onSuccess(data, msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (callBack != null) {
                        callBack.onError(error);
                    }
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    if (callBack != null) {
                        callBack.onDataError(data, msg);
                    }
                }
            });
        }
    }

    /**
     * 获取待上传的关注/取消关注数据(按用户)
     *
     * @param userId
     * @return
     */
    public static List<FollowUser> getPendingFollowsByUser(int userId) {
        return DataSupport.where("isUpload=0 and isFollowAction<> -1 and user_id=" + userId).find(FollowUser.class);
    }

    /**
     * 获取待上传的关注/取消关注数据
     *
     * @return
     */
    public static List<FollowUser> getPendingFollows() {
        return DataSupport.where("isUpload=0 and isFollowAction<> -1").find(FollowUser.class);
    }


    /**
     * Resends each pending follow (action 1) or unfollow (any other value) without a callback.
     */
    public static void uploadPendingFollows(Context context) {
        List<FollowUser> followUsers = getPendingFollows();
        if (!isEmpty(followUsers)) {
            for (FollowUser followUser : followUsers) {
                if (followUser.getIsFollowAction() == 1) {
                    requestFollow(context, followUser.getUser_id(), null);
                } else {
                    requestUnfollow(context, followUser.getUser_id(), null);
                }
            }
        }
    }

    /**
     * Hands each diary with isUpload 0 to SportManager.uploadDiary.
     */
    public static void uploadPendingDiaries(Context context) {
        List<SportsDairy> list = DataSupport.where("isUpload=0").find(SportsDairy.class);
        if (!isEmpty(list)) {
            for (SportsDairy diary : list) {
                SportManager.uploadDiary(diary, context);
            }
        }
    }


    /**
     * Sets the follow flag on every cached feed row by this user.
     */
    private static void updateFeedFlag(int flag, int userId) {
        ContentValues values = new ContentValues();
        values.put("flag", flag);
        DataSupport.updateAll(FeedDetailDB.class, values, "user_id=" + userId);
    }

    /**
     * 取消关注某用户
     *
     * @param context
     * @param user
     * @param feedFlag
     * @param callBack
     * @return
     */
    public static int unfollowUser(Context context, BlastUserInfo user, int feedFlag, ICallBack callBack) {
        FollowUser followUser = toFollowUser(user);
        return saveUnfollow(context, followUser, feedFlag, callBack);
    }

    /**
     * 本地保存取消关注用户
     *
     * @param context
     * @param followUser
     * @param feedFlag
     * @param callBack
     */
    public static int saveUnfollow(final Context context, final FollowUser followUser, int feedFlag, ICallBack callBack) {
        Logger.i("关注", "保存取消关注的操作");

        int _flag = saveFollowLocally(followUser, 0, feedFlag);
        Logger.i("关注", "取消关注后的标志：" + _flag);
        updateFlagByUser(followUser.getUser_id(), _flag, 0);
        CommonUtil.startAutoUploadService(context);
        return _flag;
    }

    /**
     * Mirror of requestFollow, for an unfollow; the network check uses isNetworkConnectedOrToast.
     */
    private static void requestUnfollow(Context context, final int userId, final ICallBack callBack) {
        if (NetUtil.isNetworkConnectedOrToast(context)) {
            Logger.i("关注", "上传取消关注操作");

            PostUnfollowFriendTask task = new PostUnfollowFriendTask(userId);
            task.doJsonRequest(context, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    Double flag = (Double) data;
                    //用户的关联关系
                    updateFeedFlag(flag.intValue(), userId);
                    markFollowUploaded(userId, flag.intValue());

                    if (callBack != null) {
                        callBack.onSuccess(data, msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (callBack != null) {
                        callBack.onError(error);
                    }
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    if (callBack != null) {
                        callBack.onDataError(data, msg);
                    }
                }
            });
        }
    }

    /**
     * Writes followFlag to every cached feed row of the user. When followFlag is -1, the new flag
     * is instead derived from the first row's current flag and the action. With no cached rows,
     * nothing is written.
     */
    private static void updateFlagByUser(int userId, int followFlag, int isFollowAction) {
        List<FeedDetailDB> list = DataSupport.where("user_id=" + userId).find(FeedDetailDB.class);
        if (!isEmpty(list)) {
            int newFlag = -1 != followFlag ? followFlag : resolveFollowFlag(list.get(0).getFlag(), 1 == isFollowAction);
            ContentValues values = new ContentValues();
            values.put("flag", newFlag);
            DataSupport.updateAll(FeedDetailDB.class, values, "user_id=" + userId);
        }
    }


    /**
     * 本地保存用户关注或取消关注
     *
     * @param followUser
     * @param isFollowAction
     * @param feedFlag
     * @return
     */
    private static int saveFollowLocally(FollowUser followUser, int isFollowAction, int feedFlag) {
        List<FollowUser> translatedUsers = DataSupport.where("user_id=" + followUser.getUser_id()).find(FollowUser.class);
        int newFlag = resolveFollowFlag(feedFlag, 1 == isFollowAction);
        if (!isEmpty(translatedUsers)) {
            if (translatedUsers.get(0).getIsUpload() == 0) {
                if (translatedUsers.get(0).getIsFollowAction() != isFollowAction) {

                    ContentValues _values = new ContentValues();
                    _values.put("isUpload", 1);
                    _values.put("flag", newFlag);
                    _values.put("isFollowAction", -1);
                    DataSupport.updateAll(FollowUser.class, _values, "user_id=" + followUser.getUser_id());
                }
            } else {
                //更新本地关注关系
                ContentValues _values = new ContentValues();
                _values.put("isUpload", 0);
                _values.put("flag", newFlag);
                _values.put("isFollowAction", isFollowAction);
                DataSupport.updateAll(FollowUser.class, _values, "user_id=" + followUser.getUser_id());
            }
        } else {
            //新增本地记录
            followUser.setFlag(newFlag);
            followUser.setIsFollowAction(isFollowAction);
            followUser.setIsUpload(0);
            followUser.save();
        }
        EventBus.getDefault().post(new UserEvent());
        return newFlag;
    }

    /**
     * A null info yields an empty FollowUser whose user_id keeps its default value.
     */
    private static FollowUser toFollowUser(BlastUserInfo info) {
        FollowUser followUser = new FollowUser();
        if (info != null) {
            followUser.setUser_id(info.getUser_id());
            followUser.setAvatar(info.getAvatar());
            followUser.setNick(info.getNick());
            followUser.setGender(info.getGender());
        }
        return followUser;
    }

    /**
     * Stores the server's flag and clears the pending state (isUpload 1, isFollowAction -1).
     */
    private static void markFollowUploaded(int userId, int flag) {
        //标记为已上传
        ContentValues contentValues = new ContentValues();
        contentValues.put("flag", flag);
        contentValues.put("isUpload", 1);
        contentValues.put("isFollowAction", -1);
        DataSupport.updateAll(FollowUser.class, contentValues, "user_id=" + userId);
    }

    /**
     * 更新feed上传状态
     *
     * @param localId
     * @param uploadState
     */
    private static void updateFeedUploadState(int localId, int uploadState) {
        Logger.i("post", "更新上传状态：" + uploadState);
        ContentValues contentValues = new ContentValues();
        contentValues.put("isUpload", uploadState);
        DataSupport.update(FeedDetailDB.class, contentValues, localId);
    }

    /**
     * 发送正在上传的广播
     *
     * @param context
     * @param localId
     */
    private static void sendUploadingBroadcast(Context context, int localId) {
        Intent uploadingIntent = new Intent();
        uploadingIntent.setAction("net.blast.app.uploading.blast.action");
        uploadingIntent.putExtra("id", localId);
        context.sendBroadcast(uploadingIntent);
    }

    /**
     * 上传blast带图帖子(先上传图片成功后 再上传文案内容)
     *
     * @param context
     */
    public static void uploadBlast(final Context context, final FeedDetailDB blast, final ICallBack callBack, UploadProgressCallback progressCallback) {
        if (NetUtil.isNetworkConnectedOrToast(context)) {
            updateFeedUploadState(blast.getId(), 2);//数据状态改为正在上传 2
            sendUploadingBroadcast(context, blast.getId());
            if (progressCallback != null) {
                progressCallback.onProgress(20);
            }
            Logger.i("post", "数据状态=2");
            UpLoadImageManager manager = new UpLoadImageManager();
            final String picUrl = blast.getPics();
            Logger.i("post", "图片 url=" + picUrl);
            manager.uploadFilePath(picUrl, 750, false, new UpLoadImageManager.IPictureCallBack() {
                @Override
                public void onSuccess(String largeUrl, String smallUrl) {
                    if (progressCallback != null) {
                        progressCallback.onProgress(60);
                    }
                    List<String> tagList = null;
                    if (!TextUtils.isEmpty(blast.getTags())) {
                        tagList = splitTags(blast.getTags());
                    }
                    postBlast(context, largeUrl, smallUrl, blast, tagList, new ICallBack() {
                        @Override
                        public <T> void onSuccess(T data, String msg) {
                            if (picUrl != null) {
                                // The local image file is deleted once the text post succeeds.
                                FilePathConstants.deleteFile(new File(picUrl));
                            }
                            if (null != callBack) {
                                callBack.onSuccess(data, msg);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            if (null != callBack) {
                                callBack.onError(error);
                            }
                        }

                        @Override
                        public <T> void onDataError(T data, String msg) {
                            if (null != callBack) {
                                callBack.onDataError(data, msg);
                            }
                        }
                    }, progressCallback);
                }

                @Override
                public void onError(String error) {
                    Logger.i("upload", "上传图片失败");
                    if (null != callBack) {
                        callBack.onDataError(blast, error);
                    }
                    updateFeedUploadState(blast.getId(), 0);
                    blast.setIsUpload(0);
                    CommonUtil.sendRepostFailBroadcast(context, toFeedDetail(blast,null));
                }
            });
        } else {//无网络
            if (null != callBack) {
                callBack.onDataError(null, context.getString(R.string.no_net));
            }
        }
    }


    /**
     * Sport-blast variant: uploads head_pic first and then pics through one Upload2PicListener,
     * which posts once both images are up.
     */
    public static void uploadSportBlast(final Context context, final FeedDetailDB blast, final ICallBack callBack, UploadProgressCallback progressCallback) {
        if (NetUtil.isNetworkConnectedOrToast(context)) {
            Logger.i("dsfs6", "postSportBlastInfo");
            updateFeedUploadState(blast.getId(), 2);//数据状态改为正在上传 2
            sendUploadingBroadcast(context, blast.getId());
            if (progressCallback != null) {
                progressCallback.onProgress(20);
            }
            Logger.i("post", "数据状态=2");
            final UpLoadImageManager manager = new UpLoadImageManager();
            Logger.i("post", "图片 url=" + blast.getPics());
            //先传方图
            UpLoadImageManager.IPictureCallBack pictureCall = new Upload2PicListener(context, blast, callBack, progressCallback, manager);
            manager.uploadFilePath(blast.getHead_pic(), 750, false, pictureCall);

        } else {//无网络
            if (null != callBack) {
                callBack.onDataError(null, context.getString(R.string.no_net));
            }
        }
    }

    /**
     * Sends the post text, taking sport fields from the row. On success, the row's picture columns
     * are set to the uploaded URLs and saved, the server blast_id and isUpload 1 are written, 80
     * is reported, callBack runs and a repost-success broadcast goes out. Either failure kind
     * resets the row to 0 and broadcasts a failure. Offline, it resets the row to 0 and calls
     * onDataError with no broadcast.
     */
    private static void postBlast(final Context context, final String largeUrl, final String smallUrl, final FeedDetailDB blast, List<String> tagList, final ICallBack callBack, final UploadProgressCallback progressCallback) {
        if (NetUtil.isNetworkConnected(context)) {
            Logger.i("dsfs6", "发布blast 内容");
            FeedDetailSport sportInfo = new FeedDetailSport();
            if (null != blast) {
                sportInfo.setTotal_time(blast.getTotal_time());
                sportInfo.setSteps(blast.getSteps());
                sportInfo.setHide_map(blast.getHide_map());
                sportInfo.setAverage_pace(blast.getAverage_pace());
                sportInfo.setTotal_length(blast.getTotal_length());
                sportInfo.setTotal_calories(blast.getTotal_calories());
            }
            PostFeedTask postFeed = new PostFeedTask(largeUrl, smallUrl, blast, tagList, blast.getRef_url(), sportInfo, blast.getShow_type());
            postFeed.doJsonRequest(context, FeedDetail.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    Logger.i("dsfs6", "发布blast 内容 ok");
                    if (progressCallback != null) {
                        progressCallback.onProgress(80);
                    }
                    FeedDetail bean = (FeedDetail) data;
                    blast.setPics(largeUrl);
                    blast.setPic_small(smallUrl);
                    blast.setPic_jpeg(largeUrl);
                    blast.setPic_jpeg_small(smallUrl);
                    blast.setIsUpload(1);
                    updateFeedImages(blast);
                    updateFeedBlastId(blast.getId(), bean.getBlast_id());
                    blast.setBlast_id(bean.getBlast_id());
                    if (null != callBack) {
                        callBack.onSuccess(data, msg);
                    }
                    CommonUtil.sendRepostSuccessBroadcast(context, toFeedDetail(blast,null));
                }

                @Override
                public void onError(VolleyError error) {
                    Logger.i("dsfs6", "发布blast 内容 error");
                    if (null != callBack) {
                        callBack.onError(error);
                    }
                    blast.setIsUpload(0);
                    updateFeedUploadState(blast.getId(), 0);
                    //发送失败通知
                    CommonUtil.sendRepostFailBroadcast(context, toFeedDetail(blast,null));
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    Logger.i("dsfs6", "发布blast 内容 data error" + msg);
                    if (null != callBack) {
                        callBack.onDataError(blast, msg);
                    }
                    blast.setIsUpload(0);
                    updateFeedUploadState(blast.getId(), 0);
                    CommonUtil.sendRepostFailBroadcast(context, toFeedDetail(blast,null));
                }
            });
        } else {//无网络
            Logger.i("upload", "上传信息失败,没有网络");
            if (null != callBack) {
                callBack.onDataError(null, context.getString(R.string.no_net));
            }
            updateFeedUploadState(blast.getId(), 0);
        }
    }

    /**
     * Chains two image uploads with one counter. The first success stores its URL in head_pic in
     * memory and starts the pics upload with this same listener. The second success posts the
     * blast with the URLs from that second upload. successCount is only ever incremented, so each
     * upload sequence needs a new listener.
     */
    public static class Upload2PicListener implements UpLoadImageManager.IPictureCallBack {
        private int successCount = 0;

        private final Context context;
        private final FeedDetailDB feedDetail;
        private final ICallBack callBack;
        private final UploadProgressCallback progressCallback;
        private UpLoadImageManager picManager;

        Upload2PicListener(Context context, FeedDetailDB feedDetail, ICallBack callBack, UploadProgressCallback progressCallback,
                           UpLoadImageManager picManager) {
            this.context = context;
            this.feedDetail = feedDetail;
            this.callBack = callBack;
            this.progressCallback = progressCallback;
            this.picManager = picManager;
        }

        @Override
        public void onSuccess(String url, String thumbnailUrl) {
            successCount++;
            if (successCount == 1) {
                Logger.i("dsfs6", "方图 上传 ok");
                feedDetail.setHead_pic(url);
                picManager.uploadFilePath(feedDetail.getPics(), 750, false, this);
            }
            if (successCount >= 2) {
                Logger.i("dsfs6", "长图 上传 ok");
                if (progressCallback != null) {
                    progressCallback.onProgress(60);
                }
                List<String> tagList = null;
                if (!TextUtils.isEmpty(feedDetail.getTags())) {
                    tagList = FeedManager.splitTags(feedDetail.getTags());
                }
                FeedManager.postBlast(context, url, thumbnailUrl, feedDetail, tagList, callBack, progressCallback);
            }
        }

        @Override
        public void onError(String msg) {
            Logger.i("upload", "上传图片失败");
            if (callBack != null) {
                callBack.onDataError(feedDetail, msg);
            }
            FeedManager.updateFeedUploadState(feedDetail.getId(), 0);
            feedDetail.setIsUpload(0);
            CommonUtil.sendRepostFailBroadcast(context, FeedManager.toFeedDetail(feedDetail,null));
        }
    }

    /**
     * 本地保存数据库
     */
    private void saveFeedList(List<FeedDetail> data) {
        if (!isEmpty(data)) {

            for (FeedDetail bean : data) {
                List<FeedDetailDB> list = DataSupport.where("blast_id=" + bean.getBlast_id()).find(FeedDetailDB.class);
                if (!isEmpty(list)) {//本地已存储有blast信息  更新动态数据
                    updateLocalFeed(bean);
                } else {
                    FeedDetailDB _db = toFeedDetailDb(bean);
                    _db.save();
                }
                if (bean.getReblast() != null) {
                    list = DataSupport.where("blast_id=" + bean.getReblast().getBlast_id()).find(FeedDetailDB.class);
                    if (!isEmpty(list)) {
                        Logger.i("reblast", "saveBlastInfo blastId =" + bean.getBlast_id() + " reblastId=" + bean.getReblast().getBlast_id() + " isDelete=" + bean.getReblast().getIs_delete());
                        updateLocalFeed(bean.getReblast());
                    } else {
                        FeedDetailDB _db = toFeedDetailDb(bean.getReblast());
                        _db.save();
                    }
                }
            }
        }
    }

    /**
     * 保存blast信息
     *
     * @return
     */
    public static FeedDetailDB createFeedDb(String pics, String content, Address address,
                                            Location location, String nearlyAddress, @Nullable List<String> tagList, String refUrl, FeedDetailSport sportInfo, int showType, @Nullable MyMedalBean medalBean, @Nullable String headPic) {
        //保存到本地数据库
        FeedDetailDB db = new FeedDetailDB();
        db.setBlast_id(-1);

        if (MyApplication.getUserInfo() != null) {
            db.setAvata(MyApplication.getUserInfo().getAvatar());
            db.setNick(MyApplication.getUserInfo().getNick());
            db.setBirthday(MyApplication.getUserInfo().getBirthday());
            db.setEmail(MyApplication.getUserInfo().getEmail());
            db.setGender(MyApplication.getUserInfo().getGender());
            db.setUser_id(MyApplication.getUserInfo().getUser_id());
            db.setDevice(MyApplication.getUserInfo().getDevice());
            db.setOs(MyApplication.getUserInfo().getOs());
            db.setOs_version(MyApplication.getUserInfo().getOs_version());
            db.setTimezone(UserUtil.getTimeZoneName());
            db.setLanguage(MyApplication.getUserInfo().getLanguage());
            db.setHeight(MyApplication.getUserInfo().getHeight());
            db.setWeight(MyApplication.getUserInfo().getWeight());
            MyHomeInfoBean mHomeInfo = MyApplication.getHomeInfo();
            if (null != mHomeInfo) {
                PeopleIdBean _user = mHomeInfo.getUser();
                if (null != _user) {
                    db.setIsofficial(_user.getIsofficial());
                    db.setActivity_private(_user.isActivity_private());
                    db.setBlock_stranger_msg(_user.isBlock_stranger_msg());
                    db.setInvisible_community(_user.isInvisible_community());
                    db.setIs_top_runner(_user.is_top_runner());
                }
            }

        }

        db.setAddress(nearlyAddress);
        db.setCountry_code(null != address ? address.getCountryName() : null);
        db.setCity(null != address ? address.getLocality() : null);
        db.setTags(joinTags(tagList));
        db.setPosition(null != location ? (location.getLongitude() + "," + location.getLatitude()) : null);
        db.setContent(content);
        db.setPics(pics);
        db.setPic_jpeg_small(pics);
        db.setPic_small(pics);
        db.setPic_jpeg(pics);

        db.setIsUpload(0);//0:未上传成功   1上传成功
        db.setCreate_time(System.currentTimeMillis());
        db.setFlag(1);
        if (!TextUtils.isEmpty(refUrl)) {
            db.setRef_url(refUrl);
        }
        db.setShow_type(showType);
        if (null != medalBean) {
            String icon = medalBean.getMiddle_icon() != null ? medalBean.getMiddle_icon() : medalBean.getIcon();
            db.setHead_pic(icon);
            db.setTitle(medalBean.getName());
            db.setContent_create_time(medalBean.getCreate_time());
            db.setContent_id(medalBean.getId());
        }
        if (null != sportInfo) {
            db.setHead_pic(headPic);
            db.setTotal_time(sportInfo.getTotal_time());
            db.setSteps(sportInfo.getSteps());
            db.setHide_map(sportInfo.getHide_map());
            db.setAverage_pace(sportInfo.getAverage_pace());
            db.setTotal_length(sportInfo.getTotal_length());
            db.setTotal_calories(sportInfo.getTotal_calories());
        }

        db.save();
        return db;
    }

    /**
     * 将标签列表用逗号拼接成字符串
     *
     * @param tagList
     * @return
     */
    public static String joinTags(List<String> tagList) {
        String tags;
        if (null == tagList) {
            Logger.d(TAG, "transTagList2Str>>>tags:NULL");
            tags = null;
        } else {
            StringBuffer tagStr = new StringBuffer();
            boolean first = false;
            for (String tag : tagList) {
                if (!first) {
                    first = true;
                } else {
                    tagStr.append(",");
                }
                tagStr.append(tag);
            }
            Logger.d(TAG, "transTagList2Str>>>String:" + tagStr.toString());
            tags = tagStr.toString();
        }
        return tags;
    }

    /**
     * Inverse of joinTags. Splitting with limit -1 keeps empty pieces, which are then dropped:
     * "a,,b," gives [a, b]. "," gives an empty list, and null or "" gives null.
     */
    public static List<String> splitTags(String tagStr) {
        List<String> list;
        if (TextUtils.isEmpty(tagStr)) {
            Logger.d(TAG, "transString2TagList>>>tagStr:NULL");
            list = null;
        } else {
            String strings[] = tagStr.split("\\,", -1);
            list = new ArrayList<>();
            for (String tag : strings) {
                if (!TextUtils.isEmpty(tag)) {
                    list.add(tag);
                }
            }
            Logger.d(TAG, "transString2TagList>>>tagList:" + list.toString() + ",size:" + list.size());
        }
        return list;
    }

    /********************************** 数据库操作相关 **********************************/

    /**
     * 更新blast图片
     *
     * @param db
     */
    private static void updateFeedImages(FeedDetailDB db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pics", db.getPics());
        contentValues.put("pic_small", db.getPic_small());
        contentValues.put("pic_jpeg", db.getPic_jpeg());
        contentValues.put("pic_jpeg_small", db.getPic_jpeg_small());
        DataSupport.update(FeedDetailDB.class, contentValues, db.getId());
    }

    /**
     * Links the local row to its server blast_id and marks it uploaded.
     */
    private static void updateFeedBlastId(int id, long blastId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("blast_id", blastId);
        contentValues.put("isUpload", 1);
        DataSupport.update(FeedDetailDB.class, contentValues, id);
    }

    /**
     * Deletes the row by local id, then clears MyApplication's string list.
     */
    public static void deleteFeedById(int id) {
        DataSupport.delete(FeedDetailDB.class, id);

        MyApplication.clearStringList();
    }

    /**
     * Deletes every cached row of the blast.
     */
    public static void deleteFeedByBlastId(long blastId) {
        DataSupport.deleteAll(FeedDetailDB.class, "blast_id = " + blastId);
    }

    /**
     * Sets is_delete on every cached row of the blast; the local list queries filter on
     * is_delete=0.
     */
    private static void updateDeleteFlag(long blastId, int isDelete) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_delete", isDelete);
        DataSupport.updateAll(FeedDetailDB.class, contentValues, "blast_id=" + blastId);
    }

    /**
     * Marks the cached rows deleted first, so the local queries hide the post at once, then asks
     * the server. Only success removes the rows; on failure they stay flagged. Offline, it calls
     * onError(null) and changes nothing.
     */
    public static void deleteFeed(Context context, final long blastId, final ICallBack callBack) {
        if (NetUtil.isNetworkConnectedOrToast(context)) {
            //本地逻辑删除 标记为删除
            updateDeleteFlag(blastId, 1);
            DeleteFeedTask task = new DeleteFeedTask(blastId);
            task.doJsonRequest(3, context, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    deleteFeedByBlastId(blastId);
                    if (callBack != null) {
                        callBack.onSuccess(data, msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (callBack != null) {
                        callBack.onError(error);
                    }
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    if (callBack != null) {
                        callBack.onDataError(data, msg);
                    }
                }
            });
        } else {
            if (callBack != null) {
                callBack.onError(null);
            }
        }
    }

    /**
     * 加载粉丝列表
     *
     * @param loadMore
     * @param userId   粉丝列表所属用户ID (-1表示获取自己的)
     */
    public void loadFollowers(final boolean loadMore, int userId) {

        if (loadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }
        if (-1 == userId || (null != MyApplication.getUserInfo() && MyApplication.getUserInfo().getUser_id() == userId)) {
            if (pageIndex == 1 && loadMore) {
                loadLocalFollows(loadMore, true);
            }
            if (pageIndex == 1) {
                requestMyFollowers(false);
            } else {
                requestMyFollowers(loadMore);
            }
        } else {
            requestFriendFollowers(loadMore, userId);
        }
    }

    /**
     * Overlays pending follow actions on a server page: a server user with a pending action takes
     * the pending flag. pendingUsers is also changed, because matched rows are removed from it
     * before the append step.
     */
    private void mergeFollowUsers(List<FollowUser> serverList, List<FollowUser> pendingUsers, boolean isMyFollows) {
        if (!isEmpty(serverList) && !isEmpty(pendingUsers)) {
            List<FollowUser> idenUsers = new ArrayList<>();
            for (FollowUser followUser : serverList) {
                for (FollowUser pendingUser : pendingUsers) {
                    if (followUser.getUser_id() == pendingUser.getUser_id()) {
                        if (pendingUser.getIsFollowAction() != -1) {
                            followUser.setFlag(pendingUser.getFlag());
                            idenUsers.add(pendingUser);
                        }
                    }
                }
            }
            Logger.i("follow", "following cloud=" + serverList.size() + " local size=" + pendingUsers.size());
            // Only the current user's own following list gets pending follows appended, on its
            // first page, when the server page lacks them. Other lists only have existing entries
            // changed.
            if (isMyFollows && pageIndex == 1) {
                pendingUsers.removeAll(idenUsers);
                for (FollowUser pendingUser : pendingUsers) {
                    if (pendingUser.getIsFollowAction() == 1) {
                        serverList.add(pendingUser);
                    }
                }
            }
        }
    }

    /**
     * Loads the user's own followers. Pending flags are applied, then requestFollowSportInfo
     * starts and later delivers the list with last-run data. Meanwhile, page 1 clears the uploaded
     * follower rows and the page is saved. The callback therefore receives the list only after the
     * sport reply.
     */
    private void requestMyFollowers(final boolean loadMore) {
        Logger.i("follower", "从服务端获取数据");
        if (NetUtil.isNetworkConnected(context)) {
            GetMyFollowerListTask task = new GetMyFollowerListTask(pageIndex);
            task.doJsonArrRequest(0, context, FollowUser.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    List<FollowUser> list = (List<FollowUser>) data;
                    List<FollowUser> pendingUsers = getPendingFollows();
                    mergeFollowUsers(list, pendingUsers, false);
                    //获取最近一次的运动信息
                    requestFollowSportInfo(list, loadMore, true);
                    // On the first page, removes every uploaded follower row before this page is
                    // saved.
                    if (pageIndex == 1) {
                        deleteUploadedFollows(true);
                    }
                    saveFollowUsers(list);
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
            blastListCallback.onGetDataFailNetErr(context.getString(R.string.no_net));
        }

    }

    /**
     * Loads another user's followers with the same flow as requestMyFollowers, minus cache
     * clearing. The sport request is started before the merge, on the same list object.
     */
    private void requestFriendFollowers(final boolean loadMore, int userId) {
        if (NetUtil.isNetworkConnected(context)) {
            GetFriendFollowerListTask task = new GetFriendFollowerListTask(pageIndex, userId);
            task.doJsonArrRequest(0, context, FollowUser.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    List<FollowUser> list = (List<FollowUser>) data;
                    //获取所有待上传的关注操作，进行合并
                    List<FollowUser> pendingUsers = getPendingFollows();
                    requestFollowSportInfo(list, loadMore, true);
                    mergeFollowUsers(list, pendingUsers, false);
                    saveFollowUsers(list);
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
            blastListCallback.onGetDataFailNetErr(context.getString(R.string.no_net));
        }

    }

    /**
     * Upserts from last to first, so newly inserted rows get ascending ids in reverse order, and
     * loadLocalFollows ("id desc") returns them in server order. Example: [A, B, C] is saved as C,
     * B, A and read back as A, B, C.
     */
    private static void saveFollowUsers(List<FollowUser> list) {
        if (!isEmpty(list)) {
            FollowUser followUser;
            for (int i = list.size() - 1; i >= 0; i--) {
                followUser = list.get(i);
                List<FollowUser> _fdb = DataSupport.where("user_id=" + followUser.getUser_id()).find(FollowUser.class);
                if (!isEmpty(_fdb)) {
                    updateFollowUser(followUser);
                } else {
                    followUser.save();
                }
            }
        }
    }

    /**
     * Delivers cached followers (flag 2 or 3) or following (flag 1 or 3), highest id first;
     * nothing is delivered when the result is empty.
     */
    private void loadLocalFollows(boolean loadMore, boolean isFollowers) {
        String condition = isFollowers ? " flag in (2,3) " : " flag in (1,3) ";
        List<FollowUser> data = DataSupport.where(condition).order("id desc").find(FollowUser.class);
        if (!isEmpty(data)) {
            blastListCallback.onGetDataSuccess(loadMore, data);
        }
    }

    /**
     * 获取本地关注的用户数
     *
     * @param isFollowers
     * @return
     */
    public static int countLocalFollows(boolean isFollowers) {
        String condition = isFollowers ? " flag in (2,3) " : " flag in (1,3) ";
        int count = DataSupport.where(condition).count(FollowUser.class);
        Logger.v("getFollowUserCountFromLocal>>>count=", count + "");
        return count;
    }

    /**
     * 清除本地状态为上传成功的关注数据
     *
     * @param isFollowers
     */
    private void deleteUploadedFollows(boolean isFollowers) {
        String condition = isFollowers ? " flag in (2,3) and isUpload=1" : " flag in (1,3)  and isUpload=1";
        DataSupport.deleteAll(FollowUser.class, condition);
    }

    /**
     * Mirror of loadFollowers, for the following list.
     */
    public void loadFollowing(final boolean loadMore, int userId) {
        if (loadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }
        if (-1 == userId || (null != MyApplication.getUserInfo() && MyApplication.getUserInfo().getUser_id() == userId)) {
            if (pageIndex == 1 && loadMore) {
                loadLocalFollows(loadMore, false);
            }
            if (pageIndex == 1) {
                requestMyFollowing(false);
            } else {
                requestMyFollowing(loadMore);
            }
        } else {
            requestFriendFollowing(loadMore, userId);
        }
    }

    /**
     * Loads the user's own following list. Pending rows are read before the uploaded following
     * rows are cleared, then merged, which appends pending follows on page 1. The sport request is
     * then started and the page saved.
     */
    private void requestMyFollowing(final boolean loadMore) {
        if (NetUtil.isNetworkConnected(context)) {
            GetMyFollowingListTask task = new GetMyFollowingListTask(pageIndex);
            task.doJsonArrRequest(0, context, FollowUser.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    final List<FollowUser> list = (List<FollowUser>) data;
                    List<FollowUser> pendingUsers = getPendingFollows();
                    deleteUploadedFollows(false);
                    mergeFollowUsers(list, pendingUsers, true);
                    //获取最近一次的运动信息
                    requestFollowSportInfo(list, loadMore, false);
                    saveFollowUsers(list);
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
            blastListCallback.onGetDataFailNetErr(context.getString(R.string.no_net));
        }

    }

    /**
     * Loads another user's following list; pending flags are applied, with no appending and no
     * cache clearing.
     */
    private void requestFriendFollowing(final boolean loadMore, int userId) {
        if (NetUtil.isNetworkConnected(context)) {
            GetFriendFollowingListTask task = new GetFriendFollowingListTask(pageIndex, userId);
            task.doJsonArrRequest(0, context, FollowUser.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    List<FollowUser> list = (List<FollowUser>) data;
                    Logger.i("following", "list =" + list);

                    List<FollowUser> pendingUsers = getPendingFollows();
                    mergeFollowUsers(list, pendingUsers, false);
                    //获取最近一次的运动信息
                    requestFollowSportInfo(list, loadMore, false);
                    saveFollowUsers(list);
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
            blastListCallback.onGetDataFailNetErr(context.getString(R.string.no_net));
        }


    }

    /**
     * 请求最近一次的运动信息
     *
     * @param List
     * @param loadMore
     */
    private void requestFollowSportInfo(final List<FollowUser> List, final boolean loadMore, final boolean isFollowers) {
        if (NetUtil.isNetworkConnected(context)) {
            int[] userIds = extractUserIds(List);
            GetFollowUserLastSportInfoTask task = new GetFollowUserLastSportInfoTask(userIds);
            task.doJsonArrRequest(1, context, FollowUser.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    List<FollowUser> list = (List<FollowUser>) data;
                    Logger.i("follow", "获得运动信息成功");
                    if (!isEmpty(list)) {
                        for (FollowUser user : list) {
                            updateLastRunInfo(user);
                        }
                    }

                    if (blastListCallback != null) {
                        blastListCallback.onGetDataSuccess(loadMore, mergeSportInfo(List, list));
                    }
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
            blastListCallback.onGetDataFailNetErr(context.getString(R.string.no_net));
        }
    }

    /**
     * Copies last-run length and time into mainList by user_id (nested loops) and returns
     * mainList; with either list empty, mainList comes back as is.
     */
    private List<FollowUser> mergeSportInfo(List<FollowUser> mainList, List<FollowUser> subList) {
        if (!isEmpty(mainList) && !isEmpty(subList)) {
            for (FollowUser mainUser : mainList) {
                for (FollowUser subUser : subList) {
                    if (mainUser.getUser_id() == subUser.getUser_id()) {
                        Logger.i("follower", "userId=" + mainUser.getUser_id() + " run=" + subUser.getLast_run_length());
                        mainUser.setLast_run_length(subUser.getLast_run_length());
                        mainUser.setLast_run_time(subUser.getLast_run_time());
                    }
                }
            }
        }
        return mainList;
    }

    /**
     * Returns cached rows with flag 1 or 3 (following).
     */
    public static List<FollowUser> getFollowingLocal() {
        String condition = " flag in (1,3) ";
        List<FollowUser> data = DataSupport.where(condition).find(FollowUser.class);
        return data;
    }

    /**
     * Returns cached rows with flag 2 or 3 (followers).
     */
    private static List<FollowUser> getFollowersLocal() {
        String condition = " flag in (2,3) ";
        List<FollowUser> data = DataSupport.where(condition).find(FollowUser.class);
        return data;
    }

    /**
     * 获取待上传的关注数量(即自己正在关注的)
     *
     * @return
     */
    private static int countPendingFollowing() {
        String condition = " flag in (1,3) and isUpload=0 ";
        List<FollowUser> data = DataSupport.where(condition).find(FollowUser.class);
        return !isEmpty(data) ? data.size() : 0;
    }

    private static int countPendingFollowers() {
        String condition = " flag in (2,3) and isUpload=0 ";
        List<FollowUser> data = DataSupport.where(condition).find(FollowUser.class);
        return !isEmpty(data) ? data.size() : 0;
    }

    /**
     * 获取特定用户跟关注相关的数据
     *
     * @param userId
     * @param callBack
     */
    public static void loadUserRelationCount(final Context context, final int userId, final ICallBack callBack) {
        //获取本地缓存数据
        if (null != MyApplication.getUserInfo() && userId == MyApplication.getUserInfo().getUser_id()) {
            List<FollowUser> local = getFollowingLocal();
            List<FollowUser> followers = getFollowersLocal();

            int followingCount = null != local ? local.size() : 0;
            int followerCount = null != followers ? followers.size() : 0;

            FollowUser user = new FollowUser();
            user.setUser_id(userId);
            user.setFollowing_count(followingCount);
            user.setFollower_count(followerCount);
            if (callBack != null) {
                callBack.onSuccess(user, null);
            }
        }

        if (NetUtil.isNetworkConnected(context)) {
            GetUserRelationCountTask task = new GetUserRelationCountTask(userId);
            task.doJsonRequest(0, context, FollowUser.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    FollowUser user = (FollowUser) data;
                    if (null != user) {
                        //计算待上传的关注数量
                        if (null != MyApplication.getUserInfo() && userId == MyApplication.getUserInfo().getUser_id()) {
                            MyApplication.getUserInfo().setFollower_count(user.getFollower_count());
                            MyApplication.getUserInfo().setFollowing_count(user.getFollowing_count() + countPendingFollowing());
                            MyApplication.getUserInfo().setFriends_count(user.getFriends_count());
                            MyApplication.getUserInfo().setRecommand_friend_count(user.getRecommand_friend_count());
                            updateUserCounts(MyApplication.getUserInfo());
                            user.setFollowing_count(user.getFollowing_count() + countPendingFollowing());
                        } else {
                            updateFollowUserCounts(user);
                        }
                    }
                    if (callBack != null) {
                        callBack.onSuccess(user, msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (callBack != null) {
                        callBack.onError(error);
                    }
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    if (callBack != null) {
                        callBack.onDataError(data, msg);
                    }
                }
            });
        } else {
            if (null != callBack) {
                callBack.onDataError(null, context.getString(R.string.no_net));
            }
        }
    }

    /**
     * Copies the four counts into the user's cached FollowUser row, when one exists.
     */
    private static void updateUserCounts(UserInfo info) {
        if (null != info) {
            List<FollowUser> localUsers = DataSupport.where("user_id=" + info.getUser_id()).find(FollowUser.class);
            if (!isEmpty(localUsers)) {
                ContentValues values = new ContentValues();
                values.put("follower_count", info.getFollower_count());
                values.put("recommand_friend_count", info.getRecommand_friend_count());
                values.put("following_count", info.getFollowing_count());
                values.put("friends_count", info.getFriends_count());
                DataSupport.updateAll(FollowUser.class, values, "user_id=" + info.getUser_id());
            }
        } else {
            FollowUser user = new FollowUser();
            user.setUser_id(info.getUser_id());
            user.setAvatar(info.getAvatar());
            user.setFollowing_count(info.getFollowing_count());
            user.setGender(info.getGender());
            user.setNick(info.getNick());
            user.setFollower_count(info.getFollower_count());
            user.setFriends_count(info.getFriends_count());
            user.setRecommand_friend_count(info.getRecommand_friend_count());
            user.save();
        }

    }

    /**
     * Upserts the four counts for another user: updates the existing row or saves followUser.
     */
    private static void updateFollowUserCounts(FollowUser followUser) {
        if (null != followUser) {
            List<FollowUser> localUsers = DataSupport.where("user_id=" + followUser.getUser_id()).find(FollowUser.class);
            if (!isEmpty(localUsers)) {
                ContentValues values = new ContentValues();
                values.put("follower_count", followUser.getFollower_count());
                values.put("recommand_friend_count", followUser.getRecommand_friend_count());
                values.put("following_count", followUser.getFollowing_count());
                values.put("friends_count", followUser.getFriends_count());
                DataSupport.updateAll(FollowUser.class, values, "user_id=" + followUser.getUser_id());
            } else {
                followUser.save();
            }
        }
    }

    private static FollowUser getFollowUser(int userId) {
        List<FollowUser> list = DataSupport.where("user_id=" + userId).find(FollowUser.class);
        return !isEmpty(list) ? list.get(0) : null;
    }

    /**
     * 搜索话题
     *
     * @param context  上下文对象
     * @param keyword  关键字
     * @param pageSize 每页大小
     * @param back     回调接口
     */
    public static void loadTopics(Context context, String keyword, int pageSize, ICallBack back) {
        new GetAllTopicTask(keyword, pageSize).doJsonArrRequest(0, context, Topic.class, back);
    }

    /**
     * 定位并解析地址
     *
     * @param context
     * @param callback
     */
    public static void locateAddress(final Context context, LocationSuccessCallback callback) {
        GpsManager m = new GpsManager(context);
        m.setLocationSuccessListener(new GpsManager.LocationSuccessListener() {
            @Override
            public void onLocatSuccess(final Location location) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.i("dsfs4", "start reqauest adress list");
                        GoogleGpsManager _task = GoogleGpsManager.getInstance(context);
                        final Address locAddress = _task.findAddress(location.getLatitude(), location.getLongitude());
                        if (callback != null) {
                            if (locAddress != null) {
                                callback.onLocationSuccess(location, locAddress);
                            } else {
                                callback.onLocationFail();
                            }
                        }
                        Logger.i("dsfs4", "end reqauest adress list ");
                    }
                }).start();
            }

            @Override
            public void onLocatFail() {
                if (callback != null) {
                    callback.onLocationFail();
                }
            }
        });
        m.startLocation();
    }

    /**
     * 创建消息提示框视图的渐现动画效果
     */
    public static Animation createAlphaAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.small_to_large_alpha);
    }


    /**
     * Shows a non-cancelable confirm dialog, passing okClicked and a second listener to
     * DialogUtil. The second listener shows a loading dialog, which requires context to be a
     * BaseCompatActivity, and sends the logout request. On success it calls
     * BlastLoginManager.logOutGoogle when the user's source is "google", then logOutFacebook in
     * either case, and then callBack.
     */
    public static void showLogoutDialog(final Context context, final ICallBack callBack, DialogInterface.OnClickListener okClicked) {
        DialogUtil.createCancelOkView(context, null, context.getString(R.string.blast_log_out_content), context.getString(R.string.dialog_cancel)
                , context.getString(R.string.blast_log_out_action), okClicked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (NetUtil.isNetworkConnectedOrToast(context)) {
                    ((BaseCompatActivity) context).showLoadingDialog(null, false);
                    LogoutTask task = new LogoutTask();
                    task.doJsonRequest(context, null, new ICallBack() {
                        @Override
                        public <T> void onSuccess(T data, String msg) {
                            Logger.i("logout", "注销facebook账号");
                            UserInfo userInfo = MyApplication.getUserInfo();
                            if (null != userInfo && "google".equals(userInfo.getSource())) {
                                BlastLoginManager.logOutGoogle();
                            }
                            BlastLoginManager.logOutFacebook();
                            if (callBack != null) {
                                callBack.onSuccess(data, msg);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            if (callBack != null) {
                                callBack.onError(error);
                            }
                        }

                        @Override
                        public <T> void onDataError(T data, String msg) {
                            if (callBack != null) {
                                callBack.onDataError(data, msg);
                            }
                        }
                    });
                }
            }
        }).setCancelable(false);
    }

    /**
     * Returns the user_id values in list order, or null for a null or empty list.
     */
    public static int[] extractUserIds(List<FollowUser> userList) {
        if (!isEmpty(userList)) {
            int[] userIds = new int[userList.size()];
            for (int i = 0; i < userList.size(); i++) {
                FollowUser _user = userList.get(i);
                userIds[i] = _user.getUser_id();
            }
            return userIds;
        } else {
            return null;
        }
    }

    /**
     * Converts cached rows to FeedDetail, nesting the original from map for reblast rows. map is
     * read only when the list is non-empty, which is exactly when the callers here have built it.
     * Returns null for null or empty input.
     */
    public static List<FeedDetail> convertToFeedDetails(List<FeedDetailDB> _upUPloadData, Map<Long, FeedDetailDB> map) {
        Logger.i("reblast", "map =" + map);
        List<FeedDetail> _upLoadList;
        if (_upUPloadData != null && _upUPloadData.size() > 0) {
            _upLoadList = new ArrayList<>();
            for (FeedDetailDB db : _upUPloadData) {
                Logger.i("reblast", "id=" + db.getReblastId());
                if (db.getReblastId() > 0) {
                    _upLoadList.add(toFeedDetail(db, map.get(db.getReblastId())));
                } else {
                    _upLoadList.add(toFeedDetail(db, null));
                }
            }
        } else {
            _upLoadList = null;
        }
        return _upLoadList;
    }


    /**
     * 将话题字符串解析为话题对象集合
     *
     * @return 所有的话题对象 | null
     */
    public static Topic[] parseTopics(String topics) {
        if (topics != null && topics.length() > 0) {
            String tags[] = topics.split(",");
            if (tags != null && tags.length > 0) {
                Topic ta[] = new Topic[tags.length];
                for (int i = 0; i < tags.length; i++) {
                    Topic t = new Topic();
                    t.setTopic_content(tags[i]);
                    ta[i] = t;
                }
                return ta;
            }
        }
        return null;
    }

    /**
     * Rebuilds a FeedDetail from a cached row: counters, content, pictures, sport info, tags split
     * back into a list, author info, follow_flag from flag, and isUpload. A non-null reBlastDb is
     * nested as the original with its content, pictures, sport info, author and is_delete, but not
     * its counters. A null db gives null.
     */
    public static FeedDetail toFeedDetail(FeedDetailDB db, FeedDetailDB reBlastDb) {
        FeedDetail feed;
        if (null != db) {
            feed = new FeedDetail();
            feed.setId(db.getId());
            feed.setBlast_id(db.getBlast_id());
            feed.setIs_praised(db.getIs_praised());
            feed.setComment_num(db.getComment_num());
            feed.setPraise_num(db.getPraise_num());
            feed.setCreate_time(db.getCreate_time());
            feed.setContent(db.getContent());
            feed.setAddress(db.getAddress());
            feed.setCity(db.getCity());
            feed.setIs_delete(db.getIs_delete());
            feed.setLandmark(db.getLandmark());
            feed.setPics(db.getPics());
            feed.setPic_small(db.getPic_small());
            feed.setPic_jpeg(db.getPic_jpeg());
            feed.setPic_jpeg_small(db.getPic_jpeg_small());
            feed.setPosition(db.getPosition());
            feed.setCountry_code(db.getCountry_code());
            feed.setIsPublic(db.getIsPublic());
            feed.setPic_link(db.getPic_link());
            feed.setHead_pic(db.getHead_pic());
            feed.setShow_type(db.getShow_type());
            feed.setTitle(db.getTitle());
            feed.setContent_create_time(db.getContent_create_time());
            feed.setContent_id(db.getContent_id());
            FeedDetailSport sportInfo = new FeedDetailSport();
            sportInfo.setTotal_time(db.getTotal_time());
            sportInfo.setSteps(db.getSteps());
            sportInfo.setHide_map(db.getHide_map());
            sportInfo.setAverage_pace(db.getAverage_pace());
            sportInfo.setTotal_length(db.getTotal_length());
            sportInfo.setTotal_calories(db.getTotal_calories());
            feed.setSport_info(sportInfo);
            if (reBlastDb != null) {
                FeedDetail detail = new FeedDetail();
                detail.setId(reBlastDb.getId());
                detail.setBlast_id(reBlastDb.getBlast_id());
                detail.setCreate_time(reBlastDb.getCreate_time());
                detail.setContent(reBlastDb.getContent());
                detail.setAddress(reBlastDb.getAddress());
                detail.setTags(splitTags(reBlastDb.getTags()));
                detail.setPics(reBlastDb.getPics());
                detail.setPic_small(reBlastDb.getPic_small());
                detail.setPic_jpeg(reBlastDb.getPic_jpeg());
                detail.setPic_jpeg_small(reBlastDb.getPic_jpeg_small());
                detail.setPosition(reBlastDb.getPosition());
                detail.setRef_url(reBlastDb.getRef_url());
                detail.setPic_link(reBlastDb.getPic_link());
                detail.setHead_pic(reBlastDb.getHead_pic());
                detail.setShow_type(reBlastDb.getShow_type());
                detail.setTitle(reBlastDb.getTitle());
                detail.setContent_create_time(reBlastDb.getContent_create_time());
                detail.setContent_id(reBlastDb.getContent_id());

                FeedDetailSport sportInfo2 = new FeedDetailSport();
                sportInfo2.setTotal_time(reBlastDb.getTotal_time());
                sportInfo2.setSteps(reBlastDb.getSteps());
                sportInfo2.setHide_map(reBlastDb.getHide_map());
                sportInfo2.setAverage_pace(reBlastDb.getAverage_pace());
                sportInfo2.setTotal_length(reBlastDb.getTotal_length());
                sportInfo2.setTotal_calories(reBlastDb.getTotal_calories());
                detail.setSport_info(sportInfo2);

                BlastUserInfo user = new BlastUserInfo();
                user.setOs(reBlastDb.getOs());
                user.setWeight(reBlastDb.getWeight());
                user.setDevice(reBlastDb.getDevice());
                user.setUser_id(reBlastDb.getUser_id());
                user.setHeight(reBlastDb.getHeight());
                user.setGender(reBlastDb.getGender());
                user.setAvatar(reBlastDb.getAvata());
                user.setOs_version(reBlastDb.getOs_version());
                user.setBio(reBlastDb.getBio());
                user.setBirthday(reBlastDb.getBirthday());
                user.setEmail(reBlastDb.getEmail());
                user.setLanguage(reBlastDb.getLanguage());
                user.setNick(reBlastDb.getNick());
                user.setTimezone(reBlastDb.getTimezone());
                user.setBack_ground(reBlastDb.getBack_ground());
                user.setIsofficial(reBlastDb.getIsofficial());
                user.setActivity_private(reBlastDb.isActivity_private());
                user.setBlock_stranger_msg(reBlastDb.isBlock_stranger_msg());
                user.setInvisible_community(reBlastDb.isInvisible_community());
                user.setIs_top_runner(reBlastDb.is_top_runner());
                detail.setUser(user);
                detail.setIs_delete(reBlastDb.getIs_delete());
                feed.setReblast(detail);
            }
            feed.setReblast_is_delete(db.getReblast_is_delete());
            feed.setReblast_num(db.getReblast_num());
            feed.setRef_url(db.getRef_url());
            feed.setTags(splitTags(db.getTags()));
            BlastUserInfo user = new BlastUserInfo();
            user.setOs(db.getOs());
            user.setWeight(db.getWeight());
            user.setDevice(db.getDevice());
            user.setUser_id(db.getUser_id());
            user.setHeight(db.getHeight());
            user.setGender(db.getGender());
            user.setAvatar(db.getAvata());
            user.setOs_version(db.getOs_version());
            user.setBio(db.getBio());
            user.setBirthday(db.getBirthday());
            user.setEmail(db.getEmail());
            user.setLanguage(db.getLanguage());
            user.setNick(db.getNick());
            user.setTimezone(db.getTimezone());
            user.setBack_ground(db.getBack_ground());
            user.setIsofficial(db.getIsofficial());
            user.setActivity_private(db.isActivity_private());
            user.setBlock_stranger_msg(db.isBlock_stranger_msg());
            user.setInvisible_community(db.isInvisible_community());
            user.setIs_top_runner(db.is_top_runner());
            feed.setUser(user);
            feed.setFollow_flag(db.getFlag());
            feed.setIsUpload(db.getIsUpload());
        } else {
            feed = null;
        }
        return feed;
    }

    /**
     * Inverse mapping, used for caching. reblastId is the original's blast_id, or -1 when there is
     * none. reblast_is_delete is -1 only when the original's is_delete is -1, and 0 otherwise.
     * isUpload is derived from blast_id: 42 gives 1, while the -1 of an unsent post gives 0. Tags
     * are joined with commas and follow_flag becomes flag. A null bean gives null.
     */
    public static FeedDetailDB toFeedDetailDb(FeedDetail bean) {
        FeedDetailDB db;
        if (null != bean) {
            db = new FeedDetailDB();
            db.setId(bean.getId());
            db.setBlast_id(bean.getBlast_id());
            db.setIs_praised(bean.getIs_praised());
            db.setComment_num(bean.getComment_num());
            db.setPraise_num(bean.getPraise_num());
            db.setCreate_time(bean.getCreate_time());
            db.setContent(bean.getContent());
            db.setAddress(bean.getAddress());
            db.setCity(bean.getCity());
            db.setIs_delete(bean.getIs_delete());
            db.setLandmark(bean.getLandmark());
            db.setPics(bean.getPics());
            db.setPic_small(bean.getPic_small());
            db.setPic_jpeg(bean.getPic_jpeg());
            db.setPic_jpeg_small(bean.getPic_jpeg_small());
            db.setPic_link(bean.getPic_link());
            db.setPosition(bean.getPosition());
            db.setIs_recommend(bean.getIs_recommend());
            db.setIs_top(bean.getIs_top());
            Logger.i("trans", "data=" + bean + " reblast=" + bean.getReblast());
            if (bean.getReblast() != null) {
                db.setReblastId(bean.getReblast().getBlast_id());
            } else {
                db.setReblastId(-1);
            }

            db.setCountry_code(bean.getCountry_code());
            if (bean.getReblast() != null) {
                if (bean.getReblast().getIs_delete() == -1) {
                    db.setReblast_is_delete(-1);
                } else {
                    db.setReblast_is_delete(0);
                }
            } else {
                db.setReblast_is_delete(0);
            }
            db.setReblast_num(bean.getReblast_num());
            db.setRef_url(bean.getRef_url());
            db.setTags(joinTags(bean.getTags()));
            BlastUserInfo user;
            if (bean.getUser() != null) {
                user = bean.getUser();
                db.setAvata(user.getAvatar());
                db.setNick(user.getNick());
                db.setBio(user.getBio());
                db.setBirthday(user.getBirthday());
                db.setEmail(user.getEmail());
                db.setGender(user.getGender());
                db.setUser_id(user.getUser_id());
                db.setDevice(user.getDevice());
                db.setOs(user.getOs());
                db.setOs_version(user.getOs_version());
                db.setTimezone(user.getTimezone());
                db.setLanguage(user.getLanguage());
                db.setHeight(user.getHeight());
                db.setWeight(user.getWeight());
                db.setBack_ground(user.getBack_ground());
                db.setIsofficial(user.getIsofficial());

                db.setActivity_private(user.isActivity_private());
                db.setBlock_stranger_msg(user.isBlock_stranger_msg());
                db.setInvisible_community(user.isInvisible_community());
                db.setIs_top_runner(user.is_top_runner());
            }
            db.setIsUpload(db.getBlast_id() > 0 ? 1 : 0);
            db.setFlag(bean.getFollow_flag());
            db.setIsPublic(bean.getIsPublic());
            db.setHead_pic(bean.getHead_pic());
            db.setShow_type(bean.getShow_type());
            db.setTitle(bean.getTitle());
            db.setContent_create_time(bean.getContent_create_time());
            db.setContent_id(bean.getContent_id());
            FeedDetailSport sportInfo = bean.getSport_info();
            if (null != sportInfo) {
                db.setTotal_time(sportInfo.getTotal_time());
                db.setSteps(sportInfo.getSteps());
                db.setHide_map(sportInfo.getHide_map());
                db.setAverage_pace(sportInfo.getAverage_pace());
                db.setTotal_length(sportInfo.getTotal_length());
                db.setTotal_calories(sportInfo.getTotal_calories());
            }
        } else {
            db = null;
        }
        return db;
    }

    /**
     * Null-tolerant emptiness check used by the list code in this class.
     */
    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Same check for arrays.
     */
    public static boolean isEmptyArray(Object[] ao) {
        return ao == null || ao.length == 0;
    }

    /**
     * 更新最近一次运动信息
     *
     * @param user
     */
    public static void updateLastRunInfo(FollowUser user) {
        if (null != user) {
            ContentValues values = new ContentValues();
            values.put("last_run_length", user.getLast_run_length());
            values.put("last_run_time", user.getLast_run_time());
            DataSupport.updateAll(FollowUser.class, values, "user_id=" + user.getUser_id());
        }
    }

    /**
     * Pushes profile edits (gender, nick, avatar, background) to every cached feed row of the
     * user, when at least one exists.
     */
    public static void updateUserFeedInfo(UserInfo userInfo) {
        if (null != userInfo && !isEmpty(DataSupport.where("user_id=" + userInfo.getUser_id()).find(FeedDetailDB.class))) {
            ContentValues values = new ContentValues();
            values.put("gender", userInfo.getGender());
            values.put("nick", userInfo.getNick());
            values.put("avata", userInfo.getAvatar());
            values.put("back_ground", userInfo.getBack_ground());
            DataSupport.updateAll(FeedDetailDB.class, values, "user_id=" + userInfo.getUser_id());
        }
    }

    /**
     * Updates the flag and profile fields of an existing FollowUser row; it never inserts, so
     * saveFollowUsers checks for a row first.
     */
    public static void updateFollowUser(FollowUser user) {
        if (null != user) {
            ContentValues values = new ContentValues();
            values.put("flag", user.getFlag());
            values.put("gender", user.getGender());
            values.put("nick", user.getNick());
            values.put("avatar", user.getAvatar());
            DataSupport.updateAll(FollowUser.class, values, "user_id=" + user.getUser_id());
        }
    }

    /**
     * Reports the Volley message, or the net_error string when there is no message; does nothing
     * without a callback.
     */
    private void notifyNetError(VolleyError error) {
        if (blastListCallback != null) {
            blastListCallback.onGetDataFailNetErr(error != null && error.getMessage() != null ? error.getMessage() : context.getString(R.string.net_error));
        }
    }

    /**
     * Routes data errors to onGetDataFailDataErr when a callback is set.
     */
    private void notifyDataError(String msg) {
        if (blastListCallback != null) {
            blastListCallback.onGetDataFailDataErr(msg);
        }
    }

    /**
     * Shows the no_net string as a toast.
     */
    public static void showNoNetToast(Context context) {
        ToastUtils.showToastRes(context, R.string.no_net);
    }

    /**
     * Flags 1 and 3 (following) get the following selector; 0, 2 and unknown values get the follow
     * selector.
     */
    public static int getFollowButtonBackground(int flag) {
        int background = R.drawable.btn_follow_selector;
        Logger.i("view", "follow 状态背景图：" + flag + " follow:2130837701 following:2130837704");

        switch (flag) {
            case 1:
                background = R.drawable.btn_following_selector;
                break;
            case 3:
                background = R.drawable.btn_following_selector;
                break;
        }
        return background;
    }

    /**
     * 上传所有未上传的数据
     *
     * @param context
     */
    public void uploadAllPending(Context context) {
        uploadPendingPraises(context);
        uploadPendingComments(context);
        uploadPendingFollows(context);
        uploadPendingDiaries(context);
        FeedbackManager.uploadPendingFeedbacks(context);
    }

    /**
     * Sets rows left in the uploading state (2) back to pending (0) so they can be sent again.
     */
    public static void resetUploadingFeeds() {
        List<FeedDetailDB> list = DataSupport.where("isUpload=2").find(FeedDetailDB.class);
        if (null != list && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {

                updateFeedUploadState((list.get(i)).getId(), 0);
            }
        }
    }

    /**
     * 获取最新feed数量
     *
     * @param context
     */
    public static void fetchNewFeedNum(final Context context) {

        if (CommonUtil.needRunMessageService(context)) {
            CommonUtil.refreshAuthHeader();
            Logger.i("feedManager", "doGetNewFeedNumTask userInfo=" + MyApplication.getUserInfo());
            if (MyApplication.getUserInfo() == null) {
                return;
            }
            GetNewFeedNumTask task = new GetNewFeedNumTask(MyApplication.getUserInfo().getUser_id());
            task.doJsonRequest(0, context, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    Double newNum = (Double) data;
                    if (newNum.intValue() > 0) {
                        Intent intent = new Intent();
                        intent.setAction("net.tortara.unread.feed.num.action");
                        intent.putExtra("num", newNum.intValue());
                        context.sendBroadcast(intent);
                    }
                }

                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public <T> void onDataError(T t, String msg) {

                }
            });
        }
    }
}
