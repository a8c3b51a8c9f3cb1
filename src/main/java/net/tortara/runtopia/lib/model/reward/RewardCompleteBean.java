/*
 * Stores when a reward was credited and its value, as a LitePal DataSupport record with plain
 * accessors.
 */
package net.tortara.runtopia.lib.model.reward;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class RewardCompleteBean extends DataSupport implements Serializable {
    //奖励入账时间
    public long complete_time;
    //奖励入账值
    public int value;

    public long getComplete_time() {
        return complete_time;
    }

    public int getValue() {
        return value;
    }

    public void setComplete_time(long complete_time) {
        this.complete_time = complete_time;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
