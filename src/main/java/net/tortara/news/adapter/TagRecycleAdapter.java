/*
 * Shows a list of topic tags in a RecyclerView and marks one of them as selected.
 * setTagsWithSelection swaps in the list and the selected index, then refreshes every row. Each
 * bind sets the tag name. The row at the selected position gets a visible bottom divider and the
 * R.color.fa8a25 text colour; every other row gets white text and no divider. A tap on a row posts
 * a UserEvent to the default EventBus and then calls the optional OnTagClickListener with that
 * row's position and tag.
 */
package net.tortara.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.event.UserEvent;
import net.tortara.news.actfrag.CollectionDetailOldActivity;
import net.tortara.news.model.NewsDetailBean;
import net.tortara.news.model.NewsTopicDetailBean;
import net.tortara.util.Logger;

import org.greenrobot.eventbus.EventBus;

public class TagRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = TagRecycleAdapter.class.getName();

    private static final int VIEW_TYPE_TAG = 1;

    private List<NewsTopicDetailBean> tags;
    private Context context;
    /**
     * -1 matches no row, so no tag shows as selected until setTagsWithSelection is called.
     */
    private int selectedPosition = -1;

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.tagClickListener = onTagClickListener;
    }

    /**
     * Optional; while it is null, a tap only posts the EventBus event.
     */
    private OnTagClickListener tagClickListener;

    public TagRecycleAdapter(Context context) {
        this.context = context;
        this.tags = new ArrayList<>();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    //标签选择
    public void setTagsWithSelection(List<NewsTopicDetailBean> tags, int position) {
        // The list reference is stored as given, so later changes by the caller appear on the next
        // refresh. A null or empty list refreshes too, so the view keeps no old rows.
        this.selectedPosition = position;
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the one tag layout, so any position gets VIEW_TYPE_TAG.
        int viewType = VIEW_TYPE_TAG;

        return viewType;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and gives zero rows, so no exception is thrown.
        return tags != null && tags.size() > 0 ? tags.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == VIEW_TYPE_TAG) {
            // The parent is passed so the item gets its layout params, but attachToRoot is false
            // because RecyclerView attaches the view itself.
            viewHolder = new TagViewHolder(LayoutInflater.
                    from(context).inflate(R.layout.news_tag_item, parent, false));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTagAt(holder, position);
    }

    //根据position获取标签信息
    private void bindTagAt(RecyclerView.ViewHolder holder, int position) {
        Logger.i(TAG, "position=" + position + " index=" + position);
        // RecyclerView only asks for positions below getItemCount, so the index falls inside the
        // list currently held.
        NewsTopicDetailBean tag = tags.get(position);

        // onCreateViewHolder only creates TagViewHolder, so this check passes for every holder it
        // made.
        if (holder instanceof TagViewHolder) {
            bindTagViewHolder((TagViewHolder) holder, tag, position);
        }
    }

    private void bindTagViewHolder(TagViewHolder holder, NewsTopicDetailBean tag, int position) {
        if (tag != null) {
            holder.bind(tag, position);

        }
    }

    //跳转详情
    private void openCollectionDetail(NewsDetailBean reports, int position) {
        CollectionDetailOldActivity.startWithDetail(context, reports, position);
    }

    /**
     * Returns the adapter's own list reference, not a copy, so changes made through it show after
     * the next refresh.
     */
    public List<NewsTopicDetailBean> getTags() {
        return tags;
    }

    public interface OnTagClickListener {
        void onTagClick(int position, NewsTopicDetailBean tagDetail);
    }


    //标签信息显示
    class TagViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private View bottomDivider;
        private TextView nameView;
        /**
         * The tag this holder was last bound to.
         */
        private NewsTopicDetailBean tag;


        public TagViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.mTagItemRLayout);
            bottomDivider = itemView.findViewById(R.id.mBottomDividerV);
            nameView = (TextView) itemView.findViewById(R.id.mTagItemTv);
        }

        public void bind(final NewsTopicDetailBean topicDetailBean, final int position) {
            this.tag = topicDetailBean;
            if (tag != null) {
                nameView.setText(tag.getName());
            }

            // Selection follows the index, not the tag: after setTagsWithSelection(list, 2) the
            // third row is highlighted, whatever tag sits there.
            if (position == selectedPosition) {
                bottomDivider.setVisibility(View.VISIBLE);
                nameView.setTextColor(context.getResources().getColor(R.color.fa8a25));
            } else {
                bottomDivider.setVisibility(View.GONE);
                nameView.setTextColor(context.getResources().getColor(R.color.white));
            }

            // A fresh listener is set on every bind, so it captures this bind's tag and position;
            // a recycled row never reports the tag it showed before.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is posted before the listener runs, and it is posted even when no
                    // listener is set.
                    EventBus.getDefault().post(new UserEvent(24, topicDetailBean, position));
                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(position, topicDetailBean);
                    }
                }
            });
        }
    }
}
