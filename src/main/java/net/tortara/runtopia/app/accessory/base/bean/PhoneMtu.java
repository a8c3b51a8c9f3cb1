/*
 * LitePal-persistable record of per-phone transfer limits: a maximum read size, a maximum write
 * size and a retry count. It has getters, setters and a debug toString.
 */
package net.tortara.runtopia.app.accessory.base.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class PhoneMtu extends DataSupport implements Serializable {

    public long id;
    public int maxRead;
    public int maxWrite;
    public int retryCount;

    public long getId() {
        return id;
    }

    public int getMaxRead() {
        return maxRead;
    }

    public int getMaxWrite() {
        return maxWrite;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMaxRead(int maxRead) {
        this.maxRead = maxRead;
    }

    public void setMaxWrite(int maxWrite) {
        this.maxWrite = maxWrite;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public String toString() {
        // With id 1, maxRead 20, maxWrite 20 and retryCount 3, this builds "{ PhoneMtu  id:1;
        // maxRead  20;maxWrite  20;retryCount  3 }".
        return "{ "+
                "PhoneMtu "+
                " id:"+this.id +"; "+
                "maxRead "+" "+this.maxRead +";"+
                "maxWrite "+" "+this.maxWrite +";"+
                "retryCount "+" "+this.retryCount +" "+
                "}";
    }
}
