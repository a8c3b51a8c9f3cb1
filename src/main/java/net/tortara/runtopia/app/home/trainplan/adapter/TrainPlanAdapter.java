/*
 * Shows MyPlanBean rows in a RecyclerView, with an optional header (view type 1) followed by plan
 * rows (view type 2). setData inserts a warm-up row and a stretch row right after the header, or
 * at the top when there is no header, then redraws. onBindViewHolder gives plan rows background
 * images by position, so those two rows get their own images before the plan images begin.
 */
package net.tortara.runtopia.app.home.trainplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.home.trainplan.bean.MyPlanBean;
import net.tortara.runtopia.app.home.trainplan.holder.BaseViewHolder;
import net.tortara.runtopia.app.home.trainplan.holder.MyPlanItemHolder;
import net.tortara.runtopia.app.home.trainplan.holder.TrainPlanHeaderHolder;
import net.tortara.runtopia.lib.model.trainplan.trainplantypelist.TrainPlanTypeBean;

public class TrainPlanAdapter extends RecyclerView.Adapter{
    /**
     * This is the list passed to setData, which inserts two rows into it in place.
     */
    public List<MyPlanBean> planList;
    //图片数组
    public int[] planDrawableIds = {
            R.drawable.pic_trainplan_type_wam_up,
            R.drawable.pic_trainplan_type_stretch,
            R.drawable.pic_trainplan_type_1,
            R.drawable.pic_trainplan_type_2,
            R.drawable.pic_trainplan_type_3,
            R.drawable.pic_trainplan_type_4,
            R.drawable.pic_trainplan_type_5,
            R.drawable.pic_trainplan_type_6,
            R.drawable.pic_trainplan_type_7};
    public Context context;

    public TrainPlanAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if(planList == null){
            return 0;
        }
        return planList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return planList.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //训练计划图标
        int offset = planList.get(0).getViewType() == 1 ? 1 : 0;
        if(planList.get(position).getViewType() == 2) {
            // With a header at 0, position 1 (warm-up) takes index 0, position 2 (stretch) takes
            // index 1, and position 3 takes type_1, so the images follow the rows that setData
            // inserts. Without a header the rows start at position 0.
            TrainPlanTypeBean planType = planList.get(position).getPlanType();
            // Past the end of the array the index wraps: with a header, position 10 gives (10 - 1)
            // % 9 = 0 and reuses the warm-up image.
            planType.setDrawableId(planDrawableIds[(position - offset) % planDrawableIds.length]);
        }
        ((BaseViewHolder)holder).bindData(planList.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        //头部
        if(viewType == 1){
            // The header uses its own layout and TrainPlanHeaderHolder, while plan rows share
            // MyPlanItemHolder with MyPlanAdapter.
            View view = LayoutInflater.from(context).inflate(R.layout.view_trainplan_donerestfor_tab, parent, false);
            holder = new TrainPlanHeaderHolder(view);
        }//item
        else if(viewType == 2){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_trainplan_typelist_item, parent, false);
            holder = new MyPlanItemHolder(view);
        }
        return holder;
    }

    public void setData(List<MyPlanBean> data){
        // data must be non-null, because isEmpty is called on it.
        this.planList = data;
        // 有头部时插入到头部之后
        int position = !planList.isEmpty() && planList.get(0).getViewType() == 1 ? 1 : 0;

        MyPlanBean warmUpPlan = new MyPlanBean();
        TrainPlanTypeBean warmUpType = new TrainPlanTypeBean();
        warmUpType.setName(context.getString(R.string.train_warm_up_title));
        warmUpType.setDesc(context.getString(R.string.train_warm_up_sub_title));
        warmUpPlan.setPlanType(warmUpType);
        // View type 2 makes this row use MyPlanItemHolder and take the warm-up image in
        // onBindViewHolder.
        warmUpPlan.setViewType(2);
        planList.add(position, warmUpPlan);
        MyPlanBean stretchPlan = new MyPlanBean();
        TrainPlanTypeBean stretchType = new TrainPlanTypeBean();
        stretchType.setName(context.getString(R.string.train_stretch_title));
        stretchType.setDesc(context.getString(R.string.train_stretch_sub_title));
        stretchPlan.setPlanType(stretchType);
        stretchPlan.setViewType(2);
        // Example: a header plus three plans becomes header, warm-up, stretch and the three plans,
        // which is six rows. An empty list becomes just the two inserted rows.
        planList.add(position + 1, stretchPlan);

        notifyDataSetChanged();
    }
}
