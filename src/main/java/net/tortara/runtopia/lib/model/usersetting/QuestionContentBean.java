/*
 * Holds one questionnaire question as a plain object: its name, short and long descriptions,
 * whether it allows multiple answers, the options to choose from, an answer identifier and the id
 * of the next question. It has only accessors, with no logic or persistence.
 */
package net.tortara.runtopia.lib.model.usersetting;

import java.util.List;

public class QuestionContentBean {

    public String question_name;
    public boolean multiple;
    public String question_short_desc;
    /**
     * Defaults to -1 until setAnswerid is called, while next_question_id defaults to 0.
     */
    public long answerid = -1;
    public long next_question_id;

    public String question_long_desc;
    /**
     * The options for this question; null until set.
     */
    public List<QuestionOption> answer_list;
    public String answer_identifier;

    public String getQuestion_name() {
        return question_name;
    }

    public void setQuestion_name(String question_name) {
        this.question_name = question_name;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public String getQuestion_short_desc() {
        return question_short_desc;
    }

    public void setQuestion_short_desc(String question_short_desc) {
        this.question_short_desc = question_short_desc;
    }

    public long getAnswerid() {
        return answerid;
    }

    /**
     * The argument is written to answerid, which getAnswerid returns.
     */
    public void setAnswerid(long question_id) {
        this.answerid = question_id;
    }

    public long getNext_question_id() {
        return next_question_id;
    }

    public void setNext_question_id(long next_question_id) {
        this.next_question_id = next_question_id;
    }

    public String getQuestion_long_desc() {
        return question_long_desc;
    }

    public void setQuestion_long_desc(String question_long_desc) {
        this.question_long_desc = question_long_desc;
    }

    public List<QuestionOption> getAnswer_list() {
        return answer_list;
    }

    public void setAnswer_list(List<QuestionOption> answer_list) {
        this.answer_list = answer_list;
    }

    public String getAnswer_identifier() {
        return answer_identifier;
    }

    public void setAnswer_identifier(String answer_identifier) {
        this.answer_identifier = answer_identifier;
    }
}
