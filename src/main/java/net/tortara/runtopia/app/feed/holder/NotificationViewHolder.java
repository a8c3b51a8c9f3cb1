/*
 * Binds one notification row in a RecyclerView list: an avatar, a text body, an optional picture
 * on the right and a relative time. bindItem stores the NotificationBean in the notification
 * field, then runs the avatar, content, picture and time binders in turn. The content binder fills
 * "%[index]v" placeholders through fillPlaceholders. That method shifts the style offsets and
 * leaves the styles in bodyStyles for the span loop. Taps on the row or the avatar go through
 * onClick to URL or event handling, which reads the stored notification.
 */
package net.tortara.runtopia.app.feed.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.ListIterator;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.CusObjItem;
import net.tortara.runtopia.lib.common.callback.CommonUrlClickListener;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.NotificationBean;
import net.tortara.runtopia.lib.model.NotificationBodyStyle;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.CustomTextView;

import org.greenrobot.eventbus.EventBus;

public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public Context context;
    public CustomTextView contentView;
    public ImageView avatarView,picView;
    public TextView timeView;
    public NotificationBean notification;
    public RelativeLayout notifyLayout;
    public List<NotificationBodyStyle> bodyStyles;
    public CommonUrlClickListener urlClickListener;
    public String notUploadInfo;

    public NotificationViewHolder(View itemView) {
        super(itemView);
        context=itemView.getContext();
        contentView=(CustomTextView)itemView.findViewById(R.id.mTvNotificationContent);
        avatarView=(ImageView)itemView.findViewById(R.id.mIvNotificationAvatar);
        picView=(ImageView)itemView.findViewById(R.id.mIvNotificationPic);
        timeView=(TextView)itemView.findViewById(R.id.mTvNotificationTime);
        notifyLayout=(RelativeLayout)itemView.findViewById(R.id.mNotifyRLayout);
        notifyLayout.setOnClickListener(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row fills the list width and its
        // height wraps its content.
        itemView.getLayoutParams().width=-1;
        itemView.getLayoutParams().height=-2;
        urlClickListener=new CommonUrlClickListener();
        // Read once here; bindTime compares each formatted time against this text.
        notUploadInfo = context.getResources().getString(R.string.feedback_not_upload_info);
    }

    public void bindItem( CusObjItem item){
        // Items whose value is null or not a NotificationBean are skipped, so the views keep
        // whatever the previous bind put there.
        if(item!=null&&item.getValue() instanceof NotificationBean){
            // Stored before binding because bindContent and the click handlers read this field
            // rather than their parameter.
            notification=(NotificationBean)item.getValue();
            bindNotification(notification);
        }
    }

    private void bindNotification(NotificationBean notificationBean) {
        bindAvatar(notificationBean);
        bindContent(notificationBean);
        bindRightPic(notificationBean);
        bindTime(notificationBean);
    }

    private void bindAvatar (NotificationBean notificationBean){
        if(notificationBean!=null){
            CommonUtil.loadAvatarImage(3,avatarView,notificationBean.getIcon(),context);
            // Avatar taps open the icon URL only for a non-zero to_user_id. The else branch clears
            // the listener so a recycled holder does not keep the previous row's click.
            if(notificationBean.getTo_user_id()!=0){
                avatarView.setOnClickListener(this);
                avatarView.setClickable(true);
            }else{
                avatarView.setOnClickListener(null);
                avatarView.setClickable(false);
            }
        }
    }

    private void bindRightPic (NotificationBean notificationBean){
        if(notificationBean==null){
            return;
        }
        String rightPic=notificationBean.getRight_pic();
        // With no picture, the picture view is hidden and the text stretches from the avatar's
        // right edge to the parent's right edge.
        if(TextUtils.isEmpty(rightPic)){
            picView.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, 0);
            ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, R.id.mIvNotificationAvatar);
            ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }else{
            picView.setVisibility(View.VISIBLE);
            // The default picture shows until the loader replaces it. Load errors are caught and
            // printed, so binding still finishes.
            picView.setImageResource(R.drawable.default_list_pic);
            // ALIGN_PARENT_RIGHT must go so the text can end at the picture's left edge.
            // removeRule exists from API 17; below that, addRule with 0 clears the rule.
            if (android.os.Build.VERSION.SDK_INT >= 17) {
                ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            }
            ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.mIvNotificationPic);
            ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, R.id.mIvNotificationAvatar);
        }
        if(!TextUtils.isEmpty(rightPic)){
            try {
                GlideLoaderUtil.loadDefaultImage(rightPic, picView,context);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    private void bindTime(NotificationBean notificationBean){
        if(notificationBean==null){
            return;
        }
        // notification_time is multiplied by 1000, turning seconds into the milliseconds the
        // relative formatter takes.
        long timestamp=notificationBean.getNotification_time()*1000;
        String date = CommonUtil.formatRelativeTimeAgo(context, timestamp);
        // When the formatter returns the not-upload text, the "just now" string is shown instead.
        if (notUploadInfo.equals(date)) {
            date = context.getString(R.string.blast_detail_time_just_now);
        }
        timeView.setText(date);
    }

    @Override
    public void onClick(View v) {
        // Row taps follow the notification's redirect type, while avatar taps go straight to the
        // icon URL.
        switch (v.getId()) {
            case R.id.mNotifyRLayout:
                onNotifyClick();
                break;
            case R.id.mIvNotificationAvatar:
                openIconUrl();
                break;

        }
    }

    private void bindContent(NotificationBean notificationBean){
        if(notificationBean==null){
            return;
        }
        String content=notificationBean.getContent();
        if(!TextUtils.isEmpty(content)){
            // The placeholder path runs only for a non-empty body_style list; otherwise the raw
            // content is shown as plain text.
            if(notificationBean.getBody_style()!=null&&notificationBean.getBody_style().size()>0){
                //有未填充体，填充
                String newContent=fillPlaceholders(content,notificationBean.getBody_style());
                // fillPlaceholders must run before this loop, because it rewrites the text and
                // also fills bodyStyles with the shifted offsets the spans use. For example, "Hi
                // %[0]v!" with start 3, len 5 and text "Tom" becomes "Hi Tom!", with the styled
                // range running from 3 to 6.
                SpannableString builder = new SpannableString(newContent);
                for (NotificationBodyStyle bodyStyle:bodyStyles){
                    //处理好内容了，这里加粗显示
                    if(bodyStyle.getStyle_type()==0){
                        // endIndex is the start plus the len that fillPlaceholders already
                        // replaced with the inserted text's length.
                        int startIndex=bodyStyle.getStart_index();
                        int endIndex=bodyStyle.getStart_index()+bodyStyle.getLen();
                        // Only style_type 0 gets styled: the medium font family, a tap span for
                        // its own URL, and the dark colour.
                        builder.setSpan(new TypefaceSpan(context.getResources().getString(R.string.font_family_medium)), startIndex, endIndex, 33);
                        // 包含html链接
                        CommonUrlClickListener urlClickListener = new CommonUrlClickListener();
                        urlClickListener.setUrl(bodyStyle.getUrl());
                        if (startIndex >= 0 && endIndex > 0) {
                            builder.setSpan(new ClickSpan(urlClickListener), startIndex, endIndex, 33);
                        }
                        // With a stored notification, text before and after the styled part gets a
                        // tap span for the notification's own URL and the grey colour. Taps
                        // outside the highlighted words therefore open the notification link.
                        if(null != notification){
                            CommonUrlClickListener urlClickListenerNotification = new CommonUrlClickListener();
                            urlClickListenerNotification.setUrl(notification.getUrl());

                            // The leading tap span is added only when the styled part does not
                            // begin the text.
                            if(startIndex>0){
                                builder.setSpan(new ClickSpan(urlClickListenerNotification), 0, startIndex, 33);
                            }

                            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c808091)), 0, startIndex, 33);

                            if(endIndex>=0&&builder.length()>0){
                                builder.setSpan(new ClickSpan(urlClickListenerNotification), endIndex, builder.length(), 33);
                            }

                            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c808091)), endIndex, builder.length(), 33);
                        }
                        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c0c0f0f)), startIndex, endIndex, 33);
                    }
                }
                contentView.setText(builder);
                // LinkMovementMethod is what lets the ClickSpan ranges receive taps.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            }else{
                //没有未填充体，直接显示内容
                contentView.setText(content);
            }

        }else{
            // Empty content clears the text, so a recycled row shows nothing from its previous
            // item.
            contentView.setText("");
        }
    }

    private void onNotifyClick(){
        if(notification!=null){
            // Type 0 opens the notification URL. Type 1 opens the icon URL when to_user_id is
            // non-zero; otherwise it posts UserEvent 4001 and finishes the hosting screen when the
            // context is a BaseCompatActivity. Any other type does nothing.
            int redirectType=notification.getRedirect_type();
            switch (redirectType){
                case 0:
                    openUrl(notification.getUrl());
                    break;
                case 1:
                    if(notification.getTo_user_id()!=0){
                        openIconUrl();
                    }else {
                        EventBus.getDefault().post(new UserEvent(4001));
                        if(context instanceof BaseCompatActivity){
                            ((BaseCompatActivity) context).finish();
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Replaces each "%[index]v" placeholder with its style's text and updates the styles in place.
     * start_index moves by the total length change of all earlier replacements, and len becomes the new
     * text length. E.g. "%[0]v" (len 5) replaced by "Tom" gives offLength -2, so the next style
     * starts 2 chars earlier. Returns null for empty content, and content unchanged for a null
     * list.
     */
    private String fillPlaceholders(String content,List<NotificationBodyStyle> styleList){
        if(TextUtils.isEmpty(content)){
            return null;
        }
        if(styleList==null){
            return content;
        }
        ListIterator<NotificationBodyStyle> iterator=styleList.listIterator();
        int offLength=0;
        //用于记录清空除后的长度
        int newLength;
        int oldLength;
        while (iterator.hasNext()){
            int position=iterator.nextIndex();
            NotificationBodyStyle style=iterator.next();
            // String.replace swaps every occurrence of this placeholder, not just the first.
            String search="%["+style.getIndex()+"]v";
            String text=style.getText();
            //先拼content
            content=content.replace(search,text);
            oldLength=style.getLen();
            newLength=text.length();
            // The shift applied here is the sum of earlier styles only, since this style's own
            // change is added to offLength afterwards. This relies on the list being in text
            // order.
            style.setStart_index(style.getStart_index()+offLength);
            //当前长度
            style.setLen(newLength);
            //更新长度
            offLength+=newLength-oldLength;
            Logger.error("style4Content", "offLength:" + offLength + ",>>>>>position:" + position + ",>>>>index:" + style.getIndex() + ",>>>newLength:" + newLength);
            Logger.error("style4Content", "content:" + content);
        }
        // Saved so bindContent can iterate the styles with their updated offsets and lengths.
        this.bodyStyles=styleList;
        return content;
    }

    private void openUrl(String url) {
        // Empty URLs are ignored, and nothing starts when no intent can be built for the URL.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = CommonUtil.buildIntentFromUrl(context, url, "", "");
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    private void openIconUrl(){
        if(notification!=null){
            openUrl(notification.getIcon_url());
        }
    }

    /**
     * Tap span that forwards clicks to its listener when that listener is non-null, and draws its
     * text white with no underline.
     */
    class ClickSpan extends ClickableSpan {

        public final View.OnClickListener listener;

        public ClickSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.WHITE);
            ds.setUnderlineText(false);
        }
    }

}
