/*
 * Shows the athlete's quiet heart rate taken from the hosting activity and lets the user go back,
 * pick a corrected value, or save. The host must implement OnCallBackListener to supply the max
 * and quiet rates and to receive results; otherwise the text stays unset and back and complete do
 * nothing. Saving stores the quiet rate and the gap between the max and quiet rates, posts a
 * UserInfoEvent, then tells the host it is done. A value picked in the dialog goes to the host
 * through onData and is not saved here.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity.voice.athlete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.smartWatch.event.UserInfoEvent;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.view.SelectDialog;

import org.greenrobot.eventbus.EventBus;

public class AthleteQuietRateFragment extends BaseFragment {
    @Bind(R.id.tv_rate_quiet)
    public TextView tvQuiet;

    /**
     * Created on the first correction tap and reused afterwards, so its wheel list is built only
     * once.
     */
    public SelectDialog selectDialog;
    /**
     * Wheel index of the last confirmed value, restored when the dialog reopens; it starts at 0,
     * the entry for 30.
     */
    public int selectedIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_athlete_quiet, container, false);
        // Binding has to come before initView, which writes to tvQuiet.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        if (getActivity() instanceof OnCallBackListener) {
            int quietRate = ((OnCallBackListener) getActivity()).getQuietRate();
            tvQuiet.setText(String.valueOf(quietRate));
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_again, R.id.tv_complete, R.id.tv_correction})
    public void onClock(View view) {
        // iv_back and tv_again share one branch, and both hand control back to the host through
        // onBack.
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_again:
                if (getActivity() instanceof OnCallBackListener) {
                    ((OnCallBackListener) getActivity()).onBack();
                }

                break;
            case R.id.tv_complete:

                completeSettig();

                break;
            case R.id.tv_correction:
                showSelectDialog();
                break;

        }
    }

    private void completeSettig() {
        if (getActivity() instanceof OnCallBackListener) {
            int maxRate = ((OnCallBackListener) getActivity()).getMaxRate();
            int quietRate = ((OnCallBackListener) getActivity()).getQuietRate();
            AccessorySharePreUtils.getInstance(getActivity()).setAthleteQuietRate(quietRate);
            // The reserve rate is max minus quiet: max 190 and quiet 60 store 130. Both values are
            // saved before the event is posted, so handlers of it read the new values.
            AccessorySharePreUtils.getInstance(getActivity()).setAthleteReserveRate(maxRate - quietRate);
            EventBus.getDefault().post(new UserInfoEvent(2));
            ((OnCallBackListener) getActivity()).onComplete();
        }
    }

    private void showSelectDialog() {

        if (selectDialog == null) {
            selectDialog = DialogUtil.createSelectDialog(getActivity(), new SelectDialog.SelectDialogClickListener() {
                @Override
                public void onConfirm(String[] result, int[] selectedIndexs) {
                    // result[0] comes from the 30 to 120 list built below, so parseInt always
                    // receives a plain integer.
                    int selected = Integer.parseInt(result[0]);
                    tvQuiet.setText(result[0]);
                    selectedIndex = selectedIndexs[0];
                    // The picked rate reaches the host as type 2; completeSettig later reads it
                    // back through getQuietRate, so what gets saved depends on the host keeping
                    // it.
                    if (getActivity() instanceof OnCallBackListener) {
                        ((OnCallBackListener) getActivity()).onData(2, selected);
                    }
                }
            });
            selectDialog.setWheelMode(1);
            ArrayList<String> firstData = new ArrayList<>();
            // The inclusive loop gives 91 entries, and each value sits at index value minus 30, so
            // 60 is at index 30.
            for (int i = 30; i <= 120; i++) {
                firstData.add(String.valueOf(i));
            }

            selectDialog.setFirstWheelData(firstData);
        }

        selectDialog.show();
        // The selection is set after show, moving the wheel to the last confirmed entry.
        selectDialog.setFirstSelection(selectedIndex);
    }


}
