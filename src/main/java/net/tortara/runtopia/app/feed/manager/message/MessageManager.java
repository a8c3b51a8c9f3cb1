/*
 * Stores block-list users in local LitePal storage and reads the newest stored comment and
 * notification, under the MessageManagerInter contract typed to BlockUserBean. Every method calls
 * static DataSupport operations directly, so the single instance holds no state of its own.
 */
package net.tortara.runtopia.app.feed.manager.message;

import android.content.Context;

import java.util.List;

import net.tortara.runtopia.lib.model.BlockUserBean;
import net.tortara.runtopia.lib.model.MyBlastComments;
import net.tortara.runtopia.lib.model.NotificationBean;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

/**
 * 几种消息管理类
 *
 * 单例
 */

public class MessageManager implements MessageManagerInter<BlockUserBean> {

    public static MessageManager instance;

    public MessageManager(Context context) {
    }

    public static MessageManager getInstance() {
        // The instance is created on first use, with the application object passed in as the
        // context.
        if (instance == null) {
            instance = new MessageManager(MyApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void deleteOne(int targetUserId) {
        // Deletes every BlockUserBean row whose user_id equals targetUserId. If no rows match,
        // nothing is deleted and no error is raised.
        DataSupport.deleteAll(BlockUserBean.class, "user_id=" + targetUserId);
    }

    @Override
    public MyBlastComments getLatestComment() {
        // Loads all stored comments sorted newest first and returns only the first one. The whole
        // table is read to get that one row, and the result is null when nothing is stored.
        List<MyBlastComments> list = DataSupport.order("create_time desc").find(MyBlastComments.class);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public NotificationBean getLatestNotify() {
        List<NotificationBean> list = DataSupport.order("notification_time desc").find(NotificationBean.class);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public List<BlockUserBean> getLocalList() {
        // Returns null rather than an empty list when no blocked users are stored, so callers must
        // check for null.
        List<BlockUserBean> list = DataSupport.findAll(BlockUserBean.class);
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    @Override
    public void saveList(List<BlockUserBean> datas) {
        DataSupport.saveAll(datas);
    }

    @Override
    public void saveOne(BlockUserBean o) {
        o.save();
    }
}
