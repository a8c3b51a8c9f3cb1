/*
 * Binds a list of chat messages into a RecyclerView, using one row layout for the user's own
 * messages and another for messages from the other side. Each bind clears the reused row, then
 * sets the avatar, the send-status indicator, an optional time header, and finally either the text
 * or the picture content. Click listeners read the bound message back from the view's tag to open
 * a profile, a full-screen image or a link, or to resend a failed message. A single shared
 * image-loading listener and a single upload list are reused across every row and every resend.
 */
package net.tortara.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import net.tortara.util.CommonUtil;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ChatRecyclerAdapter extends RecyclerView.Adapter {

  /**
   * Picture bubbles use a fixed width and are at most 240dp tall; both values are converted to
   * pixels once, when the class loads.
   */
  private static final int PIC_WIDTH = CommonUtil.dpToPx(MyApplication.getInstance(),140);
  private static final int PIC_MIN_HEIGHT = (int)(CommonUtil.dpToPx(MyApplication.getInstance(),140)* 0.635);
  private static final int PIC_MAX_HEIGHT = CommonUtil.dpToPx(MyApplication.getInstance(),240);

  /**
   * Messages more than this far apart get a new time header (10 × 60 × 1000 = 600,000 ms).
   */
  public static final long TIME_GAP_MILLIS = 1000 * 60 * 10; //10分钟

  private final LayoutInflater inflater;

  private List<ImMessage> messages;

  private final ImConnectionManager connectionManager;

  private String targetName;
  /**
   * One reusable list that carries a single message to the upload service when a failed upload is
   * retried.
   */
  ArrayList<ImMessage> uploadList = new ArrayList<>();

  private final DisplayImageOptions imageOptions;
  private Context context;

  public ChatRecyclerAdapter(Context context, List<ImMessage> messages) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.messages = messages;
    // Pictures are decoded as RGB_565 and downsampled by an integer factor, and the same default
    // picture drawable is passed to three of the builder calls.
    imageOptions = new DisplayImageOptions.Builder()
        .b(true)
        .d(true)
        .e(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .b(R.drawable.pic_im_default_pic)
        .c(R.drawable.pic_im_default_pic)
        .d(R.drawable.pic_im_default_pic)
        .a_4();
    connectionManager = ImConnectionManager.getInstance();
  }

  public void setTargetName(String mTargetName){
    this.targetName = mTargetName;
  }

  public Object getMessage(int position) {
    return messages != null ? messages.get(position) : null;
  }

  @Override
  public int getItemCount() {
    return messages != null ? messages.size() : 0;
  }

  /**
   * Type 0 selects the right-hand (own) layout and type 1 the left-hand layout; a null message
   * falls back to type 0.
   */
  public int getItemViewType(int position) {
    ImMessage msg = (ImMessage) getMessage(position);
    return msg == null ? 0 : (msg.isMsgFromMe() ? 0 : 1);
  }

  public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
    View v;
    if (viewType == 1) {
      v = inflater.inflate(R.layout.adapter_chat_msg_left, parent, false);
    } else {
      v = inflater.inflate(R.layout.adapter_chat_msg_right, parent, false);
    }
    return new ViewHolder(v);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((ViewHolder)holder,position);
  }

  /**
   * Returns early when the message or its payload is null, and no view is touched in that case.
   * Otherwise resetting comes first, so every later step only needs to make its own views visible.
   */
  public void bindItem(final ViewHolder holder, int position) {
    ImMessage msg = messages.get(position);
    if (msg ==null || msg.getmMsgObj() == null){
      return;
    }
    resetItemViews(holder);

    // The message itself is stored as the avatar's tag so the shared click listener can recover
    // the sender.
    CommonUtil.loadAvatar(3,holder.avatarView,msg.getPrivateMsgAvatar(),context);
    holder.avatarView.setTag(msg);
    holder.avatarView.setOnClickListener(avatarClickListener);

    updateSendStatus(holder, msg);
    updateTimeText(holder, position, msg);

    switch (msg.getMsgType()){
      case IM_TEXT:
        bindTextMessage(holder,msg);
        break;
      case IM_PIC:
        bindPicMessage(holder,msg);
        break;
    }
  }

  /**
   * picLayout and sendStatusIcon are null-checked because a layout may not contain them. The other
   * views are assumed to exist in both layouts.
   */
  private void resetItemViews(ViewHolder holder) {
    if (holder.picLayout != null) {
      holder.picLayout.setVisibility(View.GONE);
    }
    if (holder.sendStatusIcon != null) {
      holder.sendStatusIcon.setVisibility(View.INVISIBLE);
    }
    holder.timeText.setVisibility(View.GONE);
    holder.loadingBar.setVisibility(View.GONE);
    holder.picView.setVisibility(View.GONE);
    holder.contentText.setVisibility(View.GONE);
  }

  /**
   * Only the user's own messages show status. Because the loading bar and icon were already
   * hidden, a sent message, or any status not listed, ends with no indicator. The message is
   * tagged on the icon for the resend and blocked listeners.
   */
  private void updateSendStatus(ViewHolder holder, ImMessage msg) {
    if (msg.isMsgFromMe()) {

      holder.sendStatusIcon.setTag(msg);
      int status = msg.getStatus();
      if (status == ImMessageStatus.IMMSG_UPLOADING.getStatus()
              || status == ImMessageStatus.IMMSG_SENDING.getStatus()) {
        holder.loadingBar.setVisibility(View.VISIBLE);
      } else if (status == ImMessageStatus.IMMSG_SENDED.getStatus()){
        // sent: no status indicator
      } else if (status == ImMessageStatus.IMMSG_ERROR.getStatus()
              ||status == ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus()) {
        holder.sendStatusIcon.setVisibility(View.VISIBLE);
        holder.sendStatusIcon.setImageResource(R.drawable.ic_im_send_failed);
        holder.sendStatusIcon.setOnClickListener(resendClickListener);
      } else if (status == ImMessageStatus.IMMSG_BLOCKED.getStatus()) {
        holder.sendStatusIcon.setVisibility(View.VISIBLE);
        holder.sendStatusIcon.setImageResource(R.drawable.ic_im_chat_be_blocked);
        holder.sendStatusIcon.setOnClickListener(blockedClickListener);
      }
    }
  }

  private View.OnClickListener blockedClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // targetName comes from setTargetName and is filled into the blocked-toast string.
      ToastUtils.showToast(context,context.getString(R.string.blocked_toast,targetName));
    }
  };

  /**
   * The header shows a long date for times older than the cutoff, a short date for other days, and
   * the clock time for today.
   */
  private void updateTimeText(ViewHolder holder, int position, ImMessage msg) {
    if (shouldShowTime(position)) {
      holder.timeText.setVisibility(View.VISIBLE);
      long time = msg.getTimeStamp();
      if (CommonUtil.isOlderThanCutoff(time)) {
        holder.timeText.setText(CommonUtil.formatLongDate(time));
      } else if (!CommonUtil.isSameDay(time)) {
        holder.timeText.setText(CommonUtil.formatShortDate(time));
      } else {
        holder.timeText.setText(CommonUtil.formatClockTime(time));
      }
    }
  }

  /**
   * The first row always shows a header. For a later row the gap to the previous message must be
   * strictly greater than ten minutes: messages at 12:00:00 and 12:10:00 differ by exactly 600,000
   * ms, so the second gets no header.
   */
  private boolean shouldShowTime(int position) {
    if (position == 0) {
      return true;
    } else if (position < messages.size()) {
      long curMsgTime = messages.get(position).getTimeStamp();
      long prevMsgTime = messages.get(position - 1).getTimeStamp();
      return (curMsgTime - prevMsgTime > TIME_GAP_MILLIS);
    }
    return false;
  }

  private void bindTextMessage(ViewHolder holder, ImMessage message) {
    holder.contentText.setVisibility(View.VISIBLE);
    holder.contentText.setText(message.getPrivateMsgContent());

    // If the content text came back as a Spannable, every URLSpan in it is swapped for a
    // TextURLSpan, so that tapping a link opens the in-app web view instead of the default
    // handler.
    CharSequence text = holder.contentText.getText();
    if (text instanceof Spannable) {
      int end = text.length();
      Spannable sp = (Spannable) holder.contentText.getText();
      URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
      SpannableStringBuilder style = new SpannableStringBuilder(text);
      // clearSpans strips every span from the copy, including the original URLSpans. The start and
      // end offsets are therefore read from the untouched Spannable sp.
      style.clearSpans();//should clear old spans
      for (URLSpan urlSpan : urlSpans) {
        TextURLSpan myURLSpan = new TextURLSpan(urlSpan.getURL());
        style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      }
      holder.contentText.setText(style);
    }
  }

  private void bindPicMessage(ViewHolder holder, final ImMessage msg) {
    // The shared listener is reset for each picture row before any load starts, so
    // onLoadingComplete sees this row's size and source.
    imageLoadingListener.setLocalImage(false);
    imageLoadingListener.setPicSize(msg.getPrivateMsgPicWidthHeight());

    final String imgUrl = msg.getPrivateMsgPicUrl();
    holder.picView.setVisibility(View.VISIBLE);
    holder.picView.setTag(msg);
    holder.picView.setOnClickListener(picClickListener);
    // cb_item_tag holds the local file path last shown in this view. The placeholder size is set
    // only while that tag is empty, so a view already showing a local picture keeps its current
    // size.
    if (holder.picView.getTag(R.id.cb_item_tag) == null) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.picView.getLayoutParams();
      layoutParams.width = PIC_WIDTH;
      if (msg.isMsgFromMe()) {
        // Own pictures reserve the full maximum height until the bitmap arrives and
        // onLoadingComplete resizes the view.
        layoutParams.height = PIC_MAX_HEIGHT;
      } else {
        int[] sized = msg.getPrivateMsgPicWidthHeight();
        // Keeps the sender's aspect ratio at PIC_WIDTH, e.g. 800x600 gives 0.75 * PIC_WIDTH. A
        // missing or zero size reserves PIC_MAX_HEIGHT.
        layoutParams.height = sized == null || sized[0] == 0 ? PIC_MAX_HEIGHT : (int) (((float) sized[1] / sized[0]) * PIC_WIDTH);
      }
      holder.picView.setLayoutParams(layoutParams);
    }

    if (msg.isMsgFromMe()) {
      String sdPath = msg.getPrivateMsgPicSdPath();
      // An own picture still on local storage is loaded from the file. It is reloaded only when
      // the tag path differs, which avoids reloading the same file on every rebind.
      if (new File(sdPath).exists()) {
        imageLoadingListener.setLocalImage(true);
        if (holder.picView.getTag(R.id.cb_item_tag) == null
                || !holder.picView.getTag(R.id.cb_item_tag).equals(sdPath)) {
          ImageLoaderUtil.displayImageWithOptionsAndListener("file://" + sdPath
                  , holder.picView, null, imageLoadingListener);
          holder.picView.setTag(R.id.cb_item_tag,sdPath);
        }
      } else {
        // Without the local file the tag is cleared, so a later bind recomputes the placeholder
        // size, and the picture is loaded from its URL with the shared options.
        holder.picView.setTag(R.id.cb_item_tag, null);
        ImageLoaderUtil.displayImageWithOptionsAndListener(imgUrl, holder.picView, imageOptions, imageLoadingListener);
      }
    } else {
      holder.picLayout.setVisibility(View.VISIBLE);
      ImageLoaderUtil.displayImageWithOptionsAndListener(imgUrl, holder.picView, imageOptions, imageLoadingListener);
    }
  }

  private View.OnClickListener picClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Opens the image viewer with the local path if one is set, or else the URL. The view's
      // screen position and measured size are passed to the viewer as well.
      final ImMessage msg = (ImMessage) v.getTag();
      if (msg != null) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        String imgPath = msg.getPrivateMsgPicSdPath();
        if (TextUtils.isEmpty(imgPath)) {
          imgPath = msg.getPrivateMsgPicUrl();
        }
        if (!TextUtils.isEmpty(imgPath)) {
          String[] urls = new String[1];
          urls[0] = imgPath;
          ShowImageActivity.start2(context, urls, false, location[0], location[1], v.getMeasuredWidth(), v.getMeasuredHeight());
        }

      }
    }
  };

  private View.OnClickListener avatarClickListener = new View.OnClickListener(){
    @Override
    public void onClick(View v) {
      // A profile is opened only when the whole chain down to the stored sender (getDbFrom) is
      // non-null; the user id is narrowed with an int cast.
      ImMessage msg = (ImMessage) v.getTag();
      if (msg != null && msg.getmMsgObj() != null && msg.getmMsgObj().getPersonal() != null
              && msg.getmMsgObj().getPersonal().getDbFrom() != null){
        ImPrivateFrom from = msg.getmMsgObj().getPersonal().getDbFrom();
        FollowUser user = new FollowUser();
        user.setAvatar(from.getAvatar());
        user.setUser_id((int)from.getUser_id());
        user.setNick(from.getNick());
        MyFeedActivity.start(context,user);
      }
    }
  };

  private View.OnClickListener resendClickListener = new View.OnClickListener(){

    @Override
    public void onClick(View v) {
      // The resend needs the message with its sender and recipient present, and a network
      // connection; without a network only a toast is shown and the status stays unchanged.
      ImMessage msg = (ImMessage) v.getTag();
      if (msg != null && msg.getmMsgObj() != null && msg.getmMsgObj().getPersonal() != null
              && msg.getmMsgObj().getPersonal().getFrom() != null
              && msg.getmMsgObj().getPersonal().getTo() != null){
        int status = msg.getStatus();
        if (NetUtil.isNetworkConnected(context)){
          // A failed upload is retried through the upload service with a one-item list. Any other
          // status, such as a send error, is marked as sending and the message object goes
          // straight to the connection manager.
          if (status == ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus()) {
            uploadList.clear();
            uploadList.add(msg);
            msg.updateMessageStatus(ImMessageStatus.IMMSG_UPLOADING
                    .getStatus()); //文件上传中
            Intent intent = new Intent(context,ImUploadFileService.class);
            intent.putExtra("im_upload_file", ImMessageType.IM_PIC.getMsgType());
            intent.putExtra(Constant.Im_PIC_UPLOAD_KEY, uploadList);
            context.startService(intent);
          }else {
            msg.updateMessageStatus(ImMessageStatus.IMMSG_SENDING.getStatus()); //发送中

            connectionManager.sendMessage(msg.getmMsgObj());
          }
          // The updated message is posted on the default EventBus after either path.
          EventBus.getDefault().post(msg);
        }else {
          ToastUtils.showToastRes(context,R.string.no_net);
        }
      }
    }
  };

  /**
   * A single listener instance shared by every picture row; its fields hold whatever the latest
   * bindPicMessage set.
   */
  MySimpleImageLoadingListener imageLoadingListener = new MySimpleImageLoadingListener();

  public class MySimpleImageLoadingListener extends SimpleImageLoadingListener {
    private int[] picSize;
    private boolean localImage = false;

    public void setPicSize(int[] picSize) {
      this.picSize = picSize;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
      // The view is resized to the bitmap's aspect ratio at PIC_WIDTH, capped at PIC_MAX_HEIGHT.
      // For example, a 400×1000 bitmap gives 2.5 × PIC_WIDTH, which is above the cap, so the
      // height becomes PIC_MAX_HEIGHT. Both values are in pixels despite the Dp names. Nothing is
      // resized when the bitmap is null or no size was set.
      if (loadedImage != null && picSize != null) {
        final int maxHeightDp = PIC_MAX_HEIGHT;
        final int widthDp = PIC_WIDTH;
        int scaledHeight = (int) ((loadedImage.getHeight() / (float) loadedImage.getWidth()) * widthDp);
        int heightDp = scaledHeight > maxHeightDp ? maxHeightDp : scaledHeight;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = widthDp;
        layoutParams.height = heightDp;
        view.setLayoutParams(layoutParams);
      }
    }

    public void setLocalImage(boolean localImage) {
      this.localImage = localImage;
    }

  }

  /**
   * Looks up all views once per inflated row; a view missing from a layout stays null.
   */
  static class ViewHolder extends RecyclerView.ViewHolder {
    public TextView senderName;
    public ImageView sendStatusIcon;
    public ImageView avatarView;
    public RelativeLayout picLayout;
    public TextView timeText;
    public ProgressBar loadingBar;
    public BubbleImageView picView;
    public EmojiconTextView contentText;

    public ViewHolder(View root) {
      super(root);
      senderName = (TextView) root.findViewById(R.id.tv_chat_sender_name);
      picLayout = (RelativeLayout) root.findViewById(R.id.rl_item_pic_layout);
      sendStatusIcon = (ImageView) root.findViewById(R.id.iv_im_msg_send_status);
      avatarView = (ImageView) root.findViewById(R.id.iv_userhead);
      timeText = (TextView) root.findViewById(R.id.tv_sendtime);
      contentText = (EmojiconTextView) root.findViewById(R.id.tv_chatcontent);
      loadingBar = (ProgressBar) root.findViewById(R.id.pb_chat_msg_loading_bar);
      picView = (BubbleImageView) root.findViewById(R.id.iv_chat_item_pic);
    }
  }
  /**
   * Link span for message text: it ignores an empty URL, and it shows a no-network toast instead
   * of opening the web view when offline.
   */
  private class TextURLSpan extends ClickableSpan {
    private String url;

    TextURLSpan(String url) {
      this.url = url;
    }

    @Override
    public void onClick(View widget) {
      if (!TextUtils.isEmpty(url)) {
        if (NetUtil.isNetworkConnected(context)){
          WebViewActivity.start(context, url,"");
        }else {
          ToastUtils.showToastRes(context,R.string.no_net);
        }
      }
    }
  }
}
