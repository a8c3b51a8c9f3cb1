/*
 * Builds the home-page info URL either for the caller's own page or for another user's page. The
 * template is chosen by whether a second id was given; no request parameters are added.
 */
package net.tortara.runtopia.lib.http.task.me;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class MeHomeInfoTask extends BaseHttpTask {

    public long userId = 0;
    public long otherUserId = 0; //访问他人个人页面名字对方的id

    public MeHomeInfoTask(long id) {
        this.userId = id;
    }

    public MeHomeInfoTask(long myId,long uid) {
        this.userId = myId;
        this.otherUserId = uid;
    }

    @Override
    public String getUrl() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(userId);
        StringBuffer stringBuffer1 = new StringBuffer();
        stringBuffer1.append(otherUserId);

        // Zero means no other user: MeHomeInfoTask(5) fills ME_HOME_INFO with "5", while
        // MeHomeInfoTask(5, 9) fills OTHER_HOME_INFO with "5" and then "9".
        if(otherUserId == 0 ){
            return String.format(ServerUrl.ME_HOME_INFO, stringBuffer.toString());
        }else{
            return String.format(ServerUrl.OTHER_HOME_INFO, stringBuffer.toString(),stringBuffer1.toString());
        }

    }
}
