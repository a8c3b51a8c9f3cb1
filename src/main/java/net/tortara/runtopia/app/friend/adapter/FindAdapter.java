/*
 * ViewPager adapter with three pages: 0 is BothFollowerView, 1 is FindFacebookView and 2 is
 * FindContactsView. Each page is built lazily by FindViewFactory and kept in a field, so paging
 * back reuses the same view. destroyItem only detaches a view and keeps the cached reference.
 */
package net.tortara.runtopia.app.friend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import net.tortara.runtopia.app.friend.factory.FindViewFactory;
import net.tortara.runtopia.app.friend.view.BothFollowerView;
import net.tortara.runtopia.app.friend.view.FindContactsView;
import net.tortara.runtopia.app.friend.view.FindFacebookView;

public class FindAdapter extends PagerAdapter {
    /**
     * instantiateItem handles only positions 0 to 2.
     */
    public static int PAGE_COUNT = 3;
    public  FindContactsView contactsView;
    public  FindFacebookView facebookView;
    public  BothFollowerView followerView;

    public Context context;

    public FindAdapter(Context ctx) {
        context = ctx;
    }

    /**
     * Does nothing until the contacts page has been instantiated at least once.
     */
    public void refreshContacts(){
        if(contactsView != null ){
            contactsView.refreshContactState();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Detaches the view, but the field still holds it for the next instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if(position == 0){
            if(followerView == null){
                // The cast depends on the factory returning this type for position 0; any other
                // type throws ClassCastException.
                followerView =(BothFollowerView) FindViewFactory.createView(position,context);
            }
            container.addView(followerView);
            return followerView;
        }else if(position == 1){
            if(facebookView == null){
                facebookView =(FindFacebookView) FindViewFactory.createView(position,context);
            }
            container.addView(facebookView);
            return facebookView;
        }else if(position == 2){
            if(contactsView == null){
                contactsView =(FindContactsView) FindViewFactory.createView(position,context);
            }
            container.addView(contactsView);
            return contactsView;
        }else{
            return null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the key, so an identity check is enough.
        return view == object;
    }


}
