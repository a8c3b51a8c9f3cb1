/*
 * Records lost-GPS logs in BASE_PATH/Log/gps as gps_lost_<userId>_<date>.txt and uploads them
 * tagged TYPE_GPS once they are older than one day. Writing follows the GPS log config in
 * MyApplication.appConfig: it can be enabled for everyone or limited to listed user ids. The base
 * 1,048,576-byte cap applies.
 */
package net.tortara.runtopia.lib.common.file_log;

import java.io.File;
import java.util.Date;

import net.tortara.runtopia.app.home.bean.AppConfigBean;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.ui.MyApplication;

public class SportLostLogRecorder extends FileLogHelper {

    /**
     * Filled on the first getInstance call, guarded by a second null check under the class lock.
     */
    public static SportLostLogRecorder instance;

    public static SportLostLogRecorder getInstance(){
        if (null == instance){
            synchronized (SportLostLogRecorder.class){
                if (null == instance){
                    instance = new SportLostLogRecorder();
                }
            }
        }
        return instance;
    }
    /**
     * Returns false when appConfig or its GPS config is null. If logging is enabled with a
     * non-empty user list, only a matching id passes; for users [12], user 12 writes and user 13
     * does not. Otherwise the enable flag alone decides for every user.
     */
    @Override
    public boolean checkIsWrite() {
        if(MyApplication.appConfig == null || MyApplication.appConfig.getGps_log_config() == null){
            return false;
        }
        AppConfigBean.GpsLoggingConfig gpsLoggingConfig = MyApplication.appConfig.getGps_log_config();
        if(gpsLoggingConfig.enableLogging() && gpsLoggingConfig.getUsers() != null && gpsLoggingConfig.getUsers().length > 0){
            int[] users = gpsLoggingConfig.getUsers();
            for (int index=0;index<users.length;index++){
                if(users[index] == MyApplication.getUserId()){
                    return true;
                }
            }
            return false;
        }else{
            return gpsLoggingConfig.enableLogging();
        }
    }

    @Override
    public String getType() {
        return FileLogHelper.TYPE_GPS;
    }

    /**
     * java.io.File collapses the doubled separator from the leading slash, so this resolves to
     * BASE_PATH/Log/gps.
     */
    @Override
    public String getFilePath() {
        return FileLogHelper.BASE_PATH + File.separator + "Log" + File.separator + "/gps";
    }


    @Override
    public long getUploadTime() {
        return 24 * 60 * 60 * 1000;
    }

    /**
     * The date after the last underscore keeps the name parseable by uploadLog and starts a new
     * file each day.
     */
    @Override
    public String getFileName() {
        String date = DateUtils.formatDate(new Date());
        StringBuilder builder = new StringBuilder();
        builder.append("gps_lost_");
        builder.append(MyApplication.getUserId());
        builder.append("_");
        builder.append(date);
        builder.append(".txt");
        return builder.toString();
    }
}
