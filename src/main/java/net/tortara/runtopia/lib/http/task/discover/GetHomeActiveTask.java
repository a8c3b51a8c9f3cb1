/*
 * Fetches active friends from one of two endpoints, chosen by type when getUrl runs. Paging is
 * optional and is added only through setPaging.
 */
package net.tortara.runtopia.lib.http.task.discover;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class GetHomeActiveTask extends BaseHttpTask {
    /**
     * Only 1 selects ServerUrl.ALL_ACTIVE_FRIENDS; 0 and every other value select ServerUrl.ACTIVE_FRIENDS.
     */
    public int type = 0;
    public int pageNum;
    public int pageSize;
    /**
     * Without a later setPaging call, no paging keys are put into mParams.
     */
    public GetHomeActiveTask(int type) {
        super();
        this.type = type;
    }

    /**
     * This class never reads the fields again; the values reach the parameters only as page_num
     * and page_size in mParams. Assigning the fields directly therefore adds no paging, and a
     * second call overwrites both keys.
     */
    public void setPaging(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        try {
            mParams.put("page_num", pageNum);
            mParams.put("page_size", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        if(type == 0) {
            return ServerUrl.ACTIVE_FRIENDS;
        } else if (type == 1){
            return ServerUrl.ALL_ACTIVE_FRIENDS;
        } else {
            return ServerUrl.ACTIVE_FRIENDS;
        }
    }
}
