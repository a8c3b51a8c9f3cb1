/*
 * Holds one outgoing command: its bytes, the time it was sent and whether a timeout should apply
 * to it. All fields are public and have matching getters and setters, with no checks on the
 * values.
 */
package net.tortara.runtopia.lib.bluetooth.model.command;

/**
 * description : 发送时间控制
 */

public class CommandBean {

    public byte[] bytes;
    public long sendTime;
    public boolean needTimeOut;


    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public boolean isNeedTimeOut() {
        return needTimeOut;
    }

    public void setNeedTimeOut(boolean needTimeOut) {
        this.needTimeOut = needTimeOut;
    }
}
