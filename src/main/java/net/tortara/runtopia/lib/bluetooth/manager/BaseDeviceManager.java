/*
 * Holds the shared state of one kind of accessory: a type code, a product id, a connector, and a
 * list of listeners of type T. Subclasses supply the first three through the abstract getters, and
 * the constructor reads each of them once. The status checks ask the connector and report false
 * when there is none.
 */
package net.tortara.runtopia.lib.bluetooth.manager;

import java.util.Vector;

import net.tortara.runtopia.app.accessory.BaseDeviceConnector;

public abstract class BaseDeviceManager<T> {

    /**
     * BLE连接对象
     */
    public BaseDeviceConnector connector;

    /**
     * 设备自定义类型
     */
    public volatile int productType;

    /**
     * 设备productId
     */
    public volatile String productId;

    /**
     * CallBack
     */
    public Vector<T> callbacks = new Vector<>();

    /**
     * 获取产品自定义类型
     *
     * @return
     */
    public abstract int getDeviceType();

    /**
     * 获取产品的productId
     *
     * @return
     */
    public abstract String getProductId();

    /**
     * 获取连接
     *
     * @return
     */
    public abstract BaseDeviceConnector getConnector();

    /**
     * The getters run before any subclass field initializers, so their results must not depend on
     * subclass instance fields.
     */
    public BaseDeviceManager() {
        productType = getDeviceType();
        productId = getProductId();
        connector = getConnector();
    }

    /**
     * Vector allows duplicates, so registering the same callback twice adds it twice and one
     * unRegister removes only one copy.
     */
    public void register(T callBack) {
        callbacks.add(callBack);
    }

    public void unRegister(T callBack) {
        callbacks.remove(callBack);
    }

    /**
     * 获取连接状态
     *
     * @return true if connected successed
     */
    public boolean isConning() {
        return connector != null && connector.isConning();
    }

    public boolean isEnable() {
        return connector != null && connector.isEnable();
    }


}
