/*
 * A lazily created singleton that fetches a user's home info, ads, medals and personal bests and
 * hands each result to one registered listener per kind. Every request method first checks
 * connectivity; when offline it sends nothing and calls nothing. Otherwise it builds a task for
 * the user id, runs it through doJsonRequest or doJsonArrRequest, casts the parsed bean to the
 * expected type, and forwards it to the matching listener if one is set. Only home medals react to
 * failures, by retrying. Home info is stored in LitePal and on MyApplication, and the signed-in
 * user's personal bests replace the locally cached table.
 */
package net.tortara.manager.me;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.List;

import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.feed.GetFriendBlockStateTask;
import net.tortara.http.task.me.MeAdsTask;
import net.tortara.http.task.me.MeHomeInfoTask;
import net.tortara.http.task.me.MeHomeMedalTask;
import net.tortara.http.task.me.MeMedalTask;
import net.tortara.http.task.me.MePbsTask;
import net.tortara.http.task.me.SingleMedalTask;
import net.tortara.modle.MyAdsBean;
import net.tortara.modle.MyHomeInfoBean;
import net.tortara.modle.MyMedalBean;
import net.tortara.modle.MyMedalFullBean;
import net.tortara.modle.MyPersonalBestBean;
import net.tortara.ui.MyApplication;
import net.tortara.util.Logger;
import net.tortara.util.MyHomeInfoUtil;

import org.litepal.crud.DataSupport;

public class MeInfoManager {
    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static MeInfoManager instance = null;
    /**
     * Each kind has a single slot: a later setter replaces the earlier listener, and null stops
     * delivery. A listener must be set before a response arrives or that result is dropped.
     */
    private OnUserInfoCallBack userInfoCallBack;
    private OnUserAdsCallBack userAdsCallBack;
    private OnUserMedalsCallBack userMedalsCallBack;
    private OnUserPersonalBestsCallBack userPersonalBestsCallBack;
    private OnHomeMedalsCallBack homeMedalsCallBack;
    private OnSingleMedalCallBack singleMedalCallBack;
    /**
     * One counter shared by every requestHomeMedals call regardless of user id; it counts
     * consecutive retries and returns to 0 after a response that does not trigger another retry.
     */
    private int retryCount = 0;


    /**
     * The context is not kept; getInstance passes the application instance.
     */
    private MeInfoManager(Context context) {
    }

    public static MeInfoManager getInstance() {
        if (instance == null) {
            instance = new MeInfoManager(MyApplication.getInstance());
        }
        return instance;
    }

    public interface OnUserInfoCallBack {
        void onUserInfoSuccess(MyHomeInfoBean myHomeInfoBean);
    }

    public interface OnUserAdsCallBack {
        void onUserAdsSuccess(List<MyAdsBean> list);
    }

    public interface OnUserMedalsCallBack {
        void onUserMedalsSuccess(MyMedalFullBean myMedalFullBean);
    }

    public interface OnHomeMedalsCallBack {
        void onHomeMedalsSuccess(List<MyMedalBean> list);
    }

    public interface OnSingleMedalCallBack {
        void onSingleMedalSuccess(MyMedalBean myMedalBean);
    }

    public interface OnUserPersonalBestsCallBack {
        void onUserPBestsSuccess(List<MyPersonalBestBean> list);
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

    public void setSingleMedalCallBack(OnSingleMedalCallBack singleMedalCallBack) {
        this.singleMedalCallBack = singleMedalCallBack;
    }

    @SuppressWarnings("unchecked")
    public void requestUserInfo(Context context, int userId, Class classOfT) {
        if (NetUtil.isNetworkConnected(context)) {
            MeHomeInfoTask task = new MeHomeInfoTask(userId);
            task.doJsonRequest(Request.Method.GET, context, classOfT, new ICallBack() {
                @Override
                public <T> void onSuccess(T bean, String info) {
                    MyHomeInfoBean myHomeInfoBean = (MyHomeInfoBean) bean;
                    // Storage and MyApplication are updated before the listener runs, so a
                    // listener reading the app-wide home info already sees the new data.
                    saveHomeInfo(myHomeInfoBean);
                    if (userInfoCallBack != null) {
                        userInfoCallBack.onUserInfoSuccess(myHomeInfoBean);
                    }
                }

                @Override
                public <T> void onDataError(T bean, String error) {

                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public void requestUserInfoWithType(Context context, final int userId, int type, Class classOfT) {
        if (NetUtil.isNetworkConnected(context)) {
            MeHomeInfoTask task = new MeHomeInfoTask(userId, type);
            task.doJsonRequest(Request.Method.GET, context, classOfT, new ICallBack() {
                @Override
                public <T> void onSuccess(T bean, String info) {
                    MyHomeInfoBean userInfo = (MyHomeInfoBean) bean;
                    if (userInfoCallBack != null) {
                        userInfoCallBack.onUserInfoSuccess(userInfo);
                    }
                }

                @Override
                public <T> void onDataError(T bean, String error) {

                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public void checkFriendBlockState(Context context, final int userId, Class classOfT, ICallBack callBack) {
        if (NetUtil.isNetworkConnected(context)) {
            GetFriendBlockStateTask task = new GetFriendBlockStateTask(userId);
            task.doJsonRequest(Request.Method.GET, context, classOfT, callBack);
        }
    }

    @SuppressWarnings("unchecked")
    public void requestUserAds(Context context, int userId, Class classOfT) {
        if (NetUtil.isNetworkConnected(context)) {
            MeAdsTask task = new MeAdsTask(userId);
            task.doJsonArrRequest(Request.Method.GET, context, classOfT, new ICallBack() {
                @Override
                public <T> void onSuccess(T bean, String info) {
                    List<MyAdsBean> list = (List<MyAdsBean>) bean;
                    // A null list is not forwarded, but an empty one is.
                    if (userAdsCallBack != null && list != null) {
                        userAdsCallBack.onUserAdsSuccess(list);
                    }
                }

                @Override
                public <T> void onDataError(T bean, String error) {

                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public void requestUserMedals(Context context, int userId, Class classOfT) {
        if (NetUtil.isNetworkConnected(context)) {
            MeMedalTask task = new MeMedalTask(userId);
            task.doJsonRequest(Request.Method.GET, context, classOfT, new ICallBack() {
                @Override
                public <T> void onSuccess(T bean, String info) {
                    Logger.d("MeInfoManager  getUserMedals>>", info);
                    MyMedalFullBean myMedalFullBean = (MyMedalFullBean) bean;
                    if (userMedalsCallBack != null && myMedalFullBean != null) {
                        userMedalsCallBack.onUserMedalsSuccess(myMedalFullBean);
                    }
                }

                @Override
                public <T> void onDataError(T bean, String error) {

                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public void requestHomeMedals(final Context context, final int userId) {
        if (NetUtil.isNetworkConnected(context)) {
            MeHomeMedalTask task = new MeHomeMedalTask(userId);
            task.doJsonArrRequest(Request.Method.GET, context, MyMedalBean.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T bean, String info) {
                    Logger.d("MeInfoManager  getHomeMedals>>", info + ">>>");
                    List<MyMedalBean> myMedalBeanList = (List<MyMedalBean>) bean;
                    if (homeMedalsCallBack != null && myMedalBeanList != null) {
                        homeMedalsCallBack.onHomeMedalsSuccess(myMedalBeanList);
                    }
                    // The listener has already been given the list, including an empty one. Trace
                    // of three empty responses: the count goes 0→1, then 1→2, and the third sees 2
                    // < 2 as false and resets to 0, so at most three requests are made.
                    if (myMedalBeanList != null && myMedalBeanList.size() == 0 && retryCount < 2) {
                        //表明获取数据出错，重复请求
                        requestHomeMedals(context, userId);
                        ++retryCount;
                    } else {
                        retryCount = 0;
                    }
                }

                @Override
                public <T> void onDataError(T bean, String error) {
                    //表明获取数据出错，重复请求
                    if (retryCount < 2) {
                        requestHomeMedals(context, userId);
                        ++retryCount;
                    } else {
                        retryCount = 0;
                    }

                }

                @Override
                public void onError(VolleyError error) {
                    //表明获取数据出错，重复请求
                    if (retryCount < 2) {
                        requestHomeMedals(context, userId);
                        ++retryCount;
                    } else {
                        retryCount = 0;
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public void requestSingleMedal(Context context, int userId, long id) {
        if (NetUtil.isNetworkConnected(context)) {
            SingleMedalTask task = new SingleMedalTask(userId, id);
            task.doJsonRequest(Request.Method.GET, context, MyMedalBean.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T bean, String info) {
                    Logger.d("MeInfoManager  getSingleMedal>>", info + ">>>");
                    MyMedalBean myMedalBean = (MyMedalBean) bean;
                    if (singleMedalCallBack != null && myMedalBean != null) {
                        singleMedalCallBack.onSingleMedalSuccess(myMedalBean);
                    }
                }

                @Override
                public <T> void onDataError(T bean, String error) {

                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public void requestPersonalBests(Context context, final int userId, Class classOfT) {
        if (NetUtil.isNetworkConnected(context)) {
            MePbsTask task = new MePbsTask(userId);
            task.doJsonArrRequest(Request.Method.GET, context, classOfT, new ICallBack() {
                @Override
                public <T> void onSuccess(T bean, String info) {
                    Logger.d("getMyPBests>>", info);
                    List<MyPersonalBestBean> list = (List<MyPersonalBestBean>) bean;
                    // Caching sits inside this check, so when no listener is set or the list is
                    // null, nothing is written either.
                    if (userPersonalBestsCallBack != null && list != null) {
                        // Only the logged-in user's bests are cached, and -1 is never cached.
                        // With no user signed in nothing is cached.
                        if (userId != -1 && MyApplication.getUserInfo() != null && userId == MyApplication.getUserInfo().getUser_id()) {
                            //本地缓存 仅缓存自己的PB
                            savePersonalBests(list);
                        }
                        // Called after the local copy has been replaced, so loadPersonalBests
                        // already returns the new list.
                        userPersonalBestsCallBack.onUserPBestsSuccess(list);
                    }
                }

                @Override
                public <T> void onDataError(T bean, String error) {

                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        }
    }

    /**
     * 本地化主页面数据
     */
    public void saveHomeInfo(MyHomeInfoBean myHomeInfoBean) {
        // At most one local home-info row is kept: if one exists, its id is reused and the new
        // bean's values are written into that row; otherwise a new row is inserted.
        MyHomeInfoBean myHomeInfoBeanIn = MyHomeInfoUtil.getLocalHomeInfo();

        if (myHomeInfoBeanIn != null) {
            myHomeInfoBean.update(myHomeInfoBeanIn.getId());
        } else {
            myHomeInfoBean.save();
        }
        MyApplication.setHomeInfo(myHomeInfoBean);
    }

    /**
     * 本地化个人PB数据
     */
    private void savePersonalBests(List<MyPersonalBestBean> list) {
        // Deletes every stored row before saving, so the table holds only the latest list, and an
        // empty list leaves it empty.
        DataSupport.deleteAll(MyPersonalBestBean.class);
        DataSupport.saveAll(list);
    }

    public List<MyPersonalBestBean> loadPersonalBests() {
        // Returns whatever savePersonalBests last stored, which is only ever the signed-in user's
        // list.
        return DataSupport.findAll(MyPersonalBestBean.class);
    }

}
