/*
 * Binding-status bean for a third-party device: a last_time value and a status integer. Its
 * getters and setters mirror the public fields.
 */
package net.tortara.runtopia.app.accessory.base.bean;

public class BindThirdDeviceBean {

    /**
     * last_time : 1512209228
     * suunto_status : 1
     */

    public long last_time;
    public int suunto_status;

    public long getLast_time() {
        return last_time;
    }

    public int getSuunto_status() {
        return suunto_status;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    public void setSuunto_status(int suunto_status) {
        this.suunto_status = suunto_status;
    }
}
