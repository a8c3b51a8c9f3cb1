/*
 * Event carrying whether the app went to the foreground or background, as FRONT (1) or BACK (2) in
 * a mutable state field.
 */
package net.tortara.runtopia.app.home.calorieCoin.event;

/**
 * Function:前后台状态切换事件
 */
public class FrontBackEvent {
    /**
     * 前
     */
    public static int FRONT = 1;
    /**
     * 后
     */
    public static int BACK = 2;
    //状态
    public int state;

    public FrontBackEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
