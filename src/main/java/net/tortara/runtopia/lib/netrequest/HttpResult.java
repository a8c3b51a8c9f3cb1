package net.tortara.runtopia.lib.netrequest;

import net.tortara.runtopia.lib.http.BaseExtend;

/**
 * <p>Description:服务器响应的的标准格式为： /n
 * <p>    {
 * <p>    "status": "",  /n
 * <p>    "desc": "",  /n
 * <p>    "extend": {}  /n
 * <p>    "data":""  /n
 * <p>}  /n
 * <p>
 * <p>Description: 用来统一处理Http的resultCode,并将HttpResult的Data部分剥离出来返回给subscriber  /n
 *
 */

public class HttpResult<T> {

    public String status;//这里一定要与接口返回的字段一致

    public String desc;

    /**
     * The type is chosen by the caller's T. Data is passed on only when status equals "OK".
     */
    public T data;

    /**
     * Carries the balance that HttpResultFunc shows as a toast when it is not near zero.
     */
    public BaseExtend extend;

    public T getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public BaseExtend getExtend() {
        return extend;
    }

    public String getStatus() {
        return status;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExtend(BaseExtend extend) {
        this.extend = extend;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
