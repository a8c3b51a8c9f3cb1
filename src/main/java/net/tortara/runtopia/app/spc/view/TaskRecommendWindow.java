/*
 * Wraps the task recommendation layout in a PopupWindow created with the no-argument constructor;
 * only the content view is set, so size, background and touch behaviour stay at PopupWindow
 * defaults.
 */
package net.tortara.runtopia.app.spc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import net.tortara.R;

/**
 * Describe: 任务推荐弹窗
 */

public class TaskRecommendWindow extends PopupWindow {

    public Context context;
    public View contentView;

    public TaskRecommendWindow(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.dialog_task_recommend_1, null);
        this.context = context;
        setContentView(contentView);
    }
}
