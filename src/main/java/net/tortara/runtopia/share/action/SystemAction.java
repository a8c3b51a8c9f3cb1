/*
 * Shares a description and URL through the system share sheet. setUrlAndDescribe stores both in
 * the inherited fields, and show joins them into one plain-text ACTION_SEND intent that is
 * launched inside a chooser titled from a string resource.
 */
package net.tortara.runtopia.share.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import net.tortara.R;

public class SystemAction extends ShareAction {
    public SystemAction(Activity activity) {
        super(activity);
    }

    public void shareContent() {
        // The text is the description, a spaced newline, then the URL; url.toString() throws if no
        // URL was set before this runs.
        String shareUrl = describe + " \n " + url.toString();
        shareText(shareUrl);
    }

    @Override
    public void show() {
        shareContent();
    }

    private void shareText(String content) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Only one of the two flags is added, chosen by whether the SDK level is 21 or above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, content.toString());
        mActivity.startActivity(Intent.createChooser(shareIntent, mActivity.getResources().getString(R.string.complete_activity_share_to_desc)));
    }

    public SystemAction setUrlAndDescribe(String targetUrl, String describe) {
        super.url(Uri.parse(targetUrl)).describe(describe);
        return this;
    }
}
