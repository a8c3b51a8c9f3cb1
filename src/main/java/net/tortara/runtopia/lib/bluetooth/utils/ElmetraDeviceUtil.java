/*
 * Builds ElmetraHealthDevice objects from a scanned BluetoothDevice and its raw BLE advertisement
 * bytes. parseData picks one of three parses from the advertised name: the Mijia-compatible path
 * splits the record into AdvSegments and hands service data to MijiaDeviceParser, the normal path
 * walks the length-type-data structures itself, and the old path builds a fixed device from the
 * MAC address. The Mijia path falls back to the normal path when no service-data segment is
 * present. getDeviceId turns manufacturer data into a dash-joined numeric id. hasBindDevice is a
 * separate check against the saved user's heart-rate device.
 */
package net.tortara.runtopia.lib.bluetooth.utils;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tortara.runtopia.app.accessory.MijiaDeviceParser;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthDevice;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.common.util.BytesExt;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.RingBuffer;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.StringUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Turns BLE advertisement data into ElmetraHealthDevice objects, choosing the parse by the
 * advertised device name.
 */
public class ElmetraDeviceUtil {

    /**
     * Reads 13 bytes as a 1-2-2-2-1-2-2-1 pattern of unsigned numbers, with 2-byte fields high
     * byte first. For example, bytes 01 00 05 ... give "1-5-...". Input shorter than 13 bytes
     * gives "".
     */
    public static String getDeviceId(byte[] bytes) {
        if (bytes == null || bytes.length < 13) {
            return "";
        }
        List<Byte> byteList = new ArrayList<Byte>();

        // For a 22-byte input, only the last 13 bytes (indices 9 to 21) are used. For any other
        // length of at least 13, the id comes from the first 13 bytes and the rest is ignored.
        if (bytes.length == 22) {
            for (int i = bytes.length - 13; i < bytes.length; i++) {
                byteList.add(bytes[i]);
            }
        } else {
            for (Byte b : bytes) {
                byteList.add(b);
            }
        }

        StringBuilder sBuilder = new StringBuilder();
        int i1 = byteList.get(0) & 0xff;
        sBuilder.append(i1).append("-");
        int i2 = (byteList.get(1) & 0xff) << 8;
        int i3 = (byteList.get(2) & 0xff);
        sBuilder.append(i2 + i3).append("-");
        int i21 = (byteList.get(3) & 0xff) << 8;
        int i31 = (byteList.get(4) & 0xff);
        sBuilder.append(i21 + i31).append("-");
        int i22 = (byteList.get(5) & 0xff) << 8;
        int i32 = (byteList.get(6) & 0xff);
        sBuilder.append(i22 + i32).append("-");
        int i4 = byteList.get(7) & 0xff;
        sBuilder.append(i4).append("-");
        int i23 = (byteList.get(8) & 0xff) << 8;
        int i33 = (byteList.get(9) & 0xff);
        sBuilder.append(i23 + i33).append("-");
        int i24 = (byteList.get(10) & 0xff) << 8;
        int i34 = (byteList.get(11) & 0xff);
        sBuilder.append(i24 + i34).append("-");
        int i5 = byteList.get(12) & 0xff;
        sBuilder.append(i5);
        return sBuilder.toString();
    }

    /**
     * When the fake heart-rate preference is on and the FAKE_HR_DISABLED constant is false, the
     * result is true without any user lookup. With no logged-in user it is false.
     */
    public static boolean hasBindDevice() {
        //如果打开了假心率,直接返回true
        boolean isFake = SharePreUtil.getInstance(MyApplication.getInstance()).getIsFakeHR();
        if (isFake && !Constans.FAKE_HR_DISABLED) {
            return true;
        }
        if (MyApplication.getUserInfo() == null) {
            return false;
        } else {
            return DeviceInfo.getMyHeartDevice(MyApplication.getUserInfo().getUser_id()) != null;
        }
    }

    /**
     * Splits a scan record into AdvSegments, where each structure is one length byte, then one
     * type byte, then length minus 1 data bytes. For example, 02 01 06 yields type 0x01 with data
     * [0x06].
     */
    public static List<AdvSegment> parseAdvSegment(byte[] scanRecord) {
        List<AdvSegment> recordSegmentList = new ArrayList<>();
        //Ring buffer read
        RingBuffer ringBuffer = new RingBuffer(scanRecord);
        if (ringBuffer.getDataSize() < 1) {
            return recordSegmentList;
        }
        do {
            //record segment length
            int recordLength = BytesExt.toUnsignedInt(ringBuffer.readByte());
            //end while
            if (recordLength == 0 || ringBuffer.getDataSize() < recordLength) {
                break;
            }
            //record type
            int recordType = BytesExt.toUnsignedInt(ringBuffer.readByte());

            // The declared length counts the type byte, which is already consumed, so one less
            // byte of data is read.
            byte[] data = ringBuffer.read(--recordLength);
            recordSegmentList.add(new AdvSegment(recordType, data));
        } while (ringBuffer.getDataSize() >= 1);

        return recordSegmentList;
    }

    /**
     * Name matching runs only on a non-empty name. A null or empty name falls through to the
     * normal parse.
     */
    public static ElmetraHealthDevice parseData(BluetoothDevice device, byte[] record) {
        String name = device.getName();
        Logger.error("hero", " ElmetraDeviceUtil  搜索到到蓝牙名称：" + name + "" +
                " MAC地址：" + device.getAddress());
        ElmetraHealthDevice result = null;
        if (!TextUtils.isEmpty(name) && StringUtil.matches(name, "RUNTOPIA S1")) {
            //兼容米家广播格式
            result = parseDeviceInMijiaCompatWay(device, record);
        } else if (!TextUtils.isEmpty(name) && StringUtil.matches(name, "COD_BFS01")) {
            //旧版本广告解析
            result = parseDeviceInOldWay(device, record);
        } else {
            // 解析 4.0 的方式
            result = parseDeviceInNormalWay(device, record);
        }
        return result;
    }

    /**
     * mijia compat way
     */
    public static ElmetraHealthDevice parseDeviceInMijiaCompatWay(BluetoothDevice device, byte[] scanRecord) {
        //circle parse the advertisement
        //get all segments
        List<AdvSegment> recordSegmentList = parseAdvSegment(scanRecord);
        // The Mijia path is taken when any segment has type 0x16 (service data).
        boolean isMijiaAdv = checkIsMijiaAdv(recordSegmentList);
        if (isMijiaAdv) {
            return parseDeviceInMijiaWay(recordSegmentList, device);
        }
        // 4.0 的方式
        return parseDeviceInNormalWay(device, scanRecord);
    }

    //take the service data and the local name from the segments and let MijiaDeviceParser build the device
    public static ElmetraHealthDevice parseDeviceInMijiaWay(List<AdvSegment> recordSegmentList, BluetoothDevice device) {
        // If several segments have type 0x16 or a name type, the last one of each wins, because
        // later matches overwrite earlier ones.
        byte[] scanRecord = null;
        String shortname = "";
        for (AdvSegment segment : recordSegmentList) {
            int type = segment.type;
            if (type == 0x16) {
                // service data
                scanRecord = segment.data;
            } else if (type == 9 || type == 8) {
                //name 0x08 /09
                shortname = new String(segment.data).trim();
            }
        }

        MijiaDeviceParser parser = new MijiaDeviceParser(new RingBuffer(scanRecord), device, shortname);
        MijiaDeviceParser.MijiaDevice res = parser.parse();
        Logger.debug("paint", "mijiaDevice=" + res);
        if (res != null) {
            return res.toElmetraDevice();
        }
        return null;
    }

    public static boolean checkIsMijiaAdv(List<AdvSegment> advSegments) {
        if (CommonUtil.isListEmpty(advSegments)) {
            return false;
        }
        for (AdvSegment segment : advSegments) {
            if (segment.type == 0x16) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the record with a little-endian ByteBuffer, so multi-byte UUIDs are read the way BLE
     * sends them. Each case consumes bytes and lowers len by what it read, and any leftover of len
     * is skipped at the end of the loop so the next length byte lines up. At least 3 bytes must
     * remain to start a structure.
     */
    public static ElmetraHealthDevice parseDeviceInNormalWay(BluetoothDevice bluetoothDevice, byte[] scanRecord) {
        ElmetraHealthDevice result = new ElmetraHealthDevice();
        result.isBle = true;

        ByteBuffer buffer = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);

        while (buffer.remaining() > 2) {
            byte initialLen = buffer.get();
            if (initialLen == 0) {
                break;
            }
            // len excludes the type byte. It is the number of data bytes that follow.
            int len = (initialLen & 0xff) - 1;
            byte type = buffer.get();
            if (len > buffer.remaining()) {
                break;
            }

            switch (type) {
                case 0x01:
                    //flags
                    buffer.get();
                    len -= 1;
                    break;
                case 0x02:
                case 0x03:
                case 0x14:
                    // 16-bit UUID
                    while (len >= 2) {
                        // 16-bit UUIDs are placed into the Bluetooth base UUID. For example, bytes
                        // 0D 18 read as 0x180D and give "0000180d-0000-1000-8000-00805f9b34fb".
                        result.uuids.add(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort()));
                        len -= 2;
                    }
                    break;
                case 0x04:
                case 0x05:
                    // 32-bit UUID, more
                    while (len >= 4) {
                        result.uuids.add(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getInt()));
                        len -= 4;
                    }
                    break;
                case 0x06:
                case 0x07:
                case 0x15:
                    // 128-bit UUID
                    while (len >= 16) {
                        // In little-endian order the first 8 bytes are the low half of the 128-bit
                        // UUID, so they become lsb.
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        result.uuids.add(new UUID(msb, lsb).toString());
                        len -= 16;
                    }
                    break;
                case 0x08:
                case 0x09:
                    // local name
                    byte[] bb = new byte[len];
                    buffer.get(bb, 0, len);
                    result.device_type_name = new String(bb).trim();
                    len = 0;
                    break;
                case (byte) 0xff:
                    // Manufacturer data
                    byte[] manufacturer = new byte[len];
                    buffer.get(manufacturer, 0, len);
                    result.manufacturer = manufacturer;
                    len = 0;
                    // The manufacturer bytes become the id through getDeviceId, which yields ""
                    // for data under 13 bytes.
                    result.id = getDeviceId(manufacturer);
                    break;
                default:
                    // ignore unknown
            }
            // The cast to Buffer calls position on the Buffer type. This avoids linking to
            // ByteBuffer's covariant override, which older runtimes lack.
            if (len > 0) {
                ((Buffer) buffer).position(buffer.position() + len);
            }
        }
        //如果没有device name
        if (result.device_type_name == null) {
            // The name from the advertisement takes priority over the name the system reports for
            // the device.
            result.device_type_name = bluetoothDevice.getName();
        }

        String address = bluetoothDevice.getAddress();

        result.address = address;
        // Devices whose names start with these prefixes fall back to the MAC address as their id
        // when the manufacturer id is missing or shorter than 6 characters.
        if (result.device_type_name != null
                && (result.device_type_name.startsWith("cod_") || result.device_type_name.startsWith("COD_") || result.device_type_name.startsWith("BES_BLE"))) {
            if (TextUtils.isEmpty(result.id) || result.id.length() < 6) {
                // COD 手环
                Logger.info("hero", "   s设备的id是null的" + "  所以 " +
                        "将id == address  " + bluetoothDevice.getAddress());
                result.id = bluetoothDevice.getAddress();
            }
        }
        return result;
    }

    /**
     * scanRecord is not read. The name is fixed, and the MAC address serves as both address and
     * id.
     */
    public static ElmetraHealthDevice parseDeviceInOldWay(BluetoothDevice bluetoothDevice, byte[] scanRecord) {
        ElmetraHealthDevice result = new ElmetraHealthDevice();
        result.isBle = true;
        result.device_type_name = "COD_BFS01";
        result.address = bluetoothDevice.getAddress();
        result.id = bluetoothDevice.getAddress();
        return result;
    }

    /**
     * type is the AD type byte. data holds only the bytes after the type, without the length byte.
     */
    private static class AdvSegment {
        public AdvSegment(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }

        public int type;
        public byte[] data;
    }
}
