/*
 * Pager adapter for the banner's page list. Each instantiateItem asks the holder creator for a
 * fresh holder, builds and binds a page view, adds it to the container and returns the view itself
 * as the page key. Clicks forward the pager position to the banner, which maps it to an item index
 * when looping.
 */
package net.tortara.runtopia.app.feed.banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

@SuppressWarnings("ALL")
public class CusPagerAdapter<T> extends PagerAdapter {
    public List<T> items;

    public CusBanner banner;

    public CusHolderCreator holderCreator;

    public boolean looping;

    public int realCount;

    public CusPagerAdapter(List<T> items, CusBanner banner, CusHolderCreator holderCreator) {
        this.items = items;
        this.banner = banner;
        this.holderCreator = holderCreator;
        this.realCount = items.size();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = createItemView(position, container);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    public int toRealPosition(int position) {
        // When looping with more than one item, the list carries two padding copies, so the real
        // count is two less: a list of 5 entries means 3 items, and position 4 maps to 0.
        int count = items.size() > 1 ? items.size() - 2 : items.size();
        int realPosition = (position - 1) % count;
        if (realPosition < 0)
            realPosition += count;
        return realPosition;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @SuppressWarnings("unchecked")
    private View createItemView(int position, ViewGroup container) {
        View view = null;
        // A new holder is created for each page, so holders are never shared across pages.
        CusViewHolder holder = holderCreator.createViewHolder();
        if (holder == null) {
            throw new RuntimeException("can not return a null holder");
        }
        if (items != null && items.size() > 0) {
            // With items A, B, C padded to C, A, B, C, A, position 0 binds C as index 2, position
            // 4 binds A as index 0, and position 2 binds B as index 1; each bind also receives the
            // real count 3.
            if (looping) {
                int realPosition = items.size();
                // A single looping item has no padding, so the real count stays 1.
                if (items.size() > 1)
                    realPosition = items.size() - 2;
                if (position == 0) {
                    view = holder.createView(container.getContext(), realPosition - 1);
                    holder.onBind(container.getContext(), items.get(0), realPosition - 1, realPosition);
                } else if (position == items.size() - 1) {
                    view = holder.createView(container.getContext(), 0);
                    holder.onBind(container.getContext(), items.get(items.size() - 1), 0, realPosition);
                } else {
                    view = holder.createView(container.getContext(), position - 1);
                    holder.onBind(container.getContext(), items.get(position), position - 1, realPosition);
                }
            } else {
                // Without looping, the pager position is the item index.
                view = holder.createView(container.getContext(), position);
                holder.onBind(container.getContext(), items.get(position), position, items.size());
            }
        }
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The raw pager position is passed on; CusBanner converts it only when
                    // looping.
                    banner.dispatchPageClick(position);
                }
            });
        }
        return view;
    }
}
