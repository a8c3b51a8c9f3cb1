/*
 * Shows task icons in a list and reports taps with the tapped task. setData swaps the list and
 * redraws, and each holder keeps the task it last bound so a tap hands back that task.
 */
package net.tortara.runtopia.app.spc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.spc.model.TaskBean;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;

public class SpcTaskActivityAdapter extends RecyclerView.Adapter<SpcTaskActivityAdapter.ItemHolder> {
    public List<TaskBean> tasks;
    public OnItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return tasks == null ? 0 : tasks.size();
    }

    public void setData(List<TaskBean> tasks) {
        this.tasks = tasks;

        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_spc_activity_task, null);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int i) {
        // tasks is non-null whenever this runs, since a null list gives zero rows.
        itemHolder.bind(tasks.get(i));
    }

    public interface OnItemClickListener{
        void onActivityItemClick(TaskBean task);
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView icon;
        public View rootView;
        public TaskBean task;

        public ItemHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_item_img);
            rootView = itemView;

            rootView.setOnClickListener(this);
        }

        public void bind(TaskBean task){
            // Stored for onClick; task must not be null, as its icon is read right after.
            this.task = task;
            ImageLoaderUtil.displayImage(task.task_icon, icon);
        }

        @Override
        public void onClick(View v) {
            // Nothing happens while no listener is set.
            if(rootView == v){
                if(itemClickListener != null){
                    itemClickListener.onActivityItemClick(task);
                }
            }
        }
    }
}
