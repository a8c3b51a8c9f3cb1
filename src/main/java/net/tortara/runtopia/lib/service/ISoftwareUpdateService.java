package net.tortara.runtopia.lib.service;

import android.content.Context;

/**
 * What the update screen asks of the bound SoftwareUpdateService: progress callbacks, cancel,
 * and whether the download shows as a notification.
 */
public interface ISoftwareUpdateService {

    void SetContext(Context context);

    void RegisterCallBack(ISoftwareUpdateServiceCallBack callBack);

    void UnRegisterCallBack(ISoftwareUpdateServiceCallBack callBack);

    void CancelUpdate();

    void ShowNotification();

    void HideNoitfication();
}
