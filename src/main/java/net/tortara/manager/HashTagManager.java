/*
 * Keeps a local database table of every hashtag for search, and refreshes it from the network at
 * most once per calendar day. The day of the last good refresh is kept in shared preferences as a
 * "yyyy-MM-dd" string. refreshTagsIfNeeded compares that string with today's. If the day differs,
 * or the table is empty, requestAndSaveTags fetches the full list and replaces the table.
 * requestHotTags and searchTags report their results through the single OnTagNetRequestListener
 * held by the singleton. saveTag adds a tag only when no row has exactly the same name.
 */
package net.tortara.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.feed.GetHashTagTask;
import net.tortara.modle.HashTagBean;
import net.tortara.util.Logger;
import net.tortara.util.SharePreUtil;

import org.litepal.crud.DataSupport;

/**
 * 书签在每天只能更新一次,根据时间来判断
 * 全部标签保存在数据库里管理,用作搜索
 */
public class HashTagManager {
    /**
     * volatile makes a thread that sees a non-null value also see a fully built object, which the
     * double-checked locking in getInstance needs.
     */
    private static volatile HashTagManager instance = null;
    /**
     * There is one listener slot, shared by requestHotTags and searchTags, and a new setter call
     * replaces the old listener. Each callback checks it for null first.
     */
    private OnTagNetRequestListener onTagNetRequestListener;

    private HashTagManager() {
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both passed the outer check from each creating an instance.
     */
    public static HashTagManager getInstance() {
        if (instance == null)
            synchronized (HashTagManager.class) {
                if (instance == null)
                    instance = new HashTagManager();
            }
        return instance;
    }

    public int pageIndex = 1;

    public void setOnTagNetRequestListener(OnTagNetRequestListener onTagNetRequestListener) {
        this.onTagNetRequestListener = onTagNetRequestListener;
    }

    /**
     * 检测更新全部标签的时间,达到时间要求就更新
     */
    public void refreshTagsIfNeeded(final Context context) {
        // The date is formatted in the default time zone, so a refresh happens when the calendar
        // day changes, not after 24 hours have passed.
        String utc24Time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String waitTime = getUpdateDate(context);
        Logger.d("TagManager", "getTagsSave2DB>>>waitTime>>." + waitTime + ",NOW:" + utc24Time);
        //时间改变就更新数据 提前刷新
        if (!utc24Time.equals(waitTime)) {
            Logger.d("TagManager", "getTagsSave2DB>>>时间不一样 需要更新");
            requestAndSaveTags(context);
            //时间一样但是数据却没有
        } else if (utc24Time.equals(waitTime) && loadTagsFromDB() == null) {
            Logger.d("TagManager", "getTagsSave2DB>>>是今天 但是数据库没有");
            requestAndSaveTags(context);
        } else {
            Logger.d("TagManager", "getTagsSave2DB>>>还没到时间呢");
        }
    }

    //请求全部标签存入数据库 用作搜索操作
    private void requestAndSaveTags(final Context context) {
        // With no network nothing is requested and no callback runs. The stored date stays as it
        // was, so the next call tries again.
        if (NetUtil.isNetworkConnected(context)) {
            new GetHashTagTask(5000).doJsonArrRequest(Request.Method.GET, context, HashTagBean.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T responseObject, String msg) {
                    List<HashTagBean> list = (List<HashTagBean>) responseObject;
                    // A null or empty response leaves both the old rows and the old date
                    // untouched, so the next call retries.
                    if (list != null && list.size() != 0) {
                        //更新data 更新时间到当前时间
                        saveUpdateDate(context);
                        DataSupport.deleteAll(HashTagBean.class);
                        Logger.b("TagManager:getTagsSave2DB", " list i=" + list.get(0) + " time=" + list.get(0).getName());
                        DataSupport.saveAll(list);
                    }
                }

                // Errors are ignored here. Because the date was not updated, the next
                // refreshTagsIfNeeded call retries.
                @Override
                public void onError(VolleyError volleyError) {

                }

                @Override
                public <T> void onDataError(T t, String s) {
                }
            });
        }
    }

    public void requestHotTags(Context context) {
        if (NetUtil.isNetworkConnected(context)) {
            new GetHashTagTask(10).doJsonArrRequest(Request.Method.GET, context, HashTagBean.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T responseObject, String msg) {
                    // Hot tags are not stored. The list, possibly null, goes straight to the
                    // listener.
                    List<HashTagBean> list = (List<HashTagBean>) responseObject;
                    if (onTagNetRequestListener != null) {
                        onTagNetRequestListener.onHotSuccess(list);
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    if (onTagNetRequestListener != null) {
                        onTagNetRequestListener.onError(volleyError);
                    }
                }

                @Override
                public <T> void onDataError(T t, String s) {
                    if (onTagNetRequestListener != null) {
                        onTagNetRequestListener.onDataError(s);
                    }
                }
            });
        }
    }

    /*
       标签更新的函数
     */


    /**
     * 保存当前日期作为标签的更新时间
     */
    public void saveUpdateDate(Context context) {
        // This uses the same pattern and time zone as refreshTagsIfNeeded, so both strings are
        // equal on the same day.
        Date d = new Date();
        long utc = d.getTime();
        String utc24Time = new SimpleDateFormat("yyyy-MM-dd").format(utc);
        SharePreUtil.getInstance(context).setPreference(utc24Time, SharePreUtil.hashTagTimeKey);
    }

    /**
     * 读取上次标签更新的日期
     *
     * @param context
     * @return
     */
    public String getUpdateDate(Context context) {
        return SharePreUtil.getInstance(context).getPreferenceString(SharePreUtil.hashTagTimeKey);
    }


    /**
     * 回传APP现存的数据库标签
     *
     * @return 可为空
     */
    public List<HashTagBean> loadTagsFromDB() {
        // An empty table gives null rather than an empty list, which is what refreshTagsIfNeeded
        // tests for.
        List<HashTagBean> tagsFromDB = DataSupport.findAll(HashTagBean.class);
        if (tagsFromDB != null && tagsFromDB.size() > 0) {
            return tagsFromDB;
        }
        return null;
    }


    /**
     * 直接回传搜索后按 热度降序 最多50条的数据
     *
     * @param key
     * @return
     */
    public List<HashTagBean> searchTags(String key) {
        //模糊匹配
        List<HashTagBean> hashTagBeanList = DataSupport.where("name like ?", "%" + key + "%").order("hot_num desc").limit(50).find(HashTagBean.class);
        // The query above matches the key anywhere in the name. Any % or _ inside the key also act
        // as SQL LIKE wildcards. Rows are sorted by hot_num descending and capped at 50.
        if (hashTagBeanList != null && hashTagBeanList.size() > 0) {
            if (onTagNetRequestListener != null) {
                // The listener is called synchronously, before this method returns.
                onTagNetRequestListener.onSuccess(hashTagBeanList);
            }
            int size = hashTagBeanList.size();
            // The names are joined without a separator, only for the debug log.
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < size; i++) {
                buffer.append(hashTagBeanList.get(i).getName());
            }
            Logger.d("TagManager:searchHashTag4DB", buffer.toString());
            return hashTagBeanList;
        } else {
            Logger.d("TagManager:searchHashTag4DB  2", "null");
            // When nothing matches, the listener still gets onSuccess with the empty or null list.
            // The method returns null either way.
            if (onTagNetRequestListener != null) {
                onTagNetRequestListener.onSuccess(hashTagBeanList);
                return null;
            }
        }
        return null;
    }

    /**
     * 直接获取最新数据库保存的标签做来判断
     *
     * @param key
     * @return 判断这个tag是否存在于数据库 只判断参照第一个就可以了
     */
    private List<HashTagBean> exactMatchTags(String key) {
        // This is an exact equality match, unlike the LIKE search in searchTags.
        List<HashTagBean> hashTagBeanList = DataSupport.where("name = ?", key).find(HashTagBean.class);
        if (hashTagBeanList != null && hashTagBeanList.size() > 0) {
            Logger.d("TagManager:exactSearchHashTag4DB  2", "not null");
            return hashTagBeanList;
        } else {
            Logger.d("TagManager:exactSearchHashTag4DB  2", "null");
            return null;
        }
    }


    /**
     * 存入一个hashTagBean到DB 如果这个tag在数据库不存在 那么就存入
     * 会先搜索后存入
     * 要防止空
     *
     * @param hashTagBean
     */
    public void saveTag(HashTagBean hashTagBean) {
        if (hashTagBean != null) {
            List<HashTagBean> matchList = exactMatchTags(hashTagBean.getName());
            HashTagBean matchBean = null;
            if (matchList != null && matchList.size() > 0) {
                // Only the first match is looked at, since any match at all blocks the insert.
                matchBean = matchList.get(0);
            }
            if (matchBean != null) {
                //这个tag存在数据库了 就不做添加处理
                Logger.d("TagManager:saveHashTagToDB  2", "do nothing because DB HAVE DATA>>>");
            } else {
                //不存在就存入
                Logger.d("TagManager:saveHashTagToDB  2", "save>>>");
                hashTagBean.save();
            }
        }
    }

    /**
     * onSuccess comes from the local searchTags. onHotSuccess, onError and onDataError come from
     * the network callbacks in requestHotTags.
     */
    public interface OnTagNetRequestListener {
        public void onSuccess(List<HashTagBean> hashTagBeanList);

        void onHotSuccess(List<HashTagBean> list);

        public void onError(VolleyError e);

        public void onDataError(String error);

    }


}
