/*
 * Wraps the mall product list as WalletHomeBean.ProductItem entries returned by the goods request.
 */
package net.tortara.runtopia.app.spc.model;

import java.util.List;

import net.tortara.runtopia.app.home.calorieCoin.bean.WalletHomeBean;

/**
 * 商品列表的数据
 */
public class GoodsBean {

    public List<WalletHomeBean.ProductItem> product_list;

}
