/*
 * Records sport logs in BASE_PATH/Log/sport as sport_<userId>_<date>.txt with no gate, so every
 * call writes. The size cap is raised to 25 MiB per daily file, and files are uploaded with
 * TYPE_SPORT once their date is more than one day old.
 */
package net.tortara.runtopia.lib.common.file_log;

import java.io.File;
import java.util.Date;

import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.ui.MyApplication;

public class SportLogRecorder extends FileLogHelper {

    /**
     * Filled on the first getInstance call, guarded by a second null check under the class lock.
     */
    public static SportLogRecorder instance;

    public static SportLogRecorder getInstance(){
        if (null == instance){
            synchronized (SportLogRecorder.class){
                if (null == instance){
                    instance = new SportLogRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * Always true, so writes are limited only by the raised size cap.
     */
    @Override
    public boolean checkIsWrite() {
        return true;
    }

    @Override
    public String getType() {
        return FileLogHelper.TYPE_SPORT;
    }

    @Override
    public String getFilePath() {
        return FileLogHelper.BASE_PATH + File.separator + "Log" + File.separator + "/sport";
    }


    @Override
    public long getUploadTime() {
        return 24 * 60 * 60 * 1000;
    }

    /**
     * 1024 * 1024 * 25 = 26,214,400 bytes, twenty-five times the base cap, checked before each
     * append.
     */
    @Override
    public long fileLimitSize(){
        return 1024 * 1024 * 25;
    }


    /**
     * The date after the last underscore starts a new file each day and lets uploadLog age it.
     */
    @Override
    public String getFileName() {
        String date = DateUtils.formatDate(new Date());
        StringBuilder builder = new StringBuilder();
        builder.append("sport_");
        builder.append(MyApplication.getUserId());
        builder.append("_");
        builder.append(date);
        builder.append(".txt");
        return builder.toString();
    }
}
