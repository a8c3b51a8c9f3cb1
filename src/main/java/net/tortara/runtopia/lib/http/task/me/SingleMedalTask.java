/*
 * Builds the URL for one medal of one user by filling ServerUrl.SINGLE_MEDAL with the user id and
 * then the medal id.
 */
package net.tortara.runtopia.lib.http.task.me;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class SingleMedalTask extends BaseHttpTask {

    public long userId;
    public long medalId;

    public SingleMedalTask( long userId, long medalId){
        this.userId = userId;
        this.medalId = medalId;
    }

    @Override
    public String getUrl() {
        // Order matters: the first placeholder gets userId and the second gets medalId, so (7, 3)
        // gives "7" and then "3".
        return String.format(ServerUrl.SINGLE_MEDAL,  String.valueOf(userId),String.valueOf(medalId));
    }
}
