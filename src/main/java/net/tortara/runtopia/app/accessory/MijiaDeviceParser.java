/*
 * Parses advertised service data from a byte buffer into a MijiaDevice and converts that into an
 * ElmetraHealthDevice. parse first reads a fixed 7-byte header from the shared RingBuffer in
 * order: two bytes for the service UUID, two for the frame-control word, two for the pid and one
 * for the frame counter. FrameControl splits that word into flags and a version. When the
 * capability flag is set and a byte remains, MijiaCapability maps that byte's bit fields onto the
 * two enums. The device's Bluetooth address becomes the identity, and toElmetraDevice copies
 * address, name and UUID into the app's device model.
 */
package net.tortara.runtopia.app.accessory;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthDevice;
import net.tortara.runtopia.lib.common.util.BytesExt;
import net.tortara.runtopia.lib.common.util.BytesUtils;
import net.tortara.runtopia.lib.common.util.MacAddressUtil;
import net.tortara.runtopia.lib.common.util.RingBuffer;

/**
 * 小米手环信息获取类
 */
public class MijiaDeviceParser {
    /**
     * parse reads the header fields from this buffer in sequence and then checks its remaining
     * size again, so the order of the reads below decides which bytes land in which field.
     */
    public RingBuffer data;
    public BluetoothDevice device;
    /**
     * When non-empty, this name is used instead of device.getName(); see the end of parse.
     */
    public String name;



    /**
     * @param name 提供的设备名称，为空时使用device中的名称
     */
    public MijiaDeviceParser(RingBuffer bytes, BluetoothDevice device, String name){
            data=bytes;
            this.device=device;
        this.name=name;
    }

    /**
     * Returns null when fewer than 7 bytes are available or the device has no address. Otherwise
     * it returns a MijiaDevice whose objs list is left null and whose capability is null unless
     * the frame control flags it and a byte remains.
     */
    public MijiaDevice parse(){
            //解析数据 如果长度不够七个就不解析 防止java.lang.ArrayIndexOutOfBoundsException: length=7; index=7
            if (data.getDataSize()<7){
                return null;
            }

            // The 16-bit value is padded to eight hex digits inside the Bluetooth base UUID. For
            // example, 0x1234 gives 00001234-0000-1000-8000-00805f9b34fb.
            String serviceUuid = String.format("%08x-0000-1000-8000-00805f9b34fb",BytesExt.toInt(data.read(2)));
            FrameControl fc = new FrameControl(BytesExt.toInt(data.read(2)));
            int pid = BytesExt.toInt(data.read(2));
            int frameCount = BytesExt.toInt(data.read(1));

            //从device对象中获取地址
            String address = null;
            address = device.getAddress();
            // A null or empty address ends parsing, since the address becomes the device id and
            // address in toElmetraDevice.
            if (TextUtils.isEmpty(address)){
                return null;
            }

            // The capability byte is read only when FrameControl sets capabilityInclude and at
            // least one byte is left after the 7-byte header. Otherwise capability stays null.
            MijiaCapability capability = null;
            if (fc.capabilityInclude){
                //如果总数据大于1 则进行capability处理
                if (data.getDataSize()>=1){
                    capability = new MijiaCapability(data.readByte());
                }
            }

            List<MijiaObject> objects = null;

            // The local variable named device shadows the field, so the fallback name comes
            // through this.device. An empty or null name argument selects the Bluetooth device
            // name.
            MijiaDevice device = new MijiaDevice(serviceUuid,fc,pid,frameCount,address,capability,objects,TextUtils.isEmpty(name)?this.device.getName():name);
            return device;
    }

    /**
     * 小米设备信息
     */
    public class MijiaDevice {
        /**
         * 服务uuid，由服务数据0-1组成
         */
        public String serviceUuid;
        public FrameControl frameControl;
        public int pid;
        public int frameCounter;
        /**
         * 设备地址
         */
        public String macAddr;

        public MijiaCapability capability;
        public List<MijiaObject> objs;

        /**
         * 设备名称
         */
        public String name;

        public MijiaDevice(String serviceUuid, FrameControl frameControl, int pid, int frameCounter, String macAddr, MijiaCapability capability, List<MijiaObject> objs,String name){
            this.serviceUuid=serviceUuid;
            this.frameControl = frameControl;
            this.pid=pid;
            this.frameCounter=frameCounter;
            this.macAddr=macAddr;
            this.capability=capability;
            this.objs = objs;
            this.name = name;
        }

        //转换为codoon设备类
        public ElmetraHealthDevice toElmetraDevice(){
            ElmetraHealthDevice elmetra = new ElmetraHealthDevice();
            // MacAddressUtil builds the product id from the MAC address with prefix 182. The same
            // address also fills address, so both fields derive from one value.
            elmetra.id = MacAddressUtil.buildProductIdWithPrefix(this.macAddr,182);
            elmetra.address = this.macAddr;
            elmetra.device_type_name = name;
            elmetra.isBle = true;
            // uuids always holds exactly one entry: the service UUID parsed from the header.
            ArrayList<String> uuids = new ArrayList<>();
            uuids.add(this.serviceUuid);
            elmetra.uuids=uuids;

            return elmetra;
        }
    }

    /**
     * 设备广播包中各数据的对象类
     */
    public class MijiaObject{
        /**
         * 对象id
         */
        public int id;

        /**
         * 内容 根据对象id来确定解析方式
         */
        public byte[] content;
    }

    /**
     * 设备广播包功能号解析
     */
    class FrameControl {
        public byte lowByte,highByte;
        public boolean timeProtocol,isEncrypted,macInclude,capabilityInclude,objectInclude,bindingCfm,secureAuthAvailable,secureLoginAvailable;
        public int version;

        /**
         * 原始2byte功能号
         */
        public int origin;

        public FrameControl(int fc){
            origin = fc;
            // The unsigned shift takes bits 8 to 15 as highByte, and the cast takes bits 0 to 7 as
            // lowByte. Each flag below is a single bit of one of them.
            highByte = (byte) (fc>>>8);
            lowByte = (byte) fc;
            timeProtocol = BytesUtils.getBit(lowByte,0);
            isEncrypted = BytesUtils.getBit(lowByte,3);
            macInclude = BytesUtils.getBit(lowByte,4);
            capabilityInclude = BytesUtils.getBit(lowByte,5);
            objectInclude = BytesUtils.getBit(lowByte,6);
            bindingCfm = BytesUtils.getBit(highByte,1);
            secureAuthAvailable = BytesUtils.getBit(highByte,2);
            secureLoginAvailable = BytesUtils.getBit(highByte,3);
            // highByte is a signed byte, so the shift sign-extends and the 0xf mask keeps the
            // value in 0 to 15. For example, 0xF0 is -16, >>4 gives -1, and &0xf gives 15.
            version = (highByte>>4)&0xf;
        }

        @Override
        public String toString() {
            return "FrameControl=" + "[" +
                    "origin=" + origin +
                    ", timeProtocol=" + timeProtocol +
                    ", isEncrypted=" + isEncrypted +
                    ", macInclude=" + macInclude +
                    ", capabilityInclude=" + capabilityInclude +
                    ", objectInclude=" + objectInclude +
                    ", bindingCfm=" + bindingCfm +
                    ", secureAuthAvailable=" + secureAuthAvailable +
                    ", secureLoginAvailable=" + secureLoginAvailable +
                    ", version=" + version +
                    "], ";
        }
    }

    /**
     * Mesh能力
     */
    enum MijiaMeshAbility {
        /**
         * 不支持mesh
         */
        NOT_SUPPORT,

        /**
         * 接入到Mesh
         */
        NETWORK_ACCESS,

        /**
         * 没有接入 Mesh
         */
        NO_NETWORK_ACCESS,

        /**
         * 保留
         */
        RESERVED
    }

    /**
     * 绑定能力
     */
    enum MijiaBondAbility {
        /**
         * 不使用米家
         */
        NOT_USE_MIOT,

        /**
         * 米家预绑定
         */
        MIOT_PRE_BIND,

        /**
         * 米家后绑定
         */
        MIOT_POST_BIND,

        /**
         * 组合：预绑定+后绑定
         */
        COMBO
    }

    /**
     * 设备能力
     */
    class MijiaCapability {
        /**
         * 设备是否支持连接当前手机
         */
        public boolean connectable;
        /**
         * 设备mesh能力
         */
        public MijiaMeshAbility meshAbility;

        /**
         * 设备绑定能力
         */
        public MijiaBondAbility bondAbility;

        public MijiaCapability(Byte capability) {
            // connectable comes from bit 0 of the capability byte.
            connectable = BytesUtils.getBit(capability,0);
            int meshVal = BytesExt.extractBits(capability,1,2);
            // Values 0, 1 and 2 map to named constants, and any other value falls to RESERVED. The
            // bond switch below does the same with COMBO, so every input yields a constant.
            switch (meshVal){
                case 0:
                    meshAbility = MijiaMeshAbility.NOT_SUPPORT;
                    break;
                case 1:
                    meshAbility = MijiaMeshAbility.NETWORK_ACCESS;
                    break;
                case 2:
                    meshAbility = MijiaMeshAbility.NO_NETWORK_ACCESS;
                    break;
                default:
                    meshAbility = MijiaMeshAbility.RESERVED;
                    break;
            }

            int bondVal = BytesExt.extractBits(capability,3,4);
            switch (bondVal){
                case 0:
                    bondAbility = MijiaBondAbility.NOT_USE_MIOT;
                    break;
                case 1:
                    bondAbility = MijiaBondAbility.MIOT_PRE_BIND;
                    break;
                case 2:
                    bondAbility = MijiaBondAbility.MIOT_POST_BIND;
                    break;
                default:
                    bondAbility = MijiaBondAbility.COMBO;
                    break;
            }
        }
    }
}
