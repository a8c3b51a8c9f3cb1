/*
 * Shows one topic's screen: the topic header from its tag detail, then the topic's feed packed
 * three entries per row. It adds pull-to-refresh, paging at the end of the list, and a toolbar
 * that fades from transparent to white as the list scrolls. onCreate reads the tag from the intent
 * and builds the views. It then starts two requests: the tag detail through FeedApi and the first
 * feed page through the shared TagManager. The page switches to full content only after both the
 * detail and the first page have succeeded; failures either replace the list with a failure state
 * or, while paging, only show a toast. Delete and repost broadcasts trigger a delayed full
 * refresh, and the join button leads through login and permission checks to the camera and then to
 * the post screen for this topic.
 */
package net.tortara.runtopia.app.feed;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.old.TagDetailRecycleAdapter;
import net.tortara.runtopia.app.feed.manager.old.TagManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.model.FeedListBean;
import net.tortara.runtopia.app.feed.net.FeedApi;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.util.CameraParamFactory;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.tag.ActivityTag;
import net.tortara.runtopia.lib.model.tag.ActivityTagDetail;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotated permission methods below run through TopicDetailActivityPermissionsDispatcher, so
 * every permission result has to be forwarded to it in onRequestPermissionsResult.
 */
@RuntimePermissions
public class TopicDetailActivity extends BaseCompatActivity implements View.OnClickListener  {
    public final static String TAG = "TopicDetailActivity";
    /**
     * Intent extra with a plain topic name, used as mTagName when no tag object is passed.
     */
    public final static String EXTRA_TAG_TRANS_NAME = "tagTransName";
    /**
     * Intent extra with a serializable ActivityTag; when present, its name replaces the
     * EXTRA_TAG_TRANS_NAME value.
     */
    public final static String EXTRA_TAG_OBJ = "tagObj";
    /**
     * Boolean extra that defaults to true when absent; createIntent is the caller here that sets
     * it to false.
     */
    public final static String EXTRA_TOPIC_SHOW = "topic_show";
    /**
     * Handler message that runs a full refresh; handleBroadcastAction sends it one second after a
     * matching broadcast.
     */
    public final static int MSG_REFRESH_TOPIC = 3075;
    /**
     * Request code for the camera screen; handleActivityResult acts on it only together with
     * result code 555.
     */
    public final static int REQUEST_CODE_CAMERA = 2049;
    /**
     * Request code used when PostNewFeedActivity is opened after a photo is taken.
     */
    public final static int REQUEST_CODE_POST_FEED = 2050;
    public final static String EXTRA_TOPIC_NAME = "topic_name";

    /**
     * Number of feed entries asked for per request, for both the first page and each load-more.
     */
    public int mPageSize = 15;
    public boolean mIsScrollEnabled = true; // 滑动时是否改变Toolbar颜色
    /**
     * Computed once in initHeaderHeight; scrollChangeHeader uses it both as the scroll distance
     * where the fade starts and as the length of the fade.
     */
    public int mHeaderHeight;// 封面大图的高度
    //toolbar
    public Toolbar mToolbar;
    public View mStatusBarHolderView;
    //recyclerView
    public RecyclerView mRecyclerView;
    public SwipeRefreshLayout mRefreshLayout;
    public TagDetailRecycleAdapter mAdapter;
    //topic detail
    public TextView mJoinButton;
    public View mBottomView;
    public String mTagName;
    /**
     * Latest feed response after grouping into rows of three; replaced on each feed success and
     * handed to the adapter by the info listener.
     */
    public List<FeedItemBean> mFeedItems;

    public boolean mShowTopic = true;

    /**
     * Set true once the tag detail arrives and passed as the first argument of
     * OnTagInfoListener.onSuccess, so together with mIsFeedLoaded it decides when content is
     * shown.
     */
    public boolean mIsOffline = false;
    public View mNoNetView;
    public View mLoadFailView;
    public View mNoContentView;
    public TextView mNoContentInfoView;
    public View.OnClickListener mRetryClickListener;
    public View mDividerView;
    public OnTagInfoListener mTagInfoListener;
    public boolean mIsFeedLoaded = false; // 标识Feed数据加载完毕
    /**
     * True when the last feed response was null or empty; it stops the scroll listener from
     * queuing load-more requests.
     */
    public boolean mIsFeedEmpty = false;
    public TagManager mTagManager;
    public TagManager.GetTagRequestCallback mTagRequestCallback;
    public ActivityTagDetail mTagDetail;
    public ActivityTagDetail mCachedTagDetail;
    public ActivityTagDetail mInitialTagDetail; // 传进来的未接口访问前构建的TagDetail
    public BroadcastReceiver mActionReceiver;
    public Handler mHandler;

    public int mLastHeaderScrollY = 0;//记录最后一次滑动的position
    /**
     * Reset to 0 by MSG_REFRESH_TOPIC so the fade is computed again from the top after a broadcast
     * refresh.
     */
    public int mTotalScrollY = 0;//总滑动距离
    public boolean mIsLoadingMore;
    /**
     * Time id sent with load-more requests; refreshData always sends 0L instead.
     */
    public long mLastFeedId = 0L;

    /**
     * Must run before initRetryListener and initData, which use mAdapter, mRefreshLayout and the
     * bottom views. The scroll listener is attached before the adapter is set; its setup also
     * computes mHeaderHeight.
     */
    public void initView(){

        mToolbar = findViewById(R.id.common_toolbar);
        mStatusBarHolderView = findViewById(R.id.mStatusBarHolderV);
        initWhiteReturnTransparentActionBar("", R.color.transparent, R.color.white, mToolbar);

        mRefreshLayout = findViewById(R.id.mTopicDetailRefreshLayout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.black));
        // Distance, in pixels, the user must pull down before a refresh triggers.
        mRefreshLayout.setDistanceToTriggerSync(300);
        mRefreshLayout.setRefreshing(false);

        mRecyclerView = (RecyclerView)findViewById(R.id.mTopicDetailRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        /**配置 RecyclerView 的滚动检测 */
        initScrollListener(linearLayoutManager);

        mAdapter = new TagDetailRecycleAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        mJoinButton = (TextView) findViewById(R.id.mJoinTheTopicBtn);
        mBottomView = findViewById(R.id.mTopicDetailBottomV);
        mDividerView = findViewById(R.id.mTopicDetailDividerV);

        mJoinButton.setOnClickListener(this);
        initStatusViews();
    }

    private void initStatusViews(){

        mNoContentView = findViewById(R.id.mNoContent);
        mNoContentView.setVisibility(View.GONE);
        mNoContentInfoView = (TextView)mNoContentView.findViewById(R.id.mTvViewNoContentInfo);
        mNoNetView = findViewById(R.id.mNoNetView);
        mLoadFailView = findViewById(R.id.mLoadFailView);

    }

    /**
     * Called after each tag detail success and after a first feed page. The listener installed in
     * initData shows the content only when both flags are true, so whichever response arrives
     * second switches the page over.
     */
    public interface OnTagInfoListener{
        /**
         * 更新顶部Topic信息回调
         */
        void onSuccess(boolean isDataError, boolean hasContent);
    }

    public void setOnTagInfoListener(OnTagInfoListener listener){
        mTagInfoListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);

        // mTagName starts from the name extra, and a passed ActivityTag overrides it. Without a
        // tag object, a minimal tag is built from the name so the adapter has a header before the
        // detail request returns.
        if(getIntent()!=null){
            mTagName = getIntent().getStringExtra(EXTRA_TAG_TRANS_NAME);
            ActivityTag tag =(ActivityTag)getIntent().getSerializableExtra(EXTRA_TAG_OBJ);
            mShowTopic = getIntent().getBooleanExtra(EXTRA_TOPIC_SHOW, true); // 是否显示Topic信息
            if(tag != null){
                mTagName = tag.getTag_name();
                mInitialTagDetail = new ActivityTagDetail(tag);
            }else{
                tag = new ActivityTag(mTagName);
                mInitialTagDetail = new ActivityTagDetail(tag);
            }
        }

        // Order matters: views first, then the retry listener (needs mAdapter), then the handler
        // (used by refresh callbacks), then the receiver, and last initData, which starts the
        // first load.
        initView();

        initRetryListener();
        initHandler();
        registerActionReceiver(); //注册广播接收者，监听删除或转发动态后应该push更新Topic界面的消息
        initData();
    }

    /**
     * Handed to the adapter, so a retry tap from its failure views reloads both requests when
     * online, or shows the no_net toast otherwise.
     */
    private void initRetryListener(){
        mRetryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable(TopicDetailActivity.this)) {
                    refreshData();
                    mRefreshLayout.setRefreshing(true);
                }
                else
                    ToastUtils.showResourceToast( TopicDetailActivity.this ,R.string.no_net);
            }
        };
        if (mAdapter != null) {
            mAdapter.setClickListener(mRetryClickListener);
        }
    }

    /**
     * Created during onCreate, so the no-argument Handler is bound to the main thread's looper and
     * its messages and posted runnables run on the UI thread.
     */
    private void initHandler(){
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {

                switch ((msg.what)) {
                    case MSG_REFRESH_TOPIC:
                        if(NetUtil.isNetworkAvailable(TopicDetailActivity.this)) {
                            // Clearing the scroll total makes the toolbar fade start again from
                            // zero for the reloaded list.
                            mTotalScrollY = 0;
                            refreshData();
                            mRefreshLayout.setRefreshing(true);
                        }else{
                            ToastUtils.showResourceToast(TopicDetailActivity.this, R.string.no_net);
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
    }

    /**
     * Listens for three success actions sent after a post is deleted or reposted; the receiver is
     * unregistered in onDestroy.
     */
    private void registerActionReceiver(){
        mActionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.info("upload", "action==" + action);
                handleBroadcastAction(action);

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.blast.app.delete.blast.success.action");
        filter.addAction("net.blast.app.repost.blast.success.action");
        filter.addAction("net.blast.app.reblast.success.action");
        registerReceiver(mActionReceiver, filter);
    }

    /**
     * Shows the tag passed in straight away, installs the info listener and request callbacks,
     * then turns the spinner on and starts both requests.
     */
    private void initData(){
        if(mInitialTagDetail != null){
            mAdapter.setTagDetail(mInitialTagDetail, mShowTopic);
        }

        setOnTagInfoListener(new OnTagInfoListener() {
            @Override
            public void onSuccess(boolean isDataError, boolean hasContent) {
                // Content appears only when the tag detail has arrived (first flag) and the first
                // feed page has loaded (second flag). mShowTopic is forced true here, so a topic
                // hidden through createIntent is shown once both responses are in.
                if(mAdapter != null && isDataError && hasContent){
                    showContentViews();
                    mShowTopic = true;
                    mAdapter.setData(mFeedItems, mTagDetail, mShowTopic);
                }
            }
        });

        initTagRequestCallback();
        initTagManager();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() /* SwipeRefreshLayout 的下拉刷新监听*/
        {
            @Override
            public void onRefresh()
            {
                refreshData();
                // 稍后隐藏刷新图标
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 60L);
            }
        });
        // The spinner is turned on before the first load; every success and failure callback turns
        // it off again.
        mRefreshLayout.setRefreshing(true);
        refreshData();
    }

    /**
     * Uses integer division: for a 1080 px wide screen, 1080/16 is 67, times 9 gives 603, and the
     * common_65 dimension in pixels is then subtracted.
     */
    private void initHeaderHeight(){
        int width = CommonUtil.getScreenWidth(this);
        //封面大图的高度 = 手机屏幕宽度 / 16 * 9，再减去 common_65 的尺寸
        mHeaderHeight = width/16*9 - getResources().getDimensionPixelSize(R.dimen.common_65);
    }

    /**
     * Only the detail, detail-feed and failure callbacks do work here; the two tag-list callbacks
     * are left empty.
     */
    private void initTagRequestCallback(){
        mTagRequestCallback = new TagManager.GetTagRequestCallback() {

            @Override
            public void onGetTagSuccess(boolean loadMore, List<ActivityTag> tags) {
            }

            // Same steps as the FeedApi success in loadTagDetail: store the detail, take the tag
            // name from it for later requests, re-enable the toolbar fade and report to the info
            // listener.
            @Override
            public void onGetTagDetailSuccess(boolean reload, ActivityTagDetail tagDetail) {
                mRefreshLayout.setRefreshing(false);
                if(tagDetail == null)
                    return;
                mTagDetail = tagDetail;
                if(tagDetail.getTag() != null) mTagName = tagDetail.getTag().getTag_name();
                mIsScrollEnabled = true;
                mIsOffline = true;
                mTagInfoListener.onSuccess(mIsOffline, mIsFeedLoaded);
            }

            @Override
            public void onGetTagDetailFeedSuccess(boolean reload, List<FeedItemBean> items) {

                // The spinner and the paging flag are cleared first, so a new load-more can be
                // queued even when this response is empty.
                mRefreshLayout.setRefreshing(false);
                mIsLoadingMore = false;

                if(mFeedItems == null)
                    mFeedItems = new ArrayList<>();
                else
                    mFeedItems.clear();

                // A null or empty response sets mIsFeedEmpty; the adapter receives the flag, and
                // the scroll listener stops paging because of it.
                if(null != items && items.size() > 0){
                    mFeedItems = FeedUtils.removeDeletedItems(items);
                    mIsFeedEmpty = false;
                }else {
                    mRefreshLayout.setRefreshing(false);
                    mIsFeedEmpty = true;
                }
                // Packs the entries into rows of three: seven entries become three rows holding 3,
                // 3 and 1.
                List<FeedItemBean> itemsRebuild = groupListByRatio(items, 3);

                mFeedItems = itemsRebuild; // 每3条分为一组
                mAdapter.setFeedEmpty(mIsFeedEmpty);
                mIsScrollEnabled = true;

                // When the callback reports reload, the rows are appended to the adapter.
                // Otherwise the first-page flag is set, and the info listener decides whether to
                // push everything to the adapter through setData.
                if(reload){
                    mAdapter.addData(mFeedItems);
                }else {
                    mIsFeedLoaded = true;
                    mTagInfoListener.onSuccess(mIsOffline, mIsFeedLoaded);
                }

            }

            @Override
            public void onGetFeedTagSuccess(boolean loadMore, List<ActivityTag> tags) {
            }

            // Data errors and network errors end the same way: spinner off, paging flag cleared,
            // then showLoadFail with the callback's flag.
            @Override
            public void onGetTagFailDataErr(boolean initLoad, String errMsg) {
                mRefreshLayout.setRefreshing(false);
                mIsLoadingMore = false;
                showLoadFail(initLoad);
            }

            @Override
            public void onGetTagFailNetErr(boolean initLoad, String errMsg) {
                mRefreshLayout.setRefreshing(false);
                mIsLoadingMore = false;
                showLoadFail(initLoad);
            }

            // Reported separately so the adapter can show its no-network state instead of the
            // generic failure.
            @Override
            public void onNoNet(boolean loadmore) {
                mRefreshLayout.setRefreshing(false);
                mIsLoadingMore = false;
                showNoNet(loadmore);
            }
        };
    }

    private void initTagManager(){
        mTagManager = TagManager.getInstance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {

            case R.id.mJoinTheTopicBtn:
                joinTopic();
                break;
            default:
                break;
        }
    }

    /**
     * Returns for an empty topic name. Otherwise the permission chain starts only from the
     * doWhenUnAnonymous callback of the login dialog helper.
     */
    private void joinTopic(){
        if(mTagName.isEmpty())
            return;
        CommonUtil.showLoginDialogForActivity(this, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                checkPermissions();
            }
        });
    }

    /**加载TagDetail和第一页Feed数据*/
    private void refreshData(){
        // Both requests are started one after the other without waiting for each other, and the
        // feed always restarts from time id 0L.
        loadTagFeeds(false, mTagName, 0L);
        loadTagDetail( false, mTagName);
    }

    /**
     * Results arrive through mTagRequestCallback; the loadmore flag is passed on to TagManager
     * unchanged.
     */
    private void loadTagFeeds(boolean loadmore, String tagName, long timeId){
        mTagManager.getTagDetailFeed(this, loadmore, tagName, timeId, mPageSize, mTagRequestCallback);
    }

    /**
     * The loadmore flag is used only to choose the failure display; refreshData passes false, so a
     * detail failure there always replaces the page with the failure state.
     */
    private void loadTagDetail(boolean loadmore, String tagName){
        FeedApi.getTagDetail(tagName, new RespCallback<ActivityTagDetail>() {
            @Override
            public void onSuccess(String code, ActivityTagDetail data, String srvTime) {
                mRefreshLayout.setRefreshing(false);
                if(data == null)
                    return;
                mTagDetail = data;
                if(data.getTag() != null) mTagName = data.getTag().getTag_name();
                mIsScrollEnabled = true;
                mIsOffline = true;
                mTagInfoListener.onSuccess(mIsOffline, mIsFeedLoaded);
            }

            @Override
            public void onDataError(String code, Object data, String msg) {
                mRefreshLayout.setRefreshing(false);
                showLoadFail(loadmore);
            }

            @Override
            public void onError(RetrofitError error) {
                mRefreshLayout.setRefreshing(false);
                showLoadFail(loadmore);
            }
        });
    }

    /**当无网且无缓存、联网失败、访问数据错误时显示的页面*/
    private void showLoadFail(boolean loadmore){
        // On a first load, the join button, bottom bar and divider are hidden, pull-refresh and
        // the toolbar fade are turned off, and the adapter shows its failure view. While paging,
        // only a toast appears, and its text depends on whether the network is up.
        if(!loadmore) {
            mJoinButton.setVisibility(View.GONE);
            mBottomView.setVisibility(View.GONE);
            mDividerView.setVisibility(View.GONE);
            mRefreshLayout.setEnabled(false); //关闭下拉刷新功能
            mIsScrollEnabled = false; //关闭滑动改变Toolbar颜色的功能
            mAdapter.showLoadFail();
        }else if(NetUtil.isNetworkAvailable(this)) {
            ToastUtils.showResourceToast(this, R.string.Something_goes_wrong);
        }else {
            ToastUtils.showResourceToast(this, R.string.no_net);
        }
    }

    /**
     * Same split as showLoadFail: a first load gets the adapter's no-network view with the bars
     * hidden and refresh off, while paging only gets a toast.
     */
    private void showNoNet(boolean loadmore){
        if(!loadmore){
            mJoinButton.setVisibility(View.GONE);
            mBottomView.setVisibility(View.GONE);
            mDividerView.setVisibility(View.GONE);
            mRefreshLayout.setEnabled(false);
            mIsScrollEnabled = false;
            mAdapter.showNoNet();
        }else {
            ToastUtils.showResourceToast(TopicDetailActivity.this, R.string.no_net);
        }
    }

    /**
     * Makes the join button, bottom bar, divider and list visible again after a failure state hid
     * them.
     */
    private void showContentViews(){
        mJoinButton.setVisibility(View.VISIBLE);
        mBottomView.setVisibility(View.VISIBLE);
        mDividerView.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.VISIBLE);
    }

    private void showNoContentView(){
        mRefreshLayout.setVisibility(View.GONE);
        mNoNetView.setVisibility(View.GONE);
        mLoadFailView.setVisibility(View.GONE);
        mNoContentView.setVisibility(View.VISIBLE);
        mNoContentInfoView.setText(R.string.No_feed_yet);
    }

    /**
     * Re-checks the camera permission itself. When it is granted, this opens the camera with the
     * FROM_TOPIC_DETAIL path parameter and waits for REQUEST_CODE_CAMERA in onActivityResult.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void openCamera() {
        Log.e("hero", "---已有权限 开启摄像头");
        if(!PermissionUtils.hasPermission(Manifest.permission.CAMERA)){
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
        }else
            NewCameraActivity.startCameraActivity(this, REQUEST_CODE_CAMERA, CameraParamFactory.createWithPath("FROM_TOPIC_DETAIL"));
    }

    /**
     * Storage-gated step: after re-checking READ_EXTERNAL_STORAGE, it asks the dispatcher to run
     * the camera-gated step.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void prepareCamera(){
        Log.e("hero", "---拿到了存储权限");
        if(!PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
        }else
            TopicDetailActivityPermissionsDispatcher.showCameraWithPermissionCheck(this);
    }

    /**
     * Goes straight on to the system prompt without showing any explanation first.
     */
    @OnShowRationale({Manifest.permission.CAMERA})
    public void showRationaleForCamera(final PermissionRequest permissionRequest) {
        Log.e("hero", "---申请弹框");
        permissionRequest.proceed();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE})
    public void showRationaleForStorage(final PermissionRequest permissionRequest) {
        Log.e("hero", "---申请弹框");
        permissionRequest.proceed();
    }

    /**
     * A refusal is only logged, and nothing else is opened.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA})
    public void showDenied() {
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE})
    public void showDeniedForStorage() {
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    /**
     * Once the system will no longer prompt, a dialog about the missing camera permission is shown
     * instead.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA})
    public void showNeverAsk() {
        Log.e("PermissionCheck", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE})
    public void showNeverAskForStorage() {
        Log.e("hero", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
    }

    /**
     * Adds the adapter's loading footer while a load-more request waits in the handler.
     */
    private void showLoadingFooter(){
        if(mAdapter != null)
            mAdapter.addFooter();
    }

    /**
     * Starts the permission chain: storage is checked first, and its granted step then checks the
     * camera.
     */
    private void checkPermissions(){
        TopicDetailActivityPermissionsDispatcher.showStorageWithPermissionCheck(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);

    }

    /**
     * Acts only when the camera returns result code 555 for REQUEST_CODE_CAMERA. The photo_url
     * extra becomes the single pending tag before the post screen opens.
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode == 555 && requestCode == REQUEST_CODE_CAMERA){
            MyApplication.clearPendingTags();
            String imgPath = data.getStringExtra("photo_url");
            MyApplication.addPendingTag(imgPath, 1);

            startActivityForCommonResult(TopicDetailActivity.this, data.getStringExtra("photo_url"), 0, REQUEST_CODE_POST_FEED);
        }
    }

    /**
     * Because handleActivityResult has just stored the photo path as the only pending tag, the
     * entry evicted from the memory and disk caches here is that same photo. The list is then
     * rebuilt with photoPath alone.
     */
    private void startActivityForCommonResult(Context context, String photoPath, int flag, int requestCode) {
        Logger.debug(TAG ,"startActivityForCommonResult");

        ArrayList<String> imgPaths = MyApplication.getPendingTags();
        if (null != imgPaths) {
            if (imgPaths.size() > 0) {
                ImageLoaderUtil.removeFromMemoryCache(imgPaths.get(0));
                ImageLoaderUtil.removeFromDiskCache(imgPaths.get(0));
            }

            MyApplication.clearPendingTags();
            Logger.info("图片", "地址：" + photoPath);
            MyApplication.addPendingTag(photoPath, 1);
        }

        Intent intent = new Intent(context, PostNewFeedActivity.class);
        intent.putExtra("isFromSport", false);
        intent.putExtra("post_int", flag);
        // The topic is passed with a leading hash, so the topic "run" becomes "#run".
        intent.putExtra("topic_name", "#" + mTagName);
        intent.putExtra("is_to_feed", true);
        startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }


    // 根据滑动距离渐变Toolbar背景和返回键
    private void scrollChangeHeader(int scrollY){

        // Overscroll can drive the summed dy below zero; it is treated as the top.
        if (scrollY < 0) {
            scrollY = 0;
        }
        // Near the top, the bars stay fully transparent and the white back arrow is shown at full
        // strength.
        if(scrollY < mHeaderHeight){  // Color.TRANSPARENT
            mToolbar.setBackgroundColor(Color.argb(0, 255, 255, 255));
            mStatusBarHolderView.setBackgroundColor(Color.argb(0, 255, 255, 255));
            changeLeftImageBtn(R.drawable.btn_white_return_selector, 1.0f);
        }else if(scrollY > mHeaderHeight && scrollY < mHeaderHeight * 2.5){
            // Example with a header height of 400: scrollY 600 gives 255*200/400 = 127. Past twice
            // the height the value exceeds 255 (scrollY 900 gives 318), which is why it is clamped
            // below.
            int alpha = 255 * (scrollY - mHeaderHeight) / mHeaderHeight;
            mToolbar.setBackgroundColor(Color.argb(alpha < 255 ? alpha : 255, 255, 255, 255));// (1)mToolbar颜色动态渐变
            mStatusBarHolderView.setBackgroundColor(Color.argb(alpha<255?alpha:255, 255, 255, 255));

            float alphaProgress = alpha < 255 ? ((float)alpha) / 255 : 1f;
            // The white arrow fades out until halfway, then the dark arrow takes over and fades
            // in; alpha 127 gives progress 0.498, so the white arrow is drawn at about 0.5.
            if(alphaProgress <= 0.5f){
                changeLeftImageBtn(R.drawable.btn_white_return_selector, 1.0f - alphaProgress);
            }else{
                changeLeftImageBtn(R.drawable.btn_return_selector, alphaProgress);
            }

            mLastHeaderScrollY = scrollY;
        }else{
            mToolbar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            mStatusBarHolderView.setBackgroundColor(Color.argb(255, 255, 255, 255));
            changeLeftImageBtn(R.drawable.btn_return_selector, 1.0f);
            mLastHeaderScrollY = mHeaderHeight;
        }

    }

    /**
     * Each scroll event does two jobs: it feeds the summed offset to scrollChangeHeader and checks
     * whether the end of the list is visible so the next page can be queued. The header height is
     * computed after the listener is registered.
     */
    private void initScrollListener(LinearLayoutManager layoutManager){
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.info("mTopicDetailRecyclerView", "StateChanged = " + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("test", "onScrolled");
                // The offset is a running sum of dy rather than a value read from the layout, so
                // it freezes while the fade is disabled after a failure.
                if(mIsScrollEnabled){
                    //累加y值
                    mTotalScrollY += dy;
                    Logger.debug(TAG, "onScrolled>>>>dy>>>>>:"+dy);
                    scrollChangeHeader(mTotalScrollY);
                }

                if(mIsFeedEmpty)
                    return;

                // Adding 1 turns the last visible position into a count, so equality means the
                // adapter's last item is on screen; for example, position 14 with 15 items.
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition()+1;
                if(lastVisibleItem == mAdapter.getItemCount()) {
                    Logger.info("mTopicDetailRecyclerView", "loading executed");
                    // During a pull refresh no page is queued.
                    if(mRefreshLayout.isRefreshing()){
                        mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                        return;
                    }
                    // When offline, the footer is removed instead of loading.
                    if(!NetUtil.isNetworkAvailable(TopicDetailActivity.this)){
                        if(mAdapter != null)
                             mAdapter.removeFooter(true);
                        return;
                    }
                    // onScrolled fires many times while the end of the list stays visible. This
                    // flag lets only one delayed load be queued. It is cleared when the response or
                    // failure arrives.
                    if(!mIsLoadingMore){
                        mIsLoadingMore = true;
                        showLoadingFooter();
                        // 到达列表末尾，按加载后续数据的逻辑刷新列表
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadTagFeeds(true, mTagName, mLastFeedId);
                                Logger.info("mTopicDetailRecyclerView", "load more completed");
                            }
                        }, 1000L);
                    }
                }
            }
        });
        initHeaderHeight();
    }

    /**
     * Null or empty input is returned unchanged. Each row wraps a subList view of the input in a
     * FeedListBean inside a new FeedItemBean.
     */
    public List<FeedItemBean> groupListByRatio(List list, int quantity){
        Logger.debug(TAG, "groupListByRatio>>Begin");
        if(list == null || list.size() == 0)
            return list;
        if(quantity <= 0)
            new IllegalArgumentException("Wrong quantity.");

        List<FeedItemBean> segmentList = new ArrayList<FeedItemBean>();
        // With seven entries and quantity 3, i takes 0, 3 and 6, and the last upper bound is
        // capped at 7, giving slices [0,3), [3,6) and [6,7).
        for(int i = 0; i < list.size(); i += quantity){
            int upIndex = i+quantity;
            if(upIndex > list.size()){
                upIndex = list.size();
            }
            List childFeedBeans = list.subList(i, upIndex);

            FeedItemBean itemBean = new FeedItemBean();
            FeedListBean listBean = new FeedListBean(childFeedBeans);
            itemBean.setNormalBean(listBean);

            segmentList.add(itemBean);
        }

        Logger.debug(TAG, "groupListByRatio>>end");
        return segmentList;
    }

    /**
     * Passes the whole tag object, so its name and header data are available before any request.
     */
    public static void startActivity(Context context, ActivityTag tag){
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(EXTRA_TAG_OBJ, tag);
        context.startActivity(intent);
    }

    /**
     * Passes only a name; onCreate builds a minimal tag from it.
     */
    public static void startActivity(Context context, String name){
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(EXTRA_TAG_TRANS_NAME, name);
        context.startActivity(intent);
    }

    // Don't show the TopicInfo
    public static Intent createIntent(Context context, String name){
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(EXTRA_TAG_TRANS_NAME, name);
        intent.putExtra(EXTRA_TOPIC_SHOW, false);
        return intent;
    }

    /**
     * Forwarding to the dispatcher makes the annotated permission methods above run once the
     * system prompt closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] grantResults, @NonNull int[] permissionResults) {
        super.onRequestPermissionsResult(requestCode, grantResults, permissionResults);
        TopicDetailActivityPermissionsDispatcher.onRequestPermissionsResult(TopicDetailActivity.this, requestCode, permissionResults);
    }

    /**
     * The action is checked again, ignoring case, and the refresh is delayed one second through
     * the handler.
     */
    private void handleBroadcastAction(String action){
        if("net.blast.app.repost.blast.success.action".equalsIgnoreCase(action)
                ||"net.blast.app.reblast.success.action".equalsIgnoreCase(action)
                ||"net.blast.app.delete.blast.success.action".equalsIgnoreCase(action))
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TOPIC, 1000L);
    }

    /**
     * Pairs with the registerReceiver call in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mActionReceiver!=null)
            unregisterReceiver(mActionReceiver);
    }

}
