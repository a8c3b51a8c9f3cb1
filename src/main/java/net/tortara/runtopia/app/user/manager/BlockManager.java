/*
 * Keeps a local LitePal copy of the user's block list and refreshes it from the server, reporting
 * each outcome to one registered listener. requestBlockList checks connectivity and calls
 * UserApi.getBlackList. On success it wipes the stored rows, saves the server list and calls
 * onBlockSuccess. Data errors, request errors and the offline case go to the listener's other
 * callbacks. The listener is shared state on the singleton, and the remaining methods read and
 * write the same BlockUserBean table directly.
 */
package net.tortara.runtopia.app.user.manager;

import android.content.Context;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.net.UserApi;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.BlockUserBean;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;

import org.litepal.crud.DataSupport;

public class BlockManager implements BlockManagerInter<BlockUserBean>{
    public static BlockManager instance;

    /**
     * Single slot: setListener replaces any earlier listener, so whoever registered last receives
     * every result, and while it is null all results are dropped.
     */
    public OnBlockListener listener;

    public interface OnBlockListener{
        void onBlockSuccess(List<BlockUserBean> beens, String msg);
        void onNoNet(String msg);
        void onBlockError(RetrofitError error);
        <T> void onBlockDataError(T data, String msg);
    }
    /**
     * Creates the shared instance lazily; the second null check inside the synchronized block
     * stops two threads that both saw null from each creating one.
     */
    public static BlockManager getInstance(){
        if(instance == null){
            synchronized (BlockManager.class){
                if(instance == null){
                    instance = new BlockManager();
                }
            }
        }

        return instance;
    }
    public void setListener(OnBlockListener listener){
        this.listener = listener;
    }
    /**
     * Offline, no request is sent and onNoNet receives the localized no_net string instead.
     */
    public void requestBlockList(final Context context, long userId){
        if(NetUtil.isNetworkConnected(context)) {
            UserApi.getBlackList(userId, new RespCallback<List<BlockUserBean>>() {
                @Override
                public void onSuccess(String requestType, List<BlockUserBean> beens, String msg) {
                    // The server list replaces the stored one before the listener is told, so
                    // isBlock already sees the new entries inside onBlockSuccess.
                    DataSupport.deleteAll(BlockUserBean.class);
                    saveList(beens);
                    if (listener != null) {
                        listener.onBlockSuccess(beens, msg);
                    }
                }

                @Override
                public void onDataError(String requestType, Object data, String msg) {
                    Logger.info("getBlocList  onDataError", msg);
                    if (listener != null) {
                        listener.onBlockDataError(data, msg);
                    }
                }

                @Override
                public void onError(RetrofitError error) {
                    Logger.info("getBlocList  onError", error.getLocalizedMessage());
                    if (listener != null) {
                        listener.onBlockError(error);
                    }
                }
            });
        }else{
            if (listener != null) {
                listener.onNoNet(context.getString(R.string.no_net));
            }
        }
    }

    @Override
    public void saveOne(BlockUserBean bean) {
        bean.save();
    }

    @Override
    public void saveList(List<BlockUserBean> beens) {
        DataSupport.saveAll(beens);
        Logger.info("unBlockAction", "saveList  DONE:");
    }

    @Override
    public void deleteOne(long userId) {
        // Deletes every stored row whose user_id matches, so duplicate rows saved for the same
        // user are all removed.
        DataSupport.deleteAll(BlockUserBean.class, "user_id=" + userId);
    }

    @Override
    public List<BlockUserBean> getLocalList() {
        // Returns null rather than an empty list when the table has no rows, so callers must
        // null-check the result.
        List<BlockUserBean> beanList = DataSupport.findAll(BlockUserBean.class);
        if (beanList != null && beanList.size() > 0) {
            return beanList;
        }
        return null;
    }

    @Override
    public boolean isBlock(int userId) {
        // The id is bound as a string argument; any matching row counts, so duplicate rows still
        // give true and an empty table gives false.
        List<BlockUserBean> beanList = DataSupport.where("user_id = ?", userId +"").find(BlockUserBean.class);
        if(beanList != null && beanList.size() > 0){
            return true;
        }
        return false;
    }
}
