/*
 * Shows the signed-in user's recommended Facebook friends in a pull-to-refresh list, paged through
 * DiscoverUserManager, with the results handled by this activity's GetUserListCallback methods.
 * onCreate reads the friend counts from the intent, binds the views, then init wires the adapter
 * and listeners and starts the first page load and a count request. Pulling down reloads the first
 * page and the counts, and pulling up at the bottom asks for more. A scroll listener picks the
 * pull direction from which end of the list is fully visible. A follow-all button and a
 * follow/unfollow broadcast receiver, which is registered in init and unregistered in onDestroy,
 * keep the adapter's follow state current.
 */
package net.tortara.runtopia.app.discover.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.discover.adapter.DiscoverRecommendAdapter;
import net.tortara.runtopia.app.discover.manager.DiscoverUserManager;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.discover.RecomFBContactCommon;
import net.tortara.runtopia.lib.model.discover.RecommendUserBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.common.CommonTipsAndButtonView;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

/**
 * Facebook好友
 */

public class DiscoverFacebookActivity extends BaseCompatActivity implements
        DiscoverUserManager.GetUserListCallback<RecommendUserBean> {

    /**
     * Tag for the Logger calls here; the receiver's debug log also uses it as a prefix.
     */
    public String TAG = DiscoverFacebookActivity.class.getName();
    public SwipyRefreshLayout refreshLayout;
    public DiscoverRecommendAdapter recommendAdapter;
    public DiscoverUserManager userManager;
    public long userId;
    public RelativeLayout noNetworkLayout;
    public CommonTipsAndButtonView noContentView;
    public TextView retryButton;
    public RecyclerView recyclerView;
    public BroadcastReceiver followReceiver;
    public RelativeLayout followAllLayout;
    public TextView newFriendsText;
    public TextView followAllText;
    /**
     * Counts start from the intent extras and are replaced whenever the count callback delivers a
     * non-null result; both feed updateFriendInfo.
     */
    public int facebookTotal, facebookNewer;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_fb_recommend);
        // Order matters: the counts must be read before init passes them to updateFriendInfo, and
        // initViews must bind the views that init dereferences.
        readIntentExtras();
        initViews();
        init();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            facebookTotal = intent.getIntExtra("facebookTotal", 0);
            facebookNewer = intent.getIntExtra("facebookNewer", 0);
        }
        // Every manager request below is made for this user id.
        userId = MyApplication.getUserInfo().getUser_id();
    }

    private void init() {
        // The activity is passed in, and since it implements GetUserListCallback, its onGetData
        // methods below handle the list results.
        userManager = new DiscoverUserManager(this);
        initToolBar();
        // The adapter must exist before updateFriendInfo and loadFacebookContacts run, because
        // both call into it.
        recommendAdapter = new DiscoverRecommendAdapter(this,2);
        recyclerView.setAdapter(recommendAdapter);
        recommendAdapter.setEmptyListener(new DiscoverRecommendAdapter.noContentListener() {
            @Override
            public void onEmptyContent() {
                noContentView.setVisibility(View.VISIBLE);
            }
        });
        // Shows the intent counts right away, before any count reply arrives; the total goes in as
        // the first argument.
        updateFriendInfo(facebookTotal, facebookNewer);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection the no-network layout stays and only a toast
                // appears.
                if (NetUtil.isNetworkAvailable(DiscoverFacebookActivity.this)) {
                    noNetworkLayout.setVisibility(View.GONE);
                    noContentView.setVisibility(View.GONE);
                    // Posted to the view's queue so the spinner is set after the current UI-thread
                    // work, not in the middle of this click.
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                        }
                    });
                    // false asks for the first page again; the count request refreshes the header
                    // numbers through the contact callback set in loadFacebookContacts.
                    userManager.loadFacebookFriends(false, userId);
                    userManager.getRecomFBContactCount(userId);

                } else {
                    ToastUtils.showToastText(DiscoverFacebookActivity.this, getString(R.string.no_net));
                }
            }
        });
        followAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userManager.followAllFacebookFriends(userId,followCallback);
            }
        });
        // Paired with unregisterFollowReceiver in onDestroy.
        registerFollowReceiver();
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // The follow-all bar is hidden while the list is empty or a status view is up;
                    // onGetDataSuccess shows it again.
                    if (noNetworkLayout.isShown() || noContentView.isShown() || (recommendAdapter != null &&recommendAdapter.getItemCount() <= 0)) {
                        followAllLayout.setVisibility(View.GONE);
                    }
                    noNetworkLayout.setVisibility(View.GONE);
                    noContentView.setVisibility(View.GONE);

                    userManager.loadFacebookFriends(false, userId);
                    userManager.getRecomFBContactCount(userId);

                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // A pull from the bottom passes true to request the next page, which
                    // onGetDataSuccess appends.
                    userManager.loadFacebookFriends(true, userId);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Direction follows the fully visible edge item. If all of a 3-item list fits,
                // first position 0 and last position 2 (3 - 1) both match and TOP wins, so the
                // pull is a refresh. In the middle of a long list, pulling is disabled.
                if (isTopItemVisible() && isBottomItemVisible()) {
                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    refreshLayout.setEnabled(true);
                } else if (isTopItemVisible()) {
                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    refreshLayout.setEnabled(true);
                } else if (isBottomItemVisible()) {
                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
        // The first page load starts here, and loadFacebookContacts registers the count callback
        // before it makes its own count request.
        userManager.loadFacebookFriends(false, userId);
        loadFacebookContacts();
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initActionBar(getString(R.string.discover_facebook_friend),toolbar);
    }

    private void initViews() {

        // The empty view's button opens the share chooser through inviteFriends.
        noNetworkLayout = (RelativeLayout) findViewById(R.id.view_discover_nonetwork);
        noContentView = (CommonTipsAndButtonView) findViewById(R.id.view_discover_nocontent);
        noContentView.setTexts(R.string.invite_friend, R.string.no_friend_for_now);
        noContentView.setOnButtonClickListener(new CommonTipsAndButtonView.OnButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                inviteFriends();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_discover_recommend_user);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.srl_discover_refresh);
        followAllLayout = (RelativeLayout)findViewById(R.id.rl_discover_follow_all_layout);
        newFriendsText = (TextView)findViewById(R.id.tv_discover_fb_contact_newfriends);
        followAllText = (TextView)findViewById(R.id.tv_discover_fb_contact_followall);
        // The retry button lives inside the no-network layout, so it is looked up there.
        retryButton = (TextView) noNetworkLayout.findViewById(R.id.mNoNetClickTv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The spinner is shown up front only when online; the first load's callbacks turn it off.
        if (NetUtil.isNetworkAvailable(this)) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    private void loadFacebookContacts(){
        // Contact upload results are not used on this screen; only the count result is handled.
        userManager.setContactCallback(new DiscoverUserManager.GetContactUserListCallback() {
            @Override
            public void onUploadContactFriend(boolean status) {
            }

            @Override
            public void onCountRecomFBContactFriend(RecomFBContactCommon recomFBContactCommon) {
                // A null count result is ignored, and the previous numbers stay on screen.
                if (recomFBContactCommon != null) {
                    facebookTotal = recomFBContactCommon.getFacebook_total();
                    facebookNewer = recomFBContactCommon.getFacebook_new();
                    updateFriendInfo(facebookTotal, facebookNewer);
                }
            }
        });
        // The adapter decides when the follow-all text is shown, for example after rows change
        // follow state.
        recommendAdapter.setFollowAllListener(new DiscoverRecommendAdapter.FollowAllListener() {
            @Override
            public void onFollowAllVisible(boolean visbility) {
                followAllText.setVisibility(visbility?View.VISIBLE:View.GONE);
            }
        });
        // This is the first count request; refresh and retry send more later.
        userManager.getRecomFBContactCount(userId);
    }

    /**
     * Errors are only logged, so the follow-all text stays visible and can be tapped again.
     */
    public ICallBack followCallback = new ICallBack() {
        @Override
        public <T> void onDataError(T baseEntry, String err) {
            Logger.error(TAG, "follow all : onDataError");
        }

        @Override
        public void onError(VolleyError error) {
            Logger.error(TAG, "follow all : onError");
        }

        @Override
        public <T> void onSuccess(T baseEntry, String data) {
            // Hidden before the payload is checked, so a null response also hides it.
            followAllText.setVisibility(View.GONE);
            List response = (List) baseEntry;
            if (baseEntry == null) {
                Logger.error(TAG, "response == null ");
                return;
            }
            // Hands the returned list to the adapter, which marks those contacts as followed.
            recommendAdapter.followContacts(response);

            Logger.error(TAG, "follow all : " + response.size());

        }
    };

    /**
     * The first argument sets the adapter's new-friend count and the "find new friends" text. The
     * second sets the follow-all count and shows the follow-all text only when it is above zero:
     * (12, 3) shows it, (12, 0) hides it.
     */
    private void updateFriendInfo(int newNums, int follows){
        recommendAdapter.setNewFriendCount(newNums);
        recommendAdapter.setFollowAllCount(follows);
        if (!TextUtils.isEmpty((String.valueOf(newNums)))){
            newFriendsText.setText(String.format(getString(R.string.discover_find_new_friends),String.valueOf(newNums)));
        }
        if (follows > 0){
            followAllText.setVisibility(View.VISIBLE);
        }else {
            followAllText.setVisibility(View.GONE);
        }
    }

    /**
     * Only a completely visible first item counts. A partly visible item or an empty adapter
     * returns false.
     */
    public boolean isTopItemVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || layoutManager == null || adapter.getItemCount() <= 0) {
            return false;
        }

        return layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
    }

    private boolean isBottomItemVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || layoutManager == null || adapter.getItemCount() <= 0) {
            return false;
        }

        // With 20 items, this is true only when position 19 is completely visible.
        return layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver created in init before the base class tears down.
        unregisterFollowReceiver();
        System.gc();
        super.onDestroy();
    }

    public void registerFollowReceiver() {
        followReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Follow and unfollow results share one handler and are matched ignoring case.
                if ("net.blast.app.follow.success.action".equalsIgnoreCase(action) || "net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
                    FollowUser followUser = (FollowUser) intent.getSerializableExtra("follow_user_bean");
                    // When the broadcast carries no user bean, the id stays 0. A missing flag
                    // extra reads as false.
                    long follow_user_id = 0;
                    if (followUser != null) {
                        follow_user_id = followUser.getUser_id();
                    }
                    boolean hasfollow = intent.getBooleanExtra("flag", false);
                    Logger.debug(TAG + ">>Follow", "userid=" + follow_user_id + ">>>>,flag=" + hasfollow);
                    if (!recyclerView.isShown()) {
                        recommendAdapter.updateFollowByUserId(follow_user_id, hasfollow);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.blast.app.follow.success.action");
        filter.addAction("net.blast.app.unfollow.success.action");
        registerReceiver(followReceiver, filter);
    }

    public void unregisterFollowReceiver() {
        unregisterReceiver(followReceiver);
    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, List<RecommendUserBean> datas) {
        // Shows the follow-all bar on any success, including one hidden by a top refresh.
        followAllLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        dismissProgressDialog();
        // Marks followed users before the adapter sees the list, so the rows show the local follow
        // state.
        markFollowedUsers(datas);
        if (isRefresh) {
            recommendAdapter.addData(datas);
            if (datas != null && datas.size() > 0) {
                // Scrolls to the first appended row: with 10 rows and 5 added, the count is 15 and
                // the target is 15 - 5 = 10.
                recyclerView.smoothScrollToPosition(recommendAdapter.getItemCount() - datas.size());
            }
        } else {
            if(datas != null && datas.size() > 0) {
                recommendAdapter.refreshData(datas);
            }else {
                // An empty or null first page empties the list and shows the invite view.
                recommendAdapter.clearData();
                noContentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 将推荐好友列表里和关注列表一样的人，标记为已关注
     *
     * @param recommendUserBeanList 推荐好友列表
     */
    public static void markFollowedUsers(List<RecommendUserBean> recommendUserBeanList) {
        // A null list is left untouched. An empty or null followed-users list changes no flags.
        if (recommendUserBeanList == null)
            return;

        List<FollowUser> users_follow = FeedModelManager.getInstance().getFollowedUsers();
        for (int index = 0; index < recommendUserBeanList.size(); index++) {
            RecommendUserBean recommendUserBean = recommendUserBeanList.get(index);
            if(users_follow != null && users_follow.size() >0){
                int giveFlag = -1;
                for (FollowUser user : users_follow) {
                    // Matches by user id across the whole followed list. Flags are only set to
                    // true, never cleared.
                    if (recommendUserBean.getUser_id() == user.getUser_id()) {
                        giveFlag = 1;
                    }
                }
                if(giveFlag > 0 &&!recommendUserBean.isHas_following()){
                    Logger.error("DiscoverSearchUserView", "user.equals(temp) == true");
                    recommendUserBeanList.get(index).setHas_following(true);
                }
            }
        }
    }
    /**
     * A network failure empties the list and shows the no-network layout with its retry button.
     */
    @Override
    public void onGetDataFailNetErr(String err) {
        refreshLayout.setRefreshing(false);
        recommendAdapter.clearData();
        dismissProgressDialog();
        noNetworkLayout.setVisibility(View.VISIBLE);

    }
    @Override
    public void onGetDataFailDataErr(String err) {
        refreshLayout.setRefreshing(false);
        recommendAdapter.clearData();
        dismissProgressDialog();
    }

    /**
     * Opens a plain-text share chooser with the invite text, launched from the empty view's
     * button.
     */
    public void inviteFriends() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.reward_invite_code_share_text));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.complete_activity_share_to_desc)));
    }
}
