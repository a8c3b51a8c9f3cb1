/*
 * Forwards phone events to watches over BLE. A single shared instance registers PhoneCallListener
 * with the TelephonyManager when it is created. Each come method, and each call-state change,
 * walks the static productIdList. For every product that AccessorySyncManager reports as connected
 * and whose MsgPushSwitchSettingManager switch for that event is on, it issues a doBleAction.
 * Notifications use ACTION_SET_MSG_NOTIFY with a NotifyInfo whose type marks the source, and call
 * progress uses ACTION_SEND_PHONE_CALL_STATUS with a bare integer. getInstance must run before any
 * of these, since it is what fills productIdList.
 */
package net.tortara.runtopia.app.accessory;

import android.Manifest;
import android.content.Context;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.common.file_log.WatchLogRecorder;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.service.equips.IComeMessage;

public class ComeMessageManager implements IComeMessage {

    /**
     * Static and refilled on every getInstance call with the ids from
     * AccessoryUtils.getConnectWatchProductId, and never null after the first call; the connection
     * of each id is still checked before sending.
     */
    public static List<String> productIdList;

    public Context context;
    public TelephonyManager telephonyManager;
    public PhoneCallListener callListener;
    /**
     * Set on RINGING and cleared on IDLE, so that IDLE can tell a call that rang from one that did
     * not.
     */
    public boolean isPhoneRinged;

    public static String TAG = "ComeMessageManager";

    /**
     * Registers the listener at once, so call-state callbacks can arrive as soon as the instance
     * exists; the system service is used without a null check here, unlike in refreshListener.
     */
    public ComeMessageManager(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        callListener = new PhoneCallListener();
        telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Looks up TelephonyManager again from the given context and registers the same callListener
     * with it. The stored manager is replaced either way, and nothing is registered when the
     * service is null.
     */
    public void refreshListener(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public static ComeMessageManager instance;

    /**
     * Lazy creation keeps only the first context. The id list is rebuilt on every call, with null
     * becoming an empty list, so later calls both return the instance and refresh the recipients.
     */
    public static ComeMessageManager getInstance(Context context) {

        if (instance == null) {
            instance = new ComeMessageManager(context);
        }

        productIdList = AccessoryUtils.getConnectWatchProductId();

        if (productIdList == null) {
            productIdList = new ArrayList<>();
        }

        return instance;
    }

    @Override
    public void comeFacebookMessage(String message) {
        Logger.info(TAG, "Facebook消息");
        for (String product_id : productIdList) {
            if (AccessorySyncManager.getInstance().isConnected(product_id) && MsgPushSwitchSettingManager.getInstance(product_id).getFacebookPushSwitch()) {
                EquipInfo.NotifyInfo notifyInfo = new EquipInfo.NotifyInfo();
                // Each source gets its own power-of-two code: 1 ringing call, 2 comeShortMessage,
                // 4 comeQQmessage, 8 comeWxMessage, 16 comeFacebookMessage, 32
                // comeMessengerMessage, 64 comeTwitterMessage, 128 comeWhatsappMessage, 256
                // comeInsMessage.
                notifyInfo.type = 16;
                notifyInfo.data = message;
                AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_MSG_NOTIFY, notifyInfo, product_id, null);
            }
        }
    }

    /**
     * Does nothing; incoming calls reach the watches through PhoneCallListener instead.
     */
    @Override
    public void comePhone(String phone) {

    }

    @Override
    public void comeInsMessage(String message) {
        Logger.info(TAG, "Ins消息");
        for (String product_id : productIdList) {
            if (AccessorySyncManager.getInstance().isConnected(product_id) && MsgPushSwitchSettingManager.getInstance(product_id).getInsPushSwitch()) {
                EquipInfo.NotifyInfo notifyInfo = new EquipInfo.NotifyInfo();
                notifyInfo.type = 256;
                notifyInfo.data = message;
                AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_MSG_NOTIFY, notifyInfo, product_id, null);
            }
        }
    }

    @Override
    public void comeMessengerMessage(String message) {
        Logger.info(TAG, "Messenger消息");
        for (String product_id : productIdList) {
            if (AccessorySyncManager.getInstance().isConnected(product_id) && MsgPushSwitchSettingManager.getInstance(product_id).getMessengerPushSwitch()) {
                EquipInfo.NotifyInfo notifyInfo = new EquipInfo.NotifyInfo();
                notifyInfo.type = 32;
                notifyInfo.data = message;
                AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_MSG_NOTIFY, notifyInfo, product_id, null);
            }
        }
    }

    @Override
    public void comeQQmessage(String message) {
        Logger.info(TAG, "QQ消息");
        for (String product_id : productIdList) {
            if (AccessorySyncManager.getInstance().isConnected(product_id) && MsgPushSwitchSettingManager.getInstance(product_id).getQQMsgPushSwitch()) {
                EquipInfo.NotifyInfo notifyInfo = new EquipInfo.NotifyInfo();
                notifyInfo.type = 4;
                notifyInfo.data = message;
                AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_MSG_NOTIFY, notifyInfo, product_id, null);
            }
        }
    }

    @Override
    public void comeShortMessage(String message) {
        Logger.info(TAG, "短信消息 " + message);
        for (String product_id : productIdList) {
            if (AccessorySyncManager.getInstance().isConnected(product_id) && MsgPushSwitchSettingManager.getInstance(product_id).getShortMsgPushSwitch()) {
                EquipInfo.NotifyInfo notifyInfo = new EquipInfo.NotifyInfo();
                notifyInfo.type = 2;
                notifyInfo.data = message;
                AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_MSG_NOTIFY, notifyInfo, product_id, null);
            }
        }
    }

    @Override
    public void comeTwitterMessage(String message) {
        Logger.info(TAG, "Twitter消息");
        for (String product_id : productIdList) {
            if (AccessorySyncManager.getInstance().isConnected(product_id) && MsgPushSwitchSettingManager.getInstance(product_id).getTwitterPushSwitch()) {
                EquipInfo.NotifyInfo notifyInfo = new EquipInfo.NotifyInfo();
                notifyInfo.type = 64;
                notifyInfo.data = message;
                AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_MSG_NOTIFY, notifyInfo, product_id, null);
            }
        }
    }

    @Override
    public void comeWhatsappMessage(String message) {
        Logger.info(TAG, "WhatsApp消息");
        for (String product_id : productIdList) {
            if (AccessorySyncManager.getInstance().isConnected(product_id) && MsgPushSwitchSettingManager.getInstance(product_id).getWhatsappPushSwitch()) {
                EquipInfo.NotifyInfo notifyInfo = new EquipInfo.NotifyInfo();
                notifyInfo.type = 128;
                notifyInfo.data = message;
                AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_MSG_NOTIFY, notifyInfo, product_id, null);
            }
        }
    }

    @Override
    public void comeWxMessage(String message) {
        Logger.info(TAG, "微信消息");
        for (String product_id : productIdList) {
            if (AccessorySyncManager.getInstance().isConnected(product_id) && MsgPushSwitchSettingManager.getInstance(product_id).getWxMsgPushSwitch()) {
                EquipInfo.NotifyInfo notifyInfo = new EquipInfo.NotifyInfo();
                notifyInfo.type = 8;
                notifyInfo.data = message;
                AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_MSG_NOTIFY, notifyInfo, product_id, null);
            }
        }
    }

    /**
     * Turns call-state changes into watch actions; any other state only reaches the superclass
     * call at the end.
     */
    public class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Logger.info(TAG, "CALL_STATE_IDLE");
                    WatchLogRecorder.getInstance().recordLog("挂掉了电话 " + PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE) + "  " + incomingNumber, false);
                    // A hang-up is forwarded only after a ring. Trace: RINGING sets the flag and
                    // sends the caller number, OFFHOOK sends status 1, and IDLE then sends status
                    // 2 and clears the flag. An outgoing call goes OFFHOOK then IDLE, so the
                    // watches get status 1 but never 2.
                    if (!isPhoneRinged) {
                        return;
                    }
                    // Cleared before the loop, so a second IDLE in a row sends nothing.
                    isPhoneRinged = false;
                    for (String product_id : productIdList) {
                        if (AccessorySyncManager.getInstance().isConnected(product_id) && MsgPushSwitchSettingManager.getInstance(product_id).getPhoneCallSwitch()) {
                            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SEND_PHONE_CALL_STATUS, 2, product_id, null);
                        }
                    }
                    break;
                // OFFHOOK does not look at isPhoneRinged, so status 1 goes out for answered and
                // outgoing calls alike.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Logger.info(TAG, "CALL_STATE_OFFHOOK");
                    WatchLogRecorder.getInstance().recordLog("接通了电话 " + PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE) + "  " + incomingNumber, false);
                    //接电话
                    for (String product_id : productIdList) {
                        // Every connected listed product with the call switch on gets the pick-up
                        // action.
                        if (AccessorySyncManager.getInstance().isConnected(product_id) && MsgPushSwitchSettingManager.getInstance(product_id).getPhoneCallSwitch()) {
                            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SEND_PHONE_CALL_STATUS, 1, product_id, null);
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Logger.info(TAG, "CALL_STATE_RINGING");
                    WatchLogRecorder.getInstance().recordLog("有电话过来类 " + PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE) + "  " + incomingNumber, false);
                    Logger.debug("hero", "  有电话过来了  " + PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE) + "   " + incomingNumber);
                    isPhoneRinged = true;
                    for (String product_id : productIdList) {
                        if (AccessorySyncManager.getInstance().isConnected(product_id) && MsgPushSwitchSettingManager.getInstance(product_id).getPhoneCallSwitch()) {
                            EquipInfo.NotifyInfo notifyInfo = new EquipInfo.NotifyInfo();
                            notifyInfo.type = 1;
                            // Unlike the message methods, the payload here is the incoming number
                            // rather than message text.
                            notifyInfo.data = incomingNumber;
                            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_MSG_NOTIFY, notifyInfo, product_id, null);
                        }
                    }
                    break;
            }
            // Reached for every state except an IDLE with no prior ring, which returns before this
            // line.
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Ends the current call by reaching the hidden getITelephony method through reflection, then
     * invoking endCall on the ITelephony it returns. A missing method, an access failure or an
     * exception thrown inside the call is printed as a stack trace and swallowed, so the caller
     * gets no sign of success.
     */
    public void endPhone(Context mContext) {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method m = TelephonyManager.class.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony iTelephony = (ITelephony) m.invoke(tm);
            ITelephony.class.getMethod("endCall").invoke(iTelephony);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
