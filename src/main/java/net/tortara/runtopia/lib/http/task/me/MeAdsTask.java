/*
 * Builds the request URL for the user's ads by filling the ServerUrl.ME_ADS template with the user
 * id, and adds no request parameters.
 */
package net.tortara.runtopia.lib.http.task.me;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class MeAdsTask extends BaseHttpTask{

    public long userId;

    public MeAdsTask(long userId){
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        StringBuffer stringBuffer = new StringBuffer();
        // The StringBuffer only turns the long into decimal text, e.g. 42 becomes "42".
        stringBuffer.append(userId);
        return String.format(ServerUrl.ME_ADS, stringBuffer.toString());
    }
}
