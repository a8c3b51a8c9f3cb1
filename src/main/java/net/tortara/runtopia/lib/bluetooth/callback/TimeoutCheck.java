package net.tortara.runtopia.lib.bluetooth.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * Watches for an answer that does not come. Started when a connection is made or a command is
 * written, stopped when the answer arrives. Each time the timeout passes unanswered, the owner is
 * asked to try again (reconnect, or resend the last command) until the tries are used up, then
 * told the attempt failed.
 */
public class TimeoutCheck {

    /**
     * Callbacks of a command timeout: resend it, or give up.
     */
    public interface CommandTimeout {
        void onReSend();

        void onReceivedFailed();
    }

    /**
     * Callbacks of a connection timeout as well as a command timeout.
     */
    public interface ITimeoutCallback extends CommandTimeout {
        void onReConnect(int times);

        void onConnectFailed(int connectCounts);
    }

    private final CommandTimeout mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mTimeout = 10000;
    private int mTryConnectCounts;
    private int mTryConnectIndex;
    private boolean mIsConnection;

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    public TimeoutCheck(CommandTimeout callback) {
        this.mCallback = callback;
    }

    public void setTimeout(int timeout) {
        this.mTimeout = timeout;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public void setTryConnectCounts(int counts) {
        this.mTryConnectCounts = counts;
    }

    public int getmTryConnectIndex() {
        return mTryConnectIndex;
    }

    public void setIsConnection(boolean isConnection) {
        this.mIsConnection = isConnection;
    }

    /**
     * Starts a fresh check: the tries count from zero again.
     */
    public void startCheckTimeout() {
        mHandler.removeCallbacks(mTimeoutRunnable);
        mTryConnectIndex = 0;
        mHandler.postDelayed(mTimeoutRunnable, mTimeout);
    }

    public void stopCheckTimeout() {
        mHandler.removeCallbacks(mTimeoutRunnable);
        mTryConnectIndex = 0;
    }

    private void onTimeout() {
        mTryConnectIndex++;
        boolean retry = mTryConnectIndex < mTryConnectCounts;
        if (retry) {
            mHandler.postDelayed(mTimeoutRunnable, mTimeout);
        }
        if (mIsConnection && mCallback instanceof ITimeoutCallback) {
            if (retry) {
                ((ITimeoutCallback) mCallback).onReConnect(mTryConnectIndex);
            } else {
                ((ITimeoutCallback) mCallback).onConnectFailed(mTryConnectIndex);
            }
        } else {
            if (retry) {
                mCallback.onReSend();
            } else {
                mCallback.onReceivedFailed();
            }
        }
    }
}
