/*
 * Parses one sensor packet from a byte array into EquipInfo.SensorData. Reading starts at index 8
 * and walks tagged sections: 0x01 is acceleration, 0x02 is gyroscope and 0x03 is heart rate, and
 * each tag is followed by a length byte. Each motion sample is three 2-byte big-endian axes,
 * offset by 30000 and scaled by 1/1000, with at most five samples kept per section. The result
 * holds only the sections found before an unknown tag, the end of the data or the heart section. A
 * single shared instance is available through getInstance, and its arrays are reallocated for each
 * section parsed.
 */
package net.tortara.runtopia.app.accessory.smartWatch.action;

import java.nio.ByteOrder;

import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.common.util.BytesUtils;

public class SensorAction {

    /**
     * Created lazily on the first getInstance call and kept in a static field.
     */
    public static SensorAction sensorAction;
    /**
     * Five samples of x, y and z; these arrays are replaced by new ones on each section, so a
     * returned result does not change on a later parse.
     */
    public float[][] acceleratedData;
    public float[][] gyroscopeData;
    public int[] heartData;

    public SensorAction() {
        acceleratedData = new float[5][3];
        gyroscopeData = new float[5][3];
        heartData = new int[5];
    }


    public static SensorAction getInstance() {
        if (sensorAction == null) {
            sensorAction = new SensorAction();
        }
        return sensorAction;
    }


    public EquipInfo.SensorData dealSensorData(byte[] data) {
        EquipInfo.SensorData sensorData = new EquipInfo.SensorData();
        // Bytes before index 8 are never read, and byteLength is 3 axes × 2 bytes.
        int startIndex = 8;
        int byteLength = 6;
        while (startIndex < data.length) {
            if (data[startIndex] == 0x01) {
                startIndex++;
                if (startIndex >= data.length) {
                    break;
                }
                // Byte count of the motion section, read from a signed byte.
                int length = data[startIndex];
                startIndex++;
                // 加速数据
                acceleratedData = new float[acceleratedData.length][3];
                // For example, a length of 36 means 6 samples, capped to 5 by the array size.
                int count = Math.min(length / byteLength, acceleratedData.length);
                for (int i = 0; i < count && startIndex + byteLength <= data.length; i++) {
                    // Example: a raw value of 31000 gives (31000 − 30000) / 1000 = 1.0, and 29500
                    // gives −0.5.
                    acceleratedData[i][0] = (BytesUtils.bytesToInt(data, startIndex, 2, ByteOrder.BIG_ENDIAN) - 30000) / 1000f;
                    acceleratedData[i][1] = (BytesUtils.bytesToInt(data, startIndex + 2, 2, ByteOrder.BIG_ENDIAN) - 30000) / 1000f;
                    acceleratedData[i][2] = (BytesUtils.bytesToInt(data, startIndex + 4, 2, ByteOrder.BIG_ENDIAN) - 30000) / 1000f;
                    startIndex += 6;
                }
                // Skips the samples beyond five so the next tag stays aligned; for example, 6
                // samples skip 6 more bytes.
                if (length / byteLength > count) {
                    startIndex += (length / byteLength - count) * byteLength;
                }
                sensorData.acceleratedData = acceleratedData;
            } else if (data[startIndex] == 0x02) {
                startIndex++;
                if (startIndex >= data.length) {
                    break;
                }
                int length = data[startIndex];
                startIndex++;
                // 陀螺仪数据
                gyroscopeData = new float[gyroscopeData.length][3];
                int count = Math.min(length / byteLength, gyroscopeData.length);
                for (int i = 0; i < count && startIndex + byteLength <= data.length; i++) {
                    gyroscopeData[i][0] = (BytesUtils.bytesToInt(data, startIndex, 2, ByteOrder.BIG_ENDIAN) - 30000) / 1000f;
                    gyroscopeData[i][1] = (BytesUtils.bytesToInt(data, startIndex + 2, 2, ByteOrder.BIG_ENDIAN) - 30000) / 1000f;
                    gyroscopeData[i][2] = (BytesUtils.bytesToInt(data, startIndex + 4, 2, ByteOrder.BIG_ENDIAN) - 30000) / 1000f;
                    startIndex += 6;
                }
                if (length / byteLength > count) {
                    startIndex += (length / byteLength - count) * byteLength;
                }
                sensorData.gyroscopeData = gyroscopeData;
                // Stops if exactly one byte is left after the gyroscope samples.
                if (data.length - 1 == startIndex) {
                    // 心率在陀螺仪后面，没有剩余数据则结束
                    break;
                }
            } else if (data[startIndex] == 0x03) {
                startIndex++;
                if (startIndex >= data.length) {
                    break;
                }
                // For the heart section, length counts one-byte samples rather than bytes.
                int length = data[startIndex];
                // 心率数据
                heartData = new int[heartData.length];
                // Each pre-increment first steps past the length byte and then onto each value,
                // which is read unsigned from 0 to 255.
                for (int i = 0; i < length && i < heartData.length && startIndex + 1 < data.length; i++) {
                    startIndex++;
                    heartData[i] = data[startIndex] & 0xff;
                }
                sensorData.heartData = heartData;
                // The heart section ends parsing, so any bytes after it are ignored.
                return sensorData;
            } else {
                // An unknown tag stops the walk and keeps the sections already parsed.
                break;
            }
        }
        return sensorData;
    }

}
