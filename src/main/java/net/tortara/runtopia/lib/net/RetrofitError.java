/*
 * Exception carrying a message or cause for failed requests, plus a networkTimeMs field that
 * RespCallback never sets.
 */
package net.tortara.runtopia.lib.net;

public class RetrofitError extends Exception {
    public long networkTimeMs;

    public RetrofitError() {
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }

    public void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public RetrofitError(String error) {
        super(error);
    }

    public RetrofitError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RetrofitError(Throwable throwable) {
        super(throwable);
    }

}
