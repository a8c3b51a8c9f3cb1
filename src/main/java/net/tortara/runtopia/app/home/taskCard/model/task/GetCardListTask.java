/*
 * HTTP task that adds no parameters and returns ServerUrl.TASK_CARDS from getUrl.
 */
package net.tortara.runtopia.app.home.taskCard.model.task;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class GetCardListTask extends BaseHttpTask {
    @Override
    public String getUrl() {
        return ServerUrl.TASK_CARDS;
    }
}
