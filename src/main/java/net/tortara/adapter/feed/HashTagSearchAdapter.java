/*
 * Backs a RecyclerView of hashtag suggestions, with an optional header tag shown in row 0 ahead of
 * the list of matching tags. When headerTag is set, every list row is shifted down by one, so the
 * count, the view type and the list index all allow for it. Tapping any row reads the tag name
 * stored on the row's layout, adds a " #" prefix when the text has no '#', posts it as a UserEvent
 * on the default EventBus and dismisses the owning HashTagSearchView. Tapping the header also
 * saves that tag through HashTagManager first.
 */
package net.tortara.adapter.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.event.UserEvent;
import net.tortara.manager.HashTagManager;
import net.tortara.modle.HashTagBean;
import net.tortara.ui.feed.HashTagSearchView;

import org.greenrobot.eventbus.EventBus;

public class HashTagSearchAdapter extends RecyclerView.Adapter<HashTagSearchAdapter.HashTagViewHolder> {

    private static final int TYPE_ITEM = 2;
    private static final int TYPE_HEADER = 1;
    private Context context;
    /**
     * default type:headerview
     */
    private static final int TYPE_FIRST = TYPE_HEADER;
    /**
     * This is the caller's list object itself, not a copy; setTags, setTagsWithHighlight and
     * clearTags call clear() and addAll() on it, so it must be non-null and modifiable.
     */
    private List<HashTagBean> tags;
    /**
     * Null means there is no header row; a non-null value takes position 0.
     */
    private HashTagBean headerTag;
    private HashTagSearchView searchView;
    /**
     * Controls the header's text colour; it keeps its value until the next setTagsWithHighlight
     * call, because setTags does not touch it.
     */
    private boolean highlighted = false;

    public HashTagSearchAdapter(Context context,
                                List<HashTagBean> tags,
                                HashTagSearchView searchView) {
        this.context = context;
        this.tags = tags;
        this.searchView = searchView;
    }

    /**
     * get the type for item
     */
    @Override
    public int getItemViewType(int position) {
        // The header type is only ever returned for position 0, and only while a header tag is
        // set; every other row is an item.
        if (headerTag != null && position == 0){
            return TYPE_HEADER;
        }else{
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one row. For example, a header plus 3 tags gives a count of 4, and a
        // header with a null list still gives 1.
        if (headerTag == null){
            return tags ==null ? 0 : tags.size();
        }else{
            return tags == null ? 1 : tags.size()+1;
        }

    }

    @Override
    public HashTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHashTagViewHolder(parent, viewType);
    }

    public HashTagViewHolder createHashTagViewHolder(ViewGroup parent, int viewType) {

        // Both view types inflate the same layout; header and item rows differ only in how they
        // are bound.
        View rootView = LayoutInflater.from(context).inflate(R.layout.adapter_hash_tag_search_item, parent, false);
        return new HashTagViewHolder(rootView);

    }

    @Override
    public void onBindViewHolder(HashTagViewHolder holder, int position) {

         bindHashTagViewHolder((HashTagViewHolder) holder,position);

    }

    public void bindHashTagViewHolder(HashTagViewHolder holder, final int position) {

        // getItemViewType is evaluated again here, so the header offset is decided in one place.
        if (getItemViewType(position) == TYPE_ITEM){


            bindItem(position,holder);

        }else if (getItemViewType(position) == TYPE_HEADER){
            bindHeader(position, holder);
        }
    }

    private void bindItem(int position, HashTagViewHolder holder) {

        HashTagBean tag = null;
        // With a header, adapter position 2 maps to tags.get(1); without one, it maps straight to
        // tags.get(2).
        if (headerTag == null){
            tag = tags.get(position);
        }else{
            tag = tags.get(position-1);
        }

        if (tag != null){
            if (!TextUtils.isEmpty(tag.getName())){
                holder.nameView.setText(tag.getName());
            }

            // The name is stored on the row so the shared click listener can read it back without
            // knowing the position.
            holder.itemLayout.setTag(tag.getName());
            holder.itemLayout.setOnClickListener(tagClickListener);
            // The divider is hidden under the last row only; a recycled row gets its divider shown
            // again in the else branch.
            if (position == getItemCount()-1){
                holder.divider.setVisibility(View.INVISIBLE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

    }

    private void bindHeader(int position, HashTagViewHolder holder) {

        if (position == 0 && headerTag != null){

            HashTagBean tag = headerTag;

            if (tag != null){
                if (!TextUtils.isEmpty(tag.getName())){

                    // Highlighted header text uses the fa8a25 colour resource; otherwise it is
                    // white. The colour is set on every bind because the holder may be recycled
                    // from another state.
                    if (highlighted){
                        holder.nameView.setTextColor(context.getResources().getColor(R.color.fa8a25));
                    }else{
                        holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
                    }

                    holder.nameView.setText(tag.getName());
                }

                holder.itemLayout.setTag(tag.getName());
                holder.itemLayout.setOnClickListener(headerClickListener);
                // The header row shows the splitter and hides the divider, which sets it apart
                // from the tag rows below it.
                if (position == 0){
                    holder.splitter.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.INVISIBLE);
                }else{
                    holder.splitter.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Used for ordinary tag rows. It ignores a row whose view tag is null.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //get the tag content from data tag
            String tag = (String) v.getTag();
            if (tag == null){
                return;
            }
            // For example, "travel" becomes " #travel", while "#travel" is posted unchanged,
            // leading space and all.
            if (!tag.contains("#")){
                tag = " "+"#"+tag;
            }

            //post the selected tag
            EventBus.getDefault().post(new UserEvent(27, tag));
            searchView.dismiss();

        }
    };

    /**
     * Used for the header row only. It persists headerTag through HashTagManager, then dismisses
     * the search view before posting, which is the reverse of the item listener's order.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //save the selected header tag
            HashTagManager.getInstance().saveTag(headerTag);

            //get the tag content from data tag
            String tag = (String) v.getTag();
            if (!tag.contains("#")){
                tag = " "+"#"+tag;
            }

            searchView.dismiss();

            //post the selected tag
            EventBus.getDefault().post(new UserEvent(27, tag));

        }
    };


    /**
     * Appends to the current list and refreshes. A null argument is ignored, and nothing is
     * appended when the internal list is null.
     */
    private void appendTags(List<HashTagBean> tags) {

        if (tags != null){

            if (this.tags != null)
                this.tags.addAll(tags);

            notifyDataSetChanged();
        }

    }

    /**
     * Replaces the rows and the header in one step, then does a single full refresh; a null tags
     * argument leaves only the header, if there is one.
     */
    public void setTags(List<HashTagBean> tags, HashTagBean headerTag) {

        this.tags.clear();
        this.headerTag = headerTag;
        if (tags != null){
            this.tags.addAll(tags);
        }

        notifyDataSetChanged();

    }

    /**
     * Same as setTags, but also sets whether the header is drawn in the highlight colour.
     */
    public void setTagsWithHighlight(List<HashTagBean> tags, HashTagBean headerTag, boolean highlight){

        this.tags.clear();

        this.highlighted = highlight;
        this.headerTag = headerTag;
        if (tags != null){
            this.tags.addAll(tags);
        }

        notifyDataSetChanged();

    }

    /**
     * Removes the tag rows only; headerTag stays, so a header row still shows if one was set.
     */
    public void clearTags(){
        this.tags.clear();

        notifyDataSetChanged();

    }



    /**
     * Looks up the row's views once when the holder is created, so binding does not repeat
     * findViewById.
     */
    public class HashTagViewHolder extends RecyclerView.ViewHolder{

        private final LinearLayout itemLayout;
        private final TextView nameView;
        private final View divider;
        private final View splitter;

        public HashTagViewHolder(View itemView) {
            super(itemView);

            itemLayout = (LinearLayout) itemView.findViewById(R.id.mHashTagItemRLayout);
            nameView = (TextView) itemView.findViewById(R.id.mHashTagNameTv);
            divider = itemView.findViewById(R.id.mHashTagDivider);
            splitter = itemView.findViewById(R.id.mHashTagSplitV);
        }
    }

}
