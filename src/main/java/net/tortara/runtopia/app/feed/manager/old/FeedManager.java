/*
 * Loads the social feed, comments, praises and follow relations from the server through HTTP task
 * objects, reconciles them with user actions still waiting in the local LitePal database, stores
 * the result back and hands it to a registered callback. Paged loaders share the instance field
 * pageIndex: a fresh load sets it to 1, a load-more adds 1, and several response callbacks read it
 * again when the answer arrives, so it must not change while a request of this instance is
 * outstanding. Actions taken offline (praises, comments, follows, reposts and new posts) are first
 * written with an upload marker of 0. The sync methods later send them and set the marker from the
 * server's answer. Static helpers convert between the network model FeedDetail and the stored row
 * FeedDetailDB, and move the follow flag between the values 0 to 3.
 */
package net.tortara.runtopia.app.feed.manager.old;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tortara.R;
import net.tortara.runtopia.app.login.service.BlastLoginManager;
import net.tortara.runtopia.app.spc.manager.SpcNetManager;
import net.tortara.runtopia.app.sports.service.GoogleGpsManager;
import net.tortara.runtopia.app.sports.service.GpsManager;
import net.tortara.runtopia.app.sports.service.SportManager;
import net.tortara.runtopia.app.user.manager.FeedbackManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.feed.DeleteFeedTask;
import net.tortara.runtopia.lib.http.task.feed.GetAllTopicTask;
import net.tortara.runtopia.lib.http.task.feed.GetCommentsListTask;
import net.tortara.runtopia.lib.http.task.feed.GetFeedDetailInfoTask;
import net.tortara.runtopia.lib.http.task.feed.GetFollowUserLastSportInfoTask;
import net.tortara.runtopia.lib.http.task.feed.GetFriendDynamicInfoTask;
import net.tortara.runtopia.lib.http.task.feed.GetFriendFollowStateTask;
import net.tortara.runtopia.lib.http.task.feed.GetFriendFollowerListTask;
import net.tortara.runtopia.lib.http.task.feed.GetFriendFollowingListTask;
import net.tortara.runtopia.lib.http.task.feed.GetHashTagFeedTask;
import net.tortara.runtopia.lib.http.task.feed.GetHotTask;
import net.tortara.runtopia.lib.http.task.feed.GetMomentInfoTask;
import net.tortara.runtopia.lib.http.task.feed.GetMyFeedTask;
import net.tortara.runtopia.lib.http.task.feed.GetMyFollowerListTask;
import net.tortara.runtopia.lib.http.task.feed.GetMyFollowingListTask;
import net.tortara.runtopia.lib.http.task.feed.GetNewFeedNumTask;
import net.tortara.runtopia.lib.http.task.feed.GetUserRelationCountTask;
import net.tortara.runtopia.lib.http.task.feed.LogoutTask;
import net.tortara.runtopia.lib.http.task.feed.PostFeedShareTask;
import net.tortara.runtopia.lib.http.task.feed.PostFeedTask;
import net.tortara.runtopia.lib.http.task.feed.PostFollowFriendTask;
import net.tortara.runtopia.lib.http.task.feed.PostNewCommentTask;
import net.tortara.runtopia.lib.http.task.feed.PostUnfollowFriendTask;
import net.tortara.runtopia.lib.http.task.feed.PraidFeedTask;
import net.tortara.runtopia.lib.model.BlastComments;
import net.tortara.runtopia.lib.model.BlastUserInfo;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.FeedDetailDB;
import net.tortara.runtopia.lib.model.FeedDetailSport;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.HonorBean;
import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.PeopleIdBean;
import net.tortara.runtopia.lib.model.PopularFeedBean;
import net.tortara.runtopia.lib.model.RecommendUser;
import net.tortara.runtopia.lib.model.SportsDairy;
import net.tortara.runtopia.lib.model.TagBean;
import net.tortara.runtopia.lib.model.Topic;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.service.UpLoadImageManager;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.SaveCallback;

public class FeedManager {

    /**
     * Lazily created shared instance built by getInstance with the no-argument constructor, so it
     * starts without a context or callbacks until they are assigned; volatile lets the
     * double-checked lock publish the fully built object to other threads.
     */
    public static volatile FeedManager instance;

    public static final String TAG = FeedManager.class.getName();

    /**
     * Receives the list results and failures of the paged loaders, whose element type differs by
     * loader: FeedDetail, BlastComments or FollowUser. loadCommentPage, loadLocalFeedPage,
     * loadLocalFollowing and the no-network branches of several loaders call it directly, so it
     * must be set before those run.
     */
    public GetBlastListCallback blastListCallback;

    /**
     * Receives results of requestHotFeeds only; it gets the whole PopularFeedBean rather than a
     * list.
     */
    public GetPopularInfoCallback popularCallback;

    /**
     * One-based page number shared by all paged loaders of this instance. Loaders set it to 1 on
     * refresh and increment it on load-more; requestCommentList, requestFriendDynamic,
     * requestMyFeedPage and mergeFollowLists read it inside response handling to decide whether to
     * merge pending local items, which they do on page 1 only.
     */
    public int pageIndex = 0;

    /**
     * Passed to uploadComment for every comment that uploadPendingComments retries, so one
     * callback hears the outcome of each retried comment separately.
     */
    public ICallBack commentCallback;

    public Context context;

    public Map<Integer, FollowUser> followUserMap;

    /**
     * Counts the answers to the follow and unfollow requests started by syncFollowsThenLoad; when
     * it equals the number of pending follow rows the feed page is requested and the count goes
     * back to 0.
     */
    public int pendingCount = 0;

    /**
     * Used by screens that show a list; the callback receives the results of the paged loaders.
     */
    public FeedManager(Context context, GetBlastListCallback blastListCallback) {
        this.context = context;
        this.blastListCallback = blastListCallback;
        Logger.debug("feedmanager", "constructor callback=" + blastListCallback);
    }

    /**
     * For callers that need context-dependent work (network checks, strings, broadcasts) but no
     * list callback.
     */
    public FeedManager(Context context) {
        this.context = context;
    }

    public FeedManager() {

    }

    /**
     * Double-checked locking: the unsynchronized read avoids taking the lock once the instance
     * exists, and the second check inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static FeedManager getInstance() {
        if (instance == null) {
            synchronized (FeedManager.class) {
                if (instance == null) {
                    instance = new FeedManager();
                }
            }
        }
        return instance;
    }

    public void setCommentCallback(ICallBack commentCallback) {
        this.commentCallback = commentCallback;
    }

    public void setBlastListCallback(GetBlastListCallback blastListCallback) {
        this.blastListCallback = blastListCallback;
    }

    public void setPopularCallback(GetPopularInfoCallback popularCallback) {
        this.popularCallback = popularCallback;
    }

    /**
     * Pages the current user's own feed. A load-more with userId 0 first shows up to five cached
     * posts from followed users: actionType 2 selects the flag in (1,3) query in loadFeedFromDb
     * and userId 0 selects its first-page branch. Then pending follow actions are flushed and the
     * server page is requested.
     */
    public void loadMyFeedList(boolean isLoadMore, long userId) {
        if (0 == userId && isLoadMore) {
            Logger.info(TAG,"getMyFeedListData>>+ID="+userId + ",isLoadMore:" + isLoadMore);
            loadFeedFromDb(2, userId, isLoadMore);
        }

        if (isLoadMore) {
            pageIndex++;
            // After the increment pageIndex is 1 only if it was 0, i.e. a load-more on a fresh
            // instance; that case is reported to the callback as not load-more, and
            // requestMyFeedPage will merge the pending local posts because the page is 1.
            if (pageIndex == 1) {
                syncFollowsThenLoad(userId, 0, 0, false, pageIndex);
            } else {
                syncFollowsThenLoad(userId, 0, 0, isLoadMore, pageIndex);
            }
        } else {
            Logger.info(TAG,"getMyFeedListData>>>2<<<+ID="+userId + ",isLoadMore:" + isLoadMore);
            pageIndex = 1;
            // A refresh ignores the given userId and asks for page 1 with id 0.
            syncFollowsThenLoad(0, 0, 0, isLoadMore, pageIndex);
        }
    }

    /**
     * Pages the public moment feed, using blastId as the cursor of the last shown post rather than
     * pageIndex, which GetMomentInfoTask is not given. A load-more with cursor 0 first shows up to
     * five cached public posts (actionType 0 in loadFeedFromDb).
     */
    public void loadMomentPage(boolean isLoadMore, long blastId) {
        if (0 == blastId && isLoadMore) {
            loadFeedFromDb(0, blastId, isLoadMore);
        }

        // The pageIndex arithmetic here only decides whether the load-more flag reaches the
        // callback; the request itself depends on blastId alone.
        if (isLoadMore) {
            pageIndex++;
            if (pageIndex == 1) {
                requestMomentFeeds(blastId, false);
            } else {
                requestMomentFeeds(blastId, isLoadMore);
            }
        } else {
            pageIndex = 1;
            // A refresh drops the cursor and asks from the top with id 0.
            requestMomentFeeds(0, isLoadMore);
        }
    }

    /**
     * Pages the hot feed, whose results go to popularCallback; a refresh sends 0 for both cursor
     * and type, so the type argument is only honoured on load-more.
     */
    public void loadHotPage(boolean isLoadMore, long blastId, long type) {
        if (isLoadMore) {
            pageIndex++;
            if (pageIndex == 1) {
                requestHotFeeds(blastId, type, 0, 0, false);
            } else {
                requestHotFeeds(blastId, type, 0, 0, isLoadMore);
            }

        } else {
            pageIndex = 1;
            requestHotFeeds(0, 0, 0, 0, isLoadMore);
        }
    }

    /**
     * Pages the feed of one hashtag with blastId as the cursor; a refresh starts from cursor 0 but
     * keeps the tag.
     */
    public void loadHashTagFeeds(boolean isLoadMore, long blastId, String tag) {
        if (isLoadMore) {
            pageIndex++;
            if (pageIndex == 1) {
                requestHashTagFeeds(blastId, false, tag);
            } else {
                requestHashTagFeeds(blastId, isLoadMore, tag);
            }
        } else {
            pageIndex = 1;
            requestHashTagFeeds(0, isLoadMore, tag);
        }
    }

    /**
     * Retries comments, not praises: the query keeps rows with comment_or_praise 0 and isUpload 0.
     * Each row gets its own upload request with no ordering between them, and rows still at -1
     * from buildComment are not selected.
     */
    public void uploadPendingComments(Context context) {
        List<BlastComments> unUploadCommentList = DataSupport.where("isUpload = 0 and comment_or_praise=0").find
                (BlastComments.class);
        if (!isEmptyList(unUploadCommentList)) {

            for (BlastComments comments : unUploadCommentList) {
                uploadComment(comments, context, commentCallback);
            }

        }
    }

    /**
     * Resends every stored praise row still marked isUpload 0, with its stored value, so a
     * cancelled praise (value 0) is sent as a cancel. The null callback means the outcome is only
     * written to the database by praiseFeed.
     */
    public static void praisePending(Context context) {
        List<BlastComments> unUploadPraiseList = DataSupport.where("isUpload = 0 and comment_or_praise = 1 ").find
                (BlastComments.class);
        if (!isEmptyList(unUploadPraiseList)) {
            for (BlastComments comments : unUploadPraiseList) {
                praiseFeed(context, comments.getBlast_id(), comments.getValue(), null);
            }
        }
    }

    /**
     * Pages the comment list of one post, with five cached rows per page for the local part.
     */
    public void loadCommentPage(boolean isLoadMore, long blastId) {

        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }

        List<BlastComments> localCommentList = null;
        // On page 1 of a real post the cached rows are delivered at once so the list can show
        // before the network answers; the server page then arrives as a second delivery through
        // requestCommentList.
        if (1 == pageIndex && blastId > 0) {
            localCommentList = loadLocalCommentPage(blastId);
            blastListCallback.onGetDataSuccess(isLoadMore, localCommentList);
        }

        if (pageIndex == 1) {
            requestCommentList(localCommentList, blastId, false);
        } else {
            requestCommentList(null, blastId, isLoadMore);
        }
    }

    /**
     * Fetches one page of comments and praises for a post at the current pageIndex, stores them,
     * and on page 1 overlays the rows still waiting for upload before handing the list to
     * blastListCallback.
     */
    private void requestCommentList(List<BlastComments> localCommentList, final long blastId, final boolean isLoadMore) {
        if (NetUtil.isNetConnected(context)) {
            GetCommentsListTask task = new GetCommentsListTask(blastId, pageIndex);
            task.doJsonArrRequest(0, context, BlastComments.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    List<BlastComments> commentList = (List<BlastComments>) data;
                    if (!isEmptyList(commentList)) {
                        for (BlastComments comments : commentList) {
                            // Server times arrive in seconds while locally created rows use
                            // milliseconds rounded to whole seconds, so they are scaled to sort
                            // together; for example 1500000 becomes 1500000000.
                            comments.setCreate_time(comments.getCreate_time() * 1000L);
                        }
                    }
                    Logger.debug("comments", "__list==" + commentList);
                    Logger.debug("comments", "list from cloud");
                    // Stored before merging so that the merge step, which can add and remove
                    // entries, does not change what is saved.
                    saveServerComments(commentList);
                    // Reads the shared pageIndex at answer time; only page 1 gets this post's
                    // pending rows, so offline comments and praises appear at the top of the first
                    // page and cancelled praises disappear from it.
                    if (pageIndex == 1) {
                        List<BlastComments> unUploadList = fetchUnuploadedCommentsForBlast(FeedManager.this, blastId);
                        Logger.debug("comment", "unUpload=" + unUploadList);
                        commentList = mergeCommentLists(commentList, unUploadList);
                    }
                    if (getBlastListCallback(FeedManager.this) != null) {
                        getBlastListCallback(FeedManager.this).onGetDataSuccess(isLoadMore, commentList);
                    }
                }

                @Override
                public <T> void onDataError(T data, String message) {
                    forwardDataError(FeedManager.this, message);
                }

                @Override
                public void onError(VolleyError error) {
                    forwardNetError(FeedManager.this, error);
                }
            });
        } else {
            // The missing-network case is reported through onGetDataFailNetErr, not onNoNet as in
            // most other loaders.
            blastListCallback.onGetDataFailNetErr(context.getString(R.string.no_net));
        }
    }

    /**
     * Pages the posts of one user's profile with blastId as the cursor. A load-more with cursor 0
     * first shows cached posts from loadLocalUserFeeds, then the server page is requested.
     */
    public void loadUserFeeds(boolean isLoadMore, long blastId, long userId) {

        if (0 == blastId && isLoadMore) {
            loadLocalUserFeeds(blastId, isLoadMore, userId);
        }

        if (isLoadMore) {
            pageIndex++;
            if (pageIndex == 1) {
                requestFriendDynamic(userId, blastId, 0, 0, false);
            } else {
                requestFriendDynamic(userId, blastId, 0, 0, isLoadMore);
            }


        } else {
            pageIndex = 1;
            // A refresh keeps the user but resets the cursor to 0.
            requestFriendDynamic(userId, 0, 0, 0, isLoadMore);
        }
    }

    /**
     * Unlike the other loaders, the page and page size come from the caller and the result goes to
     * the given listener, so neither blastListCallback nor the pageIndex field (shadowed here by
     * the parameter) is touched.
     */
    public void loadFriendDynamicPage(final long userId, long blastId, int pageIndex, int pageSize, final boolean isLoadMore,
                                      final GetMeFeedListCallback<FeedDetail> listener) {
        if (NetUtil.isNetworkAvailable(context)) {
            GetFriendDynamicInfoTask task = new GetFriendDynamicInfoTask(userId, blastId, pageIndex, 0, 0, pageSize);
            task.doJsonArrRequest(0, context, FeedDetail.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    List<FeedDetail> _list = (List<FeedDetail>) data;
                    // Marks each returned post with isPublic 0 before it is cached, which keeps
                    // these rows out of the isPublic=1 query used for the public cached feed.
                    setFeedListPublic(_list, 0);
                    //设置用户未上传的关注状态
                    applyFollowStateToFeeds(fetchUnuploadedComments(FeedManager.this), queryFollowUsersById(userId), _list);
                    //本地保存数据
                    saveBlastInfoVia(FeedManager.this, _list);

                    if (listener != null) {
                        listener.onGetDataSuccess(isLoadMore, _list);
                    }
                }

                @Override
                public <T> void onDataError(T data, String message) {
                    if (listener != null) {
                        listener.onGetDataFailDataErr(message);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (listener != null) {
                        listener.onGetDataFailNetErr(error.getLocalizedMessage());
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onNoNet(context.getString(R.string.no_net));
            }
        }
    }

    // uploads pending follow actions first, then requests the feed page
    private void syncFollowsThenLoad(final long userId, final int userId2, final int type, final boolean isLoadMore,
                                     final int finalPageIndex) {
        final List<FollowUser> pendingFollows = queryPendingFollowUsers();
        if (!isEmptyList(pendingFollows) && NetUtil.isNetConnected(context)) {
            // Success, data error and network error are counted alike, so a failed follow does not
            // hold back the feed. The page is requested once, when the count reaches the number of
            // pending rows; for example with three pending rows the third answer brings
            // pendingCount to 3, the page is requested and the count is reset to 0.
            ICallBack callBack = new ICallBack() {
                @Override
                public <T> void onDataError(T data, String message) {
                    incrementPendingCount(FeedManager.this);
                    if (getPendingCount(FeedManager.this) == pendingFollows.size()) {
                        requestMyFeedPageVia(FeedManager.this, userId, userId2, type, isLoadMore, finalPageIndex);
                        setPendingCount(FeedManager.this, 0);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    incrementPendingCount(FeedManager.this);
                    if (getPendingCount(FeedManager.this) == pendingFollows.size()) {
                        requestMyFeedPageVia(FeedManager.this, userId, userId2, type, isLoadMore, finalPageIndex);
                        setPendingCount(FeedManager.this, 0);
                    }
                }

                @Override
                public <T> void onSuccess(T data, String message) {
                    incrementPendingCount(FeedManager.this);
                    if (getPendingCount(FeedManager.this) == pendingFollows.size()) {
                        requestMyFeedPageVia(FeedManager.this, userId, userId2, type, isLoadMore, finalPageIndex);
                        setPendingCount(FeedManager.this, 0);
                    }
                }
            };
            for (FollowUser user : pendingFollows) {
                // isFollowAction 0 is sent as an unfollow; any other value left by the pending
                // query is sent as a follow.
                if (user.getIsFollowAction() == 0) {
                    unfollowUser(context, user.getUser_id(), callBack);
                    continue;
                }
                followUser(context, user.getUser_id(), callBack);
            }
        } else {
            // With nothing pending, or without a connection, the feed is requested directly and
            // the pending follows stay for a later sync.
            requestMyFeedPage(userId, userId2, type, isLoadMore, finalPageIndex);
        }
    }

    /**
     * Pages a following list. userId -1 or the logged-in user's id selects the own list, which
     * also has a cached copy; any other id goes straight to that user's list on the server.
     */
    public void loadFollowingPage(boolean isLoadMore, long userId) {
        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }

        if (-1 == userId || (null != MyApplication.getUserInfo() && MyApplication.getUserInfo().getUser_id() == userId)) {
            // pageIndex is 1 together with load-more only when it was 0 before, i.e. the first
            // load-more of a fresh instance; then the cached list is shown before the network
            // answer.
            if (1 == pageIndex && isLoadMore) {
                loadLocalFollowing(isLoadMore, false);
            }

            if (1 == pageIndex) {
                loadMyFollowing(false);
            } else {
                loadMyFollowing(isLoadMore);
            }

        } else {
            loadFriendFollowing(isLoadMore, userId);
        }
    }

    /**
     * Same paging rules as loadFollowingPage, but for follower lists; the cached copy used here is
     * the rows with flag 2 or 3.
     */
    public void loadMyFollowerPage(boolean isLoadMore, long userId) {
        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }


        if (-1 == userId || (null != MyApplication.getUserInfo() && MyApplication.getUserInfo().getUser_id() == userId)) {
            if (1 == pageIndex && isLoadMore) {
                loadLocalFollowing(isLoadMore, true);
            }
            if (1 == pageIndex) {
                loadMyFollowers(false);
            } else {
                loadMyFollowers(isLoadMore);
            }

        } else {
            loadFriendFollowers(isLoadMore, userId);
        }
    }

    /**
     * Asks the server how many new feed items the logged-in user has and, when the number is
     * positive, sends a broadcast with it under the extra "num". Nothing happens without a ready
     * network or a logged-in user, and failures are ignored.
     */
    public static void fetchNewFeedNum(final Context context) {
        if (CommonUtil.isNetworkReadyForMessageService(context)) {
            // The auth header is refreshed before the request because this static path may run
            // without going through a screen.
            CommonUtil.refreshAuthHeader();
            Logger.debug("feedManager", "doGetNewFeedNumTask userInfo=" + MyApplication.getUserInfo());
            if (null != MyApplication.getUserInfo())
                new GetNewFeedNumTask(MyApplication.getUserInfo().getUser_id()).doJsonRequest(0, context, null, new ICallBack() {
                    @Override
                    public <T> void onSuccess(T data, String message) {
                        // The count arrives as a Double from the JSON layer and is truncated to
                        // int; zero and negative values send nothing.
                        int newNum = ((Double) data).intValue();
                        if (newNum > 0) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("net.tortara.unread.feed.num.action");
                            broadcastIntent.putExtra("num", newNum);
                            context.sendBroadcast(broadcastIntent);
                        }
                    }

                    @Override
                    public <T> void onDataError(T data, String message) {

                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
        }

    }

    /**
     * Loads another user's following list at the current pageIndex. The list reaches
     * blastListCallback only through loadFollowUserSports, so it is shown only when that second
     * request also succeeds.
     */
    private void loadFriendFollowing(final boolean isLoadMore, long userId) {
        if (NetUtil.isNetConnected(context)) {
            GetFriendFollowingListTask task = new GetFriendFollowingListTask(pageIndex, userId);
            task.doJsonArrRequest(0, context, FollowUser.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    List<FollowUser> _list = (List<FollowUser>) data;
                    Logger.debug("following", "list =" + _list);
                    List<FollowUser> unUploadList = queryPendingFollowUsers();
                    // Copies the flags of this device's pending follow actions onto matching
                    // server entries; with false, no pending rows are appended.
                    mergeFollowLists(_list, unUploadList, false);
                    //load sport info
                    loadFollowUserSports(_list, isLoadMore, false);
                    // Saved on a background thread while the sports request is still running, so
                    // the stored rows get the merged flags but not the run data of this response.
                    saveFollowUsers(_list);
                }

                @Override
                public <T> void onDataError(T data, String message) {
                    forwardDataError(FeedManager.this, message);
                }


                @Override
                public void onError(VolleyError error) {
                    forwardNetError(FeedManager.this, error);
                }
            });
        } else {
            blastListCallback.onNoNet(context.getString(R.string.no_net));
        }
    }

    /**
     * Loads another user's follower list; as in loadFriendFollowing, the list reaches the callback
     * only from the answer of loadFollowUserSports.
     */
    private void loadFriendFollowers(final boolean isLoadMore, long userId) {
        if (NetUtil.isNetConnected(context)) {
            GetFriendFollowerListTask task = new GetFriendFollowerListTask(pageIndex, userId);
            task.doJsonArrRequest(0, context, FollowUser.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    List<FollowUser> _list = (List<FollowUser>) data;
                    List<FollowUser> unUploadList = queryPendingFollowUsers();
                    // The sports request is started before the merge, but both touch the same
                    // objects and delivery happens later in the response, so the delivered list
                    // carries the merged flags.
                    loadFollowUserSports(_list, isLoadMore, true);
                    mergeFollowLists(_list, unUploadList, false);
                    saveFollowUsers(_list);

                }

                @Override
                public <T> void onDataError(T data, String message) {
                    forwardDataError(FeedManager.this, message);
                }

                @Override

                public void onError(VolleyError error) {
                    forwardNetError(FeedManager.this, error);
                }
            });
        } else {
            blastListCallback.onNoNet(context.getString(R.string.no_net));
        }
    }

    /**
     * Builds a local page of one user's posts: up to five uploaded, undeleted posts, either the
     * newest (cursor 0) or those with a blast id below the cursor, with all rows whose isUpload is
     * not 1 placed in front, newest first.
     */
    private void loadLocalUserFeeds(long blastId, boolean isLoadMore, long userId) {
        List<FeedDetailDB> feedDetailList = null;


        if (0 == blastId) {
            feedDetailList = DataSupport.where("is_delete=0 and reblast_is_delete=0 and isUpload=1 and " +
                                               "user_id=" + userId).order("create_time desc").limit(5).find
                    (FeedDetailDB.class, true);
            if (null != feedDetailList) {
                List<FeedDetailDB> unUploadedList = DataSupport.where("isUpload<>1").order("create_time desc").find
                        (FeedDetailDB.class, true);
                if (null != unUploadedList) {
                    // addAll at index 0 keeps the pending rows ahead of the uploaded ones,
                    // mirroring mergeFeedLists for server pages.
                    feedDetailList.addAll(0, unUploadedList);
                }
            }
        } else {
            feedDetailList = DataSupport.where("is_delete=0 and reblast_is_delete=0 and isUpload=1 and user_id=" +
                                               userId + " and blast_id <" + blastId).order("create_time desc")
                    .limit(5).find(FeedDetailDB
                            .class, true);
            if (null != feedDetailList) {
                List<FeedDetailDB> unUploadedList = DataSupport.where("isUpload<>1").order("create_time desc").find
                        (FeedDetailDB.class, true);
                if (null != unUploadedList) {
                    feedDetailList.addAll(0, unUploadedList);
                }
            }

        }

        deliverLocalFeeds(feedDetailList, isLoadMore);
    }

    /**
     * Reads five cached rows with value 1 for the post, skipping (pageIndex - 1) * 5 rows; for
     * pageIndex 3 that skips 10. The filter does not separate comments from praises. A blastId of
     * 0 or less returns null.
     */
    private List<BlastComments> loadLocalCommentPage(long blastId) {
        if (blastId > 0) {
            return DataSupport.where("blast_id =" + blastId + " and value=1").order("create_time desc").limit(5)
                    .offset((pageIndex - 1) * 5).find
                            (BlastComments.class);
        } else {
            return null;
        }

    }

    /**
     * Loads one post for the detail screen. With a connection the server copy is adjusted by this
     * device's pending praises and comments, cached and returned; without one the cached row is
     * returned, with the reposted original attached when that is cached too.
     */
    public static void loadFeedDetail(final Context context, final long blastId, final ICallBack callBack) {
        Logger.debug("detail", "查详情");
        if (NetUtil.isNetConnected(context)) {
            Logger.debug("detail", "查网络数据");
            GetFeedDetailInfoTask task = new GetFeedDetailInfoTask(blastId);
            task.doJsonRequest(0, context, FeedDetail.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    FeedDetail feedDetail = (FeedDetail) data;

                    feedDetail.setCreate_time(feedDetail.getCreate_time());
                    //读取本地的东西
                    int unUploadedPraises = getPendingPraisesCount(blastId);
                    int unUploadedUnPraises = getPendingCancelPraisesCount(blastId);
                    int unUploadedCommentsCount = getPendingCommentsCount(blastId);

                    Logger.debug("detail", "from cloud source priaseNum=" + feedDetail.getPraise_num() + " unUnpload Praise =" + unUploadedPraises + " unupload unpraise=" + unUploadedUnPraises);

                    //更新 点赞数和 评论数
                    if (unUploadedPraises > 0 && 0 == feedDetail.getIs_praised()) {
                        feedDetail.setPraise_num(feedDetail.getPraise_num() + unUploadedPraises);
                        feedDetail.setIs_praised(1);
                    }

                    // The mirror case: with 10 praises, praised, and one pending cancel this gives
                    // 9 and not praised; the count is clamped at 0 so it cannot go negative.
                    if (unUploadedUnPraises > 0 && 1 == feedDetail.getIs_praised()) {
                        int count = feedDetail.getPraise_num() - unUploadedUnPraises;
                        if (count < 0) count = 0;
                        Logger.debug("detail", "num=" + count);
                        feedDetail.setPraise_num(count);
                        feedDetail.setIs_praised(0);
                        Logger.debug("detail", "after num=" + feedDetail.getPraise_num());
                    }

                    // Pending comments are always added, since the server count cannot include
                    // them yet.
                    feedDetail.setComment_num(feedDetail.getComment_num() + unUploadedCommentsCount);


                    queryFollowUsersById(feedDetail.getUser().getUser_id());
                    saveFeedLocally(feedDetail);
                    if (null != callBack) callBack.onSuccess(feedDetail, message);
                }

                @Override
                public <T> void onDataError(T data, String message) {
                    if (null != callBack) callBack.onDataError(data, message);
                }


                @Override
                public void onError(VolleyError error) {
                    if (null != callBack) callBack.onError(error);
                }
            });
        } else {
            // Offline path: the cached row is looked up by server blast id, so posts that were
            // never uploaded (blast id -1) are not found here.
            List<FeedDetailDB> list = DataSupport.where("blast_id=" + blastId).find(FeedDetailDB.class, true);
            if (null != list && list.size() > 0) {
                Logger.debug("detail", "本地的数据：is delete=" + list.get(0).getIs_delete());
                if (list.get(0).getReblastId() > 0) {
                    List<FeedDetailDB> reblastDBlist = DataSupport.where("blast_id=" + list.get(0).getReblastId())
                            .find
                                    (FeedDetailDB.class, true);
                    if (!isEmptyList(reblastDBlist)) {
                        if (null != callBack)
                            callBack.onSuccess(toFeedDetail(list.get(0), reblastDBlist.get(0)), "success");
                    } else {
                        if (null != callBack)
                            callBack.onSuccess(toFeedDetail(list.get(0), null), "success");
                    }
                } else {
                    if (null != callBack)
                        callBack.onSuccess(toFeedDetail(list.get(0), null), "success");
                }
            }

            // With no cached row the caller gets onDataError carrying the no-network text.
            if (isEmptyList(list)) {
                if (null != callBack) callBack.onDataError(null, context.getString(R.string.no_net));
            }

        }
    }

    /**
     * Converts cached rows into feed items and delivers them to blastListCallback. Each repost row
     * costs one more query to find its original by reblast id; originals missing from the cache
     * leave that repost without its original.
     */
    private void deliverLocalFeeds(List<FeedDetailDB> localMyFeedList, boolean isLoadMore) {
        if (!isEmptyList(localMyFeedList)) {
            Map<Long, FeedDetailDB> map = new HashMap<>();

            for (FeedDetailDB detail : localMyFeedList) {
                Logger.debug("blast", "local id=" + detail.getId() + " blast id=" + detail.getBlast_id() + " create time=" + detail.getCreate_time() + " flag=" + detail.getFlag());
                if (detail.getReblastId() > 0) {
                    List<FeedDetailDB> list = DataSupport.where("blast_id=" + detail.getReblastId()).find(FeedDetailDB
                            .class, true);
                    if (!isEmptyList(list)) {
                        map.put(detail.getReblastId(), list.get(0));
                    }
                }
            }

            if (blastListCallback != null) {
                Logger.debug("myFeed", "本地返回");
                blastListCallback.onGetDataSuccess(isLoadMore, convertToFeedDetails(localMyFeedList, map));
            }
        } else {
            if (blastListCallback != null) {
                Logger.debug("myFeed", "本地返回  数据为NULL");
                // An empty or null local result is reported as a network failure with a generic
                // message.
                blastListCallback.onGetDataFailNetErr(context.getString(R.string.Something_goes_wrong));
            }
        }
    }

    /**
     * All rows still marked isUpload 0, comments and praises of every post; applyCommentToDetail
     * matches them to feed items by blast id.
     */
    private List<BlastComments> queryUnuploadedComments() {
        return DataSupport.where("isUpload = 0").find(BlastComments.class);
    }

    /**
     * Builds the where clause by concatenating the id; blastId is a long, so only digits reach the
     * query.
     */
    private List<BlastComments> queryUnuploadedCommentsForBlast(long blastId) {
        return DataSupport.where("isUpload = 0 and blast_id="+blastId).find(BlastComments.class);
    }

    /**
     * Requests the public moment feed after the given cursor. Returned posts are marked public,
     * overlaid with all pending comments, praises and follow actions, cached, and then delivered
     * to blastListCallback.
     */
    private void requestMomentFeeds(final long blastId, final boolean isLoadMore) {
        if (NetUtil.isNetConnected(context)) {
            GetMomentInfoTask task = new GetMomentInfoTask(blastId);
            task.doJsonArrRequest(0, context, FeedDetail.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    List<FeedDetail> _list = (List<FeedDetail>) data;
                    setFeedListPublic(_list, 1);
                    applyFollowStateToFeeds(fetchUnuploadedComments(FeedManager.this), queryPendingFollowUsers(), _list);
                    saveBlastInfoVia(FeedManager.this, _list);
                    if (blastListCallback != null) {
                        blastListCallback.onGetDataSuccess(isLoadMore, _list);
                    }
                }

                @Override
                public <T> void onDataError(T data, String message) {
                    if (blastListCallback != null) {
                        // Data errors from the server are reported through the network-failure
                        // method as well.
                        blastListCallback.onGetDataFailNetErr(message);
                    }
                }


                @Override
                public void onError(VolleyError error) {
                    if (blastListCallback != null) {
                        // Falls back to a generic string when the error or its message is null.
                        blastListCallback.onGetDataFailNetErr(error != null && error.getMessage() != null ? error
                                .getMessage() : context.getString(R.string.Something_goes_wrong));
                    }
                }
            });
        } else {
            if (blastListCallback != null) {
                blastListCallback.onNoNet(context.getString(R.string.no_net));
            }
        }
    }

    /**
     * Number of this post's comments saved locally but not yet accepted by the server.
     */
    public static int getPendingCommentsCount(long blastId) {
        return countUnuploadedComments(blastId);
    }

    /**
     * Number of this post's pending praise rows with value 0, i.e. praises withdrawn offline.
     */
    public static int getPendingCancelPraisesCount(long blastId) {
        return countUnuploadedCancelPraises(blastId);
    }

    /**
     * Number of this post's pending praise rows with value 1.
     */
    public static int getPendingPraisesCount(long blastId) {
        return countUnuploadedPraises(blastId);
    }

    /**
     * Requests the hot feed. The answer is one PopularFeedBean holding a sport list and a picture
     * list; both are saved through FeedDetail's own save (not converted to FeedDetailDB rows), and
     * the bean is passed on even when it is null.
     */
    private void requestHotFeeds(final long blastId, long type, int longitude,
                                 int latitude, final boolean isLoadMore) {
        if (NetUtil.isNetworkAvailable(context)) {
            GetHotTask task = new GetHotTask(blastId, type);
            task.doJsonRequest(0, context, PopularFeedBean.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    PopularFeedBean popularFeedBean = (PopularFeedBean) data;
                    if (popularFeedBean != null) {
                        List<FeedDetail> sportList = popularFeedBean.getSports_list();
                        List<FeedDetail> picList = popularFeedBean.getPic_list();
                        saveFeedDetailsVia(FeedManager.this, sportList);
                        saveFeedDetailsVia(FeedManager.this, picList);

                    }


                    if (popularCallback != null) {
                        popularCallback.onGetDataSuccess(isLoadMore, popularFeedBean);
                    }

                }

                @Override
                public <T> void onDataError(T data, String message) {
                    if (popularCallback != null) {
                        popularCallback.onGetDataFailNetErr(message);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (popularCallback != null) {
                        popularCallback.onGetDataFailNetErr(error != null && error.getMessage() != null ? error
                                .getMessage() : context.getString(R.string.Something_goes_wrong));
                    }
                }
            });
        } else {
            if (popularCallback != null) {
                popularCallback.onNoNet(context.getString(R.string.no_net));
            }
        }
    }

    /**
     * Requests posts carrying a hashtag after the given cursor; handling matches
     * requestMomentFeeds, including marking every item public before caching.
     */
    private void requestHashTagFeeds(long blastId, final boolean isLoadMore, String tag) {
        if (NetUtil.isNetConnected(context)) {
            GetHashTagFeedTask task = new GetHashTagFeedTask(tag, blastId);
            task.doJsonArrRequest(0, context, FeedDetail.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    List<FeedDetail> feedDetails = (List<FeedDetail>) data;
                    setFeedListPublic(feedDetails, 1);
                    applyFollowStateToFeeds(fetchUnuploadedComments(FeedManager.this), queryPendingFollowUsers(), feedDetails);
                    saveBlastInfoVia(FeedManager.this, feedDetails);
                    if (blastListCallback != null) {
                        blastListCallback.onGetDataSuccess(isLoadMore, feedDetails);
                    }
                }

                @Override
                public <T> void onDataError(T data, String message) {
                    if (blastListCallback != null) {
                        blastListCallback.onGetDataFailNetErr(message);
                    }
                }


                @Override
                public void onError(VolleyError error) {
                    if (blastListCallback != null) {
                        blastListCallback.onGetDataFailNetErr(error != null && error.getMessage() != null ? error
                                .getMessage() : context.getString(R.string.Something_goes_wrong));
                    }
                }
            });
        } else {
            if (blastListCallback != null) {
                blastListCallback.onNoNet(context.getString(R.string.no_net));
            }
        }
    }

    /**
     * Requests one page of a user's posts after the cursor. The server items are marked
     * non-public, overlaid with pending actions for that user, and cached; on page 1 of the
     * logged-in user's own profile, posts not yet uploaded are merged in front.
     */
    private void requestFriendDynamic(final long userId, final long blastId, int userId2, int type, final boolean
            isLoadMore) {
        if (NetUtil.isNetworkAvailable(context)) {
            BaseHttpTask task = new GetFriendDynamicInfoTask(userId, blastId, 0, 0);
            task.doJsonArrRequest(0, context, FeedDetail.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    List<FeedDetail> dynamicList = (List<FeedDetail>) data;
                    setFeedListPublic(dynamicList, 0);
                    // Only pending follow rows for this author are passed, since every item in
                    // this list has the same author.
                    applyFollowStateToFeeds(fetchUnuploadedComments(FeedManager.this), queryFollowUsersById(userId), dynamicList);
                    saveBlastInfoVia(FeedManager.this, dynamicList);

                    // Reads the shared pageIndex at answer time; other users' profiles never see
                    // this device's pending posts.
                    if (1 == pageIndex && null != MyApplication.getUserInfo() && userId == MyApplication.getUserInfo()
                            .getUser_id()) {

                        List<FeedDetail> unUploadList = getLocalUnuploadedFeeds(FeedManager.this);

                        List<FeedDetail> totalList = mergeFeedLists(dynamicList, unUploadList);

                        if (blastListCallback != null) {
                            blastListCallback.onGetDataSuccess(isLoadMore, totalList);
                        }
                    } else {
                        Logger.debug("myFeed", "服务端返回数据");
                        if (blastListCallback != null) {
                            blastListCallback.onGetDataSuccess(isLoadMore, dynamicList);
                        }
                    }
                }

                @Override
                public <T> void onDataError(T data, String message) {
                    // With a real cursor (a load-more), a failed request falls back to cached
                    // posts below that cursor; on the first page the error is reported instead.
                    if (blastId > 0) {
                        forwardLoadLocalUserFeeds(FeedManager.this, blastId, isLoadMore, userId);
                    } else {
                        forwardDataError(FeedManager.this, message);
                    }
                }


                @Override
                public void onError(VolleyError error) {
                    if (blastId > 0) {
                        forwardLoadLocalUserFeeds(FeedManager.this, blastId, isLoadMore, userId);
                    } else {
                        forwardNetError(FeedManager.this, error);
                    }
                }
            });
        } else {
            if (blastListCallback != null) {
                blastListCallback.onNoNet(context.getString(R.string.no_net));
            }
        }
    }

    /**
     * Requests a page of the user's own feed by page number. Items are marked non-public and
     * overlaid with pending comments and praises, but not with pending follow actions, then
     * cached; on page 1 the unuploaded local posts are merged in front.
     */
    private void requestMyFeedPage(final long userId, int userId2, int type, final boolean isLoadMore, final int
            finalPageIndex) {
        if (NetUtil.isNetConnected(context)) {

            GetMyFeedTask task = new GetMyFeedTask(userId, 0, 0, finalPageIndex);
            task.doJsonArrRequest(0, context, FeedDetail.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    List<FeedDetail> _list = (List<FeedDetail>) data;
                    setFeedListPublic(_list, 0);
                    applyCommentsToFeedList(fetchUnuploadedComments(FeedManager.this), _list);
                    saveBlastInfoVia(FeedManager.this, _list);

                    // Uses the pageIndex field at answer time rather than finalPageIndex; in the
                    // paths shown the two are equal when the request starts.
                    if (1 == pageIndex) {

                        List<FeedDetail> unUploadList = getLocalUnuploadedFeeds(FeedManager.this);
                        List<FeedDetail> totalList = mergeFeedLists(_list, unUploadList);

                        getBlastListCallback(FeedManager.this).onGetDataSuccess(isLoadMore, totalList);

                    } else {
                        getBlastListCallback(FeedManager.this).onGetDataSuccess(isLoadMore, _list);
                    }


                }

                @Override
                public <T> void onDataError(T data, String message) {
                    if (blastListCallback != null) {
                        blastListCallback.onGetDataFailNetErr(message);
                    }
                }


                @Override
                public void onError(VolleyError error) {
                    if (blastListCallback != null) {
                        blastListCallback.onGetDataFailNetErr(error != null && error.getMessage() != null ? error
                                .getMessage() : context.getString(R.string.Something_goes_wrong));
                    }
                }
            });
        } else {
            if (blastListCallback != null) {
                blastListCallback.onNoNet(context.getString(R.string.no_net));
            }
        }
    }

    /**
     * Static entry that runs requestMyFeedPage on the given manager; used by the anonymous
     * callback in syncFollowsThenLoad.
     */
    public static void requestMyFeedPageVia(FeedManager manager, long userId, int userId2, int type, boolean isLoadMore,
                                            int finalPageIndex) {
        manager.requestMyFeedPage(userId, userId2, type, isLoadMore, finalPageIndex);
    }

    /**
     * Applies each pending comment or praise row to each feed item; applyCommentToDetail ignores
     * pairs whose blast ids differ, so the cost is items times rows.
     */
    public static void applyCommentsToFeedList(List<BlastComments> localCommentList, List<FeedDetail> _list) {
        if (!isEmptyList(_list)) {

            for (FeedDetail detail : _list) {
                if (!isEmptyList(localCommentList)) {
                    for (BlastComments comment : localCommentList) {
                        applyCommentToDetail(comment, detail);
                    }

                }

            }

        }
    }

    /**
     * Untyped overload that forwards to applyCommentsToFeedList.
     */
    public static void applyCommentsToFeeds(List localCommentList, List feedList) {
        applyCommentsToFeedList(localCommentList, feedList);
    }

    public static void applyFollowStateToFeeds(List<BlastComments> localCommentList, List<FollowUser> followUserList,
                                               List<FeedDetail> _list) {
        applyLocalStateToFeeds(localCommentList, followUserList, _list);
    }

    /**
     * Combines two overlays on each feed item: pending comments and praises adjust counts, and a
     * pending follow action for the item's author moves its follow flag. Each item needs a
     * non-null user when follow rows are given.
     */
    public static void applyLocalStateToFeeds(List<BlastComments> localCommentList, List<FollowUser> followUserList,
                                              List<FeedDetail> _list) {
        if (!isEmptyList(_list)) {
            for (FeedDetail detail : _list) {
                if (!isEmptyList(localCommentList)) {
                    for (BlastComments comments : localCommentList) {
                        applyCommentToDetail(comments, detail);
                    }
                }
                if (!isEmptyList(followUserList)) {
                    for (FollowUser user : followUserList) {
                        if (detail.getUser().getUser_id() == user.getUser_id()) {
                            // A pending follow moves the flag with toFollowingState (0 to 1, 2 to
                            // 3); any other action moves it with toUnfollowState (1 to 0, 3 to 2).
                            // Flags already in the target state are left as they are.
                            if (user.getIsFollowAction() == 1) {
                                detail.setFollow_flag(toFollowingState(detail.getFollow_flag()));
                                continue;
                            }
                            detail.setFollow_flag(toUnfollowState(detail.getFollow_flag()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies one pending row to one feed item if their blast ids match. A praise only changes the
     * item when its is_praised state differs from the row's value, so applying the same pending
     * praise to an already updated item changes nothing; for example 4 praises and not praised
     * become 5 and praised.
     */
    public static void applyCommentToDetail(BlastComments comments, FeedDetail detail) {
        if (null != comments && null != detail && detail.getBlast_id() == comments.getBlast_id()) {
            //点赞数据解析
            if (1 == comments.getComment_or_praise()) { //是否是点赞
                if (1 == comments.getValue()) {
                    if (0 == detail.getIs_praised()) {
                        detail.setIs_praised(1);
                        detail.setPraise_num(detail.getPraise_num() + 1);
                    }
                } else {
                    if (1 == detail.getIs_praised()) {
                        detail.setIs_praised(0);
                        detail.setPraise_num(detail.getPraise_num() - 1);
                    }
                }
            } else {  //评论操作
                // Every pending comment row adds one, with no duplicate check.
                detail.setComment_num(detail.getComment_num() + 1);
            }


        }
    }

    /**
     * Overlays pending follow actions on a server page of follow users: a server entry with a
     * pending row for the same user takes that row's flag. Nothing happens unless both lists are
     * non-empty, so an empty server page gets no pending rows appended.
     */
    private void mergeFollowLists(List<FollowUser> _list, List<FollowUser> unUploadList, boolean isMyFollower) {
        if (!isEmptyList(_list) && !isEmptyList(unUploadList)) {

            List<FollowUser> removedList = new ArrayList<FollowUser>();

            for (FollowUser user : _list) {
                for (FollowUser local : unUploadList) {
                    if (user.getUser_id() == local.getUser_id()) {
                        // Rows whose action is -1 have nothing pending and are skipped.
                        if (-1 != local.getIsFollowAction()) {
                            user.setFlag(local.getFlag());
                            removedList.add(local);
                        }

                    }
                }
            }

            Logger.debug("follow", "following cloud=" + _list.size() + " local size=" + unUploadList.size());

            // Only the first page of my own following list gets my pending follows appended.
            if (isMyFollower && pageIndex == 1) {
                // Drops pending rows already matched above, so only users missing from the server
                // page are appended; this also removes them from the caller's list.
                unUploadList.removeAll(removedList);
                for (FollowUser local : unUploadList) {
                    if (local.getIsFollowAction() == 1) {
                        _list.add(local);
                    }
                }
            }
        }


    }

    /**
     * Saves the objects as FeedDetail records through LitePal, which is a different table from the
     * FeedDetailDB rows used by the other cache methods.
     */
    private void saveFeedDetails(List<FeedDetail> localMyFeedList) {
        if (!isEmptyList(localMyFeedList)) {

            for (FeedDetail detail : localMyFeedList) {
                detail.save();
            }

        }
    }

    /**
     * Static entry that lets callbacks save items into the FeedDetail table through the given
     * manager.
     */
    public static void saveFeedDetailsVia(FeedManager manager, List list) {
        manager.saveFeedDetails(list);
    }

    /**
     * Caches a server page: each post is inserted as a new FeedDetailDB row or, if its blast id is
     * already stored, has its changing columns updated. A repost's original is stored too, so
     * deliverLocalFeeds and loadFeedDetail can rebuild reposts offline.
     */
    private void saveBlastInfo(List<FeedDetail> feedDetails) {
        if (!isEmptyList(feedDetails)) {
            int honorIndex = 0;
            for (FeedDetail detail : feedDetails) {

                // Only the first item of each list is checked for the user's honors, so honors are
                // refreshed at most once per page.
                if (0 == honorIndex) {
                    //save honor
                    saveOwnHonors(detail);
                    honorIndex++;
                }

                List<FeedDetailDB> list = DataSupport.where("blast_id=" + detail.getBlast_id()).find(FeedDetailDB
                        .class, true);
                if (!isEmptyList(list)) {
                    saveFeedDetailInfo(detail);
                } else {
                    // New posts are converted by toFeedDetailDb, which marks them uploaded because
                    // a server post has a positive blast id.
                    toFeedDetailDb(detail).save();
                }

                if (null != detail.getReblast()) {
                    List<FeedDetailDB> reblast_list = DataSupport.where("blast_id=" + detail.getReblast().getBlast_id
                            ()).find(FeedDetailDB.class, true);
                    if (!isEmptyList(reblast_list)) {
                        Logger.debug("reblast", "saveBlastInfo blastId =" + detail.getBlast_id() + " reblastId=" + detail
                                .getReblast().getBlast_id() + " isDelete=" + detail.getReblast().getIs_delete());
                        saveFeedDetailInfo(detail.getReblast());
                    } else {
                        toFeedDetailDb(detail.getReblast()).save();
                    }
                }
            }
        }
    }

    /**
     * Static entry used by response callbacks to cache a list through the given manager.
     */
    public static void saveBlastInfoVia(FeedManager manager, List list) {
        manager.saveBlastInfo(list);
    }

    /**
     * When the post's author is the logged-in user and carries honors, those honors replace the
     * in-memory user honors, the home info user honors and every stored HonorBean row. An empty
     * honor list changes nothing.
     */
    private void saveOwnHonors(FeedDetail detail) {
        if (null != detail && null != detail.getUser()) {
            BlastUserInfo blastUserInfo = detail.getUser();
            if (null != MyApplication.getUserInfo() && MyApplication.getUserInfo().getUser_id() == blastUserInfo
                    .getUser_id()) {
                if (null != blastUserInfo.getHonors() && blastUserInfo.getHonors().size() > 0) {
                    Logger.info("FeedManager", "saveHonor4MySelf>>>size:" + blastUserInfo.getHonors().size());
                    MyApplication.getUserInfo().setHonors(blastUserInfo.getHonors());
                    if (null != MyApplication.getMyHomeInfo() && null != MyApplication.getMyHomeInfo().getUser()) {
                        MyHomeInfoBean _bean = MyApplication.getMyHomeInfo();
                        PeopleIdBean user = _bean.getUser();
                        user.setHonors(blastUserInfo.getHonors());
                        _bean.setUser(user);

                        MyApplication.setMyHomeInfo(_bean);
                        Logger.info("FeedManager", "saveHonor4MySelf>>>22222");
                    }
                    // Deleting all rows before saving keeps honors that are no longer listed from
                    // lingering.
                    DataSupport.deleteAll(HonorBean.class);
                    DataSupport.saveAll(blastUserInfo.getHonors());
                }
            }
        }
    }

    /**
     * Runs the database update on a new plain thread so a caller on the main thread is not
     * blocked; there is no completion callback.
     */
    public static void saveLocalVideoPathAsync(final long blastId, final String videoPath) {
        new Thread() {
            @Override
            public void run() {
                updateLocalVideoPath(blastId, videoPath);
            }
        }.start();
    }

    /**
     * Writes the local video path onto every cached row with this blast id, but only when at least
     * one such row exists.
     */
    public static void updateLocalVideoPath(long blastId, String videoPath) {
        List<FeedDetailDB> list = DataSupport.where("blast_id=" + blastId).find(FeedDetailDB.class);
        Logger.debug("detail", "更新数据库中的信息:list=" + list);
        if (!isEmptyList(list)) {
            ContentValues values = new ContentValues();
            values.put("local_video_path", videoPath);
            DataSupport.updateAll(FeedDetailDB.class, values, "blast_id=" + blastId);
        }
        Logger.debug("detail", "VideoLocalPath完成更新");
    }

    /**
     * Deletes by the local row id, unlike deleteLocalFeedByBlast, which deletes by server blast
     * id.
     */
    public static void deleteLocalFeed(final int id) {
        DataSupport.delete(FeedDetailDB.class, id);
    }

    /**
     * Hands the list to a background thread; callers cannot tell when it has been stored.
     */
    public static void saveFollowUsers(final List list) {
        saveFollowUsersAsync(list);
    }


    /**
     * Blank or whitespace-only content saves and sends nothing. Otherwise the comment row is saved
     * first, which gives it the local id that the upload callbacks use to confirm or reset it, and
     * the cached comment count is raised. The return value is only whether the device is
     * connected, not whether the upload succeeded.
     */
    public boolean postComment(Context context, BlastComments comments, ICallBack callBack) {
        if (isNotBlank(comments.getContent())) {
            comments.save();
            incrementCommentNum(comments.getBlast_id());
            Logger.info("FeedManager>>>postReply:", "commentID>>>" + comments.getId());
            uploadComment(comments, context, callBack);
        }
        return NetUtil.isNetConnected(context);
    }

    /**
     * Reads the count from the first cached row and writes count plus one to every row with that
     * blast id; nothing happens when the post is not cached.
     */
    public static void incrementCommentNum(long blastId) {
        List<FeedDetailDB> list = DataSupport.where("blast_id=" + blastId).find(FeedDetailDB.class);
        if (!isEmptyList(list)) {
            ContentValues values = new ContentValues();
            values.put("comment_num", list.get(0).getComment_num() + 1);
            DataSupport.updateAll(FeedDetailDB.class, values, "blast_id=" + blastId);
        }
    }

    /**
     * Reposts a post optimistically. A local row for the repost is saved with the current user's
     * profile and isUpload 0, the original is cached if needed, an add broadcast lets the list
     * show it at once, and then shareFeed uploads it.
     */
    public static void reblastFeed(final Context context, final ICallBack callBack, FeedDetail data) {
        final FeedDetailDB feedDetailDB = new FeedDetailDB();
        if (null != MyApplication.getUserInfo()) {
            feedDetailDB.setUser_id(MyApplication.getUserInfo().getUser_id());
            feedDetailDB.setNick(MyApplication.getUserInfo().getNick());
            feedDetailDB.setAvata(MyApplication.getUserInfo().getAvatar());
            feedDetailDB.setGender(MyApplication.getUserInfo().getGender());
            feedDetailDB.setGrade(null != MyApplication.getMyHomeInfo() ? MyApplication.getMyHomeInfo().getNew_grade
                    () : 0);
            feedDetailDB.setBio(MyApplication.getUserInfo().getBio());
            feedDetailDB.setBack_ground(MyApplication.getUserInfo().getBack_ground());
        }


        // FeedDetailDB create times are kept in seconds, unlike comment rows, which keep
        // milliseconds.
        feedDetailDB.setCreate_time(System.currentTimeMillis() / 1000);

        // A repost of a repost points at the innermost original, so the stored reblast id is
        // always a post that is not itself a repost, as far as the given data shows.
        if (null == data.getReblast()) {
            feedDetailDB.setReblastId(data.getBlast_id());
        } else {
            feedDetailDB.setReblastId(data.getReblast().getBlast_id());
        }
        Logger.debug("reblast", "id=" + feedDetailDB.getReblastId());

        feedDetailDB.setIsUpload(0);

        // Saving assigns the local id that is put into the broadcasts and later given to shareFeed
        // to receive the server blast id.
        feedDetailDB.save();

        Logger.debug("upload", "local id=" + feedDetailDB.getId());

        if (null == data.getReblast()) {
            Logger.debug("reblast", "本地数据 id=" + feedDetailDB.getId());
            List<FeedDetailDB> list = DataSupport.where("blast_id=" + data.getBlast_id()).find(FeedDetailDB.class,
                    true);
            if (isEmptyList(list)) {
                toFeedDetailDb(data).save();
            }


        } else {
            Logger.debug("reblast", "本地数据 id=" + feedDetailDB.getId());
            List<FeedDetailDB> list = DataSupport.where("blast_id=" + data.getReblast().getBlast_id()).find
                    (FeedDetailDB.class, true);
            if (isEmptyList(list)) {
                toFeedDetailDb(data.getReblast()).save();
            }

        }


        final FeedDetail detail = new FeedDetail();
        detail.setId(feedDetailDB.getId());
        detail.setShow_type(feedDetailDB.getShow_type());
        Logger.debug("upload", "feedDetail local id=" + detail.getId());

        BlastUserInfo info = new BlastUserInfo();
        if (null != MyApplication.getUserInfo()) {
            info.setUser_id(MyApplication.getUserInfo().getUser_id());
            info.setNick(MyApplication.getUserInfo().getNick());
            info.setAvatar(MyApplication.getUserInfo().getAvatar());
            info.setGrade(null != MyApplication.getMyHomeInfo() ? MyApplication.getMyHomeInfo().getNew_grade() : 0);
            info.setGender(MyApplication.getUserInfo().getGender());
            info.setBio(MyApplication.getUserInfo().getBio());
            info.setBack_ground(MyApplication.getUserInfo().getBack_ground());
        }
        detail.setUser(info);
        detail.setCreate_time(feedDetailDB.getCreate_time());


        if (null == data.getReblast()) {
            detail.setReblast(data);
        } else {
            detail.setReblast(data.getReblast());
        }


        // The broadcast carries the display item before the network call, so the list updates even
        // when the upload later fails.
        Intent intent = new Intent();
        intent.setAction("net.blast.app.reblast.add.action");
        intent.putExtra("bean", detail);
        context.sendBroadcast(intent);


        // The share request uses the tapped post's own blast id, while the stored row points at
        // the innermost original.
        shareFeed(context, data.getBlast_id(), feedDetailDB.getId(), new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String message) {
                FeedDetail detail = (FeedDetail) data;
                final Intent intent = new Intent();
                intent.setAction("net.blast.app.reblast.success.action");
                // The success broadcast pairs the local id with the new server blast id so
                // receivers can match the item shown earlier.
                intent.putExtra("id", feedDetailDB.getId());
                intent.putExtra("blastId", detail.getBlast_id());
                context.sendBroadcast(intent);

                if (null != callBack) {
                    callBack.onSuccess(data, message);
                }

            }

            @Override
            public <T> void onDataError(T data, String message) {
                if (null != callBack) {
                    callBack.onDataError(data, message);
                }
            }


            @Override
            public void onError(VolleyError error) {
                if (null != callBack) {
                    callBack.onError(error);
                }
            }
        }, null);
    }

    /**
     * Sends a repost and, on success, replaces the local row's -1 blast id with the server id and
     * marks it uploaded. Failures broadcast a repost-failed event; without a connection only the
     * callback hears about it and the local row stays at isUpload 0.
     */
    public static void shareFeed(final Context context, final long blastId, final int id, final ICallBack callBack,
                                 UploadProgressCallback progressCallback) {
        Logger.debug("reblast", "本地数据id=" + id);
        if (NetUtil.isNetworkAvailable(context)) {
            if (null != progressCallback) {
                // Reports 60 because a repost has no pictures to upload, the step that covers 20
                // to 60 in the post methods.
                progressCallback.onProgress(60);
            }
            BaseHttpTask task = new PostFeedShareTask(blastId);
            task.doJsonRequest(context, FeedDetail.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    FeedDetail detail = (FeedDetail) data;
                    Logger.debug("reblast", "本地id=" + id + " 上传的id=" + detail.getBlast_id());
                    detail.setId(id);
                    applyFeedBlastId(id, detail.getBlast_id());
                    if (null != callBack) {
                        callBack.onSuccess(data, message);
                    }
                }

                @Override
                public <T> void onDataError(T data, String message) {
                    FeedDetail detail = new FeedDetail();
                    detail.setId(id);
                    CommonUtil.sendRepostFailBroadcast(context, detail);
                    if (null != callBack) {
                        callBack.onDataError(data, message);
                    }
                    // The error data is cast to Double; for code 301 the local repost and every
                    // cached row of the post are deleted, a toast is shown and a list-refresh
                    // broadcast is sent.
                    if (301 == ((Double) data).intValue()) {
                        Logger.debug("reblast", "转发已删除的blast");
                        DataSupport.delete(FeedDetailDB.class, id);
                        DataSupport.deleteAll(FeedDetailDB.class, "blast_id=" + blastId);
                        ToastUtils.showResourceToast(context, R.string.operate_deleted_blast_error);
                        Intent intent = new Intent();
                        intent.setAction("net.blast.app.need.refresh.blast.list.action");
                        context.sendBroadcast(intent);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (null != callBack) {
                        callBack.onError(error);
                    }
                    FeedDetail detail = new FeedDetail();
                    detail.setId(id);
                    CommonUtil.sendRepostFailBroadcast(context, detail);
                }
            });
        } else {
            if (null != callBack) {
                callBack.onDataError(null, context.getString(R.string.no_net));
            }
        }
    }


    /**
     * Removes every cached row for a server blast id, including duplicate rows if any exist.
     */
    public static void deleteLocalFeedByBlast(long blastId) {
        DataSupport.deleteAll(FeedDetailDB.class, "blast_id = " + blastId);
    }

    /**
     * Deletes a post on the server. is_delete is set to 1 before the request, so local queries
     * filtering on is_delete=0 hide it at once; success removes the rows, and on failure the flag
     * stays 1. Offline, the callback gets onError(null) and nothing changes locally.
     */
    public static void deleteFeed(final Context context, final long blastId, final ICallBack callBack) {
        if (NetUtil.isNetworkAvailable(context)) {
            updateDeleteFlag(blastId, 1);
            DeleteFeedTask task = new DeleteFeedTask(blastId);
            task.doJsonRequest(3, context, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    deleteLocalFeedByBlast(blastId);
                    if (null != callBack) {
                        callBack.onSuccess(data, message);
                    }
                }

                @Override
                public <T> void onDataError(T data, String message) {
                    if (null != callBack) {
                        callBack.onDataError(data, message);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (null != callBack) {
                        callBack.onError(error);
                    }
                }
            });
        } else {
            if (null != callBack) {
                callBack.onError(null);
            }
        }
    }

    /**
     * Shows a two-button, non-cancellable confirmation and logs out when it is confirmed. The
     * context is cast to BaseCompatActivity to show a progress dialog, so it must be one.
     */
    public static void showLogoutDialog(final Context context, final ICallBack callback, DialogInterface
            .OnClickListener
            onDissmissListener) {
        DialogUtil.createTwoButtonAlert(context, null, context.getString(R.string.blast_log_out_content),
                context.getString(R.string.dialog_cancel),
                context.getString(R.string.blast_log_out_action),
                onDissmissListener, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (NetUtil.isNetworkAvailable(context)) {
                            ((BaseCompatActivity) context).showProgreessDialog(null, false);
                            LogoutTask task = new LogoutTask();
                            task.doJsonRequest(context, null, new ICallBack() {
                                @Override
                                public <T> void onSuccess(T data, String message) {
                                    Logger.debug("logout", "注销facebook账号");
                                    UserInfo info = MyApplication.getUserInfo();
                                    if (null != info) {
                                        // Providers are signed out on success only; a failed
                                        // logout leaves them signed in.
                                        if ("google".equals(info.getSource())) {
                                            BlastLoginManager.logOutGoogle();
                                        }
                                    }
                                    BlastLoginManager.logOutFacebook();

                                    // Clears the cached recommendation task after the provider
                                    // sign-out and before the caller hears of success.
                                    SpcNetManager.getInstance().clearRecommendTaskBean();

                                    if (null != callback)
                                        callback.onSuccess(data, message);
                                }

                                @Override
                                public <T> void onDataError(T data, String message) {
                                    if (null != callback)
                                        callback.onDataError(data, message);
                                }


                                @Override
                                public void onError(VolleyError error) {
                                    if (null != callback)
                                        callback.onError(error);
                                }
                            });
                        } else {
                            if (null != callback) {
                                callback.onDataError(null, context.getString(R.string.no_net));
                            }
                        }
                    }
                }
        ).setCancelable(false);
    }

    /**
     * Sends one stored comment. On success the cached comment count takes the server's number and
     * the local row is removed; on failure or without a connection the row is set to isUpload 0,
     * which makes uploadPendingComments pick it up again.
     */
    private void uploadComment(final BlastComments comment, Context context, final ICallBack callBack) {
        if (NetUtil.isNetConnected(context)) {
            Logger.info("FeedManager>>>uploadComment:", "NetEnable=true");
            PostNewCommentTask task = new PostNewCommentTask(comment.getBlast_id(), comment.getTo_user_id(), comment
                    .getContent());
            task.doJsonRequest(context, BlastComments.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    BlastComments blastComments = (BlastComments) data;
                    // Uses the count returned by the server rather than adding one, so local and
                    // server counts converge.
                    applyCommentCount(comment.getBlast_id(), blastComments.getComment_num());
                    onCommentUploaded(blastComments, comment.getId());
                    if (null != callBack) {
                        callBack.onSuccess(data, message);
                    }


                }

                @Override
                public <T> void onDataError(T data, String message) {
                    if (null != callBack) {
                        callBack.onDataError(data, message);
                    }
                    if (null != comment) {
                        // Resets the row to pending first; the code checks below may then delete
                        // it.
                        retryCommentUpload(comment.getId());
                    }
                    // The error data is cast to Double, so it must be a numeric status; for 305
                    // only the comment row is deleted.
                    Double code = (Double) data;
                    if (305 == code.intValue()) {
                        DataSupport.delete(BlastComments.class, comment.getId());
                    }
                    // For 301 the comment row (or, when it has no local id, every comment row of
                    // the post) and every cached row of the post are deleted.
                    if (code.intValue() == 301) {
                        ContentValues values = new ContentValues();
                        values.put("isUpload", 1);
                        if (comment.getId() > 0) {
                            DataSupport.delete(BlastComments.class, comment.getId());
                        } else
                            DataSupport.deleteAll(BlastComments.class, "blast_id=" + comment.getBlast_id());

                        List<FeedDetailDB> feedlist = DataSupport.where("blast_id=" + comment.getBlast_id()).find
                                (FeedDetailDB.class);
                        if (!isEmptyList(feedlist)) {
                            feedlist.get(0).setComment_num(feedlist.get(0).getComment_num() - 1);
                        }
                        DataSupport.deleteAll(FeedDetailDB.class, "blast_id=" + comment.getBlast_id());

                    }

                }

                @Override
                public void onError(VolleyError error) {
                    if (null != callBack) {
                        callBack.onError(error);
                    }
                    if (null != comment) {
                        retryCommentUpload(comment.getId());
                    }
                }
            });
        } else {
            Logger.info("FeedManager>>>uploadComment:", "NetEnable=false");
            if (null != comment) {
                Logger.info("FeedManager>>>uploadComment:  inside", "NetEnable=false");
                markCommentUnuploaded(comment.getId());
            }
        }
    }

    /**
     * True only for non-null text with at least one non-whitespace character; for "  " trim leaves
     * length 0 and it returns false.
     */
    public static boolean isNotBlank(String text) {
        return text != null && text.trim().length() > 0;
    }


    /**
     * Builds an unsaved comment row from the logged-in user's profile. Value 1 lets
     * loadLocalCommentPage's value=1 filter include it, and isUpload -1 keeps it out of the
     * pending queries until a failed or offline upload sets it to 0.
     */
    public static BlastComments buildComment(String comment, FeedDetail detail, long toUserId, String nick) {
        Logger.debug("comment", "to user id=" + toUserId);
        BlastComments blastComments = new BlastComments();
        if (null != MyApplication.getUserInfo()) {
            // Cast to int because the comment row stores the user id as int.
            blastComments.setUser_id((int) MyApplication.getUserInfo().getUser_id());
            blastComments.setNick(MyApplication.getUserInfo().getNick());
            blastComments.setAvatar(MyApplication.getUserInfo().getAvatar());
        }
        blastComments.setTo_user_id(toUserId);

        blastComments.setTo_user_nick(nick);

        blastComments.setBlast_id(detail.getBlast_id());
        blastComments.setContent(comment);
        blastComments.setComment_or_praise(0); //Comment Type
        blastComments.setValue(1);
        blastComments.setIsUpload(-1);
        // Milliseconds rounded down to whole seconds, matching server times after
        // requestCommentList scales them; for example 12345678 becomes 12345000.
        blastComments.setCreate_time(System.currentTimeMillis() / 1000 * 1000);

        Logger.debug("comment", "create time=" + blastComments.getCreate_time());

        return blastComments;
    }

    /**
     * Sets the upload marker of one row by local id. The code uses 0 for pending, 2 while upload
     * methods are working and 1 once updateFeedBlastId stores the server id.
     */
    public static void updateUploadState(int id, int isUpload) {
        Logger.debug("post", "更新上传状态：" + isUpload);
        ContentValues values = new ContentValues();
        values.put("isUpload", isUpload);
        DataSupport.update(FeedDetailDB.class, values, id);
    }

    /**
     * Alias that forwards to updateUploadState.
     */
    public static void applyUploadState(int id, int isUpload) {
        updateUploadState(id, isUpload);
    }

    /**
     * Writes the delete flag on every cached row with this blast id; queries that filter
     * is_delete=0 then skip them.
     */
    public static void updateDeleteFlag(long blastId, int isDelete) {
        ContentValues values = new ContentValues();
        values.put("is_delete", isDelete);
        DataSupport.updateAll(FeedDetailDB.class, values, "blast_id=" + blastId);

    }

    /**
     * Replaces the local -1 blast id with the server id and marks the row uploaded in one update,
     * so the row cannot end up uploaded but without a server id.
     */
    public static void updateFeedBlastId(int id, long blastId) {
        ContentValues values = new ContentValues();
        values.put("blast_id", blastId);
        values.put("isUpload", 1);
        DataSupport.update(FeedDetailDB.class, values, id);
    }

    /**
     * Alias that forwards to updateFeedBlastId.
     */
    public static void applyFeedBlastId(int id, long blastId) {
        updateFeedBlastId(id, blastId);
    }

    /**
     * Copies the four picture columns of the given row into its stored row, found by local id.
     */
    public static void updateFeedPics(FeedDetailDB feedDetailDB) {
        ContentValues values = new ContentValues();
        values.put("pics", feedDetailDB.getPics());
        values.put("pic_small", feedDetailDB.getPic_small());
        values.put("pic_jpeg", feedDetailDB.getPic_jpeg());
        values.put("pic_jpeg_small", feedDetailDB.getPic_jpeg_small());
        DataSupport.update(FeedDetailDB.class, values, feedDetailDB.getId());
    }

    /**
     * Alias that forwards to updateFeedPics.
     */
    public static void applyFeedPics(FeedDetailDB feedDetailDB) {
        updateFeedPics(feedDetailDB);
    }

    /**
     * Adjusts the cached praise count by one from the first matching row: isPraised 1 adds one,
     * any other value subtracts one; for example 7 with isPraised 0 becomes 6. The new state is
     * written to every row with this blast id.
     */
    public static void updatePraiseNum(long blastId, int isPraised) {
        List<FeedDetailDB> list = DataSupport.where("blast_id=" + blastId).find(FeedDetailDB.class);
        Logger.debug("detail", "更新数据库中的信息:list=" + list);
        if (!isEmptyList(list)) {
            ContentValues values = new ContentValues();
            int count = list.get(0).getPraise_num();
            count = 1 == isPraised ? ++count : --count;
            values.put("praise_num", count);
            values.put("is_praised", isPraised);
            DataSupport.updateAll(FeedDetailDB.class, values, "blast_id=" + blastId);
        }


        Logger.debug("detail", "完成更新数据库");
    }

    /**
     * Records a praise or cancel as pending (isUpload 0) and moves the cached count at once;
     * sending happens later through praisePending.
     */
    public static void praiseFeedLocally(Context context, long blastId, int value) {
        upsertLocalPraise(blastId, value, 0);
        updatePraiseNum(blastId, value);
    }

    /**
     * Counts pending comment rows (comment_or_praise 0) of the post; an empty result gives 0.
     */
    public static int countUnuploadedComments(long blastId) {
        int placeHolder = 0;
        List<BlastComments> feedDBList = DataSupport.where(" comment_or_praise =0 and isUpload=0 and blast_id=" +
                        blastId)
                .find(BlastComments.class);
        if (null != feedDBList && feedDBList.size() > 0) {
            placeHolder = feedDBList.size();
        }
        return placeHolder;
    }


    /**
     * Counts pending praise rows with value 0 for the post.
     */
    public static int countUnuploadedCancelPraises(long blastId) {
        int placeHolder = 0;
        List<BlastComments> feedDBList = DataSupport.where(" comment_or_praise =1 and isUpload=0 and value = 0 and " +
                                                           "blast_id=" + blastId)
                .find(BlastComments.class);
        if (null != feedDBList && feedDBList.size() > 0) {
            placeHolder = feedDBList.size();
        }
        return placeHolder;
    }

    /**
     * Counts pending praise rows with value 1 for the post.
     */
    public static int countUnuploadedPraises(long blastId) {
        int placeHolder = 0;
        List<BlastComments> feedDBList = DataSupport.where(" comment_or_praise =1 and isUpload=0 and value = 1 and " +
                                                           "blast_id=" + blastId)
                .find(BlastComments.class);
        if (null != feedDBList && feedDBList.size() > 0) {
            placeHolder = feedDBList.size();
        }
        return placeHolder;
    }

    /**
     * Counts cached, undeleted posts of a user whose original is not marked -1 deleted; uploaded
     * and pending rows are both counted.
     */
    public static int countUserFeeds(int userId) {
        int count = DataSupport.where("is_delete=0 and reblast_is_delete=0 and user_id=" + userId).count(FeedDetailDB.class);
        Logger.debug("getFeedByUserId>>>count=", "" + count);
        return count;
    }


    /**
     * Returns every cached post whose isUpload is not 1, which includes pending (0) and uploading
     * (2) rows, newest first, with the reposted original attached where it is cached. An empty
     * result gives null from convertToFeedDetails.
     */
    private List<FeedDetail> loadUnuploadedFeeds() {
        List<FeedDetailDB> _upUPloadData = DataSupport.where("isUpload<>1").order("create_time desc").find
                (FeedDetailDB.class, true);
        Logger.debug("blast", "_upUPloadData size=" + _upUPloadData + " time=");
        Map<Long, FeedDetailDB> upUploadMap = new HashMap<>();
        for (FeedDetailDB detailDB : _upUPloadData) {
            Logger.debug("blast", "未上传的数据：" + detailDB.getId() + " isDelete=" + detailDB.getIs_delete() + " id=" +
                              detailDB.getId() + "  blastId=" + detailDB.getBlast_id());
            if (detailDB.getReblastId() > 0) {
                List<FeedDetailDB> unUploadList = DataSupport.where("blast_id=" + detailDB.getReblastId()).find
                        (FeedDetailDB.class, true);
                if (!isEmptyList(unUploadList)) {
                    upUploadMap.put(detailDB.getReblastId(), unUploadList.get(0));
                }
            }
        }
        return convertToFeedDetails(_upUPloadData, upUploadMap);
    }


    /**
     * Static accessor used by the follow-sync callback to read the answer counter.
     */
    public static int getPendingCount(FeedManager feedManager) {
        return feedManager.pendingCount;
    }

    /**
     * Post-increment: the returned value is the count before this call, while the field is left
     * one higher.
     */
    public static int incrementPendingCount(FeedManager feedManager) {
        return feedManager.pendingCount++;
    }

    /**
     * Sets the counter and returns the value that was set.
     */
    public static int setPendingCount(FeedManager feedManager, int count) {
        feedManager.pendingCount = count;
        return count;
    }

    /**
     * Sets isPublic on each item; items written by the logged-in user get follow flag 1. Each item
     * needs a non-null user when someone is logged in.
     */
    public static void setFeedListPublic(List<FeedDetail> feedDetails, int isPublic) {
        if (!isEmptyList(feedDetails)) {
            for (FeedDetail detail : feedDetails) {
                detail.setCreate_time(detail.getCreate_time());
                detail.setIsPublic(isPublic);
                if (null != MyApplication.getUserInfo() && MyApplication.getUserInfo().getUser_id() == detail.getUser()
                        .getUser_id
                                ()) {
                    //自己的
                    detail.setFollow_flag(1);
                }

                if (null != detail.getReblast()) {
                    detail.getReblast().setCreate_time(detail.getReblast().getCreate_time());
                }
            }
        }
    }

    /**
     * Untyped overload that forwards to setFeedListPublic.
     */
    public static void setPublicFlag(List list, int isPublic) {
        setFeedListPublic(list, isPublic);
    }


    /**
     * Starts an upload for each sports diary row still marked isUpload 0; SportManager handles
     * each one and its result.
     */
    public static void uploadUnsyncedSports(final Context context) {
        List<SportsDairy> unUplodeData = DataSupport.where("isUpload=0").find(SportsDairy.class);
        if (!isEmptyList(unUplodeData)) {
            for (SportsDairy sport : unUplodeData) {
                SportManager.uploadDiaryPicture(sport, context);
            }
        }
    }

    /**
     * 集合判空
     */
    public static boolean isEmptyList(List list) {
        return null == list || 0 == list.size();
    }

    /**
     * 数组判空
     */
    public static boolean isEmptyArray(Object[] array) {
        return null == array || 0 == array.length;
    }


    /**
     * Pushes all offline actions in this order: praises, comments, follows, sports diaries,
     * feedback. Each step only starts its requests, so later steps do not wait for earlier ones to
     * finish.
     */
    public void syncPendingData(Context context) {
        praisePending(context);
        uploadPendingComments(context);
        syncFollowActions(context);
        uploadUnsyncedSports(context);
        FeedbackManager.uploadPendingFeedbacks(context);
    }

    /**
     * Sends each pending follow row as a follow (action 1) or an unfollow (any other action)
     * without a callback; followUser and unfollowUser clear the pending marker on success.
     */
    public static void syncFollowActions(Context context) {
        List<FollowUser> followUsers = queryPendingFollowUsers();
        if (!isEmptyList(followUsers)) {
            for (FollowUser user : followUsers) {
                if (1 == user.getIsFollowAction()) {
                    followUser(context, user.getUser_id(), null);
                } else {
                    unfollowUser(context, user.getUser_id(), null);
                }
            }
        }

    }

    /**
     * Publishes a post with two pictures: the row is marked uploading (2), a broadcast announces
     * it and progress reports 20, then Upload2PicListener uploads the head picture, then the main
     * pictures, then the post. Offline, only the callback hears about it and the row keeps its
     * state.
     */
    public static void uploadSportFeed(final Context context, final FeedDetailDB feedDB,
                                       final ICallBack callback, final UploadProgressCallback callbackProgress) {
        if (NetUtil.isNetworkAvailable(context)) {
            Logger.debug("dsfs6", "postSportBlastInfo");
            updateUploadState(feedDB.getId(), 2);
            broadcastUploading(context, feedDB.getId());
            if (null != callbackProgress) {
                callbackProgress.onProgress(20);
            }
            Logger.debug("post", "数据状态=2");
            UpLoadImageManager manager = new UpLoadImageManager();
            Logger.debug("post", "图片 url=" + feedDB.getPics());


            manager.uploadImage(feedDB.getHead_pic(), 750, false, new Upload2PicListener(context, feedDB, callback,
                    callbackProgress, manager));
        } else {
            if (null != callback) {
                callback.onDataError(null, context.getString(R.string.no_net));
            }
        }
    }

    /**
     * Publishes a post with a single picture: the row is marked uploading (2), the picture
     * uploaded, then the post sent through publishFeed. A failed picture upload puts the row back
     * to 0, sends a repost-failed broadcast and gives the callback the row as error data.
     */
    public static void uploadPicsThenPost(final Context context, final FeedDetailDB feedDB,
                                          final ICallBack callback, final UploadProgressCallback callbackProgress) {
        if (NetUtil.isNetworkAvailable(context)) {
            updateUploadState(feedDB.getId(), 2);
            broadcastUploading(context, feedDB.getId());
            if (null != callbackProgress) {
                callbackProgress.onProgress(20);
            }
            Logger.debug("post", "数据状态=2");
            UpLoadImageManager manager = new UpLoadImageManager();
            final String url = feedDB.getPics();
            Logger.debug("post", "图片 url=" + url);


            manager.uploadImage(url, 750, false, new UpLoadImageManager.IPictureCallBack() {
                @Override
                public void onSuccess(String bigPicUrl, String smallPicUrl) {
                    if (null != callbackProgress) {
                        callbackProgress.onProgress(60);
                    }

                    List<String> tagList = null;
                    if (null != feedDB.getTags()) {
                        tagList = toTagNames(feedDB.getTags());
                    }
                    publishFeed(context, bigPicUrl, smallPicUrl, feedDB, tagList, new ICallBack() {
                        @Override
                        public <T> void onSuccess(T data, String message) {
                            // The local picture is deleted only once the post went through, so a
                            // failed post can be retried with it.
                            if (null != url) {
                                FilePathConstants.deleteFile(new File(url));
                            }
                            if (null != callback) {
                                callback.onSuccess(data, message);
                            }
                        }

                        @Override
                        public <T> void onDataError(T data, String message) {
                            if (null != callback) {
                                callback.onDataError(data, message);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            if (null != callback) {
                                callback.onError(error);
                            }
                        }
                    }, callbackProgress);


                }

                @Override
                public void onError(String error) {
                    Logger.debug("upload", "上传图片失败");

                    if (null != callback) {
                        callback.onDataError(feedDB, error);
                    }
                    FeedManager.updateUploadState(feedDB.getId(), 0);
                    feedDB.setIsUpload(0);
                    CommonUtil.sendRepostFailBroadcast(context, toFeedDetail(feedDB, null));

                }
            });

        } else {
            if (null != callback) {
                callback.onDataError(null, context.getString(R.string.no_net));
            }
        }
    }

    /**
     * Sends the post itself once the picture URLs are known. On success the uploaded URLs replace
     * the local paths in all four picture columns, the server blast id is stored with isUpload 1
     * and a success broadcast is sent; on any failure, including no connection, the row goes back
     * to isUpload 0.
     */
    public static void postFeed(final Context context, final String pic, final String smallPic, final FeedDetailDB
            feedDB, List<String> tagList, final ICallBack callback, final UploadProgressCallback callbackProgress) {
        if (NetUtil.isNetConnected(context)) {

            Logger.debug("dsfs6", "发布blast 内容");
            FeedDetailSport sport = new FeedDetailSport();
            // Sport statistics are copied into FeedDetailSport because PostFeedTask takes them as
            // a separate object.
            if (null != feedDB) {
                sport.setTotal_time(feedDB.getTotal_time());
                sport.setSteps(feedDB.getSteps());
                sport.setHide_map(feedDB.getHide_map());
                sport.setAverage_pace(feedDB.getAverage_pace());
                sport.setTotal_length(feedDB.getTotal_length());
                sport.setTotal_calories(feedDB.getTotal_calories());
                sport.setProduct_id(feedDB.getProduct_id());

            }

            PostFeedTask task = new PostFeedTask(pic, smallPic, feedDB, tagList, feedDB.getRef_url(), sport, feedDB
                    .getShow_type());
            task.doJsonRequest(context, FeedDetail.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    Logger.debug("dsfs6", "发布blast 内容 ok");
                    if (null != callbackProgress) {
                        // 80 follows 20 (row marked uploading) and 60 (pictures uploaded); the
                        // remaining steps only touch the database.
                        callbackProgress.onProgress(80);
                    }

                    FeedDetail detail = (FeedDetail) data;
                    feedDB.setPics(pic);
                    feedDB.setPic_small(smallPic);
                    feedDB.setPic_jpeg(pic);
                    feedDB.setPic_jpeg_small(smallPic);
                    feedDB.setIsUpload(1);
                    // The database is written before the callback so a listener that reloads from
                    // the database sees the server URLs and blast id.
                    FeedManager.updateFeedPics(feedDB);
                    FeedManager.updateFeedBlastId(feedDB.getId(), detail.getBlast_id());
                    feedDB.setBlast_id(detail.getBlast_id());
                    if (null != callback) {
                        detail.setPics(pic);
                        detail.setPic_small(smallPic);
                        detail.setPic_jpeg(pic);
                        detail.setPic_jpeg_small(smallPic);

                        callback.onSuccess(detail, message);
                    }
                    CommonUtil.sendRepostSuccessBroadcast(context, toFeedDetail(feedDB, null));


                }

                @Override
                public <T> void onDataError(T data, String message) {
                    Logger.debug("dsfs6", "发布blast 内容 data error" + message);
                    if (null != callback) {
                        callback.onDataError(feedDB, message);
                    }

                    feedDB.setIsUpload(0);
                    FeedManager.updateUploadState(feedDB.getId(), 0);
                    CommonUtil.sendRepostFailBroadcast(context, toFeedDetail(feedDB, null));


                }


                @Override
                public void onError(VolleyError error) {
                    Logger.debug("dsfs6", "发布blast 内容 error");
                    Logger.debug("dsfs6", ">>>>>" + error.getLocalizedMessage());
                    if (null != callback) {
                        callback.onError(error);
                    }
                    feedDB.setIsUpload(0);
                    FeedManager.updateUploadState(feedDB.getId(), 0);
                    CommonUtil.sendRepostFailBroadcast(context, toFeedDetail(feedDB, null));


                }
            });
        } else {
            Logger.debug("upload", "上传信息失败,没有网络");
            if (null != callback) {
                callback.onDataError(null, context.getString(R.string.no_net));
            }

            updateUploadState(feedDB.getId(), 0);
        }
    }


    /**
     * Puts every row left at uploading (2) back to pending (0), so the upload methods and pending
     * queries that expect 0 treat it as not sent.
     */
    public static void resetUploadingFeeds() {
        List<FeedDetailDB> upLoadingFeeds = DataSupport.where("isUpload=2").find(FeedDetailDB.class);
        if (null != upLoadingFeeds && upLoadingFeeds.size() > 0) {
            int size = upLoadingFeeds.size();
            for (int i = 0; i < size; i++) {
                updateUploadState(upLoadingFeeds.get(i).getId(), 0);
            }
        }
    }


    /**
     * 上传PIc 文件
     */
    public static class Upload2PicListener implements UpLoadImageManager.IPictureCallBack {
        /**
         * Number of picture uploads finished so far: the first success is the head picture, the
         * second is the main pictures.
         */
        public int uploadedCount = 0;

        public final Context context;

        public final FeedDetailDB feedDB;

        public final ICallBack callback;

        public final UploadProgressCallback progressCallback;

        /**
         * The same manager runs the second upload with this listener, which is why the listener
         * keeps a reference to it.
         */
        public UpLoadImageManager imageManager;

        public Upload2PicListener(Context context, FeedDetailDB feedDB, ICallBack callback,
                                  UploadProgressCallback progressCallback, UpLoadImageManager imageManager) {
            this.context = context;
            this.feedDB = feedDB;
            this.callback = callback;
            this.progressCallback = progressCallback;
            this.imageManager = imageManager;
        }

        /**
         * The first call stores the head picture URL on the row and starts the main picture
         * upload; the second call publishes using the URLs of that second upload, while the head
         * URL travels in the row.
         */
        @Override
        public void onSuccess(String bigPicUrl, String smallPicUrl) {
            uploadedCount++;
            // The two checks are separate, so on the first call only the first block runs, since 1
            // is not at least 2.
            if (1 == uploadedCount) {
                Logger.debug("dsfs6", "方图 上传 ok");
                feedDB.setHead_pic(bigPicUrl);
                imageManager.uploadImage(feedDB.getPics(), 750, false, this);
            }
            if (uploadedCount >= 2) {
                Logger.debug("dsfs6", "长图 上传 ok");

                if (null != progressCallback) {
                    progressCallback.onProgress(60);
                }

                List<String> tagList = null;
                if (null != feedDB.getTags()) {
                    tagList = toTagNames(feedDB.getTags());
                }

                FeedManager.publishFeed(context, bigPicUrl, smallPicUrl, feedDB, tagList, callback, progressCallback);
            }


        }


        /**
         * Either upload failing ends the post: the row goes back to 0 and a repost-failed
         * broadcast is sent.
         */
        @Override
        public void onError(String error) {
            Logger.debug("upload", "上传图片失败");

            if (null != callback) {
                callback.onDataError(feedDB, error);
            }
            FeedManager.updateUploadState(feedDB.getId(), 0);
            feedDB.setIsUpload(0);
            CommonUtil.sendRepostFailBroadcast(context, toFeedDetail(feedDB, null));

        }
    }

    /**
     * Forwards to postFeed; shared by both picture-upload paths.
     */
    public static void publishFeed(final Context context, final String bigPicUrl, final String smallPicUrl, final
    FeedDetailDB feedDB, List tagList, final ICallBack callback, final UploadProgressCallback
                                           progressCallback) {

        postFeed(context, bigPicUrl, smallPicUrl, feedDB, tagList, callback, progressCallback);

    }


    /**
     * Counts cached follow users whose flag is 2 or 3 when isMyFollower is true, otherwise 1 or 3;
     * a user with flag 3 is counted in both.
     */
    public static int countLocalFollowUsers(boolean isMyFollower) {
        int count = DataSupport.where(isMyFollower ? " flag in (2,3) " : " flag in (1,3) ").count(FollowUser.class);
        Logger.debug("getFollowUserCountFromLocal>>>count=","" + count);
        return count;
    }

    /**
     * Rows with flag 1 or 3; loadUserRelationCount uses their number as the own following count.
     */
    public static List<FollowUser> queryFollowingUsers() {
        return DataSupport.where(" flag in (1,3) ").find(FollowUser.class);
    }

    /**
     * Rows with flag 2 or 3; loadUserRelationCount uses their number as the own follower count.
     */
    public static List<FollowUser> queryFollowerUsers() {
        return DataSupport.where(" flag in (2,3) ").find(FollowUser.class);
    }

    /**
     * Shows the cached own list before the server answers, newest row id first. The following list
     * is selected by is_followed=1, the follower list by flag; an empty result delivers nothing.
     */
    private void loadLocalFollowing(boolean isLoadMore, boolean isMyFollower) {
        List<FollowUser> localFollowingList = DataSupport.where(isMyFollower ? " flag in (2,3) " : " is_followed=1 ")
                .order("id desc").find(FollowUser.class);
        if (!isEmptyList(localFollowingList)) {
            blastListCallback.onGetDataSuccess(isLoadMore, localFollowingList);
        }
    }

    /**
     * Removes uploaded rows of one set while keeping rows with pending actions.
     */
    private void deleteUploadedFollows(boolean isMyfollower) {
        DataSupport.deleteAll(FollowUser.class, isMyfollower ? " flag in (2,3) and isUpload=1" : " flag in (1,3) and " +
                                                                                                 "isUpload=1");
    }

    /**
     * Loads the own following list at pageIndex. Passing true lets mergeFollowLists append pending
     * follows on page 1, and the list reaches the callback through loadFollowUserSports.
     */
    private void loadMyFollowing(final boolean isLoadMore) {
        if (NetUtil.isNetConnected(context)) {
            GetMyFollowingListTask task = new GetMyFollowingListTask(pageIndex);
            task.doJsonArrRequest(0, context, FollowUser.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    List<FollowUser> _list = (List<FollowUser>) data;
                    List<FollowUser> unUploadList = queryPendingFollowUsers();
                    mergeFollowLists(_list, unUploadList, true);
                    loadFollowUserSports(_list, isLoadMore, false);
                    saveFollowUsers(_list);

                }

                @Override
                public <T> void onDataError(T data, String message) {
                    forwardDataError(FeedManager.this, message);
                }


                @Override
                public void onError(VolleyError error) {
                    forwardNetError(FeedManager.this, error);
                }
            });
        } else {
            blastListCallback.onNoNet(context.getString(R.string.no_net));
        }
    }

    /**
     * Loads the own follower list at pageIndex; pending follows are never appended here, since the
     * merge gets false.
     */
    private void loadMyFollowers(final boolean isLoadMore) {

        Logger.debug("follower", "从服务端获取数据");

        if (NetUtil.isNetConnected(context)) {
            GetMyFollowerListTask task = new GetMyFollowerListTask(pageIndex);
            task.doJsonArrRequest(0, context, FollowUser.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    List<FollowUser> _list = (List<FollowUser>) data;
                    List<FollowUser> unUploadList = queryPendingFollowUsers();
                    mergeFollowLists(_list, unUploadList, false);
                    loadFollowUserSports(_list, isLoadMore, true);
                    saveFollowUsers(_list);

                }

                @Override
                public <T> void onDataError(T data, String message) {
                    forwardDataError(FeedManager.this, message);
                }


                @Override
                public void onError(VolleyError error) {
                    forwardNetError(FeedManager.this, error);
                }
            });
        } else {
            blastListCallback.onNoNet(context.getString(R.string.no_net));
        }
    }

    /**
     * Asks the server for the last run of every user in the list in one request, stores each
     * result, and delivers the list with run length and time copied onto matching users. This
     * delivery is the only place the follow loaders hand their list to blastListCallback.
     */
    private void loadFollowUserSports(final List<FollowUser> _list, final boolean isLoadMore, final boolean
            isMyFollower) {
        if (NetUtil.isNetConnected(context)) {
            GetFollowUserLastSportInfoTask task = new GetFollowUserLastSportInfoTask(extractUserIds(_list));
            task.doJsonArrRequest(1, context, FollowUser.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    List<FollowUser> list = (List<FollowUser>) data;
                    Logger.debug("follow", "获得运动信息成功");
                    if (!isEmptyList(list)) {
                        for (FollowUser user : list) {
                            updateLastRunInfo(user);
                        }
                    }

                    if (null != getBlastListCallback(FeedManager.this)) {
                        getBlastListCallback(FeedManager.this).onGetDataSuccess(isLoadMore, mergeFollowUsersVia(FeedManager.this, _list,
                                list));
                    }
                }

                @Override
                public <T> void onDataError(T data, String message) {
                    forwardDataError(FeedManager.this, message);
                }


                @Override
                public void onError(VolleyError error) {
                    forwardNetError(FeedManager.this, error);
                }
            });

        } else {
            blastListCallback.onNoNet(context.getString(R.string.no_net));
        }
    }

    /**
     * Returns the user ids in list order, or null for an empty or null list.
     */
    public static long[] extractUserIds(List<FollowUser> list) {
        if (!isEmptyList(list)) {
            long[] userIds = new long[list.size()];
            for (int i = 0; i < list.size(); i++) {
                userIds[i] = list.get(i).getUser_id();
            }
            return userIds;
        }
        return null;
    }

    /**
     * Converts cached rows one to one, attaching to each repost the original found in the map by
     * reblast id; a missing original leaves the repost without one. An empty or null input gives
     * null.
     */
    public static List<FeedDetail> convertToFeedDetails(List<FeedDetailDB> myFeedDbList, Map<Long, FeedDetailDB>
            noUploadMap) {
        Logger.debug("reblast", "map =" + noUploadMap);
        if (null != myFeedDbList && myFeedDbList.size() > 0) {
            List<FeedDetail> feedList = new ArrayList<>();
            for (FeedDetailDB feedDetail : myFeedDbList) {
                Logger.debug("reblast", "id=" + feedDetail.getReblastId());
                if (feedDetail.getReblastId() > 0) {
                    feedList.add(toFeedDetail(feedDetail, noUploadMap.get(feedDetail.getReblastId())));
                } else {
                    feedList.add(toFeedDetail(feedDetail, null));
                }
            }
            return feedList;
        } else {
            return null;
        }
    }

    /**
     * Orders the server page newest first and puts the local pending posts in front, so they stay
     * at the top whatever their time; for example server items at times 5 and 9 plus local post L
     * give L, 9, 5. The server list is changed and returned; if it is empty the local list is
     * returned, otherwise an empty local list leaves the server list as given.
     */
    public static List<FeedDetail> mergeFeedLists(List<FeedDetail> dynamicList, List<FeedDetail> upUploadList) {
        Logger.debug("blast", "服务端数据与未上传数据合并");
        if (!isEmptyList(dynamicList) && !isEmptyList(upUploadList)) {
            for (FeedDetail detail : dynamicList) {
                Logger.debug("blast", "blastId=" + detail.getBlast_id() + " time=" + detail.getCreate_time());
            }
            Collections.sort(dynamicList, new Comparator<FeedDetail>() {
                @Override
                public int compare(FeedDetail lhs, FeedDetail rhs) {
                    return Long.compare(rhs.getCreate_time(), lhs.getCreate_time());
                }
            });
            dynamicList.addAll(0, upUploadList);

            return dynamicList;
        } else if (!isEmptyList(upUploadList) && isEmptyList(dynamicList)) {

            return upUploadList;
        } else {
            return dynamicList;
        }
    }

    /**
     * Untyped alias that forwards to mergeFeedLists.
     */
    public static List combineFeedLists(List dynamicList, List unuploadedList) {
        return mergeFeedLists(dynamicList, unuploadedList);
    }

    /**
     * Overlays pending rows on a server page of comments and praises. A pending cancel (praise row
     * with value 0) removes the same user's praise entries for that post; a pending praise is
     * added only if the server page has no praise from that user there; pending comments are
     * always added. The result is sorted newest first.
     */
    public static List<BlastComments> mergeCommentLists(List<BlastComments> comments, List<BlastComments>
            unUploadComments) {
        if (!isEmptyList(comments) && !isEmptyList(unUploadComments)) {

            List<BlastComments> cancelPraiseList = new ArrayList<BlastComments>();
            List<BlastComments> locatePraiseList = new ArrayList<BlastComments>();
            for (BlastComments local : unUploadComments) {
                if (1 == local.getComment_or_praise()) {
                    if (0 == local.getValue()) {
                        for (BlastComments blastComments : comments) {
                            if (blastComments.getUser_id() == local.getUser_id() && blastComments.getBlast_id() ==
                                                                                    local.getBlast_id()) {
                                if (1 == blastComments.getComment_or_praise()) {
                                    cancelPraiseList.add(blastComments);
                                }
                            }
                        }
                    } else if (1 == local.getValue()) {
                        boolean isPraised = false;
                        for (BlastComments blastComments : comments) {
                            if (blastComments.getUser_id() == local.getUser_id() && blastComments.getBlast_id() ==
                                                                                    local.getBlast_id()) {
                                if (1 == blastComments.getComment_or_praise()) {
                                    isPraised = true;
                                    break;
                                }
                            }
                        }

                        if (!isPraised) {
                            locatePraiseList.add(local);
                        }
                    }
                } else {
                    comments.add(local);
                }
            }

            // Removal and addition happen after the loop so the server list is not changed while
            // it is being scanned.
            comments.removeAll(cancelPraiseList);
            comments.addAll(locatePraiseList);

            if (null != comments && comments.size() > 0) {
                Collections.sort(comments, new Comparator<BlastComments>() {
                    @Override
                    public int compare(BlastComments lhs, BlastComments rhs) {
                        return Long.compare(rhs.getCreate_time(), lhs.getCreate_time());
                    }
                });
            }

            return comments;
        } else if (!isEmptyList(comments) && isEmptyList(unUploadComments)) {
            return comments;
        } else {
            // Without server entries only local rows remain, and cancel rows are removed because
            // there is no praise for them to undo.
            List<BlastComments> excepPraiseList = new ArrayList<>();
            for (BlastComments comment : unUploadComments) {
                if (0 == comment.getValue() && 1 == comment.getComment_or_praise()) {
                    excepPraiseList.add(comment);
                }
            }
            Logger.debug("comment", "local size=" + unUploadComments.size());
            unUploadComments.removeAll(excepPraiseList);
            Logger.debug("comment", "local size later=" + unUploadComments.size());
            return unUploadComments;
        }
    }

    /**
     * Returns the same list object after run data has been copied onto it.
     */
    public static List mergeFollowUsersVia(FeedManager manager, List _list, List list) {
        manager.mergeFollowUsers(_list, list);
        return _list;
    }

    /**
     * For each user, copies the last run length and time from the entry with the same user id;
     * users without one keep their values.
     */
    private List<FollowUser> mergeFollowUsers(List<FollowUser> _list, List<FollowUser> runInfoList) {
        if (!isEmptyList(_list) && !isEmptyList(runInfoList)) {
            for (FollowUser user : _list) {
                for (FollowUser runInfo : runInfoList) {
                    if (user.getUser_id() == runInfo.getUser_id()) {
                        Logger.debug("follower", "userId=" + user.getUser_id() + " run=" +
                                             runInfo.getLast_run_length());
                        user.setLast_run_length(runInfo.getLast_run_length());
                        user.setLast_run_time(runInfo.getLast_run_time());
                    }
                }
            }
        }

        return _list;
    }

    /**
     * Alias that forwards to updateFollowCounts.
     */
    public static void refreshUserFollowCounts(UserInfo userInfo) {
        updateFollowCounts(userInfo);
    }

    /**
     * Alias that forwards to updateFollowUserCounts.
     */
    public static void refreshFollowUserCounts(FollowUser followUser) {
        updateFollowUserCounts(followUser);
    }

    /**
     * Copies id, avatar, nick and gender into a new FollowUser; null input gives a FollowUser with
     * no fields set.
     */
    public static FollowUser toFollowUser(BlastUserInfo blastUserInfo) {
        FollowUser user = new FollowUser();
        if (null != blastUserInfo) {
            user.setUser_id(blastUserInfo.getUser_id());
            user.setAvatar(blastUserInfo.getAvatar());
            user.setNick(blastUserInfo.getNick());
            user.setGender(blastUserInfo.getGender());
        }

        return user;
    }

    /**
     * Returns the first cached row for the user, or null when none is stored.
     */
    public static FollowUser findFollowUser(int userId) {
        List<FollowUser> userList = DataSupport.where("user_id=" + userId).find(FollowUser.class);
        if (!isEmptyList(userList)) {
            return userList.get(0);
        }
        return null;
    }

    public static int countRecommendUsers() {
        return DataSupport.count(RecommendUser.class);
    }

    /**
     * Creates and saves the local row of a new post before any upload. blast_id -1 marks it as not
     * yet on the server, isUpload 0 marks it as pending, and the returned row's id is what the
     * upload methods use to update it.
     */
    public static FeedDetailDB createFeedDb(String pics, String content, Address address, Location location, String
            locationAddress, @Nullable List<String> tagList, final String url, FeedDetailSport sport, int
                                                    content_share, @Nullable MyMedalBean medalBean, @Nullable String
                                                    showTypeLocalPic) {
        FeedDetailDB detailDB = new FeedDetailDB();
        detailDB.setBlast_id(-1);
        if (null != MyApplication.getUserInfo()) {
            detailDB.setAvata(MyApplication.getUserInfo().getAvatar());
            detailDB.setNick(MyApplication.getUserInfo().getNick());
            detailDB.setGrade(null != MyApplication.getMyHomeInfo() ? MyApplication.getMyHomeInfo().getNew_grade()
                    : 0);


            detailDB.setBirthday(MyApplication.getUserInfo().getBirthday());
            detailDB.setEmail(MyApplication.getUserInfo().getEmail());
            detailDB.setGender(MyApplication.getUserInfo().getGender());

            detailDB.setUser_id(MyApplication.getUserInfo().getUser_id());
            detailDB.setDevice(MyApplication.getUserInfo().getDevice());
            detailDB.setOs(MyApplication.getUserInfo().getOs());
            detailDB.setOs_version(MyApplication.getUserInfo().getOs_version());
            detailDB.setTimezone(UserUtil.getTimezone());
            detailDB.setLanguage(MyApplication.getUserInfo().getLanguage());
            detailDB.setHeight(MyApplication.getUserInfo().getHeight());
            detailDB.setWeight(MyApplication.getUserInfo().getWeight());

            MyHomeInfoBean _bean = MyApplication.getMyHomeInfo();
            if (null != _bean) {
                PeopleIdBean user = _bean.getUser();
                if (null != user) {
                    detailDB.setIsofficial(user.getIsofficial());

                    detailDB.setActivity_private(user.isActivity_private());
                    detailDB.setBlock_stranger_msg(user.isBlock_stranger_msg());
                    detailDB.setInvisible_community(user.isInvisible_community());
                    if (null != user.getHonors()) {
                        // The honors and the home-info user are saved so that the honor list set
                        // on the row can be stored as associated records.
                        DataSupport.saveAll(user.getHonors());
                        user.save();
                        detailDB.setHonors(user.getHonors());
                    }

                }
            }
        }

        detailDB.setAddress(locationAddress);

        detailDB.setCountry_code(address != null ? address.getCountryName() : null);

        detailDB.setCity(address != null ? address.getLocality() : null);


        // Tag beans are saved first so the row can reference them.
        List<TagBean> beanList = toTagBeans(tagList);

        if (beanList != null) {
            DataSupport.saveAll(beanList);
            detailDB.setTags(beanList);
        }


        // Stored as "longitude,latitude"; for example longitude 10.5 and latitude 20.25 give
        // "10.5,20.25".
        detailDB.setPosition(location != null ? location.getLongitude() + "," + location.getLatitude() : null);
        detailDB.setContent(content);
        // All four picture columns hold the same local path until postFeed replaces them with the
        // uploaded URLs.
        detailDB.setPics(pics);
        detailDB.setPic_jpeg_small(pics);
        detailDB.setPic_small(pics);
        detailDB.setPic_jpeg(pics);
        detailDB.setIsUpload(0);
        detailDB.setCreate_time(System.currentTimeMillis() / 1000);
        detailDB.setFlag(1);

        if (!TextUtils.isEmpty(url)) {
            detailDB.setRef_url(url);
        }

        detailDB.setShow_type(content_share);

        // The medal's middle icon is preferred, with its plain icon used when the middle icon is
        // null.
        if (null != medalBean) {
            detailDB.setHead_pic(null == medalBean.getMiddle_icon() ? medalBean.getIcon() : medalBean
                    .getMiddle_icon());
            detailDB.setTitle(medalBean.getName());
            detailDB.setContent_create_time(medalBean.getCreate_time());
            detailDB.setContent_id(medalBean.getId());

        }

        // Sport data runs after the medal block, so when both are given the local sport picture
        // replaces the medal icon as head picture.
        if (null != sport) {

            detailDB.setHead_pic(showTypeLocalPic);
            detailDB.setTotal_time(sport.getTotal_time());
            detailDB.setSteps(sport.getSteps());
            detailDB.setHide_map(sport.getHide_map());
            detailDB.setAverage_pace(sport.getAverage_pace());
            detailDB.setTotal_length(sport.getTotal_length());
            detailDB.setTotal_calories(sport.getTotal_calories());
            detailDB.setProduct_id(sport.getProduct_id());

        }

        detailDB.save();
        return detailDB;
    }

    /**
     * Null input gives null; each name becomes a TagBean with 0 as its second constructor
     * argument, and empty names are kept.
     */
    @Nullable
    public static List<TagBean> toTagBeans(@Nullable List<String> tagNames) {
        if (tagNames == null) {
            Logger.info(TAG, "transTagList2Str>>>tags:NULL");
            return null;
        }
        List<TagBean> beenList = new ArrayList<>();

        for (String tagName : tagNames) {
            TagBean tagBean = new TagBean(tagName, 0);
            beenList.add(tagBean);
        }
        return beenList;
    }

    /**
     * Null input gives null; empty tag names are skipped, so an all-empty list gives an empty
     * result.
     */
    public static List<String> toTagNames(List<TagBean> beans) {
        if (beans == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (TagBean bean : beans) {
            String name = bean.getTag_name();
            if (!TextUtils.isEmpty(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * Converts a network post to a database row; null gives null.
     */
    public static FeedDetailDB toFeedDetailDb(FeedDetail detail) {
        if (null != detail) {
            FeedDetailDB detailDB = new FeedDetailDB();
            detailDB.setId(detail.getId());
            detailDB.setBlast_id(detail.getBlast_id());
            detailDB.setIs_praised(detail.getIs_praised());
            detailDB.setComment_num(detail.getComment_num());
            detailDB.setPraise_num(detail.getPraise_num());
            detailDB.setCreate_time(detail.getCreate_time());
            detailDB.setContent(detail.getContent());
            detailDB.setAddress(detail.getAddress());
            detailDB.setCity(detail.getCity());
            detailDB.setIs_delete(detail.getIs_delete());
            detailDB.setLandmark(detail.getLandmark());
            detailDB.setPics(detail.getPics());
            detailDB.setPic_small(detail.getPic_small());
            detailDB.setPic_jpeg(detail.getPic_jpeg());
            detailDB.setPic_jpeg_small(detail.getPic_jpeg_small());
            detailDB.setPic_link(detail.getPic_link());
            detailDB.setPosition(detail.getPosition());
            detailDB.setIs_recommend(detail.getIs_recommend());

            detailDB.setIs_top(detail.getIs_top());
            detailDB.setVideo_url(detail.getVideo_url());
            detailDB.setLocalVideoPath(detail.getLocalVideoPath());
            Logger.debug("trans", "data=" + detail + " reblast=" + detail.getReblast());
            // -1 marks a post that is not a repost, so the "reblast id > 0" checks elsewhere skip
            // it.
            if (null != detail.getReblast()) {
                detailDB.setReblastId(detail.getReblast().getBlast_id());
            } else {
                detailDB.setReblastId(-1);
            }
            detailDB.setCountry_code(detail.getCountry_code());

            // reblast_is_delete is -1 only when the original's is_delete is -1; every other value
            // stores 0, so the reblast_is_delete=0 filters keep the post.
            if (null != detail.getReblast()) {
                if (detail.getReblast().getIs_delete() == -1) {
                    detailDB.setReblast_is_delete(-1);
                } else {
                    detailDB.setReblast_is_delete(0);
                }
            } else {
                detailDB.setReblast_is_delete(0);
            }

            detailDB.setReblast_num(detail.getReblast_num());
            detailDB.setRef_url(detail.getRef_url());

            detailDB.setTags(toTagBeans(detail.getTags()));
            if (null != detail.getUser()) {
                BlastUserInfo user = detail.getUser();
                detailDB.setAvata(user.getAvatar());
                detailDB.setGrade(user.getGrade());
                detailDB.setGrade(user.getGrade());
                detailDB.setNick(user.getNick());
                detailDB.setBio(user.getBio());
                detailDB.setBirthday(user.getBirthday());
                detailDB.setEmail(user.getEmail());
                detailDB.setGender(user.getGender());

                detailDB.setUser_id(user.getUser_id());
                detailDB.setDevice(user.getDevice());
                detailDB.setOs(user.getOs());
                detailDB.setOs_version(user.getOs_version());
                detailDB.setTimezone(user.getTimezone());
                detailDB.setLanguage(user.getLanguage());
                detailDB.setHeight(user.getHeight());
                detailDB.setWeight(user.getWeight());
                detailDB.setBack_ground(user.getBack_ground());
                detailDB.setIsofficial(user.getIsofficial());
                detailDB.setActivity_private(user.isActivity_private());
                detailDB.setBlock_stranger_msg(user.isBlock_stranger_msg());
                detailDB.setInvisible_community(user.isInvisible_community());
                detailDB.setRuntopia_id(user.getRuntopia_id());


            }

            // A positive blast id means the server already has the post, so it is marked uploaded;
            // -1 from createFeedDb gives 0.
            detailDB.setIsUpload(detailDB.getBlast_id() > 0 ? 1 : 0);
            detailDB.setFlag(detail.getFollow_flag());
            detailDB.setIsPublic(detail.getIsPublic());

            detailDB.setHead_pic(detail.getHead_pic());
            detailDB.setShow_type(detail.getShow_type());
            detailDB.setTitle(detail.getTitle());
            detailDB.setContent_create_time(detail.getContent_create_time());
            detailDB.setContent_id(detail.getContent_id());

            // Sport columns are only written when sport info is present, so the other rows keep
            // their defaults.
            FeedDetailSport sportInfo = detail.getSport_info();

            if (null != sportInfo) {
                detailDB.setTotal_time(sportInfo.getTotal_time());
                detailDB.setSteps(sportInfo.getSteps());
                detailDB.setHide_map(sportInfo.getHide_map());
                detailDB.setAverage_pace(sportInfo.getAverage_pace());
                detailDB.setTotal_length(sportInfo.getTotal_length());
                detailDB.setTotal_calories(sportInfo.getTotal_calories());
                detailDB.setProduct_id(sportInfo.getProduct_id());

            }


            return detailDB;
        }

        return null;
    }

    /**
     * Rebuilds a network post from a stored row, optionally with its original; null gives null.
     */
    public static FeedDetail toFeedDetail(FeedDetailDB detailDB, FeedDetailDB reblastDb) {

        if (null != detailDB) {
            FeedDetail detail = new FeedDetail();
            detail.setId(detailDB.getId());
            detail.setBlast_id(detailDB.getBlast_id());
            detail.setIs_praised(detailDB.getIs_praised());
            detail.setComment_num(detailDB.getComment_num());
            detail.setPraise_num(detailDB.getPraise_num());
            detail.setCreate_time(detailDB.getCreate_time());
            detail.setContent(detailDB.getContent());
            detail.setAddress(detailDB.getAddress());
            detail.setCity(detailDB.getCity());
            detail.setIs_delete(detailDB.getIs_delete());
            detail.setLandmark(detailDB.getLandmark());
            detail.setPics(detailDB.getPics());
            detail.setPic_small(detailDB.getPic_small());
            detail.setPic_jpeg(detailDB.getPic_jpeg());
            detail.setPic_jpeg_small(detailDB.getPic_jpeg_small());
            detail.setPosition(detailDB.getPosition());
            detail.setCountry_code(detailDB.getCountry_code());
            detail.setIsPublic(detailDB.getIsPublic());
            detail.setPic_link(detailDB.getPic_link());
            detail.setHead_pic(detailDB.getHead_pic());
            detail.setShow_type(detailDB.getShow_type());
            detail.setTitle(detailDB.getTitle());
            detail.setContent_create_time(detailDB.getContent_create_time());
            detail.setContent_id(detailDB.getContent_id());


            // A sport object is always attached, holding zeros or defaults for posts without sport
            // data.
            FeedDetailSport sport_info = new FeedDetailSport();
            sport_info.setTotal_time(detailDB.getTotal_time());
            sport_info.setSteps(detailDB.getSteps());
            sport_info.setHide_map(detailDB.getHide_map());
            sport_info.setAverage_pace(detailDB.getAverage_pace());
            sport_info.setTotal_length(detailDB.getTotal_length());
            sport_info.setTotal_calories(detailDB.getTotal_calories());
            sport_info.setProduct_id(detailDB.getProduct_id());

            detail.setSport_info(sport_info);

            // The original keeps only its display fields, user and delete flag; its counts and
            // praise state are not copied.
            if (null != reblastDb) {
                FeedDetail reblastDetail = new FeedDetail();
                reblastDetail.setId(reblastDb.getId());
                reblastDetail.setBlast_id(reblastDb.getBlast_id());
                reblastDetail.setCreate_time(reblastDb.getCreate_time());
                reblastDetail.setContent(reblastDb.getContent());
                reblastDetail.setAddress(reblastDb.getAddress());

                reblastDetail.setTags(toTagNames(reblastDb.getTags()));

                reblastDetail.setPics(reblastDb.getPics());
                reblastDetail.setPic_small(reblastDb.getPic_small());
                reblastDetail.setPic_jpeg(reblastDb.getPic_jpeg());
                reblastDetail.setPic_jpeg_small(reblastDb.getPic_jpeg_small());
                reblastDetail.setPosition(reblastDb.getPosition());
                reblastDetail.setRef_url(reblastDb.getRef_url());

                reblastDetail.setPic_link(reblastDb.getPic_link());
                reblastDetail.setHead_pic(reblastDb.getHead_pic());
                reblastDetail.setShow_type(reblastDb.getShow_type());
                reblastDetail.setTitle(reblastDb.getTitle());
                reblastDetail.setContent_create_time(reblastDb.getContent_create_time());
                reblastDetail.setContent_id(reblastDb.getContent_id());


                FeedDetailSport reblastSportInfo = new FeedDetailSport();
                reblastSportInfo.setTotal_time(reblastDb.getTotal_time());
                reblastSportInfo.setSteps(reblastDb.getSteps());
                reblastSportInfo.setHide_map(reblastDb.getHide_map());
                reblastSportInfo.setAverage_pace(reblastDb.getAverage_pace());
                reblastSportInfo.setTotal_length(reblastDb.getTotal_length());
                reblastSportInfo.setTotal_calories(reblastDb.getTotal_calories());
                reblastSportInfo.setProduct_id(reblastDb.getProduct_id());

                reblastDetail.setSport_info(reblastSportInfo);

                BlastUserInfo info = new BlastUserInfo();
                info.setOs(reblastDb.getOs());
                info.setWeight(reblastDb.getWeight());
                info.setDevice(reblastDb.getDevice());
                info.setUser_id(reblastDb.getUser_id());
                info.setHeight(reblastDb.getHeight());
                info.setGender(reblastDb.getGender());
                info.setAvatar(reblastDb.getAvata());
                info.setGrade(reblastDb.getGrade());
                info.setOs_version(reblastDb.getOs_version());
                info.setBio(reblastDb.getBio());
                info.setBirthday(reblastDb.getBirthday());
                info.setEmail(reblastDb.getEmail());
                info.setLanguage(reblastDb.getLanguage());
                info.setNick(reblastDb.getNick());
                info.setTimezone(reblastDb.getTimezone());
                info.setBack_ground(reblastDb.getBack_ground());
                info.setIsofficial(reblastDb.getIsofficial());
                info.setActivity_private(reblastDb.isActivity_private());
                info.setBlock_stranger_msg(reblastDb.isBlock_stranger_msg());
                info.setInvisible_community(reblastDb.isInvisible_community());
                info.setHonors(reblastDb.getHonors());
                info.setRuntopia_id(reblastDb.getRuntopia_id());
                reblastDetail.setUser(info);
                reblastDetail.setIs_delete(reblastDb.getIs_delete());

                detail.setReblast(reblastDetail);
            }
            detail.setReblast_is_delete(detailDB.getReblast_is_delete());
            detail.setReblast_num(detailDB.getReblast_num());
            detail.setRef_url(detailDB.getRef_url());

            detail.setTags(toTagNames(detailDB.getTags()));
            detail.setVideo_url(detailDB.getVideo_url());
            detail.setLocalVideoPath(detailDB.getLocalVideoPath());
            BlastUserInfo info = new BlastUserInfo();
            info.setOs(detailDB.getOs());
            info.setWeight(detailDB.getWeight());
            info.setDevice(detailDB.getDevice());
            info.setUser_id(detailDB.getUser_id());
            info.setHeight(detailDB.getHeight());
            info.setGender(detailDB.getGender());
            info.setAvatar(detailDB.getAvata());
            info.setGrade(detailDB.getGrade());
            info.setOs_version(detailDB.getOs_version());
            info.setBio(detailDB.getBio());
            info.setBirthday(detailDB.getBirthday());
            info.setEmail(detailDB.getEmail());
            info.setLanguage(detailDB.getLanguage());
            info.setNick(detailDB.getNick());
            info.setTimezone(detailDB.getTimezone());
            info.setBack_ground(detailDB.getBack_ground());
            info.setIsofficial(detailDB.getIsofficial());
            info.setActivity_private(detailDB.isActivity_private());
            info.setBlock_stranger_msg(detailDB.isBlock_stranger_msg());
            info.setInvisible_community(detailDB.isInvisible_community());
            info.setHonors(detailDB.getHonors());
            info.setRuntopia_id(detailDB.getRuntopia_id());
            detail.setUser(info);

            detail.setFollow_flag(detailDB.getFlag());
            detail.setIsUpload(detailDB.getIsUpload());
            return detail;

        }
        return null;
    }


    /**
     * Moves a flag to its followed form: 0 becomes 1 and 2 becomes 3; 1, 3 and other values are
     * returned unchanged.
     */
    public static int toFollowingState(int state) {
        switch (state) {
            case 0: {
                state = 1;
                break;
            }
            case 2: {
                state = 3;
                break;
            }
        }

        return state;
    }

    /**
     * True only for 1 and 3; 0, 2 and any other value give false.
     */
    public static boolean isFollowedState(int state) {
        if (0 == state || 2 == state) {
            return false;
        } else if (1 == state || 3 == state) {
            return true;
        }
        return false;
    }

    /**
     * Moves a flag to its not-followed form: 1 becomes 0 and 3 becomes 2; other values are
     * returned unchanged.
     */
    public static int toUnfollowState(int state) {
        switch (state) {
            case 1: {
                state = 0;
                break;
            }
            case 3: {
                state = 2;
                break;
            }
        }
        return state;
    }

    /**
     * Writes a follow flag to every cached post of the user. A follow value of -1 means derive it
     * from the first cached post's flag and isFollow; for example flag 2 with isFollow 1 gives 3.
     * Without cached posts nothing is written.
     */
    public static void updateFollowFlagState(long userId, int follow, int isFollow) {

        List<FeedDetailDB> _list = DataSupport.where("user_id=" + userId).find(FeedDetailDB.class);
        if (!isEmptyList(_list)) {
            int sourceFlag = follow;

            if (-1 == follow) {
                sourceFlag = computeFollowState(_list.get(0).getFlag(), 1 == isFollow);
            }
            ContentValues values = new ContentValues();

            values.put("flag", sourceFlag);
            DataSupport.updateAll(FeedDetailDB.class, values, "user_id=" + userId);
        }
    }

    /**
     * Chooses toFollowingState or toUnfollowState by isFollow; 1 with isFollow false gives 0.
     */
    public static int computeFollowState(int state, boolean isFollow) {
        int nextState = state;
        if (isFollow) {
            nextState = toFollowingState(state);
        } else {
            nextState = toUnfollowState(state);
        }

        return nextState;
    }

    /**
     * Alias that forwards to computeFollowState.
     */
    public static int resolveFollowState(int state, boolean isFollow) {
        return computeFollowState(state, isFollow);
    }

    /**
     * On a new thread, each user is inserted when absent or, when present, has only flag, gender,
     * nick and avatar updated; counts and run data already stored are kept.
     */
    public static void saveFollowUsersAsync(final List<FollowUser> list) {


        new Thread() {
            @Override
            public void run() {
                if (!FeedManager.isEmptyList(list)) {
                    for (int i = list.size() - 1; i >= 0; i--) {
                        FollowUser user = list.get(i);
                        List<FollowUser> rcList = DataSupport.where("user_id=" + user.getUser_id()).find(FollowUser
                                .class);
                        if (!isEmptyList(rcList)) {
                            updateFollowUserInfo(user);
                        } else {
                            user.save();
                        }
                    }
                }
            }
        }.start();

    }

    /**
     * Converts and then updates or inserts by blast id.
     */
    public static void saveFeedDetailInfo(FeedDetail detail) {
        updateBlastInfo(toFeedDetailDb(detail));
    }

    /**
     * Updates the changing columns (counts, flags, author profile, times, sport data, video URL)
     * on every row with this blast id and leaves content, pictures and tags as stored; inserts the
     * row when none exists.
     */
    public static void updateBlastInfo(FeedDetailDB feedDetailDB) {
        List<FeedDetailDB> feedDetailDBList = DataSupport.where("blast_id=" + feedDetailDB.getBlast_id()).find
                (FeedDetailDB.class, true);

        Logger.debug("reblast", "upDateBlasetDynamicAndFlagInfo list =" + feedDetailDBList);


        if (!isEmptyList(feedDetailDBList)) {
            ContentValues values = new ContentValues();
            values.put("nick", feedDetailDB.getNick());
            values.put("gender", feedDetailDB.getGender());

            values.put("avata", feedDetailDB.getAvata());
            values.put("grade", feedDetailDB.getGrade());


            values.put("praise_num", feedDetailDB.getPraise_num());
            values.put("comment_num", feedDetailDB.getComment_num());
            values.put("reblast_num", feedDetailDB.getReblast_num());
            values.put("is_delete", feedDetailDB.getIs_delete());
            Logger.debug("reblast", "upDateBlasetDynamicAndFlagInfo reblast is deltet=" + feedDetailDB.getIs_delete());
            values.put("reblast_is_delete", feedDetailDB.getReblast_is_delete());

            values.put("is_praised", feedDetailDB.getIs_praised());
            values.put("flag", feedDetailDB.getFlag());
            Logger.debug("feedbean", "更新创建时间:" + feedDetailDB.getCreate_time());
            values.put("create_time", feedDetailDB.getCreate_time());
            values.put("isPublic", feedDetailDB.getIsPublic());
            values.put("ref_url", feedDetailDB.getRef_url());
            values.put("head_pic", feedDetailDB.getHead_pic());
            values.put("show_type", feedDetailDB.getShow_type());
            values.put("content_create_time", feedDetailDB.getContent_create_time());
            values.put("content_id", feedDetailDB.getContent_id());

            values.put("total_time", feedDetailDB.getTotal_time());
            values.put("steps", feedDetailDB.getSteps());
            values.put("hide_map", feedDetailDB.getHide_map());
            values.put("average_pace", feedDetailDB.getAverage_pace());
            values.put("total_length", feedDetailDB.getTotal_length());
            values.put("totalCalories", feedDetailDB.getTotal_calories());
            values.put("isofficial", feedDetailDB.getIsofficial());

            values.put("activity_private", feedDetailDB.isActivity_private());
            values.put("block_stranger_msg", feedDetailDB.isBlock_stranger_msg());
            values.put("invisible_community", feedDetailDB.isInvisible_community());
            values.put("video_url", feedDetailDB.getVideo_url());
            DataSupport.updateAll(FeedDetailDB.class, values, "blast_id=" + feedDetailDB.getBlast_id());
        } else {
            feedDetailDB.save();
        }
    }

    /**
     * Updates only the four count columns of an existing row; an absent user is saved whole from
     * the given object.
     */
    public static void updateFollowUserCounts(FollowUser userInfo) {
        if (null != userInfo) {
            List<FollowUser> list = DataSupport.where("user_id=" + userInfo.getUser_id()).find(FollowUser.class);
            if (!isEmptyList(list)) {
                ContentValues values = new ContentValues();
                values.put("follower_count", userInfo.getFollower_count());
                values.put("recommand_friend_count", userInfo.getRecommand_friend_count());
                values.put("following_count", userInfo.getFollowing_count());
                values.put("friends_count", userInfo.getFriends_count());
                DataSupport.updateAll(FollowUser.class, values, "user_id=" + userInfo.getUser_id());
            } else {
                userInfo.save();
            }

        }
    }


    /**
     * Like updateFollowUserCounts but from the logged-in user's profile; an absent row is created
     * with its id, profile and counts.
     */
    public static void updateFollowCounts(UserInfo userInfo) {
        if (null != userInfo) {
            List<FollowUser> list = DataSupport.where("user_id=" + userInfo.getUser_id()).find(FollowUser.class);
            if (!isEmptyList(list)) {
                ContentValues values = new ContentValues();
                values.put("follower_count", userInfo.getFollower_count());
                values.put("recommand_friend_count", userInfo.getRecommand_friend_count());
                values.put("following_count", userInfo.getFollowing_count());
                values.put("friends_count", userInfo.getFriends_count());
                DataSupport.updateAll(FollowUser.class, values, "user_id=" + userInfo.getUser_id());
            } else {// 查不到就直接保存
                FollowUser followUser = new FollowUser();
                followUser.setUser_id(userInfo.getUser_id());
                followUser.setAvatar(userInfo.getAvatar());
                followUser.setFollowing_count(userInfo.getFollowing_count());
                followUser.setGender(userInfo.getGender());
                followUser.setNick(userInfo.getNick());
                followUser.setFollower_count(userInfo.getFollower_count());
                followUser.setFriends_count(userInfo.getFriends_count());
                followUser.setRecommand_friend_count(userInfo.getRecommand_friend_count());

                followUser.save();
            }

        }
    }

    /**
     * Spreads a changed profile (gender, nick, avatar, background) to every cached post of that
     * user; other columns are not touched.
     */
    public static void updateUserInfoInFeeds(UserInfo userInfo) {
        if (null != userInfo) {
            List<FeedDetailDB> list = DataSupport.where("user_id=" + userInfo.getUser_id()).find(FeedDetailDB.class);
            if (!isEmptyList(list)) {
                ContentValues values = new ContentValues();
                values.put("gender", userInfo.getGender());
                values.put("nick", userInfo.getNick());
                values.put("avata", userInfo.getAvatar());
                values.put("back_ground", userInfo.getBack_ground());
                DataSupport.updateAll(FeedDetailDB.class, values, "user_id=" + userInfo.getUser_id());
            }

        }
    }

    /**
     * Updates flag, gender, nick and avatar on every row with the user id; nothing is inserted.
     */
    public static void updateFollowUserInfo(FollowUser userInfo) {
        if (null != userInfo) {

            ContentValues values = new ContentValues();


            values.put("flag", userInfo.getFlag());
            values.put("gender", userInfo.getGender());
            values.put("nick", userInfo.getNick());
            values.put("avatar", userInfo.getAvatar());

            DataSupport.updateAll(FollowUser.class, values, "user_id=" + userInfo.getUser_id());
        }
    }

    /**
     * Runs the topic search without a connectivity check and passes the callback straight to the
     * task.
     */
    public static void loadTopics(final Context context, String match, int limite, final ICallBack callBack) {
        new GetAllTopicTask(match, limite).doJsonArrRequest(0, context, Topic.class, callBack);

    }


    /**
     * Splits on commas into Topic objects; null or empty input gives null. Java's split keeps
     * inner empty parts but drops trailing ones, so "run,,walk," gives "run", "" and "walk".
     */
    public static Topic[] splitTopics(String topic) {
        if (topic != null && topic.length() > 0) {
            String topics[] = topic.split(",");
            if (topics != null && topics.length > 0) {
                Topic[] topicses = new Topic[topics.length];
                for (int i = 0; i < topics.length; i++) {
                    Topic top = new Topic();
                    top.setTopic_content(topics[i]);
                    topicses[i] = top;
                }
                return topicses;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * Starts a location fix and, once it arrives, resolves the address on a new thread because the
     * lookup blocks. The callback therefore runs on that background thread, and a null address is
     * reported as a failure.
     */
    public static void locateCurrentAddress(final Context context, final LocationSuccessCallback locationCallback) {
        final GpsManager gpsManager = new GpsManager(context);
        gpsManager.setLocationSuccessListener(new GpsManager.LocationSuccessListener() {
            @Override
            public void onLocatSuccess(final Location location) {
                new Thread() {
                    @Override
                    public void run() {
                        Logger.debug("dsfs4", "start reqauest adress list");
                        Address address = GoogleGpsManager.getInstance(context).resolveAddress(location.getLatitude(),
                                location.getLongitude());

                        if (null != locationCallback) {
                            if (null != address) {
                                locationCallback.onLocationSuccess(location, address);
                            } else {
                                locationCallback.onLocationFail();
                            }

                        }
                        Logger.debug("dsfs4", "end reqauest adress list ");
                    }
                }.start();

            }

            @Override
            public void onLocatFail() {
                if (null != locationCallback) {
                    locationCallback.onLocationFail();
                }
            }
        });
        gpsManager.startLocating();
    }

    /**
     * Writes the last run length and time onto every cached row of the user.
     */
    public static void updateLastRunInfo(FollowUser followUser) {
        if (null != followUser) {

            ContentValues values = new ContentValues();
            values.put("last_run_length", followUser.getLast_run_length());
            values.put("last_run_time", followUser.getLast_run_time());
            DataSupport.updateAll(FollowUser.class, values, "user_id=" + followUser.getUser_id());
        }
    }

    /**
     * Counts rows with flag 1 or 3 that are still pending upload; loadUserRelationCount adds this
     * to the server's following count.
     */
    public static int countPendingFollowing() {
        int pendingCount = 0;
        List<FollowUser> pendingFollowing = DataSupport.where(" flag in (1,3) and isUpload=0 ").find(FollowUser.class);
        if (!isEmptyList(pendingFollowing)) {
            pendingCount = pendingFollowing.size();
        }
        return pendingCount;
    }

    public static int getPendingFollowingCount() {
        return countPendingFollowing();
    }

    /**
     * Counts rows with flag 2 or 3 that are still pending upload.
     */
    public static int countFollowersLocal() {
        int pendingCount = 0;
        List<FollowUser> pendingFollowers = DataSupport.where(" flag in (2,3) and isUpload=0 ").find(FollowUser.class);
        if (!isEmptyList(pendingFollowers)) {
            pendingCount = pendingFollowers.size();
        }
        return pendingCount;
    }

    /**
     * Static entry so anonymous callbacks can report a data error through the manager's private
     * helper.
     */
    public static void forwardDataError(FeedManager feedManager, String message) {
        feedManager.notifyDataError(message);
    }

    /**
     * Loads the small-to-large alpha animation resource for the given context.
     */
    public static Animation loadSmallToLargeAnim(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.small_to_large_alpha);
    }

    /**
     * Broadcasts the local id of a post whose upload has just started.
     */
    public static void broadcastUploading(Context context, int id) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("net.blast.app.uploading.blast.action");
        broadcastIntent.putExtra("id", id);
        context.sendBroadcast(broadcastIntent);
    }

    /**
     * Records a follow locally: the pending action and new flag are saved, the flag is written to
     * the user's cached posts, and the auto-upload service is started to send it. The returned
     * flag lets the caller update its button.
     */
    public static int followUserLocally(FollowUser mUserInfo, int currentFlag, Context context) {
        Logger.debug("关注", "保存关注的操作");
        currentFlag = saveFollowState(mUserInfo, 1, currentFlag);
        Logger.debug("关注", "关注后的flag=" + currentFlag);
        FeedManager.updateFollowFlagState(mUserInfo.getUser_id(), currentFlag, 1);
        CommonUtil.startAutoUploadService(context);
        return currentFlag;
    }

    /**
     * Sends a follow only with a connection; otherwise nothing happens and the callback is never
     * called. The numeric answer is the user's new flag, written to cached posts, and
     * updateFollowedState marks the follow row uploaded.
     */
    public static void followUser(final Context context, final long user_id, final ICallBack callBack) {

        if (NetUtil.isNetConnected(context)) {
            Logger.debug("关注", "上传关注的操作");
            new PostFollowFriendTask(user_id).doJsonRequest(context, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    Double _data = (Double) data;
                    applyFollowFlag(_data.intValue(), user_id);
                    applyFollowedState(user_id, _data.intValue());
                    if (null != callBack) {
                        callBack.onSuccess(data, message);
                    }
                }

                @Override
                public <T> void onDataError(T data, String message) {
                    if (null != callBack) {
                        callBack.onDataError(data, message);
                    }
                }


                @Override
                public void onError(VolleyError error) {
                    if (null != callBack) {
                        callBack.onError(error);
                    }
                }
            });

        }

    }

    /**
     * Same as followUser but for an unfollow, gated on isNetworkAvailable instead of
     * isNetConnected.
     */
    public static void unfollowUser(final Context context, final long user_id, final ICallBack callBack) {

        if (NetUtil.isNetworkAvailable(context)) {
            Logger.debug("关注", "上传取消关注操作");
            new PostUnfollowFriendTask(user_id).doJsonRequest(context, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    Double _data = (Double) data;
                    applyFollowFlag(_data.intValue(), user_id);
                    applyFollowedState(user_id, _data.intValue());
                    if (null != callBack) {
                        callBack.onSuccess(data, message);
                    }

                }

                @Override
                public <T> void onDataError(T data, String message) {
                    if (null != callBack) {
                        callBack.onDataError(data, message);
                    }
                }


                @Override
                public void onError(VolleyError error) {
                    if (null != callBack) {
                        callBack.onError(error);
                    }
                }
            });
        }

    }

    /**
     * Gets a user's follow flag from the server and, when this device has a pending action for
     * that user (isUpload 0, action not -1), applies it on top; for example server flag 0 with a
     * pending follow gives 1. The flag is returned as a double to match the numeric answers of
     * other calls. Offline with a cached row, the callback is not called.
     */
    public static void loadFollowState(final Context context, long userId, final ICallBack callBack) {
        final List<FollowUser> localUsers = DataSupport.where("user_id=" + userId).find(FollowUser.class);
        if (NetUtil.isNetConnected(context)) {
            new GetFriendFollowStateTask(userId).doJsonRequest(0, context, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    Double state = (Double) data;
                    int flag = state.intValue();
                    if (!isEmptyList(localUsers) && localUsers.get(0).getIsUpload() == 0
                            && localUsers.get(0).getIsFollowAction() != -1) {
                        flag = resolveFollowState(state.intValue(), localUsers.get(0).getIsFollowAction() == 1);
                    }
                    if (null != callBack) {
                        callBack.onSuccess((double) flag, message);
                    }
                }

                @Override
                public <T> void onDataError(T data, String message) {
                    if (null != callBack) {
                        callBack.onDataError(data, message);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (null != callBack) {
                        callBack.onError(error);
                    }
                }
            });
        } else if (isEmptyList(localUsers) && null != callBack) {
            callBack.onDataError(null, context.getString(R.string.no_net));
        }
    }

    /**
     * For the logged-in user the callback first gets counts from the local follow table right
     * away, then, with a connection, a second time with the server counts; other users get only
     * the server answer.
     */
    public static void loadUserRelationCount(Context context, final int userId, final ICallBack callBack) {
        if (null != MyApplication.getUserInfo()) {
            long id = userId;
            if (id == MyApplication.getUserInfo().getUser_id()) {
                List<FollowUser> followingList = queryFollowingUsers();
                List<FollowUser> followerList = queryFollowerUsers();
                int followingCount = followingList != null ? followingList.size() : 0;
                int followerCount = followerList != null ? followerList.size() : 0;
                FollowUser user = new FollowUser();
                user.setUser_id(id);
                user.setFollowing_count(followingCount);
                user.setFollower_count(followerCount);
                if (null != callBack) {
                    callBack.onSuccess(user, null);
                }
            }
        }
        if (NetUtil.isNetConnected(context)) {
            new GetUserRelationCountTask(userId).doJsonRequest(0, context, FollowUser.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    FollowUser relation = (FollowUser) data;
                    if (null != relation) {
                        if (null != MyApplication.getUserInfo() && userId == MyApplication.getUserInfo().getUser_id()) {
                            MyApplication.getUserInfo().setFollower_count(relation.getFollower_count());
                            // Pending follows are added because the server has not counted them
                            // yet; for example 10 from the server plus 2 pending gives 12.
                            MyApplication.getUserInfo().setFollowing_count(relation.getFollowing_count() + getPendingFollowingCount());
                            MyApplication.getUserInfo().setFriends_count(relation.getFriends_count());
                            MyApplication.getUserInfo().setRecommand_friend_count(relation.getRecommand_friend_count());
                            refreshUserFollowCounts(MyApplication.getUserInfo());
                            relation.setFollowing_count(relation.getFollowing_count() + getPendingFollowingCount());
                        } else {
                            refreshFollowUserCounts(relation);
                        }
                    }
                    if (null != callBack) {
                        callBack.onSuccess(relation, message);
                    }
                }

                @Override
                public <T> void onDataError(T data, String message) {
                    if (null != callBack) {
                        callBack.onDataError(data, message);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (null != callBack) {
                        callBack.onError(error);
                    }
                }
            });
        } else if (null != callBack) {
            callBack.onDataError(null, context.getString(R.string.no_net));
        }
    }

    /**
     * Records an unfollow locally, writes the new flag to cached posts and starts the auto-upload
     * service; the callback is not used.
     */
    public static int unfollowUserLocally(Context context, FollowUser userInfo, int currentFlag, final ICallBack
            callBack) {
        Logger.debug("关注", "保存取消关注的操作");
        currentFlag = saveFollowState(userInfo, 0, currentFlag);
        Logger.debug("关注", "取消关注后的标志：" + currentFlag);
        FeedManager.updateFollowFlagState(userInfo.getUser_id(), currentFlag, 0);
        CommonUtil.startAutoUploadService(context);
        return currentFlag;
    }

    /**
     * Converts the given user and records an unfollow through unfollowUserLocally.
     */
    public static int followUserInfo(Context context, BlastUserInfo blastUserInfo, int currentTag, final ICallBack
            callBack) {
        FollowUser userInfo = toFollowUser(blastUserInfo);
        return unfollowUserLocally(context, userInfo, currentTag, callBack);
    }

    /**
     * Follow rows waiting to be sent: isUpload 0 with an action other than -1.
     */
    public static List<FollowUser> queryPendingFollowUsers() {
        return DataSupport.where("isUpload=0 and isFollowAction<> -1").find(FollowUser.class);
    }

    /**
     * The same selection limited to one user.
     */
    public static List<FollowUser> queryFollowUsersById(long user_id) {
        return DataSupport.where("isUpload=0 and isFollowAction<> -1 and user_id=" + user_id).find(FollowUser.class);
    }

    /**
     * Stores a follow (1) or unfollow (0) action and returns the new flag computed from
     * currentFlag. A pending opposite action cancels out: the row is marked uploaded with action
     * -1, so nothing is sent; for example a pending follow followed by an unfollow leaves nothing
     * pending. A repeat of the same pending action changes nothing, and an uploaded row becomes
     * pending with this action.
     */
    public static int saveFollowState(FollowUser user, int followAction, int currentFlag) {

        List<FollowUser> _list = DataSupport.where("user_id=" + user.getUser_id()).find(FollowUser.class);

        int letmFlag = computeFollowState(currentFlag, 1 == followAction);


        if (!isEmptyList(_list)) {
            if (0 == _list.get(0).getIsUpload()) {
                if (_list.get(0).getIsFollowAction() != followAction) {
                    ContentValues values = new ContentValues();
                    values.put("isUpload", 1);
                    values.put("is_followed", isFollowedState(letmFlag));
                    values.put("isFollowAction", -1);
                    DataSupport.updateAll(FollowUser.class, values, "user_id=" + user.getUser_id());
                }
            } else {
                ContentValues values = new ContentValues();
                values.put("isUpload", 0);
                values.put("is_followed", isFollowedState(letmFlag));
                values.put("isFollowAction", followAction);
                DataSupport.updateAll(FollowUser.class, values, "user_id=" + user.getUser_id());
            }

        } else {
            String userId = String.valueOf(user.getUser_id());
            user.setFlag(isFollowedState(letmFlag));
            user.setIsFollowAction(followAction);
            user.setIsUpload(0);
            // A user with no row is inserted asynchronously, so the row may not exist yet when
            // this method returns.
            user.saveOrUpdateAsync("user_id=?", userId).listen(new SaveCallback() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        Logger.info("saveFollowAction", "保存成功");
                    } else {
                        Logger.info("saveFollowAction", "保存失败");
                    }
                }
            });
        }

        // A UserEvent is posted in every case so listeners can refresh follow displays.
        EventBus.getDefault().post(new UserEvent());

        return letmFlag;
    }

    /**
     * Keeps one praise row per post for the logged-in user: an existing row gets the new value,
     * upload marker and time, otherwise a new row is saved. Without a logged-in user nothing is
     * stored.
     */
    public static void upsertLocalPraise(long blastId, int praised, int isUpdate) {
        if (null != MyApplication.getUserInfo()) {
            List<BlastComments> list = DataSupport.where("comment_or_praise = 1 and blast_id=" + blastId + " and " +
                                                         "user_id=" + MyApplication.getUserInfo().getUser_id()).find
                            (BlastComments.class);
            if (!isEmptyList(list)) {
                Logger.debug("praise", "保存本地数据 时间：" + list.get(0).getCreate_time());
                ContentValues values = new ContentValues();
                values.put("isUpload", isUpdate);
                values.put("value", praised);
                values.put("create_time", System.currentTimeMillis() / 1000 * 1000);
                values.put("back_ground", MyApplication.getUserInfo().getBack_ground());
                DataSupport.updateAll(BlastComments.class, values, "comment_or_praise = 1 and blast_id=" + blastId + " " +
                                                                   "and user_id=" + MyApplication.getUserInfo().getUser_id());
            } else {
                Logger.debug("praise", "保存本地数据 ");
                BlastComments comments = new BlastComments();
                comments.setBlast_id(blastId);
                if (null != MyApplication.getUserInfo()) {
                    comments.setUser_id((int) MyApplication.getUserInfo().getUser_id());
                    comments.setNick(MyApplication.getUserInfo().getNick());
                    comments.setAvatar(MyApplication.getUserInfo().getAvatar());
                    comments.setBack_ground(MyApplication.getUserInfo().getBack_ground());
                }

                comments.setComment_or_praise(1);
                comments.setValue(praised);
                comments.setIsUpload(isUpdate);
                comments.setCreate_time(System.currentTimeMillis() / 1000 * 1000);
                comments.save();
            }
        }
    }

    /**
     * Alias that forwards to upsertLocalPraise.
     */
    public static void saveLocalPraise(long blastId, int praised, int isUpdate) {
        upsertLocalPraise(blastId, praised, isUpdate);
    }

    /**
     * Writes the server's flag onto every cached post of the user.
     */
    public static void updateFollowFlag(int serverFlag, long userId) {
        ContentValues values = new ContentValues();
        values.put("flag", serverFlag);
        DataSupport.updateAll(FeedDetailDB.class, values, "user_id=" + userId);
    }

    /**
     * Alias that forwards to updateFollowFlag.
     */
    public static void applyFollowFlag(int serverFlag, long userId) {
        updateFollowFlag(serverFlag, userId);
    }

    /**
     * Flags 1 and 3 use the following button; 0, 2 and any other value use the follow button.
     */
    public static int getFollowButtonDrawable(int flag) {
        Logger.debug("view", "follow 状态背景图：" + flag + " follow:2131231031 following:2131231034");
        switch (flag) {
            case 0:
                return R.drawable.btn_follow_selector;
            case 2:
                return R.drawable.btn_follow_selector;
            case 1:
                return R.drawable.btn_following_selector;
            case 3:
                return R.drawable.btn_following_selector;
            default:
                return R.drawable.btn_follow_selector;

        }
    }

    /**
     * 更新单个用户关注状态
     */
    public static void updateFollowedState(long userId, int flag) {

        // Besides is_followed, this marks the row uploaded and clears the pending action, so
        // queryPendingFollowUsers no longer returns it.
        ContentValues values = new ContentValues();
        values.put("is_followed", FeedManager.isFollowedState(flag));
        values.put("isUpload", 1);
        values.put("isFollowAction", -1);
        DataSupport.updateAll(FollowUser.class, values, "user_id=" + userId);
    }

    /**
     * Alias that forwards to updateFollowedState.
     */
    public static void applyFollowedState(long userId, int flag) {
        updateFollowedState(userId, flag);
    }


    /**
     * Changes the follow flag of a stored recommended user, if present, and saves it
     * asynchronously.
     */
    public static void updateRecommendFollowFlag(long userId, int state) {
        RecommendUser recommendUserList = DataSupport.where("user_id = ?", String.valueOf(userId)).findFirst
                (RecommendUser.class);
        if (null != recommendUserList) {
            recommendUserList.setFollowFlag(state);
            recommendUserList.saveOrUpdateAsync("user_id = ?", String.valueOf
                    (recommendUserList.getUser_id())).listen
                    (new SaveCallback() {
                        @Override
                        public void onFinish(boolean success) {
                            Logger.info("getRecommend", "updateRecommendFriendStatus2DB>>>>Done");
                        }
                    });
        }
    }

    /**
     * Replaces all stored recommended users with the given list after copying each user's tags
     * into the stored tag field. A null or empty list changes nothing and the listener is not
     * called.
     */
    private void saveRecommendList(List<RecommendUser> list, final OnRecommendRequestListener listener) {
        if (list != null && list.size() > 0) {
            for (RecommendUser user : list) {
                user.setDbTag(user.getTags());
            }
            DataSupport.deleteAll(RecommendUser.class);
            DataSupport.saveAllAsync(list).listen(new SaveCallback() {
                @Override
                public void onFinish(boolean success) {
                    Logger.info("getRecommend", "saveRecommendList2DB>>done");
                    if (null != listener) {
                        listener.onSuccess(true);
                    }
                }
            });
        }
    }

    /**
     * Reads 20 records from the FeedDetail table, the newest, or those with a blast id below page
     * when page is not 0, and delivers them directly.
     */
    private void loadLocalFeedPage(int actionType, final int page, boolean isUpUploadData) {
        List<FeedDetail> localPicBooksList = null;
        if (0 == page) {
            localPicBooksList = DataSupport.order("create_time desc").limit(20).find
                    (FeedDetail.class);
        } else {
            localPicBooksList = DataSupport.where("blast_id <" + page).order("create_time desc").limit(20).find
                    (FeedDetail.class);
        }

        blastListCallback.onGetDataSuccess(isUpUploadData, localPicBooksList);
    }

    /**
     * Reads five cached posts: actionType 0 selects public posts and any other value selects posts
     * whose flag is 1 or 3. page 0 gives the newest, any other value those with a blast id below
     * it.
     */
    private void loadFeedFromDb(int actionType, long page, boolean isLoadMore) {
        List<FeedDetailDB> localMyFeedList = null;
        if (0 == page) {
            localMyFeedList = 0 == actionType ? DataSupport.order("create_time desc").where
                    ("is_delete=0 and reblast_is_delete=0 and isPublic=1").limit(5).find
                    (FeedDetailDB.class, true) : DataSupport.where("flag in (1,3) and is_delete=0 and reblast_is_delete=0").order
                    ("create_time desc").limit(5).find(FeedDetailDB
                    .class, true);
        } else {
            localMyFeedList = 0 == actionType ? DataSupport.where("is_delete=0 and reblast_is_delete=0 and and " +
                                                                  "isPublic=1" + " " +
                                                                  "and blast_id" +
                                                                  " <" + page).order("create_time desc").limit
                    (5)
                    .find(FeedDetailDB.class, true) : DataSupport.where("is_delete=0 and " +
                                                                        "reblast_is_delete=0 and flag in (1,3) and " +
                                                                        "blast_id" +
                                                                        " <" + page)
                    .order("create_time desc").limit(5).find(FeedDetailDB.class, true);
        }

        Logger.debug("blast", "get data from public?friend? belongTo=" + actionType);

        deliverLocalFeeds(localMyFeedList, isLoadMore);
    }

    /**
     * Sends a praise (value 1) or cancel (value 0) only with a connection; otherwise nothing
     * happens and the callback is not called. On success the praise row is marked uploaded and the
     * cached count and state take the server's values.
     */
    public static void praiseFeed(final Context context, final long blastId, final int value, final ICallBack
            callback) {
        if (NetUtil.isNetConnected(context)) {
            PraidFeedTask task = new PraidFeedTask(blastId, value);
            task.doJsonRequest(context, FeedDetail.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String message) {
                    FeedDetail detail = (FeedDetail) data;
                    FeedManager.saveLocalPraise(blastId, value, 1);
                    FeedManager.applyPraiseState(detail.getPraise_num(), blastId, value);

                    if (null != callback) {
                        callback.onSuccess(data, message);
                    }
                }

                @Override
                public <T> void onDataError(T data, String message) {
                    if (null != callback) {
                        callback.onDataError(data, message);
                    }
                    Double status = (Double) data;
                    // Error data is cast to Double. For 304 a praise is stored as uploaded, while
                    // a cancel removes the user's praise rows for the post.
                    if (304 == status.intValue()) {
                        if (1 == value) {
                            FeedManager.saveLocalPraise(blastId, value, 1);
                        } else if (null != MyApplication.getUserInfo()) {
                            DataSupport.deleteAll(BlastComments.class, "blast_id=" + blastId + " and user_id=" +
                                                                       MyApplication.getUserInfo().getUser_id() + " " +
                                                                       "and comment_or_praise = 1 ");
                        }
                    }
                    // For 305 the reverse: a praise removes the user's praise rows, and a cancel
                    // stores a praise with value 1 as uploaded.
                    if (305 == status.intValue()) {
                        if (1 == value) {
                            DataSupport.deleteAll(BlastComments.class, "blast_id=" + blastId + " and user_id=" +
                                                                       MyApplication.getUserInfo().getUser_id() + " " +
                                                                       "and comment_or_praise = 1 ");
                        } else {
                            FeedManager.saveLocalPraise(blastId, 1, 1);
                        }
                    }
                    // For 301 the user's praise rows and every cached row of the post are deleted.
                    if (301 == status.intValue()) {
                        List<FeedDetailDB> feedDetails = DataSupport.where("blast_id=" + blastId).find
                                (FeedDetailDB.class, true);
                        if (!isEmptyList(feedDetails)) {
                            if (1 == value) {
                                feedDetails.get(0).setPraise_num(feedDetails.get(0).getPraise_num() - 1);
                            } else {
                                feedDetails.get(0).setPraise_num(feedDetails.get(0).getPraise_num() + 1);
                            }
                            feedDetails.get(0).setIs_praised(0);
                        }
                        DataSupport.deleteAll(BlastComments.class, "blast_id=" + blastId + " and user_id=" +
                                                                   MyApplication.getUserInfo().getUser_id() + " " +
                                                                   "and comment_or_praise = 1 ");
                        DataSupport.deleteAll(FeedDetailDB.class, "blast_id=" + blastId);
                    }


                }

                @Override
                public void onError(VolleyError error) {
                    if (null != callback) {
                        callback.onError(error);
                    }
                }
            });
        }
    }

    /**
     * Writes the given count and praise state onto every cached row of the post.
     */
    public static void updatePraiseState(int praiseNum, long blastId, int status) {
        ContentValues values = new ContentValues();
        values.put("praise_num", praiseNum);
        values.put("is_praised", status);
        DataSupport.updateAll(FeedDetailDB.class, values, "blast_id=" + blastId);
    }

    /**
     * Alias that forwards to updatePraiseState.
     */
    public static void applyPraiseState(int praiseNum, long blastId, int status) {
        FeedManager.updatePraiseState(praiseNum, blastId, status);
    }

    /**
     * Alias that forwards to updateCommentCount.
     */
    public static void applyCommentCount(long blastId, int num) {
        FeedManager.updateCommentCount(blastId, num);
    }

    /**
     * Sets the cached comment count to the given number, only when the post is cached.
     */
    public static void updateCommentCount(long blastId, int num) {
        List<FeedDetailDB> list = DataSupport.where("blast_id=" + blastId).find(FeedDetailDB.class);
        if (!isEmptyList(list)) {
            ContentValues values = new ContentValues();
            values.put("comment_num", num);
            DataSupport.updateAll(FeedDetailDB.class, values, "blast_id=" + blastId);
        }
    }

    /**
     * Marks the comment uploaded with its server id and then deletes the row, so the net effect is
     * that the local copy is removed; the server's copy is stored the next time saveServerComments
     * receives it.
     */
    public static void confirmCommentUpload(BlastComments blastComments, int id) {
        BlastComments temp = DataSupport.find(BlastComments.class, id);
        if (null != temp) {
            ContentValues _values = new ContentValues();
            _values.put("isUpload", 1);
            _values.put("comment_id", blastComments.getComment_id());
            DataSupport.update(BlastComments.class, _values, id);

            DataSupport.delete(BlastComments.class, id);
        }


    }

    /**
     * Alias that forwards to confirmCommentUpload.
     */
    public static void onCommentUploaded(BlastComments blastComments, int id) {
        confirmCommentUpload(blastComments, id);
    }

    /**
     * Sets an existing comment row back to pending (isUpload 0); a missing row is ignored.
     */
    public static void markCommentUnuploaded(int id) {
        BlastComments temp = DataSupport.find(BlastComments.class, id);
        if (null != temp) {
            ContentValues _values = new ContentValues();
            _values.put("isUpload", 0);
            DataSupport.update(BlastComments.class, _values, id);
        }
    }

    /**
     * Alias that forwards to markCommentUnuploaded.
     */
    public static void retryCommentUpload(int id) {
        markCommentUnuploaded(id);
    }

    /**
     * Forwards to saveFeedDetailInfo.
     */
    public static void saveFeedLocally(FeedDetail detail) {
        saveFeedDetailInfo(detail);
    }

    /**
     * Stores server comments and praises. Praises are matched by post and user; an existing row is
     * updated only when already uploaded, so a pending local praise or cancel is not overwritten.
     * Comments are matched by comment id and updated as uploaded; anything unmatched is inserted.
     */
    public static void saveServerComments(List<BlastComments> list) {
        if (!isEmptyList(list)) {
            for (BlastComments comments : list) {
                Logger.debug("comment", "服务端的create time=" + comments.getCreate_time());
                if (1 == comments.getComment_or_praise()) {
                    List<BlastComments> localComments = DataSupport.where("blast_id=" + comments.getBlast_id() + " " +
                                                                          "and user_id=" + comments.getUser_id() + "" +
                                                                          " and comment_or_praise = 1 ")
                            .find
                                    (BlastComments.class);
                    if (!isEmptyList(localComments)) {

                        if (1 == localComments.get(0).getIsUpload()) {
                            ContentValues values = new ContentValues();
                            values.put("nick", comments.getNick());
                            values.put("avatar", comments.getAvatar());
                            values.put("content", comments.getContent());
                            values.put("value", 1);
                            values.put("create_time", comments.getCreate_time());
                            DataSupport.updateAll(BlastComments.class, values, "blast_id=" + comments.getBlast_id() +
                                                                               " and user_id=" + comments
                                                                                       .getUser_id() + " and " +
                                                                               "comment_or_praise = 1 ");
                        }

                    } else {
                        comments.save();
                    }
                } else {
                    List<BlastComments> localComments = DataSupport.where("comment_id=" + comments.getComment_id() +
                                                                          " and comment_or_praise=" + comments
                            .getComment_or_praise()).find
                            (BlastComments.class);

                    if (!isEmptyList(localComments)) {
                        ContentValues values = new ContentValues();
                        values.put("to_user_nick", comments.getTo_user_nick());
                        values.put("nick", comments.getNick());
                        values.put("avatar", comments.getAvatar());
                        values.put("content", comments.getContent());
                        values.put("value", 1);
                        values.put("isUpload", 1);
                        values.put("create_time", comments.getCreate_time());

                        DataSupport.updateAll(BlastComments.class, values, "comment_id=" + comments.getComment_id() +
                                                                           " and comment_or_praise=" + comments
                                .getComment_or_praise());
                    } else {
                        comments.save();
                    }
                }

            }
        }
    }


    /**
     * Shows the no-network message as a toast.
     */
    public static void showNoNetToast(Context context) {
        ToastUtils.showResourceToast(context, R.string.no_net);
    }

    /**
     * Static entry to the manager's query of all pending comment and praise rows.
     */
    public static List fetchUnuploadedComments(FeedManager feedManager) {
        return feedManager.queryUnuploadedComments();
    }

    /**
     * Static entry to the manager's list of unuploaded posts.
     */
    public static List getLocalUnuploadedFeeds(FeedManager feedManager) {
        return feedManager.loadUnuploadedFeeds();
    }

    /**
     * Static entry to the manager's query of one post's pending rows.
     */
    public static List fetchUnuploadedCommentsForBlast(FeedManager feedManager, long
                                                                               blastId) {
        return feedManager.queryUnuploadedCommentsForBlast(blastId);
    }

    /**
     * Static accessor used by callbacks to read the current list callback when the answer arrives.
     */
    public static GetBlastListCallback getBlastListCallback(FeedManager feedManager) {
        return feedManager.blastListCallback;
    }

    public static GetPopularInfoCallback getPopularCallback(FeedManager feedManager) {
        return feedManager.popularCallback;
    }

    public static Context getContext(FeedManager feedManager) {
        return feedManager.context;
    }

    public static void forwardMergeFollowLists(FeedManager feedManager, List _list, List
            unUploadFollows, boolean b) {
        feedManager.mergeFollowLists(_list, unUploadFollows, b);
    }

    public static void forwardLoadFollowUserSports(FeedManager feedManager, final List _list, final
    boolean isLoadMore, final boolean isMyFollower) {
        feedManager.loadFollowUserSports(_list, isLoadMore, isMyFollower);
    }

    public static void forwardLoadLocalUserFeeds(FeedManager feedManager, long blastId, boolean isLoadMore, long userId) {
        feedManager.loadLocalUserFeeds(blastId, isLoadMore, userId);
    }

    public static void forwardNetError(FeedManager feedManager, VolleyError error) {
        feedManager.notifyNetError(error);
    }

    /**
     * Reports a network failure with the error's message, or a generic string when the error or
     * message is null; nothing happens without a callback.
     */
    private void notifyNetError(VolleyError error) {
        if (blastListCallback != null) {
            blastListCallback.onGetDataFailNetErr(error != null && error.getMessage() != null ? error
                    .getMessage() : context.getString(R.string.Something_goes_wrong));

        }
    }

    /**
     * Reports a server data error to the list callback when one is set.
     */
    private void notifyDataError(String errMsg) {
        if (blastListCallback != null) {
            blastListCallback.onGetDataFailDataErr(errMsg);
        }
    }

    /**
     * Listener for recommended-user loading; saveRecommendList only ever calls onSuccess(true).
     */
    public interface OnRecommendRequestListener {
        void onDataError(String errMsg);

        void onError(VolleyError error);

        void onNoNet();

        void onSuccess(boolean doCache);
    }

    /**
     * Receives upload progress; the methods here report 20 when the row is marked uploading, 60
     * after pictures and 80 after the post is accepted.
     */
    public interface UploadProgressCallback {
        void onProgress(int progress);
    }

    /**
     * Callback of locateCurrentAddress; on the address path it runs on a background thread.
     */
    public interface LocationSuccessCallback {
        void onLocationFail();

        void onLocationSuccess(Location location, Address address);
    }

    /**
     * Result callback for the hot feed, which delivers the whole PopularFeedBean.
     */
    public interface GetPopularInfoCallback {
        void onGetDataFailDataErr(String errorMsg);

        void onGetDataFailNetErr(String errorMsg);

        void onGetDataSuccess(boolean isLoadMore, PopularFeedBean feeds);

        void onNoNet(String message);
    }

    /**
     * Callback given per call to loadFriendDynamicPage instead of being stored on the manager.
     */
    public interface GetMeFeedListCallback<T> {
        void onGetDataFailDataErr(String errorMsg);

        void onGetDataFailNetErr(String errorMsg);

        void onGetDataSuccess(boolean isLoadMore, List<T> picBooksList);

        void onNoNet(String message);
    }

    /**
     * Shared list callback; it is used raw, so one instance may receive feed items, comments or
     * follow users depending on which loader ran.
     */
    public interface GetBlastListCallback<T> {
        void onGetDataFailDataErr(String errorMsg);

        void onGetDataFailNetErr(String errorMsg);

        void onGetDataSuccess(boolean isLoadMore, List<T> picBooksList);

        void onNoNet(String message);
    }
}
