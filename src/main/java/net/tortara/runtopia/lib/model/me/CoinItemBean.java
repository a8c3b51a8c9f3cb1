/*
 * A coin transaction record that extends LitePal's DataSupport, so its fields map to a local
 * database table and each instance gains LitePal's save and query methods. It is also
 * Serializable. Apart from that, it exposes a getter and setter for each field.
 */
package net.tortara.runtopia.lib.model.me;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class CoinItemBean extends DataSupport implements Serializable{
    public long user_id;
    public long operation_time;
    public String operation_desc;
    public String operation_type;
    /**
     * Stored as a signed int, so a change can be negative as well as positive.
     */
    public int balance_change;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getOperation_time() {
        return operation_time;
    }

    public void setOperation_time(long operation_time) {
        this.operation_time = operation_time;
    }


    public String getOperation_desc() {
        return operation_desc;
    }

    public void setOperation_desc(String operation_desc) {
        this.operation_desc = operation_desc;
    }

    public String getOperation_type() {
        return operation_type;
    }

    public void setOperation_type(String operation_type) {
        this.operation_type = operation_type;
    }

    public int getBalance_change() {
        return balance_change;
    }

    public void setBalance_change(int balance_change) {
        this.balance_change = balance_change;
    }
}
