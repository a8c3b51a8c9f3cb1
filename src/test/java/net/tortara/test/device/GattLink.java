package net.tortara.test.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Test helper: joins a stand-in device (stubs/device) to Robolectric's Bluetooth shadows. The
 * device advertises itself to the app's LE scans; when the app connects, the shadow GATT offers
 * the device's service, the bytes the app writes go to the device, and what the device answers
 * comes back to the app as notifications of the same characteristic.
 */
public final class GattLink {

    /** Devices of earlier tests; the app's singletons outlive a test, so they are switched off. */
    private static final List<GattLink> LIVE = new ArrayList<>();

    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private final UUID service;
    private final UUID[] characteristics;
    private final UUID[] descriptors;
    private final Function<byte[], List<byte[]>> answer;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;

    /**
     * @param characteristics the characteristics of the device's service, each one readable,
     *     writable and notifying; the device answers on the one written to
     * @param descriptors descriptors each characteristic carries besides 0x2902
     */
    public GattLink(String address, String name, UUID service, UUID[] characteristics, UUID[] descriptors,
            Function<byte[], List<byte[]>> answer) {
        // the phone has Bluetooth LE, switched on
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        this.device = adapter.getRemoteDevice(address);
        this.service = service;
        this.characteristics = characteristics;
        this.descriptors = descriptors;
        this.answer = answer;
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
        for (GattLink old : new ArrayList<>(LIVE)) {
            old.switchOff();
        }
        LIVE.add(this);
    }

    /** The device goes out of range: the app sees the link drop. */
    public void switchOff() {
        LIVE.remove(this);
        BluetoothGatt g = gatt;
        gatt = null;
        if (g != null) {
            app.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    public BluetoothDevice device() {
        return device;
    }

    public boolean connected() {
        return gatt != null;
    }

    /** An LE scan record: the flags, the complete local name and the manufacturer data. */
    public static byte[] scanRecord(String name, byte[] manufacturerData) {
        byte[] n = name.getBytes();
        byte[] adv = new byte[3 + 2 + n.length + 2 + manufacturerData.length];
        int i = 0;
        adv[i++] = 2;
        adv[i++] = 1;
        adv[i++] = 6;
        adv[i++] = (byte) (n.length + 1);
        adv[i++] = 9;
        System.arraycopy(n, 0, adv, i, n.length);
        i += n.length;
        adv[i++] = (byte) (manufacturerData.length + 1);
        adv[i++] = (byte) 0xFF;
        System.arraycopy(manufacturerData, 0, adv, i, manufacturerData.length);
        return adv;
    }

    /**
     * The device advertises until switched off, every 50 ms as a real one keeps advertising: each
     * LE scan the app runs meanwhile hears it again and again (the app drops a result that comes
     * while it restarts a scan or before its scan's worker is ready, and waits for the next).
     */
    public void startAdvertising(byte[] scanRecord) {
        Thread radio = new Thread(() -> {
            long end = System.currentTimeMillis() + 60000; // a test's span, on a busy machine too; the app of a finished test is gone
            while (LIVE.contains(this) && System.currentTimeMillis() < end) {
                try {
                    List<BluetoothAdapter.LeScanCallback> scans = new ArrayList<>();
                    try {
                        scans.addAll(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks());
                    } catch (ConcurrentModificationException e) {
                        Thread.sleep(50); // the app started or stopped a scan meanwhile: look again
                        continue;
                    }
                    for (BluetoothAdapter.LeScanCallback scan : scans) {
                        scan.onLeScan(device, -20, scanRecord); // right beside the phone
                    }
                    Thread.sleep(50);
                } catch (InterruptedException | RuntimeException e) {
                    return;
                }
            }
        }, "advertising " + device.getAddress());
        radio.setDaemon(true);
        radio.start();
    }

    /** The device sends frames by itself (for instance while someone stands on the scale). */
    public void send(List<byte[]> frames) {
        BluetoothGatt g = gatt;
        if (g == null) {
            return;
        }
        BluetoothGattCharacteristic c = g.getService(service).getCharacteristic(characteristics[0]);
        for (byte[] frame : frames) {
            deliver(g, c, frame);
        }
    }

    private void onConnect(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService s = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID id : characteristics) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(id,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            c.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
            for (UUID d : descriptors) {
                c.addDescriptor(new BluetoothGattDescriptor(d, BluetoothGattDescriptor.PERMISSION_WRITE));
            }
            s.addCharacteristic(c);
            shadow.allowCharacteristicNotification(c);
        }
        shadow.addDiscoverableService(s);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] written = c.getValue().clone();
                app.onCharacteristicWrite(g, c, status);
                for (byte[] frame : answer.apply(written)) {
                    deliver(g, c, frame);
                }
            }
        });
        gatt = newGatt;
        // The link comes up after connectGatt has returned, as a radio's would.
        new Handler(Looper.getMainLooper()).post(() -> app.onConnectionStateChange(newGatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_CONNECTED));
    }

    @SuppressWarnings("deprecation")
    private void deliver(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] frame) {
        c.setValue(frame);
        app.onCharacteristicChanged(g, c);
    }
}
