/*
 * Base activity that keeps each subclass registered on the default EventBus from onCreate until
 * onDestroy. It also defines a connectivity receiver, created and registered by
 * initNetChangeListener. When a live connectivity change leaves the device connected, the receiver
 * asks FeedManager to upload pending comments.
 */
package net.tortara.runtopia.lib.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.NetUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ObserverBaseCompatActivity extends AppCompatActivity {


    public NetWorkChangedReceiver mNetWorkReceiver;

    private void initNetChangeListener() {
        if (this.mNetWorkReceiver == null) {
            this.mNetWorkReceiver = new NetWorkChangedReceiver();
        }

        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is created only once, but it is registered again on each call.
        this.registerReceiver(this.mNetWorkReceiver, filter);
    }

    public class NetWorkChangedReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // CONNECTIVITY_ACTION is sticky, so registering the receiver delivers the current
            // state at once; skipping it here prevents an upload at every registration.
            if (isInitialStickyBroadcast()){
                Logger.info("ObserverBaseCompatActivity","isInitialStickyBroadcast :");
                return;
            }
            if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean isNetAvailable = NetUtil.isNetworkConnected(context);
                Logger.info("ObserverBaseCompatActivity", "isNetAvailable :" + isNetAvailable);
                if (isNetAvailable) {
                    FeedManager.getInstance().uploadPendingComments(MyApplication.getInstance());
                }
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

        // EventBus requires the registered object to have at least one @Subscribe method; the two
        // handlers below provide them.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregistering here keeps EventBus from holding the destroyed activity and delivering
        // events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * Both handlers run on the main thread for every UserEvent and do nothing unless a subclass
     * overrides them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUserEvent(UserEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUserEventA(UserEvent event) {
    }
}
