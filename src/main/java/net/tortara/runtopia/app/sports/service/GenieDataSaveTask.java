/*
 * Imports a run's downloaded Genie data from an unzipped folder into the LitePal database, then
 * cleans up and reports completion. The task is built with only the run's startTime, so setFiles
 * must be called before asyncRun, which reads unzipDir and deletes zipFile. asyncRun parses
 * genieMinute.json through saveGenieData and deletes each file after handling it. On success it
 * deletes the folder and zip, removes the run from SportBaseDataManager's Genie queue and posts a
 * SportBaseDataEvent with code 3.
 */
package net.tortara.runtopia.app.sports.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.GenieRealData;
import net.tortara.runtopia.app.sports.event.SportBaseDataEvent;
import net.tortara.runtopia.lib.common.thread_pool.AsyncRunnable;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.util.FileUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.litepal.crud.DataSupport;

public class GenieDataSaveTask extends AsyncRunnable {
    public static final String TAG = "GenieDataSaveTask";

    public File zipFile;
    public File unzipDir;
    public String startTime;

    public GenieDataSaveTask(String startTime) {
        this.startTime = startTime;
    }

    public void setFiles(File zipFile, File unzipDir) {
        this.zipFile = zipFile;
        this.unzipDir = unzipDir;
    }

    @Override
    public void asyncRun() {
        // Without a run key or an existing folder, nothing is deleted, dequeued or posted.
        if (TextUtils.isEmpty(startTime)
                || !unzipDir.exists()
                || !unzipDir.isDirectory()) {
            return;
        }

        File[] files = unzipDir.listFiles();
        if (null != files && files.length > 0) {
            for (File file : files) {
                String fileName = file.getName();
                Logger.error(TAG, "精灵 解压后的文件列表  " + file.getName());
                try {
                    // Only this exact name is parsed; other files are deleted unread.
                    if ("genieMinute.json".equals(fileName)) {
                        saveGenieData(startTime, file);
                    }
                    //用完即删除
                    boolean delete = file.delete();
                    Logger.error("hero", "精灵  删除文件 " + file.getName() + "  " + delete);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Keep the file, the zip and the queued task so no success event is posted.
                    return;
                }
            }

            boolean delete = unzipDir.delete();
            boolean delete1 = zipFile.delete();
            Logger.error(TAG, "精灵  删除本地下载的文件夹和zip文件 " + delete + "  " + delete1);
            //移除队列 发送数据通知
            SportBaseDataManager.getInstance().removeGenieTask(startTime);
            EventBus.getDefault().post(new SportBaseDataEvent(3, startTime));

        }
    }

    /**
     * 保存精灵数据
     *
     * @param startTime 跑步开始时间
     * @param file      精灵json文件
     */
    private void saveGenieData(String startTime, File file) throws JSONException {
        String fileText = FileUtil.readFileAsString(file);
        Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        if (!TextUtils.isEmpty(fileText)) {
            GenieRealData realData;
            List<GenieRealData> dataList = new ArrayList<>();
            // A malformed array or element throws JSONException, which ends asyncRun before
            // cleanup.
            JSONArray jsonArray = new JSONArray(fileText);
            for (int i = 0; i < jsonArray.length(); i++) {
                realData = gson.fromJson(jsonArray.get(i).toString(), GenieRealData.class);
                realData.clearSavedState();// 设置 该实例 为 未存储 状态
                dataList.add(realData);
                Logger.error(TAG, "精灵  解压出来的精灵的数据哟 " + realData);
            }
            // Rows are inserted together only after the whole array parses, so one bad element
            // stores nothing from this file; no run key is set on these rows here.
            DataSupport.saveAll(dataList);
        } else {
            Logger.error(TAG, "保存精灵的数据 从文件中读取出来是null的");
        }
    }
}
