/*
 * Shows a list of recommended users to follow, with two entry rows for Facebook friends and phone
 * contacts that carry counts and "new" badges, a nickname search panel and pull-to-refresh.
 * onCreate builds the DiscoverUserManager first, then finds the views, then wires listeners and
 * starts the first recommendation load. The manager reports back through the callback methods
 * implemented here. Contacts are read on a background task, turned into phone numbers with country
 * codes and uploaded. Facebook friends are fetched and uploaded when a login token or bound
 * account exists. Each upload ends in a request for friend counts, whose answer updates the two
 * entry rows, and follow or unfollow broadcasts keep the shown lists in step.
 */
package net.tortara.runtopia.app.discover.activity;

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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import net.tortara.runtopia.app.discover.adapter.DiscoverRecommendAdapter;
import net.tortara.runtopia.app.discover.manager.DiscoverUserManager;
import net.tortara.runtopia.app.discover.view.DiscoverSearchUserView;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CountryCodeUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.UserExtBindInfo;
import net.tortara.runtopia.lib.model.discover.RecomFBContactCommon;
import net.tortara.runtopia.lib.model.discover.RecommendUserBean;
import net.tortara.runtopia.lib.model.discover.SearchClubResult;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three manager callback interfaces, so a single DiscoverUserManager can deliver
 * recommended users, contact uploads, Facebook friends and friend counts straight to this
 * activity.
 */
@Deprecated
public class DiscoverRecomUserActivity extends BaseCompatActivity implements DiscoverUserManager.GetUserListCallback<RecommendUserBean>, View.OnClickListener, DiscoverUserManager.GetContactUserListCallback<RecommendUserBean>, DiscoverUserManager.GetFBUserListCallback<RecommendUserBean> {
    /**
     * Created in init with mode 1 and fed by onGetDataSuccess; follow broadcasts also update its
     * rows by user id.
     */
    public DiscoverRecommendAdapter adapter;
    /**
     * Badge and info labels of the Facebook and contact entry rows, looked up in initChoiceViews
     * and rewritten by updateNewBadges and updateCountText.
     */
    public TextView fbNewIcon, contactNewIcon, fbInfoText, contactInfoText;
    public RelativeLayout noNetworkLayout;
    public RelativeLayout noContentLayout;
    public RecyclerView recommendList;
    /**
     * Built in initManagers and set to null in onDestroy; the contact task checks for null, so it
     * does nothing once the activity is gone.
     */
    public DiscoverUserManager userManager;
    /**
     * Id of the signed-in user, read in initManagers and passed to every upload and count request;
     * onRestart skips the count request while it is 0.
     */
    public long currentUserId;
    public SwipyRefreshLayout refreshLayout;
    public TextView noNetRetryText;
    /**
     * Receives Facebook login results; onActivityResult must forward to it or the login callback
     * registered in initChoiceViews never fires.
     */
    public CallbackManager callbackManager;
    public DiscoverSearchUserView searchUserView;
    public String TAG = DiscoverRecomUserActivity.class.getName();
    /**
     * Kept so onDestroy can unregister the same receiver instance.
     */
    public BroadcastReceiver followReceiver;
    /**
     * Last friend counts from the server, forwarded as extras when one of the entry rows is
     * opened; null until the first count arrives.
     */
    public RecomFBContactCommon recomContactCommon;

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Shared by the runtime permission request and the trip to the app settings screen, so both
     * results can lead back to a contact load.
     */
    public static final int PERMISSION_REQUEST_CODE = 1000;//权限请求

    /**
     * Filled by loadContacts with one entry per local contact and handed to the contact screen
     * from onClick.
     */
    public ArrayList<RecommendUserBean> recommendUsers = new ArrayList<>();//通讯录用户

    /**
     * True only when the stored contact flag is set and READ_CONTACTS is not granted.
     */
    private boolean shouldShowContactPrompt(boolean grantNameContact) {
        return SharePreUtil.getInstance(this).getContactPerFlag() && !grantNameContact;
    }

    /**
     * Only the contact request code is handled; other codes fall through with no effect.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // Re-checks the permission directly rather than trusting grantResults alone, and
                // both must agree before contacts load.
                final boolean grantNameContact = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
                Logger.error(TAG, "hasPermission == " + grantNameContact);
                // An empty grantResults, as when the request is interrupted, skips the load.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantNameContact) {
                    loadContacts();
                }
            }
        }
    }

    /**
     * Offers cancel or a jump to the app settings screen; cancel has no listener, so it only
     * closes the dialog.
     */
    private void showPermissionDialog() {
        DialogUtil.createTwoButtonAlert(this, getString(R.string.permission_title), getString(R.string.nopermission_contact), getString(R.string.dialog_cancel),
                getString(R.string.my_setting_text), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                });
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // Started for a result with the permission code, so returning from settings re-checks
        // READ_CONTACTS in onActivityResult.
        startActivityForResult(intent, PERMISSION_REQUEST_CODE);
    }

    /**
     * Runs after initManagers and initViews because it relies on the manager, the callback manager
     * and the views they set up.
     */
    private void init() {
        initToolBar();
        initChoiceViews();
        adapter = new DiscoverRecommendAdapter(this, 1);
        recommendList.setAdapter(adapter);
        // Fires when the adapter reports no rows, swapping the list for the empty-content layout.
        adapter.setEmptyListener(new DiscoverRecommendAdapter.noContentListener() {
            @Override
            public void onEmptyContent() {
                noContentLayout.setVisibility(View.VISIBLE);
                recommendList.setVisibility(View.GONE);
            }
        });
        noNetRetryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads only when the network is up; otherwise a toast is shown and the
                // error layout stays.
                if (NetUtil.isNetworkAvailable(DiscoverRecomUserActivity.this)) {
                    noNetworkLayout.setVisibility(View.GONE);
                    noContentLayout.setVisibility(View.GONE);
                    // Posted to the view's message queue, so the spinner is set after any pending
                    // layout pass.
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                        }
                    });
                    userManager.loadRecommendUsers(false);
                } else {
                    ToastUtils.showToastText(DiscoverRecomUserActivity.this, getString(R.string.no_net));
                }
            }
        });
        registerFollowReceiver();
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top reloads; it refreshes both the recommendations and the
                // Facebook and contact counts.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    noNetworkLayout.setVisibility(View.GONE);
                    noContentLayout.setVisibility(View.GONE);
                    userManager.loadRecommendUsers(false);
                    userManager.getRecomFBContactCount(currentUserId);
                }
            }
        });
        // Pull-to-refresh is enabled only while the first item is fully visible, so a pull does
        // not fire in mid-list.
        recommendList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isRecyclerAtTop()) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
        // First load; results arrive in onGetDataSuccess or one of the failure callbacks.
        userManager.loadRecommendUsers(false);
    }

    /**
     * False for a missing adapter or layout manager and for an empty list, so an empty list never
     * re-enables the refresh gesture from here.
     */
    public boolean isRecyclerAtTop() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recommendList.getLayoutManager();
        RecyclerView.Adapter adp = recommendList.getAdapter();
        return adp != null
                && layoutManager != null
                && adp.getItemCount() > 0
                && layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
    }

    private void initToolBar() {
        Toolbar appBar = (Toolbar) findViewById(R.id.app_bar);
        // The toolbar action opens the system share chooser with the invite text.
        initActionBar(getString(R.string.discover_recom_title), getString(R.string.discover_recom_fb_contact_invite), appBar, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareInvite();
            }
        });
    }

    /**
     * Runs before init, which uses the views looked up here.
     */
    private void initViews() {
        initScrollView();
        noNetworkLayout = (RelativeLayout) findViewById(R.id.view_discover_nonetwork);
        noContentLayout = (RelativeLayout) findViewById(R.id.view_discover_nocontent);
        recommendList = (RecyclerView) findViewById(R.id.rv_discover_recommend_user);
        searchUserView = (DiscoverSearchUserView) findViewById(R.id.view_discover_search_user_view);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.srl_discover_refresh);
        // The retry label is looked up inside the no-network layout, so that layout must be found
        // first.
        noNetRetryText = (TextView) noNetworkLayout.findViewById(R.id.mNoNetClickTv);
        TextView noContent = (TextView) noContentLayout.findViewById(R.id.mTvViewNoContentInfo);
        if (noContent != null) {
            noContent.setText(getString(R.string.no_discover_recom));
        }
        // The list never scrolls itself; vertical scrolling is left to the enclosing
        // NestedScrollView.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recommendList.setLayoutManager(mLayoutManager);
        recommendList.setItemAnimator(new DefaultItemAnimator());
        // Shows the spinner only when online, since the first load starts in init right after.
        if (NetUtil.isNetworkAvailable(this)) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }

        findViewById(R.id.ll_discover_show_search_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tracked action in this screen passes the same first argument and differs
                // only in the second.
                trackAction("发现好友", "Nick name search");
                searchUserView.show();
            }
        });
    }

    private void initScrollView() {
        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.nsv_discover_scrollView);
        // Lets the scroll view take focus ahead of its children, so focus landing on a child view
        // does not pull the page to it.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
    }

    /**
     * Needs userManager and callbackManager already built, since the Facebook row may start a
     * friend fetch and the login callback is registered on callbackManager.
     */
    private void initChoiceViews() {
        View facebookView = findViewById(R.id.view_discover_facebook_recom);
        View contactView = findViewById(R.id.view_discover_contact_recom);
        ((TextView) facebookView.findViewById(R.id.discover_choice_title_tv)).setText(getString(R.string.discover_facebook_friend));
        ((TextView) contactView.findViewById(R.id.discover_choice_title_tv)).setText(getString(R.string.discover_contact_friend));
        ((ImageView) facebookView.findViewById(R.id.discover_left_icon)).setImageResource(R.drawable.ic_discover_fb_selector);
        ((ImageView) contactView.findViewById(R.id.discover_left_icon)).setImageResource(R.drawable.ic_discover_contact_selector);

        fbNewIcon = (TextView) facebookView.findViewById(R.id.discover_middle_icon);
        contactNewIcon = (TextView) contactView.findViewById(R.id.discover_middle_icon);
        fbInfoText = (TextView) facebookView.findViewById(R.id.discover_choice_info_tv);
        contactInfoText = (TextView) contactView.findViewById(R.id.discover_choice_info_tv);

        // Both badges start hidden until counts come back in onCountRecomFBContactFriend.
        updateNewBadges(false, false);

        //fb
        initFacebookChoice(facebookView);

        // A granted contact permission starts loadContacts from here as soon as the screen is
        // built.
        initContactChoice(contactView);
        //注册facebook
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult object) {
                        // After a login the Facebook row is rebuilt; it now finds a token, becomes
                        // clickable and starts the friend fetch.
                        initFacebookChoice(findViewById(R.id.view_discover_facebook_recom));
                        Logger.error(TAG, "FacebookCallback onSuccess");
                    }

                    @Override
                    public void onCancel() {
                        Logger.error(TAG, "FacebookCallback onCancel");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Logger.error(TAG, "FacebookCallback onError");
                    }
                });
    }

    /**
     * A non-null current token counts as logged in; its expiry is not checked here.
     */
    private boolean isFacebookLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    public UserExtBindInfo bindInfo;

    /**
     * Also refreshes bindInfo as a side effect, and initFacebookChoice then passes it to the
     * friend fetch.
     */
    public boolean hasBindInfo() {
        bindInfo = MyApplication.getUserExtBindInfo();
        return bindInfo != null;
    }

    private void initFacebookChoice(View facebookView) {
        // Either a Facebook token or a bound external account unlocks the row. The token takes
        // priority, and in that case null bind info is passed to the fetch.
        if (isFacebookLoggedIn() || hasBindInfo()) {
            facebookView.findViewById(R.id.discover_chice_arrow).setVisibility(View.VISIBLE);
            fbInfoText.setText("");
            fbInfoText.setOnClickListener(null);
            facebookView.setOnClickListener(this);
            if (isFacebookLoggedIn()) {
                userManager.getFacebookFriends((UserExtBindInfo) null);
            } else {
                userManager.getFacebookFriends(bindInfo);
            }
        } else {
            // Without either, the row is not clickable and its info label becomes a connect prompt
            // that starts a Facebook login asking for the listed read permissions.
            facebookView.findViewById(R.id.discover_chice_arrow).setVisibility(View.GONE);
            fbInfoText.setText(getString(R.string.discover_connect_fb_contact));
            fbInfoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline taps on the connect prompt do nothing.
                    if (NetUtil.isConnected(DiscoverRecomUserActivity.this)) {
                        LoginManager.getInstance().logInWithReadPermissions(
                                DiscoverRecomUserActivity.this,
                                Arrays.asList("public_profile", "email",
                                        "user_photos", "user_birthday",
                                        "user_friends"));
                    }
                }
            });
        }
    }

    /**
     * With READ_CONTACTS the contacts load at once and the row opens the contact screen. Without
     * it, the info label only shows an explanatory alert and does not request the permission.
     */
    private void initContactChoice(View contactView) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
            contactView.findViewById(R.id.discover_chice_arrow).setVisibility(View.VISIBLE);
            contactView.setOnClickListener(this);
            contactInfoText.setText("");
            contactInfoText.setOnClickListener(null);
        } else {
            contactView.findViewById(R.id.discover_chice_arrow).setVisibility(View.GONE);
            contactInfoText.setText(getString(R.string.discover_connect_fb_contact));
            contactInfoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.showSimpleAlert(DiscoverRecomUserActivity.this, getString(R.string.permission_title), getString(R.string.nopermission_contact));
                }
            });
        }
    }

    /**
     * Returns a calling code for a phone string, or -1 when no source yields one. A number
     * starting with "+" is parsed directly, so "+14155550100" gives 1. Otherwise, or if parsing
     * fails, the SIM's calling code is tried, then the default locale's region. externalId must be
     * non-null.
     */
    public int getCountryCodeOf(String externalId) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        int code = -1;
        try {
            if (externalId.startsWith("+")) {
                // An empty default region is passed, so parsing only succeeds for numbers in
                // international "+" form, which is why the call is guarded.
                Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(externalId,"");
                code = phoneNumber.getCountryCode();
            }
        } catch (NumberParseException e) {

            System.err.println("NumberParseException was thrown: " + e.toString());
        }

        // to avoid problem, if not any +123 prefix, will get from region.

        // get from sim card.
        if (code == -1) {
            code = CountryCodeUtil.getSimCountryCallingCode(this);
        }

        // get from locale region.
        if (code == -1) {
            // An empty country in the default locale ends the lookup with -1.
            String isoCode = Locale.getDefault().getCountry().toUpperCase();
            if (TextUtils.isEmpty(isoCode)) {
                return -1;
            }
            // getCountryCodeForRegion returns 0 for a region it does not know, so 0 can come back
            // from here as well as -1.
            code = phoneNumberUtil.getCountryCodeForRegion(isoCode);
        }

        return code;
    }

    /**
     * Reads local contacts on a background thread, then on the main thread builds the upload
     * payload and the local contact list.
     */
    private void loadContacts() {
        new AsyncTask<Void, Void, ArrayList<DiscoverUserManager.DiscoverContact>>() {
            @Override
            public ArrayList<DiscoverUserManager.DiscoverContact> doInBackground(Void... params) {
                // userManager is null once onDestroy has run, so a task outliving the activity
                // returns early in both phases.
                if (userManager == null) {
                    return null;
                }
                return userManager.getLocalContacts(DiscoverRecomUserActivity.this);
            }

            @Override
            public void onPostExecute(ArrayList<DiscoverUserManager.DiscoverContact> contacts) {
                try {
                    if (userManager == null) {
                        return;
                    }
                    // With no contacts, nothing is uploaded and the counts are requested directly,
                    // so the rows still update.
                    if (contacts != null && contacts.size() > 0) {
                        // Cleared so a repeated load, for instance after a permission result,
                        // replaces rather than appends.
                        recommendUsers.clear();
                        JSONArray contactsJson = new JSONArray();
                        JSONArray countries = new JSONArray();
                        // Placeholder ids for local contacts, counting down 0, -1, -2 and so on,
                        // one per contact.
                        int tempId = 0;
                        for (int i = 0; i < contacts.size(); i++) {
                            DiscoverUserManager.DiscoverContact contact = contacts.get(i);
                            String number = contact.getPhone();
                            String userName = contact.getName();
                            JSONObject contactJson = new JSONObject();

                            // With a code, the number is normalized to the code followed by the
                            // digits, without "+". For example "+14155550100" gets code 1 and
                            // becomes "14155550100", which already starts with "1", so it is kept.
                            // "4155550100" with a SIM code of 86 becomes "864155550100". If the
                            // digits already begin with the code's digits, nothing is prepended.
                            int code = getCountryCodeOf(number);
                            if (code != -1) {
                                String codeStr = String.valueOf(code);
                                contactJson.put("area_code", codeStr);

                                number = number.replace("+", "");
                                if (!number.startsWith(codeStr)) {
                                    number = codeStr + number;
                                }
                            }
                            // A number with no code is sent as read from the contact.
                            contactJson.put("external_id", number);

                            // Every contact goes into countries. A named contact carries its name
                            // as both remark and name; an unnamed one uses the number as remark
                            // and sends no name.
                            if (!TextUtils.isEmpty(userName)) {
                                contactJson.put("remark", userName);
                                contactJson.put("name", userName);
                                countries.put(contactJson);
                            } else {
                                contactJson.put("remark", number);
                                countries.put(contactJson);
                            }
                            // contactsJson holds only the numbers, in the same order as the
                            // objects in countries.
                            contactsJson.put(number);

                            RecommendUserBean recommendUserBean = new RecommendUserBean();
                            recommendUserBean.setUser_id(tempId);
                            // The shared remark constant marks the bean as a phone contact, and
                            // the number is stored in the country field.
                            recommendUserBean.setRemark(DiscoverRecommendAdapter.mobileContactRemark);
                            recommendUserBean.setNick(userName);
                            recommendUserBean.setCountry(number);
                            recommendUsers.add(recommendUserBean);
                            tempId--;
                        }
                        // Its result comes back through onUploadContactFriend, which then requests
                        // counts.
                        userManager.uploadContactFriends(contactsJson, countries, currentUserId);
                    } else {
                        userManager.getRecomFBContactCount(currentUserId);
                    }
                } catch (JSONException e) {
                    // A JSON error ends the loop early, leaving recommendUsers partly filled and
                    // nothing uploaded.
                    e.printStackTrace();
                }

            }

        }.execute();
    }

    @Override
    public void OnUserEvent(UserEvent userEvent) {
        // Handles only event type 46 with a non-null extra, which must be a Long club id. The
        // first matching club in the current search results gets apply status 0.
        if (userEvent.getType() == 46) {
            if (userEvent.getExtra() != null) {
                long clubId = (Long) userEvent.getExtra();
                SearchClubResult searchClubResult = searchUserView.getSearchClubResult();
                if (searchClubResult != null){
                    ArrayList<ClubBean> clubBeans= searchClubResult.getClub_list();
                    if (clubBeans !=null){
                        for (ClubBean clubBean:clubBeans){
                            if (clubBean.getClub_id() ==clubId){
                                clubBean.setApply_status(0);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login results must reach the Facebook callback manager before anything else uses this
        // result.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
        // Covers the return from app settings, which is started with the same code.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean isPermission = ContextCompat.checkSelfPermission(DiscoverRecomUserActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            if (isPermission) {
                loadContacts();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Managers, views and listeners are set up in this fixed order; each step uses what the
        // one before built.
        setContentView(R.layout.activity_discover_recommend_new);
        initManagers();
        initViews();
        init();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Refreshes the counts when the user comes back, for instance from the Facebook or contact
        // screen.
        if (userManager != null && currentUserId != 0L) {
            userManager.getRecomFBContactCount(currentUserId);
        }
    }

    private void initManagers() {
        userManager = new DiscoverUserManager(this);
        // The casts pick the raw callback types the setters expect; this activity implements both.
        userManager.setContactCallback((DiscoverUserManager.GetContactUserListCallback) this);
        userManager.setFBUserListCallback((DiscoverUserManager.GetFBUserListCallback) this);
        //init facebook sdk
        initFacebookSdk();

        // Precondition: MyApplication must already hold the signed-in user's info.
        currentUserId = MyApplication.getUserInfo().getUser_id();
    }

    private void initFacebookSdk() {
        if (!FacebookSdk.isInitialized()) {
            // 60 * 1000 is passed as the SDK's callback request code offset; initialization is
            // skipped if the SDK is already up.
            FacebookSdk.sdkInitialize(this, 60 * 1000);
        }
        // A new callback manager is made for each activity instance, even when the SDK was already
        // initialized.
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Followed users are dropped before the empty check, so a list made only of followed users
     * shows the empty layout.
     */
    @Override
    public void onGetDataSuccess(boolean needRefresh, List<RecommendUserBean> items) {
        dismissProgressDialog();
        removeFollowedUsers(items);
        if (refreshLayout.isRefreshing()) {
            // The spinner is stopped 700 ms later rather than at once, and only if it was running.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 700);
        }
        if (items != null && !items.isEmpty()) {
            noNetworkLayout.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.GONE);
            recommendList.setVisibility(View.VISIBLE);
        } else {
            recommendList.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
        }
        adapter.refreshData(items);
    }

    /**
     * Removes, in place, every recommended user whose id matches a followed user; a null list or
     * no followed users leaves items as is. For items with ids 5, 7, 9 and a follow of 7, index 1
     * is removed, i drops back to 1, and 9 is checked next.
     */
    private void removeFollowedUsers(List<RecommendUserBean> items) {
        if (items == null) {
            return;
        }
        List<FollowUser> users = FeedModelManager.getInstance().getFollowedUsers();
        if (users == null || users.size() <= 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            RecommendUserBean temp = items.get(i);
            for (FollowUser user : users) {
                if (user.getUser_id() == temp.getUser_id()) {
                    Logger.error(TAG, "user.equals(temp) == true");
                    items.remove(temp);
                    // stay on this index, the next item has moved into it
                    i--;
                    break;
                }
            }
        }
    }

    @Override
    public void onGetDataFailNetErr(String info) {
        // A network failure clears the list and shows the retry layout.
        refreshLayout.setRefreshing(false);
        adapter.clearData();
        dismissProgressDialog();
        recommendList.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetDataFailDataErr(String info) {
        // A data failure clears the list and stops the spinner but leaves the layouts as they
        // were.
        refreshLayout.setRefreshing(false);
        adapter.clearData();
        dismissProgressDialog();
    }

    @Override
    public void onClick(View v) {
        // Only the two entry rows are routed here; they get this listener only once connected, in
        // initFacebookChoice and initContactChoice.
        switch (v.getId()) {
            case R.id.view_discover_facebook_recom:
                trackAction("发现好友", "Facebook好友");
                Intent intent = new Intent(this, DiscoverFacebookActivity.class);
                if (recomContactCommon != null) {
                    intent.putExtra("facebookTotal", recomContactCommon.getFacebook_total());
                    intent.putExtra("facebookNewer", recomContactCommon.getFacebook_new());
                }
                startActivity(intent);
                break;
            case R.id.view_discover_contact_recom:
                trackAction("发现好友", "contacts好友");
                Intent contactIntent = new Intent(this, DiscoverContactActivity.class);
                if (recomContactCommon != null) {
                    contactIntent.putExtra("contactTotal", recomContactCommon.getContact_total());
                    contactIntent.putExtra("contactNewer", recomContactCommon.getContact_new());
                }
                // The locally built contact list travels with the intent under the shared remark
                // key.
                contactIntent.putExtra(DiscoverRecommendAdapter.mobileContactRemark, recommendUsers);
                startActivity(contactIntent);
                break;
        }
    }

    @Override
    public void onGetFacebookFriend(JSONArray friends, JSONArray countries) {
        // Uploads only when both arrays arrive; otherwise nothing follows and the counts are not
        // re-requested.
        if (friends != null && countries != null) {
            userManager.uploadFacebookFriends(friends, countries, currentUserId);
        }
    }

    @Override
    public void onUploadFacebookFriend(boolean isSuccess) {
        // Counts are requested whether the upload succeeded or not.
        userManager.getRecomFBContactCount(currentUserId);
    }

    @Override
    public void onUploadContactFriend(boolean isSuccess) {
        userManager.getRecomFBContactCount(currentUserId);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search panel instead of leaving.
        if (searchUserView.isShown()) {
            searchUserView.hideSearchView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCountRecomFBContactFriend(RecomFBContactCommon recomFBContactCommon) {
        // A null result leaves the rows unchanged.
        if (recomFBContactCommon != null) {
            recomContactCommon = recomFBContactCommon;
            boolean isShowFB = false;
            boolean isShowContact = false;
            // -1 tells updateCountText to leave the Facebook label alone, which keeps the connect
            // prompt when neither a token nor a bound account exists.
            int facebookNum = -1;
            int contactNum = 0;
            // The Facebook badge and count apply only when connected; the contact ones always
            // follow the server numbers.
            if (isFacebookLoggedIn() || hasBindInfo()) {
                isShowFB = recomFBContactCommon.getFacebook_new() > 0;
                facebookNum = recomFBContactCommon.getFacebook_total();
            }
            if (recomFBContactCommon.getContact_new() > 0) {
                isShowContact = true;
            }
            contactNum = recomFBContactCommon.getContact_total();

            updateNewBadges(isShowFB, isShowContact);
            updateCountText(facebookNum, contactNum);
        }
    }

    /**
     * VISIBLE shows the "new" tag; otherwise INVISIBLE keeps the tag's space in the row.
     */
    public void updateNewBadges(boolean isShowFB, boolean isShowContact) {
        if (isShowFB) {
            fbNewIcon.setBackgroundResource(R.drawable.ic_discover_new_friends_selector);
            fbNewIcon.setText(getString(R.string.discover_new));
            fbNewIcon.setVisibility(View.VISIBLE);
        } else {
            fbNewIcon.setVisibility(View.INVISIBLE);
        }
        if (isShowContact) {
            contactNewIcon.setBackgroundResource(R.drawable.ic_discover_new_friends_selector);
            contactNewIcon.setText(getString(R.string.discover_new));
            contactNewIcon.setVisibility(View.VISIBLE);
        } else {
            contactNewIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A positive count is shown as text. A Facebook count of 0 or below hides the label, except
     * -1, which leaves it untouched. A contact count of 0 or below shows the connect prompt when
     * READ_CONTACTS is missing and hides the label when it is granted. For example, facebookNum -1
     * and contactNum 3 leave the Facebook prompt as it is and show "3".
     */
    private void updateCountText(int facebookNum, int contactNum) {
        if (facebookNum > 0) {
            fbInfoText.setText(String.valueOf(facebookNum));
            fbInfoText.setVisibility(View.VISIBLE);
        } else if (facebookNum <= 0 && facebookNum != -1) {
            fbInfoText.setVisibility(View.INVISIBLE);
        }
        if (contactNum > 0) {
            contactInfoText.setText(String.valueOf(contactNum));
            contactInfoText.setVisibility(View.VISIBLE);
        } else if (contactNum <= 0) {
            if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)) {
                contactInfoText.setText(getString(R.string.discover_connect_fb_contact));
                contactInfoText.setVisibility(View.VISIBLE);
            } else {
                contactInfoText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sends the invite text as plain text through the system chooser.
     */
    public void shareInvite() {
        trackAction("发现好友", "invite");
        Intent textIntent = new Intent();
        textIntent.setAction(Intent.ACTION_SEND);
        textIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.reward_invite_code_share_text));
        textIntent.setType("text/plain");
        startActivity(Intent.createChooser(textIntent, getResources().getString(R.string.complete_activity_share_to_desc)));
    }

    @Override
    public void onDestroy() {
        // Callbacks are cleared and the manager dropped before super, so late manager replies and
        // a pending contact task find nothing to update.
        userManager.clearCallbacks();
        userManager = null;
        unregisterFollowReceiver();
        // Explicit garbage collection hint; the runtime may ignore it.
        System.gc();
        super.onDestroy();
    }

    /**
     * Called once from init; onDestroy unregisters the same instance.
     */
    public void registerFollowReceiver() {
        followReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Both actions are matched ignoring case. A missing user bean leaves userId at 0,
                // and a missing flag counts as unfollow.
                if ("net.blast.app.follow.success.action".equalsIgnoreCase(action) || "net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
                    FollowUser user = (FollowUser) intent.getSerializableExtra("follow_user_bean");
                    long userId = 0;
                    if (user != null) {
                        userId = user.getUser_id();
                    }
                    boolean isFollow = intent.getBooleanExtra("flag", false);
                    // The search panel's adapter is updated only while the panel is hidden.
                    if (!searchUserView.isShown()) {
                        searchUserView.updateAdapterItem(userId, isFollow);
                    }
                    // The recommendation adapter is updated unless the list is on screen with the
                    // search panel hidden.
                    if (recommendList.isShown() && !searchUserView.isShown()) {
                        return;
                    } else {
                        adapter.updateFollowByUserId(userId, isFollow);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.blast.app.follow.success.action");
        filter.addAction("net.blast.app.unfollow.success.action");
        // Not exported, so only broadcasts from within the app reach it.
        ContextCompat.registerReceiver(this, followReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Must run once per registration; unregistering the same receiver twice throws
     * IllegalArgumentException.
     */
    public void unregisterFollowReceiver() {
        unregisterReceiver(followReceiver);
    }
}
