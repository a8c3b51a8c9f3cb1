/*
 * Base fragment for the pre-run screen's goal picker and sport start. showGoalDialog shows a
 * cached bottom dialog whose done button writes the spinner's goal type and value to
 * SportSettingsManager and, when a subclass has set goalTypeView and goalValueView, refreshes
 * them. startSport checks Google Play services for outdoor runs, then openSportPage checks GPS for
 * outdoor runs before launching SportsMainActivity. The host activity must be an
 * InterMainActivity, because it is cast in onCreate and used for dialogs and launching.
 */
package net.tortara.ui;

import net.tortara.runtopia.app.sports.running.SportsMainActivity;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import net.tortara.R;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.GpsUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.view.GoalSpinnerView;

public class GoalSelectFragment extends Fragment {
    private Dialog goalDialog;
    InterMainActivity mainActivity;
    protected TextView goalTypeView;
    protected TextView goalValueView;
    GoalSpinnerView goalSpinner;
    protected void showGoalDialog(){
            FlurryTypes.logEvent("Start run_设置目标");
            // Because of short-circuit evaluation, the reset flag is only read, and cleared, once
            // a dialog already exists, so on the first creation the flag survives until the next
            // call.
            if(goalDialog==null||consumeGoalResetFlag()) {

                goalDialog = createGoalDialog(null);
            }
            goalDialog.show();
    }
    /**
     * Read and clear: a stored true is returned once and then reset to false, so only one rebuild
     * follows each time the flag is set.
     */
    private boolean consumeGoalResetFlag(){
        boolean resetFlag = SharePreUtil.getInstance(MyApplication.getInstance()).getBoolean("goal_reset_flag");
        if(resetFlag) {
            SharePreUtil.getInstance(MyApplication.getInstance()).setBoolean("goal_reset_flag", false);
        }
        return resetFlag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host activity is not an InterMainActivity.
        mainActivity = (InterMainActivity) getActivity();
    }
    /**
     * Returns false on any result other than SUCCESS. A user-resolvable error shows the Play
     * services error dialog, but only while the activity is at least RESUMED, so no dialog is
     * shown on an activity that is not in the foreground.
     */
    protected boolean checkPlayServices() {
        GoogleApiAvailability gaa = GoogleApiAvailability.getInstance();
        int resultCode = gaa.isGooglePlayServicesAvailable(getContext());
        boolean supported = true;
        if(resultCode != ConnectionResult.SUCCESS){
            if(gaa.isUserResolvableError(resultCode)) {
                // Show the dialog asking the user to update the gms the play services apk.
                if (mainActivity.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
                    gaa.getErrorDialog(mainActivity, resultCode, 9000).show();
                }
            }else {
                Log.i("dsfs", "This device is not supported.");
            }
            supported = false;
        }
        return supported;
    }

    protected void startSport(boolean outdoor){
        FlurryTypes.logEvent("Nav_Start run");
        // Indoor runs skip the Play services check.
        if(outdoor){//从地图进入，需要判断play service这个库存不存在，否则则进入不了室外跑
            if(!this.checkPlayServices()){
                FlurryTypes.logEvent("Start run Play Service 版本不匹配无法开始室外运动");
                return;
            }
            FlurryTypes.logEvent("Start run_选择室外跑步");
        }else{
            FlurryTypes.logEvent("Start run_选择室内跑步");
        }
        openSportPage(outdoor);
    }
    private void openSportPage(boolean outdoor){
        FlurryTypes.logEvent(getResources().getString(R.string.sport_tab));
        // Outdoor with GPS off shows only the prompt; the run is not launched, and the user has to
        // press start again after enabling GPS.
        if(!GpsUtil.isGpsEnabled(mainActivity) && outdoor){
            String content = getResources().getString(R.string.open_location_msg);
            String continueStr = getResources().getString(R.string.ok_button);
            String cancelStr = getResources().getString(R.string.open_location_cancel_button);
            // The current dialog shows its title argument as the message and its message argument on the button that runs the listener.
            DialogUtil.showConfirmDialog(mainActivity,
                    content, continueStr, cancelStr,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int id) {
                            GpsUtil.openGpsSettings(mainActivity);
                        }

                    });
        } else{
            // The second argument is !outdoor, so it is true for indoor runs.
            SportsMainActivity.launch(mainActivity, !outdoor, false, null, 0);
            // Called right after launching so the new activity enters with the bottom-slide
            // animation.
            mainActivity.overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out_slow);
        }
    }
    protected Dialog createGoalDialog(View.OnClickListener listener){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent because the dialog utility supplies the container.
        final View view = inflater.inflate(R.layout.dialog_goal_picker, null);

        final Dialog dialog = DialogUtil.createBottomDialog(getContext(), view);
        Button goalDoinBtn = (Button)view.findViewById(R.id.button_cancel);
        // allows user to dismiss dialog when pressing cancel
        goalDoinBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button cancelButton = (Button)view.findViewById(R.id.button_done);
        // Reassigned on every build, so saveGoalSettings always reads the spinner of the most
        // recently built dialog.
        goalSpinner = (GoalSpinnerView)view.findViewById(R.id.goalspinner);
        // allows user to dismiss dialog when pressing done
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Saved before dismissing so the text refresh below reads the new values.
                saveGoalSettings();

                dialog.dismiss();
                // Only goalTypeView is checked; subclasses set it together with goalValueView.
                if(goalTypeView!=null) {
                    goalTypeView.setText(SportSettingsManager.getInstance().getGoalName());
                    goalValueView.setText(SportSettingsManager.getInstance().getGoalText());
                }
            }
        });
        return dialog;
    }

    /**
     * Only the three known types are logged, but any type is still stored; type is written before
     * value.
     */
    private void saveGoalSettings() {
        if(goalSpinner.getGoalType()==SportSettingsManager.GOAL_NONE){
            FlurryTypes.logEvent("Start run_目标_basic_保存");
        } else  if(goalSpinner.getGoalType()==SportSettingsManager.GOAL_DISTANCE){
            FlurryTypes.logEvent("Start run_目标_距离_保存");
        } else  if(goalSpinner.getGoalType()==SportSettingsManager.GOAL_DURATION){
            FlurryTypes.logEvent("Start run_目标_时间_保存");
        }
        SportSettingsManager.getInstance().setGoalType(goalSpinner.getGoalType());
        SportSettingsManager.getInstance().setGoalValue(goalSpinner.getGoalValue());

    }

    private void resetGoalPicker() {
    }


}
