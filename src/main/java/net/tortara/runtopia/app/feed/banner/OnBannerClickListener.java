/*
 * Click listener that carries a page position, url and share image set beforehand and passes them
 * to onItemClick; while the position is still the initial -1, the click is ignored.
 */
package net.tortara.runtopia.app.feed.banner;

import android.view.View;

public abstract class OnBannerClickListener implements View.OnClickListener {
    public int position = -1;
    public String url;
    public String shareImg;

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (position == -1) {
            new Throwable("position must >=0");
            return;
        }
        onItemClick(url, position,shareImg);
    }

    public abstract void onItemClick(String url, int position,String shareImg);

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareUrl(String shareImg) {
        this.shareImg = shareImg;
    }
}
