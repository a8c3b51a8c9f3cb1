/*
 * Event holding one mutable account string, set at construction, for receivers to read when wallet
 * information changes.
 */
package net.tortara.runtopia.app.home.calorieCoin.event;

/**
 * Function:钱包信息修改事件
 */

public class WalletChangeEvent {
    public String account;

    public WalletChangeEvent(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
