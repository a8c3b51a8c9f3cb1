/*
 * Wraps a set of invitation log entries with a separate total_num count. logs starts as an empty
 * ArrayList, so getLogs is non-null unless setLogs is given null. total_num is never derived from
 * logs.size().
 */
package net.tortara.modle.reward;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 我的邀请记录
 */
public class MRewardInvitedLogObj extends DataSupport implements Serializable {
    private List<MRewardInvitedLog> logs=new ArrayList<>();
    private int total_num;//邀请数量

    public List<MRewardInvitedLog> getLogs() {
        return logs;
    }

    public void setLogs(List<MRewardInvitedLog> logs) {
        this.logs = logs;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

}
