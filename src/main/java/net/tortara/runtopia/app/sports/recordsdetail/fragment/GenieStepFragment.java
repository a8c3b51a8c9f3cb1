package net.tortara.runtopia.app.sports.recordsdetail.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GeniePostureDesActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.GenieRealData;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.LabelJudgeHelper;
import net.tortara.runtopia.app.accessory.runtopiaGenie.view.GenieResultItemView;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.app.sports.score.GenieScoreHelper;
import net.tortara.runtopia.app.user.activity.PostFeedbackActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareUrlConstance;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

/**
 * 步态分析
 */

public class GenieStepFragment extends BaseFragment {

    @Bind(R.id.genie_step_img)
    public ImageView stepImage;
    @Bind(R.id.genie_step_title)
    public TextView stepTitle;
    @Bind(R.id.genie_step_score)
    public TextView scoreText;
    @Bind(R.id.genie_step_increase)
    public TextView increaseText;
    @Bind(R.id.genie_step_level)
    public TextView levelText;
    @Bind(R.id.genie_step_front)
    public GenieResultItemView frontItem;
    @Bind(R.id.genie_step_all)
    public GenieResultItemView allItem;
    @Bind(R.id.genie_step_back)
    public GenieResultItemView backItem;
    @Bind(R.id.genie_step_out_foot)
    public GenieResultItemView outFootItem;
    @Bind(R.id.genie_step_pace)
    public GenieResultItemView paceItem;
    @Bind(R.id.genie_step_touch_fly)
    public GenieResultItemView touchFlyItem;
    @Bind(R.id.genie_step_impact_force)
    public GenieResultItemView impactForceItem;
    @Bind(R.id.genie_step_touch_time)
    public GenieResultItemView touchTimeItem;
    @Bind(R.id.genie_step_fly_time)
    public GenieResultItemView flyTimeItem;
    @Bind(R.id.genie_step_data_from)
    public TextView dataFromText;

    public String startTime;
    public List<GenieRealData> realDataList;
    public GenieScoreHelper.GenieScore score;

    /**
     * Creates the fragment with the run start time stored under "startTime", the same key loadData
     * reads back. That value selects which GenieRealData rows get scored.
     */
    public static GenieStepFragment newInstance(String startTime) {
        Bundle args = new Bundle();
        args.putString("startTime", startTime);
        GenieStepFragment fragment = new GenieStepFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Scores the run and fills the views. The local score hides the field of the same name; only
     * showScore stores it. So when there is no data or scoring returns null, the score-view click
     * does nothing. The data-source line is set in every case.
     */
    private void bindScoreViews() {
        if (realDataList != null) {
            GenieScoreHelper helper = new GenieScoreHelper(startTime);
            GenieScoreHelper.GenieScore score = helper.scoreWithRealData(realDataList);
            Logger.error("hero", " 跑姿得分  " + score);
            if (score != null) {
                showScore(score);
            }
        }
        //数据来自
        String dataFrom = getString(R.string.runtopia_v320_11) + ": " + getString(R.string.runtopia_rg_1);
        dataFromText.setText(dataFrom);
    }

    @OnClick({R.id.genie_step_front,R.id.genie_step_all,R.id.genie_step_back
            ,R.id.genie_step_out_foot,R.id.genie_step_pace,R.id.genie_step_touch_fly
            ,R.id.genie_step_impact_force,R.id.genie_step_touch_time,R.id.genie_step_fly_time
            ,R.id.genie_step_feedback,R.id.genie_step_score_view})
    public void onClick(View view){
        // Every branch checks getContext first, since a click can arrive after the fragment has
        // detached.
        switch (view.getId()) {
            case R.id.genie_step_front://前脚掌着地
            case R.id.genie_step_all://全脚掌着地
            case R.id.genie_step_back://后脚掌着地
                if(getContext() != null){
                    RouteManager.getInstance().openUrl(getContext(), ShareUrlConstance.GENIE_FOOT_STRIKE_URL,"");
                }
                break;
            case R.id.genie_step_out_foot://过度内旋
                if(getContext() != null){
                    RouteManager.getInstance().openUrl(getContext(), ShareUrlConstance.GENIE_PRONATION_URL,"");
                }
                break;
            case R.id.genie_step_pace://步频
                if(getContext() != null){
                    RouteManager.getInstance().openUrl(getContext(), ShareUrlConstance.GENIE_CADENCE_URL,"");
                }
                break;
            case R.id.genie_step_touch_fly://触地飞行比
            case R.id.genie_step_touch_time://触地时间
            case R.id.genie_step_fly_time://飞行时间
                if(getContext() != null){
                    RouteManager.getInstance().openUrl(getContext(), ShareUrlConstance.GENIE_CONTACT_TIME_URL,"");
                }
                break;
            case R.id.genie_step_impact_force://冲击力
                if(getContext() != null){
                    RouteManager.getInstance().openUrl(getContext(), ShareUrlConstance.GENIE_IMPACT_FORCE_URL,"");
                }
                break;
            case R.id.genie_step_feedback://反馈
                if(getContext() != null){
                    PostFeedbackActivity.startActivity(getContext());
                }
                break;
            case R.id.genie_step_score_view://设备跑姿得分
                // Also needs a score, because the field stays null until showScore has run with a
                // non-null score.
                if (getContext() != null && score != null) {
                    GeniePostureDesActivity.openActivity(getContext(), score.score);
                }
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sport_genie_step_details, container, false);
        // Binding must come before loadData, which writes straight into the bound views.
        ButterKnife.bind(this, view);
        loadData();
        return view;
    }


    private void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            startTime = bundle.getString("startTime");
        }

        // The id is made a string for the query placeholder, so rows of other users with the same
        // start time are excluded.
        String userId = MyApplication.getUserId() + "";

        // With no start time, realDataList stays null and bindScoreViews skips scoring.
        if (!TextUtils.isEmpty(startTime)) {
            realDataList = DataSupport.where("startTime = ? and userId = ?", startTime, userId).find(GenieRealData.class);
        }

        bindScoreViews();
    }

    private void showScore(GenieScoreHelper.GenieScore score) {
        if (score == null) {
            return;
        }
        this.score = score;
        //分数
        scoreText.setText(String.valueOf(score.score));

        //得分提升
        //查找历史数据进行对比
        HistoryList lastRecord = DataSupport.order("start_time desc").where("start_time < ? and posture_score > 0", startTime).findFirst(HistoryList.class);
        //有历史数据
        if (lastRecord != null) {
            // lastRecord is the newest run that started before this one and has a posture score
            // above zero. Runs without a score are skipped.
            Logger.error("hero", "上次跑步记录的startTime  " + lastRecord.getStart_time() + "  " + lastRecord.getPosture_score());
            int lastScore = lastRecord.getPosture_score();
            // 82 after 75 gives 7 with the first string. 70 after 75 gives -5, shown as 5 with the
            // second string. An equal score also takes the second string and shows 0.
            int increase = score.score - lastScore;
            String increaseS = increase > 0 ? getString(R.string.runtopia_rg_56, increase + "") : getString(R.string.runtopia_rg_57, Math.abs(increase) + "");
            increaseText.setText(increaseS);
            increaseText.setVisibility(View.VISIBLE);
        } else {
            increaseText.setVisibility(View.GONE);
        }
        //获取标签列表
        List<LabelJudgeHelper.LabelBean> labels = LabelJudgeHelper.judgeScore(score);
        // Each label fills the row for its type: 0 the level ring, 1 pronation, 2 impact force, 3
        // cadence, 4 contact time, 5 flight time, 6 contact-to-flight ratio. Other types are
        // ignored, and a row with no label is not filled here.
        for (LabelJudgeHelper.LabelBean bean : labels) {
            if (bean.type == 0) {//跑姿健康环
                levelText.setBackgroundResource(bean.res);
                levelText.setText(bean.content);
            } else if (bean.type == 1) {//过度内旋
                // Pronation keeps one decimal plus a degree sign; the ratio for type 6 keeps two
                // decimals.
                String content = getString(R.string.runtopia_rg_66) + " " + CommonUtil.formatOneDecimalFloor(score.overPronation ) + "°";
                outFootItem.setData(R.drawable.ic_genie_item_2, content, bean);
            } else if (bean.type == 3) {
                String content = getString(R.string.runtopia_rg_74) + " " + score.stepPace;
                paceItem.setData(R.drawable.ic_genie_item_3, content, bean);
            } else if (bean.type == 6) {
                String content = getString(R.string.runtopia_rg_84) + " " + CommonUtil.formatTwoDecimalsFloor(score.downFly);
                touchFlyItem.setData(R.drawable.ic_genie_item_4, content, bean);
            } else if (bean.type == 2) {
                String impactForce;
                impactForce = CommonUtil.formatOneDecimalFloor(score.impactForce);
                String content = getString(R.string.runtopia_rg_70) + " " + impactForce;
                impactForceItem.setData(R.drawable.ic_genie_item_5, content, bean);
            } else if (bean.type == 4) {
                String content = getString(R.string.runtopia_rg_77) + " " + score.downTime;
                touchTimeItem.setData(R.drawable.ic_genie_item_6, content, bean);
            } else if (bean.type == 5) {
                String content = getString(R.string.runtopia_rg_81) + " " + score.flyTime;
                flyTimeItem.setData(R.drawable.ic_genie_item_7, content, bean);
                flyTimeItem.hideLine();
            }
        }

        //前脚掌着地
        String content = getString(R.string.runtopia_rg_24) + " " + CommonUtil.formatOneDecimalFloor(score.frontSolePercent * 100) + "%";
        //全脚掌着地
        String allStr = getString(R.string.runtopia_rg_25) + " " + CommonUtil.formatOneDecimalFloor(score.horizontalPercent * 100) + "%";
        //后脚掌着地
        String backStr = getString(R.string.runtopia_rg_26) + " " + CommonUtil.formatOneDecimalFloor( score.heelPercent * 100) + "%";

        // Foot-strike rows take no label bean. Their texts scale fractions by 100, so 0.456 shows
        // as 45.6%.
        frontItem.setData(R.drawable.ic_genie_item_1, content, null);
        allItem.setData(R.drawable.ic_genie_item_1, allStr, null);
        backItem.setData(R.drawable.ic_genie_item_1, backStr, null);

        // The pronation angle is cast to int before judging, which drops the fraction: 5.8 is
        // judged as 5.
        LabelJudgeHelper.LabelBean labelBean = LabelJudgeHelper.judgePostureType((int) score.overPronation, score.frontSolePercent, score.horizontalPercent, score.heelPercent);
        //底损伤风险图标、跑姿健康的环形图片
        stepImage.setImageResource(labelBean.res);
    }


}
