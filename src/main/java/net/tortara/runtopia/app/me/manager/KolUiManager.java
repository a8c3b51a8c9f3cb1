/*
 * Fills the KOL section of a given root view, and stateType picks which of two stubs to inflate.
 * State 2 shows a content layout with share text, a copy button, an underlined rules link, an
 * animated reward counter and an exchange list. Any other value shows a status layout, with texts
 * set only for 1 (under review) and 3 (rejected). showExchangeList builds the rows and records
 * displayedNum and rewardedIndex, which updateCurrentNum later uses to animate the reward down and
 * rebind every row.
 */
package net.tortara.runtopia.app.me.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.me.KolExchangeView;
import net.tortara.runtopia.app.spc.view.RaiseNumberTextView;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.model.me.KolExchangeBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class KolUiManager implements KolExchangeView.OnExchangeClickListener, View.OnClickListener {
    /**
     * When true, updateCurrentNum changes nothing. No method here sets it; because it is public
     * and volatile, other code on any thread can set it.
     */
    public volatile boolean busy = false;

    public TextView contentText;
    public ImageView copyButton;
    /**
     * Last count shown in the rows; showExchangeList sets it, and updateCurrentNum only lowers it.
     */
    public int displayedNum;
    public TextView descOneText;
    public TextView descTwoText;
    public LinearLayout exchangeListLayout;
    public ScrollView exchangeScrollView;
    public KolUiManagerListener listener;
    public RaiseNumberTextView rewardText;
    /**
     * Index of the last bean with currentNum above 0 from any list shown so far, or -1 until such
     * a bean appears. updateCurrentNum does nothing while this is negative.
     */
    public int rewardedIndex = -1;
    public View rootView;
    public TextView rulesText;
    public TextView stateText;
    /**
     * 2 selects the content layout. Any other value inflates the status stub, with texts set only
     * for 1 and 3.
     */
    public int stateType;
    public ViewStub stateStub;
    public ViewStub contentStub;
    public TextView titleText;
    public TextView totalText;

    public interface KolUiManagerListener {
        void onExchangeClick(KolExchangeBean kolExchangeBean);

        void onKolRuleClick();
    }

    /**
     * Both stubs are looked up before initViews, which inflates exactly one of them.
     */
    public KolUiManager(View v, int stateType) {
        rootView = v;
        this.stateType = stateType;
        stateStub = v.findViewById(R.id.vs_kol_state);
        contentStub = v.findViewById(R.id.vs_kol_content);
        initViews();
    }

    public void setListener(KolUiManagerListener kolUiManagerListener) {
        listener = kolUiManagerListener;
    }

    private void initViews() {
        if (stateType == 2) {
            View contentLayout = this.contentStub.inflate();
            contentText = contentLayout.findViewById(R.id.tv_kol_content);
            copyButton = contentLayout.findViewById(R.id.iv_kol_copy);
            rulesText = contentLayout.findViewById(R.id.tv_kol_rules);
            exchangeScrollView = contentLayout.findViewById(R.id.sv_exchange_list);
            exchangeListLayout = contentLayout.findViewById(R.id.ll_exchange_list);
            titleText = contentLayout.findViewById(R.id.tv_kol_title);
            rewardText = contentLayout.findViewById(R.id.tv_kol_reward);
            totalText = contentLayout.findViewById(R.id.tv_kol_total);
            copyButton.setOnClickListener(this);
            rulesText.setOnClickListener(this);
            SpannableString spannableString = new SpannableString(this.rootView.getContext().getString(R.string.kol_rules));
            // 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE, and the underline covers the whole rules
            // string.
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 33);
            rulesText.setText(spannableString);
            return;
        }
        View stateView = stateStub.inflate();
        if (stateView != null) {
            stateText = stateView.findViewById(R.id.tv_app_state);
            descOneText = stateView.findViewById(R.id.tv_desc_one);
            descTwoText = stateView.findViewById(R.id.tv_desc_two);
            // Other values leave the inflated layout's default texts. The second description is
            // hidden under review and shown when rejected.
            int sTypeInt = stateType;
            if (sTypeInt == 1) {
                stateText.setTextColor(Color.parseColor("#343434"));
                stateText.setText(R.string.under_review);
                descOneText.setText(R.string.desc_under_review);
                descTwoText.setVisibility(View.GONE);
            } else if (sTypeInt == 3) {
                stateText.setTextColor(Color.parseColor("#ff3a5c"));
                stateText.setText(R.string.Rejected);
                descOneText.setText(R.string.desc_rejected_desc_one);
                descTwoText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the rows and gives each bean its index as position. A null or empty list leaves the
     * old rows, displayedNum and rewardedIndex as they were. rewardedIndex ends on the last
     * positive currentNum, so values 0, 3, 0, 2 give 3, while all zeros keep the previous value.
     */
    public void showExchangeList(ArrayList<KolExchangeBean> arrayList, int num) {
        if (exchangeListLayout != null) {
            if (arrayList != null && arrayList.size() > 0) {
                exchangeListLayout.removeAllViews();
                for (int i = 0; i < arrayList.size(); i++) {
                    KolExchangeBean kolExchangeBean = arrayList.get(i);
                    kolExchangeBean.position = i;
                    KolExchangeView kolExchangeView = new KolExchangeView(exchangeListLayout.getContext());
                    kolExchangeView.setOnExchangeClickListener(this);
                    kolExchangeView.bindExchangeBean(kolExchangeBean);
                    exchangeListLayout.addView(kolExchangeView);
                    if (kolExchangeBean.currentNum > 0) {
                        rewardedIndex = i;
                    }
                }
                displayedNum = num;
                exchangeListLayout.measure(0, 0);
                exchangeListLayout.invalidate();
            }
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // The tracking call needs an activity context; the copy happens either way.
            case R.id.iv_kol_copy:
                if (rootView != null) {
                    Context context = rootView.getContext();
                    if (context instanceof BaseCompatActivity) {
                        ((BaseCompatActivity) context).trackAction("KOL", "\u590d\u5236\u94fe\u63a5-\u70b9\u51fb");
                    }
                }
                copyContent();
                return;
            case R.id.tv_kol_rules:
                if (listener != null) {
                    listener.onKolRuleClick();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void onExchangeClick(KolExchangeBean kolExchangeBean) {
        if (kolExchangeBean != null && listener != null) {
            listener.onExchangeClick(kolExchangeBean);
        }
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Animates from the integer now shown to i, so text 12 with i = 5 runs from 12 down to 5.
     * Non-numeric text throws; the exception is printed and nothing animates. Empty text animates
     * from 0 only when i is positive.
     */
    private void animateReward(int i) {
        String text = rewardText.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            try {
                rewardText.animateInt(Integer.parseInt(text), i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (i > 0) {
            rewardText.animateInt(0, i);
        }
    }

    /**
     * Copies only non-empty content text, and shows the copied toast only when a clipboard service
     * was found.
     */
    private void copyContent() {
        if (contentText != null) {
            CharSequence text = contentText.getText();
            if (!TextUtils.isEmpty(text)) {
                ClipboardManager clipboardManager = (ClipboardManager) contentStub.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData newPlainText = ClipData.newPlainText("text", text);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(newPlainText);
                    ToastUtils.showResourceToast(rootView.getContext(), R.string.kol_copy_link);
                }
            }
        }
    }

    // Lowers the shown count: animates the reward text and refreshes every exchange item
    public void updateCurrentNum(int num) {
        // Only values below displayedNum are applied, and negatives clamp to 0. With displayedNum
        // 5, num = -2 sets every item to 0 and displayedNum to 0.
        if (num < displayedNum) {
            int shownNum = num < 0 ? 0 : num;
            // While busy, or before any rewarded row has been seen, the rows and displayedNum stay
            // unchanged, so a later call with the same num can still apply.
            if (rewardedIndex >= 0 && exchangeListLayout.getChildCount() >= rewardedIndex && !busy) {
                animateReward(shownNum);
                int childCount = exchangeListLayout.getChildCount();
                if (childCount > 0) {
                    for (int i = 0; i < childCount; i++) {
                        KolExchangeView kolExchangeView = (KolExchangeView) exchangeListLayout.getChildAt(i);
                        KolExchangeBean exchangeBean = kolExchangeView.getExchangeBean();
                        exchangeBean.currentNum = shownNum;
                        kolExchangeView.bindExchangeBean(exchangeBean);
                    }
                }
                displayedNum = shownNum;
            }
        }
    }

    /**
     * Uses views from the content layout, which is inflated only for stateType 2. The reward is
     * written as plain digits that animateReward later parses, so reward 12 and total 50 show 12
     * and /50.
     */
    public void updateRewardInfo(String content, int reward, int total) {
        contentText.setText(content);
        rewardText.setText("" + reward);
        totalText.setText("/" + total);
    }
}
