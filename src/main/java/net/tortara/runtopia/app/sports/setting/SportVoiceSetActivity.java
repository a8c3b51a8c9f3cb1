/*
 * Lets the user turn voice announcements on or off and shows the split distance they are given at,
 * for the current sport type. initViews loads the goal from SportSettingsManager. The switch
 * listener saves the goal and shows the split row only while voice is on. Tapping the split row
 * shows a SportVoiceDialog that is built once and reused, and each dismissal redraws the split
 * label from sportGoal.
 */
package net.tortara.runtopia.app.sports.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.view.WatchItemView;
import net.tortara.runtopia.app.home.bean.SportsGoalList;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.widget.dialog.SportVoiceDialog;

public class SportVoiceSetActivity extends BaseCompatActivity {

    @Bind(R.id.common_toolbar)
    public Toolbar commonToolbar;
    @Bind(R.id.cv_voice_check)
    public WatchItemView voiceCheckItem;
    //分段的公里数
    @Bind(R.id.cv_splite_km)
    public WatchItemView splitKmItem;


    public SportsDataType sportsDataType;
    public SportsGoalList.SportGoal sportGoal;
    public SportVoiceDialog voiceDialog;


    public static void openActivity(Context context) {
        Intent intent = new Intent(context, SportVoiceSetActivity.class);
        context.startActivity(intent);


    }
    @OnClick({R.id.cv_splite_km})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_splite_km:
                showVoiceDialog();
                break;


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_voice_setting);
        ButterKnife.bind(this);
        initActionBar(getString(R.string.runtopia_v340_37), commonToolbar);

        // initViews has to run after the items are titled and before the visibility line below,
        // because it sets the switch state that line reads.
        voiceCheckItem.setType(2)
                .setLeftTitle(R.string.runtopia_v340_38).hideLine();
        splitKmItem.setLeftTitle(R.string.runtopia_v340_39).hideLine();
        initViews();

        splitKmItem.setVisibility(voiceCheckItem.isSwitchOpen() ? View.VISIBLE : View.GONE);

    }

    private void initViews() {
        sportsDataType = SportSettingsManager.getInstance().getSportsDataType(this);
        sportGoal = SportSettingsManager.getInstance().getSportGoal(this, sportsDataType);
        voiceCheckItem.setSwitch(sportGoal.isHasOpenVoice());
        voiceCheckItem.setSwitchCheckListener((buttonView, isChecked) -> {
            trackAction("运动设置",isChecked?"开启语音":"关闭语音");
            sportGoal.setHasOpenVoice(isChecked);
            saveAndRefresh();
        });
        updateSplitKmText();
    }

    /**
     * Unit preference 1 selects miles and any other value kilometers. voiceIndex 0 gives 0.5 and
     * any other value gives 1.0, so miles with index 1 shows "1.0MI".
     */
    private void updateSplitKmText() {
        boolean imperial = CommonUtil.getUnitPreference(this) == 1;
        int type = sportGoal.getVoiceIndex();

        String unitSplit;
        if (imperial) {
            unitSplit = type == 0 ? "0.5MI" : "1.0MI";
        } else {
            unitSplit = type == 0 ? "0.5KM" : "1.0KM";
        }
        splitKmItem.setRightText(unitSplit);
    }

    /**
     * Saves the whole goal, then shows the split row only while the voice switch is on.
     */
    private void saveAndRefresh() {
        SportSettingsManager.getInstance().saveSportGoal(this, sportsDataType, sportGoal);
        splitKmItem.setVisibility(voiceCheckItem.isSwitchOpen() ? View.VISIBLE : View.GONE);
    }

    private void showVoiceDialog() {
        // The dialog is created on first use and kept, so its dismiss listener is registered only
        // once.
        if (voiceDialog == null) {
            voiceDialog = new SportVoiceDialog(this, sportsDataType);
            voiceDialog.setOnDismissListener(di -> updateSplitKmText());
        }
        voiceDialog.show();
    }
}
