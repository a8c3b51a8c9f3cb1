/*
 * Acknowledgement payload pairing a client message id with a msg_id, an error number and its
 * description, as a plain Serializable bean.
 */
package net.tortara.runtopia.lib.im.model.base;

import java.io.Serializable;

/**
 * im ack消息
 */

public class Ack implements Serializable{
    public long client_msg_id;
    public long msg_id;//Ack消息id
    public int errno;
    public String desc;

    public long getClient_msg_id() {
        return client_msg_id;
    }

    public String getDesc() {
        return desc;
    }

    public int getErrno() {
        return errno;
    }

    public long getMsg_id() {
        return msg_id;
    }

    public void setClient_msg_id(long client_msg_id) {
        this.client_msg_id = client_msg_id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }
}
