package net.tortara.runtopia.lib.model.me;

import java.io.Serializable;

/**
 * The user's coin account shown at the top of the coin list: the balance.
 */
public class CoinDetail implements Serializable {

    public int balance;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
