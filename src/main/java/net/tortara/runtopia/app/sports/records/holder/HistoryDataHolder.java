/*
 * Process-wide singleton that passes the last HistorySportMoreBean and HistoryList between callers
 * through weak references, so holding them here does not keep them alive. Each getter returns null
 * before its setter is first called or once the object has been collected, and each setter
 * replaces the previous reference.
 */
package net.tortara.runtopia.app.sports.records.holder;

import java.lang.ref.WeakReference;

import net.tortara.runtopia.lib.model.HistorySportMoreBean;
import net.tortara.runtopia.lib.model.sport.HistoryList;

public class HistoryDataHolder {

    public static HistoryDataHolder instance;

    public synchronized static HistoryDataHolder getInstance(){
        if (instance == null){
            synchronized (HistoryDataHolder.class){
                if (instance == null){
                    instance = new HistoryDataHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Starts as an empty reference so the getter returns null until a bean is set.
     */
    public WeakReference<HistorySportMoreBean> sportMoreRef = new WeakReference<>(null);

    public void setSportMoreBean(HistorySportMoreBean bean ){
        sportMoreRef = new WeakReference<>(bean);
    }

    public HistorySportMoreBean getSportMoreBean(){
        return sportMoreRef.get();
    }

    public WeakReference<HistoryList> historyListRef = new WeakReference<>(null);

    public void setHistoryList(HistoryList bean){
        historyListRef = new WeakReference<>(bean);
    }
    public HistoryList getHistoryList(){
        return historyListRef.get();
    }
}
