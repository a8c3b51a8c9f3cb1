/*
 * Wraps a list of WalletHomeBean.ProductItem entries in the single field list.
 */
package net.tortara.runtopia.app.home.calorieCoin.bean;

import java.util.List;

public class ProductList {
    public List<WalletHomeBean.ProductItem> list;
}
