/*
 * Binds a list of instant-message records to chat rows, choosing a left or right bubble layout by
 * whether the message came from the current user and filling it as text, picture or reward-task
 * content. getView recycles rows through a ViewHolder and hides every optional part in resetViews.
 * The avatar rule, send-status binding, time-header check and a per-type binder then turn on only
 * what the message needs. Click listeners read the bound ImMessage back from view tags to open
 * pictures, profiles, links or the reward screen, or to resend failed messages through the upload
 * service or the connection manager. One shared image-loading listener resizes picture bubbles
 * once a bitmap arrives and records the loaded URI on the view so later binds can skip reloading.
 */
package net.tortara.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.library.bubbleview.BubbleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.http.NetUtil;
import net.tortara.im.manager.ImConnectionManager;
import net.tortara.im.model.Constant;
import net.tortara.im.model.base.Message;
import net.tortara.im.model.session.ImMessage;
import net.tortara.im.model.session.ImMessageStatus;
import net.tortara.im.model.session.ImMessageType;
import net.tortara.im.model.session.ImPrivateFrom;
import net.tortara.im.service.ImUploadFileService;
import net.tortara.modle.FollowUser;
import net.tortara.ui.MyApplication;
import net.tortara.ui.ShowImageActivity;
import net.tortara.ui.WebViewActivity;
import net.tortara.ui.feed.MyFeedActivity;
import net.tortara.ui.reward.RewardActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ChatAdapter extends BaseAdapter {

	/**
	 * Ten minutes in milliseconds (10 × 60 × 1000 = 600000); consecutive messages further apart
	 * than this get a time header.
	 */
	public static final long MSG_TIME_GAP = 10 * 60 * 1000;

	/**
	 * Every picture bubble gets this width, the pixel value dip2px returns for 140f on the
	 * application context, and bubble heights are derived from it.
	 */
	private final static int PIC_WIDTH = CommonUtil.dip2px(
			MyApplication.getInstance(), 140f);
	private final static int PIC_MIN_HEIGHT = (int) (0.635 * CommonUtil.dip2px(
			MyApplication.getInstance(), 140f));
	/**
	 * Upper bound for a picture bubble's height, also used as the starting height for own pictures
	 * and for received ones whose size is unknown.
	 */
	private final static int PIC_MAX_HEIGHT = CommonUtil.dip2px(
			MyApplication.getInstance(), 240f);

	private Context context;
	private final LayoutInflater inflater;
	private final DisplayImageOptions displayOptions;

	/**
	 * Held by reference, not copied, so changes the caller makes to this list show up once the
	 * adapter is asked to redraw.
	 */
	private List<ImMessage> messages;

	private final ImConnectionManager connectionManager;
	/**
	 * Only used to fill the blocked-recipient toast text; stays null until setChatUserName is
	 * called.
	 */
	private String chatUserName;

	public ChatAdapter(Context context, List<ImMessage> messagesList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.messages = messagesList;

		// Bitmaps decode as RGB_565 with IN_SAMPLE_INT scaling, and the default IM picture
		// drawable is passed to three of the builder setters.
		displayOptions = new DisplayImageOptions.Builder().b(true).d(true)
				.e(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.b(R.drawable.pic_im_default_pic)
				.c(R.drawable.pic_im_default_pic)
				.d(R.drawable.pic_im_default_pic).build();

		// Kept for resending failed non-upload messages from resendClickListener.
		connectionManager = ImConnectionManager.getInstance();
	}

	public void setChatUserName(String userName) {
		this.chatUserName = userName;
	}

	@Override
	public int getCount() {
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return messages != null ? messages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Type 0 is the right-hand layout for own messages and null entries, type 1 the left-hand
	 * layout for received ones; these two values must match getViewTypeCount or recycled rows
	 * would get the wrong layout.
	 */
	@Override
	public int getItemViewType(int position) {
		ImMessage message = (ImMessage) getItem(position);

		return message == null ? 0 : (message.isMsgFromMe() ? 0 : 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImMessage imMsg = messages.get(position);
		if (null == imMsg) {
			return convertView;
		}

		Message msg = imMsg.getmMsgObj();
		ViewHolder holder;

		// A fresh row picks its layout from the view type, and the two layouts expose different
		// optional views, so holder fields belonging to the other side stay null.
		if (convertView == null) {
			holder = new ViewHolder();
			if (getItemViewType(position) == 1) {
				convertView = inflater.inflate(R.layout.adapter_chat_msg_left,
						parent, false);
				holder.senderNameView = (TextView) convertView
						.findViewById(R.id.tv_chat_sender_name);

				holder.picLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_item_pic_layout);
				holder.redBagLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_item_red_layout);
				holder.redBagContent = (TextView) convertView.findViewById(R.id.tv_red_bag_content);
			} else {
				convertView = inflater.inflate(R.layout.adapter_chat_msg_right,
						parent, false);
				holder.sendStatusView = (ImageView) convertView
						.findViewById(R.id.iv_im_msg_send_status);
			}

			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			holder.contentView = (EmojiconTextView) convertView
					.findViewById(R.id.tv_chatcontent);
			holder.loadingBar = (ProgressBar) convertView
					.findViewById(R.id.pb_chat_msg_loading_bar);
			holder.picView = (BubbleImageView) convertView
					.findViewById(R.id.iv_chat_item_pic);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (null == imMsg || null == msg) {
			return convertView;
		}

		// A recycled row still shows whatever the previous message turned on, so everything
		// optional is hidden first and each binder below re-shows only its own parts.
		resetViews(holder);

		// Only own avatars and senders outside the reserved id range 0..50 (except id 3) are clickable
		CommonUtil.displayAvatar(3,
				holder.avatarView, imMsg.getPrivateMsgAvatar(), context);
		if (imMsg.isMsgFromMe() || (imMsg.getFromId() > 50 || imMsg.getFromId() <0 ) || imMsg.getFromId() == 3) {
			holder.avatarView.setTag(imMsg);
			holder.avatarView.setOnClickListener(avatarClickListener);
		} else {
			holder.avatarView.setTag(null);
			holder.avatarView.setOnClickListener(null);
		}

		bindSendStatus(holder, imMsg);
		if (needsTimeHeader(position)) {
			holder.timeView.setVisibility(View.VISIBLE);
			long timeStamp = imMsg.getTimeStamp();
			// Today's messages show a short time, messages from earlier years the full date with
			// year, and other messages from this year a date without the year.
			if (CommonUtil.isToday(timeStamp)) {
				holder.timeView.setText(CommonUtil.formatTodayTime(timeStamp));
			} else if (!CommonUtil.isThisYear(timeStamp)) {
				holder.timeView.setText(CommonUtil.formatDateWithYear(timeStamp));
			} else {
				holder.timeView.setText(CommonUtil.formatDateInYear(timeStamp));
			}
		}

		// Unlisted message types leave only the avatar, status and any time header visible, since
		// resetViews hid the rest.
		ImMessageType msgType = imMsg.getMsgType();
		switch (msgType) {
		case IM_TEXT:
			bindTextMessage(holder, imMsg);
			break;
		case IM_PIC:
			bindPicMessage(holder, imMsg);
			break;
		case IM_COMPLETE_TASK:
			bindRedBagMessage(holder, imMsg);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Shows the task message text in the reward box; tapping the box opens the reward screen
	 * through rewardClickListener.
	 */
	private void bindRedBagMessage(ViewHolder holder, ImMessage imMsg) {
		//显示红包消息框
		holder.redBagLayout.setVisibility(View.VISIBLE);

		holder.redBagContent.setText(imMsg.getPrivateMsgContent());

		holder.redBagLayout.setOnClickListener(rewardClickListener);
	}

	/**
	 * The first row always gets a header; any other row gets one only when its timestamp exceeds
	 * the previous row's by more than MSG_TIME_GAP, e.g. a gap of 601000 ms gives a header while
	 * exactly 600000 ms does not.
	 */
	private boolean needsTimeHeader(int position) {
		if (position == 0) {
			return true;
		}

		return position < messages.size()
				&& messages.get(position).getTimeStamp()
						- messages.get(position - 1).getTimeStamp() > MSG_TIME_GAP;
	}

	/**
	 * Only own messages show status: uploading or sending shows the spinner, sent shows nothing,
	 * and the two error states and the blocked state show a tappable icon tagged with the message
	 * so the click listeners can find it.
	 */
	private void bindSendStatus(ViewHolder holder, ImMessage imMsg) {
		if (imMsg.isMsgFromMe()) {
			holder.sendStatusView.setTag(imMsg);
			final int status = imMsg.getStatus();
			if (status == ImMessageStatus.IMMSG_UPLOADING.getStatus()
					|| status == ImMessageStatus.IMMSG_SENDING.getStatus()) {
				holder.loadingBar.setVisibility(View.VISIBLE);
			} else if (status == ImMessageStatus.IMMSG_SENDED.getStatus()) {
				// nothing to do
			} else if (status == ImMessageStatus.IMMSG_ERROR.getStatus()
					|| status == ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus()) {
				holder.sendStatusView.setVisibility(View.VISIBLE);
				holder.sendStatusView
						.setImageResource(R.drawable.ic_im_send_failed);
				holder.sendStatusView.setOnClickListener(resendClickListener);
			} else if (status == ImMessageStatus.IMMSG_BLOCKED.getStatus()) {
				holder.sendStatusView.setVisibility(View.VISIBLE);
				holder.sendStatusView
						.setImageResource(R.drawable.ic_im_chat_be_blocked);
				holder.sendStatusView.setOnClickListener(blockedClickListener);
			}
		}
	}

	/**
	 * The null checks cover views that exist in only one of the two layouts; the remaining views
	 * are present in both.
	 */
	private void resetViews(ViewHolder holder) {
		if (holder.picLayout != null) {
			holder.picLayout.setVisibility(View.GONE);
		}
		if (holder.sendStatusView != null) {
			holder.sendStatusView.setVisibility(View.GONE);
		}
		if (holder.redBagLayout != null) {
			holder.redBagLayout.setVisibility(View.GONE);
		}

		holder.timeView.setVisibility(View.GONE);
		holder.loadingBar.setVisibility(View.GONE);
		holder.picView.setVisibility(View.GONE);
		holder.contentView.setVisibility(View.GONE);
	}

	/**
	 * The bubble is sized before loading so the row has a height at once, and the shared loading
	 * listener later corrects that height from the real bitmap.
	 */
	private void bindPicMessage(ViewHolder holder, ImMessage imMsg) {

		// The shared listener is reconfigured for every picture row, so it carries the size of the
		// most recently bound message.
		imageLoadingListener.setFromSelf(false);
		imageLoadingListener.setImageSize(imMsg.getPrivateMsgPicWidthHeight());

		String imageUriStr = imMsg.getPrivateMsgPicUrl();
		holder.picView.setTag(imMsg);
		holder.picView.setOnClickListener(picClickListener);

		if (imMsg.isMsgFromMe()) {
			String sdPath = imMsg.getPrivateMsgPicSdPath();
			File imFile = new File(sdPath);
			if (imFile.exists()) {
				imageLoadingListener.setFromSelf(true);
				imageUriStr = "file://" + sdPath;
			}
		}

		// The tag under R.id.tag_im_pic is only set after a successful load, so a match means this
		// view already shows this exact image at its corrected size and reloading is skipped.
		if (holder.picView.getTag(R.id.tag_im_pic) != null
				&& holder.picView.getTag(R.id.tag_im_pic).equals(imageUriStr)) {
			holder.picView.setVisibility(View.VISIBLE);
			if (!imMsg.isMsgFromMe()) {
				holder.picLayout.setVisibility(View.VISIBLE);
			}
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.picView
					.getLayoutParams();
			params.width = PIC_WIDTH;
			// Own pictures start at the maximum height; received pictures scale by the reported
			// aspect ratio, e.g. width 800 and height 600 give 600 / 800 × PIC_WIDTH, three
			// quarters of the width, while a missing size or zero width falls back to
			// PIC_MAX_HEIGHT.
			if (imMsg.isMsgFromMe()) {
				params.height = PIC_MAX_HEIGHT;
			} else {
				int[] imageSize = imMsg.getPrivateMsgPicWidthHeight();
				int imgHeight = imageSize == null || imageSize[0] == 0 ? PIC_MAX_HEIGHT
						: (int) ((float) imageSize[1] / (float) imageSize[0] * PIC_WIDTH);
				params.height = imgHeight;
			}

			holder.picView.setLayoutParams(params);
			holder.picView.setVisibility(View.VISIBLE);
			if (!imMsg.isMsgFromMe()) {
				holder.picLayout.setVisibility(View.VISIBLE);
			}
			ImageLoaderUtil.displayImageWithOptionsAndListener(imageUriStr,
					holder.picView, displayOptions, imageLoadingListener);
		}
	}

	/**
	 * The text is set first so the view can produce its own spans; if the result is Spannable,
	 * each URLSpan is swapped for a TextURLSpan over the same range so a tapped link opens
	 * WebViewActivity.
	 */
	private void bindTextMessage(ViewHolder holder, ImMessage imMsg) {
		holder.contentView.setVisibility(View.VISIBLE);
		holder.contentView.setText(imMsg.getPrivateMsgContent());

		CharSequence textSequece = holder.contentView.getText();
		if (textSequece instanceof Spannable) {
			int end = textSequece.length();
			Spannable sp = (Spannable) textSequece;
			URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder ssb = new SpannableStringBuilder(
					textSequece);
			// The copy keeps the characters but drops all spans, and only the link replacements
			// are added back.
			ssb.clearSpans();
			for (URLSpan span : urlSpans) {
				TextURLSpan myStyle = new TextURLSpan(span.getURL());
				ssb.setSpan(myStyle, sp.getSpanStart(span), sp.getSpanEnd(span),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			holder.contentView.setText(ssb);
		}
	}

	/**
	 * Opens its URL in WebViewActivity with an empty second argument; null or empty URLs are
	 * ignored.
	 */
	private class TextURLSpan extends ClickableSpan {
		private String url;

		TextURLSpan(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View widget) {

			if (!TextUtils.isEmpty(url)) {
				WebViewActivity.start(context, this.url,"");
			}
		}
	}

	/**
	 * senderNameView, picLayout, redBagLayout and redBagContent are filled only from the left
	 * layout, and sendStatusView only from the right one.
	 */
	static class ViewHolder {
		public TextView senderNameView;
		public ImageView avatarView;
		public TextView timeView;
		public EmojiconTextView contentView;
		public ImageView sendStatusView;
		public ProgressBar loadingBar;
		public BubbleImageView picView;
		public RelativeLayout picLayout;

		public RelativeLayout redBagLayout;
		public TextView redBagContent;
	}

	/**
	 * Shown for a blocked own message; the toast formats chatUserName into the blocked_toast
	 * string.
	 */
	private View.OnClickListener blockedClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ToastUtils.showToast(context,
					context.getString(R.string.blocked_toast, chatUserName));
		}
	};

	/**
	 * Opens the viewer with the local path when the message has one, otherwise the remote URL,
	 * passing the thumbnail's on-screen position and measured size to
	 * ShowImageActivity.showImages.
	 */
	private View.OnClickListener picClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ImMessage imMessage = (ImMessage) v.getTag();
			if (imMessage != null) {
				int[] location = new int[2];
				v.getLocationOnScreen(location);

				String picPath = imMessage.getPrivateMsgPicSdPath();
				if (TextUtils.isEmpty(picPath))
					picPath = imMessage.getPrivateMsgPicUrl();

				if (!TextUtils.isEmpty(picPath)) {
					String[] paths = { picPath };
					ShowImageActivity.showImages(context, paths, false, location[0],
							location[1], v.getMeasuredWidth(),
							v.getMeasuredHeight());
				}
			}
		}
	};

	/**
	 * Opens the sender's feed page with a FollowUser built from the avatar, id and nickname stored
	 * on the message; messages lacking any link of that chain are ignored.
	 */
	private View.OnClickListener avatarClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ImMessage imMessage = (ImMessage) v.getTag();
			if (imMessage != null && imMessage.getmMsgObj() != null
					&& imMessage.getmMsgObj().getPersonal() != null
					&& imMessage.getmMsgObj().getPersonal().getDbFrom() != null) {
				ImPrivateFrom userObj = imMessage.getmMsgObj().getPersonal()
						.getDbFrom();
				FollowUser followUser =new FollowUser();
				followUser.setAvatar(userObj.getAvatar());
				followUser.setUser_id((int)userObj.getUser_id());
				followUser.setNick(userObj.getNick());
				MyFeedActivity.start(context, followUser);
			}

		}
	};

	/**
	 * Reused by every upload retry: cleared and refilled with the single message being resent
	 * before it is handed to the upload service.
	 */
	ArrayList<ImMessage> arrMsg = new ArrayList<ImMessage>();
	/**
	 * Only resends messages that have both a sender and a receiver, and only while the network is
	 * connected; otherwise it returns, after a no-network toast in the offline case.
	 */
	private View.OnClickListener resendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ImMessage imMessage = (ImMessage) v.getTag();
			if (imMessage == null
					|| imMessage.getmMsgObj() == null
					|| imMessage.getmMsgObj().getPersonal() == null
					|| imMessage.getmMsgObj().getPersonal().getFrom() == null
					|| imMessage.getmMsgObj().getPersonal().getTo() == null) {
				return;
			}

			final int msgStatus = imMessage.getStatus();
			final boolean isConnect = NetUtil.isNetworkConnected(context);
			if (!isConnect) {
				ToastUtils.showToastRes(context, R.string.no_net);
				return;
			}
			// 重新发送
			if (msgStatus == ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus()) {
				arrMsg.clear();
				arrMsg.add(imMessage);
				imMessage.updateMessageStatus(ImMessageStatus.IMMSG_UPLOADING
						.getStatus());
				// Upload failures restart the upload service with the IM_PIC type under
				// im_upload_file and the one-message list under the upload key; any other status
				// is marked sending and the message object goes back through the connection
				// manager.
				Intent feedUpdate = new Intent(context,
						ImUploadFileService.class);
				feedUpdate.putExtra("im_upload_file",
						ImMessageType.IM_PIC.getMsgType());
				feedUpdate.putExtra(Constant.Im_PIC_UPLOAD_KEY, arrMsg);
				context.startService(feedUpdate);
			} else {
				imMessage.updateMessageStatus(ImMessageStatus.IMMSG_SENDING
						.getStatus());
				connectionManager.sendMessage(imMessage.getmMsgObj());
			}

            // The message is posted on the default EventBus in both branches, after its status has
            // changed to uploading or sending.
            EventBus.getDefault().post(imMessage );
		}
	};


    private View.OnClickListener rewardClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            RewardActivity.start(context);


        }
    };


	/**
	 * One listener instance serves every picture row, and bindPicMessage sets it up again before
	 * each load.
	 */
	MySimpleImageLoadingListener imageLoadingListener = new MySimpleImageLoadingListener();

	/**
	 * After a bitmap loads, resizes the bubble to PIC_WIDTH by the bitmap's own aspect ratio,
	 * capped at PIC_MAX_HEIGHT, and tags the view with the loaded URI.
	 */
	public class MySimpleImageLoadingListener extends SimpleImageLoadingListener {

		private int[] imageSize;
		private boolean fromSelf = false;

		public void setImageSize(int[] imageSize) {
			this.imageSize = imageSize;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Nothing changes when the last configured size was null; the height comes from the
			// bitmap itself, e.g. a 400 × 1200 bitmap gives 3 × PIC_WIDTH, which the cap lowers to
			// PIC_MAX_HEIGHT.
			if (loadedImage != null && imageSize != null) {
				int heightTemp = (int) ((float) loadedImage.getHeight()
						/ (float) loadedImage.getWidth() * PIC_WIDTH);
				int finalHeight = heightTemp > PIC_MAX_HEIGHT ? PIC_MAX_HEIGHT
						: heightTemp;

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
						.getLayoutParams();
				params.width = PIC_WIDTH;
				params.height = finalHeight;
				view.setLayoutParams(params);

				// bindPicMessage compares against this tag to skip reloading the same image.
				view.setTag(R.id.tag_im_pic, imageUri);
			}
		}

		public void setFromSelf(boolean fromSelf) {
			this.fromSelf = fromSelf;
		}
	}

}
