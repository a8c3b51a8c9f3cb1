/*
 * Shows phone-book contacts as friend suggestions: it checks READ_CONTACTS, reads the local
 * contacts on a background task, normalizes each number with a country calling code and uploads
 * them through DiscoverUserManager. When the upload reports back, the view asks the same manager
 * for the matching server users, and the results arrive in onGetDataSuccess or one of the two
 * failure callbacks. recommendUsers is shared between the upload task, which fills it with
 * local-only entries, and the success handler, which removes the entries a server user already
 * covers and hands both lists to the adapter. Error and empty states swap noNetworkView,
 * noContentView, unauthorizedView and the refresh layout in and out.
 */
package net.tortara.runtopia.app.friend.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tortara.R;
import net.tortara.runtopia.app.discover.manager.DiscoverUserManager;
import net.tortara.runtopia.app.friend.activity.FindFriendsActivity;
import net.tortara.runtopia.app.friend.adapter.DiscoverRecommendAdapter;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.CountryCodeUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.discover.RecomFBContactCommon;
import net.tortara.runtopia.lib.model.discover.RecommendUserBean;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.common.CommonTipsAndButtonView;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view is its own GetUserListCallback, so every server fetch started through userManager
 * reports back to onGetDataSuccess, onGetDataFailNetErr or onGetDataFailDataErr.
 */
public class FindContactsView extends FrameLayout implements DiscoverUserManager.GetUserListCallback<RecommendUserBean> {
    public static final String TAG = "FindContactsView";
    public Context context;
    public long currentUserId;
    public TextView noNetTextView;
    public DiscoverRecommendAdapter recommendAdapter;
    public RecyclerView recyclerView;
    public View unauthorizedView;
    public TextView authTextView;
    public RelativeLayout noNetworkView;
    public CommonTipsAndButtonView noContentView;
    /**
     * Holds local-only contact entries built by UploadContactTask with ids 0, -1, -2 and so on.
     * removeMatchedUsers trims it, and it is passed to the adapter beside the server list.
     */
    public ArrayList<RecommendUserBean> recommendUsers = new ArrayList<>();

    public SwipyRefreshLayout refreshLayout;
    public DiscoverUserManager userManager;

    public FindContactsView(Context context) {
        super(context);
        this.context = context;
        initData();
        initViews();
    }

    public FindContactsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initData();
        initViews();
    }

    private void initData() {
        // Read once at construction; every later load or upload uses this id.
        this.currentUserId = MyApplication.getUserInfo().getUser_id();
        this.userManager = new DiscoverUserManager(this);
        // contactListCallback is a field initializer, so it is already assigned when the
        // constructor body runs and is never null here.
        this.userManager.setContactCallback(this.contactListCallback);
    }

    private void initViews() {
        // attachToRoot is true, so inflate returns this FrameLayout and the lookups in bindViews
        // search the inflated children.
        bindViews(LayoutInflater.from(getContext()).inflate(R.layout.find_contacts_view_layout, this, true));
        // bindViews must run first because this call touches unauthorizedView and refreshLayout.
        // The adapter is created afterwards in initListeners, which works because getLocalContacts
        // only posts its work and does not use the adapter.
        refreshContactState();
        initListeners();
    }

    private void bindViews(View view) {
        this.unauthorizedView = view.findViewById(R.id.view_friend_contact_unauthorized);
        this.authTextView = (TextView) view.findViewById(R.id.tv_access_to_auth_contact_fb);
        this.noNetworkView = (RelativeLayout) view.findViewById(R.id.view_discover_nonetwork);
        this.noContentView = (CommonTipsAndButtonView) view.findViewById(R.id.view_discover_nocontent);
        CommonTipsAndButtonView commonTipsAndButtonView = this.noContentView;
        commonTipsAndButtonView.setTexts(R.string.invite_friend, R.string.no_new_contact_friend_for_now);
        commonTipsAndButtonView.setOnButtonClickListener(new CommonTipsAndButtonView.OnButtonClickListener() {
            public void onButtonClick(View view) {
                FindContactsView findContactsView = FindContactsView.this;
                findContactsView.trackEvent(findContactsView.context, "好友Tab主页面", "点击", "邀请好友");
                FindContactsView.this.shareInviteCode();
            }
        });
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv_discover_recommend_user);
        this.refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.srl_discover_refresh);
        // This id is looked up inside noNetworkView, not on the root view.
        this.noNetTextView = (TextView) this.noNetworkView.findViewById(R.id.mNoNetClickTv);
        ((ImageView) view.findViewById(R.id.iv_friends_unauth)).setImageResource(R.drawable.pic_friends_contact_unauth);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void refreshContactState() {
        // A result of 0 is PERMISSION_GRANTED; the application context is used for the check.
        if (PermissionChecker.checkSelfPermission(MyApplication.getInstance(), "android.permission.READ_CONTACTS") == 0) {
            getLocalContacts();
        } else {
            showUnauthorizedState();
        }
    }

    private void showUnauthorizedState() {
        this.unauthorizedView.setVisibility(VISIBLE);
        this.refreshLayout.setVisibility(View.GONE);
        // On tap, the code re-checks the permission. If it is now granted, loading starts. If it
        // can no longer be requested, an explanation dialog is shown. Otherwise the request is
        // delegated to FindFriendsActivity, and any other host does nothing.
        this.authTextView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                FindContactsView findContactsView = FindContactsView.this;
                findContactsView.trackEvent(findContactsView.context, "好友Tab主页面", "点击", "通讯录授权");
                if (PermissionChecker.checkSelfPermission(MyApplication.getInstance(), "android.permission.READ_CONTACTS") == 0) {
                    FindContactsView.this.getLocalContacts();
                } else if (!PermissionUtils.canRequestPermission()) {
                    DialogUtil.showPermissionDialogById(FindContactsView.this.context, R.string.nopermission_contact);
                } else if (FindContactsView.this.context instanceof FindFriendsActivity) {
                    ((FindFriendsActivity) FindContactsView.this.context).checkContactsPermission();
                }
            }
        });
    }

    private void initListeners() {
        this.recommendAdapter = new DiscoverRecommendAdapter(this.context, 3);
        this.recyclerView.setAdapter(this.recommendAdapter);
        // Called by the adapter when it has nothing to show; only makes the empty view visible.
        this.recommendAdapter.setContentListener(new DiscoverRecommendAdapter.noContentListener() {
            public void onEmptyContent() {
                FindContactsView.this.noContentView.setVisibility(VISIBLE);
            }
        });
        // Retry from the no-network view. With network, both error views are hidden and the
        // spinner is shown. If the permission is granted, contacts are re-read and uploaded again;
        // otherwise only the server list is fetched, with no upload.
        this.noNetTextView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (NetUtil.isNetworkConnected(FindContactsView.this.context)) {
                    FindContactsView.this.noNetworkView.setVisibility(GONE);
                    FindContactsView.this.noContentView.setVisibility(GONE);
                    FindContactsView.this.refreshLayout.post(new Runnable() {
                        public void run() {
                            FindContactsView.this.refreshLayout.setRefreshing(true);
                        }
                    });
                    if (PermissionChecker.checkSelfPermission(MyApplication.getInstance(), "android.permission.READ_CONTACTS") == 0) {
                        FindContactsView.this.getLocalContacts();
                    } else {
                        FindContactsView.this.userManager.loadContactFriends(false, FindContactsView.this.currentUserId);
                    }
                    return;
                }
                ToastUtils.showToastText(FindContactsView.this.context, FindContactsView.this.context.getString(R.string.no_net));
            }
        });
        this.refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
                    int itemCount = (FindContactsView.this.noNetworkView.isShown() || FindContactsView.this.noContentView.isShown() || FindContactsView.this.recommendAdapter == null) ? 0 : FindContactsView.this.recommendAdapter.getItemCount();
                    FindContactsView.this.noNetworkView.setVisibility(GONE);
                    FindContactsView.this.noContentView.setVisibility(GONE);
                    // A top pull only refetches the server list. Local contacts are not re-read,
                    // so recommendUsers keeps whatever entries the last upload and earlier matches
                    // left.
                    FindContactsView.this.userManager.loadContactFriends(false, FindContactsView.this.currentUserId);
                }
            }
        });
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // When isRecyclerAtEdge(true, …) holds, pull-to-refresh is enabled in the TOP
                // direction. When neither edge check holds, it is disabled. When only the
                // false-edge check holds, the previous setting is kept.
                if (CommonUtil.isRecyclerAtEdge(true, FindContactsView.this.recyclerView) && CommonUtil.isRecyclerAtEdge(false, FindContactsView.this.recyclerView)) {
                    FindContactsView.this.refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    FindContactsView.this.refreshLayout.setEnabled(true);
                } else if (CommonUtil.isRecyclerAtEdge(true, FindContactsView.this.recyclerView)) {
                    FindContactsView.this.refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    FindContactsView.this.refreshLayout.setEnabled(true);
                } else if (!CommonUtil.isRecyclerAtEdge(false, FindContactsView.this.recyclerView)) {
                    FindContactsView.this.refreshLayout.setEnabled(false);
                }
            }
        });
    }

    public DiscoverUserManager.GetContactUserListCallback contactListCallback = new DiscoverUserManager.GetContactUserListCallback() {
        public void onUploadContactFriend(boolean result) {
            // Whatever the upload result flag is, the next step is fetching the server users for
            // the uploaded numbers; that answer lands in onGetDataSuccess.
            FindContactsView.this.userManager.loadContactFriends(false, FindContactsView.this.currentUserId);
        }

        public void onCountRecomFBContactFriend(RecomFBContactCommon recomFBContactCommon) {
        }
    };

    private void getLocalContacts() {
        // Switches from the permission prompt to the list area before loading starts.
        this.unauthorizedView.setVisibility(GONE);
        this.refreshLayout.setVisibility(VISIBLE);
        if (NetUtil.isNetworkConnected(this.context)) {
            // Spinner and task start are posted, so they run from the view's message queue after
            // the current work, not inside the constructor.
            this.refreshLayout.post(new Runnable() {
                public void run() {
                    FindContactsView.this.refreshLayout.setRefreshing(true);
                    // A new task is needed each time, since one AsyncTask instance can execute
                    // only once.
                    new UploadContactTask(FindContactsView.this).execute(new Void[0]);
                }
            });
        } else {
            // Without network, no task starts and no upload happens; only the no-network view is
            // shown.
            this.refreshLayout.setRefreshing(false);
            this.noNetworkView.setVisibility(View.VISIBLE);
        }
    }


    public void onGetDataSuccess(boolean refresh, List<RecommendUserBean> list) {
        // The refresh flag is not used; every success ends the spinner and then picks one of three
        // states.
        this.refreshLayout.setRefreshing(false);
        if (list != null && list.size() > 0) {
            // removeAll then addAll moves the users returned here to the end: if it returns B for
            // [A, B, C], the list becomes [A, C, B].
            List<RecommendUserBean> markFollowingUsers = FindFacebookView.markFollowingUsers(list);
            if (list != null && list.size() > 0 && markFollowingUsers != null) {
                list.removeAll(markFollowingUsers);
                list.addAll(markFollowingUsers);
            }
            removeMatchedUsers(list, this.recommendUsers);
            this.recommendAdapter.replaceData(list, this.recommendUsers);
        } else if (this.recommendUsers == null || this.recommendUsers.size() <= 0) {
            this.recommendAdapter.clearData();
            this.noContentView.setVisibility(View.VISIBLE);
        } else {
            this.recommendAdapter.refreshData(this.recommendUsers);
        }
    }

    // Drops local contacts whose number already belongs to a returned user.
    private void removeMatchedUsers(List<RecommendUserBean> list, ArrayList<RecommendUserBean> localUsers) {
        // A local entry matched by several server users is added more than once; removeAll drops
        // it either way.
        List matchedUsers = new ArrayList();
        matchedUsers.clear();
        for (RecommendUserBean serverUser : list) {
            for (RecommendUserBean localUser : localUsers) {
                // getCountry() holds the normalized phone number stored by UploadContactTask, so
                // this compares numbers. For example, a local "15550001" matches a server user
                // whose external_user_id is "15550001". Every local entry must have a non-null
                // country here.
                if (localUser.getCountry().equals(serverUser.getExternal_user_id())) {
                    matchedUsers.add(localUser);
                }
            }
        }
        if (matchedUsers != null && matchedUsers.size() > 0) {
            // Removes from the field, not from the localUsers parameter; the one caller passes the
            // same list.
            this.recommendUsers.removeAll(matchedUsers);
            if (this.recommendUsers != null && this.recommendUsers.size() > 0) {
                // After removal, the first remaining local entry gets id 0, as the first entry had
                // when the list was built.
                this.recommendUsers.get(0).setUser_id(0L);
            }
        }
    }

    public void onGetDataFailNetErr(String msg) {
        this.refreshLayout.setRefreshing(false);
        // Both failure paths drop the shown items. A network error shows the no-network view; a
        // data error, below, shows the empty view.
        this.recommendAdapter.clearData();
        this.noNetworkView.setVisibility(View.VISIBLE);
    }

    public void onGetDataFailDataErr(String msg) {
        this.refreshLayout.setRefreshing(false);
        this.recommendAdapter.clearData();
        this.noContentView.setVisibility(View.VISIBLE);
    }

    // Country calling code from the number itself, then the SIM, then the locale; -1 if none.
    public static int getPhoneCountryCode(String phone, Context context) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        int countryCode = -1;
        try {
            // Only numbers in international "+" form are parsed, so an empty default region is
            // enough; "+15550001" gives 1. A parse failure is logged and falls through to the next
            // source.
            if (phone.startsWith("+")) {
                countryCode = phoneNumberUtil.parse(phone, "").getCountryCode();
            }
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }
        if (countryCode == -1) {
            countryCode = CountryCodeUtil.getSimCountryCallingCode(context);
        }
        if (countryCode != -1) {
            return countryCode;
        }
        String region = Locale.getDefault().getCountry().toUpperCase();
        // If the locale has no country either, -1 is returned.
        return TextUtils.isEmpty(region) ? countryCode : phoneNumberUtil.getCountryCodeForRegion(region);
    }

    /**
     * Static and holding the view only weakly, so a pending task does not keep the view alive. The
     * manager is copied at construction, which requires the view to still exist at that moment.
     */
    private static class UploadContactTask extends AsyncTask<Void, Void, ArrayList<DiscoverUserManager.DiscoverContact>> {
        public WeakReference<FindContactsView> viewRef;
        public DiscoverUserManager userManager;

        public UploadContactTask(FindContactsView findContactsView) {
            this.viewRef = new WeakReference<>(findContactsView);
            this.userManager = this.viewRef.get().userManager;
        }

        /**
         * Runs off the UI thread and reads contacts with the application context.
         */
        public ArrayList<DiscoverUserManager.DiscoverContact> doInBackground(Void... params) {
            if (this.userManager == null) {
                return null;
            }
            return this.userManager.getLocalContacts(MyApplication.getInstance());
        }

        /**
         * Runs on the UI thread. If the view has been collected, the contacts are discarded and
         * nothing is uploaded.
         */
        public void onPostExecute(ArrayList<DiscoverUserManager.DiscoverContact> contacts) {
            try {
                FindContactsView findContactsView = this.viewRef.get();
                if (findContactsView != null) {
                    // recommendUsers is cleared first, so entries from an earlier run are not
                    // shown again.
                    findContactsView.recommendUsers.clear();
                    if (contacts == null || contacts.size() <= 0) {
                        // With recommendUsers just cleared, this null list leads onGetDataSuccess
                        // to clear the adapter and show the empty view, with no upload.
                        findContactsView.onGetDataSuccess(false, null);
                        return;
                    }
                    JSONArray phones = new JSONArray();
                    JSONArray contactObjects = new JSONArray();
                    // Local-only contacts get non-positive placeholder ids.
                    int placeholderId = 0;
                    for (int i = 0; i < contacts.size(); i++) {
                        DiscoverUserManager.DiscoverContact discoverContact = contacts.get(i);
                        String phone = discoverContact.getPhone();
                        String name = discoverContact.getName();
                        JSONObject contactJson = new JSONObject();
                        // Normalization trace: "+15550001" gives code 1, loses the "+" and already
                        // starts with "1", so it stays "15550001". A bare "5550001" with a SIM
                        // code of 44 becomes "445550001". Any number whose digits already begin
                        // with the code is left unprefixed. With no code (-1), no area_code is
                        // sent and the number is left as is.
                        int countryCode = FindContactsView.getPhoneCountryCode(phone, findContactsView.context);
                        if (countryCode != -1) {
                            String codeStr = String.valueOf(countryCode);
                            contactJson.put("area_code", (Object) codeStr);
                            phone = phone.replace("+", "");
                            if (!phone.startsWith(codeStr)) {
                                phone = codeStr + phone;
                            }
                        }
                        contactJson.put("external_id", (Object) phone);
                        // remark falls back to the number when there is no name, and the name key
                        // is only written when a name exists.
                        if (TextUtils.isEmpty(name)) {
                            contactJson.put("remark", (Object) phone);
                            contactObjects.put(contactJson);
                        } else {
                            contactJson.put("remark", (Object) name);
                            contactJson.put("name", (Object) name);
                            contactObjects.put(contactJson);
                        }
                        // phones carries the bare normalized numbers, and contactObjects the
                        // per-contact objects. Both are in the same order.
                        phones.put(phone);
                        RecommendUserBean recommendUserBean = new RecommendUserBean();
                        // Ids run 0, -1, -2 and so on; the int widens to the long user id.
                        recommendUserBean.setUser_id(placeholderId);
                        recommendUserBean.setRemark(net.tortara.runtopia.app.discover.adapter.DiscoverRecommendAdapter.mobileContactRemark);
                        recommendUserBean.setNick(name);
                        // The normalized number goes into the country field, which is the value
                        // removeMatchedUsers compares against external_user_id.
                        recommendUserBean.setCountry(phone);
                        findContactsView.recommendUsers.add(recommendUserBean);
                        placeholderId--;
                    }
                    // The upload result comes back through
                    // contactListCallback.onUploadContactFriend, which then triggers the server
                    // fetch.
                    this.userManager.uploadContactFriends(phones, contactObjects, findContactsView.currentUserId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void shareInviteCode() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The cached user info is set to null just before getUserInfo() is read for the id check.
        MyApplication.setUserInfo((UserInfo) null);
        // Without a runtopia id, the share is abandoned after a toast.
        if (TextUtils.isEmpty(MyApplication.getUserInfo().getRuntopia_id())) {
            ToastUtils.showToastText(this.context, "runtopia_id is null");
            return;
        }
        // The invite text is built from a string resource with the id inserted, then sent as plain
        // text through a system chooser.
        intent.putExtra("android.intent.extra.TEXT", this.context.getString(R.string.calorie_share_code_text2, new Object[]{MyApplication.getUserInfo().getRuntopia_id()}));
        intent.setType("text/plain");
        this.context.startActivity(Intent.createChooser(intent, getResources().getString(R.string.complete_activity_share_to_desc)));
    }

    public void trackEvent(Context context, String... keyValuePair) {
        // Activity hosts record the pairs through their own trackAction; any other context sends
        // them straight to the analytics service.
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(keyValuePair);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(keyValuePair);
        }
    }
    
}
