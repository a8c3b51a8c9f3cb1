/*
 * Screen listing users recommended from the phone's contacts, with pull-to-refresh, search and
 * follow-all. onCreate reads counts and a local contact list from the intent, binds views, then
 * init builds the DiscoverUserManager and adapter, wires listeners and starts the first load.
 * Results return through the GetUserListCallback methods, which merge remote users with the local
 * contacts, and through a contact callback that updates the counts. localContacts, contactTotal,
 * contactNewer and userId are shared by these callbacks. A follow/unfollow broadcast receiver is
 * registered in init and unregistered in onDestroy.
 */
package net.tortara.runtopia.app.discover.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.discover.adapter.DiscoverRecommendAdapter;
import net.tortara.runtopia.app.discover.manager.DiscoverUserManager;
import net.tortara.runtopia.app.discover.view.DiscoverSearchContactUserView;
import net.tortara.runtopia.lib.common.util.KeyboardUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.discover.RecomFBContactCommon;
import net.tortara.runtopia.lib.model.discover.ExtUserinfoBean;
import net.tortara.runtopia.lib.model.discover.RecommendUserBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.common.CommonTipsAndButtonView;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

public class DiscoverContactActivity extends BaseCompatActivity implements DiscoverUserManager.GetUserListCallback<RecommendUserBean> {
    public String TAG = DiscoverContactActivity.class.getName();

    public RecyclerView recommendList;
    public DiscoverRecommendAdapter adapter;
    public SwipyRefreshLayout refreshLayout;
    public TextView noNetClickView;
    public RelativeLayout noNetworkView;
    public DiscoverSearchContactUserView searchView;
    public CommonTipsAndButtonView noContentView;
    public BroadcastReceiver followReceiver;

    public DiscoverUserManager userManager;
    public ArrayList<RecommendUserBean> localContacts = new ArrayList<>();
    /**
     * Both counts start from intent extras and are replaced whenever the manager reports fresh
     * counts; updateCounts pushes them into the adapter.
     */
    public int contactTotal;//显示总数
    public int contactNewer;//显示new count
    public long userId;//当前用户id


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_contact_recommend);
        // The order matters: initViews hands localContacts to the search view, so the intent must
        // be read first, and init uses the views and creates the adapter they depend on.
        loadIntentData();
        initViews();
        init();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy keeps the receiver from being called for a finished
        // activity; registration always happened in init during onCreate.
        unregisterFollowReceiver();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            contactTotal = intent.getIntExtra("contactTotal", 0);
            contactNewer = intent.getIntExtra("contactNewer", 0);
            // If the extra is absent, the empty list is kept.
            ArrayList<RecommendUserBean> contacts = (ArrayList<RecommendUserBean>) intent.getSerializableExtra(DiscoverRecommendAdapter.mobileContactRemark);
            if (contacts != null) {
                localContacts = contacts;
            }
        }
        // This id is passed to every manager request and to follow-all.
        userId = MyApplication.getUserInfo().getUser_id();
    }

    private void init() {
        userManager = new DiscoverUserManager(this);
        initToolBar();
        adapter = new DiscoverRecommendAdapter(this, 3);
        recommendList.setAdapter(adapter);
        adapter.setEmptyListener(new DiscoverRecommendAdapter.noContentListener() {
            @Override
            public void onEmptyContent() {
                noContentView.setVisibility(View.VISIBLE);
            }

        });
        adapter.setFollowAllContactListener(new DiscoverRecommendAdapter.OnFollowAllContactListener() {
            @Override
            public void onFollowAllAction() {
                trackAction("contacts", "关注");
                // Results land in followAllCallback, which hides the follow-all view and marks the
                // returned users as followed.
                userManager.followAllContactFriends(userId, followAllCallback);
            }
        });
        // Must run after the adapter exists, because updateCounts writes straight into it.
        updateCounts(contactTotal, contactNewer);
        noNetClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry from the no-network view: with a connection it hides both empty views,
                // shows the spinner, and reloads the list and the counts; without one it only
                // shows a toast.
                boolean isNetworkConnected = NetUtil.isNetworkConnected(DiscoverContactActivity.this);
                if (isNetworkConnected) {
                    noNetworkView.setVisibility(View.GONE);
                    noContentView.setVisibility(View.GONE);
                    // Posting defers setRefreshing to the UI thread's queue so it runs after this
                    // click handler returns.
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                        }
                    });
                    userManager.loadContactFriends(false, userId);
                    userManager.getRecomFBContactCount(userId);
                } else {
                    ToastUtils.showToastText(DiscoverContactActivity.this, getString(R.string.no_net));
                }
            }
        });
        registerFollowReceiver();
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    boolean isEmpty = noNetworkView.isShown() || noContentView.isShown();
                    if (!isEmpty && adapter != null) {
                        adapter.getItemCount();
                    }
                    // Pull from the top clears any empty-state view and reloads both the
                    // recommended list and the counts; other directions do nothing.
                    noNetworkView.setVisibility(View.GONE);
                    noContentView.setVisibility(View.GONE);
                    userManager.loadContactFriends(false, userId);
                    userManager.getRecomFBContactCount(userId);
                }
            }
        });
        recommendList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a drag closes the search view and keyboard; returning false lets the list
                // still scroll on the same touch.
                if(MotionEvent.ACTION_MOVE == event.getAction()) {
                    if (searchView.isShown() || KeyboardUtil.isKeyboardActive(DiscoverContactActivity.this)) {
                        searchView.setVisibility(View.GONE);
                        searchView.clearSearchFocus();
                        KeyboardUtil.hideKeyboard(DiscoverContactActivity.this);
                    }
                }
                return false;
            }
        });
        recommendList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Refresh is enabled only when the first item is fully visible. When neither end
                // is reached it is disabled; when only the last item is fully visible, the
                // previous state is kept, e.g. a list scrolled from the middle to its end stays
                // disabled.
                if (isListAtTop() && isListAtBottom()) {
                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    refreshLayout.setEnabled(true);
                } else if (isListAtTop()) {
                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    refreshLayout.setEnabled(true);
                } else {
                    if (!isListAtBottom()) {
                        refreshLayout.setEnabled(false);
                    }
                }
            }
        });
        // The count request is sent in setupCallbacks only after the contact callback is set, so
        // its result has a receiver.
        userManager.loadContactFriends(false, userId);
        setupCallbacks();
    }

    /**
     * 关注全部回调
     */
    public ICallBack followAllCallback = new ICallBack() {
        @Override
        public <T> void onSuccess(T response, String mUrl) {
            adapter.setSelectedPosition(8);
            List<ExtUserinfoBean> data = (List<ExtUserinfoBean>) response;
            if (response == null) {
                Logger.error(TAG, "response == null : ");
                return;
            }
            adapter.followContacts(data);
            Logger.error(TAG, "follow all : " + data.size());
        }

        @Override
        public <T> void onDataError(T response, String msg) {
            Logger.error(TAG, "follow all : onDataError");
        }

        @Override
        public void onError(VolleyError error) {
            Logger.error(TAG, "follow all : onError");
        }
    };


    private void setupCallbacks() {
        userManager.setContactCallback(new DiscoverUserManager.GetContactUserListCallback() {
            @Override
            public void onCountRecomFBContactFriend(RecomFBContactCommon bean) {
                // A null count result leaves the current counts and the follow-all view as they
                // were.
                if(bean != null){
                    contactTotal = bean.getContact_total();
                    contactNewer =bean.getContact_new();
                    updateCounts(contactTotal,contactNewer);
                }
            }

            @Override
            public void onUploadContactFriend(boolean hasUploaded) {

            }
        });

        adapter.setFollowAllListener(new DiscoverRecommendAdapter.FollowAllListener() {
            @Override
            public void onFollowAllVisible(boolean isVisible) {
                // 0 and 8 are the values of View.VISIBLE and View.GONE, the same pair updateCounts
                // uses.
                adapter.setSelectedPosition(isVisible ? 0 : 8);
            }
        });
        userManager.getRecomFBContactCount(userId);
    }

    @Override
    public void onGetDataSuccess(boolean isLoadMore, List<RecommendUserBean> data) {
        // Every load result stops the spinner and closes the progress dialog before the list is
        // filled.
        refreshLayout.setRefreshing(false);
        dismissProgressDialog();
        DiscoverFacebookActivity.markFollowedUsers(data);
        // With remote users, local contacts that match them are dropped and both lists go to the
        // adapter and the search view. With none, the no-content view shows only if no local
        // contacts remain; otherwise the list shows the local ones alone.
        if (data != null && data.size() > 0) {
            removeLocalContacts(data,localContacts);
            adapter.setRecommendData(data, localContacts);
            searchView.setRemoteContactList(data);
        } else {
            if (localContacts == null || localContacts.size() <= 0) {
                adapter.clearData();
                noContentView.setVisibility(View.VISIBLE);
            }else {
                adapter.refreshData(localContacts);
            }
        }
    }

    /**
     * A network failure empties the list and shows the no-network view, whose link retries the
     * load.
     */
    @Override
    public void onGetDataFailNetErr(String tipMsg) {
        refreshLayout.setRefreshing(false);
        adapter.clearData();
        dismissProgressDialog();
        noNetworkView.setVisibility(View.VISIBLE);
    }

    /**
     * A data error empties the list but shows no empty-state view.
     */
    @Override
    public void onGetDataFailDataErr(String tipMsg) {
        refreshLayout.setRefreshing(false);
        adapter.clearData();
        dismissProgressDialog();
    }

    private void initViews() {
        noNetworkView = (RelativeLayout) findViewById(R.id.view_discover_nonetwork);
        noContentView = (CommonTipsAndButtonView) findViewById(R.id.view_discover_nocontent);
        noContentView.setTexts(R.string.invite_friend, R.string.no_friend_for_now);
        noContentView.setOnButtonClickListener(new CommonTipsAndButtonView.OnButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                inviteFriends();
            }
        });
        recommendList = (RecyclerView) findViewById(R.id.rv_discover_recommend_user);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.srl_discover_refresh);
        // The retry link is looked up inside the no-network layout, not in the activity root.
        noNetClickView = (TextView) noNetworkView.findViewById(R.id.mNoNetClickTv);
        searchView = (DiscoverSearchContactUserView) findViewById(R.id.view_discover_search_contact_view);
        searchView.setLocalContactList(localContacts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recommendList.setLayoutManager(layoutManager);
        recommendList.setItemAnimator(new DefaultItemAnimator());

        // The spinner starts only when online; the request itself is sent at the end of init.
        boolean isNetworkConnected = NetUtil.isNetworkConnected(this);
        if (isNetworkConnected) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
        findViewById(R.id.ll_discover_show_search_contact_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setVisibility(View.VISIBLE);
                searchView.requestSearchFocus();
                // The search view becomes visible and takes focus before the keyboard is toggled,
                // so the keyboard opens for its edit field.
                KeyboardUtil.toggleKeyboard(searchView.searchEdit, DiscoverContactActivity.this);
            }
        });
    }

    /**
     * 通讯录中已有的好友，剔除
     *
     * @param datas
     * @param localContacts
     */
    private void removeLocalContacts(List<RecommendUserBean> datas,ArrayList<RecommendUserBean> localContacts) {
        // Collects every local contact whose getCountry() equals some remote user's
        // getExternal_user_id() and removes them from the field list, which is the list passed in
        // by its one caller. Example: local [A, B, C] with B matching a remote user leaves [A, C],
        // then A's user id is set to 0. With no match nothing changes.
        List<RecommendUserBean> countries = new ArrayList<>();
        countries.clear();
        for (RecommendUserBean userBean : datas) {
            for (RecommendUserBean contact : localContacts) {
                if (contact.getCountry().equals(userBean.getExternal_user_id())) {
                    countries.add(contact);
                }
            }
        }
        if (countries.size() > 0) {
            this.localContacts.removeAll(countries);
            if (this.localContacts.size()>0) {
                this.localContacts.get(0).setUser_id(0);
            }
        }
    }


    /**
     * Opens the system chooser to share the invite text as plain text.
     */
    public void inviteFriends() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.reward_invite_code_share_text));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.complete_activity_share_to_desc)));
    }

    private void initToolBar() {
        Toolbar toolbar = this.findViewById(R.id.mToolbar);
        initActionBar(getString(R.string.discover_contact_friend), toolbar);
    }

    /**
     * 注册广播，刷新关注列表状态。
     */
    public void registerFollowReceiver() {
        // Handles follow and unfollow broadcasts. A missing user bean gives target id 0, and a
        // missing flag reads as false. The adapter is updated only while the list is not shown.
        followReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("net.blast.app.follow.success.action".equalsIgnoreCase(action)
                        || "net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
                    FollowUser user = (FollowUser) intent.getSerializableExtra("follow_user_bean");
                    long targetId = user != null ? user.getUser_id() : 0;
                    boolean selfIsFollowed = intent.getBooleanExtra("flag", false);
                    if (!recommendList.isShown()) {
                        adapter.updateFollowByUserId(targetId, selfIsFollowed);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.blast.app.follow.success.action");
        filter.addAction("net.blast.app.unfollow.success.action");
        registerReceiver(followReceiver, filter);
    }

    /**
     * contactTotal becomes the new-friend count and contactNewer the follow-all count; for
     * example, contactNewer 3 shows the follow-all view (0) and 0 hides it (8).
     */
    private void updateCounts(int contactTotal,int contactNewer) {
        adapter.setNewFriendCount(contactTotal);
        adapter.setFollowAllCount(contactNewer);
        //设置关注全部view是否展示
        adapter.setSelectedPosition(contactNewer > 0 ? 0 : 8);
    }

    /**
     * True only when the adapter has items and item 0 is fully visible, so an empty list never
     * counts as at the top.
     */
    public boolean isListAtTop() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recommendList.getLayoutManager();
        RecyclerView.Adapter mAdapter = recommendList.getAdapter();
        return (mAdapter != null && layoutManager != null && mAdapter.getItemCount() > 0
                && layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
    }

    /**
     * True when the last item is fully visible, e.g. 10 items with position 9 fully visible; false
     * for an empty list.
     */
    private boolean isListAtBottom() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recommendList.getLayoutManager();
        RecyclerView.Adapter mAdapter = recommendList.getAdapter();
        return (mAdapter != null && layoutManager != null && mAdapter.getItemCount() > 0
                && layoutManager.findLastCompletelyVisibleItemPosition() == mAdapter.getItemCount() - 1);
    }

    /**
     * Pairs with registerFollowReceiver, which init calls once per creation.
     */
    public void unregisterFollowReceiver() {
        unregisterReceiver(followReceiver);
    }

}
