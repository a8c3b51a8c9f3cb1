/*
 * Stores one chosen answer as a LitePal row holding only its long and short descriptions;
 * Question.save writes these rows before the question that lists them.
 */
package net.tortara.runtopia.lib.model.usersetting;

import org.litepal.crud.DataSupport;

public class QuestionnaireAnswerBean extends DataSupport {

    public String answer_long_desc; // 答案长描述
    public String answer_short_desc; // 答案短描述



    public String getAnswer_long_desc() {
        return answer_long_desc;
    }

    public void setAnswer_long_desc(String answer_long_desc) {
        this.answer_long_desc = answer_long_desc;
    }

    public String getAnswer_short_desc() {
        return answer_short_desc;
    }

    public void setAnswer_short_desc(String answer_short_desc) {
        this.answer_short_desc = answer_short_desc;
    }
}
