/*
 * Section header row of the personal-best history: on bind it fills nameText from the bean's name
 * and never writes descText.
 */
package net.tortara.runtopia.app.me.viewholder;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import net.tortara.R;
import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;

public class PBDetailItemTitleHolder extends SimpleDataViewHolder<MyPersonalBestBean> {

    @Bind(R.id.tv_pb_best_history_name)
    public TextView nameText;

    @Bind(R.id.tv_pb_best_history_des)
    public TextView descText;

    public PBDetailItemTitleHolder(View itemView, Handler handler) {
        super(itemView, handler);
    }

    @Override
    public void onBind(int position, MyPersonalBestBean dataBean) {
        // The bean's name is substituted into the pb_detail_name format resource, so the resource
        // decides the wording around it.
        String pecName = itemView.getContext().getResources().getString(R.string.pb_detail_name, dataBean.name);
        nameText.setText(pecName);
    }
}
