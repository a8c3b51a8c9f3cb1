/*
 * Maps run-score metrics onto display labels. Each judge method compares one value with fixed
 * thresholds and returns a LabelBean holding a localized string, a drawable or colour resource id,
 * and a TYPE_ constant. judgeScore calls seven of them in a fixed order, so each list index equals
 * that label's TYPE_ value (0 to 6). judgePostureType sets only an image resource, leaving content
 * null and type 0. Strings are read through MyApplication resources, so the application must be
 * initialized first.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.manager;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.score.GenieScoreHelper;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 标签判断的帮助类
 */
public class LabelJudgeHelper {
    /**
     * Each value matches the position of its label in the list returned by judgeScore.
     */
    public static final int TYPE_SCORE = 0;
    public static final int TYPE_OVERPRONATION = 1;
    public static final int TYPE_IMPACTFORCE = 2;
    public static final int TYPE_STEP_PACE = 3;
    public static final int TYPE_DOWN_TIME = 4;
    public static final int TYPE_FLY_TIME = 5;
    public static final int TYPE_DOWN_FLY = 6;


    /**
     * For the score and posture labels, res holds a drawable id, and for the other labels it holds
     * a colour id, so type tells a consumer which kind it has.
     */
    public static class LabelBean {
        public String content;
        public int res;
        public int type;
    }

    /**
     * overPronation is cast to int, which truncates. Example: 25.9 becomes 25 and falls in the
     * middle band (5 to 25), not the upper one.
     */
    public static List<LabelBean> judgeScore(GenieScoreHelper.GenieScore genieScore) {
        List<LabelBean> labelBeanList = new ArrayList<LabelBean>();
        LabelBean judgeScore = judgeScoreInt(genieScore.score);
        labelBeanList.add(judgeScore);
        labelBeanList.add(judgeOverpronation((int)genieScore.overPronation));
        labelBeanList.add(judgeImpactforce(genieScore.impactForce));
        labelBeanList.add(judgeStepPace(genieScore.paceScore));
        labelBeanList.add(judgeDownTime(genieScore.downTime));
        labelBeanList.add(judgeFlyTime(genieScore.flyTime));
        labelBeanList.add(judgeDownFly(genieScore.downFly));
        return labelBeanList;
    }

    /**
     * Every band's lower bound is inclusive: 90 and above, 80–89, 70–79, 60–69, then anything
     * lower, including negatives. Example: 79 gets rg_60 with the fcb64c drawable.
     */
    public static LabelBean judgeScoreInt(int score) {
        LabelBean labelBean = new LabelBean();
        labelBean.type = TYPE_SCORE;
        if (score >= 90) {
            labelBean.content = MyApplication.getAppResources().getString(R.string.runtopia_rg_58);
            labelBean.res = R.drawable.bg_corner_circle_02cf95;
        } else if (score >= 80) {
            labelBean.content = MyApplication.getAppResources().getString(R.string.runtopia_rg_59);
            labelBean.res = R.drawable.bg_corner_circle_57aeff;
        } else if (score >= 70) {
            labelBean.content = MyApplication.getAppResources().getString(R.string.runtopia_rg_60);
            labelBean.res = R.drawable.bg_corner_circle_fcb64c;
        } else if (score >= 60) {
            labelBean.content = MyApplication.getAppResources().getString(R.string.runtopia_rg_61);
            labelBean.res = R.drawable.bg_corner_circle_fc8b4c;
        } else {
            labelBean.content = MyApplication.getAppResources().getString(R.string.runtopia_rg_62);
            labelBean.res = R.drawable.bg_corner_circle_ff5e5e;
        }
        return labelBean;
    }

    /**
     * 判断内外翻
     *
     * @param overPronation 内外翻角度
     * @return 内外翻标签
     */
    public static LabelBean judgeOverpronation(int overPronation) {
        LabelBean labelBean = new LabelBean();
        labelBean.type = TYPE_OVERPRONATION;
        // Above 25 is the first band, 5 to 25 inclusive is the middle one, and below 5, including
        // negatives, is the last. Both outer bands share colour ff5e5e.
        if (overPronation > 25) { // 内翻
            labelBean.content = MyApplication.getAppResources().getString(R.string.runtopia_rg_69);
            labelBean.res = R.color.ff5e5e;
        } else if (overPronation >= 5) {
            labelBean.content = MyApplication.getAppResources().getString(R.string.runtopia_rg_68);
            labelBean.res = R.color.c57aeff;
        } else {
            labelBean.content = MyApplication.getAppResources().getString(R.string.runtopia_rg_67);
            labelBean.res = R.color.ff5e5e;
        }
        return labelBean;
    }

    /**
     * 获取足弓类型 标签
     */
    public static LabelBean judgePostureType(int overPronation, float outerRatio, float middleRatio, float innerRatio) {

        LabelBean labelBean = new LabelBean();
        // Uses the same angle bands as judgeOverpronation. Within each band, outerRatio is tested
        // before innerRatio, so outer wins when both are at least 0.5. Example: angle 10, outer
        // 0.3, inner 0.6 gives ic_posture_2_3.
        if (overPronation > 25) { // 内翻
            if (outerRatio >= 0.5) {
                labelBean.res = R.drawable.ic_posture_1_1;
            } else if (innerRatio >= 0.5) {
                labelBean.res = R.drawable.ic_posture_1_3;
            } else {
                labelBean.res = R.drawable.ic_posture_1_2;
            }
        } else if (overPronation >= 5) { // 正常

            if (outerRatio >= 0.5) {
                labelBean.res = R.drawable.ic_posture_2_1;
            } else if (innerRatio >= 0.5) {
                labelBean.res = R.drawable.ic_posture_2_3;
            } else {
                labelBean.res = R.drawable.ic_posture_2_2;
            }


        } else { // 外翻
            if (outerRatio >= 0.5) {
                labelBean.res = R.drawable.ic_posture_3_1;
            } else if (innerRatio >= 0.5) {
                labelBean.res = R.drawable.ic_posture_3_3;
            } else {
                labelBean.res = R.drawable.ic_posture_3_2;
            }


        }
        return labelBean;
    }

    /**
     * @param impactForce 冲击力以 3.5g 为界限
     * @return 冲击力标签
     */
    public static LabelBean judgeImpactforce(float impactForce) {
        LabelBean labelBean = new LabelBean();
        labelBean.type = TYPE_IMPACTFORCE;
        // Exactly 3.5 falls in the first band, with rg_72 and c57aeff.
        if (impactForce <= 3.5) {
            labelBean.content = MyApplication.getAppResources().getString(R.string.runtopia_rg_72);
            labelBean.res = R.color.c57aeff;
        } else {
            labelBean.content = MyApplication.getAppResources().getString(R.string.runtopia_rg_73);
            labelBean.res = R.color.ff5e5e;
        }
        return labelBean;
    }

    /**
     * 步频
     */
    public static LabelBean judgeStepPace(float paceScore) {
        LabelBean labelBean = new LabelBean();
        labelBean.type = TYPE_STEP_PACE;
        // This is an exact float comparison, so 9.99 or 10.01 takes the second band.
        if (paceScore == 10) {
            labelBean.content = MyApplication.getAppResources().getString(R.string.runtopia_rg_75);
            labelBean.res = R.color.c57aeff;
        } else {
            labelBean.content = MyApplication.getAppResources().getString(R.string.runtopia_rg_76);
            labelBean.res = R.color.ff5e5e;
        }
        return labelBean;
    }

    /**
     * 判断触地时长 ms
     */
    public static LabelBean judgeDownTime(int downTime) {
        LabelBean labelBean = new LabelBean();
        labelBean.type = TYPE_DOWN_TIME;

        // The bands are below 200, then 200 to 350 inclusive, then above 350. Example: 350 gets
        // rg_72 and c57aeff, while 351 gets rg_80.
        if (downTime < 200) {
            labelBean.content = MyApplication.getAppResources().getString(R.string.runtopia_rg_58);
            labelBean.res = R.color.c02cf95;

        } else if (downTime <= 350) {
            labelBean.content = MyApplication.getAppResources().getString(R.string.runtopia_rg_72);
            labelBean.res = R.color.c57aeff;
        } else {
            labelBean.content = MyApplication.getAppResources().getString(R.string.runtopia_rg_80);
            labelBean.res = R.color.ff5e5e;
        }

        return labelBean;
    }

    /**
     * 判断腾空
     *
     * @param flyTime 判断标准为 >=150 认为腾空适当  <150 腾空不适当
     */
    public static LabelBean judgeFlyTime(int flyTime) {
        LabelBean labelBean = new LabelBean();
        labelBean.type = TYPE_FLY_TIME;
        // Exactly 150 counts as the first band.
        if (flyTime >= 150) {
            labelBean.content = MyApplication.getAppResources().getString(R.string.runtopia_rg_82);
            labelBean.res = R.color.c57aeff;

        } else {
            labelBean.content = MyApplication.getAppResources().getString(R.string.runtopia_rg_83);
            labelBean.res = R.color.ff5e5e;
        }

        return labelBean;
    }

    /**
     * 判断触空比
     *
     * @param downFly 判断标准分为 <1.0、<=1.6、>1.6 三档
     */
    public static LabelBean judgeDownFly(float downFly) {
        LabelBean labelBean = new LabelBean();
        labelBean.type = TYPE_DOWN_FLY;
        // Below 1.0 gets rg_58, 1.0 to 1.6 inclusive gets rg_72, and above 1.6 gets rg_73.
        // Example: 1.6 stays in the middle band.
        if (downFly < 1.0) {
            labelBean.content = MyApplication.getAppResources().getString(R.string.runtopia_rg_58);
            labelBean.res = R.color.c02cf95;

        } else if (downFly <= 1.6) {
            labelBean.content = MyApplication.getAppResources().getString(R.string.runtopia_rg_72);
            labelBean.res = R.color.c57aeff;
        } else {
            labelBean.content = MyApplication.getAppResources().getString(R.string.runtopia_rg_73);
            labelBean.res = R.color.ff5e5e;
        }

        return labelBean;
    }
}
