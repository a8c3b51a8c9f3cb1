/*
 * Keeps one cached set of sport expressions: it reads them from the LitePal database, refreshes
 * them from the network, and prefetches their GPS expression images with Glide. load starts the
 * chain with the local read, then either makes a network request or, when offline, downloads the
 * images for the stored expressions. A network result replaces and re-saves the cache only when it
 * is valid and differs from what is stored. pendingPics holds URLs not yet downloaded, and
 * allPicsLoaded turns true when that set empties, so isExpressionReady is true only for a valid
 * bean whose images have all arrived.
 */
package net.tortara.runtopia.lib.common.util.mood;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import net.tortara.runtopia.app.me.history.model.bean.SportExpressionListBean;
import net.tortara.runtopia.app.me.history.model.bean.SportExpressionModel;
import net.tortara.runtopia.app.sports.net.SportApi;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.SaveCallback;

public class MoodLoader {
    public SportExpressionListBean expressionBean;
    /**
     * Starts false and only a finished download can set it true, so a bean with no GPS expressions
     * never becomes ready.
     */
    public boolean allPicsLoaded;
    /**
     * A set, so a URL shared by several expressions, or used as both highlighted and gray picture,
     * is counted once.
     */
    public HashSet<String> pendingPics = new HashSet<>();
    public MoodLoader() {

    }

    private static class SingletonHolder{
        public static MoodLoader instance = new MoodLoader();
        public static MoodLoader getInstance() {
            return instance;
        }
    }


    public static MoodLoader getInstance() {
        return MoodLoader.SingletonHolder.getInstance();
    }

    public void loadLocalExpressions() {
        DataSupport.findAllAsync(SportExpressionListBean.class, true)
                .listen(new FindMultiCallback() {
                    @Override
                    public <T> void onFinish(List<T> t) {
                        // Only the first stored row is used; saveExpressions deletes all rows
                        // before saving, so normally only one exists.
                        if (t != null && t.size() > 0) {
                            expressionBean = (SportExpressionListBean) t.get(0);
                            Logger.error("mood","Gps_expression非空"+String.valueOf(getExpressionBean().getGps_expression() != null));
                        }
                        // request expressions
                        if (NetUtil.isNetworkConnected(MyApplication.getInstance())) {
                            requestExpressions();
                        } else {
                            if (getExpressionBean() != null && getExpressionBean().getGps_expression() != null) {
                                // offline: only download the pics of the stored gps expressions.
                                downloadGpsPics(getExpressionBean().getGps_expression());
                            }
                        }
                    }
                });
    }

    private void requestExpressions() {
        SportApi.getExpressions(new RespCallback<SportExpressionListBean>() {
            @Override
            public void onSuccess(String tag, SportExpressionListBean info, String msg) {
                applyExpressions(info);
            }

            @Override
            public void onDataError(String tag, Object info, String msg) {
                applyExpressions(null);
            }

            @Override
            public void onError(RetrofitError error) {
                applyExpressions(null);
            }
        });
    }

    private void applyExpressions(SportExpressionListBean info) {
        // On a failed or invalid response the cached bean is kept, and its images are still
        // fetched.
        if (info == null || !info.isValidated()) {
            if (expressionBean != null) downloadGpsPics(expressionBean.getGps_expression());
            return;
        }
        // No usable cache means the response is adopted as is; otherwise it is merged and saved
        // only when the GPS lists differ. Example: cached and received lists both hold the same
        // two models in the same order, so nothing is saved and only the images are fetched.
        if (expressionBean == null || !expressionBean.isValidated()) {
            expressionBean = info;
            saveExpressions();
        } else if(!isSameExpressions(expressionBean, info)) {
            expressionBean = expressionBean.copy(info);
            saveExpressions();
        }
        if (expressionBean != null)
            downloadGpsPics(expressionBean.getGps_expression());
    }

    /**
     * Both tables are cleared synchronously before the asynchronous save, so a single bean row
     * remains; expressionBean must be non-null here.
     */
    public void saveExpressions() {
        DataSupport.deleteAll(SportExpressionListBean.class);
        DataSupport.deleteAll(SportExpressionModel.class);
        expressionBean.saveAsync().listen(new SaveCallback() {
            @Override
            public void onFinish(boolean success) {
                Logger.debug("mood","checkStatus = "+success);
            }
        });
    }

    /**
     * Compared by position, so the same models in a different order count as different; two null
     * lists count as the same, one null list as different.
     */
    private boolean isSameExpressions(SportExpressionListBean oldInfo, SportExpressionListBean newInfo) {
        List<SportExpressionModel> oldModels = oldInfo.getGps_expression();
        List<SportExpressionModel> newModels = newInfo.getGps_expression();
        if (oldModels == null || newModels == null) return oldModels == null && newModels == null;
        if (oldModels.size() != newModels.size()) return false;
        for (int i = 0; i < oldModels.size(); i++) {
            if(!SportExpressionModel.isSame(oldModels.get(i), newModels.get(i))) return false;
        }
        return true;
    }

    /**
     * The parameter shadows the field, so this checks the bean passed in, not the cached one.
     */
    public boolean isValidExpression(SportExpressionListBean expressionBean) {
        return expressionBean != null && expressionBean.isValidated();
    }

    public boolean isExpressionReady() {
        return allPicsLoaded && isValidExpression(expressionBean);
    }

    public SportExpressionListBean getExpressionBean() {
        return expressionBean;
    }

    /**
     * Each URL is marked pending before its download starts, so allPicsLoaded stays false while
     * any download is outstanding.
     */
    private void downloadGpsPics(List<SportExpressionModel> gpsExpressions) {
        if (gpsExpressions == null || gpsExpressions.size() == 0) return;
        for (int i = 0; i < gpsExpressions.size(); i++) {
            String pic1 = gpsExpressions.get(i).getHighlighted_pic();
            String pic2 = gpsExpressions.get(i).getGray_pic();
            if (pendingPics != null) {
                pendingPics.add(pic1);
                pendingPics.add(pic2);
                allPicsLoaded = false;
            }
            // Only onResourceReady is handled, so a download that fails leaves its URL pending and
            // allPicsLoaded false.
            downloadPic(pic1);
            downloadPic(pic2);
        }
    }

    private void onPicLoaded(String url) {
        // A null or empty URL is never removed, so if one was added as pending the set cannot
        // empty.
        if (!TextUtils.isEmpty(url) && pendingPics != null) {
            pendingPics.remove(url);
        }
        checkAllPicsLoaded();
    }

    private void checkAllPicsLoaded() {
        if (pendingPics != null && pendingPics.size() == 0) {
            // Set to true once nothing is pending; downloadGpsPics resets it when it adds URLs.
            allPicsLoaded = true;
        }
    }

    private void downloadPic(final String url) {
        Glide.with(MyApplication.getInstance()).load(url).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                onPicLoaded(url);
            }
        });
    }

    /**
     * Entry point; each call repeats the local read and the network refresh.
     */
    public void load() {
        loadLocalExpressions();
    }
}
