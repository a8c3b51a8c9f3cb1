/*
 * Fills one product card with its picture, name, struck-through original prices, current price,
 * sold-out mask and activity badge. setData keeps the product for the click handler and chooses
 * what to show from the activity type and from which prices are near zero. showPrice and
 * setStrikeText set visibility as well as text, so a recycled card doesn't keep the last product's
 * layout. A tap passes the stored product to the listener given at construction.
 */
package net.tortara.runtopia.app.spc.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletHomeBean;
import net.tortara.runtopia.lib.common.util.CalculationUtils;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;

public class OneGoodsHolder extends GoodsBaseHolder<WalletHomeBean.ProductItem> implements View.OnClickListener {
    /**
     * 布局
     */
    public View rootView;

    /**
     * 商品图片
     */
    public ImageView goodsImage;

    /**
     * 活动图标
     */
    public ImageView activeImage;

    /**
     * 商品名称
     */
    public TextView goodsName;

    /**
     * 美元原价
     */
    public TextView originalDollarPrice;

    /**
     * spc原价
     */
    public TextView originalSpcPrice;

    /**
     * 和原价之间的加号
     */
    public TextView plusOriginalPrice;

    /**
     * 美元当前价格
     */
    public TextView currentDollarPrice;

    /**
     * SPC当前价格
     */
    public TextView currentSpcPrice;

    public TextView dollarUnit;
    public TextView spcUnit;

    public TextView pricePlus;
    public LinearLayout priceLayout;

    public FrameLayout background;

    /**
     * 大图售完货额遮罩
     */
    public View soldOutView;

    /**
     * 大图点击事件回调
     */
    public SpcGoodsAdapter.OnGoodsItemClickListener clickListener;

    public LinearLayout layout;

    /**
     * Last bound product, passed to the listener on tap; it is null until setData runs, so an
     * earlier tap sends null.
     */
    public WalletHomeBean.ProductItem product;

    public OneGoodsHolder(View itemView, SpcGoodsAdapter.OnGoodsItemClickListener clickListener) {
        super(itemView);
        rootView = itemView;

        background = rootView.findViewById(R.id.ll_background);

        goodsImage = itemView.findViewById(R.id.iv_goods_img);
        goodsName = itemView.findViewById(R.id.tv_goods_name);
        currentSpcPrice = itemView.findViewById(R.id.tv_cur_spc_price);
        currentDollarPrice = itemView.findViewById(R.id.tv_cur_dollar_price);

        originalDollarPrice = itemView.findViewById(R.id.tv_original_dollar_price);
        originalSpcPrice = itemView.findViewById(R.id.tv_original_spc_price);
        plusOriginalPrice = itemView.findViewById(R.id.tv_price_plus_original);
        dollarUnit = itemView.findViewById(R.id.tv_unit_dollar);
        spcUnit = itemView.findViewById(R.id.tv_unit_spc);
        pricePlus = itemView.findViewById(R.id.tv_price_plus);
        priceLayout = itemView.findViewById(R.id.ll_price);

        activeImage = itemView.findViewById(R.id.iv_active);
        soldOutView = itemView.findViewById(R.id.iv_goods_sold_out);

        // Kept for the holder's lifetime; nothing here replaces it.
        this.clickListener = clickListener;
        rootView.setOnClickListener(this);
    }

    @Override
    public void setData(WalletHomeBean.ProductItem product){
        // product must not be null; it is read below without a check.
        this.product = product;
        GlideLoaderUtil.getInstance().
                loadRoundRectImage(rootView.getContext(), product.getProduct_image(), R.drawable.ic_runtopia_default, goodsImage);
        goodsName.setText(product.getProduct_name());

        // Each original price shows only when it isn't near zero; for example, an original SPC
        // price of 0 hides that field and, with it, the plus sign.
        boolean originalSpcShow = !CommonUtil.isNearZeroDouble(product.getOriginal_spc_price());
        setStrikeText(originalSpcShow, originalSpcPrice,
                "SPC" + CalculationUtils.formatNumber(product.getOriginal_spc_price()));

        // The plus between the two original prices shows only when both of them are shown.
        plusOriginalPrice.setVisibility(originalSpcShow && !CommonUtil.isNearZeroDouble(product.getOriginal_price())
                ? View.VISIBLE : View.GONE);

        boolean originalDollarShow = !CommonUtil.isNearZeroDouble(product.getOriginal_price());
        setStrikeText(originalDollarShow, originalDollarPrice,
                "$ " + CalculationUtils.formatTwoDecimals(product.getOriginal_price()));

        // Zero or negative stock shows the sold-out mask.
        soldOutView.setVisibility(product.getLeft_stock() <= 0 ? View.VISIBLE : View.GONE);

        // Activity types 1 and 2 show only the activity SPC price. The dollar part and plus are
        // hidden, and the SPC unit and price are shown.
        if (product.getActivity_type() == 1
                || product.getActivity_type() == 2) {
            spcUnit.setVisibility(View.VISIBLE);
            currentSpcPrice.setVisibility(View.VISIBLE);
            pricePlus.setVisibility(View.GONE);
            dollarUnit.setVisibility(View.GONE);
            currentDollarPrice.setVisibility(View.GONE);
            currentSpcPrice.setText(CalculationUtils.formatNumber(product.getActivity_spc_price()));
        } else {
            // The current-price mode comes from which prices are near zero: SPC only (0) when just
            // the dollar price is zero, dollar only (1) when just the SPC price is zero, and both
            // (2) in every other case, both zero included. For example, price 120 with currency
            // price 0 picks mode 0.
            if(CommonUtil.isNearZeroDouble(product.getCurrency_price()) && !CommonUtil.isNearZeroDouble(product.getPrice())){
                showPrice(0, product);
            }else if(!CommonUtil.isNearZeroDouble(product.getCurrency_price()) && CommonUtil.isNearZeroDouble(product.getPrice())){
                showPrice(1, product);
            }else{
                showPrice(2, product);
            }
        }

        setActiveBadge(product, activeImage);
    }

    @Override
    public void onClick(View v) {
        if (v == rootView) {
            if (clickListener != null) {
                clickListener.onGoodsItemClick(product);
            }
        }
    }

    /**
     * 按类型显示当前价格：0 只显示SPC，1 只显示美元，2 SPC加美元
     */
    public void showPrice(int showType, WalletHomeBean.ProductItem item) {
        // Every mode sets the visibility of all five views, so switching modes on a recycled card
        // clears the previous one; a value other than 0, 1 or 2 hides them all and sets no text.
        spcUnit.setVisibility(showType == 0 || showType == 2 ? View.VISIBLE : View.GONE);
        currentSpcPrice.setVisibility(showType == 0 || showType == 2 ? View.VISIBLE : View.GONE);
        pricePlus.setVisibility(showType == 2 ? View.VISIBLE : View.GONE);
        dollarUnit.setVisibility(showType == 1 || showType == 2 ? View.VISIBLE : View.GONE);
        currentDollarPrice.setVisibility(showType == 1 || showType == 2 ? View.VISIBLE : View.GONE);
        // Mode 0 fills only the SPC text and mode 1 only the dollar text; a hidden field keeps its
        // old text.
        switch (showType) {
            case 0:
                currentSpcPrice.setText(CalculationUtils.formatNumber(item.getPrice()));
                break;
            case 1:
                currentDollarPrice.setText(CalculationUtils.formatTwoDecimals(item.getCurrency_price()));
                break;
            case 2:
                currentDollarPrice.setText(CalculationUtils.formatTwoDecimals(item.getCurrency_price()));
                currentSpcPrice.setText(CalculationUtils.formatNumber(item.getPrice()));
                break;
        }
    }

    public void setStrikeText(boolean visible, TextView textView, String text) {
        textView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            textView.setText(text);
            // The strike-through flag is added to the existing paint flags. Nothing here
            // clears it when the view is hidden.
            textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * A null product returns at once; types 0, 1 and 2 set the badge, and any other type leaves it
     * as the previous binding left it.
     */
    public void setActiveBadge(WalletHomeBean.ProductItem product, ImageView activeImage) {
        if (product == null) {
            return;
        }

        switch (product.getActivity_type()) {
            case 0:
                activeImage.setVisibility(View.GONE);
                break;
            case 2:
                activeImage.setVisibility(View.VISIBLE);
                activeImage.setImageResource(R.drawable.ic_spc_active_redeem);
                break;
            case 1:
                activeImage.setVisibility(View.VISIBLE);
                activeImage.setImageResource(R.drawable.ic_spc_active_free);
                break;
        }
    }
}
