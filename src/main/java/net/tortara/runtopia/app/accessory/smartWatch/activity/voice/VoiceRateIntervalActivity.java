/*
 * Shows five heart-rate ranges, with titles and an explanation, for the sports mode saved in
 * AccessorySharePreUtils. A stored mode of 2 selects the athlete table, built from the saved
 * reserve and resting rates; any other value selects the normal table, built from the user's age.
 * onCreate binds views, sets up the toolbar and the rate row, then fills the table. When a
 * UserInfoEvent is delivered, the new mode is saved and the table is filled again. Tapping the
 * rate row opens VoiceRateSettingActivity to change the mode, and tapping the description opens
 * AthleteModeDesActivity.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity.voice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.smartWatch.activity.voice.athlete.AthleteModeDesActivity;
import net.tortara.runtopia.app.accessory.smartWatch.event.UserInfoEvent;
import net.tortara.runtopia.app.accessory.smartWatch.view.WatchItemView;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceRateIntervalActivity extends BaseCompatActivity {

    @Bind({2131297767})
    public Toolbar mCommonToolbar;

    @Bind({R.id.voice_rate_interval})
    public WatchItemView itemViewRate;

    @Bind({R.id.tv_rang1})
    public TextView tvRang1;

    @Bind({R.id.tv_rang2})
    public TextView tvRang2;

    @Bind({R.id.tv_rang3})
    public TextView tvRang3;

    @Bind({R.id.tv_rang4})
    public TextView tvRang4;

    @Bind({R.id.tv_rang5})
    public TextView tvRang5;

    @Bind({R.id.tv_des})
    public TextView tvDes;

    @Bind({R.id.tv_range1_title})
    public TextView tvRang1Title;

    @Bind({R.id.tv_range2_title})
    public TextView tvRang2Title;

    @Bind({R.id.tv_range3_title})
    public TextView tvRang3Title;

    @Bind({R.id.tv_range4_title})
    public TextView tvRang4Title;

    @Bind({R.id.tv_range5_title})
    public TextView tvRang5Title;

    /**
     * Each bound is truncated to an int before the resting rate is added, and each range starts
     * where the previous one ends. With reserve 130 and resting 60 the ranges read 136-156,
     * 156-169, 169-174, 174-183 and 183-190 bpm, the last ending at resting plus reserve.
     */
    private void initAthleteRangs() {
        int reserveRate = AccessorySharePreUtils.getInstance(this).getAthleteReserveRate();
        int quietRate = AccessorySharePreUtils.getInstance(this).getAthleteQuietRate();
        // Zones are fractions of the heart rate reserve, offset by the resting rate
        int endRate1 = ((int) (reserveRate * 0.59f)) + quietRate;
        int endRate2 = ((int) (reserveRate * 0.74f)) + quietRate;
        int endRate3 = ((int) (reserveRate * 0.84f)) + quietRate;
        int endRate4 = ((int) (reserveRate * 0.88f)) + quietRate;
        int endRate5 = ((int) (0.95f * reserveRate)) + quietRate;
        int maxRate = quietRate + reserveRate;
        this.tvRang1.setText(String.format("%s-%s(bpm)", Integer.valueOf(endRate1), Integer.valueOf(endRate2)));
        this.tvRang2.setText(String.format("%s-%s(bpm)", Integer.valueOf(endRate2), Integer.valueOf(endRate3)));
        this.tvRang3.setText(String.format("%s-%s(bpm)", Integer.valueOf(endRate3), Integer.valueOf(endRate4)));
        this.tvRang4.setText(String.format("%s-%s(bpm)", Integer.valueOf(endRate4), Integer.valueOf(endRate5)));
        this.tvRang5.setText(String.format("%s-%s(bpm)", Integer.valueOf(endRate5), Integer.valueOf(maxRate)));
        this.tvRang1Title.setText(R.string.voice_rate_des_mode2_tem1_title);
        this.tvRang2Title.setText(R.string.voice_rate_des_mode2_item2_title);
        this.tvRang3Title.setText(R.string.voice_rate_des_mode2_item3_title);
        this.tvRang4Title.setText(R.string.voice_rate_des_mode2_item4_title);
        this.tvRang5Title.setText(R.string.voice_rate_des_mode2_item5_title);
        this.tvDes.setText(R.string.voice_rate_des_mode2_about);
    }

    /**
     * Sets up the row that leads to the mode screen, with a grey right-hand label and no divider
     * line.
     */
    private void initItems() {
        this.itemViewRate.setLeftTitle(R.string.voice_rate_interval);
        this.itemViewRate.hideLine();
        this.itemViewRate.setRightTextColor(Color.parseColor("#7a7a7a"));
        this.itemViewRate.setRightText(R.string.voice_rate_interval_update);
    }

    /**
     * Without user info the method returns before touching the views, so the ranges keep whatever
     * the layout or an earlier call set. The derived maximum is saved with setNormalMaxRate before
     * display. For age 30 the maximum is 190, giving 95-114, 114-133, 133-152, 152-171 and 171-190
     * bpm; each bound is the maximum times 0.5 to 0.9, truncated.
     */
    private void initNormalRangs() {
        if (MyApplication.getUserInfo() == null) {
            return;
        }
        // Estimated maximum heart rate: 220 minus age
        int maxRate = 220 - MyApplication.getUserInfo().getAge();
        AccessorySharePreUtils.getInstance(this).setNormalMaxRate(maxRate);
        int endRate1 = (int) (maxRate * 0.6f);
        int endRate2 = (int) (maxRate * 0.7f);
        int endRate3 = (int) (maxRate * 0.8f);
        int endRate4 = (int) (maxRate * 0.9f);
        this.tvRang1.setText(String.format("%s-%s(bpm)", Integer.valueOf((int) (maxRate * 0.5f)), Integer.valueOf(endRate1)));
        this.tvRang2.setText(String.format("%s-%s(bpm)", Integer.valueOf(endRate1), Integer.valueOf(endRate2)));
        this.tvRang3.setText(String.format("%s-%s(bpm)", Integer.valueOf(endRate2), Integer.valueOf(endRate3)));
        this.tvRang4.setText(String.format("%s-%s(bpm)", Integer.valueOf(endRate3), Integer.valueOf(endRate4)));
        this.tvRang5.setText(String.format("%s-%s(bpm)", Integer.valueOf(endRate4), Integer.valueOf(maxRate)));
        this.tvRang1Title.setText(R.string.voice_rate_des_mode1_tem1_title);
        this.tvRang2Title.setText(R.string.voice_rate_des_mode1_item2_title);
        this.tvRang3Title.setText(R.string.voice_rate_des_mode1_item3_title);
        this.tvRang4Title.setText(R.string.voice_rate_des_mode1_item4_title);
        this.tvRang5Title.setText(R.string.voice_rate_des_mode1_item5_title);
        this.tvDes.setText(R.string.voice_rate_des_mode1_about);
    }

    public static void openActivity(Context ctx) {
        ctx.startActivity(new Intent(ctx, VoiceRateIntervalActivity.class));
    }

    /**
     * Only the value 2 means athlete mode; 0, 1 or anything else falls through to the normal
     * table.
     */
    private void setModeContent() {
        if (AccessorySharePreUtils.getInstance(this).getSportsMode() == 2) {
            initAthleteRangs();
        } else {
            initNormalRangs();
        }
    }

    /**
     * One handler serves both bound views and branches on the clicked view's id; ids other than
     * these two do nothing.
     */
    @OnClick({R.id.voice_rate_interval, R.id.tv_des})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_des) {
            AthleteModeDesActivity.startActivity(this);
        } else if (id == R.id.voice_rate_interval) {
            VoiceRateSettingActivity.openActivity(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_rate_interval);
        ButterKnife.bind(this);
        // initActionBar gets the toolbar bound just above, so ButterKnife.bind must come first;
        // initItems and setModeContent also need the bound views.
        initActionBar(getResources().getString(R.string.voice_rate_interval_title), this.mCommonToolbar);
        initItems();
        setModeContent();
    }

    /**
     * Runs on the main thread because it updates views. Any event mode other than 2 is saved as 1,
     * so the stored mode stays 1 or 2, and the table is rebuilt right away in the new mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEventHandle(UserInfoEvent event) {
        AccessorySharePreUtils.getInstance(this).setSportsMode(event.getMode() == 2 ? 2 : 1);
        setModeContent();
    }
}
