/*
 * Lets the user confirm or pick a maximum heart rate. On view creation, initView prefills maxRate
 * from the activity's stored value, or otherwise from 220 minus the user's age. The choose control
 * opens a one-wheel dialog listing 120 to 220, and confirming updates maxRate, the label and the
 * wheel position. Next passes maxRate to the activity with code 1 and then pushes
 * AthleteDiscoverRateFragment.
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
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.SelectDialog;

public class AthleteMaxRateFragment extends BaseFragment {

    @Bind(R.id.tv_rate_quiet)
    public TextView tvMax;

    /**
     * Value sent on next. It stays 0 if user info was null at creation and the user never
     * confirmed a pick.
     */
    public int maxRate;
    /**
     * Wheel position of the last confirmed pick, used to reopen the dialog at the same row; it
     * starts at 0.
     */
    public int selectedIndex;

    @OnClick({R.id.iv_back, R.id.tv_next, R.id.tv_choosen})
    public void onClock(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (getActivity() instanceof OnCallBackListener) {
                    ((OnCallBackListener) getActivity()).onBack();
                }
                break;
            case R.id.tv_choosen:
                showSelectDialog();
                break;
            case R.id.tv_next:
                // The value is passed before navigating; without an OnCallBackListener activity,
                // next does nothing.
                if (getActivity() instanceof OnCallBackListener) {
                    ((OnCallBackListener) getActivity()).onData(1, maxRate);
                    ((OnCallBackListener) getActivity()).onNext(new AthleteDiscoverRateFragment());
                }
                break;
        }
    }

    /**
     * The dialog and its 101 entries are built once and reused. Index i holds 120 + i, so index 30
     * is 150.
     */
    private void showSelectDialog() {
        if (selectDialog == null) {
            selectDialog = DialogUtil.createSelectDialog(getActivity(), new SelectDialog.SelectDialogClickListener() {
                @Override
                public void onConfirm(String[] values, int[] selections) {
                    // values[0] is always one of the numeric strings built below, so parseInt gets
                    // a plain integer.
                    maxRate = Integer.parseInt(values[0]);
                    tvMax.setText(values[0]);
                    selectedIndex = selections[0];
                }
            });
            selectDialog.setWheelMode(1);
            ArrayList<String> mList = new ArrayList<>();
            for (int i = 120; i <= 220; i++) {
                mList.add(String.valueOf(i));
            }
            selectDialog.setFirstWheelData(mList);
        }
        selectDialog.show();
        // The selection is applied after show, restoring the row from the last confirm.
        selectDialog.setFirstSelection(selectedIndex);
    }

    public SelectDialog selectDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_athlete_max_rate, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        // Without user info, both maxRate and the label are left unchanged.
        if (MyApplication.getUserInfo() == null) {
            return;
        }
        if (getActivity() instanceof OnCallBackListener) {
            int rateMax =  ((OnCallBackListener) getActivity()).getMaxRate();
            // A non-zero value from the activity wins over the age estimate; 0 means none was
            // stored.
            if (rateMax != 0) {
                 maxRate = rateMax;
                 tvMax.setText(String.valueOf(rateMax));
                 return;
            }
        }
        // Age-based estimate; for example, age 30 gives 220 - 30 = 190.
        maxRate = 220 - MyApplication.getUserInfo().getAge();
         tvMax.setText(String.valueOf(maxRate));
    }
}
