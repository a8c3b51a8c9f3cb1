/*
 * Receives the in-app broadcasts that NotifyService sends for each forwarded notification and
 * routes their text to an IComeMessage listener, choosing the callback by the sender's package
 * name. Constructing an instance registers the receiver on the given context at once, so
 * unregisterReceiver must run before that context goes away, and every extra instance registers
 * one more receiver. getInstance builds the shared instance with the application context and a
 * ComeMessageManager listener. Helper methods check whether this app is an enabled notification
 * listener, open the system page where the user grants that, and toggle the NotifyService
 * component.
 */
package net.tortara.runtopia.lib.service.equips;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import net.tortara.runtopia.app.accessory.ComeMessageManager;
import net.tortara.runtopia.lib.common.file_log.WatchLogRecorder;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.MyApplication;

public class ComeMessage {
    public  IComeMessage listener;
    public static ComeMessage instance ;
    /**
     * The context field must be assigned before registerReceiver runs, because registration goes
     * through it.
     */
    public ComeMessage(IComeMessage listener, Context context){
        this.listener = listener ;
        this.context = context ;
        registerReceiver() ;
    }
    public Context context ;
    public static final String NOTIFICATION_LISTENERS_KEY = "enabled_notification_listeners" ;
    /**
     * Disables and then re-enables the NotifyService component through the package manager.
     * DONT_KILL_APP keeps the app's process running across both changes.
     */
    public void restartNotifyService(){
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(context, NotifyService.class),PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(context, NotifyService.class),PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
    public static final String QQ_PACKAGE = "com.tencent.mobileqq" ;
    public static final String WECHAT_PACKAGE = "com.tencent.mm" ;
    public static final String SMS_PACKAGE = "com.android.mms" ;
    public static final String SAMSUNG_MESSAGING_PACKAGE = "com.samsung.android.messaging" ;
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana" ;
    public static final String MESSENGER_PACKAGE = "com.facebook.orca" ;
    public static final String TWITTER_PACKAGE = "com.twitter.android" ;
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android" ;
    public static final String WHATSAPP_PACKAGE = "com.whatsapp" ;
    public static final String INCALL_UI_PACKAGE = "com.android.incallui" ;
    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both saw null from each creating an instance and
     * registering a receiver.
     */
    public static ComeMessage getInstance(){
        if(instance == null){
            synchronized (ComeMessage.class){
                if(instance == null){
                    instance = new ComeMessage(ComeMessageManager.getInstance(MyApplication.getInstance().
                            getApplicationContext()),MyApplication.getInstance().
                            getApplicationContext()) ;
                }
            }
        }
        return instance ;
    }
    /**
     * Reads the "packageName" and "content" extras that NotifyService puts on its broadcast.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras() ;
            String packageName = bundle.getString("packageName") ;
            String content = bundle.getString("content") ;
            WatchLogRecorder.getInstance().recordLog("接收通知广播 " + packageName + " " +  " " + content, false);
            // NotifyService can send an empty string when a notification has neither title nor
            // text. Such a broadcast ends here and no callback is called.
            if(TextUtils.isEmpty(content)){
                return ;
            }
            if(!TextUtils.isEmpty(packageName)){
                // Matching is by substring and the first branch that matches wins. Any package
                // name that merely contains a constant, for example one with an extra suffix,
                // takes that branch. A package that matches none of them is ignored.
                if(packageName.contains(WECHAT_PACKAGE)){
                    listener.comeWxMessage(content);
                }else if(packageName.contains(QQ_PACKAGE)){
                    listener.comeQQmessage(content);
                }else if(packageName.contains(SMS_PACKAGE) || packageName.contains(SAMSUNG_MESSAGING_PACKAGE)){
                    Logger.error("hero","   接收到短信消息  "+content+"   "+receiver);
                    listener.comeShortMessage(content);
                }else if(packageName.contains(INCALL_UI_PACKAGE)){
                    listener.comePhone(content);
                }else if(packageName.contains(FACEBOOK_PACKAGE)){
                    listener.comeFacebookMessage(content);
                }else if(packageName.contains(MESSENGER_PACKAGE)){
                    listener.comeMessengerMessage(content);
                }else if(packageName.contains(TWITTER_PACKAGE)){
                    listener.comeTwitterMessage(content);
                }else if(packageName.contains(WHATSAPP_PACKAGE)){
                    listener.comeWhatsappMessage(content);
                }else if(packageName.contains(INSTAGRAM_PACKAGE)) {
                    listener.comeInsMessage(content);
                }
            }
        }
    };
    private void registerReceiver(){
        IntentFilter intentFilter = new IntentFilter(NotifyService.ACTION_SEND_MSG) ;
        // From API 33, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. That is
        // enough here, because NotifyService addresses its broadcast to its own package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED) ;
        } else {
            context.registerReceiver(receiver,intentFilter) ;
        }
    }
    /**
     * Undoes the registration made in the constructor. Calling it for a receiver that is not
     * registered, including a second call, throws IllegalArgumentException.
     */
    public void unregisterReceiver(){
       context.unregisterReceiver(receiver);
    }

    /**
     * 打开通知监听设置页面
     */
    public void openNotificationSettings() {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 是否启用了通知监听服务
     *
     * @return 是否启用通知
     */
    public boolean isNotificationListenerEnabled() {
        String pkgName = context.getPackageName();
        // The secure setting lists the enabled listener components as flattened names joined by
        // ":", for example "a.b/.Svc:c.d/.Other". A null or empty value means no listener is
        // enabled.
        final String flat = Settings.Secure.getString(context.getContentResolver(), NOTIFICATION_LISTENERS_KEY);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that fail to parse come back null and are skipped. A match on the
                // package name alone returns true, whichever of this app's components is listed.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
