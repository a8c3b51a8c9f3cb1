/*
 * Base for screen presenters: it tracks a simple lifecycle state, holds the context, root view and
 * a Handler, forwards integer-coded messages to that Handler, and sends screen and action events
 * to an analytics service when one is available. The host drives start, resume, pause, stop and
 * destroy, each of which records the new state; destroy also drops the view, context and handler
 * so later messages are ignored.
 */
package net.tortara.runtopia.lib.common.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;

import net.tortara.runtopia.lib.analytics.IAnalyticsService;
import net.tortara.runtopia.lib.analytics.TriggerCollection;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;

public abstract class BasePresenter implements IPresenter {
    /**
     * States run IDEL 0, CREATED 1, START 2, RESUME 3, PAUSE 4, STOP 5, DESTROY 6; no method
     * checks their order, and setState can set any value.
     */
    public static final int STATE_CREATED = 1;
    public static final int STATE_DESTROY = 6;
    public static final int STATE_IDEL = 0;
    public static final int STATE_PAUSE = 4;
    public static final int STATE_RESUME = 3;
    public static final int STATE_START = 2;
    public static final int STATE_STOP = 5;
    /**
     * Full class name, e.g. prefixed to MultiPresenter log and error texts.
     */
    public final String cTag;
    public Context mContext;
    public Handler mHandler;
    public int mState;
    public View mView;

    public BasePresenter(Context context) {
        this.mState = 0;
        this.mContext = context;
        this.cTag = getClass().getName();
        this.mState = STATE_CREATED;
    }

    /**
     * The default builds no view and returns null; subclasses that show something must set mView
     * themselves.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mState = STATE_CREATED;
        return null;
    }

    @CallSuper
    public void destroy() {
        // A second call does nothing. pause() runs first so overridden pause logic, such as a
        // container pausing its current child, still sees a live object.
        if (!isDestroyed()) {
            pause();
            this.mState = STATE_DESTROY;
            this.mHandler = null;
            // Only a ViewGroup root has its children detached; any other view is just
            // dereferenced.
            if (this.mView instanceof ViewGroup) {
                ((ViewGroup) this.mView).removeAllViews();
            }
            this.mView = null;
            this.mContext = null;
        }
    }

    public IAnalyticsService getAnalyticsService() {
        // Null when the flavor proxy is absent, so callers must check before use.
        return FlavorsProxy.getInstance() == null ? null : FlavorsProxy.getInstance().getAnalyticsService();
    }

    public Handler getHandler() {
        return this.mHandler;
    }

    public String getScreenName() {
        return getClass().getSimpleName();
    }

    public String getTitle() {
        return null;
    }

    public View getView() {
        return this.mView;
    }

    public boolean isActive() {
        return this.mState == STATE_RESUME;
    }

    public boolean isDestroyed() {
        return this.mState == STATE_DESTROY;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onLowMemory() {
    }

    @CallSuper
    public void onSaveInstanceState() {
    }

    @CallSuper
    public void pause() {
        this.mState = STATE_PAUSE;
    }

    public void resume() {
        this.mState = STATE_RESUME;
    }

    public void sendMessage(int message) {
        sendMessage(message, null);
    }

    public void sendMessage(int message, long delayedTime) {
        sendMessage(message, null, delayedTime);
    }

    public void sendMessage(int message, Object obj) {
        sendMessage(message, obj, 0);
    }

    /**
     * Before setHandler or after destroy the handler is null and the message is dropped;
     * delayedTime is in milliseconds.
     */
    public void sendMessage(int message, Object obj, long delayedTime) {
        if (this.mHandler != null) {
            Message msg = new Message();
            msg.what = message;
            if (obj != null) {
                msg.obj = obj;
            }
            this.mHandler.sendMessageDelayed(msg, delayedTime);
        }
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void setState(int aState) {
        this.mState = aState;
    }

    @CallSuper
    public void start() {
        this.mState = STATE_START;
    }

    @CallSuper
    public void stop() {
        this.mState = STATE_STOP;
    }

    public void trackAction(String... categoryTag) {
        IAnalyticsService analyticsService = getAnalyticsService();
        if (analyticsService != null) {
            analyticsService.sendEvent(categoryTag);
        }
    }

    public void trackScreen() {
        trackScreen(getScreenName());
    }

    public void visible(boolean isVisible) {
    }

    /**
     * A null or empty name, or no analytics service, sends nothing; the no-argument form uses the
     * simple class name, e.g. a subclass FooPresenter reports "FooPresenter".
     */
    public void trackScreen(String screenName) {
        if (!TextUtils.isEmpty(screenName)) {
            IAnalyticsService analyticsService = getAnalyticsService();
            if (analyticsService != null) {
                analyticsService.send(new TriggerCollection.Screen(screenName));
            }
        }
    }
}
