package net.tortara.runtopia.lib.common.adapter;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps another adapter and plays the subclass's animators on an item the first time its position
 * is shown; scrolling back up shows items without animating them again.
 */
public abstract class AnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    public int duration = 300;
    public int lastPosition = -1;

    @SuppressWarnings("unchecked")
    public AnimationAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        setHasStableIds(adapter.hasStableIds());
    }

    public abstract Animator[] getAnimators(View view);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
        if (position > lastPosition) {
            for (Animator animator : getAnimators(holder.itemView)) {
                animator.setDuration(duration).start();
            }
            lastPosition = position;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        adapter.onViewRecycled(holder);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        adapter.unregisterAdapterDataObserver(observer);
    }
}
