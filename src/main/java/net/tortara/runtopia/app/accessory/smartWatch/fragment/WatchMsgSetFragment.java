/*
 * Lets the user choose which notification sources are forwarded to the paired watch. Each of seven
 * switches writes one flag on the device's WatchDetailModel. checkOpen then derives the master
 * flag, getMsgType packs every flag into the shared MsgPushInfo bitmask, and the watch manager for
 * the current product type receives it through doMsgPush. Only code 0 in onSetPushMsgInfo copies
 * the flags to MsgPushSwitchSettingManager; a listener makes that call itself when the watch is
 * connected. On every resume the no-argument initView rebuilds pushInfo and either shows the
 * switches or, without notification-listener access, only a row leading to the system settings.
 */
package net.tortara.runtopia.app.accessory.smartWatch.fragment;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.MsgPushSwitchSettingManager;
import net.tortara.runtopia.app.accessory.smartWatch.bean.WatchDetailModel;
import net.tortara.runtopia.app.accessory.smartWatch.event.SmartWatchEvent;
import net.tortara.runtopia.app.accessory.smartWatch.manager.WatchManagerProvider;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.service.equips.ComeMessage;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

public class WatchMsgSetFragment extends BaseWatchFragment {

    /**
     * Watch found for the logged-in user and product type; its device id keys both
     * WatchDetailModel and MsgPushSwitchSettingManager.
     */
    public DeviceInfo currentDevice;


    public View mMsgItem;
    public SwitchCompat mMsgSwitch;
    public View mFbItem;
    public SwitchCompat mFacebookSwitch;
    public View mMessengerItem;
    public SwitchCompat mMessengerSwitch;
    public View mTwitterItem;
    public SwitchCompat mTwitterSwitch;
    /**
     * Shown in place of all switch rows when notification-listener access is off.
     */
    public View mMsgSetItem;
    public View mWhatsAppItem;
    public SwitchCompat mWhatsappSwitch;
    public View mInsItem;
    public SwitchCompat mInsSwitch;
    public View mWxItem;
    public SwitchCompat mWxSwitch;
    public View mMsgGoSetting;

    /**
     * Holds the per-source flags the switches edit; isOpenMsgSwitch is written only by checkOpen,
     * never by a switch directly.
     */
    public WatchDetailModel watchDetail;
    /**
     * Payload handed to doMsgPush; created anew on each resume and then rewritten in place by
     * getMsgType, so the listeners send the same object with updated fields.
     */
    public EquipInfo.MsgPushInfo pushInfo;

    /**
     * Non-short-circuit OR, so the master flag is true when at least one of the seven app sources
     * is on; isOpenPhoneCallNotify is not included, so that flag alone leaves the master flag
     * false.
     */
    private void checkOpen() {
        watchDetail.isOpenMsgSwitch = watchDetail.isOpenPhoneMsg | watchDetail.isOpenFacebookMsg | watchDetail.isOpenMessengerMsg
                | watchDetail.isOpenTwitterMsg | watchDetail.isOpenWhatsappMsg | watchDetail.isOpenInsMsg | watchDetail.isOpenWxMsg;
    }


    /**
     * All seven listeners follow the same order: store the flag, refresh the master flag, rebuild
     * the mask, then push. Swapping checkOpen and getMsgType would send a stale isOpen. When the
     * manager reports a connection, success is assumed and persistence runs at once; otherwise
     * doMsgPush still runs but nothing is saved here.
     */
    private void initListener() {
        mMsgSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                watchDetail.isOpenPhoneMsg = isChecked;
                checkOpen();
                getMsgType();
                WatchManagerProvider.INSTANCE.get(getProductType()).doMsgPush(pushInfo);
                if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
                    onSetPushMsgInfo(0);
                }
            }
        });

        mFacebookSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                watchDetail.isOpenFacebookMsg = isChecked;
                checkOpen();
                getMsgType();
                WatchManagerProvider.INSTANCE.get(getProductType()).doMsgPush(pushInfo);
                if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
                    onSetPushMsgInfo(0);
                }
            }
        });

        mMessengerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                watchDetail.isOpenMessengerMsg = isChecked;
                checkOpen();
                getMsgType();
                WatchManagerProvider.INSTANCE.get(getProductType()).doMsgPush(pushInfo);
                if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
                    onSetPushMsgInfo(0);
                }
            }
        });

        mTwitterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                watchDetail.isOpenTwitterMsg = isChecked;
                checkOpen();
                getMsgType();
                WatchManagerProvider.INSTANCE.get(getProductType()).doMsgPush(pushInfo);
                if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
                    onSetPushMsgInfo(0);
                }
            }
        });

        mWhatsappSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                watchDetail.isOpenWhatsappMsg = isChecked;
                checkOpen();
                getMsgType();
                WatchManagerProvider.INSTANCE.get(getProductType()).doMsgPush(pushInfo);
                if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
                    onSetPushMsgInfo(0);
                }
            }
        });

        mInsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                watchDetail.isOpenInsMsg = isChecked;
                checkOpen();
                getMsgType();
                WatchManagerProvider.INSTANCE.get(getProductType()).doMsgPush(pushInfo);
                if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
                    onSetPushMsgInfo(0);
                }
            }
        });

        mWxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                watchDetail.isOpenWxMsg = isChecked;
                checkOpen();
                getMsgType();
                WatchManagerProvider.INSTANCE.get(getProductType()).doMsgPush(pushInfo);
                if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
                    onSetPushMsgInfo(0);
                }
            }
        });
    }

    /**
     * Turns each flag into 0 or 1 and copies the master flag into pushInfo.isOpen, so checkOpen
     * must run first. pushInfo must already exist, and a null watchDetail returns before pushInfo
     * is touched.
     */
    public void getMsgType() {
        if (watchDetail == null)return;
        int phone = watchDetail.isOpenPhoneMsg == true ? 1 : 0;
        int phoneCall = watchDetail.isOpenPhoneCallNotify == true ? 1 : 0;
        int wx = watchDetail.isOpenWxMsg == true ? 1 : 0;
        int fb = watchDetail.isOpenFacebookMsg == true ? 1 : 0;
        int messager = watchDetail.isOpenMessengerMsg == true ? 1 : 0;
        int twitter = watchDetail.isOpenTwitterMsg == true ? 1 : 0;
        int ins = watchDetail.isOpenInsMsg == true ? 1 : 0;
        int whatsapp = watchDetail.isOpenWhatsappMsg == true ? 1 : 0;


        // The mask below gives call notify 1, phone 2, wx 8, whatsapp 16, messenger 32, twitter
        // 64, ins 256 and fb 512, leaving 4 and 128 unset. With only phone and fb on, msgType is 2
        // + 512 = 514.
        if (watchDetail.isOpenMsgSwitch) {
            pushInfo.isOpen = 1;
        } else {
            pushInfo.isOpen = 0;
        }

        // each enabled message source sets its own bit in the push mask
        pushInfo.msgType = phoneCall
                + phone * 2
                + wx * 2 * 2 * 2
                + whatsapp * 2 * 2 * 2 * 2
                + messager * 2 * 2 * 2 * 2 * 2
                + twitter * 2 * 2 * 2 * 2 * 2 * 2
                + ins * 2 * 2 * 2 * 2 * 2 * 2 * 2 * 2
                + fb * 2 * 2 * 2 * 2 * 2 * 2 * 2 * 2 * 2;

    }

    /**
     * Binds the rows and switches, then loads the watch for the current user and product type and
     * its stored detail before attaching the listeners. A null view skips all of this, leaving
     * every field null.
     */
    @Override
    public void initView(View view) {
        if (view != null) {
            mMsgItem = view.findViewById(R.id.watch_msg_item);
            mMsgSetItem = view.findViewById(R.id.watch_msg_set_item);
            mMsgSwitch = ((SwitchCompat) view.findViewById(R.id.watch_msg_switch));
            mFbItem = view.findViewById(R.id.watch_facebook_item);
            mFacebookSwitch = ((SwitchCompat) view.findViewById(R.id.watch_facebook_switch));
            mMessengerItem = view.findViewById(R.id.watch_messenger_item);
            mMessengerSwitch = ((SwitchCompat) view.findViewById(R.id.watch_messenger_switch));
            mTwitterItem = view.findViewById(R.id.watch_twitter_item);
            mTwitterSwitch = ((SwitchCompat) view.findViewById(R.id.watch_twitter_switch));

            mWhatsAppItem = view.findViewById(R.id.watch_whatsapp_item);
            mWhatsappSwitch = ((SwitchCompat) view.findViewById(R.id.watch_whatsapp_switch));

            mInsItem = view.findViewById(R.id.watch_ins_item);
            mInsSwitch = ((SwitchCompat) view.findViewById(R.id.watch_ins_switch));

            mWxItem = view.findViewById(R.id.watch_wx_item);
            mWxSwitch = ((SwitchCompat) view.findViewById(R.id.watch_wx_switch));
            mMsgGoSetting = view.findViewById(R.id.watch_msg_go_setting);
            currentDevice = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), getProductType());
            watchDetail = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
            checkOpen();
            initListener();
        }
    }


    @Override
    public int layoutView() {
        return R.layout.fragment_watch_msg;
    }

    /**
     * Rebuilds the screen on each return, so access granted in system settings after tapping the
     * go-setting row takes effect here.
     */
    @Override
    public void onResume() {
        super.onResume();
        initView();
    }


    /**
     * A non-zero code only shows a failure toast: the in-memory flag keeps its new value but
     * nothing is written. Code 0 copies the seven app flags into the per-device
     * MsgPushSwitchSettingManager, saves the model and posts TYPE_WATCH_CHANGE_MSG for
     * subscribers.
     */
    @Override
    public void onSetPushMsgInfo(int code) {
        super.onSetPushMsgInfo(code);
        if (code != 0) {
            ToastUtils.showResourceToast(getContext(), R.string.watch_set_fail);
        } else {
            MsgPushSwitchSettingManager.getInstance(currentDevice.getDevice_id()).setShortMsgPushSwitch(watchDetail.isOpenPhoneMsg);
            MsgPushSwitchSettingManager.getInstance(currentDevice.getDevice_id()).setFacebookPushSwitch(watchDetail.isOpenFacebookMsg);
            MsgPushSwitchSettingManager.getInstance(currentDevice.getDevice_id()).setMessengerPushSwitch(watchDetail.isOpenMessengerMsg);
            MsgPushSwitchSettingManager.getInstance(currentDevice.getDevice_id()).setTwitterPushSwitch(watchDetail.isOpenTwitterMsg);
            MsgPushSwitchSettingManager.getInstance(currentDevice.getDevice_id()).setInsPushSwitch(watchDetail.isOpenInsMsg);
            MsgPushSwitchSettingManager.getInstance(currentDevice.getDevice_id()).setWhatsappPushSwitch(watchDetail.isOpenWhatsappMsg);
            MsgPushSwitchSettingManager.getInstance(currentDevice.getDevice_id()).setWxMsgPushSwitch(watchDetail.isOpenWxMsg);


            watchDetail.save();
            EventBus.getDefault().post(new SmartWatchEvent(SmartWatchEvent.TYPE_WATCH_CHANGE_MSG, getProductType()));
        }
    }

    /**
     * Needs the views found by initView(View), since every branch below dereferences them.
     * pushInfo is replaced first, so nothing from an earlier push carries over.
     */
    private void initView() {
        pushInfo = new EquipInfo.MsgPushInfo();
        ComeMessage comeMessage = ComeMessage.getInstance();
        // Without notification-listener access the switches are hidden and nothing is pushed,
        // though an existing model is still saved and the change event posted.
        if (!comeMessage.isNotificationListenerEnabled()) {
            mMsgSetItem.setVisibility(View.VISIBLE);
            mMsgItem.setVisibility(View.GONE);
            mFbItem.setVisibility(View.GONE);
            mMessengerItem.setVisibility(View.GONE);
            mTwitterItem.setVisibility(View.GONE);
            mWhatsAppItem.setVisibility(View.GONE);
            mInsItem.setVisibility(View.GONE);
            mWxItem.setVisibility(View.GONE);

            if (watchDetail != null) {
                watchDetail.save();
                EventBus.getDefault().post(new SmartWatchEvent(SmartWatchEvent.TYPE_WATCH_CHANGE_MSG, getProductType()));
            }
        } else {

            mMsgSetItem.setVisibility(View.GONE);
            mMsgItem.setVisibility(View.VISIBLE);
            mFbItem.setVisibility(View.VISIBLE);
            mMessengerItem.setVisibility(View.VISIBLE);
            mTwitterItem.setVisibility(View.VISIBLE);
            mWhatsAppItem.setVisibility(View.VISIBLE);
            mInsItem.setVisibility(View.VISIBLE);
            mWxItem.setVisibility(View.VISIBLE);

            // A missing detail is replaced by a new model so the calls below always have one to
            // read.
            if (watchDetail == null) {
                watchDetail = new WatchDetailModel();
            }

            checkOpen();

            if (watchDetail.isOpenMsgSwitch) {
                pushInfo.isOpen = 1;
            }

            getMsgType();
            Logger.error("hero", "  当前是否开启  phone=" + watchDetail.isOpenPhoneMsg + "，facebook=" + watchDetail.isOpenFacebookMsg + "，messenger=" + watchDetail.isOpenMessengerMsg + "，twitter=" + watchDetail.isOpenTwitterMsg + "，whatsapp=" + watchDetail.isOpenWhatsappMsg + "，ins=" + watchDetail.isOpenInsMsg + "，wx=" + watchDetail.isOpenWxMsg);

            // setChecked calls a switch's listener only when its state actually changes, so once
            // initListener has run, a switch differing from its stored flag sends its own push;
            // unchanged switches stay quiet.
            mMsgSwitch.setChecked(watchDetail.isOpenPhoneMsg);
            mFacebookSwitch.setChecked(watchDetail.isOpenFacebookMsg);
            mMessengerSwitch.setChecked(watchDetail.isOpenMessengerMsg);
            mTwitterSwitch.setChecked(watchDetail.isOpenTwitterMsg);
            mWhatsappSwitch.setChecked(watchDetail.isOpenWhatsappMsg);
            mInsSwitch.setChecked(watchDetail.isOpenInsMsg);
            mWxSwitch.setChecked(watchDetail.isOpenWxMsg);

            // Sends the rebuilt mask on every resume with access granted, whether or not any
            // switch changed.
            WatchManagerProvider.INSTANCE.get(getProductType()).doMsgPush(pushInfo);

            EventBus.getDefault().post(new SmartWatchEvent(SmartWatchEvent.TYPE_WATCH_CHANGE_MSG, getProductType()));
        }

        // Attached in both branches, though the row is visible only while access is missing;
        // tapping it restarts the notification service before opening the system notification
        // settings.
        mMsgGoSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comeMessage.restartNotifyService();
                comeMessage.openNotificationSettings();
            }
        });
    }
}
