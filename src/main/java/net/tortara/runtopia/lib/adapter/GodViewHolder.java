package net.tortara.runtopia.lib.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds a list row's view and finds its child views by id, each lookup done once.
 */
public class GodViewHolder {

    public final View itemView;
    public final SparseArray<View> views = new SparseArray<>();

    public GodViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
