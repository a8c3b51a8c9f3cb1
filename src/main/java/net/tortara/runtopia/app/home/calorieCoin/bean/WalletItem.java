/*
 * Describes one row of the wallet list. WalletAdapter reads data_type to pick the row's layout and
 * holder, and that holder then reads whichever task, balance, account or product fields its row
 * uses. Fields are public, and each also has a getter and setter over the same field. The class is
 * Serializable, so every value it holds, including content, must also be serializable for writing
 * it out to succeed.
 */
package net.tortara.runtopia.app.home.calorieCoin.bean;

import java.io.Serializable;

/**
 * 钱包组件item
 */

public class WalletItem implements Serializable {
    /**
     * Two named values for location_type. The 0 case described on the field has no constant, and
     * the class never checks the field against these values.
     */
    public static final int LOCATION_TASK_CARD_FIRST = 1;
    public static final int LOCATION_TASK_CARD_END = 2;

    public int location_type;//钱包首页数据卡片位置[1:第一个位置,2:最后一个位置,0:俩个位置都显示]
    /**
     * Must be one of the WalletAdapter VIEW_TYPE_ codes, 1 to 5, for onCreateViewHolder to build a
     * holder for this row.
     */
    public int data_type;//数据类型
    public String title;
    public String slogan;
    public int task_status;
    public long task_data_id;//任务id
    public String task_reward;//任务奖励信息
    public float available_balance;//可用
    public float balance;
    public float video_coin_num;//上传可获得的卡路里
    public String account;//账户
    /**
     * Typed as Object, so whoever reads it must cast it back to the type the setter was given. A
     * wrong cast fails with a ClassCastException at run time.
     */
    public Object content;
    public int card_type;

    // =================================商品数据
    public double original_price;
    /**
     * price and original_price are doubles, while balance and available_balance above are floats.
     * Mixing them in arithmetic widens the floats to double.
     */
    public double price;
    public String currency_type;
    public double currency_price;
    public String product_id;  //商品id
    public String product_name;
    public String product_image;  //商品图片
    public String pic;
    public boolean is_global;

    public boolean isIs_global() {
        return is_global;
    }

    public void setIs_global(boolean is_global) {
        this.is_global = is_global;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public double getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(double original_price) {
        this.original_price = original_price;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getCard_type() {
        return card_type;
    }

    public void setCard_type(int card_type) {
        this.card_type = card_type;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public float getVideo_coin_num() {
        return video_coin_num;
    }

    public void setVideo_coin_num(float video_coin_num) {
        this.video_coin_num = video_coin_num;
    }

    public String getCurrency_type() {
        return currency_type;
    }

    public void setCurrency_type(String currency_type) {
        this.currency_type = currency_type;
    }

    public double getCurrency_price() {
        return currency_price;
    }

    public void setCurrency_price(double currency_price) {
        this.currency_price = currency_price;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public float getAvailable_balance() {
        return available_balance;
    }

    public void setAvailable_balance(float available_balance) {
        this.available_balance = available_balance;
    }

    public String getTask_reward() {
        return task_reward;
    }

    public void setTask_reward(String task_reward) {
        this.task_reward = task_reward;
    }

    public long getTask_data_id() {
        return task_data_id;
    }

    public void setTask_data_id(long task_data_id) {
        this.task_data_id = task_data_id;
    }

    public int getTask_status() {
        return task_status;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLocation_type() {
        return location_type;
    }

    public void setLocation_type(int location_type) {
        this.location_type = location_type;
    }

    public int getData_type() {
        return data_type;
    }

    /**
     * Returns this so the type can be set while the item is built. For example, new
     * WalletItem().setData_type(WalletAdapter.VIEW_TYPE_HEAD) gives an item that the adapter draws
     * as the head row.
     */
    public WalletItem setData_type(int data_type) {
        this.data_type = data_type;
        return this;
    }
}
