/*
 * Plain mutable holder of a long time and an int count, both zero until their setters are called.
 */
package net.tortara.runtopia.lib.common.event;

public class MrathonResultBean {

    public long time;

    public int count;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
