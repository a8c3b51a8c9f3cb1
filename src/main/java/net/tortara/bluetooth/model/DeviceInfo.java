/*
 * Stores the devices a user has bound, as LitePal rows: heart-rate straps and third-party devices,
 * told apart by the type column. Every static helper filters by userid, then by type (heart rate),
 * device_id (third party) or Bluetooth address. saveHeartDevice either updates or inserts: it
 * updates the existing heart-rate rows in place, or saves a new row when none exists.
 * save3rdDevice inserts only when no row has that device_id, and delete3rdDevice removes only the
 * newest matching row. The two removeDeviceInfo overloads delete every matching row.
 */
package net.tortara.bluetooth.model;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.List;

import net.tortara.modle.ThirdDeviceList;
import net.tortara.util.Logger;

import org.litepal.crud.DataSupport;

public class DeviceInfo extends DataSupport implements Serializable{

    private  long   userid;//用户id
    private  String devicename; //设备名称
    private  String deviceaddress; //设备地址
    private  String iconurl; //设备图标地址
    private  String iconsdpath; //sd卡缓存图标地址
    /**
     * Holds a BleDeviceType constant; the heart-rate lookups and updates below match only rows
     * whose type equals HEART_RATE.
     */
    private int type; //设备类型  蓝牙或者第三方

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    /**
     * Set only by the bean constructor or setDevice_id, so rows built with the six-argument
     * constructor keep the int default 0.
     */
    private int device_id;//第三方设备 id

    public DeviceInfo(long userid, String devicename, String deviceaddress,String iconurl,String iconsdpath,int type) {
        this.userid = userid;
        this.devicename = devicename;
        this.deviceaddress = deviceaddress;
        this.iconurl=iconurl;
        this.iconsdpath=iconsdpath;
        this.type=type;
    }

    /**
     * Third-party rows have an empty address and type THIRD_PARTY, and reuse the bean's picture
     * string as both the icon URL and the SD-card path.
     */
    public DeviceInfo(long userid, ThirdDeviceList.DeviceListBean bean) {
        this.userid = userid;
        this.devicename = bean.getDevice_name();
        this.deviceaddress ="";
        this.iconurl=bean.getDevice_pic();
        this.iconsdpath=bean.getDevice_pic();
        this.type=BleDeviceType.THIRD_PARTY;
        this.device_id=bean.getDevice_id();
    }
    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }


    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getDeviceaddress() {
        return deviceaddress;
    }

    public void setDeviceaddress(String deviceaddress) {
        this.deviceaddress = deviceaddress;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getIconsdpath() {
        return iconsdpath;
    }

    public void setIconsdpath(String iconsdpath) {
        this.iconsdpath = iconsdpath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获取我的设备列表
     *
     * @param userid 用户id
     */
    public static List<DeviceInfo> getMyDeviceList(long userid) {

        // Returns the user's rows of every type; the id is bound as a string parameter, not
        // spliced into the SQL.
        return DataSupport.where("userid = ?", String.valueOf(userid)).find(DeviceInfo.class);

    }

    /**存储手环设备
     * @param userid 用户id
     * @param deviceinfo 设备信息
     */
    public static void saveHeartDevice(long userid, DeviceInfo deviceinfo) {
        // This lookup only decides between update and insert; its own values are not used.
        DeviceInfo deviceInfo=getMyHeartDevice(userid);
        if (deviceInfo!=null){//数据库中存在该手环的记录，需要更新
            ContentValues cv=new ContentValues();
            cv.put("devicename", deviceinfo.getDevicename());
            cv.put("deviceaddress", deviceinfo.getDeviceaddress());
            cv.put("iconurl", deviceinfo.getIconurl());
            cv.put("iconsdpath", deviceinfo.getIconsdpath());
            // updateAll rewrites every heart-rate row of the user, not just the newest one.
            // userid, type and device_id are not in cv, so they keep their stored values.
            DataSupport.updateAll(DeviceInfo.class, cv,"userid = ? and type = ?", String.valueOf(userid),String.valueOf(BleDeviceType.HEART_RATE));
        }else {//数据库中不存在该手环的记录，需要添加一条
            // The insert uses the passed object's own userid and type; the userid argument only
            // drives the lookup above.
            deviceinfo.save();
        }
    }

    public static void save3rdDevice(long userid, ThirdDeviceList.DeviceListBean bean) {
        Logger.print("dsfs7", "保存第三方 device "+ bean.getDevice_id());
        // If a row with this device_id already exists, nothing is saved, so repeated calls don't
        // create duplicates.
        DeviceInfo device=get3rdDevice(userid, bean.getDevice_id());
        if (device==null){
            new DeviceInfo( userid,bean).save();
        }

    }
    public static void delete3rdDevice(long userid, ThirdDeviceList.DeviceListBean bean) {
        Logger.print("dsfs7",  "删除第三方 device "+ bean.getDevice_id());
        DeviceInfo device=get3rdDevice(userid, bean.getDevice_id());
        if (device!=null){
            // Only the newest matching row goes; older rows with the same device_id stay.
            device.delete();
        }
    }

    private static DeviceInfo get3rdDevice(long userid, int device_id) {
        // findLast gives the newest matching row, or null when there is none.
        return DataSupport.where("userid = ? and device_id = ?", String.valueOf(userid), String.valueOf(device_id)).findLast(DeviceInfo.class);
    }

    /**获取我的心率设备，返回最后插入的一条记录
     * @param userid 用户id
     */
    public static DeviceInfo getMyHeartDevice(long userid) {
        return DataSupport.where("userid = ? and type = ?", String.valueOf(userid), String.valueOf(BleDeviceType.HEART_RATE)).findLast(DeviceInfo.class);
    }

    /**移除我的设备记录
     * @param userid 用户id
     * @param deviceAddress 设备的蓝牙地址
     * */
    public static void removeDeviceInfo(long userid,String deviceAddress){
        // Matches the address exactly as stored, so case or format must agree with how it was
        // saved.
        DataSupport.deleteAll(DeviceInfo.class,"userid = ? and deviceaddress = ?", String.valueOf(userid), deviceAddress);
    }


    public static void removeDeviceInfo(long userid, int device_id) {

        DataSupport.deleteAll(DeviceInfo.class,"userid = ? and device_id = ?", String.valueOf(userid), String.valueOf(device_id));

    }
}
