/*
 * Serializable record of one invitee's link, icon and nickname.
 */
package net.tortara.runtopia.app.home.calorieCoin.bean;

import java.io.Serializable;

public class InviteFriends implements Serializable {
    public String url;
    public String invitee_icon;
    public String invitee_nick;
}
