/*
 * Shows one user's posts as a pageable list under a profile header, with follow, block and
 * background state kept in the list adapter. onCreate resolves the target user from the intent,
 * builds the adapter, then requests the profile, the follow flag and the first page; FeedManager's
 * callback either replaces or appends the adapter's data and records the paging cursor. A
 * broadcast receiver registered during setup keeps the adapter in step with deletes, follows,
 * blocks, reposts, likes, comments and background uploads, and is unregistered in onDestroy. After
 * failures, a Handler message and a no-network layout reset the refresh UI.
 */
package net.tortara.ui.feed;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.tortara.R;
import net.tortara.adapter.feed.PeopleInfoListNewAdapter;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.app.feed.manager.old.MyBlastManager;
import net.tortara.runtopia.app.me.manager.MeInfoManager;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.service.NewMessageService;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.ui.camera.CameraActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.view.ActionSheetDialog;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

/**
 * bindViews must run before anything that touches refreshLayout, listView, noNetLayout or the two
 * icons, because those fields stay null until it does.
 */
public class MyFeedNewActivity extends BaseCompatActivity{

    /**
     * 停止刷新和加载动画的消息
     */
    private static final int MSG_STOP_LOADING = 4;

    /**
     * 上下拉刷新控件
     */
    private SwipyRefreshLayout refreshLayout;

    private boolean loadingFlag;

    /**
     * 列表控件
     */
    private ListView listView;

    /**
     * 列表适配器
     */
    private PeopleInfoListNewAdapter adapter;

    /**
     * 无网络切换控件
     */
    private RelativeLayout noNetLayout;

    /**
     * 接收通知Action的广播接收器
     */
    private BroadcastReceiver actionReceiver;

    /**
     * 处理页面分页所需要的cursor
     */
    private long loadMoreCursor = 0;

    private Dialog dialog;

    private ICallBack requestCallBack;

    /**
     * 和分享有关的成员
     */
    private CallbackManager callbackManager;

    /**
     * 分页参数
     */
    private int pageCount = 0;

    /**
     * Activity跳转入口函数
     * @param context 指定上下文
     */
    private static void launch(Context context,FollowUser followUser){

        // Puts the user under the "follow_user" key, which is the first thing onCreate reads back
        // with getSerializableExtra.
        Intent isIntent = new Intent(context, MyFeedNewActivity.class);
        isIntent.putExtra("follow_user",   followUser);
        context.startActivity(isIntent);
    }

    /**
     * The user whose feed is shown. The loaders all dereference it, so onCreate must resolve it
     * from the intent before it calls loadUserInfo.
     */
    private FollowUser followUser;

    /**
     * 是否为首次显示加载结果
     */
    private boolean localDataPending = true;

    /**
     * 消息处理
     */
    private Handler messageHandler;

    /**
     * Holds the latest profile response, which is also handed to the adapter for the header.
     */
    private MyHomeInfoBean homeInfo;

    /**
     * 加载头像和背景
     */
    private void loadUserInfo() {
        // Sends both the logged-in viewer's id and the target id, so MyApplication.getUserInfo()
        // must be non-null at this point.
        MeInfoManager.getInstance().requestUserInfoWithType(this, MyApplication.getUserInfo().getUser_id(), followUser.getUser_id(), MyHomeInfoBean.class);
        MeInfoManager.getInstance().setUserInfoCallBack(new MeInfoManager.OnUserInfoCallBack() {
            @Override
            public void onUserInfoSuccess(MyHomeInfoBean myHomeInfoBean) {
                // On success the profile is copied into followUser's avatar, background, gender
                // and nick, so later readers of followUser see the loaded values. A null response
                // leaves homeInfo and followUser unchanged.
                if (null != myHomeInfoBean) {
                    homeInfo = myHomeInfoBean;


                    adapter.setMyHomeInfoBean(homeInfo);
                    followUser.setAvatar(myHomeInfoBean.getUser().getAvatar());
                    followUser.setBack_ground(myHomeInfoBean.getUser().getBack_ground());
                    followUser.setGender(myHomeInfoBean.getUser().getGender());
                    followUser.setNick(myHomeInfoBean.getUser().getNick());
                }
            }
        });
    }

    private void loadFollowFlag() {
        // A flag of -1 means the follow state is unknown; onCreate sets it when only a numeric
        // user id was supplied. Any other value skips the query.
        if (followUser.getFlag() == -1) {
            FeedManager.queryFollowFlag(this, followUser.getUser_id(), new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    // The flag arrives as a Double and is truncated by intValue, so 1.0 becomes 1.
                    // Storing it on followUser makes later calls skip the query.
                    Double flag = (Double) data;
                    followUser.setFlag(flag.intValue());
                    if (adapter != null) {
                        adapter.setFollowFlag(flag.intValue());
                    }
                }

                // Errors are ignored and the flag stays -1, so the next call (retry tap or follow
                // broadcast) queries again.
                @Override
                public void onError(VolleyError volleyError) {

                }

                @Override
                public <T> void onDataError(T data, String msg) {

                }
            });
        }
    }

    private FeedManager feedManager;

    /**
     * 初始化Feed获取类
     */
    private void initFeedManager() {
        // One callback serves both the first page and pull-up pages; isLoadMoreData decides
        // between replacing and appending.
        feedManager = new FeedManager(this, new FeedManager.GetBlastListCallback<FeedDetail>() {
            @Override
            public void onGetDataSuccess(boolean isLoadMoreData, List<FeedDetail> feedDetailList) {
                dismissProgressDialog();
                Logger.debug("myFeed", "是否加载更多：" + isLoadMoreData);
                if (null != feedDetailList && feedDetailList.size() > 0) {
                    // The cursor comes from the unfiltered list. A null or empty page keeps the
                    // previous cursor, so the next pull-up asks from the same point again.
                    loadMoreCursor = CommonUtil.getLastCursor(feedDetailList);
                }

                List filteredList = CommonUtil.filterFeeds(feedDetailList);
                Logger.debug("myfeed", "返回的数据长：" + filteredList + " isLoadMore=" + isLoadMoreData);
                // Runs before the adapter receives the data, so the adapter's loading state
                // reflects whether this page is empty.
                showLoadResult(filteredList);

                if (isLoadMoreData) {
                    adapter.alterData(filteredList);
                } else {
                    adapter.refreshData(filteredList);
                }
                // Stops the swipe spinner and the picture animation and clears load-complete,
                // leaving further pull-ups possible.
                refreshLayout.setRefreshing(false);
                stopAdapterLoading();
                updateLoadState(false);
            }

            @Override
            public void onGetDataFailNetErr(String errMsg) {
                dismissProgressDialog();
                stopAdapterLoading();
                messageHandler.sendEmptyMessage(MSG_STOP_LOADING);
                // Only an error text equal, ignoring case, to the R.string.no_net string leads to
                // the empty-state check. Other network errors just stop the animations.
                if (errMsg.equalsIgnoreCase(getString(R.string.no_net))) {
                    Logger.debug("myFeed", "查用户blast");
                    refreshEmptyState();
                }
            }

            @Override
            public void onGetDataFailDataErr(String errCode) {
                // A data error stops the loading UI and clears load-complete, but does not change
                // which layout is visible.
                stopAdapterLoading();
                dismissProgressDialog();
                messageHandler.sendEmptyMessage(MSG_STOP_LOADING);
                updateLoadState(false);
            }
        });
    }

    /**
     * 刷新空白视图状态
     */
    private void refreshEmptyState() {
        // A non-empty adapter shows the list again. A count of exactly 2 is treated as fully
        // loaded, which disables swiping. A null or empty adapter switches to the no-network view.
        if (null != adapter && adapter.getCount() != 0) {
            noNetLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(true);
            Logger.debug("mAdapter", "count="+adapter.getCount());
            if(adapter.getCount() == 2){
                updateLoadState(true);
            }
        } else {
            showNoNet();
        }
    }

    /**
     * 跟新加载状态
     * @param isLoadAll 是否加载完毕
     */
    private void updateLoadState(boolean isLoadAll) {
        // Only true touches the swipe layout, and false never re-enables it. After that, only
        // refreshEmptyState and applyLocale turn swiping back on.
        if (isLoadAll) {
            refreshLayout.setEnabled(false);
        }
        adapter.setLoadComplete(isLoadAll);
    }

    /**
     * 显示加载结果
     * @param mDatas 加载返回的数据
     */
    private void showLoadResult(List mDatas) {
        Logger.debug("myFeed", "数据结果：" + mDatas+" isGetLocalData="+localDataPending);
        // localDataPending is true only for the first result after creation. An empty first result
        // keeps the adapter in its loading state, a non-empty one clears it, and every later
        // result clears it.
        if (localDataPending) {
            if (mDatas ==null || mDatas.size()==0){
                adapter.setIsLoading(true);
            }else {
                adapter.setIsLoading(false);
            }
            localDataPending = false;
        } else {
            adapter.setIsLoading(false);
        }
    }

    /**
     * 停止适配器的加载动画
     */
    private void stopAdapterLoading() {
        // Turns off the adapter's picture animation; it does nothing before the adapter exists.
        if (null != adapter) {
            adapter.setNeedPicAnim(false);
        }
    }


    /**
     * Counterpart of stopAdapterLoading, called just before each list request.
     */
    private void startAdapterLoading() {
        if (null != adapter) {
            adapter.setNeedPicAnim(true);
        }
    }

    private void initHandler() {
        // A Handler built without a Looper binds to the calling thread's looper. initialize runs
        // on the main thread, so MSG_STOP_LOADING updates views there.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_STOP_LOADING:
                        refreshLayout.setRefreshing(false);
                        stopAdapterLoading();
                        break;
                }
                // Returning false lets the Handler fall through to its own handleMessage, which
                // does nothing for a plain Handler.
                return false;
            }
        });
    }

    /**
     * Loaded in bindViews, passed to the adapter, and has its callback cleared in onDestroy.
     */
    private Drawable blockIcon;

    private Drawable chatIcon;

    /**
     * Receiver and handler are set up before FeedManager because its failure callbacks post to
     * messageHandler. deleteCallBack must exist before the adapter is built.
     */
    private void initialize() {
        registerActionReceiver();
        initHandler();
        initDeleteCallBack();
        initFeedManager();
        // This adapter replaces the one set in onCreate. It receives blockStatus as it stands now,
        // which is -1 unless a block broadcast already arrived.
        adapter = new PeopleInfoListNewAdapter(this, 2, this.deleteCallBack, callbackManager,blockStatus,blockIcon,chatIcon);
        listView.setAdapter(adapter);

        // Used only by onActivityResult to upload a new background.
        blastManager = new MyBlastManager(this);
    }

    /**
     * 背景图片上传管理器
     */
    private MyBlastManager blastManager;

    /**
     * 主要的一次性控件绑定
     */
    private void bindViews() {
        noNetLayout = (RelativeLayout) findViewById(R.id.mRlMyBlastNoNet);
        // Hidden at start. showNoNet makes it visible, and refreshEmptyState hides it again.
        noNetLayout.setVisibility(View.GONE);

        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh);

        listView = (ListView) findViewById(R.id.container);

        // Selector drawables for the block and chat buttons, resolved once and shared with the
        // adapter.
        blockIcon = getResources().getDrawable(R.drawable.icon_block_selector);
        chatIcon = getResources().getDrawable(R.drawable.icon_chat_selector);
    }

    /**
     * 设置无网络重试和上拉加载更多的监听
     */
    private void initListeners() {
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry tap repeats all three start-up loads from the first page, with cursor 0.
                loadUserInfo();
                loadFollowFlag();
                loadBlasts(false, 0);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a bottom pull with a positive cursor loads the next page. A cursor of 0
                // means no page has returned items yet, so nothing is requested.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM && adapter != null && loadMoreCursor > 0) {
                    loadBlasts(true, loadMoreCursor);
                }
            }
        });
    }

    /**
     * 加载blast列表数据
     * @param isLoadMore  是否加载更多
     * @param cursor 分页游标
     */
    public void loadBlasts(boolean isLoadMore, long cursor) {
        Logger.debug("myBlast", "查询我的blast列表数据");
        startAdapterLoading();
        // The request is tagged with the target user's id, and the result returns through the
        // callback built in initFeedManager.
        feedManager.requestBlastList(isLoadMore, cursor, followUser.getUser_id());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_blast);

        bindViews();

        // Two intent forms are accepted: a serialized FollowUser under "follow_user", or an int
        // "userId" where -1 means it is absent.
        followUser = (FollowUser) getIntent().getSerializableExtra("follow_user");
        if(followUser==null){
            int userId = getIntent().getIntExtra("userId", -1);
            if(-1!=userId){
                followUser = new FollowUser();
                followUser.setUser_id(userId);
                // A flag of -1 forces loadFollowFlag to fetch the real follow state.
                followUser.setFlag(-1);
            }
        }

        loadUserInfo();
        initDeleteCallBack();
        // Created before both adapters are built because the adapter takes it for sharing;
        // onActivityResult forwards other request codes to it.
        callbackManager = CallbackManager.Factory.create();
        adapter = new PeopleInfoListNewAdapter(this, 2, deleteCallBack, callbackManager,blockStatus,blockIcon,chatIcon);
        listView.setAdapter(adapter);
        initialize();
        initListeners();
        loadFollowFlag();
        loadBlasts(false, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1113 is the one reportPushArrive passes to CameraActivity. With result 555,
        // the returned photo_url becomes the only entry in the shared string list before the
        // upload starts.
        if(resultCode==555&&requestCode==1113){
            MyApplication.clearStringList();
            MyApplication.addStringToList(data.getStringExtra("photo_url"), 1);
            blastManager.uploadLatestBackground();
        }

        // For code 1114, success uploads the URL at index 0 of the shared list, while any other
        // result just empties that list.
        if (1114 == requestCode) {
            if (resultCode == RESULT_OK) { //设置背景
                String url = (String) MyApplication.getStringList().get(0);
                blastManager.uploadBackgroundImage(url);
            } else {
                MyApplication.clearStringList();
            }
        }else{
            // Every code except 1114, including 1113, is also passed to the Facebook
            // CallbackManager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * -1 until a block or unblock broadcast arrives, then 1 for blocked or 0 for unblocked.
     */
    private int blockStatus = -1;


    @Override
    public void onResume() {
        super.onResume();
        // Only logs; nothing is reloaded on resume.
        Logger.debug("myblast", "刷新");
    }

    /**
     * 注册广播接收器
     */
    private void registerActionReceiver() {
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Actions are matched ignoring case, and each action added to the filter below has
                // a branch here.
                String action = intent.getAction();
                if ("net.blast.app.delete.blast.success.action".equalsIgnoreCase(action)) {//删除blast
                    // A deleted post triggers a reload from the first page rather than a local
                    // removal.
                    loadBlasts(false, 0);
                } else if ("net.blast.app.update.avatar.action".equalsIgnoreCase(action)) {//更新头像
                    Logger.debug("myblast", "avatar");
                    // Pushes the logged-in user's current info into both the adapter and
                    // FeedManager. It is skipped when no user is stored.
                    if(MyApplication.getUserInfo()!=null){
                        adapter.applyUserInfo(MyApplication.getUserInfo());
                        FeedManager.updateUserInfo(MyApplication.getUserInfo());
                    }
                } else if ("net.blast.app.unfollow.success.action".equalsIgnoreCase(action) || "net.blast.app.follow.success.action".equalsIgnoreCase(action)) { //关注
                    Logger.debug("myblast", "follow");
                    // Uses the broadcast's flag, or 0 if the extra is missing. loadFollowFlag then
                    // queries only while followUser's own flag is still -1.
                    int follow = intent.getIntExtra("flag", 0);
                    if (adapter != null) {
                        adapter.setFollowFlag(follow);
                    }
                    loadFollowFlag();
                }else if("net.blast.app.need.refresh.blast.list.action".equalsIgnoreCase(action)){
                    loadBlasts(false, 0);
                }else if("net.blast.app.block.user.success.action".equalsIgnoreCase(action)||"net.blast.app.unblock.user.success.action".equalsIgnoreCase(action)){
                    Logger.debug("myblast", "block");
                    if(adapter!=null){
                        // Both block actions share this branch, and blockStatus changes only when
                        // an adapter exists.
                        if ("net.blast.app.block.user.success.action".equalsIgnoreCase(action)) {
                            blockStatus = 1;
                        } else {
                            blockStatus = 0;
                        }
                        adapter.setBlockStatus(blockStatus);
                    }
                }else if("net.blast.app.repost.blast.success.action".equalsIgnoreCase(action)||"net.blast.app.repost.blast.fail.action".equalsIgnoreCase(action)){//repost后更新对应blast
                    Logger.debug("myblast", "repost");
                    // Repost success and failure both refresh the post carried in the "bean"
                    // extra.
                    FeedDetail detail = (FeedDetail) intent.getSerializableExtra("bean");
                    adapter.updateFeedBlastInfo(detail);

                }else if("net.blast.app.update.background.upload.action".equalsIgnoreCase(action)){
                    Logger.debug("myblast", "bg upload");
                    // The upload start and stop broadcasts toggle the header's progress indicator.
                    adapter.setShowBgProgress(true);
                }else if("net.blast.app.update.background.stop.upload.action".equalsIgnoreCase(action)){
                    Logger.debug("myblast", "bg end upload");
                    adapter.setShowBgProgress(false);
                }else if("net.blast.app.update.background.action".equalsIgnoreCase(action)){
                    Logger.debug("myblast", "update bg");
                    String bg = intent.getStringExtra("bg");
                    // Replaces the header background with the URL from the "bg" extra.
                    adapter.updateBackground(bg);
                }else if("net.blast.app.praise.change.action".equalsIgnoreCase(action)||"net.blast.app.comment.change.action".equalsIgnoreCase(action)){
                    // Likes and comments share one update that refreshes the counts of the
                    // matching post.
                    FeedDetail detail = (FeedDetail) intent.getSerializableExtra("bean");
                    if(adapter!=null){
                        adapter.updateFeedCounts(detail);
                    }
                }
            }
        };
        // Registered with the activity context and removed in onDestroy; the receiver stays active
        // between those two calls.
        IntentFilter filter = new IntentFilter();

        //blast有关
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
        filter.addAction("net.blast.app.need.refresh.blast.list.action");

        filter.addAction("net.blast.app.comment.change.action");
        filter.addAction("net.blast.app.praise.change.action");
        //注册
        registerReceiver(actionReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy. Clearing the drawable callbacks
        // stops the shared icons from holding on to views of this activity.
        if (null != actionReceiver) {
            unregisterReceiver(actionReceiver);
        }
        if(chatIcon!=null){
            chatIcon.setCallback(null);
        }

        if(blockIcon!=null){
            blockIcon.setCallback(null);
        }

        super.onDestroy();
    }


    /**
     * 开始轮询请求,间隔为3分钟
     */
    private void startShortPolling() {
        // 180000 ms is 3 minutes. Nothing starts while NewMessageService.stopped is true.
        if (!NewMessageService.stopped) {
            Intent msgIntent = new Intent(this, NewMessageService.class);
            msgIntent.putExtra("follower_interval", 180000);
            startService(msgIntent);
        }
    }

    /**
     * 设置轮询请求间隔为5分钟
     */
    private void startLongPolling() {
        if (!NewMessageService.stopped) {
            Intent msgIntent = new Intent(this, NewMessageService.class);
            // 5 * 60 * 1000 gives 300000 ms, which is 5 minutes.
            msgIntent.putExtra("follower_interval", (int) (5 * 60 * 1000));
            startService(msgIntent);
        }
    }

    /**
     * 显示无网络界面
     */
    private void showNoNet() {
        // The reverse of refreshEmptyState's list branch: the list is hidden and swiping is turned
        // off.
        refreshLayout.setVisibility(View.GONE);
        refreshLayout.setEnabled(false);
        noNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 判断feed中的用户信息是否与当前页面的用户信息不同
     */
    private boolean isUserInfoChanged(FeedDetail detail) {
        // Returns true when gender differs, or avatar or nick differ ignoring case. For example,
        // nick "Ann" against "ann" counts as unchanged. It returns false when the adapter, detail
        // or user is missing.
        if (adapter != null) {
            FollowUser user = adapter.getFollowUser();
            if (detail != null && user != null && (detail.getUser().getGender() != user.getGender()
                    || !detail.getUser().getAvatar().equalsIgnoreCase(user.getAvatar())
                    || !detail.getUser().getNick().equalsIgnoreCase(user.getNick()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断列表中是否有feed的用户信息与给定feed不同
     */
    private boolean hasDifferentUserInfo(FeedDetail detail) {
        // Stops at the first post whose gender, avatar or nick differs and returns true. An empty
        // list, or one where every post matches, returns false.
        if (adapter != null) {
            List<FeedDetail> list = adapter.getFeedList();
            if (detail != null && list != null && list.size() > 0) {
                for (FeedDetail item : list) {
                    if (item.getUser().getGender() == detail.getUser().getGender()
                            && item.getUser().getAvatar().equalsIgnoreCase(detail.getUser().getAvatar())
                            && item.getUser().getNick().equalsIgnoreCase(detail.getUser().getNick())) {
                        continue;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private ICallBack deleteCallBack;

    /**
     * Success shows a toast and removes the post from the adapter, so the data must be the deleted
     * FeedDetail. Errors are ignored.
     */
    private void initDeleteCallBack() {
        deleteCallBack = new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String msg) {
                ToastUtils.showResourceToast(MyFeedNewActivity.this, R.string.delete_feed_success);
                adapter.removeFeed((FeedDetail) data);
            }

            @Override
            public void onError(VolleyError volleyError) {

            }

            @Override
            public <T> void onDataError(T data, String msg) {

            }
        };
    }

    /**
     * 当前登录用户时弹出拍照选项,用于更换背景图
     */
    public void reportPushArrive(int uId) {

        // Acts only when uId is the logged-in user, so the picker appears only on the user's own
        // page.
        if (MyApplication.getUserInfo() != null && uId == MyApplication.getUserInfo().getUser_id()) {

            // 以当前时间戳作为新拍摄图像的文件名
            Logger.debug("拍照", "系统时间：" + System.currentTimeMillis());
            // The file name is the current time in milliseconds plus ".webp", placed in the app's
            // picture directory.
            final File tmpFile = new File(FilePathConstants.getPictureDir(this), System.currentTimeMillis() + ".webp");
            Logger.debug("拍照", "tmpFile：" + tmpFile + "  path=" + tmpFile.getPath());
            DialogUtil.showSheetDialog(this, getString(R.string.from_camera1), new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // Any older file at that path is deleted and an empty one created. An
                    // IOException is only printed, and the camera still opens with request code
                    // 1113.
                    if (tmpFile.exists()) {

                        tmpFile.delete();
                    }
                    try {
                        tmpFile.createNewFile();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    CameraActivity.start(MyFeedNewActivity.this, 1113);
                }
            });
        }
    }

    public void applyLocale(){
        // Re-enables swiping, including after updateLoadState(true) or showNoNet turned it off.
        refreshLayout.setEnabled(true);
    }

    public void updateBackground(String mCoverUrl) {
        // Does nothing before the adapter exists.
        if(adapter!=null){
            adapter.updateBackground(mCoverUrl);
        }
    }
}
