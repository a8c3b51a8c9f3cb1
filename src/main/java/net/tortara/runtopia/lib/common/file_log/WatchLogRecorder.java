/*
 * Records smart watch logs in BASE_PATH/Log/accessory as smartWatch_<userId>_<date>.txt, only
 * while the accessory preferences report that watch recording is on. Uploads are tagged
 * TYPE_SMART_WATCH. With no overrides, the one-day upload age and the 1,048,576-byte cap from the
 * base class apply.
 */
package net.tortara.runtopia.lib.common.file_log;

import java.io.File;
import java.util.Date;

import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 智能手表
 */

public class WatchLogRecorder extends FileLogHelper {

    /**
     * Filled on the first getInstance call, guarded by a second null check under the class lock.
     */
    public static WatchLogRecorder instance;

    public static WatchLogRecorder getInstance(){
        if (null == instance){
            synchronized (WatchLogRecorder.class){
                if (null == instance){
                    instance = new WatchLogRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * The gate is read from the accessory preferences on every write, so toggling it takes effect
     * on the next entry.
     */
    @Override
    public boolean checkIsWrite() {
        return AccessorySharePreUtils.getInstance(MyApplication.getInstance()).isRecordWatch();
    }

    @Override
    public String getType() {
        return FileLogHelper.TYPE_SMART_WATCH;
    }

    @Override
    public String getFilePath() {
        return FileLogHelper.BASE_PATH + File.separator + "Log" + File.separator + "/accessory";
    }

    /**
     * One file per user per day, with the date after the last underscore as uploadLog expects.
     */
    @Override
    public String getFileName() {
        String date = DateUtils.formatDate(new Date());
        StringBuilder builder = new StringBuilder();
        builder.append("smartWatch_");
        builder.append(MyApplication.getUserId());
        builder.append("_");
        builder.append(date);
        builder.append(".txt");
        return builder.toString();
    }
}
