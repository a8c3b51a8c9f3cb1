/*
 * Extends a followed user with details of that friend's latest feed (picture URL, run start time
 * and feed id) plus a type flag. The type flag sorts entries into active and inactive friends. The
 * three constants give the values that type is compared against. The background accessors override
 * the inherited ones but only read and write the inherited back_ground field.
 */
package net.tortara.runtopia.lib.model.discover;

import java.io.Serializable;

import net.tortara.runtopia.lib.model.FollowUser;

/**
 * @Description:活跃好友
 */

public class ActiveFriendItem extends FollowUser implements Serializable {

    /**
     * DIVIDER takes the value 1, between the two friend states, so checks on type must compare
     * exact values, not ranges.
     */
    public static final int DIVIDER = 1;//分割线
    public static final int INACTIVE_FRIEND = 0;//非活跃好友
    public static final int ACTIVE_FRIEND = 2;//活跃好友

    public String last_feed_pic;//最后一条的feed图片的url

    public long last_run_start_time;//最后一条feed的跑步开始时间

    public int type;//0 代表非活跃，2 代表活跃

    /**
     * A long, unlike the int feed_id in RecommendFeedBean.
     */
    public long last_feed_id;//最后一条的feed ID

    public long getLast_feed_id() {
        return last_feed_id;
    }

    public void setLast_feed_id(long last_feed_id) {
        this.last_feed_id = last_feed_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLast_feed_pic() {
        return last_feed_pic;
    }

    public void setLast_feed_pic(String last_feed_pic) {
        this.last_feed_pic = last_feed_pic;
    }

    public long getLast_run_start_time() {
        return last_run_start_time;
    }

    public void setLast_run_start_time(long last_run_start_time) {
        this.last_run_start_time = last_run_start_time;
    }


    @Override
    public String getBack_ground() {
        return back_ground;
    }

    @Override
    public void setBack_ground(String back_ground) {
        this.back_ground = back_ground;
    }
}
