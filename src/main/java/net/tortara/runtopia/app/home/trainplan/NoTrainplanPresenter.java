/*
 * Inflates a layout with two plan-pick rows and a questionnaire prompt, and sends taps on them to
 * the plan-list or questionnaire screens. createView must run first, because binding fills the
 * view fields that updateQuestionState writes on every resume. The prompt texts follow the current
 * user's saved answer state. destroy unbinds the fields after the base cleanup.
 */
package net.tortara.runtopia.app.home.trainplan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.trainplan.activity.TrainplanTypeListActivity;
import net.tortara.runtopia.app.user.activity.MyRunTestActivity;
import net.tortara.runtopia.lib.common.presenter.BasePresenter;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.usersetting.QuestionInfoBean;
import net.tortara.runtopia.lib.ui.MyApplication;

public class NoTrainplanPresenter extends BasePresenter {

    @Bind(R.id.rl_trainplan_tab_pick_normal_plan)
    public RelativeLayout pickNormalPlanLayout;
    @Bind(R.id.rl_trainplan_tab_pick_shoe_plan)
    public RelativeLayout pickShoePlanLayout;
    @Bind(R.id.tv_personal_tip)
    public TextView personalTipText;
    @Bind(R.id.tv_personal_start)
    public TextView personalStartText;

    public NoTrainplanPresenter(Context context) {
        super(context);
    }

    /**
     * Reads the current user's question info and picks the texts: null or has_answer 0 shows the
     * start-questionnaire prompt, and 1 shows the result prompt.
     */
    private void updateQuestionState() {
        QuestionInfoBean questionInfoBean = QuestionInfoBean.getUserQuestionInfo(MyApplication.getUserInfo().getUser_id());
        if(questionInfoBean == null){
            personalTipText.setText(R.string.train_plan_home_typedesc_one);
            personalStartText.setText(R.string.start_answer_question);
        }else{
            // Any has_answer value other than 0 or 1 matches no case, so the texts keep whatever
            // they showed before.
            switch (questionInfoBean.getHas_answer()){
                case 0:
                    personalTipText.setText(R.string.train_plan_home_typedesc_one);
                    personalStartText.setText(R.string.start_answer_question);
                    break;
                case 1:
                    personalTipText.setText(R.string.data_about_you_tips);
                    personalStartText.setText(R.string.view_questionnaire_result);
                    break;
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so container only supplies layout params and mView is attached by
        // the caller.
        mView = inflater.inflate(R.layout.view_no_trainplan_for_tab, container, false);
        // Fills the @Bind fields and wires the clicks through NoTrainplanPresenter$$ViewBinder.
        ButterKnife.bind(this, mView);
        return mView;
    }

    @OnClick({R.id.rl_trainplan_tab_pick_normal_plan, R.id.rl_trainplan_tab_pick_shoe_plan, R.id.tv_personal_start})
    public void onViewClicked(View view) {
        // The three ids match the views given listeners in bind, so every tap that reaches here
        // has one case.
        switch (view.getId()) {
            case R.id.rl_trainplan_tab_pick_normal_plan:
                // Records the tap with category, action and label strings before opening the list.
                trackAction("主页训练", "自由选择列表", "普通");
                TrainplanTypeListActivity.startActivity(mContext);
                break;
            case R.id.rl_trainplan_tab_pick_shoe_plan:
                trackAction("主页训练", "自由选择列表", "跑鞋");
                // Same screen as the normal-plan branch, but this call also passes 2.
                TrainplanTypeListActivity.startActivity(mContext, 2);
                break;
            case R.id.tv_personal_start:
                // The questionnaire screen opens only when a network is connected; otherwise a
                // no-network toast is shown and nothing starts.
                if(NetUtil.isNetworkConnected(mContext)){
                    MyRunTestActivity.startActivity(mContext, 1);
                }else{
                    ToastUtils.showResourceToast(mContext, R.string.no_net);
                }
                break;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Nulls the bound fields so the presenter stops holding the views.
        ButterKnife.unbind(this);
    }


    @Override
    public void resume() {
        super.resume();
        // Refreshes the prompt texts on every resume, so they follow any change in the saved
        // answer state since the last one.
        updateQuestionState();
    }
}
