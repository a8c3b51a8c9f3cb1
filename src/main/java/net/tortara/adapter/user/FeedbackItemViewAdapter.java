/*
 * Feeds a list view one row per feedback reply, showing the reply text and its creation date
 * formatted by CommonUtil; rows are recycled through a small holder kept in each row view's tag.
 */
package net.tortara.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.modle.FeedbackReply;
import net.tortara.util.CommonUtil;

public class FeedbackItemViewAdapter extends BaseAdapter{

	private Context context;
	private List<FeedbackReply> replies;
	private int imageMaxHeight;
	public FeedbackItemViewAdapter(Context context, List<FeedbackReply> replies) {
		super();
		this.context = context;
		this.replies = replies;
		imageMaxHeight = (int)this.context.getResources().getDimension(R.dimen.feedback_image_max_height);
	}

	@Override
	public int getCount() {
		// A null reply list yields zero rows, so getView is never asked for a position.
		return replies==null?0:replies.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself, not the FeedbackReply at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hold2 hold;
		if(convertView==null){
			hold = new Hold2();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_feedback_reply_item2, null);
			hold.replyContent = (TextView)convertView.findViewById(R.id.mTvReplyContent);
			hold.replyTime = (TextView)convertView.findViewById(R.id.mTvReplyTime);
			convertView.setTag(hold);
		}else{
			// A recycled row already has its holder in the tag, so its text views are cleared
			// before the new reply is bound.
			hold = (Hold2)convertView.getTag();
			hold.replyContent.setText("");
			hold.replyTime.setText("");
		}
		FeedbackReply reply = replies.get(position);
		hold.replyContent.setText(reply.getContent());
		hold.replyTime.setText(CommonUtil.formatDate(reply.getCreate_time()));
		return convertView;
	}
	
	/**
	 * Caches the two text views of one inflated row so findViewById runs only when the row is
	 * first created.
	 */
	private class Hold2{
		TextView replyContent;
		TextView replyTime;
	}
	

}
