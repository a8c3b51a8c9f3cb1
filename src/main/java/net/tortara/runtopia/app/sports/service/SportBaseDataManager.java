/*
 * Uploads finished workouts and genie data, pages workout history from the server into the local
 * DataSupport tables, and downloads and unpacks archived workout files so they can be parsed. An
 * upload is a chain of callbacks: it gets S3 credentials, writes JSON or text files into the
 * SportData directory, zips them with ArchiveManager and sends the zip to S3. It then posts the
 * returned URL, plus a salted MD5 for workouts, with the summary record and patches the local row.
 * History sync asks for the page after the newest local row's route id, saves it on the thread
 * pool, asks again while pages come back full and announces the end through EventBus. Downloads
 * keep per-route task maps so the same route is not parsed twice at once.
 */
package net.tortara.runtopia.app.sports.service;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.GenieRealData;
import net.tortara.runtopia.app.cache.SportSharePreUtils;
import net.tortara.runtopia.app.login.OpenScreen.FileDownLoadManager;
import net.tortara.runtopia.app.media.video.archive.ArchiveManager;
import net.tortara.runtopia.app.media.video.archive.IArchiveListener;
import net.tortara.runtopia.app.sports.event.SportBaseDataEvent;
import net.tortara.runtopia.app.sports.net.SportApi;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.thread_pool.AsyncRunnable;
import net.tortara.runtopia.lib.common.thread_pool.ThreadPool;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.model.HistoryShoeRecord;
import net.tortara.runtopia.lib.model.grade.GradeAfterSport;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.GpsS3Auth;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.HistoryListDetail;
import net.tortara.runtopia.lib.model.sport.SportDataBean;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.util.FileUtil;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.litepal.crud.DataSupport;

public class SportBaseDataManager {
    public static final String TAG = "SportBaseDataManager";
    /**
     * Page size for the all-type update paging (loadUpdatePage, gps_type -1); saveSportsLocally
     * compares the returned row count against it to tell a full page, which triggers another
     * request, from the last page.
     */
    public static final int PAGE_SIZE_SMALL = 500 ;
    /**
     * Page size for the per-type paging in loadBaseDataPage; saveSportsLocally uses it for every
     * gps_type other than -1, so it has to match the value passed to getSportData there.
     */
    public static final int PAGE_SIZE_LARGE = 1000 ;
    /**
     * Set once in the constructor to the external path plus /Blast; getSportDataDir creates it and
     * its SportData child when they are needed.
     */
    public String baseDir;//基础存储文件夹

    /**
     * In-flight genie downloads and parses; within this class the keys are route ids. An entry is
     * put before the download starts and removed on download failure, unzip failure or a missing
     * zip, so a repeat request for the same route is ignored meanwhile.
     */
    public HashMap<String,GenieDataSaveTask> genieSaveTasks;//保存genie的task
    /**
     * Base-data parse tasks keyed by route id; while an entry for a route is present,
     * unzipAndParseBaseData does not parse that route again, until removeBaseDataTask drops the
     * entry.
     */
    public HashMap<String,BaseDataSaveTask> baseDataSaveTasks;//下载解析运动数据的task



    /**
     * Shared instance, created lazily by getInstance; the constructor is public, so separately
     * built instances would have their own task maps.
     */
    public static SportBaseDataManager instance;

    /**
     * The external path is read once here, so every directory this instance uses hangs off the
     * value it had at construction.
     */
    public SportBaseDataManager(){
        this.baseDir = MyApplication.getExternalPath() + "/Blast";
        genieSaveTasks = new HashMap<>();
        baseDataSaveTasks = new HashMap<>();
    }

    /**
     * Double-checked creation: the unlocked null test skips the lock after the first call, and the
     * second test inside the class lock stops two threads that both saw null from each building an
     * instance.
     */
    public static SportBaseDataManager getInstance(){
        if (instance == null){
            synchronized (SportBaseDataManager.class){
                if (instance == null){
                    instance = new SportBaseDataManager();
                }
            }
        }
        return instance;
    }

    /**=================================基础数据上传逻辑处理=================================*/

    /**
     * 对外提供数据打包上传的方法
     */
    public synchronized void uploadSportData(final HistoryList historyList, final List<GpsPoints> gpsPoints, final List<HistoryShoeRecord> shoeRecords, final SportDataUploadCallback<Object> callback){
        //判断是否没有数据
        if(TextUtils.isEmpty(historyList.getHeart_rate()) && (gpsPoints == null || gpsPoints.isEmpty()) && (shoeRecords == null || shoeRecords.isEmpty())){
            // Reached only when the heart-rate text is empty and both the GPS and shoe lists are
            // null or empty; no zip or S3 step runs then, and the summary is sent with an empty
            // URL and MD5.
            Logger.error("hero","  没有gps数据 没有跑鞋数据 没有心率数据");
            //仅上传基础数据
            uploadBaseData(historyList,"","",callback);
            return ;
        }
        //获取S3验证信息
        SportApi.getGpsS3Auth(new RespCallback<GpsS3Auth>() {
            // S3 credentials are fetched before any file is written; a success without a sign
            // fails the callback with -1 and nothing is zipped. The synchronized modifier covers
            // only starting this request, not these callback methods.
            @Override
            public void onSuccess(String tag, GpsS3Auth data, String message) {
                if(data != null && data.sign != null){
                    zipAndUpload(data.sign,historyList,gpsPoints,shoeRecords,callback);
                }else{
                    if (callback != null){
                        callback.uploadFail(-1,"S3验证失败");
                    }
                }
            }

            @Override
            public void onDataError(String tag, Object data, String message) {
                if (callback != null){
                    callback.uploadFail(data,message);
                }
            }

            @Override
            public void onError(RetrofitError error) {
                if (callback != null){
                    callback.uploadFail(-1,error.getMessage());
                }
            }
        });
    }


    /**
     * 打包压缩并上传
     * @param historyList 基础数据
     * @param gpsPoints  gps内容
     * @param shoeRecords  跑鞋内容
     */
    private void zipAndUpload(final GpsS3Auth.Sign sign, final HistoryList historyList, final List<GpsPoints> gpsPoints, final List<HistoryShoeRecord> shoeRecords, final SportDataUploadCallback<Object> callback){
        //得到压缩文件的名称
        final String sportPath = getSportDataDir();
        // Zip name is the user id plus the start time in seconds, e.g. user 42 with a start time
        // parsing to 5000 gives 42-5000.zip in the SportData directory.
        final String zipPath = sportPath + File.separator + MyApplication.getUserId() + "-" + CommonUtil.parseIsoDateToSeconds(historyList.getStart_time()) +  ".zip";
        // getSportDataDir returns an empty string only when creating the directory threw; the
        // files cannot be placed then, so this throws IllegalStateException out of the S3 success
        // callback instead of reporting through the upload callback.
        if(TextUtils.isEmpty(sportPath)){
            throw new IllegalStateException(" file create fail");
        }
        Gson gson ; //解析器

        final List<File> needZipFiles = new ArrayList<>();//需要压缩的文件

        //处理心率
        if(!TextUtils.isEmpty(historyList.getHeart_rate())){
            // Heart-rate text is written unchanged; this name and the two JSON names below are
            // fixed and shared by every upload in the same directory.
            final String heartRatePath = sportPath + File.separator + "heartRate.txt";
            File heartFile = FileUtil.writeStringToFile(historyList.getHeart_rate(),heartRatePath);
            needZipFiles.add(heartFile);
        }

        //处理gps -> gson
        gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        if(gpsPoints != null && !gpsPoints.isEmpty()){
            final String gpsPath = sportPath + File.separator + "gps.json";
            try {
                // Pace infinities are replaced before serializing. The JSON is then re-parsed by
                // org.json, and a JSONException leaves the GPS file out of the zip while the other
                // files still go.
                fixInfinitePace(gpsPoints);
                String gpsJson = gson.toJson(gpsPoints);
                JSONArray jsonArray = new JSONArray(gpsJson);
                File gpsFile = FileUtil.writeStringToFile(jsonArray.toString(),gpsPath);
                needZipFiles.add(gpsFile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(shoeRecords != null && !shoeRecords.isEmpty()){
            final String shoesPath = sportPath + File.separator + "shoesDate.json";
            try {
                // Same round trip as the GPS data; a parse failure leaves the shoe records out of
                // the zip without failing the upload on its own.
                JSONArray jsonArray = new JSONArray(gson.toJson(shoeRecords));
                File shoesFile = FileUtil.writeStringToFile(jsonArray.toString(),shoesPath);
                needZipFiles.add(shoesFile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Can be empty even though uploadSportData saw data, when the only present data failed
        // JSON re-parsing; then the callback fails with -1 and no summary is sent.
        if(!needZipFiles.isEmpty()){
            File[] zipFiles = needZipFiles.toArray(new File[needZipFiles.size()]);
            final long tempTime = System.currentTimeMillis();
            ArchiveManager.getInstance().doArchive(zipFiles, zipPath, new IArchiveListener() {
                @Override
                public void onStartArchive() {
                    Logger.error(TAG,"  开始压缩 onStartArchive");
                }

                @Override
                public void onEndArchive() {
                    Logger.error(TAG,"  压缩完成 onEndArchive");
                    Logger.error(TAG," 运动数据上传 压缩时间 "  + (System.currentTimeMillis() - tempTime));
                    // The zip's existence is checked again after the archiver reports success;
                    // only an existing file goes on to S3.
                    File zipFile = new File(zipPath);
                    if(zipFile.exists()){
                        uploadZipToS3(historyList,sign,zipFile,callback);
                    }else {
                        Logger.error(TAG,"  上传异常  本地不存在压缩文件");
                        if (callback != null){
                            callback.uploadFail(-1,"Zip file is not 存在");
                        }
                    }
                }

                @Override
                public void onFailArchive() {
                    // Archive failure reports -1 with an empty message and sends nothing to the
                    // server.
                    if (callback != null){
                        callback.uploadFail(-1,"");
                    }
                }

                @Override
                public void onProgressArchive(int progress, int total) {

                }
            });

        }else {
            if (callback != null){
                callback.uploadFail(-1,"本来该上传文件的 但是没有 ");
            }
        }
    }


    /**
     * 上传文件到S3
     */
    private void uploadZipToS3(final HistoryList historyList, GpsS3Auth.Sign sign, final File file, final SportDataUploadCallback<Object> callback){
        final long tempTime = System.currentTimeMillis();
        SportApi.uploadFileToS3(sign, file, new RespCallback<String>() {
            @Override
            public void onSuccess(String tag, String data, String message) {
                // The MD5 is computed over the uploaded zip with the start time as salt, only
                // after S3 accepted it; the S3 response string becomes the zip URL sent with the
                // summary.
                String md5 =  FileUtil.getFileMd5WithSalt(file,historyList.getStart_time());
                Logger.error("md5"," md5值校验 md5= " + md5);
                Logger.error(TAG," 运动数据上传 上传文件到S3的时间  " + (System.currentTimeMillis() - tempTime));
                uploadBaseData(historyList,data,md5,callback);
            }

            @Override
            public void onDataError(String tag, Object data, String message) {
                if (callback != null){
                    callback.uploadFail(data,message);
                }
            }

            @Override
            public void onError(RetrofitError error) {
                if (callback != null){
                    callback.uploadFail(-1,error.getMessage());
                }
            }
        });
    }


    /**
     * 上传基础数据
     */
    private void uploadBaseData(final HistoryList historyList, final String zipUrl, final String md5, final SportDataUploadCallback<Object> callback){
        final long tempTime = System.currentTimeMillis();
        Logger.error(TAG,"  上传到服务器  " + historyList.getStart_time() + "  " + zipUrl + "  " + md5);
        //查询是否已经上传过了
        HistoryList local = DataSupport.where("userId = ? and start_time = ?","" + MyApplication.getUserId(),historyList.getStart_time()).findFirst(HistoryList.class);
        // A local row for this user and start time counts as already uploaded if its isUpload flag
        // is 1 or it has any MD5 stored; then the server is not called and the callback fails with
        // -1. Example: a row saved by history sync has isUpload set to 1, so uploading it again
        // stops here.
        if(local != null && (local.getIsUpload() == 1 || local.getMd5() != null)){
            Logger.error("hero","  本地已经上传了哟 " + local.getMd5());
            if (callback != null){
                callback.uploadFail(-1,"本地已经上传了");
            }
            return ;
        }

        SportApi.uploadSportData(historyList, zipUrl, md5, new RespCallback<GradeAfterSport>() {
            @Override
            public void onSuccess(String tag, GradeAfterSport data, String message) {
                Logger.error(TAG," 运动数据上传 上传基础数据到服务器  " + (System.currentTimeMillis() - tempTime));

                //保存url地址和md5值
                ContentValues values = new ContentValues();
                values.put("url",zipUrl);
                values.put("md5",md5);
                // After the server accepts the summary, the URL and MD5 are written to every local
                // row with this start time; unlike the check above, this update is not filtered by
                // user id.
                DataSupport.updateAll(HistoryList.class,values,"start_time = ?",historyList.getStart_time());

                if (callback != null){
                    callback.uploadSuccess(data,message);
                }
            }

            @Override
            public void onDataError(String tag, Object data, String message) {
                if (callback != null){
                    callback.uploadFail(data,message);
                }
            }

            @Override
            public void onError(RetrofitError error) {
                if (callback != null){
                    callback.uploadFail(-1,error.getMessage());
                }
            }
        });

    }



    /**
     * 矫正配速无限大的问题
     */
    private void fixInfinitePace(final List<GpsPoints> gpsPoints){
        // Only positive or negative infinity is replaced, with 100, in place in the caller's list;
        // NaN compares unequal to both and passes through unchanged.
        for(int i=0;i<gpsPoints.size();i++){
            if(gpsPoints.get(i).getPace() == Double.NEGATIVE_INFINITY || gpsPoints.get(i).getPace() == Double.POSITIVE_INFINITY){
                gpsPoints.get(i).setPace(100);
            }
        }
    }


    /**=================================genie数据的上传和下载=================================*/
    /**
     * 上传精灵数据
     */
    public synchronized void uploadGenieData(final String startTime, final long routeId, final String cadences, final int posture, final int steps, final ArrayList<GenieRealData> genieList, final SportDataUploadCallback<Object> callback){
        //鉴权
        SportApi.getGpsS3Auth(new RespCallback<GpsS3Auth>() {
            // Genie upload follows the same chain as workouts: S3 auth, zip genieMinute.json,
            // upload, then send the URL with cadences, posture and steps. Failures on this path
            // pass null or the RetrofitError as callback data, not -1.
            @Override
            public void onSuccess(String tag, GpsS3Auth data, String message) {
                if (data != null && data.sign != null){
                    //打包上传
                    zipGenieData(startTime,data.sign,routeId,cadences,posture,steps,genieList,callback);
                }else {
                    Logger.error("hero","  获取权限失败了 ");
                    if (callback != null){
                        callback.uploadFail(null,"  获取s3上传权限失败了");
                    }
                }
            }

            @Override
            public void onDataError(String tag, Object data, String message) {
                if (callback != null){
                    callback.uploadFail(data,message);
                }
            }

            @Override
            public void onError(RetrofitError error) {
                if (callback != null){
                    callback.uploadFail(error,"  网络异常了");
                }
            }
        });
    }

    private void zipGenieData(final String startTime, final GpsS3Auth.Sign sign, final  long routeId, final String cadences, final int posture, final int steps, final ArrayList<GenieRealData> genieList, final SportDataUploadCallback<Object> callback){
        //目录
        final String sportPath = getSportDataDir();
        //压缩包zip路径
        final String zipPath = sportPath + File.separator + MyApplication.getUserId() + "-" + CommonUtil.parseIsoDateToSeconds(startTime) + "-genie.zip";

        // Genie zips are named from the user id, the start seconds and -genie.zip, so they sit
        // beside the workout zip of the same run without clashing; an empty directory path throws
        // as in zipAndUpload.
        if(TextUtils.isEmpty(sportPath)){
            throw new IllegalStateException(" file create fail");
        }
        //目标文件
        final String targetPath = sportPath + File.separator + "genieMinute.json";

        Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        // Only a non-empty list is written; a null or empty list fails the callback before any
        // file or archive work.
        if(genieList != null && !genieList.isEmpty()){
            try {
                File targetFile = FileUtil.writeStringToFile(new JSONArray(gson.toJson(genieList)).toString(),targetPath);

                ArchiveManager.getInstance().doArchive(new File[]{targetFile}, zipPath, new IArchiveListener() {
                    @Override
                    public void onStartArchive() {

                    }

                    @Override
                    public void onEndArchive() {
                        // As on the workout path, only a zip that exists after archiving is
                        // uploaded; a missing one fails the callback with null data.
                        File zipFile = new File(zipPath);
                        if(zipFile.exists()){
                            //上传s3
                            uploadGenieZip(routeId,cadences,posture,steps,sign,zipFile,callback);
                        }else {
                            Logger.error(TAG,"  上传异常  本地不存在压缩文件");
                            if (callback != null){
                                callback.uploadFail(null,"本地压缩文件不存在哟 ");
                            }
                        }
                    }

                    @Override
                    public void onFailArchive() {
                        if (callback != null){
                            callback.uploadFail(null," 精灵数据 压缩失败了");
                        }
                    }

                    @Override
                    public void onProgressArchive(int progress, int total) {

                    }
                });
            } catch (JSONException e) {
                // A JSON re-parse failure fails the callback, unlike the workout path, where the
                // file is silently dropped.
                e.printStackTrace();
                if (callback != null){
                    callback.uploadFail(null," 精灵数据 写入文件失败了");
                }
            }
        }else {
            if (callback != null){
                callback.uploadFail(null," 精灵数据为空");
            }
        }
    }

    /**
     * 上传精灵数据压缩包
     */
    private void uploadGenieZip(final long routeId, final String cadences, final int posture, final int steps, final GpsS3Auth.Sign sign, final File file, final SportDataUploadCallback<Object> callback){
        SportApi.uploadFileToS3(sign, file, new RespCallback<String>() {
            @Override
            public void onSuccess(String tag, String data, String message) {
                // Callers of uploadGenieData pass the step count before the score, so the two
                // are swapped back here.
                uploadGenieBase(data,routeId,cadences,steps,posture,callback);
            }

            @Override
            public void onDataError(String tag, Object data, String message) {
                if (callback != null){
                    callback.uploadFail(data,message);
                }
            }

            @Override
            public void onError(RetrofitError error) {
                if (callback != null){
                    callback.uploadFail(error,"精灵数据上传 网络错误了");
                }
            }
        });
    }


    /**
     * 上传精灵数据包的url
     */
    private void uploadGenieBase(final String genieUrl, final long routeId, final String cadences, final int posture, final int steps, final SportDataUploadCallback<Object> callback){
        // On success the local rows for this route are patched, taking each field only if it looks
        // set: non-empty cadences and URL, a posture of at least 40, and steps above zero.
        // Example: posture 35 with steps 1200 updates steps and the strings but not posture_score.
        SportApi.updateSportData(cadences, genieUrl, posture, routeId, steps, new RespCallback<Resp>() {
            @Override
            public void onSuccess(String tag, Resp data, String message) {
                //更新一下本地数据库
                ContentValues values = new ContentValues();
                if(!TextUtils.isEmpty(cadences)){
                    values.put("cadences",cadences);
                }
                if(!TextUtils.isEmpty(genieUrl)){
                    values.put("genie_url",genieUrl);
                }
                if(posture >= 40){
                    values.put("posture_score",posture);
                }
                if(steps > 0){
                    values.put("steps",steps);
                }
                // Rows are matched by route_id against the route id turned into a string, so every
                // local row with that id gets the same values.
                DataSupport.updateAll(HistoryList.class,values,"route_id = ?","" + routeId);

                if (callback != null){
                    callback.uploadSuccess(data,message);
                }
            }

            @Override
            public void onDataError(String tag, Object data, String message) {
                if (callback != null){
                    callback.uploadFail(data,message);
                }
            }

            @Override
            public void onError(RetrofitError error) {
                if (callback != null){
                    callback.uploadFail(error,"补传基础数据失败了哟 ");
                }
            }
        });
    }

    /**=================================历史运动数据详情详细内容的获取=================================*/

    /**
     * 通过接口获取详细信息
     */
    public void fetchRouteDetail(final String route_id, final String user_id, final GetSportBaseDataCallback callback){
        // An empty route id returns at once without calling either callback method.
        if(TextUtils.isEmpty(route_id)){
            return ;
        }
        SportApi.getSportDataDetail(route_id, user_id, new RespCallback<HistoryListDetail>() {
            @Override
            public void onSuccess(String tag, HistoryListDetail data, String message) {
                // A successful response with null data also ends without calling back.
                if(data != null){
                    // Only the listed fields are copied into a fresh HistoryList; route_equipments
                    // is only logged, and route_id comes from the argument, not from the response.
                    HistoryList dataBean = new HistoryList();
                    dataBean.setTotal_length(data.getTotal_length());
                    dataBean.setAverage_pace(data.getAverage_pace());
                    dataBean.setHighest_speed_perkm(data.getHighest_speed_perkm());
                    dataBean.setTotal_time(data.getTotal_time());
                    dataBean.setPace_per_m(data.getPace_per_m());
                    dataBean.setPace_per_mile(data.getPace_per_mile());
                    dataBean.setStart_time(data.getStart_time());
                    dataBean.setTotal_calories(data.getTotal_calories());
                    dataBean.setSports_type(data.getSports_type());
                    dataBean.setCadences(data.getCadences());
                    dataBean.setRoute_id(route_id);
                    dataBean.setUrl(data.getUrl());
                    dataBean.setMd5(data.getMd5());
                    dataBean.setGenie_url(data.getGenie_url());
                    dataBean.setPosture_score(data.getPosture_score());

                    Logger.error("equips","  读取到的智能设备  " + data.getRoute_equipments());
                    //需要将返回的数据保存到本地
                    if(isCurrentUser(user_id)){
                        dataBean.saveOrUpdate("userId = ? and start_time = ? ",user_id,dataBean.getStart_time());
                    }

                    //返回内容
                    if(callback != null){
                        callback.onDataReturn(dataBean);
                    }

                }
            }

            @Override
            public void onDataError(String tag, Object data, String message) {
                if (callback != null){
                    callback.onDataFail(data,message);
                }
            }

            @Override
            public void onError(RetrofitError error) {
                if (callback != null){
                    callback.onDataFail(-1,error.getMessage());
                }
            }
        });
    }


    /**=================================增量更新走局=================================*/
    /**
     * 跑步哪里的增量更新
     */
    public void incrementalUpdateByType(final int gps_type, final boolean isFirstPage){
        // Per-type sync: the local row of this type with the highest id supplies the route id to
        // page after; when no such row is found, the cursor is 0 and the requested type is sent.
        final long tampTime = System.currentTimeMillis();
        //找到该类型最新的一条
        int maxId = DataSupport.where("type = ?",""+gps_type).max(HistoryList.class,"id",int.class);
        HistoryList data = DataSupport.where("id = ?",""+maxId).findFirst(HistoryList.class);

        String routId = "0";
        int type = gps_type ;
        if(data != null){
            routId = data.getRoute_id();
            type = data.getType() ;
        }
        Logger.error(TAG,"  增量更新 routeId  " + routId + " gps_type = " + type + "  查询耗时  " + (System.currentTimeMillis() - tampTime));
        // Per-type paging always uses PAGE_SIZE_LARGE and the per-type event handling in
        // loadBaseDataPage.
        loadBaseDataPage(routId,type,isFirstPage);
    }

    /**
     * 增量更新
     */
    public void incrementalUpdate(boolean isFirstPage){
        final long tampTime = System.currentTimeMillis();
        // All-type sync: the highest local id over every type supplies the route id cursor; when
        // no such row is found the cursor stays 0.
        int maxId = DataSupport.max(HistoryList.class,"id",int.class);
        HistoryList data = DataSupport.where("id = ?",""+maxId).findFirst(HistoryList.class);
        String routId = "0";
        if(data != null){
            routId = data.getRoute_id();
        }
        Logger.error(TAG,"  增量更新 routeId  " + routId + "  查询耗时  " + (System.currentTimeMillis() - tampTime));
        // A cursor of 0 means no local row was found, and the update flag is set before the first
        // request goes out.
        if (!TextUtils.isEmpty(routId) && routId.equals("0")){
            SportSharePreUtils.getInstance(MyApplication.getInstance()).setHaveUpdateSportData(true);
        }
        //开始加载数据
        loadUpdatePage(routId,-1,isFirstPage);
    }

    /**
     * Per-type page loader. A non-empty page is saved, and paging goes on from saveSportsLocally;
     * an empty page posts SportBaseDataEvent(1, type) at once. A null body posts event 1 on later
     * pages and event 4 on the first page, while every failure posts event 4, first page or not.
     */
    private void loadBaseDataPage(final String routId, final int gps_type, final boolean isFirstPage){
        SportApi.getSportData(routId, gps_type, PAGE_SIZE_LARGE, new RespCallback<SportDataBean>() {
            @Override
            public void onSuccess(String tag, SportDataBean initDataBean, String message) {
                if(initDataBean != null){
                    List<HistoryList> gpsList = initDataBean.gps;
                    //保存数据
                    if(gpsList != null && gpsList.size() > 0){
                        saveSportsLocally(initDataBean.gps,gps_type);
                    }else {
                        Logger.error("SportBaseDataManager","  仿佛没有运动数据了 ");
                        //通过EventBus通知更新数据
                        EventBus.getDefault().post(new SportBaseDataEvent(1,gps_type));//仅更新数据用
                    }
                    // The cheat-cache reset runs for every non-null body, whether or not the page
                    // had rows, and does its work on the thread pool.
                    clearCheatCache(initDataBean.cheat_route_ids);
                }else {
                    if(!isFirstPage){
                        //通过EventBus通知更新数据
                        Logger.error("SportBaseDataManager"," 好像没有数据了 " + message);
                        EventBus.getDefault().post(new SportBaseDataEvent(1,gps_type));//仅更新数据用
                    }else {
                        Logger.error("SportBaseDataManager"," 第一页的数据加载异常了 " + message);
                        EventBus.getDefault().post(new SportBaseDataEvent(4,gps_type));
                    }
                }
            }

            @Override
            public void onDataError(String tag, Object data, String message) {
                if(!isFirstPage){
                    Logger.error("SportBaseDataManager"," 后面页的数据加载异常了 " + message);
                    EventBus.getDefault().post(new SportBaseDataEvent(4,gps_type));
                }else {
                    Logger.error("SportBaseDataManager"," 第一页的数据加载异常了 " + message);
                    EventBus.getDefault().post(new SportBaseDataEvent(4,gps_type));
                }
            }

            @Override
            public void onError(RetrofitError error) {
                if(!isFirstPage){
                    Logger.error("SportBaseDataManager"," 后面页的数据加载异常了 " + error);
                    EventBus.getDefault().post(new SportBaseDataEvent(4,gps_type));
                }else {
                    Logger.error("SportBaseDataManager"," 第一页的数据加载异常了 " + error);
                    EventBus.getDefault().post(new SportBaseDataEvent(4,gps_type));
                }
            }
        });
    }

    //更新数据 统一处理
    private void loadUpdatePage(final String routId, final int gps_type, final boolean isFirstPage){

        // All-type update loader with the small page size and gps_type -1. Unlike the per-type
        // loader, nothing is posted for a first page that is empty, null or failed; later pages
        // post SportBaseDataEvent(1) without a type in those cases.
        SportApi.getSportData(routId, gps_type, PAGE_SIZE_SMALL, new RespCallback<SportDataBean>() {
            @Override
            public void onSuccess(String tag, SportDataBean initDataBean, String message) {
                if(initDataBean != null){
                    List<HistoryList> gpsList = initDataBean.gps;
                    //保存数据
                    if(gpsList != null && gpsList.size() > 0){
                        saveSportsLocally(initDataBean.gps,gps_type);
                    }else if(!isFirstPage){
                        EventBus.getDefault().post(new SportBaseDataEvent(1));
                    }
                    //清除作弊的缓存
                    clearCheatCache(initDataBean.cheat_route_ids);

                }else {
                    if(!isFirstPage){
                        //通过EventBus通知更新数据
                        Logger.error("hero","updateBaseData  数据更新完成了 发送数据更新的event");
                        EventBus.getDefault().post(new SportBaseDataEvent(1));
                    }
                }
            }

            @Override
            public void onDataError(String tag, Object data, String message) {
                if(!isFirstPage){
                    Logger.error("hero","updateBaseData onDataError  数据更新完成了 发送数据更新的event");
                    EventBus.getDefault().post(new SportBaseDataEvent(1));
                }
            }

            @Override
            public void onError(RetrofitError error) {
                if(!isFirstPage){
                    Logger.error("hero","updateBaseData onError  数据更新完成了 发送数据更新的event");
                    EventBus.getDefault().post(new SportBaseDataEvent(1));
                }
            }
        });

    }


    private void saveSportsLocally(final List<HistoryList> historyLists, final int gps_type){
        // Runs on the thread pool. It sorts the page, marks each row as uploaded and not
        // anonymous, stores the start seconds and copies the equipment list, then saves each row
        // and decides whether to request the next page.
        ThreadPool.getInstance().enqueue(new AsyncRunnable() {
            @Override
            public void asyncRun() {
                //首先对请求的数据做一下排序
                Collections.sort(historyLists);
                //对数据进行保存 并且通知更新数据
                boolean isInDoorSport = false;
                for (HistoryList historyList : historyLists) {
                    // Any row with sports_type 1 sets the indoor flag, which is saved once after
                    // the loop.
                    if(historyList.getSports_type() == 1){
                        isInDoorSport = true;
                    }
                    //所有的标记都设置为已经上传
                    historyList.setIsUpload(1);
                    historyList.setIsAnonymous(0);//匿名设置为未开启
                    //保存start_time_second
                    historyList.setStart_time_s(CommonUtil.parseIsoDateToSeconds(historyList.getStart_time()));
                    //保存外设内容
                    if(historyList.getSportEquips() != null && historyList.getSportEquips().size() > 0){
                        historyList.setExtEquips(historyList.getSportEquips());
                        Logger.info("device","  包含了智能设备的数据 更新本地数据库  " + historyList.getExtEquips() + " —》" + historyList.getRoute_id());
                    }

                    Logger.info("hero"," 往数据库保存的记录 " + historyList.getStart_time());
                    // Rows are matched by start_time alone, so a server row overwrites any local
                    // row with the same start time.
                    historyList.saveOrUpdate("start_time = ? ",historyList.getStart_time());
                }
                if (isInDoorSport){
                    SharePreUtil.getInstance(MyApplication.getInstance()).saveIndoorGuideSport(true);
                }
                // Posted after every saved page, whether it was full or not.
                EventBus.getDefault().post(new UserEvent(4));//更新数据用
                //按类型加载的数量是1000 增量更新加载的数量是500 满页代表更多数据 不足一页代表没有更多数据了
                int pageSize = gps_type == -1 ? PAGE_SIZE_SMALL : PAGE_SIZE_LARGE;
                if(historyLists.size() < pageSize){ //没有更多数据了
                    Logger.error("SportBaseDataManager","  没有更多数据了 通知更新");
                    //没有更多数据了一定要刷新
                    EventBus.getDefault().post(new SportBaseDataEvent(1,gps_type));
                }else if(gps_type == -1){//有更多数据
                    incrementalUpdate(false);
                }else {//有更多数据
                    incrementalUpdateByType(gps_type,false);
                }
            }
        });
    }


    /**=================================下载文件和文件处理解析=================================*/
    /**
     * 下载压缩文件 并解析
     */
    public void downloadAndParseBaseData(final String routeId, final String url, final String md5){
        //本地的file的储存路径
        final String targetDir = getSportDataDir();
        //解析文件名
        final String host[] = url.split("/");
        // The local name is the last '/'-separated piece of the URL; String.split drops trailing
        // empty pieces, so a/b/9-1.zip gives 9-1.zip, and any query string stays part of the name.
        String fileName = host.length > 0 ? host[host.length - 1] : "";

        final String saveuri = targetDir + File.separator + fileName;
        Logger.error(TAG,"  下载文件——》" + url + "  encode-url  " + url);
        final File localFie = new File(saveuri);
        // A file already on disk is not downloaded again and is unzipped on the main thread via a
        // Handler. Download failures are only logged; the caller gets no result either way.
        if(!localFie.exists()){
            FileDownLoadManager manager = new FileDownLoadManager();
            manager.downloadFile(url, localFie, new FileDownLoadManager.ResultCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    e.printStackTrace();
                    Logger.error(TAG," 运动数据的文件数据下载失败 onFail  " + e.toString());
                }

                @Override
                public void onProgress(double total, double progress) {
                    Logger.error(TAG," 运动数据的文件数据下载... onProgress —》" + progress * 100.0 / total +  " <<< " + total);
                }

                @Override
                public void onResponse(Object response) {
                    Logger.error(TAG," 运动数据的文件数据下载成功 onSuccess " + response);
                    // The download result is used as the saved file's path string; any other type
                    // makes this cast throw ClassCastException.
                    String path = (String)response;
                    File zip = new File(path);
                    unzipAndParseBaseData(routeId,zip,md5);
                }
            });
        }else {
            //回到主线程再进行解压动作
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    unzipAndParseBaseData(routeId,localFie,md5);
                }
            });
        }
    }

    /**
     * 解压并且解析
     */
    private void unzipAndParseBaseData(final String routeId, final File zip, final String md5V){
        //zip一定要存在
        if(zip.exists()){
            //计算MD5 用于比较
            String md5SkV = FileUtil.getFileMd5WithSalt(zip,routeId) ;
            // The computed MD5 is only logged next to the expected value; unzipping and parsing go
            // ahead either way.
            Logger.error(TAG," MD5比较 downFile—》" + md5SkV + "  s3 MD5—》" + md5V);

            //解压  建立文件夹
            String folderName = zip.getName();
            // The extension after the last dot is stripped to name the unzip folder, but only when
            // that dot is neither first nor last: 9-1.zip gives 9-1, while .zip or 9-1. are kept
            // whole.
            if(!TextUtils.isEmpty(folderName) && folderName.contains(".")){
                int indexOfDot = folderName.lastIndexOf('.');
                if (indexOfDot > 0 && indexOfDot < folderName.length() - 1) {
                    folderName = folderName.substring(0, indexOfDot);
                }
            }

            // The folder sits beside the zip; mkdirs creates it along with any missing parents.
            final String path = zip.getParentFile().getPath() + File.separator + folderName;

            final File newFilePath = new File(path);
            if(!newFilePath.exists()){
                newFilePath.mkdirs();
            }

            ArchiveManager.getInstance().doUnArchive(zip.getPath(), newFilePath.getPath(), new IArchiveListener() {
                @Override
                public void onStartArchive() {
                    Logger.error(TAG,"运动数据文件的解压 onStartArchive ");
                }

                @Override
                public void onEndArchive() {
                    Logger.error(TAG,"运动数据文件的解压 onEndArchive " + Thread.currentThread());
                    //需要开启线程 避免同样routeId的重复解析
                    //加入容器 防止重复添加
                    BaseDataSaveTask saveTask = baseDataSaveTasks.get(routeId);
                    // While a task for this route is registered, this unzip is not parsed.
                    // Otherwise a task holding the zip and folder is registered before it is
                    // queued, so an overlapping unzip of the same route already sees it.
                    if(saveTask != null){
                        Logger.error(TAG,"  有正在解析的数据   " + saveTask + "  " + routeId);
                    }else {
                        BaseDataSaveTask newSaveTask = new BaseDataSaveTask(routeId,zip,newFilePath);
                        putBaseDataTask(routeId,newSaveTask);
                        Logger.error(TAG,"  没有正在解析的数据 添加一个   " + newSaveTask + "  " + routeId);
                        ThreadPool.getInstance().enqueue(newSaveTask);
                    }
                }

                @Override
                public void onFailArchive() {
                    // Unzip failure is only logged, and no task is registered for the route.
                    Logger.error(TAG,"运动数据文件的解压 onFailArchive ");
                }

                @Override
                public void onProgressArchive(int progress, int total) {
                }
            });
        }else {
            Logger.error(TAG," 运动数据的文件数据下载失败 本地文件不存在");
        }
    }





    /**=================================精灵数据的下载和压缩=================================*/

    /**
     * 下载genie数据
     */
    public void downloadAndParseGenie(final String routeId, final String url){
        //本地的file的储存路径
        final String targetDir = getSportDataDir();
        //解析文件名
        final String host[] = url.split("/");
        String fileName = host.length > 0 ? host[host.length - 1] : "";

        final String saveuri = targetDir + File.separator + fileName;
        Logger.error(TAG,"  下载文件——》" + url + "  encode-url  " + url);
        final File localFie = new File(saveuri);
        if(!localFie.exists()){
            // The task is registered before the download starts, so a repeat call for the same
            // route during download, unzip or parse only logs; each failure path removes it again.
            GenieDataSaveTask genieDataSaveTask = genieSaveTasks.get(routeId);
            if(genieDataSaveTask == null){
                genieDataSaveTask = new GenieDataSaveTask(routeId);
                putGenieTask(routeId,genieDataSaveTask);
                //开始下载
                FileDownLoadManager manager = new FileDownLoadManager();
                manager.downloadFile(url, localFie, new FileDownLoadManager.ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        //后续要删除任务列表
                        removeGenieTask(routeId);
                        Logger.error(TAG,"  下载zip文件失败了 " + e.toString());
                    }

                    @Override
                    public void onResponse(Object response) {
                        Logger.error(TAG," 运动数据的文件数据下载成功 onSuccess " + response);
                        String path = (String)response;
                        File zip = new File(path);
                        unzipGenieData(routeId,zip);//解压并且解析
                    }

                    @Override
                    public void onProgress(double total, double progress) {

                    }
                });
            }else {
                Logger.error(TAG,"  说明已经有正在下载或者解压 或者解析的task了");
            }
        }else {
            // A local copy skips both the download and the task check and is unzipped on the main
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    unzipGenieData(routeId,localFie);//解压并且解析
                }
            });
        }
    }

    /**
     * 解压genie数据
     */
    private void unzipGenieData(final String routeId, final File zip){
        if(zip.exists()){
            //解压  建立文件夹
            String folderName = zip.getName();
            if(!TextUtils.isEmpty(folderName) && folderName.contains(".")){
                int indexOfDot = folderName.lastIndexOf('.');
                if (indexOfDot > 0 && indexOfDot < folderName.length() - 1) {
                    folderName = folderName.substring(0, indexOfDot);
                }
            }

            final String path = zip.getParentFile().getPath() + File.separator + folderName;

            final File newFilePath = new File(path);
            if(!newFilePath.exists()){
                newFilePath.mkdirs();
            }

            ArchiveManager.getInstance().doUnArchive(zip.getPath(), newFilePath.getPath(), new IArchiveListener() {
                @Override
                public void onStartArchive() {
                    Logger.error(TAG,"精灵数据文件的解压 onStartArchive ");
                }

                @Override
                public void onEndArchive() {
                    Logger.error(TAG,"精灵数据文件的解压 onEndArchive " + Thread.currentThread());
                    //开始解析
                    //需要开启线程
                    GenieDataSaveTask genieDataSaveTask = genieSaveTasks.get(routeId);
                    // Unlike the base-data path, an existing task is reused: it gets the new zip
                    // and folder and is queued again. A missing one, as on the local-file path, is
                    // created here.
                    if(genieDataSaveTask == null){
                        genieDataSaveTask = new GenieDataSaveTask(routeId);
                        putGenieTask(routeId,genieDataSaveTask);
                    }
                    genieDataSaveTask.setFiles(zip,newFilePath);
                    ThreadPool.getInstance().enqueue(genieDataSaveTask);
                }

                @Override
                public void onFailArchive() {
                    Logger.error(TAG,"  解压失败了 不晓得啥子原因 反正解压失败了 ");
                    //后续要删除任务列表
                    removeGenieTask(routeId);
                }

                @Override
                public void onProgressArchive(int progress, int total) {
                }
            });
        }else {
            Logger.error(TAG,"  解压失败了 本地没有该压缩包哟 ");
            //后续要删除任务列表
            removeGenieTask(routeId);
        }
    }

    /**=================================辅助方法=================================*/

    /**
     * 重置作弊缓存
     */
    private void clearCheatCache(String cheatRouteId){
        // Accepts one route id or a comma-separated list; empty pieces, such as the middle of
        // 7,,9, are skipped by cancelCheatRecords. The server is asked to clear its list only when
        // a non-empty string was given.
        Logger.error(TAG,"  刷新取消作弊的数据 " +  cheatRouteId);
        ThreadPool.getInstance().enqueue(new AsyncRunnable() {
            @Override
            public void asyncRun() {
                if(!TextUtils.isEmpty(cheatRouteId)){
                    if(cheatRouteId.contains(",")){
                        String[] cheatRouteIds = cheatRouteId.split(",");
                        for(String pose : cheatRouteIds){
                            cancelCheatRecords(pose);
                        }
                    }else {
                        cancelCheatRecords(cheatRouteId);
                    }

                    //告诉服务器清理已经取消的作弊数据记录
                    SportApi.clearCheatCache(-1, new RespCallback<Resp>() {
                        // The outcome of the server call only affects the log; errors are ignored
                        // and local rows stay reset.
                        @Override
                        public void onSuccess(String tag, Resp data, String message) {
                            Logger.error(TAG,"  clear cancel cheat cache");
                        }

                        @Override
                        public void onDataError(String tag, Object data, String message) {

                        }

                        @Override
                        public void onError(RetrofitError error) {

                        }
                    });
                }
            }
        });
    }

    /**
     * 取消作弊的数据记录项
     */
    private void cancelCheatRecords(String cheatRouteId){
        if(TextUtils.isEmpty(cheatRouteId)){
            return;
        }
        Logger.error(TAG," unCheatData  取消掉作弊的数据  " +  cheatRouteId);
        //将本地已经有的取消掉作弊的数据设置为没有作弊
        List<HistoryList> cheatData = DataSupport.where("route_id = ? ",cheatRouteId).find(HistoryList.class);
        if(cheatData != null && cheatData.size() > 0){
            for(HistoryList historyList : cheatData){
                historyList.setCheatType(0);
                historyList.saveOrUpdate("route_id = ? ",historyList.getRoute_id());
            }
        }else {
            Logger.error(TAG,"unCheatData  本地没有取消掉作弊的数据");
        }
    }


    private boolean isCurrentUser(String user_id){
        // Parses user_id as a long and compares it with the signed-in user id; null or non-numeric
        // input throws NumberFormatException.
        return Long.valueOf(user_id) == MyApplication.getUserId();
    }



    /**
     * 获取基础数据保存的目录
     */
    private String getSportDataDir(){
        // Creates Blast and then SportData one level at a time with mkdir, so the external path
        // itself must already exist. A false result is only logged and the path is still returned;
        // only an exception yields the empty string that the zip methods check for.
        try {
            File file = new File(baseDir);
            if(!file.exists()){
                boolean createResult = file.mkdir();
                Logger.error(TAG," create file result  " + createResult + "  " + baseDir);
            }

            File sportDataDir = new File(baseDir + File.separator + "SportData");
            if(!sportDataDir.exists()){
                boolean createResult = sportDataDir.mkdir();
                Logger.error(TAG," create file result  " + createResult + "  " + baseDir);
            }

            return sportDataDir.getPath();
        } catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }



    /**
     * Locked on this instance, the same monitor that uploadSportData and uploadGenieData hold
     * while they start.
     */
    private synchronized void putGenieTask(String userId, GenieDataSaveTask task){
        genieSaveTasks.put(userId,task);
    }

    /**
     * Public so that code outside this class can drop a finished genie task; inside this class it
     * is called with route ids on each failure path.
     */
    public synchronized void removeGenieTask(String userId){
        genieSaveTasks.remove(userId);
    }

    private synchronized void putBaseDataTask(String routeId,BaseDataSaveTask baseDataSaveTask){
        baseDataSaveTasks.put(routeId,baseDataSaveTask);
    }

    public synchronized void removeBaseDataTask(String userId){
        // Removing an absent key returns null, which is just logged.
        BaseDataSaveTask task = baseDataSaveTasks.remove(userId);
        Logger.error(TAG,"  移除解析数据的task列表 " + task);
    }

    /**=================================接口回调定义=================================*/

    public interface SportDataUploadCallback<T>{
        /**
         * Success data is the server's GradeAfterSport for workout uploads and a Resp for genie
         * uploads.
         */
        void uploadSuccess(T data,String message);
        /**
         * Failure data differs by path: -1, null, the server's error data or a RetrofitError.
         */
        void uploadFail(T data, String message);
    }

    public interface GetSportBaseDataCallback {
        /**
         * Called only for a non-null response, with the freshly copied HistoryList.
         */
        void onDataReturn(HistoryList historyList);
        /**
         * Data is the server's error data for data errors, or -1 for transport errors.
         */
        void onDataFail(Object data,String message);
    }


}
