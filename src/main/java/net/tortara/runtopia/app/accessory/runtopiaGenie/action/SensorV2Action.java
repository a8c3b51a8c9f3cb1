/*
 * Decodes one sensor packet from the device into an EquipInfo.SensorData. getInstance hands out
 * one shared object. dealGeneralSensorData wraps the bytes in a RingBuffer, skips a prefix and
 * takes a sequence id. It then walks type-length-payload records, filling the accelerometer,
 * gyroscope or heart array that matches each record type, and logs every decoded value.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.action;

import java.lang.reflect.Array;
import java.nio.ByteOrder;

import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.common.util.BytesUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.RingBuffer;

public class SensorV2Action {
    /**
     * Shared instance, created lazily by getInstance and then kept; the class holds no other
     * state.
     */
    public static SensorV2Action sensorAction;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static SensorV2Action getInstance() {
        if (sensorAction == null) {
            sensorAction = new SensorV2Action();
        }
        return sensorAction;
    }

    /**
     * Takes the raw packet and the number of leading bytes to ignore, and returns a new
     * SensorData. A later record of a type already seen replaces the earlier array, and fields for
     * types that never appear are left as SensorData creates them.
     */
    public EquipInfo.SensorData dealGeneralSensorData(byte[] bytes, int offset) {
        EquipInfo.SensorData sensorData = new EquipInfo.SensorData();
        RingBuffer ringBuffer = new RingBuffer(bytes);
        // The prefix is skipped by reading offset bytes and dropping the result, so the sequence
        // id starts right after it.
        ringBuffer.read(offset);
        // Two bytes, big-endian: bytes 0x01 0x02 give a sequence id of 258.
        sensorData.sequenceId = BytesUtils.bytesToInt(ringBuffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN);
        // Records follow as: type byte, length byte, payload
        while (ringBuffer.getDataSize() > 1) {
            byte type = ringBuffer.readByte();
            // Length is a Java signed byte, so payload sizes above 127 read as negative and match
            // none of the branches below.
            byte length = ringBuffer.readByte();
            StringBuilder stringBuilder;
            int i;
            if (type == (byte) 1 && length >= (byte) 6) {
                // Each sample holds three 16-bit axes, offset by 32000 and scaled by 1/1000
                int count = length / 6;
                float[] row;
                // Builds a count-by-3 float array, the same shape as new float[count][3]. A length
                // of 12 gives count 2, while a length of 8 gives count 1 because of integer
                // division.
                sensorData.acceleratedData = (float[][]) Array.newInstance(Float.TYPE, new int[]{count, 3});
                stringBuilder = new StringBuilder();
                stringBuilder.append("acceleratedData:");
                for (i = 0; i < count; i++) {
                    row = sensorData.acceleratedData[i];
                    // Worked case: a raw axis value of 33500 becomes (33500 - 32000) / 1000 = 1.5,
                    // and 31000 becomes -1.0.
                    row[0] = ((float) (BytesUtils.bytesToInt(ringBuffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN) - 32000)) / 1000.0f;
                    row = sensorData.acceleratedData[i];
                    row[1] = ((float) (BytesUtils.bytesToInt(ringBuffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN) - 32000)) / 1000.0f;
                    row = sensorData.acceleratedData[i];
                    row[2] = ((float) (BytesUtils.bytesToInt(ringBuffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN) - 32000)) / 1000.0f;
                    stringBuilder.append("[");
                    stringBuilder.append(sensorData.acceleratedData[i][0]);
                    stringBuilder.append("-");
                    stringBuilder.append(sensorData.acceleratedData[i][1]);
                    stringBuilder.append("-");
                    stringBuilder.append(sensorData.acceleratedData[i][2]);
                    stringBuilder.append("]");
                }
                Logger.debug("paint", stringBuilder.toString());
            } else if (type == (byte) 2 && length >= (byte) 6) {
                // Gyroscope records use the same layout and scaling as the accelerometer branch: a
                // length of 18 yields 3 samples, or 9 two-byte reads in all.
                int count = length / 6;
                float[] row;
                sensorData.gyroscopeData = (float[][]) Array.newInstance(Float.TYPE, new int[]{count, 3});
                StringBuilder gyroscopeLog = new StringBuilder();
                gyroscopeLog.append("gyroscopeData:");
                for (i = 0; i < count; i++) {
                    row = sensorData.gyroscopeData[i];
                    row[0] = ((float) (BytesUtils.bytesToInt(ringBuffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN) - 32000)) / 1000.0f;
                    row = sensorData.gyroscopeData[i];
                    row[1] = ((float) (BytesUtils.bytesToInt(ringBuffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN) - 32000)) / 1000.0f;
                    row = sensorData.gyroscopeData[i];
                    row[2] = ((float) (BytesUtils.bytesToInt(ringBuffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN) - 32000)) / 1000.0f;
                    gyroscopeLog.append("[");
                    gyroscopeLog.append(sensorData.gyroscopeData[i][0]);
                    gyroscopeLog.append("-");
                    gyroscopeLog.append(sensorData.gyroscopeData[i][1]);
                    gyroscopeLog.append("-");
                    gyroscopeLog.append(sensorData.gyroscopeData[i][2]);
                    gyroscopeLog.append("]");
                }
                Logger.debug("paint", gyroscopeLog.toString());
            } else if (type == (byte) 3 && length > (byte) 0) {
                // Heart records hold one byte per value, so the array length equals the record
                // length; for example, a length of 4 reads four single bytes.
                sensorData.heartData = new int[length];
                stringBuilder = new StringBuilder();
                stringBuilder.append("heartData:[");
                for (i = 0; i < length; i++) {
                    sensorData.heartData[i] = BytesUtils.bytesToInt(ringBuffer.read(1), 0, 1, ByteOrder.BIG_ENDIAN);
                    stringBuilder.append(sensorData.heartData[i]);
                    stringBuilder.append("-");
                }
                stringBuilder.append("]");
                Logger.debug("paint", stringBuilder.toString());
            }
        }
        return sensorData;
    }

}
