/*
 * Embeds the task recommendation layout and fills it from the recommendation bean held by
 * SpcNetManager. refreshTask picks one of two panels from the bean's showType: 3 offers unclaimed
 * SPC and records when it was shown, 2 shows a regular task, 1 uses the new-user panel, and 0
 * hides both; other values change nothing.
 */
package net.tortara.runtopia.app.spc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.tortara.R;
import net.tortara.runtopia.app.spc.manager.SpcNetManager;
import net.tortara.runtopia.app.spc.model.RecommendTaskBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Describe: 任务推荐View
 */

public class TaskRecommendView extends ConstraintLayout {

    public Context context;
    public TextView taskContentView, spcNumView;
    public View normalLayout;
    public View newTypeLayout;
    public TextView newContentView, newNumView;

    public TaskRecommendView(Context context) {
        // Both shorter constructors chain to the three-argument one, so initViews runs once
        // whichever is used.
        this(context, null);
    }

    public TaskRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Attaching to this view makes the inflated layout its children, so the findViewById calls
        // below search it.
        LayoutInflater.from(context).inflate(R.layout.dialog_task_recommend_1, this, true);
        normalLayout = findViewById(R.id.cl_type_normal);
        spcNumView = findViewById(R.id.tv_spc_num);
        taskContentView = findViewById(R.id.tv_task_content);
        newTypeLayout = findViewById(R.id.ll_type_new);
        newContentView = findViewById(R.id.tv_new_content);
        newNumView = findViewById(R.id.tv_new_num);
    }

    public void refreshTask() {
        RecommendTaskBean bean = SpcNetManager.getInstance().getRecommendTaskBean();
        // With no bean yet, the views keep whatever they last showed.
        if (bean == null) return;
        switch (bean.showType()) {
            case 3:
                normalLayout.setVisibility(VISIBLE);
                newTypeLayout.setVisibility(GONE);
                // The balance text fills the placeholder of notify_get_spc_now.
                String spc = CommonUtil.formatNumber(bean.unaccalimed_balance);
                String content = MyApplication.getAppResources().getString(R.string.notify_get_spc_now, spc);
                taskContentView.setText(content);
                // The reward line is hidden for a zero amount, e.g. a balance of 0 shows only the
                // message.
                if (!CommonUtil.isZeroFloat(bean.unaccalimed_balance)) {
                    spcNumView.setText("+ " + CommonUtil.formatNumber(bean.unaccalimed_balance) + "SPC ");
                    spcNumView.setVisibility(VISIBLE);
                } else {
                    spcNumView.setVisibility(GONE);
                }

                // Stores the current time in milliseconds each time this type is shown.
                SharePreUtil.getInstance(MyApplication.getInstance()).setShowGetSpc(System.currentTimeMillis());
                break;
            case 2:
                normalLayout.setVisibility(VISIBLE);
                newTypeLayout.setVisibility(GONE);
                // Shows the bean's own description instead of a formatted message.
                taskContentView.setText(bean.task_desc);
                if (!CommonUtil.isZeroFloat(bean.balance)) {
                    spcNumView.setText("+ " + CommonUtil.formatNumber(bean.balance) + "SPC ");
                    spcNumView.setVisibility(VISIBLE);
                } else {
                    spcNumView.setVisibility(GONE);
                }
                break;
            case 1:
                normalLayout.setVisibility(GONE);
                newTypeLayout.setVisibility(VISIBLE);
                newContentView.setText(bean.task_desc);
                // Unlike types 2 and 3, the amount is shown even when it is zero.
                newNumView.setText(CommonUtil.formatNumber(bean.balance) + " SPC ");
                break;
            case 0:
                normalLayout.setVisibility(GONE);
                newTypeLayout.setVisibility(GONE);
                break;
            default:
                break;
        }
    }
}
