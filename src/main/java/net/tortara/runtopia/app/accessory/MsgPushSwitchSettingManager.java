/*
 * Holds the message-push switches for one watch through a static WatchDetailModel and a lazily
 * created singleton. getInstance must run first with a product id. It loads the stored model for
 * that id, or creates a fresh one carrying the id when none exists, and it replaces the cached
 * model when a different id is requested. The getters and setters then read and assign fields on
 * that in-memory model; no call in this class stores it.
 */
package net.tortara.runtopia.app.accessory;

import android.text.TextUtils;

import net.tortara.runtopia.app.accessory.smartWatch.bean.WatchDetailModel;

public class MsgPushSwitchSettingManager {
    public static MsgPushSwitchSettingManager instance;
    /**
     * Shared by all callers. The instance holds no state of its own, so every getter and setter
     * acts on whichever product getInstance loaded last.
     */
    public static WatchDetailModel model;

    public static MsgPushSwitchSettingManager getInstance(String productId) {
        if (model == null) {
            model = WatchDetailModel.getWatchDetail(productId);
            if (model == null) {
                model = new WatchDetailModel();
                model.productId = productId;
            }
        } else {
            // A cached model with an empty productId is kept for any requested id. A matching id
            // also keeps it, so setter changes made earlier survive repeated getInstance calls.
            if (!TextUtils.isEmpty(model.productId) && !model.productId.equals(productId)) {
                model = WatchDetailModel.getWatchDetail(productId);
                if (model == null) {
                    model = new WatchDetailModel();
                    model.productId = productId;
                }
            }
        }
        if (instance == null) {
            instance = new MsgPushSwitchSettingManager();
        }
        return instance;
    }

    /**
     * Like every accessor that touches model, this assumes getInstance has already set it; with
     * model still null it throws NullPointerException.
     */
    public boolean getFacebookPushSwitch() {
        return model.isOpenFacebookMsg;
    }

    public boolean getInsPushSwitch() {
        return model.isOpenInsMsg;
    }

    public boolean getMessengerPushSwitch() {
        return model.isOpenMessengerMsg;
    }

    public boolean getPhoneCallSwitch() {
        return model.isOpenPhoneCallNotify;
    }

    public boolean getQQMsgPushSwitch() {
        return false;
    }

    public boolean getShortMsgPushSwitch() {
        return model.isOpenPhoneMsg;
    }

    public boolean getTwitterPushSwitch() {
        return model.isOpenTwitterMsg;
    }

    public boolean getWhatsappPushSwitch() {
        return model.isOpenWhatsappMsg;
    }

    public boolean getWxMsgPushSwitch() {
        return model.isOpenWxMsg;
    }

    public void setFacebookPushSwitch(boolean isOpenFacebookMsg) {
        model.isOpenFacebookMsg = isOpenFacebookMsg;
    }

    public void setInsPushSwitch(boolean isOpenInsMsg) {
        model.isOpenInsMsg = isOpenInsMsg;
    }

    public void setMessengerPushSwitch(boolean isOpenMessengerMsg) {
        model.isOpenMessengerMsg = isOpenMessengerMsg;
    }

    public void setPhoneCallSwitch(boolean isOpenPhoneCallNotify) {
        model.isOpenPhoneCallNotify = isOpenPhoneCallNotify;
    }

    public void setQQMsgPushSwitch(boolean isOpenQQMsg) {
    }

    public void setShortMsgPushSwitch(boolean isOpenPhoneMsg) {
        model.isOpenPhoneMsg = isOpenPhoneMsg;
    }

    public void setTwitterPushSwitch(boolean isOpenTwitterMsg) {
        model.isOpenTwitterMsg = isOpenTwitterMsg;
    }

    public void setWhatsappPushSwitch(boolean isOpenWhatsappMsg) {
        model.isOpenWhatsappMsg = isOpenWhatsappMsg;
    }

    public void setWxMsgPushSwitch(boolean isOpenWxMsg) {
        model.isOpenWxMsg = isOpenWxMsg;
    }
}
