/*
 * Carries a set of numeric coin settings as public fields. Every field also has a getter and
 * setter that read or write the same field, so both ways of access stay in step. Fifteen values
 * are floats and two, exchange_step and max_video_num, are longs. Any field that is never set
 * stays at Java's default of zero.
 */
package net.tortara.runtopia.app.home.calorieCoin.bean;

public class CoinConfigBean {
    public float break_pb;
    public float complete_activity;
    public float complete_set_training;
    public float default_day_limit;
    public float exchange_num;
    /**
     * Declared long, unlike the float fields around it, so it holds no fractional part.
     * getExchange_step and setExchange_step also use long.
     */
    public long exchange_step;
    public float extract_min;
    /**
     * Stored as a float, which keeps about seven significant digits, so a very precise value is
     * rounded when it is set.
     */
    public float gps_accuracy;
    /**
     * WalletHomeBean also has a float field with this name, so a value copied between the two
     * classes keeps its type with no conversion.
     */
    public float invite_users_coin_num;
    /**
     * Also a long, so a float or double passed to setMax_video_num needs an explicit cast; Java
     * does not narrow it on its own.
     */
    public long max_video_num;
    public float pk_win;
    /**
     * WalletHomeBean and WalletItem each have a float video_coin_num as well. Nothing in these
     * classes links the three, so each must be copied on its own.
     */
    public float video_coin_num;
    public float shoe_increase;//新手鞋
    public float vip_increase;//vip学生
    public float post_feed;
    public float comment;
    public float training_coin_num;

    public float getPost_feed() {
        return post_feed;
    }

    public void setPost_feed(float post_feed) {
        this.post_feed = post_feed;
    }

    public float getComment() {
        return comment;
    }

    public void setComment(float comment) {
        this.comment = comment;
    }

    public float getTraining_coin_num() {
        return training_coin_num;
    }

    public void setTraining_coin_num(float training_coin_num) {
        this.training_coin_num = training_coin_num;
    }

    public float getShoe_increase() {
        return shoe_increase;
    }

    public void setShoe_increase(float shoe_increase) {
        this.shoe_increase = shoe_increase;
    }

    public float getVip_increase() {
        return vip_increase;
    }

    public void setVip_increase(float vip_increase) {
        this.vip_increase = vip_increase;
    }

    public float getBreak_pb() {
        return break_pb;
    }

    public void setBreak_pb(float break_pb) {
        this.break_pb = break_pb;
    }

    public float getComplete_activity() {
        return complete_activity;
    }

    public void setComplete_activity(float complete_activity) {
        this.complete_activity = complete_activity;
    }

    public float getComplete_set_training() {
        return complete_set_training;
    }

    public void setComplete_set_training(float complete_set_training) {
        this.complete_set_training = complete_set_training;
    }

    public float getDefault_day_limit() {
        return default_day_limit;
    }

    public void setDefault_day_limit(float default_day_limit) {
        this.default_day_limit = default_day_limit;
    }

    public float getExchange_num() {
        return exchange_num;
    }

    public void setExchange_num(float exchange_num) {
        this.exchange_num = exchange_num;
    }

    public long getExchange_step() {
        return exchange_step;
    }

    public void setExchange_step(long exchange_step) {
        this.exchange_step = exchange_step;
    }

    public float getExtract_min() {
        return extract_min;
    }

    public void setExtract_min(float extract_min) {
        this.extract_min = extract_min;
    }

    public float getGps_accuracy() {
        return gps_accuracy;
    }

    public void setGps_accuracy(float gps_accuracy) {
        this.gps_accuracy = gps_accuracy;
    }

    public float getInvite_users_coin_num() {
        return invite_users_coin_num;
    }

    public void setInvite_users_coin_num(float invite_users_coin_num) {
        this.invite_users_coin_num = invite_users_coin_num;
    }

    public long getMax_video_num() {
        return max_video_num;
    }

    public void setMax_video_num(long max_video_num) {
        this.max_video_num = max_video_num;
    }

    public float getPk_win() {
        return pk_win;
    }

    public void setPk_win(float pk_win) {
        this.pk_win = pk_win;
    }

    public float getVideo_coin_num() {
        return video_coin_num;
    }

    public void setVideo_coin_num(float video_coin_num) {
        this.video_coin_num = video_coin_num;
    }
}
