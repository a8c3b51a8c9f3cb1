/*
 * Shows a pull-to-refresh list of feed items and keeps it in step with app-wide broadcasts.
 * initConfigInfo wires everything once: it builds the status callback, creates a
 * FeedFlowRecycleAdapter that stays in mDataHandle for data changes, wraps it in scale and alpha
 * animation adapters for the RecyclerView, registers a broadcast receiver and starts the first
 * refresh. Refresh and load-more both go through loadFeeds to FeedModelManager. lastFeedId is the
 * paging cursor: a refresh resets it to 0 and specialHandle advances it from each non-empty page.
 * Broadcasts pass through a fixed chain of handlers that either patch single items in the adapter
 * or reload the whole list, and the receiver is unregistered on detach.
 */
package net.tortara.runtopia.app.feed.view;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;

import java.util.List;

import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.adapter.FeedFlowRecycleAdapter;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.common.adapter.AlphaInAnimationAdapter;
import net.tortara.runtopia.lib.common.adapter.ScaleInAnimationAdapter;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.NetStatusObjCallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class MomentListView extends BaseRefreshRecyclerView<FeedItemBean> {
    /**
     * Set while a delayed load-more is pending, so further loadMoreRequest calls in that window
     * are ignored.
     */
    public boolean loadingMore;
    /**
     * Registered in registerReceiver2, then unregistered and cleared in onDetachedFromWindow;
     * non-null means it is still registered.
     */
    public BroadcastReceiver receiver;
    /**
     * Passed unchanged to every feed request and read on each call, so a change through
     * setShowTypes affects the next refresh or load-more.
     */
    public String showTypes;
    public FeedModelManager feedModelManager;
    /**
     * Paging cursor sent with each request: 0 on the first load and after every refresh, otherwise
     * the value FeedUtils.getLastFeedId gave for the last non-empty page.
     */
    public long lastFeedId = 0;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the view; it runs the delayed load-more.
     */
    public Handler handler = new Handler();
    /**
     * Built by initCallback2 and handed to the adapter in initConfigInfo.
     */
    public NetStatusObjCallBack<FeedItemBean> statusCallback;
    /**
     * Read only once, when the adapter is built in initConfigInfo, so setFBCallbackManager must be
     * called before that for the adapter to receive it.
     */
    public CallbackManager fbCallbackManager;


    public MomentListView(Context context) {
        super(context);
    }

    public MomentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MomentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MomentListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initConfigInfo() {
        // Must run before the adapter is created, because statusCallback is passed into its
        // constructor and would otherwise still be null.
        initCallback2();

        // mDataHandle keeps the unwrapped adapter, so data calls such as removeItemData reach it
        // directly; only the wrapper built below is set on the RecyclerView.
        mDataHandle = new FeedFlowRecycleAdapter(mRecycleView, mContext, 4, statusCallback, fbCallbackManager, false,true);

        feedModelManager = FeedModelManager.getInstance();
        registerReceiver2();
        // Always true here, since mDataHandle was just assigned a FeedFlowRecycleAdapter.
        if (mDataHandle instanceof FeedFlowRecycleAdapter) {
            // Wraps the data adapter twice, with the scale animation inside and the alpha
            // animation outside; the outer one becomes the RecyclerView's adapter.
            ScaleInAnimationAdapter ampAdapter = new ScaleInAnimationAdapter(((FeedFlowRecycleAdapter) mDataHandle), 0.9f);
            AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(ampAdapter, 0.6f);
            mRecycleView.setAdapter(alphaAdapter);
            // The list calculator is set up only when the hosting context is a BaseCompatActivity;
            // in any other context this step is skipped.
            if (mContext instanceof BaseCompatActivity) {
                ((BaseCompatActivity) mContext).initListCalculator(mLayoutManager, (FeedFlowRecycleAdapter) mDataHandle, mRecycleView);
            }
        }

        // Shows the refresh indicator first, then issues the first load with cursor 0.
        startSwipeRefresh();
        refreshRequest();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check and reset stop a second detach from calling unregisterReceiver on a
        // receiver that is no longer registered, which would throw IllegalArgumentException.
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }

    }

    @Override
    public void specialHandle(List<FeedItemBean> dataList) {
        // A null or empty page leaves lastFeedId unchanged, so the next load-more reuses the
        // previous cursor.
        if (dataList != null) {
            if (dataList.size() > 0) {
                lastFeedId = FeedUtils.getLastFeedId(dataList);
            }
        }
    }

    /**
     * do something load more
     */
    @Override
    public void loadMoreRequest() {
        // While a refresh runs, the load-more is dropped and its footer removed.
        if (mSwipeLayout.isRefreshing()) {
            mDataHandle.removeFooter(true);
            return;
        }
        // With no network connection the footer is removed and nothing is requested.
        if (!NetUtil.isNetworkConnected(getContext())) {
            mDataHandle.removeFooter(true);
            return;
        }

        // Example: two calls 200 ms apart produce one request, because the second call sees
        // loadingMore still true; the flag is cleared inside the runnable right after loadFeeds
        // returns.
        if (!loadingMore) {
            loadingMore = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The footer appears only when the delayed request is about to be issued, 500
                    // ms after the call.
                    mDataHandle.addFooter();
                    loadFeeds(true, lastFeedId, showTypes);
                    Log.d("mMomentRecyclerView", "load more completed");
                    loadingMore = false;
                }
            }, 500);
        }
    }

    /**
     * do something refresh
     */
    @Override
    public void refreshRequest() {
        // Resets the cursor so the request asks for the newest page; isLoadMore false marks the
        // request as a refresh for the manager.
        lastFeedId = 0;
        loadFeeds(false, lastFeedId, showTypes);

    }

    public void setFBCallbackManager(CallbackManager fbCallbackManager) {
        this.fbCallbackManager = fbCallbackManager;
    }

    public void setShowTypes(String showTypes) {
        this.showTypes = showTypes;
    }

    private void loadFeeds(boolean isLoadMore, long lastFeedId, String showTypes) {
        // Results go to mListCallback rather than to a callback built here.
        feedModelManager.loadMomentNewest(getContext(), lastFeedId, showTypes, isLoadMore, mListCallback);

    }

    /**
     * 回调逻辑
     */
    private void initCallback2() {
        // Only onSuccessObj acts: it removes the returned item from the list, while error,
        // data-error and no-network results are ignored.
        statusCallback = new NetStatusObjCallBack<FeedItemBean>() {

            @Override
            public <T> void onDataError(T t, String msg) {
            }

            @Override
            public void onSuccessObj(boolean b, FeedItemBean feedItemBeen, String s) {
                mDataHandle.removeItemData(feedItemBeen);
            }

            @Override
            public void onError(VolleyError volleyError) {
            }

            @Override
            public void onNoNet() {
            }
        };
    }

    /**
     * 注册过滤器
     */
    private void registerReceiver2() {

        // Every handler runs for every broadcast and checks the action itself, so adding a case
        // means adding a handler call here and adding the action to the filter below.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.debug("upload", "action==" + action);

                // 点赞
                handlePraise(action, intent);

                // 关注状态
                handleFollowChange(action, intent);

                // 删除成功
                handleBlastDeleted(action, intent);
                // 转发结果
                dispatchRepost(action, intent);
                // 需要刷新
                handleNeedRefresh(action, intent);

                // 评论刷新
                handleCommentChange(action, intent);

                // 完成运动顺延添加
                handleSportAdded(action, intent);

                // 拉黑用户
                handleBlockUser(action, intent);

                // 切换背景
                handleBackgroundUpdate(action, intent);

                // 正在上传中
                handleUploading(action, intent);

            }
        };

        // Actions not listed here never reach onReceive, even if a handler checks for them.
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.blast.app.comment.change.action");
        filter.addAction("net.blast.app.reply.success.action");
        filter.addAction("net.blast.app.feed.delete.success.action");
        filter.addAction("net.blast.app.praise.change.action");
        filter.addAction("net.blast.app.praise.success.action");
        filter.addAction("net.blast.app.follow.success.action");
        filter.addAction("net.blast.app.unfollow.success.action");
        filter.addAction("net.blast.app.update.avatar.action");
        filter.addAction("net.blast.app.update.background.action");
        filter.addAction("net.blast.app.delete.blast.success.action");
        filter.addAction("net.blast.app.add.sport.blast.action");
        filter.addAction("net.blast.app.add.sport.blast.success.action");
        filter.addAction("net.blast.app.repost.blast.success.action");
        filter.addAction("net.blast.app.repost.blast.fail.action");
        filter.addAction("net.blast.app.uploading.blast.action");
        filter.addAction("net.blast.app.block.user.success.action");
        filter.addAction("net.blast.app.unblock.user.success.action");

        filter.addAction("net.blast.app.need.refresh.blast.list.action");

        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, so only the app's own
        // broadcasts arrive.
        ContextCompat.registerReceiver(getContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 删除该Blast
     * @param action
     * @param intent
     */
    private void handleBlastDeleted(String action, Intent intent) {
        // A nonzero feed_id removes just that item from the adapter; a feed_id of 0 reloads the
        // whole list from cursor 0.
        if ("net.blast.app.delete.blast.success.action".equalsIgnoreCase(action)) {
            FeedItemBean tempBean = (FeedItemBean) intent.getSerializableExtra("bean");
            if (tempBean.getFeed_id() != 0) {
                if (mDataHandle != null && mDataHandle instanceof FeedFlowRecycleAdapter) {
                    mDataHandle.removeItemData(tempBean);
                }
            } else {
                refreshRequest();
            }
        }
    }

    /**
     * 拉黑后刷新列表
     * @param action
     * @param intent
     */
    private void handleBlockUser(String action, Intent intent) {
        // Block and unblock both reload the list from the first page.
        if ("net.blast.app.block.user.success.action".equalsIgnoreCase(action)
            || "net.blast.app.unblock.user.success.action".equalsIgnoreCase(action)) {
            long userId = intent.getLongExtra("userId", -1);
            refreshRequest();
        }
    }

    /**
     * 正在上传
     *
     * @param action
     * @param intent
     */
    private void handleUploading(String action, Intent intent) {
        if ("net.blast.app.uploading.blast.action".equalsIgnoreCase(action)) {
            // The id extra defaults to -1 when absent, and -1 skips the update; any other value is
            // passed to setUploadStatus(true, id).
            long localTimeId = intent.getLongExtra("id", -1);

            Logger.debug("post", "local id=" + localTimeId);
            if (-1 != localTimeId) {
                if (mDataHandle != null && mDataHandle instanceof FeedFlowRecycleAdapter) {
                    // 更新本地
                    ((FeedFlowRecycleAdapter) mDataHandle).setUploadStatus(true, localTimeId);
                }
            }
        }
    }


    /**
     * 切换背景和头像
     *
     * @param action
     * @param intent
     */
    private void handleBackgroundUpdate(String action, Intent intent) {
        if ("net.blast.app.update.avatar.action".equalsIgnoreCase(action) || "net.blast.app.update.background.action".equalsIgnoreCase(action)) {

            // Without user info nothing is updated, neither the adapter nor the manager.
            if (MyApplication.getUserInfo() == null)
                return;

            Logger.debug("背景", "fragment bg=" + MyApplication.getUserInfo().getBack_ground());

            // The same current user info is pushed to the adapter for the listed items and to the
            // manager.
            if (mDataHandle != null && mDataHandle instanceof FeedFlowRecycleAdapter) {
                ((FeedFlowRecycleAdapter) mDataHandle).updateUserInfo(MyApplication.getUserInfo());
            }
            if (feedModelManager != null)
                feedModelManager.updateUserInfo(MyApplication.getUserInfo());
        }
    }

    /**
     * 评论变化
     *
     * @param action
     * @param intent
     */
    private void handleCommentChange(String action, Intent intent) {
        if ("net.blast.app.comment.change.action".equalsIgnoreCase(action)
                || "net.blast.app.reply.success.action".equalsIgnoreCase(action)
                || "net.blast.app.feed.delete.success.action".equalsIgnoreCase(action)) {

            // Comment, reply and feed-delete broadcasts all update the item through
            // updatePraiseState, using the bean from the intent.
            FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("bean");
            if (mDataHandle != null && mDataHandle instanceof FeedFlowRecycleAdapter) {
                ((FeedFlowRecycleAdapter) mDataHandle).updatePraiseState(bean);
            }
        }
    }

    /**
     * 完成顺延添加
     *
     * @param action
     * @param intent
     */
    private void handleSportAdded(String action, Intent intent) {
        // Only the success action triggers a refresh; the plain add.sport.blast action is
        // registered but causes nothing here.
        if (!"net.blast.app.add.sport.blast.action".equalsIgnoreCase(action)
                && "net.blast.app.add.sport.blast.success.action".equalsIgnoreCase(action)) {
            refreshRequest();
        }
    }

    /**
     * 需要刷新列表
     *
     * @param action
     * @param intent
     */

    private void handleNeedRefresh(String action, Intent intent) {
        if ("net.blast.app.need.refresh.blast.list.action".equalsIgnoreCase(action)) {
            refreshRequest();
        }
    }

    /**
     * 点赞变化
     *
     * @param action
     * @param intent
     */
    private void handlePraise(String action, Intent intent) {
        // A missing sender extra gives Integer.MIN_VALUE. A broadcast whose sender equals this
        // view's hashCode is skipped, but the return only leaves this handler, so the later
        // handlers still see it.
        int sender = intent.getIntExtra("sender", Integer.MIN_VALUE);
        if (sender == hashCode()) return;
        if (!"net.blast.app.praise.change.action".equalsIgnoreCase(action) && !"net.blast.app.praise.success.action".equalsIgnoreCase(action))
            return;

        // For praise.success the bean is read and nothing else happens; only praise.change updates
        // the adapter.
        FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("bean");

        // 更新点赞部分
        if ("net.blast.app.praise.change.action".equalsIgnoreCase(action)) {
            if (mDataHandle != null && mDataHandle instanceof FeedFlowRecycleAdapter) {
                ((FeedFlowRecycleAdapter) mDataHandle).updatePraiseState(bean);
            }
        }
    }

    /**
     * 更新关注
     *
     * @param action
     * @param intent
     */
    private void handleFollowChange(String action, Intent intent) {

        // 增加关注
        if ("net.blast.app.follow.success.action".equalsIgnoreCase(action)) {

            FollowUser bean = (FollowUser) intent.getSerializableExtra("follow_user_bean");
            // A missing bean gives user id 0.
            long userId = bean != null ? bean.getUser_id() : 0;

            // The follow state comes from the flag extra, which defaults to false, not from which
            // action arrived; both branches handle the intent the same way.
            boolean followed = intent.getBooleanExtra("flag", false);
            Logger.debug("recommend", "feed fragment userid=" + userId);

            if (mDataHandle != null && mDataHandle instanceof FeedFlowRecycleAdapter) {
                ((FeedFlowRecycleAdapter) mDataHandle).updateFeedFollow(userId, followed);
            }

            // 取消关注
        } else if ("net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
            FollowUser bean = (FollowUser) intent.getSerializableExtra("follow_user_bean");
            long userId = bean != null ? bean.getUser_id() : 0;

            boolean followed = intent.getBooleanExtra("flag", false);
            Logger.debug("follow", "userid=" + userId);
            if (mDataHandle != null && mDataHandle instanceof FeedFlowRecycleAdapter) {
                ((FeedFlowRecycleAdapter) mDataHandle).updateFeedFollow(userId, followed);
            }
        }
    }

    /**
     * 转发结果
     *
     * @param action
     * @param intent
     */
    private void dispatchRepost(String action, Intent intent) {
        // repost成功
        if ("net.blast.app.repost.blast.success.action".equalsIgnoreCase(action)) {
            // On success, the adapter entry with the bean's id is replaced by the bean.
            FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("bean");
            if (mDataHandle != null && mDataHandle instanceof FeedFlowRecycleAdapter) {
                ((FeedFlowRecycleAdapter) mDataHandle).updateLocalFeed(bean.getId(), bean);

            }
        // repost失败
        } else if ("net.blast.app.repost.blast.fail.action".equalsIgnoreCase(action)) {
            FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("bean");
            // On failure, setUploadStatus(false, id) is applied to the bean's id; without a bean
            // nothing changes.
            if (bean != null) {
                if (mDataHandle != null && mDataHandle instanceof FeedFlowRecycleAdapter) {
                    ((FeedFlowRecycleAdapter) mDataHandle).setUploadStatus(false, bean.getId());
                }
            }
        }
    }

}
