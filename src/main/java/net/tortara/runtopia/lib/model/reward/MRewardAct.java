/*
 * Holds one reward activity: its title, banner, rule text and link, time window, reward pool
 * amounts, bonus range and whether the user has joined. Extending LitePal's DataSupport lets
 * instances be saved and queried as table rows whose columns follow the public fields. Being
 * Serializable lets them be passed whole between Android components. Every accessor reads or
 * writes its field directly, with no checks and no derived values.
 */
package net.tortara.runtopia.lib.model.reward;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MRewardAct extends DataSupport implements Serializable {
    /**
     * LitePal maps a field named id to the table's own id column, so this value and the stored
     * row's key share one column.
     */
    public long id;
    public String description;//奖励规则描述
    public int activity_status; //	活动状态值0:未开始，1:进行中，2:已结束
    public String pic; //活动banner图片
    public String title;//	活动标题
    public String ref_url;//规则说明地址
    public long start_time;//开始时间
    public long end_time;//结束时间
    /**
     * The three pool amounts are stored independently; nothing here keeps joined_num plus
     * remain_num equal to total_num.
     */
    public long total_num;//总奖励金额
    public long joined_num;//已参与奖励金额
    public long remain_num;//剩余奖励金额
    public int join_status;//0=未参与，1=已参与
    public int min_bonus;//	最小奖励分
    public int max_bonus;//最大奖励分
    public long server_time;//服务器时间

    public int getActivity_status() {
        return activity_status;
    }

    public String getDescription() {
        return description;
    }

    public long getEnd_time() {
        return end_time;
    }

    public long getId() {
        return id;
    }

    public int getJoin_status() {
        return join_status;
    }

    public long getJoined_num() {
        return joined_num;
    }

    public int getMax_bonus() {
        return max_bonus;
    }

    public int getMin_bonus() {
        return min_bonus;
    }

    public String getPic() {
        return pic;
    }

    public String getRef_url() {
        return ref_url;
    }

    public long getRemain_num() {
        return remain_num;
    }

    public long getServer_time() {
        return server_time;
    }

    public long getStart_time() {
        return start_time;
    }

    public String getTitle() {
        return title;
    }

    public long getTotal_num() {
        return total_num;
    }

    /**
     * Setters accept any value, so activity_status and join_status can hold numbers outside the
     * ranges listed in the field comments.
     */
    public void setActivity_status(int activity_status) {
        this.activity_status = activity_status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJoin_status(int join_status) {
        this.join_status = join_status;
    }

    public void setJoined_num(long joined_num) {
        this.joined_num = joined_num;
    }

    public void setMax_bonus(int max_bonus) {
        this.max_bonus = max_bonus;
    }

    public void setMin_bonus(int min_bonus) {
        this.min_bonus = min_bonus;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRef_url(String ref_url) {
        this.ref_url = ref_url;
    }

    public void setRemain_num(long remain_num) {
        this.remain_num = remain_num;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_num(long total_num) {
        this.total_num = total_num;
    }
}
