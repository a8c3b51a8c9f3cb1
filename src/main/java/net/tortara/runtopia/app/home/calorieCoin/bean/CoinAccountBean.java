package net.tortara.runtopia.app.home.calorieCoin.bean;

/**
 * The user's coin account as the wallet endpoints return it: the coin balance.
 */
public class CoinAccountBean {
    public float balance;

    public float getBalance() {
        return balance;
    }
}
