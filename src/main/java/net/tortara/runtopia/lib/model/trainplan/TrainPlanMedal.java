/*
 * Stores a training plan medal as a LitePal row and converts it into a MyMedalBean by copying its
 * id, name, description, icon and create time field by field.
 */
package net.tortara.runtopia.lib.model.trainplan;

import net.tortara.runtopia.lib.model.MyMedalBean;

import org.litepal.crud.DataSupport;

public class TrainPlanMedal extends DataSupport {

    public long id;
    public String icon;
    public String name;
    public String des;
    public long create_time;

    public MyMedalBean createMyMedalBean() {
        MyMedalBean mBean = new MyMedalBean();
        mBean.setId(this.id);
        mBean.setName(this.name);
        mBean.setDes(this.des);
        mBean.setIcon(this.icon);
        mBean.setCreate_time(this.create_time);
        return mBean;
    }

    /**
     * Builds an unsaved medal from fixed literal values for the id, icon, name, description and
     * create time; nothing is read from the database.
     */
    public static TrainPlanMedal getFakeTrainPlanMedal() {
        TrainPlanMedal medal = new TrainPlanMedal();
        medal.icon = "https://image.medals.example/2016/12/11/1_21_56_09_140341105.png?600*600";
        medal.name = "se7en";
        medal.des = "第一次记录你的运动数据！";
        medal.create_time = 1493200476;
        medal.id = 41;
        return medal;
    }

}
