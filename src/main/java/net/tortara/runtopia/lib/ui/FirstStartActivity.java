/*
 * Launch activity that runs app-wide startup work, routes the user to the next screen and finishes
 * itself. onCreate records the intent's data Uri and the isVipActive result in hasLocalUser.
 * showOpenScreenAd then either plays an open-screen ad or goes straight to handleDeepLink. When
 * hasLocalUser is false, handleDeepLink signs the user in from a Base64 JSON payload carried after
 * the link's '?', checking it with the server before saving it. Otherwise it defers to
 * navigateByLoginState or the delayed mHandler, which open the login or main screen depending on
 * the locally stored user.
 */
package net.tortara.runtopia.lib.ui;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.MobileAds;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import net.tortara.R;
import net.tortara.runtopia.app.collection.manager.NewsManager;
import net.tortara.runtopia.app.home.activity.GuideActivity;
import net.tortara.runtopia.app.home.bean.AppConfigBean;
import net.tortara.runtopia.app.login.CLoginActivity;
import net.tortara.runtopia.app.login.OpenScreen.helper.OpenScreenHelper;
import net.tortara.runtopia.app.login.UserLoginInfoSettingActivity1;
import net.tortara.runtopia.app.manager.ControlConfigManager;
import net.tortara.runtopia.app.me.net.UserApi;
import net.tortara.runtopia.lib.common.util.AlermUtil;
import net.tortara.runtopia.lib.common.util.Base64;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.common.util.localImage.LocalAlbumHelper;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.feed.GetUserInfoTask;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.push.FcmTokenManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstStartActivity extends BaseCompatActivity {
    /**
     * Runs on the looper of the thread that builds the activity and ignores the message's what;
     * handleDeepLink posts to it one second after a link without a '?'.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Logger.debug("login", "登录页面");
            UserInfo userInfo = UserUtil.getLocalUserInfo();
            // Any gap sends the user to login: no stored user, an empty token or nick, zero weight
            // or height, or hasLocalUser false. Unlike navigateByLoginState, the main-screen
            // branch here does not call setCurrentLanguage.
            if (userInfo == null || TextUtils.isEmpty(userInfo.getAccess_token()) || TextUtils.isEmpty(userInfo.getNick())
                    || userInfo.getWeight() == 0 || userInfo.getHeight() == 0 || !hasLocalUser) {
                CLoginActivity.openActivity(FirstStartActivity.this);
            }
            else {
                Constans.openMainActivity(FirstStartActivity.this, true);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            MyApplication.firstLaunchFlag = true;
            finish();
            return false;
        }
    });
    /**
     * Data Uri of the launching intent, handed to handleDeepLink once any ad finishes; null when
     * the app was opened without a link.
     */
    public Uri dataUri;
    /**
     * Holds UserUtil.isVipActive() from onCreate. It gates the open-screen ad, the link sign-in
     * (which runs only when this is false) and the login test.
     */
    public boolean hasLocalUser;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.firtstdummylayout);
        dataUri=getIntent().getData();




        // Must be set before showOpenScreenAd at the end of onCreate, which reads it together with
        // dataUri.
        hasLocalUser = UserUtil.isVipActive();

        MobileAds.initialize(this,"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");


        //推送，更新token

        FcmTokenManager.getInstance().uploadToken(this);


        //更新app config 配置
        ControlConfigManager.getInstance().fetchConfig();
        // 设置本地推送
         scheduleLocalPush();
        //资讯相关
        NewsManager.getInstance().clearTopics();
        // Runs right after clearTopics, so the saved topics start from the default set on each
        // launch.
        NewsManager.getInstance().saveDefaultTopics(this);

        // Called only to create the singleton early; the returned instance is not kept.
        LocalAlbumHelper.getInstance();


        // Starts routing; every screen change from this activity follows from this call or from
        // onActivityResult.
        showOpenScreenAd();
    }
    private void scheduleLocalPush() {
        // On success the config is stored in MyApplication.appConfig even when no local push is
        // configured. Data errors and network errors are ignored, so no alarm is scheduled on this
        // launch.
        UserApi.fetchAppConfig(null, new RespCallback<AppConfigBean>() {
            @Override
            public void onSuccess(String requestId, AppConfigBean response, String description) {
                if(response!=null){
                    MyApplication.appConfig=response;
                }
                /* 是否有可效的推送时间配置 */
                if (response == null || response.getSpc_local_push_config() == null
                        || !response.getSpc_local_push_config().isIs_effect()) {
                    return;
                }
                /* 判断现在的时间是否大于设置的时间 如果大于就改成推送到明天 反之则推送到今天 */
                Calendar calendar = Calendar.getInstance();
                // Today's date, in year-month-day form, is joined with the configured push_time
                // and parsed with dateTimeStampFormat to give today's push instant.
                Date pushDate = DateUtils.parseSafe(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + response.getSpc_local_push_config().getPush_time(),
                        DateUtils.dateTimeStampFormat);

                // The current time is built as the same kind of string and parsed with the same
                // format, so both instants are compared at the precision that format keeps.
                String nowStr = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                try {
                    Date nowDate = DateUtils.dateTimeStampFormat.parse(nowStr);
                    // Example: if push_time gives 20:00 today and it is now 21:15, the alarm goes
                    // to 20:00 tomorrow (pushDate plus 86,400,000 ms); at 19:00 it would go to
                    // 20:00 today.
                    if (nowDate.after(pushDate)) {
                        /* 推送到明天 */
                        long pushTime = pushDate.getTime() + 24 * 60 * 60 * 1000;
                        AlermUtil.scheduleSpcAlarmAt(MyApplication.getInstance(), pushTime);
                    } else {
                        /* 推送到今天 */
                        AlermUtil.scheduleSpcAlarmAt(MyApplication.getInstance(), pushDate.getTime());
                    }
                } catch (ParseException e) {
                    // If the current-time string fails to parse, the error is only logged and no
                    // alarm is set.
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataError(String reFlag, Object response, String description) {
            }

            @Override
            public void onError(RetrofitError code) {
            }
        });
    }
    /**
     * Opens the login screen unless the stored user has a token, a nick, a nonzero weight and
     * height, and hasLocalUser is true. In that case it applies the saved language and opens the
     * main screen with a slide transition. Either way it sets firstLaunchFlag and finishes this
     * activity, so back does not return here.
     */
    private  void  navigateByLoginState(){



        Logger.debug("login", "登录页面");
        UserInfo userInfo = UserUtil.getLocalUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getAccess_token()) || TextUtils.isEmpty(userInfo.getNick())

                || userInfo.getWeight() == 0 || userInfo.getHeight() == 0 || !hasLocalUser) {
            CLoginActivity.openActivity(this);
        }
        else {
            setCurrentLanguage();
            Constans.openMainActivity(FirstStartActivity.this, true);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        MyApplication.firstLaunchFlag = true;
        finish();
    }
    /* 判断是第一次启动 不是tab  要设置lunching跳到广告页面 再跳到tab */
    private void showOpenScreenAd() {
        // The ad plays only when hasLocalUser and the app's active flag are both true. The flag is
        // cleared first, so another pass through here skips the ad until something sets the flag
        // again.
        if (hasLocalUser && MyApplication.getInstance().isActive()) {
            MyApplication.getInstance().setActive(false);
            // handleDeepLink runs only when the helper reports that the ad has finished, so
            // routing waits for the ad.
            OpenScreenHelper mOpenScreenHelper = new OpenScreenHelper(this, new OpenScreenHelper.CallBack() {
                @Override
                public void AdvertiseFinish() {
                    handleDeepLink(dataUri);
                }
            });
            // The ad view is placed inside the base_content container of this activity's layout.
            mOpenScreenHelper.attachTo((ViewGroup) findViewById(R.id.base_content));
        } else {
            handleDeepLink(dataUri);
        }
    }

    private void showGuideOrNext(){

        if (SharePreUtil.getInstance(this).isShowGuidePage(this)){
            GuideActivity.start(this,3);
            SharePreUtil.getInstance(this).setGuideVersion(this);
        }else {
            showOpenScreenAd();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //可以根据多个请求代码来作相应的操作
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the one GuideActivity.start receives in this class; any other result
        // goes straight to link handling.
        if(requestCode==3&&resultCode==3){
            showOpenScreenAd();
            finish();
        }else{
            handleDeepLink(dataUri);
        }


    }

    private void cancelNotifications() {
        NotificationManager nm = (NotificationManager) MyApplication.getInstance().getSystemService(NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * A link is used for sign-in only when it is non-null and hasLocalUser is false; any other
     * case falls through to the checks at the end.
     */
    private void handleDeepLink(final Uri intentData) {
        if(intentData!=null&&!hasLocalUser){
            if(intentData.toString().contains("?")){
               final int index=intentData.toString().indexOf("?");
               String substring=intentData.toString().substring(index+1);

               Logger.debug("url","substring length:"+substring.length());
                try {
               // The same substring is decoded again here, with 0 as the second argument, and the
               // bytes are read as UTF-8 JSON.
               byte[] decodeUri= Base64.decode(intentData.toString().substring(index+1).getBytes(),0);
                Logger.debug("url","decodeUri ="+decodeUri);
                    final String uri=new String(decodeUri,"UTF-8");
                    Logger.debug("url","uri length ="+uri.length());
                    // Each getString, getInt, getDouble and getJSONObject call below throws
                    // JSONException when its key is missing or has the wrong type, which leads to
                    // the catch that falls back to navigateByLoginState.
                    JSONObject jsonObject=new JSONObject(uri);
                    final UserInfo userInfo=new UserInfo();
                    userInfo.setAccess_token(jsonObject.getString("access_token"));
                    userInfo.setExpire_in(jsonObject.getInt("expire_in"));
                    userInfo.setRefresh_token(jsonObject.getString("refresh_token"));
                    userInfo.setUser_id(jsonObject.getInt("user_id"));


                    JSONObject user=jsonObject.getJSONObject("user");

                    userInfo.setNick(user.getString("nick"));
                    userInfo.setEmail(user.getString("email"));
                    userInfo.setPhoneNum(user.getString("phone"));
                    userInfo.setBirthday(user.getString("birthday"));
                    userInfo.setGender(user.getInt("gender"));
                    userInfo.setHeight((float) user.getDouble("height"));
                    userInfo.setHeight_type(user.getInt("height_type"));
                    userInfo.setWeight((float) user.getDouble("weight"));
                    userInfo.setWeight_type(user.getInt("weight_type"));
                    userInfo.setTimezone(user.getString("timezone"));
                    userInfo.setLanguage(user.getString("language"));
                    userInfo.setDevice(user.getString("device"));
                    userInfo.setOs_version(user.getString("os_version"));
                    userInfo.setOs(user.getString("os"));

                    userInfo.setBio(user.getString("bio"));
                    userInfo.setAvatar( user.getString("avatar"));
                    userInfo.setAge( user.getInt("age"));
                    userInfo.setBack_ground(user.getString("back_ground"));
                    userInfo.setCountryCode(user.getString("country"));
                    // The token is installed before the request below is made; both failure
                    // callbacks reset NetUtil.authToken to an empty string.
                    NetUtil.setAuthToken("Bearer "+userInfo.getAccess_token());

                    // The link is taken only once the backend accepts its token and answers for the same user.
                    new GetUserInfoTask(userInfo.getUser_id()).doJsonRequest(Request.Method.GET, this, UserInfo.class, new ICallBack() {
                        @Override
                        public <T> void onSuccess(T object, String msg) {
                            // A null reply, or one for a different user id, is treated like a data
                            // error: the token is dropped and normal routing runs.
                            if (object == null || ((UserInfo) object).getUser_id() != userInfo.getUser_id()) {
                                onDataError(object, msg);
                                return;
                            }

                            final UserInfo currentUser=UserUtil.getLocalUserInfo();

                            // A different user is already stored, so all local data is cleared
                            // first. The new user is saved, announced, started with services and
                            // routed only inside the completion Runnable, after the clear has
                            // finished.
                            if(currentUser!=null&&currentUser.getUser_id()!=userInfo.getUser_id()){

                               UserUtil.clearAllLocalData(new Runnable() {
                                    @Override
                                    public void run() {
                                        userInfo.save();
                                        ToastUtils.showResourceToast(FirstStartActivity.this, R.string.login_success);


                                        MyApplication.setUserInfo(userInfo);


                                        CommonUtil.startMessageService(FirstStartActivity.this);
                                        CommonUtil.startAutoUploadService(FirstStartActivity.this);

                                        // A newly created account or an empty nick goes to the
                                        // profile-setup screen with login_from_phone false;
                                        // otherwise the main screen opens.
                                        if (userInfo.isNew_created() || TextUtils.isEmpty(userInfo.getNick())) {
                                            Intent intent = new Intent(FirstStartActivity.this, UserLoginInfoSettingActivity1.class);
                                            intent.putExtra("login_from_phone", false);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                        } else {
                                            Constans.openMainActivity(FirstStartActivity.this, true);
                                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                        }
                                        finish();

                                    }
                                });
                            }
                            else{
                                // The payload is saved only when nothing is stored locally, after
                                // moving phoneNum into phone, clearing phoneNum and stamping the
                                // login time. A stored user with the same id is kept as it is.
                                if(currentUser==null){
                                    userInfo.setPhone(userInfo.getPhoneNum());
                                    userInfo.setPhoneNum(null);
                                    userInfo.setLastLoginTime(System.currentTimeMillis());

                                    userInfo.save();
                                    ToastUtils.showResourceToast(FirstStartActivity.this, R.string.login_success);


                                    MyApplication.setUserInfo(userInfo);
                                }
                                // This branch tests only for a null or empty nick, without the
                                // isNew_created check used in the branch above.
                                if (userInfo.getNick() == null || "".equalsIgnoreCase(userInfo.getNick())) {
                                    Intent intent = new Intent(FirstStartActivity.this, UserLoginInfoSettingActivity1.class);
                                    intent.putExtra("login_from_phone", false);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                                else {
                                    Constans.openMainActivity(FirstStartActivity.this, true);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                                finish();
                            }
                        }

                        @Override
                        public <T> void onDataError(T object, String message) {
                            NetUtil.authToken = "";
                            navigateByLoginState();
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            NetUtil.authToken = "";
                            // A refused token (401) has already sent the app to the login screen.
                            if (!isFinishing()) {
                                navigateByLoginState();
                            }
                        }
                    });


                    // Set as soon as the check is sent, before its reply arrives.
                    MyApplication.firstLaunchFlag = true;



                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException | IllegalArgumentException e) {
                    e.printStackTrace();
                    // Text that is not valid JSON, a missing or mistyped field, or an
                    // IllegalArgumentException from decoding all fall back to routing by the
                    // stored login.
                    navigateByLoginState();
                }



            }
            else{
                // A link without '?' carries no payload, so routing runs after a one-second delay
                // through mHandler.
                mHandler.sendEmptyMessageDelayed(1, 1000L);
            }
        }
        else{
            // When a user is active, startup has already run and InterMainActivity is alive, this
            // activity just closes and leaves that screen in place.
            if (hasLocalUser&&MyApplication.firstLaunchFlag&&isActivityAlive(InterMainActivity.class)){
                finish();
            }
            else{
                // This activity also just closes when isFaceBookLoginExit reports true and a
                // CLoginActivity is alive; otherwise it routes by the stored login.
                if(isFaceBookLoginExit()&&isActivityAlive(CLoginActivity.class)){
                    finish();
                }
                else{
                    navigateByLoginState();
                }
            }
        }
    }
}
