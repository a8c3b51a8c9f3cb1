/*
 * Records genie debug logs in BASE_PATH/Log/genie as genie_<userId>_<date>.txt, only while the
 * control config's device gadgets flag for it is on. It keeps the base one-day upload age and the
 * 1,048,576-byte size cap, and it tags uploads with TYPE_GENIE.
 */
package net.tortara.runtopia.lib.common.file_log;

import java.io.File;
import java.util.Date;

import net.tortara.runtopia.app.home.bean.ControlConfigBean;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * genie 日志
 */

public class GenieLogRecorder extends FileLogHelper {


    /**
     * Filled on the first getInstance call; the second null check inside the class lock stops two
     * threads from each creating an instance.
     */
    public static GenieLogRecorder instance;

    public static GenieLogRecorder getInstance(){
        if (null == instance){
            synchronized (GenieLogRecorder.class){
                if (null == instance){
                    instance = new GenieLogRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * Writing is off when the config has no device gadgets. getControlConfig() is dereferenced
     * without a null check, so it must be available before any write.
     */
    @Override
    public boolean checkIsWrite() {
        ControlConfigBean.DeviceGadgets deviceGadgets = MyApplication.getControlConfig().getDeviceGadgets();
        return deviceGadgets == null ? false : deviceGadgets.isRg_r4_audioLog();
    }

    @Override
    public String getType() {
        return FileLogHelper.TYPE_GENIE;
    }

    @Override
    public String getFilePath() {
        return FileLogHelper.BASE_PATH + File.separator + "Log" + File.separator + TYPE_GENIE;
    }

    /**
     * The user id and date make one file per user per day, with the date after the last underscore
     * as uploadLog expects.
     */
    @Override
    public String getFileName() {
        String date = DateUtils.formatDate(new Date());
        StringBuilder builder = new StringBuilder();
        builder.append("genie_");
        builder.append(MyApplication.getUserId());
        builder.append("_");
        builder.append(date);
        builder.append(".txt");
        return builder.toString();
    }
}
