/*
 * Lists feedback replies, one row per reply, showing the reply content and its creation time
 * formatted by CommonUtil.formatDateTime. The list is kept by reference from the constructor, and
 * a null list yields zero rows.
 */
package net.tortara.runtopia.lib.common.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.FeedbackReply;

public class FeedbackItemViewAdapter extends BaseAdapter {
    private Context context;
    private List<FeedbackReply> replies;
    private int imageMaxHeight;

    public FeedbackItemViewAdapter(Context context, List<FeedbackReply> replies) {
        this.context = context;
        this.replies = replies;
        imageMaxHeight = (int) this.context.getResources().getDimension(R.dimen.feedback_image_max_height);

    }

    @Override
    public int getCount() {
        return replies == null ? 0 : replies.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the reply object.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Hold2 hold;
        // New rows are inflated and their two text views cached in a Hold2 tag; recycled rows are
        // blanked first, then filled from the reply at this position.
        if (view == null) {
            hold = new Hold2();
            view = LayoutInflater.from(context).inflate(R.layout.view_feedback_reply_item2, null);
            hold.contentView = (TextView) view.findViewById(R.id.mTvReplyContent);
            hold.timeView = (TextView) view.findViewById(R.id.mTvReplyTime);
            view.setTag(hold);
        } else {
            hold = (Hold2) view.getTag();
            hold.contentView.setText("");
            hold.timeView.setText("");
        }
        // Position must be within the list; getCount keeps it in range for a non-null list.
        FeedbackReply reply = replies.get(i);
        hold.contentView.setText(reply.getContent());
        hold.timeView.setText(CommonUtil.formatDateTime(reply.getCreate_time()));


        return view;
    }


    /**
     * Caches the content and time views of one row.
     */
    private class Hold2 {
        TextView contentView;
        TextView timeView;
    }
}
