/*
 * Stores one user's questionnaire result as a LitePal row: the answer time, a has_answer int, the
 * owning user id and a list of Question rows. getUserQuestionInfo reads the newest row for a user
 * and then fills answer_info through queryQuestionByBean, which finds the questions by the
 * parent's database id. save writes each non-null question, which in turn writes its answers,
 * before this row.
 */
package net.tortara.runtopia.lib.model.usersetting;

import java.util.Iterator;
import java.util.List;

import org.litepal.crud.DataSupport;

public class QuestionInfoBean extends DataSupport {

    public long answer_time;
    public int has_answer;

    public long userId;

    public List<Question> answer_info;

    /**
     * Returns null when the user has no row. Otherwise answer_info is replaced by the freshly
     * queried questions, so the returned bean carries its questions and their answers.
     */
    public static QuestionInfoBean getUserQuestionInfo(long userId) {
        QuestionInfoBean questionInfoBean = DataSupport.where("userid = ?", String.valueOf(userId)).findLast(QuestionInfoBean.class);
        if(questionInfoBean != null) {
            questionInfoBean.setAnswer_info(queryQuestionByBean(questionInfoBean));
        }
        return questionInfoBean;
    }

    /**
     * Filters Question rows on the questioninfobean_id foreign key column using the parent's base
     * id, and loads them eagerly so each question's answer_result is filled too. The parent must
     * already have been saved or read from the database, or its id will not match any rows.
     */
    public static List<Question> queryQuestionByBean(QuestionInfoBean questionInfoBean) {
        return DataSupport.where("questioninfobean_id = ?", String.valueOf(questionInfoBean.getBaseObjId())).find(Question.class, true);
    }

    public long getAnswer_time() {
        return answer_time;
    }

    public void setAnswer_time(long answer_time) {
        this.answer_time = answer_time;
    }

    public int getHas_answer() {
        return has_answer;
    }

    public void setHas_answer(int has_answer) {
        this.has_answer = has_answer;
    }

    public List<Question> getAnswer_info() {
        return answer_info;
    }

    public void setAnswer_info(List<Question> answer_info) {
        this.answer_info = answer_info;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Saves each non-null question before this row and skips null entries; a null list saves only
     * this row.
     */
    @Override
    public synchronized boolean save() {
        if(answer_info != null ){
            Iterator iterator=answer_info.iterator();
            while(iterator.hasNext()){
                Question option = (Question)iterator.next();
                if(option != null) {
                    option.save();
                }
            }
        }
        return super.save();
    }
}
