/*
 * Base for the plan-list holders: the constructor binds annotated fields through ButterKnife, and
 * each subclass renders its row object in bindData.
 */
package net.tortara.runtopia.app.home.trainplan.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public abstract class BaseViewHolder  extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public abstract void bindData(Object object);
}
