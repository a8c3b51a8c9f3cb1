/*
 * Shows one list row holding up to two products side by side, taken from a ProductList. setData
 * chooses the left and right products by list size and sets which containers and right-side views
 * are shown. bindLeftItem and bindRightItem then fill in the image, name, struck-through original
 * prices, sold-out overlay, current price and activity badge. The current price is the activity
 * SPC price for activity types 1 and 2; otherwise applyPriceStyle shows SPC only, dollars only, or
 * both. leftProduct and rightProduct are shared by setData, the bind methods and onClick, which
 * passes the clicked side's product to the listener.
 */
package net.tortara.runtopia.app.spc.adapter;

import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.app.home.calorieCoin.bean.ProductList;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletHomeBean;
import net.tortara.runtopia.lib.common.util.CalculationUtils;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;

/**
 * The holder is the click listener for both containers, so onClick tells the sides apart by
 * comparing the view with each container.
 */
public class TwoGoodsHolder extends GoodsBaseHolder<ProductList> implements View.OnClickListener {

     public ImageView leftGoodsImage;
     public FrameLayout leftSoldOutLayer;
     public TextView leftGoodsName;
     public ImageView rightGoodsImage;
     public FrameLayout rightSoldOutLayer;
     public TextView rightGoodsName;
     public TextView leftSpcUnit;
     public TextView rightSpcUnit;
     public TextView leftSpcPrice; // 兑换价格
     public TextView rightSpcPrice;
     public TextView leftPricePlus;
     public TextView rightPricePlus;
     public TextView leftDollarUnit;
     public TextView rightDollarUnit;
     public TextView leftDollarPrice;
     public TextView rightDollarPrice;
     public TextView leftOriginalSpcPrice; // 原价
     public TextView rightOriginalSpcPrice; // 原价
     public TextView leftOriginalDollarPrice; // 原价
     public TextView rightOriginalDollarPrice; // 原价
     public View leftContainer;
     public View rightContainer;
     /**
      * Recoloured on every setData with one or more products: a drawable background from
      * showRightPanel when there are two, plain white from hideRightPanel when there is one.
      */
     public View rightBackground;
     public ImageView leftActiveIcon;
     public ImageView rightActiveIcon;
    public TextView leftOriginalPricePlus;
    public TextView rightOriginalPricePlus;

    /**
     * The products currently bound to each side; null means the bind method skips that side and
     * onClick ignores taps on it.
     */
    public WalletHomeBean.ProductItem leftProduct;
    public WalletHomeBean.ProductItem rightProduct;
    public SpcGoodsAdapter.OnGoodsItemClickListener itemClickListener;

    /**
     * Left and right views come from the same itemView, with the right-side ids mostly suffixed
     * "_two" or "_2". itemClickListener may be null, and onClick checks for that.
     */
    public TwoGoodsHolder(View itemView, SpcGoodsAdapter.OnGoodsItemClickListener itemClickListener) {
        super(itemView);
        leftContainer = itemView.findViewById(R.id.cl_left);
        leftGoodsImage = itemView.findViewById(R.id.iv_goods_img);
        leftSoldOutLayer = itemView.findViewById(R.id.iv_goods_sold_out);
        leftGoodsName = itemView.findViewById(R.id.tv_goods_name);
        leftSpcPrice = itemView.findViewById(R.id.tv_cur_spc_price);
        leftPricePlus = itemView.findViewById(R.id.tv_price_plus);
        leftDollarUnit = itemView.findViewById(R.id.tv_unit_dollar);
        leftSpcUnit = itemView.findViewById(R.id.tv_unit_spc);
        leftDollarPrice = itemView.findViewById(R.id.tv_cur_dollar_price);
        leftOriginalDollarPrice = itemView.findViewById(R.id.tv_original_price_dollar);
        leftOriginalSpcPrice = itemView.findViewById(R.id.tv_original_price_spc);
        leftActiveIcon = itemView.findViewById(R.id.iv_left_active);
        leftOriginalPricePlus = itemView.findViewById(R.id.tv_price_plus_original);

        rightContainer = itemView.findViewById(R.id.cl_right);
        rightGoodsImage = itemView.findViewById(R.id.iv_goods_img_two);
        rightSoldOutLayer = itemView.findViewById(R.id.iv_goods_sold_out_two);
        rightGoodsName = itemView.findViewById(R.id.tv_goods_name_two);
        rightSpcUnit = itemView.findViewById(R.id.tv_unit_spc_2);
        rightSpcPrice = itemView.findViewById(R.id.tv_cur_price_2_spc);
        rightPricePlus = itemView.findViewById(R.id.tv_price_plus_2);
        rightDollarUnit = itemView.findViewById(R.id.tv_unit_2_dollar);
        rightDollarPrice = itemView.findViewById(R.id.tv_cur_price_2_dollar);
        rightOriginalSpcPrice = itemView.findViewById(R.id.tv_original_price_2_spc);
        rightOriginalDollarPrice = itemView.findViewById(R.id.tv_original_price_2_dollar);
        rightBackground = itemView.findViewById(R.id.fl_background_right);
        rightActiveIcon = itemView.findViewById(R.id.iv_right_active);
        rightOriginalPricePlus = itemView.findViewById(R.id.tv_price_plus_original2);
        leftContainer.setOnClickListener(this);
        rightContainer.setOnClickListener(this);
        this.itemClickListener = itemClickListener;
    }

    /**
     * The three branches cover disjoint list sizes (1, 0, more than 1), so at most one runs. Both
     * bind calls always follow, and each returns early when its product is null.
     */
    @Override
    public void setData(ProductList item) {
        // 一个商品时的处理
        if (item.list != null && item.list.size() == 1) {
            // The right container stays VISIBLE so its space is still laid out; hideRightPanel
            // blanks its contents instead.
            rightContainer.setVisibility(View.VISIBLE);
            leftProduct = item.list.get(0);
            rightProduct = null;
            leftContainer.setVisibility(View.VISIBLE);
            hideRightPanel();
        }

        // 没有商品时的处理
        if (item.list != null && item.list.size() == 0) {
            // With no products, both halves are GONE and both products are cleared, so neither
            // bind method nor onClick acts.
            rightContainer.setVisibility(View.GONE);
            leftContainer.setVisibility(View.GONE);
            rightProduct = null;
            leftProduct = null;
        }

        // 正常情况的处理
        if (item.list != null && item.list.size() > 1) {
            // Only the first two entries are used; for a list of 3, index 2 is never shown.
            leftProduct = item.list.get(0);
            rightProduct = item.list.get(1);
            rightContainer.setVisibility(View.VISIBLE);
            leftContainer.setVisibility(View.VISIBLE);
            // Must run before bindRightItem. It resets every right-side view to VISIBLE, including
            // anything an earlier one-product setData hid, and the bind then hides the parts this
            // product does not use.
            showRightPanel();
        }

        bindLeftItem();
        bindRightItem();
    }

    /**
     * A tap is forwarded only when a listener is set and that side has a product. For a
     * one-product row, taps on the blank right container do nothing because rightProduct is null.
     */
    @Override
    public void onClick(View view) {
        if (view == leftContainer && itemClickListener != null && leftProduct != null) {
            itemClickListener.onGoodsItemClick(leftProduct);
        }
        if (view == rightContainer && itemClickListener != null && rightProduct != null) {
            itemClickListener.onGoodsItemClick(rightProduct);
        }
    }

    /**
     * Fills the left half in a fixed order: image, name, original prices, sold-out overlay,
     * current price, then badge.
     */
    private void bindLeftItem() {
        if (leftProduct == null)return;
        Log.i("info1",leftSpcUnit.getY()+"");
        GlideLoaderUtil.getInstance().loadRoundRectImage(leftContainer.getContext(), leftProduct.getProduct_image(), R.drawable.ic_runtopia_default, leftGoodsImage);
        leftGoodsName.setText(leftProduct.getProduct_name());
        // The original SPC price is shown struck through with an "SPC" prefix only when it is not
        // near zero. Otherwise the view is GONE.
        setStrikethroughText(!CommonUtil.isNearZeroDouble(leftProduct.getOriginal_spc_price()), leftOriginalSpcPrice, "SPC"+CalculationUtils.formatNumber(leftProduct.getOriginal_spc_price()));
        // The plus sign between the two original prices appears only when both are non-zero. For
        // example, original SPC 500 with original dollar 0 leaves it GONE.
        leftOriginalPricePlus.setVisibility(CommonUtil.isNearZeroDouble(leftProduct.getOriginal_spc_price())||CommonUtil.isNearZeroDouble(leftProduct.getOriginal_price())?View.GONE:View.VISIBLE);
        setStrikethroughText(!CommonUtil.isNearZeroDouble(leftProduct.getOriginal_price()), leftOriginalDollarPrice, "$ "+CalculationUtils.formatTwoDecimals(leftProduct.getOriginal_price()));
        // The sold-out overlay shows whenever left_stock is 0 or negative.
        leftSoldOutLayer.setVisibility(leftProduct.getLeft_stock() > 0 ? View.GONE : View.VISIBLE);

        // Activity types 1 and 2 show only the activity SPC price and hide every dollar part.
        // setActivityBadge uses the same two types for its badge.
        if (leftProduct.getActivity_type() == 1 || leftProduct.getActivity_type() == 2) {
            leftPricePlus.setVisibility(View.GONE);
            leftDollarUnit.setVisibility(View.GONE);
            leftDollarPrice.setVisibility(View.GONE);
            leftSpcUnit.setVisibility(View.VISIBLE);
            leftSpcPrice.setVisibility(View.VISIBLE);
            leftSpcPrice.setText(CalculationUtils.formatNumber(leftProduct.getActivity_spc_price()));
        } else if (CommonUtil.isNearZeroDouble(leftProduct.getCurrency_price())
                && !CommonUtil.isNearZeroDouble(leftProduct.getPrice())) {
            applyPriceStyle(0, leftProduct, leftSpcUnit, leftSpcPrice, leftPricePlus, leftDollarUnit, leftDollarPrice);
        } else if (!CommonUtil.isNearZeroDouble(leftProduct.getCurrency_price())
                && CommonUtil.isNearZeroDouble(leftProduct.getPrice())) {
            applyPriceStyle(1, leftProduct, leftSpcUnit, leftSpcPrice, leftPricePlus, leftDollarUnit, leftDollarPrice);
        } else {
            applyPriceStyle(2, leftProduct, leftSpcUnit, leftSpcPrice, leftPricePlus, leftDollarUnit, leftDollarPrice);
        }
        setActivityBadge(leftProduct, leftActiveIcon);
    }

    private void bindRightItem() {
        if (rightProduct == null)return;
        Log.e("info1",rightSpcUnit.getY()+"");
        // Loads the image with leftContainer's context; both containers come from the same
        // itemView.
        GlideLoaderUtil.getInstance().loadRoundRectImage(leftContainer.getContext(), rightProduct.getProduct_image(), R.drawable.ic_runtopia_default, rightGoodsImage);
        rightGoodsName.setText(rightProduct.getProduct_name());
        setStrikethroughText(!CommonUtil.isNearZeroDouble(rightProduct.getOriginal_spc_price()), rightOriginalSpcPrice, "SPC"+CalculationUtils.formatNumber(rightProduct.getOriginal_spc_price()));
        rightOriginalPricePlus.setVisibility(CommonUtil.isNearZeroDouble(rightProduct.getOriginal_spc_price())||CommonUtil.isNearZeroDouble(rightProduct.getOriginal_price())?View.GONE:View.VISIBLE);
        // Sets the left plus sign again with the same inputs bindLeftItem used. It reads
        // leftProduct, which setData sets whenever it sets rightProduct.
        leftOriginalPricePlus.setVisibility(CommonUtil.isNearZeroDouble(leftProduct.getOriginal_spc_price())||CommonUtil.isNearZeroDouble(leftProduct.getOriginal_price())?View.GONE:View.VISIBLE);
        setStrikethroughText(!CommonUtil.isNearZeroDouble(rightProduct.getOriginal_price()), rightOriginalDollarPrice, "$ "+CalculationUtils.formatTwoDecimals(rightProduct.getOriginal_price()));
        rightSoldOutLayer.setVisibility(rightProduct.getLeft_stock() > 0 ? View.GONE : View.VISIBLE);

        // 活动商品
        if (rightProduct.getActivity_type() == 1 || rightProduct.getActivity_type() == 2) {
            rightPricePlus.setVisibility(View.GONE);
            rightDollarUnit.setVisibility(View.GONE);
            rightDollarPrice.setVisibility(View.GONE);
            rightSpcPrice.setText(CalculationUtils.formatNumber(rightProduct.getActivity_spc_price()));
        } else if (CommonUtil.isNearZeroDouble(rightProduct.getCurrency_price())
                && !CommonUtil.isNearZeroDouble(rightProduct.getPrice())) {
            applyPriceStyle(0, rightProduct,rightSpcUnit, rightSpcPrice, rightPricePlus, rightDollarUnit, rightDollarPrice);
        } else if (!CommonUtil.isNearZeroDouble(rightProduct.getCurrency_price())
                && CommonUtil.isNearZeroDouble(rightProduct.getPrice())) {
            applyPriceStyle(1, rightProduct,rightSpcUnit, rightSpcPrice, rightPricePlus, rightDollarUnit, rightDollarPrice);
        } else {
            applyPriceStyle(2, rightProduct,rightSpcUnit, rightSpcPrice, rightPricePlus, rightDollarUnit, rightDollarPrice);
        }
        setActivityBadge(rightProduct, rightActiveIcon);
    }

    /**
     * Sets every right-side view to VISIBLE and restores the drawable background. The bind that
     * follows decides the final state of the sold-out layer, original prices, price parts and
     * badge.
     */
    private void showRightPanel() {
        rightBackground.setBackgroundResource(R.drawable.bg_corner_circle_7b89a5);
        rightDollarPrice.setVisibility(View.VISIBLE);
        rightGoodsImage.setVisibility(View.VISIBLE);
        rightSoldOutLayer.setVisibility(View.VISIBLE);
        rightGoodsName.setVisibility(View.VISIBLE);
        rightSpcUnit.setVisibility(View.VISIBLE);
        rightSpcPrice.setVisibility(View.VISIBLE);
        rightPricePlus.setVisibility(View.VISIBLE);
        rightDollarUnit.setVisibility(View.VISIBLE);
        rightOriginalSpcPrice.setVisibility(View.VISIBLE);
        rightOriginalDollarPrice.setVisibility(View.VISIBLE);
        rightOriginalPricePlus.setVisibility(View.VISIBLE);
        rightActiveIcon.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the right panel's space while showing nothing, and the
     * white background blanks the area.
     */
    private void hideRightPanel() {
        rightBackground.setBackgroundColor(rightBackground.getContext().getResources().getColor(R.color.white));
        rightDollarPrice.setVisibility(View.INVISIBLE);
        rightGoodsImage.setVisibility(View.INVISIBLE);
        rightSoldOutLayer.setVisibility(View.INVISIBLE);
        rightGoodsName.setVisibility(View.INVISIBLE);
        rightSpcUnit.setVisibility(View.INVISIBLE);
        rightSpcPrice.setVisibility(View.INVISIBLE);
        rightPricePlus.setVisibility(View.INVISIBLE);
        rightDollarUnit.setVisibility(View.INVISIBLE);
        rightOriginalSpcPrice.setVisibility(View.INVISIBLE);
        rightOriginalDollarPrice.setVisibility(View.INVISIBLE);
        rightOriginalPricePlus.setVisibility(View.INVISIBLE);
        rightActiveIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Visibility by type: 0 shows the SPC unit and price; 1 shows the dollar unit and price; 2
     * shows all five, including the plus. A null array or a length other than 5 changes nothing.
     * Any other priceType hides all five and sets no text.
     */
    public void applyPriceStyle(int priceType, WalletHomeBean.ProductItem data, TextView... textViews) {
        // ⚠ 确保传入的 TextView 顺序是: [0]SpcUnit，[1]SpcPrice, [2]PricePlus, [3]DollarUnit, [4]DollarPrice
        if (textViews == null || textViews.length != 5) return;

        // 控制显示/隐藏
        textViews[0].setVisibility(priceType == 0 || priceType == 2 ? View.VISIBLE : View.GONE);
        textViews[1].setVisibility(priceType == 0 || priceType == 2 ? View.VISIBLE : View.GONE);
        textViews[2].setVisibility(priceType == 2 ? View.VISIBLE : View.GONE);
        textViews[3].setVisibility(priceType == 1 || priceType == 2 ? View.VISIBLE : View.GONE);
        textViews[4].setVisibility(priceType == 1 || priceType == 2 ? View.VISIBLE : View.GONE);

        // 设置值
        switch (priceType) {
            // SPC amounts use formatNumber and dollar amounts use formatTwoDecimals, the same
            // formatters as the original-price lines.
            case 0: // 只SPC
                textViews[1].setText(CalculationUtils.formatNumber(data.getPrice()));
                break;
            case 1: // 只美元
                textViews[4].setText(CalculationUtils.formatTwoDecimals(data.getCurrency_price()));
                break;
            case 2: // SPC+美元
                textViews[1].setText(CalculationUtils.formatNumber(data.getPrice()));
                textViews[4].setText(CalculationUtils.formatTwoDecimals(data.getCurrency_price()));
                break;
        }
    }


    /**
     * When value is false, the view is hidden and keeps its old text. When true, the text is set
     * and the strike-through flag is ORed into the paint's existing flags. Nothing here clears
     * that flag again.
     */
    public void setStrikethroughText(boolean value, TextView originalPrice, String data) {
        originalPrice.setVisibility(value ? View.VISIBLE : View.GONE);
        if(value) {
            originalPrice.setText(data);
            originalPrice.getPaint().setFlags(originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Type 0 hides the badge, and types 1 and 2 show different drawables. Any other type, or a
     * null product, leaves the badge as it was, for example VISIBLE after showRightPanel.
     */
    public void setActivityBadge(WalletHomeBean.ProductItem product, ImageView badgeImage) {
        if (product == null) return;

        int type = product.getActivity_type();

        switch (type) {
            case 0: // 普通商品
                badgeImage.setVisibility(View.GONE);
                break;
            case 1: // 0元兑换
                badgeImage.setVisibility(View.VISIBLE);
                badgeImage.setImageResource(R.drawable.ic_spc_active_free);
                break;
            case 2: // 兑换
                badgeImage.setVisibility(View.VISIBLE);
                badgeImage.setImageResource(R.drawable.ic_spc_active_redeem);
                break;
            default:// 其他类型不做处理
                break;
        }
    }
}
