/*
 * Shows a user's medals in a two-page pager whose pages are kept in step with a two-button radio
 * group. The user id and nickname arrive as intent extras set by start. When the id is not -1, a
 * medal request is sent and this activity receives the result. Until that result arrives, the
 * second page is a tips view. A successful result fills the fixed-medal grid and, only when event
 * medals exist, swaps the second page for the event-medal grid.
 */
package net.tortara.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.core.widget.NestedScrollView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.adapter.MeMedalViewPagerAdapter;
import net.tortara.runtopia.app.me.manager.MeInfoManager;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.MyMedalFullBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.view.MeMedalGridRecyclerView;
import net.tortara.runtopia.lib.view.common.CommonTipsAndButtonView;

public class MyMedalActivityCopy extends BaseCompatActivity
        implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, MeInfoManager.OnUserMedalsCallBack {
    /**
     * Extra keys shared by start and loadIntentExtras; both must use the same strings or the
     * values read back are the defaults.
     */
    private final static String EXTRA_USER_ID = "userId";
    private final static String EXTRA_NICK = "nick";
    private TextView titleText;
    private RadioGroup radioGroup;
    private RadioButton fixRadioButton;
    private RadioButton eventRadioButton;
    private ViewPager viewPager;
    private MeMedalViewPagerAdapter pagerAdapter;
    /**
     * Backing list handed to the adapter: index 0 is always the fixed-medal grid, and index 1 is
     * either the tips view or the event grid.
     */
    private List<View> pageViews;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private NestedScrollView scrollView;

    private RelativeLayout relativeLayout;
    private ImageView topImage;
    private ImageView bottomImage;
    private String nick;
    private int userId;
    private MeMedalGridRecyclerView fixedMedalView;
    private MeMedalGridRecyclerView eventMedalView;
    private CommonTipsAndButtonView tipsView;

    /**
     * Sets both extras; if the user id extra is absent, loadIntentExtras falls back to -1 and no
     * medals are requested.
     */
    public static void start(Context context, int userId, String nick) {
        Intent starter = new Intent(context, MyMedalActivityCopy.class);
        starter.putExtra(EXTRA_USER_ID, userId);
        starter.putExtra(EXTRA_NICK, nick);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medal_new_copy);
        initViews();
    }

    private void initViews() {
        // Order matters: initToolbar assigns titleText, which is used two lines later, and
        // loadIntentExtras must set userId before initViewPager passes it to the views and the
        // request.
        initToolbar();
        loadIntentExtras();
        titleText.setText(getString(R.string.me_medal_tx));
        topImage = (ImageView) findViewById(R.id.mMyMedalTopIv);
        radioGroup = (RadioGroup) findViewById(R.id.mMyMedalRGroup);
        fixRadioButton = (RadioButton) findViewById(R.id.mMyMedalFixRBtn);
        eventRadioButton = (RadioButton) findViewById(R.id.mMyMedalEventRBtn);
        viewPager = (ViewPager) findViewById(R.id.mMyMedalPager);

        // Checked before the listener is attached, so this initial check does not reach
        // onCheckedChanged or move the pager.
        fixRadioButton.setChecked(true);

        radioGroup.setOnCheckedChangeListener(this);

        initViewPager();
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        // -1 marks a missing id, and reportPushArrive skips the request for it.
        userId = intent.getIntExtra(EXTRA_USER_ID, -1);
        nick = intent.getStringExtra(EXTRA_NICK);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_return_selector);
        titleText = (TextView) findViewById(R.id.mMyMedalTitleTv);
        setSupportActionBar(toolbar);
        // The up arrow is handled by the navigation listener below, which just finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        scrollView = (NestedScrollView) findViewById(R.id.mNestedScrollView);
        // Lets the scroll view's child stretch to fill the viewport when its content is shorter
        // than the screen.
        scrollView.setFillViewport(true);
    }

    /**
     * Sends the medal request through a new MeInfoManager and registers this activity for the
     * callback; for userId -1 nothing is requested and the pager keeps its starting pages.
     */
    private void reportPushArrive(int userId) {
        if (userId != -1) {
            MeInfoManager infoManager = new MeInfoManager();
            infoManager.loadUserMedals(this, userId, MyMedalFullBean.class);
            infoManager.setUserMedalsCallBack(this);
        }
    }

    private void initViewPager() {
        fixedMedalView = new MeMedalGridRecyclerView(this);
        eventMedalView = new MeMedalGridRecyclerView(this);
        tipsView = new CommonTipsAndButtonView(this);
        //网络请求
        reportPushArrive(userId);

        // Every page view gets the same id, including the event grid that is not yet in the pager.
        fixedMedalView.setUserId(userId);
        eventMedalView.setUserId(userId);
        tipsView.setUserId(userId);

        pageViews = new ArrayList<>();
        pageViews.add(fixedMedalView);
        // The second page starts as the tips view; onUserMedalsSuccess replaces it with the event
        // grid once event medals arrive.
        pageViews.add(tipsView);

        pagerAdapter = new MeMedalViewPagerAdapter(this);
        pagerAdapter.setPageViews(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the medal radio group is handled; the inner switch maps each button to its page
        // index, fixed to 0 and event to 1.
        switch (group.getId()) {
            case R.id.mMyMedalRGroup:
                switch (checkedId) {
                    case R.id.mMyMedalFixRBtn:
                        // The index check breaks the loop with onPageSelected: a swipe checks a
                        // button, which calls back here, and since the pager is already on that
                        // page it is not set again.
                        if (viewPager.getCurrentItem() != 0) {
                            viewPager.setCurrentItem(0);
                        }
                        // Both buttons get the same color state list, so any difference in their
                        // color comes from the list resolving against each button's own state.
                        fixRadioButton.setTextColor(getResources().getColorStateList(R.color.medal_radio_text_color));
                        eventRadioButton.setTextColor(getResources().getColorStateList(R.color.medal_radio_text_color));
                        break;
                    case R.id.mMyMedalEventRBtn:
                        if (viewPager.getCurrentItem() != 1) {
                            viewPager.setCurrentItem(1);
                        }
                        fixRadioButton.setTextColor(getResources().getColorStateList(R.color.medal_radio_text_color));
                        eventRadioButton.setTextColor(getResources().getColorStateList(R.color.medal_radio_text_color));
                        break;
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors the pager position back onto the radio group; positions other than 0 and 1 are
        // ignored.
        switch (position) {
            case 0:
                fixRadioButton.setChecked(true);
                break;
            case 1:
                eventRadioButton.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Delivered through the callback registered in reportPushArrive.
     */
    @Override
    public void onUserMedalsSuccess(MyMedalFullBean myMedalBeanList) {
        Logger.debug("onUserMedalsSuccess", "onUserMedalsSuccess>>>>>>>>");
        List<MyMedalBean> fixed_medal = myMedalBeanList.getFixd_medal();
        List<MyMedalBean> event_medal = myMedalBeanList.getEvent_medal();
        // Fixed medals are bound even when the event list is missing or empty.
        fixedMedalView.setDatas(fixed_medal);
        // With no event medals, the tips view stays as the second page and the pager is left as
        // built.
        if (event_medal == null || event_medal.isEmpty()) {
            return;
        }
        // Rebuilt in place, so the list the adapter already holds now reads fixed grid then event
        // grid.
        pageViews.clear();
        pageViews.add(fixedMedalView);
        pageViews.add(eventMedalView);
        eventMedalView.setDatas(event_medal);
        pagerAdapter.setPageViews(pageViews);
        // Setting the adapter again makes the pager drop its old pages and build the new ones.
        viewPager.setAdapter(pagerAdapter);
        // Removing first keeps this activity registered only once, so onPageSelected is not
        // delivered twice per page change.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
    }
}
