/*
 * Holds the common envelope of a server JSON reply: a status string, a description, an expiry
 * value kept as text, an extension object and an untyped data payload. BaseHttpTask fills it with
 * Gson, checks status against "OK", compares expire_in with the stored token lifetime, and turns
 * data back into JSON so it can be mapped to the target class.
 */
package net.tortara.runtopia.lib.http;

import java.io.Serializable;

public class BaseEntity implements Serializable{

    public String status;
    public String desc;
    public String expire_in;
    public BaseExtend extend;
    public Object data;

    public Object getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public String getExpire_in() {
        return expire_in;
    }

    public BaseExtend getExtend() {
        return extend;
    }

    public String getStatus() {
        return status;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExpire_in(String expire_in) {
        this.expire_in = expire_in;
    }

    public void setExtend(BaseExtend extend) {
        this.extend = extend;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Leaves out expire_in and extend, so log lines show only status, desc and data.
     */
    @Override
    public String toString() {
        return "BaseEntity{" +
                "status='" + status + '\'' +
                ", desc='" + desc + '\'' +
                ", data=" + data +
                "'}";
    }
}
