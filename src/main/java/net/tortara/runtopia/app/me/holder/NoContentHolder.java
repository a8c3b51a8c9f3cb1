/*
 * An empty-state row that centres its message block and fills most of the screen height, with a
 * minimum height. All sizing happens once in the constructor. setInfoText later changes the
 * message by string resource id.
 */
package net.tortara.runtopia.app.me.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;

/**
 * 无数据通用view
 */

public class NoContentHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.mTvViewNoContentInfo)
    public TextView infoText;
    @Bind(R.id.mTvViewNoContentBottomText)
    public TextView bottomText;
    @Bind(R.id.mNoContentLLayout)
    public LinearLayout contentLayout;

    public NoContentHolder(View itemView) {
        super(itemView);
        // Binding has to come first, because contentLayout is used just below.
        ButterKnife.bind(this, itemView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the block sits in the centre of the row.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        contentLayout.setLayoutParams(layoutParams);
        // The screen height minus an offset resource is raised to the minimum resource when it is
        // smaller or equal. Against a 700 px minimum, a 1000 px result stays 1000, while 600
        // becomes 700.
        int height = CommonUtil.getScreenHeight(itemView.getContext()) - itemView.getContext().getResources().getDimensionPixelSize(R.dimen.common_230);
        int minHeight = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.common_300);
        if (height <= minHeight) {
            height = minHeight;
        }
        itemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
    }

    public void setInfoText(int infoId, int bottomId) {
        infoText.setText(infoId);
    }
}
