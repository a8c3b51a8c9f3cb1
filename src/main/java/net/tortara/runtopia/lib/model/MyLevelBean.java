/*
 * Describes one reached level as int grade, title and description values plus a completion time
 * and a source type. It is Serializable but not a LitePal model. Its only constructor takes all
 * five values, so every instance must be built with each of them.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

public class MyLevelBean implements Serializable {
    public int     grade;
    public int gradeTitle;
    public int gradeDesc;
    public long   completeTime;
    public int     sourceType;

    /**
     * Arguments are stored in the order given. grade, gradeTitle and gradeDesc are three ints in a
     * row, so passing two of them swapped compiles without warning.
     */
    public MyLevelBean( int grade,int gradeTitle, int gradeDesc,long    completeTime,int    sourceType) {
        this.grade = grade;
        this.gradeTitle = gradeTitle;
        this.gradeDesc = gradeDesc;
        this.completeTime = completeTime;
        this.sourceType = sourceType;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public int getGrade() {
        return grade;
    }

    public int getGradeDesc() {
        return gradeDesc;
    }

    public int getGradeTitle() {
        return gradeTitle;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setGradeDesc(int gradeDesc) {
        this.gradeDesc = gradeDesc;
    }

    public void setGradeTitle(int gradeTitle) {
        this.gradeTitle = gradeTitle;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
