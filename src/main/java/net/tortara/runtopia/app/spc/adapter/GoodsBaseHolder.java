/*
 * Base row holder for the goods list: subclasses fill their views in setData, and trackAction
 * sends analytics events through the flavor proxy when one is present.
 */
package net.tortara.runtopia.app.spc.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.tortara.runtopia.lib.analytics.IAnalyticsService;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;

public abstract class GoodsBaseHolder<T> extends RecyclerView.ViewHolder{
    public GoodsBaseHolder(View itemView) {
        super(itemView);
    }
    public abstract void setData(T data);

    public IAnalyticsService getAnalyticsService() {
        // Returns null when no proxy exists, and trackAction then drops the event.
        if (FlavorsProxy.getInstance() == null) {
            return null;
        }

        return FlavorsProxy.getInstance().getAnalyticsService();
    }

    public void trackAction(String... keyValuePair) {
        IAnalyticsService service = getAnalyticsService();
        if (service != null) {
            service.sendEvent(keyValuePair);
        }
    }
}
