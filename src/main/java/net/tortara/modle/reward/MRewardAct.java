/*
 * Reward activity record that LitePal can store through the DataSupport base and that can be
 * passed between components as Serializable. Every accessor only copies its field. So nothing
 * keeps joined_num plus remain_num equal to total_num, keeps min_bonus at or below max_bonus, or
 * keeps end_time after start_time.
 */
package net.tortara.modle.reward;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 赚钱活动
 */
public class MRewardAct extends DataSupport implements Serializable {
    /**
     * LitePal maps a field named id to the table's own id column, so this value is tied to how the
     * row is stored locally.
     */
    private long id;//序列号
    private String title;//活动标题
    private String description;//活动描述
    /**
     * Kept as a raw int; a value outside the listed codes is stored and returned unchanged.
     */
    private int join_status;//参与状态   0：未参与，1：已参与
    private int activity_status;//活动状态  0：未开始，1：已开始，2：已结束
    private long joined_num;//已参加人数
    /**
     * Seconds, not milliseconds. Multiply by 1000 before comparing with System.currentTimeMillis
     * or building a java.util.Date; for example, 1,500,000,000 s becomes 1,500,000,000,000 ms.
     */
    private long start_time;//精确到秒的开始时间
    /**
     * server_time has no stated unit and is not compared with start_time or end_time anywhere in
     * this class.
     */
    private long server_time;//服务器时间
    private long end_time;//精确到秒的结束时间
    private String pic; //图片地址
    private String ref_url;//活动详情链接
    private long remain_num;//剩余名额
    private long total_num;//总的名额
    /**
     * Both bonus bounds are plain ints set separately, so a caller can store a minimum larger than
     * the maximum.
     */
    private int min_bonus;//最小彩币
    private int max_bonus;//最大彩币

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getJoin_status() {
        return join_status;
    }

    public void setJoin_status(int join_status) {
        this.join_status = join_status;
    }

    public int getActivity_status() {
        return activity_status;
    }

    public void setActivity_status(int activity_status) {
        this.activity_status = activity_status;
    }

    public long getJoined_num() {
        return joined_num;
    }

    public void setJoined_num(long joined_num) {
        this.joined_num = joined_num;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRef_url() {
        return ref_url;
    }

    public void setRef_url(String ref_url) {
        this.ref_url = ref_url;
    }

    public long getRemain_num() {
        return remain_num;
    }

    public void setRemain_num(long remain_num) {
        this.remain_num = remain_num;
    }

    public long getTotal_num() {
        return total_num;
    }

    public void setTotal_num(long total_num) {
        this.total_num = total_num;
    }

    public int getMin_bonus() {
        return min_bonus;
    }

    public void setMin_bonus(int min_bonus) {
        this.min_bonus = min_bonus;
    }

    public int getMax_bonus() {
        return max_bonus;
    }

    public void setMax_bonus(int max_bonus) {
        this.max_bonus = max_bonus;
    }
}
