/*
 * Plain holder for one exchange option: its position, product names, current and maximum counts,
 * price and an int drawable value.
 */
package net.tortara.runtopia.lib.model.me;

public class KolExchangeBean {
    public int drawable;
    public int position;
    public String[] products;
    public int maxNum;
    public int currentNum;
    public int price;
}
