/*
 * Request task that adds no parameters of its own and only points BaseHttpTask at
 * ServerUrl.CLICK_VIDEO_AD_URL.
 */
package net.tortara.runtopia.app.home.calorieCoin.task;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class ClickVideoAdTask extends BaseHttpTask {

    @Override
    public String getUrl() {
        return ServerUrl.CLICK_VIDEO_AD_URL;
    }

}
