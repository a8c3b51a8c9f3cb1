/*
 * Shows the signed-in user's recommended contacts in a list that can be pulled to refresh. From
 * this screen the user can follow all of them at once or invite friends through a share chooser.
 * onCreate reads starting counts from the launch intent and finds the views. initListeners then
 * wires the adapter, the refresh and scroll handlers and a follow/unfollow broadcast receiver, and
 * starts the first page load and a count request through DiscoverUserManager. List results come
 * back through the GetUserListCallback methods, which stop the spinner and switch between the
 * list, no-network and no-content views. Count results arrive through the contact callback and
 * feed updateContactCounts.
 */
package net.tortara.ui.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.List;

import net.tortara.R;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.manager.discover.DiscoverUserManager;
import net.tortara.modle.discover.RecomFBContactCommon;
import net.tortara.modle.discover.RecommendUserBean;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.view.common.CommonTipsAndButtonView;
import net.tortara.view.swipy.SwipyRefreshLayout;
import net.tortara.view.swipy.SwipyRefreshLayoutDirection;

/**
 * 推荐联系人
 */
public class DiscoverContactActivity extends BaseCompatActivity implements DiscoverUserManager.GetUserListCallback<RecommendUserBean> {
    private RecyclerView recommendRecyclerView;
    private DiscoverRecommendAdapter recommendAdapter;

    private RelativeLayout noNetworkLayout;
    private CommonTipsAndButtonView noContentView;
    private SwipyRefreshLayout refreshLayout;
    private RelativeLayout followAllLayout;
    private TextView newFriendsText;
    private TextView followAllText;
    private TextView noNetRetryText;

    /**
     * Created in initListeners with this activity as the list callback, so every
     * loadContactFriends result lands in onGetDataSuccess, onGetDataFailNetErr or
     * onGetDataFailDataErr.
     */
    private DiscoverUserManager userManager;

    private String logTag = getClass().getName();

    /**
     * Both counts start from the intent extras, or 0 when an extra is missing. They are
     * overwritten each time the count request returns a non-null result.
     */
    private int contactTotal;
    private int contactNewer;
    /**
     * Read once in loadIntentData and passed to every manager request; a later change of signed-in
     * user is not picked up by this screen.
     */
    private int currentUserId;
    /**
     * Registered by applyLocale during setup and released by unregisterFollowReceiver in
     * onDestroy.
     */
    private BroadcastReceiver followReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: counts must be loaded before initListeners calls updateContactCounts, and
        // views must be found before listeners are attached to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_fb_contact_recommend);
        loadIntentData();
        initViews();
        initListeners();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            contactTotal = intent.getIntExtra("contactTotal", 0);
            contactNewer = intent.getIntExtra("contactNewer", 0);
        }
        // MyApplication.getUserInfo() must return a non-null user here, or onCreate fails with a
        // NullPointerException.
        currentUserId = MyApplication.getUserInfo().getUser_id();
    }

    private void initViews() {

        noNetworkLayout = (RelativeLayout) findViewById(R.id.view_discover_nonetwork);
        noContentView = (CommonTipsAndButtonView) findViewById(R.id.view_discover_nocontent);
        noContentView.setTextResources(R.string.invite_friend, R.string.no_friend_for_now);
        noContentView.setOnButtonClickListener(new CommonTipsAndButtonView.OnButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                inviteFriends();
            }
        });
        recommendRecyclerView = (RecyclerView) findViewById(R.id.rv_discover_recommend_user);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.srl_discover_refresh);
        followAllLayout = (RelativeLayout) findViewById(R.id.rl_discover_follow_all_layout);
        newFriendsText = (TextView) findViewById(R.id.tv_discover_fb_contact_newfriends);
        followAllText = (TextView) findViewById(R.id.tv_discover_fb_contact_followall);
        noNetRetryText = (TextView) noNetworkLayout.findViewById(R.id.mNoNetClickTv);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(OrientationHelper.VERTICAL);
        recommendRecyclerView.setLayoutManager(llm);
        recommendRecyclerView.setItemAnimator(new DefaultItemAnimator());

        if (NetUtil.isNetworkConnected(this)) {
            // Posted to the view's queue so the spinner is set after the layout is attached.
            // Without a connection no spinner is shown, but the first load in initListeners still
            // starts.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    private void initListeners() {
        // The activity is passed as both the context and the GetUserListCallback.
        userManager = new DiscoverUserManager(this, this);
        initToolbar();
        recommendAdapter = new DiscoverRecommendAdapter(this, 3);
        recommendRecyclerView.setAdapter(recommendAdapter);
        recommendAdapter.setNoContentListener(new DiscoverRecommendAdapter.noContentListener() {
            @Override
            public void onEmptyContent() {
                // Raised by the adapter when it has no rows to show; the refresh and retry
                // handlers hide the view again.
                noContentView.setVisibility(View.VISIBLE);
            }
        });

        // Shows the intent-supplied counts before any server reply; it needs recommendAdapter, so
        // it must stay after the adapter is created.
        updateContactCounts(contactTotal, contactNewer);

        //无网络之后再重新请求网络
        noNetRetryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkConnected(DiscoverContactActivity.this)) {
                    //有网络情况下隐藏无网络布局，加载推荐用户列表
                    noNetworkLayout.setVisibility(View.GONE);
                    noContentView.setVisibility(View.GONE);
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                        }
                    });
                    // false asks for a fresh first page that replaces the rows; the counts are
                    // re-requested alongside it.
                    userManager.loadContactFriends(false, currentUserId);
                    userManager.countRecomFBContacts(currentUserId);
                } else {
                    ToastUtils.showToast(DiscoverContactActivity.this, getString(R.string.no_net));
                }
            }
        });
        followAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent(getString(R.string.Discover_People_Contacts_Follow_All));
                // The reply is handled by followAllCallback, declared further down as a field.
                userManager.followAllContactFriends(currentUserId, followAllCallback);
            }
        });

        //注册关注用户的广播
        applyLocale();

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    //刷新时隐藏全部关注按钮
                    if (noNetworkLayout.isShown() || noContentView.isShown() || (null != recommendAdapter && recommendAdapter.getItemCount() <= 0)) {
                        followAllLayout.setVisibility(View.GONE);
                    }
                    noNetworkLayout.setVisibility(View.GONE);
                    noContentView.setVisibility(View.GONE);
                    //刷新列表
                    userManager.loadContactFriends(false, currentUserId);
                    userManager.countRecomFBContacts(currentUserId);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    //加载更多
                    userManager.loadContactFriends(true, currentUserId);
                }
            }
        });

        recommendRecyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Picks which pull the refresh layout accepts. If 5 rows all fit on screen, both
                // checks are true and only pull-down is allowed. In the middle of a long list both
                // are false, and refresh is disabled so the list scrolls freely.
                if (isListAtTop() && isListAtBottom()) {
                    // 列表未超出一屏时只允许下拉刷新
                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    refreshLayout.setEnabled(true);
                } else {
                    if (isListAtTop()) {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        refreshLayout.setEnabled(true);
                    } else if (isListAtBottom()) {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
                        refreshLayout.setEnabled(true);
                    } else {
                        refreshLayout.setEnabled(false);
                    }
                }
            }

        });


        // The first page load. bindContactCallbacks installs the count callback before it sends
        // its own count request, so that reply is not missed.
        userManager.loadContactFriends(false, currentUserId);
        bindContactCallbacks();
    }


    private void bindContactCallbacks() {
        userManager.setContactCallback(new DiscoverUserManager.GetContactUserListCallback() {
            @Override
            public void onUploadContactFriend(boolean map) {

            }

            @Override
            public void onCountRecomFBContactFriend(RecomFBContactCommon common) {
                // A null count reply leaves the previous counts and texts untouched.
                if (null != common) {
                    contactTotal = common.getContact_total();
                    contactNewer = common.getContact_new();
                    updateContactCounts(contactTotal, contactNewer);
                }
            }
        });
        recommendAdapter.setFollowAllListener(new DiscoverRecommendAdapter.FollowAllListener() {
            @Override
            public void onFollowAllVisible(boolean visible) {
                // The adapter can show or hide the follow-all text on its own, separate from the
                // newer > 0 rule in updateContactCounts.
                followAllText.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
        userManager.countRecomFBContacts(currentUserId);
    }

    /**
     * Pushes both counts into the adapter, formats total into the header text and shows follow-all
     * only when newer is positive. For example, total 12 and newer 0 puts 12 in the header and
     * hides the button.
     */
    private void updateContactCounts(int total, int newer) {
        recommendAdapter.setTotalCount(total);
        recommendAdapter.setFollowedCount(newer);
        //通讯录联系人总数
        if (!TextUtils.isEmpty(String.valueOf(total))) {
            newFriendsText.setText(String.format(getString(R.string.discover_find_new_friends), String.valueOf(total)));
        }
        //通讯录联系人未关注数
        if (newer > 0) {
            followAllText.setVisibility(View.VISIBLE);
        } else {
            followAllText.setVisibility(View.GONE);
        }
    }

    private void initToolbar() {
        // The toolbar's action button opens the same share chooser as the no-content button.
        Toolbar toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        setupToolbar(getString(R.string.discover_contact_friend), getString(R.string.discover_recom_fb_contact_invite),
                toolbar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inviteFriends();
                    }
                });
    }

    public void applyLocale() {
        followReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Actions are matched case-insensitively. A missing user id reads as 0 and a
                // missing flag as -1.
                if ("net.blast.app.follow.success.action".equalsIgnoreCase(action) || "net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
                    int userId = intent.getIntExtra("follow_user_id", 0);
                    int flag = intent.getIntExtra("flag", -1);
                    if (!recommendRecyclerView.isShown()) {
                        recommendAdapter.updateFollowFlagByUserId(userId, flag);
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("net.blast.app.follow.success.action");
        filter.addAction("net.blast.app.unfollow.success.action");
        // This is a context-registered receiver, so it stays active until unregisterReceiver is
        // called.
        registerReceiver(followReceiver, filter);
    }

    public void unregisterFollowReceiver() {
        // Android throws IllegalArgumentException if this receiver is unregistered twice or was
        // never registered.
        unregisterReceiver(followReceiver);
    }

    public boolean isListAtTop() {
        // The cast relies on the LinearLayoutManager installed in initViews.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recommendRecyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recommendRecyclerView.getAdapter();
        // Returns false with no adapter, no layout manager or zero rows. For an empty list both
        // edge checks are false, so the scroll handler falls to its disabling branch.
        if (null != adapter && null != layoutManager && adapter.getItemCount() > 0) {
            int firstVisibleItemPosition = layoutManager.d_2();
            return firstVisibleItemPosition == 0;
        }
        return false;
    }

    private boolean isListAtBottom() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recommendRecyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recommendRecyclerView.getAdapter();
        if (null != adapter && null != layoutManager && adapter.getItemCount() > 0) {
            int lastVisibleItemPosition = layoutManager.f_2();
            int itemCount = adapter.getItemCount();
            // With 10 rows, a last visible position of 9 counts as the bottom.
            return lastVisibleItemPosition == itemCount - 1;
        }
        return false;
    }

    @Override
    public void onGetDataSuccess(boolean isAppend, List<RecommendUserBean> datas) {
        // Every success reply shows the follow-all bar and clears both the spinner and the loading
        // dialog. It then marks already-followed users through DiscoverFacebookActivity before the
        // adapter sees the data.
        followAllLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        dismissLoadingDialog();
        DiscoverFacebookActivity.markFollowingUsers(datas);
        if (isAppend) {
            recommendAdapter.appendUsers(datas);
            if (null != datas && datas.size() > 0) {
                // Passes the index of the first appended row: after appending 10 rows the adapter
                // holds 20, so the index is 10.
                recommendRecyclerView.c(recommendAdapter.getItemCount() - datas.size());
            }
        } else {
            // An empty first page clears the adapter's current rows and shows the no-content view.
            if (null != datas && datas.size() > 0) {
                // A non-empty first page replaces all existing rows rather than adding to them.
                recommendAdapter.replaceUsers(datas);
            } else {
                recommendAdapter.clearUsers();
                noContentView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onGetDataFailNetErr(String msg) {
        refreshLayout.setRefreshing(false);
        // A network failure empties the list and shows the no-network layout, whose retry text
        // restarts the load.
        recommendAdapter.clearUsers();
        dismissLoadingDialog();
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetDataFailDataErr(String msg) {
        refreshLayout.setRefreshing(false);
        // A data error empties the list but shows neither the no-network nor the no-content view.
        recommendAdapter.clearUsers();
        dismissLoadingDialog();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made by applyLocale during onCreate.
        unregisterFollowReceiver();
        System.gc();
        super.onDestroy();
    }

    /**
     * A field initializer, so it exists before any click can reach followAllCallback. On success
     * the follow-all text is hidden even when the reply is null. A non-null reply is cast to a raw
     * List and passed to the adapter to mark those users as followed. Both error paths only log,
     * so the button stays visible for another try.
     */
    private ICallBack followAllCallback = new ICallBack() {
        @Override
        public <T> void onSuccess(T t, String msg) {
            followAllText.setVisibility(View.GONE);
            List response = (List) t;
            if (null == t) {
                Logger.d(logTag, "response == null : ");
            } else {
                recommendAdapter.followRecommendedUsers(response);
                Logger.d(logTag, "follow all : " + response.size());
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            Logger.d(logTag, "follow all : onError");
        }

        @Override
        public <T> void onDataError(T t, String msg) {
            Logger.d(logTag, "follow all : onDataError");
        }

    };

    /**
     * Builds a plain-text ACTION_SEND with the invite text and wraps it in a chooser. Both the
     * no-content button and the toolbar action call it.
     */
    public void inviteFriends() {
        FlurryTypes.logEvent(getString(R.string.Discover_People_Contacts_Invite));
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.reward_invite_code_share_text));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share to:"));
    }
}
