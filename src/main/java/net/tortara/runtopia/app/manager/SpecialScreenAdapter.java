/*
 * Returns a dimension resource in pixels, using the second resource id only when the device model
 * string equals the one model constant exactly. getDimension returns a float, and the cast
 * truncates it, so 10.7 becomes 10.
 */
package net.tortara.runtopia.app.manager;

import android.content.Context;
import android.os.Build;

/**
 * 特殊屏幕上的尺寸适配
 */
public class SpecialScreenAdapter {
    public static final String kntUl10Model = "KNT-UL10";

    public static int pickDimension(Context context, int normalDimenId, int kntUl10DimenId) {
        switch (Build.MODEL) {
            case kntUl10Model:
                return (int) context.getResources().getDimension(kntUl10DimenId);
            default:
                return (int) context.getResources().getDimension(normalDimenId);
        }
    }
}
