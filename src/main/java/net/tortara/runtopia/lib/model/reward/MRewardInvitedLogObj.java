/*
 * Groups invited-person entries with a total count; total_num is stored separately and is not
 * derived from logs.size().
 */
package net.tortara.runtopia.lib.model.reward;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MRewardInvitedLogObj extends DataSupport implements Serializable {

    public int total_num;
    /**
     * Starts as an empty list, so getLogs returns non-null until setLogs is given null.
     */
    public List<MRewardInvitedLog> logs = new ArrayList<>();


    public List<MRewardInvitedLog> getLogs() {
        return logs;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setLogs(List<MRewardInvitedLog> logs) {
        this.logs = logs;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }
}
