/*
 * Plain mutable record of one honor mark: user, link and route ids as longs, a name and a
 * highlight string, and an int honor type. Fields are public and also have matching getters and
 * setters; the no-argument constructor leaves the ids and type at zero and the strings null.
 */
package net.tortara.runtopia.app.me.history.model.bean;

public class HonorMark {
    public long user_id;
    public long link_id;
    public String honor_name;
    public String highlight;
    public long route_id;
    public int honor_type;

    public HonorMark() {
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getLink_id() {
        return link_id;
    }

    public void setLink_id(long link_id) {
        this.link_id = link_id;
    }

    public String getHonor_name() {
        return honor_name;
    }

    public void setHonor_name(String honor_name) {
        this.honor_name = honor_name;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public long getRoute_id() {
        return route_id;
    }

    public void setRoute_id(long route_id) {
        this.route_id = route_id;
    }

    public int getHonor_type() {
        return honor_type;
    }

    public void setHonor_type(int honor_type) {
        this.honor_type = honor_type;
    }
}
