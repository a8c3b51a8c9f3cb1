/*
 * Plain holder of public fields for one activity-priced product, with no methods. Prices are
 * doubles, stock and limit counts are ints, and inviter details come both as a single
 * InviteFriends and as a list of them.
 */
package net.tortara.runtopia.app.home.calorieCoin.bean;

import java.util.List;

public class ActivityDetailBean {
    public double activity_spc_price;
    public double original_price;
    public double original_spc_price;
    public int activity_type;
    public String product_id;
    public String product_image;
    public String product_name;
    public String multi_lan_product_name;
    public int purchases_count_limit;
    public int invitees_num;
    public String pic;
    public InviteFriends invite_friend;
    public List<InviteFriends> invitee;
    public int time_limit;
    public String invitation_code;
    public int left_count;
    public int left_stock;
    public boolean block_price;
    public int product_activity_id;
    public int product_type;
    public int weight;
    public String freight;

}
