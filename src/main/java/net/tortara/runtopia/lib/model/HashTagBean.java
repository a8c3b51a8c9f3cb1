/*
 * Holds a hashtag name and its hot_num count as a LitePal row; id has a getter but no setter.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class HashTagBean extends DataSupport implements Serializable {

    public long id;
    public String name;
    public int hot_num;

    /**
     * This no-argument constructor sits beside the two-argument one, so LitePal can still create
     * instances when it reads rows.
     */
    public HashTagBean(){}

    public HashTagBean(String name,int hotNum){
        this.name = name;
        this.hot_num = hotNum;
    }

    public int getHot_num() {
        return hot_num;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setHot_num(int hot_num) {
        this.hot_num = hot_num;
    }

    public void setName(String name) {
        this.name = name;
    }
}
