/*
 * Event reporting a BLE search or connection outcome for one product type. The type field holds
 * one of the TYPE_BASE_BLE_ codes 1 to 5.
 */
package net.tortara.runtopia.app.accessory.base.event;

/**
 * 配件的搜索，连接的事件，主要用户搜索多个蓝牙设备
 */

public class AccessoryBaseEvent {
    public int productType;
    public int type;
    public static final int TYPE_BASE_BLE_SEARCH_TIMEOUT = 1;
    public static final int TYPE_BASE_BLE_CONNECT_SUCCESS = 2;
    public static final int TYPE_BASE_BLE_CONNECT_FAIL = 3;
    public static final int TYPE_BASE_BLE_DISCONNECT = 4;
    public static final int TYPE_BASE_BLE_SEARCH = 5;

    /**
     * Arguments are event type first, then productType. Both are ints, so swapping them still
     * compiles.
     */
    public AccessoryBaseEvent(int type, int productType) {
        this.type = type;
        this.productType = productType;
    }
}
