/*
 * An ExpandableListView that adds no behaviour; its constructors only pass their arguments to the
 * matching superclass constructors, so it can be built in code or inflated from XML.
 */
package net.tortara.runtopia.app.spc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Describe: 空的列表布局
 */

public class EmptyExpandableListView extends ExpandableListView {

    public EmptyExpandableListView(Context context) {
        super(context);
    }

    public EmptyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
