/*
 * Serializable, DataSupport-backed record holding an account id, a balance and a currency code.
 * Each accessor only copies its field. The same-named fields in MRewardInfo are separate values,
 * and nothing here keeps the two classes in step.
 */
package net.tortara.modle.reward;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/*
  彩金提现进度
 */
public class MRewardWithdraw extends DataSupport implements Serializable {
    private long account_id;
    private int balance;
    private int currency;

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public long getAccount_id() {
        return account_id;
    }

    public int getBalance() {
        return balance;
    }

    public int getCurrency() {
        return currency;
    }
}
