/*
 * Reports the stages of a file transfer, each tagged with the file type: start, progress, retries,
 * timeout, failure and success.
 */
package net.tortara.runtopia.lib.bluetooth.callback;

public interface FileTransferCallback extends ISyncCallBack{
    void onFileStart(int fileType);
    void onFileSuccess(int fileType,int remianCount,int sendFailed);
    void onFileProgress(int fileType,int progress);
    void onFileFailed(int fileType,int failedType);
    void onFileRetry(int fileType,int number);
    void onFileTimeout(int fileType);
}
