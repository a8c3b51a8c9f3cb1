package net.tortara.test.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yanzhenjie.zbar.camera.CameraManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.bodyFatScale.manager.BfsConnector;
import net.tortara.runtopia.app.accessory.bodyFatScale.manager.BfsManager;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.GenieConnector;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.GenieManager;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.BfsConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.GenieConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.service.BluetoothService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: what the phone's system does for the accessory jobs (binds services, waits for the app). */
public final class Host {
    private Host() {}

    /**
     * A phone with Bluetooth LE switched on, the app started in a new process (Robolectric keeps
     * the app's classes loaded between tests, so the accessory singletons of an earlier test are
     * dropped), and binding the app's BluetoothService hands out a running instance's binder, as
     * the system would.
     */
    public static BluetoothService bluetoothService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AccessorySyncManager.instance = null;
        BfsManager.manager = null;
        BfsConnector.instance = null;
        BfsConnectionChannel.mBleConnectionChannel = null;
        GenieManager.instance = null;
        GenieConnector.instance = null;
        GenieConnectionChannel.mBleConnectionChannel = null;
        return bindable(BluetoothService.class);
    }

    public static <T extends Service> T bindable(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        T service = Robolectric.setupService(type);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(new Intent(app, type)));
        return service;
    }

    /** Waits for the app to start a screen of the given class (skipping others it started before) and returns its intent. */
    public static Intent started(Class<?> screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Runs the main looper, its clock moving with the real one, until done holds (network and
     * device answers arrive on it) or thirty seconds pass.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera sees the code printed on a device: a QR code of the text, black on white, in the preview's luminance. */
    public static void showCode(CameraManager cameraManager, String text) throws Exception {
        Field f = cameraManager.getClass().getDeclaredField("mCamera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(cameraManager);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 200);
        int left = (size.width - side) / 2, top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * size.width + left + x] = 20;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
