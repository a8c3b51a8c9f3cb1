package net.tortara.test.device;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in foot pod (a plain device written from what the app's genie code sends and parses):
 * it answers the commands ElmetraShoesCommandHelper frames (0xAA, code, length, content, sum)
 * with the code plus 0x80 in the same frame, as GenieSyncManager reads them, and hands out the
 * runs it holds as the 20-byte run frames (0xB0 | length - 1, frame number, data) the app asks
 * for block by block. A run is laid out as the app's RuntopiaGenieParseHelper reads it: eight
 * 0xFA, the start time, 32-byte minute records, eight 0xFC, the totals, eight 0xFB, the end time.
 */
public final class Genie {

    public static final UUID SERVICE = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");
    public static final UUID READ = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");

    private static final int FRAME = 16; // run-data bytes per frame
    private static final int BLOCK = 16; // frames the app asks for at once

    public final String address;
    private final int battery;
    /** Last content the app wrote per command code. */
    public final Map<Integer, byte[]> written = new HashMap<>();
    /** Runs kept on the pod, one after another in its memory. */
    private final ByteArrayOutputStream runs = new ByteArrayOutputStream();
    /** Total distance the pod has counted, in tenths of a metre. */
    private long totalDistance;
    public volatile boolean bound;
    /** Between the app's start and stop of a run (the gait test). */
    public volatile boolean running;
    /** Steps landed on the fore foot, mid foot and heel between two reports while running. */
    private int[] gait = {0, 0, 0};
    private GattLink link;
    /** The pod's clock: the phone's main looper, whose time the tests move. */
    private final Handler clock = new Handler(Looper.getMainLooper());
    private static final long REPORT_MS = 5000;
    /** While running, the pod reports by itself every five seconds. */
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (running && link != null) {
                link.send(stepsLanded(gait[0], gait[1], gait[2]));
                clock.postDelayed(this, REPORT_MS);
            }
        }
    };
    /** Run frames the app has read. */
    public volatile int framesRead;
    /** Firmware image frames received in the boot loader, by frame number. */
    private final Map<Integer, byte[]> image = new HashMap<>();
    /** The last firmware image that passed its check. */
    public volatile byte[] firmware;

    public Genie(String address, int battery) {
        this.address = address;
        this.battery = battery;
    }

    /** The id printed on the pod, which the app turns back into its address (byte pairs reversed). */
    public String printedId() {
        String[] mac = address.split(":");
        StringBuilder id = new StringBuilder();
        for (int i = mac.length - 1; i >= 0; i--) {
            id.append(mac[i]);
        }
        return id.toString();
    }

    /** Manufacturer block: type 189 (Running Genie), then the pod's address bytes. */
    private byte[] idBytes() {
        String[] mac = address.split(":");
        byte[] id = new byte[13];
        id[0] = (byte) 189;
        for (int i = 0; i < 6; i++) {
            id[1 + i] = (byte) Integer.parseInt(mac[i], 16);
        }
        id[7] = 1;
        return id;
    }

    /** The id the app builds from the advertisement's manufacturer block. */
    public String productId() {
        byte[] id = idBytes();
        int[] b = new int[13];
        for (int i = 0; i < 13; i++) {
            b[i] = id[i] & 0xFF;
        }
        return b[0] + "-" + ((b[1] << 8) + b[2]) + "-" + ((b[3] << 8) + b[4]) + "-" + ((b[5] << 8) + b[6]) + "-" + b[7]
                + "-" + ((b[8] << 8) + b[9]) + "-" + ((b[10] << 8) + b[11]) + "-" + b[12];
    }

    public byte[] advertisement() {
        return GattLink.scanRecord("Running Genie", idBytes());
    }

    public GattLink nearby() {
        link = new GattLink(address, "Running Genie", SERVICE, new UUID[]{WRITE, READ}, new UUID[0], this::onWrite);
        link.startAdvertising(advertisement());
        return link;
    }

    /** A run recorded on the pod: from start, a number of minutes at an even pace and cadence. */
    public synchronized void ran(Calendar start, int minutes, int metresPerMinute, int stepsPerMinute) {
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MINUTE, minutes);
        flag(0xFA);
        runs.write(time(start), 0, 8);
        for (int m = 0; m < minutes; m++) {
            byte[] rec = new byte[32];
            put(rec, 0, stepsPerMinute);
            put(rec, 2, metresPerMinute * 10);
            put(rec, 4, stepsPerMinute / 2); // fore foot
            put(rec, 6, stepsPerMinute / 3); // mid foot
            put(rec, 8, stepsPerMinute - stepsPerMinute / 2 - stepsPerMinute / 3); // heel
            put(rec, 10, 2000); // power, tenths of a watt
            put(rec, 12, 240); // ground contact, ms
            put(rec, 14, 110); // flight, ms
            for (int p = 0; p < 6; p++) {
                put(rec, 20 + 2 * p, 200);
            }
            runs.write(rec, 0, 32);
        }
        flag(0xFC);
        int metres = minutes * metresPerMinute;
        byte[] totals = new byte[18];
        putInt(totals, 0, metres * 10);
        putInt(totals, 4, metres * 6); // tenths of a kilocalorie
        put(totals, 8, 2); // sprints
        put(totals, 10, 240);
        put(totals, 12, 120);
        put(totals, 14, 110);
        put(totals, 16, 0); // no per-km paces
        runs.write(totals, 0, totals.length);
        flag(0xFB);
        runs.write(time(end), 0, 8);
        totalDistance += metres * 10L;
    }

    /** How the wearer runs: the steps landed on the fore foot, mid foot and heel between two reports. */
    public void lands(int fore, int mid, int heel) {
        gait = new int[]{fore, mid, heel};
    }

    /** A run-state report: the state (2 = running) and the steps landed since the last report. */
    private static List<byte[]> stepsLanded(int fore, int mid, int heel) {
        List<byte[]> out = new ArrayList<>();
        byte[] state = new byte[20];
        state[0] = 2;
        put(state, 1, 110); // stride, cm
        put(state, 3, fore);
        put(state, 5, mid);
        put(state, 7, heel);
        put(state, 9, 2000); // power, tenths of a watt
        put(state, 11, 240); // ground contact, ms
        put(state, 13, 110); // flight, ms
        put(state, 15, 200); // mean power
        state[17] = 1; // overpronation
        put(state, 18, 3); // internal rotation
        out.add(frame(0x9C, state));
        return out;
    }

    private void flag(int f) {
        for (int i = 0; i < 8; i++) {
            runs.write(f);
        }
    }

    private static byte[] time(Calendar c) {
        int[] v = {c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
        byte[] t = new byte[8];
        for (int i = 0; i < 6; i++) {
            t[i] = (byte) ((v[i] / 10) << 4 | v[i] % 10);
        }
        t[6] = 1;
        return t;
    }

    private static void put(byte[] b, int at, int v) {
        b[at] = (byte) (v >> 8);
        b[at + 1] = (byte) v;
    }

    private static void putInt(byte[] b, int at, int v) {
        put(b, at, v >> 16);
        put(b, at + 2, v);
    }

    private int runFrames() {
        return (runs.size() + FRAME - 1) / FRAME;
    }

    /** What the pod answers to one command the app wrote. */
    public synchronized List<byte[]> onWrite(byte[] f) {
        List<byte[]> out = new ArrayList<>();
        if (f.length < 4 || (f[0] & 0xFF) != 0xAA) {
            return out;
        }
        int code = f[1] & 0xFF;
        int len = f[2] & 0xFF;
        byte[] content = new byte[Math.min(len, f.length - 4)];
        System.arraycopy(f, 3, content, 0, content.length);
        written.put(code, content);
        switch (code) {
            case 0x6B: // the largest command the pod takes: the size tried less the frame's four bytes
                out.add(frame(0xEB, new byte[]{(byte) ((content[0] & 0xFF) - 4)}));
                break;
            case 0x6C: // a frame of the size asked for
                out.add(frame(0xEC, new byte[(content[0] & 0xFF) - 4]));
                break;
            case 0x0A: // time set
                out.add(frame(0x8A, new byte[0]));
                break;
            case 0x41: // bind
                bound = true;
                out.add(frame(0xC1, new byte[0]));
                break;
            case 0x02: // version: firmware 1.4, boot 0.9
                out.add(frame(0x82, new byte[]{0, 1, 4, 0, 9}));
                break;
            case 0x68: // state: battery
                out.add(frame(0xE8, new byte[]{(byte) battery}));
                break;
            case 0x6E: // which foot the pod is worn on
                out.add(frame(0xEE, new byte[]{content.length > 0 ? content[0] : 0}));
                break;
            case 0x0D: // ready to hand out data
                out.add(frame(0x8D, new byte[0]));
                break;
            case 0x69: // total distance
                byte[] total = new byte[4];
                putInt(total, 0, (int) totalDistance);
                out.add(frame(0xE9, total));
                break;
            case 0x66: // run frames held
                out.add(frame(0xE6, new byte[]{FRAME, (byte) (runFrames() >> 8), (byte) runFrames()}));
                break;
            case 0x67: // one block of run frames from the frame asked for
                int from = ((content[0] & 0xFF) << 8) | (content[1] & 0xFF);
                byte[] all = runs.toByteArray();
                for (int n = from; n < Math.min(from + BLOCK, runFrames()); n++) {
                    int at = n * FRAME;
                    int size = Math.min(FRAME, all.length - at);
                    byte[] frame = new byte[20];
                    frame[0] = (byte) (0xB0 | (size - 1));
                    frame[1] = (byte) (n >> 8);
                    frame[2] = (byte) n;
                    System.arraycopy(all, at, frame, 3, size);
                    out.add(frame);
                    framesRead++;
                }
                break;
            case 0x0C: // step frames held: the pod keeps no all-day steps
                out.add(frame(0x8C, new byte[]{12, 0, 0}));
                break;
            case 0x14: // clear the records
                runs.reset();
                out.add(frame(0x94, new byte[0]));
                break;
            case 0x64: // start a run: accepted
                running = true;
                clock.postDelayed(report, REPORT_MS);
                out.add(frame(0xE4, new byte[]{0}));
                break;
            case 0x65: // stop the run: done
                running = false;
                out.add(frame(0xE5, new byte[]{0}));
                break;
            case 0x70: // firmware update: to the boot loader
                image.clear();
                out.add(frame(0xF0, new byte[0]));
                break;
            case 0x71: // begin the update
                out.add(frame(0xF1, new byte[0]));
                break;
            case 0x73: // one image frame: its number, then its bytes; each block of the app's ends at a multiple of 16
                int n = ((content[0] & 0xFF) << 8) | (content[1] & 0xFF);
                byte[] part = new byte[content.length - 2];
                System.arraycopy(content, 2, part, 0, part.length);
                image.put(n, part);
                if (n > 0 && n % 16 == 0) {
                    out.add(frame(0xF3, new byte[]{(byte) ((n + 1) >> 8), (byte) (n + 1)}));
                }
                break;
            case 0x74: // the image's check value: 0 = taken
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                for (int i = 0; image.containsKey(i); i++) {
                    whole.write(image.get(i), 0, image.get(i).length);
                }
                byte[] received = whole.toByteArray();
                boolean ok = whole.size() > 0 && crc(received) == (((content[0] & 0xFF) << 8) | (content[1] & 0xFF));
                if (ok) {
                    firmware = received;
                }
                out.add(frame(0xF4, new byte[]{(byte) (ok ? 0 : 1)}));
                break;
            default:
                break;
        }
        return out;
    }

    /** The boot loader's check value: CRC-16/CCITT from 0xFFFF. */
    private static int crc(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc = ((crc >>> 8) | (crc << 8)) & 0xFFFF;
            crc ^= b & 0xFF;
            crc ^= (crc & 0xFF) >> 4;
            crc ^= (crc << 12) & 0xFFFF;
            crc ^= ((crc & 0xFF) << 5) & 0xFFFF;
        }
        return crc;
    }

    private static byte[] frame(int code, byte[] content) {
        byte[] f = new byte[4 + content.length];
        f[0] = (byte) 0xAA;
        f[1] = (byte) code;
        f[2] = (byte) content.length;
        System.arraycopy(content, 0, f, 3, content.length);
        int s = 0;
        for (int i = 0; i < f.length - 1; i++) {
            s += f[i] & 0xFF;
        }
        f[f.length - 1] = (byte) s;
        return f;
    }
}
