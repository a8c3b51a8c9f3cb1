/*
 * Holds per-route results: a balance, grade values, medal and personal-best lists, a source type
 * and a flag for showing medal detail. Nearly all members are plain accessors. Only isLevelUp
 * reads outside state, by comparing new_grade with the grade stored in the app-wide home info from
 * MyApplication.
 */
package net.tortara.runtopia.lib.model.grade;

import java.util.List;

import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;
import net.tortara.runtopia.lib.ui.MyApplication;

public class GradeAfterSport {
    public long route_id;
    public float balance;
    public int grade;
    public int new_grade;
    public int old_grade;
    public int sourceType;
    public List<MyMedalBean> medals;
    public List<MyPersonalBestBean> pb_infos;
    public boolean needShowMedalDetail = false;
    public int cheat_type;

    public long getRoute_id() {
        return route_id;
    }

    public void setRoute_id(long route_id) {
        this.route_id = route_id;
    }

    public boolean isNeedShowMedalDetail() {
        return needShowMedalDetail;
    }

    public void setNeedShowMedalDetail(boolean needShowMedalDetail) {
        this.needShowMedalDetail = needShowMedalDetail;
    }


    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public List<MyPersonalBestBean> getPb_infos() {
        return pb_infos;
    }

    public void setPb_infos(List<MyPersonalBestBean> pb_infos) {
        this.pb_infos = pb_infos;
    }

    public List<MyMedalBean> getMedals() {
        return medals;
    }

    public void setMedals(List<MyMedalBean> medals) {
        this.medals = medals;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public int getGrade() {
        return grade;
    }

    /**
     * Returns true only when MyApplication's home info exists and its grade is strictly below
     * new_grade. A null home info or an equal grade gives false. For example, a stored 3 against
     * new_grade 4 gives true, and a stored 4 gives false.
     */
    public boolean isLevelUp(){
        MyHomeInfoBean myHomeInfoBean = MyApplication.getMyHomeInfo();
        if(myHomeInfoBean == null){
            return false;
        }else{
            if(new_grade > myHomeInfoBean.getNew_grade()){
                return true;
            }
        }
        return false;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getOld_grade() {
        return old_grade;
    }

    public void setOld_grade(int old_grade) {
        this.old_grade = old_grade;
    }

    public int getNew_grade() {
        return new_grade;
    }

    public void setNew_grade(int new_grade) {
        this.new_grade = new_grade;
    }

    @Override
    public String toString() {
        // Prints old_grade but leaves out new_grade, balance, pb_infos, sourceType and cheat_type.
        return "GradeAfterSport{" +
                "route_id=" + route_id +
                ", grade=" + grade +
                ", old_grade=" + old_grade +
                ", medals=" + medals +
                ", needShowMedalDetail=" + needShowMedalDetail +
                '}';
    }
}
