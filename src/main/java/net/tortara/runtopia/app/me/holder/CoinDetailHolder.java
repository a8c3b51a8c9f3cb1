/*
 * Shows the user's coin balance in a list row and switches a log tips line on or off. The
 * constructor wires the view fields through ButterKnife. bindItem then fills them from the
 * CoinDetailItem at each position.
 */
package net.tortara.runtopia.app.me.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.items.CoinDetailItem;
import net.tortara.runtopia.lib.model.me.CoinDetail;

public class CoinDetailHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.mCoinDetailBgIv)
    public ImageView bgImageView;
    @Bind(R.id.mCoinDetailBalanceTv)
    public TextView balanceText;
    @Bind(R.id.mCoinDetailBalanceTipsTv)
    public TextView balanceTipsText;
    @Bind(R.id.mCoinDetailWaitTv)
    public TextView waitText;
    @Bind(R.id.mCoinLogTipsTv)
    public TextView logTipsText;
    @Bind(R.id.mCoinLogTipsDividerV)
    public View dividerView;
    @Bind(R.id.mCoinDetailRLayout)
    public RelativeLayout rLayout;

    public CoinDetailHolder(View itemView) {
        super(itemView);
        // Binding once here lets bindItem use the fields directly on every later bind.
        ButterKnife.bind(this, itemView);
    }

    public void bindItem(BaseExploreItem item, int position, boolean showTips) {
        if (item == null) {
            return;
        }

        // A null item or an item of any other type leaves the row exactly as it was.
        if (item instanceof CoinDetailItem) {
            CoinDetail coinDetail = ((CoinDetailItem) item).getCoinDetail();
            // With no CoinDetail, the balance text keeps whatever an earlier bind wrote there,
            // because RecyclerView reuses holders.
            if (coinDetail != null) {
                //余额
                balanceText.setText(String.valueOf(coinDetail.getBalance()));
            }
            // Visibility is set on both branches, so a reused row never keeps the previous row's
            // tips state.
            if (showTips) {
                logTipsText.setVisibility(View.GONE);
            } else {
                logTipsText.setVisibility(View.VISIBLE);
            }
        }
    }
}
