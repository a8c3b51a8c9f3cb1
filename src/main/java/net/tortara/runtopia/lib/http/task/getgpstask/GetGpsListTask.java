/*
 * Builds the request for one page of a GPS list. The constructor puts sport type, page number and
 * page size into the inherited mParams, and getUrl returns the fixed GPS_LIST endpoint.
 */
package net.tortara.runtopia.lib.http.task.getgpstask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 获取GPS列表
 *
 */
public class GetGpsListTask extends BaseHttpTask{

    /**
     * @param sports_type 运动类型
     * @param pagenum     页码
     * @param pagesize    页大小
     */
    public GetGpsListTask(int sports_type,int pagenum,int pagesize) {
        // Any JSONException is only printed, so the constructor does not throw it.
        try {
            mParams.put("sports_type",sports_type);
            mParams.put("pagenum",pagenum);
            mParams.put("pagesize",pagesize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.GPS_LIST;
    }
}
