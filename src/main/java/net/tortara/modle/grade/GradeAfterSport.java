/*
 * Result of grading one route: the new and previous grade, any medals earned, and a flag for how
 * the screen was reached. isLevelUp computes its answer from the two grade fields on each call, so
 * setGrade and setOld_grade must both have run before it is read. toString prints every field for
 * logging.
 */
package net.tortara.modle.grade;

import java.util.List;

import net.tortara.modle.MyMedalBean;

public class GradeAfterSport {
    private int route_id, grade, old_grade;
    private List<MyMedalBean> medals;
    private boolean needShowMedalDetail;//当前是否是从勋章总览而来的

    /**
     * Strict comparison. grade 3 with old_grade 2 gives true; equal grades give false; a drop from
     * 3 to 2 gives false. With neither field set both are 0, so the result is false.
     */
    public boolean isLevelUp() {
        return grade > old_grade;
    }

    public boolean isNeedShowMedalDetail() {
        return needShowMedalDetail;
    }

    public void setNeedShowMedalDetail(boolean needShowMedalDetail) {
        this.needShowMedalDetail = needShowMedalDetail;
    }

    public int getRoute_id() {
        return route_id;
    }

    public void setRoute_id(int route_id) {
        this.route_id = route_id;
    }

    public int getGrade() {
        return grade;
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

    public List<MyMedalBean> getMedals() {
        return medals;
    }

    public void setMedals(List<MyMedalBean> medals) {
        this.medals = medals;
    }

    @Override
    public String toString() {
        return "GradeAfterSport{" +
                "route_id=" + route_id +
                ", grade=" + grade +
                ", old_grade=" + old_grade +
                ", medals=" + medals +
                ", needShowMedalDetail=" + needShowMedalDetail +
                '}';
    }
}
