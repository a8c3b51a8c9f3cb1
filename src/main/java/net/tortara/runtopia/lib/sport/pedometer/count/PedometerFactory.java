/*
 * Picks which pedometer singleton to use, returning the first candidate whose isSupport check
 * passes, or null when none does. detectPedometer prefers the platform step counter and falls back
 * to the accelerometer-based class. detectStepCounter uses two classes from another package, and
 * getPedometerByType maps a type constant to a class. Each lookup also stores its last candidate
 * in the pedometer field, even when it returns null.
 */
package net.tortara.runtopia.lib.sport.pedometer.count;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.step.pedometer.PedometerCheat;
import net.tortara.runtopia.lib.step.pedometer.PedometerStepCounter;

/**
 * Pedometer class which create all Pedometer type.
 */
public class PedometerFactory {
    public Context context;
    public PedometerObject pedometer;

    public PedometerFactory(Context context) {
        this.context = context;
    }

    /**
     * On an emulator or x86 build, only the step-counter class is tried, with no accelerometer
     * fallback.
     */
    public PedometerObject detectPedometer(){
        String MODEL = Build.MODEL;

        // X86 emulator
        if (CommonUtil.isEmulator() || isX86Arch()){
            pedometer = PedometerCounter.getInstance(context);
            if(pedometer.isSupport()) {
                return pedometer;
            } else {
                return null;
            }
        }


        // 所有其他型号均优先测试是否有步行计
        pedometer = PedometerCounter.getInstance(context);
        // The accelerometer-based class is reached only when the step counter is reported
        // unsupported.
        if(pedometer.isSupport()) {
            return pedometer;
        }

        pedometer = PedometerElmetraCheat.getInstance(context);
        if(pedometer.isSupport()) {
            return pedometer;
        }

        return null;
    }


    public PedometerObject detectStepCounter(){
        String MODEL = Build.MODEL;

        // X86 emulator
        if (CommonUtil.isEmulator() || isX86Arch()){
            pedometer = PedometerStepCounter.getInstance(context);
            if(pedometer.isSupport()) {
                return pedometer;
            } else {
                return null;
            }
        }

        pedometer = PedometerCheat.getInstance(context);
        if(pedometer.isSupport()) {
            return pedometer;
        }

        return null;
    }



    /**
     * DETECTOR, ALL and any unknown value fall to default and return null without touching the
     * pedometer field.
     */
    public PedometerObject getPedometerByType(int type){

        switch (type){
            case PedometerObject.COUNTER:
                pedometer = PedometerCounter.getInstance(context);
                break;
            case PedometerObject.SAMSUNG:
                pedometer = PedometerSamsung.getInstance(context);
                break;
            case PedometerObject.GSENSOR:
                String MODEL = Build.MODEL;
                // A case-insensitive substring test, so any model name containing those two
                // letters in sequence, such as one with "mini", selects the Xiaomi class.
                boolean isMi = !TextUtils.isEmpty(MODEL) && MODEL.toLowerCase().contains("mi");
                if(isMi) {
                    pedometer = PedometerXiaomi.getInstance(context);
                }else{
                    pedometer = PedometerElmetra.getInstance(context);
                }
                break;
            default:
                return null;
        }

        // isSupport caches its answer per singleton, so repeated lookups do not rerun
        // checkSupport.
        if(pedometer.isSupport()){
            return pedometer;
        }

        return null;
    }

    public boolean isX86Arch() {
        // An empty or missing os.arch property counts as not x86.
        String arch = System.getProperty("os.arch");
        if (TextUtils.isEmpty(arch)) {
            return false;
        }
        // The match ignores case, so "x86_64" counts.
        if (arch.toLowerCase().contains("x86")) {
            return true;
        }
        return false;
    }



}
