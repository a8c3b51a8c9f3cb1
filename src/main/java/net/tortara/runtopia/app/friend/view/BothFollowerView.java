/*
 * Shows a pull-to-refresh list of mutual follows, loaded in two stages through GetHomeActiveTask.
 * init inflates and binds the views, connects the RecyclerView to a FollowAdapter and fetches
 * active friends through getHomeActiveUser, which may add an inactive-friends placeholder or show
 * an empty state. Later pages come from loadFollowData, whose shared callBack appends results and
 * advances page. Both paths append to items and hand it to the adapter after each change. A top
 * swipe clears it and starts over, while a bottom swipe pages only when the adapter reports the
 * inactive section as expanded.
 */
package net.tortara.runtopia.app.friend.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.friend.adapter.FollowAdapter;
import net.tortara.runtopia.app.friend.adapter.OnFirstPageListener;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.discover.GetHomeActiveTask;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.discover.ActiveFriendItem;
import net.tortara.runtopia.lib.model.discover.ActiveFriendList;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

public class BothFollowerView extends FrameLayout {
    public Context context;
    public FollowAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Backing list handed to the adapter; both load paths append to it and only a top refresh
     * clears it.
     */
    public List<ActiveFriendItem> items = new ArrayList<>();
    /**
     * Staging copy of the latest page-1 result, cleared and refilled there before being appended
     * to items.
     */
    public List<ActiveFriendItem> pendingItems = new ArrayList<>();
    /**
     * Shared callback for paged requests. Every outcome stops the refresh spinner, but failures
     * change nothing else, so page keeps its value and a later load-more asks for the same page.
     */
    public ICallBack callBack = new ICallBack() {
        @Override
        public <T> void onDataError(T data, String message) {
            BothFollowerView.this.refreshLayout.setRefreshing(false);
        }

        @Override
        public void onError(VolleyError volleyError) {
            BothFollowerView.this.refreshLayout.setRefreshing(false);
        }

        @Override
        public <T> void onSuccess(T data, String message) {
            int position;
            BothFollowerView.this.refreshLayout.setRefreshing(false);
            ActiveFriendList activeFriendList = (ActiveFriendList) data;
            List<ActiveFriendItem> follow_list = activeFriendList.getFollow_list();
            // An empty or missing page returns before page++, so page is unchanged and another
            // bottom swipe repeats the same request.
            if (follow_list == null || follow_list.size() <= 0) {
                return;
            }
            int top = 0;
            // The page-1 result is appended after whatever items already holds. For example, with
            // 5 rows shown and 20 returned, itemCount is 5, items grows to 25, and position 5 is
            // scrolled to the reference child's top offset.
            if (BothFollowerView.this.page == 1) {
                BothFollowerView.this.pendingItems.clear();
                BothFollowerView.this.pendingItems.addAll(follow_list);
                int itemCount = BothFollowerView.this.items.size();
                BothFollowerView.this.items.addAll(BothFollowerView.this.pendingItems);
                BothFollowerView.this.adapter.setItems(BothFollowerView.this.items);
                BothFollowerView.this.adapter.notifyDataSetChanged();
                // Scroll to the first newly added item, keeping the current child's offset
                if (Build.VERSION.SDK_INT <= 23) {
                    position = BothFollowerView.this.layoutManager.findFirstVisibleItemPosition();
                } else {
                    position = BothFollowerView.this.layoutManager.findLastVisibleItemPosition();
                }
                View childAt = BothFollowerView.this.layoutManager.findViewByPosition(position);
                if (childAt != null) {
                    top = childAt.getTop();
                }
                BothFollowerView.this.layoutManager.scrollToPositionWithOffset(itemCount, top);
            } else {
                BothFollowerView.this.items.addAll(follow_list);
                BothFollowerView.this.adapter.setItems(BothFollowerView.this.items);
                BothFollowerView.this.adapter.notifyDataSetChanged();
            }
            // Advanced only after a non-empty page, so the next load-more asks for the following
            // page; loadFollowData(false) resets it to 1.
            BothFollowerView.this.page++;
        }
    };
    public int page = 1;
    public int pageSize = 20;
    @Bind({R.id.mFollowRecyclerView})
    public RecyclerView recyclerView;
    @Bind({R.id.mFollowRefreshLayout})
    public SwipyRefreshLayout refreshLayout;
    @Bind({R.id.mVFollowNoContent})
    public View noContentView;
    @Bind({R.id.mVFollowNoNet})
    public View noNetView;
    @Bind({R.id.mLoadFailView})
    public View loadFailView;
    @Bind({R.id.mTvViewNoContentInfo})
    public TextView noContentText;
    @Bind({R.id.mNoContentBtn})
    public Button noContentButton;

    /**
     * Sends the paged request for the current page index with pageSize and the shared callBack,
     * after resetting the index to 1 when loadMore is false. Without a network connection no
     * request is made.
     */
    public void loadFollowData(boolean loadMore) {
        if (NetUtil.isNetworkConnected(MyApplication.getInstance())) {
            if (!loadMore) {
                this.page = 1;
            }
            GetHomeActiveTask getHomeActiveTask = new GetHomeActiveTask(1);
            getHomeActiveTask.setPaging(this.page, this.pageSize);
            getHomeActiveTask.doJsonRequest(0, MyApplication.getInstance(), ActiveFriendList.class, this.callBack);
        }
    }

    /**
     * Hides the list, no-network and load-failure views, then shows the no-content view with a
     * button that shares the invite code.
     */
    private void showEmptyState() {
        this.refreshLayout.setVisibility(View.GONE);
        this.noNetView.setVisibility(View.GONE);
        this.loadFailView.setVisibility(View.GONE);
        this.noContentView.setVisibility(View.VISIBLE);
        this.noContentText.setText(R.string.no_both_follow);
        this.noContentButton.setText(R.string.calorie_info_invite_friend);
        this.noContentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BothFollowerView.this.shareInviteCode();
            }
        });
    }

    /**
     * Fetches the first stage: active friends plus a count of inactive ones, from a task built
     * with 0 and no paging. Results are appended rather than replacing items, so a full reload
     * must clear items first.
     */
    private void getHomeActiveUser() {
        new GetHomeActiveTask(0).doJsonRequest(0, MyApplication.getInstance(), ActiveFriendList.class, new ICallBack() {
            @Override
            public <T> void onDataError(T data, String message) {
                BothFollowerView.this.refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(VolleyError volleyError) {
                BothFollowerView.this.refreshLayout.setRefreshing(false);
            }

            @Override
            public <T> void onSuccess(T data, String message) {
                BothFollowerView.this.refreshLayout.setRefreshing(false);
                ActiveFriendList activeFriendList = (ActiveFriendList) data;
                List<ActiveFriendItem> follow_list = activeFriendList.getFollow_list();
                // The empty state is chosen only when there are neither inactive friends nor
                // listed ones. A null list with inactive friends continues with a fresh list.
                if (activeFriendList.getInactive_num() <= 0 && (follow_list == null || follow_list.isEmpty())) {
                    BothFollowerView.this.showEmptyState();
                    return;
                }
                if (follow_list == null) {
                    follow_list = new ArrayList<>();
                }
                // With no inactive friends only a top swipe is enabled; BOTH also enables the
                // bottom swipe that pages through loadFollowData.
                if (activeFriendList.getInactive_num() <= 0) {
                    BothFollowerView.this.refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                } else {
                    BothFollowerView.this.refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                }
                // Tags each active friend as type 2 so the adapter can tell these rows from the
                // type-1 row appended after them.
                for (ActiveFriendItem activeFriendItem : follow_list) {
                    activeFriendItem.setType(2);
                }
                // An extra item of type 1 stands for the inactive friends
                if (activeFriendList.getInactive_num() > 0) {
                    ActiveFriendItem activeFriendItem2 = new ActiveFriendItem();
                    activeFriendItem2.setType(1);
                    follow_list.add(activeFriendItem2);
                }
                BothFollowerView.this.items.addAll(follow_list);
                BothFollowerView.this.adapter.setItems(BothFollowerView.this.items);
                BothFollowerView.this.adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Opens the system share chooser with plain text built from the user's runtopia_id. If that id
     * is empty, a toast is shown and no chooser opens.
     */
    public void shareInviteCode() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        MyApplication.setUserInfo((UserInfo) null);
        if (TextUtils.isEmpty(MyApplication.getUserInfo().getRuntopia_id())) {
            ToastUtils.showToastText(this.context, "runtopia_id is null");
            return;
        }
        intent.putExtra("android.intent.extra.TEXT", this.context.getString(R.string.friend_invite_code_share_text, MyApplication.getUserInfo().getRuntopia_id()));
        intent.setType("text/plain");
        this.context.startActivity(Intent.createChooser(intent, getResources().getString(R.string.complete_activity_share_to_desc)));
    }

    /**
     * Keeps the context for the layout manager, the adapter and sharing, then builds the view
     * through init.
     */
    public BothFollowerView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BothFollowerView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BothFollowerView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Order matters here: the layout must be inflated before ButterKnife.bind can fill the fields,
     * and recyclerView and refreshLayout must be bound before they are configured.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.follower_both_view_layout, this, true);
        ButterKnife.bind(this);
        this.layoutManager = new LinearLayoutManager(this.context);
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new FollowAdapter(this.context, 1);
        this.recyclerView.setAdapter(this.adapter);
        // When the adapter signals its first page and the inactive section is not yet expanded,
        // the spinner stops and paging restarts at page 1.
        this.adapter.setFirstPageListener(new OnFirstPageListener() {
            @Override
            public void onFirstPageShow() {
                if (BothFollowerView.this.adapter.isInactiveExpanded()) {
                    return;
                }
                BothFollowerView.this.refreshLayout.setRefreshing(false);
                BothFollowerView.this.loadFollowData(false);
            }
        });
        this.refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                // A top swipe drops all rows, collapses the inactive section and refetches the
                // first stage. A bottom swipe pages on only while that section is expanded, and
                // otherwise just stops the spinner.
                if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
                    BothFollowerView.this.items.clear();
                    BothFollowerView.this.adapter.setInactiveExpanded(false);
                    BothFollowerView.this.getHomeActiveUser();
                } else if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM) {
                    if (BothFollowerView.this.adapter.isInactiveExpanded()) {
                        BothFollowerView.this.loadFollowData(true);
                    } else {
                        BothFollowerView.this.refreshLayout.setRefreshing(false);
                    }
                }
            }
        });
        // Starts the first-stage load as soon as the view is built.
        getHomeActiveUser();
    }
}
