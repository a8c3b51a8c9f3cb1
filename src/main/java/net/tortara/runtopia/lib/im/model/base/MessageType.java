/*
 * Message kinds; each constant's msgType equals its ordinal, which Message.Builder stores as the
 * type.
 */
package net.tortara.runtopia.lib.im.model.base;

public enum MessageType {
        MSG_KEEPALIVE(0),
        MSG_ACK(1),
        MSG_ONLINE(2),
        MSG_PRIVATE(3),
        MSG_GROUP(4),
        MSG_COUNT(5);
        public int msgType;
        MessageType(int msgType) {
            this.msgType = msgType;
        }
    }
