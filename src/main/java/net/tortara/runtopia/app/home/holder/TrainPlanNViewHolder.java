/*
 * Makes the whole train-plan row a tap target that passes code 10003 to sendMessage; binding does
 * nothing because the row shows no item data.
 */
package net.tortara.runtopia.app.home.holder;

import android.os.Handler;
import android.view.View;

import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;

public class TrainPlanNViewHolder extends SimpleDataViewHolder {

    public TrainPlanNViewHolder(View itemView, Handler innerHandler) {
        super(itemView, innerHandler);
        // Set once in the constructor, so the listener stays in place across every rebind of this
        // holder.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(10003);
            }
        });
    }

    @Override
    public void onBind(int position, Object item) {

    }
}
