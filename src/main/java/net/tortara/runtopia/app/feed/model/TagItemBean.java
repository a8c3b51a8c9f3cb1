package net.tortara.runtopia.app.feed.model;

import net.tortara.runtopia.lib.model.HashTagBean;

/**
 * A #tag of a post: the HashTagBean (name, hot_num) under the name the feed code gives it, stored in its own LitePal table.
 */
public class TagItemBean extends HashTagBean {

    public TagItemBean() {
    }

    public TagItemBean(String name, int hot_num) {
        super(name, hot_num);
    }
}
