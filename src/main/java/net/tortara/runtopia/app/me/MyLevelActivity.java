/*
 * Shows the user's running level: a star image and title for grades 0 to 7, tips text, and rows
 * describing the other grades, or a start-running layout at grade 0. onCreate first binds the
 * MyHomeInfoBean passed in the intent. If the network is up, it then loads a LevelInfoBean from
 * the server and binds that over the first result. The toolbar share action attaches a card with
 * avatar, nickname and ID to the info layout and asks for storage permission. Once permission is
 * granted it screenshots the info layout and opens the share screen. A successful screenshot or a
 * denial detaches the card again.
 */
package net.tortara.runtopia.app.me;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.util.Util;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.manager.MeInfoManager;
import net.tortara.runtopia.app.media.camera.ShareCommonActivity;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ScreenShotUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.model.PeopleIdBean;
import net.tortara.runtopia.lib.model.me.LevelInfoBean;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MyLevelActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Extra key under which createHomeIntent stores the home bean that onCreate reads back.
     */
    public static final String HOME_DATA_EXTRA = "home_data";

    /**
     * Grade value meaning no level yet. Both bindHomeInfo and bindLevelInfo send it to the
     * start-running layout.
     */
    public static final int ZERO_FLAG = 0x0;

    public static final int ONE_VALUE = 0x01;
    /**
     * Used as index 0 into starDrawables and levelInfos.
     */
    public static final int ZERO_VALUE = 0x00;

    public RelativeLayout noneLayout;
    public RelativeLayout infoLayout;
    public RelativeLayout groupLayout;

    public Button startButton;

    public MyHomeInfoBean homeInfo;

    public ImageView starImage;
    public LinearLayout shareView;

    public LinearLayout upgradeLevelsLayout;
    public TextView titleText;
    public TextView tipsText;
    public TextView upgradeTipsText;

    public TextView nameText;
    public TextView idText;
    public Toolbar toolbar;
    public ImageView shareHeadImage;
    public RequestManager requestManager;
    /**
     * Star image for each grade, indexed by grade. The eight entries cover grades 0 to 7, so any
     * grade outside that range throws ArrayIndexOutOfBoundsException wherever it is used as an
     * index.
     */
    public int[] starDrawables = new int[]{
            R.drawable.ic_level_0stars,
            R.drawable.ic_1stars,
            R.drawable.ic_2stars,
            R.drawable.ic_3stars,
            R.drawable.ic_4stars,
            R.drawable.ic_5stars,
            R.drawable.ic_6stars,
            R.drawable.ic_7stars
    };
    /**
     * Title for each grade, using the same 0 to 7 indexing as starDrawables.
     */
    public String[] levelTitles = null;
    public LevelInfoBean levelInfoBean;
    public List<LevelInfoBean.LevelInfo> levelInfos;
    /**
     * The entry treated as the user's own level, taken from the first item of the server's grade
     * list. It stays null until loadLevelInfo succeeds with a non-empty list.
     */
    public LevelInfoBean.LevelInfo currentLevel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_level_new);

        Intent args = getIntent();

        // Null when the caller passed no bean; bindHomeInfo then binds nothing.
        homeInfo = (MyHomeInfoBean) args.getSerializableExtra(HOME_DATA_EXTRA);

        initView();

        // Must be filled before bindHomeInfo, because showGradeIcon reads these titles. initView
        // runs even earlier, since binding writes into the views it looks up.
        levelTitles = new String[]{
                getString(R.string.zero_level),
                getString(R.string.one_level),
                getString(R.string.two_level),
                getString(R.string.three_level),
                getString(R.string.four_level),
                getString(R.string.five_level),
                getString(R.string.six_level),
                getString(R.string.seven_level)
        };

        bindHomeInfo(homeInfo);

        // When offline the screen keeps only what the home bean provides; nothing retries the
        // load.
        if (NetUtil.isNetworkAvailable(this)){
            loadLevelInfo();
        }
    }

    /**
     * 加载等级信息
     */
    private void loadLevelInfo() {
        // The callback casts data to LevelInfoBean; a null bean leaves the home-bean view as it
        // is. Both error paths only show a generic toast.
        MeInfoManager.loadLevelInfo(this, MyApplication.getUserInfo().getUser_id(), new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String extra) {
                Logger.error("HUYI", "onSuccess ");
                levelInfoBean = (LevelInfoBean)data;
                if (levelInfoBean == null) return;
                levelInfos = levelInfoBean.getGrades();
                if (levelInfos != null && levelInfos.size() > 0) {
                    currentLevel = levelInfos.get(ZERO_VALUE);//初始化当前等级信息
                }
                // bindLevelInfo appends rows to upgradeLevelsLayout without clearing it.
                // loadLevelInfo is only called from onCreate, so the rows are added once per
                // activity.
                bindLevelInfo(levelInfoBean);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showResourceToast(MyLevelActivity.this, R.string.Something_goes_wrong);
            }

            @Override
            public <T> void onDataError(T data, String extra) {
                ToastUtils.showResourceToast(MyLevelActivity.this, R.string.Something_goes_wrong);
            }
        });
    }

    private void initView() {
        groupLayout = (RelativeLayout) findViewById(R.id.mMyLevelGroupLayout);

        toolbar = (Toolbar) findViewById(R.id.mActionbarIdToolbar);
        initRightImageActionBar(
                getString(R.string.my_level_txt),
                R.drawable.selector_medal_share,
                toolbar,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upgradeTipsText.setVisibility(View.INVISIBLE);//分享时隐藏升级小贴士
                        // Removing before adding keeps the card attached only once if share is
                        // tapped again before it is detached. addView throws IllegalStateException
                        // for a view that already has a parent.
                        infoLayout.removeView(shareView);
                        infoLayout.addView(shareView);
                        // The permission request and the screenshot run 30 ms later, giving the
                        // card just added a chance to be laid out first.
                        infoLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                triggerStoragePermission();
                            }
                        }, 30);


                    }
                });

        starImage = (ImageView) findViewById(R.id.mMyLevelStarIv);

        titleText = (TextView) findViewById(R.id.mMyLevelTitleTv);
        tipsText = (TextView) findViewById(R.id.mMyLevelTipsTv);
        upgradeTipsText = (TextView) findViewById(R.id.mMyUpgradeLevelTipsTv);

        upgradeLevelsLayout =  (LinearLayout) findViewById(R.id.ll_upgrade_next_levels_info);

        startButton = (Button) findViewById(R.id.mMyLevelStartBtn);

        infoLayout = (RelativeLayout) findViewById(R.id.mMyLevelInfoLayout);
        noneLayout = (RelativeLayout) findViewById(R.id.mMyLevelNoneLayout);

        // Inflated with infoLayout only as the source of layout params (attachToRoot false). The
        // card therefore stays detached until the share action adds it, and bindUserInfo fills its
        // avatar, name and ID.
        shareView = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.view_level_share, infoLayout, false);
        shareHeadImage = (ImageView) shareView.findViewById(R.id.mMe_head_iv);


        nameText = (TextView) shareView.findViewById(R.id.mMeNameTv);

        idText = (TextView) shareView.findViewById(R.id.mMeIDTv);

    }

    public static void startActivity(Context context){
        // Uses the home bean cached in MyApplication.
        MyHomeInfoBean homeInfo = MyApplication.getMyHomeInfo();

        startWithHomeInfo(context,homeInfo);
    }

    public static void startWithHomeInfo(Context context, MyHomeInfoBean homeInfo){
        Intent args = createHomeIntent(context,homeInfo);
        context.startActivity(args);
    }

    public static Intent createHomeIntent(Context from, MyHomeInfoBean homeInfo){
        Intent args = new Intent(from, MyLevelActivity.class);
        // Stored as a Serializable extra and read back with getSerializableExtra in onCreate.
        args.putExtra(HOME_DATA_EXTRA,homeInfo);
        return args;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same Util.isOnMainThread() check under which requestManager is created in bindUserInfo.
        if(Util.isOnMainThread()){
            if (requestManager!=null){
                requestManager.onDestroy();
            }
        }
    }

    private void bindHomeInfo(MyHomeInfoBean homeInfo) {
        if (homeInfo != null) {
            // Grade 0 shows the start-running layout, and any other grade shows the icon and
            // title. The user card is bound in either case.
            if (homeInfo.getGrade() == ZERO_FLAG) {
                showNoGradeHome(homeInfo);
            } else {
                if (NetUtil.isNetworkAvailable(this)){
                    showHomeGrade(homeInfo);
                }else {
                    showHomeGrade(homeInfo);
                }

            }

            bindUserInfo(homeInfo.getUser());

        }
    }


    private void showHomeGrade(MyHomeInfoBean homeInfo) {
        showGradeIcon(homeInfo.getGrade());
    }


    /**
     * The icon and title follow the bean's overall grade, while the tips and rows come from
     * currentLevel and levelInfos. Without a currentLevel only the icon and title change. For
     * example, if the list grades are 3, 4, 5 and 7, then 3 is current and is skipped. Rows for 4
     * and 5 each get a divider after them, and the row for 7 gets none.
     */
    private void showLevelTips(LevelInfoBean levelInfo) {
        showGradeIcon(levelInfo.getGrade());
        if (currentLevel == null) return;
        if(TextUtils.isEmpty(currentLevel.getGrade_tips())){
            tipsText.setVisibility(View.INVISIBLE);
        }
        tipsText.setText(currentLevel.getGrade_tips());

        if(levelInfos != null && levelInfos.size() > 0){
            if(currentLevel.getGrade() < 7){
                upgradeTipsText.setVisibility(View.VISIBLE);//只有 <7 级别时显示升级提示
            }

            for(LevelInfoBean.LevelInfo level : levelInfos){
                if(level.getGrade() == currentLevel.getGrade())continue;

                View tipsView = LayoutInflater.from(this)
                        .inflate(R.layout.include_my_upgrade_level_tips_view, upgradeLevelsLayout, false);
                TextView tvNextLevel = (TextView) tipsView.findViewById(R.id.tv_next_level);
                TextView tvTip1 = (TextView)tipsView.findViewById(R.id.tv_next_level_tip1);
                TextView tvTip2 = (TextView)tipsView.findViewById(R.id.tv_next_level_tip2);

                // Row titles index levelTitles by each entry's grade, so every grade in the list
                // must lie in 0 to 7.
                tvNextLevel.setText(levelTitles[level.getGrade()]);

                // Preference 1 picks the mile-based pace and distance texts and 0 picks the
                // others. Any other value leaves both tip views as inflated.
                if(CommonUtil.getUnitPreference(this) == 0){
                    tvTip1.setText(level.getGrade_tips_pace());
                    tvTip2.setText(level.getGrade_tips_dis());
                }else if(CommonUtil.getUnitPreference(this) == 1){
                    tvTip1.setText(level.getGrade_tips_mile_pace());
                    tvTip2.setText(level.getGrade_tips_mile_dis());
                }

                upgradeLevelsLayout.addView(tipsView);

                if(level.getGrade() == 7)continue;//最后一级等级不需要 分隔线

                View divider = LayoutInflater.from(this)
                        .inflate(R.layout.include_my_upgrade_level_tips_divider_view, upgradeLevelsLayout, false);
                upgradeLevelsLayout.addView(divider);
            }
        }

    }

    /**
     * Grade-0 layout built from the home bean, with tips taken from cur_grade_tips. The start
     * button gets its listener here, so it only responds after a grade-0 state has been shown.
     */
    private void showNoGradeHome(@Nullable MyHomeInfoBean homeInfo) {
        starImage.setImageResource(starDrawables[ZERO_VALUE]);
        titleText.setText(getString(R.string.my_level_none_grade_title_txt));
        if (homeInfo != null) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(homeInfo.getCur_grade_tips());
        } else {
            tipsText.setVisibility(View.GONE);
        }


        // isShown is also false when an ancestor is hidden, so this may set VISIBLE on a view
        // already marked VISIBLE, which changes nothing.
        if (!noneLayout.isShown()) {
            noneLayout.setVisibility(View.VISIBLE);
        }
        startButton.setOnClickListener(this);
    }

    /**
     * Same as showNoGradeHome, but the tips come from currentLevel and are hidden when no grade
     * list arrived.
     */
    private void showNoGradeLevel(LevelInfoBean levelInfo) {
        starImage.setImageResource(starDrawables[ZERO_VALUE]);
        titleText.setText(getString(R.string.my_level_none_grade_title_txt));
        if (levelInfo != null && currentLevel != null) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(currentLevel.getGrade_tips());
        } else {
            tipsText.setVisibility(View.GONE);
        }


        if (!noneLayout.isShown()) {
            noneLayout.setVisibility(View.VISIBLE);
        }
        startButton.setOnClickListener(this);
    }

    private void bindLevelInfo(LevelInfoBean levelInfo) {
        if (levelInfo != null) {
            if (levelInfo.getGrade() == ZERO_FLAG) {
                showNoGradeLevel(levelInfo);
            } else {
                showLevelTips(levelInfo);
            }
        }
    }


    /**
     * Every branch hides the start-running layout. For example, grade 3 shows starDrawables[3] and
     * levelTitles[3]. Grade 7 uses its own title string instead of levelTitles[7]. It also
     * replaces infoLayout's params with fresh MATCH_PARENT ones, which drops any rules and margins
     * the layout file gave it.
     */
    private void showGradeIcon(int grade) {

        if (grade == 7) {
            starImage.setImageResource(starDrawables[grade]);
            titleText.setText(getString(R.string.my_level_7_default_title_txt));
            noneLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            infoLayout.setLayoutParams(params);
        } else if (grade == 6) {
            starImage.setImageResource(starDrawables[grade]);
            titleText.setText(levelTitles[grade]);
            noneLayout.setVisibility(View.GONE);
        } else {
            starImage.setImageResource(starDrawables[grade]);
            titleText.setText(levelTitles[grade]);
            noneLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the share card. Only the first space-separated part of the avatar string is loaded, so
     * "a.jpg b.jpg" loads a.jpg. A null avatar skips loading entirely and leaves requestManager
     * null. The Glide request manager is only created on the main thread and is kept so onDestroy
     * can stop it. The ID line is formatted only when an ID is present.
     */
    private void bindUserInfo(PeopleIdBean person) {
        if (person != null) {
            String value = null;
            if (person.getAvatar() != null) {
                if (!TextUtils.isEmpty(person.getAvatar())) {
                    if (person.getAvatar().split(" ", -1).length > 0) {
                        value = person.getAvatar().split(" ", -1)[0];
                    }
                }

                if(Util.isOnMainThread()){
                    requestManager =  CommonUtil.loadAvatarImageWithDefaults(
                            person.getGender(),
                            shareHeadImage,
                            value,
                            MyApplication.getContext());
                }

            }
            nameText.setText(person.getNick());
            if (!TextUtils.isEmpty(person.getRuntopia_id())) {
                idText.setText(getString(R.string.ID, person.getRuntopia_id()));
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mMyLevelStartBtn: {
                // Posts a UserEvent with code 103 on the default EventBus for its subscribers,
                // then closes this screen.
                EventBus.getDefault().post(new UserEvent(103));
                finish();
                break;
            }
        }
    }


    private void triggerStoragePermission() {
        // The PermissionsDispatcher helper calls shareLevelCard when storage permission is already
        // held. Otherwise it requests the permission and routes the outcome to the annotated
        // methods below.
        MyLevelActivityPermissionsDispatcher.requestStoragePermission(this);
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void shareLevelCard() {
        Log.e("hero", "---拿到了存储权限");
        // Checks the permission again before writing; without it, only the permission dialog
        // appears.
        if(!PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            DialogUtil.showPermissionDialogById(MyLevelActivity.this, R.string.nopermission_storage);
            return;
        }
        // The screenshot includes the share card that the toolbar action attached. Request code 4
        // tags the result returned by the share screen.
        String path = ScreenShotUtil.saveViewScreenshot(findViewById(R.id.mMyLevelInfoLayout));
        if (path != null) {
            ShareCommonActivity.startForResultWithPhoto(this, path, 4);
            upgradeTipsText.setVisibility(View.VISIBLE);//分享后显示升级小贴士
            infoLayout.removeView(shareView);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the results lets the dispatcher call shareLevelCard or one of the denial
        // handlers.
        MyLevelActivityPermissionsDispatcher.onStoragePermissionResult(this,requestCode,grantResults);

    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showRationaleForStorage(final PermissionRequest request) {
            Log.e("hero","---申请弹框");
            // Goes straight to the system permission dialog without showing any rationale of its
            // own.
            request.proceed();
    }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        public void showDeniedForStorage() {
            Log.e("hero","---用户拒绝给拍照的权限");
            // Restores the state from before the share tap: the upgrade tip is visible again and
            // the card is detached.
            upgradeTipsText.setVisibility(View.VISIBLE);
            infoLayout.removeView(shareView);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        public void showNeverAskForStorage() {
            Log.e("hero","---用户勾选了不再提醒");
            // Same restore as on denial, followed by a dialog because the system will no longer
            // ask.
            upgradeTipsText.setVisibility(View.VISIBLE);
            infoLayout.removeView(shareView);
            DialogUtil.showPermissionDialogById(MyLevelActivity.this, R.string.nopermission_storage);//自定义弹窗

        }


}
