/*
 * Gathers the data for the wallet home screen in one object: task lists, balances, today's earning
 * totals, invitation details and a product list. Every field is public and also has a getter and
 * setter that touch the same field with no checks or conversion, so callers may use either. The
 * list getters return the stored list itself, so edits made through them change this bean.
 * Products use the nested ProductItem type, which ProductList also reuses.
 */
package net.tortara.runtopia.app.home.calorieCoin.bean;

import java.util.List;

import net.tortara.runtopia.app.spc.model.TaskBean;

/**
 * 钱包
 */

public class WalletHomeBean {
    /**
     * The three task groups are lists, while video_task is a single TaskBean. Each stays null
     * until it is set, so readers need a null check before iterating.
     */
    public List<TaskBean> active_task;
    public List<TaskBean> daily_task;
    public List<TaskBean> novice_task;
    public TaskBean video_task;
    public String account;
    /**
     * available_balance and balance are separate floats. Nothing here derives one from the other
     * or keeps one below the other.
     */
    public float available_balance;
    public float balance;
    public InviteFriends invite_friend;
    /**
     * exceed_limit is stored, not computed. Setting today_earned above today_limit leaves it
     * unchanged: for example, earned 12 with a limit of 10 still reads false until
     * setExceed_limit(true) is called.
     */
    public float today_earned;
    public float today_limit;
    public boolean exceed_limit;
    /**
     * today_video_count is a whole-number int and video_coin_num is a float. This class does no
     * arithmetic with either of them.
     */
    public int today_video_count;
    public float video_coin_num;
    public String invite_text;
    public float invite_users_coin_num;
    public String spc_mall_bg_image;
    public List<ProductItem> product_list;

    public String getSpc_mall_bg_image() {
        return spc_mall_bg_image;
    }

    public void setSpc_mall_bg_image(String spc_mall_bg_image) {
        this.spc_mall_bg_image = spc_mall_bg_image;
    }

    public List<TaskBean> getActive_task() {
        return active_task;
    }

    public void setActive_task(List<TaskBean> active_task) {
        this.active_task = active_task;
    }

    public float getVideo_coin_num() {
        return video_coin_num;
    }

    public void setVideo_coin_num(float video_coin_num) {
        this.video_coin_num = video_coin_num;
    }

    public List<TaskBean> getNovice_task() {
        return novice_task;
    }

    public void setNovice_task(List<TaskBean> novice_task) {
        this.novice_task = novice_task;
    }

    public TaskBean getVideo_task() {
        return video_task;
    }

    public void setVideo_task(TaskBean video_task) {
        this.video_task = video_task;
    }

    public float getInvite_users_coin_num() {
        return invite_users_coin_num;
    }

    public void setInvite_users_coin_num(float invite_users_coin_num) {
        this.invite_users_coin_num = invite_users_coin_num;
    }

    public String getInvite_text() {
        return invite_text;
    }

    public void setInvite_text(String invite_text) {
        this.invite_text = invite_text;
    }

    public List<ProductItem> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<ProductItem> product_list) {
        this.product_list = product_list;
    }

    public int getToday_video_count() {
        return today_video_count;
    }

    public void setToday_video_count(int today_video_count) {
        this.today_video_count = today_video_count;
    }

    public float getToday_earned() {
        return today_earned;
    }

    public void setToday_earned(float today_earned) {
        this.today_earned = today_earned;
    }

    public float getToday_limit() {
        return today_limit;
    }

    public void setToday_limit(float today_limit) {
        this.today_limit = today_limit;
    }

    public boolean isExceed_limit() {
        return exceed_limit;
    }

    public void setExceed_limit(boolean exceed_limit) {
        this.exceed_limit = exceed_limit;
    }

    public List<TaskBean> getDaily_task() {
        return daily_task;
    }

    public void setDaily_task(List<TaskBean> daily_task) {
        this.daily_task = daily_task;
    }

    public InviteFriends getInvite_friend() {
        return invite_friend;
    }

    public void setInvite_friend(InviteFriends invite_friend) {
        this.invite_friend = invite_friend;
    }

    public float getAvailable_balance() {
        return available_balance;
    }

    public void setAvailable_balance(float available_balance) {
        this.available_balance = available_balance;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Static nested class, so a ProductItem can be built and used without any WalletHomeBean, as
     * ProductList does. Each of its fields also has a getter and setter over the same field.
     */
    public static class ProductItem{
        public String product_id;
        public String ref_url;
        public String product_image;
        public String product_name;
        /**
         * Each price is a double. currency_price goes together with the text code in
         * currency_type, and the class does no currency conversion.
         */
        public double currency_price;
        public String currency_type;
        public double original_price;
        public double original_spc_price;
        public double price;           // 普通状态显示的价格
        public double activity_spc_price; // 活动状态显示的价格
        /**
         * An int code that the class never compares with anything. Choosing whether to show price
         * or activity_spc_price is left to whoever reads the item.
         */
        public int activity_type;
        public boolean is_global; // 是否包邮
        public int product_activity_id; // 活动id
        /**
         * No lower bound is enforced, so a negative value is stored as given.
         */
        public int left_stock;

        public int getLeft_stock() {
            return left_stock;
        }

        public void setLeft_stock(int left_stock) {
            this.left_stock = left_stock;
        }

        public int getProduct_activity_id() {
            return product_activity_id;
        }

        public void setProduct_activity_id(int product_activity_id) {
            this.product_activity_id = product_activity_id;
        }

        public String getRef_url() {
            return ref_url;
        }

        public void setRef_url(String ref_url) {
            this.ref_url = ref_url;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getProduct_image() {
            return product_image;
        }

        public void setProduct_image(String product_image) {
            this.product_image = product_image;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public double getCurrency_price() {
            return currency_price;
        }

        public void setCurrency_price(double currency_price) {
            this.currency_price = currency_price;
        }

        public String getCurrency_type() {
            return currency_type;
        }

        public void setCurrency_type(String currency_type) {
            this.currency_type = currency_type;
        }

        public double getOriginal_price() {
            return original_price;
        }

        public void setOriginal_price(double original_price) {
            this.original_price = original_price;
        }

        public double getOriginal_spc_price() {
            return original_spc_price;
        }

        public void setOriginal_spc_price(double original_spc_price) {
            this.original_spc_price = original_spc_price;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getActivity_spc_price() {
            return activity_spc_price;
        }

        public void setActivity_spc_price(double activity_spc_price) {
            this.activity_spc_price = activity_spc_price;
        }

        public int getActivity_type() {
            return activity_type;
        }

        public void setActivity_type(int activity_type) {
            this.activity_type = activity_type;
        }

        public boolean isIs_global() {
            return is_global;
        }

        public void setIs_global(boolean is_global) {
            this.is_global = is_global;
        }
    }
}
