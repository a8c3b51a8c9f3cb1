/*
 * Plain holder for the level summary that the adapter's first row reads: total distance, a grade
 * that selects which distance the best time belongs to, a level grade, and that best time.
 */
package net.tortara.runtopia.app.sportsData.bean;

public class LevelCollectionBean {
    public float total_distance;//距离
    /**
     * The adapter labels 2 as 5 km and 3 as 10 km, gives 4 and 5 their own string labels, and
     * hides the best time for 0 and 1.
     */
    public int time_grade;//距离信息 2 5km 3 10km
    public int grade;//等级
    public long time;//距离最佳时间


    public int getGrade() {
        return grade;
    }

    public long getTime() {
        return time;
    }

    public int getTime_grade() {
        return time_grade;
    }

    public float getTotal_distance() {
        return total_distance;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTime_grade(int time_grade) {
        this.time_grade = time_grade;
    }

    public void setTotal_distance(float total_distance) {
        this.total_distance = total_distance;
    }
}
