/*
 * Bundles one honor entry: an int type plus three public payload references for a personal best, a
 * medal and a level, each with a plain getter and setter. Nothing here ties type to which payload
 * is set, so callers set both themselves.
 */
package net.tortara.runtopia.app.me.history.model.bean;

import net.tortara.runtopia.lib.model.MyLevelBean;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;

public class HonorContainerBean {
    /**
     * Values meant for type; they are static but not final, so any code can reassign them.
     */
    public static int PD_TYPE =1;
    public static int MEDAL_TYPE =2;
    public static int LEVEL_TYPE =3;

    public int type;
   public MyPersonalBestBean pb_info;
   public MyMedalBean medal;
   public MyLevelBean levelBean;

    public MyLevelBean getLevelBean() {
        return levelBean;
    }

    public MyMedalBean getMedal() {
        return medal;
    }

    public MyPersonalBestBean getPb_info() {
        return pb_info;
    }

    public int getType() {
        return type;
    }

    public void setLevelBean(MyLevelBean levelBean) {
        this.levelBean = levelBean;
    }

    public void setMedal(MyMedalBean medal) {
        this.medal = medal;
    }

    public void setPb_info(MyPersonalBestBean pb_info) {
        this.pb_info = pb_info;
    }

    public void setType(int type) {
        this.type = type;
    }
}
