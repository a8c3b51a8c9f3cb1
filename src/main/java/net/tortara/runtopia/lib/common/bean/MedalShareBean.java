/*
 * Wraps one share URL string, reachable directly or through its getter and setter.
 */
package net.tortara.runtopia.lib.common.bean;

public class MedalShareBean {
    public String share_url;

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
