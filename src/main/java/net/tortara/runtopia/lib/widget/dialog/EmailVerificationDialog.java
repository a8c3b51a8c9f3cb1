/*
 * Dialog for changing a contact email address. It checks the typed address with a regex and asks
 * the server to send a code. When the reply status is "OK", it runs a 60-step countdown on the
 * send button. It then submits the email and code and, on an "OK" reply, passes the email to a
 * listener and closes. Views are bound in onCreateView, so the click handlers depend on that
 * having run. Server replies are read as JSON objects with a "status" field. The progress dialog
 * is shown only when the context is a BaseCompatActivity.
 */
package net.tortara.runtopia.lib.widget.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tortara.R;
import net.tortara.runtopia.app.user.net.SettingApi;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.util.EdittextUtil;
import net.tortara.runtopia.lib.view.dialog.base.BaseAnimatorSet;
import net.tortara.runtopia.lib.view.dialog.base.BaseDialog;
import net.tortara.runtopia.lib.widget.CountdownTextView;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailVerificationDialog extends BaseDialog {

    /**
     * Text colors for the update button: activeColor while it is enabled, inactiveColor while it
     * is disabled (see onAllTextIsChanged).
     */
    private int activeColor = Color.parseColor("#ff3a5c");
    private int inactiveColor = Color.parseColor("#898989");

    @Bind(R.id.et_email)
    EditText emailInput;

    @Bind(R.id.et_code)
    EditText codeInput;

    @Bind(R.id.tv_registerd)
    TextView registeredHint;

    @Bind(R.id.tv_code_error)
    TextView codeErrorText;

    @Bind(R.id.btn_send_code)
    CountdownTextView sendCodeButton;

    @Bind(R.id.tv_update)
    TextView updateButton;

    /**
     * Put into the email box in onCreateView, but only when it is not null or empty.
     */
    private String initialEmail;
    /**
     * May stay null; it is called only after a submit reply with status "OK".
     */
    private OnVerifiedSuccesslistener verifiedListener;

    public EmailVerificationDialog(Context context, String initialEmail) {
        super(context);
        this.initialEmail = initialEmail;
        // Width and animations are set in the constructor, so they are in place before the dialog
        // is shown.
        setupDialog();
    }

    @OnClick({R.id.btn_send_code, R.id.tv_cancel, R.id.tv_update})
    public void onClick(final View v) {
        // All three bound views come here, and any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_send_code:
                sendCode();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_update:
                submitVerification();
                break;
            default:
                break;
        }
    }

    private void sendCode() {
        // Both hints are hidden first, so only the result of this attempt is shown.
        registeredHint.setVisibility(View.GONE);
        codeErrorText.setVisibility(View.GONE);
        final String email = emailInput.getText().toString().trim();
        // An address that fails isValidEmail shows registeredHint and sends no request.
        if (!isValidEmail(email)) {
            registeredHint.setVisibility(View.VISIBLE);
            return;
        }
        // showProgress does nothing unless mContext is a BaseCompatActivity. Every callback below
        // calls dismissProgress.
        showProgress();
        SettingApi.sendEmailVerifyCode(email, new RespCallback<ResponseBody>() {
            @Override
            public void onDataError(String code, Object responseData, String msg) {
                dismissProgress();
            }

            @Override
            public void onError(RetrofitError error) {
                dismissProgress();
            }

            @Override
            public void onSuccess(String msg, ResponseBody responseData, String code) {
                try {
                    // bytes() reads the whole body, and new String decodes it with the platform
                    // default charset.
                    String result = new String(responseData.bytes());
                    JSONObject jsonObject = new JSONObject(result);
                    // The countdown starts only on status "OK". A missing or other status just
                    // closes the progress, and the button stays ready to tap again.
                    if (jsonObject.has("status") && jsonObject.getString("status").equals("OK")) {
                        startCountdown();
                    }
                    dismissProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgress();
                }
            }
        });
    }

    private void showProgress() {
        if (!(mContext instanceof BaseCompatActivity)) {
            return;
        }
        ((BaseCompatActivity) mContext).showProgreessDialog(null, true);
    }

    private void startCountdown() {
        // The grey background marks the countdown; onCountOver restores the active color and the
        // label.
        sendCodeButton.setBackgroundColor(Color.parseColor("#bbbbbb"));
        sendCodeButton.start();
    }

    private void submitVerification() {
        registeredHint.setVisibility(View.GONE);
        codeErrorText.setVisibility(View.GONE);
        final String email = emailInput.getText().toString().trim();
        if (!isValidEmail(email)) {
            registeredHint.setVisibility(View.VISIBLE);
            return;
        }
        // The button stays disabled while the request is in flight, and each callback enables it
        // again.
        updateButton.setEnabled(false);
        String code = codeInput.getText().toString().trim();
        SettingApi.updateContactEmail(email, code, new RespCallback<ResponseBody>() {
            @Override
            public void onDataError(String code, Object responseData, String msg) {
                dismissProgress();
                updateButton.setEnabled(true);
                codeErrorText.setText(R.string.profile_email_request_error);
                codeErrorText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(RetrofitError error) {
                dismissProgress();
                updateButton.setEnabled(true);
                codeErrorText.setText(R.string.profile_email_request_error);
                codeErrorText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String msg, ResponseBody responseData, String code) {
                // The button is enabled again before parsing, so a parse failure cannot leave it
                // disabled.
                updateButton.setEnabled(true);
                try {
                    String result = new String(responseData.bytes());
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply with no "status" closes nothing and shows no error.
                    if (!jsonObject.has("status")) {
                        return;
                    }
                    // On "OK" the listener gets the trimmed email that was submitted, and then the
                    // dialog closes.
                    if (jsonObject.getString("status").equals("OK")) {
                        if (verifiedListener != null) {
                            verifiedListener.onSuccess(email);
                        }
                        dismiss();
                    } else {
                        // data 119 means the verification code was rejected
                        if (jsonObject.has("data") && jsonObject.getInt("data") == 119) {
                            // Any other non-OK status, or a missing "data" field, falls through to
                            // the general request error below.
                            codeErrorText.setText(R.string.profile_email_code_error);
                            codeErrorText.setVisibility(View.VISIBLE);
                        } else {
                            codeErrorText.setText(R.string.profile_email_request_error);
                            codeErrorText.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (IOException e) {
                    // Parse failures are only printed, and no error text is shown to the user.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView() {
        View contentView = View.inflate(mContext, R.layout.dialog_email_verification, null);
        // bind fills the @Bind fields and click handlers, so it must run before sendCodeButton and
        // the other fields are used below.
        ButterKnife.bind(this, contentView);

        // The countdown runs 60 steps before onCountOver resets the button.
        sendCodeButton.setTotalCount(60);
        sendCodeButton.setOnCountdownlistener(new CountdownTextView.OnCountdownlistener() {
            @Override
            public void onCountOver() {
                sendCodeButton.setBackgroundColor(Color.parseColor("#ff3a5c"));
                sendCodeButton.setText(R.string.profile_email_send_code);
            }
        });

        // The Integer array pairs one value with each EditText, in the same order as the EditText
        // array.
        EdittextUtil verifyUtils = new EdittextUtil(new EditText[]{emailInput, codeInput}, new Integer[]{0, 6});
        verifyUtils.setListener(new EdittextUtil.OnTextChangeListerner() {
            @Override
            public void onAllTextIsChanged(boolean isFull) {
                // The update button is enabled and shown in activeColor exactly when the callback
                // reports isFull as false.
                updateButton.setEnabled(!isFull);
                updateButton.setTextColor(isFull ? inactiveColor : activeColor);
            }
        });

        if (!TextUtils.isEmpty(initialEmail)) {
            emailInput.setText(initialEmail);
        }

        return contentView;
    }

    @Override
    public void setUiBeforShow() {

    }

    private void setupDialog() {
        // A tap outside the dialog does not close it, so it can be closed only by cancel, a
        // successful update, or code.
        setCanceledOnTouchOutside(false);
        widthScale(0.8f);
        // Showing and dismissing both run a 200 ms alpha fade, from 0 to 1 and from 1 to 0.
        showAnim(new BaseAnimatorSet() {
            @Override
            public void setAnimation(View view) {
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(view, "alpha", 0f, 1.0f)
                );
            }
        }.duration(200));

        dismissAnim(new BaseAnimatorSet() {
            @Override
            public void setAnimation(View view) {
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0f)
                );
            }
        }.duration(200));
    }

    private boolean isValidEmail(String email) {
        String patten = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
        Pattern r = Pattern.compile(patten);
        Matcher m = r.matcher(email);
        // matches() requires the whole string to fit the pattern, not just a part of it.
        return m.matches();
    }

    private void dismissProgress() {
        // Mirrors showProgress: it does nothing when the context is not a BaseCompatActivity.
        if (!(mContext instanceof BaseCompatActivity)) {
            return;
        }
        ((BaseCompatActivity) mContext).dismissProgressDialog();
    }

    public void setVerifiedListener(OnVerifiedSuccesslistener verifiedListener) {
        this.verifiedListener = verifiedListener;
    }

    /**
     * onSuccess receives the trimmed email that the server accepted.
     */
    public interface OnVerifiedSuccesslistener {
        void onSuccess(String email);
    }
}
