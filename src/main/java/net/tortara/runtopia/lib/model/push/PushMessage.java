/*
 * Plain serializable holder for a push notification's title, text, user and message ids, unread
 * count and type.
 */
package net.tortara.runtopia.lib.model.push;

import java.io.Serializable;

public class PushMessage implements Serializable {
    public String title;
    public String message;
    public long userId;
    public long msgId;
    public int unread_num;
    public int type;
}
