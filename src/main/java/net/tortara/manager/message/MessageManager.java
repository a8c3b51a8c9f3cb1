/*
 * Keeps the user's block list in the local LitePal database and reads the newest system notice and
 * the newest comment from it. fetchBlockList downloads the list, replaces every stored
 * BlockUserBean row with it, then reports to the one registered OnBlockListener; the other methods
 * work only on local rows. One lazily created instance is shared, so the listener set last
 * receives every later fetch result.
 */
package net.tortara.manager.message;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.List;

import net.tortara.http.ICallBack;
import net.tortara.http.task.user.BlockListTask;
import net.tortara.modle.BlockUserBean;
import net.tortara.modle.MyBlastComments;
import net.tortara.modle.SysInfo;
import net.tortara.ui.MyApplication;
import net.tortara.util.Logger;

import org.litepal.crud.DataSupport;

public class MessageManager implements MessageManagerInter<BlockUserBean> {

    /**
     * Created on the first getInstance call; the Context passed to the constructor is not kept.
     */
    private static MessageManager instance = null;

    /**
     * Single listener slot, read when a response arrives, so a listener replaced mid-request gets
     * that result and a null slot drops it.
     */
    private OnBlockListener blockListener;

    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager(MyApplication.getInstance());
        }
        return instance;
    }

    /**
     * 私有构造函数
     */
    private MessageManager(Context context) {

    }

    public void setBlockListener(OnBlockListener blockListener) {
        this.blockListener = blockListener;
    }

    /**
     * 查询黑名单列表
     */
    public void fetchBlockList(Context context, int user_id) {
        // The old rows are deleted before the new list is saved, so after a success the table
        // holds exactly the server's list; on either failure path the stored rows stay as they
        // were.
        new BlockListTask(user_id).doJsonArrRequest(0, context, BlockUserBean.class, new ICallBack() {

            @Override
            public <T> void onSuccess(T o, String sign) {
                List<BlockUserBean> blockList = (List<BlockUserBean>) o;
                DataSupport.deleteAll(BlockUserBean.class);
                saveList(blockList);
                if (blockListener != null) {
                    blockListener.onBlockSuccess(blockList, sign);
                }
            }

            @Override
            public void onError(VolleyError error) {
                Logger.d("getBlocList  onError", error.getLocalizedMessage());
                if (blockListener != null) {
                    blockListener.onBlockError(error);
                }
            }

            @Override
            public <T> void onDataError(T o, String sign) {
                Logger.d("getBlocList  onDataError", sign);
                if (blockListener != null) {
                    blockListener.onBlockDataError(o, sign);
                }
            }
        });
    }

    /**
     * 本地获取黑名单列表
     */
    @Override
    public List<BlockUserBean> getLocalList() {
        List<BlockUserBean> blockList = DataSupport.findAll(BlockUserBean.class);
        // An empty table yields null rather than an empty list, so callers must null-check the
        // result.
        if (blockList != null && blockList.size() > 0) {
            return blockList;
        } else {
            return null;
        }
    }

    @Override
    public void saveList(List<BlockUserBean> dataList) {
        DataSupport.saveAll(dataList);
    }

    /**
     * 保存 数据  一条数据
     *
     * @param blockUser
     */
    public void saveBlockUser(BlockUserBean blockUser) {
        blockUser.save();
    }


    @Override
    public void saveOne(BlockUserBean blockUserBean) {
        saveBlockUser(blockUserBean);
    }

    /**
     * 移除黑名单  一条数据
     */
    @Override
    public void deleteOne(int aimUserId) {
        // Deletes every row whose user_id equals the given id, e.g. 42 builds the condition
        // user_id=42; when no row matches, nothing is deleted.
        DataSupport.deleteAll(BlockUserBean.class, "user_id=" + aimUserId);
    }

    /**
     * 获取最新系统通知
     */
    @Override
    public SysInfo getLatestNotify() {
        // Loads all SysInfo rows newest notification_time first and returns the head, or null when
        // none are stored.
        List<SysInfo> sysInfoList = DataSupport
                .order("notification_time desc")
                .find(SysInfo.class);
        if (sysInfoList != null && sysInfoList.size() > 0) {
            return sysInfoList.get(0);
        } else {
            return null;
        }
    }

    /**
     * 获取最新comment 通知
     */
    @Override
    public MyBlastComments getLatestComment() {
        // Same approach as getLatestNotify, but over MyBlastComments ordered by create_time.
        List<MyBlastComments> commentsList = DataSupport
                .order("create_time desc")
                .find(MyBlastComments.class);
        if (commentsList != null && commentsList.size() > 0) {
            return commentsList.get(0);
        } else {
            return null;
        }
    }

    public interface OnBlockListener {
        void onBlockSuccess(List<BlockUserBean> dataList, String sign);

        void onBlockError(VolleyError e);

        <T> void onBlockDataError(T o, String sign);
    }
}
