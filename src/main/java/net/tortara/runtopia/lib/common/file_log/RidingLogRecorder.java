/*
 * Records riding logs in BASE_PATH/Log/riding as riding_<userId>_<date>.txt with no gate, so every
 * call writes until the 1,048,576-byte cap is reached. Uploads carry the literal type "Riding"
 * rather than one of the base constants, and a file is uploaded once its date is more than one day
 * old.
 */
package net.tortara.runtopia.lib.common.file_log;

import java.io.File;
import java.util.Date;

import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.ui.MyApplication;

public class RidingLogRecorder extends FileLogHelper {

    /**
     * Filled on the first getInstance call, guarded by a second null check under the class lock.
     */
    public static RidingLogRecorder instance;

    public static RidingLogRecorder getInstance(){
        if (null == instance){
            synchronized (RidingLogRecorder.class){
                if (null == instance){
                    instance = new RidingLogRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * Always true, so writes are limited only by the size cap.
     */
    @Override
    public boolean checkIsWrite() {
        return true;
    }

    @Override
    public String getType() {
        return "Riding";
    }

    @Override
    public String getFilePath() {
        return FileLogHelper.BASE_PATH + File.separator + "Log" + File.separator + "/riding";
    }


    @Override
    public long getUploadTime() {
        return 24 * 60 * 60 * 1000;
    }

    /**
     * The date after the last underscore starts a new file each day and lets uploadLog age it.
     */
    @Override
    public String getFileName() {
        String date = DateUtils.formatDate(new Date());
        StringBuilder builder = new StringBuilder();
        builder.append("riding_");
        builder.append(MyApplication.getUserId());
        builder.append("_");
        builder.append(date);
        builder.append(".txt");
        return builder.toString();
    }
}
