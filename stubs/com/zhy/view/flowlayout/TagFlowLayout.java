/*
 * Stand-in written for this project: replaces TagFlowLayout of hongyangAndroid's flowlayout-lib
 * (served only by jcenter, which is gone): a FlowLayout whose children are the views a TagAdapter
 * makes, one per item, in item order.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            if (tagView.getLayoutParams() == null) {
                tagView.setLayoutParams(generateDefaultLayoutParams());
            }
            addView(tagView);
        }
    }
}
