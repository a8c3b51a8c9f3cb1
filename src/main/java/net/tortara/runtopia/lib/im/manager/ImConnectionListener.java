package net.tortara.runtopia.lib.im.manager;

import android.os.Handler;
import android.os.Looper;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.im.listener.base.ConnectionListener;
import net.tortara.runtopia.lib.im.model.Constant;
import net.tortara.runtopia.lib.im.tlsconnect.SslSockectConnection;

/**
 * The connection's own listener: when the session to the IM server breaks, it asks the service
 * (through OnReconnectListener) to connect again, after 3 s for the first attempts and 30 s once
 * several have failed in a row. Going online resets the count.
 */
public class ImConnectionListener implements ConnectionListener {

    private static final String TAG = "ImConnectionListener";
    private static final int QUICK_ATTEMPTS = 5;
    private static final int SLOW_DELAY_SECONDS = 30;

    public interface OnReconnectListener {
        void reConnect();
    }

    private final SslSockectConnection connection;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnReconnectListener onReconnectListener;
    private int attempts;

    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (onReconnectListener != null && !connection.isConnected()) {
                onReconnectListener.reConnect();
            }
        }
    };

    public ImConnectionListener(SslSockectConnection connection) {
        this.connection = connection;
    }

    public void setOnReconnectListener(OnReconnectListener onReconnectListener) {
        this.onReconnectListener = onReconnectListener;
    }

    /**
     * The server accepted the online packet.
     */
    public void onOnline() {
        attempts = 0;
        handler.removeCallbacks(reconnectRunnable);
    }

    @Override
    public void connectionClosed() {
        handler.removeCallbacks(reconnectRunnable);
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Logger.error(TAG, "connection closed on error: " + (e == null ? "" : e.getMessage()));
        if (!connection.isReconnectionAllowed() || onReconnectListener == null) {
            return;
        }
        attempts++;
        int seconds = attempts <= QUICK_ATTEMPTS ? (int) (Constant.THREE_SECEONDS / 1000) : SLOW_DELAY_SECONDS;
        reconnectingIn(seconds);
        handler.removeCallbacks(reconnectRunnable);
        handler.postDelayed(reconnectRunnable, seconds * 1000L);
    }

    @Override
    public void reconnectingIn(int seconds) {
        Logger.info(TAG, "reconnecting in " + seconds + " s, attempt " + attempts);
    }

    @Override
    public void reconnectionSuccessful() {
        attempts = 0;
    }

    @Override
    public void reconnectionFailed(Exception e) {
        connectionClosedOnError(e);
    }
}
