package net.tortara.runtopia.lib.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.lib.common.event.NetStateEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Registered by screens for connectivity broadcasts. Each change posts a NetStateEvent; when the
 * network is back, training results saved offline are uploaded.
 */
public class NetChangeReceiver extends BroadcastReceiver {

    public static final String TAG = "NetChangeReceiver";

    @Inject
    public TrainingManager trainingManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (trainingManager == null) {
            MyApplication.getAppComponent(context).inject(this);
        }
        boolean connected = NetUtil.isNetworkConnected(context);
        Logger.debug(TAG, "network changed, connected=" + connected);
        EventBus.getDefault().post(new NetStateEvent(connected));
        if (connected && trainingManager != null) {
            trainingManager.checkUnUploadJoins();
            trainingManager.checkUnUploadTaskCard();
        }
    }
}
