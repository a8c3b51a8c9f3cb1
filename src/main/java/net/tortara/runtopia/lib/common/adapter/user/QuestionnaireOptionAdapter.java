/*
 * Renders the answer options of one questionnaire question as pill-shaped buttons and tracks which
 * ones are selected. setContent must run before the list is shown, because binding and clicks read
 * the options from that content, and getItemCount returns 0 while it is null. One shared click
 * listener applies single- or multiple-choice rules directly to the option objects and redraws. It
 * then reports through onNextListener the tapped option's end flag and whether moving on should be
 * enabled.
 */
package net.tortara.runtopia.lib.common.adapter.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.tortara.R;
import net.tortara.runtopia.lib.model.usersetting.QuestionContentBean;
import net.tortara.runtopia.lib.model.usersetting.QuestionOption;

/**
 * 问卷调查问题选择项的适配器
 */

public class QuestionnaireOptionAdapter extends RecyclerView.Adapter<QuestionnaireOptionAdapter.QuestionOptionVH> {


    private final Context context;

    /**
     * Holds the option list; selection state lives on the QuestionOption objects inside it, so it
     * lasts as long as this content does.
     */
    private QuestionContentBean content;

    private onNextListener nextListener;

    public QuestionnaireOptionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public QuestionOptionVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_question_option_item, parent, false);
        return new QuestionOptionVH(view);
    }

    @Override
    public void onBindViewHolder(QuestionOptionVH holder, int position) {
        QuestionOption data = content.getAnswer_list().get(position);
        String answerShortDesc = data.getAnswer_short_desc();
        String answerLongDesc = data.getAnswer_long_desc();
        holder.descView.setText("");

        // Multiple-choice questions never show the long description. Single-choice ones show it
        // when present; otherwise INVISIBLE hides the text but keeps its space in the layout.
        if (content.isMultiple()) {
            holder.descView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(answerLongDesc)) {
            holder.descView.setText(answerLongDesc);
            holder.descView.setVisibility(View.VISIBLE);
        } else {
            holder.descView.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(answerShortDesc)) {
            holder.answerView.setText(answerShortDesc);
        }

        // Selected options get white text on the dark pill; all others get grey text on the
        // outlined white pill.
        if (data.isSelected()) {
            holder.answerView.setTextColor(context.getResources().getColor(android.R.color.white));
            holder.answerView.setBackgroundResource(R.drawable.btn_444444_radius50_bg);
        } else {
            holder.answerView.setTextColor(context.getResources().getColor(R.color.A1A1B5));
            holder.answerView.setBackgroundResource(R.drawable.btn_white_d9d9df_radius50_bg);
        }
        // The option is stored as the view's tag so the shared click listener can tell which
        // option was tapped.
        holder.answerView.setTag(data);
        holder.answerView.setOnClickListener(optionClickListener);
    }

    @Override
    public int getItemCount() {
        return content != null && content.getAnswer_list() != null ? content.getAnswer_list().size() : 0;

    }

    /**
     * Single choice clears every option and selects the tapped one, so next is always enabled.
     * Multiple choice toggles the tapped option; after a deselect, next stays enabled only if some
     * other option is still selected. For example, with A and B selected, tapping A keeps next
     * enabled through B, and tapping B afterwards disables it.
     */
    public View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            QuestionOption data = (QuestionOption) v.getTag();
            boolean isEnableNext = true;
            if (!content.isMultiple()) {// 单选
                for (QuestionOption option : content.getAnswer_list()) {
                    option.setSelected(false);
                }
                data.setSelected(true);
            } else {// 多选
                if (data.isSelected()) {
                    data.setSelected(false);
                    isEnableNext = false;
                    for (QuestionOption option : content.getAnswer_list()) {
                        if (option.isSelected()) {
                            isEnableNext = true;
                            break;
                        }
                    }
                } else {
                    data.setSelected(true);
                    isEnableNext = true;
                }
            }
            notifyDataSetChanged();
            if (nextListener != null) {
                nextListener.onNextBtnEnable(data.isIs_end(), isEnableNext);
            }

        }
    };

    /**
     * Only stores the content; it does not redraw the list itself.
     */
    public void setContent(QuestionContentBean content) {
        this.content = content;
    }

    public class QuestionOptionVH extends RecyclerView.ViewHolder {
        private final TextView answerView;
        private final TextView descView;

        public QuestionOptionVH(View itemView) {
            super(itemView);
            answerView = itemView.findViewById(R.id.tv_question_option_answer);
            descView = itemView.findViewById(R.id.tv_question_option_desc);
        }
    }

    public void setNextListener(onNextListener nextListener) {
        this.nextListener = nextListener;
    }

    /**
     * Receives the tapped option's end flag and whether the next action should be enabled after
     * the tap.
     */
    public interface onNextListener {
        void onNextBtnEnable(boolean isEnd, boolean isEnable);
    }
}
