package net.tortara.runtopia.lib.instagram.model;

import java.io.Serializable;

/**
 * The envelope of an Instagram API reply: the data, and meta with the status code.
 */
public class InstagramResponse<T> implements Serializable {

    public Meta meta;
    public T data;

    public T getData() {
        return data;
    }

    public Meta getMeta() {
        return meta;
    }

    public static class Meta implements Serializable {
        public int code;
        public String error_message;

        public int getCode() {
            return code;
        }

        public String getError_message() {
            return error_message;
        }
    }
}
