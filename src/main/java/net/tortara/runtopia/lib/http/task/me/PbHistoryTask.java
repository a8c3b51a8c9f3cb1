/*
 * Requests PB history from the fixed ServerUrl.PB_HISTORY, filtered by a vtype that the
 * constructor stores as the "vtype" request parameter.
 */
package net.tortara.runtopia.lib.http.task.me;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class PbHistoryTask extends BaseHttpTask {

    public PbHistoryTask(int vtype) {
        setVtype(vtype);
    }

    /**
     * Called only from the constructor; a JSON failure is printed and leaves vtype unset.
     */
    private void setVtype(int vtype) {
        try {
            mParams.put("vtype", vtype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the base class unchanged.
     */
    @Override
    public JSONObject getParams() {
        return super.getParams();
    }

    @Override
    public String getUrl() {
        return ServerUrl.PB_HISTORY;
    }

}
