/*
 * Binds a list of ImMessage objects to chat rows: getView inflates or reuses a layout for the view
 * type, caches its widgets in a ViewHolder, hides every optional widget, then binds send status,
 * timestamp and one kind of content chosen by message type. The shared click listeners read the
 * ImMessage stored as the clicked view's plain tag, so each bind method sets that tag before its
 * listener can act. All picture rows share one MySimpleImageLoadingListener, which resizes the
 * view to the loaded bitmap and records its URI under tag_im_pic. bindPicMessage compares that URI
 * to skip reloading a reused view.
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
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.me.reward.RewardActivity;
import net.tortara.runtopia.app.media.camera.util.ImageUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.im.manager.ImConnectionManager;
import net.tortara.runtopia.lib.im.model.Constant;
import net.tortara.runtopia.lib.im.model.base.Message;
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
 * List adapter for one chat. Rows have three view types, own messages (0), received cards (2) and all others (1), and
 * views are recycled within a type.
 */
public class ChatAdapter extends BaseAdapter {
    public Context context;
    /**
     * Holds the caller's list itself, not a copy; a null list gives an empty adapter through
     * getCount and getItem.
     */
    public List<ImMessage> messages;
    public final ImConnectionManager connectionManager;
    public final DisplayImageOptions imageOptions;
    /**
     * One instance serves every picture row, so bindPicMessage overwrites its fields on each bind.
     */
    public MySimpleImageLoadingListener imageLoadingListener;
    /**
     * Screen width minus the common_25 dimension; card pictures are scaled against this width.
     */
    public final int contentMaxWidth;
    public final LayoutInflater inflater;
    /**
     * Inserted into the blocked toast; stays null until setPeerName is called.
     */
    public String peerName;

    /**
     * 140 dp in pixels, for example 420 px at density 3; the width of every picture thumbnail.
     */
    public static final int thumbnailWidth = CommonUtil.dpToPxRounded(MyApplication.getInstance(), 140);
    public static final int scaledImageWidth = (int) (thumbnailWidth * 0.635);
    /**
     * Height cap for pictures, 240 dp (720 px at density 3); it is also the placeholder height
     * before the real size is known.
     */
    public static final int maxImageHeight = CommonUtil.dpToPxRounded(MyApplication.getInstance(), 240);

    public static final long MESSAGE_TIME_GAP_MS = 10 * 60 * 1000L; //相隔10分钟(600秒)显示时间
    /**
     * resendClickListener clears this list and adds one message before handing it to the upload
     * service.
     */
    public ArrayList<ImMessage> pendingUploads = new ArrayList<ImMessage>();


    public ChatAdapter(Context context, List<ImMessage> messages) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
        // RGB_565 uses two bytes per pixel instead of four, and IN_SAMPLE_INT decodes at a
        // power-of-two reduced size; the same placeholder shows while loading, for an empty URI
        // and on failure.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.drawable.pic_im_default_pic)
                .showImageForEmptyUri(R.drawable.pic_im_default_pic)
                .showImageOnFail(R.drawable.pic_im_default_pic)
                .build();
        connectionManager = ImConnectionManager.getInstance();
        contentMaxWidth = CommonUtil.getScreenWidth(this.context) - context.getResources().getDimensionPixelSize(R.dimen.common_25);
        imageLoadingListener = new MySimpleImageLoadingListener();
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
        // Must match the three values returned by getItemViewType, since ListView reuses a row
        // view only for a position of the same type.
        return 3;
    }

    /**
     * 自己的消息是0，收到的卡片是2，其他消息是1
     */
    @Override
    public int getItemViewType(int position) {
        // A null entry counts as type 0, the own-message layout.
        ImMessage message = (ImMessage) getItem(position);
        if (message == null) return 0;
        if (message.isMsgFromMe()) return 0;
        // For example, a received text or picture gives 1 and a received card gives 2; an own card
        // still gives 0.
        return message.getMsgType() == ImMessageType.IM_CARD ? 2 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ImMessage imMessage = messages.get(position);
        if(imMessage == null){
            return convertView;
        }

        Message message = imMessage.getmMsgObj();

        // A new view is inflated only when no reused view of this type exists; type 2 is always
        // IM_CARD, so it gets the card layout.
        if (convertView == null) {
            holder = new ViewHolder();
            if (getItemViewType(position) != 0) {
                if(imMessage.getMsgType() == ImMessageType.IM_CARD) {
                    convertView = inflater.inflate(R.layout.adapter_chat_cardmsg_left, parent, false);
                    holder.cardLayout = (RelativeLayout)convertView.findViewById(R.id.rl_card_layout);
                    holder.timeView = (TextView) convertView.findViewById(R.id.tv_sendtime);
                    holder.titleText = (TextView)convertView.findViewById(R.id.tv_chat_card_title);
                    holder.contentView = (EmojiconTextView)convertView.findViewById(R.id.tv_chat_card_content);
                    holder.avatarView = (ImageView)convertView.findViewById(R.id.iv_chat_card_pic);
                } else {
                    convertView = inflater.inflate(R.layout.adapter_chat_msg_left, parent, false);
                    holder.titleText = (TextView)convertView.findViewById(R.id.tv_chat_sender_name);
                    holder.picLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_pic_layout);
                    holder.redLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_red_layout); //供点击红包用
                    holder.redBagText = (TextView)convertView.findViewById(R.id.tv_red_bag_content);
                    holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.timeView = (TextView) convertView.findViewById(R.id.tv_sendtime);
                    holder.contentView = (EmojiconTextView) convertView.findViewById(R.id.tv_chatcontent);
                    holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.pb_chat_msg_loading_bar);
                    holder.picView = (BubbleImageView) convertView.findViewById(R.id.iv_chat_item_pic);
                }
            } else {
                convertView = inflater.inflate(R.layout.adapter_chat_msg_right, parent, false);
                holder.sendStatusView = (ImageView) convertView.findViewById(R.id.iv_im_msg_send_status);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_userhead);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_sendtime);
                holder.contentView = (EmojiconTextView) convertView.findViewById(R.id.tv_chatcontent);
                holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.pb_chat_msg_loading_bar);
                holder.picView = (BubbleImageView) convertView.findViewById(R.id.iv_chat_item_pic);
            }
            // The holder rides on the view so that a reused view skips every findViewById call.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A row whose Message object is null is returned without any binding.
        if (imMessage == null || message == null) return convertView;

        // 首先将所有控件隐藏
        hideOptionalViews(holder);

        // 绑定信息
        bindSendStatus(holder, imMessage);
        bindTimestamp(position, imMessage, holder);

        // Cards skip bindAvatar because the card layout's avatarView holds the card picture, which
        // bindCardMessage loads itself.
        switch (imMessage.getMsgType()) {
            case IM_TEXT:
                bindAvatar(holder, imMessage);
                bindTextMessage(holder, imMessage);
                break;
            case IM_PIC:
                bindAvatar(holder, imMessage);
                bindPicMessage(holder, imMessage);
                break;
            case IM_COMPLETE_TASK:
                bindAvatar(holder, imMessage);
                bindTaskMessage(holder, imMessage);
                break;
            case IM_CARD:
                bindCardMessage(holder, imMessage);
                break;
            // Other message types show only the timestamp and send status.
            default:
                break;
        }

        return convertView;
    }

    // 卡片类型的消息
    private void bindCardMessage(final ViewHolder holder, final ImMessage message) {
        // Only the card layout fills cardLayout, so a card message landing on an own-message
        // layout is left unbound.
        if(holder.cardLayout == null){
            return ;
        }

        holder.cardLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A URL that yields no intent makes the click do nothing.
                Intent intent = CommonUtil.buildIntentFromUrl(context, message.getPrivateMsgContentUrl(), null, "");
                if(intent == null){
                    return ;
                }
                context.startActivity(intent);
            }
        });

        holder.titleText.setText(message.getPrivateMsgTitle());

        holder.contentView.setVisibility(View.VISIBLE);
        holder.contentView.setText(message.getPrivateMsgContent());

        // Tags the image view with its message so a late load can tell whether the view now
        // belongs to another row.
        holder.avatarView.setTag(R.id.tag_im_pic, message);
        ImageLoaderUtil.displayImageSized(message.getPrivateMsgPicUrl(), -2, -2, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Drops a result whose view has since been rebound to a different message.
                if (holder.avatarView.getTag(R.id.tag_im_pic) != message) {
                    return;
                }

                if (loadedImage != null) {
                    // A null result from scaleUniform falls back to default_pic; a null loaded
                    // bitmap leaves the view unchanged.
                    Bitmap imageAfterScale = ImageUtil.scaleUniform(loadedImage, contentMaxWidth);
                    if (imageAfterScale == null) {
                        holder.avatarView.setImageResource(R.drawable.default_pic);
                    } else {
                        holder.avatarView.setImageBitmap(imageAfterScale);
                    }
                }
            }
        });
    }

    private void bindTaskMessage(final ViewHolder holder, ImMessage message) {
        // Only the received-message layout has redLayout, so own task messages show no reward
        // panel.
        if (holder.redLayout == null) return;
        holder.redLayout.setVisibility(View.VISIBLE);
        holder.redBagText.setText(message.getPrivateMsgContent());
        // Tapping the panel opens the reward screen, whatever the message holds.
        holder.redLayout.setOnClickListener(rewardClickListener);
    }

    private void bindTextMessage(final ViewHolder holder, ImMessage message) {
        // Card layouts fill contentView as well, but only own and received text layouts reach this
        // method.
        if (holder.contentView == null) return;

        holder.contentView.setVisibility(View.VISIBLE);
        holder.contentView.setText(message.getPrivateMsgContent());

        // Reads the text back, since the view may have turned the plain text into a Spannable.
        final CharSequence charSequence = holder.contentView.getText();
        if (charSequence instanceof Spannable){
            int end = charSequence.length();
            Spannable sp = (Spannable)charSequence;

            // The copy starts with no spans at all, and only the rebuilt link spans are set on it.
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder ssb = new SpannableStringBuilder(charSequence);
            ssb.clearSpans();
            for(URLSpan urlSpan: urlSpans){   // 用自己的TextURLSpan替换文本中的URLSpan
                TextURLSpan textURLSpan = new TextURLSpan(urlSpan.getURL());
                // Skips spans no longer attached (start or end below zero) and empty ranges, such
                // as start 5 and end 5.
                if (sp.getSpanStart(urlSpan) >= 0 && sp.getSpanEnd(urlSpan) >= 0 && sp.getSpanEnd(urlSpan) > sp.getSpanStart(urlSpan)) {
                    // 只保留范围有效的链接
                    ssb.setSpan(textURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            // Every link in the text now opens WebViewActivity through TextURLSpan instead of the
            // default URLSpan handling.
            holder.contentView.setText(ssb);
        }
    }

    private void bindSendStatus(final ViewHolder holder, ImMessage message) {
        // Only the own-message layout has sendStatusView, so received rows return here.
        if (holder.sendStatusView == null) return;
        if (message.isMsgFromMe()) {
            // resendClickListener reads the message back from this tag.
            holder.sendStatusView.setTag(message);
            int status = message.getStatus();
            if (status == ImMessageStatus.IMMSG_UPLOADING.getStatus() || status == ImMessageStatus.IMMSG_SENDING.getStatus()) {
                holder.loadingBar.setVisibility(View.VISIBLE);
            } else if (status == ImMessageStatus.IMMSG_SENDED.getStatus()) {
                // 已发送，不显示状态
            } else if (status == ImMessageStatus.IMMSG_ERROR.getStatus() || status == ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus()) {
                // The upload failure toast shows each time this row is bound while its status
                // stays at upload error.
                if(status == ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus()){
                    ToastUtils.showResourceToast(context, R.string.modify_avatar_fail);
                }
                holder.sendStatusView.setVisibility(View.VISIBLE);
                holder.sendStatusView.setImageResource(R.drawable.ic_im_send_failed);
                // Only failed rows get the resend listener; rows with any other status hide this
                // view first.
                holder.sendStatusView.setOnClickListener(resendClickListener);
            } else if (status == ImMessageStatus.IMMSG_BLOCKED.getStatus()) {
                holder.sendStatusView.setVisibility(View.VISIBLE);
                holder.sendStatusView.setImageResource(R.drawable.ic_im_chat_be_blocked);
                // Blocked rows show the blocked icon, and tapping it explains the block by peer
                // name.
                holder.sendStatusView.setOnClickListener(blockedClickListener);
            }
        }
    }

    private void bindAvatar(ViewHolder holder, ImMessage message) {
        if (holder.avatarView == null) return;
        CommonUtil.loadAvatarImage(3, holder.avatarView, message.getPrivateMsgAvatar(), context);
        // For example, fromId 10 gives a plain avatar, while 3, 51, -1 or any own message gives a
        // clickable one.
        if (message.isMsgFromMe() || message.getFromId() < 0 || message.getFromId() > 50 || message.getFromId() == 3) {
            holder.avatarView.setTag(message);
            holder.avatarView.setOnClickListener(avatarClickListener);
        } else {
            // Clears the tag and listener so a reused view does not open the previous row's user.
            holder.avatarView.setTag(null);
            holder.avatarView.setOnClickListener(null);
        }
    }

    private void bindPicMessage(final ViewHolder holder, ImMessage message) {
        if (holder.picView == null) return;
        // Resets the shared listener, because the last bound row may have set it to true.
        imageLoadingListener.setUseLocalFile(false);

        // Only checked for null by the listener; a null size makes it skip resizing.
        imageLoadingListener.setTargetSize(message.getPrivateMsgPicWidthHeight());

        String url = message.getPrivateMsgPicUrl();
        holder.picView.setTag(message);
        holder.picView.setOnClickListener(imageClickListener);

        if (message.isMsgFromMe()) {
            String picPath = message.getPrivateMsgPicSdPath();
            // Own pictures prefer the local file, when it still exists, over the remote URL.
            if (new File(picPath).exists()) {
                imageLoadingListener.setUseLocalFile(true);
                url = "file://" + picPath;
            }
        }

        // The listener stores the loaded URI under tag_im_pic, so an equal value means this view
        // already shows this image and only needs to be made visible.
        if (holder.picView.getTag(R.id.tag_im_pic) != null && holder.picView.getTag(R.id.tag_im_pic).equals(url)) {
            holder.picView.setVisibility(View.VISIBLE);
            if (!message.isMsgFromMe()) {
                holder.picLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Pre-sizes the view before loading so the row has a height while the bitmap is
            // fetched.
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) holder.picView.getLayoutParams();
            imageLayoutParams.width = thumbnailWidth;
            if (message.isMsgFromMe()) {
                imageLayoutParams.height = maxImageHeight;
            }
            else {
                int[] param = message.getPrivateMsgPicWidthHeight(); //[width, height]
                // A missing size or zero width falls back to maxImageHeight, which also avoids
                // dividing by zero.
                if (param == null || param[0] == 0) {
                    imageLayoutParams.height = maxImageHeight;
                } else {
                    // For example, an 800x600 picture with a 420 px thumbnail gives 0.75 x 420 =
                    // 315 px; no cap applies until the listener runs.
                    imageLayoutParams.height = (int) (((float) param[1] / (float) param[0]) * thumbnailWidth);
                }
            }
            holder.picView.setLayoutParams(imageLayoutParams);
            holder.picView.setVisibility(View.VISIBLE);
            if (!message.isMsgFromMe()) {
                holder.picLayout.setVisibility(View.VISIBLE);
            }
            ImageLoaderUtil.displayImageWithOptionsAndListener(url, holder.picView, imageOptions, imageLoadingListener);
        }
    }

    private void bindTimestamp(int position, ImMessage message, ViewHolder holder) {
        if (holder.timeView == null) return;

        // Time labels group messages: one shows only at the first row or after a long enough gap.
        if (shouldShowTime(position)) {
            holder.timeView.setVisibility(View.VISIBLE);

            long msgTimeStamp = message.getTimeStamp();
            // Picks the coarsest format needed: the year for messages over a year old, the date
            // for other days, the time alone for today.
            if(CommonUtil.isOlderThanOneYear(msgTimeStamp) ) { // 超过一年显示年份
                holder.timeView.setText(CommonUtil.formatMonthDayYearHour(msgTimeStamp));
            }  else if (!CommonUtil.isToday(msgTimeStamp))   // 不是同一天显示日期
                holder.timeView.setText(CommonUtil.formatMonthDayTimeLocalized(msgTimeStamp));
            else                            // 同一天只显示时间
                holder.timeView.setText(CommonUtil.formatHourMinuteLocalized(msgTimeStamp));
        }
    }

    // 看是否需要显示时间
    private boolean shouldShowTime(int position) {
        // The first row always carries a time.
        if (position == 0) return true;
        // A position at or past the list end shows no time.
        if (position < messages.size()) {
            long now = messages.get(position).getTimeStamp();
            long before = messages.get(position - 1).getTimeStamp();
            // The gap must exceed ten minutes: a previous message at 12:00:00 and this one at
            // 12:10:00 differ by exactly 600000 ms and show no time, while 12:10:01 does.
            return (now - before > MESSAGE_TIME_GAP_MS);
        }
        return false;
    }

    // 将所有可选的View全部隐藏
    private void hideOptionalViews(ViewHolder holder) {
        // Reused views keep the visibility of their last row, so everything optional is hidden
        // before binding, and each bind method shows only what it needs.
        if (holder.picLayout != null) holder.picLayout.setVisibility(View.GONE);
        if (holder.sendStatusView != null) holder.sendStatusView.setVisibility(View.GONE);
        if (holder.redLayout != null) holder.redLayout.setVisibility(View.GONE);
        if (holder.timeView != null) holder.timeView.setVisibility(View.GONE);
        if (holder.loadingBar != null) holder.loadingBar.setVisibility(View.GONE);
        if (holder.picView != null) holder.picView.setVisibility(View.GONE);
        if (holder.contentView != null) holder.contentView.setVisibility(View.GONE);
    }

    /**
     * Each layout fills only a subset of these fields and the rest stay null, which is why every
     * bind method checks its view first.
     */
    static class ViewHolder {
        public ImageView avatarView;           // 头像
        public ImageView sendStatusView;       // 发送状态（发送失败，被屏蔽）
        public TextView timeView;              // 发送时间
        public TextView titleText;             //自定义Title,例如Card标题
        public EmojiconTextView contentView;   // 消息内容
        public ProgressBar loadingBar;         // 正在发送中的动画
        public BubbleImageView picView;        // 显示图片的地方
        public RelativeLayout redLayout;       // 红包
        public TextView redBagText;            //红包内容
        public RelativeLayout picLayout;
        public RelativeLayout cardLayout;             //card布局

        public ViewHolder() {
        }
    }

    public View.OnClickListener blockedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Formats the blocked_toast string with peerName, which is null until setPeerName
            // runs.
            ToastUtils.showToastText(context, context.getString(R.string.blocked_toast, peerName));
        }
    };

    public View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the ImMessage set by bindPicMessage, separate from the URI kept under
            // tag_im_pic.
            ImMessage msg = (ImMessage) v.getTag();
            if (msg == null) return;

            int[] loc = new int[2];
            v.getLocationOnScreen(loc);

            String path = msg.getPrivateMsgPicSdPath();
            // A non-empty local path wins over the URL; if both are empty, the click does nothing.
            if (TextUtils.isEmpty(path)) { // 看是否有本地图片缓存
                path = msg.getPrivateMsgPicUrl();
            }
            // The view's screen position and measured size go to the viewer.
            if (!TextUtils.isEmpty(path))
                ShowImageActivity.startFromImageLoader(context, new String[]{path}, false, loc[0], loc[1], v.getMeasuredWidth(), v.getMeasuredHeight());
        }
    };

    public View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImMessage msg = (ImMessage) v.getTag();
            // Opens a profile only when the message carries its sender record from the personal
            // section.
            if(msg != null && msg.getmMsgObj() != null && msg.getmMsgObj().getPersonal() != null &&
                    msg.getmMsgObj().getPersonal().getDbFrom() != null) {
                ImPrivateFrom user = msg.getmMsgObj().getPersonal().getDbFrom();
                FollowUser followUser = new FollowUser();
                followUser.setAvatar(user.getAvatar());
                // The user id is cast to int for FollowUser.
                followUser.setUser_id((int)user.getUser_id());
                followUser.setNick(user.getNick());
                MyFeedActivity.startWithFollowUser(context, followUser);
            }
        }
    };

    // 点击重发消息
    public View.OnClickListener resendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImMessage msg = (ImMessage) v.getTag();
            // Resending needs both sender and receiver; without them the click is ignored.
            if(msg == null || msg.getmMsgObj() == null || msg.getmMsgObj().getPersonal() == null ||
                    msg.getmMsgObj().getPersonal().getFrom() == null || msg.getmMsgObj().getPersonal().getTo() == null){
                return ;
            }
            int status = msg.getStatus();
            // Without a network only a toast appears, and the status stays unchanged.
            if(NetUtil.isNetworkAvailable(context)) {
                if(status == ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus()){
                    // The one-element list is what the upload service receives under
                    // Im_PIC_UPLOAD_KEY, tagged with the picture message type.
                    pendingUploads.clear();
                    pendingUploads.add(msg);
                    // Marking the message uploading first makes its next bind show the progress
                    // bar instead of the failure icon.
                    msg.updateMessageStatus(ImMessageStatus.IMMSG_UPLOADING.getStatus());
                    Intent intent = new Intent(context, ImUploadFileService.class);
                    intent.putExtra("im_upload_file", ImMessageType.IM_PIC.getMsgType());
                    intent.putExtra(Constant.Im_PIC_UPLOAD_KEY, pendingUploads);
                    context.startService(intent);
                } else {
                    // Any other failed message is sent again through the connection manager with a
                    // sending status.
                    msg.updateMessageStatus(ImMessageStatus.IMMSG_SENDING.getStatus());
                    connectionManager.sendMessage(msg.getmMsgObj());
                }
                // Posts the message on the default EventBus so subscribers see its new status.
                EventBus.getDefault().post(msg);
            }else{
                ToastUtils.showResourceToast(context, R.string.no_net);
            }
        }
    };

    public View.OnClickListener rewardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //跳转到奖励页面
            RewardActivity.startActivity(context);
        }
    };

    /**
     * Sets the name used by the blocked toast; it can be called after construction, since the
     * listener reads the field on each click.
     */
    public void setPeerName(String name) {
        peerName = name;
    }

    /**
     * Replaces URLSpan in text messages so that a tapped link opens inside the app; an empty URL
     * makes the tap do nothing.
     */
    private class TextURLSpan extends ClickableSpan {

        public String url;

        public TextURLSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            if (!TextUtils.isEmpty(url)) {
                WebViewActivity.startWithTitle(context, url, "");
            }
        }
    }

    /**
     * Static accessors for the shared sizes and for an adapter's fields.
     */
    public static int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public static int getContentMaxWidth(ChatAdapter chatAdapter) {
        return chatAdapter.contentMaxWidth;
    }

    public static int getLargeImageHeight() {
        return maxImageHeight;
    }
    public static Context getContext(ChatAdapter chatAdapter) {
        return chatAdapter.context;
    }

    public static String getPeerName(ChatAdapter chatAdapter) {
        return chatAdapter.peerName;
    }

    public static ImConnectionManager getConnectionManager(ChatAdapter chatAdapter) {
        return chatAdapter.connectionManager;
    }

    /**
     * Runs when a picture finishes loading and sizes the view from the real bitmap, overriding the
     * estimate made in bindPicMessage.
     */
    public class MySimpleImageLoadingListener extends SimpleImageLoadingListener {
        public int[] targetSize;
        public boolean useLocalFile = false;

        public void setTargetSize(int[] targetSize) {
            this.targetSize = targetSize;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Skips resizing when the bitmap is missing or the last bound message gave no picture
            // size.
            if (loadedImage == null || targetSize == null) return;

            int largeImageHeight = getLargeImageHeight();
            int thumbWidth = getThumbnailWidth();
            // Height follows the bitmap's aspect ratio at thumbnail width: a 500x2000 bitmap with
            // a 420 px width gives 1680 px.
            int thumbHeight = (int) (((float) loadedImage.getHeight()/(float) loadedImage.getWidth()) * thumbWidth);
            // Tall images are capped, so the 1680 px example becomes maxImageHeight, 720 px at
            // density 3.
            if (thumbHeight>largeImageHeight)
                thumbHeight = largeImageHeight;

            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            imageLayoutParams.width = thumbWidth;
            imageLayoutParams.height = thumbHeight;
            view.setLayoutParams(imageLayoutParams);
            // Records the loaded URI so bindPicMessage can skip reloading when this view is bound
            // again to the same picture.
            view.setTag(R.id.tag_im_pic, imageUri);
        }

        public void setUseLocalFile(boolean useLocalFile) {
            this.useLocalFile = useLocalFile;
        }
    }
}
