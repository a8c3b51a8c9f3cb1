/*
 * Shows a paged row of honor cards in a ViewPager, with left and right arrow views that move one
 * page at a time. setItems wraps each medal, personal-best or level bean in a HonorContainerBean,
 * passes them to the adapter and reads the adapter's list back into beans. The pager listener and
 * both arrow clicks share currentIndex, and updateArrows sets arrow visibility from it and from
 * beans.
 */
package net.tortara.runtopia.app.me.history.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.history.model.bean.HonorContainerBean;
import net.tortara.runtopia.app.me.history.model.bean.HonorMark;
import net.tortara.runtopia.app.me.history.widget.honorMarkContainer.ContainerAdapter;
import net.tortara.runtopia.lib.model.MyLevelBean;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;

public class HonorMarkContainer extends FrameLayout{
    public ViewPager viewPager;
    public ContainerAdapter adapter;
    public View leftSelect;
    public View rightSelect;
    /**
     * Read back from the adapter after each setItems call and null until then, which makes
     * updateArrows hide both arrows.
     */
    public List<HonorContainerBean> beans;
    /**
     * Index of the page on screen, kept in step with swipes by onPageSelected and with arrow taps
     * by the click listeners.
     */
    public int currentIndex=0;

    public HonorMarkContainer(@NonNull Context context) {
        super(context);
        init();
    }

    public HonorMarkContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The layout must be inflated before setupViews looks up its children, and setListeners runs
     * last because it attaches to the arrow views found there.
     */
    public void init() {
         LayoutInflater.from(getContext()).inflate(R.layout.honor_mark_container, this, true);
         setupViews();
         setListeners();
    }

    public void setupViews() {
        leftSelect=findViewById(R.id.left_select);
        rightSelect=findViewById(R.id.right_select);
        viewPager=(ViewPager)findViewById(R.id.container_view_pager);
        adapter=new ContainerAdapter();
        viewPager.setAdapter(adapter);
        // A swipe changes the page without going through the arrows, so this listener copies the
        // new position into currentIndex and refreshes the arrows.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                    currentIndex=i;
                    updateArrows();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // beans is still null here, so both arrows start hidden.
        updateArrows();
    }
    public void setListeners(){
        leftSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at page 0; the page change then reaches onPageSelected, which refreshes
                // the arrows.
                if (currentIndex>=1){
                    currentIndex--;
                    viewPager.setCurrentItem(currentIndex,true);

                }
            }
        });
        rightSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the last page, so the index stays within 0 to beans.size()-1.
                if (currentIndex<beans.size()-1){
                    currentIndex++;
                    viewPager.setCurrentItem(currentIndex, true);
                }
            }
        });
    }
    /**
     * Hides both arrows when there is no list or at most one card, and otherwise hides only the
     * arrow pointing past an end. With three cards, index 0 shows only the right arrow, index 1
     * shows both and index 2 shows only the left.
     */
    public void updateArrows(){
        if (beans==null){
            leftSelect.setVisibility(View.GONE);
            rightSelect.setVisibility(View.GONE);
            return;
        }
        int count=beans.size();
       if (count<=1){
           leftSelect.setVisibility(View.GONE);
           rightSelect.setVisibility(View.GONE);
           return;
       }
       if (currentIndex==0){
            leftSelect.setVisibility(View.GONE);
       }else{
           leftSelect.setVisibility(View.VISIBLE);
       }
       if (currentIndex==beans.size()-1){
           rightSelect.setVisibility(View.GONE);
       }else{
           rightSelect.setVisibility(View.VISIBLE);
       }
    }

    public void setData(List<HonorMark> marks){
            updateArrows();

    }

    /**
     * Picks the builder from the runtime type of the first element and casts the whole list to it,
     * so the list is expected to hold one bean type. A null or empty list, or one of another type,
     * adds nothing, but beans is still re-read and the arrows refreshed.
     */
    public <T> void setItems(List<T> data){
        if (data!=null && data.size()>0&& data.get(0) instanceof MyMedalBean){
            adapter.addHonorBeans(buildMedalBeans((List<MyMedalBean>)data));
        }else if (data!=null&& data.size()>0&&data.get(0) instanceof MyPersonalBestBean){
            adapter.addHonorBeans( buildPersonalBestBeans((List<MyPersonalBestBean>)data));
        }else if (data!=null&& data.size()>0&&data.get(0) instanceof MyLevelBean) {
            adapter.addHonorBeans(buildLevelBeans((List<MyLevelBean>)data));
        }

        beans=adapter.getHonorBeans();
        updateArrows();

    }
    /**
     * Wraps each level in its own LEVEL_TYPE bean in list order, and null input gives an empty
     * list. The other two builders follow the same pattern with their own type constant and
     * setter.
     */
    private List<HonorContainerBean> buildLevelBeans(List<MyLevelBean> levels) {
        List<HonorContainerBean> honorContainerBeans=new ArrayList<>();
        if(levels!=null){
            int count=levels.size();
            for (int i=0;i<count;i++){
                HonorContainerBean bean=new HonorContainerBean();
                bean.setType(HonorContainerBean.LEVEL_TYPE);
                bean.setLevelBean(levels.get(i));
                honorContainerBeans.add(bean);

            }

        }
        return honorContainerBeans;
    }

    private List<HonorContainerBean> buildPersonalBestBeans(List<MyPersonalBestBean> pb_info) {
        List<HonorContainerBean> honorContainerBeans=new ArrayList<>();
        if (pb_info!=null){
            int count=pb_info.size();
            for (int i=0;i<count;i++){
                HonorContainerBean bean=new HonorContainerBean();
                bean.setType(HonorContainerBean.PD_TYPE);
                bean.setPb_info(pb_info.get(i));
                honorContainerBeans.add(bean);
            }
        }
        return honorContainerBeans;

    }


    private List<HonorContainerBean> buildMedalBeans(List<MyMedalBean> medals) {
        List<HonorContainerBean> honorContainerBeans=new ArrayList<>();
        if (medals!=null){
            int count=medals.size();
            for (int i=0;i<count;i++){
                HonorContainerBean bean=new HonorContainerBean();
                bean.setType(HonorContainerBean.MEDAL_TYPE);
                bean.setMedal(medals.get(i));
                honorContainerBeans.add(bean);
            }

        }

        return honorContainerBeans;
    }


}
