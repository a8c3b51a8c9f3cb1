/*
 * Describes one device linked to an uploaded workout; Gson's SerializedName maps each field to its
 * snake_case JSON key, such as bindId to device_bind_id.
 */
package net.tortara.runtopia.lib.model.sport;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 运动记录上传关联设备
 */

public class SportEquipsModel implements Serializable {

    /**
     * 关联的设备的 设备绑定表的ID
     */
    @SerializedName("device_bind_id")
    public String bindId;

    /**
     * 设备的角色 ， 内容：１,２,3
     */
    @SerializedName("device_role")
    public String deviceRole;

    /**
     * 关联设备固件版本
     */
    @SerializedName("firmware_version")
    public String firmwareVersion;

    /**
     * 设备的产品ＩＤ
     */
    @SerializedName("product_id")
    public String productId;

    /**
     * 关联设备的类型
     */
    @SerializedName("product_type")
    public int productType;

    /**
     * Numbers each device role; getValue and the public value field both give it, e.g. GPS gives
     * 3.
     */
    public enum DeviceRole{
        HEARTRATE(1), Step(2), GPS(3);
        public int value;
       private DeviceRole(int value){
            this.value=value;
        }
        public int getValue(){
           return value;
        }
    }

}
