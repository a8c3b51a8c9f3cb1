/*
 * Shows one user's profile header and that user's posts as a paged list that pulls more pages as
 * the user scrolls near the bottom. onCreate reads the user from the intent, asks for block
 * status, builds views, then the handler, receiver, callbacks, feed manager and adapter, and then
 * starts the first feed load and the relation-count requests. Network callbacks and broadcasts
 * write into the shared FollowUser object and blockStatus, then push the same values into the
 * adapter. The feed cursor pair nextCursor and lastRequestedCursor is shared by the scroll
 * listener, the pull-up listener and loadBlasts.
 */
package net.tortara.ui.feed;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;

import java.util.List;

import net.tortara.R;
import net.tortara.adapter.feed.MyBlastListAdapter;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.app.feed.manager.old.FeedListManager;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.app.feed.manager.old.MyBlastManager;
import net.tortara.runtopia.lib.model.BlastUserInfo;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.service.NewMessageService;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

/**
 * The user field is one object that is changed in place by the user-info, relation-count,
 * follow-state and follow callbacks, and the adapter receives it at construction.
 */
public class PeopleInfoActivity extends BaseCompatActivity {
    private SwipyRefreshLayout refreshLayout;
    private ListView listView;
    private CallbackManager callbackManager;
    /**
     * Id taken from the last post of the latest non-empty page. It stays 0 until a page arrives,
     * and both paging triggers only fire when it is above 0.
     */
    private long nextCursor = 0;
    /**
     * onScroll fires many times while the list is near its end. Remembering the cursor already
     * sent stops the same page from being requested again, and loadBlasts resets this to 0 on
     * every full reload.
     */
    private long lastRequestedCursor = 0;
    private MyBlastListAdapter adapter;
    private RelativeLayout noNetLayout;
    private BroadcastReceiver actionReceiver;
    private Dialog userDialog;
    private FollowUser user;
    private FeedManager feedManager;
    /**
     * Of these four codes, the handler's switch acts only on MSG_REFRESH_DONE. The other codes
     * reach the callback and fall through.
     */
    private static final int MSG_USER_UPDATED = 1;
    private static final int MSG_LIST_LOADED = 2;
    private static final int MSG_FOLLOW_CHANGED = 3;
    private static final int MSG_REFRESH_DONE = 4;
    private Handler handler;
    private ICallBack deleteFeedCallback, followCallback;
    private MyBlastManager myBlastManager;
    private boolean isFollowing;
    /**
     * -1 until the block query returns. Block and unblock broadcasts set it to 1 and 0, and it is
     * handed to the adapter at construction and on each change.
     */
    private int blockStatus = -1;
    /**
     * True only until the first updateFooter call, so the empty-list loading footer can be chosen
     * only once.
     */
    private boolean isLocalData = true;

    /**
     * @param activity activity
     * @param user     follow user
     */
    public static void launch(Context activity, FollowUser user) {
        // Puts the Serializable user under "follow_user", the key onCreate reads first.
        Intent intent = new Intent(activity, PeopleInfoActivity.class);
        intent.putExtra("follow_user", user);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_blast);
        // Two entry shapes are accepted: a full FollowUser extra, or only an int "userId" with -1
        // meaning absent.
        user = (FollowUser) getIntent().getSerializableExtra("follow_user");
        if (user == null) {
            int userId = getIntent().getIntExtra("userId", -1);
            if (-1 != userId) {
                user = new FollowUser();
                user.setUser_id(userId);
                // A flag of -1 marks the follow state as unknown, which makes refreshUserStats ask
                // the server for it.
                user.setFlag(-1);
            }
            // Only the id is known in this path, so the avatar, background, gender and nick are
            // fetched separately.
            loadUserInfo();
        }
        callbackManager = CallbackManager.Factory.create();
        // The block status comes back as a Double, as numeric JSON values do, and intValue
        // truncates it to the int stored in blockStatus.
        FeedListManager.blockUserCallback(this, user.getUser_id(), new ICallBack() {
            @Override
            public <T> void onSuccess(T requestBean, String rawResult) {
                Double b = (Double) requestBean;
                Logger.info("block", "status =" + b);
                blockStatus = b.intValue();
                if (adapter != null)
                    adapter.setBlockState(blockStatus);
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public <T> void onDataError(T requestBean, String rawResult) {

            }
        });
        // Order matters: initViews must find listView, refreshLayout and noNetLayout before
        // initAdapter sets the adapter and bindListeners attaches listeners. loadBlasts also needs
        // the feedManager built inside initAdapter.
        initViews();
        initAdapter();
        bindListeners();
        // The first page goes out with loadMore true and cursor 0, so its result is appended with
        // addData to the adapter that initAdapter created with a null list.
        loadBlasts(true, 0);
        refreshUserStats();
    }

    /**
     * The handler, receiver, callbacks and feed manager are built before the adapter because the
     * adapter takes deleteFeedCallback. blockStatus here is usually still -1, since the block
     * query has not answered yet.
     */
    private void initAdapter() {
        initHandler();
        initReceiver();
        initCallbacks();
        initFeedManager();
        adapter = new MyBlastListAdapter(this, user, null, 2, deleteFeedCallback, callbackManager, blockStatus);
        listView.setAdapter(adapter);
        myBlastManager = new MyBlastManager(this);
    }

    private void initHandler() {

        // Returning false from handleMessage leaves each message to the Handler's own
        // handleMessage as well.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REFRESH_DONE:
                        refreshLayout.setRefreshing(false);
                        hideLoadingState();
                        break;
                }
                return false;
            }
        });
    }

    private void initReceiver() {
        // Matches the intent action case-insensitively against each known action and routes it to
        // the adapter. Several branches check adapter for null and others do not.
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("net.blast.app.delete.blast.success.action".equalsIgnoreCase(action)) {
                    // A deleted post triggers a full reload from cursor 0, which replaces the list
                    // instead of appending to it.
                    loadBlasts(false, 0);
                } else if ("net.blast.app.update.avatar.action".equalsIgnoreCase(action)) {
                    Logger.debug("myblast", "avatar");
                    // Avatar changes apply to the logged-in user from MyApplication, not to the
                    // user on screen. The new data goes both to the adapter and to
                    // FeedManager.updateUserFeedInfo.
                    if (MyApplication.getUserInfo() != null) {
                        adapter.updateUserInfo(MyApplication.getUserInfo());
                        FeedManager.updateUserFeedInfo(MyApplication.getUserInfo());
                    }
                } else if ("net.blast.app.unfollow.success.action".equalsIgnoreCase(action) ||
                        "net.blast.app.follow.success.action".equalsIgnoreCase(action)) {
                    Logger.debug("myblast", "follow");
                    // A broadcast without "flag" yields 0. Both follow and unfollow then re-fetch
                    // the counts from the server instead of adjusting them locally.
                    int flag = intent.getIntExtra("flag", 0);
                    if (adapter != null)
                        adapter.setUserFollowFlag(flag);
                    refreshUserStats();
                } else if ("net.blast.app.need.refresh.blast.list.action".equalsIgnoreCase(action)) {
                    loadBlasts(false, 0);
                } else if ("net.blast.app.block.user.success.action".equalsIgnoreCase(action)
                        || "net.blast.app.unblock.user.success.action".equalsIgnoreCase(action)) {
                    Logger.debug("myblast", "block");
                    if (adapter != null) {
                        // Block maps to 1 and unblock to 0. When the adapter is null, blockStatus
                        // is left unchanged.
                        if ("net.blast.app.block.user.success.action".equalsIgnoreCase(action))
                            blockStatus = 1;
                        else blockStatus = 0;
                        adapter.setBlockState(blockStatus);
                    }
                } else if ("net.blast.app.repost.blast.success.action".equalsIgnoreCase(action)
                        || "net.blast.app.repost.blast.fail.action".equalsIgnoreCase(action)) {
                    Logger.debug("myblast", "repost");
                    // Both repost success and repost failure hand the "bean" FeedDetail to the
                    // adapter, which decides how to show the outcome.
                    FeedDetail detail = (FeedDetail) intent.getSerializableExtra("bean");
                    adapter.updateFeedAfterPost(detail);
                } else if ("net.blast.app.update.background.upload.action".equalsIgnoreCase(action)) {
                    Logger.debug("myblast", "bg upload");
                    adapter.setUploading(true);
                } else if ("net.blast.app.update.background.stop.upload.action".equalsIgnoreCase(action)) {
                    Logger.debug("myblast", "bg end upload");
                    adapter.setUploading(false);
                } else if ("net.blast.app.update.background.action".equalsIgnoreCase(action)) {
                    Logger.debug("myblast", "update bg");
                    String fileName = intent.getStringExtra("bg");
                    adapter.updateBackground(fileName);
                } else if ("net.blast.app.praise.change.action".equalsIgnoreCase(action)
                        || "net.blast.app.comment.change.action".equalsIgnoreCase(action)) {
                    // Like and comment changes both carry the changed post as "bean" and only
                    // refresh that post's counts.
                    FeedDetail detail = (FeedDetail) intent.getSerializableExtra("bean");
                    if (adapter != null)
                        adapter.updateFeedStats(detail);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.blast.app.delete.blast.success.action");
        filter.addAction("net.blast.app.update.avatar.action");
        filter.addAction("net.blast.app.unfollow.success.action");
        filter.addAction("net.blast.app.follow.success.action");
        filter.addAction("net.blast.app.block.user.success.action");
        filter.addAction("net.blast.app.unblock.user.success.action");
        filter.addAction("net.blast.app.repost.blast.success.action");
        filter.addAction("net.blast.app.repost.blast.fail.action");
        filter.addAction("net.blast.app.update.background.upload.action");
        filter.addAction("net.blast.app.update.background.stop.upload.action");
        filter.addAction("net.blast.app.update.background.action");
        filter.addAction("net.blast.app.comment.change.action");
        filter.addAction("net.blast.app.praise.change.action");
        // Registered once per activity instance. onDestroy unregisters the same receiver object.
        registerReceiver(actionReceiver, filter);
    }

    private void initCallbacks() {
        // On success, requestBean is the deleted FeedDetail and it is removed from the adapter
        // directly, without a reload. Failures show nothing.
        deleteFeedCallback = new ICallBack() {
            @Override
            public <T> void onSuccess(T requestBean, String rawResult) {
                ToastUtils.showResourceToast(PeopleInfoActivity.this, R.string.delete_feed_success);
                adapter.removeFeedItem((FeedDetail) requestBean);
            }

            @Override
            public void onError(VolleyError error) {
                //删除失败
            }

            @Override
            public <T> void onDataError(T requestBean, String rawResult) {
                //删除失败
            }
        };
        followCallback = new ICallBack() {
            @Override
            public <T> void onSuccess(T requestBean, String rawResult) {
                // The new follow flag arrives as a Double and is truncated to int before being
                // stored on the shared user.
                Double flag = (Double) requestBean;
                user.setFlag(flag.intValue());
                handler.sendEmptyMessage(MSG_FOLLOW_CHANGED);
                // isFollowing chooses which counter grows. For example, with isFollowing false and
                // follower_count 10, the count becomes 11 and updateFollowCount(false, 11) is sent
                // to the adapter.
                if (isFollowing) {
                    user.setFollowing_count(user.getFollowing_count() + 1);
                    if (adapter != null)
                        adapter.updateFollowCount(isFollowing, user.getFollowing_count());
                } else {
                    user.setFollower_count(user.getFollower_count() + 1);
                    if (adapter != null)
                        adapter.updateFollowCount(isFollowing, user.getFollower_count());
                }
                handler.sendEmptyMessage(MSG_USER_UPDATED);
            }

            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public <T> void onDataError(T requestBean, String rawResult) {
            }
        };
    }

    private void initFeedManager() {
        // Feed results arrive here. isRefurbish true means a load-more page and false means a full
        // reload.
        feedManager = new FeedManager(this, new FeedManager.GetBlastListCallback<FeedDetail>() {
            @Override
            public void onGetDataSuccess(boolean isRefurbish, List<FeedDetail> list) {
                dismissProgressDialog();
                Logger.debug("myFeed", "是否加载更多：" + isRefurbish);
                // The cursor comes from the raw page before removeDeletedFeeds runs, so a page
                // whose posts are all filtered out still moves paging forward. An empty page
                // leaves the cursor unchanged.
                if (list != null && list.size() > 0) {
                    list.size();
                    nextCursor = CommonUtil.getLastBlastId(list);
                }
                list = CommonUtil.removeDeletedFeeds(list);
                // Only the first remaining post is checked for fresh author data. If it differs
                // from the adapter's user, convertAndUpdateUser is used when the posts already
                // listed have a different author, and updateUserInfo otherwise.
                if (list != null && list.size() > 0) {
                    FeedDetail detail = list.get(0);
                    boolean needUpdateUser = isUserChanged(detail);
                    boolean needConvert = hasDifferentUser(detail);
                    if (needUpdateUser) {
                        if (needConvert) {
                            if (adapter != null)
                                adapter.convertAndUpdateUser(detail.getUser());
                        } else {
                            if (adapter != null)
                                adapter.updateUserInfo(detail.getUser());
                        }
                    }
                }
                // Fallback for when no adapter exists yet: build it with this page and attach it.
                // In this path updateFooter runs twice, and the first call consumes the
                // isLocalData flag.
                if (adapter == null) {
                    adapter = new MyBlastListAdapter(PeopleInfoActivity.this, user, list, 2,
                            deleteFeedCallback, callbackManager, blockStatus);
                    updateFooter(list);
                    listView.setAdapter(adapter);
                }
                Logger.debug("myfeed", "返回的数据长：" + list + " isLoadMore=" + isRefurbish);
                updateFooter(list);

                // Append for load-more and replace for reload. On the initial call, loadMore is
                // true, so the first page is appended.
                if (isRefurbish) {
                    adapter.addData(list);
                } else {
                    adapter.refreshData(list);
                }
                refreshLayout.setRefreshing(false);
                hideLoadingState();
                // Clears the adapter's network-error footer that updateNoNetView may have set.
                setLoadingMore(false);
            }

            @Override
            public void onGetDataFailNetErr(String info) {
                dismissProgressDialog();
                hideLoadingState();
                handler.sendEmptyMessage(MSG_REFRESH_DONE);
                // The full no-network handling runs only when the message equals the no_net string
                // resource. Other network failures just stop the refresh.
                if (info.equalsIgnoreCase(getString(R.string.no_net))) {
                    Logger.debug("myFeed", "查用户blast");
                    updateNoNetView();
                }
            }

            @Override
            public void onGetDataFailDataErr(String msg) {
                hideLoadingState();
                dismissProgressDialog();
                handler.sendEmptyMessage(MSG_REFRESH_DONE);
                setLoadingMore(false);
            }
        });
    }

    private void initViews() {
        noNetLayout = (RelativeLayout) findViewById(R.id.mRlMyBlastNoNet);
        noNetLayout.setVisibility(View.GONE);
        refreshLayout = (SwipyRefreshLayout) this.findViewById(R.id.refresh);
        listView = (ListView) findViewById(R.id.container);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Paging fires when the last visible position equals the second-to-last index. For
                // example, with 22 items, it fires when position 20 becomes the last one visible.
                int lastItem = totalItemCount - 2;
                if (listView.getLastVisiblePosition() == lastItem) {
                    if (adapter != null && nextCursor > 0) {
                        // Without this check, each scroll event at the same spot would send
                        // another request for the same page.
                        if (nextCursor != lastRequestedCursor) {
                            lastRequestedCursor = nextCursor;
                            loadBlasts(true, nextCursor);
                        }
                    }
                }
            }
        });

    }

    private void bindListeners() {
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshUserStats();
                loadBlasts(false, 0);
            }
        });
        // Only the bottom direction loads more. A pull from the top does nothing here.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {

                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    if (adapter != null && nextCursor > 0)
                        loadBlasts(true, nextCursor);
                }
            }
        });

    }

    private void loadUserInfo() {
        // Copies avatar, background, gender and nick into the shared user. If the adapter already
        // exists, the same four fields are packed into a BlastUserInfo for convertAndUpdateUser.
        MyBlastManager.requestUserBaseInfo(this, user.getUser_id(), new ICallBack() {
            @Override
            public <T> void onSuccess(T requestBean, String rawResult) {
                FollowUser u = (FollowUser) requestBean;
                if (u != null) {
                    user.setAvatar(u.getAvatar());
                    user.setBack_ground(u.getBack_ground());
                    user.setGender(u.getGender());
                    user.setNick(u.getNick());
                    if (adapter != null) {
                        BlastUserInfo u2 = new BlastUserInfo();
                        u2.setAvatar(u.getAvatar());
                        u2.setBack_ground(u.getBack_ground());
                        u2.setGender(u.getGender());
                        u2.setNick(u.getNick());
                        adapter.convertAndUpdateUser(u2);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public <T> void onDataError(T requestBean, String rawResult) {
            }
        });
    }

    private void refreshUserStats() {
        // Copies the four relation counts into the shared user, then sends the following and
        // follower counts to the adapter.
        FeedManager.loadUserRelationCount(this, user.getUser_id(), new ICallBack() {
            @Override
            public <T> void onSuccess(T requestBean, String rawResult) {
                FollowUser u = (FollowUser) requestBean;
                Logger.debug("MyFeed", "=====================user=" + u + " adapter==" + adapter);
                if (u != null) {
                    user.setRecommand_friend_count(u.getRecommand_friend_count());
                    user.setFollower_count(u.getFollower_count());
                    user.setFollowing_count(u.getFollowing_count());
                    user.setFriends_count(u.getFriends_count());
                    Logger.debug("MyFeed", "=update user=" + u.getFollowing_count() + "  follower count=" + user.getFollower_count());
                    if (adapter != null)
                        adapter.updateFollowCounts(user.getFollowing_count(), user.getFollower_count());
                    handler.sendEmptyMessage(MSG_USER_UPDATED);
                }
            }

            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public <T> void onDataError(T requestBean, String rawResult) {
            }
        });
        // The follow state is fetched only when it is unknown (-1). A user passed in through
        // launch keeps the flag it arrived with.
        if (user.getFlag() == -1) {
            FeedManager.loadFollowState(this, user.getUser_id(), new ICallBack() {
                @Override
                public <T> void onSuccess(T requestBean, String rawResult) {
                    Double flag = (Double) requestBean;
                    user.setFlag(flag.intValue());
                    if (adapter != null) {
                        adapter.setUserFollowFlag(flag.intValue());
                    }
                }

                @Override
                public void onError(VolleyError error) {
                }

                @Override
                public <T> void onDataError(T requestBean, String rawResult) {
                }
            });
        }
    }

    /**
     * The nextCursor parameter shadows the field, so this method never changes the stored cursor.
     * Only the success callback updates it.
     */
    public void loadBlasts(boolean loadMore, long nextCursor) {
        Logger.debug("myBlast", "查询我的blast列表数据");
        showLoadingState();
        // A full reload clears the duplicate guard so that scroll paging can ask for a cursor
        // again after the list is replaced.
        if (!loadMore)
            lastRequestedCursor = 0;
        feedManager.loadUserFeeds(loadMore, nextCursor, user.getUser_id());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked photo comes back as "photo_url". It replaces the contents of the MyApplication
        // string list before the background upload starts.
        if (resultCode == 555 && requestCode == 1113) {
            MyApplication.clearStringList();
            MyApplication.addStringToList(data.getStringExtra("photo_url"), 1);
            myBlastManager.uploadLatestBackground();
        }
        // Request 1114 uploads the first entry of the string list on RESULT_OK and clears the list
        // otherwise. Every other request code, including 1113, is forwarded to the Facebook
        // CallbackManager.
        if (1114 == requestCode) {
            if (resultCode == RESULT_OK) {
                myBlastManager.uploadBackgroundImage((String) MyApplication.getStringList().get(0));
            } else {
                MyApplication.clearStringList();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("myblast", "刷新");
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops broadcasts from reaching this activity after
        // it is destroyed.
        if (actionReceiver != null)
            unregisterReceiver(actionReceiver);
        super.onDestroy();
    }

    /**
     * Starts the message service with a follower_interval of 180 * 1000, that is 180000. It is
     * skipped while NewMessageService.stopped is set.
     */
    private void startMessageServiceFast() {
        if (!NewMessageService.stopped) {
            Intent serviceintent = new Intent(this, NewMessageService.class);
            serviceintent.putExtra("follower_interval", 180 * 1000);
            startService(serviceintent);
        }
    }

    private void startMessageServiceSlow() {
        if (!NewMessageService.stopped) {
            Intent serviceintent = new Intent(this, NewMessageService.class);
            // Same as the fast variant, but with 300 * 1000, that is 300000.
            serviceintent.putExtra("follower_interval", 300 * 1000);
            startService(serviceintent);
        }
    }

    /**
     * 显示无网络
     */
    private void showNoNet() {
        // Disabling the refresh layout as well as hiding it stops pull gestures from starting
        // loads while the no-network page is shown.
        refreshLayout.setVisibility(View.GONE);
        refreshLayout.setEnabled(false);
        noNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置去下拉加载更多
     */
    private void setLoadingMore(boolean loadingMore) {
        // true disables pull refresh, but false does not re-enable it. The flag is passed
        // unchanged to the adapter's network-error state.
        if (loadingMore) {
            refreshLayout.setEnabled(false);
        }
        adapter.setNetworkError(loadingMore);
    }

    private void updateNoNetView() {
        // With no rows, the whole no-network page replaces the list. Otherwise the list stays
        // visible, and a count of exactly 2 turns on the network-error footer.
        if (adapter == null || adapter.getCount() == 0) {
            showNoNet();

        } else {
            noNetLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(true);
            Logger.debug("mAdapter", "count=" + adapter.getCount());
            if (adapter.getCount() == 2) {
                setLoadingMore(true);
            }
        }

    }

    /**
     * 检查当前用户信息是否更新
     *
     * @param detail feed
     * @return 是否改变用户信息
     */
    private boolean isUserChanged(FeedDetail detail) {
        // Returns true when the author of the given post differs from the adapter's user in
        // gender, or in avatar or nick compared case-insensitively. It returns false when the
        // adapter, the post or the adapter's user is missing.
        if (adapter != null) {
            FollowUser user = adapter.getUser2();
            if (detail != null && user != null) {
                //检查性别和头像和名字
                return detail.getUser().getGender() != user.getGender() ||
                        !detail.getUser().getAvatar().equalsIgnoreCase(user.getAvatar()) ||
                        !detail.getUser().getNick().equalsIgnoreCase(user.getNick());
            }
        }
        return false;
    }

    /**
     * Returns true as soon as any post already in the adapter has an author whose gender, avatar
     * or nick differs from the given post's author. It returns false for an empty or missing list.
     */
    private boolean hasDifferentUser(FeedDetail detail) {
        if (adapter != null) {
            List<FeedDetail> list = adapter.getFeedList2();
            if (detail != null && list != null && list.size() > 0) {
                for (FeedDetail feedDetail : list) {
                    if (feedDetail.getUser().getGender() != detail.getUser().getGender() ||
                            !feedDetail.getUser().getAvatar().equalsIgnoreCase(detail.getUser().getAvatar()) ||
                            !feedDetail.getUser().getNick().equalsIgnoreCase(detail.getUser().getNick())) {
                        return true;
                    }
                }


            }
        }
        return false;
    }

    public void applyLocale() {
        refreshLayout.setEnabled(true);
    }

    public void reportPushArrive(int type) {
        // The dialog appears only when type equals the logged-in user's id. It is kept in
        // userDialog.
        if (MyApplication.getUserInfo() != null && type == MyApplication.getUserInfo().getUser_id()) {
            userDialog = DialogUtil.showCameraOnlyDialog(this);
            userDialog.show();
        }
    }

    public void updateBackground(String filePath) {
        if (adapter != null)
            adapter.updateBackground(filePath);
    }

    /**
     * While loading, the adapter plays its picture animation. The loading and hiding methods only
     * toggle that flag, and both skip a null adapter.
     */
    private void hideLoadingState() {
        if (adapter != null) {
            adapter.setNeedPicAnim(false);
        }
    }

    private void showLoadingState() {
        if (adapter != null) {
            adapter.setNeedPicAnim(true);
        }
    }

    /**
     * Only the first call after creation can show the loading footer, and only for an empty or
     * null list. For example, an empty first page gives setLoading(true), and every later call
     * gives setLoading(false).
     */
    private void updateFooter(List list) {
        Logger.debug("myFeed", "数据结果：" + list + " isGetLocalData=" + isLocalData);
        if (isLocalData) {
            if (list == null || list.size() == 0) {
                adapter.setLoading(true);
            } else {
                adapter.setLoading(false);
            }
            isLocalData = false;
        } else {
            adapter.setLoading(false);

        }

    }
}
