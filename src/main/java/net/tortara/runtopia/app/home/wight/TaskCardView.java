/*
 * A FrameLayout that inflates the task-item card layout into itself on construction and keeps the
 * context it was given; every constructor ends in initView, and reset runs no statements.
 */
package net.tortara.runtopia.app.home.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.tortara.R;

public class TaskCardView extends FrameLayout {

    public Context context;

    public TaskCardView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TaskCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TaskCardView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // With attachToRoot true the inflated views become direct children of this frame.
        LayoutInflater.from(context).inflate(R.layout.task_card_adapter_task_item, this, true);
    }

    private void reset(){
    }
}
