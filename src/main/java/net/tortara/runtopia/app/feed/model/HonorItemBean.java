/*
 * Holds one honor record: its type, name, highlight text, and the route, linked item and user ids.
 * Extending LitePal's DataSupport maps these fields to a local table. Serializable is needed
 * because SportItemBean, itself Serializable, keeps a list of these in its honors field. The
 * meaning of link_id depends on honor_type, so the two should be read together.
 */
package net.tortara.runtopia.app.feed.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class HonorItemBean extends DataSupport implements Serializable {

    /**
     * 荣誉类型
     */
    public int honor_type;

    /**
     *     荣耀名字
     */
    public String honor_name ;

    /**
     * 描述
     */
    public String highlight ;

    /**
     * 挑战-路径id
     */
    public long route_id ;

    /**
     * 荣誉关联的id,徽章id,荣耀id
     */
    public long link_id ;

    /**
     * 用户id
     */
    public long user_id ;


    public int getHonor_type() {
        return honor_type;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setHonor_type(int honor_type) {
        this.honor_type = honor_type;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public String getHonor_name() {
        return honor_name;
    }

    public void setHonor_name(String honor_name) {
        this.honor_name = honor_name;
    }

    public long getRoute_id() {
        return route_id;
    }

    public void setRoute_id(long route_id) {
        this.route_id = route_id;
    }

    public long getLink_id() {
        return link_id;
    }

    public void setLink_id(long link_id) {
        this.link_id = link_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
