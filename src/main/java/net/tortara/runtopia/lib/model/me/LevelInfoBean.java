/*
 * Holds a grade number and a list of LevelInfo entries, each carrying its own grade plus six tip
 * strings, three of them mile variants. Both levels expose only getters and setters, so parsing or
 * filling these objects is done by callers.
 */
package net.tortara.runtopia.lib.model.me;

import java.util.List;

public class LevelInfoBean {

    /**
     * Stands beside the list; nothing here checks that it matches any entry's grade.
     */
    public int grade;
    public List<LevelInfo> grades;


    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes through it alter this bean; it
     * is null until set.
     */
    public List<LevelInfo> getGrades() {
        return grades;
    }

    public void setGrades(List<LevelInfo> grades) {
        this.grades = grades;
    }

    /**
     * A non-static inner class, so each LevelInfo is tied to an enclosing LevelInfoBean. Creating
     * one directly needs an outer instance, as in bean.new LevelInfo().
     */
    public class LevelInfo {
        public int grade;
        public String grade_tips;
        public String grade_tips_dis;
        public String grade_tips_mile;
        public String grade_tips_mile_dis;
        public String grade_tips_mile_pace;
        public String grade_tips_pace;

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public String getGrade_tips() {
            return grade_tips;
        }

        public void setGrade_tips(String grade_tips) {
            this.grade_tips = grade_tips;
        }

        public String getGrade_tips_dis() {
            return grade_tips_dis;
        }

        public void setGrade_tips_dis(String grade_tips_dis) {
            this.grade_tips_dis = grade_tips_dis;
        }

        public String getGrade_tips_mile() {
            return grade_tips_mile;
        }

        public void setGrade_tips_mile(String grade_tips_mile) {
            this.grade_tips_mile = grade_tips_mile;
        }

        public String getGrade_tips_mile_dis() {
            return grade_tips_mile_dis;
        }

        public void setGrade_tips_mile_dis(String grade_tips_mile_dis) {
            this.grade_tips_mile_dis = grade_tips_mile_dis;
        }

        public String getGrade_tips_mile_pace() {
            return grade_tips_mile_pace;
        }

        public void setGrade_tips_mile_pace(String grade_tips_mile_pace) {
            this.grade_tips_mile_pace = grade_tips_mile_pace;
        }

        public String getGrade_tips_pace() {
            return grade_tips_pace;
        }

        public void setGrade_tips_pace(String grade_tips_pace) {
            this.grade_tips_pace = grade_tips_pace;
        }
    }
}
