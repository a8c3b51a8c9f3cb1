/*
 * Fetches one PB record by putting its id into the ServerUrl.PB_DETAIL template.
 */
package net.tortara.runtopia.lib.http.task.me;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONObject;

public class PbDetailTask extends BaseHttpTask {

    public long pbId;

    public PbDetailTask(long pbId){
        this.pbId = pbId;
    }

    /**
     * Adds nothing and returns the base class parameters unchanged.
     */
    @Override
    public JSONObject getParams() {
        return super.getParams();

    }

    @Override
    public String getUrl() {
        // Unlike the sibling tasks, this passes the id to String.format as a Long and not as a
        // string, so the template's placeholder decides how it is written.
        return String.format(ServerUrl.PB_DETAIL, pbId);
    }
}
