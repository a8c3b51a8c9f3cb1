/*
 * Binds a WalletItem to a product card showing the coin price, currency price, a
 * global-availability label, the title and the product image, and makes the whole card open the
 * product detail page. Each zero price hides its text view. The coin price's layout anchor depends
 * on whether the currency price is shown.
 */
package net.tortara.runtopia.app.home.calorieCoin.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;

import net.tortara.R;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletItem;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareUrlConstance;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Function：商品奖励
 */

public class WalletCommodityHolder extends BaseHolder {
    public TextView walletPrice;
    public TextView title;
    public ImageView backImage;
    public TextView dollarPrice;
    public TextView calorieLocation;

    public WalletCommodityHolder(View itemView) {
        super(itemView);
        // Views are looked up once here and reused on every bindData.
        initViews();
    }

    private void initViews() {
        walletPrice = (TextView) itemView.findViewById(R.id.wallet_price);
        title = (TextView) itemView.findViewById(R.id.title);
        backImage = (ImageView) itemView.findViewById(R.id.back_image);
        dollarPrice = (TextView) itemView.findViewById(R.id.dollar_price);
        calorieLocation = (TextView) itemView.findViewById(R.id.calorie_loaction);
    }


    @Override
    public void bindData(Object o) {
        if (o instanceof WalletItem) {
            final WalletItem item = (WalletItem) o;
            //数值为0，标签位置变化
            double price = item.getPrice();
            if (price == 0) {
                walletPrice.setVisibility(View.GONE);
            } else {
                walletPrice.setVisibility(View.VISIBLE);
                // Grouped with two decimals, so 1234.5 shows as 1,234.50.
                walletPrice.setText("" + new DecimalFormat("#,##0.00").format(price));
            }
            double currency_price = item.getCurrency_price();
            // Without a currency price the coin price is pinned to the parent's right edge;
            // otherwise the rule is cleared again, which recycled holders need since the layout
            // params keep the rule from a previous bind.
            if (currency_price == 0){
                dollarPrice.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) walletPrice.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                dollarPrice.setVisibility(View.VISIBLE);
                dollarPrice.setText(new DecimalFormat("#,##0.00").format(currency_price));
                ((RelativeLayout.LayoutParams) walletPrice.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            }
            if (item.isIs_global()){
                calorieLocation.setVisibility(View.VISIBLE);
            } else {
                calorieLocation.setVisibility(View.GONE);
            }
            title.setText(item.getProduct_name());
            Glide.with(MyApplication.getInstance()).load(item.getProduct_image()).into(backImage);
            // The listener is replaced on every bind and captures this item, so a recycled card
            // opens its current product's URL, built from the detail URL plus the product id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = CommonUtil.buildIntentFromUrl(itemView.getContext(), ShareUrlConstance.GOODS_DETAIL_URL + item.getProduct_id(), item.getTitle(), item.getProduct_image());
                    itemView.getContext().startActivity(intent);
                }
            });
        }
    }
}
