/*
 * Builds one banner page: createView inflates the page and prepares a click listener, and onBind
 * loads the item's picture and points that listener at the item's link. createView must run before
 * onBind, since it sets the image, root view and listener that onBind uses.
 */
package net.tortara.runtopia.app.spc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import net.tortara.R;
import net.tortara.runtopia.app.feed.banner.CusViewHolder;
import net.tortara.runtopia.app.feed.banner.OnBannerClickListener;
import net.tortara.runtopia.app.home.calorieCoin.bean.ProductActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.view.RoundedImageView;

public class GoodsAdsHolder implements CusViewHolder<ProductActivity> {
    public View rootView;
    public Context context;
    public RoundedImageView image;
    public OnBannerClickListener clickListener;

    @Override
    public View createView(Context context, int position) {
        // 返回页面布局
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_goods, null);
        image = (RoundedImageView) view.findViewById(R.id.item_img);
        this.rootView = view;
        initClickListener();
        return view;
    }

    private void initClickListener() {
        // Clicks with an empty link do nothing; otherwise the link is turned into an intent, which
        // is started only when one is built.
        clickListener = new OnBannerClickListener() {
            @Override
            public void onItemClick(String url, int position, String share) {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Intent intent = CommonUtil.buildIntentFromUrl(context, url, null, share);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        };
    }

    @Override
    public void onBind(Context context, ProductActivity data, int position, int size) {
        // Null data leaves the page showing what it had before.
        if(data == null)
        {
            return;
        }
            // 数据绑定
        loadImage(image, data.pic);

        // The listener is given the link, the position and the picture as the share value, then
        // set on the whole page.
        if (clickListener != null) {
            clickListener.setUrl(data.getRef_url());
            clickListener.setPosition(position);
            clickListener.setShareUrl(data.pic);
            rootView.setOnClickListener(this.clickListener);
        }
    }

    private void loadImage(RoundedImageView imageView, String url) {
        GlideLoaderUtil.getInstance().loadRoundRectImage(imageView.getContext(), url, R.drawable.bg_corner_radius_5_f4f4f5, imageView);
    }
}
