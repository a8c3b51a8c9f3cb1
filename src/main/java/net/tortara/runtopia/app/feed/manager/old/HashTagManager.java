/*
 * Keeps a local database copy of hash tags that is refreshed at most once per calendar day, and
 * answers tag searches from that copy. syncTagsIfNeeded compares today's date string with the date
 * stored in SharePreUtil and calls fetchTagsFromNet when they differ or the table is empty. A
 * successful fetch records the date and then replaces every stored HashTagBean row. requestHotTags
 * and searchTags report to the single listener held by the shared instance, so whichever caller
 * last called setListener receives every result.
 */
package net.tortara.runtopia.app.feed.manager.old;

import android.content.Context;

import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.feed.GetHashTagTask;
import net.tortara.runtopia.lib.model.HashTagBean;

import org.litepal.crud.DataSupport;

public class HashTagManager {

    public static volatile HashTagManager instance;

    public int pageNo=1;

    public OnTagNetRequestListener listener;



    public interface OnTagNetRequestListener{

        public void onSuccess(List<HashTagBean> listNetTags);

        public void onHotSuccess(List<HashTagBean> listNetTags);

        public void onDataError(String errorMsg);

        public void onError(VolleyError errorMsg);

    }

    public static HashTagManager getInstance(){
        if(instance==null){
            synchronized (HashTagManager.class){
                if(instance==null){
                    instance=new HashTagManager();
                }
            }
        }
        return instance;
    }

    public void setListener(OnTagNetRequestListener listener) {
        this.listener = listener;
    }

    /**
     * 按日期判断是否需要从接口重新获取标签，获取后把结果保存到数据库
     */
    public void syncTagsIfNeeded(final Context context){
        // The "yyyy-MM-dd" pattern makes the check per calendar day: two calls at any times on the
        // same day yield equal strings, so no fetch happens between them.
        String timeNow=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String waitTime=getSavedDate(context);
        Logger.info("TagManager","getTagsSave2DB>>>waitTime>>."+waitTime+",NOW:"+timeNow);

        if(!timeNow.equals(waitTime)){//时间不一样 需要更新了
            Logger.info("TagManager","getTagsSave2DB>>>时间不一样 需要更新");
            fetchTagsFromNet(context);
        }else if(timeNow.equals(waitTime)){//时间一样，需要对比还有没有数据库
            List<HashTagBean> listExist=findAllTags();
            // findAllTags returns null for an empty table as well, so this branch also covers a
            // table that exists but has no rows.
            if(listExist==null){//时间一样 但是数据库没有
                Logger.info("TagManager","getTagsSave2DB>>>是今天 但是数据库没有");
                fetchTagsFromNet(context);
                return;
            }
            //不是特殊情况
            Logger.info("TagManager","getTagsSave2DB>>>还没到时间呢");
        }

    }

    /**
     * 获取保存的最后同步的时间
     * @param context
     * @return
     */
    public String getSavedDate(Context context){

        return  SharePreUtil.getInstance(context).getStr(SharePreUtil.hast_tag_key);
    }


    /**
     * 从接口获取，然后把结果保存到数据库
     */
    private void fetchTagsFromNet(final Context context){
        // Offline, nothing is fetched and the stored date stays unchanged, so the next sync tries
        // again.
        if (!NetUtil.isNetworkConnected(context)) {
            return;
        }

        GetHashTagTask mTask = new GetHashTagTask(5000);
        mTask.doJsonArrRequest(0, context, HashTagBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T result, String msg) {
                List<HashTagBean> listNetTags= (List<HashTagBean>) result;
                // A null or empty response leaves both the stored date and the existing rows as
                // they were.
                if(listNetTags!=null&&listNetTags.size()!=0){
                    saveUpdateDate(context);
                    // Clearing the table before saveAll replaces the previous day's tags instead
                    // of adding to them, so repeated daily syncs do not pile up copies of the same
                    // tag.
                    DataSupport.deleteAll(HashTagBean.class);
                    Logger.debug("TagManager:getTagsSave2DB"," list i="+listNetTags.get(0)+" time="+listNetTags.get(0).getName());
                    DataSupport.saveAll(listNetTags);
                }
            }

            // Errors are only swallowed here: the listener is not told, and because the date was
            // not saved, a later sync fetches again.
            @Override
            public <T> void onDataError(T error, String msg) {

            }

            @Override
            public void onError(VolleyError error) {


            }
        });


    }

    //获取热门话题
    public void requestHotTags(final Context context){
        if (!NetUtil.isNetworkConnected(context)) {
            return;
        }

        // Unlike fetchTagsFromNet, nothing is written to the database; the list, even null or
        // empty, goes straight to listener.onHotSuccess.
        GetHashTagTask mTask = new GetHashTagTask(10);
        mTask.doJsonArrRequest(0, context, HashTagBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T result, String msg) {

                List<HashTagBean> list= (List<HashTagBean>) result;
                if(listener!=null){
                    listener.onHotSuccess(list);
                }

            }

            @Override
            public <T> void onDataError(T error, String msg) {
                if(listener!=null){
                    listener.onDataError(msg);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if(listener!=null){
                    listener.onError(error);
                }

            }
        });


    }
    /**
     * 保存一下更新时间
     * @param context
     */
    public void saveUpdateDate(Context context){
        long currentTimesmp = new Date().getTime();
        String date = new SimpleDateFormat("yyyy-MM-dd").format(currentTimesmp);
        // Writes under SharePreUtil.hast_tag_key, the same key getSavedDate reads, which is what
        // lets syncTagsIfNeeded skip fetching for the rest of the day.
        SharePreUtil.getInstance(context).setStr(date,SharePreUtil.hast_tag_key);
    }

    /**
     * 按名字模糊查找数据库中的标签
     * @param name
     * @return
     */
    public List<HashTagBean> searchTags(String name){
        // Substring match: a search for "run" also finds "morning run". The hottest tags come
        // first and at most 50 are returned. A null name is concatenated as the text "%null%".
        List<HashTagBean> listSearchTags=DataSupport.where("name like ?","%"+name+"%")
                .order("hot_num desc")
                .limit(50)
                .find(HashTagBean.class);
        if(listSearchTags!=null&&listSearchTags.size()>0){
            if(listener!=null){
                listener.onSuccess(listSearchTags);
            }
            int len=listSearchTags.size();
            StringBuffer sbName=new StringBuffer();
            for(int i=0;i<len;i++){
                sbName.append(listSearchTags.get(i).getName());
            }
            Logger.info("TagManager:searchHashTag4DB",sbName.toString());
            return listSearchTags;
        }else{
            Logger.info("TagManager:searchHashTag4DB  2","null");
            // The listener is called even when nothing matched, with the same null or empty list,
            // yet the method itself returns null in that case.
            if(listener!=null){
                listener.onSuccess(listSearchTags);
            }
            return null;
        }
    }

    /**
     * 数据库保存数据前再判断一下是否有数据
     * @param videoMatchListBean
     */
    public void saveTag(HashTagBean videoMatchListBean) {
        // Saves only when no row has exactly the same name; an existing row is left as it is, not
        // updated, and a null bean is ignored.
        if(videoMatchListBean!=null){
            String name=videoMatchListBean.getName();
            List<HashTagBean> oldData=findExactTag(name);
            HashTagBean dbMatchBean=null;
            if(oldData!=null&&oldData.size()>0){
                dbMatchBean=oldData.get(0);
            }
            if(dbMatchBean!=null){
                Logger.info("TagManager:saveHashTagToDB  2","do nothing because DB HAVE DATA>>>");
            }else{
                Logger.info("TagManager:saveHashTagToDB  2","save>>>");
                videoMatchListBean.save();
            }
        }


    }

    /**
     * 找出数据库所有的Tag
     * @return
     */
    public List<HashTagBean> findAllTags() {
        // Returns null instead of an empty list, so callers test for null to detect an empty
        // table.
        List<HashTagBean> listExist=DataSupport.findAll(HashTagBean.class);
        if(listExist!=null&&listExist.size()>0){
            return listExist;
        }
        return null;
    }

    /**
     * 精准查找，用于数据库查重
     * @param name
     * @return
     */
    private List<HashTagBean> findExactTag(String name) {

        // Uses exact equality, not LIKE, so saveTag checks for duplicates by full name.
        List<HashTagBean> listTag=DataSupport.where("name = ?",name)
                .find(HashTagBean.class);
        if(listTag!=null&&listTag.size()>0){
            Logger.info("TagManager:exactSearchHashTag4DB  2","not null");

            return listTag;
        }else{
            Logger.info("TagManager:exactSearchHashTag4DB  2","null");
            return null;
        }
    }

}
