package net.tortara.runtopia.app.feed.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A #tag of a post, stored through LitePal: its name and how hot it is (hot_num).
 */
public class TagItemBean extends DataSupport implements Serializable {

    public String name;
    public int hot_num;

    public TagItemBean() {
    }

    public TagItemBean(String name, int hot_num) {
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
}
