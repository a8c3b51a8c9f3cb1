/*
 * Shows a header title and tip taken from a TrainHeadBean, and opens plan details from the
 * view-detail link. bindData ignores any other object type and leaves the views unchanged.
 */
package net.tortara.runtopia.app.home.trainplan.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.home.trainplan.bean.TrainHeadBean;
import net.tortara.runtopia.app.trainplan.activity.TrainPlanDetailsActivity;

public class TrainPlanHeaderHolder extends BaseViewHolder {
    @Bind(R.id.tv_trainplan_rest_done)
    public TextView restDoneView;
    @Bind(R.id.tv_trainplan_rest_done_tip)
    public TextView restDoneTipView;

    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;


    public TrainPlanHeaderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(Object object) {
        if (object instanceof TrainHeadBean) {
            TrainHeadBean bean = (TrainHeadBean) object;
            // A null or empty title falls back to defaultTitle. A title of "" with defaultTitle
            // "Rest day" shows "Rest day".
            if (TextUtils.isEmpty(bean.getTitle())) {
                restDoneView.setText(bean.getDefaultTitle());
            } else {
                restDoneView.setText(bean.getTitle());
            }
            // The subtitle is set as it is. TextView shows a null subtitle as empty text.
            restDoneTipView.setText(bean.getSubtitle());
        }
    }

    @OnClick(R.id.tv_trainplan_rest_done_viewdetail)
    public void onViewClicked(View view) {
        // Only the view-detail id is bound to this method, so that case is the only one that does
        // anything.
        switch (view.getId()) {
            case R.id.tv_trainplan_rest_done_viewdetail:
                TrainPlanDetailsActivity.startActivity(itemView.getContext());
                break;
            default:break;

        }
    }

}
