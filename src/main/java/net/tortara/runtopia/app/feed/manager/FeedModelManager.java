/*
 * Keeps a local LitePal store of feeds, comments, praises and follow actions in step with the
 * server, and hands feed, follower and comment data to screens through listener callbacks. Praises
 * and follow actions are first written locally as pending rows (isUpload 0, or an isFollowAction
 * other than -1) and sent later by the upload methods. Server pages are patched with those pending
 * actions before they reach a listener, so screens show the user's unsent changes. Posting runs
 * createFeedItem, then postFeed or postSportBlast to upload pictures, then publishBlast,
 * publishBlastWithTags and sendBlastRequest. Along the way it reports progress 20, 60 and 80 and
 * keeps the row in state 2 (uploading) or 0 (waiting or failed), with broadcasts. One shared
 * instance from getInstance carries pageIndex, used by the feed, following and follower paging
 * methods, and completedUploads, used by syncFollowsThenLoad.
 */
package net.tortara.runtopia.app.feed.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.rockerhieu.emojicon.emoji.AtHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.collection.net.CommentsApi;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.httptask.GetLiveListTask;
import net.tortara.runtopia.app.feed.httptask.GetPeopleFollowStateTask;
import net.tortara.runtopia.app.feed.model.ExploreFeedBean;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.model.FeedTransBean;
import net.tortara.runtopia.app.feed.model.LiveListItemBean;
import net.tortara.runtopia.app.feed.model.MedalItemBean;
import net.tortara.runtopia.app.feed.model.PbItemBean;
import net.tortara.runtopia.app.feed.model.SportItemBean;
import net.tortara.runtopia.app.feed.model.TagItemBean;
import net.tortara.runtopia.app.feed.model.VideoItemBean;
import net.tortara.runtopia.app.feed.net.FeedApi;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.app.sports.service.GoogleGpsManager;
import net.tortara.runtopia.app.sports.service.GpsManager;
import net.tortara.runtopia.app.sports.service.SportManager;
import net.tortara.runtopia.app.user.manager.FeedbackManager;
import net.tortara.runtopia.lib.common.bean.GetCommentsBean;
import net.tortara.runtopia.lib.common.bean.PostCommentBean;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetStatusArrayCallBack;
import net.tortara.runtopia.lib.http.NetStatusCallBack;
import net.tortara.runtopia.lib.http.NetStatusObjCallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.feed.GetFollowUserLastSportInfoTask;
import net.tortara.runtopia.lib.http.task.feed.GetFriendFollowerListTask;
import net.tortara.runtopia.lib.http.task.feed.GetFriendFollowingListTask;
import net.tortara.runtopia.lib.http.task.feed.GetMyActiveListTask;
import net.tortara.runtopia.lib.http.task.feed.GetMyFollowerListTask;
import net.tortara.runtopia.lib.http.task.feed.GetMyFollowingListTask;
import net.tortara.runtopia.lib.http.task.feed.GetMyInactiveListTask;
import net.tortara.runtopia.lib.http.task.feed.GetNewFeedNumTask;
import net.tortara.runtopia.lib.http.task.feed.PostFollowFriendTask;
import net.tortara.runtopia.lib.http.task.feed.PostNewCommentTask;
import net.tortara.runtopia.lib.http.task.feed.PostUnfollowFriendTask;
import net.tortara.runtopia.lib.http.task.feed.PraidFeedTask;
import net.tortara.runtopia.lib.model.BlastComments;
import net.tortara.runtopia.lib.model.BlastUserInfo;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.HonorBean;
import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;
import net.tortara.runtopia.lib.model.PeopleIdBean;
import net.tortara.runtopia.lib.model.RecommendUser;
import net.tortara.runtopia.lib.model.SportsDairy;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.discover.ActiveFriendList;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.service.UpLoadImageManager;
import net.tortara.runtopia.lib.ui.MyApplication;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.SaveCallback;

public class FeedModelManager {
    /**
     * Listener handed to every upload started by uploadPendingComments. It stays null until
     * setCallback runs, and uploadBlastComment checks for null before each call, so pending
     * comments still upload without one.
     */
    public ICallBack callback;

    /**
     * Set by getInstance and cleared by resetInstance. After a reset, the next getInstance builds
     * a new object, so pageIndex, completedUploads and callback start again from 0, 0 and null.
     */
    public static FeedModelManager instance;
    /**
     * Page counter shared by loadFeedPage, loadFollowingPage and loadFollowersPage: a fresh load
     * sets it to 1 and each load-more adds 1. The follow list tasks read it when the request is
     * built, and mergeFollowLists reads it again when the response arrives, so starting one kind
     * of paging moves the counter for the others too.
     */
    public int pageIndex = 0;
    public static final String TAG = "FeedManager";
    /**
     * Number of pending follow uploads that have answered in the current syncFollowsThenLoad
     * round. It goes back to 0 as soon as it equals the number of pending actions.
     */
    public int completedUploads = 0;

    /**
     * Answer of requestLocation. onLocationSuccess carries the fix and its resolved address and is
     * called from a worker thread. onLocationFail covers both a failed fix and an address lookup
     * that returned null.
     */
    public interface LocationSuccessCallback {
        void onLocationSuccess(final Location location, final Address adds);

        void onLocationFail();
    }

    /**
     * Receives the posting progress as a percentage: 20 once the feed is marked uploading, 60 once
     * the pictures are in place, 80 once the server accepted the post.
     */
    public interface UploadProgressCallback {
        void onProgress(int percent);
    }

    /**
     * Returns the one shared instance, creating it on the first call. The method itself is
     * synchronized, so two threads cannot both see null and build two objects.
     */
    public static synchronized FeedModelManager getInstance() {
        if (instance == null) {
            synchronized (FeedModelManager.class) {
                if (instance == null) {
                    instance = new FeedModelManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the listener used by uploadPendingComments. It replaces any earlier one, and null is
     * allowed.
     */
    public void setCallback(ICallBack callback) {
        this.callback = callback;
    }

    /**
     * Loads one page (pageIndex) of the users another user follows. On success the pending local
     * follow flags are copied onto the page. fetchFollowSportInfo then asks for the users' last
     * sport data and, when that answers, hands the combined list to l; the page is also saved on a
     * background thread. l only sees the list if that second request succeeds.
     */
    private void fetchFollowingList(final Context context, final boolean isLock, final long feedUserId, final NetStatusArrayCallBack<FollowUser> l) {

        if (NetUtil.isNetEnable(context)) {
            GetFriendFollowingListTask task = new GetFriendFollowingListTask(pageIndex, feedUserId);
            task.doJsonArrRequest(0, context, FollowUser.class, new NetStatusArrayCallBack<FollowUser>() {
                @Override
                public void onSuccessArray(boolean lockFlag, final List<FollowUser> list, String msg) {
                    Logger.debug("following", "list =" + list);
                    List<FollowUser> localfollowList = FollowUser.getUnUploadFollowActionData();
                    // delete is false, so locally followed users missing from this page are not
                    // appended; only the flags of users already on the page change.
                    mergeFollowLists(list, localfollowList, false);
                    fetchFollowSportInfo(context, list, isLock, false, l);
                    // Runs on its own thread, so the rows are written while the sport info request
                    // is in flight.
                    saveFollowUsersAsync(list);

                }

                @Override
                public void onNoNet() {
                    if (null != l) {
                        l.onNoNet();
                    }
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    if (null != l) {
                        l.onDataError(data, msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (null != l) {
                        l.onError(error);
                    }
                }
            });
        } else {
            if (null != l) {
                l.onNoNet();
            }
        }
    }

    /**
     * Marks each feed as uploaded and upserts it by feed_id. Copying the author's id into
     * feedUserId is what lets loadLocalFeedPageByUser find these rows, since it filters on that
     * column. A feed without a user keeps its old feedUserId.
     */
    private void saveUploadedFeeds(List<FeedItemBean> list) {
        if (isEmpty(list)) {
            return;
        }
         for (FeedItemBean feedItemBean : list) {
             feedItemBean.setIsUpload(1);
             if (feedItemBean.getUser() != null) {
                 feedItemBean.setFeedUserId(feedItemBean.getUser().getUser_id());
             }
             feedItemBean.saveOrUpdateFeedToDatabase(feedItemBean.getFeed_id());
         }
    }

    public void uploadSportRecords(Context context) {
        // Finds every sports diary not yet uploaded (isUpload 0) and passes each to
        // SportManager.uploadDiaryPicture, which does the actual upload.
        List<SportsDairy> dairies = DataSupport.where("isUpload=0").find(SportsDairy.class);
        if (!isEmpty(dairies)) {
            for (SportsDairy dairy : dairies) {
                SportManager.uploadDiaryPicture(dairy,context);
            }
        }
    }

    /**
     * 用未上传的评论、点赞和关注操作修正服务端返回的帖子
     */
    private void applyCommentsAndFollows(final List<BlastComments> comments, final List<FollowUser> followUsers, final List<FeedItemBean> list) {
        if (isEmpty(list)) {
            return;
        }
        // For each server feed, every pending comment or praise is replayed through
        // applyCommentToFeed, which ignores rows for other feeds. Then each pending follow action
        // for the feed's author sets is_followed: action 1 means followed and any other value
        // means not followed. With several matches, the last one in followUsers wins. getUser() is
        // called on each feed here, so every feed needs a user whenever followUsers is not empty.
        for (FeedItemBean feed : list) {
            if (!isEmpty(comments)) {
                for (BlastComments comment : comments) {
                    applyCommentToFeed(comment, feed);
                }
            }
            if (!isEmpty(followUsers)) {
                for (FollowUser followUser : followUsers) {
                    if (feed.getUser().getUser_id() == followUser.getUser_id()) {
                        if (followUser.getIsFollowAction() == 1) {
                            feed.setIs_followed(true);
                        } else {
                            feed.setIs_followed(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same replay of pending comments and praises as applyCommentsAndFollows, without touching
     * follow flags. An empty or null list of either kind leaves the feeds unchanged.
     */
    private void applyCommentsToFeeds(final List<BlastComments> comments, final List<FeedItemBean> list) {
        if (!isEmpty(list)) {
            for (FeedItemBean feed : list) {
                if (!isEmpty(comments)) {
                    for (BlastComments comment : comments) {
                        applyCommentToFeed(comment, feed);
                    }
                }
            }
        }
    }

    private List<FeedItemBean> getUnuploadedFeedList() {
        // Every stored feed whose isUpload is not 1, so both waiting or failed posts (0) and posts
        // still uploading (2), newest first.
        return FeedItemBean.getFeedItemBySQL("isUpload<>1", "create_time desc");

    }

    private List<BlastComments> getUnuploadedComments() {
        // Covers pending comments and pending praises alike, since no comment_or_praise filter is
        // applied; applyCommentToFeed tells the two apart.
        return DataSupport.where("isUpload = 0").find(BlastComments.class);
    }


    /**
     * Loads one page of another user's followers. Unlike fetchFollowingList, the sport info
     * request is started before the local follow flags are merged in. The merge edits the same
     * list object that the sport callback later passes to l.
     */
    private void fetchFollowerList(final Context context, final boolean isLock, final long feedUserId, final NetStatusArrayCallBack<FollowUser> l) {
        if (NetUtil.isNetEnable(context)) {
            GetFriendFollowerListTask task = new GetFriendFollowerListTask(pageIndex, feedUserId);
            task.doJsonArrRequest(0, context, FollowUser.class, new NetStatusArrayCallBack<FollowUser>() {
                @Override
                public void onSuccessArray(boolean lockFlag, List<FollowUser> list, String msg) {

                    List<FollowUser> localfollowList = FollowUser.getUnUploadFollowActionData();
                    fetchFollowSportInfo(context, list, isLock, true, l);
                    mergeFollowLists(list, localfollowList, false);
                    saveFollowUsersAsync(list);
                }

                @Override
                public void onNoNet() {
                    if (null != l) {
                        l.onNoNet();
                    }
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    if (null != l) {
                        l.onDataError(data, msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (null != l) {
                        l.onError(error);
                    }
                }
            });
        } else {
            if (null != l) {
                l.onNoNet();
            }
        }
    }

    /**
     * 计算未上传的取消点赞数
     */
    private int countUnuploadedUnpraises(long blastId) {
        // Counts pending withdrawn praises (praise rows with value 0 and isUpload 0) for one feed.
        // Example: one pending unpraise row for feed 42 gives 1, which loadFeedDetail subtracts
        // from the server's praise_num.
        List<BlastComments> comments = DataSupport.where(" comment_or_praise =1 and isUpload=0 and value = 0 and blast_id=" + blastId).find(BlastComments.class);
        if (!isEmpty(comments)) {
            return comments.size();
        } else {
            return 0;
        }
    }

    /**
     * 查询关注状态，本地有未上传的关注操作时以本地为准
     */
    public void loadFollowState(Context context, final long userId, final NetStatusObjCallBack<Boolean> l) {
        // Read once, before the request, so the answer is judged against the local state at call
        // time.
        final List<FollowUser> localUsers = DataSupport.where("user_id=" + userId).find(FollowUser.class);
        if (NetUtil.isNetEnable(context)) {
            new GetPeopleFollowStateTask(userId).doJsonRequest(0, context, Boolean.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    Boolean followed = (Boolean) data;
                    // A pending local action (isUpload 0 and isFollowAction 0 or 1) overrides the
                    // server. Example: the server says true, but the local row holds a pending
                    // unfollow (action 0), so l gets false.
                    if (!isEmpty(localUsers) && localUsers.get(0).getIsUpload() == 0
                            && localUsers.get(0).getIsFollowAction() != -1) {
                        followed = localUsers.get(0).getIsFollowAction() == 1;
                    }
                    if (null != l) {
                        l.onSuccessObj(false, followed, msg);
                    }
                }

                @Override
                public <T> void onDataError(T errCode, String msg) {
                    if (null != l) {
                        l.onDataError(errCode, msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (null != l) {
                        l.onError(error);
                    }
                }
            });
        } else if (!isEmpty(localUsers)) {
            if (null != l) {
                l.onSuccessObj(false, localUsers.get(0).getIsUpload() == 0
                        && localUsers.get(0).getIsFollowAction() != -1
                        && localUsers.get(0).getIsFollowAction() == 1, null);
            }
        } else if (null != l) {
            l.onNoNet();
        }
    }

    public void uploadPendingComments(Context context) {
        // Only pending comments (comment_or_praise 0, isUpload 0) are sent here; praises go
        // through uploadPendingPraises. Rows built by buildBlastComment start with isUpload -1 and
        // become eligible only after resetBlastCommentUpload sets 0 on a failed upload.
        List<BlastComments> comments = DataSupport.where("isUpload = 0 and comment_or_praise=0").find(BlastComments.class);
        if (!isEmpty(comments)) {
            for (BlastComments comment : comments) {
                uploadBlastComment(comment, context, callback);
            }
        }
    }


    /**
     * 保存已上传的数据
     */
    private void saveUploadedFeed(FeedItemBean feed) {
        if (feed != null) {
            if (feed.getUser() != null) {
                feed.setFeedUserId(feed.getUser().getUser_id());
            }
            feed.setIsUpload(1);
            feed.saveOrUpdateFeedToDatabase(feed.getFeed_id());
        }
    }

    /**
     * 把未上传的帖子放在服务端帖子前面
     */
    private List<FeedItemBean> mergeFeedLists(List<FeedItemBean> serverFeedList, List<FeedItemBean> localFeedList) {
        Logger.debug("blast", "服务端数据与未上传数据合并");
        if (!isEmpty(serverFeedList) && !isEmpty(localFeedList)) {
            for (FeedItemBean feed : serverFeedList) {
                Logger.debug("blast", "blastId=" + feed.getFeed_id() + " time=" + feed.getCreate_time());
            }
            // Server feeds are sorted newest first by create_time before the local ones are put in
            // front. The comparator returns right minus left cast to int: left 100 and right 200
            // give 100, so the newer right feed sorts first.
            Collections.sort(serverFeedList, new Comparator<FeedItemBean>() {
                @Override
                public int compare(FeedItemBean left, FeedItemBean right) {
                    return (int) (right.getCreate_time() - left.getCreate_time());
                }
            });
            // Local feeds keep their own order (getUnuploadedFeedList gives them newest first) and
            // end up above every server feed whatever their times. The server list object itself
            // is changed and returned.
            serverFeedList.addAll(0,localFeedList);
            return serverFeedList;
        } else if (!isEmpty(localFeedList) && isEmpty(serverFeedList)) {
            return localFeedList;
        } else {
            return serverFeedList;
        }
    }


    /**
     * Passes l's answers on, and deletes the local picture at path once the post succeeded, so a
     * failed post can be retried with it.
     */
    private NetStatusObjCallBack<FeedItemBean> deletePictureOnSuccess(final String path, final NetStatusObjCallBack<FeedItemBean> l) {
        return new NetStatusObjCallBack<FeedItemBean>() {
            @Override
            public void onSuccessObj(boolean isLoadMore, FeedItemBean feed, String msg) {
                FilePathConstants.deleteFile(new File(path));
                if (null != l) {
                    l.onSuccessObj(isLoadMore, feed, msg);
                }
            }

            @Override
            public void onNoNet() {
                if (null != l) {
                    l.onNoNet();
                }
            }

            @Override
            public <T> void onDataError(T t, String error) {
                if (null != l) {
                    l.onDataError(t, error);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (null != l) {
                    l.onError(volleyError);
                }
            }
        };
    }

    /**
     * Reports 60, then publishes with the feed's own tag list.
     */
    private void publishBlast(Context context, String originalUri, String smallUri, final FeedItemBean feed, final NetStatusObjCallBack<FeedItemBean> back, final UploadProgressCallback callback) {
        if (callback != null) {
            callback.onProgress(60);
        }
        List<String> filteredTagNames = feed.getTag() != null ? feed.getTag() : null;
        publishBlastWithTags(context, originalUri, smallUri, feed, filteredTagNames, back, callback);
    }

    /**
     * Checks the network again at publish time. Offline, the feed goes back to state 0 and back
     * gets onNoNet. Online, FeedUtils.applyPicture puts originalUri onto the feed for its show
     * type before sendBlastRequest sends it. Upload2PicListener calls this directly, so it skips
     * the progress report in publishBlast and reports 60 itself.
     */
    private void publishBlastWithTags(Context context, String originalUri, String smallUri, final FeedItemBean feed, List<String> filteredTagNames, final NetStatusObjCallBack<FeedItemBean> back, final UploadProgressCallback callback) {
        if (NetUtil.isNetEnable(context)) {
            Logger.debug("dsfs6","发布blast 内容");
            final int showType = feed.getShow_type();
            FeedUtils.applyPicture(showType, originalUri, feed);
            sendBlastRequest(context, originalUri, feed, filteredTagNames, showType, back, callback);
        } else {
            Logger.debug("upload", "上传信息失败,没有网络");
            feed.updateFeedUploadingStatus(feed.getId(), 0);
            if (back != null) {
                back.onNoNet();
            }
        }
    }

    private void loadUserFeedPage(final Context context, final long userId, int sampleBandId, int latitude, final boolean isFresh, final int pageIndex,
                                  final NetStatusArrayCallBack<FeedItemBean> l) {
        if (NetUtil.isNetEnable(context)) {
            FeedApi.getUserFeed(userId, 0, 0, pageIndex, new RespCallback<List<FeedItemBean>>() {
                @Override
                public void onSuccess(String requestType, List<FeedItemBean> remote, String desc) {

                    List<BlastComments> localComments = getUnuploadedComments();
                    applyCommentsToFeeds(localComments, remote);
                    if (1 == pageIndex) {
                        List<FeedItemBean> unuploadFeeds = getUnuploadedFeedList();


                        // l is used here without a null check, so callers of this path need to
                        // pass a listener.
                        l.onSuccessArray(isFresh, mergeFeedLists(remote, unuploadFeeds),desc);
                    } else {
                        l.onSuccessArray(isFresh, remote, desc);
                    }
                    if (1 == pageIndex) {
                        FeedItemBean.deleteUploadFeed();
                    }
                    if (1 == pageIndex) {
                        saveFeedListFromFetch(remote);
                    }
                }

                @Override
                public void onDataError(String requestType, Object errCode, String desc) {
                    if (null != l) {
                        l.onDataError(errCode, desc);
                    }
                }

                @Override
                public void onError(RetrofitError error) {
                    if (null != l) {
                        l.onError(new VolleyError(error));
                    }
                }
            });
        } else {
            if (null != l) {
                l.onNoNet();
            }
        }
    }

    /**
     * Copies last_run_length and last_run_time from the sport info entries onto the users with the
     * same id, and returns the same list object. Each user is compared with every entry, so with
     * duplicate ids the last entry wins. Users with no entry keep their values, and if either list
     * is empty, list comes back unchanged.
     */
    private List<FollowUser> mergeFollowRunInfo(List<FollowUser> list, List<FollowUser> localUsers) {
        FollowUser local;
        FollowUser remote;
        if (isEmpty(list) || isEmpty(localUsers)) {
            return list;
        } else {
            for (Iterator<FollowUser> iterator = list.iterator(); iterator.hasNext(); ) {
                remote = iterator.next();
                for (Iterator<FollowUser> it = localUsers.iterator(); it.hasNext(); ) {
                    local = it.next();
                    if (remote.getUser_id() == local.getUser_id()) {
                        Logger.debug("follower", "userId=" + remote.getUser_id() + " run=" + local.getLast_run_length());
                        remote.setLast_run_length(local.getLast_run_length());
                        remote.setLast_run_time(local.getLast_run_time());
                    }
                }
            }
            return list;
        }
    }

    /**
     * Marks every feed written by the signed-in user as followed; other feeds are left as they
     * are. Each feed needs a user whenever someone is signed in.
     */
    private void markFollowedFeeds(final List<FeedItemBean> remote) {
        if (!isEmpty(remote)) {
            for (FeedItemBean feedItemBean : remote) {
                feedItemBean.setCreate_time(feedItemBean.getCreate_time());
                if (MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() == feedItemBean.getUser().getUser_id()) {
                    feedItemBean.setIs_followed(true);
                }
            }
        }
    }

    /**
     * Writes flag into every stored feed whose user_id matches; finding no matching row is not an
     * error.
     */
    private void updateFlagByUser(int flag, long userId) {
        ContentValues values = new ContentValues();
        values.put("flag", flag);
        DataSupport.updateAll(FeedItemBean.class, values, "user_id=" + userId);
    }

    /**
     * Stores a fetched page. The first item also goes to saveMyHonors, once per call thanks to the
     * index counter. A positive feed_id means the server knows the feed (isUpload 1). Zero or
     * negative, such as the -1 that createFeedItem gives local posts, stores it as not uploaded
     * (0). Each row is upserted by feed_id, with the author's id copied into feedUserId for
     * per-user queries.
     */
    private void saveFeedListFromFetch(final List<FeedItemBean> remote) {
        if (!isEmpty(remote)) {
            Iterator<FeedItemBean> iterator = remote.iterator();
            FeedItemBean item = null;
            int index = 0;
            while (iterator.hasNext()) {
                item = iterator.next();
                if (index == 0) {
                    saveMyHonors(item);
                    index++;
                }
                if (item != null) {
                    if (item.getFeed_id() > 0) {
                        item.setIsUpload(1);
                    } else {
                        item.setIsUpload(0);
                    }

                    if (item.getUser() != null) {
                        item.setFeedUserId(item.getUser().getUser_id());
                    }
                    item.saveOrUpdateFeedToDatabase(item.getFeed_id());
                }
            }
        }
    }


    /**
     * Sets is_delete on the stored feed. The local page queries filter on is_delete=0, so a marked
     * feed drops out of offline pages at once.
     */
    private void setFeedDeleted(long feedId, int isDelete) {
        ContentValues values = new ContentValues();
        values.put("is_delete", isDelete);
        DataSupport.updateAll(FeedItemBean.class, values, "feed_id=" + feedId);

    }

    /**
     * Sends every pending follow action without a listener: action 1 as a follow, any other value
     * as an unfollow. A successful upload runs updateFollowRelation, which sets isUpload 1 and
     * isFollowAction -1, so the action is not sent again. A failed one stays pending for the next
     * run.
     */
    public void uploadPendingFollowActions(final Context context) {
        final List<FollowUser> pendingFollows = FollowUser.getUnUploadFollowActionData();
        if (!isEmpty(pendingFollows)) {
            for (final FollowUser follow : pendingFollows) {
                if (follow.getIsFollowAction() == 1) {
                    uploadFollow(context, follow.getUser_id(), null);
                } else {
                    uploadUnfollow(context, follow.getUser_id(), null);
                }
            }
        }
    }


    /**
     * Copies the flag of each pending local action (isFollowAction not -1) onto the server entry
     * for the same user. With delete true, on the first page, matched local entries are removed
     * from localfollowList and the remaining pending follows are appended to followList. This way
     * users followed locally but not yet on the server still appear, and localfollowList is
     * changed. Nothing happens when either list is empty.
     */
    private void mergeFollowLists(List<FollowUser> followList, List<FollowUser> localfollowList, boolean delete) {
        if(!isEmpty(followList) && !isEmpty(localfollowList)){
            List<FollowUser> removeList = new ArrayList<>();
            for (FollowUser remote : followList) {
            for (FollowUser local : localfollowList) {
                if (remote.getUser_id() == local.getUser_id() && local.getIsFollowAction() != -1) {
                    remote.setFlag(local.getFlag());
                        removeList.add(local);

                }
            }
        }
            Logger.debug("follow", "following cloud=" + followList.size() + " local size=" + localfollowList.size());
            // pageIndex is read when the response arrives, not when the request was made.
            if (delete && pageIndex == 1) {
                localfollowList.removeAll(removeList);
                for (FollowUser local : localfollowList) {
                    if (local.getIsFollowAction() == 1) {
                        followList.add(local);
                    }
                }
            }
        }
    }

    /**
     * Upserts each user by user_id on a new thread, skipping null entries. The caller goes on
     * using the same list while it is being written.
     */
    private void saveFollowUsersAsync(final List<FollowUser> userList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isEmpty(userList)) {
                    for (FollowUser user : userList) {
                        if (user != null) {
                            user.saveOrUpdateFollowUserToDatabase(user.getUser_id());
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Resends every pending praise row (comment_or_praise 1, isUpload 0) through praiseFeed. The
     * row's value is the state sent to the server and its praise flag drives the local update; no
     * listener is attached.
     */
    public void uploadPendingPraises(final Context context) {
        List<BlastComments> praises = DataSupport.where("isUpload = 0 and comment_or_praise = 1 ").find(BlastComments.class);
        if (!isEmpty(praises)) {
            for (final BlastComments comment : praises) {
                praiseFeed(context, comment.getBlast_id(), comment.getValue(), comment.isPraise(), null);
            }
        }
    }

    // 清除实例
    public static synchronized void resetInstance() {
        // Drops the shared instance so the next getInstance creates a new one. Callbacks of
        // running requests still refer to the old object through their enclosing instance.
        if (instance != null) {
            synchronized (FeedModelManager.class) {
                if (instance != null) {
                    instance = null;
                }
            }
        }
    }

    /**
     * Upserts server comments by comment_id. An existing row only has nick, avatar and create_time
     * refreshed and isUpload set to 1, so its stored content stays. A new comment is saved whole.
     */
    public void handleCloudComments(List<GetCommentsBean> remoteComments) {
        if (!isEmpty(remoteComments)) {
            for (GetCommentsBean comment : remoteComments) {
                Logger.debug("comment", "服务端的create time=" + comment.getCreate_time());
                List<GetCommentsBean> list = DataSupport.where("comment_id=" + comment.getComment_id()).find(GetCommentsBean.class);
                if (!isEmpty(list)) {
                    ContentValues values = new ContentValues();
                    values.put("nick", comment.getNick());
                    values.put("avatar", comment.getAvatar());
                    values.put("isUpload", 1);
                    values.put("create_time", comment.getCreate_time());
                    DataSupport.updateAll(GetCommentsBean.class, values, "comment_id=" + comment.getComment_id());
                } else {
                    comment.save();
                }
            }
        }
    }

    /**
     * Combines server and local comments. If either list is empty, the server list is returned, or
     * null when the server list is empty, even if local comments exist. Otherwise every local
     * comment is appended and the whole list is sorted newest first by create_time. Example:
     * server times 300 and 100 plus local 200 give 300, 200, 100.
     */
    public List<GetCommentsBean> mergeUnuploadedComments(List<GetCommentsBean> serverlist, List<GetCommentsBean> locallist) {
        List<GetCommentsBean> removeList;
        List<GetCommentsBean> addList;
        if (isEmpty(serverlist) || isEmpty(locallist)) {

            if (!isEmpty(serverlist)) {
                return serverlist;

            } else {
                return null;

            }
        } else {
            removeList = new ArrayList<>();
            addList = new ArrayList<>();
            for (GetCommentsBean local : locallist) {
                serverlist.add(local);
            }
            serverlist.removeAll(removeList);
            serverlist.addAll(addList);
        }
        if(serverlist != null && serverlist.size() > 0) {
            Collections.sort(serverlist, new Comparator<GetCommentsBean>() {
                @Override
                public int compare(GetCommentsBean left, GetCommentsBean right) {
                    return Long.compare(right.getCreate_time(), left.getCreate_time());
                }
            });
        }
        return serverlist;
    }

    /**
     * Marks the feed deleted locally before asking the server, so offline pages hide it at once.
     * Success removes every row with that feed_id; on an error the is_delete mark is left in
     * place. Offline, nothing changes and callback gets onNoNet.
     */
    public void deleteFeed(final Context context, final long feedId, final NetStatusCallBack callback) {
        if (NetUtil.isNetEnable(context)) {
            setFeedDeleted(feedId, 1);
            FeedApi.deleteFeed(feedId, new RespCallback<ResponseBody>() {
                @Override
                public void onSuccess(String requestType, ResponseBody list, String desc) {
                    deleteLocalFeed(feedId);
                    if (null != callback) {
                        callback.onSuccess(list, desc);
                    }
                }

                @Override
                public void onDataError(String requestType, Object obj, String desc) {
                    if (null != callback) {
                        callback.onDataError(obj, desc);
                    }
                }

                @Override
                public void onError(RetrofitError error) {
                    if (null != callback) {
                        callback.onError(new VolleyError(error));
                    }
                }
            });
        } else if (null != callback) {
            callback.onNoNet();
        }
    }

    /**
     * 获取explore数据
     */
    public void loadExploreFeed(final Context context, long feedId, long latitude, final boolean isFresh, final NetStatusObjCallBack<ExploreFeedBean> back) {
        // Explore load without band or longitude; both go on as 0.
        loadExploreFeedPage(context, feedId, latitude, 0, 0, isFresh, back);
    }

    /**
     * 获取explore数据
     */
    public void loadExploreFeedPage(final Context context, long feedId, long latitude, final int sampleBandId, int longitude, final boolean isFresh, final NetStatusObjCallBack<ExploreFeedBean> l) {
        // Only feedId and latitude reach FeedApi.getHotInfoList. The result goes to l unchanged,
        // with no local patching or caching.
        if (NetUtil.isNetEnable(context)) {
            FeedApi.getHotInfoList(feedId, latitude, new RespCallback<ExploreFeedBean>() {
                @Override
                public void onSuccess(String requestType, ExploreFeedBean remote, String desc) {
                   if(null != l){
                       l.onSuccessObj(isFresh,remote,desc);
                   }
                }

                @Override
                public void onDataError(String requestType, Object errCode, String desc) {
                    if (null != l){
                        l.onDataError(errCode,desc);
                    }
                }

                @Override
                public void onError(RetrofitError error) {
                    if (null != l){
                        l.onError(new VolleyError(error));
                    }
                }
            });
        } else {
            if (null != l) {
                l.onNoNet();
            }
        }
    }

    /**
     * 分页获取个人的帖子
     */
    public void loadFeedPage(Context context, boolean isFresh, long feedId, long userId, NetStatusArrayCallBack<FeedItemBean> back) {
        // isFresh true means load the next page; false starts over. Example: a call with false
        // sets pageIndex to 1 and asks with feedId 0, and a following call with true makes it 2
        // and passes the caller's feedId as the cursor. If a load-more call moves pageIndex from 0
        // to 1, it is treated as a first page and false is passed on as isFresh.
        if (isFresh) {
            this.pageIndex++;
            int pageIndex = this.pageIndex;
            if (pageIndex == 1) {
                loadPersonalFeedPage(context, userId, feedId, 0, 0, false, pageIndex, back);
            } else {
                loadPersonalFeedPage(context, userId, feedId, 0, 0, isFresh, pageIndex, back);
            }
        } else {
            this.pageIndex = 1;
            loadPersonalFeedPage(context, userId, 0L, 0, 0, isFresh, this.pageIndex, back);
        }
    }

    /**
     * 发送帖子
     */
    public void postSportBlast(final Context context, final FeedItemBean bean, final NetStatusObjCallBack<FeedItemBean> l, final UploadProgressCallback callback) {
        // Posts a feed built on a sport record. Before any upload starts, the feed row is set to
        // state 2 (uploading) and a broadcast announces it. smallUri is the sport's small picture.
        // originalUri is the sport's long picture for show types 1 and 2 when a sport exists,
        // otherwise the feed's own picture.
        if (NetUtil.isNetConnected(context)) {
            Logger.debug("dsfs6","postSportBlastInfo");
            final String originalUri;
            bean.updateFeedUploadingStatus(bean.getId(), 2);
            FeedUtils.sendUploadingBlastBroadcast(context, bean.getId());

            if (null != callback) {
                callback.onProgress(20);
            }

            final String smallUri = bean.getSport() != null ? bean.getSport().getPic_small() : "";
            originalUri = (bean.getShow_type() == 2 || bean.getShow_type() == 1) && bean.getSport() != null ?
                    bean.getSport().getPic_long() : bean.getPic();
            // Without a small picture nothing is uploaded: l gets a data error, the row returns to
            // state 0 and a failure broadcast goes out.
            if (TextUtils.isEmpty(smallUri)) {
                if (null != l) {
                    l.onDataError(null, "small URI IS NULL");
                }
                bean.updateFeedUploadingStatus(bean.getId(), 0);
                FeedUtils.sendRepostFailBroadcast(context, bean);

            } else {
                // A value starting with "http" counts as already uploaded. If both pictures are
                // remote, the original serves as both URLs. If only the small one is remote, the
                // original is uploaded and its local file is deleted once the post succeeded.
                if (smallUri.startsWith("http")) {
                    if (originalUri.startsWith("http")) {
                        publishBlast(context, originalUri, originalUri, bean, l, callback);
                    } else {
                        UpLoadImageManager imageManager = new UpLoadImageManager();
                        imageManager.uploadImage(originalUri, 750, false, new UpLoadImageManager.IPictureCallBack() {
                            @Override
                            public void onSuccess(String priUrl, String originUrl) {
                                publishBlast(context, priUrl, originUrl, bean, deletePictureOnSuccess(originalUri, l), callback);
                            }

                            @Override
                            public void onError(String msg) {
                                // On failure the feed is left in state 0 with isUpload 0, saved by
                                // local id and a failure is broadcast, so it can be posted again.
                                Logger.debug("upload", "上传图片失败");
                                if (l != null) {
                                    l.onDataError(bean, msg);
                                }
                                bean.updateFeedUploadingStatus(bean.getId(), 0);
                                bean.setIsUpload(0);
                                bean.saveOrUpdateFeedToDatabaseById(bean.getId());
                                FeedUtils.sendRepostFailBroadcast(context, bean);
                            }
                        });
                    }
                } else {
                    // Both pictures are local: Upload2PicListener uploads the small one first and
                    // the original after it, then publishes.
                    Logger.debug("post", "数据状态=2");
                    UpLoadImageManager imageManager = new UpLoadImageManager();
                    Upload2PicListener iPictureCallBack = new Upload2PicListener(context, bean, l, callback, imageManager);
                    if (bean.getSport() != null) {
                        imageManager.uploadImage(smallUri, 750, false, iPictureCallBack);
                    }
                }
            }

        } else {
            // Offline before anything started, only l hears about it; the row's state is not
            // touched.
            if (null != l) {
                l.onDataError(null, context.getString(R.string.no_net));
            }
        }
    }


    /**
     * Drives two uploads in sequence with one callback object, where successCount tells the small
     * picture's answer from the original's. One instance serves one post, since the count is never
     * reset.
     */
    public class Upload2PicListener implements UpLoadImageManager.IPictureCallBack {
        public int successCount = 0;
        public final Context context;
        public final FeedItemBean feedBean;
        public final NetStatusObjCallBack<FeedItemBean> callback;
        public final UploadProgressCallback progressCallback;
        public UpLoadImageManager uploader;

        public Upload2PicListener(Context context, FeedItemBean feedBean, NetStatusObjCallBack<FeedItemBean> callback, UploadProgressCallback progressCallback, UpLoadImageManager uploader) {
            this.context = context;
            this.feedBean = feedBean;
            this.callback = callback;
            this.progressCallback = progressCallback;
            this.uploader =uploader;
        }

        @Override
        public void onSuccess(String priImg, String longImg) {
            successCount += 1;
            // 第一次回调是方图，之后上传长图
            if (successCount == 1) {
                Logger.debug("dsfs6","方图 上传 ok");
                if (null != feedBean.getSport()) {
                    feedBean.getSport().setPic_small(priImg);
                    // The original is the feed's own picture when set, otherwise the sport's long
                    // picture. The same choice decides below which field gets the uploaded URL.
                    String bigImage = (!TextUtils.isEmpty(feedBean.getPic())) ? (feedBean.getPic()) : (feedBean.getSport().getPic_long());
                    uploader.uploadImage(bigImage, 750, false, this);
                }
            }
            if (successCount >= 2) {
                // Second answer: the uploaded original replaces the local path, then the feed is
                // published with both URLs from this answer.
                Logger.debug("dsfs6","长图 上传 ok");
                if (null != progressCallback) {
                    progressCallback.onProgress(60);
                }
                List<String> fliterTagNames = feedBean.getTag() != null ? feedBean.getTag() : null;
                if (null != feedBean.getSport()) {
                    if (!TextUtils.isEmpty(feedBean.getPic())) {
                        feedBean.setPic(priImg);
                    } else {
                        feedBean.getSport().setPic_long(priImg);
                    }
                }
                // Called directly rather than through publishBlast, since progress 60 was already
                // reported above.
                FeedModelManager.this.publishBlastWithTags(context, priImg, longImg, feedBean, fliterTagNames, callback, progressCallback);
            }
        }

        @Override
        public void onError(String msg) {
            // Either upload failing ends the post: state 0, isUpload 0, the feed saved by local id
            // and a failure broadcast. If the small picture had already succeeded, its URL is
            // already on the sport object. Posting the same bean again then takes the branch where
            // only the original is uploaded.
            Logger.debug("upload", "上传图片失败");
            if (callback != null) {
                callback.onDataError(feedBean, msg);
            }
            feedBean.setIsUpload(0);
            feedBean.updateFeedUploadingStatus(feedBean.getId(), 0);
            feedBean.saveOrUpdateFeedToDatabaseById(feedBean.getId());
            FeedUtils.sendRepostFailBroadcast(context, feedBean);
        }
    }


    /**
     * 获取PersonalFeedPage
     */
    public void loadPersonalFeedPage(final Context context, final long userId, final long feedId, final int sortType, final int sampleBandId, final boolean isFresh, final int pageIndex, final NetStatusArrayCallBack<FeedItemBean> l) {
        // Loads one page of a user's feeds, fixed size 5, with feedId as the cursor (0 for the
        // first page); pageIndex only decides whether this is the first page. Pending comments and
        // this user's pending follow action are replayed onto the page. On the first page of the
        // signed-in user's own feeds, pending local posts are put in front.
        if (NetUtil.isNetEnable(context)) {
            FeedApi.getPersonalFeed(userId, feedId, 5, 0, 0, 0, new RespCallback<List<FeedItemBean>>() {
			@Override
			public void onSuccess(String requestType, List<FeedItemBean> remote, String desc) {
				List<BlastComments> localComments = getUnuploadedComments();
				List<FollowUser> localUsers = getFollowUsersByUserId(userId);
				applyCommentsAndFollows(localComments, localUsers, remote);

                        if (1 == pageIndex && null != MyApplication.getUserInfo() && userId == MyApplication.getUserInfo().getUser_id()) {
                            List<FeedItemBean> unuploadFeeds = getUnuploadedFeedList();
                            if (null != l) {
                                l.onSuccessArray(isFresh, mergeFeedLists(remote, unuploadFeeds), desc);
                            }
                        } else {
                            if (null != l) {
                                l.onSuccessArray(isFresh, remote, desc);
                            }
                        }
                    }

                    @Override
                    public void onDataError(String errMsg, Object errCode, String msg) {
                        // On failure, stored feeds are used only for later pages (feedId above 0).
                        // A failed first page reports the error to the listener.
                        if (feedId > 0) {
                            FeedModelManager.this.loadLocalFeedPageByUser(feedId, isFresh, userId, l);
                        } else if (null != l) {
                            l.onDataError(errCode, msg);
                        }
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        if (feedId > 0) {
                            FeedModelManager.this.loadLocalFeedPageByUser(feedId, isFresh, userId, l);
                        } else if (null != l) {
                            l.onError(new VolleyError(error));
                        }
                    }
                });
            } else {
                if (null != l) {
                    l.onNoNet();
                }
            }
        }

    /**
     * 获取FollowingFeed数据
     */
    public void fetchFeeds(final Context context, final long feedId, final long sampleBandId, final int isPublic, final int longitude, final boolean isFresh, final NetStatusArrayCallBack<FeedItemBean> l) {
        // Loads the feed list for the given filters and replays pending comments and pending
        // follow actions. Every returned page is stored through saveFeedListFromFetch before it
        // goes to l. Errors go to l without any local fallback.
        if (NetUtil.isNetConnected(context)) {
            FeedApi.getPersonalFeed(feedId, sampleBandId, isPublic, 0, 0, longitude,
                    new RespCallback<List<FeedItemBean>>() {
                        @Override
                        public void onSuccess(String requestType, List<FeedItemBean> remote, String desc) {
                            List<BlastComments> localComments = getUnuploadedComments();
                            List<FollowUser> localUsers = getFollowUsersByUserId(feedId);
                            applyCommentsAndFollows(localComments, localUsers, remote);
                            saveFeedListFromFetch(remote);
                            if (null != l) {
                                l.onSuccessArray(isFresh, remote, desc);
                            }
                        }

                        @Override
                        public void onDataError(String requestType, Object errCode, String desc) {
                            if (null != l) {
                                l.onDataError(errCode, desc);
                            }
                        }

                        @Override
                        public void onError(RetrofitError error) {
                            if (null != l) {
                                l.onError(new VolleyError(error));
                            }
                        }
                    });
        } else {
            if (null != l) {
                l.onNoNet();
            }
        }
    }


    /**
     * get Blast feed
     */
    public void loadFeedPageByBelong(final Context context, final boolean isFresh, final long feedId, int belongTo, final NetStatusArrayCallBack<FeedItemBean> l) {
        // Goes through syncFollowsThenLoad, so pending follow actions reach the server before the
        // feed is asked for.
        syncFollowsThenLoad(context, feedId, 0, 0, isFresh, belongTo, l);
    }

    /**
     * 从本地获取数据
     */
    private void loadLocalFeedPage(int belongTo, long feedId, boolean isFresh, final NetStatusArrayCallBack<FeedItemBean> l) {
        // Offline page of up to 5 stored, not deleted feeds, newest first. belongTo 0 selects
        // public feeds (isPublic=1), and any other value selects feeds whose author is not
        // followed (is_followed=0). feedId 0 means the first page; otherwise it is a cursor.
        // Example: feedId 120 returns up to 5 rows with feed_id below 120.
        List<FeedItemBean> localData = null;
        if (feedId == 0) {
            if (0 == belongTo) {
                localData = FeedItemBean.getFeedItemBySQL4Page("is_delete=0 and isPublic=1", "create_time desc", 5);

            } else {
                localData = FeedItemBean.getFeedItemBySQL4Page("is_delete=0 and is_followed=0", "create_time desc", 5);
            }
        } else {
            if (0 == belongTo) {
                localData = FeedItemBean.getFeedItemBySQL4Page("is_delete=0 and isPublic=1 and feed_id <" + String.valueOf(feedId), "create_time desc", 5);
            } else {
                localData = FeedItemBean.getFeedItemBySQL4Page("is_delete=0 and is_followed=0 and feed_id<" + String.valueOf(feedId), "create_time desc", 5);
            }
        }
        Logger.debug("blast", "get data from public?friend? belongTo=" + belongTo);
        returnLocalFeeds(localData, isFresh, l);
    }

    /**
     * 先上传未同步的关注操作，全部完成后再加载帖子
     */
    public void syncFollowsThenLoad(final Context context, final long feedId, final int belongTo, final int sampleBandId, final boolean isFresh, final int longitude, final NetStatusArrayCallBack<FeedItemBean> l) {
        // With no pending follow actions, or no network, the feed is loaded at once; otherwise
        // each action is uploaded first. completedUploads is shared by the whole instance, so only
        // one such sync should be in flight at a time.
        final List<FollowUser> pendingFollows = FollowUser.getUnUploadFollowActionData();
        if (!isEmpty(pendingFollows) && NetUtil.isNetEnable(context)) {
            // Every pending upload reports back through this one callback. The feed is loaded once
            // every pending action has answered, whatever the answer, and the count restarts.
            ICallBack iCallBack = new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    completedUploads += 1;
                    if (completedUploads == pendingFollows.size()) {
                        FeedModelManager.this.loadUserFeedPage(context, feedId, belongTo, sampleBandId, isFresh, longitude, l);
                        completedUploads = 0;
                    }
                }

                @Override
                public <T> void onDataError(T errCode, String msg) {
                    completedUploads += 1;
                    if (completedUploads == pendingFollows.size()) {
                        FeedModelManager.this.loadUserFeedPage(context, feedId, belongTo, sampleBandId, isFresh, longitude, l);
                        completedUploads = 0;
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    completedUploads += 1;
                    if (completedUploads == pendingFollows.size()) {
                        FeedModelManager.this.loadUserFeedPage(context, feedId, belongTo, sampleBandId, isFresh, longitude, l);
                        completedUploads = 0;
                    }
                }
            };
            for (final FollowUser follow : pendingFollows) {
                // Action 0 is sent as an unfollow, any other value as a follow.
                if (follow.getIsFollowAction() == 0) {
                    uploadUnfollow(context, follow.getUser_id(), iCallBack);
                } else {
                    uploadFollow(context, follow.getUser_id(), iCallBack);
                }
            }
        } else {
            FeedModelManager.this.loadUserFeedPage(context, feedId, belongTo, sampleBandId, isFresh, longitude, l);
        }
    }

    private void uploadUnfollow(Context context, final long userId, final ICallBack l) {
        // Offline this returns without calling l. On success the server answers a number, parsed
        // as a Double: 0 or 2 count as not followed, any other value as followed. That state goes
        // into every stored feed of the user, and updateFollowRelation settles the FollowUser row
        // (isUpload 1, isFollowAction -1).
        if (NetUtil.isNetEnable(context)) {
            Logger.debug("关注", "上传取消关注操作");
            PostUnfollowFriendTask task = new PostUnfollowFriendTask(userId);
            task.doJsonRequest(context, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    Double status = (Double) data;
                    boolean followed = (status.intValue() == 0 || status.intValue() == 2) ? false : true;
                    FeedItemBean.updateFeedFollowStatusDB(userId, followed);

                    FeedModelManager.this.updateFollowRelation(userId, status.intValue());

                    if (l != null) {
                        l.onSuccess(data, msg);
                    }
                }

                @Override
                public <T> void onDataError(T errCode, String msg) {
                    if (null != l) {
                        l.onDataError(errCode, msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (null != l) {
                        l.onError(error);
                    }
                }
            });
        }
    }

    /**
     * 获取关注的人
     */
    public void loadFollowingPage(final Context context, final boolean isFresh, final long feedUserId, final NetStatusArrayCallBack<FollowUser> l) {
        // isFresh true moves to the next page; false restarts at 1. feedUserId -1 or the signed-in
        // user's id selects the user's own list, and any other id loads that user's list. For the
        // own list, when a load-more lands on page 1 (pageIndex was 0), stored followed users go
        // to l first. The server page then follows with isLock false.
        if (isFresh) {
            pageIndex += 1;
        } else {
            pageIndex = 1;
        }
        if (-1 != feedUserId && (MyApplication.getUserInfo() == null || MyApplication.getUserInfo().getUser_id() != feedUserId)) {
            fetchFollowingList(context, isFresh, feedUserId, l);
        } else {
            if (pageIndex == 1 && isFresh) {
                loadLocalFollows(isFresh, false, l);
            }
            if (pageIndex == 1) {
                fetchMyFollowing(context, false, l);
            } else {
                fetchMyFollowing(context, isFresh, l);
            }
        }
    }

    public void loadMomentNewest(Context context, long userId, String viewDate, final boolean isLock, final NetStatusArrayCallBack<FeedItemBean> l) {
        // Fetches the newest moments for viewDate and replays all pending comments, praises and
        // follow actions before handing them on; nothing is stored.
        if (NetUtil.isNetEnable(context)) {
            FeedApi.getMomentNewest(userId, viewDate, new RespCallback<List<FeedItemBean>>() {
                @Override
                public void onSuccess(String requestType, List<FeedItemBean> remote, String desc) {
                    List<BlastComments> localComments = getUnuploadedComments();
                    List<FollowUser> localUsers = FollowUser.getUnUploadFollowActionData();
                    applyCommentsAndFollows(localComments, localUsers, remote);
                    if (null != l) {
                        l.onSuccessArray(isLock, remote, desc);
                    }
                }

                @Override
                public void onDataError(String requestType, Object errCode, String desc) {
                    if (null != l) {
                        l.onDataError(errCode, desc);
                    }
                }

                @Override
                public void onError(RetrofitError error) {
                    if (null != l) {
                        l.onError(new VolleyError(error));
                    }
                }
            });
        } else {
            if (null != l) {
                l.onNoNet();
            }
        }
    }

    /**
     * 按话题获取blast列表
     */
    public void loadHashTagFeed(Context context, long feedUserId, final boolean isLock, String tagId, final NetStatusArrayCallBack<FeedItemBean> l) {
        // Loads feeds for one tag, fixed size 5, patched with pending comments, praises and follow
        // actions; nothing is stored locally.
        if (NetUtil.isNetEnable(context)) {
            FeedApi.getHashTagFeed(tagId, feedUserId, 5, new RespCallback<List<FeedItemBean>>() {
                @Override
                public void onSuccess(String requestType, List<FeedItemBean> remote, String desc) {
                    List<BlastComments> localComments = getUnuploadedComments();
                    List<FollowUser> localUsers = FollowUser.getUnUploadFollowActionData();
                    applyCommentsAndFollows(localComments, localUsers, remote);
                    if (null != l) {
                        l.onSuccessArray(isLock, remote, desc);
                    }
                }

                @Override
                public void onDataError(String requestType, Object errCode, String desc) {
                    if (null != l) {
                        l.onDataError(errCode, desc);
                    }
                }

                @Override
                public void onError(RetrofitError error) {
                    if (null != l) {
                        l.onError(new VolleyError(error));
                    }
                }
            });
        } else {
            if (null != l) {
                l.onNoNet();
            }
        }
    }


    /**
     * Merges with delete true, so users followed locally but not yet on the server are appended to
     * the first page.
     */
    private void fetchMyFollowing(final Context context, final boolean isLock, final NetStatusArrayCallBack<FollowUser> l) {
        if (NetUtil.isNetEnable(context)) {
            GetMyFollowingListTask task = new GetMyFollowingListTask(pageIndex);
            task.doJsonArrRequest(0, context, FollowUser.class, new NetStatusArrayCallBack<FollowUser>() {
                @Override
                public void onSuccessArray(boolean lockFlag, List<FollowUser> list, String msg) {
                    List<FollowUser> localList = FollowUser.getUnUploadFollowActionData();
                    mergeFollowLists(list, localList, true);
                    fetchFollowSportInfo(context, list, isLock, false, l);
                    saveFollowUsersAsync(list);

                }

                @Override
                public void onNoNet() {
                    if (null != l) {
                        l.onNoNet();
                    }
                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    if (null != l) {
                        l.onDataError(data, msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (null != l) {
                        l.onError(error);
                    }
                }
            });
        } else {
            if (null != l) {
                l.onNoNet();
            }
        }
    }


    /**
     * 获取单篇帖子
     */
    public void loadFeedDetail(final Context context, final long feedId, final NetStatusObjCallBack<FeedItemBean> l) {
        FeedItemBean localFeedData;
        Logger.debug("detail", "查详情");
        if (NetUtil.isNetEnable(context)) {
            FeedApi.getFeedDetails(feedId, new RespCallback<FeedItemBean>() {
                @Override
                public void onSuccess(String requestType, FeedItemBean remote, String desc) {
                    remote.setCreate_time(remote.getCreate_time());
                    int unuploadPraises = getUnuploadedPraiseCount(feedId);
                    int unuploadUnpraise = countUnuploadedUnpraises(feedId);
                    int unuploadComments = countUnuploadedComments(feedId);
                    Logger.debug("detail", "from cloud source priaseNum=" + remote.getPraise_num() + " unUnpload Praise =" + unuploadPraises + " unupload unpraise=" + unuploadUnpraise);
                    // A pending praise on a feed the server shows as unpraised adds the pending
                    // count. Example: praise_num 10, not praised, one pending praise gives 11 and
                    // praised. A pending unpraise on a praised feed subtracts, clamped at 0, so 1
                    // minus 1 gives 0. The second check sees the result of the first.
                    if (unuploadPraises > 0 && remote.isIs_praised() == false) {
                        remote.setPraise_num(remote.getPraise_num() + unuploadPraises);
                        remote.setIs_praised(true);
                    }
                    if (unuploadUnpraise > 0 && remote.isIs_praised() == true) {
                        int num = remote.getPraise_num() - unuploadUnpraise;
                        if (num < 0) {
                            num = 0;
                        }
                        Logger.debug("detail", "num=" + num);
                        remote.setPraise_num(num);
                        remote.setIs_praised(false);
                        Logger.debug("detail", "after num=" + remote.getPraise_num());
                    }
                    // Pending comments on this feed are added to the server's comment count.
                    remote.setComment_num(remote.getComment_num() + unuploadComments);
                    // A pending follow action for the author overrides is_followed, and the feed
                    // is then stored as uploaded.
                    List<FollowUser> followItems = getFollowUsersByUserId(remote.getUser().getUser_id());
                    if (!isEmpty(followItems)) {
                        remote.setIs_followed(followItems.get(0).getFlag());
                    }
                    saveUploadedFeed(remote);
                    if (null != l) {
                        l.onSuccessObj(false, remote, desc);
                    }
                }

                @Override
                public void onDataError(String requestType, Object errCode, String desc) {
                    if (null != l) {
                        l.onDataError(errCode, desc);
                    }
                }

                @Override
                public void onError(RetrofitError error) {
                    if (null != l) {
                        l.onError(new VolleyError(error));
                    }
                }
            });
        } else {
            // Offline, the stored copy is returned as it is; without one, l gets onNoNet.
            localFeedData = FeedItemBean.getFeedItemByFeedID(feedId);
            if (null != localFeedData) {
                if (null != l) {
                    l.onSuccessObj(false, localFeedData,"success");
                }
            } else {
                if (null != l) {
                    l.onNoNet();
                }
            }
        }

    }

    /**
     * 获取最后的feedCount
     */
    public static void requestNewFeedCount(final Context context) {
        // Asks the server how many new feeds the signed-in user has, after refreshing the auth
        // header. A count of 0 or more is broadcast under the action string with the extra num.
        // Errors are ignored. Nothing happens without a signed-in user or when
        // CommonUtil.isNetworkReadyForMessageService says no.
        if (CommonUtil.isNetworkReadyForMessageService(context)) {
            CommonUtil.refreshAuthHeader();
            Logger.debug("feedManager", "doGetNewFeedNumTask userInfo=" + MyApplication.getUserInfo());
            if (MyApplication.getUserInfo() != null) {
                new GetNewFeedNumTask(MyApplication.getUserInfo().getUser_id()).doJsonRequest(0, context, null, new ICallBack() {
                    @Override
                    public <T> void onSuccess(T t, String s) {
                        Double result = (Double) t;
                        if (result.intValue() >= 0) {
                            Intent intent = new Intent();
                            intent.setAction("net.tortara.unread.feed.num.action");
                            intent.putExtra("num", result.intValue());
                            context.sendBroadcast(intent);
                        }
                    }

                    @Override
                    public <T> void onDataError(T t, String msg) {

                    }

                    @Override
                    public void onError(VolleyError volleyError) {

                    }


                });
            }
        }
    }

    // 解析tags的集合,提取标签名称
    public List<String> toTagNames(List<TagItemBean> tagItemBeen) {
        // Null in gives null out. Empty names are skipped, so a list of only empty names gives an
        // empty list.
        if (tagItemBeen == null) {
            return null;
        } else {
            List<String> tagNames = new ArrayList<>();
            for (TagItemBean tag : tagItemBeen) {
                String name = tag.getName();
                if (!TextUtils.isEmpty(name)) {
                    tagNames.add(name);
                }
            }
            return tagNames;
        }
    }

    /**
     * 重置评论的上传状态
     */
    private void resetCommentUpload(int commentId) {
        // Sets isUpload back to 0 by local id so the comment counts as pending again; a missing
        // row is left alone.
        GetCommentsBean comments = DataSupport.find(GetCommentsBean.class, commentId);
        if (null != comments) {
            ContentValues values = new ContentValues();
            values.put("isUpload", 0);
            DataSupport.update(GetCommentsBean.class, values, commentId);
        }
    }
    public void markCommentsUploaded(List<BlastComments> remoteJsonBlastComments) {
        // Merges server comments and praises into the local table. A praise is matched by feed and
        // user. A local row is refreshed (value 1) only when it is already uploaded, so a pending
        // local praise or unpraise keeps its own value; without a row the server praise is saved.
        // A comment is matched by comment_id and comment_or_praise; a match is refreshed and
        // marked uploaded, otherwise the server row is saved.
        if (!isEmpty(remoteJsonBlastComments)) {
            for (final BlastComments comments : remoteJsonBlastComments) {
                Logger.debug("comment", "服务端的create time=" + comments.getCreate_time());
                List<BlastComments> list;
                if (comments.getComment_or_praise() == 1) {
                    list = DataSupport.where("blast_id=" + comments.getBlast_id() + " and user_id=" + comments.getUser_id() + " and comment_or_praise = 1 ").find(BlastComments.class);
                    if(!isEmpty(list)){
                        if(list.get(0).getIsUpload() == 1){
                            ContentValues values = new ContentValues();
                            values.put("nick", comments.getNick());
                            values.put("avatar", comments.getAvatar());
                            values.put("content", comments.getContent());
                            values.put("value", 1);
                            values.put("create_time",comments.getCreate_time());
                            DataSupport.updateAll(BlastComments.class, values, "blast_id=" + comments.getBlast_id() + " and user_id=" + comments.getUser_id() + " and comment_or_praise = 1 ");
                        }
                    } else {
                        comments.save();
                    }
                } else {
                    list = DataSupport.where("comment_id=" + comments.getComment_id() + " and comment_or_praise=" + comments.getComment_or_praise()).find(BlastComments.class);
                    if (isEmpty(list)) {
                        comments.save();
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("to_user_nick", comments.getTo_user_nick());
                        values.put("nick", comments.getNick());
                        values.put("avatar", comments.getAvatar());
                        values.put("content", comments.getContent());
                        values.put("value", 1);
                        values.put("isUpload", 1);
                        values.put("create_time",comments.getCreate_time());
                        DataSupport.updateAll(BlastComments.class, values, "comment_id=" + comments.getComment_id() + " and comment_or_praise=" + comments.getComment_or_praise());
                    }
                }
            }
        }
    }


    /**
     * 更新关注标志
     */
    public void updateFollowRelation(long userId, int followStatus) {
        ContentValues values = new ContentValues();
        // Status 0 or 2 means not followed, anything else followed. The row is settled with
        // isUpload 1 and isFollowAction -1, so no pending action remains for the user.
        values.put("is_followed", (followStatus == 0 || followStatus == 2) ? false : true);
        values.put("isUpload", 1);
        values.put("isFollowAction", -1);
        DataSupport.updateAll(FollowUser.class, values, "user_id=" + userId);
    }

    /**
     * 计算未上传的帖子点赞数
     */
    private int getUnuploadedPraiseCount(long blastId) {
        // Counts pending praises (value 1, isUpload 0) on one feed; loadFeedDetail adds this to
        // the server's praise_num.
        List<BlastComments> comments = DataSupport.where(" comment_or_praise =1 and isUpload=0 and value = 1 and blast_id=" + blastId).find(BlastComments.class);
        if (!isEmpty(comments)) {
            return comments.size();
        } else {
            return 0;
        }
    }

    public static List<TagItemBean> toTagItems(List<String> tags) {
        // Each name becomes a TagItemBean with 0 as its second value; null in is logged and gives
        // null.
        if (tags == null) {
            Logger.error(TAG, "transTagList2Str>>>tags:NULL");
            return null;
        } else {
            List<TagItemBean> list = new ArrayList<TagItemBean>();
            TagItemBean item = null;
            for (String name : tags) {
                item = new TagItemBean(name, 0);
                list.add(item);
            }
            return list;
        }
    }

    public static void resetUploadingFeeds() {
        // Returns every feed in state 2 (uploading) to state 0, the state the failure paths leave.
        // Posts whose upload never finished are then shown as not uploaded again.
        List<FeedItemBean> tmpList = DataSupport.where("isUpload=2").find(FeedItemBean.class);
        if (null != tmpList && tmpList.size() > 0) {
            int size = tmpList.size();
            for (int i = 0; i < size; i++) {
                tmpList.get(i).updateFeedUploadingStatus(tmpList.get(i).getId(), 0);
            }
        }

    }


    /**
     * 服务端数据与本地数据的合并
     */
    public List<BlastComments> mergeUnuploadedPraises(List<BlastComments> mRemoteJsonBlastComments, List<BlastComments> blastComments) {
        List<BlastComments> removeList;
        List<BlastComments> addList;

        if (isEmpty(mRemoteJsonBlastComments) || isEmpty(blastComments)) {
            // If the server list is empty, the local list comes back without withdrawn praises
            // (praise rows with value 0).
            if (!isEmpty(mRemoteJsonBlastComments)) {
                return mRemoteJsonBlastComments;
            } else {
                removeList = new ArrayList<>();
                for (BlastComments local : blastComments) {
                    if (local.getValue() == 0 && local.getComment_or_praise() == 1) {
                        removeList.add(local);
                    }
                }
                Logger.debug("comment", "local size=" + blastComments.size());
                blastComments.removeAll(removeList);
                Logger.debug("comment", "local size later=" + blastComments.size());
                return blastComments;
            }
        } else {
            // Each local pending praise (value 1) is added unless the server already has that
            // user's praise on that feed. Each local unpraise (value 0) removes the matching
            // server praise, and local comments are appended as they are. Example: the server has
            // praises from users 7 and 8 on feed 5, and locally user 7 unpraised and user 9
            // praised; the result holds 8 and 9.
            removeList = new ArrayList<>();
            addList = new ArrayList<>();
            for (BlastComments local : blastComments) {
                if (local.getComment_or_praise() == 1) {
                    if (local.getValue() == 0) {
                        for (BlastComments remote : mRemoteJsonBlastComments) {
                            if (remote.getUser_id() == local.getUser_id() && remote.getBlast_id() == local.getBlast_id() && remote.getComment_or_praise() == 1) {
                                removeList.add(remote);
                            }
                        }
                    } else if (local.getValue() == 1) {
                        boolean contain = false;
                        for (BlastComments remote : mRemoteJsonBlastComments) {
                            if (remote.getUser_id() == local.getUser_id() && remote.getBlast_id() == local.getBlast_id() && remote.getComment_or_praise() == 1) {
                                contain = true;
                                break;
                            }
                        }
                        if (!contain) {
                            addList.add(local);
                        }
                    }
                } else {
                    mRemoteJsonBlastComments.add(local);
                }
            }

            mRemoteJsonBlastComments.removeAll(removeList);
            mRemoteJsonBlastComments.addAll(addList);
        }
        if(mRemoteJsonBlastComments != null && mRemoteJsonBlastComments.size() > 0) {
            // Sorted newest first by create_time.
            Collections.sort(mRemoteJsonBlastComments, new Comparator<BlastComments>() {
                @Override
                public int compare(BlastComments o1, BlastComments o2) {
                    return Long.compare(o2.getCreate_time(), o1.getCreate_time());
                }
            });
        }
        return mRemoteJsonBlastComments;
    }



    /**
     * 发动态
     */
    public void postFeed(final Context context, final FeedItemBean feed, final NetStatusObjCallBack<FeedItemBean> l, final UploadProgressCallback callback) {
        // Offline it returns before the row's state is touched.
        if (!NetUtil.isNetEnable(context)) {
            if (null != l) {
                l.onNoNet();
            }
            return;
        }
        feed.updateFeedUploadingStatus(feed.getId(), 2);
        FeedUtils.sendUploadingBlastBroadcast(context, feed.getId());
        if (null != callback) {
            callback.onProgress(20);
        }
        Logger.debug("post", "数据状态=2");
        String originalUri;
        // The picture is the sport's long picture for show types 1 and 2 when a sport exists,
        // otherwise the feed's own picture.
        originalUri = (feed.getShow_type() == 2 || feed.getShow_type() == 1) && feed.getSport() != null ?
                feed.getSport().getPic_long() : feed.getPic();
        Logger.debug("post", "图片 url=" + originalUri);
        if (!TextUtils.isEmpty(originalUri)) {
            // A remote URL is published as it is. A local path is uploaded first, and the local
            // file is deleted once the post succeeded.
            if (originalUri.startsWith("http")) {
                publishBlast(context, originalUri, originalUri, feed, l, callback);
            } else {
                UpLoadImageManager imageManager = new UpLoadImageManager();
                imageManager.uploadImage(originalUri, 750, false, new UpLoadImageManager.IPictureCallBack() {
                    @Override
                    public void onSuccess(String s, String h) {
                        publishBlast(context, s, h, feed, deletePictureOnSuccess(originalUri, l), callback);
                    }

                    @Override
                    public void onError(String msg) {
                        // On failure the feed goes to state 0, isUpload is set to 0 in memory and
                        // a failure is broadcast; unlike postSportBlast, the bean is not saved
                        // here.
                        Logger.debug("upload", "上传图片失败");
                        if (l != null) {
                            l.onDataError(feed, msg);
                        }
                        feed.updateFeedUploadingStatus(feed.getId(), 0);
                        feed.setIsUpload(0);
                        FeedUtils.sendRepostFailBroadcast(context, feed);
                    }
                });
            }
        } else {
            // An empty picture reference gives a data error and no upload.
            if (null != l) {
                l.onDataError(null, "PIC URI IS NULL");
            }
        }
    }



    /**
     * 发送blast请求
     */
    public void sendBlastRequest(final Context context, final String url, final FeedItemBean feed, List<String> filteredTagNames, final int showType, final NetStatusObjCallBack<FeedItemBean> l, final UploadProgressCallback callback) {
        // On success, a positive balance from the server is shown as a toast with the amount,
        // otherwise a plain success toast appears. Then 80 is reported, the picture is applied
        // again for showType, and FeedUtils.mergeUploadedFeed combines local and server feeds into
        // the one passed to l and broadcast. Any failure first tells l, then puts the feed back to
        // isUpload 0 and state 0 and broadcasts the failure.
        if (NetUtil.isNetEnable(context)) {
            FeedApi.postFeed(feed, filteredTagNames, showType, new RespCallback<FeedItemBean>() {
                @Override
                public void onSuccess(String requestType, FeedItemBean remote, String desc) {
                    float balanceChange = remote.getBalance();
                    if (balanceChange > 0) {
                        ToastUtils.showAppToast("+" + balanceChange + " SPC");
                    } else {
                        ToastUtils.showResourceToast(context, R.string.post_new_blast_success);
                    }
                    if (null != callback) {
                        callback.onProgress(80);
                    }
                    FeedUtils.applyPicture(showType, url, feed);
                    FeedItemBean best = FeedUtils.mergeUploadedFeed(feed, remote);
                    if (null != l) {
                        l.onSuccessObj(false, best, desc);
                    }
                    FeedUtils.sendRepostSuccessBroadcast(context, best);
                }

                @Override
                public void onDataError(String requestType, Object errCode, String desc) {
                    if (null != l) {
                        l.onDataError(errCode, desc);
                    }
                    feed.setIsUpload(0);
                    feed.updateFeedUploadingStatus(feed.getId(), 0);
                    FeedUtils.sendRepostFailBroadcast(context, feed);
                }

                @Override
                public void onError(RetrofitError error) {
                    if (null != l) {
                        l.onError(new VolleyError(error));
                    }
                    feed.setIsUpload(0);
                    feed.updateFeedUploadingStatus(feed.getId(), 0);
                    FeedUtils.sendRepostFailBroadcast(context, feed);
                }
            });
        } else {
            feed.updateFeedUploadingStatus(feed.getId(), 0);
            if (null != l) {
                l.onNoNet();
            }
        }
    }

    private void uploadFollow(Context context, final long userId, final ICallBack l) {
        // Follow counterpart of uploadUnfollow. Offline it returns without calling l, and success
        // stores the state derived from the server's number and settles the FollowUser row.
        if (NetUtil.isNetEnable(context)) {
            Logger.debug("关注", "上传关注的操作");
            PostFollowFriendTask task = new PostFollowFriendTask(userId);
            task.doJsonRequest(context, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    Double status = (Double) data;
                    boolean followed = (status.intValue() == 0 || status.intValue() == 2) ? false : true;
                    FeedItemBean.updateFeedFollowStatusDB(userId, followed);

                    FeedModelManager.this.updateFollowRelation(userId, status.intValue());

                    if (null != l) {
                        l.onSuccess(data, msg);
                    }
                }

                @Override
                public <T> void onDataError(T errCode, String msg) {
                    if (null != l) {
                        l.onDataError(errCode, msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (null != l) {
                        l.onError(error);
                    }
                }
            });
        }
    }

    public static boolean saveUnfollowUserInfo(Context context, BlastUserInfo u, boolean isConnect, ICallBack iCallBack) {
        // Turns the BlastUserInfo into a FollowUser and records a local unfollow; returns the
        // resulting followed state.
        return unfollowUser(context, toFollowUser(u), isConnect, iCallBack);
    }

    /**
     * 取消关注
     */
    public static boolean unfollowUser(final Context context, FollowUser followUser, final boolean isNetEnable, final ICallBack iCallBack) {
        // Records the unfollow locally only. updateFollowState writes or cancels the pending
        // action, the user's stored feeds get the new state, and the auto upload service is
        // started to send pending data. isNetEnable is forwarded to updateFollowState.
        boolean followed;
        Logger.debug("关注", "保存取消关注的操作");
        followed = updateFollowState(followUser, 0, isNetEnable);
        Logger.debug("关注", "取消关注后的标志：" + followed);
        FeedItemBean.updateFeedFollowStatusDB(followUser.getUser_id(), followed);
        CommonUtil.startAutoUploadService(context);
        return followed;
    }

    /**
     * Follows the user when isFollowed is false, else unfollows; returns the new state.
     */
    public static boolean toggleFollowFlag(FollowUser followUser, boolean isFollowed, Context context) {
        boolean isNetEnable = NetUtil.isNetEnable(context);
        return isFollowed ? unfollowUser(context, followUser, isNetEnable, null) : followUser(followUser, isNetEnable, context);
    }

    public static boolean followUserInfo(BlastUserInfo u, boolean isConnect, final Context context) {
        // Same as saveUnfollowUserInfo, but for a follow.
        return followUser(toFollowUser(u), isConnect, context);
    }

    /**
     * 保存关注
     */
    public static boolean followUser(final FollowUser followUser, final boolean isNetEnable, final Context context) {
        // Local follow, with the same steps as unfollowUser and status 1.
        boolean followed;
        Logger.debug("关注", "保存关注的操作");
        followed = updateFollowState(followUser, 1, isNetEnable);
        Logger.debug("关注", "关注后的flag=" + followed);
        FeedItemBean.updateFeedFollowStatusDB(followUser.getUser_id(), followed);
        CommonUtil.startAutoUploadService(context);
        return followed;
    }

    public static boolean updateFollowState(FollowUser followUser, int followStatus, boolean isNetEnable) {
        // Decides what to store for a new follow (1) or unfollow (0). A pending opposite action
        // cancels out: a pending follow followed by an unfollow leaves the row settled (isUpload
        // 1, action -1) with is_followed false, so nothing is sent. A pending action of the same
        // kind changes nothing, and a settled row becomes pending with the new action. With no
        // row, a new pending one is saved asynchronously. A UserEvent is posted in every case, and
        // the requested state is returned.
        List<FollowUser> tmpList = DataSupport.where("user_id=" + followUser.getUser_id()).find(FollowUser.class);
        boolean followed = (1 == followStatus ? true : false);
        if (null != tmpList && tmpList.size() > 0) {
            if (tmpList.get(0).getIsUpload() == 0) {
                // 与未上传的相反操作相互抵消
                if (tmpList.get(0).getIsFollowAction() != followStatus) {
                    ContentValues values = new ContentValues();
                    values.put("isUpload", 1);
                    values.put("is_followed", followed);
                    values.put("isFollowAction", -1);
                    DataSupport.updateAll(FollowUser.class, values, "user_id=" + followUser.getUser_id());
                }
            } else {
                ContentValues values = new ContentValues();
                values.put("isUpload", 0);
                values.put("is_followed", followed);
                values.put("isFollowAction", followStatus);
                DataSupport.updateAll(FollowUser.class, values, "user_id=" + followUser.getUser_id());
            }
        } else {
            String feedId = String.valueOf(followUser.getUser_id());
            followUser.setFlag(followed);
            followUser.setIsFollowAction(followStatus);
            followUser.setIsUpload(0);
            followUser.saveOrUpdateAsync("user_id=?", feedId).listen(new SaveCallback() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        Logger.error("saveFollowAction", "保存成功");
                    } else {
                        Logger.error("saveFollowAction", "保存失败");
                    }
                }
            });
        }
        EventBus.getDefault().post(new UserEvent());
        return followed;
    }

    /**
     * 粉丝列表
     */
    public void loadFollowersPage(Context context, boolean isFresh, long userId, NetStatusArrayCallBack<FollowUser> back) {
        // Same paging rule as loadFollowingPage. For the own list, the stored rows shown first on
        // a load-more that lands on page 1 are only followed users with a pending unfollow.
        if (isFresh) {
            pageIndex += 1;
        } else {
            pageIndex = 1;
        }
        if (-1 != userId && (MyApplication.getUserInfo() == null || MyApplication.getUserInfo().getUser_id() != userId)) {
            fetchFollowerList(context, isFresh, userId, back);
        } else {
            if (pageIndex == 1 && isFresh) {
                loadLocalFollows(isFresh, true, back);
            }
            if (pageIndex == 1) {
                fetchMyFollowers(context, false, back);
            } else {
                fetchMyFollowers(context, isFresh, back);
            }

        }
    }

    private void loadLocalFollows(boolean isLock, boolean pendingUnfollowOnly, NetStatusArrayCallBack<FollowUser> l) {
        // Reads stored rows with is_followed=1, optionally only those with a pending unfollow
        // (isFollowAction 0), newest row id first. Nothing is reported when there are none, and l
        // is called without a null check.
        List<FollowUser> follows = FollowUser.getFeedItemBySQL(pendingUnfollowOnly ? " is_followed=1 and isFollowAction=0" : " is_followed=1 ", "id desc");
        if (!isEmpty(follows)) {
            l.onSuccessArray(isLock, follows, "success");
        }
    }


    /**
     * 加载关注我的人
     */
    private void fetchMyFollowers(final Context context, final boolean isLock, final NetStatusArrayCallBack<FollowUser> l) {
        Logger.debug("follower", "从服务端获取数据");
        if (NetUtil.isNetEnable(context)) {
            GetMyFollowerListTask task = new GetMyFollowerListTask(pageIndex);

            task.doJsonArrRequest(0, context, FollowUser.class, new NetStatusArrayCallBack<FollowUser>() {
                @Override
                public void onSuccessArray(boolean lockFlag, List<FollowUser> list, String msg) {

                    List<FollowUser> localfollowList = FollowUser.getUnUploadFollowActionData();
                    mergeFollowLists(list, localfollowList, false);
                    fetchFollowSportInfo(context, list, isLock, true, l);
                    saveFollowUsersAsync(list);

                }

                @Override
                public void onNoNet() {
                    if (null != l) {
                        l.onNoNet();
                    }

                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    if (null != l) {
                        l.onDataError(data, msg);
                    }

                }

                @Override
                public void onError(VolleyError error) {
                    if (null != l) {
                        l.onError(error);
                    }

                }
            });
        } else {
            if (null != l) {
                l.onNoNet();
            }
        }
    }

    /**
     * 获取活跃亲友列表
     */
    public void getActiveFriendList(int time, long feedUserId, final ICallBack l) {
        // Requests the active friends list for the given time, using the application context.
        // Offline, the ICallBack is answered with onError and the message nonet.
        if (NetUtil.isNetEnable(MyApplication.getInstance())) {
            GetMyActiveListTask task = new GetMyActiveListTask(time, feedUserId);
            task.doJsonRequest(0, MyApplication.getInstance(), ActiveFriendList.class, l);
        } else {
            l.onError(new VolleyError("nonet"));
        }
    }

    /**
     * 获取非活跃亲友列表
     */
    public void getActiveFriendListPage(int time, int index, long feedUserId, final ICallBack l) {
        // Inactive counterpart of getActiveFriendList, paged by index; being offline is reported
        // the same way.
        if (NetUtil.isNetEnable(MyApplication.getInstance())) {
            GetMyInactiveListTask task = new GetMyInactiveListTask(time, index, feedUserId);
            task.doJsonRequest(0, MyApplication.getInstance(), ActiveFriendList.class, l);
        } else {
            l.onError(new VolleyError("nonet"));
        }
    }

    private void fetchFollowSportInfo(Context context, final List<FollowUser> users, final boolean isLock, boolean isMyFollwerList, final NetStatusArrayCallBack<FollowUser> l) {
        // Sends the users' ids to the server for their last sport data. Each returned entry
        // updates the stored user through FollowUser.updateMyRelationUserSportInfo, then
        // mergeFollowRunInfo copies run length and time onto users and l gets that list. If this
        // request fails, l gets the error, not the users loaded before it.
        if (NetUtil.isNetEnable(context)) {
            GetFollowUserLastSportInfoTask task = new GetFollowUserLastSportInfoTask(buildFollowUserIds(users));
            task.doJsonArrRequest(1, context, FollowUser.class, new NetStatusArrayCallBack<FollowUser>() {
                @Override
                public void onSuccessArray(boolean lockFlag, final List<FollowUser> sportUsers, String msg) {
                    Logger.debug("follow", "获得运动信息成功");
                    if (!isEmpty(sportUsers)) {
                        for (FollowUser followUser : sportUsers) {
                            FollowUser.updateMyRelationUserSportInfo(followUser);
                        }
                    }
                    if (l != null) {
                        List<FollowUser> userList = mergeFollowRunInfo(users, sportUsers);
                        l.onSuccessArray(isLock, userList,msg);
                    }
                }

                @Override
                public void onNoNet() {
                    if (null != l) {
                        l.onNoNet();
                    }

                }

                @Override
                public <T> void onDataError(T data, String msg) {
                    if (null != l) {
                        l.onDataError(data, msg);
                    }

                }

                @Override
                public void onError(VolleyError error) {
                    if (null != l) {
                        l.onError(error);
                    }

                }
            });
        } else {
            if (null != l) {
                l.onNoNet();
            }
        }
    }

    public boolean isEmpty(List list) {
        // Null and size 0 both count as empty.
        return list == null || list.size() == 0;
    }

    public static FollowUser toFollowUser(BlastUserInfo user) {
        // Copies id, avatar, nick and gender; a null user gives an empty FollowUser with default
        // fields.
        FollowUser follow = new FollowUser();
        if (user != null) {
            follow.setUser_id(user.getUser_id());
            follow.setAvatar(user.getAvatar());
            follow.setNick(user.getNick());
            follow.setGender(user.getGender());
        }
        return follow;
    }

    public long[] buildFollowUserIds(List<FollowUser> users) {
        // Ids in list order; an empty or null list gives null, not an empty array.
        if (!isEmpty(users)) {
            long[] ids = new long[users.size()];
            for (int i = 0; i < users.size(); i++) {
                ids[i] = users.get(i).getUser_id();
            }
            return ids;
        }
        return null;
    }

    private boolean hasText(String tempText) {
        // Null or whitespace-only text counts as no text.
        if (tempText != null && tempText.trim().length() > 0) {
            return true;
        }
        return false;
    }

    public boolean submitComment(Context context, BlastComments comment, final ICallBack l) {
        // With non-blank content, the comment is saved, the stored feed's comment count is raised
        // and the upload starts; blank content does nothing. The result only tells whether the
        // network is up at the time, so it is true even for blank content when online.
        if (hasText(comment.getContent())) {
            comment.save();
            FeedItemBean.updateFeedCommentNum(comment.getBlast_id(), true);
            Logger.error(TAG + ">>>postReply:", "commentID>>>" + comment.getId());
            uploadBlastComment(comment, context, l);
        }
        return NetUtil.isNetEnable(context);
    }



    public boolean postComment(final GetCommentsBean getCommentsBean, final Context context, final List<AtHelper.CommentItem> items, final String topicId, int topicType, int type, final ICallBack iCallBack) {
        // Starts the upload and returns the network state at call time; nothing is saved locally
        // here.
        postCommentRequest(getCommentsBean, context, items, topicId, topicType, type, iCallBack);
        return NetUtil.isNetEnable(context);
    }

    private void postCommentRequest(final GetCommentsBean getCommentsBean, final Context context, final List<AtHelper.CommentItem> items, final String topicId, final int topicType, int type, final ICallBack iCallBack) {
        // Sends a comment with its mention items. On success a positive balance is toasted, the
        // stored feed takes the server's comment count, and markGetCommentSynced removes the local
        // row. On a data error the row first goes back to pending. Code 305 then deletes it; code
        // 301 deletes it, or every row for the topic when its id is not positive, and lowers the
        // stored comment count. errCode is read as a Double, so the server code must be numeric.
        // Offline, only the pending flag is reset.
        if (NetUtil.isNetEnable(context)) {
            CommentsApi.uploadComment(topicId, topicType, type, items, new RespCallback<PostCommentBean>() {
                @Override
                public void onSuccess(String requestType, PostCommentBean remote, String desc) {
                    float change_balance = remote.getBalance();
                    if (change_balance > 0) {
                        ToastUtils.showAppToast("+" + change_balance + " SPC");
                    }
                    FeedItemBean.updateFeedCommentNum(Long.parseLong(topicId), remote.getComment_num());
                    markGetCommentSynced(getCommentsBean, getCommentsBean.getId());
                    if (null != iCallBack) {
                        iCallBack.onSuccess(remote, desc);
                    }
                }

                @Override
                public void onDataError(String requestType, Object errCode, String desc) {
                    if (null != iCallBack) {
                        iCallBack.onDataError(errCode, desc);
                    }
                    if (getCommentsBean != null) {
                        resetCommentUpload(getCommentsBean.getId());
                    }
                    if (305 == ((Double) errCode).intValue()) {
                        DataSupport.delete(GetCommentsBean.class, getCommentsBean.getId());
                    }
                    if (((Double) errCode).intValue() == 301) {
                        ContentValues values = new ContentValues();
                        values.put("isUpload", 1);
                        if (getCommentsBean.getId() > 0) {
                            DataSupport.delete(GetCommentsBean.class, getCommentsBean.getId());
                        } else {
                            DataSupport.deleteAll(GetCommentsBean.class, "topic_id=" + getCommentsBean.getTopic_id());
                        }
                        FeedItemBean.updateFeedCommentNum(Long.parseLong(getCommentsBean.getTopic_id()), false);
                    }
                }

                @Override
                public void onError(RetrofitError error) {
                    if (null != iCallBack) {
                        iCallBack.onError(new VolleyError(error.getMessage()));
                    }
                    if (getCommentsBean != null) {
                        resetCommentUpload(getCommentsBean.getId());
                    }
                }
            });
        } else {
            Logger.error(TAG + ">>>uploadComment:", "NetEnable=" + false);
            if (getCommentsBean != null) {
                Logger.error(TAG + ">>>uploadComment:  inside", "NetEnable=" + false);
                resetCommentUpload(getCommentsBean.getId());
            }
        }
    }


    private void uploadBlastComment(final BlastComments blastComments, Context context, final ICallBack l) {
        // Counterpart of postCommentRequest for a BlastComments row sent with PostNewCommentTask.
        // Success stores the server's comment count and removes the local row. A failure resets
        // the row to pending (isUpload 0) so uploadPendingComments retries it, with the same
        // handling of codes 305 and 301.
        if (NetUtil.isNetEnable(context)) {
            Logger.error(TAG + ">>>uploadComment:", "NetEnable=" + true);
            PostNewCommentTask task = new PostNewCommentTask(blastComments.getBlast_id(), blastComments.getTo_user_id(), blastComments.getContent());
            task.doJsonRequest(context, BlastComments.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    BlastComments remote = (BlastComments) data;
                    FeedItemBean.updateFeedCommentNum(blastComments.getBlast_id(), remote.getComment_num());
                    markBlastCommentSynced(remote, blastComments.getId());
                    if (null != l) {
                        l.onSuccess(data, msg);
                    }
                }

                @Override
                public <T> void onDataError(T errCode, String msg) {
                    if (null != l) {
                        l.onDataError(errCode, msg);
                    }
                    if (blastComments != null) {
                        resetBlastCommentUpload(blastComments.getId());
                    }
                    if (305 == ((Double) errCode).intValue()) {
                        DataSupport.delete(BlastComments.class, blastComments.getId());
                    }
                    if (((Double) errCode).intValue() == 301) {
                        ContentValues values = new ContentValues();
                        values.put("isUpload", 1);
                        if (blastComments.getId() > 0) {
                            DataSupport.delete(BlastComments.class, blastComments.getId());
                        } else {
                            DataSupport.deleteAll(BlastComments.class, "blast_id=" + blastComments.getBlast_id());
                        }
                        FeedItemBean.updateFeedCommentNum(blastComments.getBlast_id(), false);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (null != l) {
                        l.onError(error);
                    }
                    if (blastComments != null) {
                        resetBlastCommentUpload(blastComments.getId());
                    }
                }
            });
        } else {
            Logger.error(TAG + ">>>uploadComment:", "NetEnable=" + false);
            if (blastComments != null) {
                Logger.error(TAG + ">>>uploadComment:  inside", "NetEnable=" + false);
                resetBlastCommentUpload(blastComments.getId());

            }
        }
    }


    /**
     * 获取定位并解析地址
     */
    public static void requestLocation(final Context context, final LocationSuccessCallback callback) {
        // Starts a location fix. On success the address is resolved on a new thread, so callback
        // runs off the main thread and UI work inside it has to be posted back. A null address is
        // reported as a failure.
        GpsManager manager = new GpsManager(context);
        manager.setLocationSuccessListener(new GpsManager.LocationSuccessListener() {
            @Override
            public void onLocatSuccess(final Location location) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("dsfs4", "start reqauest adress list");
                        final Address result = GoogleGpsManager.getInstance(context).resolveAddress(location.getLatitude(), location.getLongitude());
                        if (null != callback) {
                            if (result != null) {//反地址解析成功
                                callback.onLocationSuccess(location, result);
                            } else {
                                callback.onLocationFail();
                            }
                        }
                        Logger.debug("dsfs4", "end reqauest adress list ");
                    }
                }).start();

            }

            @Override
            public void onLocatFail() {
                if (null != callback) {
                    callback.onLocationFail();
                }
            }
        });
        manager.startLocating();
    }

    /**
     * 请求推荐列表
     */
    public void loadRecommendUsers(final NetStatusArrayCallBack<RecommendUser> l) {
        // Asks for recommended users. Fewer than 3, or none, go to l at once with isLock false and
        // are not stored. Otherwise they replace the stored list, and l is called with true after
        // the save. Network errors are ignored.
        FeedApi.getRecommendUsers(new RespCallback<List<RecommendUser>>() {
            @Override
            public void onSuccess(String requestType, List<RecommendUser> remote, String desc) {
                if (null == remote || remote.size() < 3) {
                    if (null != l) {
                        l.onSuccessArray(false, remote, desc);
                    }
                } else {
                    saveRecommendUsers(remote, l);
                }
            }

            @Override
            public void onDataError(String requestType, Object errCode, String desc) {
                if (null != l) {
                    l.onDataError(errCode, desc);
                }
            }

            @Override
            public void onError(RetrofitError error) {
            }
        });
    }

    /**
     * 保存本地记录
     */
    private void saveRecommendUsers(final List<RecommendUser> users, final NetStatusArrayCallBack<RecommendUser> l) {
        // Copies each user's tags into the column used for storage, clears the table, then saves
        // all users asynchronously. l is called when the save finishes, whether it succeeded or
        // not. An empty list does nothing and l is not called.
        if (null != users && users.size() > 0) {
            for (RecommendUser user : users) {
                user.setDbTag(user.getTags());
            }
            DataSupport.deleteAll(RecommendUser.class);

            DataSupport.saveAllAsync(users).listen(new SaveCallback() {
                @Override
                public void onFinish(boolean success) {
                    Logger.error("getRecommend", "saveRecommendList2DB>>done");
                    if (null != l) {
                        l.onSuccessArray(true, users, "success");
                    }
                }
            });
        }
    }

    private void applyCommentToFeed(BlastComments comment, FeedItemBean feed) {
        // Replays one pending row onto one feed when its blast_id matches. A praise (value 1)
        // counts only if the feed is not praised yet, so praise_num 4 becomes 5 and praised;
        // applying the same praise twice adds 1 once. An unpraise counts only if the feed is
        // praised, so 5 becomes 4. A comment adds 1 to comment_num every time.
        if (comment != null && feed != null) {
            if (feed.getFeed_id() == comment.getBlast_id()) {
                if (comment.getComment_or_praise() == 1) {
                    if (comment.getValue() == 1) {
                        if (feed.isIs_praised() == false) {
                            feed.setIs_praised(true);
                            feed.setPraise_num(feed.getPraise_num() + 1);
                        }
                    } else {
                        if (feed.isIs_praised() == true) {

                            feed.setIs_praised(false);
                            feed.setPraise_num(feed.getPraise_num() - 1);
                        }
                    }
                } else {
                    feed.setComment_num(feed.getComment_num() + 1);
                }
            }
        }
    }

    private void markBlastCommentSynced(BlastComments blastComments, int commentId) {
        // Looks up the local row by id. If it exists, it is marked uploaded with the server's
        // comment_id and then deleted, so no pending copy of the comment remains.
        BlastComments comment = DataSupport.find(BlastComments.class, commentId);
        if (null != comment) {
            ContentValues values = new ContentValues();
            values.put("isUpload", 1);
            values.put("comment_id", blastComments.getComment_id());
            DataSupport.update(BlastComments.class, values, commentId);

            DataSupport.delete(BlastComments.class, commentId);
        }
    }

    private void markGetCommentSynced(GetCommentsBean getCommentsBean, int commentId) {
        // Same as markBlastCommentSynced, for GetCommentsBean rows.
        GetCommentsBean comment = DataSupport.find(GetCommentsBean.class, commentId);
        if (null != comment) {
            ContentValues values = new ContentValues();
            values.put("isUpload", 1);
            values.put("comment_id", getCommentsBean.getComment_id());
            DataSupport.update(GetCommentsBean.class, values, commentId);

            DataSupport.delete(GetCommentsBean.class, commentId);
        }
    }

    private void resetBlastCommentUpload(int commentId) {
        // Sets a local comment back to pending (isUpload 0) so uploadPendingComments sends it
        // again; a missing row is ignored.
        BlastComments comments = DataSupport.find(BlastComments.class, commentId);
        if (null != comments) {

            ContentValues values = new ContentValues();
            values.put("isUpload", 0);
            DataSupport.update(BlastComments.class, values, commentId);
        }
    }

    /**
     * 保存本地用户信息
     */
    public void updateUserInfo(UserInfo userInfo) {
        // Stores the user's id, gender, nick, avatar and background as a BlastUserInfo, upserted
        // by user id; null does nothing.
        if (null != userInfo) {
            BlastUserInfo myInfo = new BlastUserInfo();
            myInfo.setUser_id(userInfo.getUser_id());
            myInfo.setGender(userInfo.getGender());
            myInfo.setNick(userInfo.getNick());
            myInfo.setAvatar(userInfo.getAvatar());
            myInfo.setBack_ground(userInfo.getBack_ground());
            myInfo.saveOrUpdateUserInfoToDatabase(userInfo.getUser_id());
        }
    }


    public void deleteLocalFeed(long feedId) {
        // Removes every stored row with that feed_id.
        DataSupport.deleteAll(FeedItemBean.class, "feed_id = " + feedId);
    }

    public List<FollowUser> getFollowUsersByUserId(long userId) {
        // Only pending follow actions (isUpload 0, isFollowAction not -1) for that user; an empty
        // list means no pending action.
        return DataSupport.where("isUpload=0 and isFollowAction<> -1 and user_id=" + userId).find(FollowUser.class);
    }

    private int countUnuploadedComments(long blastId) {
        // Counts pending comments (comment_or_praise 0, isUpload 0) on one feed.
        List<BlastComments> comments = DataSupport.where(" comment_or_praise =0 and isUpload=0 and blast_id=" + blastId).find(BlastComments.class);
        if (!isEmpty(comments)) {
            return comments.size();
        } else {
            return 0;
        }
    }

    public FeedItemBean createFeedItem(FeedTransBean feedTransBean) {
        // Builds and stores the local copy of a post before its upload; null input gives null.
        // feed_id -1 marks it as unknown to the server, which saveFeedListFromFetch reads as not
        // uploaded. The author is a snapshot of the signed-in user plus home-info extras. Medal,
        // pb, sport, club event and video objects are saved before the feed so the feed can refer
        // to them.
        if (null == feedTransBean) {
            return null;
        }
        FeedItemBean uploadingFeed = new FeedItemBean();
        uploadingFeed.setFeed_id(-1);
        if (MyApplication.getUserInfo() != null) {
            UserInfo info = MyApplication.getUserInfo();
            BlastUserInfo user = new BlastUserInfo();
            user.setAvatar(info.getAvatar());
            user.setNick(info.getNick());
            user.setBirthday(info.getBirthday());
            user.setEmail(info.getEmail());
            user.setGender(info.getGender());
            user.setUser_id(info.getUser_id());
            user.setDevice(info.getDevice());
            user.setOs(info.getOs());
            user.setOs_version(info.getOs_version());
            user.setTimezone(UserUtil.getTimezone());
            user.setLanguage(info.getLanguage());
            user.setHeight(info.getHeight());
            user.setWeight(info.getWeight());

            MyHomeInfoBean myHomeInfo = MyApplication.getMyHomeInfo();
            if (myHomeInfo != null) {
                PeopleIdBean peopleIdBean = myHomeInfo.getUser();
                if (peopleIdBean != null) {
                    user.setIsofficial(peopleIdBean.getIsofficial());
                    user.setActivity_private(peopleIdBean.isActivity_private());
                    user.setBlock_stranger_msg(peopleIdBean.isBlock_stranger_msg());
                    user.setInvisible_community(peopleIdBean.isInvisible_community());
                    if (peopleIdBean.getHonors() != null) {
                        DataSupport.saveAll(peopleIdBean.getHonors());
                        peopleIdBean.save();
                        user.setHonors(peopleIdBean.getHonors());
                    }
                    user.setGrade(peopleIdBean.getNew_grade());
                }
            }
            user.save();
            uploadingFeed.setFeedUserId(info.getUser_id());
            uploadingFeed.setUser(user);
        }
        if (!TextUtils.isEmpty(feedTransBean.address)) {
            uploadingFeed.setAddress(feedTransBean.address);
        }
        uploadingFeed.setTag(feedTransBean.tags);
        uploadingFeed.setContent(feedTransBean.content);
        uploadingFeed.setPic(feedTransBean.pic);
        uploadingFeed.setIsUpload(0);
        // create_time is in seconds here, so 1,234,567 ms gives 1,234.
        uploadingFeed.setCreate_time(System.currentTimeMillis() / 1000);
        // Own posts count as followed, as markFollowedFeeds does for fetched ones.
        uploadingFeed.setIs_followed(true);
        uploadingFeed.setIs_praised(false);
        uploadingFeed.setShow_type(feedTransBean.showType);
        MyMedalBean medalBean = feedTransBean.medalBean;
        if (medalBean != null) {
            MedalItemBean medal = new MedalItemBean();
            medal.setIcon(medalBean.getMiddle_icon() != null ? medalBean.getMiddle_icon() : medalBean.getIcon());
            medal.setMedal_id(medalBean.getId());
            medal.setName(medalBean.getName());
            medal.setCreate_time(medalBean.getCreate_time());
            medal.save();
            uploadingFeed.setMedal(medal);
        }
        MyPersonalBestBean pbBean = feedTransBean.pbBean;
        if (pbBean != null) {
            PbItemBean pb = new PbItemBean();
            pb.setPb_id(pbBean.getId());
            pb.setName(pbBean.getName());
            pb.setCreate_time(pbBean.getCreate_time());
            pb.save();
            uploadingFeed.setPb(pb);
        }
        SportItemBean sportInfo = feedTransBean.sportInfo;
        if (sportInfo != null) {
            if (sportInfo.getExpression() != null) {
                sportInfo.getExpression().save();
            }
            sportInfo.save();
            uploadingFeed.setSport(sportInfo);
        }
        ClubEventBean ceBean = feedTransBean.ceBean;
        if (ceBean != null) {
            ceBean.save();
            uploadingFeed.setClub_activity(ceBean);
        }

        if(feedTransBean.getVideoBean() != null){
            VideoItemBean videoItemBean = feedTransBean.getVideoBean();
            videoItemBean.save();
            uploadingFeed.setVideo(videoItemBean);
        }

        uploadingFeed.save();
        uploadingFeed.setId(0);
        return uploadingFeed;
    }

    private void saveMyHonors(FeedItemBean remote) {
        // Acts only on a feed written by the signed-in user that carries honors. The honors
        // replace those in memory, in the home info and in the HonorBean table, which is cleared
        // first.
        if (null != remote && null != remote.getUser()) {
            BlastUserInfo user = remote.getUser();
            if (null != MyApplication.getUserInfo() && MyApplication.getUserInfo().getUser_id() == user.getUser_id() && null != user.getHonors() && user.getHonors().size() > 0) {
                Logger.error("FeedManager", "saveHonor4MySelf>>>size:" + user.getHonors().size());
                MyApplication.getUserInfo().setHonors(user.getHonors());
                if (null != MyApplication.getMyHomeInfo() && null != MyApplication.getMyHomeInfo().getUser()) {
                    MyHomeInfoBean tHomeInfo = MyApplication.getMyHomeInfo();
                    PeopleIdBean peopleId = tHomeInfo.getUser();
                    peopleId.setHonors(user.getHonors());
                    tHomeInfo.setUser(peopleId);
                    MyApplication.setMyHomeInfo(tHomeInfo);
                    Logger.error("FeedManager", "saveHonor4MySelf>>>22222");
                }
                DataSupport.deleteAll(HonorBean.class);
                DataSupport.saveAll(user.getHonors());
            }
        }
    }

    /**
     * 从本地获取用户的feed
     */
    private void loadLocalFeedPageByUser(long feedId, boolean isFresh, long feedUserId, final NetStatusArrayCallBack<FeedItemBean> l) {
        // Offline page of the user's uploaded feeds, 5 per page, newest first. On the first page
        // (feedId 0), every pending local post is put in front, whoever wrote it. Later pages use
        // feedId as the cursor and skip pending posts.
        List<FeedItemBean> localData = null;
        if (feedId == 0) {
            localData = FeedItemBean.getFeedItemBySQL4Page("is_delete=0 and isUpload=1 and feedUserId=" + feedUserId, "create_time desc", 5);
            if (localData != null) {
                List<FeedItemBean> unuploadData = getUnuploadedFeedList();
                if (unuploadData != null) {
                    localData.addAll(0, unuploadData);
                }
            }
        } else {
            localData = FeedItemBean.getFeedItemBySQL4Page("is_delete=0 and isUpload=1 and feedUserId=" + feedUserId + " and feed_id <" + feedId, "create_time desc", 5);
        }
        returnLocalFeeds(localData, isFresh, l);
    }

    public void updatePraiseState(Context context, final long feedId, final boolean status) {
        // Records the praise as pending (isUpload 0) and updates the stored feed's count and flag
        // at once, without sending anything.
        saveLocalPraise(feedId, status, 0);
        updateLocalPraiseFeed(feedId, status);
    }

    /**
     * Records the praise as pending, then starts the upload service that sends it, as a follow does.
     */
    public void sendPraise(Context context, final long feedId, final boolean status) {
        updatePraiseState(context, feedId, status);
        CommonUtil.startAutoUploadService(context);
    }

    private void saveLocalPraise(long feedId, boolean status, int uploadFlag) {
        // Keeps one praise row per feed and signed-in user: an existing row is updated, otherwise
        // a new one is saved. uploadFlag is 0 for a local action and 1 once the server accepted
        // it. create_time is milliseconds cut to whole seconds, so 12,345,678 gives 12,345,000.
        // Without a signed-in user, nothing is written.
        if (MyApplication.getUserInfo() != null) {
            List<BlastComments> localPraise = DataSupport.where("comment_or_praise = 1 and blast_id=" + feedId + " and user_id=" + MyApplication.getUserInfo().getUser_id()).find(BlastComments.class);
            if (!isEmpty(localPraise)) {
                Logger.debug("praise", "保存本地数据 时间：" + localPraise.get(0).getCreate_time());
                ContentValues values = new ContentValues();
                values.put("isUpload", uploadFlag);
                values.put("praise", status);
                values.put("value", (status ? 1 : 0));
                values.put("create_time", ((System.currentTimeMillis()) / 1000) * 1000);
                values.put("back_ground", MyApplication.getUserInfo().getBack_ground());
                DataSupport.updateAll(BlastComments.class, values, "comment_or_praise = 1 and blast_id=" + feedId + " and user_id=" + MyApplication.getUserInfo().getUser_id());
            } else {
                Logger.debug("praise", "保存本地数据 ");
                BlastComments comments = new BlastComments();
                comments.setBlast_id(feedId);
                if (MyApplication.getUserInfo() != null) {
                    comments.setUser_id((int) MyApplication.getUserInfo().getUser_id());
                    comments.setNick(MyApplication.getUserInfo().getNick());
                    comments.setAvatar(MyApplication.getUserInfo().getAvatar());
                    comments.setBack_ground(MyApplication.getUserInfo().getBack_ground());
                }
                comments.setComment_or_praise(1);
                comments.setPraise(status);
                comments.setValue((status ? 1 : 0));
                comments.setIsUpload(uploadFlag);
                comments.setCreate_time(((System.currentTimeMillis()) / 1000) * 1000);
                comments.save();
            }
        }
    }

    private void updateLocalPraiseFeed(long feedId, boolean status) {
        // Adds or removes one praise on the stored feed and sets is_praised; a feed that is not
        // stored is skipped.
        FeedItemBean feed = FeedItemBean.getFeedItemByFeedID(feedId);
        if (feed != null) {
            int praiseNum = feed.getPraise_num();
            feed.setPraise_num(status ? (praiseNum + 1) : (praiseNum - 1));
            feed.setIs_praised(status);
            feed.setIsUpload(1);
            feed.saveOrUpdateFeedToDatabase(feedId);
        }
        Logger.debug("detail", "完成更新数据库");
    }

    private void returnLocalFeeds(List<FeedItemBean> localData, boolean isFresh, NetStatusArrayCallBack<FeedItemBean> l) {
        // Non-empty data goes to l with the message Success. Empty or null data is reported as
        // onDataError with a null code and message.
        if (!isEmpty(localData)) {
            if (l != null) {
                Logger.debug("myFeed", "本地返回");
                l.onSuccessArray(isFresh, localData,"Success");
            }
        } else {
            if (l != null) {
                Logger.debug("myFeed", "本地返回  数据为NULL");
                l.onDataError(null, null);
            }
        }
    }

    public List<FollowUser> getFollowedUsers() {
        // Every stored user marked followed, in no particular order.
        return DataSupport.where(" is_followed =1 ").find(FollowUser.class);
    }

    public static BlastComments buildBlastComment(String content, FeedItemBean feed, long toUserId, String toUserNick) {
        // Builds a comment row for the signed-in user without saving it. isUpload -1 keeps it out
        // of uploadPendingComments until a failed upload sets 0. Value 1 and the time cut to whole
        // seconds in milliseconds match the praise rows, and the user id is cast to int.
        Logger.debug("comment", "to user id=" + toUserId);
        BlastComments comments = new BlastComments();
        if (MyApplication.getUserInfo() != null) {
            comments.setUser_id((int) MyApplication.getUserInfo().getUser_id());
            comments.setNick(MyApplication.getUserInfo().getNick());
            comments.setAvatar(MyApplication.getUserInfo().getAvatar());
        }
        comments.setTo_user_id(toUserId);
        comments.setTo_user_nick(toUserNick);
        comments.setBlast_id(feed.getFeed_id());
        comments.setContent(content);
        comments.setComment_or_praise(0);
        comments.setValue(1);
        comments.setIsUpload(-1);
        comments.setCreate_time(((System.currentTimeMillis()) / 1000) * 1000);
        Logger.debug("comment", "create time=" + comments.getCreate_time());
        return comments;
    }

    public static GetCommentsBean buildCommentBean(List<AtHelper.CommentItem> items, FeedItemBean feed) {
        // Builds the comment bean for postComment. Author fields come from the signed-in user,
        // topic_id is the feed id as text, the topic type is 4 and the time is cut to whole
        // seconds in milliseconds. Without a feed, topic_id stays unset.
        GetCommentsBean commentsBean = new GetCommentsBean();
        if (MyApplication.getUserInfo() != null) {
            commentsBean.setUser_id((int) MyApplication.getUserInfo().getUser_id());
            commentsBean.setNick(MyApplication.getUserInfo().getNick());
            commentsBean.setAvatar(MyApplication.getUserInfo().getAvatar());
            commentsBean.setIs_robot(0);
        }
        if (feed != null) {
            commentsBean.setTopic_id("" + feed.getFeed_id());
        }
        commentsBean.setTopic_type(4);
        commentsBean.setCreate_time(((System.currentTimeMillis()) / 1000) * 1000);
        commentsBean.setContent(items);
        return commentsBean;
    }

    /**
     * 上传所有未同步的数据
     */
    public void uploadAllPending(Context context) {
        // Starts each kind of pending upload in turn. The praise, comment and follow uploads each
        // start their own requests without waiting for the ones before.
        uploadPendingPraises(context);
        uploadPendingComments(context);
        uploadPendingFollowActions(context);
        uploadSportRecords(context);
        FeedbackManager.uploadPendingFeedbacks(context);
   }

    /**
     * 上传点赞
     */
    private void praiseFeed(final Context context, final long feedId, int priseState, final boolean praised, final ICallBack l) {
        // Sends priseState for the feed; offline nothing happens and l is not called. On success
        // the local row is marked uploaded and the stored feed updated. On a data error, code 304
        // keeps a praise as uploaded or deletes the local row for an unpraise. Code 305 deletes
        // the row for a praise, or stores the opposite state as uploaded for an unpraise. Code 301
        // deletes the stored feed and the praise row. errCode must be numeric.
        if (NetUtil.isNetEnable(context)) {
            PraidFeedTask task = new PraidFeedTask(feedId, priseState);

            ICallBack iCallBack = new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    saveLocalPraise(feedId, praised, 1);
                    updateLocalPraiseFeed(feedId, praised);
                    if (null != l) {
                        l.onSuccess(data, msg);
                    }
                }

                @Override
                public <T> void onDataError(T errCode, String msg) {
                    if (null != l) {
                        l.onDataError(errCode, msg);
                    }
                    if (304 == ((Double) errCode).intValue()) {
                        if (praised) {
                            saveLocalPraise(feedId, praised, 1);
                        } else {
                            if (MyApplication.getUserInfo() != null) {
                                DataSupport.deleteAll(BlastComments.class, "blast_id=" + feedId + " and user_id=" + MyApplication.getUserInfo().getUser_id() + " and comment_or_praise = 1 ");
                            }
                        }
                    }
                    if (305 == ((Double) errCode).intValue()) {
                        if (praised) {
                            DataSupport.deleteAll(BlastComments.class, "blast_id=" + feedId + " and user_id=" + MyApplication.getUserInfo().getUser_id() + " and comment_or_praise = 1 ");
                        } else {
                            saveLocalPraise(feedId, !praised, 1);
                        }
                    }

                    if (301 == ((Double) errCode).intValue()) {
                        updateLocalPraiseFeed(feedId, praised);
                        DataSupport.deleteAll(FeedItemBean.class, "feed_id=" + feedId);
                        DataSupport.deleteAll(BlastComments.class, "blast_id=" + feedId + " and user_id=" + MyApplication.getUserInfo().getUser_id() + " and comment_or_praise = 1 ");

                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (null != l) {
                        l.onError(error);
                    }
                }
            };
            task.doJsonRequest(context, FeedItemBean.class, iCallBack);
        }
    }

    /**
     * 根据关注状态返回按钮背景
     */
    public static  int getFollowButtonRes(boolean isFollowed) {
        return isFollowed ? R.drawable.btn_following_selector : R.drawable.btn_follow_selector;
    }

    private boolean toBoolean(boolean flag) {
        // Returns its argument unchanged.
        if (flag) {
            return true;
        } else {
            return false;
        }
    }

    private int mapFollowState(int followState) {
        // Maps 0 to 1 and 2 to 3; any other value comes back as it is.
        switch (followState) {
            case 0: {
                followState = 1;
                break;
            }
            case 2: {

                followState = 3;
                break;
            }
        }
        return followState;
    }

    public static void updateRecommendFollowFlag(long userId, int followStatus) {
        // Updates the follow flag of the stored recommended user with that id, saving
        // asynchronously; if there is no such row, nothing is written.
        RecommendUser user = DataSupport.where("user_id = ?", String.valueOf(userId)).findFirst(RecommendUser.class);

        if (user != null) {
            user.setFollowFlag(followStatus);
            user.saveOrUpdateAsync("user_id = ?", String.valueOf(user.getUser_id())).listen(new SaveCallback() {
                @Override
                public void onFinish(boolean success) {
                    Logger.error("getRecommend", "updateRecommendFriendStatus2DB>>>>Done");
                }
            });
        }
    }

    public void loadLiveList(final ICallBack callback) {
        // Requests the live list with the application context; offline, the callback gets onError
        // with the message nonet.
        if (NetUtil.isNetEnable(MyApplication.getInstance())) {
            GetLiveListTask task = new GetLiveListTask();
            task.doJsonArrRequest(0, MyApplication.getInstance(), LiveListItemBean.class, callback);
        } else {
            callback.onError(new VolleyError("nonet"));
        }
    }

    public static int mapShowType(int oldShowType) {
        // Maps show type 1 to 0 and 3 to 2; any other value, such as 2, is returned unchanged.
        switch (oldShowType) {
            case 1:
                return 0;
            case 3:
                return 2;
        }
        return oldShowType;
    }


}
