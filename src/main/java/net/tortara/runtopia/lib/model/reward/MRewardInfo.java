/*
 * Holds a user's reward account summary: points total, withdrawable cash and its minimum,
 * invite-code eligibility and display texts. As a LitePal DataSupport subclass it can be stored as
 * a table row. Each accessor pair simply reads or writes one public field.
 */
package net.tortara.runtopia.lib.model.reward;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MRewardInfo extends DataSupport implements Serializable {

    public long    account_id;           //用户PID
    public int     currency;               //总积分
    public int     can_use_invitecode;     //是否可以使用邀请码：1：可以，0：不可以
    public String  invite_desc;            //邀请人描述
    public int     balance;                //可提现现金
    /**
     * Only stored here; no code in this type compares balance against this minimum.
     */
    public int     withdraw_amount;        //可提现最低门槛
    public String  withdraw_desc;          //提现描述

    /**
     * No setter validates its input, so can_use_invitecode may hold values other than 0 and 1.
     */
    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public long getAccount_id() {
        return account_id;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCan_use_invitecode(int can_use_invitecode) {
        this.can_use_invitecode = can_use_invitecode;
    }

    public int getCan_use_invitecode() {
        return can_use_invitecode;
    }

    public void setInvite_desc(String invite_desc) {
        this.invite_desc = invite_desc;
    }

    public String getInvite_desc() {
        return invite_desc;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getBalance() {
        return balance;
    }

    public void setWithdraw_amount(int withdraw_amount) {
        this.withdraw_amount = withdraw_amount;
    }

    public int getWithdraw_amount() {
        return withdraw_amount;
    }

    public void setWithdraw_desc(String withdraw_desc) {
        this.withdraw_desc = withdraw_desc;
    }

    public String getWithdraw_desc() {
        return withdraw_desc;
    }
}
