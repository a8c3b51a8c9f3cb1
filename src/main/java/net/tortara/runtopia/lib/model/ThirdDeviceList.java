/*
 * Wraps a list of external devices with their binding details: bind state, bind URL, id, name,
 * picture and type. Each DeviceListBean is Serializable but the wrapper is not, so single entries
 * can go into a Bundle or Intent while the whole list object cannot.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;
import java.util.List;

public class ThirdDeviceList {

    /**
     * Null until set; getDevice_list returns this same list object, so changes made through it
     * show up here.
     */
    public List<DeviceListBean> device_list;

    public List<DeviceListBean> getDevice_list() {
        return device_list;
    }

    public void setDevice_list(List<DeviceListBean> device_list) {
        this.device_list = device_list;
    }

    /**
     * Static nested, so entries can be built and serialized without a ThirdDeviceList instance.
     */
    public static class DeviceListBean implements Serializable {

        /**
         * An int code whose values are not defined in this class.
         */
        public int bind_state;
        public String bind_url;
        public int device_id;
        public String device_name;
        public String device_pic;
        public String device_type;

        public int getBind_state() {
            return bind_state;
        }

        public String getBind_url() {
            return bind_url;
        }

        public int getDevice_id() {
            return device_id;
        }

        public String getDevice_name() {
            return device_name;
        }

        public String getDevice_pic() {
            return device_pic;
        }

        public String getDevice_type() {
            return device_type;
        }

        public void setBind_state(int bind_state) {
            this.bind_state = bind_state;
        }

        public void setBind_url(String bind_url) {
            this.bind_url = bind_url;
        }

        public void setDevice_id(int device_id) {
            this.device_id = device_id;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public void setDevice_pic(String device_pic) {
            this.device_pic = device_pic;
        }

        public void setDevice_type(String device_type) {
            this.device_type = device_type;
        }
    }
}
