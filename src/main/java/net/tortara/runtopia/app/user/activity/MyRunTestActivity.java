/*
 * Shows the running questionnaire in three panels: a start panel, a result panel, and a container
 * for MyRunAnswerQuesFragment. refreshQuestionnaireState picks between the start and result
 * panels, using the has_answer flag of the QuestionInfoBean stored for the logged-in user. The
 * from extra sets the result button's label and action and the toolbar shown with the result.
 * While answering, the toolbar back and the back key step through the fragment's history. When the
 * fragment ends, it calls fetchQuestionInfo and closeAnswerFragment, and the saved result is shown
 * again.
 */
package net.tortara.runtopia.app.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import net.tortara.R;
import net.tortara.runtopia.app.trainplan.activity.TrainplanRecommendActivity;
import net.tortara.runtopia.app.user.net.SettingApi;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.usersetting.Question;
import net.tortara.runtopia.lib.model.usersetting.QuestionInfoBean;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 *        问卷界面：开始答题、答题和结果展示
 * <p>
 *        int from 表示打开来源，决定结果页按钮的行为
 */
public class MyRunTestActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Values of the EXTRA_FROM extra. Any other value, including the default 0, leaves the result
     * button's label from the layout and makes the button do nothing.
     */
    public static final int FROM_TRAIN_PLAN = 1;
    public static final int FROM_SURVEY_RESULT = 2;
    public static final int FROM_SURVEY_DONE = 3;
    public static final String EXTRA_FROM = "from";

    //Activity from
    public int from = 0;
    /**
     * Result loaded from storage for the current user in refreshQuestionnaireState.
     */
    public QuestionInfoBean questionInfo;

    public View startContainer;
    public View resultContainer;
    public FrameLayout answerContainer;
    public MyRunAnswerQuesFragment answerFragment;
    public ImageView avatarView;
    public TextView nameView;
    public LinearLayout personalInfoLayout;
    public TextView tipsTitleView;
    public TextView tipsContentView;
    public TextView timeView;
    /**
     * Intent whose from extra initView reads; onNewIntent replaces it.
     */
    public Intent intent;

    public static void startActivity(Context context, int from) {
        Intent intent = new Intent(context, MyRunTestActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);

    }

    @Override
    public void OnUserEvent(UserEvent event) {
        // Type 1003 closes the screen; other event types are ignored.
        if (event.getType() == 1003) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myrun_about_test);
        intent = getIntent();
        initView();
    }

    /**
     * A new intent re-reads from and rebuilds every view reference, keeping the existing answer
     * fragment instance.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.error("MyRunTestActivity","onNewIntent");
        this.intent= intent;
        initView();
    }

    private void initView() {
        // With no intent, from keeps its previous value.
        if (intent!=null)
            from = intent.getIntExtra(EXTRA_FROM, 0);

        initToolbar();
        startContainer = findViewById(R.id.ll_questionnaire_start_answer_test);
        resultContainer = findViewById(R.id.ll_questionnaire_answer_result);
        findViewById(R.id.tv_start_answer_test).setOnClickListener(this);
        tipsTitleView = ((TextView) findViewById(R.id.tv_questionnaire_tips_title));
        tipsContentView = ((TextView) findViewById(R.id.tv_questionnaire_tips_content));
        avatarView = ((ImageView) findViewById(R.id.iv_questionnaire_user_avatar));
        nameView = ((TextView) findViewById(R.id.iv_questionnaire_user_name));
        personalInfoLayout = ((LinearLayout) findViewById(R.id.ll_questionnaire_personal_info));
        timeView = ((TextView) findViewById(R.id.iv_questionnaire_user_time));
        answerContainer = ((FrameLayout) findViewById(R.id.fl_answer_question));
        // Created only once, so rebuilding the views after a new intent keeps the fragment and its
        // answer history.
        if (answerFragment == null) answerFragment = new MyRunAnswerQuesFragment();
        findViewById(R.id.tv_questionnaire_test_ok).setOnClickListener(this);
        // Must run after all view fields are bound, because it toggles and fills them.
        refreshQuestionnaireState();

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initActionLeftImageBar(getString(R.string.questionnaire_title), "", R.drawable.btn_white_return_selector, toolbar, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack(MyRunTestActivity.this);
            }
        });
        setTransBg4ToolBar();
    }

    private static void handleBack(MyRunTestActivity myRunTestActivity) {
        myRunTestActivity.handleBackAction();
    }

    private void handleBackAction() {
        // While answering, back goes to the previous question; the fragment closes itself when
        // there is none. Otherwise the activity finishes.
        if (answerContainer.isShown() && answerFragment.isAdded()) {
            answerFragment.showPreviousQuestion();
        } else {
            finish();
        }
    }

    public void startTest() {
        setupTestToolbar();
        startContainer.setVisibility(View.GONE);
        resultContainer.setVisibility(View.GONE);
        answerContainer.setVisibility(View.VISIBLE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added only once, so tapping start or reset again does not stack a second
        // copy; it requests its first question when its view is created.
        if (!answerFragment.isAdded()) {
            fragmentTransaction.replace(R.id.fl_answer_question, answerFragment).commit();
        }
    }

    public void setupTestToolbar() {
        // Toolbar shown while answering, or with results opened from the survey: no title, back
        // only.
        initActionLeftImageBar("", "", R.drawable.btn_my_setting_return_selector, (Toolbar) findViewById(R.id.toolbar), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack(MyRunTestActivity.this);
            }
        });
    }

    public void setupResultToolbar() {
        // Result toolbar whose right-hand action restarts the test, but only when a network is
        // present.
        initActionLeftImageBar("", getString(R.string.questionnaire_reset_test), R.drawable.btn_my_setting_return_selector, (Toolbar) findViewById(R.id.toolbar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkConnected(MyRunTestActivity.this)) {
                    startTest();
                } else {
                    ToastUtils.showToastFromRes(MyRunTestActivity.this, R.string.no_net);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack(MyRunTestActivity.this);
            }
        });
    }

    public void refreshQuestionnaireState() {
        UserInfo currentUserInfo = MyApplication.getUserInfo();
        // With no user or no stored result, it returns and leaves the panels as they are.
        if (currentUserInfo == null) {
            return;
        }
        questionInfo = QuestionInfoBean.getUserQuestionInfo(MyApplication.getUserInfo().getUser_id());
        if (questionInfo == null) {
            return;
        }
        int has_answer = questionInfo.getHas_answer();
        // has_answer 1 shows results and 0 shows the start panel; other values change nothing.
        switch (has_answer) {
            case 1:
                trackScreen("QuestionnaireResultView");
                startContainer.setVisibility(View.GONE);
                resultContainer.setVisibility(View.VISIBLE);
                bindUserInfo();

                // from sets the result button's label and which toolbar goes with the result.
                if (from == FROM_SURVEY_RESULT) {
                    trackAction("问卷调查结果展示");
                    ((TextView) findViewById(R.id.tv_questionnaire_test_ok)).setText(getString(R.string.questionnaire_reset_test));

                    setupTestToolbar();
                } else if (from == FROM_TRAIN_PLAN) {
                    trackAction( "训练计划概况展示");
                    ((TextView) findViewById(R.id.tv_questionnaire_test_ok)).setText(getString(R.string.questionnaire_view_suggest_plan));
                    setupResultToolbar();
                } else if (from == FROM_SURVEY_DONE) {
                    ((TextView) findViewById(R.id.tv_questionnaire_test_ok)).setText(getString(R.string.questionnaire_done));
                    setupResultToolbar();
                }
                // answer_time is multiplied by 1000L, so 1,600,000,000 becomes 1,600,000,000,000
                // in long arithmetic. That value is formatted with the date pattern from
                // resources.
                String s = CommonUtil.formatWithPatternLocale(questionInfo.getAnswer_time() * 1000L, getString(R.string.questionnaire_result_date));
                timeView.setText(s);

                // The method returns before removeAllViews, so rows from an earlier refresh stay
                // when answer_info is null.
                if (questionInfo.getAnswer_info() == null) {
                    return;
                }
                // Cleared first, so repeated refreshes do not duplicate rows.
                personalInfoLayout.removeAllViews();
                for (int i = 0; i < questionInfo.getAnswer_info().size(); i++) {
                    Question question = questionInfo.getAnswer_info().get(i);
                    // Rows are added only for questions with a title and at least one answer,
                    // which addResultItem needs because it reads the first answer.
                    if (!TextUtils.isEmpty(question.getQuestion_short_desc())
                     && question.getAnswer_result() != null
                     && question.getAnswer_result().size() != 0)
                         addResultItem(question);
                }
                break;
            case 0:
                trackScreen("StartAnswerQuestionnaire");
                startContainer.setVisibility(View.VISIBLE);
                resultContainer.setVisibility(View.GONE);
                // Restores the titled toolbar that setupTestToolbar or setupResultToolbar
                // replaced.
                initToolbar();
                break;
        }
    }

    private void bindUserInfo() {
        UserInfo userInfo = MyApplication.getUserInfo();
        // Uses the first space-separated token of the avatar string as the image url, so "a b"
        // gives "a", and an empty string gives null. userInfo must not be null; that holds when
        // this is called from refreshQuestionnaireState.
        if (userInfo.getAvatar() != null) {
            String imageUrl = TextUtils.isEmpty(userInfo.getAvatar()) || userInfo.getAvatar().split(" ", -1).length <= 0 ? null : userInfo.getAvatar().split(" ", -1)[0];
            CommonUtil.loadAvatarImage(userInfo.getGender(), avatarView, imageUrl,this);
        }
        nameView.setText(userInfo.getNick());
    }

    public void fetchQuestionInfo() {
        SettingApi.getQuestionnaireResult(new RespCallback<QuestionInfoBean>() {
            @Override
            public void onSuccess(String requestType, QuestionInfoBean questionInfo, String desc) {
                if (questionInfo != null) {
                    // Tagged with the current user id so that QuestionInfoBean.getUserQuestionInfo
                    // finds it in refreshQuestionnaireState.
                    questionInfo.setUserId(MyApplication.getUserInfo().getUser_id());
                    questionInfo.save();
                }
                // Refreshes even when the body is null, then shows whatever bean is stored.
                refreshQuestionnaireState();
                dismissProgressDialog();
            }

            @Override
            public void onDataError(String requestType, Object obj, String desc) {
                // On failure the stored result is unchanged and no refresh happens.
                dismissProgressDialog();
                ToastUtils.showToastFromRes(MyRunTestActivity.this, R.string.Something_goes_wrong);
            }

            @Override
            public void onError(RetrofitError error) {
                dismissProgressDialog();
                ToastUtils.showToastFromRes(MyRunTestActivity.this, R.string.Something_goes_wrong);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_answer_test:
                if (NetUtil.isNetworkConnected(this)) {
                    startTest();
                } else {
                    ToastUtils.showToastFromRes(MyRunTestActivity.this, R.string.no_net);
                }
                break;
            case R.id.tv_questionnaire_test_ok:
                // The same from values as in refreshQuestionnaireState decide what the result
                // button does.
                if (from == FROM_SURVEY_RESULT) {
                    if (NetUtil.isNetworkConnected(this)) {
                        startTest();
                    } else {
                        ToastUtils.showToastFromRes(MyRunTestActivity.this, R.string.no_net);
                    }
                } else if (from == FROM_TRAIN_PLAN) {
                    TrainplanRecommendActivity.start(MyRunTestActivity.this,-1);
                } else if (from == FROM_SURVEY_DONE) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key behaves like the toolbar's back button.
        handleBackAction();
    }

    private void addResultItem(Question question) {

        View view = LayoutInflater.from(this).inflate(R.layout.view_questionaire_result_item, null);
        TextView tv_questionnaire_result_item = (TextView) view.findViewById(R.id.tv_questionnaire_result_result_item);
        TextView tv_questionnaire_question_item = (TextView) view.findViewById(R.id.tv_questionnaire_result_question_item);

        // Only the first answer of each question is shown.
        tv_questionnaire_result_item.setText(question.getAnswer_result().get(0).getAnswer_short_desc());
        tv_questionnaire_question_item.setText(question.getQuestion_short_desc());
        personalInfoLayout.addView(view);

    }

    /**
     * skipRefresh false refreshes from the stored result first. skipRefresh true skips this because
     * fetchQuestionInfo refreshes after saving.
     */
    public void closeAnswerFragment(boolean skipRefresh) {
        if (!skipRefresh) {
            refreshQuestionnaireState();
        }
        answerContainer.setVisibility(View.GONE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The container is hidden either way; the fragment is removed only if it was added.
        if (answerFragment.isAdded()) {
            fragmentTransaction.remove(answerFragment).commit();
        }
    }

}
