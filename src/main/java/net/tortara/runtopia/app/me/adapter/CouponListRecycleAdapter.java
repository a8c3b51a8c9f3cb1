/*
 * Shows coupons in a single row layout. addData replaces the whole list with the given one and
 * refreshes every row. Each row holder looks up its views once, and bind fills the name and a date
 * worked out from the coupon's used time.
 */
package net.tortara.runtopia.app.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.coupon.CouponItem;

public class CouponListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds copies of the references passed to addData, not the caller's list itself, since
     * addData clears this list and then calls addAll.
     */
    public List<CouponItem> coupons = new ArrayList<>();

    public Context context;

    public CouponListRecycleAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument leaves the list empty, and it is still refreshed.
     */
    public void addData(List<CouponItem> datas) {
        if (coupons == null)
            coupons = new ArrayList<>();
        coupons.clear();
        if (datas != null) {
            coupons.addAll(datas);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        Logger.debug("CouponListRecycleAdapter", "getItemCount");
        return coupons.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the default view type, so onCreateViewHolder ignores viewType.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCouponItem(holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new CouponItemView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_coupon, parent, false));
    }

    private void bindCouponItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CouponItemView) {
            ((CouponItemView) holder).bind(coupons.get(position), position);
        }
    }

    public class CouponItemView extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView dateView;
        public TextView statusView;
        public CouponItem coupon;

        public CouponItemView(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.mCouponItemNameTv);
            dateView = (TextView) itemView.findViewById(R.id.mCouponItemDateTv);
            statusView = (TextView) itemView.findViewById(R.id.mCouponItemStatusTv);
        }

        /**
         * A null coupon leaves the row as it was last bound.
         */
        public void bind(CouponItem coupon, int position) {
            if (coupon != null) {
                this.coupon = coupon;

                String name = coupon.getName();
                // An empty name leaves the view's earlier text, which a reused holder may still
                // show from another coupon.
                if (!TextUtils.isEmpty(name)) {
                    nameView.setText(name);
                }
                // The used time is multiplied by 1000 as seconds to milliseconds; for example,
                // 1,600,000,000 becomes 1,600,000,000,000 ms. The long literal makes the product
                // long.
                String date = CommonUtil.formatDateOnly(coupon.getUsed_time() * 1000L);
                dateView.setText(date);

            }
        }
    }
}
