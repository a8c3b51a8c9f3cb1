/*
 * Shows one user's profile page: a header built from a FollowUser and a paged list of that user's
 * feeds in a RecyclerView. onCreate resolves the user from the intent, builds the views, seeds the
 * header from the passed user, then sends requests for block status, full home info and the first
 * feed page. The home-info and feed callbacks each set a loaded flag and call onPeopleFeedSuccess,
 * which hands header and list to the adapter only once both flags are true. A broadcast receiver
 * registered in initData and unregistered in onDestroy keeps the list and header in step with
 * deletions, reposts, likes, follow, block, avatar and cover changes. For the profile owner, cover
 * options open the camera, and onActivityResult passes the picture to MyBlastManager for upload.
 */
package net.tortara.ui.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.adapter.AlphaInAnimationAdapter;
import net.tortara.adapter.ScaleInAnimationAdapter;
import net.tortara.adapter.feed.PeopleInfoListAdapter;
import net.tortara.http.ICallBack;
import net.tortara.manager.FeedManager;
import net.tortara.manager.MyBlastManager;
import net.tortara.manager.me.MeInfoManager;
import net.tortara.me.feed.OnPeopleFeedInfoListener;
import net.tortara.modle.FeedDetail;
import net.tortara.modle.FollowUser;
import net.tortara.modle.MyHomeInfoBean;
import net.tortara.modle.PeopleIdBean;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.ui.camera.CameraActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.DialogUtil;
import net.tortara.util.FilePathConstants;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.view.ActionSheetDialog;
import net.tortara.view.swipy.SwipyRefreshLayout;
import net.tortara.view.swipy.SwipyRefreshLayoutDirection;

public class MyFeedActivity extends BaseCompatActivity implements  OnPeopleFeedInfoListener{

    /**
     * Profile being shown, read from the "follow_user" extra or built from "userId" in onCreate;
     * loadFollowFlag later overwrites its flag.
     */
    private FollowUser user;
    /**
     * Paging cursor for bottom pulls, taken from the last non-empty page; 0 means no cursor yet,
     * and an empty page leaves the previous value in place.
     */
    private long lastBlastId = 0;
    private boolean initialLoad = true;
    private RecyclerView recyclerView;
    private PeopleInfoListAdapter feedAdapter;
    private SwipyRefreshLayout refreshLayout;
    private List<FeedDetail> feedList;
    private BroadcastReceiver blastReceiver;
    private Handler handler;
    private MyBlastManager myBlastManager;
    private CallbackManager callbackManager;
    /**
     * Stays -1 until the server answers or a block broadcast arrives; the broadcast path sets 1
     * for blocked and 0 for unblocked.
     */
    private int blockFlag = -1;
    private FeedManager feedManager;
    // 无网络提示布局
    private RelativeLayout noNetLayout;
    /**
     * Set to this activity in initData, so both load callbacks report through onPeopleFeedSuccess.
     */
    private OnPeopleFeedInfoListener peopleFeedListener;
    private MyHomeInfoBean homeInfo;
    /**
     * Together with feedListLoaded this gates rendering; neither flag is reset here, so after both
     * loads finish, every later feed result is pushed to the adapter at once.
     */
    private boolean homeInfoLoaded = false;
    private boolean feedListLoaded = false;
    private boolean isLoadMore = false;

    /**
     * Puts the user under the same "follow_user" key that onCreate reads back with
     * getSerializableExtra.
     */
    public static void start(Context context, FollowUser user){;
        Intent intent = new Intent(context,MyFeedActivity.class);
        intent.putExtra("follow_user",user);
        context.startActivity(intent);
    }

    /**
     * 设置给别人主页接口监听器
     * @param listener
     */
    public void setPeopleFeedListener(OnPeopleFeedInfoListener listener) {
        this.peopleFeedListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feed);
        user = (FollowUser) getIntent().getSerializableExtra("follow_user");
        if (user == null) {
            // Fallback for callers that pass only an int id; -1 is the default and means the extra
            // is absent, in which case user stays null.
            int userId = getIntent().getIntExtra("userId", -1);
            if (-1 != userId) {
                user = new FollowUser();
                user.setUser_id(userId);
                // A user built from a bare id gets flag -1 until loadFollowFlag replaces it with
                // the server value.
                user.setFlag(-1);
            }
        }

        // initViews must run first because bindHomeInfo and initData both use feedAdapter and
        // refreshLayout, which it creates.
        initViews();
        bindHomeInfo();
        initData();
    }

    /*
     * 绑定已传递过来的用户信息
     * @return void
     */
    private void bindHomeInfo() {
        // Fills the header from whatever the intent carried, so the page shows avatar, nick and
        // cover before the network answers; empty strings and id 0 are skipped, leaving those
        // fields unset.
        if(user!=null){
            PeopleIdBean info = new PeopleIdBean();
            homeInfo = new MyHomeInfoBean();
            String avatar = user.getAvatar();
            String nick = user.getNick();
            String bg = user.getBack_ground();
            int id = user.getUser_id();
            if (!TextUtils.isEmpty(avatar)) {
                info.setAvatar(avatar);
            }
            if (!TextUtils.isEmpty(nick)) {
                info.setNick(nick);
            }
            if (!TextUtils.isEmpty(bg)) {
                info.setBack_ground(bg);
            }
            if (id != 0) {
                info.setUser_id(id);
            }
            homeInfo.setFlag(-1);
            homeInfo.setUser(info);
            feedAdapter.setHomeInfo(homeInfo);
        }
    }

    private void initViews() {
        refreshLayout = (SwipyRefreshLayout)findViewById(R.id.mFeedRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.mFeedRecyclerView);
        feedAdapter = new PeopleInfoListAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is wrapped twice, scale-in at 0.9 inside alpha-in at 0.6; the RecyclerView
        // sees only the outer wrapper, while all data updates go to feedAdapter directly.
        AlphaInAnimationAdapter adapter = new AlphaInAnimationAdapter(new ScaleInAnimationAdapter(feedAdapter, 0.9f), 0.6f);
        recyclerView.setAdapter(adapter);
        noNetLayout = (RelativeLayout) findViewById(R.id.mRlMyBlastNoNet);
        noNetLayout.setVisibility(View.GONE);
    }

    private void initData() {
        // Starts as an empty list so onPeopleFeedSuccess has a list before the first page arrives;
        // each successful load replaces it.
        feedList = new ArrayList<>();
        myBlastManager = new MyBlastManager(this);
        // The listener must be set before loadUserInfo and loadBlastList, whose callbacks call it.
        setPeopleFeedListener(this);
        registerBlastReceiver();
        initFeedManager();
        initCallbackManager();
        applyLocale();
        loadUserInfo();
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only bottom pulls are handled. With lastBlastId 42 the next page after 42 is
                // requested; with 0 nothing is loaded and the spinner is just stopped. Negative
                // values do neither.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM && null != feedAdapter) {
                    if (lastBlastId > 0){
                        loadBlastList(true, lastBlastId);
                    }else if(lastBlastId == 0){
                        finishRefresh();
                    }
                }
            }
        });
        // The first page is requested with loadMore true and cursor 0, while the reloads driven by
        // broadcasts pass false.
        loadBlastList(true, 0);
    }

    private void initCallbackManager() {
        callbackManager = CallbackManager.Factory.create();
        feedAdapter.setCallbackManager(callbackManager);
    }

    public void applyLocale(){
        // 需要判断登录用户是否从连接直接进入别人的profile
        Logger.d("getUserBlockStatus>>>>","BEGIN");
        // Block status is checked only when a logged-in viewer looks at someone else's profile;
        // errors are ignored, so blockFlag then stays -1.
        if (null != MyApplication.getUserInfo() && MyApplication.getUserInfo().getUser_id() != user.getUser_id()) {
            MeInfoManager.getInstance().checkFriendBlockState(this, user.getUser_id(), Integer.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T result, String msg) {
                    Integer bean = (Integer) result;
                    Logger.d("getUserBlockStatus>>>>", msg + ">>>>blockFlag=" + bean);
                    blockFlag = bean;
                    feedAdapter.setBlockStatus(bean);
                }
                @Override
                public void onError(VolleyError volleyError) {

                }

                @Override
                public <T> void onDataError(T result, String msg) {

                }
            });
        }
    }

    /*
     * 请求用户信息
     * @return void
     */
    public void loadUserInfo() {
        // A viewer who is not logged in is sent as id 0. The result comes back through the
        // callback set below on the shared MeInfoManager instance, and onDestroy clears that
        // callback.
        MeInfoManager.getInstance().requestUserInfoWithType(this, MyApplication.getUserInfo() == null ? 0 : MyApplication.getUserInfo().getUser_id(), user.getUser_id(), MyHomeInfoBean.class);
        MeInfoManager.getInstance().setUserInfoCallBack(new MeInfoManager.OnUserInfoCallBack() {
            @Override
            public void onUserInfoSuccess(MyHomeInfoBean bean) {
                if (bean != null) {
                    homeInfo = bean;
                    homeInfo.setFlag(-1);
                    homeInfoLoaded = true;
                    if (null != peopleFeedListener) {
                        // Reports with the current feedListLoaded, so if the feed page arrived
                        // first, this call is the one that renders the page.
                        peopleFeedListener.onPeopleFeedSuccess(homeInfoLoaded, feedListLoaded, isLoadMore);
                    }
                    // Follow state is fetched only after home info loads successfully.
                    loadFollowFlag();
                }
            }
        });
    }
    /*
     * 加载关注状态
     * @return void
     */
    private void loadFollowFlag() {
        FeedManager.loadFollowState(this, user.getUser_id(), new ICallBack() {
            @Override
            public <T> void onSuccess(T result, String msg) {
                // The result is cast to Double and truncated, e.g. 1.0 becomes flag 1, which is
                // stored on both the user and the adapter.
                Double flag = (Double)result;
                user.setFlag(flag.intValue());
                if (feedAdapter != null) {
                    feedAdapter.setFollowFlag(flag.intValue());
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

            }

            @Override
            public <T> void onDataError(T result, String msg) {

            }
        });
    }

    /* 加载blast列表
     * @param loadMore 是否加载更多
     * @param lastId 头一条或最后一条blast的id
     * @return void
     */
    public void loadBlastList(boolean loadMore, long lastId) {
        Logger.b("myBlast", "查询我的blast列表数据");
        // Turns on the adapter's picture animation; finishRefresh turns it off again in every
        // FeedManager callback.
        showLoading();
        feedManager.loadUserFeeds(loadMore, lastId,user.getUser_id());
    }


    private void finishRefresh(){
        refreshLayout.setRefreshing(false);
        hideLoading();
    }
    /**
     * 初始化FeedManager
     */
    private void initFeedManager() {
        feedManager = new FeedManager(this, new FeedManager.GetBlastListCallback<FeedDetail>() {
            @Override
            public void onGetDataSuccess(boolean isLoadMore, List<FeedDetail> dataList) {
                dismissLoadingDialog();
                Logger.b("myFeed", "是否加载更多：" + isLoadMore);
                int remainSize = 0;
                if(null != dataList && dataList.size() > 0){
                    remainSize = dataList.size();
                    // The cursor comes from the unfiltered page, so feeds dropped by
                    // removeDeletedFeeds below still move paging forward.
                    lastBlastId = CommonUtil.getLastBlastId(dataList);
                }
                // The list is replaced by the filtered page rather than appended to; isLoadMore is
                // passed on to the adapter with it.
                feedList = CommonUtil.removeDeletedFeeds(dataList);
                Logger.b("myfeed","返回的数据长："+(feedList!=null?feedList.size():0)+" isLoadMore="+isLoadMore);
                feedListLoaded = true;
                MyFeedActivity.this.isLoadMore = isLoadMore;
                if(null != peopleFeedListener){
                    peopleFeedListener.onPeopleFeedSuccess(homeInfoLoaded,feedListLoaded,isLoadMore);
                }
                // Stops both the pull spinner and the picture animation started in loadBlastList.
                finishRefresh();
            }

            @Override
            public void onGetDataFailNetErr(String errMsg) {
                dismissLoadingDialog();
                finishRefresh();
                // A no-network message is only logged; noNetLayout stays hidden.
                if(errMsg.equalsIgnoreCase(getString(R.string.no_net))) {
                    Logger.b("myFeed", "查用户blast");
                }
            }

            @Override
            public void onGetDataFailDataErr(String errMsg) {
                dismissLoadingDialog();
                finishRefresh();
            }
        });
    }

    // 注册广播接收者
    private void registerBlastReceiver() {
        blastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every broadcast passes through all eight handlers, and each one acts only when
                // the action matches its own strings.
                String action = intent.getAction();
                refreshOnDeleteBlast(action);
                refreshOnNeedRefresh(action);
                handleRepostResult(action, intent);
                handleBlastChange(action, intent);
                handleFollowChange(action, intent);
                handleBlockChange(action);
                handleAvatarUpdate(action);
                handleBackgroundUpdate(action, intent);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.blast.app.delete.blast.success.action");
        intentFilter.addAction("net.blast.app.need.refresh.blast.list.action");
        intentFilter.addAction("net.blast.app.repost.blast.success.action");
        intentFilter.addAction("net.blast.app.repost.blast.fail.action");
        intentFilter.addAction("net.blast.app.comment.change.action");
        intentFilter.addAction("net.blast.app.praise.change.action");
        intentFilter.addAction("net.blast.app.feed.delete.success.action");
        intentFilter.addAction("net.blast.app.unfollow.success.action");
        intentFilter.addAction("net.blast.app.follow.success.action");
        intentFilter.addAction("net.blast.app.block.user.success.action");
        intentFilter.addAction("net.blast.app.unblock.user.success.action");
        intentFilter.addAction("net.blast.app.update.avatar.action");
        intentFilter.addAction("net.blast.app.update.background.upload.action");
        intentFilter.addAction("net.blast.app.update.background.stop.upload.action");
        intentFilter.addAction("net.blast.app.update.background.action");
        // The receiver stays registered until onDestroy unregisters it.
        registerReceiver(blastReceiver, intentFilter);
    }

    // 删除成功后，刷新列表
    private void refreshOnDeleteBlast(String action) {
        if("net.blast.app.delete.blast.success.action".equalsIgnoreCase(action)){
            // Reloads from cursor 0 with loadMore false, so the list is refetched from the start.
            loadBlastList(false, 0);
        }
    }

    // 需要刷新时，重新加载列表
    private void refreshOnNeedRefresh(String action) {
        if("net.blast.app.need.refresh.blast.list.action".equalsIgnoreCase(action)) {
            loadBlastList(false, 0);
        }
    }

    // 处理转发成功或失败后的操作
    private void handleRepostResult(String action, Intent intent) {
        if("net.blast.app.repost.blast.success.action".equalsIgnoreCase(action) || "net.blast.app.repost.blast.fail.action".equalsIgnoreCase(action)) {
            Logger.b("myblast", "repost");
            // The updated feed travels in the "bean" extra, and the adapter merges it into its
            // items.
            FeedDetail bean = (FeedDetail)intent.getSerializableExtra("bean");
            feedAdapter.updateBlastInfo(bean);
        }
    }

    //  处理blast（点赞 评论 删除）信息发生了变化要同步更新到列表上
    private void handleBlastChange(String action, Intent intent) {
        if("net.blast.app.praise.change.action".equalsIgnoreCase(action)
                || "net.blast.app.comment.change.action".equalsIgnoreCase(action) || "net.blast.app.feed.delete.success.action".equalsIgnoreCase(action)) {
            // Like, comment and feed-delete broadcasts all carry the changed feed under "bean" and
            // share the same adapter update.
            FeedDetail bean = (FeedDetail)intent.getSerializableExtra("bean");
            if (feedAdapter != null) {
                feedAdapter.updatePraiseInfo(bean);
            }
        }
    }

    // 关注状态变化后，更新关注标记
    private void handleFollowChange(String action, Intent intent) {
        if("net.blast.app.unfollow.success.action".equalsIgnoreCase(action) || "net.blast.app.follow.success.action".equalsIgnoreCase(action)){
            Logger.b("myblast", "follow");
            // The new follow state comes from the "flag" extra, defaulting to 0 when it is
            // missing.
            int flag = intent.getIntExtra("flag", 0);
            if (feedAdapter != null) {
                feedAdapter.setFollowFlag(flag);
            }
        }
    }

    // 处理拉黑和取消拉黑；
    private void handleBlockChange(String action) {
        if("net.blast.app.block.user.success.action".equalsIgnoreCase(action) || "net.blast.app.unblock.user.success.action".equalsIgnoreCase(action)){
            Logger.b("myblast", "block");
            if (feedAdapter != null) {
                // The broadcast overrides any value from checkFriendBlockState: 1 after block, 0
                // after unblock.
                blockFlag = "net.blast.app.block.user.success.action".equalsIgnoreCase(action) ? 1 : 0;
                feedAdapter.setBlockStatus(blockFlag);
            }
        }
    }

    // 更新了头像
    private void handleAvatarUpdate(String action) {
        if("net.blast.app.update.avatar.action".equalsIgnoreCase(action)){
            Logger.b("myblast", "avatar");
            if (MyApplication.getUserInfo() != null) {
                // The header and cached feeds are refreshed from the logged-in user's info,
                // whichever profile is on screen.
                feedAdapter.updateUserInfo(MyApplication.getUserInfo());
                FeedManager.updateUserFeedInfo(MyApplication.getUserInfo());
            }
        }
    }
    // 处理背景图更新
    private void handleBackgroundUpdate(String action, Intent intent) {
        if("net.blast.app.update.background.upload.action".equalsIgnoreCase(action)){
            Logger.b("myblast", "bg upload");
            // The upload-start and upload-stop broadcasts toggle the adapter's loading state
            // around a cover upload.
            feedAdapter.setLoadingStatus(true);
        } else if("net.blast.app.update.background.stop.upload.action".equalsIgnoreCase(action)){
            Logger.b("myblast", "bg end upload");
            feedAdapter.setLoadingStatus(false);
        } else if("net.blast.app.update.background.action".equalsIgnoreCase(action)){
            Logger.b("myblast", "update bg");
            String bg = intent.getStringExtra("bg");
            // A value starting with "http" counts as a new cover image and shows "saved"; any
            // other value shows "removed". Either way the adapter gets the value.
            if(bg.startsWith("http")){
                ToastUtils.showToastRes(this, R.string.saved);
            } else {
                ToastUtils.showToastRes(this, R.string.removed);
            }
            feedAdapter.updateBackground(bg);
        }
    }
    // 显示加载动画
    private void showLoading(){
        if(null != feedAdapter){
            feedAdapter.setNeedPicAnim(true);
        }
    }
    // 隐藏动画
    private void hideLoading(){
        if(null != feedAdapter){
            feedAdapter.setNeedPicAnim(false);
        }
    }


    public void showCoverOptions(final int userId, String bg) {
        // Cover options appear only on the logged-in user's own profile; for anyone else the call
        // does nothing.
        if (null != MyApplication.getUserInfo() && userId == MyApplication.getUserInfo().getUser_id()) {
            Logger.b("拍照", "系统时间：" + System.currentTimeMillis());
            // The temp file is named after the current time in milliseconds with a .webp suffix
            // inside the app's temp path.
            final File tmpFile = new File(FilePathConstants.getTmpPath(this), System.currentTimeMillis() + ".webp");
            Logger.b("拍照", "tmpFile：" + tmpFile + "  path=" + tmpFile.getPath());
            if (null != bg) {
                // A cover containing "http" means one exists, so both take-photo and remove are
                // offered; a null or non-URL cover offers the camera only.
                if (bg.contains("http")) {
                    String msg1 = getString(R.string.from_camera1);
                    String msg2 = getString(R.string.Remove_cover);
                    DialogUtil.showTwoSheetDialog(this, msg1, msg2, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            launchCamera(tmpFile);
                        }
                    }, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            FlurryTypes.logEvent(getString(R.string.Profile_remove_cover));
                            // Removing the cover sends the string resource R.string.none as the
                            // new background.
                            myBlastManager.updateBackground(getString(R.string.none));
                        }
                    });
                } else {
                    DialogUtil.showSheetDialog(this, getString(R.string.from_camera1), new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            launchCamera(tmpFile);
                        }
                    });
                }
            } else {
                DialogUtil.showSheetDialog(this, getString(R.string.from_camera1), new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        launchCamera(tmpFile);
                    }
                });
            }
        }
    }
    // 打开相机
    private void launchCamera(File tmpFile) {
        // Deletes any old file at that path and creates an empty one; an IOException is only
        // printed, and the camera still opens.
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        try {
            tmpFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FlurryTypes.logEvent(getString(R.string.profile_change_cover));
        // Request code 1113 is matched in onActivityResult when the camera returns.
        CameraActivity.startWithAvatarAndCover(this, 1113);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.b("myblast", "刷新");
    }


    @Override
    protected void onDestroy() {
        if (null != blastReceiver) {
            unregisterReceiver(blastReceiver);
        }
        // Clearing the shared callback stops later user-info results from reaching this destroyed
        // activity.
        MeInfoManager.getInstance().setUserInfoCallBack(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照成功跳转回来传的参数
        if (555 == resultCode && 1113 == requestCode) {
            MyApplication.clearStringList();
            String image = data.getStringExtra("photo_url");
            MyApplication.addStringToList(image, 1);
            myBlastManager.uploadLatestBackground();
        }

        // Request 1114 uploads the first stored string on RESULT_OK and otherwise clears the list;
        // any other request code, including 1113, goes on to the Facebook CallbackManager.
        if (1114 == requestCode){

            if (resultCode == RESULT_OK ) {
                myBlastManager.uploadBackgroundImage(MyApplication.getStringList().get(0));
            } else {
                MyApplication.clearStringList();
            }
        } else  {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPeopleFeedSuccess(boolean isHomeInfo, boolean isFeedList, boolean isLoadMore) {
        Logger.d("MyFeedActivity","isHomeInfo="+isHomeInfo+",isFeedList:"+isFeedList+",isLoadMore>>>>>>"+isLoadMore);
        // Nothing is shown until both home info and the feed list have loaded, whichever finishes
        // last.
        if(isHomeInfo && isFeedList){
            // For a profile marked invisible to the community, a logged-in viewer who is not the
            // owner gets an empty list: owner 7 viewed by user 3 clears the feeds, and the header
            // is still shown.
            if (null != homeInfo && null != homeInfo.getUser() && homeInfo.getUser().isInvisible_community()) {
                // 判断用户查看他人主页时&不可见
                if (null != MyApplication.getUserInfo() && MyApplication.getUserInfo().getUser_id() != homeInfo.getUser().getUser_id() && null != feedList && feedList.size() > 0) {
                    // 列表数据清空
                    feedList.clear();
                    Logger.d("MyFeedActivity", "isInvisible_community   LIST CLEAR:" + (null != feedList ? feedList.size() : "><><>"));
                }
            }
            // Header, list and load-more state are handed to the adapter together.
            feedAdapter.setPeopleInfo(homeInfo, feedList, isLoadMore);
        }
    }
}
