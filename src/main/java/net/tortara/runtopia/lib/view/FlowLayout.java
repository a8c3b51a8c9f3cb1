package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Lays its children out left to right and starts a new row when one does not fit, like words on
 * a page. Child margins are kept. The flow layout of com.zhy.view.flowlayout under this name.
 */
public class FlowLayout extends com.zhy.view.flowlayout.FlowLayout {

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
