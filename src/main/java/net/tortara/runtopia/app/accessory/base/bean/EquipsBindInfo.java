/*
 * Parsed list of third-party devices that can be bound. Each NetBindInfo entry carries a device
 * id, name, type, icon, MAC address and bind URL.
 */
package net.tortara.runtopia.app.accessory.base.bean;

import java.util.ArrayList;

/**
 * 云端服务器配置的各个第三方设备的UUID
 */

public class EquipsBindInfo {

    /**
     * {
     "code": 200,
     "data": {
     "device_list": [{
     "device_id": 1,
     "device_name": "Suunto Watch",
     "device_type": 4,
     "mac_address": "FF:FF:FF:FF:FF:FF"
     },
     */

    public ArrayList<NetBindInfo> device_list;

    /**
     * A non-static inner class, so creating an instance in code needs an enclosing EquipsBindInfo.
     * Any parser that builds device_list entries must also handle this.
     */
    public class NetBindInfo {
        public String bind_url;
        public String device_icon;
        public String device_id;
        public String device_name;
        public int device_type;
        public String mac_address;

        @Override
        public String toString() {
            return "[ NetBindInfo " +
                    "bind_url=" + bind_url +
                    ",device_icon=" + device_icon +
                    ",device_id=" + device_id +
                    ",device_name" + device_name +
                    ",device_type=" + device_type +
                    ",mac_address=" + mac_address +
                    "  ]";
        }
    }

}
