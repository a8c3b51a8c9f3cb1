/*
 * Crossfades ViewPager pages in place. Each page's horizontal scroll is cancelled by an opposite
 * translation, and its alpha falls with its distance from the center, so neighboring pages fade
 * instead of sliding. init and setCurrentPage only store values, and transformPage reads none of
 * them.
 */
package net.tortara.runtopia.app.media.camera.util;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class AlphaPageTransformer implements ViewPager.PageTransformer {
    public static final float MIN_ALPHA = 0.0f;
    
    
   
    public int currentPage = 0;
    
    public Context context;
    
    public List<Fragment> fragments;
    
    public void init(Context context, int currentPage, List<Fragment> fragments) {
        this.currentPage = currentPage;
        this.context = context;
        this.fragments = fragments;
    }
    
    @Override
    public void transformPage(@NonNull View view, float position) {
        int width = view.getWidth();
        
        // Position is relative to the centered page: 0 is centered, -1 is one page to the left and
        // 1 one page to the right. Pages farther out are made invisible.
        if (position < -1) {
            view.setAlpha(MIN_ALPHA);
        } else if (position <= 1) {
            if (position < 0) {
                view.setTranslationX(-width * position);
            } else {
                view.setTranslationX(width);
                view.setTranslationX(-width * position);
            }
            // At position 0.25 the page is shifted back by a quarter of its width and drawn at
            // alpha 0.75.
            view.setAlpha(Math.max(MIN_ALPHA, 1 - Math.abs(position)));
        } else {
            view.setAlpha(MIN_ALPHA);
        }
        
    }
    
    public void setCurrentPage(int page) {
        this.currentPage = page;
    }
}
