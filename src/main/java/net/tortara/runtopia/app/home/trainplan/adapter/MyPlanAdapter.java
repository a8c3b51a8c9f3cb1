/*
 * Shows a list of MyPlanBean rows in a RecyclerView, where each bean's own view type picks either
 * a header row (1) or a plan row (2). setData swaps in a new list and redraws everything. During
 * binding, each plan row gets a background image from a seven-image cycle before its holder draws
 * the bean.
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
import net.tortara.runtopia.app.home.trainplan.holder.MyPlanHeaderHolder;
import net.tortara.runtopia.app.home.trainplan.holder.MyPlanItemHolder;
import net.tortara.runtopia.lib.model.trainplan.trainplantypelist.TrainPlanTypeBean;

public class MyPlanAdapter extends RecyclerView.Adapter{
    public Context context;
    /**
     * Holds the caller's list itself, which setData assigns without copying.
     */
    public List<MyPlanBean> planList;
    //图片数组
    public int[] planDrawableIds = {
            R.drawable.pic_trainplan_type_1,
            R.drawable.pic_trainplan_type_2,
            R.drawable.pic_trainplan_type_3,
            R.drawable.pic_trainplan_type_4,
            R.drawable.pic_trainplan_type_5,
            R.drawable.pic_trainplan_type_6,
            R.drawable.pic_trainplan_type_7};

    public MyPlanAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // With no list set yet the adapter reports zero rows, so the other methods are not called
        // and never read a null planList.
        if(planList == null){
            return 0;
        }
        return planList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder only builds holders for types 1 and 2, so every bean needs one of
        // those values.
        return planList.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //训练计划图标
        if(planList.get(position).getViewType() == 2 && position != 0) {
            TrainPlanTypeBean planType = planList.get(position).getPlanType();
            // Position 0 is taken to be the header, so position 1 gets type_1, position 7 gets
            // type_7, and position 8 wraps back to type_1 because (8 - 1) % 7 = 0.
            planType.setDrawableId(planDrawableIds[(position - 1) % planDrawableIds.length]);
        }
        ((BaseViewHolder)holder).bindData(planList.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        //头部
        if(viewType == 1){
            View view = LayoutInflater.from(context).inflate(R.layout.view_trainplan_detail_title, parent, false);
            holder = new MyPlanHeaderHolder(view);
        }//item
        else if(viewType == 2){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_trainplan_typelist_item, parent, false);
            holder = new MyPlanItemHolder(view);
        }
        return holder;
    }

    /**
     * Later changes to the same list show only after another notify call.
     */
    public void setData(List<MyPlanBean> data){
        this.planList = data;
        notifyDataSetChanged();
    }
}
