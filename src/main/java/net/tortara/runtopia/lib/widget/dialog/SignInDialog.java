/*
 * Shows a seven-day sign-in reward grid and lets the user claim today's reward. The constructor
 * keeps the SignInBean, loads the custom font, sets up fade animations and cuts the reward list to
 * at most seven entries; onCreateView then builds the grid only when a bean was given. A click on
 * the receive view calls HomeApi.commitSignIn. On success the callback sets received, redraws
 * today's cell, plays a sound, tells the OnReceiveListener and closes the dialog after a short
 * delay; on failure it closes the dialog at once and shows a toast. Neither the back key nor an
 * outside touch can close it.
 */
package net.tortara.runtopia.lib.widget.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookSdk;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.home.bean.SignInBean;
import net.tortara.runtopia.app.home.net.HomeApi;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.dialog.base.BaseAnimatorSet;
import net.tortara.runtopia.lib.view.dialog.base.BaseDialog;

import okhttp3.ResponseBody;

public class SignInDialog extends BaseDialog {
    private static final String EVENT_NAME = "7日签到弹窗";
    @Bind(R.id.rcy_dialog_signin)
    public RecyclerView recyclerView;
    @Bind(R.id.tv_spc_get)
    public TextView receiveView;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * dialog; it is used only for the delayed dismiss after a successful claim.
     */
    public Handler handler = new Handler();
    public SignInAdapter adapter;
    /**
     * Holds at most seven entries. Index i is day i + 1, and a null entry leaves that cell blank.
     */
    public List<Integer> rewardList;
    /**
     * Set only after a successful claim; onBindViewHolder reads it to extend the check icon to
     * today's cell.
     */
    public boolean received;   // 是否领取
    public SignInBean signInBean;
    public OnReceiveListener listener;
    /**
     * Created on the first claim and reused for later ones.
     */
    public AsyncPlayer player;
    public Typeface typeface;  // 自定义字体

    public SignInDialog(Context context,SignInBean bean) {
        super(context);
        // Assigned before initRewardList runs, because that method reads it.
        this.signInBean = bean;
        typeface = TypefaceUtils.load(context.getAssets(), "fonts/Runtopia00.ttf");
        setupAnimations();
        initRewardList();
    }

    private void setupAnimations() {
        setCanceledOnTouchOutside(false);
        widthScale(0.72f);
        // The dialog fades in over 200 ms when shown and fades out over 500 ms when dismissed;
        // each animator only plays an alpha change on the view it is given.
        BaseAnimatorSet animator = new BaseAnimatorSet() {
            @Override
            public void setAnimation(View view) {
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(view,"alpha",0f,1f)
                );
            }
        }.duration(200);
        showAnim(animator);

        BaseAnimatorSet dismissAnim = new BaseAnimatorSet() {
            @Override
            public void setAnimation(View view) {
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(view,"alpha",1,0)
                );
            }
        }.duration(500);
        dismissAnim(dismissAnim);
    }

    private void initRewardList() {
        if (signInBean != null && signInBean.getReward_array() != null){
            List<Integer> originList = signInBean.getReward_array();
            // subList returns a view of the first seven items, not a copy. For example, ten
            // rewards keep days 1 to 7, while a list of seven or fewer is the bean's own list.
            rewardList = originList.size() > 7 ? originList.subList(0, 7) : originList;
        } else {    // 无数据的情况
            // An empty list means zero items, though with no bean onCreateView never creates the
            // adapter.
            rewardList = new ArrayList<>();
        }
    }

    @OnClick(R.id.tv_spc_get)
    public void onClick(View view){
        // 领取接口请求成功之后改变背景图
        receiveView.setEnabled(false);
        trackDot(mContext, EVENT_NAME, "点击receive");
        // The receive view stays disabled while the request runs so a second tap cannot send
        // another claim. Both failure callbacks enable it again, and success leaves it disabled.
        HomeApi.commitSignIn(new RespCallback<ResponseBody>() {
            @Override
            public void onDataError(String code, Object body, String reason) {
                // Both failure paths behave the same way: close the dialog, show the toast, enable
                // the button again and report false to the listener.
                dismiss();
                ToastUtils.showResourceToast(mContext,R.string.dialog_sign_in_receive_error);
                receiveView.setEnabled(true);
                notifyReceive(false);
                trackDot(mContext, EVENT_NAME, "领取失败");
            }

            @Override
            public void onError(RetrofitError error) {
                dismiss();
                ToastUtils.showResourceToast(mContext,R.string.dialog_sign_in_receive_error);
                receiveView.setEnabled(true);
                notifyReceive(false);
                trackDot(mContext, EVENT_NAME, "领取失败");
            }

            @Override
            public void onSuccess(String code, ResponseBody body, String reason) {
                trackDot(mContext, EVENT_NAME, "领取成功");
                receiveView.setEnabled(false);
                received = true;
                // Only today's cell, at index days - 1, changes, because received now shows its
                // check icon there; for example, days = 3 rebinds position 2. The adapter exists
                // here because onCreateView creates it under the same non-null bean check.
                if (signInBean != null) {
                    adapter.notifyItemChanged(signInBean.getDays() - 1);
                }
                playReceiveSound();
                notifyReceive(true);

                // Closes the dialog 800 ms later; the isShowing check skips the call if the dialog
                // was already closed in the meantime.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()){
                            dismiss();
                        }
                    }
                },800);
            }
        });
    }

    /**
     * Passes the claim result on; if no listener is set, the result is dropped.
     */
    private void notifyReceive(boolean success) {
        if (listener == null) return;
        listener.onReceive(success);
    }

    public void setOnReceiveListener(OnReceiveListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_sign_in, null);
        ButterKnife.bind(this,inflate);

        // Without a bean no adapter is set, so the grid stays empty and onBindViewHolder can read
        // signInBean without a null check.
        if (signInBean != null) {
            adapter = new SignInAdapter();
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
            // Each row has three spans. Positions 0 to 5 take one span each and form two rows of
            // three, while position 6 takes all three and fills the last row alone.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.getItemViewType(position) != 3 ? 3 : 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }

        return inflate;
    }

    /**
     * Consuming KEYCODE_BACK means the back key never closes the dialog; other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // 拦截返回事件
        return keyCode == KeyEvent.KEYCODE_BACK? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public void setUiBeforShow() {
        trackDot(mContext, EVENT_NAME, "展示");
    }

    /**
     *  播放领取签到奖励的音效
     */
    private void playReceiveSound() {
        if (player == null) {
            player = new AsyncPlayer("music");
        }
        // The resource URI is built from the package name of the context held by the Facebook SDK.
        // AsyncPlayer plays it once on the music stream without blocking the caller.
        String packName = FacebookSdk.getApplicationContext().getPackageName();

        Uri u = Uri.parse("android.resource://" + packName + "/2131689494");
        player.play(getContext(), u, false, AudioManager.STREAM_MUSIC);
    }

    public interface OnReceiveListener {
        void onReceive(boolean success);
    }

    private void showProgress(){
        if (!(mContext instanceof BaseCompatActivity)) return;
        BaseCompatActivity baseCompatActivity = (BaseCompatActivity) mContext;
        baseCompatActivity.showProgressDialog(null,false);
    }

    private void dismissProgress(){
        if (!(mContext instanceof BaseCompatActivity)) return;
        BaseCompatActivity baseCompatActivity = (BaseCompatActivity) mContext;
        baseCompatActivity.dismissProgressDialog();
    }

    /**
     * 用于展示数据
     */
    class SignInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * signedColor is used for cells with the signed background and unsignedColor for all
         * others.
         */
        public int unsignedColor = Color.parseColor("#cdcdcd");
        public int signedColor = Color.parseColor("#f28400");
        /**
         * A format string filled with the one-based day number, so position 0 becomes day 1.
         */
        public String dayFormat = mContext.getResources().getString(R.string.dialog_sign_in_day);

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_signin, parent, false);
            // Both holder types use the same layout and bind the same way; the type only decides
            // the span size.
            if (viewType == 3) {
                return new SignInViewHolder3(inflate);
            } else {
                return new SignInViewHolder1(inflate);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 6, the seventh day, is type 1 and spans the whole row; every other position
            // is type 3 and takes one span.
            return position == 6 ? 1 : 3;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SignInViewHolder realHolder = (SignInViewHolder) holder;
            // A null reward hides the cell but keeps its space, so the cells after it stay in
            // their grid slots.
            realHolder.layoutContainer.setVisibility(rewardList.get(position) == null ? View.INVISIBLE : View.VISIBLE);
            if (rewardList.get(position) == null) {
                return;
            }
            int signIcon;   // 签到icon
            // Positions below days get the signed background even before today's claim; for
            // example, days = 3 marks positions 0, 1 and 2.
            if (position < signInBean.getDays()) {
                signIcon = R.drawable.ic_dialog_signin_signed_bg;
            } else {
                signIcon = R.drawable.ic_dialog_signin_unsign_bg;
            }
            String number = String.valueOf(rewardList.get(position));   // 奖励值
            String des = String.format(dayFormat, String.valueOf(position + 1)); // 天数

            realHolder.bgImage.setImageResource(signIcon);  // 背景

            // 小的icon
            realHolder.signedIcon.setVisibility(position < signInBean.getDays() - 1 ? View.VISIBLE : View.GONE);
            // Before a claim, the check icon stops one day short, so today's cell has the signed
            // background but no check; once received is set, the icon includes today. With days =
            // 3, positions 0 and 1 show it before the claim and 0 to 2 after.
            if (received) {
                realHolder.signedIcon.setVisibility(position < signInBean.getDays() ? View.VISIBLE : View.GONE);
            }

            // The number's color follows the background chosen above.
            realHolder.numberText.setTextColor(signIcon == R.drawable.ic_dialog_signin_signed_bg ? signedColor : unsignedColor);// 颜色值
            realHolder.numberText.setText(number); // 奖励值
            realHolder.desText.setText(des);   // 说明
        }

        @Override
        public int getItemCount() {
            // The count follows rewardList, so a shorter reward array shows fewer cells, and type
            // 1 appears only when a seventh item exists.
            return rewardList.size();
        }
    }

    /**
     * Finds the cell views by id and applies the custom typeface to the reward number; the two
     * subclasses add nothing to it.
     */
    class SignInViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layoutContainer;
        public ImageView bgImage;
        public ImageView signedIcon;
        public TextView numberText;
        public TextView desText;

        public SignInViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutContainer = itemView.findViewById(R.id.layput_container);
            bgImage = itemView.findViewById(R.id.iv_bg);
            signedIcon = itemView.findViewById(R.id.iv_signed_icon);
            numberText = itemView.findViewById(R.id.tv_number);
            desText = itemView.findViewById(R.id.tv_des);
            numberText.setTypeface(typeface);
        }
    }

    /**
     * Holder for view type 3, the one-span cells for positions 0 to 5.
     */
    class SignInViewHolder3 extends SignInViewHolder {

        public SignInViewHolder3(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for view type 1, the full-row cell at position 6.
     */
    class SignInViewHolder1 extends SignInViewHolder {
        public SignInViewHolder1(@NonNull View itemView) {
            super(itemView);
        }
    }

}
