/*
 * Supplies the ad-video completion URL to BaseHttpTask and adds nothing else to the base task.
 */
package net.tortara.runtopia.app.spc.task;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

/**
 * 完成网络移动广告任务
 */

public class CompleteAdVideoTask extends BaseHttpTask {
    @Override
    public String getUrl() {
        return ServerUrl.COMPLETE_AD_VIDEO;
    }
}
