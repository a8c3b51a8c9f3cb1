/*
 * Runs third-party sign-in for one Activity and turns each provider's result into a login against
 * the app's own server. Facebook (through registerLoginCallback), Google (from the device accounts
 * via loginWithGoogle, or from a GoogleSignInResult) and Instagram each build a UserInfo with the
 * provider token, external id, timezone, language tag, device and OS, and all of them meet in
 * loginWithToken. On server success the returned tokens are copied onto that UserInfo, the bearer
 * token is stored in NetUtil, and a profile request follows. Google and Instagram logins may first
 * upload the provider avatar; Facebook logins also upload the friend list. Failures in the login
 * and profile requests set errorMessage and end in notifyLoginResult, which closes the shared
 * progressDialog and reports to loginCallback, so registerLoginCallback must run before a login
 * starts for any outcome to be delivered.
 */
package net.tortara.runtopia.app.login.service;

import android.accounts.Account;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.Locale;

import net.tortara.R;
import net.tortara.runtopia.app.cache.MeSharePreUtils;
import net.tortara.runtopia.app.login.BaseLoginActivity;
import net.tortara.runtopia.app.user.manager.UserManager;
import net.tortara.runtopia.lib.common.util.CommonDialog;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.feed.GetUserInfoTask;
import net.tortara.runtopia.lib.http.task.feed.UserHeightWeightSettingTask;
import net.tortara.runtopia.lib.http.task.login.GetGoogleAccountToken;
import net.tortara.runtopia.lib.http.task.login.LoginCallback;
import net.tortara.runtopia.lib.http.task.login.LoginTask;
import net.tortara.runtopia.lib.http.task.login.UploadFacebookFriendsTask;
import net.tortara.runtopia.lib.instagram.activities.InstagramAuthActivity;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.service.UpLoadImageManager;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.PersonalInfoView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * One instance serves one Activity: that Activity launches every intent, receives every request
 * result, and backs every dialog, and errorMessage, avatarUrl and progressDialog are shared by
 * whichever login is running.
 */
public class BlastLoginManager extends BaseLoginManager implements DialogUtil.ChooseAccountCallback {
    public static final String TAG = BlastLoginManager.class.getSimpleName();
    /**
     * Holds the most recent avatar-update request started by uploadAvatarThenSave; it is replaced
     * on each upload.
     */
    public UserHeightWeightSettingTask avatarTask;
    /**
     * Request code used when the system add-account screen is opened from loginWithGoogle, so the
     * Activity can recognise that result.
     */
    public static final int ADD_ACCOUNT_REQUEST_CODE = 12345;
    public LoginCallback loginCallback;
    public CallbackManager callbackManager;
    public Activity activity;

    /**
     * Takes the simple name of the Facebook LoginManager class, so these logs appear under that
     * name rather than under TAG.
     */
    public String logTag = LoginManager.class.getSimpleName();
    /**
     * Created lazily and reused by the Google, avatar-upload and result paths. Each path checks
     * for null and checks isShowing before it shows or dismisses the dialog.
     */
    public Dialog progressDialog;

    /**
     * Last failure text, read by notifyLoginResult. It starts as an empty string and is set to
     * null when no Google account exists and the add-account screen is not offered.
     */
    public String errorMessage = "";
    /**
     * Provider avatar for the Google or Instagram attempt in progress. It stays null when the
     * provider supplied none, and uploadAvatarThenSave reads it when the server profile has no
     * avatar.
     */
    public String avatarUrl = null;

    /**
     * The Facebook SDK and callbackManager are prepared here, so registerLoginCallback and
     * getCallbackManager always see a non-null manager.
     */
    public BlastLoginManager(Activity activity) {
        this.activity = activity;
        initFacebookSdk();
    }

    /**
     * Called with the account picked in the chooser that loginWithGoogle shows when the device has
     * more than one Google account.
     */
    @Override
    public void callback(Account account) {
        requestGoogleToken(account);
    }

    /**
     * Dismisses the dialog first and then reports either success with userInfo or failure with
     * errorMessage. When loginCallback is null the outcome is dropped, although the dialog is
     * still dismissed.
     */
    @Override
    public void notifyLoginResult(boolean result, UserInfo userInfo) {
        Logger.info(logTag, "notifyLoginResult result" + result + " mLoginCallback=" + loginCallback);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result && loginCallback != null) {
            Logger.info(logTag, "login success");
            loginCallback.loginSuccess(userInfo);
        } else if (!result && loginCallback != null) {
            if (errorMessage != null) {
                Logger.info(logTag, "login fail" + errorMessage);
            }
            loginCallback.loginFail(errorMessage);
        }
    }

    /**
     * 把登录返回的用户数据填充到 UserInfo 对象中
     *
     * @param user
     */
    private UserInfo fillFacebookProfile(UserInfo user, JSONObject response) {
        JSONObject pictureObject = response.optJSONObject("picture");
        if (null != pictureObject) {
            JSONObject data = pictureObject.optJSONObject("data");
            if (null != data) {
                user.setAvatar(data.optString("url"));
            }
        }
        String gender = response.optString("gender");
        if ("female".equalsIgnoreCase(gender)) {
            user.setGender(2);
        } else if ("male".equalsIgnoreCase(gender)) {
            user.setGender(1);
        } else {
            user.setGender(0);
        }
        String name = response.optString("name");
        // Names longer than 30 characters are cut to 30: a 35-character name keeps its first 27
        // characters and gets "..." appended.
        if (!TextUtils.isEmpty(name) && name.length() > 30) {
            name = name.substring(0, 27) + "...";
        }

        user.setNick(name);
        user.setEmail(response.optString("email"));
        user.setBirthday(UserUtil.convertDateFormat(response.optString("birthday")));
        return user;
    }

    /**
     * Copies only the id, nickname, token and avatar from the Instagram result into a fresh
     * UserInfo, so fields the caller set on user do not reach the server.
     */
    public void loginWithInstagram(UserInfo user) {
        UserInfo userInfo = new UserInfo();
        userInfo.setExternal_user_id(user.getExternal_user_id());
        userInfo.setNick(user.getNick());
        userInfo.setSource("instagram");
        userInfo.setToken(user.getToken());
        // Only a non-empty avatar is kept. An empty string leaves avatarUrl null, and
        // loginWithToken then saves the server profile without uploading anything.
        avatarUrl = null;
        if (!TextUtils.isEmpty(user.getAvatar())) {
            avatarUrl = user.getAvatar();
        }

        userInfo.setRefreshtoken("");
        userInfo.setTimezone(UserUtil.getTimeZoneName());
        // The fallback is the bare language code (for example "en"). On Android 5.0 and later,
        // toLanguageTag gives the full tag (for example "en-US"). Any exception keeps the bare
        // code.
        String language = java.util.Locale.getDefault().getLanguage();
        //判断安卓系统版本为5.0之后，确保语言代码的一致性
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            try {
                Locale locale = Locale.getDefault();
                String code = locale.toLanguageTag();
                language = code;
            } catch (Exception e) {

            }
        }
        userInfo.setLanguage(language);
        userInfo.setDevice(UserUtil.getBrandDevice());
        userInfo.setOs("android");
        userInfo.setOs_version(Build.VERSION.RELEASE + "");
        loginWithToken(userInfo);
    }

    /**
     * 保存登录的用户资料
     *
     * @param user
     */
    private void persistUserInfo(UserInfo serverUser, UserInfo user) {
        saveUserInfo(serverUser, user);
    }

    /**
     * 获取 facebook 头像的url
     *
     * @param user
     * @return
     */
    private UserInfo applyProfilePicture(UserInfo user) {
        boolean enableProfilePicture = AccessToken.getCurrentAccessToken() != null;
        Profile profile = Profile.getCurrentProfile();
        if (enableProfilePicture && profile != null) {
            user.setAvatar(profile.getProfilePictureUri(500, 500).toString());
        }
        return user;
    }

    /**
     * 执行第三方登录之后，请求后台的api完成登录
     *
     * @param user
     */
    private void loginWithToken(final UserInfo user) {
        // The only-id saved by the previous successful login goes with this request. It is
        // replaced below with the id the server returns.
        String onlyId = MeSharePreUtils.getInstance(MyApplication.getInstance()).getLoginOnlyId();
        LoginTask loginTask = new LoginTask(user, onlyId);
        loginTask.doJsonRequest(activity, UserInfo.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T object, String url) {
                UserInfo blastUserInfo = (UserInfo) object;
                // Records the local clock time of this login, not a server time.
                user.setLastLoginTime(System.currentTimeMillis());
                user.setAccess_token(blastUserInfo.getAccess_token());
                user.setExpire_in(blastUserInfo.getExpire_in());
                user.setToken_type(blastUserInfo.getToken_type());
                user.setUser_id(blastUserInfo.getUser_id());
                user.setRefresh_token(blastUserInfo.getRefresh_token());
                user.setNew_created(blastUserInfo.isNew_created());
                user.setBack_ground(blastUserInfo.getBack_ground());
                if (null != blastUserInfo) {
                    MyApplication.setLastRefreshTime(blastUserInfo.getRegistered_time());
                }
                // The global Authorization value is stored before GetUserInfoTask is issued below.
                NetUtil.setAuthToken("Bearer " + blastUserInfo.getAccess_token());

                // Registration tracking and the advertising-id upload happen only for accounts the
                // server reports as newly created, and only when the Activity is a
                // BaseCompatActivity.
                if (blastUserInfo.isNew_created()) {
                    if (BlastLoginManager.this.activity instanceof BaseCompatActivity) {
                        ((BaseCompatActivity) (BlastLoginManager.this.activity)).trackAction("app注册成功", "第三方登录", "" + user.getUser_id());
                        UserManager.getInstance().uploadAdvertisingId(BlastLoginManager.this.activity);
                    }
                }
                MeSharePreUtils.getInstance(MyApplication.getInstance()).setLoginOnlyId(blastUserInfo.getOnly_id());
                // Debug logging is on only when the server's limit is positive: a limit of 0 or -1
                // turns it off.
                MyApplication.debugLogEnabled = blastUserInfo.getLimit() <= 0 ? false : true;

                /*
                 * 如果是 facebook 登录，上传好友数据，下载用户数据
                 */
                if (user.getSource().equalsIgnoreCase("facebook")) {
                    BlastLoginManager.loadFacebookFriends(activity, blastUserInfo.getUser_id());
                    fetchAndSaveUserInfo(user);
                }
                // Google and Instagram logins with a provider avatar go through syncUserProfile,
                // which may upload that avatar; otherwise the server profile is saved as it is.
                // avatarUrl is cleared at the start of each Google or Instagram login, so only
                // this attempt's avatar counts here.
                if ("google".equalsIgnoreCase(user.getSource())
                        || "instagram".equalsIgnoreCase(user.getSource())) {
                    if (getAvatarUrl() != null) {
                        syncUserProfile(user);
                    } else {
                        fetchAndSaveUserInfo(user);
                    }
                }
            }

            @Override
            public <T> void onDataError(T object, String errorMessage) {
                setErrorMessage(errorMessage);
                notifyLoginResult(false, null);
            }

            @Override
            public void onError(VolleyError volleyError) {
                setErrorMessage(volleyError.getMessage());
                notifyLoginResult(false, null);
            }
        });
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Must run before a Facebook login starts: it sets the callback used by every provider path
     * and registers the Facebook result handler on callbackManager.
     */
    public void registerLoginCallback(LoginCallback callback) {
        loginCallback = callback;
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Builds the same request fields as the Google and Instagram paths, with
                        // the Facebook token and user id. The profile details are added only after
                        // the Graph request below returns.
                        AccessToken accessToken = loginResult.getAccessToken();
                        final UserInfo userInfo = new UserInfo();
                        userInfo.setSource("facebook");
                        userInfo.setToken(accessToken.getToken());
                        userInfo.setExternal_user_id(accessToken.getUserId());
                        userInfo.setRefreshtoken("");
                        userInfo.setTimezone(UserUtil.getTimeZoneName());
                        String language = java.util.Locale.getDefault().getLanguage();
                        //判断安卓系统版本为5.0之后，确保语言代码的一致性
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            try {
                                Locale locale = Locale.getDefault();
                                String code = locale.toLanguageTag();
                                language = code;
                            } catch (Exception e) {

                            }
                        }
                        userInfo.setLanguage(language);
                        userInfo.setDevice(UserUtil.getBrandDevice());
                        userInfo.setOs("android");
                        userInfo.setOs_version(Build.VERSION.RELEASE + "");

                        /*
                         * 使用图查询接口查询用户资料
                         */
                        Logger.debug("recommend", "before get facebook user info accesstoken=" + AccessToken.getCurrentAccessToken());
                        // Uses the SDK's current access token, which the SDK has already updated
                        // with this login's result, to fetch the profile. Only a successful
                        // response continues on to loginWithToken.
                        GraphRequest request = GraphRequest.newMeRequest(
                                AccessToken.getCurrentAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        if (null != response) {
                                            Logger.debug("recommend", "获取用户信息成功");
                                            if (null == response.getError()) {
                                                fillFacebookProfile(userInfo, object);
                                                applyProfilePicture(userInfo);
                                                loginWithToken(userInfo);
                                            } else {
                                                setErrorMessage(response.getError().getErrorMessage());
                                                notifyLoginResult(false, null);
                                            }
                                        } else {
                                            // A null response reports failure without setting
                                            // errorMessage, so whatever message an earlier attempt
                                            // left is reported.
                                            notifyLoginResult(false, null);
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();

                        // These fields are the ones fillFacebookProfile reads, plus id.
                        parameters.putString("fields", "email,id,gender,name,picture,birthday");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // Cancellation bypasses notifyLoginResult, so the progress dialog is not
                        // touched here.
                        loginCallback.loginCancel();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        setErrorMessage(e.getMessage());
                        notifyLoginResult(false, null);
                    }
                });
    }

    /**
     * Closes both this manager's dialog and the Activity's own progress dialog, then reports
     * failure with a null message instead of errorMessage.
     */
    public void notifyLoginFailure() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ((BaseCompatActivity) activity).dismissProgressDialog();
        if (loginCallback != null) loginCallback.loginFail(null);
    }

    /**
     * Static accessor for the callback held by the given manager.
     */
    public static LoginCallback getLoginCallback(BlastLoginManager blastLoginManager) {
        return blastLoginManager.loginCallback;
    }

    /**
     * On success the signed-in account goes through loginWithGoogleAccount; any failed result ends
     * in notifyLoginFailure.
     */
    public void handleSignInResult(GoogleSignInResult result) {
        Logger.debug(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            Logger.debug(TAG, "GoogleSignInResult results" + acct.toString());
            loginWithGoogleAccount(acct);
        } else {
            Logger.debug(TAG, "GoogleSignInResult failed");
            notifyLoginFailure();
        }
    }

    /**
     * Sends the Google id token as the provider token and keeps the photo URL, when present, in
     * avatarUrl for the avatar step after the server login.
     */
    public void loginWithGoogleAccount(GoogleSignInAccount account) {
        final UserInfo userInfo = new UserInfo();
        userInfo.setExternal_user_id(account.getId());
        userInfo.setNick(account.getDisplayName());
        userInfo.setSource("google");
        userInfo.setToken(account.getIdToken());
        avatarUrl = null;
        if (account.getPhotoUrl() != null) {
            avatarUrl = account.getPhotoUrl().toString();
        }


        userInfo.setRefreshtoken("");
        userInfo.setTimezone(UserUtil.getTimeZoneName());
        String language = java.util.Locale.getDefault().getLanguage();
        //判断安卓系统版本为5.0之后，确保语言代码的一致性
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            try {
                Locale locale = Locale.getDefault();
                String code = locale.toLanguageTag();
                language = code;
            } catch (Exception e) {

            }
        }
        userInfo.setLanguage(language);
        userInfo.setDevice(UserUtil.getBrandDevice());
        userInfo.setOs("android");
        userInfo.setOs_version(Build.VERSION.RELEASE + "");
        loginWithToken(userInfo);
    }

    /**
     * 推荐好友，从facebook获取好友列表
     *
     * @param context
     * @param userId  当前登录用户的 user_id
     */
    public static void loadFacebookFriends(final Context context, final long userId) {
        Logger.debug("recommend", "获取facebook好友");
        Logger.debug("recommend", "accessToken=" + AccessToken.getCurrentAccessToken());
        Bundle params = new Bundle();
        params.putString("fields", "name,picture,locale");

        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friends",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Logger.debug("recommend", "facebook回复");
                        if (response.getError() == null) {
                            JSONObject data = response.getJSONObject();
                            try {
                                // getJSONArray throws when "data" is absent. The catch below
                                // absorbs that, so nothing is uploaded.
                                JSONArray friends = data.getJSONArray("data");
                                Logger.debug("recommend", "load facebook friend=" + friends.length());
                                if (null != friends && friends.length() > 0) {
                                    // One id per friend, in response order: three friends give an
                                    // array of three Facebook ids.
                                    String[] friendUserIds = new String[friends.length()];
                                    for (int i = 0; i < friends.length(); i++) {
                                        JSONObject jsonObject = friends.getJSONObject(i);
                                        String id = jsonObject.getString("id");
                                        friendUserIds[i] = id;
                                    }
                                    Logger.debug("recommend", "上传facebook好友");
                                    UploadFacebookFriendsTask uploadFacebookFriendsTask = new UploadFacebookFriendsTask(friendUserIds, userId);
                                    uploadFacebookFriendsTask.doJsonRequest(context, null, null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        ).executeAsync();
    }

    /**
     * The Instagram result is delivered to the Activity's onActivityResult under requestCode;
     * nothing here reads it.
     */
    public void startInstagramAuth(int requestCode) {
        Intent intent = new Intent(activity, InstagramAuthActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The sign-in result comes back to the Activity under BaseLoginActivity.googleRequestCode;
     * handleSignInResult accepts a GoogleSignInResult of this kind.
     */
    public void startGoogleSignIn(GoogleApiClient googleApiClient) {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        activity.startActivityForResult(signInIntent, BaseLoginActivity.googleRequestCode);
    }

    /**
     * 启动 Google 登录，有可能弹出 dialog，让使用者选择 Google 账号
     */
    public void loginWithGoogle(boolean showAddAccountButton) {
        progressDialog = CommonDialog.createLoadingDialog(activity);
        progressDialog.show();
        Account[] accounts = CommonUtil.getGoogleAccounts(activity);
        Logger.debug("verifyCheckClick", "loginWithGoogle:" + accounts + " dialog=" + progressDialog);
        // A null account array is treated the same as an empty one.
        if (null == accounts || accounts.length == 0) {
            Logger.debug("verifyCheckClick", "loginWithGoogle:" + (null == accounts ? 0 : accounts.length));
            /*
             * 跳转到添加/绑定 Google 账户界面
             */
            if (showAddAccountButton) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Intent intent = new Intent();
                // Opens the system Settings add-account screen limited to Google accounts. The
                // result returns to the Activity with ADD_ACCOUNT_REQUEST_CODE.
                ComponentName cn = new ComponentName("com.android.settings",
                        "com.android.settings.accounts.AddAccountSettings");
                intent.putExtra("account_types", new String[]{"com.google"});
                intent.setComponent(cn);
                intent.setAction("android.intent.action.VIEW");
                activity.startActivityForResult(intent, BlastLoginManager.ADD_ACCOUNT_REQUEST_CODE);
            } else {
                // Clearing the message makes the failure report null rather than an earlier error.
                setErrorMessage(null);
                notifyLoginResult(false, null);
            }
        } else {
            Logger.debug("verifyCheckClick", "length=" + accounts.length + " 准备登录");
            // With several accounts the user picks one in the chooser, and the choice arrives
            // through callback. With exactly one account the token request starts at once.
            if (accounts.length > 1) {
                progressDialog.dismiss();
                /*
                 * 让使用者选择 Google 账户
                 */
                DialogUtil.showAccountChooser(activity, accounts, BlastLoginManager.this);

            } else if (accounts.length == 1) {
                requestGoogleToken(accounts[0]);
                Logger.debug("verifyCheckClick", "login account=" + accounts[0]);
            }
        }
    }

    /**
     * Can be reached from callback after the dialog was dismissed for the chooser, hence the null
     * and isShowing checks. The Activity's own progress dialog is shown as well when the Activity
     * is a BaseCompatActivity.
     */
    private void requestGoogleToken(Account account) {
        if (progressDialog == null) {
            progressDialog = CommonDialog.createLoadingDialog(activity);
        }
        if (!progressDialog.isShowing())
            progressDialog.show();
        if (activity instanceof BaseCompatActivity) {
            ((BaseCompatActivity) activity).showProgreessDialog(null, true);
        }
        Logger.debug("verifyCheckClick", "mCounte=" + activity);
        // The AccountManager future, this manager and the account are handed to
        // GetGoogleAccountToken, which runs as an async task.
        AccountManagerFuture<Bundle> bundle = CommonUtil.getPlusAuthToken(account, activity);
        Logger.debug("verifyCheckClick", "bundle=" + bundle);
        GetGoogleAccountToken asyncTask = new GetGoogleAccountToken(bundle, BlastLoginManager.this, account);
        Logger.debug("verifyCheckClick", "get token=" + asyncTask);
        asyncTask.execute();
    }

    /**
     * 初始化facebook sdk
     */
    private void initFacebookSdk() {
        // The SDK is initialised only once per process, but each manager gets its own
        // CallbackManager.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity, 60000);
        }
        callbackManager = CallbackManager.Factory.create();
    }

    private String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Downloads the provider avatar from avatarUrl and uploads it, then sets it as the server
     * avatar. Every failure branch still calls persistUserInfo, so a failed avatar never blocks
     * saving the profile.
     */
    private void uploadAvatarThenSave(UserInfo user, UserInfo serverUser) {
        final UpLoadImageManager uploadImageManager = new UpLoadImageManager();
        if (progressDialog == null) {
            progressDialog = CommonDialog.createLoadingDialog(activity);
        }
        if (progressDialog != null) progressDialog.show();
        uploadImageManager.downloadAndUploadImage(avatarUrl, 220, true, new UpLoadImageManager.IPictureCallBack() {
            @Override
            public void onError(String errorMsg) {
                if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                    progressDialog.dismiss();
                }

                persistUserInfo(serverUser, user);
            }

            @Override
            public void onSuccess(String originUrl, String url) {
                // The stored value joins the uploaded url and the origin url with a single space:
                // url "a" and originUrl "b" give "a b".
                final String finalAvatarUrl = url + " " + originUrl;
                if (user != null) {
                    avatarTask = new UserHeightWeightSettingTask("avatar", finalAvatarUrl, user.getUser_id());
                    avatarTask.doJsonRequest(2, activity, null, new ICallBack() {
                        @Override
                        public <T> void onSuccess(T object, String url) {
                            ToastUtils.showResourceToast(activity, R.string.modify_avatar_success);
                            user.setAvatar(finalAvatarUrl);
                            ContentValues values = new ContentValues();
                            values.put("avatar", finalAvatarUrl);
                            // Updates the avatar column of every local UserInfo row whose user_id
                            // matches, without waiting for persistUserInfo.
                            DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(user.getUser_id()));
                            PersonalInfoView.sEnabled = true;
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            persistUserInfo(serverUser, user);
                        }

                        @Override
                        public <T> void onDataError(T object, String message) {
                            // The dialog is dismissed only while the Activity is not finishing.
                            // The profile is saved either way.
                            if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                                progressDialog.dismiss();
                            }
                            persistUserInfo(serverUser, user);
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                                progressDialog.dismiss();
                            }
                            persistUserInfo(serverUser, user);
                        }
                    });
                }
            }
        });
    }

    private void setErrorMessage(String errorMsg) {
        errorMessage = errorMsg;
    }

    /**
     * Used for Google and Instagram logins that have a provider avatar. Server values overwrite
     * the provider-supplied ones, so the provider avatar is uploaded only when the server profile
     * has none.
     */
    private void syncUserProfile(final UserInfo user) {
        Logger.debug(logTag, "save user info");
        final GetUserInfoTask getUserInfo = new GetUserInfoTask(user.getUser_id());
        getUserInfo.doJsonRequest(0, activity, UserInfo.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T object, String url) {
                UserInfo serverUser = (UserInfo) object;
                user.setBirthday(serverUser.getBirthday());
                user.setAvatar(serverUser.getAvatar());
                user.setEmail(serverUser.getEmail());
                user.setGender(serverUser.getGender());
                user.setNick(serverUser.getNick());
                user.setHeight(serverUser.getHeight());
                user.setWeight(serverUser.getWeight());
                user.setAge(serverUser.getAge());
                user.setHeight_type(serverUser.getHeight_type());
                user.setWeight_type(serverUser.getWeight_type());
                user.setPhone(serverUser.getPhone());
                // After the copy above, user's avatar is the server's. An empty avatar means the
                // account has none yet, and the provider photo is used instead.
                if (TextUtils.isEmpty(user.getAvatar())) {
                    uploadAvatarThenSave(user, serverUser);
                } else {
                    persistUserInfo(serverUser, user);
                }
            }

            @Override
            public <T> void onDataError(T object, String message) {
                setErrorMessage(message);
                notifyLoginResult(false, null);
            }

            @Override
            public void onError(VolleyError volleyError) {
                setErrorMessage(volleyError.getMessage());
                notifyLoginResult(false, null);
            }
        });
    }

    /**
     * Saves the server profile without copying any fields onto user. Request failures end the
     * login with the server's message.
     */
    private void fetchAndSaveUserInfo(final UserInfo user) {
        Logger.debug(logTag, "save user info");
        final GetUserInfoTask getUserInfo = new GetUserInfoTask(user.getUser_id());
        getUserInfo.doJsonRequest(0, activity, UserInfo.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T object, String url) {
                UserInfo serverUser = (UserInfo) object;
                saveUserInfo(serverUser, user);
            }

            @Override
            public <T> void onDataError(T object, String message) {
                setErrorMessage(message);
                notifyLoginResult(false, null);
            }

            @Override
            public void onError(VolleyError volleyError) {
                setErrorMessage(volleyError.getMessage());
                notifyLoginResult(false, null);
            }
        });
    }

    /**
     * Signs out only when the shared application client exists and is connected; the result is
     * only logged.
     */
    public static void logOutGoogle() {
        GoogleApiClient googleApiClient = MyApplication.googleApiClient;
        if (null != googleApiClient && googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(MyApplication.googleApiClient)
                    .setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            Logger.debug(TAG, "Logout status " + status.toString());
                        }
                    });
        }
    }

    /**
     * Clears the Facebook SDK's current login, so a later newMeRequest or loadFacebookFriends call
     * runs without an access token.
     */
    public static void logOutFacebook() {
        LoginManager.getInstance().logOut();
    }
}
