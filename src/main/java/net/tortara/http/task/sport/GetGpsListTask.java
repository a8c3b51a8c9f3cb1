/*
 * Requests a page of GPS records for one sports type, sending sports_type, pagenum and pagesize as
 * given; these page keys have no underscore, unlike page_num and page_size in the reward tasks.
 */
package net.tortara.http.task.sport;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetGpsListTask extends BaseHttpTask {

    public GetGpsListTask(int sportsType, int pagenum,int pagesize)  {
        try {
            mParams.put("sports_type", sportsType);
            mParams.put("pagenum", pagenum);
            mParams.put("pagesize", pagesize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.GPS_LIST;
    }

}
