/*
 * Records IM logs in BASE_PATH/Log/Im as im_error_<userId>_<date>.txt, with uploads tagged TYPE_IM
 * after one day. Writing depends on the client log config in MyApplication.appConfig: it can be
 * enabled for everyone or only for a listed set of user ids.
 */
package net.tortara.runtopia.lib.common.file_log;

import java.io.File;
import java.util.Date;

import net.tortara.runtopia.app.home.bean.AppConfigBean;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.ui.MyApplication;

public class IMLogRecorder extends FileLogHelper {

    /**
     * Filled on the first getInstance call, guarded by a second null check under the class lock.
     */
    public static IMLogRecorder instance;

    public static IMLogRecorder getInstance(){
        if (null == instance){
            synchronized (IMLogRecorder.class){
                if (null == instance){
                    instance = new IMLogRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * A missing config means no writing. If logging is enabled and the user list is non-empty,
     * only listed ids may write. For example, with users [7, 42], user 42 writes and user 5 does
     * not. With a null or empty list, the enable flag alone decides for every user.
     */
    @Override
    public boolean checkIsWrite() {
        if(MyApplication.appConfig == null || MyApplication.appConfig.getClient_log_config() == null){
            return false;
        }
        AppConfigBean.ImLoggingConfig imLoggingConfig = MyApplication.appConfig.getClient_log_config();
        if(imLoggingConfig.enableLogging() && imLoggingConfig.getUsers() != null && imLoggingConfig.getUsers().length > 0){
            int[] users = imLoggingConfig.getUsers();
            for (int index=0;index<users.length;index++){
                if(users[index] == MyApplication.getUserId()){
                    return true;
                }
            }
            return false;
        }else{
            return imLoggingConfig.enableLogging();
        }
    }

    @Override
    public String getType() {
        return FileLogHelper.TYPE_IM;
    }

    /**
     * java.io.File collapses the doubled separator from the leading slash, so this resolves to
     * BASE_PATH/Log/Im.
     */
    @Override
    public String getFilePath() {
        return FileLogHelper.BASE_PATH + File.separator + "Log" + File.separator + "/Im";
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
        builder.append("im_error_");
        builder.append(MyApplication.getUserId());
        builder.append("_");
        builder.append(date);
        builder.append(".txt");
        return builder.toString();
    }
}
