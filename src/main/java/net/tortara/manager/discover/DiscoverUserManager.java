/*
 * Fetches and pages lists of suggested users: recommended users, search results, and friends
 * matched from the Facebook friend list or the phone's contacts. It also uploads those friends and
 * sends follow-all requests. Most server calls first check connectivity, run a request task, and
 * route the outcome to one of three listeners held on the manager; methods tied to a listener
 * return at once when it is unset. The search, Facebook and contact lists each keep their own page
 * counter, which is reset on a fresh load and advanced only when a page returns items. Facebook
 * friends come from the Graph API and local contacts from the Android contacts provider.
 */
package net.tortara.manager.discover;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tortara.R;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.discover.CountExtFriendsTask;
import net.tortara.http.task.discover.FollowAllContactFriendTask;
import net.tortara.http.task.discover.FollowAllFacebookFriendTask;
import net.tortara.http.task.discover.GetContactFriendTask;
import net.tortara.http.task.discover.GetFacebookFriendTask;
import net.tortara.http.task.discover.RecommendUserTask;
import net.tortara.http.task.discover.SearchUserTask;
import net.tortara.http.task.discover.UploadContactPhonesTask;
import net.tortara.http.task.login.UploadFacebookFriendsTask;
import net.tortara.modle.UserExtBindInfo;
import net.tortara.modle.discover.ExtUserinfoBean;
import net.tortara.modle.discover.RecomFBContactCommon;
import net.tortara.modle.discover.RecommendUserBean;
import net.tortara.modle.discover.SearchUserBean;
import net.tortara.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//可能存在的好友，推荐接口
public class DiscoverUserManager {

    /**
     * Next page for searchUsers. It starts at 1, is set back to 1 on each non-refresh search, and
     * is incremented after each non-empty page. It is public, so code outside this class can
     * change it too.
     */
    public int searchPage = 1;
    /**
     * Used for connectivity checks, request tasks and string resources; getLocalContacts takes its
     * own context instead.
     */
    private Context context;
    /**
     * Receives recommendation, search, Facebook-friend and contact-friend list results; each of
     * those four loaders returns without a request when it is null.
     */
    private GetUserListCallback userListCallback;
    /**
     * Receives contact upload outcomes and the recommendation count. While it is null,
     * uploadContactPhones, uploadContactJsonPhones and countRecomFBContacts do nothing.
     */
    private GetContactUserListCallback contactCallback;
    /**
     * Receives the Facebook friend arrays and the upload outcome. While it is null,
     * getFacebookFriends and uploadFacebookFriends do nothing.
     */
    private GetFBUserListCallback facebookCallback;

    /**
     * Next pages for the contact and Facebook friend lists; the constructor starts both at 1 and
     * they are managed like searchPage.
     */
    private int contactPage;
    private int facebookPage;

    /**
     * Only the general list listener is set here. The contact and Facebook listeners must be set
     * through their setters before the methods that report to them do anything.
     */
    public DiscoverUserManager(Context context, GetUserListCallback callback) {
        this.context = context;
        this.contactPage = 1;
        this.facebookPage = 1;
        this.userListCallback = callback;
    }

    public void setContactCallback(GetContactUserListCallback callback) {
        this.contactCallback = callback;
    }

    public void setFacebookCallback(GetFBUserListCallback callback) {
        this.facebookCallback = callback;
    }

    /**
     * Listener for user lists. refresh is passed back unchanged from the call that started the
     * request. onGetDataFailNetErr fires only when no network is found before sending.
     * onGetDataFailDataErr covers transport errors, with an empty message, and server-reported
     * errors, with the server's message.
     */
    public interface GetUserListCallback<T> {
        public void onGetDataSuccess(boolean refresh, List<T> result);

        public void onGetDataFailNetErr(String msg);

        public void onGetDataFailDataErr(String msg);
    }

    /**
     * Listener for contact uploads and the recommendation count; its methods do not use the type
     * parameter.
     */
    public interface GetContactUserListCallback<T> {

        public void onUploadContactFriend(boolean result);

        public void onCountRecomFBContactFriend(RecomFBContactCommon recomFBContactCommon);
    }

    /**
     * Listener for the Facebook friend arrays built by getFacebookFriends and for the result of
     * uploadFacebookFriends.
     */
    public interface GetFBUserListCallback<T> {

        public void onGetFacebookFriend(JSONArray list, JSONArray remark_names);

        public void onUploadFacebookFriend(boolean result);
    }

    //刷新推荐用户
    public void loadRecommendUsers(final boolean refresh) {
        // Requests one unpaged list of recommended users. refresh plays no part in paging here and
        // is only echoed back to the listener.
        if (userListCallback == null) {
            return;
        }

        // Without a connection, no request is sent and the listener gets the localized no-network
        // message instead.
        if (NetUtil.isNetworkConnected(context)) {
            new RecommendUserTask().doJsonArrRequest(0, context, RecommendUserBean.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T t, String msg) {
                    // The task is asked to parse a JSON array of RecommendUserBean, so the generic
                    // result is cast to that list type.
                    List<RecommendUserBean> list = (List<RecommendUserBean>) t;
                    userListCallback.onGetDataSuccess(refresh, list);
                }

                @Override
                public void onError(VolleyError error) {
                    // A transport failure has no server message, so an empty string is passed;
                    // onDataError below forwards the server's message.
                    userListCallback.onGetDataFailDataErr("");
                }

                @Override
                public <T> void onDataError(T t, String msg) {
                    userListCallback.onGetDataFailDataErr(msg);
                }
            });
        } else {
            userListCallback.onGetDataFailNetErr(context.getString(R.string.no_net));
        }
    }

    //搜索用户
    public void searchUsers(final boolean refresh, String key) {
        // A null or empty key ends the call without any listener callback, as does a missing
        // listener.
        if (userListCallback == null || TextUtils.isEmpty(key)) {
            return;
        }

        if (NetUtil.isNetworkConnected(context)) {
            // refresh false starts a new search. The page is reset to 1 before the request, so a
            // changed key begins at its first page.
            if (refresh == false) {
                searchPage = 1;
            }

            // refresh true asks for the next page. If the counter is still 1, no search has
            // returned items since the last reset, so the call returns with no request and no
            // callback. Example: a search returns 20 items and the counter moves to 2, so a
            // following refresh true fetches page 2.
            if (refresh == true && searchPage == 1) {
                return;
            }

            // The current searchPage value is copied into the task when it is built, so changing
            // the field later does not alter this request.
            new SearchUserTask(searchPage, key).doJsonArrRequest(0, context, SearchUserBean.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T t, String msg) {
                    List<SearchUserBean> list = (List<SearchUserBean>) t;
                    if (list != null && list.size() > 0) {
                        // The counter advances only on a non-empty page. After an empty page it
                        // stays put, and the next refresh asks for that same page again.
                        searchPage++;
                    }

                    userListCallback.onGetDataSuccess(refresh, list);
                }

                @Override
                public void onError(VolleyError error) {
                    userListCallback.onGetDataFailDataErr("");
                }

                @Override
                public <T> void onDataError(T t, String msg) {
                    userListCallback.onGetDataFailDataErr(msg);
                }
            });
        } else {
            userListCallback.onGetDataFailNetErr(context.getString(R.string.no_net));
        }
    }

    //获取facebook好友列表.
    public void getFacebookFriends(UserExtBindInfo extInfo) {
        // Reads the user's Facebook friends through the Graph API and hands their ids, plus a list
        // of id/name objects, to the Facebook listener. There is no connectivity check. Nothing is
        // reported when the Graph response carries an error or the friend list is empty.
        Logger.debug("recommend","获取facebook好友");
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Logger.debug("recommend","accessToken="+accessToken);
        Bundle params = new Bundle();
        params.putString("fields", "name,picture,locale");

        if (facebookCallback == null) {
            return;
        }

        // With no current SDK session, a token is rebuilt from the stored binding: the saved token
        // string, this app's Facebook app id, the external user id and a fixed permission list. If
        // either stored value is missing, the method returns silently.
        if (accessToken == null) {
            if (extInfo == null ||
                    TextUtils.isEmpty(extInfo.getToken()) ||
                    TextUtils.isEmpty(extInfo.getExternal_user_id())) {
                return;
            }

            AccessToken token = new AccessToken(extInfo.getToken(), context.getString(R.string.facebook_app_id), extInfo.getExternal_user_id(), Arrays.asList("public_profile", "email", "user_photos", "user_birthday", "user_friends"), null, null, null, null);

            GraphRequest request = GraphRequest.newMyFriendsRequest(
                    token,
                    new GraphRequest.GraphJSONArrayCallback() {
                        @Override
                        public void onCompleted(JSONArray objects, GraphResponse response) {
                            Logger.debug("recommend","facebook回复");
                            // A Graph error is dropped without calling the listener.
                            if (response.getError() == null) {
                                JSONObject json = response.getJSONObject();
                                try {
                                    // Friends are read from the data array of the raw response
                                    // object rather than from the objects argument.
                                    JSONArray arr = json.getJSONArray("data");
                                    Logger.debug("recommend","load facebook friend="+arr.length());
                                    if (arr != null && arr.length() > 0) {
                                        JSONArray externalIds = new JSONArray();
                                        JSONArray names = new JSONArray();
                                        // Each friend adds one id to externalIds and one object to
                                        // names at the same index. Example: {id:"7", name:"Ann"}
                                        // gives externalIds ["7"] and names [{external_id:"7",
                                        // remark:"Ann", name:"Ann"}]. An empty name gives remark
                                        // "7" and no name key.
                                        for (int i = 0; i < arr.length(); i++) {
                                            String externalId = arr.getJSONObject(i).getString("id");
                                            externalIds.put(arr.getJSONObject(i).getString("id"));

                                            String remarkName = arr.getJSONObject(i).getString("name");
                                            JSONObject itemJson = new JSONObject();
                                            itemJson.put("external_id", externalId);
                                            if (!TextUtils.isEmpty(remarkName)) {
                                                itemJson.put("remark", remarkName);
                                                itemJson.put("name", remarkName);
                                                names.put(itemJson);
                                            } else {
                                                itemJson.put("remark", externalId);
                                                names.put(itemJson);
                                            }
                                        }

                                        Logger.debug("recommend","上传facebook好友");
                                        facebookCallback.onGetFacebookFriend(externalIds, names);
                                    }
                                } catch (JSONException e) {
                                    // An entry without id or name throws here, which aborts the
                                    // whole list; the listener then gets two nulls instead of a
                                    // partial result.
                                    e.printStackTrace();
                                    facebookCallback.onGetFacebookFriend(null, null);
                                }
                            }
                        }
                    });

            // This path returns here so that the current-session request below is not also sent.
            request.executeAsync();
            return;
        }

        // Same request and parsing as above, but using the SDK's current session token.
        GraphRequest request = GraphRequest.newMyFriendsRequest(
                accessToken,
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray objects, GraphResponse response) {
                        Logger.debug("recommend","facebook回复");
                        if (response.getError() == null) {
                            JSONObject json = response.getJSONObject();
                            try {
                                JSONArray arr = json.getJSONArray("data");
                                Logger.debug("recommend","load facebook friend="+arr.length());
                                if (arr != null && arr.length() > 0) {
                                    JSONArray externalIds = new JSONArray();
                                    JSONArray names = new JSONArray();
                                    for (int i = 0; i < arr.length(); i++) {
                                        String externalId = arr.getJSONObject(i).getString("id");
                                        externalIds.put(arr.getJSONObject(i).getString("id"));

                                        String remarkName = arr.getJSONObject(i).getString("name");
                                        JSONObject itemJson = new JSONObject();
                                        itemJson.put("external_id", externalId);
                                        if (!TextUtils.isEmpty(remarkName)) {
                                            itemJson.put("remark", remarkName);
                                            itemJson.put("name", remarkName);
                                            names.put(itemJson);
                                        } else {
                                            itemJson.put("remark", externalId);
                                            names.put(itemJson);
                                        }
                                    }

                                    Logger.debug("recommend","上传facebook好友");
                                    facebookCallback.onGetFacebookFriend(externalIds, names);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                facebookCallback.onGetFacebookFriend(null, null);
                            }
                        }
                    }
                });

        request.executeAsync();
    }

    //上传facebook用户
    public void uploadFacebookFriends(JSONArray externalIds, JSONArray names, int sync) {
        // Sends the arrays produced by getFacebookFriends to the server. The listener gets true
        // only from onSuccess; both failure paths report false.
        if (facebookCallback == null) {
            return;
        }

        // Unlike the list loaders, a missing connection produces no callback here.
        if (NetUtil.isNetworkConnected(context)) {
            // sync is passed to the task unchanged; this class gives it no meaning of its own.
            new UploadFacebookFriendsTask(externalIds, names, sync).doJsonRequest(context, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T t, String msg) {
                    facebookCallback.onUploadFacebookFriend(true);
                }

                @Override
                public void onError(VolleyError error) {
                    facebookCallback.onUploadFacebookFriend(false);
                }

                @Override
                public <T> void onDataError(T t, String msg) {
                    facebookCallback.onUploadFacebookFriend(false);
                }
            });
        }
    }

    //获取facebook用户列表
    public void loadFacebookFriends(final boolean refresh, int sync) {
        // Pages the server's matched Facebook friends using facebookPage. refresh false resets to
        // page 1. refresh true requests the current page, and unlike searchUsers there is no
        // page-1 guard.
        if (userListCallback == null) {
            return;
        }

        if (NetUtil.isNetworkConnected(context)) {
            if (refresh == false) {
                facebookPage = 1;
            }

            new GetFacebookFriendTask(facebookPage, sync).doJsonArrRequest(0, context, RecommendUserBean.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T t, String msg) {
                    List<RecommendUserBean> list = (List<RecommendUserBean>) t;
                    if (list != null && list.size() > 0) {
                        // Advanced only on a non-empty page. Example: a fresh load of 15 items
                        // moves it to 2, and the next refresh fetches page 2.
                        facebookPage++;
                    }

                    userListCallback.onGetDataSuccess(refresh, list);
                }

                @Override
                public void onError(VolleyError error) {
                    userListCallback.onGetDataFailDataErr("");
                }

                @Override
                public <T> void onDataError(T t, String msg) {
                    userListCallback.onGetDataFailDataErr(msg);
                }
            });
        } else {
            userListCallback.onGetDataFailNetErr(context.getString(R.string.no_net));
        }
    }

    //上传手机通讯录
    public void uploadContactPhones(String[] phones, int sync) {
        // Uploads plain phone numbers. The contact listener gets true only from onSuccess, false
        // on either failure, and nothing when offline.
        if (contactCallback == null) {
            return;
        }

        if (NetUtil.isNetworkConnected(context)) {
            new UploadContactPhonesTask(phones, sync).doJsonRequest(context, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T t, String msg) {
                    contactCallback.onUploadContactFriend(true);
                }

                @Override
                public void onError(VolleyError error) {
                    contactCallback.onUploadContactFriend(false);
                }

                @Override
                public <T> void onDataError(T t, String msg) {
                    contactCallback.onUploadContactFriend(false);
                }
            });
        }
    }

    //上传手机通讯录
    public void uploadContactJsonPhones(JSONArray phones, JSONArray names, int sync) {
        // Sends phone and name arrays together, using the other UploadContactPhonesTask
        // constructor; callbacks behave as in uploadContactPhones.
        if (contactCallback == null) {
            return;
        }

        if (NetUtil.isNetworkConnected(context)) {
            new UploadContactPhonesTask(phones, names, sync).doJsonRequest(context, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T t, String msg) {
                    contactCallback.onUploadContactFriend(true);
                }

                @Override
                public void onError(VolleyError error) {
                    contactCallback.onUploadContactFriend(false);
                }

                @Override
                public <T> void onDataError(T t, String msg) {
                    contactCallback.onUploadContactFriend(false);
                }
            });
        }
    }

    //获取手机通讯录用户列表
    public void loadContactFriends(final boolean refresh, int sync) {
        // Mirrors loadFacebookFriends using contactPage and GetContactFriendTask. The contact,
        // Facebook and search counters advance independently of one another.
        if (userListCallback == null) {
            return;
        }

        if (NetUtil.isNetworkConnected(context)) {
            if (refresh == false) {
                contactPage = 1;
            }

            new GetContactFriendTask(contactPage, sync).doJsonArrRequest(0, context, RecommendUserBean.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T t, String msg) {
                    List<RecommendUserBean> list = (List<RecommendUserBean>) t;
                    if (list != null && list.size() > 0) {
                        contactPage++;
                    }

                    userListCallback.onGetDataSuccess(refresh, list);
                }

                @Override
                public void onError(VolleyError error) {
                    userListCallback.onGetDataFailDataErr("");
                }

                @Override
                public <T> void onDataError(T t, String msg) {
                    userListCallback.onGetDataFailDataErr(msg);
                }
            });
        } else {
            userListCallback.onGetDataFailNetErr(context.getString(R.string.no_net));
        }
    }

    //好友推荐统计
    public void countRecomFBContacts(int sync) {
        // Fetches a single RecomFBContactCommon object rather than an array and passes it to the
        // contact listener. Both failure callbacks are empty, so a failed count reports nothing.
        if (contactCallback == null) {
            return;
        }

        if (NetUtil.isNetworkConnected(context)) {
            new CountExtFriendsTask(sync).doJsonRequest(0, context, RecomFBContactCommon.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T t, String msg) {
                    contactCallback.onCountRecomFBContactFriend((RecomFBContactCommon) t);
                }

                @Override
                public void onError(VolleyError error) {
                }

                @Override
                public <T> void onDataError(T t, String msg) {
                }
            });
        }
    }

    //关注所有facebook
    public void followAllFacebookFriends(int sync,ICallBack callback) {
        // The caller's own callback receives the ExtUserinfoBean result directly, so no listener
        // field is involved. When offline, the call returns without any callback.
        if (NetUtil.isNetworkConnected(context)) {
            new FollowAllFacebookFriendTask(sync).doJsonArrRequest(context, ExtUserinfoBean.class, callback);
        }
    }

    //关注所有手机通讯录用户
    public void followAllContactFriends(int sync,ICallBack callback) {
        if (NetUtil.isNetworkConnected(context)) {
            // Same as followAllFacebookFriends, but for contact-matched users.
            new FollowAllContactFriendTask(sync).doJsonArrRequest(context, ExtUserinfoBean.class, callback);
        }
    }

    public ArrayList<DiscoverContact> getLocalContacts(Context context) {
        // Builds one DiscoverContact per contact that has a mobile-type number. It runs on the
        // calling thread, with one query over all contacts and one phone query per contact, and
        // leaves out contacts without a mobile number.
        ArrayList<DiscoverContact> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                DiscoverContact contact = new DiscoverContact();
                //得到联系人姓名
                String name = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                contact.setName(name);
                //得到联系人ID
                String contactId = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.Contacts._ID));

                //得到联系人电话号码
                Cursor phoneCur = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
                if (phoneCur != null) {
                    String phone = null;
                    // Only rows typed as mobile set phone, and each later mobile row overwrites
                    // the earlier one, so with two mobile numbers the last row returned wins.
                    // Dashes and spaces are stripped: "555-0100 22" becomes "555010022".
                    while (phoneCur.moveToNext()) {
                        //电话类型
                        int phoneType = phoneCur.getInt(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        switch (phoneType) {
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                phone = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace("-", "").replace(" ", "");
                                //手机
                                break;
                        }
                    }

                    //如果手机号为空，则不加入数据
                    if (!TextUtils.isEmpty(phone)) {
                        contact.setPhone(phone);
                    }
                    if (phoneCur != null) phoneCur.close();
                    // The contact is added only when a mobile number was stored, so home or work
                    // numbers alone never qualify.
                    if(!TextUtils.isEmpty(contact.getPhone())){
                        list.add(contact);
                    }
                }
            }
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        return list;
    }

    /**
     * Non-static inner class holding one local contact's display name and cleaned mobile number,
     * so creating one needs an enclosing DiscoverUserManager.
     */
    public class DiscoverContact {
        private String name;
        private String phone;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
