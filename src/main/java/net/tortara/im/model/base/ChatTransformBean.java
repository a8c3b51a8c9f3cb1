/*
 * Carries a chat partner's id, nickname and avatar as a Serializable value. Fields are set only
 * through the three-argument constructor; the no-argument constructor leaves them 0 and null.
 */
package net.tortara.im.model.base;

import java.io.Serializable;

/**
 * @desc 聊天的人物信息
 */
public class ChatTransformBean implements Serializable {
    private int chatId;

    private String chatNick;

    private String chatAvatar;

    public ChatTransformBean() {
    }

    public ChatTransformBean(int chatId, String chatNick, String chatAvatar) {
        this.chatId = chatId;
        this.chatNick = chatNick;
        this.chatAvatar = chatAvatar;
    }

    public int getChatId() {
        return chatId;
    }

    public String getChatNick() {
        return chatNick;
    }

    public String getChatAvatar() {
        return chatAvatar;
    }
}
