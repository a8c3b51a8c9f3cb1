/*
 * Records network logs in BASE_PATH/Log/network as network_<userId>_<date>.txt and uploads them
 * tagged TYPE_NETWORK once they are older than one day. Writing follows the network log config in
 * MyApplication.appConfig: it can be enabled for all users or limited to listed ids. The base
 * 1,048,576-byte size cap applies.
 */
package net.tortara.runtopia.lib.common.file_log;

import java.io.File;
import java.util.Date;

import net.tortara.runtopia.app.home.bean.AppConfigBean;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.ui.MyApplication;

public class NetWorkLogRecorder extends FileLogHelper {

    /**
     * Filled on the first getInstance call, guarded by a second null check under the class lock.
     */
    public static NetWorkLogRecorder instance;

    public static NetWorkLogRecorder getInstance(){
        if (null == instance){
            synchronized (NetWorkLogRecorder.class){
                if (null == instance){
                    instance = new NetWorkLogRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false when appConfig or its network config is null. If logging is enabled with a
     * non-empty user list, only a matching id returns true; for users [3, 9], user 9 passes and
     * user 4 fails. Otherwise the enable flag applies to everyone.
     */
    @Override
    public boolean checkIsWrite() {
        if(MyApplication.appConfig == null || MyApplication.appConfig.getNetwork_log_config() == null){
            return false;
        }
        AppConfigBean.NetworkLoggingConfig networkLoggingConfig = MyApplication.appConfig.getNetwork_log_config();
        if(networkLoggingConfig.enableLogging() && networkLoggingConfig.getUsers() != null && networkLoggingConfig.getUsers().length > 0){
            int[] users = networkLoggingConfig.getUsers();
            for (int index=0;index<users.length;index++){
                if(users[index] == MyApplication.getUserId()){
                    return true;
                }
            }
            return false;
        }else{
            return networkLoggingConfig.enableLogging();
        }
    }

    @Override
    public String getType() {
        return FileLogHelper.TYPE_NETWORK;
    }

    /**
     * The doubled separator from the leading slash is collapsed by java.io.File, so this resolves
     * to BASE_PATH/Log/network.
     */
    @Override
    public String getFilePath() {
        return FileLogHelper.BASE_PATH + File.separator + "Log" + File.separator + "/network";
    }


    @Override
    public long getUploadTime() {
        return 24 * 60 * 60 * 1000;
    }

    /**
     * One file per user per day, with the date after the last underscore as uploadLog requires.
     */
    @Override
    public String getFileName() {
        String date = DateUtils.formatDate(new Date());
        StringBuilder builder = new StringBuilder();
        builder.append("network_");
        builder.append(MyApplication.getUserId());
        builder.append("_");
        builder.append(date);
        builder.append(".txt");
        return builder.toString();
    }
}
