/*
 * Records heart rate logs in BASE_PATH/Log/heartrate as heartrate_<userId>_<date>.txt, only while
 * MyApplication.pendingUploadFlag is true. Uploads are tagged with TYPE_NETWORK, the same tag the
 * network recorder sends. The upload age is one day and the size cap stays at the base 1,048,576
 * bytes.
 */
package net.tortara.runtopia.lib.common.file_log;

import java.io.File;
import java.util.Date;

import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 心率日志
 */
public class HeartRateLogRecorder extends FileLogHelper {

    /**
     * Filled on the first getInstance call, guarded by a second null check under the class lock.
     */
    public static HeartRateLogRecorder instance;

    public static HeartRateLogRecorder getInstance(){
        if (null == instance){
            synchronized (HeartRateLogRecorder.class){
                if (null == instance){
                    instance = new HeartRateLogRecorder();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean checkIsWrite() {
        return MyApplication.pendingUploadFlag;
    }

    @Override
    public String getType() {
        return FileLogHelper.TYPE_NETWORK;
    }

    /**
     * The leading slash yields "Log//heartrate"; java.io.File collapses the doubled separator, so
     * the directory is still one level under Log.
     */
    @Override
    public String getFilePath() {
        return FileLogHelper.BASE_PATH + File.separator + "Log" + File.separator + "/heartrate";
    }


    /**
     * 86,400,000 ms, the same one-day value as the base class.
     */
    @Override
    public long getUploadTime() {
        return 24 * 60 * 60 * 1000;
    }

    @Override
    public String getFileName() {
        String date = DateUtils.formatDate(new Date());
        StringBuilder builder = new StringBuilder();
        builder.append("heartrate_");
        builder.append(MyApplication.getUserId());
        builder.append("_");
        builder.append(date);
        builder.append(".txt");
        return builder.toString();
    }
}
