/*
 * Watches every notification posted on the device and keeps those whose source package contains
 * one of the package strings that ComeMessage also defines. It rebroadcasts their text inside this
 * app under ACTION_SEND_MSG so that ComeMessage can route it. The text comes from the ticker
 * first, then from string actions in the notification's RemoteViews read by reflection, and last
 * from the title and text extras. The lastContent and lastNotifyTime fields persist across calls
 * and drop a repeat of the last sent text within 30 seconds. Only the two-argument
 * onNotificationPosted does any work.
 */
package net.tortara.runtopia.lib.service.equips;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tortara.runtopia.lib.common.file_log.WatchLogRecorder;
import net.tortara.runtopia.lib.common.util.Logger;

@SuppressLint("NewApi")
public class NotifyService extends NotificationListenerService {
    /**
     * Must equal the action that ComeMessage's receiver filters on.
     */
    public static final String ACTION_SEND_MSG = "SEND_MSG_BROADCAST" ;

    /**
     * Time in milliseconds of the last broadcast actually sent. Together with lastContent it
     * drives the duplicate check.
     */
    public long lastNotifyTime ;
    public String lastContent ;

    /**
     * Reads the private mActions list of contentView by reflection. It keeps, in order, the values
     * of actions whose int type field is 9 or 10: the first under "title", the second under
     * "text", and later ones under their index. Returns null when the notification or contentView
     * is missing, or when any reflective step fails.
     */
    private Map<String ,Object>  extractRemoteViewTexts(Notification mNotification){
        Map<String, Object> members = null ;

        if(mNotification == null){
            return members ;
        }
        RemoteViews views = mNotification.contentView ;
        if(views == null){
            return members ;
        }
        Class secretClass = views.getClass() ;

        try{
            members = new HashMap<>() ;
            Field[] outerFields = secretClass.getDeclaredFields() ;
            for(int i = 0 ;  i < outerFields.length ; i ++){
                if(!outerFields[i].getName().equals("mActions"))
                    continue ;
                outerFields[i].setAccessible(true) ;
                @SuppressWarnings("unchecked")
                ArrayList<Object> actions = (ArrayList<Object>) outerFields[i].get(views);
                int index = 0 ;
                for(Object action : actions){
                    Field[] innerFields = action.getClass().getDeclaredFields() ;

                    Object value = null ;
                    Integer type = null ;
                    for(Field field : innerFields){
                        field.setAccessible(true) ;
                        if(field.getName().equals("value")){
                            value = field.get(action) ;
                        }else if(field.getName().equals("type")){
                            type = field.getInt(action) ;
                        }
                    }
                    // Actions with no type field, or with another type, are skipped without
                    // advancing index. For actions of types 4, 9, 10, 9, the second becomes
                    // "title", the third "text" and the fourth "2".
                    if(type == null){
                        continue;
                    }else if(type != 9 && type != 10){
                        continue ;
                    }
                    if(index == 0){
                        members.put("title",value == null ? "" : value.toString()) ;
                    }else if(index == 1){
                        members.put("text",value == null ? "" : value.toString() )  ;
                    }else{
                        members.put(Integer.toString(index),value == null ? null : value.toString() ) ;
                    }
                    index ++ ;
                }
            }
        } catch (Exception e) {
            // Any reflective failure throws away the partial map, and the caller falls back to the
            // notification extras.
            e.printStackTrace();
            return null ;
        }
        return members ;
    }

    @Override
    public StatusBarNotification[] getActiveNotifications(){
        return super.getActiveNotifications() ;
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap ranking) {
        String pkgName = sbn.getPackageName() ;
        WatchLogRecorder.getInstance().recordLog("通知信息 " + pkgName + " " +  " ", false);

        Logger.error("ComeMessage"," 服务监听到了短信的消息  包名："+pkgName );

        // These are the same strings as ComeMessage's package constants, written out again here. A
        // new source must be added in both places and needs its own branch in ComeMessage's
        // receiver.
        if(pkgName.contains("com.android.incallui") || pkgName.contains("com.android.mms") || pkgName.contains("com.samsung.android.messaging") ||
                pkgName.contains("com.tencent.mobileqq") ||
                pkgName.contains("com.tencent.mm") ||
                pkgName.contains("com.facebook.katana") ||
                pkgName.contains("com.facebook.orca") ||
                pkgName.contains("com.twitter.android") ||
                pkgName.contains("com.instagram.android") ||
                pkgName.contains("com.whatsapp")){//如果指定来源,将消息以广播形式(自定义的)发出去
            Intent msgrcv = new Intent() ;
            msgrcv.setAction(ACTION_SEND_MSG) ;
            // Addressing the broadcast to this package matches ComeMessage's not-exported
            // receiver.
            msgrcv.setPackage(getPackageName()) ;
            Bundle bundle = new Bundle() ;
            bundle.putString("packageName" ,pkgName) ;
            String content = null;
            // Ticker text is preferred. The RemoteViews and extras paths run only when it is
            // absent or empty.
            if(sbn.getNotification().tickerText != null)
                content = sbn.getNotification().tickerText.toString();
            if(TextUtils.isEmpty(content))
            {
                Map<String, Object> titleAndText = extractRemoteViewTexts(sbn.getNotification());
                // One of the two keys is enough. A missing value is concatenated as "null", so a
                // title "Ann" with no text gives "Ann:null".
                if(titleAndText != null && (titleAndText.get("title") != null || titleAndText.get("text") != null))
                {
                    content = titleAndText.get("title") + ":" + titleAndText.get("text") ;
                }else
                {
                    content = buildNotificationText(sbn.getNotification());
                }
            }

            // Null and one-character text are not sent. An empty string passes here and is dropped
            // by the receiver.
            if(content != null && content.length() != 1)
            {
                // The same text within 30 seconds is dropped without updating the timestamp. Sent
                // at 0s, a repeat at 20s is dropped, and a repeat at 31s is sent.
                if(content.equals(lastContent) && System.currentTimeMillis() - lastNotifyTime < 30 * 1000){
                    Logger.error("hero","  和上次的消息一致  return");
                    return ;
                }
                msgrcv.putExtra("content" ,content) ;
                msgrcv.putExtras(bundle);
                sendBroadcast(msgrcv) ;
                // Updated only after a send, so dropped repeats never extend the window.
                lastContent = content ;
                lastNotifyTime = System.currentTimeMillis();
                WatchLogRecorder.getInstance().recordLog("发送广播 " + pkgName + " " +  " " + content, false);
                Logger.error("ComeMessage"," 服务监听到了短信的消息  包名："+pkgName+"  内容："+content);
            }

        }
    }

    /**
     * Left empty; the two-argument overload above handles posted notifications.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap) {

    }
    /**
     * Builds "title:text" from the extras. A missing title gives ":text" and missing text gives
     * "title". Both missing gives "", and null is returned only when extras is absent.
     */
    private String buildNotificationText(Notification mNotification){
        String notifyText = "";
        Bundle extras = mNotification.extras;
        if (extras == null){
            return null;
        }
        Object title = extras.get(Notification.EXTRA_TITLE);
        Object text = mNotification.extras.get(Notification.EXTRA_TEXT);
        notifyText += title != null ? title.toString(): "";
        if (text != null) {
            notifyText += (":" + text.toString());
        }
        return notifyText;
    }
}
