/*
 * Lists the user's coupon history and lets them enter a coupon code to check and redeem. onCreate
 * binds the views and sets up the code field and the list; initData then creates one CouponManager
 * callback that every request shares and loads the list. Typing toggles the use button and the
 * clear icon. Pressing use sends the code to verifyCoupon, whose result goes to handleCouponState;
 * there, an activatable code asks for confirmation before useCoupon is called, and a later success
 * state reloads the list. The list, empty, no-network and load-failure views are swapped so that
 * each show method leaves exactly one of them visible.
 */
package net.tortara.runtopia.app.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.adapter.CouponListRecycleAdapter;
import net.tortara.runtopia.app.me.manager.CouponManager;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.coupon.CouponItem;
import net.tortara.runtopia.lib.model.coupon.CouponState;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

/**
 * Description           我的优惠券
 */

public class MyCouponActivityCopy extends BaseCompatActivity {
    //工具条
    @Bind(R.id.mCommonToolbar)
    public Toolbar toolbar;

    @Bind(R.id.myCouponClearIv)
    public ImageView clearImage;
    @Bind(R.id.myCouponEditTv)
    public TextInputEditText editText;

    @Bind(R.id.myCouponUseBtn)
    public Button useButton;

    @Bind(R.id.myCouponRecyclerView)
    public RecyclerView recyclerView;
    @Bind(R.id.myCouponNoContentView)
    public View noContentView;
    @Bind(R.id.myCouponNoNetView)
    public View noNetView;
    @Bind(R.id.myCouponLoadFailView)
    public View loadFailView;
    @Bind(R.id.mTvViewNoContentInfo)
    public TextView noContentInfoText;

    public CouponListRecycleAdapter adapter;
    public CouponManager couponManager;
    /**
     * A single callback instance is passed to every CouponManager call, so list loads,
     * verification and redemption all land in the same handlers.
     */
    public CouponManager.CouponRequestCallback requestCallback;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyCouponActivityCopy.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon_copy);
        // Binding must come before every field use below, because the views are null until
        // ButterKnife.bind assigns them.
        ButterKnife.bind(this);
        initActionBar(getString(R.string.My_Coupon), toolbar);
        // The field starts unfocused with its cursor hidden; the click listener below shows the
        // cursor once the user taps it.
        editText.clearFocus();
        editText.setCursorVisible(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        //默认即为垂直滚动
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The clear icon is shown only while the field has focus and holds text; losing focus
        // always hides it.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateClearVisibility(((EditText) v).getEditableText());
                } else {
                    clearImage.setVisibility(View.INVISIBLE);
                }
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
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

            @Override
            public void afterTextChanged(Editable editable) {
                updateClearVisibility(editable);
                // Any non-empty text styles the use button as enabled and makes it clickable, and
                // clearing the field reverts this. Before the first text change, the button keeps
                // the clickable state set when its click listener was bound, so useCoupon still
                // guards against an empty code.
                if (editable.length() >= 1) {
                    useButton.setBackgroundResource(R.drawable.shape_coupon_btn_enable);
                    useButton.setTextColor(getResources().getColor(R.color.white));
                    useButton.setClickable(true);
                } else {
                    useButton.setBackgroundResource(R.drawable.shape_coupon_btn_unable);
                    useButton.setTextColor(getResources().getColor(R.color.white));
                    useButton.setClickable(false);
                }
            }
        });
        // Sets the icon's initial visibility, because the watcher only runs after a change.
        updateClearVisibility(editText.getEditableText());
        initData();
    }

    private void initData() {
        couponManager = CouponManager.getInstance();
        adapter = new CouponListRecycleAdapter(this);
        recyclerView.setAdapter(adapter);
        // The success, state and network handlers dismiss the progress dialog before updating the
        // views. onError and onDataError only show a toast, and only when given a non-null error
        // or a non-empty message.
        requestCallback = new CouponManager.CouponRequestCallback() {
            @Override
            public void onGetCouponListSuccess(boolean isRefresh, List<CouponItem> coupons) {
                dismissProgressDialog();
                showCoupons(coupons);
            }

            @Override
            public void onGetCouponState(CouponState couponState) {
                dismissProgressDialog();
                // State results reached this way are handled with fromUseCoupon false, so state 0
                // here counts as an activated coupon.
                handleCouponState(couponState, null, false);
            }

            @Override
            public void onGetCouponNetErr(String message) {
                dismissProgressDialog();
                showRequestFailView();
            }

            @Override
            public void onGetCouponDataErr(String message) {
                dismissProgressDialog();
                showRequestFailView();
            }

            @Override
            public void onError(VolleyError error) {
                if (error != null) {
                    ToastUtils.showToastText(MyCouponActivityCopy.this, error.getMessage());
                }
            }

            @Override
            public void onVerifyCouponState(CouponState couponState, String couponCode) {
                dismissProgressDialog();
                // Verification passes fromUseCoupon true, so state 0 asks for confirmation instead
                // of reporting activation.
                handleCouponState(couponState, couponCode, true);
            }

            @Override
            public void onDataError(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToastText(MyCouponActivityCopy.this, message);
                }
            }

            @Override
            public void onNoNet() {
                dismissProgressDialog();
                showNoNetView();
            }
        };
        requestCoupons();
    }

    @OnClick(R.id.myCouponClearIv)
    public void onClearClick() {
        clearEditText(editText);
    }

    /**
     * Expects a non-null Editable; length 0 hides the icon with INVISIBLE, which keeps its layout
     * space.
     */
    private void updateClearVisibility(Editable editable) {
        if (editable.length() > 0)
            clearImage.setVisibility(View.VISIBLE);
        else
            clearImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Setting empty text also fires the watcher, which hides the clear icon and disables the use
     * button.
     */
    private void clearEditText(TextInputEditText editText) {
        if (editText != null)
            editText.setText("");
    }

    @OnClick(R.id.myCouponUseBtn)
    public void onUseButtonClick() {
        useCoupon(editText);
    }

    /**
     * Shows only the failure view and turns it into a retry button. With a network, a tap switches
     * back to the list view and reloads; without one, it shows a toast and stays. Each call
     * replaces the previous click listener.
     */
    private void showRequestFailView() {
        recyclerView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.VISIBLE);
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable(MyCouponActivityCopy.this)) {
                    showRecyclerView();
                    requestCoupons();
                } else {
                    ToastUtils.showResourceToast(MyCouponActivityCopy.this, R.string.no_net);
                }
            }
        });
    }

    /**
     * Gives the no-network view the same retry behaviour as showRequestFailView.
     */
    private void showNoNetView() {
        recyclerView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable(MyCouponActivityCopy.this)) {
                    showRecyclerView();
                    requestCoupons();
                } else {
                    ToastUtils.showResourceToast(MyCouponActivityCopy.this, R.string.no_net);
                }
            }
        });
    }

    private List<CouponItem> buildSampleCoupons() {
        List<CouponItem> list = new ArrayList<>();
        CouponItem item = new CouponItem();
        item.setName("Monthly Premium Free");
        item.setUsed_time(1508142893);
        list.add(item);
        return list;
    }

    /**
     * 请求优惠券列表
     */
    private void requestCoupons() {
        // Opens the progress dialog that the callback's success, state and network handlers
        // dismiss; the result arrives through requestCallback.
        showProgreessDialog("", true);
        couponManager.getUsedCoupons(this, false, requestCallback);
    }

    /**
     * 激活优惠券
     */
    private void useCoupon(EditText editText) {
        // An empty code returns without a request. Otherwise the code is first sent to
        // verifyCoupon and is not redeemed; redemption happens only from the confirm dialog's
        // continue button.
        String code = editText.getText().toString();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (couponManager != null) {
            couponManager.verifyCoupon(MyCouponActivityCopy.this, code, requestCallback);
        }
    }

    /**
     * 处理优惠券请求结果
     */
    private void handleCouponState(CouponState couponState, @Nullable String code, boolean fromUseCoupon) {
        // A null state is ignored. States 2 and 3 clear the field and report the coupon as expired
        // or used, with an upgrade offer for coupon_type 0 and a plain error dialog otherwise.
        // State 0 either asks for confirmation (when fromUseCoupon is true) or clears the field,
        // shows a success toast, calls saveInfo(true) for coupon_type 0 and reloads the list.
        // State 4 clears the field and shows the already-premium dialog. State 1 shows the
        // wrong-code dialog but keeps the text so it can be corrected. Any other state does
        // nothing.
        if (couponState == null) {
            return;
        }
        switch (couponState.getState()) {
            case 3:
                clearEditText(editText);
                if (couponState.getCoupon_type() == 0) {
                    showUsedOrExpiredDialog(couponState, true);
                } else {
                    showCouponErrorDialog(couponState);
                }
                break;
            case 2:
                clearEditText(editText);
                if (couponState.getCoupon_type() == 0) {
                    showUsedOrExpiredDialog(couponState, false);
                } else {
                    showCouponErrorDialog(couponState);
                }
                break;
            case 0:
                if (fromUseCoupon) {
                    showConfirmUseDialog(couponState, code);
                } else {
                    clearEditText(editText);
                    ToastUtils.showResourceToast(this, R.string.Successfully_active_your_coupon);
                    if (couponState.getCoupon_type() == 0) {
                        saveInfo(true);
                    }
                    requestCoupons();
                }
                break;
            case 4:
                clearEditText(editText);
                showPremiumDialog(true);
                break;
            case 1:
                showPremiumDialog(false);
                break;
        }
    }

    private void showCouponErrorDialog(CouponState couponState) {
        if (couponState == null) {
            return;
        }
        // errorMsg stays null for states other than 2 and 3, and the only callers pass those
        // states. The name is wrapped in double quotes, so a coupon named Gold appears as "Gold"
        // in the message.
        String errorMsg = null;
        StringBuilder nameBuilder = new StringBuilder("\"");
        nameBuilder.append(couponState.getName());
        nameBuilder.append("\"");
        if (couponState.getState() == 2) {
            errorMsg = getString(R.string.This_coupon_already_expired, nameBuilder.toString());
        } else if (couponState.getState() == 3) {
            errorMsg = getString(R.string.This_coupon_already_been_used, nameBuilder.toString());
        }
        DialogUtil.createCouponDialog(this,
                errorMsg,
                getString(R.string.Thanks_for_your_support),
                getString(R.string.traninggetit), null, false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    private void showConfirmUseDialog(CouponState couponState, String couponCode) {
        DialogUtil.createCouponDialog(MyCouponActivityCopy.this,
                getString(R.string.Confirm_to_use, "\"" + couponState.getName() + "\""),
                getString(R.string.Once_used),
                getString(R.string.str_yes),
                getString(R.string.discover_search_cancel), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives clicks from both dialog buttons; only the continue
                        // button id redeems the code, and any other button does nothing here.
                        if (v.getId() == R.id.mCouponContinueBtn) {
                            if (couponManager != null) {
                                couponManager.useCoupon(MyCouponActivityCopy.this, couponCode, requestCallback);
                            }
                        }
                    }
                }).show();
    }

    /**
     * isActive chooses both texts: true gives the already-premium title and a thanks message,
     * false gives the wrong-code title and a prompt for a valid code. The button listener is
     * empty.
     */
    private void showPremiumDialog(boolean isActive) {
        DialogUtil.createCouponDialog(this,
                getString(isActive ? R.string.You_are_already_Runtopia_Premium : R.string.Wrong_coupon_code),
                isActive ? getString(R.string.Thanks_for_your_support) : getString(R.string.Please_input_valid_code),
                getString(R.string.traninggetit), null, false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    private void showUsedOrExpiredDialog(CouponState couponState, boolean isUsed) {
        StringBuilder nameBuilder = new StringBuilder("\"");
        nameBuilder.append(couponState.getName());
        nameBuilder.append("\"");
        DialogUtil.createCouponDialog(this,
                isUsed ? getString(R.string.This_coupon_already_been_used, nameBuilder.toString()) : getString(R.string.This_coupon_already_expired, nameBuilder.toString()),
                getString(R.string.Upgrade_to_premium),
                getString(R.string.Learn_More),
                getString(R.string.traninggetit), true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the continue button opens TrainplanPayActivity with 0; the other
                        // button does nothing here.
                        if (v.getId() == R.id.mCouponContinueBtn) {
                            TrainplanPayActivity.openActivity(MyCouponActivityCopy.this, 0);
                        }
                    }
                }).show();
    }

    private void showCoupons(List<CouponItem> list) {
        // A null or empty list shows the empty view with the no-history text; otherwise the list
        // view is shown and the items are passed to the adapter's addData.
        if (list == null || (list != null && list.size() == 0)) {
            showNoContentView();
            return;
        }
        showRecyclerView();
        adapter.addData(list);
    }

    private void showNoContentView() {
        recyclerView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
        noContentInfoText.setText(R.string.No_Coupon_History);
    }

    /**
     * Hides the three status views; the retry handlers call this first so the list area is visible
     * while the reload runs.
     */
    private void showRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
    }
}
