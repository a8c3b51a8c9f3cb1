/*
 * Requests a page of week reports from the fixed ServerUrl.WEEK_REPORT, and sends the page number
 * and page size as parameters.
 */
package net.tortara.runtopia.lib.http.task.me;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class MeWeekReportTask extends BaseHttpTask {
    public MeWeekReportTask(int page_num,int page_size){
        try {
            mParams.put("page_num", page_num);
            mParams.put("page_size", page_size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.WEEK_REPORT;
    }
}
