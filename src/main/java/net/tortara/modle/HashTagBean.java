/*
 * Holds a hashtag name with its hot_num count, stored through LitePal and Serializable; the
 * two-argument constructor fills both fields.
 */
package net.tortara.modle;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class HashTagBean extends DataSupport implements Serializable{


/**
 * name : #说说卖个萌#
 * hot_num : 0
 */

    private String name;
    private int hot_num;
    /**
     * Has a getter but no setter, and neither constructor assigns it, so code here leaves it at 0.
     */
    private long id;

    public HashTagBean() {
    }

    public HashTagBean(String name, int hot_num) {
        this.name = name;
        this.hot_num = hot_num;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHot_num() {
        return hot_num;
    }

    public void setHot_num(int hot_num) {
        this.hot_num = hot_num;
    }

    public long getId() {
        return id;
    }
}
