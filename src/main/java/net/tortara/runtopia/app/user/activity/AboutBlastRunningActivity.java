/*
 * Shows the app's current version and, when the server reports one, a newer version, and opens the
 * store, Twitter and Facebook pages from the labels on screen. Each web link goes through openUrl,
 * which prefers the stock browser package and otherwise fires a plain view intent. The Facebook
 * path first checks whether the Facebook app is installed. If it is, a login through LoginManager
 * may be needed before the page opens. The login result comes back through onActivityResult into
 * callbackManager, and the callback that registerFacebookCallback installs then calls openFacebook
 * again.
 */
package net.tortara.runtopia.app.user.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.tortara.R;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.app.user.net.SettingApi;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.model.VersionBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;

public class AboutBlastRunningActivity extends BaseCompatActivity implements View.OnClickListener{

    private Toolbar toolbar;
    /**
     * Created once in onCreate. onActivityResult feeds it, and it hands login results to the
     * callback installed by registerFacebookCallback.
     */
    private CallbackManager callbackManager;
    private TextView currentVersionTv, updateVersionTv, facebookTv, marketTv, twitterTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initActionBar(getString(R.string.activity_about_us_title), toolbar);

        callbackManager = CallbackManager.Factory.create();

        currentVersionTv = (TextView)findViewById(R.id.mTvCurrentVersion);
        updateVersionTv = (TextView)findViewById(R.id.mTvUpdateVersion);
        facebookTv = (TextView)findViewById(R.id.mTvFacebook);
        marketTv = (TextView)findViewById(R.id.mTvMarket);
        twitterTv = (TextView)findViewById(R.id.mTvTwitter);

        // INVISIBLE keeps the label's space in the layout. Only the version callback in
        // applyLocale turns it VISIBLE.
        updateVersionTv.setVisibility(View.INVISIBLE);
        // The installed version name is inserted into the resource's format string.
        currentVersionTv.setText(String.format(getString(R.string.activity_about_us_current_version),CommonUtil.getAppVersionName(this)));

        // Starts the update check, then wires the click listeners. The check returns later, on its
        // own callback.
        applyLocale();
        updateVersionTv.setOnClickListener(this);
        facebookTv.setOnClickListener(this);
        marketTv.setOnClickListener(this);
        twitterTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The update label and the market label both lead to openMarket. Ids not listed here are
        // ignored.
        switch (v.getId()){
            case R.id.mTvUpdateVersion:
            case R.id.mTvMarket:
                openMarket();
                break;
            case R.id.mTvFacebook:
                openFacebook();
                break;
            case R.id.mTvTwitter:
                openTwitter();
                break;
        }
    }

    private void applyLocale(){
        // get version info
        if (NetUtil.isNetworkConnected(this)) {
            String version = Build.VERSION.RELEASE;
            Logger.info("version", " sys_version=" + version);
            // The request is sent only when a network is connected. There is no retry, so an
            // offline start leaves the update label hidden.
            SettingApi.fetchVersionInfo(new RespCallback<VersionBean>() {

                @Override
                public void onSuccess(String requestType, final VersionBean versionBean, String msg) {
                    // A null bean or a state of zero or below leaves the label hidden. For
                    // example, a state of 1 with app_version "2.3" shows the update text formatted
                    // with "2.3".
                    if(versionBean != null && versionBean.getState() > 0){
                        // The label is changed on the UI thread, so the thread the callback ran on
                        // makes no difference.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateVersionTv.setVisibility(View.VISIBLE);
                                updateVersionTv.setText(String.format(getString(R.string.activity_about_us_update_version),versionBean.getApp_version()));
                            }
                        });
                    }
                }

                // Transport and data errors are both ignored, which leaves the update label
                // hidden.
                @Override
                public void onError(RetrofitError error) {

                }

                @Override
                public void onDataError(String requestType, Object rawData, String errMsg) {

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the SDK, which is how a finished login reaches the
        // registered FacebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void openFacebook() {
        ApplicationInfo info = null;
        try {
            // A NameNotFoundException leaves info null, so isFB is false and the web branch runs.
            info = getPackageManager().getApplicationInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES );
        } catch (PackageManager.NameNotFoundException e) {}
        boolean isFB = info != null;

        PackageManager pm = getPackageManager();
        if(isFB){
            // facebook
            final AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // With no token, the read-permission login starts and this call returns. The callback,
            // registered with false, calls openFacebook again after a successful login.
            if(accessToken == null){
                Logger.warn("blastList", "fb token null");
                registerFacebookCallback(false);
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_photos", "read_stream"));
                return;
            }else {
                Set<String> permissions = accessToken.getPermissions();
                // A token without publish_actions starts a publish login. The callback, registered
                // with true, reopens only if that permission was granted.
                if (permissions == null || !permissions.contains("publish_actions")) {
                    // Without the publish_actions permissions any attempt to share will fail unless this user previously authorized this app.
                    registerFacebookCallback(true);
                    LoginManager.getInstance().logInWithPublishPermissions(this,
                            Arrays.asList("publish_actions"));
                    Logger.warn("blastList", "The publish_actions permissions are missing, the share will fail unless this app was authorized to publish in another installation.");
                    return;
                }

                Intent intent = new Intent();
                String myFixedPageID  = "123456789012345"; // Facebook page to open
                intent.setData(Uri.parse("fb://page/"+myFixedPageID));

                List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
                Logger.info("blastList", "size=" + list.size());
                // When no activity handles the URI, nothing opens.
                if (list != null && list.size() > 0) {
                    intent.setClassName(list.get(0).activityInfo.packageName, list.get(0).activityInfo.name);
                    startActivity(intent);
                }
            }
        }else {
            // webView
            Uri uri = Uri.parse(getString(R.string.facebook_url));

            boolean isOpen = false;
            // Web branch: a view intent for the Facebook URL from the string resource.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
            Logger.info("blastList", "resolveInfo size=" + resolveInfo.size());

            //if isn't install app of facebook in your device
            if(resolveInfo.size()>0){
                for (int i = 0; i < resolveInfo.size(); i++) {
                    ResolveInfo ri = resolveInfo.get(i);
                    Logger.info("blastList", "packg: " + ri.activityInfo.packageName + "  activity:" + ri.activityInfo.targetActivity + " name:" + ri.activityInfo.name);
                    if (ri.activityInfo.packageName.equalsIgnoreCase("com.android.browser")) {
                        isOpen = true;
                        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        startActivity(intent);
                        break;
                    }
                }
                if(!isOpen){
                    intent.setClassName(resolveInfo.get(0).activityInfo.packageName, resolveInfo.get(0).activityInfo.name);
                    startActivity(intent);
                }
            }
        }
        // Logged on every path that reaches the end, including the app branch. The early returns
        // for login skip it.
        Logger.info("blastList", "webView");
    }

    /**
     * Each call registers a new callback on the shared LoginManager with the same callbackManager.
     * needPublishPermission chooses whether the granted permissions are checked before reopening.
     */
    private void registerFacebookCallback(final boolean needPublishPermission) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult result) {
                handleLoginResult(result);
            }

            public void handleLoginResult(LoginResult result) {
                Logger.error("blastList", result.getRecentlyDeniedPermissions().toString() + result.getRecentlyGrantedPermissions().toString());

                // After the read-permission login, openFacebook runs again whatever was granted.
                // It re-checks the token there and may go on to ask for publish_actions.
                if (!needPublishPermission) {
                    openFacebook();
                    return;
                }

                // After the publish login, the page reopens only when publish_actions is present.
                // Otherwise it only logs a warning.
                Set<String> permissions = result.getAccessToken().getPermissions();
                if (permissions == null || !permissions.contains("publish_actions")) {
                    Logger.warn("blastList", "The publish_actions permissions are missing, the share will fail unless this app was authorized to publish in another installation.");
                    return;
                }
                openFacebook();
            }

            @Override
            public void onCancel() {
                Logger.info("blastList", "onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                // Any SDK error shows the share-failure toast. The message is logged only when it
                // is non-null.
                ToastUtils.showToastFromRes(AboutBlastRunningActivity.this, R.string.share_fail);
                if (e.getMessage() != null) {
                    Logger.error("blastList", e.getMessage());
                }
            }
        });
    }

    private void openMarket(){
        String marketUrl = getString(R.string.market_url);
        openUrl(marketUrl);
    }

    private void openTwitter(){
        String twitterUrl = getString(R.string.twitter_url);
        openUrl(twitterUrl);
    }

    /**
     * Same preference as the web branch of openFacebook. If the stock browser package is found, it
     * is targeted explicitly. Otherwise a fresh view intent lets the system resolve the handler.
     */
    private void openUrl(String string){
        Uri uri = Uri.parse(string);
        boolean isOpen = false;
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        Logger.info("blastList", "resolveInfo size=" + resolveInfo.size());
        for(int i=0;i<resolveInfo.size();i++){
            Logger.info("blastList", "package:" + resolveInfo.get(i).activityInfo.packageName + " class name=" + resolveInfo.get(i).activityInfo.name);
            if(resolveInfo.get(i).activityInfo.packageName.equalsIgnoreCase("com.android.browser")){
                isOpen = true;
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                startActivity(intent);
                break;
            }
        }
        if(!isOpen){
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
