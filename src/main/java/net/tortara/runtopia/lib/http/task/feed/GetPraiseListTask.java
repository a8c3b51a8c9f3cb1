/*
 * Builds a paged request for a blast's likes, five per page, with no setter to change the page
 * after construction.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 获取这条Blast的点赞列表
 */
public class GetPraiseListTask extends BaseHttpTask{

    /**
     * The field is stored and also sent as blast_id, but getUrl does not read it.
     */
    public int blastId;

    public GetPraiseListTask(int blastId,int pageNum) {
        this.blastId = blastId;
        try {
            mParams.put("blast_id",blastId);
            // The page size is fixed at 5, smaller than the 20 used by GetOnlyPraiseListTask.
            mParams.put("pagesize",5);
            mParams.put("pagenum",pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.PRAISE_LIST;
    }
}
