/*
 * Shows the signed-in user's Facebook friends as a recommendation list, with a header count, a
 * follow-all button, and an invite action. Pulling from the top reloads the first page and the
 * friend counts; pulling from the bottom appends the next page. DiscoverUserManager does the
 * loading and reports back through the callback methods of this activity, which switch between the
 * list, the no-network view and the no-content view. facebookTotal and facebookNewer start from
 * the intent extras and are replaced when the count request answers. A broadcast receiver passes
 * follow and unfollow events to the adapter until onDestroy unregisters it.
 */
package net.tortara.ui.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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
import net.tortara.manager.FeedManager;
import net.tortara.manager.discover.DiscoverUserManager;
import net.tortara.modle.FollowUser;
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
 * Implements the list callback so onGetDataSuccess and the two failure methods receive each page
 * that userManager loads.
 */
public class DiscoverFacebookActivity extends BaseCompatActivity implements DiscoverUserManager.GetUserListCallback<RecommendUserBean> {

    private RelativeLayout noNetworkView;
    private TextView noNetRetryText;
    private CommonTipsAndButtonView noContentView;

    private SwipyRefreshLayout refreshLayout;
    private RecyclerView recommendList;
    private DiscoverRecommendAdapter recommendAdapter;
    private RelativeLayout followAllLayout;
    private TextView newFriendsText;
    private TextView followAllButton;

    private DiscoverUserManager userManager;

    private int userId;

    /**
     * Seeded from the intent and overwritten by the count callback; the total feeds the header
     * text, and a positive newer count shows the follow-all button.
     */
    private int facebookTotal;
    private int facebookNewer;

    /**
     * Taken from the runtime class, so a subclass would log under its own name.
     */
    private String logTag = getClass().getName();

    /**
     * Created and registered in applyLocale, released in onDestroy.
     */
    private BroadcastReceiver followReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_fb_contact_recommend);

        // The order matters: initListeners uses the views found by initViews, and the counts and
        // userId read by loadIntentExtras.
        loadIntentExtras();
        initViews();
        initListeners();

    }

    private void loadIntentExtras() {
        Intent bundle = getIntent();
        if (bundle != null) {
            // Both default to 0 when the extra is absent, which keeps the follow-all button hidden
            // until the count request answers.
            facebookTotal = bundle.getIntExtra("facebookTotal", 0);
            facebookNewer = bundle.getIntExtra("facebookNewer", 0);
        }

        // getUserInfo() is dereferenced directly, so a current user must exist when this
        // activity starts.
        userId = MyApplication.getUserInfo().getUser_id();
    }

    private void initViews() {
        noNetworkView = (RelativeLayout) findViewById(R.id.view_discover_nonetwork);
        noContentView = (CommonTipsAndButtonView) findViewById(R.id.view_discover_nocontent);
        noContentView.setTextResources(R.string.invite_friend,R.string.no_friend_for_now);
        noContentView.setOnButtonClickListener(new CommonTipsAndButtonView.OnButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                inviteFriends();
            }
        });

        recommendList = (RecyclerView)findViewById(R.id.rv_discover_recommend_user);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.srl_discover_refresh);

        followAllLayout = (RelativeLayout)findViewById(R.id.rl_discover_follow_all_layout);
        newFriendsText = (TextView)findViewById(R.id.tv_discover_fb_contact_newfriends);
        followAllButton = (TextView)findViewById(R.id.tv_discover_fb_contact_followall);
        noNetRetryText = (TextView) noNetworkView.findViewById(R.id.mNoNetClickTv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recommendList.setLayoutManager(layoutManager);
        recommendList.setItemAnimator(new DefaultItemAnimator());

        // The spinner is shown only when a connection exists, and the call is posted so it runs
        // after this setup has finished.
        if (NetUtil.isNetworkConnected(this)) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    private void initListeners() {
        // The activity serves as both the context and the list callback, so every page load ends
        // in one of this class's callback methods.
        userManager = new DiscoverUserManager(this, this);
        initToolbar();

        recommendAdapter = new DiscoverRecommendAdapter(this, 3);
        recommendList.setAdapter(recommendAdapter);
        recommendAdapter.setNoContentListener(new DiscoverRecommendAdapter.noContentListener() {
            @Override
            public void onEmptyContent() {
                noContentView.setVisibility(View.VISIBLE);
            }
        });

        // Must come after the adapter is created, because updateFacebookCount writes into it; the
        // intent counts show until the network count arrives.
        updateFacebookCount(facebookTotal,facebookNewer);

        noNetRetryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides both error views, shows the spinner, and reloads the first page
                // (append false) together with the counts.
                if (NetUtil.isNetworkConnected(DiscoverFacebookActivity.this)) {
                    noNetworkView.setVisibility(View.GONE);
                    noContentView.setVisibility(View.GONE);
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                        }
                    });
                    userManager.loadFacebookFriends(false, userId);
                    userManager.countRecomFBContacts(userId);
                } else {
                    ToastUtils.showToast(DiscoverFacebookActivity.this,getString(R.string.no_net));
                }
            }
        });

        followAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent(getString(R.string.Discover_People_Facebook_friends_Follow_All));

                // The result is handled by followAllCallback at the end of the class.
                userManager.followAllFacebookFriends(userId,followAllCallback);
            }
        });

        // Registers the follow/unfollow receiver, despite the method's name.
        applyLocale();

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // TOP replaces the list with the first page; BOTTOM appends the next page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // The follow-all bar is hidden while the list was in an error or empty state;
                    // onGetDataSuccess shows it again.
                    if (noNetworkView.isShown() || noContentView.isShown() ||
                            (recommendAdapter != null && recommendAdapter.getItemCount() <= 0)) {
                        followAllLayout.setVisibility(View.GONE);
                    }
                    noNetworkView.setVisibility(View.GONE);
                    noContentView.setVisibility(View.GONE);
                    userManager.loadFacebookFriends(false, userId);
                    userManager.countRecomFBContacts(userId);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    userManager.loadFacebookFriends(true, userId);
                }
            }
        });
        recommendList.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The first two branches both choose TOP, so a list short enough to be at top and
                // bottom at once refreshes from the top; with an empty adapter both checks return
                // false and the last branch disables refresh.
                if (isListAtTop() && isListAtBottom()) {
                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    refreshLayout.setEnabled(true);
                } else if (isListAtTop()) {
                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    refreshLayout.setEnabled(true);
                } else if (isListAtBottom()) {
                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });

        // First load of page one; the result arrives in onGetDataSuccess or a failure method.
        userManager.loadFacebookFriends(false, userId);

        bindCallbacks();
    }

    /**
     * Attaches the count and follow-all listeners, then requests the counts; the request comes
     * last so the count callback is already set when the answer arrives.
     */
    private void bindCallbacks(){
        userManager.setContactCallback(new DiscoverUserManager.GetContactUserListCallback() {
            @Override
            public void onUploadContactFriend(boolean isSuccess) {
            }

            @Override
            public void onCountRecomFBContactFriend(RecomFBContactCommon recomFBContactCommon) {
                // A null answer leaves the previous counts and header unchanged.
                if(recomFBContactCommon != null){
                    facebookTotal = recomFBContactCommon.getFacebook_total();
                    facebookNewer = recomFBContactCommon.getFacebook_new();
                    updateFacebookCount(facebookTotal, facebookNewer);
                }
            }
        });

        recommendAdapter.setFollowAllListener(new DiscoverRecommendAdapter.FollowAllListener() {
            @Override
            public void onFollowAllVisible(boolean isShown) {
                followAllButton.setVisibility(isShown ? View.VISIBLE : View.GONE);
            }
        });
        userManager.countRecomFBContacts(userId);
    }

    /**
     * For example, total 12 and newer 3 put "12" into the header string and show the follow-all
     * button; newer 0 hides it.
     */
    private void updateFacebookCount(int total,int newer){
        recommendAdapter.setTotalCount(total);
        recommendAdapter.setFollowedCount(newer);

        if(!TextUtils.isEmpty(String.valueOf(total))){
            newFriendsText.setText(String.format(getString(R.string.discover_find_new_friends), String.valueOf(total)));
        }

        if(newer > 0){
            followAllButton.setVisibility(View.VISIBLE);
        } else {
            followAllButton.setVisibility(View.GONE);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.mCommonToolbar);
        initTitleBarWithText(getString(R.string.discover_facebook_friend),
                getString(R.string.discover_recom_fb_contact_invite), toolbar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inviteFriends();
                    }
                });
    }

    public void applyLocale(){
        followReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // equalsIgnoreCase returns false for a null action, so intents without an action
                // are ignored.
                if ("net.blast.app.follow.success.action".equalsIgnoreCase(action)
                        || "net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
                    // The defaults 0 and -1 are used when the sender omits the extras.
                    int followuserid = intent.getIntExtra("follow_user_id", 0);
                    int flag = intent.getIntExtra("flag", -1);
                    Logger.b(logTag+">>Follow", "userid=" + followuserid + ">>>>,flag=" + flag);
                    // The adapter is updated only while the list is not shown.
                    if (!recommendList.isShown()) {
                        recommendAdapter.updateFollowFlagByUserId(followuserid, flag);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.blast.app.follow.success.action");
        intentFilter.addAction("net.blast.app.unfollow.success.action");
        // Registers on every call; onDestroy unregisters once.
        registerReceiver(followReceiver, intentFilter);

    }

    public void unregisterFollowReceiver() {
        unregisterReceiver(followReceiver);
    }

    /**
     * With no adapter, no layout manager, or no items, this returns false; otherwise it tests the
     * layout manager's value against 0.
     */
    public boolean isListAtTop() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recommendList.getLayoutManager();
        RecyclerView.Adapter adapter = recommendList.getAdapter();
        if (adapter != null && layoutManager != null && adapter.getItemCount() > 0) {
            return layoutManager.d_2() == 0;
        }
        return false;
    }

    /**
     * With 20 items, the list counts as at the bottom when the layout manager reports 19.
     */
    private boolean isListAtBottom() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recommendList.getLayoutManager();
        RecyclerView.Adapter adapter = recommendList.getAdapter();
        if (adapter != null && layoutManager != null && adapter.getItemCount() > 0) {
            int lastIndex= layoutManager.f_2();
            return lastIndex == adapter.getItemCount() - 1;
        }
        return false;
    }

    @Override
    public void onGetDataSuccess(boolean append, List<RecommendUserBean> users) {

        // Runs for both replace and append: the bar becomes visible, the spinner stops and the
        // loading dialog closes.
        followAllLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        hideLoadingDialog();

        // Flags are set before the users reach the adapter, so the rows are first drawn with the
        // local follow state.
        markFollowingUsers(users);
        if (append){
            recommendAdapter.appendUsers(users);
            if (users != null && users.size() > 0) {
                // Passes the index of the first appended row: 20 rows after appending 5 gives 15.
                recommendList.c(recommendAdapter.getItemCount() - users.size());
            }
        }else {
            // An empty first page clears the adapter and shows the no-content view; an empty
            // appended page changes nothing but the spinner.
            if (users != null && users.size() > 0) {
                recommendAdapter.replaceUsers(users);
            }else {
                recommendAdapter.clearUsers();
                noContentView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onGetDataFailNetErr(String message) {
        refreshLayout.setRefreshing(false);
        recommendAdapter.clearUsers();
        hideLoadingDialog();
        noNetworkView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetDataFailDataErr(String message) {
        refreshLayout.setRefreshing(false);
        recommendAdapter.clearUsers();
        hideLoadingDialog();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made in applyLocale during onCreate.
        unregisterFollowReceiver();
        System.gc();
        super.onDestroy();
    }

    /**
     * Reached from both the toolbar action and the no-content button; opens a chooser for a
     * plain-text send with the invite text.
     */
    public void inviteFriends() {
        FlurryTypes.logEvent(getString(R.string.Discover_People_Facebook_friends_Invite));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.reward_invite_code_share_text));
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Share to:"));
    }

    // Marks users that are already in the local following list as followed.
    public static void markFollowingUsers(List<RecommendUserBean> users) {
        // The local following list is read once per call; if it is null or empty, every user is
        // skipped and nothing changes.
        if (users == null) return;

        List<FollowUser> localList = FeedManager.getFollowingLocal();
        for (int j = 0; j < users.size(); j++) {
            RecommendUserBean temp = users.get(j);
            if (localList == null || localList.size() <= 0)
                continue;

            boolean hasFound = false;
            // Matching is by user id only. With local ids {5, 9} and incoming users 9 and 7, only
            // user 9 is marked.
            for (FollowUser user : localList) {
                if (temp.getUser_id() == user.getUser_id()) {
                    hasFound = true;
                }
            }
            // Only sets the flag to true and never clears it, so a server-side true always stays.
            if (hasFound && !temp.isHas_following()) {
                Logger.d("DiscoverSearchUserView", "user.equals(temp) == true");
                temp.setHas_following(true);
            }
        }
    }

    /**
     * On success it hides the follow-all button and hands the returned list to the adapter; both
     * error paths only log, so the button stays visible and can be pressed again.
     */
    private ICallBack followAllCallback = new ICallBack() {
        @Override
        public <T> void onSuccess(T response, String msg) {
            followAllButton.setVisibility(View.GONE);
            List result = (List)response;
            if(response == null){
                Logger.d(logTag,"response == null ");
            }else {
                recommendAdapter.updateFollowedUsers(result);
                Logger.d(logTag,"follow all : "+result.size());
            }

        }

        @Override
        public void onError(VolleyError volleyError) {
            Logger.d(logTag,"follow all : onError");
        }

        @Override
        public <T> void onDataError(T response, String msg) {
            Logger.d(logTag,"follow all : onDataError");
        }
    };
}
