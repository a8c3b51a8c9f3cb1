/*
 * Shows a dialog that walks the user through an exchange flow in five states. The caller picks a
 * state with setState, and updateViewsForState then rewrites the description text and its top
 * margin and decides which sections and buttons are visible. In the exchange-form state the user
 * chooses Amazon or PayPal with two radio buttons, which are kept mutually exclusive by hand.
 * Choosing PayPal reveals an account field with a circular animation. Tapping OK hands an account
 * string to the registered listener: in the form state with PayPal chosen it comes from the
 * trimmed field, otherwise it is the value last passed to setState.
 */
package net.tortara.runtopia.lib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;

public class KolExchangeDialog extends Dialog implements View.OnClickListener {

    /**
     * State codes accepted by setState. Any value not matched in updateViewsForState, including
     * STATE_NOTICE_THREE, falls into its final else branch.
     */
    public static final int STATE_NOTICE_THREE = 1;
    public static final int STATE_NOTICE_TWO = 2;
    public static final int STATE_NOTICE_ONE = 3;
    public static final int STATE_EXCHANGE_FORM = 4;
    public static final int STATE_APPLY_SUCCESS = 5;
    public Context context;
    /**
     * Receives the OK tap; while it is null, OK does nothing and the dialog stays open.
     */
    public KolExchangeDialogListener listener;
    public TextView descView;
    public TextView methodTitle;
    public FrameLayout amazonMethodLayout;
    public RadioButton amazonRadio;
    public RadioButton paypalRadio;
    public ConstraintLayout paypalMethodLayout;
    public EditText accountEdit;
    public TextView cancelView;
    public TextView okView;
    public View divider;
    public TextView titleView;
    /**
     * Defaults to the first notice, but the views keep their layout defaults until setState runs
     * updateViewsForState.
     */
    public int state = STATE_NOTICE_THREE;
    /**
     * Account sent on confirm whenever it is not read from the PayPal field. It is replaced by
     * setState and by a non-empty PayPal entry.
     */
    public String account = "";

    public interface KolExchangeDialogListener {
        void onConfirm(String account);
    }

    public KolExchangeDialog(@NonNull Context context) {
        this(context, R.style.buttonDialog);
    }

    public KolExchangeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // A back press or a tap outside the dialog both dismiss it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_kol_exchange);

        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            CommonUtil.getScreenWidth(context);
            // Only the height is forced to wrap its content; the width keeps the theme's value,
            // and the window is centered.
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
        }

        descView = (TextView) findViewById(R.id.dialog_kol_desc);
        methodTitle = (TextView) findViewById(R.id.dialog_kol_method);

        amazonMethodLayout = (FrameLayout) findViewById(R.id.dialog_kol_method_amazon);
        amazonRadio = (RadioButton) findViewById(R.id.dialog_rb_amazon);
        paypalRadio = (RadioButton) findViewById(R.id.dialog_rb_paypal);
        paypalMethodLayout = (ConstraintLayout) findViewById(R.id.dialog_kol_method_paypal);

        accountEdit = (EditText) findViewById(R.id.dialog_kol_edt_account);
        cancelView = (TextView) findViewById(R.id.dialog_kol_cancel);
        okView = (TextView) findViewById(R.id.dialog_kol_ok);

        divider = findViewById(R.id.dialog_kol_divider);
        titleView = (TextView) findViewById(R.id.dialog_kol_title);

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        amazonMethodLayout.setOnClickListener(this);
        paypalMethodLayout.setOnClickListener(this);

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty, so "   " leaves OK disabled and grey; any
                // other text enables it with the highlight color.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    okView.setTextColor(Color.parseColor("#FF3a5c"));
                    okView.setEnabled(true);
                } else {
                    okView.setTextColor(Color.parseColor("#898989"));
                    okView.setEnabled(false);
                }
            }
        });

    }

    /**
     * radios 选择
     */
    private void bindPaymentRadios() {
        // The two radios are not grouped here, so exclusivity is done by this listener: when one
        // turns on, it checks itself and unchecks the other. The resulting uncheck calls back with
        // isChecked false and is ignored, so no loop arises.
        RadioButton.OnCheckedChangeListener listener = new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    amazonRadio.setChecked(amazonRadio == buttonView);
                    paypalRadio.setChecked(paypalRadio == buttonView);

                    // PayPal needs an account, so OK follows the field's trimmed text. Amazon
                    // needs none, so the field is hidden and OK is always enabled.
                    if (paypalRadio == buttonView) {
                        showMethodView(accountEdit);
                        if (TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
                            okView.setTextColor(Color.parseColor("#898989"));
                            okView.setEnabled(false);
                        } else {
                            okView.setTextColor(Color.parseColor("#FF3a5c"));
                            okView.setEnabled(true);
                        }
                    } else {
                        hideMethodView(accountEdit);
                        okView.setTextColor(Color.parseColor("#FF3a5c"));
                        okView.setEnabled(true);
                    }
                }
            }
        };
        amazonRadio.setOnCheckedChangeListener(listener);
        paypalRadio.setOnCheckedChangeListener(listener);
    }

    /**
     * 隐藏paypal支付方式的账号栏
     */
    private void hideMethodView(final View view) {
        // From Lollipop on, the field shrinks in a circle whose radius runs from the view's height
        // down to 0, centered on the midpoint of its bounds; for example, left 0 and right 600
        // give x 300. Older versions hide the field at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator animator =
                    ViewAnimationUtils.createCircularReveal(view, (view.getLeft() + view.getRight()) / 2,
                            (view.getTop() + view.getBottom()) / 2,
                            view.getHeight(), 0);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // PayPal may be picked again before the animation ends; this check keeps the
                    // field visible in that case.
                    if (!paypalRadio.isChecked()) {
                        view.setVisibility(View.GONE);
                    }
                }
            });
            animator.start();
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 显示paypal支付方式的账号栏
     */
    private void showMethodView(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator animator =
                    ViewAnimationUtils.createCircularReveal(view, (view.getLeft() + view.getRight()) / 2,
                            (view.getTop() + view.getBottom()) / 2,
                            0, Math.max(view.getWidth(), view.getHeight()));
            // The view is made visible before the reveal starts so the animation can be seen. The
            // radius grows from 0 to the larger of the width and height.
            view.setVisibility(View.VISIBLE);
            animator.start();
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A row tap checks its radio only if it is not already checked. Once bindPaymentRadios has
        // run, that change then drives the radio listener.
        switch (v.getId()) {
            case R.id.dialog_kol_method_amazon:
                if (!amazonRadio.isChecked()) {
                    amazonRadio.setChecked(true);
                    paypalRadio.setChecked(false);
                }
                break;
            case R.id.dialog_kol_method_paypal:
                if (!paypalRadio.isChecked()) {
                    amazonRadio.setChecked(false);
                    paypalRadio.setChecked(true);
                }
                break;
            case R.id.dialog_kol_cancel:
                dismiss();
                break;
            case R.id.dialog_kol_ok:
                if (null != listener) {
                    if (state == STATE_EXCHANGE_FORM) {
                        // An empty PayPal account shakes the field and returns without confirming
                        // and without changing account. With Amazon checked, the account from
                        // setState is passed on unchanged.
                        if (paypalRadio.isChecked()) {
                            String acc = accountEdit.getText().toString().trim();
                            if (TextUtils.isEmpty(acc)) {
                                shakeAccountInput();
                                return;
                            }
                            account = acc;
                        }
                    }
                    // OK never dismisses the dialog; closing it after confirm is left to the
                    // caller.
                    listener.onConfirm(account);
                }
                break;
        }
    }

    private void shakeAccountInput() {
        // Moves the field by up to 10 px on both axes. CycleInterpolator(5) makes five
        // back-and-forth cycles across the 800 ms, about 160 ms each.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 10);
        translateAnimation.setInterpolator(new CycleInterpolator(5));
        translateAnimation.setDuration(800);
        accountEdit.startAnimation(translateAnimation);
    }

    /**
     * 更新控件状态
     */
    private void updateViewsForState() {
        // Every branch sets the description text and margin and the visibility of the title,
        // method title, both method rows, cancel button and divider. The cast requires descView's
        // parent to use LinearLayout.LayoutParams.
        if (state == STATE_EXCHANGE_FORM) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) descView.getLayoutParams();
            params.topMargin = CommonUtil.dpToPxRounded(context, 20);
            descView.setLayoutParams(params);
            descView.setText(R.string.kol_exchange_noti_one);
            titleView.setVisibility(View.GONE);
            methodTitle.setVisibility(View.VISIBLE);
            amazonMethodLayout.setVisibility(View.VISIBLE);
            paypalMethodLayout.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            // Amazon is checked before the radio listener is bound, so this default does not run
            // the listener and does not change the account field or OK.
            amazonRadio.setChecked(true);
            bindPaymentRadios();
        } else if (state == STATE_NOTICE_ONE) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) descView.getLayoutParams();
            params.topMargin = CommonUtil.dpToPxRounded(context, 20);
            descView.setLayoutParams(params);
            descView.setText(R.string.kol_exchange_noti_one);
            titleView.setVisibility(View.GONE);
            methodTitle.setVisibility(View.VISIBLE);
            amazonMethodLayout.setVisibility(View.VISIBLE);
            paypalMethodLayout.setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            amazonRadio.setChecked(true);
        } else if (state == STATE_NOTICE_TWO) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) descView.getLayoutParams();
            params.topMargin = CommonUtil.dpToPxRounded(context, 20);
            descView.setLayoutParams(params);
            descView.setText(R.string.kol_exchange_noti_two);
            titleView.setVisibility(View.GONE);
            methodTitle.setVisibility(View.GONE);
            amazonMethodLayout.setVisibility(View.GONE);
            paypalMethodLayout.setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else if (state == STATE_APPLY_SUCCESS) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) descView.getLayoutParams();
            params.topMargin = CommonUtil.dpToPxRounded(context, 5);
            descView.setLayoutParams(params);
            descView.setText(R.string.kol_apply_success);
            titleView.setVisibility(View.VISIBLE);
            methodTitle.setVisibility(View.GONE);
            amazonMethodLayout.setVisibility(View.GONE);
            paypalMethodLayout.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) descView.getLayoutParams();
            params.topMargin = CommonUtil.dpToPxRounded(context, 20);
            descView.setLayoutParams(params);
            descView.setText(R.string.kol_exchange_noti_three);
            titleView.setVisibility(View.GONE);
            methodTitle.setVisibility(View.GONE);
            amazonMethodLayout.setVisibility(View.GONE);
            paypalMethodLayout.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    public void setConfirmListener(KolExchangeDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws the views at once for the new state. The account is kept as the default value sent
     * on OK.
     */
    public void setState(int state, String account) {
        this.state = state;
        this.account = account;
        updateViewsForState();
    }
}
