/*
 * Shows recommended training plans as a list, one row per TrainPlanInfo, each with an icon, a
 * name, a summary of training days and an optional label. Tapping a row opens the excluded-date
 * screen for that plan. A plan of type 2 goes there only when running shoes are bound; otherwise
 * the shoe connection guide opens instead. Plans come in through setPlans, and the adapter is
 * empty until then.
 */
package net.tortara.runtopia.app.trainplan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.ShoesConnectionGuideActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanExcludedDateActivity;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;

public class TrainplanRecommendListAdapter extends RecyclerView.Adapter<TrainplanRecommendListAdapter.ViewHolder>{
    private List<TrainPlanInfo> plans;
    private final Context context;
    public TrainplanRecommendListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return plans==null?0:plans.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView= LayoutInflater.from(context).inflate(R.layout.adapter_trainplan_recommendlist_item,parent,false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry returns before any view is touched, so the row keeps whatever it showed
        // when last bound.
        final TrainPlanInfo planInfo = plans.get(position);
        if (planInfo==null){
            return;
        }

        // The click handler reads the plan back from this tag, so a recycled row acts on the plan
        // it currently shows.
        holder.itemView.setTag(planInfo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrainPlanInfo clickInfo= (TrainPlanInfo) view.getTag();
                // 鞋子跑计划需要先绑定跑鞋
                if (clickInfo.getPlan_type() == 2) {
                    if (RunShoeSyncManager.getInstance(context).isBindShoes()) {
                        TrainplanExcludedDateActivity.start(context, clickInfo);
                    } else {
                        // Without bound shoes the plan screen is not opened; the guide is started
                        // with the current context and its class.
                        ShoesConnectionGuideActivity.startActivity(context,context.getClass());
                    }
                } else {
                    TrainplanExcludedDateActivity.start(context, clickInfo);
                }
            }
        });

        // Completed takes priority: a plan with has_completed 1 and is_recommend 1 shows the
        // completed label. Every branch sets visibility, so a recycled row never keeps the label
        // from an earlier plan.
        if (planInfo.getHas_completed()==1){
            ViewHolder.getLabelText(holder).setVisibility(View.VISIBLE);
            ViewHolder.getLabelText(holder) .setText(context.getText(R.string.train_plan_completed));
            ViewHolder.getLabelText(holder) .setTextColor(context.getResources().getColor(R.color.A1A1B5));
            ViewHolder.getLabelText(holder) .setBackgroundResource(R.drawable.feed_suggested_bg);
        }else if (planInfo.getIs_recommend()==1){
            ViewHolder.getLabelText(holder) .setVisibility(View.VISIBLE);
            ViewHolder.getLabelText(holder) .setText(context.getText(R.string.train_plan_recommend_suggest));
            ViewHolder.getLabelText(holder) .setTextColor(context.getResources().getColor(R.color.white));
            ViewHolder.getLabelText(holder) .setBackgroundResource(R.drawable.ic_trainplan_recommend_suggest);
        }else {
            ViewHolder.getLabelText(holder) .setVisibility(View.GONE);
        }

        // Loads the plan picture with a placeholder. Because of DiskCacheStrategy.NONE, Glide
        // neither writes the image to its disk cache nor reads it from there.
        Glide.with(context).load(planInfo.getPic())
                .placeholder(R.drawable.ic_ward_none_small)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(ViewHolder.getIconView(holder));
        // A null or empty name shows as blank text.
        ViewHolder.getNameText(holder) .setText(TextUtils.isEmpty(planInfo.getName())?"":planInfo.getName());
        // The summary resource is formatted with total training days first and days per week
        // second.
        String describe=context.getString(R.string.train_plan_describe,planInfo.getTotal_training_days(),planInfo.getTraining_days_per7());
        ViewHolder.getDescText(holder) .setText(TextUtils.isEmpty(describe)?"":describe);
    }

    /**
     * Holds the label, name, summary and icon views of one plan row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView labelText;
        private final TextView nameText;
        private final TextView descText;
        private final ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);

            labelText = (TextView) itemView.findViewById(R.id.tv_trainplan_label);
            nameText= (TextView) itemView.findViewById(R.id.tv_trainplan_recommend_name);
            descText= (TextView) itemView.findViewById(R.id.tv_trainplan_recommend_desc);
            iconView= (ImageView) itemView.findViewById(R.id.iv_trainplan_icon);
        }

        public static TextView getLabelText(ViewHolder holder) {
            return holder.labelText;
        }

        public static TextView getNameText(ViewHolder holder) {
            return holder.nameText;
        }

        public static TextView getDescText(ViewHolder holder) {
            return holder.descText;
        }

        public static ImageView getIconView(ViewHolder holder) {
            return holder.iconView;
        }
    }

    /**
     * Replaces the list without notifying the adapter, so the caller must call a notify method
     * afterwards.
     */
    public void setPlans(List<TrainPlanInfo> plans) {
        this.plans = plans;
    }
}
