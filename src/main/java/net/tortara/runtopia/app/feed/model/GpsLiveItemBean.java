/*
 * Holds a short live-run entry: the live id, PK result, avatar and nick. It implements
 * Serializable so it can go through Java serialization. It carries no distance, time or state,
 * unlike GpsLiveDetailItem.
 */
package net.tortara.runtopia.app.feed.model;

import java.io.Serializable;

public class GpsLiveItemBean implements Serializable {



    /**
     * 跑步直播数据id
     */
    public long gps_live_id;


    /**   PK结果
     * @see GpsPkResultStatus
     */
    public int pk_result;




    /**
     * 用户头像
     */
    public String avatar;

    /**
     * 用户昵称
     */
    public String nick;

    public long getGps_live_id() {
        return gps_live_id;
    }

    /**
     * Until a value is set, pk_result is 0, which equals GpsPkResultStatus.PKING rather than
     * NOT_PK.
     */
    public int getPk_result() {
        return pk_result;
    }

    public String getAvatar() {
        return avatar;
    }


    public String getNick() {
        return nick;
    }


    public void setGps_live_id(long gps_live_id) {
        this.gps_live_id = gps_live_id;
    }



    public void setPk_result(int pk_result) {
        this.pk_result = pk_result;
    }


    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public void setNick(String nick) {
        this.nick = nick;
    }



}
