/*
 * Shows three switches for the signed-in user's privacy options and keeps them in step with a
 * PrivacyControl record. onCreate loads that record before binding, because both binding and
 * listener registration are skipped when UserUtil returns none. Each toggle logs an on or off
 * event, updates the matching field on the record, saves the whole record through UserUtil and
 * then uploads it with UserPrivacyManager.
 */
package net.tortara.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;

import net.tortara.R;
import net.tortara.manager.user.UserPrivacyManager;
import net.tortara.modle.usersetting.PrivacyControl;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.util.FlurryTypes;
import net.tortara.util.UserUtil;

public class MyPrivacyActivity extends BaseCompatActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Read once in loadPrivacyControl and reused for every upload.
     */
    private int userId;
    private PrivacyControl privacyControl;

    private SwitchCompat activitySwitch;
    private SwitchCompat blockStrangerSwitch;
    private SwitchCompat privateAccountSwitch;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyPrivacyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_privacy);
        loadPrivacyControl();
        setupToolbar();
        bindSwitches();
        registerListeners();
    }

    private void loadPrivacyControl() {
        userId = MyApplication.getUserInfo().getUser_id();
        privacyControl = UserUtil.findPrivacyControl(userId);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initTitleBar(getString(R.string.Privacy_Controls), toolbar);
    }

    private void bindSwitches() {
        activitySwitch = (SwitchCompat) findViewById(R.id.switch_activities);
        blockStrangerSwitch = (SwitchCompat) findViewById(R.id.switch_block_stranger_msg);
        privateAccountSwitch = (SwitchCompat) findViewById(R.id.switch_private_account);
        // With no record, the switches keep their layout defaults.
        if (privacyControl != null) {
            activitySwitch.setChecked(privacyControl.isActivity_private());
            blockStrangerSwitch.setChecked(privacyControl.isBlock_stranger_msg());
            privateAccountSwitch.setChecked(privacyControl.isInvisible_community());
        }
    }

    private void registerListeners() {
        // Listeners are attached only after setChecked has run in bindSwitches, so restoring the
        // saved state triggers no save or upload. Without a record, no listener is set, which
        // keeps onCheckedChanged from touching a null privacyControl.
        if (privacyControl != null) {
            activitySwitch.setOnCheckedChangeListener(this);
            blockStrangerSwitch.setOnCheckedChangeListener(this);
            privateAccountSwitch.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_activities:
                FlurryTypes.logEvent(isChecked ? getString(R.string.Setting_Private_control_share_on)
                        : getString(R.string.Setting_Private_control_share_off));
                privacyControl.setActivity_private(isChecked);
                break;
            case R.id.switch_block_stranger_msg:
                FlurryTypes.logEvent(isChecked ? getString(R.string.Setting_Private_control_msg_on)
                        : getString(R.string.Setting_Private_control_msg_off));
                privacyControl.setBlock_stranger_msg(isChecked);
                break;
            case R.id.switch_private_account:
                FlurryTypes.logEvent(isChecked ? getString(R.string.Setting_Private_control_all_on)
                        : getString(R.string.Setting_Private_control_all_off));
                privacyControl.setInvisible_community(isChecked);
                break;
            default:
                break;
        }
        // Saves the whole record, not only the changed field, and then uploads that same object.
        UserUtil.savePrivacyControl(privacyControl);
        // 上传更改
        UserPrivacyManager.uploadPrivacy(this, userId, privacyControl);
    }
}
