package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A topic tag of a feed post, kept with the post in the local database.
 */
public class TagBean extends DataSupport implements Serializable {

    public String tag_name;
    public int hot_num;

    /**
     * No-argument constructor kept for the persistence library.
     */
    public TagBean() {
    }

    public TagBean(String tagName, int hotNum) {
        this.tag_name = tagName;
        this.hot_num = hotNum;
    }

    public String getTag_name() {
        return tag_name;
    }

    public int getHot_num() {
        return hot_num;
    }
}
