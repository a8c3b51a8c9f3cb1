/*
 * Shows the signed-in user's settings and profile summary, and sends each row tap to another
 * screen. onCreate reads two counts from the launching intent, inflates the layout and lets
 * ButterKnife bind the checkbox. initViews then finds the views, attaches this activity as the
 * shared click listener, and fills in name, gender, avatar, body metrics, units and language. A
 * broadcast receiver registered in onCreate and removed in onDestroy refreshes the avatar or
 * units, or closes the screen when the language changes. onResume reloads the feedback list, whose
 * result decides where the feedback row leads, and refreshes the body metrics.
 */
package net.tortara.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tortara.R;
import net.tortara.http.ICallBack;
import net.tortara.manager.FeedManager;
import net.tortara.manager.FeedbackManager;
import net.tortara.modle.Feedback;
import net.tortara.modle.FollowUser;
import net.tortara.modle.UserInfo;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.ui.feed.MyFeedActivity;
import net.tortara.ui.history.HistoryActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.SharePreUtil;
import net.tortara.util.ToastUtils;
import net.tortara.util.UserUtil;

public class MySettingListActivity extends BaseCompatActivity implements View.OnClickListener {
    private LinearLayout myPostLayout;
    private LinearLayout sportHistoryLayout;
    private LinearLayout notificationLayout;
    private LinearLayout measureLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout logoutLayout;
    private LinearLayout privacyLayout;
    private LinearLayout languageLayout;
    private TextView languageText;
    private ImageButton returnButton;
    private TextView nameTitleText;
    private RelativeLayout avatarLayout;
    private ImageView avatarView;
    private ImageView genderView;
    private TextView userNameText;
    private TextView heightText;
    private TextView weightText;
    /**
     * Unread comment and notification counts come from the launching intent and default to 0 when
     * the extra is absent. They are passed on unchanged when the notification row is tapped.
     */
    private int commentCount = 0;
    private int notificationCount = 0;
    /**
     * Registered in onCreate and unregistered in onDestroy; the reference is kept so that the same
     * instance can be removed.
     */
    private BroadcastReceiver updateReceiver;
    /**
     * Filled by loadFeedbackList. feedbackEmpty becomes true only when a load succeeds with a null
     * or empty list, and it keeps its initial false until a load succeeds. It decides whether the
     * feedback row opens the post form or the feedback list.
     */
    private ArrayList<Feedback> feedbackList;
    private boolean feedbackEmpty = false;

    private LinearLayout aboutLayout;
    private LinearLayout blockListLayout;
    private Toolbar toolbar;

    /**
     * Set by ButterKnife.bind in onCreate through the generated binder rather than by
     * findViewById, and hidden straight after binding.
     */
    @Bind(value = R.id.mFakeGpsBtn)
    CheckBox fakeGpsBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentCount = getIntent().getIntExtra("commentNum", 0);
        notificationCount = getIntent().getIntExtra("notificationNum", 0);
        setContentView(R.layout.activity_my_setting);
        // Must follow setContentView so the binder can find the checkbox in the inflated layout,
        // and must come before initViews, which hides it.
        ButterKnife.bind(this);
        initViews();
        registerActionReceiver();
    }

    private void initViews() {
        returnButton = (ImageButton) findViewById(R.id.mIbReturnAction);
        nameTitleText = (TextView) findViewById(R.id.mTvMyNameTitle);
        avatarLayout = (RelativeLayout) findViewById(R.id.mLlAvatar);
        avatarView = (ImageView) findViewById(R.id.mIvAvatar);
        genderView = (ImageView) findViewById(R.id.mIvGender);
        myPostLayout = (LinearLayout) findViewById(R.id.mLlMyPoastAction);
        sportHistoryLayout = (LinearLayout) findViewById(R.id.mLlMySportHistoryAction);
        notificationLayout = (LinearLayout) findViewById(R.id.mLlMyNotificationAction);
        measureLayout = (LinearLayout) findViewById(R.id.mLlMyMeasureAction);
        feedbackLayout = (LinearLayout) findViewById(R.id.mLlMyFeedbackAction);
        privacyLayout = (LinearLayout) findViewById(R.id.mPrivacyControlLayout);
        languageLayout = (LinearLayout) findViewById(R.id.mLanguageLayout);
        languageText = (TextView) findViewById(R.id.tv_setlist_language);
        aboutLayout = (LinearLayout) findViewById(R.id.mLlMyAboutBlastRunningAction);
        logoutLayout = (LinearLayout) findViewById(R.id.mLlLogoutAction);
        userNameText = (TextView) findViewById(R.id.mTvUserName);
        heightText = (TextView) findViewById(R.id.mTvUserHeight);
        weightText = (TextView) findViewById(R.id.mTvUserWeight);
        blockListLayout = (LinearLayout) findViewById(R.id.mBlockListLLayout);


        // Every clickable row shares this activity as its listener; onClick tells them apart by
        // view id.
        returnButton.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        myPostLayout.setOnClickListener(this);
        sportHistoryLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        measureLayout.setOnClickListener(this);
        blockListLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);

        // The profile is drawn only if the application already holds a user. With null, nothing
        // here runs, including setting the toolbar title.
        updateUserInfo(MyApplication.getUserInfo());

        hideFakeGpsCheckBox();

        updateUnitText();
        updateLanguageText();
    }

    /**
     * Builds the summary as the distance unit, a slash, then the temperature unit. A stored value
     * of 0 picks the first string and any other value picks the second. For example, distance 0
     * and temperature 1 give the km string, " / ", then the activity_set_measure_unit_f string.
     */
    private void updateUnitText() {
        String units;
        if (CommonUtil.getDistanceUnit(this) == 0) {
            units = getString(R.string.km);
        } else {
            units = getString(R.string.mile);
        }

        units += " / ";
        if (CommonUtil.getTemperatureUnit(this) == 0) {
            units += getString(R.string.activity_set_measure_unit_c);
        } else {
            units += getString(R.string.activity_set_measure_unit_f);
        }

        ((TextView) findViewById(R.id.tv_setlist_unit)).setText(units);
    }

    /**
     * The two string arrays are parallel: the stored code's index in the code list selects the
     * display name at the same index. If no language was chosen, the code is not found (index -1),
     * or the name array is shorter, the text keeps its layout value.
     */
    private void updateLanguageText() {
        if (SharePreUtil.getInstance(this).isLanguageSelected()) {
            String currentLanCode = SharePreUtil.getInstance(this).getLanguageCode();
            List<String> lanCodes = Arrays.asList(getResources().getStringArray(R.array.languages_code_list));
            String[] lanDisplayNames = getResources().getStringArray(R.array.languages_list);

            int idx = lanCodes.indexOf(currentLanCode);
            if (idx >= 0 && idx < lanDisplayNames.length) {
                languageText.setText(lanDisplayNames[idx]);
            }
        }

    }

    private void hideFakeGpsCheckBox() {
        fakeGpsBtn.setVisibility(View.GONE);
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo(UserInfo mUserInfo) {
        if (mUserInfo != null) {
            toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
            initTitleBar(getString(R.string.my_setting_text), toolbar);
            // Gender 2 shows the female icon, 1 shows the male icon, and any other value shows a
            // third icon.
            if (mUserInfo.getGender() == 2) {
                genderView.setImageResource(R.drawable.ic_female);
            } else if (mUserInfo.getGender() == 1) {
                genderView.setImageResource(R.drawable.ic_male);
            } else {
                genderView.setImageResource(R.drawable.ic_whatmale);
            }
            userNameText.setText(mUserInfo.getNick());
            updateBodyMetrics(mUserInfo);
            // Only the first space-separated part of the avatar field is used, so "a.jpg b.jpg"
            // gives "a.jpg". An empty avatar string leaves the URL null but still calls loadAvatar
            // with the gender, while a null avatar skips loading entirely.
            String avatarUrl = null;
            if (mUserInfo.getAvatar() != null) {
                if (!TextUtils.isEmpty(mUserInfo.getAvatar()) && mUserInfo.getAvatar().split(" ", -1).length > 0) {
                    avatarUrl = mUserInfo.getAvatar().split(" ", -1)[0];
                }
                CommonUtil.loadAvatar(mUserInfo.getGender(), avatarView, avatarUrl, this);
            }
        }
    }

    /**
     * Checks the views as well as the user, because onResume also calls this. Height and weight
     * each pass their own unit type, and the last argument is true for height and false for
     * weight.
     */
    private void updateBodyMetrics(final UserInfo mUserInfo) {
        if (mUserInfo != null && heightText != null && weightText != null) {
            heightText.setText(CommonUtil.formatBodyMeasure(this, mUserInfo.getHeight(), mUserInfo.getHeight_type(), true));
            weightText.setText(CommonUtil.formatBodyMeasure(this, mUserInfo.getWeight(), mUserInfo.getWeight_type(), false));
        }
    }

    /**
     * 注册广播接收器
     */
    private void registerActionReceiver() {
        updateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // Action names are matched ignoring case. On an avatar update the whole header is
                // redrawn from the application's current user, but only if one exists.
                if ("net.blast.app.update.avatar.action".equalsIgnoreCase(action)) {
                    Logger.log("myblast", "avatar");
                    if (MyApplication.getUserInfo() != null) {
                        updateUserInfo(MyApplication.getUserInfo());
                    }
                } else if ("net.blast.app.set.unit_change.action".equalsIgnoreCase(action)
                        || "net.blast.app.set.temperature_change.action".equalsIgnoreCase(action)) {
                    updateUnitText();
                } else if ("net.blast.app.set.language_change.action".equalsIgnoreCase(action)) {
                    // A language change closes this screen instead of refreshing its labels in
                    // place.
                    finish();
                }
            }
        };

        // The filter must list the same four actions that onReceive checks; an action left out
        // here never reaches the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.blast.app.update.avatar.action");
        filter.addAction("net.blast.app.set.unit_change.action");
        filter.addAction("net.blast.app.set.temperature_change.action");
        filter.addAction("net.blast.app.set.language_change.action");

        registerReceiver(updateReceiver, filter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mIbReturnAction:
                this.finish();
                break;
            // Tapping either the avatar frame or the image itself opens the profile editor.
            case R.id.mLlAvatar:
            case R.id.mIvAvatar:
                FlurryTypes.logEvent(getString(R.string.Setting_info__));
                startActivity(new Intent(this, UserSettingActivity.class));
                break;
            case R.id.mLlMyPoastAction:
                FlurryTypes.logEvent(getResources().getString(R.string.flurry_blast_my_blast));
                // Falls back to the first stored user when the application holds none. If both are
                // null, the tap only logs the event.
                UserInfo mCurrentUser = MyApplication.getUserInfo();
                if (mCurrentUser == null) {
                    mCurrentUser = UserUtil.findFirstUserInfo();
                }

                if (mCurrentUser != null) {
                    // Copies just avatar, id, nick, background and gender into a FollowUser, the
                    // type that MyFeedActivity.start takes.
                    FollowUser mUser = new FollowUser();
                    mUser.setAvatar(mCurrentUser.getAvatar());
                    mUser.setUser_id(mCurrentUser.getUser_id());
                    mUser.setNick(mCurrentUser.getNick());
                    mUser.setBack_ground(mCurrentUser.getBack_ground());
                    mUser.setGender(mCurrentUser.getGender());

                    MyFeedActivity.start(this, mUser);
                }
                break;
            case R.id.mLlMySportHistoryAction:
                CommonUtil.launchActivity(this, HistoryActivity.class);
                break;
            case R.id.mLlMyNotificationAction:
                CommonUtil.launchNotifications(this, commentCount, notificationCount);
                break;
            case R.id.mLlMyMeasureAction:
                FlurryTypes.logEvent(getString(R.string.Setting_unit__));
                CommonUtil.launchActivity(this, MyMeasureSettingActivity.class);
                break;
            case R.id.mLanguageLayout:
                FlurryTypes.logEvent(getString(R.string.Setting_Language_change));
                MyLanguageActivity.start(this);
                break;
            case R.id.mBlockListLLayout:
                openBlockList();
                break;
            case R.id.mPrivacyControlLayout:
                FlurryTypes.logEvent(getString(R.string.Setting_Private_control__));
                MyPrivacyActivity.start(this);
                break;
            case R.id.mLlMyFeedbackAction:
                FlurryTypes.logEvent(getString(R.string.Setting_feedback__));
                // Uses the state left by the latest loadFeedbackList. An empty result opens the
                // post form directly; otherwise the loaded list is handed to the list screen.
                if (feedbackEmpty) {
                    CommonUtil.launchActivity(this, PostFeedbackActivity.class);
                } else {
                    MyFeedbackActivity.startWithFeedbacks(this, feedbackList);
                }
                break;
            case R.id.mLlMyAboutBlastRunningAction:
                FlurryTypes.logEvent(getString(R.string.Setting_about_us__));
                CommonUtil.launchActivity(this, AboutBlastRunningActivity.class);
                break;
            case R.id.mLlLogoutAction:
                FlurryTypes.logEvent(getString(R.string.Setting_log_Out));
                // The row is disabled while the dialog and request are pending, so a second tap
                // cannot start another logout.
                logoutLayout.setClickable(false);
                logoutLayout.setEnabled(false);
                FeedManager.showLogoutDialog(MySettingListActivity.this, new ICallBack() {
                    @Override
                    public <T> void onSuccess(T data, String tag) {
                        // On success the loading dialog is dismissed and the login is expired; the
                        // row stays disabled.
                        dismissLoadingDialog();
                        BaseCompatActivity.expireLogin();
                    }

                    @Override
                    public void onError(VolleyError mError) {
                        // Both failure paths share applyLocale, which shows the failure toast and
                        // re-enables the row.
                        applyLocale();
                    }

                    @Override
                    public <T> void onDataError(T t, String tag) {
                        applyLocale();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any click reported through this dialog listener makes the logout row
                        // tappable again.
                        logoutLayout.setClickable(true);
                        logoutLayout.setEnabled(true);
                    }
                });
                break;
        }
    }

    private void openBlockList() {
        BlockedListActivity.launch(this);
    }

    /**
     * Handles a failed logout: it ends the loading dialog, shows the logout-failed message and
     * re-enables the logout row.
     */
    public void applyLocale() {
        dismissLoadingDialog();
        ToastUtils.showToastRes(MySettingListActivity.this, R.string.logout_fail);
        logoutLayout.setClickable(true);
        logoutLayout.setEnabled(true);
    }


    private void loadFeedbackList() {
        // Each callback re-attaches this activity as the feedback row's click listener. Only
        // onSuccess updates feedbackList and feedbackEmpty, so errors keep the previous state.
        FeedbackManager.loadFeedbacks(this, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String tag) {
                // The result is cast unchecked to a feedback list. Null or size 0 marks it empty,
                // while three items give feedbackEmpty false.
                feedbackList = (ArrayList<Feedback>) t;
                if (feedbackList != null && feedbackList.size() > 0) {
                    feedbackEmpty = false;
                } else {
                    feedbackEmpty = true;
                }
                feedbackLayout.setOnClickListener(MySettingListActivity.this);
            }

            @Override
            public void onError(VolleyError mError) {
                feedbackLayout.setOnClickListener(MySettingListActivity.this);
            }

            @Override
            public <T> void onDataError(T t, String tag) {
                feedbackLayout.setOnClickListener(MySettingListActivity.this);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the null check on the field set in onCreate.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the feedback row's target and the height and
        // weight reflect current data. Name, avatar and gender are redrawn only by the avatar
        // broadcast.
        loadFeedbackList();
        updateBodyMetrics(MyApplication.getUserInfo());
    }
}
