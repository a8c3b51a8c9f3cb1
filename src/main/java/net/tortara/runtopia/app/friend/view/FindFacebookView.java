/*
 * Shows Facebook-based friend recommendations in a swipe-refresh list, or a prompt to authorize
 * Facebook when there is neither a local access token nor stored bind info. At construction the
 * view binds its children, creates a DiscoverUserManager that reports back to this view, and asks
 * it for Facebook friends. The friend callback uploads any friends it gets. Once that upload
 * reports back, or when no friends arrive, setupListeners attaches the adapter and the refresh and
 * scroll handlers and requests the first page. Each page lands in onGetDataSuccess or one of the
 * two failure callbacks, which switch between the list, the no-content view and the no-network
 * view.
 */
package net.tortara.runtopia.app.friend.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.discover.manager.DiscoverUserManager;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.friend.adapter.DiscoverRecommendAdapter;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.UserExtBindInfo;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.discover.RecomFBContactCommon;
import net.tortara.runtopia.lib.model.discover.RecommendUserBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.common.CommonTipsAndButtonView;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * Receives the manager's list, Facebook-friend and contact callbacks. All of them update the child
 * views bound in bindViews.
 */
public class FindFacebookView extends FrameLayout implements DiscoverUserManager.GetUserListCallback<RecommendUserBean>,DiscoverUserManager.GetFBUserListCallback<RecommendUserBean>,
        DiscoverUserManager.GetContactUserListCallback {
    public String className = FindFacebookView.class.getName();
    public View facebookUnauthView;
    public RecyclerView recommendRecyclerView;
    public RelativeLayout noNetworkView;
    public TextView noNetClickText;
    public TextView accessTitleText;
    public TextView accessFacebookText;
    public CommonTipsAndButtonView noContentView;
    public SwipyRefreshLayout refreshLayout;
    public DiscoverRecommendAdapter recommendAdapter;
    public DiscoverUserManager userManager;
    public UserExtBindInfo bindInfo;
    /**
     * Read once from the current user in initData. Every load and upload request sends this value,
     * so a later change of user is not picked up.
     */
    public long userId;

    public Context context;
    public FindFacebookView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    public FindFacebookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Inflation and binding must come first because every later step uses the bound views.
     * updateFacebookState runs before setupViewContent, so the adapter is only created after the
     * Facebook request has been started.
     */
    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.find_facebook_view_layout, this, true);
        bindViews(rootView);
        initData();

        //更新facebook认证状态
        updateFacebookState();
        setupViewContent();
    }
    private void setupViewContent() {
        accessTitleText.setText(R.string.access_title);
        accessFacebookText.setText(R.string.access_facebook);
        noContentView.setTexts(R.string.invite_friend, R.string.no_friend_for_now);
        noContentView.setOnButtonClickListener(new CommonTipsAndButtonView.OnButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                trackClick(context,"好友Tab主页面", "点击", "邀请好友");
                shareInviteCode();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recommendRecyclerView.setLayoutManager(layoutManager);
        recommendRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is created here but only attached to the list in setupListeners, which also
        // depends on this field being set.
        recommendAdapter = new DiscoverRecommendAdapter(context, 2);
    }
    private void initData() {
        // The manager is given this view for the list callback, and the casts register the same
        // object for the contact and Facebook callbacks as well.
        userId = MyApplication.getUserInfo().getUser_id();
        userManager = new DiscoverUserManager(this);
        userManager.setContactCallback((DiscoverUserManager.GetContactUserListCallback) this);
        userManager.setFBUserListCallback((DiscoverUserManager.GetFBUserListCallback) this);
    }
    /**
     * Called from onGetFacebookFriend or onUploadFacebookFriend, not from initView. The list
     * therefore gets its adapter, refresh handling and first page load only after the Facebook
     * step has answered.
     */
    private void setupListeners() {
        recommendRecyclerView.setAdapter(recommendAdapter);
        recommendAdapter.setContentListener(new DiscoverRecommendAdapter.noContentListener() {
            @Override
            public void onEmptyContent() {
                noContentView.setVisibility(VISIBLE);
            }
        });
        noNetClickText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry link only hides the error views and reloads the first page when a
                // connection exists; otherwise it shows a toast and leaves the screen unchanged.
                if (NetUtil.isNetworkConnected(context)) {
                    noNetworkView.setVisibility(GONE);
                    noContentView.setVisibility(GONE);
                    // The spinner is started through post, so it runs from the view's message
                    // queue after the current work instead of immediately.
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                        }
                    });
                    userManager.loadFacebookFriends(false,userId);
                } else {
                    ToastUtils.showToastText(context, context.getString(R.string.no_net));
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top reloads the first page (isLoadMore false) and hides both
                // error views. A pull from the bottom asks for the next page, which
                // onGetDataSuccess appends.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    noNetworkView.setVisibility(GONE);
                    noContentView.setVisibility(GONE);
                    userManager.loadFacebookFriends(false,userId);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    userManager.loadFacebookFriends(true,userId);
                }
            }
        });

        recommendRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Chooses the pull direction from the list position. When both edge checks pass,
                // TOP wins, so a short list that fits on screen can only be refreshed, not paged.
                // When only the false check passes, pulling loads more. In the middle of the list,
                // refreshing is disabled.
                if(CommonUtil.isRecyclerAtEdge(true, recommendRecyclerView) && CommonUtil.isRecyclerAtEdge(false, recommendRecyclerView)){

                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    refreshLayout.setEnabled(true);
                }else if (CommonUtil.isRecyclerAtEdge(true, recommendRecyclerView)){
                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    refreshLayout.setEnabled(true);
                }else if (CommonUtil.isRecyclerAtEdge(false, recommendRecyclerView)){
                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
                    refreshLayout.setEnabled(true);
                }else  {
                    refreshLayout.setEnabled(false);
                }
            }
        });
        // The first page request; its result arrives in onGetDataSuccess or a failure callback.
        userManager.loadFacebookFriends(false,userId);
    }

    @Override
    public void onGetDataSuccess(boolean isLoadMore, List<RecommendUserBean> list) {
        refreshLayout.setRefreshing(false);
        // A null or empty page clears the adapter only on a reload; an empty load-more keeps the
        // existing rows. Either way the no-content view is shown.
        if (list != null && list.size() > 0) {
            List<RecommendUserBean> alreadyFollowList = markFollowingUsers(list);

            // Moves users already flagged as followed to the end. For example, the page
            // [A(followed), B, C] gives [A] from markFollowingUsers, and removeAll plus addAll
            // turn the page into [B, C, A]. A user flagged only by the local follow data during
            // this same pass keeps its place.
            if (list != null && list.size() > 0 && alreadyFollowList!= null) {
                list.removeAll(alreadyFollowList);
                list.addAll(alreadyFollowList);
            }
            if (isLoadMore) {
                recommendAdapter.addData(list);
            } else {
                recommendAdapter.refreshData(list);
            }
        } else {
            if (!isLoadMore) {
                recommendAdapter.clearData();
            }
            noContentView.setVisibility(VISIBLE);
        }
    }
    @Override
    public void onGetFacebookFriend(JSONArray fbUsersArray, JSONArray facebookIds) {
        // Friends are uploaded only when both arrays are present. Otherwise the list is set up
        // straight away, so recommendations still load without an upload.
        if(facebookIds !=null && fbUsersArray!=null){
            userManager.uploadFacebookFriends(fbUsersArray,facebookIds,userId);
        }else{
            setupListeners();
        }
    }
    @Override
    public void onUploadContactFriend(boolean isSuccess){

    }
    @Override
    public void onUploadFacebookFriend(boolean isSuccess) {
        // Runs whether the upload succeeded or not, so a failed upload still leads to the list
        // setup and first page request.
        setupListeners();
    }

    @Override
    public void onCountRecomFBContactFriend(RecomFBContactCommon recomFBContactCommon) {
        // Null counts are dropped. Non-null ones are posted on the default EventBus, wrapped in a
        // UserEvent.
        if(recomFBContactCommon!=null){
            EventBus.getDefault().post(new UserEvent(5003,recomFBContactCommon));
        }
    }

    @Override
    public void onGetDataFailDataErr(String errMsg) {
        refreshLayout.setRefreshing(false);
        // A data error empties the list and shows the no-content view. A network error
        // (onGetDataFailNetErr) instead shows the no-network view, whose retry link reloads the
        // first page.
        recommendAdapter.clearData();
        noContentView.setVisibility(VISIBLE);

    }
    @Override
    public void onGetDataFailNetErr(String errMsg) {
        refreshLayout.setRefreshing(false);
        recommendAdapter.clearData();
        noNetworkView.setVisibility(VISIBLE);
    }
    /**
     * 绑定控件
     */
    private void bindViews(View inflate) {
        recommendRecyclerView = (RecyclerView) inflate.findViewById(R.id.rv_discover_recommend_user);
        noNetworkView = (RelativeLayout) inflate.findViewById(R.id.view_discover_nonetwork);
        noContentView = (CommonTipsAndButtonView) inflate.findViewById(R.id.view_discover_nocontent);
        noNetClickText = (TextView) inflate.findViewById(R.id.mNoNetClickTv);
        refreshLayout = (SwipyRefreshLayout) inflate.findViewById(R.id.srl_discover_refresh);
        facebookUnauthView = inflate.findViewById(R.id.view_facebook_unauth);
        accessFacebookText = inflate.findViewById(R.id.tv_access_to_auth_contact_fb);
        accessTitleText = inflate.findViewById(R.id.tv_access_title);
    }
    /**
     * 更新FACEBook认证状态，如果是本地有认证 或者 线上有认证 进行推荐数据的刷新
     */
    public void updateFacebookState() {
        // Because of short-circuit evaluation, loadBindInfo (and so the bindInfo field) is only
        // refreshed when there is no Facebook access token.
        if(!isFacebookLoggedIn() && !loadBindInfo()){
            refreshLayout.setVisibility(GONE);
            facebookUnauthView.setVisibility(VISIBLE);
            accessFacebookText.setOnClickListener(new OnClickListener() {//Facebook授权按钮监听
                @Override
                public void onClick(View v) {
                    trackClick(context,"好友Tab主页面","点击","Facebook授权");
                    // Login starts only when the network check passes and the context is an
                    // Activity, which the Facebook LoginManager call needs. Otherwise the click is
                    // only tracked.
                    if (NetUtil.checkNetwork(context) && context instanceof Activity) {
                        LoginManager.getInstance().logInWithReadPermissions((Activity) context,
                                Arrays.asList("public_profile", "email", "user_photos", "user_birthday", "user_friends"));
                    }
                }
            });
        }else{
            refreshLayout.setVisibility(VISIBLE);
            facebookUnauthView.setVisibility(GONE);

            // 刷新数据
            if (NetUtil.isNetworkConnected(context)) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                // A logged-in session passes null. Otherwise bindInfo is passed, and it is
                // non-null here because loadBindInfo returned true to reach this branch.
                if(isFacebookLoggedIn()){
                        userManager.getFacebookFriends(null);
                }else{
                    userManager.getFacebookFriends(bindInfo);
                }
            }
        }
    }

    /**
     * Caches the application's bind info in the field as a side effect; updateFacebookState later
     * passes that field to the manager.
     */
    public boolean loadBindInfo() {
        bindInfo = MyApplication.getUserExtBindInfo();
        return bindInfo != null;
    }
    private boolean isFacebookLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }
    public void handleFollowBroadcast(String action, Intent intent) {
        // The action names are matched case-insensitively. A missing user extra leaves the id at
        // 0, and a missing flag counts as not followed.
        if ("net.blast.app.follow.success.action".equalsIgnoreCase(action) || "net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
            FollowUser user = (FollowUser) intent.getSerializableExtra("follow_user_bean");
            long userId = 0;
            if (user!= null)
                userId = user.getUser_id();

            boolean isFollowed = intent.getBooleanExtra("flag",false);
            Logger.debug(className+ ">>Follow", "userid=" + userId + ">>>>,flag=" + isFollowed);
            // The adapter row is updated only while the list is not currently shown on screen.
            if (!recommendRecyclerView.isShown())
                recommendAdapter.updateFollowById(userId,isFollowed);
        }
    }
    /**
     * Returns null for a null list. Otherwise it returns the users whose has_following flag was
     * already true on entry. It also sets the flag, in place, on any user whose id appears in the
     * feed manager's followed users. Flags set in this pass do not add the user to the returned
     * list, because that list is filled before the check.
     */
    public static List<RecommendUserBean> markFollowingUsers(List<RecommendUserBean> list) {

        if (list == null)
            return null;
        List<RecommendUserBean> copyOfAlreadyFollowList = new ArrayList<>();
        List<FollowUser> followData = FeedModelManager.getInstance().getFollowedUsers();
        for (int i = 0; i < list.size(); i++) {
            RecommendUserBean user = list.get(i);
            if (user.isHas_following()) {
                copyOfAlreadyFollowList.add(user);
            }
            if (followData != null && followData.size() > 0) {
                boolean tag = false;
                // Scans the whole follow list for every user without stopping at a match, so the
                // cost is list size times follow-list size.
                for (FollowUser temp : followData) {
                    if (user.getUser_id() == temp.getUser_id()) {
                        tag = true;
                    }
                }
                if (tag && !user.isHas_following()) {
                    Logger.error("DiscoverSearchUserView", "user.equals(temp) == true");
                    user.setHas_following(true);
                }
            }
        }
        return copyOfAlreadyFollowList;
    }
    public void shareInviteCode() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        MyApplication.setUserInfo((UserInfo) null);
        // An empty runtopia_id stops the share with a toast. Otherwise the id fills both arguments
        // of the invite text, and a plain-text chooser is opened.
        if (TextUtils.isEmpty(MyApplication.getUserInfo().getRuntopia_id())) {
            ToastUtils.showToastText(context, "runtopia_id is null");
            return;
        }
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.friend_invite_code_share_text2, MyApplication.getUserInfo().getRuntopia_id(), MyApplication.getUserInfo().getRuntopia_id()));
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, getResources().getString(R.string.complete_activity_share_to_desc)));
    }
    public void trackClick(final Context context, String... params) {
        // Clicks go through the activity's trackAction when the context is a BaseCompatActivity;
        // any other context sends the same parameters straight to the flavor analytics service.
        if (context instanceof BaseCompatActivity)
            ((BaseCompatActivity) context).trackAction(params);
        else
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(params);
    }
}
