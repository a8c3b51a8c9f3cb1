/*
 * Serializable bean with the identity fields of an online payload: two tokens, OS type, user id
 * and version. Online.OnlineBuilder creates it the first time any setInfo method is called. Fields
 * that are never set stay null, and user_id stays 0.
 */
package net.tortara.runtopia.lib.im.model.base;

import java.io.Serializable;

/**
 * online包中user info
 */

public class OnlineInfo implements Serializable{
    public String android_token;
    public String elmetra_token;
    public String os_type;
    public long user_id;
    public String version;

    public OnlineInfo() {
     super();
    }

    public String getAndroid_token() {
        return android_token;
    }

    public String getElmetra_token() {
        return elmetra_token;
    }

    public String getOs_type() {
        return os_type;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getVersion() {
        return version;
    }

    public void setAndroid_token(String android_token) {
        this.android_token = android_token;
    }

    public void setElmetra_token(String elmetra_token) {
        this.elmetra_token = elmetra_token;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setVersion(String version) {
        this.version = version;
    }


}
