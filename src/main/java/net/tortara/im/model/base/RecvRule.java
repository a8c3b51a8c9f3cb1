/*
 * Holds two flags saying whether friend and group messages are received. Both start false, and
 * OnlineBuilder creates this object only when one of them is set.
 */
package net.tortara.im.model.base;

import java.io.Serializable;

public class RecvRule implements Serializable{

	private boolean recv_friend_msg; // 是否接收好友消息
	private boolean recv_group_msg; // 是否接收群消息

	public boolean isRecv_friend_msg() {
		return recv_friend_msg;
	}

	public void setRecv_friend_msg(boolean recv_friend_msg) {
		this.recv_friend_msg = recv_friend_msg;
	}

	public boolean isRecv_group_msg() {
		return recv_group_msg;
	}

	public void setRecv_group_msg(boolean recv_group_msg) {
		this.recv_group_msg = recv_group_msg;
	}

}
