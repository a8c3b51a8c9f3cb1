/*
 * On click, turns the stored url into an Intent through CommonUtil.buildIntentFromUrl, passing two
 * empty strings, and starts it from the clicked view's context. The url can be given in the
 * constructor or changed later with setUrl.
 */
package net.tortara.runtopia.lib.common.callback;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import net.tortara.runtopia.lib.common.util.CommonUtil;

public class CommonUrlClickListener implements View.OnClickListener {

    public String url;

    public CommonUrlClickListener() {

    }

    public CommonUrlClickListener(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // A null or empty url makes the click do nothing.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = CommonUtil.buildIntentFromUrl(v.getContext(), url, "", "");
            // A null Intent is skipped rather than passed to startActivity.
            if (null != intent) {
                v.getContext().startActivity(intent);
            }
        }
    }
}
