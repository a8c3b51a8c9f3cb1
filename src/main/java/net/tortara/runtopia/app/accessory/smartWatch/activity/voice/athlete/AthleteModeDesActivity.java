/*
 * Shows a description page for the sports mode currently saved in accessory preferences. onCreate
 * reads the stored mode once: the value 2 selects the mode-2 texts, and any other value selects
 * the mode-1 texts. The choice sets the toolbar title, the five title and content pairs, and
 * whether the extra description is shown. Views must be bound by ButterKnife.bind before initItem
 * runs, because initItem writes to every bound text view. The static startActivity helper only
 * launches the page and passes no extras.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity.voice.athlete;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class AthleteModeDesActivity extends BaseCompatActivity {

    @Bind(R.id.common_toolbar)
    public Toolbar mCommonToolbar;
    @Bind(R.id.tv_item1)
    public TextView tvItem1;
    @Bind(R.id.tv_item1_des)
    public TextView tvItem1Des;
    @Bind(R.id.tv_item2)
    public TextView tvItem2;
    @Bind(R.id.tv_item2_des)
    public TextView tvItem2Des;
    @Bind(R.id.tv_item3)
    public TextView tvItem3;
    @Bind(R.id.tv_item3_des)
    public TextView tvItem3Des;
    @Bind(R.id.tv_item4)
    public TextView tvItem4;
    @Bind(R.id.tv_item4_des)
    public TextView tvItem4Des;
    @Bind(R.id.tv_item5)
    public TextView tvItem5;
    @Bind(R.id.tv_item5_des)
    public TextView tvItem5Des;
    @Bind(R.id.tv_des)
    public TextView tvDes;

    /**
     * Launches the page with no extras; the mode is read from preferences in onCreate, not passed
     * in.
     */
    public static void startActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, AthleteModeDesActivity.class));
    }

    /**
     * True for any stored sports mode except 2. Set in onCreate and read by initItem, so it must
     * be assigned before initItem runs.
     */
    public boolean isModeNormal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_rate_athlete_mode_des);
        ButterKnife.bind(this);
        // The mode is read only once, so a change made while this page is open shows after it is
        // reopened.
        isModeNormal = AccessorySharePreUtils.getInstance(this).getSportsMode() != 2;
        int titleRes = isModeNormal ? R.string.voice_rate_des_mode1_title : R.string.voice_rate_des_mode2_title;
        initActionBar(getResources().getString(titleRes), mCommonToolbar);
        initItem();
    }

    /**
     * Each view gets the mode-1 or mode-2 string resource depending on isModeNormal.
     */
    private void initItem() {
        tvItem1.setText(isModeNormal ? R.string.voice_rate_des_mode1_tem1_title : R.string.voice_rate_des_mode2_tem1_title);
        tvItem1Des.setText(isModeNormal ? R.string.voice_rate_des_mode1_item1_content : R.string.voice_rate_des_mode2_item1_content);

        tvItem2.setText(isModeNormal ? R.string.voice_rate_des_mode1_item2_title : R.string.voice_rate_des_mode2_item2_title);
        tvItem2Des.setText(isModeNormal ? R.string.voice_rate_des_mode1_item2_content : R.string.voice_rate_des_mode2_item2_content);

        tvItem3.setText(isModeNormal ? R.string.voice_rate_des_mode1_item3_title : R.string.voice_rate_des_mode2_item3_title);
        tvItem3Des.setText(isModeNormal ? R.string.voice_rate_des_mode1_item3_content : R.string.voice_rate_des_mode2_item3_content);

        tvItem4.setText(isModeNormal ? R.string.voice_rate_des_mode1_item4_title : R.string.voice_rate_des_mode2_item4_title);
        tvItem4Des.setText(isModeNormal ? R.string.voice_rate_des_mode1_item4_content : R.string.voice_rate_des_mode2_item4_content);

        tvItem5.setText(isModeNormal ? R.string.voice_rate_des_mode1_item5_title : R.string.voice_rate_des_mode2_item5_title);
        tvItem5Des.setText(isModeNormal ? R.string.voice_rate_des_mode1_item5_content : R.string.voice_rate_des_mode2_item5_content);

        // The extra description appears only in mode 2, and it is hidden for every other stored
        // value.
        tvDes.setVisibility(isModeNormal ? View.GONE : View.VISIBLE);
    }
}
