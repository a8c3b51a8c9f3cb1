/*
 * An empty FrameLayout subclass with no behaviour of its own; its two constructors let it be built
 * in code or inflated from XML.
 */
package net.tortara.runtopia.app.sports.recordsdetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SportMoreDataView extends FrameLayout {
    public SportMoreDataView(@NonNull Context context) {
        super(context);
    }

    public SportMoreDataView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
