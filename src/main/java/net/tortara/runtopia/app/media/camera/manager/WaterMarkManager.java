/*
 * Keeps the camera's watermark data current and cached. fetchWaterConfig asks the server through
 * FeedApi, and applyWaterConfig keeps the result in a weak in-memory reference, rewrites the
 * LitePal watermark tables, requests every icon at item size, and downloads pictures only for
 * watermarks the logged-in user has used, into files under waterMarkDir. The list builders combine
 * an empty placeholder, database or used-list entries and sometimes a trailing "more" entry, and
 * fall back to three bundled drawables when the database gives nothing. getInstance must create
 * the singleton, because it sets the static appContext that the constructor and loadIconImage
 * read.
 */
package net.tortara.runtopia.app.media.camera.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.net.FeedApi;
import net.tortara.runtopia.app.login.OpenScreen.FileDownLoadManager;
import net.tortara.runtopia.app.login.OpenScreen.OpenScreenUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.model.NewWaterMark;
import net.tortara.runtopia.lib.model.WaterDataBean;
import net.tortara.runtopia.lib.model.WaterMarkAllBean;
import net.tortara.runtopia.lib.model.WaterMarkBean;
import net.tortara.runtopia.lib.model.WaterMarkDataBean;
import net.tortara.runtopia.lib.model.WaterMarkUsedBean;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

import okhttp3.Call;

import org.litepal.crud.DataSupport;

/**
 * 水印管理器,获取最新的水印数据,并缓存
 */
public class WaterMarkManager  implements WaterMarkInterface{
    /**
     * 应用存储主目录
     */
    public static final String appDir = MyApplication.getExternalPath();
    /**
     * blast 主目录,放水印等目录
     */
    public static final String blastDir = appDir + File.separator + "Blast";
    /**
     * Folder for downloaded watermark pictures; getPicPath and getPicFile name every picture file
     * inside it.
     */
    public static final String waterMarkDir = blastDir + File.separator + "WaterMark";

    /**
     * Assigned only in getInstance, just before the constructor runs, because the constructor
     * reads it to measure the screen and resources.
     */
    public static Context appContext;
    /**
     * Three bundled entries that getMarkList and getMarksWithHistory append when the database
     * query returns no rows.
     */
    public List<NewWaterMark> defaultMarks;

    /**
     * 放一些动态数据
     */
    public WeakReference<WaterMarkAllBean> configRef = new WeakReference<>(null);

    /**
     * Created lazily with double-checked locking in getInstance.
     */
    public static WaterMarkManager instance;

    //item 使用的图片尺寸

    public int itemWidth;
    public int itemHeight;
    /**
     * Divisor that turns the usable row width into one item's side. For example, if 980 px remain
     * after the margins, 980 / 3.64 = 269.2, which the int cast makes 269.
     */
    public static final float scaleRatio = 3.64f;


    public WaterMarkManager() {
        initDefaultMarks();
        // Usable width is the screen width minus one common_17 margin and three common_10 gaps.
        itemWidth = CommonUtil.getScreenWidth(appContext) - appContext.getResources().getDimensionPixelSize(R.dimen.common_17)-
                appContext.getResources().getDimensionPixelSize(R.dimen.common_10)*3;
        itemWidth = (int) (itemWidth/scaleRatio);
        // Items are square, so the height copies the truncated width; cacheWaterMarks and
        // downloadWaterMarks request icons at this size.
        itemHeight = itemWidth;
    }

    /**
     * Builds the fallback marks from bundled large and mini drawables, each placed at offset 0,0,
     * in a fixed order.
     */
    private void initDefaultMarks() {
        defaultMarks = new ArrayList<>();

        NewWaterMark baseWaterMark = new NewWaterMark();
        NewWaterMark defMark = new NewWaterMark();
        defMark.setPicRes(R.drawable.water_mark_large1);
        defMark.setIconRes(R.drawable.water_mark_mini_1);
        defMark.setLeft(0);
        defMark.setTop(0);
        defaultMarks.add(defMark);

        NewWaterMark defMark2 = new NewWaterMark();
        defMark2.setPicRes(R.drawable.water_mark_large2);
        defMark2.setIconRes(R.drawable.water_mark_mini2);
        defMark2.setLeft(0);
        defMark2.setTop(0);
        defaultMarks.add(defMark2);

        NewWaterMark defMark3 = new NewWaterMark();
        defMark3.setPicRes(R.drawable.water_mark_large3);
        defMark3.setIconRes(R.drawable.water_mark_mini3);
        defMark3.setLeft(0);
        defMark3.setTop(0);
        defaultMarks.add(defMark3);
    }


    /**
     * A null list is skipped, so a config missing a category saves nothing for it; each bean is
     * stored through saveOrUpdateWaterMark2DB keyed by its watermark id.
     */
    private void saveBeansToDb(List<WaterMarkBean> waterMarkBeans) {
        if (waterMarkBeans==null){
            return;
        }
        for (WaterMarkBean item : waterMarkBeans) {
            saveOrUpdateWaterMark2DB(item);
        }
    }

    private void processMarks(List<NewWaterMark> waters) {
        if (CommonUtil.isListEmpty(waters)) {
            return;
        }
        for (NewWaterMark waterMark : waters) {

        }
    }

    public List<NewWaterMark> getMarkList() {
        // Seconds, because the query compares this value with the start_time and end_time columns.
        long currentTime = System.currentTimeMillis() / 1000;

        List<NewWaterMark> list = new ArrayList<>();

        // The first entry is always the "no watermark" choice, placed at 100,100 with the empty
        // icon.
        NewWaterMark nullMark = new NewWaterMark();
        nullMark.setTop(100);
        nullMark.setLeft(100);
        nullMark.setIconRes(R.drawable.empty_watermark);
        list.add(nullMark);

        // Active marks are those whose start lies before now and whose end lies after it, not
        // deleted and with hasdata 0, highest sort first; the false argument tells LitePal not to
        // load associated rows eagerly.
        List<NewWaterMark> tdbmarks = DataSupport.where("start_time < ? and end_time > ? and is_deleted = 0 and hasdata = 0",
                "" + currentTime, "" + currentTime).order("sort desc").find(NewWaterMark.class, false);

        list.addAll(tdbmarks);
        // A size of 1 means only the placeholder is present, so the query found nothing and the
        // defaults are shown instead.
        if (list.size() == 1) {
            list.addAll(defaultMarks);
        }
        return list;
    }

    /**
     * Returns quietly for a null bean or for data that is null or empty, because downloadPics
     * needs a list to iterate.
     */
    public void downloadSomeWaterMark(WaterMarkBean bean, DownListCallback callback) {
        if (bean == null) {
            return;
        }
        if (bean.getDatas() != null) {
            if (bean.getDatas() == null || bean.getDatas().size() == 0) {
                return;
            }
        } else {
            return;
        }
        // A no-op callback is put in place so the download code always has a listener to report
        // to.
        if (callback == null) {
            callback = new DownListCallback() {
                @Override
                public void finishDownAll() {
                    //回调完成全部下载完成
                }

                @Override
                public void progress(int index, int total, double percent, double netSpeed) {
                    //index -> 当前第几张图
                    //total -> 一共多少张图
                    //percent -> 当前图片的下载进度
                    //netSpeed -> 当前图片下载速度
                }

                @Override
                public void error() {
                    //回调下载失败
                }
            };
        }
        // Integer.MIN_VALUE is passed through to loadIconImage as both width and height for each
        // picture.
        downloadPics(bean.getDatas(), Integer.MIN_VALUE, Integer.MIN_VALUE, callback);
    }

    /**
     * Returns 0 when nobody is logged in or the user id is 0, so callers never need to handle a
     * missing user.
     */
    @Override
    public int getUsedWaterMarkCount() {
        if (MyApplication.getUserInfo() == null) {
            return 0;
        }
        long uId = MyApplication.getUserInfo().getUser_id();
        if (uId == 0) {
            return 0;
        }
        return WaterMarkUsedBean.getWaterMarkUsedCountById(uId);
    }

    /**
     * Returns null rather than an empty list when there is no usable user; both list builders
     * below check for null.
     */
    @Override
    public List<WaterMarkBean> getUsedWaterMarkList() {
        if (MyApplication.getUserInfo() == null) {
            return null;
        }
        long uId = MyApplication.getUserInfo().getUser_id();
        if (uId == 0) {
            return null;
        }
        return WaterMarkBean.getUsedWaterMarkList(uId);
    }

    /**
     * Prefers the in-memory config from saveWaterConfig. Once the weak reference has been cleared,
     * or if it was never set, the config is rebuilt from the database.
     */
    @Override
    public WaterMarkAllBean getWaterConfig() {
        if (configRef.get() == null) {
            return getWaterConfigInfo2DB();
        } else {
            return configRef.get();
        }
    }

    @Override
    public WaterMarkAllBean getWaterConfigInfo2DB() {
        return WaterMarkBean.getWaterAllBean();
    }

    /**
     * Does nothing without a logged-in user with a nonzero id, since used entries are stored per
     * user.
     */
    @Override
    public void removeSomeWaterMark4UsedList(long iD) {
        if (MyApplication.getUserInfo() == null) {
            return;
        }
        long uId = MyApplication.getUserInfo().getUser_id();
        if (uId == 0) {
            return;
        }
        WaterMarkUsedBean.deleteWaterMarkUsedById(iD, uId);
    }

    /**
     * Suggested watermarks are never recorded as used. Otherwise a row is built with the current
     * time in seconds as choice_time and saved or updated by watermark id plus user id.
     */
    @Override
    public void saveOrUpdateUsedList(WaterMarkBean bean) {
        if (bean==null){
            return;
        }
        if (bean.isIs_suggested()){
            return;
        }
        if (MyApplication.getUserInfo() == null) {
            return;
        }
        long uId = MyApplication.getUserInfo().getUser_id();
        if (uId == 0) {
            return;
        }
        WaterMarkUsedBean usedBean = new WaterMarkUsedBean();
        usedBean.setWaterMarkId(bean.getWaterMarkId());
        usedBean.setUserId(uId);
        usedBean.setIcon(bean.getIcon());
        usedBean.setChoice_time(System.currentTimeMillis() / 1000);
        usedBean.saveOrUpdateToDatabase(bean.getWaterMarkId(), uId);
    }

    @Override
    public void saveOrUpdateWaterMark2DB(WaterMarkBean bean) {
        if (bean == null) {
            return;
        }
        bean.saveOrUpdateToDatabase(bean.getWaterMarkId());
    }

    /**
     * A weak reference lets the garbage collector drop a large config; getWaterConfig then falls
     * back to the database copy.
     */
    @Override
    public void saveWaterConfig(WaterMarkAllBean config) {
        this.configRef = new WeakReference<WaterMarkAllBean>(config);
    }

    /**
     * Expects a non-null config; applyWaterConfig handles null before calling here. The tables are
     * emptied first so watermarks missing from the new config do not linger, and all six
     * categories are saved before any images are requested.
     */
    @Override
    public void saveWaterConfigInfo2DB(WaterMarkAllBean config) {

        //先清除之前的历史纪录
        clearWaterMarkTables();

        saveBeansToDb(config.getWorkout());
        saveBeansToDb(config.getEvent());
        saveBeansToDb(config.getEmoji());
        saveBeansToDb(config.getEnergy());
        saveBeansToDb(config.getQuote());
        saveBeansToDb(config.getRuntopian());

        // Icons are requested for every category, while pictures are downloaded only for beans the
        // current user has used.
        cacheWaterMarks(config.getWorkout());
        cacheWaterMarks(config.getEvent());
        cacheWaterMarks(config.getEmoji());
        cacheWaterMarks(config.getEnergy());
        cacheWaterMarks(config.getQuote());
        cacheWaterMarks(config.getRuntopian());
    }

    /**
     * appContext is set inside the lock before construction, because the constructor uses it right
     * away to compute itemWidth.
     */
    public static WaterMarkManager getInstance() {
        if (instance == null) {
            synchronized (WaterMarkManager.class) {
                if (instance == null) {
                    appContext = MyApplication.getInstance();
                    instance = new WaterMarkManager();
                }
            }
        }
        return instance;
    }



    /**
     * Replaces any earlier row with the same waterid. hasdata becomes true only if at least one
     * data bean is saved, and such marks are then left out of getMarkList, which asks for hasdata
     * 0, but still appear in getMarksWithHistory.
     */
    private void saveMark(NewWaterMark mark) {
        DataSupport.deleteAll(NewWaterMark.class, "waterid = ?", mark.getId() + "");
        List<WaterDataBean> dataBeans = mark.getDatas();
        for (WaterDataBean item :
                dataBeans) {
            item.save();
            mark.setHasdata(true);
        }
        mark.setWaterid(mark.getId());
        mark.save();
    }


    /**
     * Icons are loaded without a listener; a mark is written to the database only from
     * onLoadingComplete of its picture, so a mark whose picture fails to load is not saved.
     */
    private void preloadMarkImages(List<NewWaterMark> tdbmarks) {
        if (!CommonUtil.isListEmpty(tdbmarks)) {
            for (NewWaterMark item :
                    tdbmarks) {
                ImageLoaderUtil.loadImage(item.getIcon(), null, null);

                ImageLoaderUtil.loadImage(item.getPic(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        saveMark(item);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                }, null);
            }
        }
    }


    /**
     * The list order is the empty choice, then three sport marks bound to the given history with
     * sport types 0, 1 and 2, then active database marks. Unlike getMarkList, the query does not
     * filter on hasdata.
     */
    public List<NewWaterMark> getMarksWithHistory(HistoryList history) {
        long currentTime = System.currentTimeMillis() / 1000;

        List<NewWaterMark> list = new ArrayList<>();
        NewWaterMark nullMark = new NewWaterMark();
        nullMark.setTop(100);
        nullMark.setLeft(100);
        nullMark.setIconRes(R.drawable.empty_watermark);
        list.add(nullMark);

        NewWaterMark dateMark = new NewWaterMark();
        dateMark.setmHistory(history);
        dateMark.setSportMarkType(0);
        dateMark.setIconRes(R.drawable.watermark_date);
        list.add(dateMark);

        NewWaterMark mapmark = new NewWaterMark();
        mapmark.setmHistory(history);
        mapmark.setSportMarkType(1);
        mapmark.setIconRes(R.drawable.watermark_1);
        list.add(mapmark);

        NewWaterMark mapmark2 = new NewWaterMark();
        mapmark2.setmHistory(history);
        mapmark2.setSportMarkType(2);
        mapmark2.setIconRes(R.drawable.watermark_2);
        list.add(mapmark2);

        List<NewWaterMark> tdbmarks = DataSupport.where("start_time < ? and end_time > ? and is_deleted = 0",
                "" + currentTime, "" + currentTime).order("sort desc").find(NewWaterMark.class, false);
        for (NewWaterMark item :
                tdbmarks) {
            // Only marks that carry data entries receive the history.
            if (item.getDatas() != null) {
                item.setmHistory(history);
            }
        }
        list.addAll(tdbmarks);
        // Tests the query result rather than list size, because the list already holds four
        // built-in entries at this point.
        if (tdbmarks.isEmpty()) {
            list.addAll(defaultMarks);
        }
        return list;
    }

    /**
     * 清楚水印相关数据表
     */
    private void clearWaterMarkTables() {
        // Only the watermark and watermark-data tables are cleared; the per-user used table
        // survives, so a user's used list outlives a config refresh.
        DataSupport.deleteAll(WaterMarkBean.class);
        DataSupport.deleteAll(WaterMarkDataBean.class);
    }

    /**
     * 缓存水印图标,并下载当前用户已使用的水印图片
     *
     * @param beans
     */
    private void cacheWaterMarks(List<WaterMarkBean> beans) {
        // With no user, uid is 0, and downloadIfUsed then looks up used rows for user 0.
        long uid = MyApplication.getUserInfo() != null ? MyApplication.getUserInfo().getUser_id() : 0;
        if (CommonUtil.isListEmpty(beans)) {
            return;
        }
        for (WaterMarkBean item : beans) {
            loadIconImage(item.getIcon(), itemWidth, itemHeight);
            if (!item.isIs_suggested()) {
                downloadIfUsed(item, uid);
            }
        }
    }


    /**
     * 从服务器请求水印信息
     */
    public void fetchWaterConfig() {
        // Errors are ignored, so a failed request leaves the cached config and tables as they
        // were.
        requestWaterConfig(new RespCallback<WaterMarkAllBean>() {
            @Override
            public void onDataError(String requestType, Object o, String desc) {

            }

            @Override
            public void onSuccess(String requestType, WaterMarkAllBean waterMarkAllBean, String desc) {
                applyWaterConfig(waterMarkAllBean);
            }

            @Override
            public void onError(RetrofitError error) {

            }
        });

    }

    /**
     * 应用返回的水印信息到数据库和全局变量中
     *
     * @param waterMarkAllBean
     */
    public void applyWaterConfig(WaterMarkAllBean waterMarkAllBean) {
        // Stored before the null check, so a null response also replaces the in-memory config, and
        // the tables are emptied as well.
        saveWaterConfig(waterMarkAllBean);
        if (waterMarkAllBean == null) {
            clearWaterMarkTables();
            return;
        }
        saveWaterConfigInfo2DB(waterMarkAllBean);
    }

    /**
     * 从网络请求返回水印信息
     */
    public void requestWaterConfig(RespCallback<WaterMarkAllBean> callback) {
        FeedApi.getWaterMarkConfig(callback);
    }


    /**
     * Reads the largest update_time in the NewWaterMark table as an int.
     */
    public int getMaxUpdateTime() {
        return DataSupport.max(NewWaterMark.class, "update_time", int.class);
    }

    /**
     * 获取本地应用存储中的水印图片的列表; 目前列表包括 首位 null, 然后已使用的水印, 最后 more
     *
     * @return
     */
    public List<WaterMarkBean> getLocalWaterMarkList() {
        // Built from the used list only: localType 1 marks the empty entry and localType 2 the
        // trailing "more" entry.
        List<WaterMarkBean> list = new ArrayList<>();
        WaterMarkBean nullMark = new WaterMarkBean();
        nullMark.setResInt(R.drawable.empty_watermark);
        nullMark.setLocalType(1);
        list.add(nullMark);

        if (list.size() == 1) {
            List<WaterMarkBean> usedWaterMarkList = getUsedWaterMarkList();
            if (usedWaterMarkList != null) {
                list.addAll(usedWaterMarkList);
            }
        }

        WaterMarkBean more = new WaterMarkBean();
        // The "more" entry stores a string resource id in resInt, not a drawable.
        more.setResInt(R.string.more);
        more.setLocalType(2);
        list.add(more);
        return list;
    }

    /**
     * Same layout as getLocalWaterMarkList, except that when isMarkMap is false, used watermarks
     * of type 3 are removed from the list that getUsedWaterMarkList returned.
     */
    public List<WaterMarkBean> getWaterMarkListFiltered(boolean isMarkMap) {
        List<WaterMarkBean> list = new ArrayList<>();
        WaterMarkBean nullMark = new WaterMarkBean();
        nullMark.setResInt(R.drawable.empty_watermark);
        nullMark.setLocalType(1);
        list.add(nullMark);

        if (list.size() == 1) {
            List<WaterMarkBean> usedWaterMarkList = getUsedWaterMarkList();

            if (usedWaterMarkList != null) {
                if (!isMarkMap) {
                    // 移除类型为 3 的水印,移除后不前进下标
                    int i = 0;
                    // The index does not advance after a removal because the next element shifts
                    // into slot i. For types [3,3,1]: i=0 removes, giving [3,1]; i=0 removes
                    // again, giving [1]; i=0 keeps it, then i=1 ends the loop.
                    while (i < usedWaterMarkList.size()) {
                        if (usedWaterMarkList.get(i).getType() == 3) {
                            usedWaterMarkList.remove(i);
                            continue;
                        }
                        i++;
                    }
                }
                list.addAll(usedWaterMarkList);
            }
        }

        WaterMarkBean more = new WaterMarkBean();
        more.setResInt(R.string.more);
        more.setLocalType(2);
        list.add(more);
        return list;
    }

    /**
     * Unlike cacheWaterMarks, this requests icons and downloads pictures for every bean, used or
     * not.
     */
    private void downloadWaterMarks(List<WaterMarkBean> beans) {
        if (CommonUtil.isListEmpty(beans)) {
            return;
        }
        for (WaterMarkBean item : beans) {

            loadIconImage(item.getIcon(), itemWidth, itemHeight);
            downloadSomeWaterMark(item, null);
        }
    }

    /**
     * Downloads pictures only when a used row exists for this watermark id and user.
     */
    private void downloadIfUsed(WaterMarkBean bean, long userId) {
        WaterMarkUsedBean usedBean = WaterMarkUsedBean.getWaterMarkUsedBeanByIDAndUser(bean.getWaterMarkId(), userId);
        if (usedBean != null) {
            downloadSomeWaterMark(bean, null);
        }
    }


    /**
     * The Glide target ignores the finished drawable, so the call only has the image loaded at the
     * given size.
     */
    public static void loadIconImage(String url, int width, int height) {
        GlideLoaderUtil.loadImageWithSize(url, null, appContext, width, height, new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

            }
        });
    }


    /**
     * Only URLs with no non-empty file on disk are queued, each paired with its target file at the
     * same index. loadIconImage still runs for every non-empty URL, cached or not. Download
     * results are forwarded to the callback when it is not null.
     */
    public static void downloadPics(List<WaterMarkDataBean> list, int w, int h, final DownListCallback callback) {
        List<String> filesUrl = new ArrayList<>();
        List<File> files = new ArrayList<>();
        final int totalFile = list.size();
        for (WaterMarkDataBean bean : list) {
            if (!TextUtils.isEmpty(bean.getPic_url())) {
                if (!isPicCached(bean.getPic_url())) {
                    filesUrl.add(bean.getPic_url());
                    files.add(getPicFile(bean.getPic_url()));
                }
                loadIconImage(bean.getPic_url(), w, h);
            }
        }

        FileDownLoadManager downloadManager = new FileDownLoadManager();
        downloadManager.downloadFiles(filesUrl, files, new FileDownLoadManager.ResultCallback4Progress() {
            @Override
            public void onError(Call request, Exception e) {
                if (callback != null) {
                    callback.error();
                }
            }

            @Override
            public void onResponse(Object file) {
                if (callback != null) {
                    callback.finishDownAll();
                }
            }

            @Override
            public void onProgress(int len, int total, double percent, double netSpeed) {
                if (callback != null) {
                    callback.progress(len, total, percent, netSpeed);
                }
            }
        });


    }

    /**
     * Gives the same path as getPicPath and runs the file through OpenScreenUtil.resetFile;
     * downloadPics uses the result as a download target.
     */
    public static File getPicFile(String picUrl) {
        String path = waterMarkDir + File.separator + "pic_" + OpenScreenUtil.md5(picUrl) + OpenScreenUtil.getImageSuffix(picUrl);
        File file = new File(path);
        OpenScreenUtil.resetFile(file);
        return file;
    }

    public static String getPicPath(String picUrl) {
        // The file name is "pic_" plus the MD5 of the URL plus its image suffix, so one URL always
        // maps to one file.
        return waterMarkDir + File.separator + "pic_" + OpenScreenUtil.md5(picUrl) + OpenScreenUtil.getImageSuffix(picUrl);
    }

    /**
     * Returns 0 for a missing path or a directory, so callers can treat any positive size as an
     * existing file.
     */
    public static long getFileSize(String path) {
        File f = new File(path);
        boolean exists = f.exists();
        long size = 0;
        if (exists && f.isFile()) {
            String fileName = f.getName();
            size = f.length();
        }
        return size;
    }

    /**
     * A picture counts as cached only when its file exists and has more than zero bytes; a
     * zero-length file is downloaded again.
     */
    public static boolean isPicCached(String picUrl) {
        String path = getPicPath(picUrl);
        if (path == null) {
            return false;
        }
        long fileSize = getFileSize(path);
        if (fileSize <= 0) {
            return false;
        } else {
            return true;
        }
    }

}
