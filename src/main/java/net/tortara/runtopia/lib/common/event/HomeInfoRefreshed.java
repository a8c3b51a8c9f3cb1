/*
 * Carries one MyHomeInfoBean, passed to the constructor and readable through getHomeInfo() or the
 * public field; null is accepted.
 */
package net.tortara.runtopia.lib.common.event;

import net.tortara.runtopia.lib.model.MyHomeInfoBean;

public class HomeInfoRefreshed {

    public MyHomeInfoBean homeInfo;

    public HomeInfoRefreshed(MyHomeInfoBean homeInfo) {
        this.homeInfo = homeInfo;
    }

    public MyHomeInfoBean getHomeInfo() {
        return homeInfo;
    }
}
