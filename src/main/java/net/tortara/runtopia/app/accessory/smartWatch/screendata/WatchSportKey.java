/*
 * Byte codes grouped in nested classes: SportType values for the kind of screen data, and key
 * tables naming each field of the base sport, target run, GPS training and video training data.
 * TargetRunKey and GpsTrainKey extend SportBaseKey to inherit its static keys 0x01 to 0x0E, which
 * are then reachable through the subclass name, and they add their own keys from 0x0E upward.
 * VideoTrainKey stands alone and gives 0x01 to 0x05 meanings of its own, so a key byte only has
 * meaning together with its table.
 */
package net.tortara.runtopia.app.accessory.smartWatch.screendata;

public class WatchSportKey {

    public static class SportType {

        public static final byte SPORTS_BASE = 1;

        public static final byte VIDEO_TRAIN = 2;

        public static final byte GPS_TRAIN = 3;

        public static final byte SPORTS_BASE_V2 = 3;

        public static final byte TARGET_RUN = 4;

    }

    /**
     * 基础运动数据的 key
     */
    public static class SportBaseKey {
        /**
         * 本次运动状态数据
         * 0X00 无状态，3秒后显示时钟表盘。
         * 0X01 开始运动（倒计时3、2、1）
         * 0X02 运动（过程数据）
         * 0X05 运动暂停（不显示运动数据，时间暂停）
         * 0X07 运动结束（不显示运动数据，运动结束图标3秒后退到时钟表盘。）
         */
        public static final byte SPORT_STATUS = 0x01;

        /**
         * 运动类型
         */
        public static final byte SPORT_TYPE = 0x0E;

        /**
         * Each key from DISTANCE to CLIMB_DISTANCE has a like-named field in WatchSportsBaseData,
         * but the key values do not follow that class's field order: HEART_RATE (0x05) comes
         * before SPEED (0x07) here, while speed is declared before heartRate there.
         */
        public static final byte DISTANCE = 0x02;

        public static final byte SPEND_TIME = 0x03;

        public static final byte PACE = 0x04;

        public static final byte HEART_RATE = 0x05;

        public static final byte STEP_COUNT = 0x06;

        public static final byte SPEED = 0x07;

        public static final byte AVERAGE_SPEED = 0x08;

        public static final byte CALORIE = 0X09;

        public static final byte ALTITUDE = 0X0A;

        public static final byte DIFFERENCE_ALTITUDE = 0X0B;

        public static final byte CLIMB_ALTITUDE = 0X0C;

        public static final byte CLIMB_DISTANCE = 0X0D;

    }

    /**
     * TargetRun 器材运动 沿用sportBaseV2 结构
     */
    public static class TargetRunKey extends SportBaseKey {

        /**
         * 运动目标类型
         * 1 - 配速
         * 2 - 心率
         * 3 - 步频
         */
        public static final byte TARGET_TYPE = 0X0E;

        /**
         * 运动目标值
         */
        public static final byte TARGET_VALUE = 0X0F;
    }

    /**
     * GPS跑步训练 沿用sportBaseV2 结构
     */
    public static class GpsTrainKey extends SportBaseKey {

        /**
         * 训练阶段名
         */
        public static final byte CURRENT_STAGE_NAME = 0X0E;

        /**
         * 训练阶段耗时
         * 训练阶段的总耗时 单位秒
         */
        public static final byte CURRENT_STAGE_TIME = 0X0F;

        /**
         * 训练阶段距离
         * 训练阶段的总距离 单位千米
         */
        public static final byte CURRENT_STAGE_DISTANCE = 0X10;

        /**
         * 阶段平均心率
         */
        public static final byte CURRENT_STAGE_HEART_RATE = 0X11;

        /**
         * 阶段平均步频
         */
        public static final byte CURRENT_STAGE_STEP_FRE = 0X12;

        /**
         * 阶段平均配速
         */
        public static final byte CURRENT_STAGE_PACE = 0X13;

        /**
         * 下一阶段名
         */
        public static final byte NEXT_STAGE_NAME = 0X14;

        /**
         * 下一阶段耗时
         */
        public static final byte NEXT_STAGE_TIME = 0X15;

        /**
         * 下一阶段距离
         */
        public static final byte NEXT_STAGE_DISTANCE = 0X16;

        /**
         * Next-stage average heart rate. Like NEXT_STAGE_STEP_FRE and NEXT_STAGE_PACE below, each
         * next-stage key equals its current-stage key plus 6, e.g. 0x11 + 6 = 0x17 and 0x0E + 6 =
         * 0x14.
         */
        public static final byte NEXT_STAGE_HEART_RATE = 0X17;

        public static final byte NEXT_STAGE_STEP_FRE = 0X18;

        public static final byte NEXT_STAGE_PACE = 0X19;

    }

    /**
     * 视频训练数据的 key
     */
    public static class VideoTrainKey {
        /*
        训练状态 ACTION
            0 无动作；  1 开始；  2 结束
	    */
        public static final byte SPORT_STATUS = 0X01;
        /*
        训练动作名称 ACTION
            以便手表加载艺术字（存在无图情况）
         */
        public static final byte ACTION_NAME = 0X02;
        /*
        动作次数 ACTION
            弹跳次数、仰卧起坐次数...
	    */
        public static final byte ACTION_COUNT = 0X03;
        /*
	    单次动作用时 ACTION
            例如一次弹跳时间（3秒） HOME KEY 退出项目。
	     */
        public static final byte ACTION_TIME = 0X04;
        /*
        当前动作休息时间ACTION
	     */
        public static final byte REST_TIME = 0X05;
    }
}
