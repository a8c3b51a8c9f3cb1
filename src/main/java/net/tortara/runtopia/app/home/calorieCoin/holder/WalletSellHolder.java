package net.tortara.runtopia.app.home.calorieCoin.holder;

import android.view.View;

/**
 * Row of the wallet list that offers to sell calories (wallet_sell_calorie_layout).
 */
public class WalletSellHolder extends BaseHolder {
    public WalletSellHolder(View itemView) {
        super(itemView);
    }
}
