package net.tortara.runtopia.lib.http;

import java.io.Serializable;

/**
 * The "extend" object of a reply envelope. balance is the coin (SPC) amount the request earned the
 * user; replies that earned nothing leave it at 0.
 */
public class BaseExtend implements Serializable {

    public double balance;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    @Override
    public String toString() {
        return "BaseExtend{balance=" + balance + '}';
    }
}
