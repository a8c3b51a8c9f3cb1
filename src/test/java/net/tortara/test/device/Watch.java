package net.tortara.test.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in smart watch (a plain device written from what the app's watch code sends and parses):
 * it answers the frames lib/bluetooth writes (0xAA, command group, command, two length bytes,
 * segment flag, segment index, content, checksum) in the same layout, the reply's command being
 * the request's with bit 0x80 set and byte 5 the status (0 = done). It keeps the settings the app
 * writes (by group and command) and hands out the step, sleep and sports records put on it, each
 * kind once, then deletes them as the app asks. While the app has its live heart rate switched on
 * (during a sport), each rate the watch measures goes to the app. It takes the files the app
 * transfers (firmware and AGPS data, group 10: file info, data parts at their offsets, end) and
 * keeps each by its file type once its size came complete.
 */
public final class Watch {

    public static final UUID SERVICE = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");
    public static final UUID READ = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");

    private static final int MTU = 155;

    public final int productType;
    public final String address;
    public final String name;
    /** Last content the app wrote per "group/command" (settings, bind info, notifications ...). */
    public final Map<String, byte[]> written = new HashMap<>();
    /** Records per data type (1 steps, 2 sleep, 3 heart rate, 5 sports) not yet read and deleted. */
    private final Map<Integer, byte[]> records = new HashMap<>();
    private final int battery;
    /** The user id the app wrote when binding; null until bound. */
    public volatile String boundUser;
    /** Files received whole, by file type (1 firmware, 2 AGPS data). */
    public final Map<Integer, byte[]> files = new HashMap<>();
    private final java.io.ByteArrayOutputStream segments = new java.io.ByteArrayOutputStream();
    private java.io.ByteArrayOutputStream receiving;
    private int fileType;
    private int fileSize;
    private volatile GattLink link;
    private volatile boolean liveHeart;
    private volatile int heartRate;

    public Watch(int productType, String address, int battery) {
        this.productType = productType;
        this.address = address;
        this.battery = battery;
        this.name = productType == 199 ? "RUNTOPIA_F3" : productType == 192 ? "RUNTOPIA_X3" : "RUNTOPIA S1";
    }

    /** The id the app builds from the advertisement's manufacturer block. */
    public String productId() {
        int[] b = new int[13];
        byte[] id = idBytes();
        for (int i = 0; i < 13; i++) {
            b[i] = id[i] & 0xFF;
        }
        return b[0] + "-" + ((b[1] << 8) + b[2]) + "-" + ((b[3] << 8) + b[4]) + "-" + ((b[5] << 8) + b[6]) + "-" + b[7]
                + "-" + ((b[8] << 8) + b[9]) + "-" + ((b[10] << 8) + b[11]) + "-" + b[12];
    }

    /** Manufacturer block: the product type, then the watch's address bytes. */
    private byte[] idBytes() {
        String[] mac = address.split(":");
        byte[] id = new byte[13];
        id[0] = (byte) productType;
        for (int i = 0; i < 6; i++) {
            id[1 + i] = (byte) Integer.parseInt(mac[i], 16);
        }
        id[7] = 1;
        return id;
    }

    /** Advertisement: flags, the watch's name, and its manufacturer block. */
    public byte[] advertisement() {
        return GattLink.scanRecord(name, idBytes());
    }

    public GattLink nearby() {
        link = new GattLink(address, name, SERVICE, new UUID[]{WRITE, READ}, new UUID[0], this::onWrite);
        link.startAdvertising(advertisement());
        return link;
    }

    /** Steps walked in ten-minute slots from the given time: normal steps per slot. */
    public void walked(int year, int month, int day, int hour, int[] stepsPerTenMinutes) {
        byte[] data = new byte[10 + 10 * stepsPerTenMinutes.length];
        header(data, year, month, day, hour);
        for (int i = 0; i < stepsPerTenMinutes.length; i++) {
            int o = 10 + i * 10;
            int s = stepsPerTenMinutes[i];
            data[o] = (byte) (s >> 8);
            data[o + 1] = (byte) s;
            int kcal = s / 2; // tenths of a kilocalorie
            data[o + 6] = (byte) (kcal >> 8);
            data[o + 7] = (byte) kcal;
            int dm = s * 7; // tenths of a metre
            data[o + 8] = (byte) (dm >> 8);
            data[o + 9] = (byte) dm;
        }
        records.put(1, data);
    }

    /** A night's sleep from the given time: one state per minute (0 awake, 1 light, 2 deep). */
    public void slept(int year, int month, int day, int hour, int[] states) {
        byte[] data = new byte[10 + states.length];
        header(data, year, month, day, hour);
        for (int i = 0; i < states.length; i++) {
            data[10 + i] = (byte) states[i];
        }
        records.put(2, data);
    }

    private static void header(byte[] data, int year, int month, int day, int hour) {
        Arrays.fill(data, 0, 5, (byte) 0xFE);
        data[5] = (byte) (year - 2000);
        data[6] = (byte) month;
        data[7] = (byte) day;
        data[8] = (byte) hour;
        data[9] = 0;
    }

    /** The wearer's heart beats at the given rate: sent to the app when it has live heart rate on. */
    public void pulse(int bpm) {
        heartRate = bpm;
        if (liveHeart && link != null) {
            link.send(List.of(heartFrame()));
        }
    }

    /** Live data frame of type 3: heart rate, then blood pressure low and high, and oxygen (not measured). */
    private byte[] heartFrame() {
        return frame(4, 0x87, 0, new byte[]{3, (byte) heartRate, 0, 0, 0});
    }

    public boolean hasRecords() {
        return !records.isEmpty();
    }

    /** What the watch answers to one frame the app wrote. */
    public synchronized List<byte[]> onWrite(byte[] f) {
        List<byte[]> out = new ArrayList<>();
        if (f.length < 8 || (f[0] & 0xFF) != 0xAA) {
            return out;
        }
        int group = f[1] & 0xFF;
        int cmd = f[2] & 0xFF;
        byte[] content = Arrays.copyOfRange(f, 7, f.length - 1);
        if (group == 4 && (cmd == 2 || cmd == 3 || cmd == 4 || cmd == 6 || cmd == 16)) {
            // data request: bytes 5 and 6 are the first frame wanted
            int type = cmd == 2 ? 1 : cmd == 3 ? 2 : cmd == 4 ? 3 : cmd == 6 ? 5 : 10;
            byte[] data = records.get(type);
            if (data != null) {
                out.add(dataFrame(cmd | 0x80, data));
            }
            return out;
        }
        if (group == 10) {
            segments.write(content, 0, content.length);
            if ((f[5] & 0x80) != 0) { // more segments of this command follow
                return out;
            }
            byte[] whole = segments.toByteArray();
            segments.reset();
            out.add(frame(10, cmd | 0x80, onFileCommand(cmd, whole) ? 0 : 1, new byte[0]));
            return out;
        }
        written.put(group + "/" + cmd, content);
        if (group == 4 && cmd == 7 && content.length > 1 && content[1] == 3) { // live heart rate: 0 on, 1 off
            liveHeart = content[0] == 0;
            out.add(liveHeart && heartRate > 0 ? heartFrame() : frame(4, 0x87, 0, new byte[]{0}));
            return out;
        }
        byte[] reply = new byte[0];
        if (group == 1 && cmd == 6) { // the largest frame the phone may write
            reply = new byte[]{(byte) MTU};
        } else if (group == 1 && cmd == 0x46) { // the largest frame the watch sends: content length + 6
            reply = new byte[MTU - 6];
        } else if (group == 1 && cmd == 1) { // link test
            reply = new byte[]{0, (byte) MTU, 0, (byte) MTU};
        } else if (group == 1 && cmd == 2) { // version: type, hardware, software
            reply = new byte[]{0, 1, 0, 2, 5};
        } else if (group == 1 && cmd == 3) { // battery
            reply = new byte[]{(byte) battery, 0};
        } else if (group == 1 && cmd == 8) { // ephemeris present, 10 hours old
            reply = new byte[]{1, 0, 10};
        } else if (group == 1 && (cmd == 18 || cmd == 4)) { // bind: the nick, then the user id
            boundUser = bindUser(content);
        } else if (group == 4 && cmd == 1) { // how many frames a data type holds
            int type = content.length > 0 ? content[0] & 0xFF : 0;
            int frames = records.containsKey(type) ? 1 : 0;
            reply = new byte[]{0, (byte) frames, (byte) type};
        } else if (group == 4 && cmd == 0x41) { // delete a data type
            if (content.length > 0) {
                records.remove(content[0] & 0xFF);
            }
        } else if (group == 2 && cmd >= 0x40) { // read a setting back as last written
            String set = "2/" + (cmd - 0x40);
            reply = written.containsKey(set) ? written.get(set) : new byte[]{0, 0};
        }
        out.add(frame(group, cmd | 0x80, 0, reply));
        return out;
    }

    /** One file command (1 info: type, size, CRC; 2 data: offset, bytes; 3 end); false refuses it. */
    private boolean onFileCommand(int cmd, byte[] content) {
        if (cmd == 1 && content.length >= 5) {
            fileType = content[0] & 0xFF;
            fileSize = ((content[1] & 0xFF) << 24) | ((content[2] & 0xFF) << 16) | ((content[3] & 0xFF) << 8) | (content[4] & 0xFF);
            receiving = new java.io.ByteArrayOutputStream();
            return true;
        }
        if (cmd == 2 && receiving != null && content.length >= 4) {
            int offset = ((content[0] & 0xFF) << 24) | ((content[1] & 0xFF) << 16) | ((content[2] & 0xFF) << 8) | (content[3] & 0xFF);
            if (offset != receiving.size()) {
                return false;
            }
            receiving.write(content, 4, content.length - 4);
            return receiving.size() <= fileSize;
        }
        if (cmd == 3 && receiving != null && receiving.size() == fileSize) {
            files.put(fileType, receiving.toByteArray());
            receiving = null;
            return true;
        }
        return false;
    }

    private static String bindUser(byte[] content) {
        if (content.length < 3) {
            return "";
        }
        int nick = content[1] & 0xFF;
        int at = 2 + nick;
        int len = content[at] & 0xFF;
        return new String(content, at + 1, len);
    }

    private static byte[] frame(int group, int cmd, int status, byte[] content) {
        byte[] f = new byte[8 + content.length];
        f[0] = (byte) 0xAA;
        f[1] = (byte) group;
        f[2] = (byte) cmd;
        f[3] = (byte) (content.length >> 8);
        f[4] = (byte) content.length;
        f[5] = (byte) status;
        f[6] = 0;
        System.arraycopy(content, 0, f, 7, content.length);
        sum(f);
        return f;
    }

    /** One data frame: byte 5-6 the number of frames (here one, with no more to follow). */
    private static byte[] dataFrame(int cmd, byte[] data) {
        byte[] f = frame(4, cmd, 0, data);
        f[5] = 0;
        f[6] = 1;
        sum(f);
        return f;
    }

    private static void sum(byte[] f) {
        int s = 0;
        for (int i = 0; i < f.length - 1; i++) {
            s += f[i] & 0xFF;
        }
        f[f.length - 1] = (byte) s;
    }
}
