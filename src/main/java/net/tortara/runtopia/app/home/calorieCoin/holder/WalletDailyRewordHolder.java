/*
 * Shows the daily reward row, made of a description whose "$" is drawn as a coin icon and a click
 * area. While the user's ad count is below the configured maximum, a click asks the host
 * WalletActivity for a rewarded ad; once the maximum is reached, it opens a share chooser with the
 * user's id. The description is built once at construction from the configured coin amount, so
 * later config changes do not reach an existing holder.
 */
package net.tortara.runtopia.app.home.calorieCoin.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;

import net.tortara.R;
import net.tortara.runtopia.app.home.calorieCoin.activity.WalletActivity;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletItem;
import net.tortara.runtopia.app.home.calorieCoin.data.CoinConfigManager;
import net.tortara.runtopia.app.home.calorieCoin.helper.CommonMethod;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Function：每日奖励
 */

public class WalletDailyRewordHolder extends BaseHolder {
    public View clickView;
    public TextView descView;

    public WalletDailyRewordHolder(View itemView) {
        super(itemView);
        initViews();
    }

    private void initViews() {
        clickView = itemView.findViewById(R.id.wallet_daily_reward_click);
        descView = (TextView) itemView.findViewById(R.id.wallet_daily_reward_desc);
        String rewardText = itemView.getResources().getString(R.string.wallet_daily_reward_desc, formatNumber(CoinConfigManager.getInstance().getConfig().getVideo_coin_num()));
        // The resource text must contain "$"; its first occurrence becomes the image span.
        int starIndex = rewardText.indexOf("$");
        int tvH = CommonUtil.spToPxScaled(MyApplication.getInstance(), 12);
        // Icon width is 90% of 12sp in pixels, and height is 1.3 times the width: for 36px, width
        // 32 and height 41.
        int dra_w = (int) (tvH * 0.9);
        Drawable drawable = itemView.getResources().getDrawable(
                R.drawable.calorie_coin_white_last);
        drawable.setBounds(0, 0, dra_w,
                (int) (dra_w * 1.3));
        SpannableString spannableString = new SpannableString(rewardText);
        spannableString.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), starIndex, starIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        descView.setText(spannableString);
    }


    @Override
    public void bindData(Object o) {
        final WalletItem walletItem = (WalletItem) o;
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below the configured maximum the activity is asked for an ad, but only if the
                // holder's context is a WalletActivity; otherwise the click does nothing.
                if (CommonMethod.isVideoAdCountAbove(CoinConfigManager.getInstance().getConfig().getMax_video_num())) {
                    Context context = itemView.getContext();
                    if(context instanceof WalletActivity){
                        ((WalletActivity)context).showRewardAdOrShare();
                    }
                } else {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, itemView.getResources().getString(R.string.calorie_share_code_text2,
                            MyApplication.getUserInfo().getRuntopia_id()));
                    itemView.getContext().startActivity(
                            Intent.createChooser(sendIntent, ""));
                }
            }
        });
    }

    /**
     * Rounds to two places half-up and drops the decimals for whole results: 3.0 gives "3", 2.5
     * gives "2.5", 1.234 gives "1.23".
     */
    public String formatNumber(float number) {
        BigDecimal decimal = new BigDecimal(number);
        float newNum = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        String fd = "";
        if (newNum == (int) newNum) {
            fd = (int) newNum + "";
        } else {
            fd = newNum + "";
        }
        return fd;
    }
}
