/*
 * Records one invited person's nick, avatar, reward value, creation time and invite code, and
 * links back to the MRewardInvitedLogObj that lists such entries. It is a LitePal DataSupport
 * subclass and Serializable, with plain accessors over the public fields.
 */
package net.tortara.runtopia.lib.model.reward;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MRewardInvitedLog extends DataSupport implements Serializable {

    public long people_id;
    public String nick;
    public String avatar;
    public int reward_value;
    public long create_time;
    public String invite_code;
    /**
     * MRewardInvitedLogObj in turn holds a list of these entries, so the two types reference each
     * other. LitePal treats a field of another DataSupport type as an association rather than a
     * plain column, and Java serialization writes a shared object only once.
     */
    public MRewardInvitedLogObj logObj;

    public String getAvatar() {
        return avatar;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public MRewardInvitedLogObj getLogObj() {
        return logObj;
    }

    public String getNick() {
        return nick;
    }

    public long getPeople_id() {
        return people_id;
    }

    public int getReward_value() {
        return reward_value;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setLogObj(MRewardInvitedLogObj logObj) {
        this.logObj = logObj;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPeople_id(long people_id) {
        this.people_id = people_id;
    }

    public void setReward_value(int reward_value) {
        this.reward_value = reward_value;
    }
}
