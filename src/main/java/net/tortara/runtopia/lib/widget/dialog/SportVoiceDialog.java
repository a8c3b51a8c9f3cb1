/*
 * Bottom dialog with a single wheel offering a voice prompt distance of 0.5 or 1.0, in miles or
 * kilometres according to the unit preference read in the constructor. onCreateView inflates the
 * layout, binds the wheel and preselects the stored voice index. Confirm saves the wheel position
 * for this sport type through SportSettingsManager, and close saves nothing; both then dismiss.
 */
package net.tortara.runtopia.lib.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Arrays;

import net.tortara.R;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.view.dialog.base.BottomBaseDialog;
import net.tortara.runtopia.lib.widget.WheelView;

/**
 * des: 语音提示的选择窗口
 */

public class SportVoiceDialog extends BottomBaseDialog {

    @Bind(R.id.wheel_voice)
    public WheelView voiceWheel;

    public boolean useImperial;
    public SportsDataType sportType;

    public SportVoiceDialog(Context context, SportsDataType sportType) {
        super(context);
        // Read here, before onCreateView builds the wheel labels from it.
        this.useImperial = CommonUtil.getUnitPreference(mContext) == 1;
        this.sportType = sportType;
    }

    @Override
    public void setUiBeforShow() {
    }

    @Override
    public View onCreateView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_sport_voice_setting, null);
        ButterKnife.bind(this,inflate);

        this.initWheel();
        return inflate;
    }

    private void initWheel() {
        this.voiceWheel.setOffset(1);
        // Only the position is stored, not the text, so index 0 means half a unit and 1 a whole
        // unit in either system. Reordering these entries would change what saved settings mean.
        String[] voiceStr = this.useImperial ? new String[]{"0.5MI", "1.0MI"} : new String [] {"0.5KM", "1.0KM"};
        this.voiceWheel.setItems(Arrays.asList(voiceStr));
        // This read takes no sport type, while the save at confirm passes this.sportType.
        int voiceIndex = SportSettingsManager.getInstance().getVoiceSettings(this.mContext).getVoiceIndex();
        this.voiceWheel.setSeletion(voiceIndex);
    }

    @OnClick({R.id.goal_setting_close, R.id.goal_setting_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goal_setting_close:
                break;
            case R.id.goal_setting_confirm:
                int voiceIndex = this.voiceWheel.getSeletedIndex();
                SportSettingsManager.getInstance().setVoiceIndex(this.mContext, this.sportType, voiceIndex);
                break;
        }
        dismiss();
    }
}
