/*
 * Inflates the coupon layout into itself, lets the user type a coupon code and redeem it, and
 * lists the user's coupon history below. Redeeming takes two requests: queryCoupon checks the
 * code, and useCoupon follows only when that check returns state 0. handleCouponState reads both
 * responses and tells them apart by its checkFirst flag. A successful use clears the field, shows
 * the coupon name and reloads the history. The progress dialog appears only when the hosting
 * context is a BaseCompatActivity.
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.adapter.CouponListRecycleAdapter;
import net.tortara.runtopia.app.me.net.MeApi;
import net.tortara.runtopia.lib.common.util.ButtonUtils;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.model.coupon.CouponItem;
import net.tortara.runtopia.lib.model.coupon.CouponState;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;

public class CouponView extends LinearLayoutCompat {
    @Bind(R.id.myCouponEditTv)
    public TextInputEditText editText;
    @Bind(R.id.myCouponClearIv)
    public ImageView clearImage;
    @Bind(R.id.myCouponUseBtn)
    public Button useButton;
    @Bind(R.id.myCouponRecyclerView)
    public RecyclerView recyclerView;
    /**
     * Created in initAdapter during construction; each history response hands its list to it.
     */
    public CouponListRecycleAdapter adapter;
    /**
     * The constructor's context, used for the adapter, for toasts and for the progress dialog.
     */
    public Context context;

    @Bind(R.id.myCouponNoContentView)
    public View noContentView;
    @Bind(R.id.myCouponNoNetView)
    public View noNetView;
    @Bind(R.id.myCouponLoadFailView)
    public View loadFailView;
    @Bind(R.id.mTvViewNoContentInfo)
    public TextView noContentInfoText;

    public CouponView(Context context) {
        super(context);
        init(context);
    }

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: the layout is inflated with this view as its root, then ButterKnife fills the
     * fields, and only then can the listeners below use them. The last step starts the history
     * request, so each construction triggers a network call.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View layout = inflater.inflate(R.layout.view_coupon, this);
        ButterKnife.bind(this,layout);
        // The field starts without focus or a visible cursor; the click listener below shows the
        // cursor once the user taps it.
        editText.clearFocus();
        editText.setCursorVisible(false);
        WrapContentLinearLayoutManager  mLayoutManager = new WrapContentLinearLayoutManager(this.context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The clear icon shows only while the field has focus and holds text; losing focus always
        // hides it.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    updateClearIcon(((EditText)view).getEditableText());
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
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Any non-empty text enables the button, and empty text disables it. Only the
            // background and clickability change, because both branches set the same white text
            // colour.
            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon(s);
                if (s.length() >= 1) {
                    useButton.setBackgroundResource(R.drawable.shape_coupon_btn_enable);
                    useButton.setTextColor(CouponView.this.getResources().getColor(R.color.white));
                    useButton.setClickable(true);
                } else {
                    useButton.setBackgroundResource(R.drawable.shape_coupon_btn_unable);
                    useButton.setTextColor(CouponView.this.getResources().getColor(R.color.white));
                    useButton.setClickable(false);
                }
            }
        });
        // Syncs the clear icon with whatever text the field holds before any edit.
        updateClearIcon(editText.getEditableText());
        initAdapter();

    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so the field does not shift as the icon
     * toggles.
     */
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
        // This is a second guard on top of the binder's debouncing: a click that ButtonUtils
        // judges too soon after the last one for this id is ignored.
        if (!ButtonUtils.isFastDoubleClick(R.id.myCouponUseBtn)) {
            submitCoupon((EditText) editText);
        }
    }

    /**
     * The code is sent exactly as typed, without trimming, and only an empty field is skipped.
     */
    private void submitCoupon(EditText editText) {
        String code = editText.getText().toString();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        redeemCoupon(code);
    }


    /**
     * The success callback leaves the dialog up on purpose. handleCouponState dismisses it for
     * final states, but keeps it shown when state 0 leads on to useCouponCode. Data and network
     * errors dismiss the dialog and toast the message.
     */
    private void redeemCoupon(final String couponCode) {
        showProgress();
        MeApi.queryCoupon(couponCode, new RespCallback<CouponState>() {
            @Override
            public void onSuccess(String requestType, CouponState state, String desc) {
                handleCouponState(state, couponCode, true);
            }

            @Override
            public void onDataError(String requestType, Object obj, String resultMsg) {
                hideProgress();
                ToastUtils.showToastText(context, resultMsg);
            }

            @Override
            public void onError(RetrofitError error) {
                hideProgress();
                ToastUtils.showToastText(context, error.getMessage());
            }
        });
    }

    /**
     * The dialog is dismissed before the state is handled. couponCode is passed as null, which is
     * harmless because handleCouponState reads it only when checkFirst is true.
     */
    private void useCouponCode(String couponCode) {
        MeApi.useCoupon(couponCode, new RespCallback<CouponState>() {
            @Override
            public void onSuccess(String requestType, CouponState state, String desc) {
                hideProgress();
                handleCouponState(state, null, false);
            }

            @Override
            public void onDataError(String requestType, Object obj, String resultMsg) {
                hideProgress();
                ToastUtils.showToastText(context, resultMsg);
            }

            @Override
            public void onError(RetrofitError error) {
                hideProgress();
                ToastUtils.showToastText(context, error.getMessage());
            }
        });
    }

    /**
     * Runs from init, so the list and the first history request are set up as soon as the view is
     * built.
     */
    private void initAdapter() {
        adapter = new CouponListRecycleAdapter(context);
        recyclerView.setAdapter(adapter);
        getCouponsHistory();
    }

    /**
     * Failures only show a toast and leave the visibility of the list and state views unchanged.
     * This class sets noNetView and loadFailView only to GONE.
     */
    private void getCouponsHistory() {
        MeApi.getCouponHistory(new RespCallback<List<CouponItem>>() {
            @Override
            public void onSuccess(String requestType, List<CouponItem> obj, String desc) {
                showCouponItems(obj);
            }

            @Override
            public void onDataError(String requestType, Object obj, String resultMsg) {
                ToastUtils.showToastText(context, resultMsg);
            }

            @Override
            public void onError(RetrofitError error) {
                ToastUtils.showToastText(context, error.getMessage());
            }
        });
    }

    /**
     * A null list and an empty list both lead to the no-content view. Otherwise the list is made
     * visible and the whole response list is given to adapter.addData.
     */
    private void showCouponItems(List<CouponItem> data) {
        if (data == null || (data != null && data.size() == 0)) {
            showEmptyView();
        } else {
            showCouponList();
            adapter.addData(data);
        }
    }


    /**
     * Hides the list and the other state views, then shows the no-content view with the no-history
     * message.
     */
    private void showEmptyView(){
        recyclerView.setVisibility(GONE);
        noNetView.setVisibility(GONE);
        loadFailView.setVisibility(GONE);
        noContentView.setVisibility(VISIBLE);
        noContentInfoText.setText(R.string.No_Coupon_History);
    }

    private void showCouponList(){
        recyclerView.setVisibility(VISIBLE);
        noContentView.setVisibility(GONE);
        noNetView.setVisibility(GONE);
        loadFailView.setVisibility(GONE);
    }

    // checkFirst is true after the query call and false after the coupon was used
    private void handleCouponState(CouponState state, @Nullable String couponCode, boolean checkFirst) {
        // A null state from either request ends the flow: the dialog is dismissed and no toast is
        // shown.
        if (state == null) {
            hideProgress();
            return;
        }
        switch (state.getState()) {
            case 0:
                // Example: the query returns 0, so checkFirst is true and useCouponCode sends the
                // same code while the dialog stays up. The use request returns 0 with checkFirst
                // false, so the field is cleared, the name is shown in a toast and the history is
                // fetched again.
                if (checkFirst) {
                    useCouponCode(couponCode);
                } else {
                    clearText(editText);
                    String text = state.getName();
                    // The string resource holds a format placeholder that receives the coupon
                    // name.
                    text = String.format(getResources().getString(R.string.runtopia_v340_44), text);
                    ToastUtils.showToastText(context, text);
                    getCouponsHistory();
                }
                break;
            // State 1 shows the wrong-code message, and the typed text stays in the field.
            case 1:
                hideProgress();
                showResultToast(false);
                break;
            case 2:
                hideProgress();
                clearText(editText);
                // For state 2 both branches give the expired message, because showCouponError also
                // maps 2 to expired; coupon_type decides only which helper builds the text.
                if (state.getCoupon_type() == 0) {
                    showExpiredOrUsed(state, false);
                } else {
                    showCouponError(state);
                }
                break;
            case 3:
                hideProgress();
                clearText(editText);
                if (state.getCoupon_type() == 0) {
                    showExpiredOrUsed(state, true);
                } else {
                    showCouponError(state);
                }
                break;
            // State 4 clears the field and shows the already-premium message.
            case 4:
                hideProgress();
                clearText(editText);
                showResultToast(true);
                break;
        }
    }

    /**
     * Wraps the name in double quotes before it fills the placeholder, e.g. a name Gold becomes
     * "Gold" inside the message.
     */
    private void showExpiredOrUsed(CouponState state, boolean used) {
        String name = "\"" + state.getName() + "\"";
        String text;
        if (used) {
            text = getResources().getString(R.string.This_coupon_already_been_used, name);
        } else {
            text = getResources().getString(R.string.This_coupon_already_expired, name);
        }
        ToastUtils.showToastText(context, text);
    }

    /**
     * Chooses the message from the state itself: 2 gives expired and 3 gives already used. Its
     * only caller passes states 2 or 3.
     */
    private void showCouponError(CouponState state) {
        if (state == null) {
            return;
        }
        String text = null;
        String name = "\"" + state.getName() + "\"";
        if (state.getState() == 2) {
            text = getResources().getString(R.string.This_coupon_already_expired, name);
        } else if (state.getState() == 3) {
            text = getResources().getString(R.string.This_coupon_already_been_used, name);
        }
        ToastUtils.showToastText(context, text);
    }

    /**
     * true gives the already-premium text, used for state 4; false gives the wrong-code text, used
     * for state 1.
     */
    private void showResultToast(boolean result) {
        String text;
        if (result) {
            text = getResources().getString(R.string.You_are_already_Runtopia_Premium);
        } else {
            text = getResources().getString(R.string.Wrong_coupon_code);
        }
        ToastUtils.showToastText(context, text);
    }

    /**
     * For a context that is not a BaseCompatActivity no dialog appears, and hideProgress likewise
     * does nothing.
     */
    private void showProgress() {
        if (this.context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) this.context).showProgreessDialog("",true);
        }
    }

    private void hideProgress() {
        if (this.context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) this.context).dismissProgressDialog();
        }
    }

    /**
     * Setting an empty string fires afterTextChanged, which hides the clear icon and switches the
     * button to its disabled look.
     */
    private void clearText(TextInputEditText et) {
        if (et != null) {
            et.setText("");
        }
    }

    /**
     * Sends the labels through the activity's trackAction when the context is a
     * BaseCompatActivity, and through the analytics service from FlavorsProxy otherwise.
     */
    public void trackEvent(Context context, String... optionLabels) {
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(optionLabels);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(optionLabels);
        }
    }
}
