/*
 * Holds one reward transaction record: goods name, business code, total amount, creation and
 * payment times, and two state codes. It is a LitePal DataSupport subclass and Serializable, and
 * every accessor reads or writes one public field unchanged.
 */
package net.tortara.runtopia.lib.model.reward;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MRewardLog extends DataSupport implements Serializable {

    /**
     * LitePal maps a field named id to the table's own id column, so this value shares that column
     * with the stored row's key.
     */
    public long id;
    public String goods_name;
    public int business_code;
    public int total_amount;
    public long create_time;
    public long pay_time;
    /**
     * state and ext_state are raw codes; nothing here defines their values or keeps them
     * consistent with pay_time.
     */
    public int state;
    public int ext_state;


    public int getBusiness_code() {
        return business_code;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getExt_state() {
        return ext_state;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public long getId() {
        return id;
    }

    public long getPay_time() {
        return pay_time;
    }

    public int getState() {
        return state;
    }

    public int getTotal_amount() {
        return total_amount;
    }

    public void setBusiness_code(int business_code) {
        this.business_code = business_code;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setExt_state(int ext_state) {
        this.ext_state = ext_state;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPay_time(long pay_time) {
        this.pay_time = pay_time;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTotal_amount(int total_amount) {
        this.total_amount = total_amount;
    }
}
