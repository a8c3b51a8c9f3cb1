/*
 * Frame layout that carries a HonorMark for its caller; only the constructor taking the mark
 * inflates the item layout as this view's child, while the XML constructor leaves the frame empty
 * and the mark null.
 */
package net.tortara.runtopia.app.me.history.widget.honorMarkContainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.tortara.R;
import net.tortara.runtopia.app.me.history.model.bean.HonorMark;

public class HonorMarkContainerItem extends FrameLayout {
    public HonorMark honorMark;

    public HonorMarkContainerItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HonorMarkContainerItem(@NonNull Context context, HonorMark honorMark) {
        super(context);
        this.honorMark = honorMark;
        LayoutInflater.from(context).inflate(R.layout.honor_mark_container_item,this,true);
    }

}
