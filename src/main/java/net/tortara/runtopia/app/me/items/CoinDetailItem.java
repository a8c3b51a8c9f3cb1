/*
 * Wraps a CoinDetail in a BaseExploreItem, handing the int to the base constructor and keeping the
 * detail in a public field with a getter and setter.
 */
package net.tortara.runtopia.app.me.items;

import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.lib.model.me.CoinDetail;

public class CoinDetailItem extends BaseExploreItem {
    public CoinDetail coinDetail;

    public CoinDetailItem(CoinDetail coinDetail, int i) {
        super(i);
        this.coinDetail = coinDetail;
    }

    public CoinDetail getCoinDetail() {
        return this.coinDetail;
    }

    public void setCoinDetail(CoinDetail coinDetail) {
        this.coinDetail = coinDetail;
    }
}
