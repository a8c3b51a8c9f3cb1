/*
 * Shared contract for local message storage: list, save and delete operations on element type E,
 * plus lookups of the newest stored comment and notification.
 */
package net.tortara.runtopia.app.feed.manager.message;

import java.util.List;

import net.tortara.runtopia.lib.model.MyBlastComments;
import net.tortara.runtopia.lib.model.NotificationBean;

/**
 * 消息的本地化处理，这里做了个统一，方便处理
 */

public interface MessageManagerInter<E> {

    List<E> getLocalList();
    void saveList(List<E> datas);
    void saveOne(E o);
    /**
     * Deletes by the other user's id rather than by an element of type E.
     */
    void deleteOne(int targetUserId);
    //视情况需要，有时候需要取最新一条评论记录
    MyBlastComments getLatestComment();
    //视情况需要，有时候需要取最新一条通知记录
    NotificationBean getLatestNotify();
}
