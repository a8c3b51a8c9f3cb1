/*
 * Holds one summary of a running session: start and end times, total distance and calories, step
 * and sprint counts, averaged gait values, a step-rate history and a list of per-frame gait
 * counts. ShoeSportFrame is a static nested class and can be created on its own. ShoeDate is an
 * inner class, so each ShoeDate needs an enclosing ShoesSportRecord instance.
 */
package net.tortara.runtopia.lib.model;

import java.util.List;

public class ShoesSportRecord {

    /**
     * starttime	跑步数据的起始时间和终止时间
     * endtime
     */
    public ShoeDate	starttime;
    public ShoeDate endtime;
    /**
     * totalDistance	运动总距离
     */
    public  int totalDistance ;
    /**
     * 运动总热量
     */
    public  int totalCal;
    /**
     * pacecount	步数
     */
    public short pacecount;
    /**
     * sprintCount	冲刺数
     */
    public short sprintCount;
    /**
     * avgBrace	平均大外翻角度
     */
    public short avgBrace;
    /**
     * avgTouchDown	平均落脚方式
     */
    public short avgTouchDown;
    /**
     * paces	步频历史数据
     */
    public short[] paces;

    /**
     * 跑姿与冲刺数据帧
     */
    public List<ShoeSportFrame> frames;
    /**
     * 跑姿与冲刺数据帧中的一帧
     */
    public static class ShoeSportFrame{
        /**
         * Each count is a short, so it holds values from -32768 to 32767.
         */
        public short stepcount;
        public short forefootstep;//   前掌接地步数
        public short backfootstep;//    后掌接地步数
        public short inwardStep;//  前内侧接地步数
        public short outwardStep;
        public short bufferForce; // 缓冲期内中足受力
        public short distance; // 运动距离
    }

    public short avgFlying; //avgFlying	平均腾空时间

    /**
     * Because it is not static it is created as record.new ShoeDate(). Each part is one signed
     * byte from -128 to 127, so a four-digit year cannot fit.
     */
    public class ShoeDate{
           public byte	year;
           public byte	month;
           public byte	day;
           public byte	hour;
           public byte	minute;
           public byte	seconds;
    }

}
