/*
 * Shows the user's running level from a home-info bean passed in the intent. start reads that bean
 * from MyApplication, while startWithInfo takes it from the caller. onCreate looks up the views,
 * builds the level titles, then calls bindData. A null bean or grade 0 leads to showNoGrade. Any
 * other grade goes to showTips, which first has reportPushArrive set the star icon, title and
 * layout visibility for that grade, then fills the tip texts in kilometres or miles. Views and
 * titles must exist before bindData runs, because every later step writes into them by grade
 * index.
 */
package net.tortara.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.http.NetUtil;
import net.tortara.modle.MyHomeInfoBean;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;

/**
 * **************************************************************
 * <p>
 *
 * 我的等级
 *
 * *************************************************************
 */
public class MyLevelActivity extends BaseCompatActivity implements View.OnClickListener {
    private static final int NEXT_GRADE = 1;
    private static final int NONE_GRADE = 0;
    public static final String EXTRA_HOME_DATA = "home_data";
    /**
     * Index into levelIcons for the zero-star icon used by showNoGrade.
     */
    private static final int DEFAULT_GRADE = 0;
    private RelativeLayout groupLayout;
    private Toolbar toolbar;
    private ImageView starImage;
    private TextView titleView;
    private TextView tipsView;
    private TextView upTitleView;
    private TextView upTips1View;
    private TextView upTips2View;
    private ImageView upTips1Icon;
    private ImageView upTips2Icon;
    private Button startButton;
    private RelativeLayout infoLayout;
    private LinearLayout upLayout;
    private RelativeLayout noneLayout;
    /**
     * Eight icons indexed directly by grade 0 to 7; a grade outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] levelIcons = {R.drawable.ic_level_0stars, R.drawable.ic_1stars, R.drawable.ic_2stars, R.drawable.ic_3stars,
            R.drawable.ic_4stars, R.drawable.ic_5stars, R.drawable.ic_6stars, R.drawable.ic_7stars};
    /**
     * Filled in onCreate, where getString can be called; it uses the same grade index as
     * levelIcons.
     */
    private String[] levelTitles = null;
    private MyHomeInfoBean homeInfo;

    public static void start(Context context) {
        Intent i = new Intent(context, MyLevelActivity.class);
        // The bean from MyApplication may be null, and onCreate then shows the no-grade state.
        i.putExtra(EXTRA_HOME_DATA, MyApplication.getHomeInfo());
        context.startActivity(i);
    }

    public static void startWithInfo(Context context, MyHomeInfoBean data) {
        Intent i = new Intent(context, MyLevelActivity.class);
        i.putExtra(EXTRA_HOME_DATA, data);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_level);
        // Null when the extra is missing, which bindData treats the same as having no level.
        homeInfo = (MyHomeInfoBean) getIntent().getSerializableExtra(EXTRA_HOME_DATA);
        // Must follow setContentView, because it looks up views in the inflated layout. It must
        // also come before bindData, which writes into those views.
        applyLocale();
        levelTitles = new String[]{getString(R.string.zero_level), getString(R.string.one_level), getString(R.string.two_level), getString(R.string.three_level),
                getString(R.string.four_level), getString(R.string.five_level), getString(R.string.six_level), getString(R.string.seven_level)};

        bindData(homeInfo);
    }

    /**
     * Only finds views and sets up the toolbar title and colours; no locale settings are touched
     * here.
     */
    private void applyLocale() {
        groupLayout = (RelativeLayout) findViewById(R.id.mMyLevelGroupLayout);
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initTitleBarWithColors(getString(R.string.my_level_txt), R.color.c2b2b34, R.color.white, toolbar);
        starImage = (ImageView) findViewById(R.id.mMyLevelStarIv);
        titleView = (TextView) findViewById(R.id.mMyLevelTitleTv);
        tipsView = (TextView) findViewById(R.id.mMyLevelTipsTv);
        upTitleView = (TextView) findViewById(R.id.mMyLevelUpTitleTv);
        upTips1View = (TextView) findViewById(R.id.mMyLevelUptips1Tv);
        upTips2View = (TextView) findViewById(R.id.mMyLevelUptips2Tv);
        upTips1Icon = (ImageView) findViewById(R.id.mMyLevelUptips1Iv);
        upTips2Icon = (ImageView) findViewById(R.id.mmMyLevelUptips2Iv);
        startButton = (Button) findViewById(R.id.mMyLevelStartBtn);
        infoLayout = (RelativeLayout) findViewById(R.id.mMyLevelInfoLayout);
        upLayout = (LinearLayout) findViewById(R.id.mMyLevelUpLayout);
        noneLayout = (RelativeLayout) findViewById(R.id.mMyLevelNoneLayout);
    }

    private void bindData(MyHomeInfoBean info) {
        if (info != null) {
            // Grade 0 takes the no-grade path but still passes the bean along, so its current tips
            // are shown.
            if (info.getGrade() == 0) {
                showNoGrade(info);
            } else {
                // Both branches call showTips, so network state does not change what is displayed.
                if (NetUtil.isNetworkConnected(this)) {
                    showTips(info);
                } else {
                    showTips(info);
                }
            }
        } else {
            showNoGrade(null);
        }
    }

    private void showTips(MyHomeInfoBean info) {
        reportPushArrive(info.getGrade());
        // INVISIBLE keeps the view's space in the layout, and nothing here makes it visible again.
        if (TextUtils.isEmpty(info.getCur_grade_tips())){
            tipsView.setVisibility(View.INVISIBLE);
        }

        // The pace row is hidden when either its kilometre text or its mile text is empty, so it
        // appears only when both units have text.
        if (TextUtils.isEmpty(info.getNext_grade_tips_pace()) || TextUtils.isEmpty(info.getNext_grade_tips_mile_pace())){
            upTips1View.setVisibility(View.INVISIBLE);
            upTips1Icon.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(info.getNext_grade_tips_dis()) || TextUtils.isEmpty(info.getNext_grade_tips_mile_dis())){
            upTips2View.setVisibility(View.INVISIBLE);
            upTips2Icon.setVisibility(View.INVISIBLE);
        }
        // 0: kilometres, 1: miles
        if (CommonUtil.getUnitSetting(this) == 0) {
            tipsView.setText(info.getCur_grade_tips());
            upTips1View.setText(info.getNext_grade_tips_pace());
            upTips2View.setText(info.getNext_grade_tips_dis());
        } else if (CommonUtil.getUnitSetting(this) == 1) {
            tipsView.setText(info.getCur_grade_tips_mile());
            upTips1View.setText(info.getNext_grade_tips_mile_pace());
            upTips2View.setText(info.getNext_grade_tips_mile_dis());
        }
    }

    /**
     * Sets the icon and title for the grade and switches which section is visible. Example: grade
     * 3 uses levelIcons[3] and levelTitles[3] and shows the level-up section. Grades 6 and others
     * take identical steps.
     */
    private void reportPushArrive(int grade) {
        if (grade == 7) {
            starImage.setImageResource(levelIcons[grade]);
            titleView.setText(getString(R.string.my_level_7_default_title_txt));
            upLayout.setVisibility(View.GONE);
            noneLayout.setVisibility(View.GONE);
            // New params replace the info layout's existing ones, so it fills its parent once the
            // level-up section is gone.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            infoLayout.setLayoutParams(params);
        } else if (grade == 6) {
            starImage.setImageResource(levelIcons[grade]);
            titleView.setText(levelTitles[grade]);
            upLayout.setVisibility(View.VISIBLE);
            noneLayout.setVisibility(View.GONE);
        } else {
            starImage.setImageResource(levelIcons[grade]);
            titleView.setText(levelTitles[grade]);
            upLayout.setVisibility(View.VISIBLE);
            noneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the zero-star icon and the no-level title. The tips line appears only when a bean is
     * given. The level-up section gives way to the no-level section.
     */
    private void showNoGrade(@Nullable MyHomeInfoBean info) {
        starImage.setImageResource(levelIcons[DEFAULT_GRADE]);
        titleView.setText(getString(R.string.my_level_none_grade_title_txt));

        if (info != null) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(info.getCur_grade_tips());
        } else {
            tipsView.setVisibility(View.GONE);
        }

        if (upLayout.isShown()) {
            upLayout.setVisibility(View.GONE);
        }

        if (!noneLayout.isShown()) {
            noneLayout.setVisibility(View.VISIBLE);
        }
        // The start button is wired only on this path; clicking it just closes the screen.
        startButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the start button is handled; other ids fall through with no action.
        switch (v.getId()){
            case R.id.mMyLevelStartBtn:
                finish();
                break;
            default:
                break;
        }
    }
}
