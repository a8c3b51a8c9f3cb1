/*
 * Builds framed command byte arrays and encodes timestamps for device commands. getCommand wraps
 * an opcode and an optional payload as a 0xAA header, the opcode, a length byte, the payload and a
 * one-byte checksum. getTimeArray turns epoch milliseconds into seven bytes: date, time and
 * weekday.
 */
package net.tortara.runtopia.lib.bluetooth.model.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.tortara.runtopia.lib.common.util.Logger;

/**
 * description : 通用指令帮助类
 */

public class BaseCommandHelper {

    public BaseCommandHelper() {
    }

    /**
     * 根据不同的指令以及对应的数据，新建一个指令byte数组
     *
     * @param cmd     指令
     * @param content 指令数据域
     * @return 新的指令数据
     */
    public byte[] getCommand(int cmd, byte[] content) {
        // A null payload is treated as an empty one, which gives a four-byte frame.
        int length = content != null ? content.length : 0;
        //新的数组长度=指令头+指令+数据长度+指令数据+校验和
        byte[] data = new byte[3 + length + 1];
        //指令头
        data[0] = (byte) 0xAA;
        //指令
        data[1] = (byte) (cmd & 0xFF);
        //数据长度
        data[2] = (byte) (length & 0xFF);


        if (length > 0) {
            for (int i = 0; i < length; i++) {
                data[3 + i] = content[i];
            }
        }

        // The sum also covers the still-zero last slot, so it adds up the header, opcode, length
        // and payload. For example, getCommand(0x10) gives 0xAA+0x10+0 = 0xBA.
        int num = 0;
        for (byte b : data) {
            num += b & 0xFF;
        }

        //校验和
        data[data.length - 1] = (byte) (num & 0xFF);
        return data;
    }

    /**
     * 根据指令获得指令
     *
     * @param cmd 指令
     * @return 新的指令数据
     */
    public byte[] getCommand(int cmd) {
        return getCommand(cmd, null);
    }

    /**
     * 将时间转换为 年 月 日 时 分 秒 星期 七个字节（星期一为1，星期日为7）
     */
    public byte[] getTimeArray(long time) {
        SimpleDateFormat timeSimpleDateFormat = new SimpleDateFormat("yy MM dd HH mm ss");
        Date date = new Date(time);
        String timeString = timeSimpleDateFormat.format(date);

        Logger.error("time", "time == " + timeString);
        String[] result = timeString.split(" ");
        byte[] timeByte = new byte[7];
        for (int i = 0; i < result.length; i++) {
            // Each two-digit field is parsed as hex, so the decimal digits become BCD bytes: "25"
            // gives 0x25 and "59" gives 0x59.
            timeByte[i] = (byte) (Integer.valueOf(result[i], 16).intValue() & 0xFF);
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar counts Sunday as 1 and Saturday as 7. Sunday maps to 7 and the other days shift
        // down by one, so Monday becomes 1.
        int num = cal.get(Calendar.DAY_OF_WEEK);
        if (num == 1) {
            timeByte[6] = (byte) (cal.get(Calendar.DAY_OF_WEEK) + 6);
        } else {
            timeByte[6] = (byte) (cal.get(Calendar.DAY_OF_WEEK) - 1);
        }
        return timeByte;
    }

}
