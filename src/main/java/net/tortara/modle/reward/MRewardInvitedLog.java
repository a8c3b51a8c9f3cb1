/*
 * One invitation log entry: the invited user's id, nick and avatar, the invite code used, the
 * reward value, a creation time, and a reference to the MRewardInvitedLogObj that groups entries.
 * That object holds a list of these entries, so the two classes can refer to each other. Java
 * serialization of either one then follows the link both ways. Both classes extend DataSupport for
 * LitePal storage.
 */
package net.tortara.modle.reward;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 我的邀请记录
 */
public class MRewardInvitedLog extends DataSupport implements Serializable {
    private long people_id;//用户id
    private String invite_code;//邀请码
    private String nick;//用户昵称
    private String avatar;//用户头像
    private int reward_value;//奖励彩金
    /**
     * A long with no stated unit, unlike the activity times that are documented as seconds.
     */
    private long create_time;//获得时间
    /**
     * Adding this entry to an MRewardInvitedLogObj list does not set this back-reference;
     * setLogObj must be called on its own.
     */
    private MRewardInvitedLogObj logObj;

    public long getPeople_id() {
        return people_id;
    }

    public void setPeople_id(long people_id) {
        this.people_id = people_id;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getReward_value() {
        return reward_value;
    }

    public void setReward_value(int reward_value) {
        this.reward_value = reward_value;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public MRewardInvitedLogObj getLogObj() {
        return logObj;
    }

    public void setLogObj(MRewardInvitedLogObj logObj) {
        this.logObj = logObj;
    }
}
