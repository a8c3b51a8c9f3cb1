/*
 * One reward tier: its price value, how many invites it needs, and the product names it grants.
 */
package net.tortara.runtopia.lib.model.me;

public class KolRewardRule {

    /**
     * price_value : 5
     * invites_needed : 0
     * product : ["500 Runcoins"]
     */

    public int price_value;
    public int invites_needed;
    public String[] product;
}
