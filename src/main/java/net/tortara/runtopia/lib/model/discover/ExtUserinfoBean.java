/*
 * Describes a user as known to an outside source. It holds an internal int id, nickname, gender,
 * avatar, a flag, the source string and the external user id. Every field is public and also has a
 * getter/setter pair, so callers may use either form.
 */
package net.tortara.runtopia.lib.model.discover;

import java.io.Serializable;

public class ExtUserinfoBean implements Serializable{

    /**
     * An int here, while RecommendUserBean keeps user_id as a long, so moving an id from there
     * into this field needs a range check.
     */
    public int user_id;
    public String nick;
    public int gender;
    public String avater;
    public int flag;
    public String source;
    /**
     * Kept as a String, unlike the numeric user_id, so no arithmetic or numeric ordering applies
     * to it.
     */
    public String external_user_id;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getExternal_user_id() {
        return external_user_id;
    }

    public void setExternal_user_id(String external_user_id) {
        this.external_user_id = external_user_id;
    }
}
