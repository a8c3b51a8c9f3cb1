/*
 * Keeps a list of listeners that are told when a device is bound, and answers connection questions
 * by reading the isConnect flag of BLE channels: a heart-rate belt, the shoe channel from
 * RunShoeSyncManager, a Genie channel, and three equipment channels obtained with 182, 192 and
 * 199. Each query and disconnect method fetches its channels again through their getInstance
 * factories, passing the application context, so every answer reads the flags at the moment of the
 * call. Callers reach the single object through instance(). addBindDevice notifies listeners in
 * the order they registered.
 */
package net.tortara.runtopia.app.accessory;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.LinkedList;

import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.BleConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.EquipConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.GenieConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.HeartRateConnectionChannel;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.MyApplication;

public class AccessoryStateManager {

    /**
     * Listeners are notified in insertion order. A LinkedList allows duplicates, so a callback
     * registered twice is notified twice, and one unregister call removes only the first copy.
     */
    public LinkedList<AccessoryStateCallback> callbacks = new LinkedList<AccessoryStateCallback>();
    /**
     * Marked volatile so that double-checked locking in instance() never lets another thread see a
     * partly constructed object.
     */
    public static volatile AccessoryStateManager manager;

    /**
     * The outer null check skips locking once the object exists. The inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static AccessoryStateManager instance() {
        if (manager == null) {
            synchronized (AccessoryStateManager.class) {
                if(manager == null) {
                    manager = new AccessoryStateManager();
                }
            }
        }
        return manager;
    }

    public interface AccessoryStateCallback {
        void onDeviceAdd(String deviceId);
    }

    public void registerStateCallback(AccessoryStateCallback accessoryStateCallback) {
        callbacks.add(accessoryStateCallback);
    }

    public void unregisterStateCallback(AccessoryStateCallback accessoryStateCallback) {
        // Removing a callback that was never registered leaves the list unchanged.
        callbacks.remove(accessoryStateCallback);
    }

    /**
     * Nothing is stored here; deviceId is only passed unchanged to every listener registered at
     * this moment.
     */
    public void addBindDevice(String deviceId) {
        for (AccessoryStateCallback accessoryStateCallback : callbacks) {
            accessoryStateCallback.onDeviceAdd(deviceId);
        }
    }

    /**
     * True when at least one of the six channels reports connected. All six channels are fetched
     * before any flag is read, and || stops at the first true flag.
     */
    public boolean isAnyEquipsConn(){
        BleConnectionChannel heartConn = HeartRateConnectionChannel.getInstance(MyApplication.getInstance());
        BleConnectionChannel shoeConn = RunShoeSyncManager.getInstance(MyApplication.getInstance()).getRunShoeChannel();
        BleConnectionChannel heroConn = EquipConnectionChannel.getInstance(MyApplication.getInstance(), 182);
        BleConnectionChannel runoW3Conn = EquipConnectionChannel.getInstance(MyApplication.getInstance(), 192);
        BleConnectionChannel runoWF3Conn = EquipConnectionChannel.getInstance(MyApplication.getInstance(), 199);
        BleConnectionChannel genieConn = GenieConnectionChannel.getInstance(MyApplication.getInstance());
        return (heartConn.isConnect||shoeConn.isConnect||heroConn.isConnect||genieConn.isConnect||runoW3Conn.isConnect
            || runoWF3Conn.isConnect
        );
    }

    /**
     * Same test as isAnyEquipsConn without the shoe and Genie channels: the heart-rate belt plus
     * the 182, 192 and 199 channels.
     */
    public boolean haveHeartEquipsConn(){
        BleConnectionChannel heartConn = HeartRateConnectionChannel.getInstance(MyApplication.getInstance());
        BleConnectionChannel heroConn = EquipConnectionChannel.getInstance(MyApplication.getInstance(), 182);
        BleConnectionChannel runoW3Conn = EquipConnectionChannel.getInstance(MyApplication.getInstance(), 192);
        BleConnectionChannel runoWF3Conn = EquipConnectionChannel.getInstance(MyApplication.getInstance(), 199);
        return heartConn.isConnect||heroConn.isConnect||runoW3Conn.isConnect
                || runoWF3Conn.isConnect;
    }



    public boolean isHeartRateBeltConn(){
        BleConnectionChannel heartConn = HeartRateConnectionChannel.getInstance(MyApplication.getInstance());
        return heartConn.isConnect;
    }

    public boolean isRuntopiaWatchConn(){
        BleConnectionChannel heroConn = EquipConnectionChannel.getInstance(MyApplication.getInstance(), 182);
        return heroConn.isConnect;
    }

    public boolean isRuntopiaWatchF3Conn(){
        BleConnectionChannel runoWF3Conn = EquipConnectionChannel.getInstance(MyApplication.getInstance(), 199);
        return runoWF3Conn.isConnect;
    }

    /**
     * X3 maps to 192 and F3 maps to 199. Keep this method and isRuntopiaWatchF3Conn in step with
     * disconnectWatchX3 and disconnectWatchF3.
     */
    public boolean isRuntopiaWatchX3Conn(){
        BleConnectionChannel runoW3Conn = EquipConnectionChannel.getInstance(MyApplication.getInstance(), 192);
        return runoW3Conn.isConnect;
    }

    public boolean isShoesConn(){
        BleConnectionChannel runoShoesConn = RunShoeSyncManager.getInstance(MyApplication.getInstance()).getRunShoeChannel();
        return runoShoesConn.isConnect;
    }

    public boolean isGenieConn(){
        BleConnectionChannel genieConn = GenieConnectionChannel.getInstance(MyApplication.getInstance());
        return genieConn.isConnect;
    }

    /**
     * Only channels that report connected are disconnected. Each check stands alone, so an idle
     * channel does not prevent the rest from being disconnected.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void disconnectAll(){
        BleConnectionChannel heartConn = HeartRateConnectionChannel.getInstance(MyApplication.getInstance());
        BleConnectionChannel shoeConn = RunShoeSyncManager.getInstance(MyApplication.getInstance()).getRunShoeChannel();
        BleConnectionChannel heroConn = EquipConnectionChannel.getInstance(MyApplication.getInstance(), 182);
        BleConnectionChannel runoW3Conn = EquipConnectionChannel.getInstance(MyApplication.getInstance(), 192);
        BleConnectionChannel runoWF3Conn = EquipConnectionChannel.getInstance(MyApplication.getInstance(), 199);
        BleConnectionChannel genieConn = GenieConnectionChannel.getInstance(MyApplication.getInstance());
        if (heartConn.isConnect) {
            heartConn.disconnect();
        }
        if (shoeConn.isConnect)
            shoeConn.disconnect();

        if (heroConn.isConnect)
            heroConn.disconnect();

        if (runoW3Conn.isConnect)
            runoW3Conn.disconnect();

        if (runoWF3Conn.isConnect)
            runoWF3Conn.disconnect();

        if (genieConn.isConnect)
            genieConn.disconnect();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void disconnectGenie(){
        BleConnectionChannel genieConn = GenieConnectionChannel.getInstance(MyApplication.getInstance());
        genieConn.disconnect();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void disconnectWatch(){
        BleConnectionChannel heroConn = EquipConnectionChannel.getInstance(MyApplication.getInstance(), 182);
        heroConn.disconnect();
        Logger.error("hero","  断开手表的蓝牙链接 ～～");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void disconnectWatchF3(){
        BleConnectionChannel heroConn = EquipConnectionChannel.getInstance(MyApplication.getInstance(), 199);
        heroConn.disconnect();
        Logger.error("hero","  断开手表的蓝牙链接 ～～");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void disconnectWatchX3(){
        BleConnectionChannel runoW3Conn = EquipConnectionChannel.getInstance(MyApplication.getInstance(), 192);
        runoW3Conn.disconnect();
        Logger.error("hero","  断开手表的蓝牙链接 ～～");
    }
}
