/*
 * Shows a fixed number of identical rows inflated from one layout at a forced height, and binds no
 * data to them.
 */
package net.tortara.runtopia.app.media.camera.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int count;
    public final int layoutId;
    public final int itemHeight;

    public SimpleViewAdapter(int count, int layoutId, int itemHeight) {
        this.count = count;
        this.layoutId = layoutId;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // Overrides whatever height the layout declares; inflating with the parent supplies the
        // layout params this line writes to.
        v.getLayoutParams().height = itemHeight;
        // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
