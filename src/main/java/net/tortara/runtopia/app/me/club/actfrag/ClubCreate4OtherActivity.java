/*
 * Screen where a user enters a club name and description, a location is detected, and the result
 * is sent through ClubManager. onCreate binds views, sets up the emoji tool bar, starts a location
 * request and fills the fields from the intent. The location callbacks write locationState,
 * currentAddress and the position text. onDoneClick reads these through updateTipMessage before
 * copying values into club. In edit mode it calls createClub; otherwise it calls submitClub and
 * opens ClubInfoActivity. When the network or GPS reports true, a new location request starts.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rockerhieu.emojicon.EmojiconEditText;

import net.tortara.R;
import net.tortara.runtopia.app.manager.SoftKeyboardStateWatcher;
import net.tortara.runtopia.app.me.club.manager.ClubManager;
import net.tortara.runtopia.app.me.club.manager.GpsInterface;
import net.tortara.runtopia.app.me.club.manager.GpsPresenter;
import net.tortara.runtopia.app.me.club.manager.NetInterface;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.app.me.club.model.ClubCreateParseBean;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseActivityFragment;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.common.CustomEmojiToolView;

import org.greenrobot.eventbus.EventBus;

/**
 * The keyboard listener hides the emoji tool when the keyboard closes. GpsInterface and
 * NetInterface supply gpsSwitchState and netEnable, which restart locating.
 */
public class ClubCreate4OtherActivity extends BaseActivityFragment implements SoftKeyboardStateWatcher.SoftKeyboardStateListener,GpsInterface,NetInterface{
    /**
     * These fields are public because the ViewBinder assigns them directly, for example
     * target.toolbar.
     */
    @Bind(R.id.mCommonToolbar)
    public Toolbar toolbar;

    @Bind(R.id.mClubCreateOtherTipsTv)
    public TextView tipsTextView;

    @Bind(R.id.mClubCreateNameEdit)
    public EmojiconEditText nameEdit;

    @Bind(R.id.mClubCreateSummaryEdit)
    public EmojiconEditText summaryEdit;

    @Bind(R.id.mClubCreatePositionTv)
    public TextView positionTextView;

    @Bind(R.id.mClubCreateDoneTv)
    public TextView doneTextView;
    //输入框最大长度限制
    public static final int MAX_NAME_LENGTH = 50;
    public static final int MAX_DESCRIPTION_LENGTH = 1500;
    public static final int MAX_SUMMARY_LENGTH = 1500;

    public static final String KEY_CLUB_LOGO = "club_logo";
    /**
     * Both keys are written by launch and read back in setupEditors, so they must stay identical
     * in both places.
     */
    public static final String EXTRA_TRANS_OBJ = "transObj";
    public static final String EXTRA_IS_EDIT = "isEdit";
    /**
     * These values are compared in updateTipMessage, partly as raw numbers (-1, -2, 1). Changing a
     * constant would desynchronise those checks.
     */
    public static final int LOCATION_STATE_SUCCESS = 1;
    public static final int LOCATION_STATE_LOCATING = 0;
    public static final int LOCATION_STATE_FAILED = -1;
    public static final int LOCATION_STATE_GPS_OFF = -2;
    // 当前定位状态
    public int locationState = -1;

    //当前表情栏的状态
    public int emojiStatus = 0;

    /**
     * Taken from the intent. In onDoneClick, true calls createClub and false calls submitClub.
     */
    public boolean isEdit = false;
    public ClubBean club;
    //当前定位地址
    public Address currentAddress;
    //当前定位位置
    public Location currentLocation;
    //当前定位副标题
    public String locationText;

    /**
     * A value of 0 allows submission. Any other value is a string resource id that onDoneClick
     * shows as a toast.
     */
    public int tipMessageRes;
    //上次提交时间
    public long lastClickTime = 0;
    public GpsPresenter gpsPresenter;

    /**
     * obj may be null. setupEditors replaces a null club with a new ClubBean, so launching without
     * a club still works.
     */
    public static void launch(Context context, boolean isEdit,@Nullable ClubBean obj) {
        Intent intent = new Intent(context, ClubCreate4OtherActivity.class);
        intent.putExtra(EXTRA_TRANS_OBJ, obj);
        intent.putExtra(EXTRA_IS_EDIT, isEdit);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_create_other);
        // This must run before anything that touches views: initActionBar uses toolbar, and
        // startLocating writes positionTextView.
        ButterKnife.bind(this);
        new SoftKeyboardStateWatcher(findViewById(R.id.mClubCreateOtherFLayout)).addListener(this);
        initActionBar("", toolbar);

        gpsPresenter=new GpsPresenter(this,this,this);

        initEmojiToolBar();
        // Locating starts before setupEditors. In edit mode, fillEditFields then overwrites the
        // "locating" text with the stored city and country until the request returns.
        startLocating();
        setupEditors(savedInstanceState);
    }

    @Override
    public void netEnable(boolean b) {
        Logger.error("ClubCreate4Other","netEnable>>>>"+b);
        if(b){
            startLocating();
        }
    }

    @Override
    public void gpsSwitchState(boolean state) {
        Logger.error("ClubCreate4Other","gpsSwitchState>>>>"+state);
        if(state){
            startLocating();
        }
    }

    @Override
    public void onResume() {
        Logger.error("ClubCreate4Other", "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.error("ClubCreate4Other", "onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is unregistered here so that it stops calling netEnable or gpsSwitchState
        // on a destroyed activity.
        if(gpsPresenter!=null){
            gpsPresenter.unregister();
        }
        if (club != null) {
            club=null;
        }
        if (currentAddress != null) {
            currentAddress=null;
        }
        System.gc();
    }

    /**
     * emojiToolView is not declared in this class. The tool is first attached to the name field,
     * with a limit of MAX_NAME_LENGTH.
     */
    private void initEmojiToolBar(){
        //初始化自定义Emoji工具条
        emojiToolView = (CustomEmojiToolView) findViewById(R.id.mEmojiToolBar);
        setupEmojiEditText(nameEdit, MAX_NAME_LENGTH);
    }

    /**
     * 初始化表情栏
     */
    private void setupEmojiEditText(EmojiconEditText editText, int length) {
        // The tool's emoji fragment is placed in the emojicons container through a fragment
        // transaction.
        emojiToolView.setEmojiListener(new CustomEmojiToolView.EmojiListener() {
            @Override
            public void initEmojiFragment(Fragment fragment) {
                getSupportFragmentManager().beginTransaction().add(R.id.emojicons, fragment).commit();
            }
        });
        emojiToolView.setEmojiEditText(editText);
        emojiToolView.setBackKeyToGoneToolView(true);
        emojiToolView.setSendMode(1000);
        emojiToolView.setTagBtVisibility(View.GONE);
        emojiToolView.setLocateBtVisibility(View.GONE);
        // At setup the counter receives the full limit, for example 50 for the name. The text
        // watchers later pass the remaining count instead.
        emojiToolView.setRestCharCount(length);
        emojiStatus = emojiToolView.getEmojiStatus();
    }

    @Override
    public void onBackPressed() {
        // Back closes a visible emoji tool first. A second press then leaves the screen.
        if (emojiToolView.isShown()) {
            emojiToolView.hideTool();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 初始化表信息
     */
    private void setupEditors(Bundle savedInstanceState) {
        if (getIntent() != null) {
            isEdit = getIntent().getBooleanExtra(EXTRA_IS_EDIT, false);
            // A missing extra yields null, so a fresh ClubBean is used. This keeps the setters in
            // onDoneClick from running on null.
            club = (ClubBean) getIntent().getSerializableExtra(EXTRA_TRANS_OBJ);
            if (club == null)
                club = new ClubBean();
            // Fields are filled before the text watchers are added, so these setText calls trigger
            // no watcher. For that reason fillEditFields calls updateDoneButton itself.
            fillEditFields(club, isEdit);
        }

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count uses the field's current length. For example, 12 characters in the
                // name leaves 50 - 12 = 38.
                int left_length = MAX_NAME_LENGTH - nameEdit.getText().length();
                emojiToolView.setRestCharCount(left_length);
            }

            @Override
            public void afterTextChanged(Editable s) {
                //处理按钮是否可点
                updateDoneButton();
            }
        });

        summaryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers write the same tool counter, so it shows the limit of whichever
                // field changed last. For example, 100 summary characters gives 1500 - 100 = 1400.
                int left_length = MAX_SUMMARY_LENGTH - summaryEdit.getText().length();
                emojiToolView.setRestCharCount(left_length);
            }

            @Override
            public void afterTextChanged(Editable s) {
                //处理按钮是否可点
                updateDoneButton();
            }
        });

        nameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift, the tool is retargeted to the touched field, its remaining count
                // is set, and the keyboard is shown instead of emojis. Returning false lets the
                // EditText still handle the touch for focus and cursor placement.
                if (emojiToolView != null && event.getAction() == MotionEvent.ACTION_UP) {
                    emojiToolView.setEmojiEditText(nameEdit);
                    int left_length = MAX_NAME_LENGTH - nameEdit.getText().length();
                    emojiToolView.setRestCharCount(left_length);
                    emojiToolView.showTool();
                    // emojiStatus is reset to 0 and then replaced with whatever the tool reports
                    // after showKeyboardHideEmoji.
                    emojiStatus = 0;
                    emojiToolView.showKeyboardHideEmoji();
                    emojiStatus = emojiToolView.getEmojiStatus();
                }
                return false;
            }
        });

        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        summaryEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Mirrors the name field's handler, using the summary field and
                // MAX_SUMMARY_LENGTH.
                if (emojiToolView != null && event.getAction() == MotionEvent.ACTION_UP) {
                    emojiToolView.setEmojiEditText(summaryEdit);
                    int left_length = MAX_SUMMARY_LENGTH - summaryEdit.getText().length();
                    emojiToolView.setRestCharCount(left_length);
                    emojiToolView.showTool();
                    emojiStatus = 0;
                    emojiToolView.showKeyboardHideEmoji();
                    emojiStatus = emojiToolView.getEmojiStatus();
                }
                return false;
            }
        });
        summaryEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    /**
     * The button is disabled only when both fields are empty. With name "Run" and an empty summary
     * it is enabled, but tapping it still shows the fill-info tip, because updateTipMessage
     * requires both fields.
     */
    private void updateDoneButton() {
        //处理按钮是否可点
        if (TextUtils.isEmpty(nameEdit.getText().toString())
                && TextUtils.isEmpty(summaryEdit.getText().toString())) {
            doneTextView.setEnabled(false);
        } else {
            doneTextView.setEnabled(true);
        }
    }
    /**
     * 填充待编辑俱乐部的取值
     */
    private void fillEditFields(ClubBean clubBean, boolean isEdit) {
        // Outside edit mode nothing is filled, and the done button keeps its state from the layout
        // until the first text change.
        if(isEdit){
            nameEdit.setText(clubBean.getName());
            summaryEdit.setText(clubBean.getDesc());
            setLocationText(clubBean.getCity(),clubBean.getCountry());
            updateDoneButton();
        }
    }

    @OnClick(R.id.mClubCreatePositionTv)
    public void onLocationClick() {
        startLocating();
    }

    @OnClick(R.id.mClubCreateDoneTv)
    public void onDoneClick() {
        long currentTime = System.currentTimeMillis();
        // Taps closer than 1500 ms to the last accepted tap are ignored. With a first tap at t, a
        // tap at t+1000 returns early and a tap at t+1600 proceeds. Ignored taps do not move
        // lastClickTime.
        if (currentTime - lastClickTime > 1500) {
            lastClickTime = currentTime;
        }else{
            return;
        }
        //更新提示信息
        updateTipMessage();

        // Validation failed or location is not yet resolved, so a tip is shown and nothing is
        // sent.
        if (tipMessageRes != 0) {
            ToastUtils.showResourceToast(this, tipMessageRes);
            return;
        }
        club.setName(nameEdit.getText().toString());
        club.setDesc(summaryEdit.getText().toString());
        // With no address, club keeps whatever location fields it already had, for example the
        // stored values of a club being edited.
        if(currentAddress!=null){
            club.setLat(currentAddress.getLatitude());
            club.setLng(currentAddress.getLongitude());
            club.setCountry_code(currentAddress.getCountryCode());
            club.setCountry(currentAddress.getCountryName());
            club.setCity(currentAddress.getLocality());
        }

        if(isEdit){
            // The progress dialog appears only when a network is connected, but the request is
            // sent either way. Every callback dismisses the dialog.
            if (NetUtil.isNetworkConnected(this)) {
                showProgreessDialog("", false);
            }
            // In edit mode createClub is called. On success the screen closes and UserEvent 33 is
            // posted carrying club.
            ClubManager.getInstance().createClub(this, club, ClubCreateParseBean.class, new RespCallback<ClubCreateParseBean>() {
                @Override
                public void onSuccess(String requestType, ClubCreateParseBean resp, String msg) {
                    dismissProgressDialog();
                    finish();
                    BaseCompatActivity.cleanCreateClubActivity();//关闭所有页面
                    EventBus.getDefault().post(new UserEvent(33, club));
                }

                @Override
                public void onDataError(String requestType, Object resp, String msg) {
                    dismissProgressDialog();
                    // An empty server message produces no toast; only the dialog is dismissed.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToastText(ClubCreate4OtherActivity.this, msg);
                    }
                }

                @Override
                public void onError(RetrofitError error) {
                    dismissProgressDialog();
                    if (error != null) {
                        ToastUtils.showToastText(ClubCreate4OtherActivity.this, error.getMessage());
                    }
                }
            });
        }else {
            if (NetUtil.isNetworkConnected(this)) {
                showProgreessDialog("", false);
            }
            // Outside edit mode submitClub is called. On success the returned id is stored in club
            // before ClubInfoActivity opens, so that screen receives the new id.
            ClubManager.getInstance().submitClub(this, club, ClubCreateParseBean.class, new RespCallback<ClubCreateParseBean>() {
                @Override
                public void onSuccess(String requestType,ClubCreateParseBean clubCacheBean, String desc) {
                    dismissProgressDialog();
                    club.setClub_id(clubCacheBean.getId());
                    finish();
                    BaseCompatActivity.cleanCreateClubActivity();//关闭所有页面
                    ClubInfoActivity.start(ClubCreate4OtherActivity.this, club);
                    EventBus.getDefault().post(new UserEvent(34));

                }

                @Override
                public void onDataError(String requestType,Object resultItem, String msg) {
                    dismissProgressDialog();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToastText(ClubCreate4OtherActivity.this, msg);
                    }
                }

                @Override
                public void onError(RetrofitError error) {
                    dismissProgressDialog();
                    if (error != null) {
                        ToastUtils.showToastText(ClubCreate4OtherActivity.this, error.getMessage());
                    }
                }
            });
        }
    }


    /**
     * 更新提示信息
     */
    private void updateTipMessage() {
        // Both fields must have text before location is considered. This check runs first, so an
        // empty field takes priority over any location tip.
        if (TextUtils.isEmpty(nameEdit.getText().toString())
                || TextUtils.isEmpty(summaryEdit.getText().toString())) {
            tipMessageRes = R.string.create_club_fill_info_tips;
            return;
        }
        // Every location state assigns a value. While locating (0), the submit is held back
        // until the request finishes.
        if (locationState == -1) {
            tipMessageRes = R.string.create_club_location_fail_tips;
        } else if(locationState == -2){
            tipMessageRes = R.string.create_club_gps_not_open_tips;
        }else if (locationState == 1) {
            // Only a successful location clears the tip, which lets onDoneClick continue.
            tipMessageRes = 0;
        }else if (locationState == LOCATION_STATE_LOCATING) {
            tipMessageRes = R.string.locating;
        }
    }

    /**
     * 开始定位
     */
    private void startLocating() {
        // The state is set to locating before the request, so a submit made while it is pending
        // shows the locating tip instead of a stale result.
        locationState = LOCATION_STATE_LOCATING;
        positionTextView.setText(getString(R.string.locating) + "…");
        ClubManager.getInstance().requestLocation(this,
                new ClubManager.LocationCallBack() {
                    @Override
                    public void onLocationSuccess(final Location location, Address address) {
                        // State fields are written directly from the callback. Text updates go
                        // through runOnUiThread, which runs at once on the main thread and posts
                        // otherwise.
                        currentAddress = address;
                        currentLocation = location;
                        locationState = LOCATION_STATE_SUCCESS;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Address reports -1 when it has no address lines. In that case
                                // the state is success, but the text keeps showing the locating
                                // message.
                                if (currentAddress != null
                                        && currentAddress.getMaxAddressLineIndex() >= 0) {
                                    String country = currentAddress.getCountryName();
                                    String city = currentAddress.getLocality();
                                    setLocationText(city, country);
                                }
                            }
                        });

                    }

                    @Override
                    public void onLocationFail() {
                        // Failure returns the state to -1, the same value it starts with.
                        locationState = LOCATION_STATE_FAILED;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                positionTextView.setText(R.string.Locating_position_failed);
                            }
                        });
                    }
                });
    }

    /**
     * 显示定位位置 （城市，国家）
     */
    private void setLocationText(String city, String country) {
        // With city "Lyon" and country "France" the text is "Lyon, France". With only a country it
        // is "France". When both are empty the text becomes empty.
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(city)) {
            buffer.append(city);
        }
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(country)) {
            buffer.append(", ");
        }

        if (!TextUtils.isEmpty(country)) {
            buffer.append(country);
        }
        positionTextView.setText(buffer.toString());
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {

    }

    @Override
    public void onSoftKeyboardClosed() {
        // Closing the keyboard hides the tool unless its status is 1.
        if (emojiToolView.getEmojiStatus() != 1) {
            emojiToolView.hideTool();
        }
    }

}
