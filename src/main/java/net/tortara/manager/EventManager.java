/*
 * Loads the paged list of race events from the server and keeps the first page in the LitePal
 * database, which loadLocalEvents returns without any network access. pageIndex is shared state: a
 * load without loadMore resets it to 1, and every successful response advances it, so repeated
 * loadMore calls fetch the following pages. Results and errors go to the GetEventListCallback
 * given at construction.
 */
package net.tortara.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.http.task.GetEventTask;
import net.tortara.runtopia.lib.model.RaceEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;

import org.litepal.crud.DataSupport;

/**
 * 获取活动事件
 */
public class EventManager {
    private Context context;
    public int pageIndex = 1;
    private GetEventListCallback callback;

    public EventManager(Context context, GetEventListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public interface GetEventListCallback<T> {
        public void onGetDataSuccess(boolean loadMore, List<T> list);  //网络数据获取成功

        public void onGetDataSuccess(List<T> list);   //从本地获取数据成功

        public void onGetDataFailDataErr(String mesg);

        public void onGetDataFailNetErr(String mesg);

    }

    /**
     * With no network, the no_net string is reported through onGetDataFailNetErr and pageIndex is
     * left unchanged.
     */
    public void loadEvents(final boolean loadMore) {
        if (NetUtil.isNetworkConnected(context)) {
            if (!loadMore) {
                pageIndex = 1;
            }
            new GetEventTask(pageIndex).doJsonArrRequest(Request.Method.GET, context, RaceEvent.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String msg) {
                    // The page advances only after a success, so a failed page is requested again
                    // by the next loadMore. For example, a refresh fetches page 1 and sets
                    // pageIndex to 2, and the next loadMore then fetches page 2.
                    pageIndex++;
                    List<RaceEvent> tempList = (List<RaceEvent>) data;
                    // Only a first-page load replaces the stored events; later pages go to the
                    // callback but are not cached.
                    if (!loadMore) {
                        saveEventsToDb(tempList);
                    }
                    callback.onGetDataSuccess(loadMore, tempList);
                }

                @Override
                public void onError(VolleyError error) {
                    // Falls back to the net_error string when the error or its message is null.
                    callback.onGetDataFailNetErr(error != null && error.getMessage() != null ? error.getMessage() : context.getString(R.string.net_error));
                }

                @Override
                public <T> void onDataError(T data, String mesg) {
                    // Server data errors are also reported through the network-error callback.
                    callback.onGetDataFailNetErr(mesg);
                }
            });
        } else {
            callback.onGetDataFailNetErr(context.getString(R.string.no_net));
        }
    }

    /**
     * Deletes every stored event before inserting, so an empty or null list clears the cache.
     */
    private void saveEventsToDb(List<RaceEvent> list) {
        DataSupport.deleteAll(RaceEvent.class);
        if (!CommonUtil.isEmptyList(list)) {
            for (RaceEvent event : list) {
                System.out.println("dsfs1 存储最新数据 " + event.save());
            }
        }
    }

    public void loadLocalEvents() {
        List<RaceEvent> list = DataSupport.findAll(RaceEvent.class);
        callback.onGetDataSuccess(list);
    }
}
