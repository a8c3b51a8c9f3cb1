package net.tortara.runtopia.lib.bluetooth.odm;

/**
 * Progress of a firmware update run by OtaManager.
 */
public interface BesOtaCallback {
    void onOtaStart();

    void onOtaProgress(int progress);

    void onOtaRetry(int times);

    void onOtaFailed(int reason);

    void onOtaSuccess(int arg1, int arg2);

    void onOtaTimeout();
}
