/*
 * Drives the step-by-step questionnaire inside MyRunTestActivity, which hosts it and must be its
 * activity, since every callback casts to it. Each answer goes to SettingApi.commitAnswer, and the
 * response bean becomes the next question to render. Answered questions are kept on a history
 * stack so back can step to earlier questions. When a response carries a next question id of 0,
 * the fragment hands control back to the activity, which fetches the stored result. The fields
 * requesting and currentQuestionId, set by requestQuestion and read by submitAnswer, filter out
 * repeated taps while a request is pending.
 */
package net.tortara.runtopia.app.user.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.home.taskCard.event.TaskCardEvent;
import net.tortara.runtopia.app.user.net.SettingApi;
import net.tortara.runtopia.lib.common.adapter.user.QuestionnaireOptionAdapter;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.usersetting.QuestionContentBean;
import net.tortara.runtopia.lib.model.usersetting.QuestionOption;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class MyRunAnswerQuesFragment extends BaseFragment {
    public TextView nextButton;
    public TextView titleView;
    public RecyclerView optionsRecyclerView;
    public QuestionnaireOptionAdapter optionAdapter;
    public GridLayoutManager gridLayoutManager;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Column count for the grid used by multiple-choice questions; it is read only when bindViews
     * builds gridLayoutManager, so later changes have no effect.
     */
    public int gridSpanCount = 2;
    /**
     * Bean of the question on screen; submitAnswer reads each option's selected flag from this
     * same object after it has been handed to the adapter.
     */
    public QuestionContentBean currentQuestion;
    /**
     * Stack of answered questions with the newest last: submitAnswer pushes, showPreviousQuestion
     * pops, and the end of the questionnaire clears it.
     */
    public ArrayList<QuestionContentBean> questionHistory = new ArrayList<>();
    /**
     * True from the start of a commitAnswer call until any of its callbacks runs.
     */
    public boolean requesting = false;
    /**
     * Question id sent with the pending or most recent request, compared in submitAnswer to spot a
     * repeated submit.
     */
    public long currentQuestionId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_questionnaire_answer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_questionnaire_answer_title);
        optionsRecyclerView = (RecyclerView) view.findViewById(R.id.rv_question_options_container);
        nextButton = (TextView) view.findViewById(R.id.tv_questionnaire_next);
        // Both layout managers are built once and swapped per question in renderCurrentQuestion.
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        gridLayoutManager = new GridLayoutManager(getActivity(), gridSpanCount);
        optionAdapter = new QuestionnaireOptionAdapter(getActivity());
        optionsRecyclerView.setAdapter(optionAdapter);
        // The adapter decides the Next button's label and whether it is enabled, based on the
        // question and its selections.
        optionAdapter.setNextListener(new QuestionnaireOptionAdapter.onNextListener() {
            @Override
            public void onNextBtnEnable(boolean isFinal, boolean enable) {
                if (isFinal) {
                    nextButton.setText(R.string.questionnaire_done);
                } else {
                    nextButton.setText(R.string.questionnaire_next);
                }
                nextButton.setEnabled(enable);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer();
            }
        });
        // The first request uses state 1, an empty identifier, id 0 and no ids; without a network
        // the host activity is closed instead.
        if (NetUtil.isNetworkConnected(getContext())) {
            requestQuestion(1, "", 0, null);
        } else {
            ToastUtils.showToastFromRes(getContext(), R.string.no_net);
            getActivity().finish();
        }
    }

    private void requestQuestion(int questionState, String answer_identifier, long now_question_id, JSONArray ids) {
        // Set before the call, so taps made while waiting are filtered in submitAnswer.
        requesting = true;
        currentQuestionId = now_question_id;
        ((MyRunTestActivity) getActivity()).showProgreessDialog("", true);
        SettingApi.commitAnswer(questionState, answer_identifier, now_question_id, ids, new RespCallback<QuestionContentBean>() {
            @Override
            public void onSuccess(String requestType, QuestionContentBean obj, String desc) {
                // The fragment may be detached when the response arrives, so the dialog is
                // dismissed only while an activity is attached.
                if (getActivity() != null) {
                    ((MyRunTestActivity) getActivity()).dismissProgressDialog();
                }
                requesting = false;
                currentQuestion = obj;
                // A null body still replaces currentQuestion, so submitAnswer does nothing until a
                // question is loaded again.
                if (obj != null) {
                    renderCurrentQuestion();
                }
            }

            @Override
            public void onDataError(String requestType, Object obj, String desc) {
                if (getActivity() != null) {
                    ((MyRunTestActivity) getActivity()).dismissProgressDialog();
                }
                requesting = false;
                ToastUtils.showToastFromRes(getContext(), R.string.net_error);
            }

            @Override
            public void onError(RetrofitError error) {
                if (getActivity() != null) {
                    ((MyRunTestActivity) getActivity()).dismissProgressDialog();
                }
                requesting = false;
                ToastUtils.showToastFromRes(getContext(), R.string.net_error);
            }
        });
    }

    private void renderCurrentQuestion() {
        // A next id of 0 ends the questionnaire: history is cleared, TaskCardEvent(1) is posted,
        // and the activity fetches the result. The fragment is then closed with skipRefresh true,
        // because the fetch refreshes the screen itself.
        if (currentQuestion.getNext_question_id() == 0) {
            if (getActivity() instanceof MyRunTestActivity) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        questionHistory.clear();
                        EventBus.getDefault().post(new TaskCardEvent(1));
                        ((MyRunTestActivity) getActivity()).showProgreessDialog("", true);
                        ((MyRunTestActivity) getActivity()).fetchQuestionInfo();
                        ((MyRunTestActivity) getActivity()).closeAnswerFragment(true);
                    }
                });
            }
        } else {
            // Disabled until the adapter reports a usable selection through onNextBtnEnable.
            nextButton.setEnabled(false);

            // Multiple-choice options go in a grid of gridSpanCount columns; single-choice options
            // go in a vertical list.
            if (currentQuestion.isMultiple()) {
                optionsRecyclerView.setLayoutManager(gridLayoutManager);
            } else {
                optionsRecyclerView.setLayoutManager(linearLayoutManager);
            }
            titleView.setText(currentQuestion.getQuestion_short_desc());
            optionAdapter.setContent(currentQuestion);
            optionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Selected option ids are collected in answer_list order; for options 5, 6 and 7 with 5 and 7
     * selected, the array is [5,7]. It stays empty if nothing is selected.
     */
    private synchronized void submitAnswer() {
        if (currentQuestion != null) {
            List<QuestionOption> answer_list = currentQuestion.getAnswer_list();
            JSONArray jsonArray = new JSONArray();
            if (answer_list != null && answer_list.size() > 0) {
                for (QuestionOption answerOption : answer_list) {
                    if (answerOption.isSelected()) {
                        jsonArray.put(answerOption.getId());
                    }
                }
            }
            if (NetUtil.isNetworkConnected(getContext())) {
                // A submit is skipped only while a request for the same next id is pending, as on
                // a double tap. After going back during a pending request, the earlier question
                // has a different next id, so a new request goes out.
                if (!requesting || currentQuestionId != currentQuestion.getNext_question_id()) {
                    // Compared by reference, so a retry after a failed request does not push the
                    // same question twice.
                    if (questionHistory.isEmpty() || questionHistory.get(questionHistory.size() - 1) != currentQuestion) {
                        questionHistory.add(currentQuestion);
                    }
                    // Later requests use state 0 with the current question's identifier and ask
                    // for the question at its next id.
                    requestQuestion(0, currentQuestion.getAnswer_identifier(), currentQuestion.getNext_question_id(), jsonArray);
                }
            } else {
                ToastUtils.showToastFromRes(getContext(), R.string.no_net);
            }
        }
    }

    /*返回上一题，没有上一题时关闭答题界面*/
    public void showPreviousQuestion() {
        // With history [Q1, Q2] and Q3 on screen, Q2 is re-rendered and history becomes [Q1];
        // submitting Q2 again pushes it back.
        if (questionHistory.size() > 0) {
            currentQuestion = questionHistory.get(questionHistory.size() - 1);
            renderCurrentQuestion();
            questionHistory.remove(questionHistory.get(questionHistory.size() - 1));
            nextButton.setText(R.string.questionnaire_next);
            // Re-enables Next, which renderCurrentQuestion just disabled, without waiting for the
            // adapter callback.
            nextButton.setEnabled(true);
        } else {
            ((MyRunTestActivity) getActivity()).closeAnswerFragment(false);
        }
    }
}
