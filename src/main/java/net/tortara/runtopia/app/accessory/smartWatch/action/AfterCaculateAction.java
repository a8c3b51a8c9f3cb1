/*
 * Decodes one device message by the type byte at index 7 and writes the result into shared static
 * holders. Type 2 reads three big-endian 4-byte ints at offsets 8, 12 and 16 into the sports
 * totals. Type 3 reads four single bytes at offsets 8 to 11 into the heart info and passes it to
 * the callback. Any other type changes nothing.
 */
package net.tortara.runtopia.app.accessory.smartWatch.action;

import java.nio.ByteOrder;

import net.tortara.runtopia.lib.bluetooth.callback.EquipCallback;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.common.util.BytesUtils;

public class AfterCaculateAction {

    /**
     * Static and reused: each message of the matching type overwrites the previous values, and all
     * callers share the same instance.
     */
    public static EquipInfo.AfterCaculateSportsData afterCaculateSportsData = new EquipInfo.AfterCaculateSportsData();
    public static EquipInfo.HeartInfo heartInfo = new EquipInfo.HeartInfo();

    /**
     * 处理运动后的数据
     * 运动后的运动量数据、实时心率数据
     */
    public static void dealData(EquipCallback equipCallback, byte[] msgs) {



        // Type 2 needs at least 20 bytes and type 3 at least 12; only the type 3 branch notifies
        // the callback.
        if (msgs[7] == (byte) 0x02) {
            //运动量数据
            afterCaculateSportsData.stepCount = BytesUtils.bytesToInt(msgs, 8, 4, ByteOrder.BIG_ENDIAN);
            afterCaculateSportsData.distance = BytesUtils.bytesToInt(msgs, 12, 4, ByteOrder.BIG_ENDIAN);
            afterCaculateSportsData.calories = BytesUtils.bytesToInt(msgs, 16, 4, ByteOrder.BIG_ENDIAN);
        } else if (msgs[7] == (byte) 0x03) {
            //心率数据
            heartInfo.heartRate = BytesUtils.bytesToInt(msgs, 8, 1, ByteOrder.BIG_ENDIAN);
            heartInfo.bloodPressureMin = BytesUtils.bytesToInt(msgs, 9, 1, ByteOrder.BIG_ENDIAN);
            heartInfo.bloodPressureMax = BytesUtils.bytesToInt(msgs, 10, 1, ByteOrder.BIG_ENDIAN);
            heartInfo.bloodOxygen = BytesUtils.bytesToInt(msgs, 11, 1, ByteOrder.BIG_ENDIAN);

            equipCallback.onGetHeartInfoData(heartInfo);
        }
    }

}
