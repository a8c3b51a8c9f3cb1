/*
 * Stores each user's paired devices as rows of a LitePal table and looks them up by user id
 * together with either a numeric type or a device_id string. The save helpers first query for an
 * existing row with the same user and type, then either update that row's columns in place through
 * a ContentValues map or insert the given object, so a user normally keeps one row per type.
 * Third-party devices, built from ThirdDeviceList entries with type 2, are keyed by device_id
 * instead and are inserted only when absent. Saving from an ElmetraHealthConfig also calls
 * refreshProductId on a manager singleton for types 4, 6, 8 and 9, after the row is written.
 */
package net.tortara.runtopia.lib.bluetooth.model;

import android.content.ContentValues;
import android.util.Log;

import com.tencent.mars.xlog.L2F;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.GenieManager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchF3Manager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchManager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchX3Manager;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.ThirdDeviceList;

import org.litepal.crud.DataSupport;

/**
 * Extending DataSupport makes the public fields the table columns and gives instances save and
 * delete; Serializable lets an instance be passed whole between components.
 */
public class DeviceInfo extends DataSupport implements Serializable{

    public static final String TAG = "DeviceInfo";

    public String devicename; //设备名称
    public String deviceaddress;//设备地址
    public String iconurl;//下载图片地址

    public String iconsdpath;//sd卡图片地址

    /**
     * Numeric category used as the lookup key next to userid; the values handled in this class are
     * 1, 2, 3, 4, 5, 6, 8 and 9.
     */
    public int type;//类型

    /**
     * Kept as a string: third-party rows hold the decimal text of their integer id, and
     * config-built rows hold the config's product_id.
     */
    public String device_id;  //产品唯一id
    public long userid;//用户ID

    /**
     * Leaves device_id null, so a row inserted from this constructor matches none of the device_id
     * queries.
     */
    public DeviceInfo(long userid, String devicename, String deviceaddress, String iconurl, String iconsdpath, int type) {
        this.userid = userid;
        this.devicename = devicename;
        this.deviceaddress = deviceaddress;
        this.iconurl = iconurl;
        this.iconsdpath = iconsdpath;
        this.type = type;
    }

    /**
     * Update-or-insert keyed by userid and the type of info. On update only the name, address and
     * both icon fields are written, so a stored device_id is kept; on insert the whole info object
     * becomes a new row.
     */
    public static void saveDevice(long userid, DeviceInfo info) {
        L2F.a(TAG, "saveDevice, info = " + info + ", stack=" + Log.getStackTraceString(new Throwable()));
        DeviceInfo deviceInfo= getBleDevice(userid,info.getType());
        if( deviceInfo != null){
            ContentValues cv = new ContentValues();
            cv.put("devicename", info.getDevicename());
            cv.put("deviceaddress", info.getDeviceaddress());
            cv.put("iconurl", info.getIconurl());
            cv.put("iconsdpath", info.getIconsdpath());
            // updateAll changes every row that matches the user and type, so duplicate rows all
            // end up with the same values.
            DataSupport.updateAll(DeviceInfo.class,cv, "userid = ? and type = ?", String.valueOf(userid), String.valueOf(info.getType()));
        }else {
            info.save();
        }
    }
    /**
     * Same update-or-insert as the other overload but also writes device_id; the stored type comes
     * from the type argument, not from the config.
     */
    public static void saveDevice(ElmetraHealthConfig config, int type) {
        L2F.a(TAG, "saveDevice, config = " + config + ", type = " + type + ", stack=" + Log.getStackTraceString(new Throwable()));
        // This constructor sets both icon fields to empty strings, so an update through this path
        // replaces any stored icon url and sd path with "".
        DeviceInfo info = new DeviceInfo(config,type);
        DeviceInfo deviceInfo= getBleDevice(info.userid,info.getType());
        if( deviceInfo != null){
            ContentValues cv = new ContentValues();
            cv.put("devicename", info.getDevicename());
            cv.put("deviceaddress", info.getDeviceaddress());
            cv.put("iconurl", info.getIconurl());
            cv.put("iconsdpath", info.getIconsdpath());
            cv.put("device_id", info.getDevice_id());
            DataSupport.updateAll(DeviceInfo.class,cv, "userid = ? and type = ?", String.valueOf(info.userid), String.valueOf(info.getType()));
        }else {
            info.save();
        }
        // Runs after the row is written or updated; types 3 and 5 trigger no refresh.
        if(type == 4){
            SmartWatchManager.getInstance().refreshProductId();
        }else if(type == 8 ){
            SmartWatchX3Manager.getInstance().refreshProductId();
        }else if(type == 9 ){
            SmartWatchF3Manager.getInstance().refreshProductId();
        }else if(type == 6){
            GenieManager.getInstance().refreshProductId();
        }
    }
    /**
     * Same flow as saveDevice(config, type) with the type fixed to 5, but without the stack trace
     * capture and without any manager refresh.
     */
    public static void saveLfBfsDevice(ElmetraHealthConfig config) {
        DeviceInfo info = new DeviceInfo(config,5);
        DeviceInfo deviceInfo= getBleDevice(info.userid,info.getType());
        if( deviceInfo != null){
            ContentValues cv = new ContentValues();
            cv.put("devicename", info.getDevicename());
            cv.put("deviceaddress", info.getDeviceaddress());
            cv.put("iconurl", info.getIconurl());
            cv.put("iconsdpath", info.getIconsdpath());
            cv.put("device_id", info.getDevice_id());
            DataSupport.updateAll(DeviceInfo.class,cv, "userid = ? and type = ?", String.valueOf(info.userid), String.valueOf(info.getType()));
        }else {
            info.save();
        }
    }
    /**
     * Looks up the existing type 1 row and, if one is found, updates its name, address and icons;
     * otherwise info is inserted with whatever type it carries.
     */
    public static void saveHeartDevice(long userid,DeviceInfo info) {
        DeviceInfo deviceInfo= getMyHeartDevice(userid);
        if( deviceInfo != null){
            ContentValues cv = new ContentValues();
            cv.put("devicename",info.getDevicename());
            cv.put("deviceaddress", info.getDeviceaddress());
            cv.put("iconurl", info.getIconurl());
            cv.put("iconsdpath",info.getIconsdpath());
            DataSupport.updateAll(DeviceInfo.class,cv, "userid = ? and type = ?", String.valueOf(userid), String.valueOf(1));
        }else {
            info.save();
        }
    }

    /**
     * Returns true when a type 1 row exists or when the list from getMyDeviceList holds an entry
     * of type 1, 3, 4, 5, 6, 8 or 9. A user whose only rows are type 2 third-party devices gets
     * false.
     */
    public static boolean haveBleDevice(long userid){
        boolean userDevice = getMyHeartDevice(userid) != null;
        List<DeviceInfo>  deviceInfos = getMyDeviceList(userid);
        if(deviceInfos != null && deviceInfos.size() > 0){
            for (int i = 0;i < deviceInfos.size();i++){
                DeviceInfo deviceInfo = deviceInfos.get(i);
                if( deviceInfo.getType() == 1
                        || deviceInfo.getType() == 4
                        || deviceInfo.getType() == 8
                        || deviceInfo.getType() == 9
                        || deviceInfo.getType() == 3
                        || deviceInfo.getType() == 5
                        || deviceInfo.getType() == 6){
                    userDevice = true;
                }
            }
        }
        return userDevice;
    }

    /**
     * findLast returns the last matching row, or null when none match, so when one user has
     * duplicate rows for a type, the later row wins.
     */
    public static DeviceInfo getBleDevice(long userid,int type){
        return DataSupport.where("userid = ? and type = ?",String.valueOf(userid),String.valueOf(type)).findLast(DeviceInfo.class);
    }
    //删除智能手表
    public static void removeSmartWatchDevice(long userid){
        // Removes every type 4 row of the user; rows of types 8 and 9 are left in place.
        DataSupport.deleteAll(DeviceInfo.class,"userid = ? and type = ?",String.valueOf(userid),String.valueOf(4));
    }

    /**
     * Collects at most one row per type, each the last one stored for that type, in the fixed
     * order 4, 8, 9, 6, 5, 3. Types 1 and 2 are never included, and a user with no rows gets an
     * empty list rather than null.
     */
    public static List<DeviceInfo> getMyDeviceList(long userid){
        List<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
        DeviceInfo watchInfo = getBleDevice(userid, 4);
        if(watchInfo != null){
            deviceInfos.add(watchInfo);
        }
        DeviceInfo x3WatchInfo = getBleDevice(userid, 8);
        if(x3WatchInfo != null){
            deviceInfos.add(x3WatchInfo);
        }
        DeviceInfo f3WatchInfo = getBleDevice(userid, 9);
        if(f3WatchInfo != null){
            deviceInfos.add(f3WatchInfo);
        }
        DeviceInfo accessoryInfo = getBleDevice(userid, 6);
        if (accessoryInfo != null){
            deviceInfos.add(accessoryInfo);
        }
        DeviceInfo bfsInfo = getBleDevice(userid, 5);
        if(bfsInfo != null){
            deviceInfos.add(bfsInfo);
        }
        DeviceInfo shoeInfo = getBleDevice(userid, 3);
        if(shoeInfo != null){
            deviceInfos.add(shoeInfo);
        }

        return deviceInfos;
    }

    public static DeviceInfo getMyHeartDevice(long userid) {
        return DataSupport.where("userid = ? and type = ?", String.valueOf(userid), String.valueOf(1)).findLast(DeviceInfo.class);
    }

    /**
     * Maps the model code to a stored type: 182 reads type 4, 192 reads type 8 and 199 reads type
     * 9, while any other code returns null without a query. For example, (userid, 192) returns
     * that user's last type 8 row.
     */
    public static DeviceInfo getMyWatchDevice(long userid, int smartwatchtype) {
        if (smartwatchtype == 182) {
            return DataSupport.where("userid = ? and type = ?", String.valueOf(userid), String.valueOf(4)).findLast(DeviceInfo.class);
        } else if (smartwatchtype == 192) {
            return DataSupport.where("userid = ? and type = ?", String.valueOf(userid), String.valueOf(8)).findLast(DeviceInfo.class);
        } else if (smartwatchtype == 199) {
            return DataSupport.where("userid = ? and type = ?", String.valueOf(userid), String.valueOf(9)).findLast(DeviceInfo.class);
        }
        return null;
    }

    public static DeviceInfo getMyShoeDevice(long userid) {
        return DataSupport.where("userid = ? and type = ?", String.valueOf(userid), String.valueOf(3)).findLast(DeviceInfo.class);
    }
    public static DeviceInfo getMyBodyFatScale(long userid) {
        return DataSupport.where("userid = ? and type = ?", String.valueOf(userid), String.valueOf(5)).findLast(DeviceInfo.class);
    }
    public static DeviceInfo getMyRuntopiaGenie(long userid) {
        return DataSupport.where("userid = ? and type = ?", String.valueOf(userid), String.valueOf(6)).findLast(DeviceInfo.class);
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getDeviceaddress() {
        return deviceaddress;
    }

    public void setDeviceaddress(String deviceaddress) {
        this.deviceaddress = deviceaddress;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getIconsdpath() {
        return iconsdpath;
    }

    public void setIconsdpath(String iconsdpath) {
        this.iconsdpath = iconsdpath;
    }
    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
    /**
     * Converts the stored device_id through AccessoryUtils.productID2IntType, so the result
     * depends only on device_id and not on the type column.
     */
    public int getProductType(){
        return AccessoryUtils.productID2IntType(device_id);
    }
    /**
     * The integer id is turned into its decimal string, e.g. 17 becomes "17", which matches what
     * the third-party constructor stores in device_id.
     */
    public static  DeviceInfo get3rdDevice(long userId,int deviceId){
        return DataSupport.where("userid = ? and device_id = ?",String.valueOf(userId),String.valueOf(deviceId)).findLast(DeviceInfo.class);
    }
    /**
     * Deletes only the last row that matches the user and device id; removeDeviceInfo deletes
     * every matching row instead.
     */
    public static  void delete3rdDevice(long userId, ThirdDeviceList.DeviceListBean device){
        Logger.debug("dsfs7","删除第三方 device " + device.getDevice_id());
        DeviceInfo deviceInfo= get3rdDevice(userId,device.getDevice_id());
        if(deviceInfo != null){
            deviceInfo.delete();
        }
    }
    /**
     * Inserts only when no row with this user and device id exists. An existing row is left
     * untouched, so a changed name or picture is not written back.
     */
    public static  void save3rdDevice(long userId, ThirdDeviceList.DeviceListBean device){
        L2F.a(TAG, "saveDevice, device = " + device + ", stack=" + Log.getStackTraceString(new Throwable()));
        DeviceInfo deviceInfo= get3rdDevice(userId,device.getDevice_id());
        if( deviceInfo != null){
            return;
        }else {
            new DeviceInfo(userId,device).save();
        }
    }
    /**
     * Same delete as removeDeviceInfoById, but takes the id as an int and converts it to its
     * decimal string.
     */
    public static void removeDeviceInfo(long userid,int deviceid) {
        DataSupport.deleteAll(DeviceInfo.class,"userid = ? and device_id = ?", String.valueOf(userid), String.valueOf(deviceid));
    }
    /**
     * Deletes every row of the user whose address equals deviceAdd. Third-party rows store an
     * empty address, so passing "" matches all of them.
     */
    public static void removeDeviceInfoByAdd(long userid,String deviceAdd){
        DataSupport.deleteAll(DeviceInfo.class,"userid = ? and deviceaddress = ?", String.valueOf(userid),deviceAdd);
    }
    public static void removeDeviceInfoById(long userid,String deviceId){
        DataSupport.deleteAll(DeviceInfo.class,"userid = ? and device_id = ?", String.valueOf(userid),deviceId);
    }
    /**
     * Builds a type 2 row from a third-party list entry, with an empty address and the device
     * picture used for both icon fields.
     */
    public DeviceInfo(long userid, ThirdDeviceList.DeviceListBean dev) {
        this.userid = userid;
        devicename = dev.getDevice_name();
        deviceaddress = "";
        iconurl = dev.getDevice_pic();
        iconsdpath = dev.getDevice_pic();
        type = 2;
        // Concatenating with "" gives the id's decimal text, which get3rdDevice and
        // delete3rdDevice later compare against.
        device_id = dev.getDevice_id()+ "";
    }
    /**
     * Copies the user, name, address and product id from the config; the type is supplied by the
     * caller and is not taken from the config.
     */
    public  DeviceInfo(ElmetraHealthConfig product,int type){
        userid = product.userId;
        devicename = product.deviceCH_Name;
        deviceaddress = product.identity_address;
        iconurl = "";
        iconsdpath = "";
        this.type = type;
        device_id = product.product_id;
    }
    @Override
    public String toString() {
        // Leaves out both icon fields, so the save traces show only the identifying columns.
        return "{ DeviceInfo userid=" + userid + ",devicename=" + devicename + ",deviceaddress=" + deviceaddress + ",device_id=" + device_id + ",type=" + type + " }";
    }
}
