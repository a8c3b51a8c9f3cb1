/*
 * Feeds a ViewPager with one honor card per HonorContainerBean, building a HonorMarkShareView
 * subclass for each page from the bean's type and handing it the bean through setData. The list is
 * held by reference: the list constructor and setHonorBeans store the caller's list itself, while
 * addHonorBeans appends to whichever list is held, creating one first if none exists. Each page
 * view is its own key object, so instantiateItem returns it and destroyItem detaches it.
 */
package net.tortara.runtopia.app.me.history.widget.honorMarkContainer;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.me.history.model.bean.HonorContainerBean;
import net.tortara.runtopia.app.me.history.widget.honorMarkContainer.honor.HonorMarkLevelView;
import net.tortara.runtopia.app.me.history.widget.honorMarkContainer.honor.HonorMarkPBView;
import net.tortara.runtopia.app.me.history.widget.honorMarkContainer.honor.HonorMarkSportView;

public class ContainerAdapter extends PagerAdapter {

    /**
     * Null until data arrives; getCount treats null as zero pages.
     */
    public List<HonorContainerBean> honorBeans;

    public void addHonorBeans(List<HonorContainerBean> honorBeans){
        if(this.honorBeans==null){
            this.honorBeans = new ArrayList<>();
        }
        // Appends rather than replaces, so passing the same beans twice shows them twice;
        // notifyDataSetChanged then makes the pager recount its pages.
        this.honorBeans.addAll(honorBeans);
        notifyDataSetChanged();
    }

    public ContainerAdapter(){

    }
    public ContainerAdapter(List<HonorContainerBean> honorBeans){
        this.honorBeans = honorBeans;
    }

    public void setHonorBeans(List<HonorContainerBean> honorBeans){
        this.honorBeans = honorBeans;
        notifyDataSetChanged();
    }

    public List<HonorContainerBean> getHonorBeans() {
        return honorBeans;
    }

    @Override
    public int getCount() {
        return honorBeans == null ? 0 : honorBeans.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        HonorMarkShareView honorMarkShareView = null;
        if(honorBeans != null && honorBeans.size() > position){

            if (honorBeans.get(position).getType() == HonorContainerBean.MEDAL_TYPE) {
                honorMarkShareView = new HonorMarkSportView(container.getContext());
            } else if (honorBeans.get(position).getType() == HonorContainerBean.PD_TYPE) {
                honorMarkShareView = new HonorMarkPBView(container.getContext());
            }else if (honorBeans.get(position).getType() == HonorContainerBean.LEVEL_TYPE) {
                honorMarkShareView = new HonorMarkLevelView(container.getContext());
            }
            honorMarkShareView.setData(honorBeans.get(position));
        }

        container.addView(honorMarkShareView);
        return honorMarkShareView;
    }
}
