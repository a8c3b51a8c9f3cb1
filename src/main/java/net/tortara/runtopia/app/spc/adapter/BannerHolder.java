/*
 * Shows a list of product activities as a swipeable banner inside a recycler row, with a text
 * counter instead of dots. The constructor wires a page-change listener that updates the counter
 * and a page-click listener that routes to an item's link. setData later hands the list and a
 * GoodsAdsHolder factory to the banner. Both listeners read the list back from the banner, so they
 * act on whatever setData passed last.
 */
package net.tortara.runtopia.app.spc.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.banner.CusBanner;
import net.tortara.runtopia.app.feed.banner.CusHolderCreator;
import net.tortara.runtopia.app.feed.banner.CusViewHolder;
import net.tortara.runtopia.app.home.calorieCoin.bean.ProductActivity;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.lib.bean.ShareBean;

public class BannerHolder extends GoodsBaseHolder<List<ProductActivity>> {

    public CusBanner banner;
    public TextView  indicator;

    public BannerHolder(View itemView) {
        super(itemView);

        banner = (CusBanner) itemView.findViewById(R.id.banner_view);
        banner.setIndicatorVisible(false);//隐藏显示圆点
        indicator = (TextView) itemView.findViewById(R.id.banner_indicator);
        banner.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                banner.getList();
                int size = banner.getList().size();
                // Positions are read as 1-based here: 0 and anything past the list size are
                // skipped, so with 3 items position 2 shows "2/3".
                if (position == 0 || position > size)
                    return;
                indicator.setText(position + "/" + size);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        banner.setOnPageClickListener(new CusBanner.OnPageClickListener() {
            @Override
            public void onPageClick(int position) {
                // Clicks index the list directly; a null list, an out-of-range position or a null
                // entry ends without any action.
                List<ProductActivity> list = (List<ProductActivity>) banner.getList();
                if (list == null || list.size() <= position)
                    return;
                if(list.get(position) == null)return;

                String url = (list.get(position)).getRef_url();
                String pic = (list.get(position)).getPic();
                ProductActivity activity = list.get(position);
                // An entry without a link is neither tracked nor opened.
                if(TextUtils.isEmpty(url))return;
                trackAction("SPC商城顶部Banner_0元兑换_点击","" + activity.getId());
                // The share data, built from the picture and link, is cached under the link before
                // that link is opened.
                RouteManager.getInstance().cacheShareBean(url, new ShareBean(null, null, pic, url,RouteManager.shareChannels));
                RouteManager.getInstance().openUrl(banner.getContext(), url, null);
            }
        });
    }

    @Override
    public void setData(List<ProductActivity> data) {
        // Null or empty data leaves the banner and counter as they were.
        if (data != null && data.size()>0) {
            banner.setData(data, new CusHolderCreator<CusViewHolder>() {
                @Override
                public CusViewHolder createViewHolder() {
                    return new GoodsAdsHolder();
                }
            });

            // A single item hides the counter but keeps its space; with 4 items the counter starts
            // at "1/4".
            indicator.setVisibility(data.size() == 1 ? View.INVISIBLE : View.VISIBLE);
            indicator.setText("1/" + data.size());
        }
    }

}
