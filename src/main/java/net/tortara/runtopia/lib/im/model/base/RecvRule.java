/*
 * Two serializable flags recording whether group chat messages and private messages from friends
 * are received; both are false until set.
 */
package net.tortara.runtopia.lib.im.model.base;

import java.io.Serializable;

public class  RecvRule implements Serializable {

    /**
     * 是否接收群聊
     */
    public boolean recv_group_msg;
    /**
     * 是否接收好友私聊
     */
    public boolean recv_friend_msg;

    public boolean isRecv_group_msg() {
        return recv_group_msg;
    }

    public void setRecv_group_msg(boolean recv_group_msg) {
        this.recv_group_msg = recv_group_msg;
    }

    public boolean isRecv_friend_msg() {
        return recv_friend_msg;
    }

    public void setRecv_friend_msg(boolean recv_friend_msg) {
        this.recv_friend_msg = recv_friend_msg;
    }
}
