/*
 * Response callback with an onProgress hook that does nothing unless overridden.
 */
package net.tortara.runtopia.lib.net;

public abstract class ProgressCallback<T> extends RespCallback<T> {
    public void onProgress(long current, long total, long speed) {
    }
}
