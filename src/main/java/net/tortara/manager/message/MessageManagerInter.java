package net.tortara.manager.message;

import java.util.List;

import net.tortara.modle.MyBlastComments;
import net.tortara.modle.SysInfo;

/**
 * E is the stored row type. The two latest-item methods return fixed types whatever E is.
 */
public interface MessageManagerInter<E> {

    /**
     * 本地获取消息列表
     */
    List<E> getLocalList();

    /**
     * 保存 消息列表
     *
     * @param dataList
     */
    void saveList(List<E> dataList);


    /**
     * 保存 一条消息
     *
     * @param e
     */
    void saveOne(E e);

    /**
     * 移除通知  一条数据
     *
     * @param id
     */
    void deleteOne(int id);

    /**
     * 获取最新系统通知
     */
    SysInfo getLatestNotify();

    /**
     * 获取最新comment 通知
     */
    MyBlastComments getLatestComment();
}
