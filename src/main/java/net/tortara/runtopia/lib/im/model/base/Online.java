/*
 * Builds an online payload from three optional parts: user info, receive rules and a time rule.
 * The constructor is private, so other classes obtain instances through OnlineBuilder. Each
 * builder setter first creates the part it writes if that part is absent, then sets one field and
 * returns the builder for chaining. Parts that are never touched stay null in the built object.
 */
package net.tortara.runtopia.lib.im.model.base;

import java.io.Serializable;

/**
 * online包
 */

public class Online implements Serializable{
    public OnlineInfo online_info;
    public RecvRule recv_rule;
    public TimeRule time_rule;

    private Online() {

    }

    public static class OnlineBuilder {
        public Online mOnline;

        public OnlineBuilder() {
            mOnline = new Online();
        }

        /**
         * For example, calling only setRecvFriendMsg leaves online_info and time_rule null,
         * because each part is created only on the first write to it.
         */
        private void checkOnlineInfoObjNull() {
            if (null == mOnline.getOnline_info()) {
                mOnline.setOnline_info(new OnlineInfo());
            }
        }

        private void checkRecvRuleObjNull() {
            if (null == mOnline.getRecv_rule()) {
                mOnline.setRecv_rule(new RecvRule());
            }
        }

        private void checkTimeRuleObjNull() {
            if (null == mOnline.getTime_rule()) {
                mOnline.setTime_rule(new TimeRule());
            }
        }

        /**
         * Returns the instance the builder keeps mutating, so a setter called after build changes
         * the object already returned.
         */
        public Online build() {
            return mOnline;
        }

        public OnlineBuilder setInfoAndroidToken(String token) {
            checkOnlineInfoObjNull();
            mOnline.getOnline_info().setAndroid_token(token);
            return this;
        }

        public OnlineBuilder setInfoElmetraToken(String token) {
            checkOnlineInfoObjNull();
            mOnline.getOnline_info().setElmetra_token(token);
            return this;
        }

        public OnlineBuilder setInfoOsType(String type) {
            checkOnlineInfoObjNull();
            mOnline.getOnline_info().setOs_type(type);
            return this;
        }

        public OnlineBuilder setInfoUserId(long userid) {
            checkOnlineInfoObjNull();
            mOnline.getOnline_info().setUser_id(userid);
            return this;
        }

        public OnlineBuilder setInfoVersion(String version) {
            checkOnlineInfoObjNull();
            mOnline.getOnline_info().setVersion(version);
            return this;
        }

        public OnlineBuilder setRecvFriendMsg(boolean recv_friend_msg) {
            checkRecvRuleObjNull();
            mOnline.getRecv_rule().setRecv_friend_msg(recv_friend_msg);
            return this;
        }

        public OnlineBuilder setRecvGroupMsg(boolean recv_group_msg) {
            checkRecvRuleObjNull();
            mOnline.getRecv_rule().setRecv_group_msg(recv_group_msg);
            return this;
        }

        public OnlineBuilder setTimeDisable(boolean time_disable) {
            checkTimeRuleObjNull();
            mOnline.getTime_rule().setTime_disable(time_disable);
            return this;
        }

        public OnlineBuilder setTimeEndHour(int end_hour) {
            checkTimeRuleObjNull();
            mOnline.getTime_rule().setEnd_hour(end_hour);
            return this;
        }

        /**
         * The hour is stored as given; this builder checks no range.
         */
        public OnlineBuilder setTimeStartHour(int start_hour) {
            checkTimeRuleObjNull();
            mOnline.getTime_rule().setStart_hour(start_hour);
            return this;
        }
    }

    public OnlineInfo getOnline_info() {
        return online_info;
    }

    public RecvRule getRecv_rule() {
        return recv_rule;
    }

    public TimeRule getTime_rule() {
        return time_rule;
    }

    public void setOnline_info(OnlineInfo online_info) {
        this.online_info = online_info;
    }

    public void setRecv_rule(RecvRule recv_rule) {
        this.recv_rule = recv_rule;
    }

    public void setTime_rule(TimeRule time_rule) {
        this.time_rule = time_rule;
    }
}
