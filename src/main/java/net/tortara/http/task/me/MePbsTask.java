/*
 * Builds the URL for a user's ME_PBS endpoint by formatting that ServerUrl template with the user
 * id as text.
 */
package net.tortara.http.task.me;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class MePbsTask extends BaseHttpTask {

    private long userId;
    public MePbsTask(int userId) {
        this.userId = userId;
    }

    @Override
    protected String getUrl() {
        return String.format(ServerUrl.ME_PBS, userId + "");
    }
}
