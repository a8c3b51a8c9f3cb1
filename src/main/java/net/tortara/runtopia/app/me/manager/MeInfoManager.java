/*
 * Fetches a user's home info, ads, medals, personal bests and level info through request tasks,
 * and caches the signed-in user's home info and personal bests in the LitePal database. Most
 * loaders first check connectivity, then fire a task whose ICallBack casts the parsed result and
 * passes it to a listener. Instance loaders deliver to the public callback fields, so a caller
 * sets those listeners before loading; static loaders take the listener as an argument instead.
 * Only the personal-best paths report offline, data and network failures; the rest stay silent on
 * those. The static helpers rank a new value against cached bests and turn a list of bests into
 * percentage progress values.
 */
package net.tortara.runtopia.app.me.manager;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.MyHomeInfoUtil;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.WeakCallBack;
import net.tortara.runtopia.lib.http.task.feed.GetFriendBlockStateTask;
import net.tortara.runtopia.lib.http.task.me.MeAdsTask;
import net.tortara.runtopia.lib.http.task.me.MeHomeInfoTask;
import net.tortara.runtopia.lib.http.task.me.MeMedalTask;
import net.tortara.runtopia.lib.http.task.me.MePbsTask;
import net.tortara.runtopia.lib.http.task.me.MyLevelInfoTask;
import net.tortara.runtopia.lib.http.task.me.PbDetailTask;
import net.tortara.runtopia.lib.http.task.me.PbHistoryTask;
import net.tortara.runtopia.lib.http.task.me.SingleMedalTask;
import net.tortara.runtopia.lib.model.MyAdsBean;
import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.MyMedalFullBean;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.me.LevelInfoBean;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

public class MeInfoManager {

    /**
     * Listener fields read when a response arrives rather than when the request starts, so
     * replacing or nulling one before the reply changes or drops delivery; each success path
     * checks for null first.
     */
    public OnUserInfoCallBack userInfoCallBack;
    public OnUserAdsCallBack userAdsCallBack;
    public OnUserMedalsCallBack userMedalsCallBack;
    public OnUserPersonalBestsCallBack userPersonalBestsCallBack;
    public OnHomeMedalsCallBack homeMedalsCallBack;
    public OnSingleMedalCallBack singleMedalCallBack;


    public MeInfoManager() {
    }

    /**
     * Success-only listener: offline, data-error and network-error outcomes of the home-info
     * loaders never reach it.
     */
    public interface OnUserInfoCallBack {
        void onUserInfoSuccess(MyHomeInfoBean myHomeInfoBean);
    }

    public interface OnUserAdsCallBack {
        void onUserAdsSuccess(List<MyAdsBean> myAdsBeans);
    }

    public interface OnUserMedalsCallBack {
        void onUserMedalsSuccess(MyMedalFullBean myMedalFullBeans);
    }

    public interface OnHomeMedalsCallBack {
        void onHomeMedalsSuccess(List<MyMedalBean> mMedalList);
    }

    public interface OnSingleMedalCallBack {
        void onSingleMedalSuccess(MyMedalBean myMedalFullBeans);
    }

    /**
     * The only listener shape here with failure hooks; the loaders pass a localized no_net text to
     * onNoNet, the raw response string to onDataErr, and the Volley message or a generic localized
     * text to onNetErr.
     */
    public interface OnUserPersonalBestsCallBack {
        void onUserPBestsSuccess(List<MyPersonalBestBean> myPersonalBestBeans);
        void onDataErr(String errMsg);
        void onNetErr(String errMsg);
        void onNoNet(String errMsg);
    }

    /**
     * Same failure contract as OnUserPersonalBestsCallBack, but for one personal best fetched by
     * id.
     */
    public interface PersonalBestDetailCallBack{
        void onSuccess(MyPersonalBestBean myPersonalBestBean);
        void onDataErr(String errMsg);
        void onNetErr(String errMsg);
        void onNoNet(String errMsg);
    }

    public void setUserInfoCallBack(OnUserInfoCallBack userInfoCallBack) {
        this.userInfoCallBack = userInfoCallBack;
    }

    public void setUserAdsCallBack(OnUserAdsCallBack userAdsCallBack) {
        this.userAdsCallBack = userAdsCallBack;
    }

    public void setUserMedalsCallBack(OnUserMedalsCallBack userMedalsCallBack) {
        this.userMedalsCallBack = userMedalsCallBack;
    }

    public void setUserPersonalBestsCallBack(OnUserPersonalBestsCallBack userPersonalBestsCallBack) {
        this.userPersonalBestsCallBack = userPersonalBestsCallBack;
    }

    public void setHomeMedalsCallBack(OnHomeMedalsCallBack homeMedalsCallBack) {
        this.homeMedalsCallBack = homeMedalsCallBack;
    }

    /**
     * Clears every cached personal-best row before saving the new list, so afterwards the table
     * holds only the rows of this list, with none left from an earlier load.
     */
    public static void replacePersonalBests(List<MyPersonalBestBean> myPersonalBestBeans) {
        DataSupport.deleteAll(MyPersonalBestBean.class);
        DataSupport.saveAll(myPersonalBestBeans);
    }

    /**
     * 查询本地保存的PB数据
     * @return
     */
    public List<MyPersonalBestBean> getSavedPersonalBests() {
        // Returns every cached personal-best row, with no filter by user, so the rows are whatever
        // the last replacePersonalBests call stored.
        List<MyPersonalBestBean> myPersonalBestBeanList = DataSupport.findAll(MyPersonalBestBean.class);
        return myPersonalBestBeanList;
    }

    public void setSingleMedalCallBack(OnSingleMedalCallBack singleMedalCallBack) {
        this.singleMedalCallBack = singleMedalCallBack;
    }

    /**
     * Loads home info for uid together with friend_uid and hands it to userInfoCallBack without
     * saving it; unlike loadUserInfo, the local cache and application state are left untouched.
     * Offline, it returns with no callback at all.
     */
    public void loadUserInfoFor(final Context context, final long uid, final long friend_uid, Class cls){
        if (!NetUtil.isNetworkConnected(context)) {
            return;
        }
       new MeHomeInfoTask(uid,friend_uid).doJsonRequest(0, context, cls, new ICallBack() {
           @Override
           public <T> void onSuccess(T t, String resultStr) {
               MyHomeInfoBean myHomeInfoBean = (MyHomeInfoBean) t;
               if (userInfoCallBack != null) {
                   userInfoCallBack.onUserInfoSuccess(myHomeInfoBean);
               }
           }

           @Override
           public <T> void onDataError(T t, String resultStr) {

           }

           @Override
           public void onError(VolleyError volleyError) {

           }
       });
    }

    /**
     * Passes the caller's own callback straight to the task, so every success and error outcome
     * goes to that caller; offline, nothing is called.
     */
    public void loadFriendBlockState(final Context context, final long uid, Class cls, ICallBack callBack) {
        if (!NetUtil.isNetworkConnected(context)) {
            return;
        }
       new GetFriendBlockStateTask(uid).doJsonRequest(0, context, cls, callBack);
    }

    /**
     * Load User's Ads list
     * @param context
     * @param uid
     * @param cls
     */
    public void loadUserAds(final Context context, final long uid, Class cls) {
        if (!NetUtil.isNetworkConnected(context)) {
            return;
        }

        // The response is parsed as a JSON array of cls; a null list is dropped rather than
        // delivered.
        new MeAdsTask(uid).doJsonArrRequest(0, context, cls, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String resultStr) {
                List<MyAdsBean> myAdsBeanList = (List<MyAdsBean>) t;
                if (userAdsCallBack != null && myAdsBeanList != null) {
                    userAdsCallBack.onUserAdsSuccess(myAdsBeanList);
                }
            }

            @Override
            public <T> void onDataError(T t, String resultStr) {

            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        });
    }

    /**
     * Public counter held by each instance and read or changed by no method here.
     */
    public int requestCount = 0;

    /**
     * Load User's personal home info and save it locally
     * @param context
     * @param uid
     * @param cls
     */
    public void loadUserInfo(final Context context, final long uid, Class cls) {
        if (!NetUtil.isNetworkConnected(context)) {
            return;
        }
        new MeHomeInfoTask(uid).doJsonRequest(0, context, cls, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String resultStr) {
                MyHomeInfoBean myHomeInfoBean = (MyHomeInfoBean) t;
                saveHomeInfo(myHomeInfoBean);
                if (userInfoCallBack != null) {
                    userInfoCallBack.onUserInfoSuccess(myHomeInfoBean);
                }
            }

            @Override
            public <T> void onDataError(T t, String resultStr) {

            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        });

    }

    /**
     * Reuses the row ids of the cached home info so that update overwrites those rows rather than
     * adding a second home-info record; with no cached record, the user and bean are inserted
     * fresh. Honors are saved before their user in both branches, and afterwards the bean becomes
     * the app-wide home info, the contact email is synced and the runtopia id is refreshed.
     */
    public void saveHomeInfo(MyHomeInfoBean myHomeInfoBean) {
            MyHomeInfoBean myHomeInfoLocal = MyHomeInfoUtil.findHomeInfo();
            if (myHomeInfoLocal != null) {
                if (myHomeInfoLocal.getUser() != null && myHomeInfoBean.getUser() != null) {
                    // The nested user is updated only when both the cached and the new bean have
                    // one; if either lacks a user, only the outer bean row is overwritten.
                    DataSupport.saveAll(myHomeInfoBean.getUser().getHonors());
                    myHomeInfoBean.getUser().update(myHomeInfoLocal.getUser().getId());
                }
                myHomeInfoBean.update(myHomeInfoLocal.getId());
            } else {
                if (myHomeInfoBean.getUser() != null) {
                    DataSupport.saveAll(myHomeInfoBean.getUser().getHonors());
                    myHomeInfoBean.getUser().save();
                }
                myHomeInfoBean.save();
            }

         MyApplication.setMyHomeInfo(myHomeInfoBean);
        if(myHomeInfoBean!=null && myHomeInfoBean.getUser()!=null){
            // Called only when a user is present, passing the email and the verified flag from the
            // outer bean under that user's id.
            UserUtil.updateContactEmail(myHomeInfoBean.getUser().getUser_id(),myHomeInfoBean.getContact_email(),myHomeInfoBean.isIs_verified());
        }
        updateRuntopiaId(myHomeInfoBean);

    }

    /**
     * 更新runtopiaId,只在myHomeInfoBean.getUser().getUser_id()等于当前用户时，才更新
     *
     * @param myHomeInfoBean
     */
    public static synchronized void updateRuntopiaId(MyHomeInfoBean myHomeInfoBean) {
        if (myHomeInfoBean == null || myHomeInfoBean.getUser() == null) {
            return;
        }

        // Compares the bean's user id with the signed-in user's, so saving a friend's home info
        // never touches the signed-in user's stored id.
        if (MyApplication.getUserInfo() != null && myHomeInfoBean.getUser().getUser_id() == MyApplication.getUserInfo().getUser_id()) {
            String currentRuntopiaId = myHomeInfoBean.getUser().getRuntopia_id();
            if (!TextUtils.isEmpty(currentRuntopiaId)) { //runtopia不为空才更新，本地保存的runtopiaId随意不能更新成空
                UserInfo.updateUserRuntopiaId(myHomeInfoBean.getUser().getUser_id(), currentRuntopiaId);
            }
        }

    }

    /**
     * Load user's all medals
     * @param context
     * @param uid
     * @param cls
     */
    public void loadUserMedals(final Context context, final long uid, Class cls) {
        if (!NetUtil.isNetworkConnected(context)) {
            return;
        }
       // Delivers the whole MyMedalFullBean; the raw response is logged at error level on each
       // success.
       new MeMedalTask(uid).doJsonRequest(0, context, cls, new ICallBack() {
           @Override
           public <T> void onSuccess(T t, String resultStr) {
               Logger.error("MeInfoManager  getUserMedals>>" ,resultStr);
               MyMedalFullBean myMedalFullBeans = (MyMedalFullBean) t;
               if (userMedalsCallBack != null && myMedalFullBeans != null) {
                   userMedalsCallBack.onUserMedalsSuccess(myMedalFullBeans);
               }

           }

           @Override
           public <T> void onDataError(T t, String resultStr) {

           }

           @Override
           public void onError(VolleyError volleyError) {

           }
       });
    }

    public void loadSingleMedal(final Context context, final long uid, final long medalId) {
        if (!NetUtil.isNetworkConnected(context)) {
            return;
        }
        // Parses into MyMedalBean no matter what class the caller would prefer, and drops a null
        // result.
        new SingleMedalTask(uid,medalId).doJsonRequest(0, context, MyMedalBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String resultStr) {
                Logger.error("MeInfoManager  getSingleMedal>>", resultStr +">>>");
                MyMedalBean myMedalBean = (MyMedalBean) t;
                if (singleMedalCallBack != null && myMedalBean != null) {
                    singleMedalCallBack.onSingleMedalSuccess(myMedalBean);
                }
            }

            @Override
            public <T> void onDataError(T t, String resultStr) {

            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        });
    }

    /**
     * Load user's all personal bests; they are saved locally when uid is not -1 and equals the current user's uid
     * @param context
     * @param uid
     * @param cls
     */
    public void loadUserPersonalBests(final Context context, final long uid, Class cls) {
        if (!NetUtil.isNetworkConnected(context)) {
            if (userPersonalBestsCallBack != null) {
                userPersonalBestsCallBack.onNoNet(context.getString(R.string.no_net));
            }
            return;
        }
       // The handler is wrapped in WeakCallBack before it reaches the task.
       new MePbsTask(uid).doJsonArrRequest(0, context, cls, new WeakCallBack(new ICallBack() {
           @Override
           public <T> void onSuccess(T t, String resultStr) {
               Logger.error("getMyPBests>>", resultStr);
               List<MyPersonalBestBean> myPersonalBestBeanses = (List<MyPersonalBestBean>) t;
               if (userPersonalBestsCallBack != null && myPersonalBestBeanses != null) {
                   // Only the signed-in user's own list replaces the cache; with uid 42 while
                   // signed in as 42 the rows are replaced, with uid -1 or uid 7 they are only
                   // delivered. Nothing is saved when the listener is null, since that check comes
                   // first.
                   if (uid != -1 && MyApplication.getUserInfo() != null && uid == MyApplication.getUserInfo().getUser_id()) {
                       replacePersonalBests(myPersonalBestBeanses);
                   }
                   userPersonalBestsCallBack.onUserPBestsSuccess(myPersonalBestBeanses);
               }
           }

           @Override
           public <T> void onDataError(T t, String resultStr) {
               if (userPersonalBestsCallBack != null) {
                   userPersonalBestsCallBack.onDataErr(resultStr);
               }
           }

           @Override
           public void onError(VolleyError volleyError) {
               if (userPersonalBestsCallBack != null) {
                   // The Volley message is used when present; a null error or a null message falls
                   // back to the localized Something_goes_wrong text.
                   userPersonalBestsCallBack.onNetErr(volleyError != null && volleyError.getMessage() != null ? volleyError.getMessage() : context.getString(R.string.Something_goes_wrong));
               }
           }
       }));

    }

    /**
     * 查询个人最高纪录的变化情况
     * @param context
     * @param vtype
     * @param userPersonalBestsCallBack
     */
    public static void loadPersonalBestHistory(final Context context, int vtype, final OnUserPersonalBestsCallBack userPersonalBestsCallBack){
        if (!NetUtil.isNetworkConnected(context)) {
            if (userPersonalBestsCallBack != null) {
                userPersonalBestsCallBack.onNoNet(context.getString(R.string.no_net));
            }
            return;
        }
        new PbHistoryTask(vtype).doJsonArrRequest(0,context, MyPersonalBestBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String resultStr) {
                Logger.error("getMyPBests>>", resultStr);
                List<MyPersonalBestBean> myPersonalBestBeanLists = (List<MyPersonalBestBean>) t;
                userPersonalBestsCallBack.onUserPBestsSuccess(myPersonalBestBeanLists);
            }

            @Override
            public <T> void onDataError(T t, String resultStr) {
                if(userPersonalBestsCallBack != null){
                    userPersonalBestsCallBack.onDataErr(resultStr);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                if(userPersonalBestsCallBack != null){
                    userPersonalBestsCallBack.onNetErr(volleyError != null && volleyError.getMessage() != null ? volleyError.getMessage() : context.getString(R.string.Something_goes_wrong));
                }
            }
        });
    }

    /**
     * 单个PB详情
     * @param context
     * @param pb_id
     * @param personalBestDetailCallBack
     */
    public static void loadPersonalBestDetail(final Context context, long pb_id, final PersonalBestDetailCallBack personalBestDetailCallBack){
        if (!NetUtil.isNetworkConnected(context)) {
            if (personalBestDetailCallBack != null) {
                personalBestDetailCallBack.onNoNet(context.getString(R.string.no_net));
            }
            return;
        }
        new PbDetailTask(pb_id).doJsonRequest(0,context, MyPersonalBestBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String resultStr) {
                Logger.error("getMyPBests>>", resultStr);
                MyPersonalBestBean myPersonalBestBean = (MyPersonalBestBean) t;
                personalBestDetailCallBack.onSuccess(myPersonalBestBean);
            }

            @Override
            public <T> void onDataError(T t, String resultStr) {
                if(personalBestDetailCallBack != null){
                    personalBestDetailCallBack.onDataErr(resultStr);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                if(personalBestDetailCallBack != null){
                    personalBestDetailCallBack.onNetErr(volleyError != null && volleyError.getMessage() != null ? volleyError.getMessage() : context.getString(R.string.Something_goes_wrong));
                }
            }
        });
    }

    /**
     * Load user's all personal bests; they are saved locally when uid is not -1 and equals the current user's uid
     * @param context
     * @param uid
     * @param cls
     * @param userPersonalBestsCallBack
     */
    public static void loadPersonalBestsFor(final Context context, final long uid, Class cls, final OnUserPersonalBestsCallBack userPersonalBestsCallBack) {
        if (!NetUtil.isNetworkConnected(context)) {
            if (userPersonalBestsCallBack != null) {
                userPersonalBestsCallBack.onNoNet(context.getString(R.string.no_net));
            }
            return;
        }
        new MePbsTask(uid).doJsonArrRequest(0, context, cls, new WeakCallBack(new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String resultStr) {
                Logger.error("getMyPBests>>", resultStr);
                List<MyPersonalBestBean> myPersonalBestBeanLists = (List<MyPersonalBestBean>) t;
                if (userPersonalBestsCallBack != null && myPersonalBestBeanLists != null) {
                    if (uid != -1 && MyApplication.getUserInfo() != null && uid == MyApplication.getUserInfo().getUser_id()) {
                        replacePersonalBests(myPersonalBestBeanLists);
                    }
                    userPersonalBestsCallBack.onUserPBestsSuccess(myPersonalBestBeanLists);
                }
            }

            @Override
            public <T> void onDataError(T t, String resultStr) {
                if (userPersonalBestsCallBack != null) {
                    userPersonalBestsCallBack.onDataErr(resultStr);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (userPersonalBestsCallBack != null) {
                    userPersonalBestsCallBack.onNetErr(volleyError != null && volleyError.getMessage() != null ? volleyError.getMessage() : context.getString(R.string.Something_goes_wrong));
                }
            }
        }));

    }

    /**
     * Makes no connectivity check here, so offline handling rests with the task and the caller's
     * callback.
     */
    public static void loadLevelInfo(final Context context, final long uid, ICallBack callBack) {
        new MyLevelInfoTask(uid).doJsonRequest(0, context,LevelInfoBean.class, callBack);
    }

    /**
     * Returns scope when value ranks as a new record for that scope, else -1; scope must lie in
     * 1..7 and only entries with record_type 2 whose vtype equals scope are compared. A null list
     * or an out-of-range scope gives -1 at once.
     */
    public static int findRecordRank(List<MyPersonalBestBean> myPersonalBestBeanList, long value, int scope) {
        if (null == myPersonalBestBeanList || scope > 7 || scope < 1) {
            return -1;
        }

        for (MyPersonalBestBean myPersonalBestBean : myPersonalBestBeanList) {
            if (myPersonalBestBean.getRecord_type() != 2 || myPersonalBestBean.getVtype() != scope) {
                continue;
            }
            long recordForScope = myPersonalBestBean.getRecord();

            // For scope 7 a larger value wins: record 5000 and value 6000 returns 7. For every
            // other scope a smaller value wins: record 300 and value 280 returns 3 for scope 3,
            // while value 320 does not.
            if (scope == 7) {
                //累计里程碑
                if (value > recordForScope) {
                    return 7;
                }
            } else {
                // A stored record of 0 counts as no record yet, so any value ranks for that scope.
                if (value < myPersonalBestBean.getRecord() || recordForScope == 0) {
                    return scope;
                }
            }
        }

        return -1;
    }

    /**
     * Returns 5 as soon as any record_type 1 entry has a record below distance, else -1. With
     * records 63 and 1983, distance 100 returns 5 at the first entry, while distance 50 passes
     * both and returns -1.
     */
    public static int findDistanceRank(List<MyPersonalBestBean> myPersonalBestBeanList, int distance) {
        if (null == myPersonalBestBeanList) {
            return -1;
        }

        for (MyPersonalBestBean myPersonalBestBean : myPersonalBestBeanList) {
            if (myPersonalBestBean.getRecord_type() != 1 || distance <= myPersonalBestBean.getRecord()) {
                continue;
            }

            return 5;
        }

        return -1;
    }

    /**
     * Sets each entry's progress to its record as a whole percentage of a reference maximum and
     * returns the same list changed in place; a null or empty list is returned as is.
     */
    public static List<MyPersonalBestBean> computeBestProgress(List<MyPersonalBestBean> myPersonalBestBeanList) {
        if (null == myPersonalBestBeanList || myPersonalBestBeanList.size() == 0) {
            return myPersonalBestBeanList;
        }
        // Only the last entry's vtype is checked: outside 0..7 the method returns null rather than
        // the list.
        if (myPersonalBestBeanList.get(myPersonalBestBeanList.size() - 1).vtype > 7 || myPersonalBestBeanList.get(myPersonalBestBeanList.size() - 1).vtype < 0) {
            return null;
        }
        int size = myPersonalBestBeanList.size();
        // The reference is the last entry's record, except for vtype 5 or 7, where the first
        // entry's record is used, so for those types the list is expected to hold its largest
        // value at index 0.
        long maxRecord = myPersonalBestBeanList.get(size - 1).vtype != 5&&myPersonalBestBeanList.get(size - 1).vtype != 7 ? myPersonalBestBeanList.get(size - 1).record : myPersonalBestBeanList.get(0).record;

        for (int i = 0; i < size; ++i) {
            long value = myPersonalBestBeanList.get(i).getRecord();
            // Integer division truncates: with a maximum of 12885, a record of 3523 gives 352300 /
            // 12885 = 27, and a record of 63 gives 0. A maximum of 0 sets every progress to 0 and
            // avoids dividing by zero.
            myPersonalBestBeanList.get(i).progress = maxRecord == 0 ? 0 : (int) (value * 100 / maxRecord);
        }

        return myPersonalBestBeanList;
    }

    /**
     * Builds six sample entries with ids 1023 to 1028, each stamped with the current time in
     * seconds, then overrides every desc and sets every vtype to 5.
     */
    public static List<MyPersonalBestBean> createDefaultPersonalBests() {
        List<MyPersonalBestBean> myPersonalBestBeanList = new ArrayList<>();
        MyPersonalBestBean myPersonalBestBean1 = new MyPersonalBestBean(1023,1,63,"最远距离",1,System.currentTimeMillis()/1000,System.currentTimeMillis()/1000+"");
        MyPersonalBestBean myPersonalBestBean2 = new MyPersonalBestBean(1024,1,1983,"最远距离",1,System.currentTimeMillis()/1000,System.currentTimeMillis()/1000+"");
        MyPersonalBestBean myPersonalBestBean3 = new MyPersonalBestBean(1025,1,2103,"最远距离",1,System.currentTimeMillis()/1000,System.currentTimeMillis()/1000+"");
        MyPersonalBestBean myPersonalBestBean4 = new MyPersonalBestBean(1026,1,2163,"最远距离",1,System.currentTimeMillis()/1000,System.currentTimeMillis()/1000+"");
        MyPersonalBestBean myPersonalBestBean5 = new MyPersonalBestBean(1027,1,3523,"最远距离",1,System.currentTimeMillis()/1000,System.currentTimeMillis()/1000+"");
        MyPersonalBestBean myPersonalBestBean6 = new MyPersonalBestBean(1028,1,12885,"最远距离",1,System.currentTimeMillis()/1000,System.currentTimeMillis()/1000+"");
        myPersonalBestBeanList.add(myPersonalBestBean1);
        myPersonalBestBeanList.add(myPersonalBestBean2);
        myPersonalBestBeanList.add(myPersonalBestBean3);
        myPersonalBestBeanList.add(myPersonalBestBean4);
        myPersonalBestBeanList.add(myPersonalBestBean5);
        myPersonalBestBeanList.add(myPersonalBestBean6);
        for (MyPersonalBestBean myPersonalBestBean : myPersonalBestBeanList) {
            myPersonalBestBean.desc = "最远距离" + "PB";
            myPersonalBestBean.vtype = 5;
        }
        // Reversal puts the entry built last, id 1028, at index 0, which computeBestProgress reads
        // as the reference maximum for vtype 5 lists.
        Collections.reverse(myPersonalBestBeanList);
        return myPersonalBestBeanList;
    }
}
