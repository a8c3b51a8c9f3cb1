/*
 * Drives the goods list: an optional banner row first, then one row per product list, or two
 * placeholder rows while the product lists are still null. Row positions map to list indexes by
 * subtracting one when banners exist, the same way in onBindViewHolder and getItem. Setting
 * banners or product lists replaces the reference and redraws everything.
 */
package net.tortara.runtopia.app.spc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.home.calorieCoin.bean.ProductActivity;
import net.tortara.runtopia.app.home.calorieCoin.bean.ProductList;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletHomeBean;

public class SpcGoodsAdapter extends RecyclerView.Adapter<GoodsBaseHolder> {
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_TWO_GOODS = 2;
    public static final int TYPE_BANNER_PLACEHOLDER = 3;
    public static final int TYPE_TWO_GOODS_PLACEHOLDER = 4;
    public List<ProductActivity> banners;
    public List<ProductList> productLists;

    public OnGoodsItemClickListener clickListener;

    public void setBanners(List<ProductActivity> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    public void setProductLists(List<ProductList> productLists) {
        this.productLists = productLists;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The banner row counts only for a non-empty list; for example, 3 banners and 5 product
        // lists give 6 rows, while no banners and null product lists give 2 placeholder rows.
        int extra =  0;
        extra = banners == null || banners.isEmpty() ? extra : extra + 1;
        return productLists == null ? extra + 2 : extra + productLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the banner; every other row shares one type, chosen by whether
        // productLists is null.
        if(banners != null && banners.size() > 0 && position == 0){
            return TYPE_BANNER;
        }else{
            return productLists == null ? TYPE_TWO_GOODS_PLACEHOLDER : TYPE_TWO_GOODS;
        }
    }

    /**
     * Holders get the listener when they are created, so a listener set later reaches only holders
     * created after that.
     */
    public void setClickListener(OnGoodsItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public GoodsBaseHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        GoodsBaseHolder holder;

        // Placeholder holders are returned straight away, without a listener.
        if(i == TYPE_BANNER_PLACEHOLDER){
            // banner占位布局
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_goods_banner_place_holder, viewGroup, false);
            return new PlaceHolder(view);
        }else if(i == TYPE_TWO_GOODS_PLACEHOLDER){
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_two_goods_place_holder, viewGroup, false);
            return new PlaceHolder(view);
        } else if (i == TYPE_BANNER) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_goods_banner, null);
            holder = new BannerHolder(view);
        } else if (i == TYPE_TWO_GOODS) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_two_goods, viewGroup, false);

            holder = new TwoGoodsHolder(view, clickListener);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_recommend, null);
            holder = new OneGoodsHolder(view, clickListener);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(GoodsBaseHolder goodsBaseHolder, int position) {
        int type = getItemViewType(position);
        // Placeholder rows have no data to bind.
        if(type == TYPE_BANNER_PLACEHOLDER || type == TYPE_TWO_GOODS_PLACEHOLDER)return;
        if (type == TYPE_BANNER) {
            goodsBaseHolder.setData(banners);
        } else if (type == TYPE_TWO_GOODS) {
            // For example, with banners present, position 3 binds productLists.get(2).
            int index = position;
            if(banners != null && !banners.isEmpty()){
                index -= 1;
            }
            goodsBaseHolder.setData(productLists.get(index));
        }
    }

    public Object getItem(int position) {
        Object resultData = null;
        // Returns null for the banner row and for placeholder rows; product rows use the same
        // index shift as binding.
        int type = getItemViewType(position);
        if (type == TYPE_BANNER) {
            resultData = null;
        } else if (type == TYPE_TWO_GOODS) {
            int index = position;
            if(banners != null && !banners.isEmpty()){
                index -= 1;
            }
            resultData = productLists.get(index);
        }
        return resultData;
    }

    /**
     * Holder for the placeholder layouts; its setData does nothing.
     */
    class PlaceHolder extends GoodsBaseHolder{
        public PlaceHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(Object o) {

        }
    }

    public interface OnGoodsItemClickListener {
        /**
         * 点击商品图片
         *
         * @param product
         */
        void onGoodsItemClick(WalletHomeBean.ProductItem product);
    }
}
