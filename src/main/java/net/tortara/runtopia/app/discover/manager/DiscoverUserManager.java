/*
 * Runs discovery requests for people and clubs: recommended users, Facebook and contact friends,
 * user and club search, follow-all, friend uploads, and a count of external friends. Most entry
 * points first check their callback field and the network, then start an asynchronous request
 * through a task class or API helper. Each response reads the callback field again when it
 * arrives, so the callback set at that moment gets the result. Paging state lives in per-source
 * counters; a first-page load resets a counter to 1 and a non-empty response advances it. Facebook
 * friends come from the Graph API as id and name arrays in the shape uploadFacebookFriends takes,
 * and device contacts are read from the contacts provider.
 */
package net.tortara.runtopia.app.discover.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.net.ClubApi;
import net.tortara.runtopia.app.net.FrdRelationApi;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.discover.CountExtFriendsTask;
import net.tortara.runtopia.lib.http.task.discover.FollowAllContactFriendTask;
import net.tortara.runtopia.lib.http.task.discover.FollowAllFacebookFriendTask;
import net.tortara.runtopia.lib.http.task.discover.GetContactFriendTask;
import net.tortara.runtopia.lib.http.task.discover.GetFacebookFriendTask;
import net.tortara.runtopia.lib.http.task.discover.RecommendUserTask;
import net.tortara.runtopia.lib.http.task.discover.UploadContactPhonesTask;
import net.tortara.runtopia.lib.http.task.login.UploadFacebookFriendsTask;
import net.tortara.runtopia.lib.model.UserExtBindInfo;
import net.tortara.runtopia.lib.model.discover.ExtUserinfoBean;
import net.tortara.runtopia.lib.model.discover.RecomFBContactCommon;
import net.tortara.runtopia.lib.model.discover.RecommendUserBean;
import net.tortara.runtopia.lib.model.discover.SearchClubResult;
import net.tortara.runtopia.lib.model.discover.SearchUserBean;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverUserManager {

    /**
     * Holds one device contact as built by getLocalContacts: the display name and one cleaned
     * mobile number.
     */
    public static class DiscoverContact {
        public String phone;// 电话号码
        public String name;// 联系人姓名

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    /**
     * Page counters: searchUserList uses userPage, loadContactFriends uses contactPage and
     * loadFacebookFriends uses fbPage. Each resets to 1 on a load without loadMore and advances
     * only after a non-empty page. They are public, so outside code can also move them.
     */
    public int userPage = 1;
    public int contactPage = 1;
    public int fbPage = 1;

    /**
     * Club search page, also reachable through getClubPage and setClubPage.
     */
    public int clubPage = 1;

    /**
     * Responses read these fields at completion time rather than capturing them, so swapping a
     * callback mid-request redirects the result and null drops it.
     */
    public GetUserListCallback userListCallback;
    public GetClubCallback clubCallback;
    public GetContactUserListCallback contactCallback;
    public GetFBUserListCallback fbCallback;

    public DiscoverUserManager() {

    }


    /**
     * Sets only the user-list callback; the club, contact and Facebook callbacks come from their
     * setters.
     */
    public DiscoverUserManager(GetUserListCallback callback) {
        userListCallback = callback;
    }

    /**
     * loadMore is echoed back unchanged from the request that produced the data; failures are
     * split into no-network and every other error.
     */
    public interface GetUserListCallback<T> {
        void onGetDataSuccess(boolean loadMore, List<T> data);

        void onGetDataFailNetErr(String message);

        void onGetDataFailDataErr(String message);
    }

    /**
     * Unlike the list callback, success carries one result object; searchClub passes its whole
     * SearchClubResult, which may be null.
     */
    public interface GetClubCallback<T> {
        void onGetDataSuccess(boolean loadMore, T data);

        void onGetDataFailNetErr(String message);

        void onGetDataFailDataErr(String message);
    }

    /**
     * Receives the boolean outcome of uploadContactFriends and uploadContactPhones, and the count
     * object from getRecomFBContactCount.
     */
    public interface GetContactUserListCallback<T> {
        void onUploadContactFriend(boolean success);

        void onCountRecomFBContactFriend(RecomFBContactCommon result);
    }

    /**
     * getFacebookFriends passes index-aligned id and item arrays here, or null for both when there
     * are no friends or the request fails.
     */
    public interface GetFBUserListCallback<T> {
        void onUploadFacebookFriend(boolean success);

        void onGetFacebookFriend(JSONArray ids, JSONArray names);
    }

    public int getClubPage() {
        return clubPage;
    }

    public void setClubPage(int clubPage) {
        this.clubPage = clubPage;
    }

    /**
     * Pending responses check these fields before calling back, so clearing them drops late
     * results. Every response checks its field again before calling back.
     */
    public void clearCallbacks() {
        // Clearing does not cancel anything: requests still complete, and page counters still
        // advance before the null check.
        userListCallback = null;
        clubCallback = null;
        contactCallback = null;
        fbCallback = null;
    }

    public void setClubCallback(GetClubCallback callback) {
        clubCallback = callback;
    }

    public void setContactCallback(GetContactUserListCallback callback) {
        contactCallback = callback;
    }

    public void setFBUserListCallback(GetFBUserListCallback callback) {
        fbCallback = callback;
    }

    /**
     * Keeps no page counter; loadMore is only passed through to the callback.
     */
    public void loadRecommendUsers(final boolean loadMore) {
        if (userListCallback == null) return;
        // Offline, the failure is reported right away with the no_net string and no request is
        // sent.
        if (!NetUtil.isNetworkConnected(MyApplication.getInstance())) {
            if (userListCallback == null) return;
            userListCallback.onGetDataFailNetErr(MyApplication.getInstance().getString(R.string.no_net));
            return;
        }

        RecommendUserTask task = new RecommendUserTask();
        task.doJsonArrRequest(Method.GET, MyApplication.getInstance(), RecommendUserBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String url) {
                if (userListCallback == null) return;
                // Unchecked cast; the task was told to parse RecommendUserBean items.
                List<RecommendUserBean> list = (List<RecommendUserBean>) data;
                userListCallback.onGetDataSuccess(loadMore, list );
            }

            @Override
            public <T> void onDataError(T httpErrorEntity, String url) {
                if (userListCallback == null) return;
                // A data error passes the request URL as the message, while a network error below
                // passes an empty string.
                userListCallback.onGetDataFailDataErr(url);
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (userListCallback == null) return;
                userListCallback.onGetDataFailDataErr("");

            }
        });
    }


    /**
     * Facebook friends the server has matched for uid, one fbPage page at a time.
     */
    public void loadFacebookFriends(final boolean loadMore, long uid) {
        if (userListCallback == null) return;
        if (!NetUtil.isNetworkConnected(MyApplication.getInstance())) {
            if (userListCallback == null) return;
            userListCallback.onGetDataFailNetErr(MyApplication.getInstance().getString(R.string.no_net));
            return;
        }
        // Example: a fresh load sets fbPage to 1; a page of 10 users moves it to 2, so the next
        // loadMore asks for page 2. An empty page leaves it at 2, so later loadMore calls ask for
        // page 2 again.
        if (loadMore == false) {
            fbPage = 1;
        }
        GetFacebookFriendTask task = new GetFacebookFriendTask(fbPage, uid);
        task.doJsonArrRequest(Method.GET, MyApplication.getInstance(), RecommendUserBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String url) {
                List<RecommendUserBean> list = (List<RecommendUserBean>) data;
                if (list != null && list.size() > 0) {
                    // Advanced before the callback check, so paging stays in step even if the
                    // callback was cleared.
                    fbPage++;
                }
                if (userListCallback == null) return;
                userListCallback.onGetDataSuccess(loadMore, list );
            }

            @Override
            public <T> void onDataError(T httpErrorEntity, String url) {
                if (userListCallback == null) return;
                userListCallback.onGetDataFailDataErr(url);
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (userListCallback == null) return;
                userListCallback.onGetDataFailDataErr("");
            }
        });
    }

    /**
     * Same flow as loadFacebookFriends, but for server-matched contact friends paged by
     * contactPage.
     */
    public void loadContactFriends( final boolean loadMore, long uid) {
        if (userListCallback == null) return;
        if (!NetUtil.isNetworkConnected(MyApplication.getInstance())) {
            if (userListCallback == null) return;
            userListCallback.onGetDataFailNetErr(MyApplication.getInstance().getString(R.string.no_net));
            return;
        }
        if (loadMore == false) {
            contactPage = 1;
        }
        GetContactFriendTask task = new GetContactFriendTask(contactPage, uid);
        task.doJsonArrRequest(Method.GET, MyApplication.getInstance(), RecommendUserBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String url) {
                List<RecommendUserBean> list = (List<RecommendUserBean>) data;
                if (list != null && list.size() > 0) {
                    contactPage++;
                }
                if (userListCallback == null) return;
                userListCallback.onGetDataSuccess(loadMore, list );
            }

            @Override
            public <T> void onDataError(T httpErrorEntity, String url) {
                if (userListCallback == null) return;
                userListCallback.onGetDataFailDataErr(url);
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (userListCallback == null) return;
                userListCallback.onGetDataFailDataErr("");
            }
        });
    }

    public void searchUserList(final boolean loadMore, String keyword) {
        if (userListCallback == null) return;
        // A null or empty keyword returns silently, with no callback at all.
        if (TextUtils.isEmpty(keyword))return;
        if (!NetUtil.isNetworkConnected(MyApplication.getInstance())) {
            if (userListCallback == null) return;
            userListCallback.onGetDataFailNetErr(MyApplication.getInstance().getString(R.string.no_net));
            return;
        }
        if (loadMore == false) {
            userPage = 1;
        }
        // A loadMore while userPage is still 1 means no page of results has arrived since the last
        // reset. Example: a search whose first page is empty leaves userPage at 1, so every
        // following loadMore returns before any request.
        if (loadMore) {
            if (userPage == 1) {
                return;
            }
        }
        FrdRelationApi.searchUsers(userPage, keyword, new RespCallback<List<SearchUserBean>>() {
            @Override
            public void onSuccess(String code, List<SearchUserBean> listUserBean, String message) {
                // A null list gets no callback at all and leaves the page unchanged.
                if (listUserBean == null) return;
                if (listUserBean != null && listUserBean.size() > 0) {
                    userPage++;
                }
                if (userListCallback == null) return;
                userListCallback.onGetDataSuccess(loadMore,listUserBean);
            }

            @Override
            public void onDataError(String code, Object error, String message) {
                if (userListCallback == null) return;
                userListCallback.onGetDataFailDataErr("");
            }

            @Override
            public void onError(RetrofitError error) {
                if (userListCallback == null) return;
                // Transport failures also go to onGetDataFailDataErr, with the RetrofitError
                // message, not to the no-network method.
                userListCallback.onGetDataFailDataErr(error.getMessage());
            }
        });

    }

    /**
     * The caller's ICallBack goes straight to the task and gets ExtUserinfoBean results; no
     * manager field is involved. Offline, nothing is reported.
     */
    public void followAllFacebookFriends( long uid, ICallBack callback) {
        if (!NetUtil.isNetworkConnected(MyApplication.getInstance())) {
            return;
        }
        FollowAllFacebookFriendTask task = new FollowAllFacebookFriendTask(uid);
        task.doJsonArrRequest(MyApplication.getInstance(), ExtUserinfoBean.class, callback);
    }


    /**
     * Contact-friend version of followAllFacebookFriends, with the same offline behaviour.
     */
    public void followAllContactFriends( long uid, ICallBack callback) {
        if (!NetUtil.isNetworkConnected(MyApplication.getInstance())) {
            return;
        }
        FollowAllContactFriendTask task = new FollowAllContactFriendTask(uid);
        task.doJsonArrRequest(MyApplication.getInstance(), ExtUserinfoBean.class, callback);
    }

    /**
     * Unlike searchUserList, loadMore is not blocked while clubPage is 1, so it re-requests the
     * first page.
     */
    public void searchClub( final boolean loadMore, String queryString) {
        if (clubCallback == null) return;
        if (TextUtils.isEmpty(queryString)) return;
        if (!NetUtil.isNetworkConnected(MyApplication.getInstance())) {
            if (clubCallback == null) return;
            clubCallback.onGetDataFailNetErr(MyApplication.getInstance().getString(R.string.no_net));
            return;
        }
        if (loadMore == false) {
            clubPage = 1;
        }
        // Fixed page size of 20 clubs.
        ClubApi.searchClub(queryString, clubPage,20, new RespCallback<SearchClubResult>() {

            @Override
            public void onSuccess(String code, SearchClubResult clubList, String message) {
                // The page advances only when club_list is present and non-empty; the result is
                // passed on even when it is null or empty.
                if (clubList != null&&clubList.getClub_list()!=null && clubList.getClub_list().size() > 0) {
                    clubPage++;
                }
                if (clubCallback == null) return;
                clubCallback.onGetDataSuccess(loadMore,clubList);
            }

            @Override
            public void onDataError(String code, Object error, String message) {
                if (clubCallback == null) return;
                // A data error forwards the server message, while a transport error forwards an
                // empty string.
                clubCallback.onGetDataFailDataErr(message);
            }

            @Override
            public void onError(RetrofitError error) {
                if (clubCallback == null) return;
                clubCallback.onGetDataFailDataErr("");
            }
        });

    }

    /**
     * Uses the SDK's current Facebook token. Without one, it builds a token from the stored
     * binding (token and external user id) with the app id resource and a fixed permission list.
     */
    public void getFacebookFriends(UserExtBindInfo facebookInfo) {
        Logger.debug("recommend", "获取facebook好友");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Logger.debug("recommend", "accessToken=" + accessToken);
        Bundle params = new Bundle();
        params.putString("fields", "name,picture,locale");
        // Checked after logging and building params; with no Facebook callback, no Graph request
        // is made.
        if (fbCallback ==null)return;
        if (accessToken == null) {
            // With no binding, or an empty token or external id, it returns without any callback.
            if (facebookInfo == null) return;
            if (TextUtils.isEmpty(facebookInfo.getToken()) || TextUtils.isEmpty(facebookInfo.getExternal_user_id()))
                return;
            List<String> permissions = new ArrayList<String>();
            permissions.add("public_profile");
            permissions.add("email");
            permissions.add("user_photos");
            permissions.add("user_birthday");
            permissions.add("user_friends");
            // The remaining AccessToken constructor arguments are passed as null.
            accessToken = new AccessToken(facebookInfo.getToken(), MyApplication.getInstance().getString(R.string.facebook_app_id), facebookInfo.getExternal_user_id(), permissions, null, null, null, null, null);
        }


        // Asks the Graph API for the token owner's friends; the response is handled in
        // onCompleted.
        GraphRequest graphRequest = GraphRequest.newMyFriendsRequest(accessToken, new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray jsonArray, GraphResponse graphResponse) {
                Logger.debug("recommend", "facebook回复");
                // A cleared callback drops the response before it is parsed.
                if (fbCallback == null) return;
                if (graphResponse.getError() == null) {
                    JSONObject object = graphResponse.getJSONObject();
                    try {
                        // Reads the "data" array from the raw response object, not the jsonArray
                        // argument. A missing key throws JSONException and lands in the catch.
                        JSONArray friendList = object.getJSONArray("data");
                        Logger.debug("recommend", "load facebook friend=" + friendList.length());
                        if (friendList != null && friendList.length() > 0) {
                            JSONArray items = new JSONArray();
                            JSONArray list = new JSONArray();
                            // Each friend adds its id to items and an object to list. Both hold
                            // external_id, with remark and name set to the friend's name, or only
                            // remark set to the id when the name is empty. Example: id "42" with
                            // an empty name gives {external_id:"42", remark:"42"}.
                            for (int i = 0; i < friendList.length(); i++) {
                                String externalId = friendList.getJSONObject(i).getString("id");
                                items.put(friendList.getJSONObject(i).getString("id"));

                                // getString throws when "name" is absent, which aborts the whole
                                // list through the catch.
                                String nick_name = friendList.getJSONObject(i).getString("name");
                                JSONObject item = new JSONObject();
                                item.put("external_id",externalId);
                                if (!TextUtils.isEmpty(nick_name)) {
                                    item.put("remark", nick_name);
                                    item.put("name", nick_name);
                                    list.put(item);
                                } else {
                                    item.put("remark",externalId);
                                    list.put(item);
                                }
                            }
                            Logger.debug("recommend", "上传facebook好友");

                            // items and list share indexes, one entry per friend, in response
                            // order.
                            fbCallback.onGetFacebookFriend(items,list);
                        } else {
                            // An empty friend list is reported just like a failure, with both
                            // arrays null.
                            fbCallback.onGetFacebookFriend(null,null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fbCallback.onGetFacebookFriend(null,null);
                    }
                } else {
                    fbCallback.onGetFacebookFriend(null,null);
                }
            }
        });
        // Runs off the calling thread; this method returns before any callback.
        graphRequest.executeAsync();
    }

    /**
     * Needs a Facebook callback. Offline, it returns silently with no false result.
     */
    public void uploadFacebookFriends(JSONArray items,JSONArray list,long uid) {
        if (fbCallback ==null)return;
        if (!NetUtil.isNetworkConnected(MyApplication.getInstance())) return;
        UploadFacebookFriendsTask task = new UploadFacebookFriendsTask(items,list,uid);
        // A null model class means the response body is not parsed; only success or failure
        // reaches the callback.
        task.doJsonRequest(MyApplication.getInstance(), null, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String url) {
                if (fbCallback == null) return;
                fbCallback.onUploadFacebookFriend(true);
            }

            @Override
            public <T> void onDataError(T httpErrorEntity, String url) {
                if (fbCallback == null) return;
                fbCallback.onUploadFacebookFriend(false);
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (fbCallback == null) return;
                fbCallback.onUploadFacebookFriend(false);
            }
        });
    }

    /**
     * Needs a contact callback, yet offline it reports no_net through userListCallback. If that
     * field is null, nothing is reported.
     */
    public void uploadContactFriends(JSONArray items, JSONArray list, long currentUID) {
        if (contactCallback ==null)return;
        if (!NetUtil.isNetworkConnected(MyApplication.getInstance())) {
            if (userListCallback == null) return;
            userListCallback.onGetDataFailNetErr(MyApplication.getInstance().getString(R.string.no_net));
            return;
        }
        UploadContactPhonesTask task = new UploadContactPhonesTask(items, list, currentUID);
        task.doJsonRequest(MyApplication.getInstance(), null, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String url) {
                if (contactCallback == null) return;
                contactCallback.onUploadContactFriend(true);
            }

            @Override
            public <T> void onDataError(T httpErrorEntity, String url) {
                if (contactCallback == null) return;
                contactCallback.onUploadContactFriend(false);
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (contactCallback == null) return;
                contactCallback.onUploadContactFriend(false);
            }
        });
    }


    /**
     * Same upload task, built from raw phone strings and a relation type. Offline, it returns
     * silently.
     */
    public void uploadContactPhones(String[] items,int relType) {
        if (contactCallback ==null)return;
        if (!NetUtil.isNetworkConnected(MyApplication.getInstance())) {
            return;
        }
        UploadContactPhonesTask task = new UploadContactPhonesTask(items,relType);
        task.doJsonRequest(MyApplication.getInstance(), null, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String url) {
                if (contactCallback == null) return;
                contactCallback.onUploadContactFriend(true);
            }

            @Override
            public <T> void onDataError(T httpErrorEntity, String url) {
                if (contactCallback == null) return;
                contactCallback.onUploadContactFriend(false);
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (contactCallback == null) return;
                contactCallback.onUploadContactFriend(false);
            }
        });
    }


    /**
     * Runs synchronously on the caller's thread, with one phone query per contact, and needs the
     * READ_CONTACTS permission. Contacts without a usable mobile number are left out.
     */
    public ArrayList<DiscoverContact> getLocalContacts(Context context) {
        ArrayList<DiscoverContact> personList = new ArrayList<DiscoverContact>();
        ContentResolver cr = context.getContentResolver();
        // Queries every contact with all columns and no sort order.
        Cursor phones = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                null);
        // A null cursor yields an empty list.
        if (null == phones) {
            return personList;
        }
        while (phones.moveToNext()) {
            DiscoverContact contactPhoneInfo = new DiscoverContact();
            contactPhoneInfo.setName(phones.getString(phones.getColumnIndex(ContactsContract
                    .Contacts.DISPLAY_NAME)));

            String contactId = phones.getString(phones.getColumnIndex(ContactsContract
                    .Contacts._ID));
//得到联系人的电话号码的cursor;
            String phoneNumber = null;
            // Selects this contact's phone rows by concatenating its id into the selection.
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null,
                    null);

            // A null phone cursor skips the contact entirely, so it is not added.
            if (null == phone) {
                continue;
            }
//一个联系人可能有多个号码；
            while (phone.moveToNext()) {
                // Only mobile-type numbers are taken; home and work cases do nothing, and other
                // types fall through the switch. With several mobile numbers, the last one read
                // wins.
                int phoneType = phone.getInt(phone.getColumnIndex(ContactsContract
                        .CommonDataKinds.Phone.TYPE));
                switch (phoneType) {
                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                        String number = phone.getString(phone.getColumnIndex(ContactsContract
                                .CommonDataKinds.Phone.NUMBER));
                        // Inside the switch, continue moves on to the next phone row, skipping
                        // empty numbers.
                        if (TextUtils.isEmpty(number)) continue;
                        // Strips only dashes and spaces: "555-123 4567" becomes "5551234567".
                        // Characters such as '+' or parentheses stay.
                        phoneNumber = number.replace("-","").replace(" ","");
                        break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                        break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                        break;
                }
            }

            if (!TextUtils.isEmpty(phoneNumber)) {
                contactPhoneInfo.setPhone(phoneNumber);
            }
            if (phone !=null){
                phone.close();
            }

            if (!TextUtils.isEmpty(contactPhoneInfo.getPhone())) {
                personList.add(contactPhoneInfo);
            }
        }
        if (phones != null) {
            phones.close();
        }
        return personList;
    }

    /**
     * Only a successful response reaches the contact callback; data and network errors are
     * ignored, and offline returns silently.
     */
    public void getRecomFBContactCount(long currentUID) {
        if (contactCallback ==null)return;
        if (!NetUtil.isNetworkConnected(MyApplication.getInstance())) {
            return;
        }
        CountExtFriendsTask task = new CountExtFriendsTask(currentUID);
        task.doJsonRequest(Method.GET,MyApplication.getInstance(), RecomFBContactCommon.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String url) {
                if (contactCallback == null) return;
                // Cast matches the RecomFBContactCommon class given to the task.
                contactCallback.onCountRecomFBContactFriend((RecomFBContactCommon) data);
            }

            @Override
            public <T> void onDataError(T httpErrorEntity, String url) {

            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        });
    }
}
