/*
 * Keeps a LinearLayout of dots, one per page, in step with a ViewPager. The constructor registers
 * itself as the pager's listener and builds the dots, and setCount rebuilds them for a new page
 * count. On each page selection the position is taken modulo count, so a pager with more positions
 * than dots, such as one that wraps around, still maps onto them.
 */
package net.tortara.runtopia.app.home.wight;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;

/**
 * Row of dots showing the selected page of a ViewPager.
 */
public class ViewPagerIndicator implements ViewPager.OnPageChangeListener{

    public Context context;
    public ViewPager viewPager;
    public LinearLayout container;
    public List<View> dots = new ArrayList<>();
    public int count = 0;
    /**
     * Used directly as pixels for each dot's width and height, with no dp conversion.
     */
    public static final int dotSize = 15;

    public ViewPagerIndicator(Context context, ViewPager viewpage, LinearLayout container, int count) {
        this.context = context;
        this.viewPager = viewpage;
        this.container = container;
        this.count = count;
        // This setter replaces any page-change listener already set on the pager.
        viewpage.setOnPageChangeListener(this);
        buildDots();
    }

    private void buildDots(){
        // Clearing both the container and the list first keeps them the same size after a rebuild.
        container.removeAllViews();
        dots.clear();
        for(int i = 0 ; i < count ; i++){
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 10 px margins on each side put 20 px between neighbouring dots.
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.height = dotSize;
            layoutParams.width = dotSize;
            // Dot 0 starts selected, whatever page the pager is currently on.
            if(i == 0){
                dot.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_index_dot_select));
            }
            else {
                dot.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_index_dot));
            }

            container.addView(dot,layoutParams);
            dots.add(dot);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        for(int i = 0 ; i < count ;i++ ){
            // Example: with count 3 and position 7, 7 % 3 = 1 selects the second dot; with count 0
            // the loop never runs, so no division by zero occurs.
            if( (position % count ) == i){
                dots.get(i).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_index_dot_select));
            }
            else {
                dots.get(i).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_index_dot));
            }
        }


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setCount(int count){
        this.count = count;
        // Rebuilding also moves the highlight back to dot 0.
        buildDots();
    }

}
