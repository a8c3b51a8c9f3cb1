/*
 * Reuses the coupon layout for redeeming a gift code. It changes the hint and the button label and
 * hides the history caption and tip views. The typing behaviour matches the coupon screen: the
 * clear icon follows focus and text, and the use button is enabled only for non-empty text.
 * Submitting shows a progress dialog and calls the shared CouponManager once. A single callback
 * built in initManager dismisses the dialog and reports the result for every submission.
 */
package net.tortara.runtopia.app.me.code;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;

import net.tortara.R;
import net.tortara.runtopia.app.me.manager.CouponManager;
import net.tortara.runtopia.lib.common.util.ButtonUtils;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.http.NetStatusObjCallBack;
import net.tortara.runtopia.lib.model.coupon.GiftCodeState;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class GiftCodeView extends LinearLayoutCompat {
    @Bind(R.id.myCouponEditTv)
    public TextInputEditText editText;
    @Bind(R.id.myCouponClearIv)
    public ImageView clearImage;
    @Bind(R.id.myCouponUseBtn)
    public Button useButton;
    @Bind(R.id.myCouponHistoryTipsTv)
    public TextView historyTipsText;
    @Bind(R.id.mTipsLeftV)
    public View leftTipsView;
    @Bind(R.id.mTipsRightV)
    public View rightTipsView;
    /**
     * The constructor's context, used for toasts, tracking and the progress dialog.
     */
    public Context context;
    public CouponManager couponManager;
    /**
     * One callback instance is reused for every submission; it is created at the end of init, so
     * it exists before any click.
     */
    public NetStatusObjCallBack<GiftCodeState> callback;


    public GiftCodeView(Context context) {
        super(context);
        init(context);
    }

    public GiftCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View layout = inflater.inflate(R.layout.view_coupon, this);
        ButterKnife.bind(this, layout);
        // The layout's tip views are hidden with INVISIBLE, so they keep their space and the rest
        // of the layout does not move.
        editText.setHint(R.string.Input_Your_Gift_Code);
        historyTipsText.setVisibility(INVISIBLE);
        leftTipsView.setVisibility(INVISIBLE);
        rightTipsView.setVisibility(INVISIBLE);
        useButton.setText(R.string.Use);

        // The field starts unfocused with a hidden cursor, and tapping it shows the cursor.
        editText.clearFocus();
        editText.setCursorVisible(false);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    updateClearIcon(((EditText) view).getEditableText());
                } else {
                    clearImage.setVisibility(INVISIBLE);
                }
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setCursorVisible(true);
            }
        });
        // The button's look and clickability follow the text: it is enabled at one or more
        // characters and disabled when the text is empty.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon(s);
                if (s.length() >= 1) {
                    useButton.setBackgroundResource(R.drawable.shape_coupon_btn_enable);
                    useButton.setTextColor(GiftCodeView.this.getResources().getColor(R.color.white));
                    useButton.setClickable(true);
                } else {
                    useButton.setBackgroundResource(R.drawable.shape_coupon_btn_unable);
                    useButton.setTextColor(GiftCodeView.this.getResources().getColor(R.color.white));
                    useButton.setClickable(false);
                }
            }
        });
        // Matches the clear icon to the starting text, then prepares the manager and the callback.
        updateClearIcon(editText.getEditableText());
        initManager();

    }

    private void initManager() {
        couponManager = CouponManager.getInstance();
        callback = new NetStatusObjCallBack<GiftCodeState>() {
            @Override
            public void onSuccessObj(boolean fromNet, GiftCodeState data, String tag) {
                toggleProgress(context, false);
                if (data != null) {
                    ToastUtils.showToastText(context,data.getText());
                    if (data.getState() == 0) {
                        clearText(editText);
                    }
                }
            }

            @Override
            public <T> void onDataError(T obj, String resultMsg) {
                toggleProgress(context, false);
                // An empty message only dismisses the dialog and shows no toast.
                if (!TextUtils.isEmpty(resultMsg)) {
                    ToastUtils.showToastText(context,resultMsg);
                }
            }

            @Override
            public void onError(VolleyError error) {
                toggleProgress(context, false);
                // A null error skips the toast, but the dialog is still dismissed.
                if (error != null) {
                    ToastUtils.showToastText(context,error.getMessage());
                }
            }

            @Override
            public void onNoNet() {
                toggleProgress(context, false);
                ToastUtils.showResourceToast(context, R.string.no_net);
            }
        };
    }

    private void updateClearIcon(Editable s) {
        if (s.length() > 0) {
            clearImage.setVisibility(VISIBLE);
        } else {
            clearImage.setVisibility(INVISIBLE);
        }
    }

    @OnClick(R.id.myCouponClearIv)
    public void onClearClick() {
        clearText(editText);
    }

    @OnClick(R.id.myCouponUseBtn)
    public void onUseClick() {
        // The tracking event is sent before submitCode checks the field, so it is recorded even
        // when the field is empty and nothing is submitted.
        if (!ButtonUtils.isFastDoubleClick(R.id.myCouponUseBtn)) {
            trackEvent(context,"礼品码","点击","使用");
            submitCode((EditText) editText);
        }
    }

    /**
     * Shows or dismisses the dialog, but only when the context is a BaseCompatActivity; in this
     * class it is called only to dismiss.
     */
    private void toggleProgress(Context context, boolean show) {
        if (context instanceof BaseCompatActivity) {
            if (show) {
                ((BaseCompatActivity) context).showProgreessDialog("",true);
            } else {
                ((BaseCompatActivity) context).dismissProgressDialog();
            }
        }
    }

    /**
     * An empty field sends nothing. With no manager, no dialog is shown either. The dialog opens
     * before the request so that every callback branch can close it.
     */
    private void submitCode(EditText editText) {
        String code = editText.getText().toString();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (couponManager != null) {
            if (context instanceof BaseCompatActivity) {
                ((BaseCompatActivity) context).showProgreessDialog("",false);
            }
            couponManager.useGiftCode(context, code, callback);
        }
    }

    /**
     * Fills the field from outside; the text watcher then updates the clear icon and the button
     * state just as typing would.
     */
    public void setEditText(String value) {
        if (this.editText != null) {
            this.editText.setText(value);
        }
    }

    /**
     * The empty string fires the watcher, which hides the clear icon and disables the button.
     */
    private void clearText(TextInputEditText et) {
        if (et != null) {
            et.setText("");
        }
    }

    /**
     * Labels go to the activity's trackAction when the context is a BaseCompatActivity, and to the
     * FlavorsProxy analytics service otherwise.
     */
    public void trackEvent(Context context, String... optionLabels) {
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(optionLabels);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(optionLabels);
        }
    }

}
