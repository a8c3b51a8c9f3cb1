/*
 * Holds one selectable option of a question, with an id, a description, short and long answer
 * descriptions, an is_end flag and a selected flag, all through plain accessors. It does not
 * extend DataSupport, so it is not stored as a LitePal row.
 */
package net.tortara.runtopia.lib.model.usersetting;

public class QuestionOption {

    public long id;
    public String desc;
    public String answer_short_desc;
    public String answer_long_desc;
    /**
     * Read through isIs_end; false until set.
     */
    public boolean is_end;
    /**
     * Read by isSelected and written by setSelected; false until set.
     */
    public boolean isSelected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAnswer_short_desc() {
        return answer_short_desc;
    }

    public void setAnswer_short_desc(String answer_short_desc) {
        this.answer_short_desc = answer_short_desc;
    }

    public String getAnswer_long_desc() {
        return answer_long_desc;
    }

    public void setAnswer_long_desc(String answer_long_desc) {
        this.answer_long_desc = answer_long_desc;
    }

    public boolean isIs_end() {
        return is_end;
    }

    public void setIs_end(boolean is_end) {
        this.is_end = is_end;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
