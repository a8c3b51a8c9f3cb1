/*
 * Shows share dialogs for web content, reusing one dialog for explicit share data and another for
 * data parsed from a share URL.
 */
package net.tortara.runtopia.lib.ui;

import android.app.Activity;

import net.tortara.runtopia.share.ShareDialog;
import net.tortara.runtopia.share.ShareManager;

public class WebViewShareImp {

    public Activity activity;
    public ShareDialog shareDialog;
    public ShareDialog urlShareDialog;

    public WebViewShareImp(Activity activity) {
        this.activity = activity;
    }

    /**
     * The first call creates the dialog; later calls only replace its actions, so the same dialog
     * instance is shown again.
     */
    public void showShareDialog(String pic, String url, String title, String context, int[] actionsArray) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity, ShareManager.createShareActions(activity, pic, url, title, context, actionsArray));
        } else {
            shareDialog.setActions(ShareManager.createShareActions(activity, pic, url, title, context, actionsArray));
        }
        shareDialog.show();
    }

    public void shareFromUrl(String url) {
        String title = "";
        String description = "";
        String iamge_url = "";
        try {
            // For "x?share_title=Hi&share_description=D&share_image=I", array[1] is
            // "=Hi&share_description=D&share_image=I". Splitting on "&" gives three parts, so the
            // title becomes "Hi", the description "D" and the image "I".
            String[] array = url.split("share_title");
            String[] array_des = array[1].split("&");
            title = array_des[0].substring(1);
            int desbegin = array_des[1].indexOf("share_description");
            if (desbegin != -1) {
                // 跳过 "share_description=" 取值
                description = array_des[1].substring(desbegin + 18);
            }
            int urlbegin = array_des[2].indexOf("share_image");
            if (urlbegin != -1) {
                // 跳过 "share_image=" 取值
                iamge_url = array_des[2].substring(urlbegin + 12);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (urlShareDialog == null) {
            // The action id list is fixed for URL shares, whatever the page requested.
            urlShareDialog = new ShareDialog(activity, ShareManager.createShareActions(activity, url, iamge_url, title, description, new int[]{1, 3, 5, 4, 6, 7, 9}));
        } else {
            urlShareDialog.setActions(ShareManager.createShareActions(activity, url, iamge_url, title, description, new int[]{1, 3, 5, 4, 6, 7, 9}));
        }
        urlShareDialog.show();
    }
}
