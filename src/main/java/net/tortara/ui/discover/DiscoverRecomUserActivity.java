/*
 * Builds the discover screen for recommended users: a list of suggestions plus a Facebook row and
 * a contacts row, each showing a count and a "new" tag. onCreate must run initData before
 * initViews and initListeners, because the listeners use the user manager and the Facebook
 * callback manager created there. The activity registers itself as the manager's callbacks, so
 * results arrive through the on... methods. Facebook friends and device contacts are uploaded,
 * each upload triggers countRecomFBContacts, and onCountRecomFBContactFriend then refreshes the
 * tags and counts. A broadcast receiver keeps follow states in step with the list and the search
 * overlay.
 */
package net.tortara.ui.discover;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.tortara.R;
import net.tortara.http.NetUtil;
import net.tortara.manager.FeedManager;
import net.tortara.manager.discover.DiscoverUserManager;
import net.tortara.modle.FollowUser;
import net.tortara.modle.UserExtBindInfo;
import net.tortara.modle.discover.RecomFBContactCommon;
import net.tortara.modle.discover.RecommendUserBean;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.util.CountryCodeUtil;
import net.tortara.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.SharePreUtil;
import net.tortara.util.ToastUtils;
import net.tortara.view.swipy.SwipyRefreshLayout;
import net.tortara.view.swipy.SwipyRefreshLayoutDirection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverRecomUserActivity extends BaseCompatActivity
        implements View.OnClickListener,
                    DiscoverUserManager.GetContactUserListCallback<RecommendUserBean>,
                    DiscoverUserManager.GetFBUserListCallback<RecommendUserBean>,
                    DiscoverUserManager.GetUserListCallback<RecommendUserBean>{

    /**
     * Uses the runtime class name as the log tag for every Logger call here.
     */
    private String TAG = getClass().getName();

    private DiscoverUserManager userManager;
    /**
     * Last count result from onCountRecomFBContactFriend; onClick reads it to pass totals to the
     * next screen and skips the extras while it is still null.
     */
    private RecomFBContactCommon recomFbContact;
    /**
     * Refreshed each time hasBindInfo runs, so it is only current right after that call.
     */
    private UserExtBindInfo bindInfo;
    private CallbackManager callbackManager;

    private RelativeLayout noNetworkView;
    private RelativeLayout noContentView;

    private TextView noNetClickTv;
    private TextView contactInfoTv;
    private TextView fbInfoTv;
    private TextView fbNewIcon;
    private TextView contactNewIcon;

    private RecyclerView recyclerView;
    private DiscoverRecommendAdapter recommendAdapter;
    private DiscoverSearchUserView searchUserView;

    private BroadcastReceiver followReceiver;
    private SwipyRefreshLayout refreshLayout;

    private int userId;
    /**
     * Shared by openAppSettings and both result handlers, which recheck the contacts permission
     * when a result carries this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1000;

    /**
     * Returns the callback manager made in initFacebookSdk; it is null until onCreate has run
     * initData.
     */
    public CallbackManager applyLocale() {
        return callbackManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_recommend_new);

        initData();
        initViews();
        initListeners();
    }

    /**
     * Facebook setup comes first so that callbackManager exists before initChoiceViews registers
     * the login callback with it.
     */
    private void initData() {
        initFacebookSdk();
        userId = MyApplication.getUserInfo().getUser_id();
        // The activity is passed to the constructor and is also set separately as the contact and
        // Facebook callback, so every result lands in the on... methods below.
        userManager = new DiscoverUserManager(this, this);
        userManager.setContactCallback((DiscoverUserManager.GetContactUserListCallback)this);
        userManager.setFacebookCallback((DiscoverUserManager.GetFBUserListCallback)this);
    }

    private void initFacebookSdk() {
        //facebook sdk 初始化放在最前面
        if (!FacebookSdk.isInitialized()) {
            // Only initialised when the SDK is not ready yet, so a second visit to this screen
            // does not initialise it again.
            FacebookSdk.sdkInitialize(this, 60000);
        }
        callbackManager = CallbackManager.Factory.create();
    }

    private void initViews() {
        initScrollView();

        noNetworkView = (RelativeLayout)findViewById(R.id.view_discover_nonetwork);
        noContentView = (RelativeLayout)findViewById(R.id.view_discover_nocontent);
        recyclerView = (RecyclerView) findViewById(R.id.rv_discover_recommend_user);
        searchUserView = (DiscoverSearchUserView)findViewById(R.id.view_discover_search_user_view);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.srl_discover_refresh);

        noNetClickTv = (TextView) noNetworkView.findViewById(R.id.mNoNetClickTv);
        // The lookup may find nothing, so the message is only set when the text view exists.
        TextView textView = (TextView) noContentView.findViewById(R.id.mTvViewNoContentInfo);
        if (textView != null) {
            textView.setText(getString(R.string.no_discover_recom));
        }

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The spinner is only shown when a network is present; it is posted so it runs after the
        // current setup, once the layout is in place.
        if (NetUtil.isNetworkConnected(this)) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    private void initScrollView() {
        NestedScrollView sv = (NestedScrollView)findViewById(R.id.nsv_discover_scrollView);
        // Lets the scroll view take focus ahead of its children, so a child view does not receive
        // focus first when the screen opens.
        sv.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        sv.setFocusable(true);
        sv.setFocusableInTouchMode(true);
    }


    private void initListeners() {
        initToolbar();
        initChoiceViews();

        recommendAdapter
                = new DiscoverRecommendAdapter(this, 1);
        recyclerView.setAdapter(recommendAdapter);
        // Called by the adapter when it runs out of rows; the list is swapped for the no-content
        // view.
        recommendAdapter.setNoContentListener(new DiscoverRecommendAdapter.noContentListener() {
            @Override
            public void onEmptyContent() {
                noContentView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
        // Retry tap on the no-network view: it reloads only when a network is present, otherwise
        // it shows a toast and keeps the view as it is.
        noNetClickTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkConnected(DiscoverRecomUserActivity.this)){
                    noNetworkView.setVisibility(View.GONE);
                    noContentView.setVisibility(View.GONE);
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                        }
                    });
                    // Passes false, the same value the initial load and pull-to-refresh pass.
                    userManager.loadRecommendUsers(false);
                }else{
                    ToastUtils.showToast(DiscoverRecomUserActivity.this, getString(R.string.no_net));
                }
            }
        });

        registerFollowReceiver();

        // Only a pull from the top reloads the list and recounts the Facebook and contact matches;
        // other directions are ignored.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP){
                    noNetworkView.setVisibility(View.GONE);
                    noContentView.setVisibility(View.GONE);
                    userManager.loadRecommendUsers(false);
                    userManager.countRecomFBContacts(userId);
                }
            }
        });

        // The scroll listener given here turns pull-to-refresh on only while isListAtTop returns
        // true, and turns it off otherwise.
        recyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isListAtTop()){
                    refreshLayout.setEnabled(true);
                }else{
                    refreshLayout.setEnabled(false);
                }
            }
        });

        //初始加载数据
        userManager.loadRecommendUsers(false);
    }

    /**
     * Fills the Facebook and contacts rows, which share one layout and differ only in title, icon
     * and the ids found inside each root.
     */
    private void initChoiceViews() {
        View rootFb = findViewById(R.id.view_discover_facebook_recom);
        View rootContact = findViewById(R.id.view_discover_contact_recom);

        ((TextView)rootFb.findViewById(R.id.discover_choice_title_tv))
                .setText(getString(R.string.discover_facebook_friend));
        ((TextView)rootContact.findViewById(R.id.discover_choice_title_tv))
                .setText(getString(R.string.discover_contact_friend));

        ((ImageView)rootFb.findViewById(R.id.discover_left_icon))
                .setImageResource(R.drawable.ic_discover_fb_selector);
        ((ImageView)rootContact.findViewById(R.id.discover_left_icon))
                .setImageResource(R.drawable.ic_discover_contact_selector);

        fbNewIcon = (TextView) rootFb.findViewById(R.id.discover_middle_icon);
        contactNewIcon = (TextView)rootContact.findViewById(R.id.discover_middle_icon);

        fbInfoTv = (TextView) rootFb.findViewById(R.id.discover_choice_info_tv);
        contactInfoTv= (TextView) rootContact.findViewById(R.id.discover_choice_info_tv);

        //默认隐藏"新"标签
        setNewTags(false, false);

        updateFacebookChoice(rootFb);
        updateContactChoice(rootContact);

        // After a successful login, updateFacebookChoice runs again, so the row switches from the
        // connect prompt to the arrow and starts the friend fetch; cancel and error are only
        // logged and leave the prompt in place.
        LoginManager.getInstance()
                .registerCallback(
                        callbackManager, new FacebookCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                handleLoginResult((LoginResult) o);
                            }

                            private void handleLoginResult(LoginResult o) {
                                updateFacebookChoice(findViewById(R.id.view_discover_facebook_recom));
                                Logger.d(TAG, "FacebookCallback onSuccess");
                            }

                            @Override
                            public void onCancel() {
                                Logger.d(TAG, "FacebookCallback onCancel");
                            }

                            @Override
                            public void onError(FacebookException e) {
                                Logger.d(TAG, "FacebookCallback onError");
                            }
                        });
    }

    /**
     * Chooses between the connect prompt and the arrow. Because of short-circuiting, hasBindInfo
     * only runs when there is no access token, so bindInfo is freshly loaded, and non-null,
     * exactly when the else branch passes it to getFacebookFriends.
     */
    private void updateFacebookChoice(View rootFb) {
        if (!isFacebookLoggedIn() && !hasBindInfo()){
            //隐藏箭头
            rootFb.findViewById(R.id.discover_chice_arrow).setVisibility(View.GONE);
            fbInfoTv.setText(getString(R.string.discover_connect_fb_contact));
            fbInfoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is only started when a network is present; otherwise the helper is
                    // relied on for the feedback and nothing else happens.
                    if (NetUtil.isNetworkConnectedOrToast(DiscoverRecomUserActivity.this)){
                        LoginManager.getInstance()
                                .logInWithReadPermissions(
                                        DiscoverRecomUserActivity.this, Arrays.asList(
                                                "public_profile", "email", "user_photos",
                                                "user_birthday", "user_friends"));
                    }
                }
            });
        } else {
            //显示箭头
            rootFb.findViewById(R.id.discover_chice_arrow).setVisibility(View.VISIBLE);
            // The text is cleared here; the count appears later through updateCounts.
            fbInfoTv.setText("");
            fbInfoTv.setOnClickListener(null);
            // A tap on the whole row goes to onClick(View), which opens DiscoverFacebookActivity.
            rootFb.setOnClickListener(this);
            if (isFacebookLoggedIn()){
                // A live token needs no bind info, so null is passed; otherwise the stored
                // external account binding is passed instead.
                userManager.getFacebookFriends(null);
            } else {
                userManager.getFacebookFriends(bindInfo);
            }
        }
    }

    /**
     * 是否使用facebook登录
     */
    private boolean isFacebookLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * 是否存在外部账号绑定信息
     */
    public boolean hasBindInfo() {
        bindInfo = MyApplication.getUserExtBindInfo();
        return bindInfo != null;
    }

    /**
     * With the contacts permission granted, contacts are loaded and uploaded and the row becomes
     * clickable; without it, the info text shows the connect string and a tap shows a permission
     * message instead of opening the list.
     */
    private void updateContactChoice(View rootContact) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            //加载联系人
            loadContacts();

            //显示箭头
            rootContact.findViewById(R.id.discover_chice_arrow).setVisibility(View.VISIBLE);
            rootContact.setOnClickListener(this);
            
            contactInfoTv.setText("");
            contactInfoTv.setOnClickListener(null);
        } else {
            //隐藏箭头
            rootContact.findViewById(R.id.discover_chice_arrow).setVisibility(View.GONE);
            contactInfoTv.setText(getString(R.string.discover_connect_fb_contact));
            contactInfoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.showMessageAlert(
                            DiscoverRecomUserActivity.this,
                            getString(R.string.permission_title),
                            getString(R.string.nopermission_contact));
                }
            });
        }
    }

    private void showPermissionDialog() {
        DialogUtil.createCancelOkView(this
                , getString(R.string.permission_title)
                , getString(R.string.nopermission_contact)
                , getString(R.string.dialog_cancel)
                , getString(R.string.my_setting_text)
                , null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openAppSettings();
                    }
                });
    }

    /**
     * A hidden tag uses INVISIBLE rather than GONE, so the row keeps its layout space whether or
     * not the tag is shown.
     */
    public void setNewTags(boolean fb, boolean contact) {
        if (fb){
            fbNewIcon.setBackgroundResource(R.drawable.ic_discover_new_friends_selector);
            fbNewIcon.setText(getString(R.string.discover_new));
            fbNewIcon.setVisibility(View.VISIBLE);
        } else{
            fbNewIcon.setVisibility(View.INVISIBLE);
        }

        if (contact){
            contactNewIcon.setBackgroundResource(R.drawable.ic_discover_new_friends_selector);
            contactNewIcon.setText(getString(R.string.discover_new));
            contactNewIcon.setVisibility(View.VISIBLE);
        } else{
            contactNewIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A count of -1 means leave the Facebook text alone. For example, fb = -1 keeps the connect
     * prompt set by updateFacebookChoice, fb = 0 hides the text, and fb = 7 shows "7".
     */
    private void updateCounts(int fb, int contact) {
        if (fb > 0){
            fbInfoTv.setText(String.valueOf(fb));
            fbInfoTv.setVisibility(View.VISIBLE);
        } else if (fb <= 0 && fb != -1){
            fbInfoTv.setVisibility(View.INVISIBLE);
        }

        if (contact > 0){
            contactInfoTv.setText(String.valueOf(contact));
            contactInfoTv.setVisibility(View.VISIBLE);
        } else if (contact <= 0){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                //提示联系人授权
                contactInfoTv.setText(getString(R.string.discover_connect_fb_contact));
                contactInfoTv.setVisibility(View.VISIBLE);
            } else{
                contactInfoTv.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        // The toolbar's search button logs an analytics event and then opens the search overlay
        // over this screen.
        initTitleBarWithLogging(getString(R.string.discover_recom_title),
                R.drawable.btn_toolbar_search_selector, toolbar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryTypes.logEvent(getString(R.string.Discover_People_search));
                        searchUserView.showSearch();
                    }
                });
    }

    /**
     * Registered from initListeners and unregistered in onDestroy; the two calls must stay paired.
     */
    public void registerFollowReceiver() {
        followReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("net.blast.app.follow.success.action".equalsIgnoreCase(action)
                        || "net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
                    // A missing user id reads as 0 and a missing flag as -1; both values are
                    // passed on unchanged.
                    int user_id  = intent.getIntExtra("follow_user_id", 0);
                    int flag = intent.getIntExtra("flag", -1);
                    //搜索界面未显示时更新其关注状态
                    if (!searchUserView.isShown()){
                        searchUserView.updateFollowState(user_id, flag);
                    }

                    // The adapter is updated only when the list is hidden or the search overlay is
                    // shown.
                    if (!recyclerView.isShown() || searchUserView.isShown()){
                        recommendAdapter.updateFollowFlagByUserId(user_id, flag);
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

    /**
     * Returns false when there is no adapter, no layout manager or no rows; otherwise the result
     * rests on layoutManager.d_2() returning 0.
     */
    public boolean isListAtTop(){
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && layoutManager != null && adapter.getItemCount() > 0){
            return layoutManager.d_2() == 0;
        }
        return false;
    }

    /**
     * 推荐用户加载成功
     * @param recomUserList 推荐用户列表
     */
    @Override
    public void onGetDataSuccess(boolean isFromDb, List<RecommendUserBean> recomUserList) {
        dismissLoadingDialog();
        //移除本地已关注的用户
        removeFollowedUsers(recomUserList);
        if (refreshLayout.isRefreshing()){
            // The spinner stops 700 ms later instead of at once, so it stays visible briefly even
            // after a fast load.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 700);
        }
        if (recomUserList == null || recomUserList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noContentView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Called even for a null or empty list, so rows from an earlier load never stay on screen.
        recommendAdapter.replaceUsers(recomUserList);
    }

    /**
     * 删除已经在本地缓存中且关注的用户
     * @param recomUserList 所有推荐用户
     */
    private void removeFollowedUsers(List<RecommendUserBean> recomUserList) {
        if (recomUserList != null){
            List<FollowUser> userObjs = FeedManager.getFollowingLocal();
            if (userObjs != null && userObjs.size() > 0){
                for (int i = 0; i < recomUserList.size(); i++) {
                    RecommendUserBean reBean = recomUserList.get(i);
                    for (FollowUser which: userObjs) {
                        //检测关注列表中有否包含这个用户
                        if (which.getUser_id() == reBean.getUser_id()){
                            Logger.d(TAG, "user.equals(temp) == true");
                            //移除相应的用户
                            recomUserList.remove(reBean);
                            // Stepping back keeps the index on the element that moved into the
                            // freed slot. For example, with [A, B, C] where A is followed, i
                            // becomes -1 after the removal, the loop raises it to 0, and B is
                            // checked next.
                            i--;
                            // One match is enough for this recommendation, so the inner loop stops
                            // and the outer loop continues.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * A network failure clears the list and shows the no-network view, where the retry tap can
     * reload.
     */
    @Override
    public void onGetDataFailNetErr(String msg) {
        refreshLayout.setRefreshing(false);
        recommendAdapter.clearUsers();
        dismissLoadingDialog();
        recyclerView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.VISIBLE);
    }

    /**
     * A data error clears the rows and stops the spinner but switches no placeholder view on.
     */
    @Override
    public void onGetDataFailDataErr(String msg) {
        refreshLayout.setRefreshing(false);
        recommendAdapter.clearUsers();
        dismissLoadingDialog();
    }

    @Override
    public void onGetFacebookFriend(JSONArray fbfriendsId, JSONArray fbfriends) {
        // Both the id array and the friend array are needed; if either is null, nothing is
        // uploaded and no recount follows from this path.
        if (fbfriendsId != null && fbfriends != null){
            userManager.uploadFacebookFriends(fbfriendsId, fbfriends, userId);
        }
    }

    @Override
    public void onUploadFacebookFriend(boolean success) {
        userManager.countRecomFBContacts(userId);
    }

    @Override
    public void onUploadContactFriend(boolean success) {
        userManager.countRecomFBContacts(userId);
    }

    /**
     * A null result leaves the tags, counts and the stored recomFbContact unchanged.
     */
    @Override
    public void onCountRecomFBContactFriend(RecomFBContactCommon fb) {
        //更新统计数据包括Facebook与contacts
        if (fb != null){
            recomFbContact = fb;
            boolean fbIsNew = false;
            int fbTotal = -1;
            //该用户没有fb登录也没有绑定fb账号
            if (!isFacebookLoggedIn() && !hasBindInfo()){
                fbIsNew = false;
            } else{
                fbIsNew = fb.getFacebook_new() > 0 ? true : false;
                fbTotal = fb.getFacebook_total();
            }
            boolean contactIsNew = fb.getContact_new() > 0 ? true : false;
            int contactTotal = fb.getContact_total();
            // The contact values are used as reported in either case; the permission check for
            // them happens inside updateCounts.
            setNewTags(fbIsNew,contactIsNew);
            updateCounts(fbTotal, contactTotal);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search overlay and leaves the screen only on a second press.
        if (searchUserView.isShown()){
            searchUserView.hideSearch();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerFollowReceiver in initListeners, which runs once per onCreate.
        unregisterFollowReceiver();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the two choice rows have this activity as their click listener, and only once they
        // reach their arrow state.
        switch (v.getId()){
            case R.id.view_discover_facebook_recom:{
                FlurryTypes.logEvent(getString(R.string.Discover_People_Facebook_friends));
                Intent intent = new Intent(this, DiscoverFacebookActivity.class);
                // Counts are only added once a count result has arrived; before that the next
                // screen starts without these extras.
                if (recomFbContact != null){
                    intent.putExtra("facebookTotal", recomFbContact.getFacebook_total());
                    intent.putExtra("facebookNewer", recomFbContact.getFacebook_new());
                }
                startActivity(intent);
                break;
            }
            case R.id.view_discover_contact_recom:{
                FlurryTypes.logEvent(getString(R.string.Discover_People_Contacts));
                Intent intent = new Intent(this, DiscoverContactActivity.class);
                if (recomFbContact != null){
                    intent.putExtra("contactTotal", recomFbContact.getContact_total());
                    intent.putExtra("contactNewer", recomFbContact.getContact_new());
                }
                startActivity(intent);
                break;
            }
            default:{
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case PERMISSION_REQUEST_CODE: {
                boolean hasReadContactPermission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED;
                Logger.d(TAG, "hasPermission == " + hasReadContactPermission);

                if (grantResults.length> 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && hasReadContactPermission){
                    //加载联系人
                    loadContacts();
                }
            }
        }
    }

    /**
     * 获取设备联系人
     */
    private void loadContacts() {
        // Reading contacts runs off the UI thread in doInBackground; building the JSON and
        // starting the upload happen in onPostExecute on the UI thread.
        new AsyncTask<Void, Void, ArrayList<DiscoverUserManager.DiscoverContact>>(){
            @Override
            protected ArrayList<DiscoverUserManager.DiscoverContact> doInBackground(Void... params) {
                return loadContactsInBackground(params);
            }

            @Override
            protected void onPostExecute(ArrayList<DiscoverUserManager.DiscoverContact> result) {
                uploadContacts(result);
            }

            protected ArrayList<DiscoverUserManager.DiscoverContact> loadContactsInBackground(Void... params) {
                return userManager.getLocalContacts(DiscoverRecomUserActivity.this);
            }

            protected void uploadContacts(ArrayList<DiscoverUserManager.DiscoverContact> contacts) {
                try {
                    // With no contacts, a recount is still requested, so the counts refresh even
                    // when there is nothing to upload.
                    if (contacts != null && contacts.size() > 0){
                        JSONArray phones = new JSONArray();
                        JSONArray contactsJson = new JSONArray();
                        for (int i = 0; i < contacts.size(); i++) {
                            DiscoverUserManager.DiscoverContact which = contacts.get(i);
                            String phone = which.getPhone();
                            String name = which.getName();
                            JSONObject contact = new JSONObject();
                            String areaCode;
                            // When no country code can be found (-1), the phone is sent as read
                            // and without an area_code field.
                            int code = getAreaCode(phone);
                            if (code != -1){
                                areaCode = String.valueOf(code);
                                contact.put("area_code", areaCode);
                                // Every plus sign is dropped and the code is added if it is
                                // missing. For example, with code 33, "0612" becomes "330612" and
                                // "+33612" becomes "33612".
                                phone = phone.replace("+", "");
                                if (!phone.startsWith(areaCode)){
                                    phone = areaCode + phone;
                                }
                            }
                            contact.put("external_id", phone);
                            // A contact with no name uses the phone as its remark and gets no name
                            // field.
                            if (!TextUtils.isEmpty(name)){
                                contact.put("remark", name);
                                contact.put("name", name);
                                contactsJson.put(contact);
                            } else {
                                contact.put("remark", phone);
                                contactsJson.put(contact);
                            }
                            // The phone array gets one entry per contact in the same order as
                            // contactsJson, so the two arrays line up by index.
                            phones.put(phone);
                        }
                        userManager.uploadContactJsonPhones(
                                phones, contactsJson, userId);
                    }else{
                        //没有新增联系人则尝试统计一下已上传到服务器的联系人个数
                        userManager.countRecomFBContacts(userId);
                    }
                } catch (JSONException e) {
                    // A JSON error ends the loop early; nothing is uploaded and no recount is
                    // requested.
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    private boolean shouldShowGuide(boolean showed) {
        return SharePreUtil.getInstance(this).isReadContactPerPermission() && !showed;
    }

    private void openAppSettings() {
        // Opens this app's system details page; the return comes back to onActivityResult with
        // PERMISSION_REQUEST_CODE, where the permission is checked again.
        Intent gotoSet = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        gotoSet.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(gotoSet, PERMISSION_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded first so the Facebook login result reaches the callback registered
        // in initChoiceViews.
        if (callbackManager != null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode){
            case PERMISSION_REQUEST_CODE: {
                // The permission is read again instead of trusting resultCode, since the settings
                // page reports no grant decision.
                boolean hasReadContactPermission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED;
                if (hasReadContactPermission){
                    //加载联系人
                    loadContacts();
                }
            }
        }
    }

    /**
     * Tries three sources in turn and stops at the first that is not -1: a number beginning with
     * "+", the SIM country, then the default locale region. It returns -1 only when all three fail
     * and the locale has no country.
     */
    public int getAreaCode(String phone) {
        int result = -1;
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        int code = -1;
        try {
            // phone must begin with '+'
            if (phone.startsWith("+")) {
                // The country code is read from the object util.a_22 returns; a
                // NumberParseException is printed and leaves code at -1 for the fallbacks.
                Phonenumber.PhoneNumber numberProto = util.a_22(phone, "");
                code = numberProto.getCountryCode();
            }
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }

        if (code == -1){
            code = CountryCodeUtil.getSimCountryCode(this);
        }
        if (code == -1){
            String countryCode = Locale.getDefault().getCountry();
            countryCode = countryCode.toUpperCase();
            if (TextUtils.isEmpty(countryCode)){
                return result;
            } else {
                // libphonenumber returns 0 for a region it does not know, and that 0 is returned
                // as is because it is not -1.
                code = util.getCountryCodeForRegion(countryCode);
            }
        }

        result = code;
        return result;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //重新统计添加到webservice的联系人
        if (userManager != null && userId != 0){
            userManager.countRecomFBContacts(userId);
        }
    }
}
