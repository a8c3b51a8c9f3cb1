/*
 * Shows one feedback entry: the poster's avatar, the upload time or a not-uploaded notice, the
 * text, an optional picture, and a list of replies. Callers pass data through bindData, which
 * fills the child views found once in init and stores the feedback so later image callbacks and
 * clicks can check or read it. bindData also creates the reply adapter. onMeasure then uses that
 * adapter to set the reply list's height to the full height of its rows, so the nested list does
 * not need to scroll inside this item.
 */
package net.tortara.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.tortara.R;
import net.tortara.adapter.user.FeedbackItemViewAdapter;
import net.tortara.modle.Feedback;
import net.tortara.modle.UserInfo;
import net.tortara.ui.ShowImageActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.Logger;

public class FeedbackItemView extends LinearLayout {
	private Feedback feedback;
	private UserInfo userInfo;
	private ImageView avatarView;
	private ImageView picView;
	private RelativeLayout topLayer;
	private TextView contentView;
	private TextView timeView;
	private FeedbackItemViewAdapter replyAdapter;
	private ListView replyList;
	private Context context;
	/**
	 * Upper bound in pixels for the inline picture's height, read from a dimension resource in
	 * init.
	 */
	private int imageMaxHeight;

	public FeedbackItemView(Context context) {
		super(context);
		init(context);
	}

	public FeedbackItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FeedbackItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		this.context = context;
		// The layout is inflated into this view itself, so the findViewById calls below search its
		// children.
		LayoutInflater.from(this.context).inflate(R.layout.view_my_feedback,this);
		contentView = (TextView)findViewById(R.id.mTvFeedbackContent);
		picView = (ImageView)findViewById(R.id.mIvFeedbackpic1);
		topLayer = (RelativeLayout)findViewById(R.id.mRlTopLayer);
		avatarView = (ImageView)findViewById(R.id.mIvFeedbackAvatar);
		timeView = (TextView)findViewById(R.id.mTvFeedbackTime);
		replyList = (ListView)findViewById(R.id.mLvReply);
		imageMaxHeight = (int) context.getResources().getDimension(R.dimen.feedback_image_max_height);
		Logger.log("feedback", "mPic="+picView+"  mContent="+contentView);
	}

	public void bindData(UserInfo userInfo,Feedback feedback){
		this.userInfo = userInfo;
		this.feedback = feedback;

	    // A null user or a null avatar both fall back to the default avatar drawable.
	    if(this.userInfo != null && this.userInfo.getAvatar() != null) {
			CommonUtil.loadAvatar(userInfo.getGender(),avatarView,userInfo.getAvatar(), context);
		}
		else{
			avatarView.setImageResource(R.drawable.avatar_default);
		}

		if(this.feedback != null) {
			// Only an upload flag of exactly 1 shows the formatted creation time; any other value
			// shows the not-uploaded text.
			if (this.feedback.getIsUpload() == 1){
				timeView.setText(CommonUtil.formatTime(this.feedback.getCreate_time()));
			}
			else {
				timeView.setText(R.string.feedback_not_upload_info);
			}

			// A blank or whitespace-only picture string counts as no picture and hides the image
			// view.
			if (this.feedback.getPic() != null && !"".equalsIgnoreCase(this.feedback.getPic().trim())) {
				picView.setVisibility(View.VISIBLE);

				if(this.feedback.getPic().startsWith("http")) {
					// The picture string may hold several space-separated addresses; only the
					// first is shown inline.
					String url = this.feedback.getPic().split(" ",-1)[0];
					// Captures the feedback bound at request time, so a bitmap that arrives after
					// this view has been rebound to another feedback is dropped instead of drawn.
					final Feedback boundFeedback = this.feedback;
					ImageLoaderUtil.loadImage(url, -2, -2, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if(loadedImage != null && boundFeedback == FeedbackItemView.this.feedback) {
								int height = loadedImage.getHeight();
								int width = loadedImage.getWidth();
								Logger.log("图片","高："+height+" 宽："+width);
								// The height is clamped but the width is not: for example, a
								// 900-pixel-tall bitmap with a 600-pixel limit is shown 600 pixels
								// tall.
								if( height > imageMaxHeight){
									height=imageMaxHeight;
								}
								ViewGroup.LayoutParams params = picView.getLayoutParams();
								if(params != null){
									params.height = height;
								}
								else{
									params = new ViewGroup.LayoutParams(width,height);
								}
								picView.setLayoutParams(params);
								FadeInBitmapDisplayer.animate(picView, 500);
								picView.setImageBitmap(loadedImage);
							}
						}
					});
				}
				else {
					// Non-http pictures are treated as local file paths and given the file scheme.
					ImageLoaderUtil.displayImage("file://" + this.feedback.getPic(), picView);
				}
				// The handler reads the feedback field at click time, so it opens the pictures of
				// whatever feedback is bound when tapped.
				picView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int[] outLoc = new int[2];
						// The tapped view's screen position and measured size are passed along
						// with the addresses to the image viewer.
						v.getLocationOnScreen(outLoc);
						String[] urls;
						if(FeedbackItemView.this.feedback.getPic().contains(" ")) {
							// A limit of -1 keeps trailing empty entries, so a trailing space
							// yields an empty last address.
							urls = FeedbackItemView.this.feedback.getPic().split(" ", -1);
							ShowImageActivity.start2(context, urls, false, outLoc[0], outLoc[1],v.getMeasuredWidth(),v.getMeasuredHeight());
						}
						else {
							urls = new String[1];
							urls[0] = FeedbackItemView.this.feedback.getPic();
							ShowImageActivity.start2(context, urls, false, outLoc[0], outLoc[1],v.getMeasuredWidth(),v.getMeasuredHeight());
						}
					}
				});
			}
			else {
				picView.setVisibility(View.GONE);
			}

			if(feedback.getContent() != null){
				contentView.setText(feedback.getContent());
			}
			else{
				contentView.setText("");
			}
			// A new adapter is built on every bind, and onMeasure reads this field to size the
			// list.
			replyAdapter = new FeedbackItemViewAdapter(context,feedback.getReplys());

			replyList.setVisibility(View.VISIBLE);
			replyList.setAdapter(replyAdapter);
		}
		else{
			timeView.setText("");
			replyList.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Logger.log("item", "count =" + getChildCount());

		// Children are measured again after the superclass pass; the reply list height computed
		// below is then applied through its layout params.
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		Logger.log("item", "reply height=" + replyList.getMeasuredHeight() + " topHeight=" + topLayer.getMeasuredHeight());

		// Sum the reply item heights so the nested list shows all replies without scrolling
		int replyHeight = 0;
		if (replyAdapter != null) {
			for (int i = 0; i < replyAdapter.getCount(); i++) {
				View itemView = replyAdapter.getView(i, null, replyList);
				// Passing 0 for both specs measures each row as UNSPECIFIED, so it reports its
				// natural height regardless of the list's width.
				itemView.measure(0, 0);
				replyHeight += itemView.getMeasuredHeight();
			}
		}
		Logger.log("item","reply list view height="+replyHeight);
		ViewGroup.LayoutParams layoutParams = replyList.getLayoutParams();
		// Dividers appear only between rows: three 40-pixel rows with a 1-pixel divider give 120 +
		// 2 = 122.
		layoutParams.height = replyHeight + replyList.getDividerHeight()*Math.max(0, replyList.getCount()-1);

		replyList.setLayoutParams(layoutParams);
	}
}
