/*
 * Records smart voice logs as smartvoice_<userId>_<date>.txt, only while the control config's
 * device gadgets flag for it is on. Because TYPE_SMART_VOICE holds "heart_rate", both the
 * directory, BASE_PATH/Log/heart_rate, and the upload tag use that value. This directory differs
 * from the heartrate directory of the heart rate recorder. The default one-day upload age and
 * 1,048,576-byte cap apply.
 */
package net.tortara.runtopia.lib.common.file_log;

import java.io.File;
import java.util.Date;

import net.tortara.runtopia.app.home.bean.ControlConfigBean;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 智能语音日志
 */
public class SmartVoiceLogRecorder extends net.tortara.runtopia.lib.common.file_log.FileLogHelper {


    /**
     * Filled on the first getInstance call, guarded by a second null check under the class lock.
     */
    public static net.tortara.runtopia.lib.common.file_log.SmartVoiceLogRecorder instance;

    public static net.tortara.runtopia.lib.common.file_log.SmartVoiceLogRecorder getInstance(){
        if (null == instance){
            synchronized (net.tortara.runtopia.lib.common.file_log.SmartVoiceLogRecorder.class){
                if (null == instance){
                    instance = new net.tortara.runtopia.lib.common.file_log.SmartVoiceLogRecorder();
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
        return deviceGadgets == null ? false : deviceGadgets.isWatch_s1_audioLog();
    }

    @Override
    public String getType() {
        return FileLogHelper.TYPE_SMART_VOICE;
    }

    @Override
    public String getFilePath() {
        return FileLogHelper.BASE_PATH + File.separator + "Log" + File.separator + TYPE_SMART_VOICE;
    }

    /**
     * One file per user per day, with the date after the last underscore as uploadLog expects.
     */
    @Override
    public String getFileName() {
        String date = DateUtils.formatDate(new Date());
        StringBuilder builder = new StringBuilder();
        builder.append("smartvoice_");
        builder.append(MyApplication.getUserId());
        builder.append("_");
        builder.append(date);
        builder.append(".txt");
        return builder.toString();
    }
}
