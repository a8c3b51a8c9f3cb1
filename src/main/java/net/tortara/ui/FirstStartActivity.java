/*
 * Entry screen that decides where the app goes at launch; it also clears the app's notifications
 * and prepares a placeholder map fragment. A launch link with a query is processed only when no
 * valid session is stored. Its query is Base64-decoded into a JSON login payload, its bearer token
 * is installed, and the user is fetched back from the server; only a matching answer is saved
 * locally before the app moves to profile setup or the main screen. Other paths either finish at
 * once, when entryHandled or isLoginOrMainShowing says entry is already handled, or post to
 * loginHandler, which syncs language and country and opens the Facebook login screen.
 */
package net.tortara.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import net.tortara.R;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.feed.GetUserInfoTask;
import net.tortara.http.task.feed.UserHeightWeightSettingTask;
import net.tortara.modle.UserInfo;
import net.tortara.news.manager.NewsManager;
import net.tortara.ui.login.FacebookLoginActivityNewUpdate;
import net.tortara.ui.login.LoginInfoSettingActivity;
import net.tortara.util.Base64;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.CountryCodeUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstStartActivity extends BaseCompatActivity {

    //登录页面延时时间
    private static final int LOGIN_DELAY_TIME = 1000;
    //页面跳转的判断条件
    private static final int CONDITION_ONE = 1;

    /**
     * Bound to the main looper, because the field is initialised when the activity is constructed
     * on the main thread.
     */
    private Handler loginHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Logger.debug("login", "登录页面");
            syncUserLocale();
            FacebookLoginActivityNewUpdate.start(FirstStartActivity.this);
            MyApplication.entryHandled = true;
            finish();
            return false;
        }
    });

    MapFragment mapFragment;

    // 初始化占位地图
    private void applyLocale() {
        // Requests the map with an empty callback, so nothing is drawn or kept when it is ready.
        // onCreate calls this only after setContentView succeeded and swallows any exception.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.dummymap);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
            }
        });
    }

    /**
     * 同步用户的语言和国家信息
     */
    private void syncUserLocale() {
        // Starts with the bare language code, for example "en" for English (United States). On
        // Lollipop and later, toLanguageTag replaces it with the full tag, "en-US", and any
        // exception keeps the bare code.
        String language = Locale.getDefault().getLanguage();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                language = Locale.getDefault().toLanguageTag();
            } catch (Exception e) {
            }
        }
        UserInfo info = MyApplication.getUserInfo();
        // Nothing is sent when no user is stored.
        if (null == info) {
            return;
        }

        String country = CountryCodeUtil.getSimCountryIso2(FirstStartActivity.this);

        // The update needs a SIM country; without one the call is skipped entirely.
        if (null != country) {
            UserHeightWeightSettingTask userHeightWeightSettingTask = new UserHeightWeightSettingTask(language, country, info.getUser_id(), true);
            // PUT with no response class; the result only reaches the debug log, and errors are
            // ignored.
            userHeightWeightSettingTask.doJsonRequest(Request.Method.PUT, FirstStartActivity.this, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String requestTag) {
                    Logger.debug("dsfs", "update user succes");
                }

                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public <T> void onDataError(T data, String requestTag) {

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records whether the layout inflated, so the map setup below runs only when that layout
        // exists.
        boolean isInit = false;

        try {
            setContentView(R.layout.firtstdummylayout);
            isInit = true;
        } catch (Exception ex) {
            isInit = false;
        }

        cancelNotifications(); //取消已还有的通知
        NewsManager.getInstance().addAllIndex(FirstStartActivity.this);

        if (isInit) {
            try {
                applyLocale();
            } catch (Exception ex) {
            }
        }

        final Uri uri = getIntent().getData();
        Logger.debug("url", "url=" + (uri != null ? uri.getPath() : null));


        if (uri != null) {
            // With a valid stored session the link is not read, and the finish-or-login decision
            // below applies instead.
            if (!UserUtil.hasValidExpiry()) {

                try {
                    String uriStr = uri.toString();
                    if (uriStr.contains("?")) {

                        // Everything after the first '?' is taken as the payload; for a link
                        // ending in "?abc&x=1", the string "abc&x=1" is decoded.
                        int index = uri.toString().indexOf("?");
                        Logger.debug("url", "substring received");
                        byte[] decodeUri = Base64.decode(uri.toString().substring(index + 1).getBytes(), 0);
                        Logger.debug("url", "decodeUri =" + decodeUri);

                        String uri2 = new String(decodeUri, "UTF-8");
                        Logger.debug("url", "uri decoded");

                        // Every key read below is required: getString, getInt and getDouble throw
                        // JSONException when a key is missing or of the wrong type, which sends
                        // the user to login without delay.
                        JSONObject jsonObject = new JSONObject(uri2);

                        final UserInfo userInfo = new UserInfo();
                        userInfo.setAccess_token(jsonObject.getString("access_token"));
                        userInfo.setExpire_in(jsonObject.getInt("expire_in"));

                        userInfo.setRefresh_token(jsonObject.getString("refresh_token"));
                        userInfo.setUser_id(jsonObject.getInt("user_id"));

                        JSONObject userObject = jsonObject.getJSONObject("user");
                        userInfo.setNick(userObject.getString("nick"));
                        userInfo.setEmail(userObject.getString("email"));
                        userInfo.setPhoneNum(userObject.getString("phone"));
                        userInfo.setBirthday(userObject.getString("birthday"));

                        userInfo.setGender(userObject.getInt("gender"));
                        userInfo.setHeight((float) userObject.getDouble("height"));
                        userInfo.setHeight_type(userObject.getInt("height_type"));

                        userInfo.setWeight((float) userObject.getDouble("weight"));
                        userInfo.setWeight_type(userObject.getInt("weight_type"));
                        userInfo.setTimezone(userObject.getString("timezone"));

                        userInfo.setLanguage(userObject.getString("language"));
                        userInfo.setDevice(userObject.getString("device"));
                        userInfo.setOs_version(userObject.getString("os_version"));

                        userInfo.setOs(userObject.getString("os"));
                        userInfo.setBio(userObject.getString("bio"));
                        userInfo.setAvatar(userObject.getString("avatar"));
                        userInfo.setAge(userObject.getInt("age"));

                        userInfo.setBack_ground(userObject.getString("back_ground"));
                        userInfo.setCountryCode(userObject.getString("country"));

                        // The token is installed before the check so that GetUserInfoTask
                        // authenticates with it; both failure callbacks reset authHeader to an
                        // empty string.
                        NetUtil.setAuthHeader("Bearer " + userInfo.getAccess_token());

                        // The link is taken only once the backend accepts its token and answers for the same user.
                        new GetUserInfoTask(userInfo.getUser_id()).doJsonRequest(Request.Method.GET, FirstStartActivity.this, UserInfo.class, new ICallBack() {
                            @Override
                            public <T> void onSuccess(T data, String requestTag) {
                                // A null body or a different user id is handled as a data error,
                                // which clears the header and opens login.
                                if (data == null || ((UserInfo) data).getUser_id() != userInfo.getUser_id()) {
                                    onDataError(data, requestTag);
                                    return;
                                }

                                UserInfo firstUserInfo = UserUtil.findFirstUserInfo();
                                // A different account already stored locally is wiped first. The
                                // new user is saved only in the callback, after clearAllLocalData
                                // completes, and only this branch starts the message and
                                // auto-upload services.
                                if (firstUserInfo != null && firstUserInfo.getUser_id() != userInfo.getUser_id()) {
                                    UserUtil.clearAllLocalData(new Runnable() {
                                        @Override
                                        public void run() {
                                            userInfo.save();
                                            ToastUtils.showToastRes(FirstStartActivity.this, R.string.login_success);
                                            MyApplication.setUserInfo(userInfo);
                                            CommonUtil.startNewMessageService(FirstStartActivity.this);
                                            CommonUtil.startAutoUploadService(FirstStartActivity.this);

                                            // New accounts, or ones without a nickname, go to
                                            // profile setup with login_from_phone false; the rest
                                            // go straight to the main screen.
                                            if (userInfo.isNew_created() || TextUtils.isEmpty(userInfo.getNick())) {
                                                Intent intent = new Intent(FirstStartActivity.this, LoginInfoSettingActivity.class);
                                                intent.putExtra("login_from_phone", false);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                            } else {
                                                Constans.startInterMainActivity(FirstStartActivity.this);
                                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                            }
                                            FirstStartActivity.this.finish();
                                        }
                                    });
                                } else {
                                    // With no stored user, the decoded record is saved with
                                    // phoneNum moved into phone and then cleared.
                                    if (firstUserInfo == null) {
                                        userInfo.setPhone(userInfo.getPhoneNum());
                                        userInfo.setPhoneNum(null);
                                        userInfo.setLastLoginTime(System.currentTimeMillis());
                                        userInfo.save();
                                        ToastUtils.showToastRes(FirstStartActivity.this, R.string.login_success);
                                        MyApplication.setUserInfo(userInfo);
                                    } else {
                                        // The same user is already stored, so only the three token
                                        // fields and the login time are refreshed; the local
                                        // profile is kept rather than the link's.
                                        firstUserInfo.setAccess_token(userInfo.getAccess_token());
                                        firstUserInfo.setRefresh_token(userInfo.getRefresh_token());
                                        firstUserInfo.setExpire_in(userInfo.getExpire_in());
                                        firstUserInfo.setLastLoginTime(System.currentTimeMillis());
                                        firstUserInfo.save();
                                        MyApplication.setUserInfo(firstUserInfo);
                                    }

                                    // The nickname tested is the one from the link, even when the
                                    // stored record was the one updated.
                                    if (userInfo.getNick() == null || "".equalsIgnoreCase(userInfo.getNick())) {
                                        Intent intent = new Intent(FirstStartActivity.this, LoginInfoSettingActivity.class);
                                        intent.putExtra("login_from_phone", false);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    } else {
                                        Constans.startInterMainActivity(FirstStartActivity.this);
                                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                    finish();
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                                NetUtil.authHeader = "";
                                // A refused token (401) has already sent the app to the login screen.
                                if (!isFinishing()) {
                                    loginHandler.sendEmptyMessageDelayed(CONDITION_ONE, 0);
                                }
                            }

                            @Override
                            public <T> void onDataError(T data, String requestTag) {
                                // Unlike onError, this posts to loginHandler without checking
                                // isFinishing.
                                NetUtil.authHeader = "";
                                loginHandler.sendEmptyMessageDelayed(CONDITION_ONE, 0);
                            }
                        });

                        // Set as soon as the request is sent, before any answer arrives.
                        MyApplication.entryHandled = true;
                    } else {
                        loginHandler.sendEmptyMessageDelayed(CONDITION_ONE, LOGIN_DELAY_TIME);
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed or incomplete payload falls back to the login screen
                    // immediately.
                    loginHandler.sendEmptyMessageDelayed(CONDITION_ONE, 0);
                }
            } else {
                // In this code entryHandled is set once a launch has gone to login or sent a link
                // check, so a repeat entry just closes.
                if (MyApplication.entryHandled) {
                    finish();
                } else {
                    if (isLoginOrMainShowing()) {
                        finish();
                    } else {
                        loginHandler.sendEmptyMessageDelayed(CONDITION_ONE, 0);
                    }
                }
            }
        } else if (UserUtil.hasValidExpiry() && MyApplication.entryHandled) {
            finish();
        } else {
            if (isLoginOrMainShowing()) {
                finish();
            } else {
                loginHandler.sendEmptyMessageDelayed(CONDITION_ONE, 0);
            }
        }
    }

    private void cancelNotifications() {
        // cancelAll removes every notification this app has posted.
        NotificationManager notificationManager = (NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
