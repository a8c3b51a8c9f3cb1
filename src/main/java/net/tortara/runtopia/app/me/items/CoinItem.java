/*
 * Wraps a CoinItemBean in a BaseExploreItem; the display type goes to the base constructor, and
 * the bean sits in a public field with a getter and setter.
 */
package net.tortara.runtopia.app.me.items;

import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.lib.model.me.CoinItemBean;

public class CoinItem extends BaseExploreItem {
    public CoinItemBean coinItemBean;

    public CoinItem(CoinItemBean coinItemBean, int displayType) {
        super(displayType);
        this.coinItemBean = coinItemBean;
    }

    public CoinItemBean getCoinItemBean() {
        return coinItemBean;
    }

    public void setCoinItemBean(CoinItemBean coinItemBean) {
        this.coinItemBean = coinItemBean;
    }
}
