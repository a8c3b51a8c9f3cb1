/*
 * Base activity that connects a screen to two event sources. EventBus is registered for the whole
 * activity lifetime, and the app's EventSubject singleton is reached through an observer that
 * forwards to the subclass's onChange. Subclasses declare interest by returning event types from
 * getObserverEventType; a null or empty result skips EventSubject registration entirely. A nested
 * BroadcastReceiver reacts to connectivity changes by uploading pending comments once the network
 * is available.
 */
package net.tortara.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import net.tortara.event.UserEvent;
import net.tortara.http.NetUtil;
import net.tortara.manager.FeedManager;
import net.tortara.observer.observer.EventObserver;
import net.tortara.observer.observer.EventSubject;
import net.tortara.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ObserverBaseCompatActivity extends AppCompatActivity {

    private ActivityEventObserver mActivityEventObserver;
    private NetWorkChangedReceiver mNetWorkReceiver;

    protected abstract void onChange(String eventType);

    protected abstract String[] getObserverEventType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy. EventBus rejects a class
        // with no @Subscribe methods, and the two UserEvent handlers below meet that requirement.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        mActivityEventObserver = new ActivityEventObserver(this);
        // getObserverEventType is called during onCreate, so a subclass must be able to answer
        // without state set up later in its own onCreate.
        registerObserver(mActivityEventObserver);
    }

    private void initNetChangeListener() {
        if (mNetWorkReceiver == null) {
            mNetWorkReceiver = new NetWorkChangedReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetWorkReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The same non-empty check as registration applies here. If getObserverEventType gives a
        // different answer than it did in onCreate, the observer stays registered.
        removeObserver(mActivityEventObserver);
    }

    public void registerObserver(EventObserver observer) {
        String[] types = getObserverEventType();
        if (types == null || types.length <= 0) {
            return;
        }
        EventSubject.getInstance().registerObserver(observer);
    }

    public void removeObserver(EventObserver observer) {
        String[] types = getObserverEventType();
        if (types == null || types.length <= 0) {
            return;
        }
        EventSubject.getInstance().removeObserver(observer);
    }

    private static class ActivityEventObserver extends EventObserver {

        /**
         * Weak, so the EventSubject singleton does not keep a destroyed activity alive; once the
         * activity is collected, events are dropped silently.
         */
        private final WeakReference<ObserverBaseCompatActivity> activityRef;

        public ActivityEventObserver(ObserverBaseCompatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onChange(String eventType) {
            ObserverBaseCompatActivity activity = activityRef.get();
            if (activity != null) {
                activity.onChange(eventType);
            }
        }
    }


    public class NetWorkChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A sticky CONNECTIVITY_ACTION broadcast is delivered as soon as the receiver
            // registers; that first delivery is only logged, so uploads start only on later
            // changes.
            boolean initialStickyBroadcast = isInitialStickyBroadcast();
            if (initialStickyBroadcast) {
                Logger.info("ObserverBaseCompatActivity", "isInitialStickyBroadcast :");
            } else if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                final boolean isNetAvailable = NetUtil.isNetworkConnected(context);
                Logger.info("ObserverBaseCompatActivity", "isNetAvailable :" + isNetAvailable);
                if (isNetAvailable) {
                    // Passes the application context rather than this activity.
                    FeedManager.getInstance().uploadPendingComments(MyApplication.getInstance());
                }
            }
        }
    }

    /**
     * Both handlers run on the main thread for every posted UserEvent and do nothing here;
     * subclasses can override them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUserEventA(UserEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUserEvent(UserEvent event) {

    }

}
