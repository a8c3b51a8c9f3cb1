/*
 * Imports a run's downloaded base data from an unzipped folder into the LitePal database, then
 * cleans up and reports completion. asyncRun walks the folder once and sends gps.json,
 * heartRate.txt and shoesDate.json to their own save methods by exact file name, deleting each
 * file after handling it. Each save method ties what it stores to the run through startTime. After
 * the walk, the folder and zip are deleted, the run is removed from SportBaseDataManager's
 * base-data queue, and a SportBaseDataEvent with code 2 is posted.
 */
package net.tortara.runtopia.app.sports.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.accessory.base.bean.AccessoryHeartRate;
import net.tortara.runtopia.app.sports.event.SportBaseDataEvent;
import net.tortara.runtopia.lib.common.thread_pool.AsyncRunnable;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.HistoryShoeRecord;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.util.FileUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.litepal.crud.DataSupport;

public class BaseDataSaveTask extends AsyncRunnable {
    public static final String TAG = "BaseDataSaveTask";

    public String startTime;
    public File zipFile;
    public File unzipDir;

    public BaseDataSaveTask(String startTime, File zipFile, File unzipDir) {
        this.startTime = startTime;
        this.unzipDir = unzipDir;
        this.zipFile = zipFile;
    }

    @Override
    public void asyncRun() {
        // Without a run key or an existing folder the task returns at once, so the zip and the
        // queued task are left in place and no event is posted.
        if (TextUtils.isEmpty(startTime)
                || !unzipDir.exists()
                || !unzipDir.isDirectory()) {
            return;
        }

        File[] files = unzipDir.listFiles();
        // An empty folder, or a null from listFiles, also skips cleanup, dequeueing and the event.
        if (null != files && files.length > 0) {
            for (File file : files) {
                String fileName = file.getName();
                Logger.error(TAG, " 解压后的文件列表  " + file.getName());
                try {
                    // Names must match exactly; any other file is never read but is still deleted
                    // below.
                    if ("gps.json".equals(fileName)) {
                      saveGpsPoints(startTime, file);
                    } else if ("heartRate.txt".equals(fileName)) {
                        saveHeartRate(startTime, file);
                    } else if ("shoesDate.json".equals(fileName)) {
                        saveShoeRecords(startTime, file);
                    }
                    //用完即删除
                    boolean delete = file.delete();
                    Logger.error("hero", "  删除文件 " + file.getName() + "  " + delete);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // File.delete removes only an empty directory, so this returns false if a file was
            // kept after a parse failure; the zip is still deleted, the run dequeued and the event
            // posted.
            boolean delete = unzipDir.delete();
            boolean delete1 = zipFile.delete();
            Logger.error(TAG, "  删除本地下载的文件夹和zip文件 " + delete + "  " + delete1);

            //移除队列 发送数据通知
            SportBaseDataManager.getInstance().removeBaseDataTask(startTime);
            EventBus.getDefault().post(new SportBaseDataEvent(2, startTime));
        }
    }

    /**
     * 保存用户传感器数据对应文件信息
     */
    private void saveShoeRecords(String startTime, File file) throws JSONException {
        // The whole file must be one JSON array; a malformed array or element throws JSONException
        // back to asyncRun.
        String fileText = FileUtil.readFileAsString(file);
        Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();

        if (!TextUtils.isEmpty(fileText)) {
            HistoryShoeRecord historyShoeRecord;
            List<HistoryShoeRecord> dataList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(fileText);
            for (int i = 0; i < jsonArray.length(); i++) {
                historyShoeRecord = gson.fromJson(jsonArray.get(i).toString(), HistoryShoeRecord.class);
                historyShoeRecord.clearSavedState();// 设置 该实例 为 未存储 状态
                // Records link to the run through the String hash of startTime, for example "abc"
                // gives 96354.
                historyShoeRecord.setStarthashcode(startTime.hashCode());
                dataList.add(historyShoeRecord);
                Logger.error(TAG, "  解析出来的跑鞋数据  " + historyShoeRecord);
            }
            // Records are inserted together only after the loop, so a parse error in any element
            // stores none of this file.
            DataSupport.saveAll(dataList);
        } else {
            Logger.error(TAG, " 保存跑鞋数据 从文件中读取是null的哟 ");
        }
    }

    /**
     * 保存gps点位数据 本地已有的点位跳过
     */
    private void saveGpsPoints(String startTime, File file) throws JSONException {
        String fileText = FileUtil.readFileAsString(file);
        Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        if (!TextUtils.isEmpty(fileText)) {
            int count = 0;
            // first stays null until a point is saved, and then holds a copy of the most recently
            // saved point rather than the first array element.
            GpsPoints gpsPoints, first = null;
            JSONArray jsonArray = new JSONArray(fileText);
            long sTime = System.currentTimeMillis();
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                gpsPoints = gson.fromJson(jsonArray.get(i).toString(), GpsPoints.class);
                gpsPoints.setStart_time(startTime);
                //已上传
                gpsPoints.setIsUpload(1);
                String hexString = "@" + Integer.toHexString(gpsPoints.hashCode());

                if (i > 0 && null != first) {
                    // Pace is the milliseconds from the last saved point to this one divided by
                    // this point's distance; for example, time stamps 5000 ms apart with distance
                    // 10 give 500. Until a point has been saved, the parsed pace is kept.
                    double time = (CommonUtil.parseIsoDateToMillis(gpsPoints.getTime_stamp()) - CommonUtil.parseIsoDateToMillis(first.getTime_stamp())) / gpsPoints.getDistance();
                    gpsPoints.setPace(time);
                }

                // A point already stored for this run with the same time stamp is skipped and does
                // not become the new pace reference.
                GpsPoints findGpsPoint = DataSupport.where("start_time = ? and time_stamp = ? ", startTime, gpsPoints.getTime_stamp()).findFirst(GpsPoints.class);
                if (null != findGpsPoint) {
                    Logger.error(TAG, "  查询出来的gps数据 该数据 本地已有 " + findGpsPoint);
                } else {
                    // The copy is a fresh object, so save() inserts it as a new row carrying the
                    // pace set above.
                    first = new GpsPoints();
                    first.setStart_time(gpsPoints.getStart_time());
                    first.setLatitude(gpsPoints.getLatitude());
                    first.setLongitude(gpsPoints.getLongitude());
                    first.setElevation(gpsPoints.getElevation());
                    first.setDistance(gpsPoints.getDistance());
                    first.setTime_stamp(gpsPoints.getTime_stamp());
                    first.setDurationTime(gpsPoints.getDurationTime());

                    first.setPace(gpsPoints.getPace());
                    first.setStone_type(gpsPoints.getStone_type());
                    first.setStone_index(gpsPoints.getStone_index());
                    first.setKmStone(gpsPoints.getKmStone());
                    first.setKmStoneIndex(gpsPoints.getKmStoneIndex());
                    first.toDistance = gpsPoints.toDistance;
                    first.setnIndex(gpsPoints.getnIndex());
                    first.setIsUpload(gpsPoints.getIsUpload());

                    first.setPause(gpsPoints.getPause());
                    first.setTag(gpsPoints.getTag());
                    first.total_use_time = gpsPoints.total_use_time;
                    first.utc_time = gpsPoints.utc_time;
                    first.save();
                    count++;
                    Logger.error(TAG, "  解析出来的点位数据 保存结果  address：" + hexString + " " + first);
                }
            }
            Logger.error("time", "点位 遍历耗时 " + (System.currentTimeMillis() - sTime));
            Logger.error("point", "  存储的点位数据  " + count);
        }
    }

    //保存心率
    private void saveHeartRate(String startTime, File file) {
        String fileText = FileUtil.readFileAsString(file);
        if (!TextUtils.isEmpty(fileText)) {
            // The heart-rate text is used only when the run already has a HistoryList row;
            // otherwise it is dropped, and the caller still deletes the file.
            HistoryList historyList = DataSupport.where("start_time = ?", startTime).findFirst(HistoryList.class);
            if (null != historyList) {
                Logger.error("hero", "  查询当前的数据库 " + historyList.getStart_time());
                historyList.setHeart_rate(fileText);
                historyList.fetchHeartRates();
                //保存外设心率数据  用于恢复心率的数据
                AccessoryHeartRate.saveHeartRate(startTime, historyList.getNewHeartRate());
            }
        }
    }
}
