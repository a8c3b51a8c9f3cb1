/*
 * Shows three privacy switches for the current user: activity private, block stranger messages and
 * invisible in the community. Their values come from the PrivacyControl that UserUtil returns for
 * the user's id. onCreate must call initData before initView and initListener, since both read
 * privacyControl. If it is null, the switches keep their layout defaults and get no listener, so
 * toggling them changes nothing. Each toggle records an analytics action, updates the matching
 * field, saves the whole object locally and uploads it through UserPrivacyManager.
 */
package net.tortara.runtopia.app.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import net.tortara.R;
import net.tortara.runtopia.app.user.manager.UserPrivacyManager;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.model.usersetting.PrivacyControl;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class MyPrivacyActivity extends BaseCompatActivity implements CompoundButton.OnCheckedChangeListener{

    public SwitchCompat activitySwitch;//不自动分享
    public SwitchCompat blockStrangerSwitch;//屏蔽陌生人私信
    public SwitchCompat privateAccountSwitch;//全局私密

    public PrivacyControl privacyControl;
    public long userId;

    public static void startActivity(Context context){
        Intent intent = new Intent();
        intent.setClass(context,MyPrivacyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_privacy);
        initData();
        initToolBar();
        initView();
        initListener();

    }

    private void initData(){
        userId = MyApplication.getUserInfo().getUser_id();
        privacyControl = UserUtil.getPrivacyControl(userId);
    }
    private void initListener(){
        if (privacyControl == null){
            return;
        }
        // Attached only after initView has set the initial checked states, so loading the saved
        // values neither saves nor uploads anything.
        activitySwitch.setOnCheckedChangeListener(this);
        blockStrangerSwitch.setOnCheckedChangeListener(this);
        privateAccountSwitch.setOnCheckedChangeListener(this);
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initActionBar(getString(R.string.Privacy_Controls), toolbar);
    }

    private void initView(){
        activitySwitch = (SwitchCompat) findViewById(R.id.switch_activities);
        blockStrangerSwitch = (SwitchCompat) findViewById(R.id.switch_block_stranger_msg);
        privateAccountSwitch = (SwitchCompat) findViewById(R.id.switch_private_account);
        if (privacyControl == null){
            return;
        }
        activitySwitch.setChecked(privacyControl.isActivity_private());
        blockStrangerSwitch.setChecked(privacyControl.isBlock_stranger_msg());
        privateAccountSwitch.setChecked(privacyControl.isInvisible_community());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Each case logs "on" or "off" for its switch and copies isChecked into the one matching
        // field of the shared privacyControl object.
        switch (buttonView.getId()){
            case R.id.switch_activities:
                if (isChecked){
                    trackAction("隐私设置", "不自动分享", "on");
                }else {
                    trackAction("隐私设置", "不自动分享", "off");
                }
                privacyControl.setActivity_private(isChecked);
                break;
            case R.id.switch_block_stranger_msg:
                if (isChecked){
                    trackAction("隐私设置", "屏蔽陌生人私信", "on");
                }else {
                    trackAction("隐私设置", "屏蔽陌生人私信", "off");
                }
                privacyControl.setBlock_stranger_msg(isChecked);
                break;
            case R.id.switch_private_account:
                if (isChecked){
                    trackAction("隐私设置", "全局私密", "on");
                }else {
                    trackAction("隐私设置", "全局私密", "off");
                }
                privacyControl.setInvisible_community(isChecked);
                break;
        }
        // The whole object is saved and uploaded on every toggle, not just the changed field, so a
        // quick series of toggles sends one upload each.
        UserUtil.savePrivacyControl(privacyControl);
        UserPrivacyManager.uploadPrivacy(this,userId,privacyControl);
    }
}
