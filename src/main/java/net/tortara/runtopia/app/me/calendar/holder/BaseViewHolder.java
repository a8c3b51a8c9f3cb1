package net.tortara.runtopia.app.me.calendar.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.runtopia.app.me.calendar.model.BaseModel;

/**
 * Base holder for calendar rows. Subclasses implement either onBind for a whole list or
 * onBindChild for one model, and leave the other empty.
 */
public abstract class BaseViewHolder<T extends BaseModel> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 设置每一个Item的最外部父类的内容
     * @param iItem  item在整个RecyclerView中的位置
     * @param data 数据模型
     */
    public abstract void onBind(int iItem,List<T> data);

    /**
     * 设置每一个Item的内容
     * @param iChild 承载数据模型的View的位置
     * @param data 数据模型
     */
    public abstract void onBindChild(int iChild,T data);
}
