/*
 * Shows the signed-in user's own feed posts as a pull-to-refresh list whose rows each hold up to
 * three posts, and offers a camera button that leads to posting a new one. Feed requests go
 * through FeedModelManager.fetchFeeds with the single feedCallback, which regroups the returned
 * posts into rows and either replaces the adapter contents (first page) or appends to them (load
 * more). The oldest-loaded cursor maxFeedId and the flags loadingMore and noMoreData are shared
 * between the callback and the scroll listener that decides when to fetch the next page. Delete
 * and repost broadcasts, the swipe gesture and retry taps all funnel into reloadFeeds. The camera
 * button runs a login check, then storage and camera permission requests, then the camera screen,
 * and finally PostNewFeedActivity with the captured photo.
 */
package net.tortara.runtopia.app.feed;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.FeedSelfRecycleAdapter;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.model.FeedListBean;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.util.CameraParamFactory;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetStatusArrayCallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SelfFeedViewAllActivity extends BaseCompatActivity {
    /**
     * Request code handed to NewCameraActivity in openCamera and matched again in
     * handleCameraResult.
     */
    public static final int REQUEST_CAMERA = 1849;
    public static final int REQUEST_POST_FEED = 1850;
    /**
     * Message code handled by mHandler; sent with a delay by refreshOnFeedChange after a delete or
     * repost broadcast.
     */
    public static final int MSG_REFRESH = 709;
    public static final String TAG = SelfFeedViewAllActivity.class.getName();
    /**
     * Paging cursor: 0 means "first page", any other value is sent as the from position of the
     * next load-more request; updated only when a response contains posts.
     */
    public long maxFeedId = 0;

    public FeedModelManager feedModelManager;
    public BroadcastReceiver feedActionReceiver;
    public UserInfo userInfo;

    /**
     * True from when a load-more is scheduled until its delayed runnable has issued the request,
     * so repeated onScrolled calls at the bottom schedule only one fetch.
     */
    public boolean loadingMore;
    // set when the last response brought no items, stops further load-more requests
    public boolean noMoreData = false;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public View noContentView;
    public View loadFailView;
    public View noNetView;
    public TextView noContentInfoText;

    /**
     * Holds grouped rows (each wrapping up to three posts) after a response, not the raw posts
     * from the server.
     */
    public List<FeedItemBean> feedItems;
    public FeedSelfRecycleAdapter feedAdapter;

    /**
     * One callback serves both first-page and load-more requests; loadFeedPage sets its load-more
     * flag before each fetch.
     */
    public NetStatusArrayCallBack<FeedItemBean> feedCallback;

    /**
     * Created without an explicit Looper in onCreate, so it runs its messages and posted runnables
     * on the main thread.
     */
    public Handler mHandler;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SelfFeedViewAllActivity.class);
        context.startActivity(intent);
    }

    /**
     * Must run before initData, which calls refreshLayout and feedAdapter; the load-more scroll
     * listener is attached here with the same layout manager whose last visible position it later
     * reads.
     */
    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.trackToolBar);
        initRightImageActionBar(getString(R.string.Posts),
                R.drawable.btn_camera_selector, toolbar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the toolbar camera icon starts the chain: login check, storage
                        // permission, camera permission, camera screen.
                        requireLoginThenCheckStorage();
                    }
                });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mMomentRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.black));
        recyclerView = (RecyclerView) findViewById(R.id.mMomentRecyclerView);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        attachLoadMoreListener(layoutManager);

        feedAdapter = new FeedSelfRecycleAdapter(this);
        recyclerView.setAdapter(feedAdapter);

        initNoContentViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleCameraResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_feed);
        initView();
        initHandler();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (feedActionReceiver != null) {
            unregisterReceiver(feedActionReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated function
        SelfFeedViewAllActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REFRESH:
                        // A delete or repost broadcast only reloads when a network is available;
                        // otherwise the user just sees a toast and the list stays as it is.
                        if (NetUtil.isNetworkConnected(SelfFeedViewAllActivity.this)) {
                            reloadFeeds();
                            refreshLayout.setRefreshing(true);
                        } else {
                            ToastUtils.showResourceToast(SelfFeedViewAllActivity.this, R.string.no_net);
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };
    }

    /**
     * Every kind of refresh (swipe, broadcast, retry tap) goes through here and restarts paging
     * from the first page.
     */
    private void reloadFeeds() {
        loadFirstPage();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void onCameraPermissionDenied(){
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showDeniedForStorage(){
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void onCameraNeverAskAgain(){
        Log.e("hero", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showNeverAskForStorage(){
        Log.e("hero", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    public  void showRationaleForCamera(PermissionRequest request){
        Log.e("hero", "---申请弹框");
        request.proceed();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    public  void showRationaleForStorage(PermissionRequest request){
        Log.e("hero", "---申请弹框");
        request.proceed();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public  void openStoragePicker(){
        Log.e("hero", "---拿到了存储权限");
        if(!PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
            return;
        }
        SelfFeedViewAllActivityPermissionsDispatcher.showCameraWithPermissionCheck(SelfFeedViewAllActivity.this);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public  void openCamera(){
        Log.e("hero", "---已有权限 开启摄像头");
        if(!PermissionUtils.hasPermission(Manifest.permission.CAMERA)){
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
            return;
        }
        NewCameraActivity.startCameraActivity(this, REQUEST_CAMERA, CameraParamFactory.createWithPath("FROM_ME_POST"));
    }

    /**
     * userInfo stays null when nobody is logged in, and then loadFeedPage sends no request at all.
     */
    private void initData() {
        if(MyApplication.getUserInfo() != null){
            userInfo = MyApplication.getUserInfo();
        }

        feedItems = new ArrayList<>();
        registerFeedReceiver();
        initCallback();
        initModelManager();

        // Posting the call defers it until the layout has been attached, so the refresh spinner
        // shows on the first frame.
        refreshLayout.post(new Runnable() {
                               @Override
                               public void run() {
                                   refreshLayout.setRefreshing(true);
                               }
                           }
        );
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 250 ms after the swipe, and the spinner is cleared as soon as
                // the request is issued, not when the response arrives.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadFeeds();
                        refreshLayout.setRefreshing(false);
                    }
                }, 250);
            }
        });
        // The initial load is a non-silent first-page request, so its response replaces the
        // adapter contents.
        loadFirstPage();
        refreshLayout.setRefreshing(true);
    }

    private void initModelManager() {
        feedModelManager = FeedModelManager.getInstance();
    }

    /**
     * The storage permission check runs only from the callback, that is, after the login dialog
     * helper reports a non-anonymous user.
     */
    private void requireLoginThenCheckStorage() {
        CommonUtil.showLoginInfoDialog(this, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                checkStoragePermission();
            }
        });
    }

    private void checkStoragePermission() {
        SelfFeedViewAllActivityPermissionsDispatcher.readExternalStorageWithPermissionCheck(SelfFeedViewAllActivity.this);
    }

    /**
     * Passing 0 as the cursor makes loadFeedPage request 21 posts from the start.
     */
    private void loadFirstPage() {
        loadFeedPage(false, 0);
    }

    /**
     * The three state views sit beside refreshLayout, and the show*View methods below toggle which
     * of the four is visible.
     */
    private void initNoContentViews() {
        noContentView = findViewById(R.id.mNoContent);
        noContentView.setVisibility(View.GONE);
        noContentInfoText = (TextView) noContentView.findViewById(R.id.mTvViewNoContentInfo);
        noNetView = findViewById(R.id.mNoNetView);
        loadFailView = findViewById(R.id.mLoadFailView);
    }

    /**
     * Registered for as long as the activity lives, until onDestroy.
     */
    private void registerFeedReceiver() {
        feedActionReceiver =  new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.debug("upload","action==" + action);
                dispatchFeedAction(action);
            }
        };

        IntentFilter feedFilter = new IntentFilter();
        feedFilter.addAction("net.blast.app.delete.blast.success.action");
        feedFilter.addAction("net.blast.app.repost.blast.success.action");

        registerReceiver(feedActionReceiver, feedFilter);
    }

    private void dispatchFeedAction(String action) {
        refreshOnFeedChange(action);
    }

    /**
     * Both actions trigger a reload 1000 ms later through MSG_REFRESH; the action names are
     * compared without regard to case.
     */
    private void refreshOnFeedChange(String action) {
        if ("net.blast.app.repost.blast.success.action".equalsIgnoreCase(action) || "net.blast.app.delete.blast.success.action".equalsIgnoreCase(action)) {
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
        }
    }

    private void initCallback() {
        // On error or when offline, the callback only switches the state views; the existing list,
        // cursor and flags are left unchanged.
        feedCallback = new NetStatusArrayCallBack<FeedItemBean>() {
            @Override
            public void onNoNet() {
                showNoNetView();
            }

            @Override
            public <T> void onDataError(T rspData, String msg) {
                refreshLayout.setRefreshing(false);
                showLoadErrorView();
            }

            @Override
            public void onSuccessArray(boolean isSilent, List<FeedItemBean> feedItemBeen, String msg) {
                refreshLayout.setRefreshing(false);
                // The cleared list is replaced a few lines below by the grouped result, so
                // clearing only matters if something else holds the same list object.
                if (getFeedItems() == null) {
                    setFeedItems(new ArrayList<FeedItemBean>());
                } else {
                    getFeedItems().clear();
                }
                // A non-empty response moves the cursor forward and re-enables load more; an empty
                // or null one sets noMoreData so onScrolled stops asking for pages.
                if (feedItemBeen != null && feedItemBeen.size() > 0) {
                    setMaxFeedId(FeedUtils.getLastFeedId(feedItemBeen));
                    setLoadMoreBusy(false);
                } else {
                    refreshLayout.setRefreshing(false);
                    setLoadMoreBusy(true);
                }
                // For example, 21 posts on a first page become 7 rows of 3, and 8 posts would
                // become rows of 3, 3 and 2.
                List<FeedItemBean> feedItemBeens = groupItemsByCount(feedItemBeen, 3);
                setFeedItems(feedItemBeens);
                // Tells the adapter whether paging has ended, using the same flag that onScrolled
                // checks.
                feedAdapter.setIsBottom3(isLoadMoreBusy());
                // Silent responses come from load more and are appended; non-silent ones come from
                // the first page and replace the adapter data.
                if (isSilent) {
                    feedAdapter.addData(getFeedItems());
                } else {
                    feedAdapter.refreshData(getFeedItems());
                    // The empty view is chosen only for a null list from a first-page load; an
                    // empty list instead leaves the normal list visible with no rows.
                    if(feedItemBeen == null){
                        showEmptyView();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                refreshLayout.setRefreshing(false);
                showLoadErrorView();
            }
        };
    }

    /**
     * Hides the list and both error views so the "no feed" message is the only thing visible.
     */
    private void showEmptyView() {
        refreshLayout.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);

        noContentView.setVisibility(View.VISIBLE);
        noContentInfoText.setText(R.string.No_feed_yet);
    }

    /**
     * Restores the list before a retry reloads it; this is the only method that makes
     * refreshLayout visible again.
     */
    private void showContentView() {
        refreshLayout.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
    }

    private void showNoNetView() {
        // When rows are already shown, losing the network only shows a toast so the user keeps the
        // loaded posts; the full-screen state is used only for an empty list.
        if(feedAdapter!=null&&feedAdapter.getItemCount()!=0){
            ToastUtils.showResourceToast(this, R.string.no_net);
            return;
        }
        refreshLayout.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
        // Tapping the no-network view retries only once a network is back, switching to the list
        // and reloading the first page.
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetUtil.isNetworkConnected(SelfFeedViewAllActivity.this)){
                    showContentView();
                    reloadFeeds();
                    refreshLayout.setRefreshing(true);
                } else {
                    ToastUtils.showResourceToast(SelfFeedViewAllActivity.this, R.string.no_net);
                }
            }
        });
    }

    private void showLoadErrorView() {
        // Same rule as showNoNetView: with rows on screen the user gets a toast, chosen by current
        // connectivity, instead of the full-screen failure view.
        if(feedAdapter!=null&&feedAdapter.getItemCount()!=0){
            if(NetUtil.isNetworkConnected(this)) {
                ToastUtils.showResourceToast(this, R.string.Something_goes_wrong);
            } else {
                ToastUtils.showResourceToast(this, R.string.no_net);
            }
            return;
        }

        refreshLayout.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.VISIBLE);
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkConnected(SelfFeedViewAllActivity.this)) {
                    showContentView();
                    reloadFeeds();
                    refreshLayout.setRefreshing(true);
                } else {
                    ToastUtils.showResourceToast(SelfFeedViewAllActivity.this, R.string.no_net);
                }
            }
        });
    }



    private void handleCameraResult(int requestCode, int resultCode, Intent data) {
        // Only result code 555 from the camera request is handled; data is read without a null
        // check, so that result must carry an Intent with photo_url.
        if (resultCode == 555 && requestCode == REQUEST_CAMERA) {
            MyApplication.clearPendingTags();
            MyApplication.addPendingTag(data.getStringExtra("photo_url"), 1);
            openPostFeedActivity(SelfFeedViewAllActivity.this, data.getStringExtra("photo_url"), 0, REQUEST_POST_FEED);
        }
    }

    /**
     * The Context c is used only to build the Intent; the launch itself goes through this activity
     * so the result comes back with postRequestCode.
     */
    private void openPostFeedActivity(final Context c, String photoUri, int post_int, int postRequestCode) {
        Logger.error(TAG,"startActivityForCommonResult");
        // When pending tags exist, the image of the first one is dropped from the memory and disk
        // caches before the list is reset to hold only photoUri.
        ArrayList<String> tags = MyApplication.getPendingTags();
        if (tags != null) {
            if (tags.size() >0){
                ImageLoaderUtil.removeFromMemoryCache(tags.get(0));
                ImageLoaderUtil.removeFromDiskCache(tags.get(0));
            }
            MyApplication.clearPendingTags();
            Logger.debug("图片","地址："+photoUri);
            MyApplication.addPendingTag(photoUri, 1);
        }
        Intent intent = new Intent(c, PostNewFeedActivity.class);
        intent.putExtra("isFromSport", false);
        intent.putExtra("post_int", post_int);
        intent.putExtra("is_to_feed", true);
        // The photo is not put in the Intent; it is shared through MyApplication's pending tags
        // set just above.
        startActivityForResult(intent, postRequestCode);
        overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    /**
     * Packs a flat post list into rows of at most count posts, each row a FeedItemBean wrapping a
     * FeedListBean; a null or empty list is returned as it is.
     */
    public List<FeedItemBean> groupItemsByCount(List list, int count) {
        Logger.error(TAG, "groupListByRatio>>Begin");
        if (list == null || list.size() == 0)
            return list;
        if(count <= 0)
            new IllegalArgumentException("Wrong quantity.");
        List<FeedItemBean> returnlist = new ArrayList<>();
        int listSize = list.size();
        // The loop advances i to the end of each slice, so every post lands in exactly one row and
        // only the last row can be short.
        for (int i = 0; i < listSize; ) {
            int endRange = i + count;
            // Clamps the slice end to the list size; with 8 posts and count 3 the slices are
            // [0,3), [3,6) and [6,8).
            int range = endRange > listSize ?listSize:endRange;
            // subList gives a view backed by the input list rather than a copy, so each row stays
            // tied to the response list.
            List<FeedItemBean> itemList = list.subList(i, (range));
            FeedItemBean feedItemBean=new FeedItemBean();
            FeedListBean feedListBean=new FeedListBean(itemList);
            feedItemBean.setNormalBean(feedListBean);
            returnlist.add(feedItemBean);
            i = range;
        }
        Logger.error(TAG, "groupListByRatio>>end");
        return returnlist;
    }

    private List<FeedItemBean> getFeedItems() {
        return feedItems;
    }

    private List<FeedItemBean> setFeedItems(List<FeedItemBean> feedItems) {
        this.feedItems = feedItems;
        return this.feedItems;
    }

    /**
     * The silent flag marks a load-more request, and is stored on the callback as well as passed
     * to fetchFeeds.
     */
    private void loadFeedPage(boolean silement, long maxId) {
        if(userInfo != null) {
            feedCallback.setIsLoadMore(silement);
            long from = 0;
            // The first page asks for 21 posts, a multiple of the row size 3, so the first page
            // fills whole rows; later pages ask for 15 starting at the cursor.
            int blastCount = 21;
            if (maxId != 0) {
                from = maxId;
                blastCount = 15;
            }
            // The user's own id is used for the request, so this screen always lists the current
            // user's posts.
            feedModelManager.fetchFeeds(this, userInfo.getUser_id(), from, blastCount, 0, silement, feedCallback);
        }
    }

    private boolean isLoadingMore() {
        return loadingMore;
    }

    private boolean setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        return this.loadingMore;
    }

    /**
     * Returns noMoreData: true means the last response had no posts, and onScrolled then stops
     * triggering load more.
     */
    private boolean isLoadMoreBusy() {
        return noMoreData;
    }

    private boolean setLoadMoreBusy(boolean b) {
        noMoreData = b;
        return noMoreData;
    }

    /**
     * The layout manager is passed in because the listener needs its last visible position to
     * detect that the bottom has been reached.
     */
    private void attachLoadMoreListener(final WrapContentLinearLayoutManager layoutManager) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                Log.d("mSelfFeedRecyclerView", "StateChanged = " + newState);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                Log.d("test", "onScrolled");
                // Once a page comes back empty, scrolling no longer triggers requests until a
                // first-page reload clears the flag.
                if (isLoadMoreBusy()) {
                    return;
                }
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = feedAdapter.getItemCount();
                // Triggers only when the last adapter row is on screen; for example, with 7 rows,
                // last visible position 6 gives 6 + 1 == 7.
                if (lastVisibleItem + 1 == totalItemCount) {
                    Log.d("mSelfFeedRecyclerView", "loading executed");

                    boolean isRefreshing = refreshLayout.isRefreshing();
                    // During a pull-to-refresh, no page is requested; the adapter is notified of a
                    // removal at the end position and the method returns.
                    if (isRefreshing) {
                        feedAdapter.notifyItemRemoved(SelfFeedViewAllActivity.this.feedAdapter.getItemCount());
                        return;
                    }
                    if (!isLoadingMore()) {
                        setLoadingMore(true);
                        // The fetch waits 1000 ms, and loadingMore keeps further scroll events in
                        // that window from scheduling a second fetch.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadFeedPage(true, getMaxFeedId());
                                Log.d("mSelfFeedRecyclerView", "load more completed");
                                // The flag clears as soon as the request is issued, not when its
                                // response arrives.
                                setLoadingMore(false);
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    private long getMaxFeedId() {
        return maxFeedId;
    }

    /**
     * Called only from the success callback with the id from FeedUtils.getLastFeedId on the raw
     * response, before that response is grouped into rows.
     */
    private long setMaxFeedId(long maxFeedIdTemp) {
        maxFeedId = maxFeedIdTemp;
        return maxFeedId;
    }
}
