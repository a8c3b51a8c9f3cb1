/*
 * Shows one user's profile screen: a header with their info above a paged list of their feed
 * posts, under a toolbar that fades from transparent to white as the list scrolls. onCreate
 * resolves the user from the launch intent and builds the list. It then starts three separate
 * network loads: profile info, block state and the first feed page. Each load's callback reports
 * the current loaded flags to onPeopleFeedSuccess, which hands data to the adapter only once the
 * pieces it needs are in. More pages load when the last row becomes visible, using the last feed
 * id as a cursor, while a broadcast receiver keeps counts, follow and block state, posts and the
 * cover image in step with actions taken elsewhere in the app. On the viewer's own profile, a
 * cover picker asks for storage and then camera permission, opens the camera, and uploads the
 * photo returned through onActivityResult.
 */
package net.tortara.runtopia.app.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.FeedProfileRecycleAdapter;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.feed.manager.old.FeedListManager;
import net.tortara.runtopia.app.feed.manager.old.MyBlastManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.me.feed.OnPeopleFeedInfoListener;
import net.tortara.runtopia.app.me.manager.MeInfoManager;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.util.CameraParamFactory;
import net.tortara.runtopia.lib.common.adapter.AlphaInAnimationAdapter;
import net.tortara.runtopia.lib.common.adapter.ScaleInAnimationAdapter;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetStatusArrayCallBack;
import net.tortara.runtopia.lib.http.NetStatusObjCallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.model.PeopleIdBean;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.ActionSheetDialog;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MyFeedActivity extends BaseCompatActivity implements OnPeopleFeedInfoListener, FeedProfileRecycleAdapter.OnPostViewClickListener {

    public Handler mHandler;
    public RecyclerView feedRecyclerView;
    public RelativeLayout noNetLayout;
    public WrapContentLinearLayoutManager layoutManager;
    public View statusBarHolder;
    public List<FeedItemBean> feedItems;
    public Toolbar toolbar;
    public FeedProfileRecycleAdapter feedAdapter;
    public FollowUser followUser;
    public OnPeopleFeedInfoListener peopleFeedListener;
    public MyHomeInfoBean homeInfo;

    /**
     * Paging cursor, taken from each non-empty feed response and sent with load-more requests;
     * while it is still 0, a load-more attempt only clears loadingMore.
     */
    public long lastFeedId = 0L;
    public boolean refreshEnabled = true;
    public boolean loadingMore;
    /**
     * homeInfoLoaded, feedLoaded and blockStatusLoaded are set to true when their loads succeed
     * and are passed together to onPeopleFeedSuccess, which checks them before filling the
     * adapter.
     */
    public boolean homeInfoLoaded = false;
    public boolean feedLoaded = false;
    public boolean loadMoreFlag = false;
    public boolean blockStatusLoaded = false;
    /**
     * Set when a feed response holds fewer than five raw items; while it is true, onScrolled skips
     * the load-more check entirely.
     */
    public boolean noMoreData = false;
    /**
     * How far the header fade has gone: the scroll value while inside the fade band, capped to
     * headerScrollThreshold once past it.
     */
    public int headerScrollOffset = 0;
    /**
     * Scroll distance at which the toolbar starts to turn opaque; set once by computeHeaderHeight.
     */
    public int headerScrollThreshold;
    public MyBlastManager myBlastManager; // 更换背景图用到

    /**
     * Running sum of every dy that onScrolled receives, i.e. the list's scroll distance since
     * tracking began; this is what scrollChangeHeader is given.
     */
    public int totalScrollY = 0;
    public boolean scrollTrackingEnabled = true;
    public MeInfoManager meInfoManager;
    public NetStatusArrayCallBack<FeedItemBean> feedListCallBack;
    /**
     * Block state of the viewed user: -1 until loadBlockStatus gets an answer (the right menu
     * stays hidden), otherwise the server's value, and then 1 or 0 after a block or unblock
     * broadcast. BlockClickListener treats 1 as blocked and 0 as not blocked.
     */
    public int blockFlag = -1;
    public BroadcastReceiver receiver;
    public FeedModelManager feedModelManager;
    public BlockClickListener blockClickListener;
    public CallbackManager callbackManager;
    /**
     * Whether the toolbar currently shows the more button; scrollChangeHeader only swaps that icon
     * while this is true.
     */
    public boolean hasRightMenu = false;
    public int mScrollState;

    /**
     * Shows a loading row at the end of the list while the next page is fetched.
     */
    private void addLoadMoreFooter() {
        if(feedAdapter != null)
        feedAdapter.addFooter();
    }

    private void removeLoadMoreFooter() {
        if(feedAdapter != null)
        feedAdapter.removeFooter(true);
    }

    /**
     * Builds a placeholder header from the FollowUser passed in, so name, avatar and cover can
     * show before the profile request returns. Empty strings and a zero id are skipped so the bean
     * keeps its defaults, while the grade is copied as is. It uses feedAdapter, so it must run
     * after initView.
     */
    private void initHeaderInfo() {
        if (followUser != null) {
            PeopleIdBean peopleIdBean = new PeopleIdBean();
            homeInfo = new MyHomeInfoBean();
            String avatar = followUser.getAvatar();
            String nick = followUser.getNick();
            String back_ground = followUser.getBack_ground();
            long user_id = followUser.getUser_id();

            if (!TextUtils.isEmpty(avatar)) {
                peopleIdBean.setAvatar(avatar);
            }
            if (!TextUtils.isEmpty(nick)) {
                peopleIdBean.setNick(nick);
            }
            if (!TextUtils.isEmpty(back_ground)) {
                peopleIdBean.setBack_ground(back_ground);
            }
            if (user_id != 0) {
                peopleIdBean.setUser_id(user_id);
            }
            peopleIdBean.setNew_grade(followUser.getNew_grade());

            // The full profile received in loadUserInfo gets the same flag value -1.
            homeInfo.setFlag(-1);
            homeInfo.setUser(peopleIdBean);
            feedAdapter.setHomeInfo(homeInfo);
        }

    }

    /**
     * Sets the listener first, so the earliest load callback already reaches onPeopleFeedSuccess.
     * initFeedCallback must run before the loadFeedList call at the end, because that request is
     * handed feedListCallBack.
     */
    private void initData() {
        feedItems = new ArrayList<>();
        myBlastManager = new MyBlastManager(this);
        meInfoManager = new MeInfoManager();
        setPeopleFeedListener(this);
        registerActionReceiver();
        initFeedCallback();
        initCallbackManager();
        loadBlockStatus();
        loadUserInfo();
        blockClickListener = new BlockClickListener();


        feedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.debug("mFeedRecyclerView  myFeed", "onScrolled");
                // The scroll sum is updated before the no-more-data return, so the toolbar fade
                // keeps working at the end of the list.
                if (scrollTrackingEnabled) {
                    totalScrollY += dy;
                    Logger.error("mFeedRecyclerView", "onScrolled>>>>dy>>>>>:" + dy);
                    scrollChangeHeader(totalScrollY);
                }
               if(noMoreData){
                   return;
               }


                // Load-more fires when the last row is visible, i.e. when its position + 1 equals
                // the item count: with 12 items that is position 11. The count must be above two,
                // so a list with two or fewer rows never pages.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition + 1 == feedAdapter.getItemCount()) {
                    Logger.debug("mFeedRecyclerView  myFeed", "loading executed   getItemCount" + feedAdapter.getItemCount() + ">>>lastVisibleItemPosition=" + lastVisibleItemPosition);
                    if (feedAdapter.getItemCount() > 2) {
                        // When offline, the footer is dropped and loadingMore stays false, so the
                        // next scroll to the bottom tries again.
                        if(!NetUtil.isNetworkConnected(MyFeedActivity.this)){
                            removeLoadMoreFooter();
                            return;
                        }
                        // loadingMore stops the stream of onScrolled calls from queuing more than
                        // one delayed request. finishLoading clears it when the response arrives.
                        if (!loadingMore) {
                            loadingMore = true;
                            addLoadMoreFooter();
                            // After 500 ms this requests the page after lastFeedId; if no cursor
                            // has been recorded yet (0), it only clears loadingMore so later
                            // scrolls can try again.
                            mHandler.postDelayed(new Runnable() {
                                @Override public void run() {
                                    if(feedAdapter != null) {
                                        if (lastFeedId > 0) {

                                            loadFeedList(true, lastFeedId);
                                        } else if (lastFeedId == 0) {
                                            finishLoading();
                                        }
                                    }
                                    Logger.debug("mFeedRecyclerView  myFeed", "load more completed");

                                }
                            }, 500L);

                        }
                    }
                }
            }
        });
        // The fade threshold is set here, before the first page is requested as a fresh load with
        // cursor 0.
        computeHeaderHeight();
        loadFeedList(false, 0);

    }

    /**
     * Brings the row at adapter position 1 up to just below the toolbar.
     */
    @Override
    public void onPostClick(){
        scrollToPosition(1);
    }

    /**
     * Works only on rows already laid out up to the last visible one. getChildAt indexes visible
     * children, so the target position minus the first visible position gives the child: position
     * 1 with row 0 first visible is child 1. That child's top minus the common_70 dimension is the
     * distance to smooth-scroll; a target below the screen does nothing.
     */
    private void scrollToPosition(int position){

        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position <= lastItem) {
            View childView = feedRecyclerView.getChildAt(position - firstItem);
            int top = childView.getTop()- getResources().getDimensionPixelSize(R.dimen.common_70);
            feedRecyclerView.smoothScrollBy(0, top);
        }
    }

    /**
     * Starts an animated scroll to position 1, then after the delay jumps there directly, so the
     * list ends on that row even if the animation stops short.
     */
    public void scrollToTopDelayed(long delay) {
        feedRecyclerView.smoothScrollToPosition(1);
        feedRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                feedRecyclerView.scrollToPosition(1);
            }
        }, delay);
    }

    /**
     * Creates the adapter and layout manager that most other methods use, which is why onCreate
     * calls this first. The RecyclerView is given a scale-in adapter wrapped in an alpha-in
     * adapter, while feedAdapter stays the inner adapter that the rest of the class talks to.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.mToolBar);
        statusBarHolder = findViewById(R.id.mStatusBarHolderV);
        initWhiteReturnTransparentActionBar("", R.color.transparent, R.color.white, toolbar);
        feedRecyclerView = (RecyclerView) findViewById(R.id.mFeedRecyclerView);
        feedAdapter = new FeedProfileRecycleAdapter(this,feedRecyclerView);
        layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        feedRecyclerView.setLayoutManager(layoutManager);
        feedRecyclerView.setItemAnimator(new DefaultItemAnimator());



        ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(feedAdapter, 0.9f);
        AlphaInAnimationAdapter alphaImAnimAdapter = new AlphaInAnimationAdapter(animationAdapter, 0.6f);
        feedRecyclerView.setAdapter(alphaImAnimAdapter);

        initListCalculator(layoutManager, feedAdapter, feedRecyclerView);
       feedAdapter.setPostClickListener(this);

        noNetLayout = (RelativeLayout) findViewById(R.id.mRlMyBlastNoNet);
        // The no-network layout starts hidden.
        noNetLayout.setVisibility(View.GONE);
    }

    /**
     * Maps the total scroll to the toolbar's look in three bands. Below the threshold, the bar and
     * status holder are transparent with white icons. From the threshold up to 2.5 times it, alpha
     * is (dy − threshold) × 255 / threshold, clamped to 255: with a threshold of 300, dy 450 gives
     * 127 (0.498), and dy 600 gives 255. From 2.5 times the threshold on, everything is fully
     * opaque white with dark icons.
     */
    private void scrollChangeHeader(int dy) {
        float headerAlpha;
        int newHeaderAlpha;
        // A negative sum, from scrolling back past the start, is treated as the top.
        if (dy < 0)
            dy = 0;
        if (dy < headerScrollThreshold) {
            toolbar.setBackgroundColor(Color.argb(0, 255, 255, 255));
            statusBarHolder.setBackgroundColor(Color.argb(0,255,255,255));
            changeLeftImageBtn(R.drawable.btn_white_return_selector, 1f);
            if (hasRightMenu) {
                changeRightImageBtn(R.drawable.btn_toolbar_more_selector_white, 1f);
            }

        } else if (dy >= headerScrollThreshold && dy < headerScrollThreshold * 2.5) {
            newHeaderAlpha = (dy - headerScrollThreshold) * 255 / headerScrollThreshold;
            toolbar.setBackgroundColor(Color.argb(newHeaderAlpha < 255 ? newHeaderAlpha: 255, 255, 255, 255));
            statusBarHolder.setBackgroundColor(Color.argb(newHeaderAlpha < 255 ? newHeaderAlpha:255,255,255,255));
            // The icon set switches at half opacity: up to 0.5 the white icons fade out as the bar
            // fills (0.498 gives white icons at 0.502), and above it the dark icons fade in at the
            // bar's own alpha.
            headerAlpha = newHeaderAlpha < 255 ? newHeaderAlpha/255F: 1F;
            if (headerAlpha <= 0.5) {
                changeLeftImageBtn(R.drawable.btn_white_return_selector, (1 - headerAlpha));
                if (hasRightMenu) {
                    changeRightImageBtn(R.drawable.btn_toolbar_more_selector_white, (1 - headerAlpha));
                }
            } else {
                changeLeftImageBtn(R.drawable.btn_return_selector, headerAlpha);
                if (hasRightMenu) {
                    changeRightImageBtn(R.drawable.btn_toolbar_more_selector, headerAlpha);

                }
            }
            headerScrollOffset = dy;
        } else {
            toolbar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            statusBarHolder.setBackgroundColor(Color.argb(255,255,255,255));
            changeLeftImageBtn(R.drawable.btn_return_selector, 1f);
            if (hasRightMenu) {
                changeRightImageBtn(R.drawable.btn_toolbar_more_selector, 1f);
            }
            // Past the fade band, the recorded offset is capped at the threshold.
            headerScrollOffset = headerScrollThreshold;
        }


    }

    private void checkStoragePermission() {
        MyFeedActivityPermissionsDispatcher.requestStoragePermission(this); // 检查存储权限，之后再申请摄像头权限
    }

    /**
     * Every broadcast passes through all the handlers in turn, and each handler checks the action
     * itself, so a new action needs both a handler and an addAction line below.
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; onDestroy unregisters the
     * receiver.
     */
    private void registerActionReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context mContext, Intent intent) {
                String action = intent.getAction();

                handleNeedRefreshAction(action);

                updatePostCount(action);
                handleDeleteAction(intent);

                handleRepostAction(action, intent);

                handleFeedChange(action, intent);

                handleFollowChange(action, intent);


                handleBlockAction(action);

                handleAvatarChange(action);

                handleBackgroundAction(action, intent);

                handleShareResult(action, intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.blast.app.delete.blast.success.action");
        filter.addAction("net.blast.app.need.refresh.blast.list.action");
        filter.addAction("net.blast.app.add.common.blast.success.action");
        filter.addAction("net.blast.app.add.medal.blast.success.action");
        filter.addAction("net.blast.app.add.sport.blast.success.action");
        filter.addAction("net.blast.app.add.medal.blast.fail.action");
        filter.addAction("net.blast.app.add.common.blast.fail.action");
        filter.addAction("net.blast.app.repost.blast.success.action");
        filter.addAction("net.blast.app.repost.blast.fail.action");
        filter.addAction("net.blast.app.comment.change.action");
        filter.addAction("net.blast.app.praise.change.action");
        filter.addAction("net.blast.app.feed.delete.success.action");
        filter.addAction("net.blast.app.unfollow.success.action");
        filter.addAction("net.blast.app.follow.success.action");
        filter.addAction("net.blast.app.block.user.success.action");
        filter.addAction("net.blast.app.unblock.user.success.action");
        filter.addAction("net.blast.app.update.avatar.action");
        filter.addAction("net.blast.app.update.background.upload.action");
        filter.addAction("net.blast.app.update.background.stop.upload.action");
        filter.addAction("net.blast.app.update.background.action");
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The adapter gets the same CallbackManager that onActivityResult forwards results to, so
     * flows the adapter starts can receive their results.
     */
    private void initCallbackManager() {
        callbackManager = CallbackManager.Factory.create();
        feedAdapter.setCallbackManager(callbackManager);
    }

    /**
     * One callback is shared by first-page, refresh and load-more requests, and every one of its
     * four paths calls finishLoading, so loadingMore is cleared whatever the outcome.
     */
    private void initFeedCallback() {
        feedModelManager = FeedModelManager.getInstance();
        feedListCallBack = new NetStatusArrayCallBack<FeedItemBean>() {

            @Override
            public <T> void onDataError(T data, String tag) {
                dismissProgressDialog();
                finishLoading();
                if (null != feedAdapter)
                    feedAdapter.setLoadFailed(true, loadMoreFlag);
            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressDialog();
                finishLoading();
                if (null != feedAdapter)
                    feedAdapter.setLoadFailed(true, loadMoreFlag);
            }

            @Override
            public void onNoNet() {
                // When offline, the adapter is re-rendered with whatever profile and list are
                // held, as a fresh list rather than a load-more.
                finishLoading();
                if (null != feedAdapter)
                    feedAdapter.setPeopleInfo(homeInfo, feedItems, false);
            }

            @Override
            public void onSuccessArray(boolean isLoadMore, List<FeedItemBean> data, String tag) {
                dismissProgressDialog();
                Logger.debug("myFeed","是否加载更多："+isLoadMore);
                if(data!=null && data.size()>0) {
                    // The cursor is taken from the raw page, before deleted items are filtered
                    // out.
                    lastFeedId = FeedUtils.getLastFeedId(data);
                }else if(isLoadMore){
                    feedAdapter.notifyItemRemoved(feedAdapter.getItemCount());
                }
                // The end-of-list test also uses the raw size. A page of 5 or more raw items keeps
                // paging open, even if filtering leaves fewer; a page of 4 sets noMoreData and
                // tells the adapter to show the bottom.
                int rawSize = data == null ? 0 : data.size();
                if (data != null && data.size() > 0) {
                    FeedUtils.removeDeletedItems(data);
                    // feedItems holds only this page; onPeopleFeedSuccess passes it to the adapter
                    // together with the isLoadMore flag.
                    feedItems = data;
                    Logger.debug("myfeed","返回的数据长："+(feedItems!=null?feedItems.size():0)+" isLoadMore="+isLoadMore);
                } else {
                    feedItems = new ArrayList<>();
                }
                if (rawSize < 5) {
                    noMoreData = true;
                } else {
                    noMoreData = false;
                }
                feedAdapter.setBottom(noMoreData);
                feedLoaded = true;
                loadMoreFlag = isLoadMore;
                if (null != peopleFeedListener) {

                    // A load-more page that is empty after filtering does not notify the listener,
                    // so the adapter is not handed an empty list; a first page always notifies,
                    // even when empty.
                    if (isLoadMore){
                        if(feedItems != null && feedItems.size() > 0) {
                            peopleFeedListener.onPeopleFeedSuccess(homeInfoLoaded, feedLoaded, loadMoreFlag, blockStatusLoaded);
                        }
                    }else {
                        peopleFeedListener.onPeopleFeedSuccess(homeInfoLoaded, feedLoaded, loadMoreFlag, blockStatusLoaded);
                    }

                }
                finishLoading();
            }
        };
    }

    /**
     * The threshold is the height of a 16:9 box as wide as the screen, minus the common_100
     * dimension. Integer division runs first: a 1080 px screen gives 1080 / 16 = 67, times 9 =
     * 603, so if common_100 is 300 px the fade starts after 303 px of scroll.
     */
    private void computeHeaderHeight() {
        int headerHeight = CommonUtil.getScreenWidth(this) / 16 * 9;
        int statusHeight = getResources().getDimensionPixelSize(R.dimen.common_100);
        headerScrollThreshold = headerHeight - statusHeight;
    }

    /**
     * Turns on the adapter's animation flag before each feed request.
     */
    private void showLoading() {
        if(feedAdapter != null)
        feedAdapter.setNeedAnim(true);
    }

    /**
     * Clears the load-more guard; runs on every feed response path and when a delayed load-more
     * finds no cursor.
     */
    private void finishLoading() {
        loadingMore = false;
    }
    private void hideLoading(){
        if(feedAdapter != null)
        feedAdapter.setNeedAnim(false);
    }

    /**
     * Only events of type 701 are handled: their text is shown as a toast.
     */
    @Override
    public void OnUserEvent(UserEvent event) {
        int type = event.getType();
        if (type == 701) {
            ToastUtils.showToastText(this, event.getText());
        }
    }

    /**
     * Request code 1113 is the code openCamera starts the camera with. With result code 555, the
     * returned "photo_url" replaces any pending tags and the cover upload starts. For 1114,
     * success uploads the first pending tag and any other result clears them. Every request code
     * except 1114, including 1113, is also passed to callbackManager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 555 && requestCode == 1113) {

            MyApplication.clearPendingTags();
            MyApplication.addPendingTag(data.getStringExtra("photo_url"), 1);
            myBlastManager.uploadBackground();
        }
        if (1114 == requestCode) {
            if (resultCode == RESULT_OK) {
                myBlastManager.uploadImage(MyApplication.getPendingTags().get(0));

            } else {
                MyApplication.clearPendingTags();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Takes the user from the "follow_user" extra, or else builds a minimal one from a "userId"
     * extra (id only, not followed); a value of -1 means that extra is absent. The Handler must
     * exist before initData installs the scroll listener that posts to it, and initView must come
     * before initHeaderInfo and initData because both use feedAdapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feed);
        followUser = (FollowUser) getIntent().getSerializableExtra("follow_user");
        mHandler = new Handler();
        if (null == followUser) {
            long userId = getIntent().getLongExtra("userId", -1);
            if (-1 != userId) {
                followUser = new FollowUser();
                followUser.setUser_id(userId);
                followUser.setFlag(false);
            }
        }

        initView();
        initHeaderInfo();
        initData();
    }


    /**
     * Unregisters the receiver created in initData so that it does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Each of the three loads calls this with the current flags, so it runs once per response and
     * must cope with partial state. The list and header go to the adapter only when both the
     * profile and the feed are in. The right menu needs both the profile and the block state.
     */
    @Override
    public void onPeopleFeedSuccess(boolean isHomeInfo, boolean isFeed, boolean isLoadMore, boolean isBlockState) {
        Logger.error("MyFeedActivity", "isHomeInfo=" + isHomeInfo + ",isFeedList:" + isFeed + ",isLoadMore>>>>>>" + isLoadMore);
       // If the viewed user hides their community posts and the logged-in viewer is someone else,
       // the feed is emptied before it is shown.
       if( isHomeInfo && isFeed && homeInfo!=null && homeInfo.getUser()!=null && homeInfo.getUser().isInvisible_community()
               && MyApplication.getUserInfo()!=null && MyApplication.getUserInfo().getUser_id()!= homeInfo.getUser().getUser_id()){

           if(feedItems != null && feedItems.size() > 0) {
               feedItems.clear();
               Logger.error("MyFeedActivity", "isInvisible_community   LIST CLEAR:"+(feedItems!=null?feedItems.size():"><><>"));
           }
       }
        if (isHomeInfo && isFeed) {
            feedAdapter.setPeopleInfo(homeInfo, feedItems, isLoadMore);

        }
        if (isHomeInfo && isFeed && isBlockState) {
            feedAdapter.setBlockState(blockFlag);
        }

        if (isHomeInfo && isBlockState) {
            updateRightMenu(homeInfo != null ? homeInfo.getUser() : null);
            feedAdapter.setBlockState(blockFlag);
        }
    }

    /**
     * Hands the current block state and user to the click listener first. The more button is then
     * shown only when the device is online, the user is not official, the block state is known
     * (not -1), a viewer is logged in and the profile is someone else's. Every other case hides it
     * and sets hasRightMenu to false, so scrollChangeHeader leaves the button alone.
     */
    private void updateRightMenu(PeopleIdBean peopleIdBean) {
        if (null != blockClickListener) {
            blockClickListener.setBlockState(blockFlag);
            blockClickListener.setPeopleBean(peopleIdBean);
        }

        //check net
        if (!NetUtil.isNetworkConnected(this)) {
            hasRightMenu = false;
            setRightImageBtn(R.drawable.btn_toolbar_more_selector_white, null, false);
            return;
        }

        // 官方用户不开放
        if (peopleIdBean != null && peopleIdBean.getIsofficial() == 1) {
            hasRightMenu = false;
            setRightImageBtn(R.drawable.btn_toolbar_more_selector_white, null, false);
            return;
        }

        if (-1 == blockFlag) {
            hasRightMenu = false;
            setRightImageBtn(R.drawable.btn_toolbar_more_selector_white, null, false);
            return;
        }

        //没有登录、自己
        if (null == MyApplication.getUserInfo() || null == peopleIdBean || MyApplication.getUserInfo().getUser_id() == peopleIdBean.getUser_id()) {
            hasRightMenu = false;
            setRightImageBtn(R.drawable.btn_toolbar_more_selector_white, null, false);
        } else {

            hasRightMenu = true;
            setRightImageBtn(R.drawable.btn_toolbar_more_selector_white, blockClickListener, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to the generated dispatcher is what makes the permission-annotated methods
        // below run after the system prompt.
        MyFeedActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("myblast", "刷新");
    }

    /**
     * A refresh broadcast reloads the first page with cursor 0.
     */
    private void handleNeedRefreshAction(String action) {
        if ("net.blast.app.need.refresh.blast.list.action".equalsIgnoreCase(action)) {
            loadFeedList(false, 0);

        }
    }

    /**
     * Runs only on the viewer's own profile. A delete-success action lowers the post count by one
     * and a repost-success action raises it by one; any other action in the filter writes back the
     * unchanged count. The count is then shown and saved either way.
     */
    private void updatePostCount(String action) {
        int posts = 0;
        if (homeInfo != null && homeInfo.getUser() != null && MyApplication.getUserInfo() != null && homeInfo.getUser().getUser_id() == MyApplication.getUserInfo().getUser_id() && !TextUtils.isEmpty(action)) {
            posts = homeInfo.getPosts();
            if ("net.blast.app.delete.blast.success.action".equalsIgnoreCase(action)) {
                posts -= 1;
            } else if ("net.blast.app.repost.blast.success.action".equalsIgnoreCase(action)) {
                posts += 1;
            }
            if (null != homeInfo) {
                homeInfo.setPosts(posts);
                feedAdapter.updateHomeInfo(homeInfo);
                meInfoManager.saveHomeInfo(homeInfo);
            }

        }
    }

    /**
     * Both repost success and repost failure refresh the item carried in the "bean" extra.
     */
    private void handleRepostAction(String action, Intent intent) {
        if ("net.blast.app.repost.blast.success.action".equalsIgnoreCase(action) || "net.blast.app.repost.blast.fail.action".equalsIgnoreCase(action)) {
            Logger.debug("myblast", "repost");
            FeedItemBean feedItemBean = (FeedItemBean) intent.getSerializableExtra("bean");
            feedAdapter.updateFeedItem(feedItemBean);
        }
    }
    /**
     * Asks for the block state only when a logged-in viewer looks at someone else. Otherwise, and
     * on any error, blockFlag stays -1 and blockStatusLoaded stays false, so onPeopleFeedSuccess
     * never reaches its block-state branches.
     */
    public void loadBlockStatus() {
        Logger.error("getUserBlockStatus>>>>","BEGIN");
        if(MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() != followUser.getUser_id()) {
            meInfoManager.loadFriendBlockState(this, followUser.getUser_id(), Integer.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String tag) {
                    Integer blockState = (Integer) data;
                    Logger.error("getUserBlockStatus>>>>", tag + ">>>>blockFlag=" + blockState);
                    blockFlag = blockState;
                    blockStatusLoaded = true;
                    if (null != peopleFeedListener) {
                        peopleFeedListener.onPeopleFeedSuccess(homeInfoLoaded, feedLoaded, loadMoreFlag, blockStatusLoaded);

                    }

                }

                @Override
                public <T> void onDataError(T data, String tag) {

                }

                @Override
                public void onError(VolleyError error) {
                }
            });
        }
    }

    /**
     * Click handler for the right menu. It keeps its own copy of the block state and user,
     * refreshed by updateRightMenu. State 1 offers Unblock straight away, state 0 offers Block and
     * then asks for confirmation, and any other value shows nothing. Either action disables the
     * tapped view, hands it to FeedListManager, and flips the local state at once.
     */
    class BlockClickListener implements View.OnClickListener {
        public PeopleIdBean peopleBean;
        public int blockState;

        public BlockClickListener() {
        }

        @Override
        public void onClick(final View view) {
            Logger.debug("block", "isBlock=" + blockState);
            final String cancel = getString(R.string.dialog_cancel);
            final String ok = getString(R.string.Block);
            if (1 == blockState) {
                DialogUtil.showActionSheet(MyFeedActivity.this, getString(R.string.Unblock), new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int index) {
                        // unblock this user
                        view.setEnabled(false);

                        FeedListManager.unblockUserWithView(MyFeedActivity.this, peopleBean.getUser_id(), view);
                        setBlockState(0);
                    }
                });
            } else if (0 == blockState) {
                DialogUtil.showActionSheet(MyFeedActivity.this, getString(R.string.Block), new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        DialogUtil.createTwoButtonAlert(MyFeedActivity.this, null, getString(R.string.Block_dialog_tips), cancel, ok, null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // block this user
                                        view.setEnabled(false);
                                        FeedListManager.blockUserWithView(MyFeedActivity.this, peopleBean.getUser_id(), view);
                                        setBlockState(1);
                                    }
                                }).show();
                    }
                });

            }
        }

        public void setBlockState(int blockState) {
            this.blockState = blockState;
        }

        public void setPeopleBean(PeopleIdBean peopleBean) {
            this.peopleBean = peopleBean;
        }
    }

    /**
     * Stores the followed flag from the server on followUser and pushes it to the adapter; errors
     * and offline leave the current state as it is.
     */
    private void fetchFollowStatus() {
        FeedModelManager.getInstance().loadFollowState(this, followUser.getUser_id(),  new NetStatusObjCallBack<Boolean>() {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onNoNet() {
            }

            @Override
            public <T> void onDataError(T data, String tag) {
            }

            @Override
            public void onSuccessObj(boolean isLoadMore, Boolean data, String tag) {
                boolean followed = data;
                followUser.setFlag(followed);
                if (null != feedAdapter) {
                    feedAdapter.changeFollowState(followed);
                }
            }
        });
    }

    /**
     * On a follow or unfollow on the viewer's own profile, the followings count moves by one and
     * is saved. The follow button always takes the intent's "flag" extra, which is false if
     * missing.
     */
    private void handleFollowChange(String action, Intent intent) {
        if ("net.blast.app.unfollow.success.action".equalsIgnoreCase(action) || "net.blast.app.follow.success.action".equalsIgnoreCase(action)) {
            Logger.debug("myblast", "follow");
            boolean followed = intent.getBooleanExtra("flag", false);
            int followings = 0;
            if (homeInfo != null && homeInfo.getUser() != null && MyApplication.getUserInfo() != null && homeInfo.getUser().getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                followings = homeInfo.getFollowings();
                if ("net.blast.app.follow.success.action".equalsIgnoreCase(action)) {
                    followings += 1;
                }
                if ("net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
                    followings -= 1;
                }
                if (null != homeInfo) {
                    homeInfo.setFollowings(followings);
                    meInfoManager.saveHomeInfo(homeInfo);
                }
            }

            if (null != feedAdapter) {
                feedAdapter.updateHomeInfo(homeInfo);
                feedAdapter.changeFollowState(followed);
            }

        }
    }

    /**
     * Requests the viewed user's profile, sending 0 as the viewer id when nobody is logged in. A
     * non-null response replaces the placeholder header from initHeaderInfo, reports to
     * onPeopleFeedSuccess and then starts the follow-state request; a null response changes
     * nothing.
     */
    public void loadUserInfo() {
        meInfoManager.loadUserInfoFor(this, MyApplication.getUserInfo() == null ? 0 : MyApplication.getUserInfo().getUser_id(),
                followUser.getUser_id(), MyHomeInfoBean.class);
        meInfoManager.setUserInfoCallBack(new MeInfoManager.OnUserInfoCallBack() {
            @Override
            public void onUserInfoSuccess(MyHomeInfoBean homeInfoBean) {
                if (homeInfoBean != null) {
                        MyFeedActivity.this.homeInfo = homeInfoBean;
                        MyFeedActivity.this.homeInfo.setFlag(-1);
                        homeInfoLoaded = true;
                        if (null != peopleFeedListener) {
                            peopleFeedListener.onPeopleFeedSuccess(homeInfoLoaded, feedLoaded, loadMoreFlag, blockStatusLoaded);
                        }
                        fetchFollowStatus();

                }
            }
        });

    }

    public void setPeopleFeedListener(OnPeopleFeedInfoListener peopleFeedListener) {
        this.peopleFeedListener = peopleFeedListener;
    }

    /**
     * Every feed request, first page or next page, goes through here with the shared
     * feedListCallBack; isLoadMore false with cursor 0 means a fresh first page.
     */
    public void loadFeedList(boolean isLoadMore, long lastFeedId) {
        Logger.debug("myBlast", "查询我的blast列表数据");
        showLoading();
        feedModelManager.loadFeedPage(MyFeedActivity.this, isLoadMore, lastFeedId, followUser.getUser_id(), feedListCallBack);
    }

    public static void start(Context context, FollowUser user) {
        context.startActivity(createIntent(context, user));
    }

    /**
     * Same as start; both launch with the "follow_user" extra.
     */
    public static void startWithFollowUser(Context context, FollowUser user) {
        start(context, user);
    }

    /**
     * onCreate reads the "follow_user" extra first, with getSerializableExtra.
     */
    public static Intent createIntent(Context context, FollowUser user) {
        Intent intent = new Intent(context, MyFeedActivity.class);
        intent.putExtra("follow_user", user);
        return intent;
    }

    /**
     * For callers that know only the id; onCreate then builds a FollowUser holding just that id.
     */
    public static Intent buildUserIdIntent(Context context, long userId) {
        Intent intent = new Intent(context, MyFeedActivity.class);
        intent.putExtra("userId", userId);
        return intent;
    }

    /**
     * Acts only when the given id is the logged-in user's own id; any other id does nothing.
     */
    public void showAvatarPicker(long userId, String userBackground) {
        if (null != MyApplication.getUserInfo() && userId == MyApplication.getUserInfo().getUser_id()) {
            Logger.debug("拍照", "系统时间：" + System.currentTimeMillis());
            // The temp file is named after the current time in milliseconds, with a .webp
            // extension, in the app's temp directory.
            final File tmpFile = new File(FilePathConstants.getTempDirectory(this), System.currentTimeMillis() + ".webp");
            Logger.debug("拍照", "tmpFile：" + tmpFile + "  path=" + tmpFile.getPath());
            if (null != userBackground) {
                // A cover value without "http" offers only the camera. One with "http" also offers
                // Remove cover, which sets the background to the R.string.none text. A null cover
                // offers only the camera.
                if (!userBackground.contains("http")) {
                    DialogUtil.showActionSheet(MyFeedActivity.this, getString(R.string.from_camera1), new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int index) {
                            prepareTempFile(tmpFile);

                        }
                    });
                } else {
                    DialogUtil.showTwoItemActionSheet(MyFeedActivity.this, getString(R.string.from_camera1),
                            getString(R.string.Remove_cover), new ActionSheetDialog.OnSheetItemClickListener() {

                                @Override
                                public void onClick(int index) {
                                    prepareTempFile(tmpFile);
                                }
                            }, new ActionSheetDialog.OnSheetItemClickListener() {

                                @Override
                                public void onClick(int which) {
                                    myBlastManager.updateBackground(getString(R.string.none));
                                }
                            });
                }

            } else {
                DialogUtil.showActionSheet(MyFeedActivity.this, getString(R.string.from_camera1), new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int index) {
                        prepareTempFile(tmpFile);
                    }
                });
            }
        }
    }

    /**
     * Deletes any existing file of that name and creates an empty one. An IOException is printed
     * and the flow still goes on to the permission check.
     */
    private void prepareTempFile(File tmpFile) {
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        try {
            tmpFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        checkStoragePermission();
    }


    /**
     * Runs once storage access is granted and then moves on to the camera permission. If the
     * hasPermission check still fails, the no-storage dialog is shown instead.
     */
    @RequiresApi(api = 16)
    @NeedsPermission("android.permission.READ_EXTERNAL_STORAGE")
    public void requestStoragePermission() {
        Log.e("hero", "---拿到了存储权限");
        if (!PermissionUtils.hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
        } else {
            MyFeedActivityPermissionsDispatcher.requestCameraPermission(this);
        }
    }

    /**
     * Opens the camera with request code 1113, the code onActivityResult matches to start the
     * cover upload.
     */
    @NeedsPermission("android.permission.CAMERA")
    public void openCamera() {
        Log.e("hero", "---已有权限 开启摄像头");
        if (!PermissionUtils.hasPermission("android.permission.CAMERA")) {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
        } else {
            NewCameraActivity.startCameraActivity(this, 1113, CameraParamFactory.createDefault());
        }
    }


    /**
     * The rationale handlers proceed at once, so no explanation is shown before the system prompt.
     */
    @OnShowRationale("android.permission.CAMERA")
    public void showRationaleForCamera(final PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        request.proceed();
    }

    /**
     * The denied handlers only log, so the flow simply stops.
     */
    @OnPermissionDenied("android.permission.CAMERA")
    public void showDeniedForCamera() {
        Log.e("hero", "---用户拒绝给拍照的权限");

    }

    @RequiresApi(api = 16)
    @OnPermissionDenied("android.permission.READ_EXTERNAL_STORAGE")
    public void showDeniedForStorage() {
        Log.e("hero", "---用户拒绝给拍照的权限");


    }



    /**
     * After never-ask-again, the matching permission dialog is shown from its string resource.
     */
    @OnNeverAskAgain("android.permission.CAMERA")
    public void showNeverAskForCamera() {
        Log.e("hero", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
    }

    @RequiresApi(api = 16)
    @OnNeverAskAgain("android.permission.READ_EXTERNAL_STORAGE")
    public void showNeverAskForStorage() {
        Log.e("hero", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
    }

    @RequiresApi(api = 16)
    @OnShowRationale("android.permission.READ_EXTERNAL_STORAGE")
    public void showRationaleForStorage(final PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        request.proceed();
    }

    /**
     * Background upload start and stop toggle the adapter's loading state. An update shows "saved"
     * when the new value starts with "http", otherwise "removed", and then applies the value.
     */
    private void handleBackgroundAction(String action, Intent intent) {
        if ("net.blast.app.update.background.upload.action".equalsIgnoreCase(action)) {
            Logger.debug("myblast", "bg upload");
            feedAdapter.setLoadingStatus(true);
        } else if ("net.blast.app.update.background.stop.upload.action".equalsIgnoreCase(action)) {
            Logger.debug("myblast", "bg end upload");
            feedAdapter.setLoadingStatus(false);
        } else if ("net.blast.app.update.background.action".equalsIgnoreCase(action)) {
            Logger.debug("myblast", "update bg");
            String bg = intent.getStringExtra("bg");
            if (bg.startsWith("http")) {
                ToastUtils.showResourceToast(MyFeedActivity.this, R.string.saved);
            } else {
                ToastUtils.showResourceToast(MyFeedActivity.this, R.string.removed);
            }
            feedAdapter.setBackground(bg);

        }
    }

    /**
     * Ignores broadcasts whose "sender" extra equals this activity's hashCode; a missing extra
     * reads as Integer.MIN_VALUE.
     */
    private void handleFeedChange(String action, Intent intent) {
        int duplicateFlag = intent.getIntExtra("sender", Integer.MIN_VALUE);
        if (duplicateFlag == this.hashCode()) {
            return;
        }

        if ("net.blast.app.praise.change.action".equalsIgnoreCase(action) || "net.blast.app.comment.change.action".equalsIgnoreCase(action) || "net.blast.app.feed.delete.success.action".equalsIgnoreCase(action)) {
            FeedItemBean feedItemBean = (FeedItemBean) intent.getSerializableExtra("bean");
            if (null != feedAdapter)
                feedAdapter.updateFeedCounts(feedItemBean);
        }

    }

    /**
     * A successful share of any of the three kinds reloads the first page and shows a success
     * toast; the two failure kinds only show a toast.
     */
    private void handleShareResult(String action, Intent intent) {
        if ("net.blast.app.add.common.blast.success.action".equalsIgnoreCase(action) || "net.blast.app.add.medal.blast.success.action".equalsIgnoreCase(action) || "net.blast.app.add.sport.blast.success.action".equalsIgnoreCase(action)) {
            loadFeedList(false, 0);
            Logger.debug("MyFeed", "handleShareCommon2Medal2SportAction  refresh>>>>>" + action);
            ToastUtils.showResourceToast(this, R.string.share_success);
        } else if ("net.blast.app.add.medal.blast.fail.action".equalsIgnoreCase(action) || "net.blast.app.add.common.blast.fail.action".equalsIgnoreCase(action)) {
            ToastUtils.showResourceToast(this, R.string.share_fail);
        }
    }


    /**
     * Removes the deleted item carried in the "bean" extra from the list.
     */
    private void handleDeleteAction(Intent intent) {
        if ("net.blast.app.delete.blast.success.action".equalsIgnoreCase(intent.getAction())) {
            FeedItemBean feedItemBean = (FeedItemBean) intent.getSerializableExtra("bean");
            if (null != feedAdapter)
                feedAdapter.removeFeedItem(feedItemBean);
        }
    }

    /**
     * Sets blockFlag to 1 for block and 0 for unblock, but only while the adapter exists.
     */
    private void handleBlockAction(String action) {
        if ("net.blast.app.block.user.success.action".equalsIgnoreCase(action) || "net.blast.app.unblock.user.success.action".equalsIgnoreCase(action)) {
            Logger.debug("myblast", "block");
            if (null != feedAdapter) {
                blockFlag = "net.blast.app.block.user.success.action".equalsIgnoreCase(action) ? 1 : 0;
                feedAdapter.setBlockState(blockFlag);
            }
        }
    }

    /**
     * Pushes the logged-in user's updated info to both the adapter and the shared
     * FeedModelManager.
     */
    private void handleAvatarChange(String action) {
        if ("net.blast.app.update.avatar.action".equalsIgnoreCase(action)) {
            Logger.debug("myblast", "avatar");
            if (null != MyApplication.getUserInfo()) {
                feedAdapter.updateUserInfo(MyApplication.getUserInfo());
                FeedModelManager.getInstance().updateUserInfo(MyApplication.getUserInfo());
            }
        }
    }

}
