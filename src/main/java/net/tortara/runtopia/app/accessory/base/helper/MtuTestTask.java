/*
 * Runs a two-phase MTU probe as a chain of messages on a Handler bound to the constructing
 * thread's looper. start clears anything pending and posts START, which posts TX_155. That sets
 * TX_TEST, asks the callback for a tx test at 155 and arms a 3000 ms timeout; the timeout retries
 * at 47 and, after a second timeout, falls back to 20. A tx result accepted in TX_TEST moves on to
 * RX_155, which sets RX_TEST with its own timeout. An rx result accepted in RX_TEST returns to
 * IDLE and reports both values, while cancel clears pending messages and returns to IDLE at any
 * point.
 */
package net.tortara.runtopia.app.accessory.base.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.tortara.runtopia.lib.common.util.Logger;

public class MtuTestTask {
    public static final String TAG = "MtuTestTask";

    public static final int TX_155 = 0X1;
    public static final int TX_155_CHECK_TIME_OUT = 0X3;
    public static final int TX_47_CHECK_TIME_OUT = 0X4;
    public static final int RX_155 = 0X5;
    public static final int RX_155_CHECK_TIME_OUT = 0X6;
    public static final int START = 0X100;
    public static final long DEFAULT_TIME_OUT = 3000L;

    /**
     * Starts at 20 and changes only when processTxMtuResult is accepted; it becomes the tx value
     * passed to onMtuTestResult.
     */
    public int txMtu = 20;
    /**
     * Gates which result method is accepted; results that arrive in any other state are ignored.
     */
    public MtuTaskStatus taskStatus = MtuTaskStatus.IDLE;
    public MtuTestCallback mCallback;


    public MtuTestTask(MtuTestCallback callback) {
        mCallback = callback;
    }

    public void start() {
        Logger.info(TAG, "start");
        // Clears timeouts left from an earlier run so they cannot fire into the new one.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(START);
    }

    public enum MtuTaskStatus {
        IDLE, TX_TEST, RX_TEST
    }

    public void cancel() {
        Logger.debug(TAG, "cancel");
        handler.removeCallbacksAndMessages(null);
        taskStatus = MtuTaskStatus.IDLE;
        Logger.debug(TAG, " cancel ,修改状态 taskStatus=IDLE");
    }

    /**
     * Looper.myLooper() is read when the object is built, so the task must be created on a thread
     * that has a looper; every state change below runs on that thread.
     */
    public Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MtuTestTask.TX_155:
                    Logger.debug(TAG, "handler   TX_155");
                    taskStatus = MtuTaskStatus.TX_TEST;
                    Logger.debug(TAG, " TX_155 ,修改状态 taskStatus=TX_TEST");
                    mCallback.onSendTxTest(155);
                    handler.sendEmptyMessageDelayed(MtuTestTask.TX_155_CHECK_TIME_OUT, DEFAULT_TIME_OUT);
                    break;
                case MtuTestTask.START:
                    Logger.debug(TAG, "handler   START");
                    handler.sendEmptyMessage(MtuTestTask.TX_155);
                    break;
                // The retry at 47 leaves taskStatus at TX_TEST, so a late tx reply is still
                // accepted.
                case MtuTestTask.TX_155_CHECK_TIME_OUT:
                    Logger.debug(TAG, "handler   TX_155_CHECK_TIME_OUT");
                    mCallback.onSendTxTest(47);
                    handler.sendEmptyMessageDelayed(MtuTestTask.TX_47_CHECK_TIME_OUT, DEFAULT_TIME_OUT);
                    break;
                // Both tx attempts timed out; routing 20 through processTxMtuResult lets the
                // normal path start the rx phase, because the status is still TX_TEST.
                case MtuTestTask.TX_47_CHECK_TIME_OUT:
                    Logger.debug(TAG, "handler   TX_47_CHECK_TIME_OUT 20");
                    processTxMtuResult(20);
                    break;
                case MtuTestTask.RX_155:
                    Logger.debug(TAG, "handler   RX_155");
                    Logger.debug(TAG, " RX_155 ,修改状态 taskStatus=RX_TEST");
                    taskStatus = MtuTaskStatus.RX_TEST;
                    mCallback.onSendRxTest(155);
                    handler.sendEmptyMessageDelayed(MtuTestTask.RX_155_CHECK_TIME_OUT, DEFAULT_TIME_OUT);
                    break;
                // The rx timeout ends the test with 20 as the rx value; onMtuTestResult still
                // receives true, as it does on every call in this class.
                case MtuTestTask.RX_155_CHECK_TIME_OUT:
                    Logger.debug(TAG, "handler   RX_155_CHECK_TIME_OUT");
                    processRxMtuResult(20);
                    break;
            }
        }
    };


    /**
     * 仅在 TX_TEST 状态下结果有效
     *
     * @param txMtu
     */
    public void processTxMtuResult(int txMtu) {
        Logger.debug(TAG, " processTxMtuResult  " + txMtu);
        // Checking the state drops replies that arrive after cancel or after the tx phase has
        // already ended.
        if (taskStatus == MtuTaskStatus.TX_TEST) {
            // Removes the pending fallback timeout so it cannot report 47 or 20 after a real
            // result.
            handler.removeCallbacksAndMessages(null);
            this.txMtu = txMtu;
            handler.sendEmptyMessage(RX_155);
        }
    }

    /**
     * 仅在 RX_TEST 状态下结果有效
     *
     * @param mtu
     */
    public void processRxMtuResult(int mtu) {
        Logger.info(TAG, " processRxMtuResult ,actualRx=" + mtu);
        if (taskStatus == MtuTaskStatus.RX_TEST) {
            // Removes the rx timeout so it cannot report the 20 fallback a second time.
            handler.removeCallbacksAndMessages(null);
            Logger.debug(TAG, " processRxMtuResult ,修改状态 taskStatus=IDLE");
            taskStatus = MtuTaskStatus.IDLE;
            mCallback.onMtuTestResult(true, txMtu, mtu);
        }
    }


    /**
     * Implemented by the Bluetooth side: the two send methods ask it to transmit test data at the
     * given size, and it feeds replies back through processTxMtuResult and processRxMtuResult.
     */
    public interface MtuTestCallback {
        /**
         * Callback when send tx data
         *
         * @param mtu -- 47, 155
         */
        void onSendTxTest(int mtu);


        /**
         * Callback when send rx data
         *
         * @param mtu --155
         */
        void onSendRxTest(int mtu);

        /**
         * Callback when test is finished
         *
         * @param isSuccess -- true mtu test finished
         */
        void onMtuTestResult(boolean isSuccess, int txMtu, int rxMtu);
    }
}
