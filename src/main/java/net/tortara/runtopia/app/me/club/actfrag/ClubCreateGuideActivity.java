/*
 * Shows the introduction screen before a club is created: it greets the signed-in user by
 * nickname, and its continue button opens the avatar step in create mode.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 创建俱乐部开始说明界面
 */

public class ClubCreateGuideActivity extends BaseCompatActivity {
    @Bind(R.id.mCommonToolbar)
    public Toolbar toolbar;
    @Bind(R.id.mClubCreateGuideIv)
    public ImageView guideImage;
    @Bind(R.id.mClubCreateGuideTitleTv)
    public TextView guideTitleView;
    @Bind(R.id.mClubCreateGuideTitleTipsTv)
    public TextView guideTitleTipsView;
    @Bind(R.id.mClubCreateGuideStep1Tv)
    public TextView step1TitleView;
    @Bind(R.id.mClubCreateGuideStep1TipsTv)
    public TextView step1TipsView;
    @Bind(R.id.mClubCreateGuideContinueTv)
    public TextView continueView;
    @Bind(R.id.mClubCreateGuideStep2Tv)
    public TextView step2TitleView;

    /**
     * Starts the guide and plays the bottom-enter animation. The context must be an Activity,
     * because it is cast to one after the start call.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ClubCreateGuideActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_create_guide);
        // Binding has to follow setContentView, because the views are looked up in the layout that
        // was just inflated.
        ButterKnife.bind(this);
        initWebTransBgActionBar("", toolbar);
        // With no user info, the title keeps whatever text the layout gives it.
        if (MyApplication.getUserInfo() != null) {
            guideTitleView.setText(getString(R.string.Hi_RAYS, MyApplication.getUserInfo().getNick()));
        }
    }

    @OnClick(R.id.mClubCreateGuideContinueTv)
    public void onContinueClick() {
        // The false flag and null club, unlike the edit guide's true and its club, open the avatar
        // step for a new club.
        ClubCreate4AvatarActivity.start(ClubCreateGuideActivity.this, false, null);
    }
}
