/*
 * Lifecycle states of a stored message, each kept as the integer code stored in the status column;
 * received messages use 90.
 */
package net.tortara.runtopia.lib.im.model.session;

public enum ImMessageStatus {
    IMMSG_NONE(0),
    IMMSG_UPLOADING(1), // 资源文件在上传
    IMMSG_UPLOAD_ERROR(2),
    IMMsg_UPLOAD_LOADED(3),
    IMMSG_SENDING(4),
    IMMSG_ERROR(5),
    IMMSG_BLOCKED(6),
    IMMSG_SENDED(7),
    IMMSG_I_RECVED(90);

    private int status;

    ImMessageStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
