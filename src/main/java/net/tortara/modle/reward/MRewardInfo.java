/*
 * Account summary in the reward currency: balance, currency code, whether an invite code has been
 * entered, the coin amount needed for a withdrawal, and two help texts. The class extends
 * DataSupport for LitePal storage and is Serializable. Each accessor only copies its field.
 */
package net.tortara.modle.reward;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 账户信息   彩币
 */
public class MRewardInfo extends DataSupport implements Serializable {
    private long account_id;//账户id
    /**
     * An int with no bounds check, so a negative or overflowing value from the source is kept as
     * given.
     */
    private int balance;//余额  彩币数量
    /**
     * Only 1 and 2 are described; any other int is stored without complaint.
     */
    private int currency;//币种  1：彩币，2：彩金
    private int can_use_invitecode;//1：填写过邀请码, 0: 未填写过
    /**
     * Held beside balance but never compared with it here.
     */
    private int withdraw_amount;//提取彩金所需的彩币额度
    private String invite_desc;//邀请码描述信息
    private String withdraw_desc;//提取彩金的帮助信息

    public long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public int getCan_use_invitecode() {
        return can_use_invitecode;
    }

    public void setCan_use_invitecode(int can_use_invitecode) {
        this.can_use_invitecode = can_use_invitecode;
    }

    public int getWithdraw_amount() {
        return withdraw_amount;
    }

    public void setWithdraw_amount(int withdraw_amount) {
        this.withdraw_amount = withdraw_amount;
    }

    public String getInvite_desc() {
        return invite_desc;
    }

    public void setInvite_desc(String invite_desc) {
        this.invite_desc = invite_desc;
    }

    public String getWithdraw_desc() {
        return withdraw_desc;
    }

    public void setWithdraw_desc(String withdraw_desc) {
        this.withdraw_desc = withdraw_desc;
    }
}
