/*
 * Describes a login request in three optional parts: user and client info, which message kinds to
 * receive, and a do-not-disturb time window. The constructor is private, so instances come from
 * OnlineBuilder, whose setters create each part on first write. A part that is never set stays
 * null. build hands back the same instance, so later setter calls still modify it.
 */
package net.tortara.im.model.base;

import java.io.Serializable;

public class Online implements Serializable{
    private OnlineInfo online_info; // 上线信息
    private RecvRule recv_rule; // 消息接收规则
    private TimeRule time_rule; // 消息免打扰等级

	private Online(){

	}

    public OnlineInfo getOnline_info() {
        return online_info;
    }

    public void setOnline_info(OnlineInfo online_info) {
        this.online_info = online_info;
    }

    public RecvRule getRecv_rule() {
        return recv_rule;
    }

    public void setRecv_rule(RecvRule recv_rule) {
        this.recv_rule = recv_rule;
    }

    public TimeRule getTime_rule() {
        return time_rule;
    }

    public void setTime_rule(TimeRule time_rule) {
        this.time_rule = time_rule;
    }

	public static class OnlineBuilder{
		private Online mOnline = new Online();

		public OnlineBuilder(){

		}

		/**
		 * Shared by the five info setters: the first of them creates OnlineInfo, and later ones
		 * reuse it and keep the earlier values.
		 */
		private void checkOnlineInfoObjNull(){
			if (mOnline.getOnline_info() == null){
				mOnline.setOnline_info(new OnlineInfo());
			}
		}

		private void checkRecvRuleObjNull(){
			if (mOnline.getRecv_rule() == null){
				mOnline.setRecv_rule(new RecvRule());
			}
		}

		private void checkTimeRuleObjNull(){
			if (mOnline.getTime_rule() == null){
				mOnline.setTime_rule(new TimeRule());
			}
		}

		public OnlineBuilder setInfoUserId(long user_id){
			checkOnlineInfoObjNull();
			mOnline.getOnline_info().setUser_id(user_id);
			return this;
		}

		public OnlineBuilder setInfoElmetraToken(String elmetra_token){
			checkOnlineInfoObjNull();
			mOnline.getOnline_info().setElmetra_token(elmetra_token);
			return this;
		}

		public OnlineBuilder setInfoVersion(String version){
			checkOnlineInfoObjNull();
			mOnline.getOnline_info().setVersion(version);
			return this;
		}

		public OnlineBuilder setInfoOsType(String os_type){
			checkOnlineInfoObjNull();
			mOnline.getOnline_info().setOs_type(os_type);
			return this;
		}

		public OnlineBuilder setInfoAndroidToken(String android_token){
			checkOnlineInfoObjNull();
			mOnline.getOnline_info().setAndroid_token(android_token);
			return this;
		}

		/**
		 * Setting either flag creates a RecvRule whose other flag stays false.
		 */
		public OnlineBuilder setRecvFriendMsg(boolean recv_friend_msg){
			checkRecvRuleObjNull();
			mOnline.getRecv_rule().setRecv_friend_msg(recv_friend_msg);
			return this;
		}

		public OnlineBuilder setRecvGroupMsg(boolean recv_group_msg){
			checkRecvRuleObjNull();
			mOnline.getRecv_rule().setRecv_group_msg(recv_group_msg);
			return this;
		}

		public OnlineBuilder setTimeDisable(boolean time_disable){
			checkTimeRuleObjNull();
			mOnline.getTime_rule().setTime_disable(time_disable);
			return this;
		}

		/**
		 * Hours pass through unchecked; the builder neither compares start with end nor limits
		 * their range.
		 */
		public OnlineBuilder setTimeStartHour(int start_hour){
			checkTimeRuleObjNull();
			mOnline.getTime_rule().setStart_hour(start_hour);
			return this;
		}

		public OnlineBuilder setTimeEndHour(int end_hour){
			checkTimeRuleObjNull();
			mOnline.getTime_rule().setEnd_hour(end_hour);
			return this;
		}

		public Online build(){
			return mOnline;
		}

	}

}
