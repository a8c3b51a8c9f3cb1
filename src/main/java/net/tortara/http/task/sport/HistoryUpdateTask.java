/*
 * Updates an existing history record, identified by its raw start_time, with the map and km-card
 * hide flags and the two locus URLs taken from a HistoryList.
 */
package net.tortara.http.task.sport;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.common.util.Logger;

import org.json.JSONException;

public class HistoryUpdateTask extends BaseHttpTask {

    public HistoryUpdateTask(HistoryList historyList) {
        try {
            mParams.put("start_time", historyList.getStart_time());
            mParams.put("hide_map", historyList.getHide_map());
            mParams.put("hide_km_card", historyList.getHide_km_card());
            mParams.put("locus_url", historyList.getLocus_url());
            mParams.put("locus_url2", historyList.getLocus_url2());
        }catch (JSONException ex) {
            ex.printStackTrace();
        }catch (IllegalArgumentException e){
            Logger.debug("dsfs4 toJson error",e.getMessage());
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.HISTORY_UPDATE;
    }
}
