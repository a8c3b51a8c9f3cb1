/*
 * Chooses a pedometer implementation, either from the device environment or from a requested type
 * constant. It returns the implementation only if its isSupport check passes, and null otherwise.
 * The chosen instance is also kept in the pedometer field. Each implementation comes from its
 * class's getInstance, so repeated calls return the same objects.
 */
package net.tortara.pedometer.count;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import net.tortara.util.CommonUtil;

public class PedometerFactory {

    private Context context = null;
    private PedometerObject pedometer = null;

    public PedometerFactory(Context context) {
        this.context = context;
    }

    /**
     * Non-emulator, non-x86 devices get the accelerometer counter with sample thinning, while
     * emulators and x86 devices get the step-counter one. Neither path falls back to the other.
     */
    public PedometerObject createPedometer() {

        String model = android.os.Build.MODEL;
        if (!CommonUtil.isSdkEmulator()
                && !isX86Arch()) {
            pedometer = PedometerElmetraCheat.getInstance(context);
            if (pedometer.isSupport()) {
                return pedometer;
            }
        } else {
            pedometer = PedometerCounter.getInstance(context);
            if (pedometer.isSupport()) {
                return pedometer;
            }
        }


        return null;
    }

    public PedometerObject createPedometerByType(int type) {
        PedometerObject result = null;
        switch (type) {
            case PedometerObject.GSENSOR:
                String model = android.os.Build.MODEL;
                // Any model containing "mi", in any case and anywhere in the name, gets a separate
                // implementation. All other models use the accelerometer counter.
                if (!StringUtil.isEmpty(model)) {
                    String tempModel = model.toLowerCase();
                    if (tempModel.contains("mi")) {
                        pedometer = PedometerXiaomi.getInstance(context);
                        break;
                    }
                }
                pedometer = PedometerElmetra.getInstance(context);
                break;
            case PedometerObject.COUNTER:
                pedometer = PedometerCounter.getInstance(context);
                break;
            case PedometerObject.SAMSUNG:
                pedometer = PedometerSamsung.getInstance(context);
                break;
            // DETECTOR, ALL and any other value return null without touching the pedometer field.
            default:
                return result;
        }

        if (pedometer.isSupport()) {//支持计步
            result = pedometer;
        }
        return result;
    }


    public boolean isX86Arch() {
        boolean flag = false;
        // os.arch names the CPU architecture. For example, "x86_64" gives true and "aarch64" gives
        // false, and an empty or missing value gives false.
        String os_arch = System.getProperty("os.arch");
        if (!TextUtils.isEmpty(os_arch)) {
            flag = os_arch.toLowerCase().contains("x86");
        }
        return flag;
    }
}
