package net.tortara.test.device;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in smart shoe (a plain device written from what the app's shoe code sends and parses:
 * ElmetraShoesCommandHelper, RunShoeSyncManager, ElmetraShoesParseHelper). Commands come as 0xAA,
 * code, length, content, checksum; the shoe answers in the same layout with the code plus 0x80.
 * It keeps the runs put on it as one record file (per run: eight 0xFA, start time, 32-byte minute
 * records, eight 0xFC, totals, eight 0xFB, end time; times BCD as the app writes them) cut into
 * 16-byte frames, hands out blocks of sixteen frames (0xBF, frame number, content) from the frame
 * asked for, and forgets them when the app clears them.
 */
public final class Shoe {

    public static final UUID SERVICE = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");
    public static final UUID READ = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");
    public static final String NAME = "RTP_SHOES";

    private static final int FRAME = 16;

    /** The id printed on the shoe's code: six bytes in hex. */
    public final String id;
    public final String address;
    private final int battery;
    /** Tilt the shoe's sensors read, as two sets of x, y, z (a shoe standing level reads z only). */
    public int[] sensors = {0, 0, 500, 0, 0, 500};
    private final ByteArrayOutputStream runs = new ByteArrayOutputStream();
    private long totalMetres;
    public volatile boolean bound;
    public volatile boolean calibrated;
    /** The height, weight, age and gender the app last wrote. */
    public volatile byte[] userInfo;
    public volatile boolean running;

    public Shoe(String id, String address, int battery) {
        this.id = id;
        this.address = address;
        this.battery = battery;
    }

    /** Manufacturer block: 0xAB and six zero bytes, then the shoe's id. */
    private byte[] idBytes() {
        byte[] block = new byte[13];
        block[0] = (byte) 0xAB;
        for (int i = 0; i < 6; i++) {
            block[7 + i] = (byte) Integer.parseInt(id.substring(i * 2, i * 2 + 2), 16);
        }
        return block;
    }

    /** Advertisement: flags, the shoe's name, and its manufacturer block. */
    public byte[] advertisement() {
        return GattLink.scanRecord(NAME, idBytes());
    }

    public GattLink nearby() {
        GattLink link = new GattLink(address, NAME, SERVICE, new UUID[]{WRITE, READ}, new UUID[0], this::onWrite);
        link.startAdvertising(advertisement());
        return link;
    }

    /**
     * A run recorded on the shoe: from start, the given minutes at steps and metres per minute.
     */
    public synchronized void ran(Calendar start, int minutes, int stepsPerMinute, int metresPerMinute) {
        ByteBuffer b = ByteBuffer.allocate(8 + 8 + minutes * 32 + 8 + 16 + 8 + 8);
        flag(b, 0xFA);
        b.put(time(start));
        for (int m = 0; m < minutes; m++) {
            b.putShort((short) stepsPerMinute);
            b.putShort((short) (metresPerMinute * 10));
            b.putShort((short) (stepsPerMinute / 5)); // front of the foot first
            b.putShort((short) (stepsPerMinute / 10)); // heel first
            b.putShort((short) 0);
            b.putShort((short) (stepsPerMinute / 20)); // foot turned out
            b.putShort((short) (metresPerMinute * 6 / 10)); // tenths of a kilocalorie
            b.put(new byte[18]);
        }
        flag(b, 0xFC);
        int metres = minutes * metresPerMinute;
        b.putInt(metres * 10);
        b.putInt(metres * 6 / 10);
        b.putShort((short) 2).putShort((short) 240).putShort((short) 120).putShort((short) 110);
        flag(b, 0xFB);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MINUTE, minutes);
        b.put(time(end));
        runs.write(b.array(), 0, b.capacity());
        totalMetres += metres;
    }

    public synchronized int frames() {
        return (runs.size() + FRAME - 1) / FRAME;
    }

    private static void flag(ByteBuffer b, int flag) {
        for (int i = 0; i < 8; i++) {
            b.put((byte) flag);
        }
    }

    /** yy MM dd HH mm ss in BCD, the week day, one spare byte. */
    private static byte[] time(Calendar c) {
        int[] f = {c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
        byte[] t = new byte[8];
        for (int i = 0; i < f.length; i++) {
            t[i] = (byte) ((f[i] / 10) << 4 | f[i] % 10);
        }
        int day = c.get(Calendar.DAY_OF_WEEK);
        t[6] = (byte) (day == Calendar.SUNDAY ? 7 : day - 1);
        return t;
    }

    private byte[] frame(int n) {
        byte[] all = runs.toByteArray();
        return Arrays.copyOf(Arrays.copyOfRange(all, Math.min(n * FRAME, all.length), Math.min(n * FRAME + FRAME, all.length)), FRAME);
    }

    /** What the shoe answers to one command the app wrote. */
    public synchronized List<byte[]> onWrite(byte[] f) {
        List<byte[]> out = new ArrayList<>();
        if (f.length < 4 || (f[0] & 0xFF) != 0xAA) {
            return out;
        }
        int code = f[1] & 0xFF;
        byte[] content = Arrays.copyOfRange(f, 3, 3 + (f[2] & 0xFF));
        switch (code) {
            case 0x41: // bind
                bound = true;
                out.add(reply(code, new byte[0]));
                break;
            case 0x0A: // set the clock
                out.add(reply(code, new byte[0]));
                break;
            case 0x05: // the runner: height, weight, age, gender
                userInfo = content;
                out.add(reply(code, content));
                break;
            case 0x64: // start a run
                running = true;
                out.add(reply(code, new byte[]{0}));
                break;
            case 0x65: // stop the run
                running = false;
                out.add(reply(code, new byte[]{0}));
                break;
            case 0x0D: // get ready to hand out the records
                out.add(reply(code, new byte[0]));
                break;
            case 0x66: // frames held: frame length, count (two bytes)
                int n = frames();
                out.add(reply(code, new byte[]{FRAME, (byte) (n >> 8), (byte) n}));
                break;
            case 0x67: // sixteen frames from the one asked for
                int from = ((content[0] & 0xFF) << 8) + (content[1] & 0xFF);
                for (int i = from; i < Math.min(from + 16, frames()); i++) {
                    byte[] data = new byte[3 + FRAME];
                    data[0] = (byte) (0xB0 | (FRAME - 1));
                    data[1] = (byte) (i >> 8);
                    data[2] = (byte) i;
                    System.arraycopy(frame(i), 0, data, 3, FRAME);
                    out.add(data);
                }
                break;
            case 0x14: // clear the records
                runs.reset();
                out.add(reply(code, new byte[0]));
                break;
            case 0x68: // state: battery level
                out.add(reply(code, new byte[]{(byte) battery}));
                break;
            case 0x69: // distance run in all, metres
                out.add(reply(code, ByteBuffer.allocate(4).putInt((int) totalMetres).array()));
                break;
            case 0x17: // the sensors' raw reading
                ByteBuffer s = ByteBuffer.allocate(12);
                for (int v : sensors) {
                    s.putShort((short) v);
                }
                out.add(reply(code, s.array()));
                break;
            case 0x20: // calibrate: done (0) when the shoe stands level
                calibrated = Math.abs(sensors[0] + sensors[3]) <= 600 && Math.abs(sensors[1] + sensors[4]) <= 600;
                out.add(reply(code, new byte[]{(byte) (calibrated ? 0 : 1)}));
                break;
            default:
                break;
        }
        return out;
    }

    private static byte[] reply(int code, byte[] content) {
        byte[] r = new byte[4 + content.length];
        r[0] = (byte) 0xAA;
        r[1] = (byte) (code | 0x80);
        r[2] = (byte) content.length;
        System.arraycopy(content, 0, r, 3, content.length);
        int sum = 0;
        for (int i = 0; i < r.length - 1; i++) {
            sum += r[i] & 0xFF;
        }
        r[r.length - 1] = (byte) sum;
        return r;
    }
}
