/*
 * Turns a list of chat messages into RecyclerView rows. Each row uses the left layout for messages
 * from others and the right layout for the user's own, and a bind first hides every optional view,
 * then shows only what the message needs: avatar, send status, a time header and either text or a
 * picture. The click listeners and the image loading listener are single fields shared by all
 * rows. Each click listener reads the bound ImMessage from the clicked view's tag, so a bind must
 * set that tag for the listener to act. A resend either restarts the picture upload or sends
 * through the connection manager, then posts the message on EventBus.
 */
package net.tortara.runtopia.lib.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import androidx.recyclerview.widget.RecyclerView;

import com.github.library.bubbleview.BubbleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.im.manager.ImConnectionManager;
import net.tortara.runtopia.lib.im.model.Constant;
import net.tortara.runtopia.lib.im.model.session.ImMessage;
import net.tortara.runtopia.lib.im.model.session.ImMessageStatus;
import net.tortara.runtopia.lib.im.model.session.ImMessageType;
import net.tortara.runtopia.lib.im.model.session.ImPrivateFrom;
import net.tortara.runtopia.lib.im.service.ImUploadFileService;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.ShowImageActivity;
import net.tortara.runtopia.lib.ui.WebViewActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 对话列表。RecyclerView
 */

public class ChatRecyclerAdapter extends RecyclerView.Adapter<ChatRecyclerAdapter.ViewHolder> {
    /**
     * Built from the constructor's context and used only by onCreateViewHolder to inflate the two
     * row layouts.
     */
    public final LayoutInflater inflater; // 可以渲染视图
    /**
     * Used for remote picture loads; it caches in memory and on disk, decodes as RGB_565 (two
     * bytes per pixel) and shows the default picture while loading, for an empty uri and on
     * failure.
     */
    public final DisplayImageOptions displayOptions;
    public Context context;
    /**
     * Read by position for every bind; a null list gives zero items.
     */
    public List<ImMessage> messages; // 聊天对象集合
    /**
     * Reused by each picture resend: cleared and refilled with the one failed message before it
     * goes into the upload intent.
     */
    public ArrayList<ImMessage> uploadMessages = new ArrayList<ImMessage>();
    public final ImConnectionManager connectionManager;
    /**
     * Formatted into the blocked toast; if setNickName was never called the text shows "null" in
     * its place.
     */
    public String nickName;

    /**
     * 10 * 60 * 1000 = 600,000 ms, the gap that starts a new time header.
     */
    public static final long TIME_GAP_MILLIS = 10 * 60 * 1000; // 每10分钟的时间间隔
    /**
     * 140 dp converted to rounded pixels once, when the class loads, through the application
     * instance.
     */
    public final static int PIC_WIDTH = CommonUtil.dpToPxRounded(MyApplication.getInstance(), 140.0F);
    /**
     * 63.5% of PIC_WIDTH, cut to an int: a PIC_WIDTH of 420 px gives 266.7, stored as 266.
     */
    public final static int THUMB_WIDTH = (int)((double) PIC_WIDTH * 0.635);
    /**
     * Height cap for picture rows, 240 dp in rounded pixels.
     */
    public final static int PIC_MAX_HEIGHT = CommonUtil.dpToPxRounded(MyApplication.getInstance(), 240.0F);

    public ChatRecyclerAdapter(Context context, List<ImMessage> messages) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;

        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.drawable.pic_im_default_pic) // resource or drawable
                .showImageForEmptyUri(R.drawable.pic_im_default_pic) // resource or drawable
                .showImageOnFail(R.drawable.pic_im_default_pic) // resource or drawable
                .build();
        // Singleton kept so that a resend can hand a failed text message straight back to it.
        connectionManager = ImConnectionManager.getInstance();
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 点击别人头像
     */
    public View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the ImMessage set in onBindViewHolder; if any link from it to the sender
            // is null, the click does nothing.
            ImMessage message = (ImMessage) v.getTag();
            if (message == null || message.getmMsgObj() == null || message.getmMsgObj().getPersonal() == null
                    || message.getmMsgObj().getPersonal().getDbFrom() == null) {
                return;
            }

            //处理点击动作
            ImPrivateFrom user = message.getmMsgObj().getPersonal().getDbFrom();
            // The sender's id is narrowed with an int cast, so a value outside the int range would
            // not arrive unchanged.
            net.tortara.runtopia.lib.model.FollowUser followUser = new FollowUser();
            followUser.setAvatar(user.getAvatar());
            followUser.setUser_id((int) user.getUser_id());
            followUser.setNick(user.getNick());
            MyFeedActivity.startWithFollowUser(context, followUser);
        }
    };

    /**
     * 点击图片
     */
    public View.OnClickListener picClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImMessage message = (ImMessage) v.getTag();
            if (message == null) {
                return;
            }
            // The viewer gets the thumbnail's position on screen and its measured size along with
            // the path.
            int[] screenLoc = new int[2];
            v.getLocationOnScreen(screenLoc);
            // The local file path is preferred and the remote URL is the fallback; if both are
            // empty, nothing opens.
            String path = message.getPrivateMsgPicSdPath();
            if (TextUtils.isEmpty(path)) {
                path = message.getPrivateMsgPicUrl();
            }
            if (!TextUtils.isEmpty(path)) {
                ShowImageActivity.start(context, new String[]{path}, false, screenLoc[0], screenLoc[1],
                        v.getMeasuredWidth(), v.getMeasuredHeight());
            }
        }
    };

    /**
     * 点击消息重新发送
     */
    public View.OnClickListener resendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImMessage message = (ImMessage) v.getTag();
            // A resend needs both sender and receiver on the message; without them the click is
            // ignored.
            if (message == null || message.getmMsgObj() == null || message.getmMsgObj().getPersonal() == null
                    || message.getmMsgObj().getPersonal().getFrom() == null || message.getmMsgObj().getPersonal().getTo() == null) {
                return;
            }
            int msgStatus = message.getStatus();
            // With no network the status stays as it was and only a toast appears.
            if (NetUtil.isNetworkAvailable(context)) {
                // 重发，图片上传失败，先上传一次
                if (msgStatus == ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus()) {
                    uploadMessages.clear();
                    uploadMessages.add(message);
                    message.updateMessageStatus(ImMessageStatus.IMMSG_UPLOADING.getStatus());
                    Intent intent = new Intent(context, ImUploadFileService.class);
                    intent.putExtra("im_upload_file", ImMessageType.IM_PIC.getMsgType());
                    intent.putExtra(Constant.Im_PIC_UPLOAD_KEY, uploadMessages);
                    // If starting the service throws, the exception is only printed, and the
                    // message keeps the uploading status set above.
                    try {
                        context.startService(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // Every other failure is resent as it is through the connection manager, after
                    // switching to sending.
                    message.updateMessageStatus(ImMessageStatus.IMMSG_SENDING.getStatus());
                    connectionManager.sendMessage(message.getmMsgObj());
                }
                // Posted in both branches, so subscribers see the status change.
                EventBus.getDefault().post(message);
            } else {
                ToastUtils.showResourceToast(context, R.string.no_net);
            }
        }
    };

    /**
     * 点击消息被屏蔽或者黑名单
     */
    public View.OnClickListener blockedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toasts the blocked message with nickName filled in.
            ToastUtils.showToastText(context, context.getString(R.string.blocked_toast, nickName));
        }
    };

    /**
     * Returns null when there is no list; an index out of range still reaches List.get.
     */
    public Object getItem(int position) {
        if (messages == null) {
            return null;
        }
        return messages.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 (from others) gets the left layout; every other type gets the right one.
        View view;
        // 1: 别人发的消息
        if (viewType == 1) {
            view = inflater.inflate(R.layout.adapter_chat_msg_left, parent, false);
        } else {
            view = inflater.inflate(R.layout.adapter_chat_msg_right, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null message or a null message object returns before resetViews, so the recycled
        // holder keeps whatever it showed last.
        ImMessage message = messages.get(position);
        if (message == null) {
            return;
        }
        if (message.getmMsgObj() == null) {
            return;
        }
        // Holders are recycled, so every optional view is hidden before this message turns on only
        // the views it needs.
        resetViews(holder);
        CommonUtil.loadAvatarImage(3, holder.avatar, message.getPrivateMsgAvatar(), context);
        // The avatar's tag is the message that avatarClickListener reads.
        holder.avatar.setTag(message);
        holder.avatar.setOnClickListener(avatarClickListener);
        // 设置消息状态，失败，正在发送等
        bindSendStatus(holder, message);
        // 显示时间
        bindTimeHeader(holder, position, message);
        // Only text and picture messages fill in content; any other type keeps the content views
        // hidden by resetViews.
        switch (message.getMsgType()) {
            case IM_TEXT:
                bindTextContent(holder, message);
                break;
            case IM_PIC:
                bindPicContent(holder, message);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null item counts as the user's own message and gets type 0.
        ImMessage im = (ImMessage) getItem(position);
        // 0: 自己发的消息, 1: 别人发的消息
        if (im == null) {
            return 0;
        }
        if (im.isMsgFromMe()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return (null != messages ? messages.size() : 0);
    }

    /**
     * picLayout and sendStatus are checked for null, so a layout without them still binds.
     * sendStatus becomes INVISIBLE, which keeps its space, while the rest become GONE.
     */
    private void resetViews(ViewHolder holder) {
        if (holder.picLayout != null) {
            holder.picLayout.setVisibility(View.GONE);
        }
        if(holder.sendStatus != null){
            holder.sendStatus.setVisibility(View.INVISIBLE);
        }
        holder.sendTime.setVisibility(View.GONE);
        holder.loadingBar.setVisibility(View.GONE);
        holder.picView.setVisibility(View.GONE);
        holder.textContent.setVisibility(View.GONE);
    }

    /**
     * 10分钟一个时间显示
     */
    private void bindTimeHeader(ViewHolder holder, int position, ImMessage message) {
        // Shown only on the first row and after a gap of more than ten minutes; other rows keep
        // the header hidden by resetViews.
        if (needsTimeHeader(position)) {
            holder.sendTime.setVisibility(View.VISIBLE);
            long msgTime = message.getTimeStamp();

            // Today's messages show only the time. Messages from an earlier year also show the
            // year, and the rest show month and day.
            if (CommonUtil.isToday(msgTime)) {
                holder.sendTime.setText(CommonUtil.formatHourMinute(msgTime));
            } else if (!CommonUtil.isThisYear(msgTime)) {
                holder.sendTime.setText(CommonUtil.formatMonthDayYear(msgTime));
            } else {
                holder.sendTime.setText(CommonUtil.formatMonthDay(msgTime));
            }
        }
    }

    /**
     * Compares each message with the one just above it: 10:00:00 then 10:10:00 differ by exactly
     * 600,000 ms and get no header, while 10:10:01 gets one.
     */
    private boolean needsTimeHeader(int position) {
        if (position == 0) {
            return true;
        }
        // A position at or past the list size gets no header.
        if (position < messages.size()) {
            ImMessage previous = messages.get(position - 1);
            return messages.get(position).getTimeStamp() - previous.getTimeStamp() > TIME_GAP_MILLIS;
        }
        return false;
    }

    /**
     * Only the user's own messages show a status; for others the method returns before touching
     * sendStatus, which may be absent from the left layout.
     */
    private void bindSendStatus(ViewHolder holder, ImMessage message) {
        boolean bShowStatuImg = false;
        if (message.isMsgFromMe()) {
            bShowStatuImg = true;
        }
        if (!bShowStatuImg) {
            return;
        }
        // The tag is the message that resendClickListener reads.
        holder.sendStatus.setTag(message);
        int msgStatus = message.getStatus();
        // Uploading and sending show the spinner, sent shows nothing, both error states show the
        // failed icon with resend on click, and blocked shows its icon with the blocked toast. Any
        // other status shows nothing.
        if (msgStatus == ImMessageStatus.IMMSG_UPLOADING.getStatus()
                || msgStatus == ImMessageStatus.IMMSG_SENDING.getStatus()) {
            // 发送中
            holder.loadingBar.setVisibility(View.VISIBLE);
        } else if (msgStatus == ImMessageStatus.IMMSG_SENDED.getStatus()) {
            // 发送成功
        } else if (msgStatus == ImMessageStatus.IMMSG_ERROR.getStatus()
                || msgStatus == ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus()) {
            // 发送失败
            holder.sendStatus.setVisibility(View.VISIBLE);
            holder.sendStatus.setImageResource(R.drawable.ic_im_send_failed);
            holder.sendStatus.setOnClickListener(resendClickListener);
        } else if (msgStatus == ImMessageStatus.IMMSG_BLOCKED.getStatus()) {
            // 对方拒绝消息
            holder.sendStatus.setVisibility(View.VISIBLE);
            holder.sendStatus.setImageResource(R.drawable.ic_im_chat_be_blocked);
            holder.sendStatus.setOnClickListener(blockedClickListener);
        }
    }

    // 绑定文本内容
    private void bindTextContent(final ViewHolder holder, final ImMessage message) {
        // Sets the raw content first, then rewrites any links the view's text carries.
        holder.textContent.setVisibility(View.VISIBLE);
        // 设置内容
        holder.textContent.setText(message.getPrivateMsgContent());

        // 处理url点击事件
        CharSequence textSeq = holder.textContent.getText();
        // URL spans are looked up only when the view's text is Spannable; plain text is left as it
        // was set.
        if (textSeq instanceof Spannable) {
            int end = textSeq.length();
            Spannable sp = (Spannable) textSeq;
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            // The copy has every span cleared, and only the URL ranges are added back as
            // TextURLSpan, so a tapped link goes to the in-app web view.
            SpannableStringBuilder style = new SpannableStringBuilder(textSeq);
            style.clearSpans();
            for (URLSpan urlSpan : urlSpans) {
                TextURLSpan myURLSpan = new TextURLSpan(urlSpan.getURL());
                int spanStart = sp.getSpanStart(urlSpan);
                int spanEnd = sp.getSpanEnd(urlSpan);
                // Spans with a negative or empty range are skipped. EXCLUSIVE_INCLUSIVE lets the
                // span grow with text inserted at its end.
                if (spanStart >= 0 && spanEnd >= 0 && spanEnd > spanStart) {
                    style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            holder.textContent.setText(style);
        }
    }

    /**
     * Looks each view up once per inflated row; an id missing from the inflated layout leaves that
     * field null.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView senderName;
        public TextView sendTime;
        public ImageView avatar;
        public EmojiconTextView textContent;
        public ImageView sendStatus;
        public BubbleImageView picView;
        public RelativeLayout picLayout;
        public ProgressBar loadingBar;

        public ViewHolder(View itemView) {
            super(itemView);
            senderName = (TextView) itemView.findViewById(R.id.tv_chat_sender_name);
            picLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_pic_layout);
            sendStatus = (ImageView) itemView.findViewById(R.id.iv_im_msg_send_status);
            avatar = (ImageView) itemView.findViewById(R.id.iv_userhead);
            sendTime = (TextView) itemView.findViewById(R.id.tv_sendtime);
            textContent = (EmojiconTextView) itemView.findViewById(R.id.tv_chatcontent);
            loadingBar = (ProgressBar) itemView.findViewById(R.id.pb_chat_msg_loading_bar);
            picView = (BubbleImageView) itemView.findViewById(R.id.iv_chat_item_pic);
        }
    }

    private void bindPicContent(ViewHolder holder, ImMessage message) {
        // The listener is shared, so each picture bind first resets its local flag and gives it
        // this message's stored size.
        imageLoadingListener.setFromLocal(false);
        imageLoadingListener.setPicSize(message.getPrivateMsgPicWidthHeight());
        String uri = message.getPrivateMsgPicUrl();

        holder.picView.setVisibility(View.VISIBLE);
        holder.picView.setTag(message);
        holder.picView.setOnClickListener(picClickListener);

        // The cb_item_tag slot holds the local path last loaded into this view. While it is empty
        // the view gets a starting size: own pictures take PIC_MAX_HEIGHT, and received ones keep
        // their stored aspect ratio, e.g. 800x600 with a 420 px width gives 600/800*420 = 315.
        // Null sizes or a zero width use PIC_MAX_HEIGHT instead of dividing.
        if (holder.picView.getTag(R.id.cb_item_tag) == null) {
            RelativeLayout.LayoutParams imgLayParams = (RelativeLayout.LayoutParams) holder.picView.getLayoutParams();
            imgLayParams.width = PIC_WIDTH;
            if (message.isMsgFromMe()) {
                imgLayParams.height = PIC_MAX_HEIGHT;
            } else {
                int[] sizes = message.getPrivateMsgPicWidthHeight();
                imgLayParams.height = sizes == null || sizes[0] == 0 ? PIC_MAX_HEIGHT : (int) ((float) sizes[1] / sizes[0] * PIC_WIDTH);
            }
            holder.picView.setLayoutParams(imgLayParams);
        }
        if (message.isMsgFromMe()) {
            String sdPath = message.getPrivateMsgPicSdPath();
            // sdPath must be non-null here, because the File constructor rejects null.
            if (new File(sdPath).exists()) {
                imageLoadingListener.setFromLocal(true);
                // The load is skipped when the same local path is already in this view, so
                // scrolling does not decode the file again.
                if (holder.picView.getTag(R.id.cb_item_tag) == null
                        || !holder.picView.getTag(R.id.cb_item_tag).equals(sdPath)) { //避免滑动时反复加载本地图片
                    ImageLoaderUtil.displayImageWithOptionsAndListener("file://" + sdPath, holder.picView, null, imageLoadingListener);
                    holder.picView.setTag(R.id.cb_item_tag, sdPath);
                }
            } else {
                // Clearing the path tag means the next bind sets the starting size again before
                // the remote load with displayOptions.
                holder.picView.setTag(R.id.cb_item_tag, null);
                ImageLoaderUtil.displayImageWithOptionsAndListener(uri, holder.picView, displayOptions, imageLoadingListener);
            }
        } else {
            // Only received pictures show picLayout; for own pictures it stays hidden by
            // resetViews.
            holder.picLayout.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayImageWithOptionsAndListener(uri, holder.picView, displayOptions, imageLoadingListener);
        }
    }

    /**
     * One instance serves all rows, so picSize and fromLocal hold whatever the latest
     * bindPicContent set.
     */
    public MySimpleImageLoadingListener imageLoadingListener = new MySimpleImageLoadingListener();

    public class MySimpleImageLoadingListener extends SimpleImageLoadingListener {
        public int[] picSize;
        public boolean fromLocal = false;

        public void setPicSize(int[] picSize) {
            this.picSize = picSize;
        }

        /**
         * Runs only when both the bitmap and picSize are present. The view becomes PIC_WIDTH wide
         * and as tall as the bitmap's aspect ratio needs, up to PIC_MAX_HEIGHT: a 1000x2000 bitmap
         * at a 420 px width needs 840 px, and with a 720 px cap it gets 720.
         */
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null && picSize != null) {
                int newHeight = 0;
                int maxHeight = getPicMaxHeight();
                int maxWidth = getPicWidth();
                int curHeight = (int) (maxWidth * ((float) loadedImage.getHeight() / loadedImage.getWidth()));
                newHeight = curHeight <= maxHeight ? curHeight : maxHeight;
                RelativeLayout.LayoutParams imgLayParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                imgLayParams.width = maxWidth;
                imgLayParams.height = newHeight;
                view.setLayoutParams(imgLayParams);
            }
        }

        public void setFromLocal(boolean fromLocal) {
            this.fromLocal = fromLocal;
        }
    }

    public static int getPicMaxHeight() {
        return PIC_MAX_HEIGHT;
    }

    public static int getPicWidth() {
        return PIC_WIDTH;
    }

    /**
     * Static accessors used by the inner span class to read adapter fields.
     */
    public static String getNickName(ChatRecyclerAdapter adapter) {
        return adapter.nickName;
    }

    public static Context getContext(ChatRecyclerAdapter adapter) {//此方法用于获取内部类的成员变量，无其他实际意义
        return adapter.context;
    }

    public static ImConnectionManager getConnectionManager(ChatRecyclerAdapter adapter) {//此方法用于获取内部类的成员变量，无其他实际意义
        return adapter.connectionManager;
    }

    /**
     * Replaces the URLSpans in text messages. A tap opens the URL in WebViewActivity with an empty
     * title when there is a network, shows a toast when there is none, and does nothing for an
     * empty URL.
     */
    private class TextURLSpan extends ClickableSpan {
        public String url;

        public TextURLSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            if (!TextUtils.isEmpty(url)) {
                if (NetUtil.isNetworkAvailable(getContext(ChatRecyclerAdapter.this))) {
                    WebViewActivity.startWithTitle(getContext(ChatRecyclerAdapter.this), url, "");
                } else {
                    ToastUtils.showResourceToast(getContext(ChatRecyclerAdapter.this), R.string.no_net);
                }
            }
        }
    }
}
