/*
 * Shows one product in the header pager: its picture, sold-out mask and activity badge, with a tap
 * passed to the header's listener. All of this happens in the constructor, so each new holder
 * binds its product and logs one exposure event at once. bindProduct must run before
 * trackExposure, which reads the product that bindProduct stores.
 */
package net.tortara.runtopia.app.spc.adapter;

import android.view.View;
import android.widget.ImageView;

import net.tortara.R;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletHomeBean;
import net.tortara.runtopia.app.spc.view.SpcHeaderPagerLayout;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class SpcHeaderPagerHolder implements View.OnClickListener {
    public View rootView;
    public WalletHomeBean.ProductItem product;

    /**
     * 图片
     */
    public ImageView goodsImage;

    /**
     * 活动标识
     */
    public ImageView activeImage;

    /**
     * 售罄
     */
    public View soldOutView;

    /**
     * 点击回调
     */
    public SpcHeaderPagerLayout.OnGoodsItemClickListener clickListener;

    public SpcHeaderPagerHolder(View itemView, WalletHomeBean.ProductItem product, SpcHeaderPagerLayout.OnGoodsItemClickListener clickListener) {
        this.rootView = itemView;

        goodsImage = itemView.findViewById(R.id.iv_goods_img);
        activeImage = itemView.findViewById(R.id.iv_active);
        soldOutView = itemView.findViewById(R.id.iv_goods_sold_out);
        this.clickListener = clickListener;

        rootView.setOnClickListener(this);


        bindProduct(product);
        trackExposure();
    }

    private void trackExposure(){
        // Exposure is logged only when the view's context is a BaseCompatActivity; any other
        // context sends nothing.
        if(rootView.getContext() instanceof BaseCompatActivity){
            if(product == null){
                return;
            }
            // The user id is turned into a string by concatenation and sent with the product id.
            String userId = MyApplication.getUserId() + "";
            BaseCompatActivity activity = (BaseCompatActivity)rootView.getContext();
            if(activity != null){
                activity.trackAction("SPC首页_商品_展示", product.getProduct_id(), userId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps pass the product bound in the constructor; nothing happens without a listener.
        if (v == rootView) {
            if (clickListener != null) {
                clickListener.onGoodsItemClick(product);
            }
        }
    }

    private void bindProduct(WalletHomeBean.ProductItem product) {
        this.product = product;

        // product must not be null; it is read here without a check.
        GlideLoaderUtil.getInstance().loadRoundRectImage(rootView.getContext(), product.getProduct_image(),
                R.drawable.ic_runtopia_default, goodsImage);

        // Zero or negative stock shows the sold-out mask.
        soldOutView.setVisibility(product.getLeft_stock() <= 0 ? View.VISIBLE : View.GONE);
        setActiveBadge(product, activeImage);

    }

    public void setActiveBadge(WalletHomeBean.ProductItem product, ImageView activeImage) {
        if (product == null) {
            return;
        }

        // Types 0, 1 and 2 set the badge; any other type leaves the badge as the layout set it.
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
