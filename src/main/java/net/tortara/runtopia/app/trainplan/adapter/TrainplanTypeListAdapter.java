/*
 * Shows training plan types as a list of cards, with one shoe plan ad row placed first whenever
 * the ad list is non-empty. Item count, view type and binding each test that same condition and
 * shift plan positions by adCount. Callers supply data through setPlanTypes and setAdBeans.
 * Tapping a card logs an event when hosted by TrainplanTypeListActivity and opens
 * TrainplanRecommendActivity with the type's id and name.
 */
package net.tortara.runtopia.app.trainplan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.trainplan.activity.TrainplanRecommendActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanTypeListActivity;
import net.tortara.runtopia.lib.model.HomeAdBean;
import net.tortara.runtopia.lib.model.trainplan.trainplantypelist.TrainPlanTypeBean;
import net.tortara.runtopia.lib.view.trainplan.ShoePlanAdWidget;

/**
 * <p>
 * 训练计划类型列表，有广告时首项为跑鞋计划广告
 * </p>
 */
public class TrainplanTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;

    public List<TrainPlanTypeBean> planTypes;
    public List<HomeAdBean> adBeans;

    /**
     * Card backgrounds are picked by plan index and cycle after the seventh, so index 9 uses 9 % 7
     * = 2, the third drawable.
     */
    public int[] typeBackgroundIds = {R.drawable.pic_trainplan_type_1, R.drawable.pic_trainplan_type_2, R.drawable.pic_trainplan_type_3
            , R.drawable.pic_trainplan_type_4, R.drawable.pic_trainplan_type_5, R.drawable.pic_trainplan_type_6, R.drawable.pic_trainplan_type_7};


    /**
     * Marks the ad row; every other row keeps the base adapter's default view type 0, so the two
     * never collide.
     */
    public static final int VIEW_TYPE_AD = 1;

    /**
     * Number of leading rows taken by the ad; that single row holds the ad widget, which receives
     * the whole ad list at once.
     */
    public int adCount = 1;

    public TrainplanTypeListAdapter(Context context) {
        this.context = context;
    }

    public static Context getContext(TrainplanTypeListAdapter adapter) {
        return adapter.context;
    }

    /**
     * Stores the list as given without notifying observers, so the caller must refresh the adapter
     * after this or setAdBeans.
     */
    public void setPlanTypes(List<TrainPlanTypeBean> planTypes) {
        this.planTypes = planTypes;
    }

    @Override
    public int getItemCount() {
        // With ads, five plan types give six rows, and a null plan list still gives the lone ad
        // row; without ads, a null plan list gives none.
        if (adBeans != null && adBeans.size() > 0) {
            return planTypes != null ? planTypes.size() + adCount : adCount;
        } else {
            return planTypes != null ? planTypes.size() : 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && adBeans != null && adBeans.size() > 0) {
            return VIEW_TYPE_AD;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            AdViewHolder.getAdWidget((AdViewHolder) holder).setData(adBeans);
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            if (adBeans != null && adBeans.size() > 0) {
                // Converts the adapter position to a plan index: with one ad row, position 1
                // becomes plan 0, and only that first plan card shows the ad tip.
                position -= adCount;
                if (position == 0) {
                    ViewHolder.getAdTipView(viewHolder).setVisibility(View.VISIBLE);
                } else {
                    ViewHolder.getAdTipView(viewHolder).setVisibility(View.GONE);
                }
            }
            // Reached only when planTypes is non-null, because getItemCount reports just the ad
            // row, or nothing, when it is null.
            TrainPlanTypeBean typeBean = planTypes.get(position);
            if (typeBean == null) {
                // A null entry returns before the tag, background, listener and texts are set on
                // this holder.
                return;
            }
            // The listener reads the bean back from this tag, so a recycled card always opens the
            // plan it currently shows.
            ViewHolder.getContainer(viewHolder).setTag(typeBean);
            // Both branches pick the same drawable, since position % length equals position when
            // position is below the length.
            if (position < typeBackgroundIds.length) {
                ViewHolder.getContainer(viewHolder).setBackgroundResource(typeBackgroundIds[position]);
            } else {
                ViewHolder.getContainer(viewHolder).setBackgroundResource(typeBackgroundIds[position % typeBackgroundIds.length]);
            }
            ViewHolder.getContainer(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrainPlanTypeBean tag = (TrainPlanTypeBean) v.getTag();
                    long id = tag.getId();
                    // Analytics are sent only when the adapter lives in TrainplanTypeListActivity;
                    // navigation happens from any context.
                    if (getContext(TrainplanTypeListAdapter.this) instanceof TrainplanTypeListActivity) {
                        ((TrainplanTypeListActivity) getContext(TrainplanTypeListAdapter.this)).trackAction("训练计划类型列表", "分类点击", tag.getName());
                    }
                    TrainplanRecommendActivity.startWithTitle(getContext(TrainplanTypeListAdapter.this), id, tag.getName());
                }
            });
            // A null or empty name or description is shown as an empty string.
            ViewHolder.getTypeNameView(viewHolder).setText(TextUtils.isEmpty(typeBean.getName()) ? "" : typeBean.getName());
            ViewHolder.getTypeDescView(viewHolder).setText(!TextUtils.isEmpty(typeBean.getDesc()) ? typeBean.getDesc() : "");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_AD) {
            // Passing false lets the row take layout params from the RecyclerView without being
            // attached, because RecyclerView attaches rows itself.
            View inflate = LayoutInflater.from(context).inflate(R.layout.adapter_shoeplan_ad_view, parent, false);
            return new AdViewHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(context).inflate(R.layout.adapter_trainplan_typelist_item, parent, false);
            return new ViewHolder(inflate);
        }
    }

    public void setAdBeans(List<HomeAdBean> adBeans) {
        this.adBeans = adBeans;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ConstraintLayout container;
        public final TextView typeNameView, typeDescView;
        public final TextView adTipView;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_shoe_plan_bg);
            typeNameView = itemView.findViewById(R.id.tv_trainplan_typelist_typename);
            typeDescView = itemView.findViewById(R.id.tv_trainplan_typelist_typedesc);
            adTipView = itemView.findViewById(R.id.tv_ad_shoe_plan_tip);
        }

        public static ConstraintLayout getContainer(ViewHolder holder) {
            return holder.container;
        }

        public static TextView getTypeNameView(ViewHolder holder) {
            return holder.typeNameView;
        }

        public static TextView getTypeDescView(ViewHolder holder) {
            return holder.typeDescView;
        }

        public static TextView getAdTipView(ViewHolder holder) {
            return holder.adTipView;
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public final ShoePlanAdWidget adWidget;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            adWidget = itemView.findViewById(R.id.view_shoe_plan_ad);
        }

        public static ShoePlanAdWidget getAdWidget(AdViewHolder viewHolder) {
            return viewHolder.adWidget;
        }
    }
}
