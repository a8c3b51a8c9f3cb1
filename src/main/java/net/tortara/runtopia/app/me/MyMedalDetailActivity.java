/*
 * Shows one medal full-screen and lets the user share a screenshot of it. onCreate builds the
 * views and reads the intent extras, then runs bindMedal at once, or, when isNeed is set, only
 * after MeInfoManager returns a fresh bean through its callback. bindMedal fills the icon, name,
 * time and description, decides whether the share button shows, and computes screenShotPath. A
 * share click goes through the generated permissions dispatcher to shareMedal, which reuses an
 * existing screenshot file or calls captureAndShare to make one before opening
 * ShareCommonActivity. The medal, userId, screenShotPath and shareAttempts fields carry state
 * between these steps.
 */
package net.tortara.runtopia.app.me;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

import net.tortara.R;
import net.tortara.runtopia.app.me.manager.MeInfoManager;
import net.tortara.runtopia.app.media.camera.ShareCommonActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ScreenShotUtil;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MyMedalDetailActivity extends BaseCompatActivity implements View.OnClickListener {
    /**
     * Compared with medal.getGeted() in bindMedal; a value other than STATE_NONE or STATE_ACTIVE
     * skips both icon branches and leaves the time and share views as they are.
     */
    public static final int STATE_NONE = 0;

    public static final int STATE_ACTIVE = 1;

    public TextView shareTextView;

    public ImageView iconView;

    public TextView nameTextView;

    public TextView descTextView;

    public TextView timeTextView;

    public ImageView closeImageView;

    public RelativeLayout descLayout;

    public TextView targetDistTextView;

    public TextView eventTimeTextView;

    //奖牌背景图片
    public ImageView bgImageView;

    //奖牌蒙层图片
    public ImageView maskImageView;

    public ImageView logoImageView;

    //屏幕截图
    public RelativeLayout centerLayout;

    public RelativeLayout parentLayout;

    /**
     * These keys are shared by initView and the start, createIntent and startWithShare helpers, so
     * a key changed in one place must be changed in all of them.
     */
    public static final String EXTRA_MEDAL_DATA = "medal_data";
    public static final String EXTRA_IS_NEED = "isNeed";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_SHOW_SHARE = "show_share";

    public MyMedalBean medal;
    public boolean isNeed = false;
    public long userId;
    public String iconUrl = ""; //记录iconUrl,以防加载图片地址变化。
    public MeInfoManager meInfoManager;
    public int medalSize;
    public UserInfo userInfo;

    public String screenShotPath;//分享的图片地址

    /**
     * captureAndShare returns early once this exceeds 1, so at most two screenshots are taken per
     * activity instance.
     */
    public int shareAttempts = 0;//记录截屏尝试次数

    /**
     * Only startWithShare can set this to false; start and createIntent leave the extra out, so
     * initView reads the default of true.
     */
    public boolean showShare = true;//是否显示分享按钮

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medal_detail);
        meInfoManager = new MeInfoManager();
        initView();

    }
    private void initView() {

        userInfo = MyApplication.getUserInfo();

        parentLayout = findViewById(R.id.mMedalParentLayout);
        shareTextView = findViewById(R.id.mMyMedalDetailShareTv);
        iconView = findViewById(R.id.mMyMedalDetailIv);
        nameTextView = findViewById(R.id.mMyMedalDetailNameTv);
        descTextView = findViewById(R.id.mMyMedalDetailDescTv);
        timeTextView = findViewById(R.id.mMyMedalDetailTimeTv);
        closeImageView = findViewById(R.id.mMyMedalDetailCloseIv);
        descLayout = findViewById(R.id.mEventMedalDescRLayout);
        targetDistTextView = findViewById(R.id.mEventMedalDescTargetDisTv);
        eventTimeTextView = findViewById(R.id.mEventMedalDescTimeTv);
        bgImageView = findViewById(R.id.mMedalInfoBgIv);
        maskImageView = findViewById(R.id.mMedalInfoMaskIv);
        logoImageView = findViewById(R.id.mMYMedalDetailLogoIv);
        centerLayout = findViewById(R.id.mMyMedalCenterRLayout);

        // The medal area is a square whose side equals the screen width, placed below a fixed top
        // margin.
        medalSize = CommonUtil.getScreenWidth(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(medalSize, medalSize);
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.common_78), 0, 0);
        centerLayout.setLayoutParams(layoutParams);

        closeImageView.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            isNeed = intent.getBooleanExtra(EXTRA_IS_NEED, false);
            medal = (MyMedalBean) intent.getSerializableExtra(EXTRA_MEDAL_DATA);
            // -1 marks a missing extra; bindMedal compares this id with the logged-in user's id to
            // decide whether the share button appears.
            userId = intent.getLongExtra(EXTRA_USER_ID, -1);
            showShare = intent.getBooleanExtra(EXTRA_SHOW_SHARE, true);

            // In this path the medal extra must be present, because its id is read for the fetch;
            // the screen binds only when onSingleMedalSuccess replaces medal with the fetched
            // bean.
            if (isNeed){
                meInfoManager.loadSingleMedal(this,userId,medal.getId());
                meInfoManager.setSingleMedalCallBack(new MeInfoManager.OnSingleMedalCallBack() {
                    @Override
                    public void onSingleMedalSuccess(MyMedalBean myMedalBean) {

                        medal = myMedalBean;
                        bindMedal();

                    }
                });
            }else{
                bindMedal();
            }


        } else {
            // With no intent, bindMedal never runs, so the share view also never gets its click
            // listener.
            shareTextView.setClickable(false);
        }
    }

    /**
     * Fills the views from the current medal field; it can run twice if a fetched bean arrives, so
     * every step overwrites earlier view state.
     */
    private void bindMedal() {
        if (medal != null) {
            // Unearned medal: show the gray icon, hide sharing, and make the time INVISIBLE rather
            // than GONE so the layout keeps its space.
            if (medal.getGeted() == STATE_NONE) {
                if (!TextUtils.isEmpty(medal.getGray_icon())) {
                    GlideLoaderUtil.loadSizedImage(medal.getGray_icon(), iconView, this, 0, 0, R.drawable.ic_ward_none_big);

                }
                shareTextView.setVisibility(View.GONE);
                timeTextView.setVisibility(View.INVISIBLE);
            } else if (medal.getGeted() == STATE_ACTIVE) {
                // iconUrl is kept here so the load callback can check that its result still
                // belongs to this URL.
                iconUrl = medal.getIcon();
                if (!TextUtils.isEmpty(iconUrl)) {
                    GlideLoaderUtil.loadTaggedTarget(iconUrl, iconView, this, R.drawable.ic_ward_none_big, new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // Share visibility: with a logged-in user it shows only if showShare
                            // is true and userId is that user's id, and is hidden if showShare is
                            // false; with no user it shows only when userId is 0. Any other case
                            // leaves the view unchanged.
                            if (userInfo != null) {//本用户
                                if (showShare){
                                    if (userId == userInfo.getUser_id()) {
                                        shareTextView.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    shareTextView.setVisibility(View.GONE);
                                }

                            } else {
                                if (userId == 0) {
                                    shareTextView.setVisibility(View.VISIBLE);
                                }
                            }

                            if (glideDrawable != null) {
                                if (iconView instanceof ImageView) {
                                    iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }
                                // The drawable is applied only when the view's tag still equals
                                // iconUrl, so a finished load for some other URL is dropped.
                                if (TextUtils.equals((String) iconView.getTag(), iconUrl)) {
                                    iconView.setImageDrawable(glideDrawable);
                                }
                            }

                        }
                    });
                    // The background gets a blurred copy of the same icon URL.
                    GlideLoaderUtil.getInstance().loadBlurImageWithFlag(MyMedalDetailActivity.this, 10, iconUrl, bgImageView, true);

                }
                // create_time is in seconds and is multiplied to milliseconds for the formatter;
                // for example 1,600,000,000 becomes 1,600,000,000,000.
                timeTextView.setText(CommonUtil.formatWithPattern(medal.getCreate_time() * 1000L, getString(R.string.MMM_D_YYYY_time_format)));
            }

            if (!TextUtils.isEmpty(medal.getName())) {
                nameTextView.setText(medal.getName());
                // Both states currently use the same name color; the branch is where a
                // state-specific color would go.
                if (medal.getGeted() == STATE_NONE ) {
                    nameTextView.setTextColor(getResources().getColor(R.color.c0c0f0f));
                } else if (medal.getGeted() == STATE_ACTIVE ) {
                    nameTextView.setTextColor(getResources().getColor(R.color.c0c0f0f));


                }
            }

            String eventTimeStr = "";

            // A medal without a target value shows its plain description; one with a target gets
            // an event label followed by the elapsed completion time.
            if (TextUtils.isEmpty(medal.getTarget_val())) {

                if (!TextUtils.isEmpty(medal.getDes())) {
                    descTextView.setText(medal.getDes());
                }

            } else {
                // A complete_time of 0 leaves eventTimeStr empty, so the label ends with trailing
                // spaces only.
                if (medal.getComplete_time()!=0){
                    eventTimeStr = CommonUtil.formatElapsedHms(medal.getComplete_time());
                }


                if (!TextUtils.isEmpty(medal.getTarget_val())) {
                    String target_val = medal.getTarget_val();

                    // These checks are independent ifs, so when target_val contains several keys
                    // the last match wins; when none match, descTextView keeps its earlier text.
                    // The 5000 label uses two spaces as a separator and the others use one.
                    if (target_val.contains(getString(R.string.event_5000))) {
                        descTextView.setText(getString(R.string.event_5000_show) + "  " + eventTimeStr);

                    }

                    if (target_val.contains(getString(R.string.event_10000))) {
                        descTextView.setText(getString(R.string.event_10000_show) + " " + eventTimeStr);

                    }

                    if (target_val.contains(getString(R.string.event_Half_Marathon))) {
                        descTextView.setText(getString(R.string.event_Half_Marathon_show) + " " + eventTimeStr);

                    }

                    if (target_val.contains(getString(R.string.event_Full_Marathon))) {
                        descTextView.setText(getString(R.string.event_Full_Marathon_show) + " " + eventTimeStr);

                    }
                }

            }

            // Without a logged-in user screenShotPath stays null, and both shareMedal and
            // captureAndShare then end up doing nothing.
            if (userInfo != null) {
                screenShotPath = ScreenShotUtil.getScreenShotPath(this, medal.getName(), userInfo.getUser_id());
            }
        }
        // The listener is attached even when medal is null; share still goes through the
        // permission check first.
        shareTextView.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which matches the request code and calls shareMedal
        // or one of the denial handlers.
        MyMedalDetailActivityPermissionsDispatcher.onPermissionResult(this,requestCode,grantResults);

    }
    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showRationaleForStorage(final PermissionRequest request) {
        Log.e("hero","---申请弹框");

        // No explanation is shown here; proceed immediately asks the system for the permission
        // again.
        request.proceed();

    }
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showDeniedForStorage() {
        Log.e("hero","---用户拒绝给读取存储的权限");
    }


    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void shareMedal() {
        if (PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
            // An existing screenshot file from an earlier share is reused instead of capturing
            // again.
            if (!TextUtils.isEmpty(screenShotPath) && new File(screenShotPath).exists() && medal != null) {
                ShareCommonActivity.startWithMedal(this, screenShotPath, medal);
            } else {
                // Also reached when the screenshot file is missing or medal is null;
                // captureAndShare handles the null medal and may still fail to save.
                captureAndShare();
            }
        }else{
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
        }

    }
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showNeverAskForStorage() {
        Log.e("hero","---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
    }

    public void captureAndShare() {
        // The attempt limit and a missing path both end the share silently.
        if (shareAttempts > 1 || TextUtils.isEmpty(screenShotPath)) {
            return;
        }

        shareAttempts++;

        // 截图时隐藏关闭和分享按钮，显示logo
        closeImageView.setVisibility(View.INVISIBLE);
        shareTextView.setVisibility(View.INVISIBLE);


        logoImageView.setVisibility(View.VISIBLE);

        // The capture draws the view in its current state, so the hide and show steps around it
        // must stay in this order for the buttons to be left out and the logo included.
        Bitmap bitmap = ScreenShotUtil.captureView(centerLayout);
        File screenShotFile = new File(screenShotPath);
        String savedPath = CommonUtil.saveBitmapToFileJpeg100(bitmap, screenShotFile, MyMedalDetailActivity.this);

        logoImageView.setVisibility(View.GONE);

        Logger.debug("MyMedalDetailActivity》》》》mScreenFileName：", screenShotPath);

        closeImageView.setVisibility(View.VISIBLE);
        shareTextView.setVisibility(View.VISIBLE);
        if (medal != null) {
            // Newlines in the name become spaces before sharing; this changes the medal object
            // itself, so the screen keeps the flattened name afterwards.
            String medal_name = medal.getName().replace("\n", " ");
            Logger.debug("MyMedalDetailActivity", "medal_name:" + medal_name);
            medal.setName(medal_name);
        }
        // The share screen opens only when saving returned a non-empty path, but it is given
        // screenShotPath, not savedPath.
        if (!TextUtils.isEmpty(savedPath)) {

            ShareCommonActivity.startWithMedal(this, screenShotPath, medal);

        }
    }


    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.mMyMedalDetailCloseIv:
                finish();
                // Must follow finish so the exit uses the same bottom-sheet animations as the
                // entry.
                overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
                break;
            case R.id.mMyMedalDetailShareTv:
                share();
        }
    }

    public void share() {
        // The generated dispatcher checks READ_EXTERNAL_STORAGE and calls shareMedal directly only
        // when it is already granted.
        MyMedalDetailActivityPermissionsDispatcher.shareMedalWithPermissionCheck(this);
    }


    @Override
    public void onDestroy() {
        // Clears the callback held by the manager before teardown so a fetch result that arrives
        // late is not delivered to this destroyed screen.
        if (meInfoManager != null) {
            meInfoManager.setSingleMedalCallBack(null);
            meInfoManager = null;
        }
        super.onDestroy();
    }

    /**
     * The context is cast to Activity for the transition, so it must be an Activity; showShare is
     * not passed and defaults to true.
     */
    public static void start(Context context, MyMedalBean medal, long userId, boolean isNeed) {
        Intent intent = new Intent(context, MyMedalDetailActivity.class);
        intent.putExtra(EXTRA_MEDAL_DATA, medal);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_IS_NEED, isNeed);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }
    /**
     * Builds the same extras as start without launching, so the caller chooses how to start it and
     * which transition to use.
     */
    public static Intent createIntent(Context context, MyMedalBean medal, long userId, boolean isNeed) {
        Intent intent = new Intent(context, MyMedalDetailActivity.class);
        intent.putExtra(EXTRA_MEDAL_DATA, medal);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_IS_NEED, isNeed);
        return intent;

    }

    /**
     * 跳转明细页，可隐藏分享按钮
     */
    public static void startWithShare(Context context, MyMedalBean medal, long userId, boolean isNeed,boolean showShare) {
        // The only helper that passes EXTRA_SHOW_SHARE, which lets a caller hide the share button
        // even for the user's own medal.
        Intent intent = new Intent(context, MyMedalDetailActivity.class);
        intent.putExtra(EXTRA_MEDAL_DATA, medal);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_IS_NEED, isNeed);
        intent.putExtra(EXTRA_SHOW_SHARE, showShare);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }


}
