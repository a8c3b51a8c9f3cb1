/*
 * Lets the user set two shoe coaching preferences: a back-on-land percentage chosen in a bottom
 * picker dialog and an on/off feet-out warning. initData loads both from SharePreUtil before any
 * view exists, and initView then shows them and wires the controls. Each change is written to
 * SharePreUtil and also pushed to the shared RunShoeSyncManager, so the stored value and the
 * manager's setting stay in step.
 */
package net.tortara.runtopia.app.accessory.runtopiaShoes.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.view.BackOnLandView;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class RuntopiaShoeHealthCoachActivity extends BaseCompatActivity {

    public TextView mBackOnLandTV;

    public int mCurrentValue;

    public Dialog mDialogBackOnlandDialog;

    public BackOnLandView mBackOnLandView;

    public SwitchCompat mFeetOutWarnSwitch;

    public SharePreUtil mSharePreUtil;

    public RunShoeSyncManager mRunshoeManager;

    public boolean mFeedOutWarnFlag;

    public static void startActivity(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, RuntopiaShoeHealthCoachActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.activity_runtopia_shoes_healthcoach);
        initView();

    }

    /**
     * Reads only stored values and touches no views, so it can run before setContentView.
     */
    private void initData() {

        mRunshoeManager = RunShoeSyncManager.getInstance(this);

        mSharePreUtil = SharePreUtil.getInstance(this);

        mCurrentValue = mSharePreUtil.getShoeBackOnPercent();

        mFeedOutWarnFlag = mSharePreUtil.getShoeFeetOutWarnFlag();

    }

    private void initView() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_back_layout_top);
        initActionBar(getResources().getString(R.string.runtopia_shoe_health_coach), toolbar);

        mBackOnLandTV = (TextView) findViewById(R.id.tv_back_feet_on_value);
        mBackOnLandTV.setText(mCurrentValue + "%");

        // The listener is set before mBackOnLandView and the dialog are built; this works because
        // both exist before initView returns and before any click can arrive.
        findViewById(R.id.ll_back_feet_on_value).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("\u5065\u5eb7\u6307\u5bfc", "\u540e\u8ddf\u7740\u5730");
                //点击了后跟着地
                mDialogBackOnlandDialog.show();
                // Loads the saved value into the picker as a string each time the dialog opens, so
                // a change that was cancelled earlier does not carry over.
                mBackOnLandView.setCurrentValue(mCurrentValue + "");
            }
        });

        mBackOnLandView = new BackOnLandView(this);
        mDialogBackOnlandDialog = createNumberPickDialog(getString(R.string.health_coach_back_on_tip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String current = mBackOnLandView.getCurrentValue();
                // Integer.valueOf throws NumberFormatException if the picker returns non-numeric
                // text; a value of 80 becomes the label 80%, the stored preference and the
                // manager's setting.
                mCurrentValue = Integer.valueOf(current);
                mBackOnLandTV.setText(mCurrentValue + "%");
                mSharePreUtil.setShoeBackOnPercent(mCurrentValue);
                mRunshoeManager.setmBackOnPercent(mCurrentValue);
            }
        }, mBackOnLandView);
        mFeetOutWarnSwitch = (SwitchCompat) findViewById(R.id.switch_feet_out_warn);
        mFeetOutWarnSwitch.setChecked(mFeedOutWarnFlag);
        mFeetOutWarnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                trackAction("\u5065\u5eb7\u6307\u5bfc", "\u8db3\u5916\u7ffb");
                mFeedOutWarnFlag = isChecked;
                // Setting the same state again does not fire this listener a second time, because
                // CompoundButton only notifies on an actual change.
                mFeetOutWarnSwitch.setChecked(mFeedOutWarnFlag);
                mSharePreUtil.setShoeFeetOutWarnFlag(mFeedOutWarnFlag);
                mRunshoeManager.setmNeedWarnFeetOutFlag(mFeedOutWarnFlag);
            }
        });

    }

    /**
     * Wraps numberPickView in a bottom dialog. The view is added to the layout's container, so it
     * must not already have a parent. Done runs the caller's listener before dismissing, so the
     * listener reads the picker while the dialog is still showing.
     */
    private Dialog createNumberPickDialog(String title, final View.OnClickListener onClickListener,
                                          View numberPickView) {
        final LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_number_picker, null);
        LinearLayout listView = (LinearLayout) view.findViewById(R.id.layout);
        listView.addView(numberPickView);
        final Dialog dialog = DialogUtil.createBottomDialog(this, view);
        TextView mTextTitle = (TextView) dialog.findViewById(R.id.text_name);
        mTextTitle.setText(title);
        Button cancel = (Button) dialog.findViewById(R.id.button_cancel);
        // setBackground exists from API 16 on; older levels use setBackgroundDrawable, and both
        // clear the button background.
        if (Build.VERSION.SDK_INT >= 16) {
            cancel.setBackground(null);
        } else {
            cancel.setBackgroundDrawable(null);
        }
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button done = (Button) dialog.findViewById(R.id.button_done);
        if (Build.VERSION.SDK_INT >= 16) {
            done.setBackground(null);
        } else {
            done.setBackgroundDrawable(null);
        }
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onClickListener.onClick(view);
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
