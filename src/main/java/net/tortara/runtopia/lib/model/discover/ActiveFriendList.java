/*
 * Wraps a list of ActiveFriendItem entries with a separate count of inactive friends. The count is
 * its own stored field, not derived from the list, so the two can differ.
 */
package net.tortara.runtopia.lib.model.discover;

import java.io.Serializable;
import java.util.List;

/**
 * 活跃好友列表包装对象
 */

public class ActiveFriendList implements Serializable {

    public int inactive_num;

    public List<ActiveFriendItem> follow_list;

    public int getInactive_num() {
        return inactive_num;
    }

    public void setInactive_num(int inactive_num) {
        this.inactive_num = inactive_num;
    }

    public List<ActiveFriendItem> getFollow_list() {
        return follow_list;
    }

    public void setFollow_list(List<ActiveFriendItem> follow_list) {
        this.follow_list = follow_list;
    }
}
