/*
 * Stores one answered question as a LitePal row, together with its list of QuestionnaireAnswerBean
 * answers, a short description, the answer text and whether several answers may be chosen. Its
 * save writes each non-null answer before the question row itself.
 */
package net.tortara.runtopia.lib.model.usersetting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.litepal.crud.DataSupport;

public class Question extends DataSupport {

    public String question;
    public String question_short_desc;
    public String answer;
    public boolean multiple;//是否是多选题


    /**
     * Starts as an empty list, so save has something to iterate; setAnswer_result may replace it
     * with null, and save handles that case.
     */
    public List<QuestionnaireAnswerBean> answer_result = new ArrayList<>();


    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<QuestionnaireAnswerBean> getAnswer_result() {
        return answer_result;
    }

    public void setAnswer_result(List<QuestionnaireAnswerBean> answer_result) {
        this.answer_result = answer_result;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestion_short_desc() {
        return question_short_desc;
    }

    public void setQuestion_short_desc(String question_short_desc) {
        this.question_short_desc = question_short_desc;
    }

    /**
     * Saves each non-null answer first and then this row, so the answers already exist when the
     * superclass save records the question and its links. Null entries are skipped.
     */
    @Override
    public synchronized boolean save() {
        if(answer_result != null ){
            Iterator iterator=answer_result.iterator();
            while(iterator.hasNext()){
                QuestionnaireAnswerBean option = (QuestionnaireAnswerBean)iterator.next();
                if(option != null) {
                    option.save();
                }
            }
        }
        return super.save();
    }
}
