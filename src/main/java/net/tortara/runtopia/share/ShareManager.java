/*
 * Turns an array of integer share-type codes into ShareAction objects, each set up with the link,
 * image path, title or description its target uses. ShareDialog takes an array of this kind. Each
 * recognised code adds one action in the order given, so a repeated code adds a repeated action.
 */
package net.tortara.runtopia.share;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.share.action.FacebookAction;
import net.tortara.runtopia.share.action.InstagramAction;
import net.tortara.runtopia.share.action.MessengerAction;
import net.tortara.runtopia.share.action.ShareAction;
import net.tortara.runtopia.share.action.SystemAction;
import net.tortara.runtopia.share.action.TwitterAction;
import net.tortara.runtopia.share.action.WechatAction;
import net.tortara.runtopia.share.action.WhatsAppAction;

public class ShareManager {

    /**
     * Codes 0, 8, 10, 11 and 12 have no branch in createShareActions and are dropped there.
     */
    public static final int SHARE_TYPE_0 = 0;
    public static final int SHARE_TYPE_FACEBOOK = 1;
    public static final int SHARE_TYPE_INSTAGRAM = 2;
    public static final int SHARE_TYPE_MESSENGER = 3;
    public static final int SHARE_TYPE_WHATSAPP = 4;
    public static final int SHARE_TYPE_TWITTER = 5;

    public static final int SHARE_TYPE_WECHAT = 6;
    public static final int SHARE_TYPE_MOMENT = 7;
    public static final int SHARE_TYPE_8 = 8;
    public static final int SHARE_TYPE_SYSTEM = 9;
    public static final int SHARE_TYPE_10 = 10;
    public static final int SHARE_TYPE_11 = 11;
    public static final int SHARE_TYPE_12 = 12;

    public static ShareAction[] createShareActions(Activity activity, String url, String image,
                                                   String title, String desp, int[] shareItem){
        // A null code array gives an empty array, which ShareDialog's adapter shows as zero tiles.
        if (shareItem == null) {
            return new ShareAction[0];
        }

        // The url is parsed once for Facebook and Messenger. WhatsApp, Twitter, WeChat and the
        // system action take the raw string instead.
        Uri uri = Uri.parse(url);
        List<ShareAction> listShareActions = new ArrayList<>();
        // Null title and description become empty strings, so the actions never receive null for
        // them.
        if (title == null)
            title = "";
        if (desp == null)
            desp = "";

        for (int shareType : shareItem) {
            switch (shareType) {
                case SHARE_TYPE_FACEBOOK:
                    listShareActions.add(new FacebookAction(activity).shareLink(uri, null));
                    break;
                case SHARE_TYPE_INSTAGRAM:
                    listShareActions.add(new InstagramAction(activity).setImagePath(image));
                    break;
                case SHARE_TYPE_MESSENGER:
                    listShareActions.add(new MessengerAction(activity).setLinkUrl(uri));
                    break;
                case SHARE_TYPE_WHATSAPP:
                    listShareActions.add(new WhatsAppAction(activity).setText(url));
                    break;
                case SHARE_TYPE_TWITTER:
                    listShareActions.add(new TwitterAction(activity).setText(url));
                    break;
                case SHARE_TYPE_WECHAT:
                    // An empty description falls back to the official_url string. Because desp
                    // itself is reassigned, a SYSTEM code later in the array gets the fallback
                    // too; e.g. codes {6, 9} with an empty desp both use it.
                    if (TextUtils.isEmpty(desp))
                        desp = activity.getString(R.string.official_url);
                    // Scene 0 gives the chat tile and scene 1 the Moments tile in ShareDialog's
                    // labelling.
                    listShareActions.add(new WechatAction(activity, 0).setWebpageContent(title, desp, url, image));
                    break;
                case SHARE_TYPE_MOMENT:
                    listShareActions.add(new WechatAction(activity, 1).setWebpage(title, url, image));
                    break;
				case SHARE_TYPE_SYSTEM:
                    listShareActions.add(new SystemAction(activity).setUrlAndDescribe(url, desp));
                    break;
                default:
                    break;
            }
        }
        // The target array is sized exactly to the list, so toArray fills it in order.
        return listShareActions.toArray(new ShareAction[listShareActions.size()]);
    }
}
