/*
 * Supplies the recommended-task click URL to BaseHttpTask, the same ServerUrl constant that
 * SpcApi.reportClickBubble uses as its call tag.
 */
package net.tortara.runtopia.app.spc.task;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

/**
 * 发送推荐任务点击任务
 */

public class SpcRecommedClickTask extends BaseHttpTask {

    @Override
    public String getUrl() {
        return ServerUrl.SPC_RECOMMEND_CLICK;
    }
}
