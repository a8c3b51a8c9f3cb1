package net.tortara.runtopia.lib.bluetooth.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A device as the app talks to it: product id ("type-serial"), Bluetooth address, type name,
 * and what a scan saw of it. Two devices are the same device when their product ids match, or,
 * when either lacks an id, when their addresses match; the connection maps look devices up by
 * id alone or by address alone this way. Ordering puts the strongest signal first.
 */
public class ElmetraHealthDevice implements Serializable, Comparable<ElmetraHealthDevice> {

    public String id;
    public String address;
    public String device_type_name;
    public byte[] manufacturer;
    public boolean isBle;
    public boolean isAutoSync;
    public boolean iscanFriend;
    public boolean isRomBand;
    public int function_type;
    public int rssi;
    public List<String> uuids;

    public ElmetraHealthDevice() {
    }

    public ElmetraHealthDevice(String id, String address) {
        this.id = id;
        this.address = address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ElmetraHealthDevice)) {
            return false;
        }
        ElmetraHealthDevice other = (ElmetraHealthDevice) o;
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(other.id)) {
            return id.equalsIgnoreCase(other.id);
        }
        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(other.address)) {
            return address.equalsIgnoreCase(other.address);
        }
        return false;
    }

    /**
     * Equality may rest on the id or on the address, so no field can feed the hash.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public int compareTo(ElmetraHealthDevice other) {
        return Integer.compare(other.rssi, rssi);
    }

    @Override
    public String toString() {
        return "ElmetraHealthDevice{id=" + id + ", address=" + address + ", device_type_name=" + device_type_name
                + ", isBle=" + isBle + ", function_type=" + function_type + ", rssi=" + rssi + "}";
    }
}
