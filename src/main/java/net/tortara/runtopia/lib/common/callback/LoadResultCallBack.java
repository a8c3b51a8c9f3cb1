/*
 * Splits a load result into four callbacks, each taking an int code; the constants 1001 to 1004
 * give named values for that code.
 */
package net.tortara.runtopia.lib.common.callback;

public interface LoadResultCallBack {
    int SUCCESS_OK = 1001;
    int SUCCESS_NONE = 1002;
    int ERROR_NET = 1003;
    int NO_NET = 1004;

    void onSuccess(int code, Object object);

    void onNoneData(int code);

    void onError(int code, String error, int netCode);//网络错误码与错误信息

    void onNoNet(int code);
}
