/*
 * Holds an invite count, URLs for sharing, reward rules and redeem history, and the list of reward
 * tiers, with a getter and setter for each field.
 */
package net.tortara.runtopia.lib.model.me;

import java.util.ArrayList;

public class UserKolBean {

    public int invite_num;
    public String share_url;
    public String reward_rule_url;
    public String redeem_history_url;
    /**
     * Typed as ArrayList rather than List, so setReward_rule accepts only ArrayList instances; the
     * getter hands back the stored list without copying.
     */
    public ArrayList<KolRewardRule> reward_rule;

    public int getInvite_num() {
        return invite_num;
    }

    public void setInvite_num(int invite_num) {
        this.invite_num = invite_num;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getReward_rule_url() {
        return reward_rule_url;
    }

    public void setReward_rule_url(String reward_rule_url) {
        this.reward_rule_url = reward_rule_url;
    }

    public String getRedeem_history_url() {
        return redeem_history_url;
    }

    public void setRedeem_history_url(String redeem_history_url) {
        this.redeem_history_url = redeem_history_url;
    }

    public ArrayList<KolRewardRule> getReward_rule() {
        return reward_rule;
    }

    public void setReward_rule(ArrayList<KolRewardRule> reward_rule) {
        this.reward_rule = reward_rule;
    }



}
