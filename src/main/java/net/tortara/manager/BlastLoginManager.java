/*
 * Signs a user in through Facebook or a Google account, exchanges the provider token for this
 * app's own tokens, and stores the resulting profile in the local LitePal database. Each provider
 * path builds a UserInfo, passes it to loginToServer, and then goes through a profile fetch
 * (saveFacebookUser or saveGoogleUser) to a local save. Every path ends in notifyLoginResult,
 * which closes the loading dialog and calls the LoginCallback. The fields loginCallback,
 * errorMessage, loadingDialog and photoUrl are shared across these asynchronous callbacks, so each
 * must be set before the step that reads it.
 */
package net.tortara.manager;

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
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.Locale;

import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.feed.GetUserInfoTask;
import net.tortara.http.task.feed.UserHeightWeightSettingTask;
import net.tortara.http.task.login.GetGoogleAccountToken;
import net.tortara.http.task.login.LoginCallback;
import net.tortara.http.task.login.LoginTask;
import net.tortara.http.task.login.UploadFacebookFriendsTask;
import net.tortara.modle.UserInfo;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.ui.login.FacebookLoginActivityNewUpdate;
import net.tortara.util.CommonDialog;
import net.tortara.util.CommonUtil;
import net.tortara.util.DialogUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.util.UserUtil;
import net.tortara.view.PersonalInfoView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Holds one Activity and drives the login flows for it; it also receives the account picked in
 * DialogUtil's chooser through callback(Account).
 */
public class BlastLoginManager implements DialogUtil.ChooseAccountCallback {
    public static final String TAG = BlastLoginManager.class.getSimpleName();
    /**
     * Request code used when the system "add account" screen is opened from loginWithGoogle
     * because the device has no Google account.
     */
    public static final int ADD_ACCOUNT_REQUEST_CODE = 12345;
    /**
     * Created once per instance in initFacebookSdk; Facebook login results only reach the
     * registered callback if the activity's onActivityResult forwards them here.
     */
    public CallbackManager callbackManager;
    private static BlastLoginManager instance;
    /**
     * Log tag only; it holds the simple name of the Facebook LoginManager class, not of this
     * class.
     */
    private String loginTag = LoginManager.class.getSimpleName();
    private Activity activity;
    private LoginCallback loginCallback;
    /**
     * The last failure text, read by notifyLoginResult; each failure path sets it first, and it
     * may be null (loginWithGoogle sets it to null when there is no account).
     */
    private String errorMessage = "";
    /**
     * Created lazily by uploadAvatar and loginWithAccount, and replaced by loginWithGoogle;
     * notifyLoginResult and handleGoogleLoginFailure dismiss it if it is still showing.
     */
    private Dialog loadingDialog;
    /**
     * Set by loginWithGoogleAccount and read later by loginToServer and uploadAvatar, so it
     * describes the most recent Google sign-in; it stays null for Facebook logins.
     */
    private String photoUrl = null;
    /**
     * Keeps the avatar update request that uploadAvatar starts while it runs.
     */
    UserHeightWeightSettingTask avatarUploadTask;

    /**
     * The Facebook SDK is set up here, so the CallbackManager exists before any login method or
     * getCallbackManager is called.
     */
    public BlastLoginManager(Activity context) {
        this.activity = context;
        initFacebookSdk();

    }

    /**
     * Logs out of the Facebook SDK's global LoginManager; it does not touch the local database.
     */
    public static void logOutFacebook() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Fetches the server profile for user.getUser_id(), merges its fields into user, and then
     * saves or updates the local row. Callers must have set user_id first, which loginToServer
     * does.
     */
    private void saveFacebookUser(final UserInfo user) {
        Logger.debug(loginTag, "save user info");
        GetUserInfoTask getUserInfoTask = new GetUserInfoTask(user.getUser_id());
        getUserInfoTask.doJsonRequest(0, activity, UserInfo.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T result, String message) {
                final UserInfo tempUserInfo = (UserInfo) result;
                user.setBirthday(tempUserInfo.getBirthday());
                user.setAvatar(tempUserInfo.getAvatar());
                user.setEmail(tempUserInfo.getEmail());
                user.setGender(tempUserInfo.getGender());
                user.setNick(tempUserInfo.getNick());
                user.setHeight(tempUserInfo.getHeight());
                user.setWeight(tempUserInfo.getWeight());
                user.setAge(tempUserInfo.getAge());
                user.setHeight_type(tempUserInfo.getHeight_type());
                user.setWeight_type(tempUserInfo.getWeight_type());
                user.setPhone(tempUserInfo.getPhone());
                user.setIs_top_runner(tempUserInfo.is_top_runner());
                // Decides how to persist: a different stored user means the local data is wiped
                // first, the same user means an in-place update, and no stored user means a plain
                // insert.
                final UserInfo originalUserInfo = UserUtil.findFirstUserInfo();
                if (originalUserInfo != null) {
                    // Example: stored user_id 5 and new user_id 9 clear all local data; only after
                    // that does the Runnable insert user 9 and report success.
                    if (originalUserInfo.getUser_id() != user.getUser_id()) {
                        UserUtil.clearAllLocalData(new Runnable() {
                            @Override
                            public void run() {
                                user.save();
                                notifyLoginResult(true, user);
                            }
                        });
                    } else {
                        // Updating by user_id keeps the existing row, so columns not listed here
                        // keep their stored values.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("token", user.getToken());
                        contentValues.put("nick", user.getNick());
                        contentValues.put("gender", user.getGender());
                        contentValues.put("avatar", user.getAvatar());
                        contentValues.put("height", user.getHeight());
                        contentValues.put("weight", user.getWeight());
                        contentValues.put("lastLoginTime", user.getLastLoginTime());
                        contentValues.put("access_token", user.getAccess_token());
                        contentValues.put("expire_in", user.getExpire_in());
                        contentValues.put("refresh_token", user.getRefresh_token());
                        contentValues.put("token_type", user.getToken_type());
                        contentValues.put("timezone", UserUtil.getTimeZoneName());
                        contentValues.put("language", user.getLanguage());
                        contentValues.put("device", user.getDevice());
                        contentValues.put("os_version", user.getOs_version());
                        contentValues.put("height_type", user.getHeight_type());
                        contentValues.put("weight_type", user.getWeight_type());
                        contentValues.put("age", user.getAge());
                        contentValues.put("birthday", user.getBirthday());
                        contentValues.put("phone", user.getPhone());
                        contentValues.put("is_top_runner", user.is_top_runner());
                        // LitePal updateAll with the "user_id = ?" condition changes only the row
                        // of this user.
                        DataSupport.updateAll(UserInfo.class, contentValues, "user_id = ?", String.valueOf(user.getUser_id()));
                        notifyLoginResult(true, user);
                    }
                } else {
                    // No local user yet, so the merged profile is inserted as a new row.
                    user.save();
                    notifyLoginResult(true, user);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Network and data errors both end the login as failed; only the message source
                // differs.
                errorMessage = error.getMessage();
                notifyLoginResult(false, null);
            }

            @Override
            public <T> void onDataError(T errorData, String message) {
                errorMessage = message;
                notifyLoginResult(false, null);
            }
        });
    }

    /**
     * Single exit for every login path: it dismisses the loading dialog and then calls
     * loginSuccess or loginFail. If no callback was set, it only dismisses the dialog.
     */
    private void notifyLoginResult(boolean result, UserInfo userInfo) {
        Logger.info(loginTag, "notifyLoginResult result" + result + " mLoginCallback=" + loginCallback);
        // Dismissed before the callback runs, so a callback that starts a new screen does not
        // leave the dialog showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (result && loginCallback != null) {
            Logger.info(loginTag, "login success");
            loginCallback.loginSuccess(userInfo);
        } else if (!result && loginCallback != null) {
            // The null check only guards the log line; loginFail still receives errorMessage even
            // when it is null.
            if (errorMessage != null) {
                Logger.info(loginTag, "login fail" + errorMessage);
            }

            // Passes whatever failure path last wrote errorMessage, so a failure path must set it
            // before calling here.
            loginCallback.loginFail(errorMessage);
        }
    }

    /**
     * Initializes the Facebook SDK only when it is not already initialized, then makes a new
     * CallbackManager for this instance.
     */
    private void initFacebookSdk() {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity, 60000);
        }
        // A new CallbackManager per manager instance, so an earlier instance's callbacks are not
        // reused.
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * The host activity needs this to forward its onActivityResult data to the Facebook SDK.
     */
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Stores the callback and registers the result handler on the shared Facebook LoginManager.
     * This method only registers the handler; it does not start a login.
     */
    public void loginWithFacebook(LoginCallback callback) {
        this.loginCallback = callback;
        // Registration goes on the process-wide LoginManager singleton, and a later call registers
        // again with this instance's callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            // Builds a UserInfo from the access token and device data, then requests the Graph
            // "me" profile. Only a response with no error continues to loginToServer.
            public void handleLoginResult(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                final UserInfo user = new UserInfo();
                user.setSource("facebook");
                user.setToken(accessToken.getToken());
                user.setExternal_user_id(accessToken.getUserId());
                user.setRefreshtoken("");
                user.setTimezone(UserUtil.getTimeZoneName());
                // Example: for the default locale en_US, getLanguage gives "en"; on API 21+
                // toLanguageTag replaces it with "en-US". Any exception keeps the short form.
                String language = Locale.getDefault().getLanguage();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        language = Locale.getDefault().toLanguageTag();
                    } catch (Exception e) {
                    }
                }
                user.setLanguage(language);
                user.setDevice(UserUtil.getBrandInfo());
                user.setOs("android");
                user.setOs_version("" + Build.VERSION.RELEASE);
                Logger.debug("recommend", "before get facebook user info accesstoken=" + AccessToken.getCurrentAccessToken());
                // The profile request uses the SDK's current access token rather than the one in
                // loginResult.
                GraphRequest request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                // A null response fails without setting errorMessage, so the
                                // previous value is passed on.
                                if (response != null) {
                                    Logger.debug("recommend", "获取用户信息成功");
                                    if (response.getError() == null) {
                                        fillFacebookUserInfo(user, object);
                                        loginToServer(user);
                                    } else {
                                        errorMessage = response.getError().getErrorMessage();
                                        notifyLoginResult(false, null);
                                    }
                                } else {
                                    notifyLoginResult(false, null);
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // These fields are the ones fillFacebookUserInfo reads: picture, gender, name,
                // email and birthday.
                parameters.putString("fields", "email,id,gender,name,picture,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // Calls loginCallback directly without the null check notifyLoginResult uses, and
                // does not dismiss the loading dialog.
                loginCallback.loginCancel();
            }

            @Override
            public void onError(FacebookException e) {
                errorMessage = e.getMessage();
                notifyLoginResult(false, null);
            }
        });
    }

    /**
     * Dismisses both this manager's dialog and the activity's own loading dialog, then reports
     * failure with a null message. The activity must be a BaseCompatActivity, because the cast is
     * unconditional.
     */
    public void handleGoogleLoginFailure() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ((BaseCompatActivity) activity).dismissLoadingDialog();
        // Unlike notifyLoginResult, this path passes null instead of errorMessage.
        if (loginCallback != null) {
            loginCallback.loginFail(null);
        }
    }

    /**
     * Takes the GoogleSignInResult produced by the intent started in signInWithGoogle.
     */
    public void handleGoogleSignInResult(GoogleSignInResult result) {
        Logger.debug(TAG, "handleSignInResult:" + result.a_4());
        // When result.a_4() is true, the account from result.a() goes on to the server login;
        // otherwise this is reported as a Google failure.
        if (result.a_4()) {
            GoogleSignInAccount acct = result.a();
            Logger.debug(TAG, "GoogleSignInResult results" + acct.toString());
            loginWithGoogleAccount(acct);
        } else {
            Logger.debug(TAG, "GoogleSignInResult failed");
            handleGoogleLoginFailure();
        }
    }

    /**
     * Builds a Google UserInfo from the account's fields and records photoUrl, which later decides
     * whether saveGoogleUser runs.
     */
    public void loginWithGoogleAccount(GoogleSignInAccount acct) {
        UserInfo user = new UserInfo();
        user.setExternal_user_id(acct.c());
        user.setNick(acct.d());
        user.setSource("google");
        user.setToken(acct.b());
        // Reset first, so a photo from an earlier sign-in is not carried over when acct.a_5() is
        // null.
        photoUrl = null;
        if (acct.a_5() != null) {
            photoUrl = acct.a_5().toString();
        }
        if (MyApplication.googleApiClient.hasConnectedApi(Plus.API) && Plus.PeopleApi.getCurrentPerson(MyApplication.googleApiClient) != null) {
            Person currentPerson = Plus.PeopleApi.getCurrentPerson(MyApplication.googleApiClient);
            currentPerson.getDisplayName();
            currentPerson.getGender();
            currentPerson.getUrl();
        }
        // From here the device fields are filled the same way as in the Facebook path, including
        // the API 21+ language tag.
        user.setRefreshtoken("");
        user.setTimezone(UserUtil.getTimeZoneName());
        String language = Locale.getDefault().getLanguage();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                language = Locale.getDefault().toLanguageTag();
            } catch (Exception e) {
            }
        }
        user.setLanguage(language);
        user.setDevice(UserUtil.getBrandInfo());
        user.setOs("android");
        user.setOs_version("" + Build.VERSION.RELEASE);
        // The user has no user_id yet; loginToServer fills it in from the server reply.
        loginToServer(user);
    }

    /**
     * Like saveFacebookUser, but after merging the server profile it uploads the Google photo when
     * the server has no avatar. Both branches reach saveUserToDatabase, which reports the result.
     */
    private void saveGoogleUser(final UserInfo user) {
        Logger.debug(loginTag, "save user info");
        GetUserInfoTask getUserInfoTask = new GetUserInfoTask(user.getUser_id());
        getUserInfoTask.doJsonRequest(0, activity, UserInfo.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T result, String message) {
                final UserInfo tempUserInfo = (UserInfo) result;
                user.setBirthday(tempUserInfo.getBirthday());
                user.setAvatar(tempUserInfo.getAvatar());
                user.setEmail(tempUserInfo.getEmail());
                user.setGender(tempUserInfo.getGender());
                user.setNick(tempUserInfo.getNick());
                user.setHeight(tempUserInfo.getHeight());
                user.setWeight(tempUserInfo.getWeight());
                user.setAge(tempUserInfo.getAge());
                user.setHeight_type(tempUserInfo.getHeight_type());
                user.setWeight_type(tempUserInfo.getWeight_type());
                user.setPhone(tempUserInfo.getPhone());
                // An empty server avatar triggers uploadAvatar, which finishes in
                // saveUserToDatabase whether or not the upload works.
                if (TextUtils.isEmpty(user.getAvatar())) {
                    uploadAvatar(user);
                } else {
                    saveUserToDatabase(user);
                }
            }

            @Override
            public void onError(VolleyError error) {
                errorMessage = error.getMessage();
                notifyLoginResult(false, null);
            }

            @Override
            public <T> void onDataError(T errorData, String message) {
                errorMessage = message;
                notifyLoginResult(false, null);
            }
        });
    }

    /**
     * 保存用户到本地数据库
     */
    private void saveUserToDatabase(final UserInfo user) {
        // Persists the user by the same rule as saveFacebookUser: wipe and insert for a different
        // stored user, update for the same user, insert when none is stored. It then reports
        // success.
        final UserInfo originalUserInfo = UserUtil.findFirstUserInfo();
        if (originalUserInfo != null) {
            // The Runnable runs the insert and the success report only after
            // UserUtil.clearAllLocalData finishes its clearing.
            if (originalUserInfo.getUser_id() != user.getUser_id()) {
                UserUtil.clearAllLocalData(new Runnable() {
                    @Override
                    public void run() {
                        user.save();
                        notifyLoginResult(true, user);
                    }
                });
            } else {
                // This update leaves out phone and is_top_runner, which the Facebook path also
                // writes.
                ContentValues contentValues = new ContentValues();
                contentValues.put("token", user.getToken());
                contentValues.put("nick", user.getNick());
                contentValues.put("gender", user.getGender());
                contentValues.put("avatar", user.getAvatar());
                contentValues.put("height", user.getHeight());
                contentValues.put("weight", user.getWeight());
                contentValues.put("lastLoginTime", user.getLastLoginTime());
                contentValues.put("access_token", user.getAccess_token());
                contentValues.put("expire_in", user.getExpire_in());
                contentValues.put("refresh_token", user.getRefresh_token());
                contentValues.put("token_type", user.getToken_type());
                contentValues.put("timezone", UserUtil.getTimeZoneName());
                contentValues.put("language", user.getLanguage());
                contentValues.put("device", user.getDevice());
                contentValues.put("os_version", user.getOs_version());
                contentValues.put("height_type", user.getHeight_type());
                contentValues.put("weight_type", user.getWeight_type());
                contentValues.put("age", user.getAge());
                contentValues.put("birthday", user.getBirthday());
                DataSupport.updateAll(UserInfo.class, contentValues, "user_id = ?", String.valueOf(user.getUser_id()));
                notifyLoginResult(true, user);
            }
        } else {
            user.save();
            notifyLoginResult(true, user);
        }
    }

    /**
     * Uploads the image at photoUrl, sets it as the server avatar, and then always continues with
     * saveUserToDatabase, so a failed upload does not fail the login.
     */
    private void uploadAvatar(final UserInfo userInfo) {
        UpLoadImageManager upLoadImageManager = new UpLoadImageManager();
        // The dialog may already exist from loginWithAccount, so it is reused rather than created
        // again.
        if (loadingDialog == null) {
            loadingDialog = CommonDialog.createLoadingDialog(activity);
        }
        if (loadingDialog != null)
            loadingDialog.show();
        // Reads the shared photoUrl field, which must still hold the value set by
        // loginWithGoogleAccount for this user.
        upLoadImageManager.uploadRemoteImage(photoUrl, 220, true, new UpLoadImageManager.IPictureCallBack() {
            @Override
            public void onSuccess(String fileDir, String fileName) {
                // The stored avatar value joins the two parts with a space: fileName "a.jpg" and
                // fileDir "img/1" give "a.jpg img/1".
                final String pictureUrl = fileName + " " + fileDir;
                if (userInfo != null) {
                    // Sends the joined value as the "avatar" setting for this user_id;
                    // userInfo.getUser_id() must already be set by loginToServer.
                    avatarUploadTask = new UserHeightWeightSettingTask("avatar", pictureUrl, userInfo.getUser_id());
                    avatarUploadTask.doJsonRequest(2, activity, null, new ICallBack() {
                        @Override
                        public <T> void onSuccess(T result, String message) {
                            ToastUtils.showToastRes(activity, net.tortara.R.string.modify_avatar_success);
                            userInfo.setAvatar(pictureUrl);//不去请求数据了，直接在本地数据库更新信息
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("avatar", pictureUrl);
                            DataSupport.updateAll(UserInfo.class, contentValues, "user_id = ?", String.valueOf(userInfo.getUser_id()));
                            // Sets the static flag on PersonalInfoView after the avatar has been
                            // updated.
                            PersonalInfoView.sEnabled = true;
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // The in-memory user now carries the new avatar, so the save or update
                            // that follows writes it too.
                            BlastLoginManager.this.saveUserToDatabase(userInfo);

                        }

                        @Override
                        public void onError(VolleyError error) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                            // A failed avatar update still saves the user without the new picture
                            // and reports success.
                            BlastLoginManager.this.saveUserToDatabase(userInfo);
                        }

                        @Override
                        public <T> void onDataError(T errorData, String message) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            BlastLoginManager.this.saveUserToDatabase(userInfo);
                        }
                    });
                }
            }

            // A failed image upload also falls through to the save, so the login completes without
            // an avatar.
            @Override
            public void onError(String error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                BlastLoginManager.this.saveUserToDatabase(userInfo);

            }
        });
    }

    /**
     * Sends the provider token to the app server; on success it copies the server's tokens and
     * user_id into user and routes by source to the provider's save step.
     */
    private void loginToServer(final UserInfo user) {
        Logger.debug(loginTag, "loginElmetra");
        new LoginTask(user).doJsonRequest(activity, UserInfo.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T result, String message) {
                final UserInfo tempInfo = (UserInfo) result;
                // The login time is taken on the device, not from the server reply.
                user.setLastLoginTime(System.currentTimeMillis());
                user.setAccess_token(tempInfo.getAccess_token());
                user.setExpire_in(tempInfo.getExpire_in());
                user.setToken_type(tempInfo.getToken_type());
                user.setUser_id(tempInfo.getUser_id());
                user.setRefresh_token(tempInfo.getRefresh_token());
                user.setNew_created(tempInfo.isNew_created());
                user.setBack_ground(tempInfo.getBack_ground());
                // Later network requests carry this bearer token; for example, an access token
                // "abc" gives the header value "Bearer abc".
                NetUtil.setAuthHeader("Bearer " + tempInfo.getAccess_token());
                // For Facebook, the friend upload and the profile save both start here and run
                // independently.
                if (user.getSource().equalsIgnoreCase("facebook")) {
                    loadFacebookFriends(activity, tempInfo.getUser_id());
                    saveFacebookUser(user);
                }
                // For Google, a non-null photoUrl goes through saveGoogleUser and its avatar step;
                // otherwise it uses saveFacebookUser's merge and save.
                if ("google".equalsIgnoreCase(user.getSource())) {
                    if (photoUrl != null) {
                        saveGoogleUser(user);
                    } else {
                        saveFacebookUser(user);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                errorMessage = error.getMessage();
                notifyLoginResult(false, null);
            }

            @Override
            public <T> void onDataError(T errorData, String message) {
                errorMessage = message;
                notifyLoginResult(false, null);
            }
        });
    }

    /**
     * Copies avatar, gender, nick, email and birthday from the Facebook profile JSON into the user.
     */
    private UserInfo fillFacebookUserInfo(UserInfo user, JSONObject jsonObject) {
        // Each value is read with opt methods, so missing keys give empty strings or null objects
        // rather than exceptions; the avatar is set only when picture.data exists.
        JSONObject pictureObj = jsonObject.optJSONObject("picture");
        String urlString = "";
        if (pictureObj != null) {
            JSONObject data = pictureObj.optJSONObject("data");
            if (data != null) {
                urlString = data.optString("url");
                user.setAvatar(urlString);
            }
        }

        // Gender is stored as a code: "female" gives 2, "male" gives 1, and anything else or a
        // missing value gives 0. Case is ignored.
        String genderStr = jsonObject.optString("gender");
        if ("female".equalsIgnoreCase(genderStr)) {
            user.setGender(2);
        } else if ("male".equalsIgnoreCase(genderStr)) {
            user.setGender(1);
        } else {
            user.setGender(0);
        }
        String nick = jsonObject.optString("name");
        // Names longer than 30 characters are cut to 30: a 35-character name keeps its first 27
        // characters plus "...".
        if (!TextUtils.isEmpty(nick) && nick.length() > 30) {
            nick = nick.substring(0, 27) + "...";
        }
        user.setNick(nick);
        user.setEmail(jsonObject.optString("email"));
        // A missing birthday passes an empty string to UserUtil.formatDate.
        user.setBirthday(UserUtil.formatDate(jsonObject.optString("birthday")));
        return user;
    }

    /**
     * Loads the Facebook friends of the current user and uploads their ids.
     */
    public static void loadFacebookFriends(final Context context, final int usersId) {
        // Requests "/me/friends" with the current access token and uploads the "id" of each
        // returned entry for usersId. An empty list uploads nothing, and a JSON error is only
        // printed.
        Logger.debug("recommend", "获取facebook好友");
        Logger.debug("recommend", "accessToken=" + AccessToken.getCurrentAccessToken());

        Bundle parameters = new Bundle();
        parameters.putString("fields", "name,picture,locale");
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friends",
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        Logger.debug("recommend", "facebook回复");

                        // Errors in the Graph response are ignored without any callback, so this
                        // step never affects the login result.
                        if (response.getError() == null) {
                            JSONObject jsonObject = response.getJSONObject();
                            try {
                                JSONArray array = jsonObject.getJSONArray("data");
                                Logger.debug("recommend", "load facebook friend=" + array.length());

                                // Example: three friends in "data" give a String array of length 3
                                // in the same order, which is sent in one upload.
                                if (array != null && array.length() > 0) {
                                    String[] external_user_ids = new String[array.length()];
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject member = array.getJSONObject(i);
                                        String external_user_id = member.getString("id");
                                        external_user_ids[i] = external_user_id;
                                    }
                                    Logger.debug("recommend", "上传facebook好友");
                                    UploadFacebookFriendsTask uploadFacebookFriendsTask = new UploadFacebookFriendsTask(external_user_ids, usersId);
                                    // The upload is started without a response class or callback,
                                    // so its outcome is not observed here.
                                    uploadFacebookFriendsTask.doJsonRequest(context, null, null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
        request.executeAsync();
    }

    /**
     * Starts the Google sign-in screen; its result is expected under
     * FacebookLoginActivityNewUpdate.requestCodeGoogleSignIn.
     */
    public void signInWithGoogle(GoogleApiClient googleApiClient) {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        activity.startActivityForResult(signInIntent, FacebookLoginActivityNewUpdate.requestCodeGoogleSignIn);
    }

    /**
     * Chooses a Google account from the device and branches on the count: none, exactly one, or
     * several. The loading dialog shown first is replaced on each call.
     */
    public void loginWithGoogle(boolean fromRegister) {
        loadingDialog = CommonDialog.createLoadingDialog(activity);
        loadingDialog.show();
        Account[] accounts = CommonUtil.getGoogleAccounts(activity);
        Logger.debug("verifyCheckClick", "loginWithGoogle:" + accounts + " dialog=" + loadingDialog);
        // With no accounts, a registration flow opens the system add-account screen; a plain login
        // instead fails with a null message.
        if (accounts == null || accounts.length == 0) {
            Logger.debug("verifyCheckClick", "loginWithGoogle:" + (accounts == null ? 0 : accounts.length));
            // The dialog is closed before leaving for Settings; the outcome comes back under
            // ADD_ACCOUNT_REQUEST_CODE.
            if (fromRegister) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Intent intent = new Intent();
                // Targets the system Settings add-account activity directly and limits it to the
                // "com.google" account type.
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.accounts.AddAccountSettings");
                intent.putExtra("account_types", new String[]{"com.google"});
                intent.setComponent(cn);
                intent.setAction("android.intent.action.VIEW");
                activity.startActivityForResult(intent, ADD_ACCOUNT_REQUEST_CODE);
            } else {
                // Cleared so the failure carries no message left over from an earlier attempt.
                errorMessage = null;
                notifyLoginResult(false, null);
            }

        } else {
            Logger.debug("verifyCheckClick", "length=" + accounts.length + " 准备登录");
            // With several accounts the dialog is closed while the user picks one; the choice
            // comes back through callback(Account).
            if (accounts.length > 1) {
                loadingDialog.dismiss();
                DialogUtil.showAccountChooser(activity, accounts, this);
            } else if (accounts.length == 1) {
                loginWithAccount(accounts[0]);
                Logger.debug("verifyCheckClick", "login account=" + accounts[0]);
            }
        }
    }

    /**
     * Chooser result from DialogUtil; it continues exactly like the single-account case.
     */
    @Override
    public void callback(Account account) {
        loginWithAccount(account);
    }

    /**
     * Makes sure a loading dialog is showing, then fetches an auth token for the account in the
     * background through GetGoogleAccountToken.
     */
    private void loginWithAccount(Account account) {
        if (loadingDialog == null) {
            loadingDialog = CommonDialog.createLoadingDialog(activity);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Also shows the activity's own loading dialog, which handleGoogleLoginFailure later
        // dismisses.
        if (activity instanceof BaseCompatActivity) {
            ((BaseCompatActivity) activity).showLoadingDialog(null, true);
        }
        Logger.debug("verifyCheckClick", "mCounte=" + activity);
        // The AccountManagerFuture is resolved inside GetGoogleAccountToken rather than on this
        // thread.
        AccountManagerFuture bundleAccountManagerFuture = CommonUtil.getGooglePlusAuthToken(account, activity);
        Logger.debug("verifyCheckClick", "bundle=" + bundleAccountManagerFuture);
        // This manager and the account are handed to the task with the future.
        GetGoogleAccountToken getGoogleAccountToken = new GetGoogleAccountToken(bundleAccountManagerFuture, this, account);
        Logger.debug("verifyCheckClick", "get token=" + getGoogleAccountToken);
        getGoogleAccountToken.execute();
    }

    /**
     * Signs out of Google only when the shared GoogleApiClient exists and is connected; otherwise
     * it does nothing.
     */
    public static void logOutGoogle() {
        // The sign-out result is only logged, so callers get no signal of success or failure.
        if (MyApplication.googleApiClient != null && MyApplication.googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(MyApplication.googleApiClient).setResultCallback(
                    new ResultCallback() {
                        @Override
                        public void onResult(Result result) {
                            handleLogoutStatus((Status) result);
                        }

                        public void handleLogoutStatus(Status status) {
                            Logger.debug(TAG, "Logout status " + status.toString());
                        }
                    });
        }
    }
}
