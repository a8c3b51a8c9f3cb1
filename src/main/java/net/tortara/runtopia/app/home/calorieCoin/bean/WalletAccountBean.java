/*
 * Pairs two strings, keystore and account, as public fields with a getter and setter that read and
 * write the same field.
 */
package net.tortara.runtopia.app.home.calorieCoin.bean;

public class WalletAccountBean {
    public String keystore;
    public String account;

    public String getAccount() {
        return account;
    }

    public String getKeystore() {
        return keystore;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setKeystore(String keystore) {
        this.keystore = keystore;
    }
}
