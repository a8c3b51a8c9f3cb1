/*
 * Turns a list row into a near-full-page no-network view, and works the same way as the load-fail
 * holder. The constructor clears the background and binds noNetLayout. bindLayout must run
 * afterwards to centre the block, size the row and optionally attach a click action.
 */
package net.tortara.runtopia.app.me.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;

/**
 * 通用错误视图Holder
 */
public class CommonNoNetViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.mNoNetWorkLLayout)
    public LinearLayout noNetLayout;

    public CommonNoNetViewHolder(View itemView) {
        super(itemView);
        itemView.setBackgroundResource(R.color.transparent);
        ButterKnife.bind(this, itemView);
    }

    public void bindLayout(View headerView, View.OnClickListener onClickListener) {
        RelativeLayout.LayoutParams linearLayoutParams = null;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which centres the message block in the row.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        noNetLayout.setLayoutParams(layoutParams);
        if (headerView != null) {
            // With a header, the row takes the screen height minus the header height and an offset
            // resource. For example, 1920 − 400 − 60 gives 1460 px. getHeight returns 0 if the
            // header has not been laid out yet.
            linearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.getScreenHeight(itemView.getContext()) - headerView.getHeight() - itemView.getContext().getResources().getDimensionPixelSize(R.dimen.common_25));
        } else {
            // With no header, only a different offset resource is subtracted from the screen
            // height.
            linearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.getScreenHeight(itemView.getContext()) - itemView.getContext().getResources().getDimensionPixelSize(R.dimen.common_230));
        }
        itemView.setLayoutParams(linearLayoutParams);
        // Without a listener, the row keeps whatever click listener a previous bind set.
        if (onClickListener != null) {
            itemView.setOnClickListener(onClickListener);
        }
    }
}
