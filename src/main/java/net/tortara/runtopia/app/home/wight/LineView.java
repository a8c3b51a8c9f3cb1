/*
 * A plain View that resizes its own height whenever its window gains or loses focus, so that it
 * fills the vertical space its parent's earlier children leave inside the grandparent.
 */
package net.tortara.runtopia.app.home.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class LineView extends View {

    public boolean heightAdjusted = false;

    public LineView(Context context) {
        super(context);
    }

    public LineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // Fills the space the other children (all but the last) leave in the grandparent
    public void adjustHeight(ViewGroup adapterView){

        // Example: a grandparent 600 px tall whose parent's first two children measure 200 and 150
        // px gives this view 600 - 350 = 250 px.
        int parentHeight = ((ViewGroup) adapterView.getParent()).getHeight();
        int siblingsHeights = 0;

        for (int i = 0; i < adapterView.getChildCount() - 1; i++) {
            siblingsHeights += adapterView.getChildAt(i).getHeight();
        }

        ViewGroup.LayoutParams params = LineView.this.getLayoutParams();
        params.height = parentHeight - siblingsHeights;
        // setLayoutParams asks for a new layout pass, which is what makes the changed height take
        // effect.
        LineView.this.setLayoutParams(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // Focus events arrive after layout, so the child heights read here are real; run before
        // layout, getHeight would return 0 and the view would take the grandparent's full height.
        adjustHeight((ViewGroup) getParent());
    }
}
