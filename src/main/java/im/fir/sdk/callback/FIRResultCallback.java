package im.fir.sdk.callback;

/**
 * Written from its callers (FIR, AppVersion, InitResultCallback, OfflineCountCallback): the steps
 * DataClient reports for one request.
 */
public abstract class FIRResultCallback {

    public abstract void start();

    public abstract void onSuccess(String result);

    public abstract void onFailure(String result, int statusCode);

    public abstract void finish();
}
