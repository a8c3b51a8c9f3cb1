/*
 * Lists news topics as tag rows of a single view type, with one topic highlighted. setTopics
 * replaces the list and the highlighted index together. Tapping a row posts a UserEvent with code
 * 24, the topic and the position on the default EventBus, then calls the optional
 * OnTagClickListener. The adapter never moves the highlight itself, so the selection changes only
 * through a later setTopics.
 */
package net.tortara.runtopia.app.collection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.collection.actfrag.CollectionDetailActivity;
import net.tortara.runtopia.app.collection.model.NewsDetailBean;
import net.tortara.runtopia.app.collection.model.NewsTopicDetailBean;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Logger;

import org.greenrobot.eventbus.EventBus;

public class TagRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public final static String CLASS_NAME = TagRecycleAdapter.class.getName();
    public final static int TYPE_TAG = 1;

    public List<NewsTopicDetailBean> topics;
    public OnTagClickListener tagClickListener;
    /**
     * A value of -1 highlights no row; bind compares it against adapter positions.
     */
    public int selectedIndex = -1;

    public TagRecycleAdapter(Context context) {
        this.context = context;
        topics = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_TAG;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // A null or empty list gives zero rows.
        if (topics != null && topics.size() > 0) {
            return topics.size();
        }
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_TAG) {
            holder = new TagViewHolder(LayoutInflater.from(context).inflate(R.layout.news_tag_item, parent, false));
        }
        return holder;
    }

    public void setOnTagClickListener(OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    /**
     * Keeps the caller's list, not a copy. An empty or null list refreshes too, so no rows stay.
     */
    public void setTopics(List<NewsTopicDetailBean> topics, int selectedIndex) {
        this.topics = topics;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    private void bindHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.info(CLASS_NAME, "position=" + position + " index=" + position);
        NewsTopicDetailBean bean = topics.get(position);
        if (holder instanceof TagViewHolder) {
            bindTag((TagViewHolder) holder, bean, position);
        }
    }

    private void bindTag(TagViewHolder holder, NewsTopicDetailBean bean, int position) {
        // Null topic entries are not bound.
        if (bean != null) {
            holder.bind(bean, position);
        }
    }

    private void openDetail(NewsDetailBean bean, int position) {
        CollectionDetailActivity.start(context, bean, position);
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public RelativeLayout itemLayout;
        public NewsTopicDetailBean topic;
        public View divider;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.mTagItemRLayout);
            divider = itemView.findViewById(R.id.mBottomDividerV);
            nameText = (TextView) itemView.findViewById(R.id.mTagItemTv);
        }

        public void bind(final NewsTopicDetailBean topic, final int position) {
            this.topic = topic;
            if (topic != null) {
                nameText.setText(topic.getName());
            }
            // The selected row shows its bottom divider and the accent text color; every other row
            // hides the divider and uses the plain color. Both branches set both values, so a
            // recycled row drops any earlier highlight.
            if (position == selectedIndex) {
                divider.setVisibility(View.VISIBLE);
                nameText.setTextColor(context.getResources().getColor(R.color.ff993D));
            } else {
                divider.setVisibility(View.GONE);
                nameText.setTextColor(context.getResources().getColor(R.color.c0c0f0f));
            }
            // The listener captures this bind's topic and position, and rebinding the holder
            // replaces it.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new UserEvent(24, topic, position));
                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(position,topic);
                    }
                }
            });
        }
    }

    public interface OnTagClickListener{
        public void onTagClick(int position,NewsTopicDetailBean topic);
    }

    /**
     * Returns the live list held by the adapter, which is the same list the caller passed to
     * setTopics.
     */
    public List<NewsTopicDetailBean> getTopics() {

        return topics;
    }
}
