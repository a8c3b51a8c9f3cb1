/*
 * Turns a list row into a near-full-page load-failure view. The constructor clears the row
 * background and binds noLoadLayout. bindLayout must then run to centre that block, give the row
 * its height and attach an optional click action.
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

public class CommonLoadFailViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.mNoLoadLLayout)
    public LinearLayout noLoadLayout;

    public CommonLoadFailViewHolder(View itemView) {
        super(itemView);
        itemView.setBackgroundResource(R.color.transparent);
        ButterKnife.bind(this, itemView);
    }

    public void bindLayout(View params, View.OnClickListener onClickListener) {
        RelativeLayout.LayoutParams linearLayoutParams = null;
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the block is centred both horizontally and vertically in
        // the row.
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        noLoadLayout.setLayoutParams(centerParams);
        if (params != null) {
            // The height is the screen height minus the header's current height and an offset
            // resource. For example, a 1920 px screen, a 400 px header and a 60 px offset give
            // 1460 px. A header that is not yet laid out reports 0.
            linearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.getScreenHeight(itemView.getContext()) - params.getHeight() - itemView.getContext().getResources().getDimensionPixelSize(R.dimen.common_25));
        } else {
            // Without a header, a different fixed offset resource is subtracted instead.
            linearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.getScreenHeight(itemView.getContext()) - itemView.getContext().getResources().getDimensionPixelSize(R.dimen.common_230));
        }
        itemView.setLayoutParams(linearLayoutParams);
        // A null listener leaves any listener set by an earlier bind of this reused row in place.
        if (onClickListener != null) {
            itemView.setOnClickListener(onClickListener);
        }
    }
}
