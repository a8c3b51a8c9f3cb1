/*
 * Supplies one FeedbackItemView per feedback in the list, reusing a recycled item view when one is
 * given and binding it with the signed-in user's info and that row's feedback.
 */
package net.tortara.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import net.tortara.runtopia.lib.model.Feedback;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.view.FeedbackItemView;

public class MyFeedbackAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Feedback> feedbacks;
	
	public MyFeedbackAdapter(Context context,ArrayList<Feedback> feedbacks) {
		super();
		this.context = context;
		this.feedbacks = feedbacks;
	}

	@Override
	public int getCount() {
		
		// Row count comes straight from the list given to the constructor.
		return feedbacks.size();
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackItemView itemView;
		if (convertView == null) {
			itemView = new FeedbackItemView(context);
		} else {
			itemView = (FeedbackItemView) convertView;
		}
		// The first bind passes the application's user info with no feedback, before any fallback
		// is applied.
		UserInfo userInfo = MyApplication.getUserInfo();
		itemView.bindFeedback(userInfo,null);
		final Feedback feedback = feedbacks.get(position);
		// When the application holds no user info, the saved copy from UserUtil is used, but only
		// for the second bind with the real feedback.
		if (userInfo == null){
			userInfo = UserUtil.getSavedUserInfo();
		}
		itemView.bindFeedback(userInfo,feedback);
		return itemView;
	}
	

}
