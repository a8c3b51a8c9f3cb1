/*
 * Serializable bean carrying a chat's id, nickname and avatar. It is made either empty or with all
 * three at once, and it has getters but no setters.
 */
package net.tortara.runtopia.lib.im.model.base;

import java.io.Serializable;

public class ChatTransformBean implements Serializable {
    public int chatId;
    public String chatNick;
    public String chatAvatar;

    public String getChatAvatar() {
        return chatAvatar;
    }

    public int getChatId() {
        return chatId;
    }

    public String getChatNick() {
        return chatNick;
    }

    public ChatTransformBean() {
    }

    public ChatTransformBean(int chatId, String chatNick, String chatAvatar) {
        this.chatId = chatId;
        this.chatNick = chatNick;
        this.chatAvatar = chatAvatar;
    }
}
