/*
 * Holds one level row as a drawable resource id and two string resource ids. The adapter passes
 * them straight to setImageResource and setText.
 */
package net.tortara.runtopia.app.sportsData.bean;

/**
 * 用户等级item
 */
public class UserLevelBean {
    public int res;
    public int totalStr;
    public int descStr;


    public UserLevelBean(int res, int totalStr, int descStr){
        this.res = res;
        this.totalStr = totalStr;
        this.descStr = descStr;
    }

    /**
     * descStr stays 0 here. The adapter's first row reads only res and totalStr.
     */
    public UserLevelBean(int res, int totalStr){
        this.res = res;
        this.totalStr = totalStr;
    }


    public void setDescStr(int descStr) {
        this.descStr = descStr;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public void setTotalStr(int totalStr) {
        this.totalStr = totalStr;
    }

    public int getDescStr() {
        return descStr;
    }

    public int getRes() {
        return res;
    }

    public int getTotalStr() {
        return totalStr;
    }
}
