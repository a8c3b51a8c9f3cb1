/*
 * Stand-in device written for this project: a body-fat scale as the app's Bluetooth code talks to
 * it (BfsConnectionChannel writes to service 0xFFF0, characteristic 0xFFF1; BfsSyncManager reads
 * the notifications). It answers the app's own commands from BfsCommandHelper, and reports the
 * weight and impedance of the person a test puts on it in the frames ScalesDataUtils parses:
 * 0xCF, impedance (2 bytes), weight in 0.01 kg (2 bytes), impedance in ohm (3 bytes), unit,
 * state (1 while the weight settles, 0 once it is locked), all little endian.
 * It holds no Bluetooth stack: a test hands it the bytes the app writes and delivers the frames
 * it returns as notifications (for instance over Robolectric's Bluetooth shadows).
 */
package device;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BodyFatScaleStandIn {

    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final String NAME = "COD_BFS01";

    public static final int FRAME_MEASURE = 0xCF;
    public static final int STATE_LOCKED = 0;
    public static final int STATE_SETTLING = 1;

    private static final int HEAD = 0xFD;
    private static final int GROUP = 0x37;
    private static final int OP_STOP = 0x0B;
    private static final int OP_CLEAR = 0x0A;

    private final String address;
    private double weightKg;
    private int impedanceOhm;
    private int unit;
    private int settlingSteps = 3;
    private boolean reading;
    private boolean lockedSent;
    private final List<byte[]> received = new ArrayList<>();

    public BodyFatScaleStandIn(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Puts a person on the scale: their weight, and the impedance measured between the feet
     * (0 when the person wears shoes and none is measured).
     */
    public void stepOn(double weightKg, int impedanceOhm) {
        this.weightKg = weightKg;
        this.impedanceOhm = impedanceOhm;
        this.lockedSent = false;
    }

    /** 0 for kg, 1 for lb, as the app reads the unit byte. */
    public void setUnit(int unit) {
        this.unit = unit;
    }

    /** How many settling frames come before the locked one. */
    public void setSettlingSteps(int steps) {
        this.settlingSteps = Math.max(0, steps);
    }

    public boolean isReading() {
        return reading;
    }

    /** What the scale advertises while awake: its name as a complete-local-name field. */
    public byte[] advertisement() {
        byte[] name = NAME.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        byte[] record = new byte[name.length + 2];
        record[0] = (byte) (name.length + 1);
        record[1] = 0x09;
        System.arraycopy(name, 0, record, 2, name.length);
        return record;
    }

    /** Every command the app wrote, in order. */
    public List<byte[]> received() {
        return received;
    }

    /**
     * The app wrote a command; returns the notifications the scale sends back.
     */
    public List<byte[]> onWrite(byte[] command) {
        received.add(command.clone());
        List<byte[]> out = new ArrayList<>();
        if (!valid(command)) {
            return out;
        }
        int op = command[3] & 0xFF;
        if (op == OP_STOP) {
            reading = false;
        } else if (op == OP_CLEAR) {
            lockedSent = false;
        } else if (op == 0) {
            reading = true;
            out.addAll(measure());
        }
        return out;
    }

    /**
     * The frames of one weighing while reading: settling frames with the weight approaching its
     * value, then one locked frame; nothing while no one stands on it or after the locked frame.
     */
    public List<byte[]> measure() {
        List<byte[]> out = new ArrayList<>();
        if (!reading || weightKg <= 0 || lockedSent) {
            return out;
        }
        for (int i = 1; i <= settlingSteps; i++) {
            out.add(frame(weightKg * i / (settlingSteps + 1), 0, STATE_SETTLING));
        }
        out.add(frame(weightKg, impedanceOhm, STATE_LOCKED));
        lockedSent = true;
        return out;
    }

    private byte[] frame(double kg, int ohm, int state) {
        int weight = (int) Math.round(kg * 100);
        byte[] f = new byte[10];
        f[0] = (byte) FRAME_MEASURE;
        f[1] = (byte) (ohm & 0xFF);
        f[2] = (byte) ((ohm >> 8) & 0xFF);
        f[3] = (byte) (weight & 0xFF);
        f[4] = (byte) ((weight >> 8) & 0xFF);
        f[5] = (byte) (ohm & 0xFF);
        f[6] = (byte) ((ohm >> 8) & 0xFF);
        f[7] = (byte) ((ohm >> 16) & 0xFF);
        f[8] = (byte) unit;
        f[9] = (byte) state;
        return f;
    }

    /** 0xFD 0x37 frames of eleven bytes whose last byte is the XOR of the ten before it. */
    private static boolean valid(byte[] c) {
        if (c == null || c.length != 11 || (c[0] & 0xFF) != HEAD || (c[1] & 0xFF) != GROUP) {
            return false;
        }
        int x = 0;
        for (int i = 0; i < 10; i++) {
            x ^= c[i] & 0xFF;
        }
        return (x & 0xFF) == (c[10] & 0xFF);
    }
}
