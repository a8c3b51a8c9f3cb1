/*
 * Sends the current user's height and weight setting request, tagged with the app's language code,
 * and reports the result through the given callback.
 */
package net.tortara.runtopia.app.home;

import android.content.Context;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.task.feed.UserHeightWeightSettingTask;
import net.tortara.runtopia.lib.ui.MyApplication;

public class AppInitManager {
    //数据初始化
    public static void syncHeightWeight(Context context, ICallBack listener) {
         String currentLanguageCode = CommonUtil.getAppLanguageCode();
         // The app's "zh_tw" code is sent as "zh_tc"; every other code passes through unchanged.
         if (currentLanguageCode.equals("zh_tw")){
             currentLanguageCode = "zh_tc";
         }
        long user_id = MyApplication.getUserId();
        new UserHeightWeightSettingTask(user_id,currentLanguageCode)
                .doJsonRequest(2, context, null, listener);
    }
}
