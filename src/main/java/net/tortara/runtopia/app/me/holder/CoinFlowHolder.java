/*
 * Fills one coin transaction row from the CoinItemBean inside a CoinItem: the description, the
 * balance change and the formatted time. The caller decides per position whether the bottom
 * divider shows. Fields are bound once in the constructor, and bindItem runs on every bind.
 */
package net.tortara.runtopia.app.me.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.items.CoinItem;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.me.CoinItemBean;

public class CoinFlowHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.mCoinFlowTitleTv)
    public TextView titleText;
    @Bind(R.id.mCoinFlowDateTv)
    public TextView dateText;
    @Bind(R.id.mCoinFlowValueTv)
    public TextView valueText;
    @Bind(R.id.mCoinFlowDividerV)
    public View dividerView;

    public CoinFlowHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindItem(BaseExploreItem item, int position, boolean showDivider) {
        if (item == null) {
            return;
        }

        // A null item or an item of another type leaves the row untouched.
        if (item instanceof CoinItem) {
            CoinItemBean coinItemBean = ((CoinItem) item).getCoinItemBean();
            if (coinItemBean != null) {
                titleText.setText(coinItemBean.getOperation_desc());
                // The change is written as the plain number the bean holds, with no formatting.
                valueText.setText(String.valueOf(coinItemBean.getBalance_change()));
                // The time is multiplied by 1000 to give the formatter milliseconds. The L suffix
                // makes the product long, so 1,600,000,000 becomes 1,600,000,000,000 instead of
                // overflowing an int. The pattern is read from a string resource.
                String dateTime = CommonUtil.formatWithPattern(coinItemBean.getOperation_time() * 1000L, itemView.getResources().getString(R.string.nextplandateformat));
                dateText.setText(dateTime);
            }
            // Both branches set visibility, so a recycled row cannot keep the previous row's
            // divider state.
            if (showDivider) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
        }
    }
}
