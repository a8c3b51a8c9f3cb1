/*
 * Maps a tapped share button, identified by its drawable resource id, to the matching callback on
 * a `DialogUtil.ShareAction`, and can also record that tap as an analytics event.
 * `trackShareResult` does both: it runs the callback, remembers a display name for the channel,
 * then sends an event for one of three page types. `dispatchShareClick` does the same callback
 * dispatch with no tracking. `trackEvent` is the single analytics route: it goes through the
 * hosting `BaseCompatActivity` when it has one, and otherwise through the flavor's analytics
 * service.
 */
package net.tortara.runtopia.lib.common.util.socialmedia;

import android.content.Context;

import androidx.annotation.NonNull;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class ShareUtils {

    /**
     * Runs the callback first, then tracks. For example, drawableId `btn_share_facebook_selector`
     * with trackType 2 calls `onFacebookClickAction`, then sends the second page label, the share
     * action label and "Facebook". Any trackType other than 1, 2 or 3 gives dispatch only.
     */
    public static void trackShareResult(@NonNull Context context,  DialogUtil.ShareAction shareAction, int drawableId, int trackType) {
        // A null action skips tracking as well as dispatch, so nothing is recorded for it.
        if (shareAction != null) {
            // Stays empty when no branch assigns a name, such as an unmatched drawable id. That
            // empty name is still sent if trackType matches.
            String shareName = "";
            switch (drawableId) {
                case R.drawable.btn_share_wechat_selector:
                    shareAction.onWechatClickAction();
                    shareName = "WeChat";
                    break;
                case R.drawable.btn_share_moment_selector:
                    shareAction.onMomentClickAction();
                    shareName = "Moment";
                    break;
                case R.drawable.btn_share_facebook_selector:
                    shareAction.onFacebookClickAction();
                    shareName = "Facebook";
                    break;
                case R.drawable.btn_share_messenger_selector:
                    shareAction.onMessengerClickAction();
                    shareName = "Messenger";
                    break;
                case R.drawable.btn_share_whatsapp_selector:
                    shareAction.onWhatsAppClickAction();
                    shareName = "WhatsApp";
                    break;
                case R.drawable.btn_share_ins_selector:
                    shareAction.onInsClickAction();
                    shareName = "Instagram";
                    break;
                case R.drawable.btn_share_twitter_selector:
                    shareAction.onTwitterClickAction();
                    shareName = "Twitter";
                    break;
                case R.drawable.btn_share_blast_selector:
                    shareAction.onBlaseClickAction();
                    break;
                case R.drawable.btn_share_sys_selector:
                    shareAction.onSysClickAction();
                    shareName = "System";
                    break;
                default:
                    break;
            }
            // trackType only picks the first event argument, one of three fixed page labels. The
            // second argument is always the same share label.
            switch (trackType) {
                case 1://奖章详情
                    trackEvent(context, "奖章详情", "分享", shareName);
                    break;
                case 2://PB奖章详情
                    trackEvent(context, "PB奖章详情", "分享", shareName);
                    break;
                case 3://PB历史页
                    trackEvent(context, "PB历史页", "分享", shareName);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Uses the same id-to-callback mapping as `trackShareResult` but records nothing. An unmatched
     * id or a null action does nothing.
     */
    public static void dispatchShareClick(DialogUtil.ShareAction shareAction, int drawableId) {
        if (shareAction != null) {
            switch (drawableId) {
                case R.drawable.btn_share_wechat_selector:
                    shareAction.onWechatClickAction();
                    break;
                case R.drawable.btn_share_moment_selector:
                    shareAction.onMomentClickAction();
                    break;
                case R.drawable.btn_share_facebook_selector:
                    shareAction.onFacebookClickAction();
                    break;
                case R.drawable.btn_share_messenger_selector:
                    shareAction.onMessengerClickAction();
                    break;
                case R.drawable.btn_share_whatsapp_selector:
                    shareAction.onWhatsAppClickAction();
                    break;
                case R.drawable.btn_share_ins_selector:
                    shareAction.onInsClickAction();
                    break;
                case R.drawable.btn_share_twitter_selector:
                    shareAction.onTwitterClickAction();
                    break;
                case R.drawable.btn_share_sys_selector:
                    shareAction.onSysClickAction();
                    break;
                case R.drawable.btn_share_blast_selector:
                    shareAction.onBlaseClickAction();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The varargs array is passed on as given, e.g. page, action, channel. `instanceof` is false
     * for a null context, so a null context goes to the `FlavorsProxy` analytics service path.
     */
    public static void trackEvent(Context context, String... events) {
        if(context instanceof BaseCompatActivity){
            ((BaseCompatActivity)context).trackAction(events);
        }
        else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(events);
        }
    }

}
