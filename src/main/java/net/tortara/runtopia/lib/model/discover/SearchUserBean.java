package net.tortara.runtopia.lib.model.discover;

import java.io.Serializable;

/**
 * One user found by a name search, with where they live and whether the signed-in user follows
 * them.
 */
public class SearchUserBean implements Serializable {

    public long user_id;
    public String nick;
    public String avatar;
    public int gender;
    public String city;
    public String country;
    public boolean has_following;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isHas_following() {
        return has_following;
    }

    public void setHas_following(boolean has_following) {
        this.has_following = has_following;
    }
}
