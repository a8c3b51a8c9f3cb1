/*
 * Builds each banner page view, then binds it to its data item, real index and item count.
 */
package net.tortara.runtopia.app.feed.banner;

import android.content.Context;
import android.view.View;

public interface CusViewHolder<T> {

    View createView(Context context, int position);


    void onBind(Context context, T data, int position, int size);
}
