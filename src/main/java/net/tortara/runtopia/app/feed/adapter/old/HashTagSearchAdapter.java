/*
 * Lists hashtag suggestions in a RecyclerView, with an optional header row for headerBean placed
 * before the items. Each row's type comes from whether headerBean is set: with a header, position
 * 0 is the header and position p maps to items[p-1]. setData and setDataHighlighted clear and
 * refill the shared items list in place and then notify, so the list passed to the constructor
 * must be mutable. Tapping a row turns its name into a hashtag, posts it on EventBus as a
 * UserEvent and dismisses the search view, and tapping the header also saves headerBean through
 * HashTagManager.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.HashTagSearchView;
import net.tortara.runtopia.app.feed.manager.old.HashTagManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.model.HashTagBean;

import org.greenrobot.eventbus.EventBus;

public class HashTagSearchAdapter extends RecyclerView.Adapter<HashTagSearchAdapter.HashTagViewHolder> {

    /**
     * TYPE_TOP and TYPE_HEADER share the value 1, so rows reported as TYPE_HEADER are bound by the
     * TYPE_TOP branch.
     */
    public static final int TYPE_TOP = 1;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_ITEM = 2;

    public Context context;
    public List<HashTagBean> items;
    public HashTagBean headerBean;
    /**
     * Set by setDataHighlighted, and picks the header text colour.
     */
    public boolean highlighted = false;
    public HashTagSearchView searchView;

    public HashTagSearchAdapter(Context context, List<HashTagBean> items, HashTagSearchView searchView) {
        this.context = context;
        this.items = items;
        this.searchView = searchView;
    }

    @Override
    public HashTagSearchAdapter.HashTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_hash_tag_search_item, parent, false);
        return new HashTagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HashTagSearchAdapter.HashTagViewHolder holder, int i) {
        if (getItemViewType(i) == TYPE_ITEM) {
            bindItem(i, holder);
        } else if (getItemViewType(i) == TYPE_TOP) {
            bindHeader(i, holder);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, e.g. 3 items plus a header gives 4, and a header with null
        // items gives 1.
        if (headerBean == null) {
            return items == null ? 0 : items.size();
        } else {
            return items == null ? 1 : items.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (headerBean == null) {
            return TYPE_ITEM;
        } else {
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                return TYPE_ITEM;
            }
        }
    }

    /**
     * Acts on position 0 only, and only when headerBean is set, showing the split view and hiding
     * the divider. The name text is set only when it is non-empty, but the tag is set either way.
     */
    private void bindHeader(int position, HashTagViewHolder holder) {
        switch (position) {
            case 0:
                if (headerBean == null) {
                    return;
                }
                if (!TextUtils.isEmpty(headerBean.getName())) {
                    if (highlighted) {
                        holder.getNameView().setTextColor(context.getResources().getColor(R.color.ff993D));
                    } else {
                        holder.getNameView().setTextColor(context.getResources().getColor(R.color.c0c0f0f));
                    }
                    holder.getNameView().setText(headerBean.getName());
                }
                holder.getItemLayout().setTag(headerBean.getName());
                holder.getItemLayout().setOnClickListener(managedTagClickListener);
                if (position == 0) {
                    holder.getSplitView().setVisibility(View.VISIBLE);
                    holder.getDividerView().setVisibility(View.INVISIBLE);
                } else {
                    holder.getSplitView().setVisibility(View.GONE);
                    holder.getDividerView().setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * The clicked view's tag holds the header name, and headerBean is saved before the name is
     * formatted. A name without "#" gets " #" prepended, e.g. "run" becomes " #run".
     */
    public View.OnClickListener managedTagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HashTagManager.getInstance().saveTag(headerBean);
            String name = (String) v.getTag();
            if (!name.contains("#")) {
                name = " #" + name;
            }
            searchView.dismiss();
            final String finalName = name;
            EventBus.getDefault().post(new UserEvent(27, finalName));
        }
    };

    /**
     * Shifts the adapter position by one when a header occupies row 0, e.g. position 2 with a
     * header binds items[1]. The last adapter row hides its divider.
     */
    private void bindItem(int position, HashTagViewHolder holder) {
        HashTagBean item = null;
        if (headerBean == null) {
            item = items.get(position);
        } else {
            item = items.get(position - 1);
        }
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.getName())) {
            holder.getNameView().setText(item.getName());
        } else {
            // Clearing the text stops a recycled holder from showing the previous row's name.
            holder.getNameView().setText("");
        }
        holder.getItemLayout().setTag(item.getName());
        holder.getItemLayout().setOnClickListener(tagClickListener);
        if (position == (getItemCount() - 1)) {
            holder.getDividerView().setVisibility(View.INVISIBLE);
        } else {
            holder.getDividerView().setVisibility(View.VISIBLE);
        }
    }

    public View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name = (String) v.getTag();
            // A row whose name is null was tagged with null, so a tap on it does nothing.
            if (name == null) {
                return;
            }
            if (!name.contains("#")) {
                name = " #" + name;
            }
            final String finalName = name;
            EventBus.getDefault().post(new UserEvent(27, finalName));
            searchView.dismiss();
        }
    };

    /**
     * Clears the list before refilling, so a null argument leaves it empty; the new header
     * replaces any earlier one, and passing null removes the header row.
     */
    public void setData(List items, HashTagBean headerBean) {
        this.items.clear();
        this.headerBean = headerBean;
        if (items != null) {
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Works like setData but also records whether the header is drawn in the highlight colour.
     */
    public void setDataHighlighted(List items, HashTagBean headerBean, boolean highlighted) {
        this.items.clear();
        this.highlighted = highlighted;
        this.headerBean = headerBean;
        if (items != null) {
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();
    }

    public void clear() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Appends without clearing, and null input leaves both the list and the display unchanged.
     */
    private void addData(List items) {
        if (items == null) {
            return;
        }
        if (this.items != null) {
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Caches the four row views, looked up once per inflated row.
     */
    public class HashTagViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout itemLayout;
        public final TextView nameView;
        public final View dividerView;
        public final View splitView;

        public HashTagViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.mHashTagItemRLayout);
            nameView = (TextView) itemView.findViewById(R.id.mHashTagNameTv);
            dividerView = itemView.findViewById(R.id.mHashTagDivider);
            splitView = itemView.findViewById(R.id.mHashTagSplitV);
        }

        public TextView getNameView() {
            return nameView;
        }

        public View getSplitView() {
            return splitView;
        }

        public LinearLayout getItemLayout() {
            return itemLayout;
        }

        public View getDividerView() {
            return dividerView;
        }

    }
}
