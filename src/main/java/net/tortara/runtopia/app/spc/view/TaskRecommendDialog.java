/*
 * Shows the task recommendation layout in a transparent-styled dialog centred on screen at 80
 * percent of its width, keeping references to the task text and reward views.
 */
package net.tortara.runtopia.app.spc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;

/**
 * Describe: 任务推荐对话框
 */

public class TaskRecommendDialog extends Dialog {

    public Context context;
    public TextView taskContentView, spcNumView;

    public TaskRecommendDialog(@NonNull Context context) {
        super(context, R.style.transparent_pop);
        this.context = context;
        setupWindow();
    }

    private void setupWindow() {
        setContentView(R.layout.dialog_task_recommend_1);
        // Views are looked up only after setContentView, because before that the dialog has none
        // to find.
        bindViews();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // For example, a 1080-pixel screen gives an 864-pixel width.
            lp.width = (int) (CommonUtil.getScreenWidth(context) * 0.8);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Assignment replaces every flag already in the attributes with this single one.
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
        }
    }

    private void bindViews() {
        taskContentView = findViewById(R.id.tv_task_content);
        spcNumView = findViewById(R.id.tv_spc_num);
    }
}
