/*
 * Generic response envelope: data, desc, expire_in and extend map to named JSON fields, while
 * status and code decide the outcome. RespCallback treats status "OK" or code 0 as success,
 * matching RTN.RESPONSE_SUCCESS.
 */
package net.tortara.runtopia.lib.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import net.tortara.runtopia.lib.http.BaseExtend;

public class Resp<T> implements Serializable {

    /**
     * Starts at -1, so a body without a code does not count as success through code alone.
     */
    public int code = -1;
    @SerializedName("data")
    public T data;
    @SerializedName("desc")
    public String desc;
    @SerializedName("expire_in")
    public String expire_in;
    @SerializedName("extend")
    public BaseExtend extend;
    public String status;



    public String getExpire_in() {
        return expire_in;
    }

    public BaseExtend getExtend() {
        return extend;
    }

    public void setExpire_in(String expire_in) {
        this.expire_in = expire_in;
    }

    public void setExtend(BaseExtend extend) {
        this.extend = extend;
    }

    @Override
    public String toString() {
        return "Resp{" +
                "status=" + status +
                ", data=" + data +
                ", msg='" + desc + '\'' +
                ", expire_in='" + expire_in + '\'' +
                ", extend ='" + extend + '\'' +
                '}';
    }

    public interface RTN {
        int RESPONSE_SUCCESS = 0;  //服务端返回的状态
    }
}
