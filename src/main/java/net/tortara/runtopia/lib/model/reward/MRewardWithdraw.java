/*
 * Carries the account id, points and cash balance, the same three fields MRewardInfo holds, as a
 * LitePal-storable, serializable record with plain accessors.
 */
package net.tortara.runtopia.lib.model.reward;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MRewardWithdraw extends DataSupport implements Serializable {

    public long account_id;
    public int currency;
    public int balance;

    public long getAccount_id() {
        return account_id;
    }

    public int getBalance() {
        return balance;
    }

    public int getCurrency() {
        return currency;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }
}
