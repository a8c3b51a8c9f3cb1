/*
 * Lists topics as single text rows, each showing the topic's content in a fixed gray. setTopics
 * replaces the contents of the held list in place and rebinds.
 */
package net.tortara.adapter.feed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.model.Topic;

public class TagListAdapter extends BaseAdapter {

    private Context context;
    private List<Topic> topics;

    public TagListAdapter(Context context, List<Topic> topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        if (topics != null) return topics.size();
        else return 0;
    }

    @Override
    public Object getItem(int position) {
        if (topics != null) return topics.get(position);
        else return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the row's root is reused. The text view is looked up again on every bind.
        if (null == convertView) {
            convertView = LayoutInflater.from(this.context)
                    .inflate(R.layout.adapter_tag_position_item, null);
        }
        TextView tvValue = (TextView) convertView.findViewById(R.id.mTvTagPostionItemTextValue);
        // getView is only called for positions below getCount, so topics is non-null here.
        Topic topic = this.topics.get(position);
        tvValue.setTextColor(Color.parseColor("#666666"));
        tvValue.setText(topic.getTopic_content());
        return convertView;
    }

    public void setTopics(List<Topic> topics) {
        // The new items are copied first, so passing the adapter's own list still works after
        // clear(). The list given to the constructor is held by reference, so clearing it here
        // also empties the caller's list.
        List<Topic> newTopics = new ArrayList<>(topics);
        if (this.topics != null) this.topics.clear();
        else this.topics = new ArrayList<>();
        this.topics.addAll(newTopics);
        notifyDataSetChanged();
    }
}
