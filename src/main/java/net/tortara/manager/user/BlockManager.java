/*
 * Keeps the blocked-user list in a LitePal table and reports server refreshes to one listener.
 * getInstance lazily creates a single shared instance. setOnBlockListener replaces any earlier
 * listener, and each callback reads the field when the response arrives. requestBlockList fetches
 * the list from the server, replaces the whole local table with it and then calls the listener.
 * isBlock, getLocalList and deleteOne work only on the local table, so their answers reflect the
 * last successful fetch plus any single saves or deletes since.
 */
package net.tortara.manager.user;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.List;

import net.tortara.http.ICallBack;
import net.tortara.http.task.user.BlockListTask;
import net.tortara.modle.BlockUserBean;
import net.tortara.ui.MyApplication;
import net.tortara.util.Logger;

import org.litepal.crud.DataSupport;

public class BlockManager implements BlockManagerInter {

    /**
     * Created on the first getInstance call and then reused; the constructor ignores its context.
     */
    private static BlockManager instance = null;
    private OnBlockListener blockListener;

    private BlockManager(Context context) {
    }

    public static BlockManager getInstance() {
        if (instance == null) {
            instance = new BlockManager(MyApplication.getInstance());
        }
        return instance;
    }

    public void setOnBlockListener(OnBlockListener blockListener) {
        this.blockListener = blockListener;
    }

    public void requestBlockList(Context context, int userId) {
        new BlockListTask(userId).doJsonArrRequest(0, context, BlockUserBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T response, String warn) {
                // The rows are saved before the listener runs, so a listener that calls isBlock or
                // getLocalList already sees them. Older local rows are deleted first.
                List<BlockUserBean> list = (List<BlockUserBean>) response;
                DataSupport.deleteAll(BlockUserBean.class);
                saveList(list);
                if (blockListener != null) {
                    blockListener.onBlockSuccess(list, warn);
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
            public <T> void onDataError(T response, String warn) {
                Logger.d("getBlocList  onDataError", warn);
                if (blockListener != null) {
                    blockListener.onBlockDataError(response, warn);
                }
            }
        });
    }

    @Override
    public boolean isBlock(int userId) {
        // True when at least one stored row has this user_id; the id is turned into a string to
        // fill the query placeholder.
        List<BlockUserBean> list = DataSupport.where("user_id = ?", new StringBuffer().append(userId).toString()).find(BlockUserBean.class);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public List<BlockUserBean> getLocalList() {
        // Returns null rather than an empty list when the table has no rows, so callers must check
        // for null.
        List<BlockUserBean> list = DataSupport.findAll(BlockUserBean.class);
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    @Override
    public void saveList(List list) {
        DataSupport.saveAll(list);
    }

    public void saveBlockUser(BlockUserBean bean) {
        bean.save();
    }

    /**
     * The interface is used raw, so any object can arrive here; anything other than a
     * BlockUserBean fails the cast with ClassCastException.
     */
    @Override
    public void saveOne(Object bean) {
        saveBlockUser((BlockUserBean) bean);
    }

    @Override
    public void deleteOne(int userID) {
        DataSupport.deleteAll(BlockUserBean.class, "user_id=" + userID);
    }

    public interface OnBlockListener {


        void onBlockSuccess(List<BlockUserBean> list, String warn);

        void onBlockError(VolleyError error);

        <T> void onBlockDataError(T response, String warn);
    }
}
